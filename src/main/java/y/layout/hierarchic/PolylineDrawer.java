/*
 * Computes x and y coordinates for layered nodes in three phases run in order. First each row is
 * centered under the widest row and stacked vertically. Then pendulum rounds move regions of
 * adjacent nodes by their average pull toward the nodes above or below, for as long as the balance
 * measure improves. Last, a fixed number of rubberband rounds moves single nodes toward the mean x
 * of all their neighbours. Per-node state is held in arrays indexed by node.index(), and POS
 * together with layers gives each node's left and right neighbour within its row, which every move
 * is clamped against to keep the minimal node distance.
 */
package y.layout.hierarchic;

import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.base.YCursor;
import y.base.YList;
import y.geom.YPoint;
import y.layout.LayoutGraph;
import y.util.D;

/**
 * Implements a pendulum/rubberband algorithm resembling spring forces
 * in order to obtain an overall polyline-like drawing without long
 * segments that represent single edges.
 * This algorithm is the final step for the Sugiyama line
 */
public class PolylineDrawer extends AbstractDrawer {

  static final boolean DEBUG = false;

  /**
   * horizontal swing for each node
   * get by pendulum forces
   */
  double[] SWING;

  /**
   * Maps a node index to the region that holds it; it is valid only for the layer last passed to
   * buildInitialRegionsFromNodes.
   */
  Region[] AFFILIATED_REGION;

  /**
   * POS : the position of a node in its layer
   */
  int[] POS;

  // temperature dependent stuff
  int[] TEMP;
  /**
   * IMPULSE keeps each node's last rubberband move, so the next round can detect a reversal of
   * direction.
   */
  double[] IMPULSE;
  int tempGlobal;
  int tempThresh;
  double coolingFactor;

  LayoutGraph graph;

  int pendulumMax = 5;
  int rubberbandMax = 10;

  /**
   * layers[r][POS[n.index()]] == n for every node n of row r.
   */
  Node[][] layers;

  /**
   * The current layer's regions, kept in left-to-right order because merging only appends the
   * right neighbour's region and removes it.
   */
  YList regions;

  public void assignCoordinates(LayoutGraph graph, NodeList[] nodeLists) {
    D.bug(this,"Polyline Drawer");
    this.graph = graph;
    layers = new Node[nodeLists.length][];
    // Arrays are sized by nodeCount and indexed by node.index(), so every index must lie in
    // 0..nodeCount-1.
    POS = new int [this.graph.nodeCount()];
    SWING = new double [this.graph.nodeCount()];
    AFFILIATED_REGION = new Region[this.graph.nodeCount()];
    IMPULSE = new double[this.graph.nodeCount()];
    TEMP = new int[this.graph.nodeCount()];
    // get node arrays for fast vertical access
    // store position of node within layer
    for (int i=0; i < nodeLists.length; ++i) {
      YList nl = nodeLists[i];
      Node[] nodes = new Node[nl.size()];
      layers[i] = nodes;
      int pos=0;
      for (YCursor nc = nl.cursor(); nc.ok(); ++pos) {
        Node node = (Node)nc.current();
        POS[node.index()] = pos;
        nodes[pos] = node;
        nc.next();
      }
    }
    // The order matters: pendulum and rubberband only move nodes horizontally from the positions
    // set here.
    initialAssignment();
    pendulum();
    rubberband();
  }

  /**
   * Sums each row's widths plus one minimal distance per gap to get its total width. It then
   * starts each row at half the difference to the widest row and centers each node vertically
   * within its row's tallest height.
   */
  void initialAssignment() {
    double maxWidth = 0;
    double[] layerWidths = new double[layers.length];
    double[] layerHeights = new double[layers.length];
    // calc width
    for (int j=0; j<layers.length; ++j) {
      double x = 0.0;
      double maxHeight = 0.0;
      Node[] row = layers[j];
      for (int i = 0; i < row.length; ++i) {
        x += graph.getSize(row[i]).getWidth();
        maxHeight = Math.max(maxHeight,graph.getSize(row[i]).getHeight());
      }
      x += (row.length-1) * minimalNodeDistance;
      maxWidth = Math.max(maxWidth, x);
      layerHeights[j] = maxHeight;
      layerWidths[j] = x;
    }
    double y = 0;
    for (int j=0; j < layers.length; ++j) {
      // Example: widest row 200 and this row 120 give a start x of 40.
      double x = (maxWidth-layerWidths[j]) * 0.5;
      Node[] row = layers[j];
      for (int i=0; i < row.length; ++i) {
        Node node = row[i];
        double minY = y + (layerHeights[j] - graph.getSize(node).getHeight())*0.5;
        graph.setLocation(node, new YPoint(x,minY));
        x += graph.getSize(node).getWidth() + minimalNodeDistance;
      }
      y += layerHeights[j] + minimalLayerDistance;
    }
  }


  /**
   * Repeats a top-down and then a bottom-up swing while qualityOfBalance strictly decreases, for
   * at most pendulumMax rounds. The first round runs only if the initial measure is below
   * Double.MAX_VALUE.
   */
  void pendulum() {
    double aktual_quality;
    double last_quality = Double.MAX_VALUE;
    int i = 0;
    if ((aktual_quality = qualityOfBalance()) < last_quality) {
    }
    else {
      last_quality = aktual_quality + 1;
    }
    while (i < pendulumMax && aktual_quality < last_quality) {
      last_quality = aktual_quality;
      topDownSwingingOnNodes();
      bottomUpSwingingOnNodes();
      aktual_quality = qualityOfBalance();
      ++i;
    }
  }

  /**
   * For each node, adds up the x offsets of all its predecessor and successor centers from its own
   * center and sums the absolute values; lower means better balanced. Example: center 100 with a
   * predecessor at 80 and a successor at 130 contributes |-20 + 30| = 10.
   */
  double qualityOfBalance() {
    double sum = 0.0;
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      Node n = nc.node();
      double centerX = graph.getCenter(n).getX();
      double predecessorSum = 0.0;
      for (NodeCursor nc2 = n.predecessors(); nc2.ok(); nc2.next()) {
        predecessorSum += graph.getCenter(nc2.node()).getX() - centerX;
      }
      double successorSum = 0.0;
      for (NodeCursor nc2 = n.successors(); nc2.ok(); nc2.next()) {
        successorSum += graph.getCenter(nc2.node()).getX() - centerX;
      }
      sum += Math.abs(predecessorSum + successorSum);
    }
    return sum;
  }

  /**
   * Layer 0 is skipped because its swing would come from predecessors in the layers above.
   */
  void topDownSwingingOnNodes() {
    for (int rr = 1; rr < layers.length; ++rr) {
      Node[] layer = layers[rr];
      pendulumForceNodesPred(layer);
      buildInitialRegionsFromNodes(layer);
      boolean stop;
      do {
        stop = true;
        // Merging repeats until a full scan absorbs nothing, so a chain of colliding regions can
        // merge over several scans.
        for (YCursor rc = regions.cursor(); rc.ok(); rc.next()) {
          if (absorbLayerNeighborOf((Region)rc.current(), layer)) {
            stop = false;
          }
        }
      }
      while (!stop);
      applySwingOnNodes(layer);
    }
  }


  /**
   * Mirrors the top-down sweep from the second-to-last layer up to layer 0, with swing taken from
   * successors.
   */
  void bottomUpSwingingOnNodes() {
    for (int rr = layers.length - 2; rr >= 0; --rr) {
      Node[] layer = layers[rr];
      pendulumForceNodesSucc(layer);
      buildInitialRegionsFromNodes(layer);
      boolean stop;
      do {
        stop = true;
        for (YCursor rc = regions.cursor(); rc.ok(); rc.next()) {
          if (absorbLayerNeighborOf((Region)rc.current(),layer)) {
            stop = false;
          }
        }
      }
      while (!stop);
      applySwingOnNodes(layer);
    }
  }


  /**
   * Moves each region by its average swing. A left move is limited by the gap to the node left of
   * the first member, and a right move by the gap to the node right of the last member, each less
   * the minimal distance. Regions are handled left to right, so a region sees its left neighbour's
   * new position.
   */
  void applySwingOnNodes(Node[] nodes) {
    for (YCursor rc = regions.cursor(); rc.ok(); rc.next()) {
      Region r = (Region)rc.current();
      double move = r.swingN();
      if (move < 0) {
        // move left
        Node n = (Node)r.members.first();
        if (POS[n.index()] > 0) {
          n = nodes[POS[n.index()]-1];
          // Example: swing -30, gap 25, minimal distance 10 gives max(-30, -15) = -15.
          move = Math.max(
            move,
            -(nodeDistance(n,(Node)r.members.first()) - minimalNodeDistance)
            );
        }
      }
      else {
        Node n = (Node)r.members.last();
        if (POS[n.index()] < nodes.length-1) {
          n = nodes[POS[n.index()]+1];
          move = Math.min(
            move,
            nodeDistance((Node)r.members.last(),n) - minimalNodeDistance
            );
        }
      }
      r.moveHorizontalN(move);
    }
  }



  /**
   * SWING becomes the mean offset of the predecessors' center x from the node's own center x, or 0
   * for a node without predecessors.
   */
  void pendulumForceNodesPred(Node[] nodes) {
    for (int i = 0; i < nodes.length; ++i) {
      Node n = nodes[i];
      if (n.inDegree() != 0) {
        double x1 = graph.getCenter(n).getX();
        double sum = 0.0;
        for (NodeCursor nc1 = n.predecessors(); nc1.ok(); nc1.next()) {
          sum += graph.getCenter(nc1.node()).getX() - x1;
        }
        SWING[n.index()] = sum / n.inDegree();
      }
      else {
        SWING[n.index()] = 0;
      }
    }
  }


  /**
   * Same as pendulumForceNodesPred, with successors in place of predecessors.
   */
  void pendulumForceNodesSucc(Node[] nodes) {
    for (int i = 0; i < nodes.length; ++i) {
      Node n = nodes[i];
      if (n.outDegree() != 0) {
        double x1 = graph.getCenter(n).getX();
        double sum = 0.0;
        for (NodeCursor nc1 = n.successors(); nc1.ok(); nc1.next()) {
          sum += graph.getCenter(nc1.node()).getX() - x1;
        }
        SWING[n.index()] = sum / n.outDegree();
      }
      else {
        SWING[n.index()] = 0.0;
      }
    }
  }


  /**
   * Resets regions to one single-node region per node, left to right, and points AFFILIATED_REGION
   * at each one.
   */
  void buildInitialRegionsFromNodes(Node[] nodes) {
    regions = new YList();
    for (int i = 0; i < nodes.length; ++i) {
      Node n = nodes[i];
      Region r = new Region(n);
      AFFILIATED_REGION[n.index()] = r;
      regions.addLast(r);
    }
  }



  /**
   * Merges the region right of r into r when r's last member is closer than the minimal distance
   * to it and r swings at least as far right as that region, so the two move as one. Returns
   * whether a merge happened.
   */
  boolean absorbLayerNeighborOf(Region r, Node[] nodes) {
    boolean absorbed = false;
    Node n = (Node)r.members.last();
    if (POS[n.index()] < nodes.length-1) {
      n = nodes[POS[n.index()]+1];
      Region r2 = AFFILIATED_REGION[n.index()];
      if (nodeDistance((Node)r.members.last(),n) < minimalNodeDistance) {
        if (r.swingN() >= r2.swingN()) {
          absorbed = true;
          for (YCursor rc = r2.members.cursor(); rc.ok(); rc.next()) {
            Node n2 = (Node)rc.current();
            r.members.addLast(n2);
            AFFILIATED_REGION[n2.index()] = r;
          }
          regions.remove(r2);
        }
      }
    }
    return absorbed;
  }


  /**
   * Horizontal gap from n's right side to m's left side; it is negative when they overlap.
   */
  double nodeDistance(Node n, Node m) {
    return graph.getLocation(m).getX() - (graph.getLocation(n).getX() + graph.getSize(n).getWidth());
  }

  private void bug(String s) {
    System.out.println(s);
  }




  /**
   * A run of adjacent nodes within one layer that move together; members stay ordered left to
   * right.
   */
  class Region {
    YList members = new YList();
    YList rightNeighbors;
    YList leftNeighbors;
    int rankMin;
    int rankMax;
    boolean tag;

    double swingN() {
      double sum = 0.0;
      for (YCursor rc = members.cursor(); rc.ok(); rc.next()) {
        sum += SWING[((Node)rc.current()).index()];
      }
      return sum / members.size();
    }

    void moveHorizontalN(double dx) {
      for (YCursor rc = members.cursor(); rc.ok(); rc.next()) {
        Node n = (Node)rc.current();
        graph.setLocation(n, graph.getLocation(n).moveBy(dx,0.0));
      }
    }

    /**
     * Identity equality, so removing a region from the list matches only that exact object.
     */
    public boolean equals(Object o) {
      return o == this;
    }

    Region(Node n) {
      members.addLast(n);
    }
  }


  /**
   * Runs pullingOnNodes exactly rubberbandMax times; the quality values do not affect the number
   * of rounds.
   */
  void rubberband() {
    initializeNodeTemperatures();
    double aktual_quality;
    double last_quality = Double.MAX_VALUE;
    int i = 0;
    if ((aktual_quality = qualityOfBalance()) < last_quality) {
    }
    else {
      aktual_quality = last_quality + 1;
    }
    while (i < rubberbandMax) {
      pullingOnNodes();
      aktual_quality = qualityOfBalance();
      ++i;
    }
  }

  /**
   * Every node starts at temperature 50 with no previous move, and the cooling factor is 0.5.
   */
  void initializeNodeTemperatures() {
    tempGlobal = 50;
    tempThresh = 10;
    coolingFactor = 0.5;
    for (int i = graph.nodeCount() - 1; i >= 0; --i) {
      TEMP[i] = tempGlobal;
      IMPULSE[i] = 0.0;
    }
  }


  /**
   * Walks the rows top to bottom and nodes left to right, moving each node by its rubberband force
   * clamped to keep the minimal distance to its row neighbours. Each move is applied in full, and
   * the node's temperature is then updated from it.
   */
  void pullingOnNodes() {
    for (int row = 0; row < layers.length; ++row) {
      Node[] layer = layers[row];
      for (int i = 0; i < layer.length; ++i) {
        Node n = layer[i];
        double move = rubberBandForceNodes(n);
        int Tn = TEMP[n.index()];
        if (move < 0) {
          if (POS[n.index()] > 0) {
            move = Math.max(
              move,
              -(nodeDistance(layer[POS[n.index()] - 1], n) - minimalNodeDistance)
              );
          }
        }
        else {
          if (POS[n.index()] < layer.length-1) {
            move = Math.min(
              move,
              nodeDistance(n, layer[POS[n.index()] + 1]) - minimalNodeDistance
              );
          }
        }
        int newTn;
        // Example: Tn=50 drops to 25 when the node cannot move or reverses direction, and rises to
        // 75 otherwise; the result is capped to 0..100.
        if (move == 0 || move * IMPULSE[n.index()] < 0) {
          // no movement or direction changed, lower temperature and freeze dynamics
          newTn = (int) ((1 - coolingFactor) * Tn);
        }
        else {
          newTn = (int) ((1 + coolingFactor) * Tn);
        }
        if (newTn < 0) {
          newTn = 0;
        }
        else {
          if (newTn > 100) {
            newTn = 100;
          }
        }
        // Integer division, so with 100 nodes a change of -25 leaves tempGlobal unchanged.
        tempGlobal = tempGlobal + (newTn - Tn) / graph.nodeCount();
        graph.setLocation(n, graph.getLocation(n).moveBy(move, 0));
        IMPULSE[n.index()] = move;
        TEMP[n.index()] = newTn;
      }
    }
  }

  /**
   * Mean offset of all neighbours' center x from n's center x, one term per incident edge; it is 0
   * for a node without edges.
   */
  double rubberBandForceNodes(Node n) {
    double move = 0.0;
    double x1 = graph.getCenter(n).getX();
    if (n.degree() > 0) {
      for (NodeCursor nc1 = n.neighbors(); nc1.ok(); nc1.next()) {
        Node n2 = nc1.node();
        move += graph.getCenter(n2).getX() - x1;
      }
      move /= n.degree();
    }
    return move;
  }

}

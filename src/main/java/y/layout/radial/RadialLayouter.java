package y.layout.radial;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.Vector;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeMap;
import y.base.Node;
import y.base.NodeMap;
import y.layout.AbstractLayouter;
import y.layout.EdgeLayout;
import y.layout.LayoutGraph;
import y.layout.LayoutTool;
import y.layout.NodeLayout;
import y.layout.circular.CircularLayouter;
import y.util.YRandom;

/**
 * Places the nodes on concentric circles around a start node, one circle per
 * breadth first layer.
 */
public class RadialLayouter extends AbstractLayouter {
  private boolean doAnimate;
  private boolean deterministic;
  private YRandom random;
  private boolean optimize = true;
  private boolean optimize2 = true;
  private boolean optimize3 = true;

  private Vector radials;
  private BfsLayer bfslayer;
  private double radius = 200.0;
  private int nodeDistance = 50;
  private int layerDistance = 100;
  private int MaxDepth = 15;
  private int maxIterations = 200;
  private EdgeMap edgeVisit;
  private NodeMap nodeNumber;
  private NodeMap nodeLayerNumberMap;
  private Object mark;
  private Point2D tmpPoint2D = new Point2D.Double(0, 0);
  private int MaxBranch = 10;
  private LayoutGraph graph;

  public void setRadius(double radius) {
    this.radius = radius;
    if(this.radius < 0) {
      this.radius = 0;
    }
  }

  public void setMaxDepth(int depth) {
    MaxDepth = depth;
  }

  public int getMaxDepth() {
    return MaxDepth;
  }

  public void setMaxIterations(int n) {
    maxIterations = n;
  }

  public int getMaxIterations() {
    return maxIterations;
  }

  public void setNodeDistance(int dist) {
    nodeDistance = dist;
  }

  public void setLayerDistance(int dist) {
    layerDistance = dist;
  }

  public int getLayerDistance() {
    return layerDistance;
  }

  public boolean canLayoutCore(LayoutGraph graph) {
    return true;
  }

  public void doLayoutCore(LayoutGraph graph) {
    if(graph.nodeCount() == 0)
      return; // no start node to place
    this.graph = graph;
    LayoutTool.resetPaths(graph);
    mark = new Object();
    nodeNumber = graph.createNodeMap();
    bfslayer = new BfsLayer(MaxDepth);
    bfslayer.start(graph);
    nodeLayerNumberMap = bfslayer.getNodeLayerNumberMap();

    CircularLayouter layouter = new CircularLayouter();
    Node center = bfslayer.getStart();
    // The start node sits at the origin, so the rotations about the origin below keep every node
    // on its circle.
    graph.setCenter(center, 0.0, 0.0);
    double ringRadius = 0.0;

    Vector prevLayer = new Vector();
    Vector currLayer;
    prevLayer.add(bfslayer.getStart());
    // Each ring begins layerDistance outside the radius the previous ring ended with.
    // doLayoutRadiusAutomatic returns the radius it actually used. After the swap, currLayer holds
    // the inner ring and prevLayer holds the ring just placed.
    for(int i = 0; i <= bfslayer.nLayers; i++) {
      ringRadius = ringRadius + layerDistance;
      currLayer = prevLayer;
      prevLayer = bfslayer.getLayer(i);
      ringRadius = layouter.doLayoutRadiusAutomatic(graph, prevLayer, ringRadius);
      minimizeEdgeLength(currLayer, prevLayer);
    }
    graph.disposeNodeMap(nodeNumber);
    graph.disposeNodeMap(nodeLayerNumberMap);
  }

  void minimizeEdgeLength(Vector prevLayer, Vector layer) {
    int layerSize = layer.size();
    Vector[] neighbors = new Vector[layerSize];
    Node[] nodes = new Node[layerSize];

    double[][] distances = new double[layerSize][layerSize];

    for(int index = 0; index < layer.size(); index++) {
      Node node = (Node) layer.get(index);
      nodes[index] = node;
      neighbors[index] = new Vector();
      EdgeCursor edges = node.edges();
      while(edges.ok()) {
        Edge edge = edges.edge();
        Node opposite = edge.opposite(node);
        // A node with no layer number, for example one beyond the depth cap, is not taken as a
        // neighbor.
        if((opposite == null) || (nodeLayerNumberMap.get(opposite) != null)) {
          int oppositeLayerNumber = (Integer) nodeLayerNumberMap.get(opposite);
          int nodeLayerNumber = (Integer) nodeLayerNumberMap.get(node);
          // Only neighbors on the same ring and the next inner ring pull on a node, because the
          // outer ring is not placed yet. Layer-0 nodes see the start node, at layer -1, as inner.
          if(nodeLayerNumber == oppositeLayerNumber) { // edges within the layer
            neighbors[index].add(opposite);
          } else {
            if(nodeLayerNumber == oppositeLayerNumber + 1) { // edges to the inner layer
              neighbors[index].add(opposite);
            } else {
              if(nodeLayerNumber == oppositeLayerNumber - 1) { // edges to the outer layer are ignored
              } else {
                System.out.println("MinimizeEdgeLength: edge between layer " + nodeLayerNumber
                                   + " and layer " + oppositeLayerNumber + " detected! BUG");
              }
            }
          }
        }
        edges.next();
      }
    }

    // The order is: five sweeps toward the neighbors, then fanning of each inner node's children,
    // then five sweeps that also push crowded nodes apart.
    if(optimize) {
      for(int count = 0; count < 5; count++) {
        for(int index = 0; index < layerSize; index++) {
          moveNode(nodes[index], neighbors[index]);
        }
      }
    } else {
      System.out.println("optimize turned off");
    }
    if(optimize2) {
      Iterator iter = prevLayer.iterator();
      while(iter.hasNext()) {
        fanOutOppositesOf((Node) iter.next());
      }
    } else {
      System.out.println("optimize2 turned off");
    }
    if(optimize3) {
      for(int count = 0; count < 5; count++) {
        for(int index = 0; index < layerSize; index++) {
          moveNodeApart(index, neighbors[index], nodes, layerSize);
        }
      }
    } else {
      System.out.println("optimize3 turned off");
    }
  }

  /** tries to enhance placement of a parents opposite nodes adjacent to the root parent.
   */
  void fanOutOppositesOf(Node parent) {
    Vector opposites = new Vector();
    int parentLayerNumber = ((Integer) nodeLayerNumberMap.get(parent)).intValue();
    // find adjacent nodes of parent in the next layer.
    EdgeCursor edges = parent.edges();
    while(edges.ok()) { // find all opposite nodes of parent
      Edge edge = edges.edge();
      Node opposite = edge.opposite(parent);

      int oppositeLayerNumber = -1;
      if(opposite != null) {
        Integer def = (Integer) nodeLayerNumberMap.get(opposite);
        if(def == null) {
          edges.next();
          continue;
        } else {
          oppositeLayerNumber = def.intValue();
        }
      }
      // Only children one ring further out are candidates.
      if(parentLayerNumber == oppositeLayerNumber - 1) { // only the tree edges
        boolean takeIt = true;
        EdgeCursor oe = opposite.edges();
        while(oe.ok()) {
          if(oe.edge().opposite(opposite) != parent) {
            // A child is fanned only when its other neighbors all lie one ring further out, as in a
            // tree branch.
            Integer def = (Integer) nodeLayerNumberMap.get(oe.edge().opposite(opposite));
            if(def == null) {
              break;
            } else if(def.intValue() != oppositeLayerNumber + 1) {
              takeIt = false;
              break;
            }
          }
          oe.next();
        }
        if(takeIt) {
          opposites.add(opposite);
        }
      }
      edges.next();
    }

    if(opposites.size() <= 1) {
      return;
    }
    // rotate the opposites alternately to the left and to the right
    int posL = 0;
    int posR = 0;
    boolean left = false;
    for(Iterator it = opposites.iterator(); it.hasNext(); ) {
      Node neighbour = (Node) it.next();
      left = !left;
      if(left) {
        posL -= getNodesExtent(neighbour);
        rotate(neighbour, posL);
      } else {
        posR += getNodesExtent(neighbour);
        rotate(neighbour, posR);
      }
    }
  }

  /**
   * Rotates a node to reduce the distance to its neighbors while keeping it
   * apart from the other nodes of its layer.
   */
  void moveNodeApart(int index, Vector neighbors, Node[] arr, int sz) {
    Node node = arr[index];
    Point2D nodePos = new Point2D.Double(graph.getCenterX(node), graph.getCenterY(node));
    // The first step is a random angle in degrees within plus or minus nodeDistance.
    double a = random.nextDouble(-nodeDistance, nodeDistance);
    double deltaNx = 5.0;
    double refSum = calcDistanceSum(nodePos, neighbors) + minDistanceSum(index, nodePos, arr, sz);
    double nodeSum = refSum;
    double calcRef;
    int n;
    // nodePos stays rotated even when a step is not applied to the node. A step that improves the
    // cost by 5 or more is written to the node if it also beats the node's own cost, nodeSum. A
    // worse one reverses and halves the step, and a change under 5 ends the search.
    for(n = 0; n < maxIterations; n++) {
      rotate(nodePos, a);
      calcRef = calcDistanceSum(nodePos, neighbors) + minDistanceSum(index, nodePos, arr, sz);
      double aMin = calcRef - refSum;
      if(Math.abs(aMin) < deltaNx) {
        break;
      } else {
        if(aMin < 0) {
          if(calcRef < nodeSum) {
            graph.setCenter(node, nodePos.getX(), nodePos.getY());
            nodeSum = calcRef;
          }
        } else {
          a = -(a / 2); // direction change and shorter step width to the correct rotation position
        }
      }
      refSum = calcRef;
    }
  }

  /**
   * Penalty for the nodes of <code>arr</code> that lie too close to <code>nodePos</code>.
   */
  double minDistanceSum(int thisnode, Point2D nodePos, Node[] arr, int arrlen) {
    // Each other node closer than 1.5 times its extent adds (2 * minDist - d) * 200. Example:
    // extent 20 gives minDist 30, and d = 10 adds 50 * 200 = 10000.
    double mMin = 0.0;
    double d, minDist, pMax;
    pMax = 200.0;
    for(int n = 0; n < arrlen; n++) {
      if(n == thisnode) { // dont count twice
      } else {
        d = distance(nodePos, arr[n]);
        minDist = getNodesExtent(arr[n]) * 1.5;
        if(d < minDist) {
          mMin += (minDist + (minDist - d)) * pMax;
        }
      }

    }
    return mMin;
  }

  /** merges nodeHeight and nodeWidth to one
   * @param node
   * @return the larger of width and height
   */
  double getNodesExtent(Node node) {
    double w = getLayout(node).getWidth();
    double h = getLayout(node).getHeight();
    return w > h ? w : h;
  }

  /**
   @param node
    @param neighbors
   */
  void moveNode(Node node, Vector neighbors) {
    Point2D nodePos = new Point2D.Double(graph.getCenterX(node), graph.getCenterY(node));
    // The search starts with a 20 degree step and uses the same accept, reverse and halve rule as
    // moveNodeApart.
    double a = 20.0;
    double deltaNx = 5.0;
    double refSum = calcDistanceSum(nodePos, neighbors);
    double nodeSum = refSum;
    double calcRef;
    int n;
    for(n = 0; n < 2000; n++) { // do not exceed 2000 moves
      rotate(nodePos, a);
      calcRef = calcDistanceSum(nodePos, neighbors);
      double aMin = calcRef - refSum;
      if(Math.abs(aMin) < deltaNx) {
        break;
      } else {
        if(aMin < 0) {
          if(calcRef < nodeSum) {
            graph.setCenter(node, nodePos.getX(), nodePos.getY());
            nodeSum = calcRef;
          }
        } else {
          a = -(a / 2); // direction change and shorter step width to the correct rotation position
        }
      }
      refSum = calcRef;
    }
    if(n > 1000)
      System.out.println("long, hard optimization");
  }

  /**
   @param nodePos
    @param neighbors
   */
  double calcDistanceSum(Point2D nodePos, Vector neighbors) {
    double refSum = 0.0;
    for(int n = 0; n < neighbors.size(); n++) {
      refSum += sqrDistance(nodePos, (Node) neighbors.get(n));
    }
    return refSum;
  }

  /**
   @param p0
    @param p1
   */
  double sqrDistance(Node p0, Node p1) {
    // This overload compares layout corner coordinates, not centers.
    double dx = getLayout(p0).getX() - getLayout(p1).getX();
    double dy = getLayout(p0).getY() - getLayout(p1).getY();
    return dx * dx + dy * dy;
  }

  /**
   @param nodePos
    @param p
   */
  double sqrDistance(Point2D nodePos, Node p) {
    double dx = nodePos.getX() - graph.getCenterX(p);
    double dy = nodePos.getY() - graph.getCenterY(p);
    return dx * dx + dy * dy;
  }

  /**
   @param p0
    @param p1
   */
  double distance(Point2D p0, Node p1) {
    return Math.sqrt(sqrDistance(p0, p1));
  }

  /**
   @param point
    @param a
   */
  void rotate(Point2D point, double a) {
    //
    // Get transformation to apply
    //
    AffineTransform tx = new AffineTransform();
    // The rotation is about the origin, in degrees. With the y axis pointing down, positive angles
    // turn clockwise on screen.
    tx.rotate(Math.toRadians(a));
    tx.transform(point, point);
  }

  /**
   @param node
    @param a
   */
  void rotate(Node node, double a) {
    //
    // Get point to transform
    //
    tmpPoint2D.setLocation(graph.getCenterX(node), graph.getCenterY(node));
    //
    // Get transformation to apply
    //
    AffineTransform tx = new AffineTransform();
    tx.rotate(Math.toRadians(a));
    // now apply the transformation
    tx.transform(tmpPoint2D, tmpPoint2D);
    //
    // Write new position back to node
    //
    graph.setCenter(node, tmpPoint2D.getX(), tmpPoint2D.getY());
  }

  /**
   @param node
   */
  NodeLayout getLayout(Node node) {
    return graph.getLayout(node);
  }

  /**
   @param edge
   */
  EdgeLayout getLayout(Edge edge) {
    return graph.getLayout(edge);
  }

  public RadialLayouter() {
    random = new YRandom();
  }
}

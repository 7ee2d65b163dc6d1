/*
 * Assigns x coordinates to layered nodes by packing each row left to right and giving every chain
 * of segment nodes one shared x, then shifts nodes right toward their neighbours' median.
 * assignCoordinates sweeps the rows repeatedly, using one cursor per row to mark its next unplaced
 * node and nextX to hold each row's free left border. A chain is gathered row by row in seg and
 * placed when its last node is reached. balanceLayout then rewinds the same cursors and runs three
 * top-down and bottom-up median passes.
 */
package y.layout.hierarchic;

import java.util.Comparator;

import y.base.Edge;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.geom.YPoint;
import y.layout.LayoutGraph;
import y.util.D;

/**
 * Implements the 'linear segments' algorithm.
 */
public class LinearSegmentsDrawer extends AbstractDrawer {
  
  static final boolean DEBUG = true;
  LayoutGraph graph;
  /**
   * One cursor per layer; placement advances a cursor past each node it places, so it always
   * points at that row's next unplaced node, and balanceLayout later rewinds it with toLast.
   */
  NodeCursor[] layers;
  
  public void assignCoordinates(LayoutGraph graph, NodeList[] nodeLists) {
    D.bug(this,"Linear Segments Drawer");
    this.graph = graph;
    this.layers = new NodeCursor[nodeLists.length];
    for (int i=0; i<nodeLists.length; ++i) {
      layers[i] = nodeLists[i].nodes();
    }
    // place nodes according to groups of linear segment
    // minimize placements over all rows
    double[] nextX = new double [layers.length];
    NodeList seg = new NodeList();
    int count = this.graph.nodeCount();
    // Y coordinates are fixed first, and segment placement keeps them by reusing getCenterY.
    assignYCoords(this.graph, layers);
    // Each pass sweeps the rows top to bottom, and a row halts at its first unplaced segment node,
    // so further passes are needed until the chain through it is finished and count drops to zero.
    while(count > 0) {
      D.bug(this,"NEW PASS: not placed yet = "+ count);
      for (int k=0; k < layers.length; ++k) {
        D.bug(this,"NEW ROW: "+ k);
        NodeCursor nc = layers[k];
        for (; nc.ok() && !isSegmentNode(nc.node()); ) {
          Node n = nc.node();
          nc.next();
          D.bug(this,"placing node "+ n);
          this.graph.setLocation(n, new YPoint(nextX[k], this.graph.getY(n)));
          nextX[k] += this.graph.getWidth(n) + minimalNodeDistance;
          --count;
        }
        if (nc.ok()) {
          Node sn = nc.node();
          D.bug(this,"examine segment node " + sn);
          if (seg.isEmpty()) {
            D.bug(this,"segment is empty");
            // Segment nodes have in-degree and out-degree 1, so predecessors().node() is the
            // single predecessor; a chain starts only where that predecessor is not itself a
            // segment node.
            if (!isSegmentNode(sn.predecessors().node())) {
              seg.addFirst(sn);
              D.bug(this,"starting segment with node "+ sn);
            }
          }
          else {
            D.bug(this,"segment not empty");
            // seg is filled with addFirst, so its first node is the one from the previous row. The
            // i-th node of seg lies in row k-i. Where two segments cross, sn continues the pending
            // one, so each node of seg is still the next unplaced node of its row.
            if (isSegmentNode(sn.predecessors().node())) {
              D.bug(this,"extending segment with node " + sn);
              seg.addFirst(sn);
            }
            else if (!isSegmentNode(sn.predecessors().node())) {
              D.bug(this,"clearing segment and restarting with node " + sn);
              seg.clear();
              seg.addFirst(sn);
            }
          }
          // The single successor is not a segment node, so sn is the last node of the chain and
          // all its rows can be placed now.
          if (!isSegmentNode(sn.successors().node())) { // reached end of segment
            D.bug(this,"reached end of segment node " + sn);
            // place nodes of segment
            // nodes are linearly arranged vertical
            // so we shift by the max offset
            double offset = 0.0;
            int roff = 0;
            for (NodeCursor sqc = seg.nodes(); sqc.ok(); sqc.next()) {
              offset = Math.max(offset, 
                nextX[k - roff] + this.graph.getWidth(sqc.node()) / 2.0
                );
              ++roff;
            }
            roff = 0;
            for (NodeCursor sqc = seg.nodes(); sqc.ok(); sqc.next()) {
              D.bug(this,"placing segment node " + sqc.node() + "  in row " + (k-roff));
              this.graph.setCenter(sqc.node(), 
                   new YPoint(offset, this.graph.getCenterY(sqc.node()))
                   );
              // Advancing row k-roff's cursor is what marks this chain node as placed for later
              // passes.
              layers[k-roff].next();
              --count;
              nextX[k-roff] = offset + this.graph.getWidth(sqc.node())/2.0 + minimalNodeDistance;
              ++roff;
            }
            seg.clear();
          }
        }
      }
    }
    // Balancing needs every node already placed, because it only moves nodes to the right of their
    // current x.
    balanceLayout();
  }
  
  
  /**
   * Sorts every node's edges by the x of the far endpoint, then runs three rounds of a top-down
   * sweep (rows 0 to n-2, median of successors) followed by a bottom-up sweep (rows n-1 to 1,
   * median of predecessors). Each row is walked right to left, and segment nodes are never moved.
   */
  void balanceLayout() {
    D.bug(this,"balanceLayout");
    /**
     * order edges by crossing neighboring nodes
     * that is, by nodes x position rather than by node rank
     */
    Comparator outEdgeOrder = 
      new Comparator() {
        public int compare(Object o1, Object o2) {
          Node t1 = ((Edge)o1).target();
          Node t2 = ((Edge)o2).target();
          // The difference is cast to int, so endpoints less than one unit apart compare as equal,
          // e.g. 3.7 - 3.2 = 0.5 gives 0.
          return (int)(LinearSegmentsDrawer.this.graph.getX(t1) - LinearSegmentsDrawer.this.graph.getX(t2));
        }
      };
    Comparator inEdgeOrder = new Comparator() {
        public int compare(Object o1, Object o2) {
          Node t1 = ((Edge)o1).source();
          Node t2 = ((Edge)o2).source();
          return (int)(LinearSegmentsDrawer.this.graph.getX(t1) - LinearSegmentsDrawer.this.graph.getX(t2));
        }
      };
    // Sorting the edges puts the successor and predecessor cursors in x order, which lets
    // getMedianPos reach the median by stepping to the middle entry.
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      Node n = nc.node();
      n.sortOutEdges(outEdgeOrder);
      n.sortInEdges(inEdgeOrder);
    }
    // 3 passes
    for (int i=0; i<3; ++i) {
      // top down
      for (int r=0; r<layers.length-1; ++r) {
        // rightEdge is the largest right border this node may reach: the left x of the node to its
        // right minus the minimal distance, and unbounded for the rightmost node.
        double rightEdge = Double.MAX_VALUE;
        NodeCursor row = layers[r];
        D.bug(this,"ROW : "+ r);
        for (row.toLast(); row.ok(); row.prev()) {
          Node n = row.node();
          D.bug(this,"balancing node " + n + " old centerX = " + graph.getCenter(n).getX());
          if (!isSegmentNode(n)) {
            double nposX = getMedianPos(n, n.successors()) - graph.getWidth(n)/2.0;
            D.bug(this,"medianX = " + nposX + "  upperLimitX = " + rightEdge);
            // A node only moves right, toward its median, and never past rightEdge. Example: x=10,
            // width 20, median center 60 gives nposX 50; with rightEdge 45, min(50, 25)=25, and
            // max(10, 25)=25.
            double posX = Math.max(
               graph.getX(n),
               Math.min(
               nposX,
               rightEdge - graph.getWidth(n))
               );
            D.bug(this,"node " + n + " previous posX = " + graph.getX(n) + " freshX = " + posX);
            graph.setLocation(n, new YPoint(posX, graph.getY(n)));
          }
          // The bound is updated for segment nodes too, so unmoved chain nodes still limit their
          // left neighbours.
          rightEdge = graph.getX(n)-getMinimalNodeDistance();
        }
      }
      // bottom up
      for (int r=layers.length-1; r>0; --r) {
        double rightEdge = Double.MAX_VALUE;
        NodeCursor row = layers[r];
        for (row.toLast(); row.ok(); row.prev()) {
          Node n = row.node();
          if (!isSegmentNode(n)) {
            double nposX = getMedianPos(n, n.predecessors()) - graph.getWidth(n)/2.0;
            double posX = Math.max(
               graph.getX(n),
               Math.min(
               nposX,
               rightEdge - graph.getWidth(n))
               );
            graph.setLocation(n, new YPoint(posX, graph.getY(n)));
          }
          rightEdge = graph.getX(n)-getMinimalNodeDistance();
        }
      }
    }
  }
  
  /**
   * Steps (size-1)/2 entries into the cursor and reads that node's center x; for an even size it
   * averages this with the next entry. Size 3 reads the second entry, and size 4 averages the
   * second and third. An empty cursor returns n's own center x, which leaves the node where it is.
   */
  double getMedianPos(Node n, NodeCursor nc) {
    double median;
    if (nc.ok()) {
      int steps = (nc.size()-1) / 2;
      for (int c = steps; c>0; --c) {
        nc.next();
      }
      median = graph.getCenter(nc.node()).getX();
      if (nc.size() % 2 == 0) {
        nc.next();
        median = (median + graph.getCenter(nc.node()).getX()) / 2.0;
      }  
    }
    else {
      median = graph.getCenter(n).getX();
    }
    return median;
  }
  
  /**
   * Returns true only if n has in-degree and out-degree 1 and at least one neighbour has the same
   * degrees, so an isolated 1-in-1-out node between branching nodes does not count.
   */
  boolean isSegmentNode(Node n) {
    if (n.inDegree() != 1 || n.outDegree() != 1) {
      return false;
    }
    for (NodeCursor nc = n.neighbors(); nc.ok(); nc.next()) {
      Node m = nc.node();
      if (m.inDegree() == 1 && m.outDegree() == 1) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * Collects n followed by successive single successors for as long as each has in-degree and
   * out-degree 1, in top-to-bottom order.
   */
  NodeList getSegment(Node n) {
    NodeList segment = new NodeList();
    segment.addLast(n);
    for (;;) {
      n = n.successors().node();
      if (n.inDegree() == 1 && n.outDegree() == 1) {
        segment.addLast(n);
      }
      else {
        break;
      }
    }
    return segment;
  }
}

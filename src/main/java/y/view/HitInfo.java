package y.view;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Node;
import y.base.NodeCursor;
import y.base.YCursor;
import y.base.YList;

/**
 * holds the graph elements hit at a given point
 */
public class HitInfo {
  /** list of all hit edges */
  private YList hitEdges = new YList();
  /** list of all hit nodes */
  private YList hitNodes = new YList();
  /** list of all hit bends */
  private YList hitBends = new YList();
  /** list of all hit label nodes */
  private YList hitLabelNodes;
  /** list of all hit edge labels */
  private YList hitEdgeLabels = new YList();
  /** list of all hit node labels */
  private YList hitNodeLabels = new YList();
  /** list of all hit ports */
  private YList hitPorts = new YList();

  /**
   *  return, whether any element was hit
   */
  public boolean hasHits() {
    return !(hitEdges.isEmpty() && hitNodes.isEmpty() && hitBends.isEmpty() && hitNodeLabels.isEmpty() && hitEdgeLabels.isEmpty() && hitPorts.isEmpty());
  }
  
  /**
   * True when two or more elements were hit in total, counted across all kinds.
   */
  public boolean hasMultiHits () {
    return hitEdges.size() + hitNodes.size() + hitBends.size() + hitNodeLabels.size() + hitEdgeLabels.size() + hitPorts.size() > 1;
  }
  /**
   *  cursor for the hit nodes
   */
  public YCursor hitNodes() {
    return hitNodes.cursor();
  }

  /**
   *  cursor for the hit bends
   */
  public YCursor hitBends() {
    return hitBends.cursor();
  }

  /**
   *  cursor for the hit edges
   */
  public YCursor hitEdges() {
    return hitEdges.cursor();
  }

  /**
   *  return the (first) hit node
   */
  public Node getHitNode() {
    if (hitNodes.isEmpty()) {
      return null;
    } else {
      // The first one added, which for nodes is the last in graph order.
      return (Node)hitNodes.first();
    }
  }

  /**
   *  return the (first) hit bend
   */
  public Bend getHitBend() {
    if (hitBends.isEmpty()) {
      return null;
    } else {
      return (Bend)hitBends.first();
    }
  }

  /**
   *  return the (first) hit edge
   */
  public Edge getHitEdge() {
    if (hitEdges.isEmpty()) {
      return null;
    } else {
      return (Edge)hitEdges.first();
    }
  }

  /**
   *  return the (first) hit node label
   */
  public NodeLabel getHitNodeLabel() {
    if (hitNodeLabels.isEmpty()) {
      return null;
    } else {
      return (NodeLabel)hitNodeLabels.first();
    }
  }

  /**
   *  return the (first) hit edge label
   */
  public EdgeLabel getHitEdgeLabel() {
    if (hitEdgeLabels.isEmpty()) {
      return null;
    } else {
      return (EdgeLabel)hitEdgeLabels.first();
    }
  }

  /**
   *  return the (first) hit port
   */
  public Port getHitPort() {
    if (hitPorts.isEmpty()) {
      return null;
    } else {
      return (Port)hitPorts.first();
    }
  }

  public boolean hasHitPorts() {
    return !hitPorts.isEmpty();
  }
  
  public boolean hasHitEdgeLabels () {
    return !hitEdgeLabels.isEmpty();
  }
  
  public boolean hasHitNodeLabels () {
    return !hitNodeLabels.isEmpty();
  }

  public boolean hasHitNodes() {
    return !hitNodes.isEmpty();
  }

  public boolean hasHitEdges() {
    return !hitEdges.isEmpty();
  }

  public boolean hasHitBends() {
    return !hitBends.isEmpty();
  }

  /**
   *  fills in the hit elements
   */
  public HitInfo(Graph2D g, double x, double y, boolean singleHit) {
    // The search order sets priority: with singleHit the first match returns at once, so ports
    // beat nodes, then bends, edges, node labels and edge labels.
    EdgeCursor ec;
    EdgeRealizer er;
    BendCursor bc;
    NodeCursor nc;
    ec = g.edges();
    while (ec.ok()) {
      er = g.getRealizer(ec.edge());
      // Both ends of every edge are tested, so one point can add a source and a target port.
      if (er.getSourcePort().contains(x, y)) {
        hitPorts.add(er.getSourcePort());
        if (singleHit) {
          return;
        }
      }
      if (er.getTargetPort().contains(x, y)) {
        hitPorts.add(er.getTargetPort());
        if (singleHit) {
          return;
        }
      }
      ec.next();
    }
    nc = g.nodes();
    // Nodes are scanned from last to first, so the first hit node, and the only one under
    // singleHit, is the latest in graph order.
    nc.toLast();
    while (nc.ok()) {
      if (g.getRealizer(nc.node()).contains(x, y)) {
        hitNodes.add(nc.node());
        if (singleHit)
          return;
      }
      nc.prev();
    }
    bc = g.bends();
    while (bc.ok()) {
      if (bc.bend().contains(x, y)) {
        hitBends.add(bc.bend());
        if (singleHit)
          return;
      }
      bc.next();
    }
    ec = g.edges();
    while (ec.ok()) {
      if (g.getRealizer(ec.edge()).contains(x, y)) {
        hitEdges.add(ec.edge());
        if (singleHit)
          return;
      }
      ec.next();
    }
    nc = g.nodes();
    while (nc.ok()) {
      if (g.getRealizer(nc.node()).labelContains(x, y)) {
        hitNodeLabels.add(g.getRealizer(nc.node()).getLabel());
        if (singleHit)
          return;
      }
      nc.next();
    }
    ec = g.edges();
    while (ec.ok()) {
      er = g.getRealizer(ec.edge());
      // Every label of the edge is tested, not only the first.
      for (int i = 0; i < er.labelCount(); i++) {
        EdgeLabel label = er.getLabel(i);
        if (er.labelContains(x, y, label)) {
          hitEdgeLabels.add(label);
          if (singleHit)
            return;
        }
      }
      ec.next();
    }
  }
}

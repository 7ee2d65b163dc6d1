/*
 * Treats a layout graph as a rooted tree whose edges point from parent to child. The root is the
 * first node without in-edges, and it is looked up when the object is built. Parent, depth and
 * leaf queries follow the edge directions from there.
 */
package y.layout.tree;

import y.base.Edge;
import y.base.Node;
import y.base.NodeCursor;
import y.layout.LayoutGraph;

class Tree2D {
  LayoutGraph graph;
  Node root;

  // methods handling the hierarchical structure
  public Node parent(Node node)
  {
    Edge e = parentEdge(node);
    return (e == null) ? null : e.source();
  }

  public Edge parentEdge(Node node)
  {
    // Takes the first in-edge, since a node in a tree has at most one.
    return node.inEdges().edge();
  }

  public boolean isRoot(Node node)
  {
    return root == node;
  }

  public Node getRoot()
  {
    if (root == null) {
      _findRoot();
    }
    return root;
  }

  public int getDepth()
  {
    if (root == null) {
      return -1;
    } else {
      return getDepth(root);
    }
  }

  /**
   * Counts the nodes on the longest downward path, so a leaf has depth 1. TreeLayouter uses this
   * count as its number of layers.
   */
  private int getDepth(Node node)
  {
    int depth = 0;
    for (NodeCursor nc = node.successors(); nc.ok(); nc.next()) {
      depth = Math.max(depth, getDepth(nc.node()));
    }
    return depth + 1;
  }

  public boolean isLeaf(Node node)
  {
    return node.outDegree() == 0;
  }

  // helpers
  private void _findRoot()
  {
    // Keeps the first node in graph order that has no in-edges. If there is none, root stays null
    // and getRoot searches again.
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      if (nc.node().inDegree() == 0) {
        root = nc.node();
        break;
      }
    }
  }

  // constructor
  public Tree2D(LayoutGraph graph)
  {
    this.graph = graph;
    _findRoot();
  }
}

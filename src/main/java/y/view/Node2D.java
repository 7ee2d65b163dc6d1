/*
 * Graph node that owns a NodeRealizer; construction binds the realizer back to the node. A copy
 * carries a copied realizer into the target graph, and toString shows the realizer's label text.
 */
package y.view;

import y.base.Graph;
import y.base.Node;

/* Internal node class which holds its realizer. */
class Node2D extends Node  {
  NodeRealizer realizer;

  public Graph2D getGraph2D()  {
    return (Graph2D) getGraph();
  }

  public Node createCopy(Graph graph) {
    return new Node2D((Graph2D) graph, realizer.createCopy());
  }

  public String toString() {
    if (realizer != null) {
      return realizer.getLabelText();
    }
    return super.toString();
  }

  protected Node2D(Graph2D graph, NodeRealizer realizer)  {
    super(graph);
    // A null realizer is left unbound and the field stays null.
    if (realizer != null) {
      this.realizer = realizer;
      realizer.bindNode(this);
    }
  }

}

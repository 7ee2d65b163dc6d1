/*
 * Presents a graph to Swing as a two-level tree: one root object whose children are the graph's
 * nodes, each a leaf. Child lookup walks the graph's node cursor and counts come from the graph.
 * The model does not watch the graph, so callers must call postEvent after changing it so that
 * listeners rebuild from the root.
 */
package y.view;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import y.base.Graph;
import y.base.Node;
import y.base.NodeCursor;
import y.base.YCursor;
import y.base.YList;

public class GraphTreeModel implements TreeModel {

  private Graph graph;
  /**
   * new String gives a root that no other object equals by identity, which matters because every
   * method compares with ==.
   */
  private Object root = new String("ROOT");
  private YList treeModelListeners;

  public Object getChild(Object parent, int nPos) {
    NodeCursor nc;
    int n;
    if (parent == root) {
      nc = graph.nodes();
      // Steps the cursor nPos times, so position 2 yields the third node.
      for (n = 0; n < nPos; n++) {
        nc.next();
      }
      return nc.node();
    }
    return null;
  }

  public int getChildCount(Object parent) {
    return (parent == root)? graph.nodeCount() : 0;
  }

  public int getIndexOfChild(Object parent, Object child) {
    // Returns the node's own index, which must agree with getChild's cursor order.
    return (parent == root)? ((Node)child).index() : 0;
  }

  public Object getRoot() {
    return root;
  }

  public boolean isLeaf(Object node) {
    if (node != root) {
      return true;
    } else {
      return false;
    }
  }

  public void addTreeModelListener(TreeModelListener listener) {
    treeModelListeners.addLast(listener);
  }

  public void removeTreeModelListener(TreeModelListener listener) {
    treeModelListeners.remove(listener);
  }

  public void valueForPathChanged(TreePath path, Object newValue) {
  }

  public void postEvent() {
    YCursor c = treeModelListeners.cursor();
    while (c.ok()) {
      ((TreeModelListener)c.current()).treeStructureChanged(
        new TreeModelEvent(root, new TreePath(root)));
      c.next();
    }
  }

  public GraphTreeModel(Graph graph) {
    this.graph = graph;
    treeModelListeners = new YList();
  }
}

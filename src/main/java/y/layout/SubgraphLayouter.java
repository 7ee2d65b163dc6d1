package y.layout;

import y.base.DataProvider;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.Graph;
import y.base.NodeCursor;
import y.base.NodeList;
import y.util.D;

/**
 * This algorithm offers the graph-layout to
 * its subalgorithm if it has no predefined selection. Otherwise any
 * layout changes are applied to the selected elements only. This means, that
 * any non-selected elements are not part of the layout calculation and are
 * left untouched.
 *
 * <p> The actual layout is performed by a core layouter.<br>
 * <b>the coreLayouter can not be the same Object as this layouter</b><br>
 * </p>
 *
 * <p>The subgraph is formed by all selected nodes and all edges that
 * have both endpoints in this selection.</p>
 *
 */
public class SubgraphLayouter
        implements LayoutAlgorithm {

  /**
   * Creates a layouter without a core layouter. The layouter will do
   * nothing unless a core layouter is set.
   */
  public SubgraphLayouter() {
    super();
  }

  /**
   * Preferred constructor.
   *
   * @param coreLayouter specifies the <code>LayoutAlgorithm</code>
   *                     that is responsible for the actual layout calculation.
   * @see #setCoreLayouter
   */
  public SubgraphLayouter(LayoutAlgorithm coreLayouter) {
    this();
    setCoreLayouter(coreLayouter);
  }

  /**
   * @see LayoutAlgorithm#canLayout
   */
  public boolean canLayout(LayoutGraph graph) {
    if (coreLayouter != null) {
      hideNonSelection(graph);
      boolean b = coreLayouter.canLayout(graph);
      // The graph is restored before returning, so canLayout leaves it as it found it.
      unhideNonSelection(graph);
      return b;
    }
    // With no core layouter every graph is accepted and doLayout does nothing.
    return true;
  }

  /**
   * @see LayoutAlgorithm#doLayout
   */
  public void doLayout(LayoutGraph graph) {
    if (coreLayouter != null) {
      hideNonSelection(graph);
      coreLayouter.doLayout(graph);
      unhideNonSelection(graph);
    }
  }

  /**
   * Specifies the layout algorithm that is responsible for the actual
   * layout calculation.
   */
  public void setCoreLayouter(LayoutAlgorithm coreLayouter) {
    this.coreLayouter = coreLayouter;
  }

  LayoutAlgorithm coreLayouter;

  /**
   * hides non-selected elements of a LayoutGraph
   */
  private void hideNonSelection(Graph g) {
    DataProvider selection =
            g.getDataProvider(LayoutAlgorithm.SELECTED_NODES);
    // Without selection data nothing is hidden and the core layouter gets the whole graph.
    if (selection == null) {
      return;
    }

    /**
     * hide all edges that have at least one endpoint that is not
     * selected,
     * save on the edgeList hiddenEdges
     */
    EdgeCursor ec = g.edges();
    while (ec.ok()) {
      Edge currentEdge = ec.edge();
      // Edges are hidden and recorded first, so every edge touching an unselected node is restored
      // later along with the nodes.
      if (!selection.getBool(currentEdge.source()) ||
          !selection.getBool(currentEdge.target())) {
        hiddenEdges.push(currentEdge);
        g.hide(currentEdge);
      }
      ec.next();
    }
    /**
     * hide all nodes that are not selected
     * save on the nodeList hiddenNodes
     */
    NodeCursor nc = g.nodes();
    while (nc.ok()) {
      if (!selection.getBool(nc.node())) {
        D.bug("hide " + nc.node());
        hiddenNodes.push(nc.node());
        g.hide(nc.node());
      }
      nc.next();
    }
  }

  /**
   * Unhides non-selected elements of a LayoutGraph
   */
  private void unhideNonSelection(Graph g) {
    // Nodes come back before edges, so both ends of each edge are present again when it is
    // unhidden.
    while (!hiddenNodes.isEmpty()) {
      g.unhide(hiddenNodes.popNode());
    }
    while (!hiddenEdges.isEmpty()) {
      g.unhide(hiddenEdges.popEdge());
    }
  }

  /**
   * Filled by hideNonSelection and emptied by unhideNonSelection. They belong to this instance,
   * which is why the core layouter must be another object.
   */
  EdgeList hiddenEdges = new EdgeList();
  NodeList hiddenNodes = new NodeList();

}

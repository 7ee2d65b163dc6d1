package y.layout;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.EdgeMap;
import y.base.Graph;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeMap;

/**
 * Layouter that prepares the graph for multiple edge routing
 * using another layout algorithm.
 * <p>
 * A multiple edge is an edge <code>e(v,w)</code> for which there is another edge 
 * <code>e'</code> in the graph such that the source of <code>e'</code> is <code>v</code> 
 * and the target of <code>e'</code> is <code>w</code>
 * (or vice versa of course).
 * </p><p>
 * This layouter hides the multiple edges of the given graph, 
 * executes a core layouter, restores the multiple edges, and finally 
 * sets their geometry parallel to their origins. In this context
 * multiple edges are only handled by ignoring and routing along 
 * the original edge.
 * </p><p>
 * If no core layout algorithm is specified edges are just routed 
 * along their origins.
 * </p>
 */
public class MultipleEdgeLayouter implements LayoutAlgorithm {
	/**
	 * Instantiates a multiple edge layouter with no lower-level layouter at all.
	 */
	public MultipleEdgeLayouter() {
	}


	/**
	 * Maps the first edge found between two nodes, in either direction, to an EdgeList of the
	 * other edges between them. It is created at the start of doLayout or canLayout and disposed
	 * at the end.
	 */
	public EdgeMap multipleEdges;


	/**
	 * Instantiates a multiple edge layouter with a specified lower-level layouter.
	 */
	public MultipleEdgeLayouter(LayoutAlgorithm coreLayouter) {

		this();
		setCoreLayouter(coreLayouter);
	}


	/**
	 * Stack of hidden edges, emptied again by unhideMultipleEdges, which unhides them in reverse
	 * order.
	 */
	protected EdgeList hiddenEdges = new EdgeList();


	protected LayoutAlgorithm coreLayouter;


	/**
	 * Sets the distance between parallel edges.
	 */
	public void setLineDistance(double d) {

		lineDistance = d;
	}

	protected double lineDistance = 10.0;


	public void doLayout(LayoutGraph graph) {
		multipleEdges = graph.createEdgeMap();
		// Hiding first means the core layouter sees a single edge per node pair. Unhiding before
		// routing lets the hidden edges get their paths set.
		findAndHideMultipleEdges(graph);
		if (coreLayouter != null)
			coreLayouter.doLayout(graph);
		unhideMultipleEdges(graph);
		layoutMultipleEdges(graph, multipleEdges);
		graph.disposeEdgeMap(multipleEdges);
	}


	public boolean canLayout(LayoutGraph graph) {

		if (coreLayouter == null)
			return true;

		multipleEdges = graph.createEdgeMap();
		findAndHideMultipleEdges(graph);
		boolean res = coreLayouter.canLayout(graph);
		unhideMultipleEdges(graph);
		graph.disposeEdgeMap(multipleEdges);
		return res;
	}


	public void setCoreLayouter(LayoutAlgorithm coreLayouter) {

		this.coreLayouter = coreLayouter;
	}


	protected void layoutMultipleEdges(LayoutGraph graph, EdgeMap multipleEdges) {

		for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {

			Edge e = ec.edge();
			if (multipleEdges.get(e) != null)
				LayoutTool.routeEdgesParallel(graph, e, (EdgeList)multipleEdges.get(e), lineDistance);
		}
	}


	protected void findAndHideMultipleEdges(Graph graph) {
		NodeMap visited = graph.createNodeMap();
		// For node n, visited maps each neighbour to the first edge seen from n to it. Later edges
		// to that neighbour are grouped under that edge and hidden. Afterwards only entries
		// touched by n's edges are cleared, so the map is reused without a full reset.
		for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
			Node n = nc.node();
			for (EdgeCursor ec = n.edges(); ec.ok(); ec.next()) {
				Edge e = ec.edge();
				Node opposite = e.opposite(n);
				Edge vEdge = (Edge)visited.get(opposite);
				if (vEdge == e)
					// this may happen if graph is undirected and edge is a self-loop
					continue;
				if (vEdge == null)
					visited.set(opposite, e);
				else {
					if (multipleEdges.get(vEdge) == null)
						multipleEdges.set(vEdge, new EdgeList());
					((EdgeList)multipleEdges.get(vEdge)).add(e);
					hiddenEdges.push(e);
					graph.hide(e);
				}

			}
			// clear the visited map
			for (EdgeCursor ec = n.edges(); ec.ok(); ec.next())
				visited.set(ec.edge().opposite(n), null);
		}
		graph.disposeNodeMap(visited);
	}


	private void unhideMultipleEdges(Graph graph) {
		while (!hiddenEdges.isEmpty())
			graph.unhide(hiddenEdges.popEdge());
	}
}

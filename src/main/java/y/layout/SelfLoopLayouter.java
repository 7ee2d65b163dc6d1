package y.layout;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.geom.YPoint;

/**
 * Useful wrapper that prepares the graph for layout with self-loops.
 * <p>
 * For a more detailed description see {@link MultipleEdgeLayouter}.
 * </p>
 */
public class SelfLoopLayouter implements LayoutAlgorithm {
	public SelfLoopLayouter() {
	}


	/**
	 * Prepares the given graph for self-loop layout, 
	 * layouts the graph if a core layouter is given,
	 * and finally layouts the self-loops.
	 * If no kind of lower-level layout algorithm is given
	 * no actual layout is done (no nodes are moved) 
	 * apart from the arrangement of the self-loops.
	 * @see MultipleEdgeLayouter
	 */
	 public void doLayout(LayoutGraph graph) {
	 	// Self-loops are hidden while the core layouter runs and unhidden before routing, so their
	 	// geometry follows the final node positions.
	 	if (coreLayouter != null) {
	 		hideSelfLoops(graph);
	 		coreLayouter.doLayout(graph);
	 		unhideSelfLoops(graph);
			layoutSelfLoops(graph);
	 	}
	 	else
	 		layoutSelfLoops(graph);
	 }


	 public boolean canLayout(LayoutGraph graph) {
	 	if (coreLayouter == null)
	 		return true;
		
	 	hideSelfLoops(graph);
	 	boolean res = coreLayouter.canLayout(graph); 
	 	unhideSelfLoops(graph);
	 	return res;
	 }


	 public void setCoreLayouter(LayoutAlgorithm layouter) {
	 	coreLayouter = layouter;
	 }


	 /**
	  * Instantiates a self-loop layouter with a given lower-level 
	  * layout algorithm.
	  */
	public SelfLoopLayouter(LayoutAlgorithm layout) {
		this();
		setCoreLayouter(layout);
	}


	/**
	 * This method layouts all self-loop edges of the specified graph
	 * in a gap of the upper left edge corner of the source of the self-loop.
	 */
	protected void layoutSelfLoops(LayoutGraph graph) {
		// Bends lie 20 units beyond the top and left sides: a node at (100,50) of size 40x20 gets
		// bends (110,30), (80,30), (80,55). Ports are set relative, a quarter of width and
		// height up and left of the center, at (110,55).
		for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
			Edge e = ec.edge();
			if (e.isSelfLoop()) {
				EdgeLayout el = graph.getLayout(e);
				NodeLayout nl = graph.getLayout(e.source());
				double x = nl.getX();
				double y = nl.getY();
				double w = nl.getWidth();
				double h = nl.getHeight();
				// one point object shared by source and target port
				YPoint p = new YPoint(-w/4.0,-h/4.0);
				// create the gap
				el.clearPoints();
				el.addPoint(x+w/4.0, y-20.0);
				el.addPoint(x-20.0, y-20.0);
				el.addPoint(x-20.0, y+h/4.0);
				el.setSourcePoint(p);
				el.setTargetPoint(p);
			}
		}
	}

	/**
	 * Stack of hidden self-loops, emptied again by unhideSelfLoops.
	 */
	EdgeList hiddenEdges = new EdgeList();

	LayoutAlgorithm coreLayouter;

	private void hideSelfLoops(LayoutGraph graph) {
		for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
			if (ec.edge().isSelfLoop()) {
				hiddenEdges.push(ec.edge());
				graph.hide(ec.edge());
			}
		}
	}


	private void unhideSelfLoops(LayoutGraph graph) {
		while (!hiddenEdges.isEmpty())
			graph.unhide(hiddenEdges.popEdge());
	}
}

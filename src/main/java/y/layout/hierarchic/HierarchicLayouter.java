package y.layout.hierarchic;

import java.util.Vector;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.base.NodeMap;
import y.base.YCursor;
import y.base.YList;
import y.geom.YDimension;
import y.geom.YPoint;
import y.geom.YPointPath;
import y.layout.AbstractLayouter;
import y.layout.LayoutGraph;
import y.layout.LayoutTool;
import y.util.D;

/**
 * A hierarchic layout algorithm.
 */
public class HierarchicLayouter extends AbstractLayouter
{
	/**
	 * The polyline model computes an orthogonal layout with polyline edges.
	 */
	public final static byte POLYLINE = 0;

	/**
	 * The linear segment drawing model computes linear poly edges but tries to avoid
	 * unnecessary bend points. There is no node distribution algorithm, i.e nodes in a given
	 * layer are not centered or distributed  on the horizontal axis.
	 */
	public final static byte LINEAR_SEGMENTS = 2;

	/**
	 * The connected trees drawing model is similar to the linear segment drawing model
	 * The difference here is that for nodes with only one parent a common grid
	 * is computed with its ancestor and as much as possible of its descendants. The competition
	 * is only for those ancestors, which have multiple children.
	 */
	public final static byte TREE = 5;

	/**
	 * Set when the layout starts, so layering time counts against the budget left for sequencing.
	 */
	private long startTime;

	// The maximum available time to the layouter. The time is used to control how
	// much time is spent on optimization of the results.
	private long maximalDuration = Integer.MAX_VALUE;
	private boolean removeFalseCrossings = false;
	private int bendReductionThreshold = 2;
	private double minimalLayerDistance = 60;
	private double minimalNodeDistance = 20;
    private boolean usePorts = true;

	/**
	 * Used unless setLayerer replaces it; a layerer may reverse edges and record them in the list
	 * it is given.
	 */
	private Layerer layerer = new TopologicalLayerer();
	private Drawer drawer;

	/**
	 * Defines the layout drawing style.
	 * @param style must be one of HierarchicLayouter.POLYLINE, HierarchicLayouter.LINEAR_SEGMENTS or
	 * HierarchicLayouter.TREE.
	 * @see #POLYLINE
	 * @see #LINEAR_SEGMENTS
	 * @see #TREE
	 */
	public void setLayoutStyle(byte style)
	{
D.bug(this, "Set Layout style: " + style);

		// Unknown values fall back to the linear segments drawer. The new drawer receives the
		// distances only when doLayoutCore runs.
		switch(style)
		{
			case POLYLINE:
				drawer = new PolylineDrawer();
				break;

			case LINEAR_SEGMENTS:
				drawer = new LinearSegmentsDrawer();
				break;

			case TREE:
				drawer = new TreeDrawer();
				break;

			default:
				drawer = new LinearSegmentsDrawer();
				break;
		}
	}

	public byte getLayoutStyle()
	{
		// A drawer that matches none of these classes, such as one passed to setDrawer, is
		// reported as -1.
		if(drawer instanceof PolylineDrawer)
			return POLYLINE;

		if(drawer instanceof LinearSegmentsDrawer)
			return LINEAR_SEGMENTS;

		if(drawer instanceof TreeDrawer)
			return TREE;

		return -1;
	}

	/**
     * Sets the policy used for the layer assignment.
     * @param layerer the layer assignment policy
     */
	public void setLayerer(Layerer layerer)
	{
		this.layerer = layerer;
	}

	/**
     * Uses a Drawer to compute the layout. This method must be called in order to layout a more restricted layout style.
     * @see #setLayoutStyle(byte)
	 */
	public void setDrawer(Drawer drawer)
	{
		this.drawer = drawer;
		// The drawer must not be null. The current distances are copied in so that it starts with
		// the same settings.
		this.drawer.setMinimalNodeDistance(minimalNodeDistance);
		this.drawer.setMinimalLayerDistance(minimalLayerDistance);
	}

    /**
     * Defines if edges should be routed to corresponding ports by the layouter.
     * @param usePorts whether to assign ports
     * @see #getUsePorts()
     */
    public void setUsePorts(boolean usePorts) {
        this.usePorts = usePorts;
    }

    /**
     * Returns if edges should be assigned to corresponding ports by the layouter.
     * @see #setUsePorts(boolean)
     */
    public boolean getUsePorts() {
        return usePorts;
    }

    /**
     * Sets the minimal horizontal gap between nodes on same layer.
     * @see #getMinimalNodeDistance() 
     */
	public void setMinimalNodeDistance(double d)
	{
		minimalNodeDistance = d;
		// Also forwarded to the current drawer. Drawers set later receive the value through
		// setDrawer or doLayoutCore.
		drawer.setMinimalNodeDistance(d);
	}

	public double getMinimalNodeDistance()
	{
		return minimalNodeDistance;
	}

	/**
     * Sets the minimal vertical gap between sequential layers.
     * @see #getMinimalLayerDistance() 
     */
	public void setMinimalLayerDistance(double layerDist)
	{
		minimalLayerDistance = layerDist;
		drawer.setMinimalLayerDistance(layerDist);
	}

	public double getMinimalLayerDistance()
	{
		return minimalLayerDistance;
	}


	/**
	 * If the flag is set then the sequencer tries to recover the given sequence
	 *  from &quot;false-crossings&quot;. A false crossing is a crossing
	 *  between two edges where either both edges originate from or both end at
	 *  the same node.
     */
	public void setRemoveFalseCrossings(boolean b)
	{
		removeFalseCrossings = b;
	}

	public boolean getRemoveFalseCrossings()
	{
		return removeFalseCrossings;
	}

	/**
	 * The maximal time in milliseconds which is available to this algorithm.
     * @param time must be positive.
	 */
	public void setMaximalDuration(long time)
	{
		maximalDuration = time;
	}

	/**
     * @return the maximum duration time.
	 */
	public long getMaximalDuration()
	{
		return maximalDuration;
	}


	/**
	 * Defines the maximal horizontal deviation below which a bend is removed.
     */
	public void setBendReductionThreshold(int t)
	{
		bendReductionThreshold = t;
	}

	public int getBendReductionThreshold()
	{
		return bendReductionThreshold;
	}


	/**
	 * This layouter accepts any graph.
	 */
	public boolean canLayoutCore(LayoutGraph graph)
	{
		return true;
	}


	/**
	 * Performs hierarchic layout of directed graphs.
	 */
	public void doLayoutCore(LayoutGraph graph)
	{
		// Taken first, so that layering and edge splitting consume part of maximalDuration.
		startTime = System.currentTimeMillis();

		// Tell all edges to go for shortest path automatics
		LayoutTool.resetPaths(graph);

		NodeMap layerId = graph.createNodeMap();
		NodeMap dummyId = graph.createNodeMap();

        EdgeList reversedEdges = new EdgeList();

		// Assign nodes to layers.
		D.bug(this, "assign node layer");
		// maxLayer is passed unchanged to the sequencer.
		int maxLayer = layerer.assignNodeLayer(graph, layerId, reversedEdges);

		// Adds dummy nodes.
		D.bug(this, "split long edges");
		// This must come before sequencing, so that the dummy nodes, with their layer ids, are
		// ordered within their layers too.
		splitLongEdges(graph, layerId, dummyId);

		// Permutates the nodes within each layer.
		D.bug(this, "get layer seqeuence");
		NodeList[] layers = getLayerSequence(graph, layerId, maxLayer);

        // Assign the correct nodes distances and layer distances to drawer.
        drawer.setMinimalNodeDistance(minimalNodeDistance);
        drawer.setMinimalLayerDistance(minimalLayerDistance);
        drawer.assignCoordinates(graph, layers);

        // Reconstruct long edges, using dummyId and lscontent.
        unsplitLongEdgesAfter(graph, dummyId, layers, layerId);

        // Reduce the number of bends.
        reduceBendNumber(graph);

        // Set ports return an edge's source and target port.
        if(!drawer.isAssigningPorts())
            assignPorts(graph);

        // Non-topological layerer might have reversed some edges. Undo it.
        restoreReversedEdges(graph, reversedEdges);

		// Dispose the node maps.
		graph.disposeNodeMap(dummyId);
		graph.disposeNodeMap(layerId);
	}

    void assignPorts(LayoutGraph graph) {
        LayoutTool.resetPorts(graph);
        // Ports are always reset first, so with usePorts off the edges keep the reset ports.
        if(usePorts) {
	        for(EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
		        Edge e = ec.edge();
		        // The source is above the target, so the edge leaves from the bottom center of the
		        // source and enters at the top center of the target.
		        if(graph.getCenterY(e.source()) < graph.getCenterY(e.target())) {
            	    graph.setSourcePointAbs(e, new YPoint(graph.getCenterX(e.source()), graph.getLocation(e.source()).getY() + graph.getHeight(e.source())));
                	graph.setTargetPointAbs(e, new YPoint(graph.getCenterX(e.target()), graph.getLocation(e.target()).getY()));
            	} else {
                    graph.setTargetPointAbs(e, new YPoint(graph.getCenterX(e.target()), graph.getLocation(e.target()).getY() + graph.getHeight(e.target())));
                    graph.setSourcePointAbs(e, new YPoint(graph.getCenterX(e.source()), graph.getLocation(e.source()).getY()));
            	}
	        }
        }
    }

	/**
	 * Permutates the nodes within each layer.
	 */
	protected NodeList[] getLayerSequence(LayoutGraph graph, NodeMap layerId, int maxLayer)
	{
		// Orders the nodes within each layer within the remaining time.
		LayerSequencer sequencer = new LayerSequencer(graph, layerId, maxLayer);
		sequencer.setRemoveFalseCrossings(removeFalseCrossings);
		long usedTime = System.currentTimeMillis() - startTime;
		// Can be zero or negative if layering used up the budget; it is passed on unchecked.
		long remainingTime = maximalDuration - usedTime;
		sequencer.setMaximalDuration(remainingTime);
		return sequencer.getLayers();
	}

    /**
     * Some edges might have been reversed during the layering process.
     * Here we reverse them back. This method also invertes the edge path.
     */
    private void restoreReversedEdges(LayoutGraph graph, EdgeList reversedEdges) {
        for(EdgeCursor ec = reversedEdges.edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            // The ports are read before reversing, then swapped, so the drawn geometry stays the
            // same while the direction is restored.
            YPoint srcPort = graph.getSourcePointAbs(e);
            YPoint tgtPort = graph.getTargetPointAbs(e);
            graph.reverseEdge(e);
            graph.setPoints(e, graph.getPoints(e).createReverse());
            graph.setTargetPointAbs(e, srcPort);
            graph.setSourcePointAbs(e, tgtPort);
        }
    }

    /**
     * Replace edge parts represented by a set of dummy nodes back
     * by a single edge. The bend points of the single edge run through the dummy
     * nodes. For each layer the dummy nodes occupy the height of the tallest original
     * node in this layer.
     */
    private void unsplitLongEdgesAfter(LayoutGraph graph, NodeMap dummyId, YList[] lsContent, NodeMap layerId) {
        // Compute upper and lower border for each layer based on max node height
        double[] layerHeight = new double[lsContent.length];
        // Each layer's band height is the tallest node in that layer, used to place the two bends
        // per dummy.
        for(int i = 0; i < lsContent.length; i++) {
            double maxHeight = 0;
            for(YCursor yc = lsContent[i].cursor(); yc.ok(); yc.next()) {
                Node n = (Node) yc.current();
                maxHeight = Math.max(maxHeight, graph.getSize(n).getHeight());
            }
            layerHeight[i] = maxHeight;
        }

        // Walk last layer up. Try to find the first dummy node.
        NodeCursor nc = graph.nodes();
        for(nc.toLast(); nc.ok(); nc.prev()) {
            Node dummy = nc.node();
            Edge e = (Edge)dummyId.get(dummy);
            if(e != null) {
                // A dummy! Get first node and unregister dummies.
                Node n = dummy;
                Vector points = new Vector();

                // Each dummy has exactly one in-edge and one out-edge, so this walks back to the
                // first dummy of the chain.
                Node p = n.inEdges().edge().source();
                while(dummyId.get(p) != null) {
                    n = p;
                    p = n.inEdges().edge().source();
                }

                // Reroute edge over protoplasms. Generate edge bend coords
                // and delete protoplasmic nodes.
                graph.unhide(e);
                // Each dummy adds a bend half a band above and half a band below its location. A
                // dummy at y 100 in a 40-high layer gives bends at y 80 and y 120.
                while(dummyId.get(n) != null) {
                    int i = layerId.getInt(n);
                    double dh = layerHeight[i];

                    YPoint loc = graph.getLocation(n);
                    points.add(new YPoint(loc.getX(), loc.getY() - dh/2));
                    points.add(new YPoint(loc.getX(), loc.getY() + dh/2));

                    Node next = n.outEdges().edge().target();
                    // The node under the cursor is skipped here so the cursor is not left on a
                    // removed node.
                    if(n != dummy)
                        graph.removeNode(n);
                    n = next;
                }
                // The dummy at the cursor was kept in the loop above. Delete it, too.
                graph.removeNode(dummy);
                // Re-bend edge.
                graph.setPoints(e, new YPointPath(points));
            }
        }
    }

    /**
	 * Reduces the number of bends in a graph.
	 * Intermediate bends that lie (nearly) on the line between their
	 * neighbouring path points are removed.
	 */
	private void reduceBendNumber(LayoutGraph graph) {
        // Ports are reset first so the end points of the path do not constrain the test. Ports that
        // the drawer assigned stay, since assignPorts will not run again.
        if(!drawer.isAssigningPorts())
            LayoutTool.resetPorts(graph);

        for(EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            YPointPath oldPath = graph.getPath(e);
            Vector newPath = graph.getPoints(e).toVector();

            if(oldPath.length() > 0) {
                // Walk the path points and check whether each middle point lies
                // close to the line through its neighbours.
                YCursor yc = oldPath.cursor();
                YPoint point0 = (YPoint)yc.current();
                yc.next();
                double x0 = point0.getX();
                double y0 = point0.getY();

                if(yc.ok()) {
                    YPoint point1 = (YPoint)yc.current();
                    double x1 = point1.getX();
                    double y1 = point1.getY();
                    yc.next();

                    while(yc.ok()) {
                        YPoint point2 = (YPoint)yc.current();
                        double x2 = point2.getX();
                        double y2 = point2.getY();

                        // In/Out predicate: y = mx + b with x := (y-b)/m
                        double xi = (x0 - x2) * (y1-y2) / (y0 - y2) + x2;

                        // If y0 equals y2, xi is infinite or NaN, the test fails, and the bend is
                        // kept.
                        if(Math.abs(xi - x1) < bendReductionThreshold) {
                            //this bend is redundant, remove it by removing its
                            //representative path point
                            D.bug(this, "removeBend");
                            newPath.remove(point1);
                        } else {
                            // The anchor moves only past kept bends, so later bends are measured
                            // against the last remaining point.
                            x0 = x1; y0 = y1;
                        }

                        point1 = point2;
                        x1 = x2; y1 = y2;
                        yc.next();
                    }
                }
            }
            graph.setPoints(e, new YPointPath(newPath));
        }
    }

	/**
	 * Splits long edges.
	 * The source and target nodes of the original edges should
	 * have different layers as value in *layerID*.
	 * Thus, there will be created appropriate dummy-nodes witch
	 * split the edge (edges).
	 * The original edge will be hided.
	 */
	private void splitLongEdges(LayoutGraph graph, NodeMap layerId, NodeMap dummyId)
	{
		EdgeCursor ec = graph.getEdgeList().edges();
		for(ec.toLast(); ec.ok(); ec.prev())
		{
			Node s = ec.edge().source();
			Node t = ec.edge().target();

			// Only edges going down more than one layer are split. Edges within a layer or
			// pointing upward stay as they are.
			int deltaLevel = layerId.getInt(t) - layerId.getInt(s);

			if(deltaLevel > 1)
			{
				Node src = s;
				Node tar = null;

				// Expand edge (s,t) by inserting protoplasmic nodes.
				for(; deltaLevel > 1; deltaLevel--)
				{
					tar = graph.createNode();
					// The dummies are 1x1 at the origin until the drawer places them.
					graph.setSize(tar, new YDimension(1, 1));
					graph.setLocation(tar, new YPoint(0, 0));

					// Generate new edge.
					graph.createEdge(src, tar);

					// Prepare the layerID for the new dummy.

					layerId.setInt(tar, layerId.getInt(src) + 1);
					// Each dummy maps to the hidden original edge, which is what
					// unsplitLongEdgesAfter reads back.
					dummyId.set(tar, ec.edge());

					// This dummy is taken as predecessor for the next edge.
					src = tar;
				}
				// For example, an edge from layer 0 to layer 3 becomes three edges through dummies
				// in layers 1 and 2.
				graph.createEdge(tar, t);
				graph.hide(ec.edge());
			}
		}
	}

	/**
	 * Prints the layers at the debug output.
	 */
	public void printLayers(LayoutGraph graph, NodeMap layerID, int maxLayer)
	{
		for(int i = 0; i < maxLayer + 1; i++)
		{
			D.bug("===============");
			D.bug("Layer: " + i);

			YCursor nc = graph.nodes();
			while(nc.ok())
			{
				nc.next();
			}
		}

		// Print the layers of the endpoints of each edge.
		EdgeCursor ec = graph.edges();
		while(ec.ok())
		{
			Edge e = ec.edge();
			D.bug("L: " + layerID.get(e.source()) + " " + layerID.get(e.target()));
			ec.next();
		}
	}

	/**
	 * Constructs a new instance.
	 */
	public HierarchicLayouter()
	{
		// Ensures a drawer exists before the distance setters, which call it directly.
		setLayoutStyle(LINEAR_SEGMENTS);
	}
}

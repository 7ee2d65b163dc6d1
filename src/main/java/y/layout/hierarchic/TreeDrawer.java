package y.layout.hierarchic;

import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.base.NodeMap;
import y.geom.YPoint;
import y.layout.LayoutGraph;
import y.util.D;

/**
 * Draws Trees with x-Coordinates chosen minimal.
 * Uses AbstractDrawer to do part of the work. If the used Graph is
 * no tree or contains nodes with inDegree > 1 then
 * the alternative Drawer (by default a LinearSegmentsDrawer) is used.
 */
public class TreeDrawer extends AbstractDrawer
{
	/**
	 * Fallback for inputs that are not trees; the distance setters forward their values to it as
	 * well.
	 */
	private Drawer alternative = new LinearSegmentsDrawer();


	/**
	 * Sets the minimal distance between adjacent nodes.
	 * @param d the minimal node distance.
	 */
	public void setMinimalNodeDistance(double d)
	{
		minimalNodeDistance = d;
		// Forwarded so a fallback drawing uses the same spacing as a tree drawing.
		alternative.setMinimalNodeDistance(d);
	}


	/**
	 * Sets the minimal distance between adjacent layers.
	 * @param d the minimal layer distance.
	 */
	public void setMinimalLayerDistance(double d)
	{
		minimalLayerDistance = d;
		alternative.setMinimalLayerDistance(d);
	}

	/**
	 * Set a Drawer to draw non trees or trees containing nodes with inDegree > 1.
	 * @param drawer the other drawer.
	 */
	public void setAlternativeDrawer(Drawer drawer)
	{
		alternative = drawer;
	}


	/**
	 * Assigns coordinates to the nodes of a graph according to
	 * the given layers. The graph is drawn from top to bottom.
	 * If the graph is not a tree, the set alternative Drawer is used.
	 * @param graph graph laid out to level lists.
	 * @param levels node lists representing the layers in the graph drawing.
	 */
	public void assignCoordinates (LayoutGraph graph, NodeList[] levels)
	{

		//Check if valid Tree
		if(levels[0].size() != 1)
		{
			// A tree has exactly one root, so the top layer must hold a single node.
			D.bug(this,"Treedrawer: Not a tree !");
			alternative.assignCoordinates(graph,levels);
			return;
		}
		NodeCursor nc = graph.nodes();
		while(nc.ok())
		{
			// A node with two or more incoming edges has several parents, so the graph is not a
			// tree.
			if(nc.node().inDegree() > 1)
			{
				D.bug(this,"Treedrawer: Not a tree !");
				alternative.assignCoordinates(graph,levels);
				return;
			}
			nc.next();
		}
		D.bug(this,"Treedrawer: It's a tree !");

		NodeCursor[] levelCursors = new NodeCursor [levels.length];
		for(int i = 0; i < levels.length; i++)
			levelCursors[i] = levels[i].nodes();
		assignYCoords(graph,levelCursors);
		Node root = levels[0].firstNode();
		NodeMap sizes = graph.createNodeMap();
		// Must run before calcXCoordinates, which reads each subtree's width from sizes.
		calcSizes(graph,sizes, root);
		calcXCoordinates(graph,sizes,levels);
		balanceLayout(graph,levelCursors);
		graph.disposeNodeMap(sizes);
	}


	//Calcs how much space the Subtree rooted by node needs.
	private double calcSizes(LayoutGraph graph, NodeMap sizes, Node node)
	{
		double nodeWidth = graph.getWidth(node),
			sum = 0.0;
		for(NodeCursor nc = node.successors(); nc.ok(); nc.next())
			sum += calcSizes(graph,sizes,nc.node());
		// Children of widths 30 and 40 with distance 10 give 30 + 40 + 10 = 80. A leaf gives
		// -distance here, so the max below falls back to the node's own width.
		sum += (node.outDegree()-1)*getMinimalNodeDistance();
		double size =  Math.max(nodeWidth,sum);
		sizes.setDouble(node,size);
		return size;
	}

	//Calc X-Positions.
	private void calcXCoordinates(LayoutGraph graph, NodeMap sizes, NodeList[] levels)
	{
		NodeMap xPositions = graph.createNodeMap();
		// Children are laid left to right from the parent's left edge. With parent at 0, sizes 80
		// and 30 and distance 10, the children start at 0 and 90.
		xPositions.setDouble(levels[0].firstNode(),0.0);
		for(int i = 0; i < levels.length; i++)
		{
			double offset = 0.0;
			for(NodeCursor nodes = levels[i].nodes(); nodes.ok(); nodes.next())
			{
				Node parent = nodes.node();
				double xpos = xPositions.getDouble(parent);
				NodeCursor nc = parent.successors();
				for(; nc.ok(); nc.next())
				{
					Node child = nc.node();
					xPositions.setDouble(child,xpos);
					double dist = sizes.getDouble(child);
					xpos += dist;
					xpos += getMinimalNodeDistance();
				}
				// A leaf keeps the left end of its slot; balanceLayout centers the inner nodes.
				double newx = xPositions.getDouble(parent);
				graph.setLocation(parent,new YPoint(newx,graph.getY(parent)));
			}
		}
		graph.disposeNodeMap(xPositions);
	}


	// Get the median of the child nodes' center x-values.
	double getMedianPos(LayoutGraph graph, Node parent, NodeCursor nc)
	{
		double medianPos;
		if(nc.ok())
		{
			// Four children: one step reaches the 2nd child, which is averaged with the 3rd. Three
			// children: the 2nd child alone.
			int steps = (nc.size()-1)/2;
			for(int i = steps; i > 0; i--)
				nc.next();
			medianPos = graph.getCenter(nc.node()).getX();
			if(nc.size()%2 == 0)
			{
				nc.next();
				medianPos = (medianPos + graph.getCenter(nc.node()).getX())/2;
			}
		}else
			medianPos = graph.getCenter(parent).getX();
		return medianPos;
	}


	/**
	 * Centers each node above the median of its child nodes,
	 * processing the layers from bottom to top.
	 * @param graph the layout of the input graph.
	 * @param levels the NodeCursors representing the graph layers.
	 */
	public void balanceLayout(LayoutGraph graph, NodeCursor[] levels)
	{
		// Bottom-up, so every child has its final x before its parent is centered over it.
		for(int i = levels.length-1; i >= 0; i--)
			{
			double nextPos = Double.MAX_VALUE;
			NodeCursor nc = levels[i];
			for(nc.toLast(); nc.ok(); nc.prev())
			{
				Node parent = nc.node();

				// Subtracting half the width puts the node's center, not its left edge, over the
				// median.
				double medianPos = getMedianPos(graph,parent,parent.successors())-graph.getWidth(parent)/2;
				graph.setLocation(parent,new YPoint(medianPos,graph.getY(parent)));
				nextPos = graph.getX(parent)-getMinimalNodeDistance();
			}
		}
	}

}

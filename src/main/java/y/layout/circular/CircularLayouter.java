package y.layout.circular;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.Vector;

import y.base.Node;
import y.base.NodeCursor;
import y.layout.AbstractLayouter;
import y.layout.LayoutGraph;
import y.layout.LayoutTool;

/**
 * Places the nodes of a graph on a circle.
 */
public class CircularLayouter extends AbstractLayouter
{
	/**
	 * Used only when automatic radius is off; the automatic modes overwrite it with their computed
	 * radius.
	 */
	private double radius = 200;
	private int nodeDistance = 30;
	private boolean bRadiusAutomatic = false;

	private double[] distances;

	/**
	 * Sets the radius of the circle on that the nodes are placed.
	 * @param radius the radius.
	 */
	public void setRadius(double radius)
	{
		this.radius = radius;
		// Negative radii are clamped to 0, so all nodes of a zero-radius circle share the origin.
		if(this.radius < 0.0)
		{
			this.radius = 0.0;
		}
	}

	/**
	 * Sets the distance between two nodes on the circle.
	 * @param nodeDistance the distance.
	 */
	public void setNodeDistance(int nodeDistance)
	{
		this.nodeDistance = nodeDistance;
	}

	/**
	 * Gets the distance between two nodes on the circle.
	 * @return the distance.
	 */
	public int getNodeDistance()
	{
		return nodeDistance;
	}

	/**
	 * Determines automatically the radius of the circle.
	 * @param bRadiusAutomatic a boolean that decides if the radius
	 * is determined automatically.
	 */
	public void setRadiusAutomatic(boolean bRadiusAutomatic)
	{
		this.bRadiusAutomatic = bRadiusAutomatic;
	}


	/**
	 * The layouter is always applicable because no preconditions must be fulfilled.
	 */
	public boolean canLayoutCore(LayoutGraph graph) 
	{
		return true;
	}


	public void doLayoutCore(LayoutGraph graph)
	{
		// Both modes place node centers around the origin (0,0), not around the current graph
		// position.
		if(bRadiusAutomatic)
		{
			doLayoutRadiusAutomatic(graph);
		}
		else
		{
			doLayoutRadiusFixed(graph);
		}

		LayoutTool.resetPaths(graph);
	}


	/**
	 * Rotates the given nodes around the origin by the given angle.
	 */
	void reLayout(LayoutGraph graph, Vector nodes, double rotateAngle)
	{
		// the matrix that is responsible for the translations.
		AffineTransform transformMatrix = new AffineTransform();

		// rotate the matrix around the origin by rotateAngle radiants
		transformMatrix.rotate(rotateAngle);

		// the current point
		Point2D current = new Point2D.Double();

		// Rotation is about the origin, so nodes must already be placed around (0,0) for them to
		// stay on their circle. A positive angle turns +x toward +y.
		for(int i = 0; i < nodes.size(); i++)
		{
			Node child = (Node)nodes.get(i);
			current.setLocation(graph.getCenterX(child), graph.getCenterY(child));

			// AffineTransform allows the same point as source and destination, so one Point2D is
			// reused for every node.
			transformMatrix.transform(current, current);

			graph.setCenter(child, current.getX(), current.getY());
		}
	}

	/**
	 * Rotates all nodes of the graph around the origin by the given angle.
	 */
	void reLayout(LayoutGraph graph, double rotateAngle)
	{
		// the matrix that is responsible for the translations.
		AffineTransform transformMatrix = new AffineTransform();

		// the current point
		Point2D current = new Point2D.Double();

		// rotate the matrix around the origin by rotateAngle radiants
		transformMatrix.rotate(rotateAngle);

		// iterate over all nodes of the graph in order to re-layout all nodes.
		NodeCursor nc = graph.nodes();
		while(nc.ok())
		{
			Node n = nc.node();

			current.setLocation(graph.getCenterX(n), graph.getCenterY(n));
			transformMatrix.transform(current, current);
			graph.setCenter(n, current.getX(), current.getY());

			nc.next();
		}

	} // reLayout() ends

	/**
	 * Places the given nodes on a circle.
	 * @return the radius of the circle.
	 */
	public double doLayoutRadiusAutomatic(LayoutGraph graph, Vector nodes, double minimalRadius)
	{
		// For an empty vector the loops do nothing and minimalRadius is returned. The NaN average
		// and the infinite step are never used.
		int nodeCount = nodes.size();

		// the total angle that is available for a child node radian measure
		double angleSteps = Math.toRadians(360.0 / nodeCount);

		// the current location
		Point2D current = new Point2D.Double();

		// the matrix that is responsible for the translations
		AffineTransform transformMatrix = new AffineTransform();

		// the sum of all extents of the child nodes
		double extentSum = 0.0;
		// the single extents of the child nodes
		double[] extents = new double[nodeCount];


		//getting the diameters in relation to the specified distance
		for(int i=0; i < nodeCount; i++)
		{
			// Each node claims an arc of its larger side plus the gap. For example, 40x20, 60x30
			// and 50x50 with gap 30 give 70, 90 and 80, summing to 240.
			extents[i] = getNodesExtent(graph, (Node)nodes.get(i)) + nodeDistance;
			extentSum += extents[i];
		}

		//calculate the average width
		double averageExtent = extentSum / nodeCount;

		//The extentSum is the circle length that is needed for all nodes and the node distance between each node
		//That is the circle length.
		//Divide this through 2 and 3.1415... and the radius can be determined
		double calcRadius = extentSum / (Math.PI*2);

		// ensure that the radius is >= minimalRadius
		if(calcRadius < minimalRadius)
		{
			calcRadius = minimalRadius;
		}

		// The stored radius is the uncorrected value. Only the placement and the return value use
		// the radius raised to minimalRadius.
		setRadius(extentSum / (Math.PI*2));

		//The Nodes will be positioned in relation to their neighbours on the nodeDistanceCircle
		for(int i=0; i < nodeCount; i++)
		{
			//Start Position: 3 o'clock position e.g. the x-axis
			current.setLocation(calcRadius, 0.0);
			// position the node so that the distance between the middle axis of the nodes
			// is proportional to the angle and the width
			double rotateAngle = (angleSteps/averageExtent) * extents[i];

			// the current start point will be rotated around the middle point by rotateAngle radiants
			transformMatrix.rotate(rotateAngle/2);
			// apply the transformation
			transformMatrix.transform(current, current);
			// rotate further
			transformMatrix.rotate(rotateAngle/2);

			graph.setCenter((Node)nodes.get(i), current.getX(), current.getY());
		}

		return(calcRadius);
	}

	/**
	 * Places all nodes on a circle.
	 */
	void doLayoutRadiusFixed(LayoutGraph graph)
	{
		// Node i ends up at (i+1) * angleSteps, so the last node lands at 3 o'clock. An empty
		// graph never enters the loop, so the infinite step is harmless.
		double angleSteps = Math.toRadians(360.0 / graph.nodeCount());

		// the current location
		Point2D current = new Point2D.Double();
		// the matrix that is responsible for the translations
		AffineTransform transformMatrix = new AffineTransform();

		//The Nodes will be positioned in relation to their neighbours on the nodeDistanceCircle
		NodeCursor nc = graph.nodes();
		while(nc.ok())
		{
            Node n = nc.node();

			// start position: 3 o'clock position e.g. the x-axis
			current.setLocation(radius, 0.0);
			// position the node
			transformMatrix.rotate(angleSteps);
			// apply the transformation
			transformMatrix.transform(current, current);

			graph.setCenter(n, current.getX(), current.getY());

            nc.next();
		}

		LayoutTool.resetPaths(graph);
	}


	/**
	 * Places all nodes on a circle.
	 */
	void doLayoutRadiusAutomatic(LayoutGraph graph)
	{

		// the sum of all extents of the child nodes
		double extentSum = 0.0;
		int nodeCount = graph.nodeCount();
		// the single extents of the child nodes
		double[] extents = new double[nodeCount];

		// index pairs extents with nodes, so both passes rely on graph.nodes() returning the same
		// order.
		int index = 0;
		//getting the diameters in relation to the specified distance
		for(NodeCursor nc = graph.nodes(); nc.ok(); nc.next(), index++)
		{
			extents[index] = getNodesExtent(graph, nc.node()) + nodeDistance;
			extentSum += extents[index];
		}

		// the average width
		double averageExtent = extentSum / nodeCount;

		//The extentSum is the circle length that is needed for all nodes and the node distance between each node
		//That is the circle length.
		//Divide this through 2 and 3.1415... and the radius can be determined
		setRadius(extentSum / (Math.PI*2));

		// the total angle that is available for a child node
		double angleSteps = Math.toRadians(360.0 / nodeCount);

		// the current location
		Point2D current = new Point2D.Double();

		// the total rotation so far
		double rotateAngleSum = 0.0;
		// the matrix that is responsible for the translations
		AffineTransform transformMatrix = new AffineTransform();

		index = 0;
		//The Nodes will be positioned in relation to their neighbours on the nodeDistanceCircle
		for(NodeCursor nc = graph.nodes(); nc.ok(); nc.next(), index++)
		{
            Node n = nc.node();

			// calculate the start location
			current.setLocation(radius, 0.0);
			// position the node so that the distance between the middle axis of the nodes
			// is proportional to the angle and the width
			double rotateAngle = ((angleSteps/averageExtent) * extents[index] ) / 2.0;

			// the current start point will be rotated around the middle point by rotateAngle radiants
			transformMatrix.rotate(rotateAngle + rotateAngleSum);
			// apply the transformation
			transformMatrix.transform(current, current);

			// remember the angle of rotation
			rotateAngleSum = rotateAngle;

			graph.setCenter(n, current.getX(), current.getY());
		}

		LayoutTool.resetPaths(graph);
	}

	/**
	 * Gets the node extent in any direction.
	 * @param node the node to be considered.
	 * @return the node extent.
	 */
	double getNodesExtent(LayoutGraph graph, Node node)
	{
		// The larger side is used, so a node's arc share does not depend on which part of the
		// circle it lands on.
		double dx = graph.getWidth(node);
		double dy = graph.getHeight(node);

		return(dx > dy ? dx : dy);
	}
}

package y.layout;

import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;

import y.geom.YPoint;

/**
 * A default graph layout. This implementation holds all node layouts
 * and edge layouts in hashtables.
 *
 * @see LayoutGraph
 */
public class DefaultGraphLayout implements GraphLayout
{


	// ---------------------------------------------
	// instance variables
	// ---------------------------------------------
	/** Hashtable for Node -> NodeLayout mappings */
	Hashtable nodeLayoutTable = new Hashtable();

	/** Hashtable for Edge -> EdgeLayout mappings */
	Hashtable edgeLayoutTable = new Hashtable();

	/**
	 * A general-purpose hashtable, for both node and edge labels
	 */
	Hashtable labelTable = new Hashtable();

	/**
	 * Sets the node layout for the given node.
	 */
	public void setNodeLayout(Object node, NodeLayout layout)
	{
		// Hashtable rejects null keys and values with a NullPointerException, so every node and
		// layout put here must be non-null.
		nodeLayoutTable.put(node, layout);
	}

	/**
	 * Sets the edge layout for the given edge.
	 */
	public void setEdgeLayout(Object edge, EdgeLayout layout)
	{
		edgeLayoutTable.put(edge, layout);
	}

	/**
	 * Gets the edge layout for the given edge.
	 */
	public EdgeLayout getEdgeLayout(Object edge)
	{
		return (EdgeLayout)edgeLayoutTable.get(edge);
	}

	/**
	 * Gets the node layout for the given node.
	 */
	public NodeLayout getNodeLayout(Object node)
	{
		return (NodeLayout)nodeLayoutTable.get(node);
	}

	/**
	 * Sets the node label layouts for the given node.
	 */
	public void setNodeLabelLayout(Object node,NodeLabelLayout[] labels)
	{
		// Node and edge labels share labelTable. Storing here replaces any edge labels kept under
		// the same key object, and getEdgeLabelLayout on that key would then throw
		// ClassCastException.
		labelTable.put(node, labels);
	}

	/**
	 * Gets the node label layouts for the given node.
	 */
	public NodeLabelLayout[] getNodeLabelLayout(Object node)
	{
		return (NodeLabelLayout[])labelTable.get(node);
	}
	/**
	 * Sets the edge label layouts for the given edge.
	 */
	public void setEdgeLabelLayout(Object edge,EdgeLabelLayout[] labels)
	{
		labelTable.put(edge, labels);
	}

	/**
	 * Gets the edge label layouts for the given edge.
	 */
	public EdgeLabelLayout[] getEdgeLabelLayout(Object edge)
	{
		return (EdgeLabelLayout[])labelTable.get(edge);
	}

	/**
	 * Gets the bounding box of the associated graph.
	 */
	public Rectangle getBoundingBox()  {
		double x, y, xmin, ymin, xmax, ymax;
		// The extremes start inverted so the first point replaces them. With no nodes and no edges
		// they survive, and the int casts below saturate.
		xmin = ymin = Double.MAX_VALUE;
		xmax = ymax = -Double.MAX_VALUE;

		for (Enumeration nodes = nodeLayoutTable.elements(); nodes.hasMoreElements();)
		{
			NodeLayout nl = (NodeLayout)nodes.nextElement();

			x = nl.getX();
			y = nl.getY();
			double w = nl.getWidth();
			double h = nl.getHeight();
			xmin = Math.min(x, xmin);
			ymin = Math.min(y, ymin);
			xmax = Math.max(x + w, xmax);
			ymax = Math.max(y + h, ymax);
		}

		for (Enumeration edges = edgeLayoutTable.elements(); edges.hasMoreElements();)
		{
			EdgeLayout el = (EdgeLayout)edges.nextElement();

			for (int i = 0; i < el.pointCount(); i++)
			{
				YPoint p = el.getPoint(i);

				xmin = Math.min(p.getX(), xmin);
				ymin = Math.min(p.getY(), ymin);
				// Edge points are bare coordinates with no extent, so each one widens the box only
				// to itself.
				xmax = Math.max(p.getX(), xmax);
				ymax = Math.max(p.getY(), ymax);
			}
		}
		// The int casts truncate toward zero. For example, xmin 2.7 and xmax 12.9 give x 2 and
		// width 10, so the far side can fall short by a fraction.
		return new Rectangle((int)xmin,
							 (int)ymin,
							 (int)(xmax - xmin),
							 (int)(ymax - ymin));
	}


}

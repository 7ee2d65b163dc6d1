package y.layout;

import java.awt.Rectangle;

/**
 * The layout of a graph, keyed by its node and edge objects.
 */
public interface GraphLayout
{
	/**
	 * Returns the layout of a node.
	 */
	NodeLayout getNodeLayout(Object node);

	/**
	 * Returns the layout of an edge.
	 */
	EdgeLayout getEdgeLayout(Object edge);

	/**
	 * Returns the label layouts of a node.
	 */
	NodeLabelLayout[] getNodeLabelLayout(Object node);

	/**
	 * Returns the label layouts of an edge.
	 */
	EdgeLabelLayout[] getEdgeLabelLayout(Object edge);

	/**
	 * Returns the bounding box of the layout.
	 */
	Rectangle getBoundingBox();
}

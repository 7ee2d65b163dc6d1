package y.layout;

import y.geom.YDimension;
import y.geom.YPoint;
import y.geom.YRectangle;

/**
 * Default implementation of <code>NodeLayout</code>.
 */
public class DefaultNodeLayout
	extends YRectangle
	implements NodeLayout {

	/**
	 * Nodes are plain YRectangles, with x and y as the top-left corner.
	 */
	public DefaultNodeLayout() {
		super();
	}

	/**
	 * Initializes dimensions by copying them from <code>nl</code>.
	 */
	public DefaultNodeLayout(NodeLayout nl) {
		// Copies the four values once, so later changes to nl do not reach this layout.
		this(nl.getX(), nl.getY(), nl.getWidth(), nl.getHeight());
	}

	/**
	 * Initializes location and size from the given values.
	 */
	public DefaultNodeLayout(double x, double y, double w, double h) {
		super(x, y, w, h);
	}

	/**
	 * Creates a default node layout from a location and a size.
	 */
	public DefaultNodeLayout(YPoint location,YDimension size) {
		super(location,size);
	}

	/**
	 * Sets the location of this node.
	 * @see #getLocation
	 */
	public void setLocation(double x, double y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Sets the center of this node.
	 * @see #getCenter
	 */
	public void setCenter(double cx,double cy) {
		// Uses the current width and height, so call setSize before setCenter. For example, width
		// 30 and cx 100 give x 85.
		this.x = cx-width/2;
		this.y = cy-height/2;
	}

	/**
	 * Sets the size of this node.
	 * @see #getSize
	 */
	public void setSize(double width, double height) {
		// The top-left corner stays fixed, so resizing moves the center.
		this.width = width;
		this.height = height;
	}

}

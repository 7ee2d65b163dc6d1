package y.layout;

import y.geom.YPoint;

/**
 * The geometry of an edge: two ports relative to the node centers and a list of absolute bends.
 */
public interface EdgeLayout
{
	/**
	 * Returns the number of bends.
	 */
	int pointCount();

	/**
	 * Returns bend i.
	 */
	YPoint getPoint(int i);

	/**
	 * Replaces bend i.
	 */
	void setPoint(int i, double x, double y);

	/**
	 * Appends a bend.
	 */
	void addPoint(double x, double y);

	/**
	 * Removes all bends.
	 */
	void clearPoints();

	/**
	 * Returns the source port, relative to the center of the source node.
	 */
	YPoint getSourcePoint();

	/**
	 * Returns the target port, relative to the center of the target node.
	 */
	YPoint getTargetPoint();

	/**
	 * Sets the source port, relative to the center of the source node.
	 */
	void setSourcePoint(YPoint p);

	/**
	 * Sets the target port, relative to the center of the target node.
	 */
	void setTargetPoint(YPoint p);
}

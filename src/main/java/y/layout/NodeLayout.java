package y.layout;

/**
 * The geometry of a node: a box given by its upper left corner and its size.
 */
public interface NodeLayout
{
	/**
	 * Returns the x coordinate of the upper left corner.
	 */
	double getX();

	/**
	 * Returns the y coordinate of the upper left corner.
	 */
	double getY();

	/**
	 * Returns the width.
	 */
	double getWidth();

	/**
	 * Returns the height.
	 */
	double getHeight();

	/**
	 * Sets the upper left corner.
	 */
	void setLocation(double x, double y);

	/**
	 * Sets the size; the upper left corner stays fixed.
	 */
	void setSize(double w, double h);
}

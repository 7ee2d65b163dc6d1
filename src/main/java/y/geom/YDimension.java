package y.geom;

/**
 * Basic two dimensional size.
 */
public class YDimension
{
	protected double width;
	protected double height;

	/**
	 * Creates a size with the given width and height.
	 */
	public YDimension(double width, double height)
	{
		this.width = width;
		this.height = height;
	}

	/**
	 * Returns the width.
	 */
	public double getWidth()
	{
		return width;
	}

	/**
	 * Returns the height.
	 */
	public double getHeight()
	{
		return height;
	}
}

package y.geom;

/**
 * An object in the plane that has a bounding box.
 */
public interface PlaneObject
{
	/**
	 * Returns the bounding box of this object.
	 */
	YRectangle getBoundingBox();
}

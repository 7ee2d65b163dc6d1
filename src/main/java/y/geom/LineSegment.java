package y.geom;

/**
 * A straight line segment between two points.
 */
public class LineSegment implements PlaneObject
{
	private YPoint p1;
	private YPoint p2;

	/**
	 * Creates the segment from p1 to p2.
	 */
	public LineSegment(YPoint p1, YPoint p2)
	{
		this.p1 = p1;
		this.p2 = p2;
	}

	/**
	 * Returns the start point.
	 */
	public YPoint getFirstEndPoint()
	{
		return p1;
	}

	/**
	 * Returns the end point.
	 */
	public YPoint getSecondEndPoint()
	{
		return p2;
	}

	/**
	 * Returns the length of this segment.
	 */
	public double length()
	{
		return YPoint.distance(p1, p2);
	}

	/**
	 * Returns the smallest rectangle that holds this segment.
	 */
	public YRectangle getBoundingBox()
	{
		double x = Math.min(p1.getX(), p2.getX());
		double y = Math.min(p1.getY(), p2.getY());
		return new YRectangle(x, y, Math.abs(p1.getX() - p2.getX()), Math.abs(p1.getY() - p2.getY()));
	}

	/**
	 * Checks whether this segment crosses or touches the given box.
	 */
	public boolean intersects(YRectangle box)
	{
		// Clip the segment's parameter range [0,1] against both slabs of the box.
		double t0 = 0, t1 = 1;
		double[] p = {p1.getX(), p1.getY()};
		double[] d = {p2.getX() - p1.getX(), p2.getY() - p1.getY()};
		double[] min = {box.getX(), box.getY()};
		double[] max = {box.getX() + box.getWidth(), box.getY() + box.getHeight()};
		for (int i = 0; i < 2; i++)
		{
			if (d[i] == 0)
			{
				if (p[i] < min[i] || p[i] > max[i])
					return false;
				continue;
			}
			double a = (min[i] - p[i]) / d[i], b = (max[i] - p[i]) / d[i];
			t0 = Math.max(t0, Math.min(a, b));
			t1 = Math.min(t1, Math.max(a, b));
		}
		return t0 <= t1;
	}
}

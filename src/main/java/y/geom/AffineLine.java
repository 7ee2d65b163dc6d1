package y.geom;

/**
 * An infinite straight line through two points.
 */
public class AffineLine
{
	private YPoint p;
	private double dx;
	private double dy;

	/**
	 * Creates the line through p1 and p2.
	 */
	public AffineLine(YPoint p1, YPoint p2)
	{
		p = p1;
		dx = p2.getX() - p1.getX();
		dy = p2.getY() - p1.getY();
	}

	/**
	 * Returns the crossing of two lines, or null if they are parallel.
	 */
	public static YPoint getCrossing(AffineLine l1, AffineLine l2)
	{
		double det = l1.dx * l2.dy - l1.dy * l2.dx;
		if (det == 0)
			return null;
		double t = ((l2.p.getX() - l1.p.getX()) * l2.dy - (l2.p.getY() - l1.p.getY()) * l2.dx) / det;
		return new YPoint(l1.p.getX() + t * l1.dx, l1.p.getY() + t * l1.dy);
	}
}

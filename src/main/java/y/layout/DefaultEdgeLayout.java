package y.layout;

import java.util.Vector;

import y.geom.YPoint;

/**
 * Default implementation of <code>EdgeLayout</code>: two relative ports and a list of absolute bends.
 */
public class DefaultEdgeLayout implements EdgeLayout
{
	private Vector points = new Vector();
	private YPoint sourcePoint = new YPoint();
	private YPoint targetPoint = new YPoint();

	/**
	 * Creates a layout without bends and with ports at the node centers.
	 */
	public DefaultEdgeLayout()
	{
	}

	/**
	 * Creates a copy of the given layout.
	 */
	public DefaultEdgeLayout(EdgeLayout el)
	{
		for (int i = 0; i < el.pointCount(); i++)
			points.addElement(el.getPoint(i));
		sourcePoint = el.getSourcePoint();
		targetPoint = el.getTargetPoint();
	}

	public int pointCount()
	{
		return points.size();
	}

	public YPoint getPoint(int i)
	{
		return (YPoint)points.elementAt(i);
	}

	public void setPoint(int i, double x, double y)
	{
		points.setElementAt(new YPoint(x, y), i);
	}

	public void addPoint(double x, double y)
	{
		points.addElement(new YPoint(x, y));
	}

	public void clearPoints()
	{
		points.removeAllElements();
	}

	public YPoint getSourcePoint()
	{
		return sourcePoint;
	}

	public YPoint getTargetPoint()
	{
		return targetPoint;
	}

	public void setSourcePoint(YPoint p)
	{
		sourcePoint = p;
	}

	public void setTargetPoint(YPoint p)
	{
		targetPoint = p;
	}
}

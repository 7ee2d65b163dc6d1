package y.geom;

import java.util.Iterator;
import java.util.Vector;

import y.base.YCursor;
import y.base.YList;

/**
 * Class that describes a point path and the length of this path.
 * The path is a ordered point list.
 */
public final class YPointPath {

    YList points;

    class YPointCursorImpl implements YPointCursor {

	YCursor c;

	public boolean ok() {
	    return c.ok();
	}
	public void next() {
	    c.next();
	}
	public void prev() {
	    c.prev();
	}
	public void toFirst() {
	    c.toFirst();
	}
	public void toLast() {
	    c.toLast();
	}
	public Object current() {
	    return c.current();
	}
	public int size() {
	    return c.size();
	}
	public YPoint point() {
	    return (YPoint)c.current();
	}
	YPointCursorImpl(YCursor c) {
	    this.c = c;
	}
    }

    /**
     * Walks consecutive point pairs. lastPoint holds the segment start and c sits on its end, so n
     * points yield n-1 segments.
     */
    class YLineSegmentCursorImpl implements YLineSegmentCursor {

	YPointCursor c;
	YPoint lastPoint = null;

	public boolean ok() {
	    return c.ok();
	}
	/**
	 * Remember the current end before advancing, because it becomes the next segment's start.
	 */
	public void next() {
	    lastPoint = c.point();
	    c.next();
	}
	public void prev() {
	    throw new UnsupportedOperationException();
	}
	public void toFirst() {
	    c.toFirst();
	    if (c.ok()) {
		lastPoint = c.point();
		c.next();
	    }
	}
	/**
	 * Steps back to the second-to-last point so the cursor ends on the final segment. With a
	 * single point, c ends off the list and lastPoint is left as it was.
	 */
	public void toLast() {
	    c.toLast();
	    c.prev();
	    if (c.ok()) {
		lastPoint = c.point();
		c.next();
	    }
	}
	public Object current() {
	    return lineSegment();
	}
	public LineSegment lineSegment() {
	    YPoint p2 = c.point();
	    // Before any point has been seen there is no segment start.
	    if (lastPoint == null || p2 == null)
		throw new NullPointerException();
	    return new LineSegment(lastPoint, p2);
	}
	public int size() {
	    return c.size() < 2 ? 0: c.size() - 1;
	}
	/**
	 * Positioned on the first segment at once, as toFirst does.
	 */
	YLineSegmentCursorImpl(YPointCursor c) {
	    this.c = c;
	    if (this.c.ok()) {
		lastPoint = this.c.point();
		this.c.next();
	    }
	}
    }

    /**
     * Returns a cursor over the points of this point path.
     */
    public YCursor cursor(){
	return points.cursor();
    }

    /**
     * Returns a cursor over the points of this point path.
     */
    public YPointCursor points() {
	return new YPointCursorImpl(points.cursor());
    }

    /**
     * Returns an iterator over the points of this point path.
     */
    public Iterator iterator() {
	return points.iterator();
    }

    /**
     * Returns the first point.
     */
    public YPoint getFirst() {
	return (YPoint)points.first();
    }

    /**
     * Returns the last point.
     */
    public YPoint getLast() {
	return (YPoint)points.last();
    }

    /**
     * Returns a vector representation of this point path.
     */
    public Vector toVector() {
	Vector vector = new Vector(points.size());
	for (YCursor c = cursor(); c.ok(); c.next())
	    vector.addElement(c.current());
	return vector;
    }

    /**
     * Returns an array representation of this point path.
     */
    public YPoint[] toArray() {
	YPoint[] pts = new YPoint[points.size()];
	int i = 0;
	for (YCursor c = cursor(); c.ok(); c.next())
	    pts[i++] = (YPoint)c.current();
	return pts;
    }

    /**
     * Returns a point path that describes the point sequence of this
     * point path in backward direction.
     */
    public YPointPath createReverse() {
	// Inserting each point at the front reverses the order. The new path shares the same YPoint
	// objects.
	Vector vector = new Vector();
	for (YCursor c = cursor(); c.ok(); c.next())
	    vector.insertElementAt(c.current(), 0);
	return new YPointPath(vector);
    }

    /**
     * Returns the length of this point path.
     */
    public int length(){
	// Number of points, not the geometric length. Use YPoint.distance over the segments for that.
	return points.size();
    }

    /**
     * Returns a LineSegment cursor of the PointPath.
     */
    public YLineSegmentCursor lineSegments(){
	return new YLineSegmentCursorImpl(points());
    }

    /**
     * Returns a LineSegment created by the points specified by index and index+1.
     */
    public LineSegment getLineSegment(int index){
	if (index+1 >= points.size()) return null;
	YPoint p1 = (YPoint)points.elementAt(index);
	YPoint p2 = (YPoint)points.elementAt(index+1);
	// A null point at either index yields null instead of a segment.
	if ((p1 == null) || (p2 == null))  return null;
	return new LineSegment(p1,p2);
    }

    /**
     * Constructor.
     */
    public YPointPath(){
	points = new YList();
    }

    /**
     * Constructor.
     */
    public YPointPath(YPoint[] pointArray){
	if (pointArray == null) {
	    points = new YList();
	} else {
	    points = new YList(pointArray);
	}
    }

    /**
     * Constructor.
     */
    public YPointPath(Vector pointVector) {
	if (pointVector == null)
	    points = new YList();
	else {
	    // Copies the elements one by one, so later changes to pointVector don't alter this path.
	    points = new YList();
	    for (int i = 0; i < pointVector.size(); i++)
		points.add(pointVector.elementAt(i));
	}
    }

    /**
     * Returns a string representation of this point path.
     */
    public String toString(){
	StringBuffer buffer = new StringBuffer();
	buffer.append("YPointPath:\n");
	for (YCursor c = cursor(); c.ok(); c.next()){
	    YPoint p = (YPoint)c.current();
	    buffer.append(p.toString() +"\n");
	}
	return buffer.toString();
    }

}

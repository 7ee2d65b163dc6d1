package y.layout;

import java.util.Vector;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.Node;
import y.base.NodeCursor;
import y.base.YCursor;
import y.geom.AffineLine;
import y.geom.YDimension;
import y.geom.YPoint;
import y.geom.YPointPath;
import y.geom.YVector;

/**
 * Static functions for basic layout manipulation.
 */
public class LayoutTool {

	private static final double roundEps = 0.01;

	/**
	 * Sets the path of all edges to an empty path.
	 * Further all ports will be set to (0.0,0.0).
	 */
	public static void resetPaths(LayoutGraph graph) {

		// A relative port of (0,0) puts the edge end at the node center. The EdgeLayout overload
		// of getEdgeClippedOnBB computes absolute ends as node center plus port offset. The same
		// path and point objects are passed to every edge.
		YPointPath pointPath = new YPointPath();
		YPoint zeroPoint = new YPoint(0.0,0.0);
		EdgeCursor ec = graph.edges();
		while (ec.ok()) {
			Edge e = ec.edge();
			graph.setSourcePointRel(e, zeroPoint);
			graph.setTargetPointRel(e, zeroPoint);
			graph.setPoints(e, pointPath);
			ec.next();
		}
	}


	/**
	 * Sets the path of this edge to an empty path.
	 * Further the ports of this edge will be set to (0.0,0.0).
	 */
	public static void resetPath(LayoutGraph graph, Edge e) {

		YPointPath pointPath = new YPointPath();
		YPoint zeroPoint = new YPoint(0.0,0.0);
		graph.setSourcePointRel(e, zeroPoint);
		graph.setTargetPointRel(e, zeroPoint);
		graph.setPoints(e, pointPath);
	}


	/**
	 * Sets the source port and target port of all edges to (0.0,0.0).
	 */
	public static void resetPorts(LayoutGraph graph) {

		YPoint zeroPoint = new YPoint(0.0,0.0);
		EdgeCursor ec = graph.edges();
		while (ec.ok()) {
			Edge e = ec.edge();
			graph.setSourcePointRel(e, zeroPoint);
			graph.setTargetPointRel(e, zeroPoint);
			ec.next();
		}
	}


	/**
	 * Returns a path for the edge <code>e</code> in which
	 * the edge ends are located on the bounding-boxes of the source node and 
	 * target node respectively.
	 * If the source node or target of the edge is located within the given
	 * bounding-boxes then the intersection point of the edge and the
	 * bounding-box will be added to the path. 
	 */
	public static YPointPath getEdgeClippedOnBB(LayoutGraph graph, Edge e) {

		YPoint spos = graph.getLocation(e.source());
		YDimension ssize = graph.getSize(e.source());
		YPoint tpos = graph.getLocation(e.target());
		YDimension tsize = graph.getSize(e.target());
		Vector path = graph.getPath(e).toVector();
		YPoint first = (YPoint)path.firstElement();
		YPoint last = (YPoint)path.lastElement();
		// If the path does not start inside the source box, the source center is put in front.
		// This makes the walk below start inside the box, so elementAt(i-1) never reads index -1.
		if (!LayoutTool.insideRect(spos, ssize, first))
			path.insertElementAt(new YPoint(spos.getX() + ssize.getWidth()/2.0, spos.getY() + ssize.getHeight()/2.0), 0);
		// Likewise the target center is appended, so the inner while loop always meets a point
		// inside the target box before it runs past the end.
		if (!LayoutTool.insideRect(tpos, tsize, last))
			path.addElement(new YPoint(tpos.getX() + tsize.getWidth()/2.0, tpos.getY() + tsize.getHeight()/2.0));
		Vector newpath = new Vector();
		int i = 0;
		// Find the first point outside the source box and bisect the segment that leaves it. Then
		// copy every point up to the first one inside the target box, and bisect the segment that
		// enters it.
		do {
			if (!LayoutTool.insideRect(spos, ssize, (YPoint)path.elementAt(i))) {
				newpath.addElement(
					LayoutTool.findIntersection(spos, ssize, (YPoint)path.elementAt(i-1), (YPoint)path.elementAt(i)));
				while (!LayoutTool.insideRect(tpos, tsize, (YPoint)path.elementAt(i))) {
					newpath.addElement(path.elementAt(i));
					i++;
				}
				// The last point kept so far serves as the outside end of the segment that enters
				// the target box.
				newpath.addElement(
					LayoutTool.findIntersection(tpos, tsize, (YPoint)path.elementAt(i), (YPoint)newpath.lastElement()));

				return new YPointPath(newpath);
			}
			i++;
		} while (i != path.size());

		// Reached when every point lies within the source box, e.g. when the target center is
		// inside it; the result is then an empty path.
		return new YPointPath();
	}


	/**
	 * Returns a path for an edge defined by an <code>EdgeLayout</code>. The edge
	 * ends are located on the bounding-boxes of the souce node and target node
	 * respectively.
	 */     	
	public static YPointPath getEdgeClippedOnBB(EdgeLayout layout, NodeLayout sourceLayout, NodeLayout targetLayout) {

		YPoint spos = new YPoint(sourceLayout.getX(),sourceLayout.getY());
		YDimension ssize = new YDimension(sourceLayout.getWidth(),sourceLayout.getHeight());
		YPoint tpos = new YPoint(targetLayout.getX(),targetLayout.getY());
		YDimension tsize = new YDimension(targetLayout.getWidth(),targetLayout.getHeight());
		// The capacity covers the bends plus the two end points.
		Vector path = new Vector(layout.pointCount()+2);
		// Port offsets are relative to the node centers, so absolute ends are center plus offset.
		path.addElement(new YPoint(
				layout.getSourcePoint().getX() + spos.getX() + ssize.getWidth()/2.0,
				layout.getSourcePoint().getY() + spos.getY() + ssize.getHeight()/2.0));
		int i;
		for (i = 0; i < layout.pointCount(); i++)
			path.addElement(layout.getPoint(i));
		path.addElement(new YPoint(
				layout.getTargetPoint().getX() + tpos.getX() + tsize.getWidth()/2.0,
				layout.getTargetPoint().getY() + tpos.getY() + tsize.getHeight()/2.0));
		YPoint first = (YPoint)path.firstElement();
		YPoint last = (YPoint)path.lastElement();

		// From here on, the preparation and walk are the same as in the LayoutGraph overload.
		if (!LayoutTool.insideRect(spos, ssize, first))
			path.insertElementAt(new YPoint(spos.getX() + ssize.getWidth()/2.0, spos.getY() + ssize.getHeight()/2.0), 0);
		if (!LayoutTool.insideRect(tpos, tsize, last))
			path.addElement(new YPoint(tpos.getX() + tsize.getWidth()/2.0, tpos.getY() + tsize.getHeight()/2.0));

		Vector newpath = new Vector();
		i = 0;
		do {
			if (!LayoutTool.insideRect(spos, ssize, (YPoint)path.elementAt(i))) {
				newpath.addElement(
					LayoutTool.findIntersection(spos, ssize, (YPoint)path.elementAt(i-1), (YPoint)path.elementAt(i)));
				while (!LayoutTool.insideRect(tpos, tsize, (YPoint)path.elementAt(i))) {
					newpath.addElement(path.elementAt(i));
					i++;
				}
				newpath.addElement(
					LayoutTool.findIntersection(tpos, tsize, (YPoint)path.elementAt(i), (YPoint)newpath.lastElement()));

				return new YPointPath(newpath);
			}
			i++;
		} while (i != path.size());

		return new YPointPath();
	}



	/**
	 * Resets all edge paths to be the same as those paths that would be returned by the 
	 * <code>getEdgeClippedOnBB()</code> method if applied to the edges.
	 */
	public static void clipEdgesOnBB(LayoutGraph graph) {

		EdgeCursor ec = graph.edges();
		while (ec.ok()) {
			// The clipped path, including its two border points, is stored as the bend list; the
			// ports themselves are left unchanged.
			graph.setPoints(ec.edge(), LayoutTool.getEdgeClippedOnBB(graph, ec.edge()));
			ec.next();
		}
	}


	/**
	* Returns a string built from the cocoordinates of all bend points of this edge.
	*/
	public static String edgeLayoutString(LayoutGraph graph, Edge e) {

		StringBuffer sb = new StringBuffer();
		// Only bends are listed, one line each, and the ports are not included, so a straight edge
		// yields an empty string.
		YCursor c = graph.getPoints(e).cursor();
		while (c.ok()) {
			YPoint p = (YPoint)c.current();
			sb.append("X: "+p.getX()+" Y: "+p.getY()+"\n");
			c.next();
		}
		return sb.toString();
	}


	/**
	 * Rounds the coordinates of the node layout.
	 */
	public static void roundNodeLayout(LayoutGraph graph, Node n) {

		graph.setSize(n, LayoutTool.round(graph.getSize(n)));
		graph.setLocation(n, LayoutTool.round(graph.getLocation(n)));
	}


	/**
	 * Rounds the coordinates of the edge layout.
	 */
	public static void roundEdgeLayout(LayoutGraph graph, Edge e) {

		Vector path = graph.getPoints(e).toVector();
		Vector newPath = new Vector(path.size());
		for (int i = 0; i < path.size(); i++)
			newPath.addElement(LayoutTool.round((YPoint)path.elementAt(i)));
		graph.setPoints(e, new YPointPath(newPath));
		graph.setSourcePointRel(e, LayoutTool.round(graph.getSourcePointRel(e)) );
		graph.setTargetPointRel(e, LayoutTool.round(graph.getTargetPointRel(e)) );
	}


	/**
	 * Rounds the layout coordinates of all edges and nodes of the graph.
	 */
	public static void roundLayout(LayoutGraph graph) {

		for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next())
			LayoutTool.roundEdgeLayout(graph, ec.edge());
		for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next())
			LayoutTool.roundNodeLayout(graph, nc.node());
	}


	/**
	 * This method routes the edge <code>parallel</code> parallel to the edge
	 * <code>original</code>.
	 * The distance between those edges will be equal to <code>distance</code>.
	 */
	public static void routeEdgesParallel(
			LayoutGraph graph, Edge original, Edge parallel, double distance) {

		// Requires at least two points, the two ends, because path[1] and path[n-2] are read
		// unconditionally.
		int n = graph.getPath(original).length();
		YPoint[] path = new YPoint[n];
		int i = 0;
		for (YCursor yc = graph.getPath(original).cursor(); yc.ok(); yc.next()) {
			YPoint p = (YPoint)yc.current();
			path[i++] = new YPoint(p.getX(), p.getY());
		}

		// Each segment is shifted sideways by distance along its unit normal; the sign of distance
		// picks the side.
		YVector v0 = YVector.orthoNormal(new YVector(path[1], path[0]));
		v0.scale(distance);
		YPoint q0 = YVector.add(path[0], v0);
		YPoint q1 = YVector.add(path[1], v0);
		AffineLine aLine0 = new AffineLine(q0, q1);
		Vector affPathV = new Vector(n);
		// Each interior bend becomes the crossing of the two shifted lines that meet there. When
		// getCrossing returns null that bend is dropped, so the parallel path can have fewer bends
		// than the original.
		for (i = 1; i < n - 1; i++) {
			AffineLine aLine1 = aLine0;
			v0 = YVector.orthoNormal(new YVector(path[i + 1], path[i]));
			v0.scale(distance);
			YPoint p0 = YVector.add(path[i], v0);
			YPoint p1 = YVector.add(path[i + 1], v0);
			aLine0 = new AffineLine(p0, p1);

			YPoint intersection = AffineLine.getCrossing(aLine1, aLine0);
			if (intersection != null)
				affPathV.addElement(new YPoint(intersection.getX(), intersection.getY()));
		}

		// The end points are shifted along the normals of the first and last segment only; q0 is
		// still the shifted start computed before the loop.
		v0 = YVector.orthoNormal(new YVector(path[n - 1], path[n - 2]));
		v0.scale(distance);
		q1 = YVector.add(path[n - 1], v0);

		YPointPath affPath = new YPointPath(affPathV);
		// Only the sources are compared. An edge running the other way between the same nodes gets
		// the reversed bends and swapped ends.
		if (original.source().equals(parallel.source())) {
			graph.setPoints(parallel, affPath);
			graph.setEndPointsAbs(parallel, q0, q1);
		}
		else {
			graph.setPoints(parallel, affPath.createReverse());
			graph.setEndPointsAbs(parallel, q1, q0);
		}
	}


	/**
	 * This method routes the edges in <code>edges</code> parallel to the edge
	 * <code>original</code>.
	 * The distance between those edges will be equal to <code>distance</code>.
	 */
	public static void routeEdgesParallel(LayoutGraph graph, Edge original, EdgeList edges, double distance) {

		// Distances alternate sides and grow every second edge: with distance 10 the edges get 10,
		// -10, 20, -20, 30, ...
		double d = distance;
		for (EdgeCursor ec = edges.edges(); ec.ok(); ec.next()) {

			routeEdgesParallel(graph, original, ec.edge(), d);
			if (d < 0.0D)
				d -= distance;
			d = -d;
		}
	}


	/**
	 * This method places the self-loop edge <code>e</code> in
	 * a gap of the upper left edge corner of the source of the self-loop.
	 */
	public static void routeSelfLoop(LayoutGraph graph, Edge e) {

		// Both ports share one absolute point a quarter into the node, and the bends lie 20 units
		// beyond the top and left sides. Example: a node at (100,50) of size 40x20 gives ports
		// (110,55) and bends (110,30), (80,30), (80,55).
		Vector points = new Vector();
		Node n = e.source();
		YPoint srcPnt = graph.getLocation(n);
		YDimension nsize = graph.getSize(n);
		YPoint portPnt =
				new YPoint(srcPnt.getX() + nsize.getWidth()/4.0, srcPnt.getY() + nsize.getHeight()/4.0);
		// create the gap around the upper left corner
		points.addElement(new YPoint(srcPnt.getX() + nsize.getWidth()/4.0, srcPnt.getY() - 20.0));
		points.addElement(new YPoint(srcPnt.getX() - 20.0, srcPnt.getY() - 20.0));
		points.addElement(new YPoint(srcPnt.getX() - 20.0, srcPnt.getY() + nsize.getHeight()/4.0));
		graph.setPoints(e, new YPointPath(points));
		graph.setSourcePointAbs(e, portPnt);
		graph.setTargetPointAbs(e, portPnt);
	}

	/**
	 * This method assigns the layout data of the object <code>reverse</code>
	 * (with source S and target T) to the object <code>original</code> (with
	 * source T and target S). In particular the path data of <code>reverse</code>
	 * will be reversed and applied to <code>original</code>.
	 */
	public static void assignReverseLayout(LayoutGraph graph, Edge original, Edge reverse) {

		// The ends are swapped as absolute coordinates, and the bend order is reversed so the path
		// still runs from the new source.
		graph.setSourcePointAbs(original, graph.getTargetPointAbs(reverse));
		graph.setTargetPointAbs(original, graph.getSourcePointAbs(reverse));
		graph.setPoints(original, graph.getPoints(reverse).createReverse());
	}

	/**
	 * Returns a string containing the positions of all nodes.
	 */
	public static String getNodePositions(LayoutGraph graph) {

		StringBuffer sb = new StringBuffer("Node Positions:\n");

		for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next())
			sb.append(nc.node() + " " + graph.getLocation(nc.node())+"\n");

		return sb.toString();
	}

	/**
	 * Sets all node locations to (0,0) and clears all edge paths.
	 */
	public static void initDiagram(LayoutGraph graph) {

		for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next())
			graph.setLocation(nc.node(), new YPoint(0.0,0.0));
		// resetPaths also moves every port back to the node center.
		LayoutTool.resetPaths(graph);
	}

	/**
	 * This method returns true if the point <code>p</code>
	 * is located within the bounding box defined by <code>pos</code>
	 * and <code>size</code>.
	 */
	private static boolean insideRect(YPoint pos, YDimension size, YPoint p) {

		// pos is the minimum corner, and all four bounds are inclusive, so a point on the border
		// counts as inside. A negative width or height puts every point outside.
		double xlb = pos.getX();
		double ylb = pos.getY();
		double xub = xlb + size.getWidth();
		double yub = ylb + size.getHeight();
		if ((p.getX() <= xub) && (p.getX() >= xlb) && (p.getY() <= yub) && (p.getY() >= ylb))
			return true;
		return false;
	}

	/**
	 * Bisection for the point where the segment from inside to outside crosses the box border; it
	 * assumes a single crossing. It starts at the midpoint and halves the step each round,
	 * stepping outward while inside and back otherwise, until the step is at most 0.0001. Example:
	 * inside (0,0), outside (10,0), box x in [0,4] visits 5, 2.5, 3.75, 4.375, ... and approaches
	 * 4 after 17 halvings. If both points coincide, that point is returned.
	 */
	private static YPoint findIntersection(YPoint pos, YDimension size, YPoint inside, YPoint outside) {

		double d = Math.sqrt((outside.getX() - inside.getX())*(outside.getX() - inside.getX())
				+ (outside.getY() - inside.getY())*(outside.getY() - inside.getY()));
		double dx = (outside.getX() - inside.getX())/2.0;
		double dy = (outside.getY() - inside.getY())/2.0;
		double x = inside.getX() + dx;
		double y = inside.getY() + dy;
		while (d > 0.0001) {
			d = d/2.0;
			dx = dx/2.0;
			dy = dy/2.0;
			if (insideRect(pos, size, new YPoint(x, y))) {
				x = x + dx;
				y = y + dy;
			}
			else {
				x = x - dx;
				y = y - dy;
			}
		}
		return new YPoint(x, y);
	}


	private static YPoint round(YPoint p) {
		return new YPoint(LayoutTool.round(p.getX()), LayoutTool.round(p.getY()));
	}

	private static YDimension round(YDimension d) {
		return new YDimension(LayoutTool.round(d.getWidth()), LayoutTool.round(d.getHeight()));
	}

	/**
	 * This is not round-to-nearest. Values up to 0.02 below an integer snap up, and all others are
	 * floored: 2.99 gives 3, 2.5 gives 2, -0.5 gives -1.
	 */
	private static double round(double x) {
		return Math.floor((x + 0.02));
	}
}

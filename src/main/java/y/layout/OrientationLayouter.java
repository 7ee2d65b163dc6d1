package y.layout;

import java.awt.Rectangle;

import y.base.EdgeCursor;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeMap;
import y.geom.YPoint;

/**
 * Uses another layout algorithm to create a layout in the supplied orientation.
 * The layout algorithm of this layouter is capable of creating a diagram in
 * three different node placing orientations:
 * First, to arrange edge connectors to point in top to bottom direction.
 * Second, to arrange edge connectors to point in left to right direction, i.e.
 * to rotate the diagram
 * so that the edges connectors point from left to right.
 * Third, to arrange edge connectors to point in bottom to top direction, i.e.
 * to rotate the diagram
 * so that the edges connectors point from bottom to top.
 * <p>In order to adjust the used orientation, the corresponding constant
 * should be passed to the method <code>setOrientation</code>.
 */
public class OrientationLayouter implements LayoutAlgorithm {

	public final static byte TOP_TO_BOTTOM = 0;

	public final static byte LEFT_TO_RIGHT = 1;

	public final static byte BOTTOM_TO_TOP = 2;


	LayoutAlgorithm coreLayouter;

	/**
	 * Values other than LEFT_TO_RIGHT and BOTTOM_TO_TOP are not rejected and lay out as
	 * TOP_TO_BOTTOM; the field default 0 does the same.
	 */
	byte orientation;


	public OrientationLayouter() {
	}


	public OrientationLayouter(LayoutAlgorithm coreLayouter) {

		this();
		setCoreLayouter(coreLayouter);
		// default orientation is TOP_TO_BOTTOM
		setOrientation(TOP_TO_BOTTOM);
	}


	public void setCoreLayouter(LayoutAlgorithm layouter) {

		this.coreLayouter = layouter;
	}


	public void setOrientation(byte orien) {

		this.orientation = orien;
	}


	public byte getOrientation() {

		return orientation;
	}


	public boolean canLayout(LayoutGraph graph) {

		if (coreLayouter != null)
			return coreLayouter.canLayout(graph);
		return true;
	}


	public void doLayout(LayoutGraph graph) {

		// Without a core layouter nothing is changed, whatever the orientation.
		if (coreLayouter != null) {
			if (orientation == LEFT_TO_RIGHT) {
				// Widths and heights are swapped so the core layouter works on the turned node
				// shapes. completeOrientationChange swaps them back.
				prepareOrientationChange(graph);
				coreLayouter.doLayout(graph);
				completeOrientationChange(graph);
			}
			else if (orientation == BOTTOM_TO_TOP) {
				coreLayouter.doLayout(graph);
				bottomToTopLayout(graph);
			}
			else
				coreLayouter.doLayout(graph);
		}
	}


	private void prepareOrientationChange(LayoutGraph graph) {

		for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
			NodeLayout nl = graph.getLayout(nc.node());
			nl.setSize(nl.getHeight(), nl.getWidth());
		}
	}


	private void completeOrientationChange(LayoutGraph graph) {

		// Turns the result a quarter: a center (x, y) becomes (y, -x), e.g. (10, 30) becomes (30,
		// -10), and relative ports and bends turn the same way. Centers are captured before the
		// sizes are swapped back, so the turn uses the positions the core layouter produced.
		NodeMap npoints = graph.createNodeMap();
		for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next())
			npoints.set(nc.node(), graph.getCenter(nc.node()));
		prepareOrientationChange(graph);
		for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
			YPoint p0 = (YPoint)npoints.get(nc.node());
			graph.setCenter(nc.node(), p0.getY(), -p0.getX());
		}
		graph.disposeNodeMap(npoints);
		for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
			EdgeLayout el = graph.getEdgeLayout(ec.edge());
			YPoint p0 = el.getSourcePoint();
			el.setSourcePoint(new YPoint(p0.getY(), -p0.getX()));
			p0 = el.getTargetPoint();
			el.setTargetPoint(new YPoint(p0.getY(), -p0.getX()));
			for (int i = 0; i < el.pointCount(); i++) {
				YPoint p1 = el.getPoint(i);
				el.setPoint(i, p1.getY(), -p1.getX());
			}
		}
	}


	private void bottomToTopLayout(LayoutGraph graph) {

		// Mirrors the layout: absolute y becomes bottomY - y, so with a bottom at 100 a center at
		// 20 moves to 80. Ports are relative, so only their y sign flips. The bounding box is read
		// once, before any node moves.
		Rectangle r = graph.getBoundingBox();
		double bottomY = r.getY() + r.getHeight();
		for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
			Node n = nc.node();
			graph.setCenter(n, graph.getCenterX(n), bottomY - graph.getCenterY(n));
		}

		for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
			EdgeLayout el = graph.getEdgeLayout(ec.edge());
			YPoint p0 = el.getSourcePoint();
			el.setSourcePoint(new YPoint(p0.getX(), -p0.getY()));
			p0 = el.getTargetPoint();
			el.setTargetPoint(new YPoint(p0.getX(), -p0.getY()));
			for (int i = 0; i < el.pointCount(); i++) {
				YPoint p1 = el.getPoint(i);
				el.setPoint(i, p1.getX(), bottomY - p1.getY());
			}
		}
	}
}

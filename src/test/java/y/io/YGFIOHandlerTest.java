/*
 * Round-trips a Graph2D through the YGF writer and reader and checks that node shape, size,
 * position, colour and label come back, along with edge direction, realizer class, bend, arrows,
 * colour, label and target port.
 */
package y.io;

import static org.junit.Assert.*;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

import y.base.Edge;
import y.base.Node;
import y.view.Arrow;
import y.view.EdgeRealizer;
import y.view.Graph2D;
import y.view.NodeRealizer;
import y.view.PolyLineEdgeRealizer;
import y.view.Port;
import y.view.ShapeNodeRealizer;

public class YGFIOHandlerTest
{
	@Test
	public void writtenGraphReadsBackTheSame() throws Exception
	{
		Graph2D g = new Graph2D();
		ShapeNodeRealizer a = new ShapeNodeRealizer();
		a.setShapeType((byte) 5);
		a.setSize(40, 20);
		a.setCenter(10, 20);
		a.setFillColor(Color.green);
		a.setLabelText("A");
		Node na = g.createNode(a);
		Node nb = g.createNode(200, 60, "B");
		PolyLineEdgeRealizer er = new PolyLineEdgeRealizer();
		g.createEdge(nb, na, er);
		er.appendBend(100, 20);
		er.setArrow(Arrow.STANDARD);
		er.setLineColor(Color.blue);
		er.setLabelText("e");
		er.setTargetPort(new Port(5, -5));

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new YGFIOHandler().write(g, out);
		Graph2D r = new Graph2D();
		// r already has a node, yet it holds two after the read, not three, so the read does not
		// add to existing content.
		r.createNode();
		new YGFIOHandler().read(r, new ByteArrayInputStream(out.toByteArray()));

		assertEquals(2, r.nodeCount());
		assertEquals(1, r.edgeCount());
		ShapeNodeRealizer ra = (ShapeNodeRealizer) r.getRealizer(r.nodes().node());
		assertEquals(5, ra.getShapeType());
		// Coordinates are compared with delta 0, so the format must return the exact doubles.
		assertEquals(10, ra.getCenterX(), 0);
		assertEquals(20, ra.getCenterY(), 0);
		assertEquals(40, ra.getWidth(), 0);
		assertEquals(Color.green, ra.getFillColor());
		assertEquals("A", ra.getLabelText());
		Edge e = r.edges().edge();
		// The edge was created from nb to na, so source index 1 and target index 0 show its
		// direction is kept.
		assertEquals(1, e.source().index());
		assertEquals(0, e.target().index());
		NodeRealizer rb = r.getRealizer(e.source());
		assertEquals(200, rb.getCenterX(), 0);
		assertEquals("B", rb.getLabelText());
		EdgeRealizer re = r.getRealizer(e);
		// The realizer's class survives, not only its properties.
		assertTrue(re instanceof PolyLineEdgeRealizer);
		assertEquals(1, re.bendCount());
		assertEquals(100, re.getBend(0).getX(), 0);
		assertSame(Arrow.STANDARD, re.getArrow());
		assertSame(Arrow.NONE, re.getSourceArrow());
		assertEquals(Color.blue, re.getLineColor());
		assertEquals("e", re.getLabelText());
		assertEquals(-5, re.getTargetPort().getOffsetY(), 0);
	}
}

/*
 * Tests realizer geometry and state without a view: edge ends clipped to node shapes, bend
 * insertion and removal, hot spots and resizing, port candidates, label placement, edge layout set
 * through Graph2D, copies of default realizers, bounding boxes, and write/read round trips. node
 * adds a 40x40 node centred at (cx,cy) and sets its shape type by number.
 */
package y.view;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

import y.base.Edge;
import y.base.Node;
import y.base.YCursor;
import y.geom.YPoint;
import y.geom.YPointPath;
import y.geom.YRectangle;

public class RealizerTest
{
	private static Node node(Graph2D g, byte type, double cx, double cy)
	{
		Node n = g.createNode(cx, cy, 40, 40, "");
		((ShapeNodeRealizer) g.getRealizer(n)).setShapeType(type);
		return n;
	}

	@Test
	public void edgePathFollowsNodesAndEndsOnShapeBorders()
	{
		Graph2D g = new Graph2D();
		Node a = node(g, (byte) 0, 40, 40), b = node(g, (byte) 2, 160, 40);
		EdgeRealizer er = g.getRealizer(g.createEdge(a, b));
		// a's box spans x 20..60 and b's circle spans 140..180 on the same y, so the straight edge
		// ends at 60 and 140.
		assertEquals(60, er.getSourceIntersection().getX(), 0.05);
		assertEquals(140, er.getTargetIntersection().getX(), 0.05);
		// With b moved to (160,140), the target end stays 20 from b's centre, on the side facing
		// a, above that centre.
		g.setCenter(b, 160, 140);
		Point2D t = er.getTargetIntersection();
		assertEquals(20, t.distance(160, 140), 0.05);
		assertTrue(t.getY() < 140);
		// Both nodes move down by 100; the line of slope 100/120 leaves a's box at x 60, so y is
		// 140 + 20*100/120, about 156.7.
		g.moveNodes(g.nodes(), 0, 100);
		assertEquals(140 + 100 * 20 / 120.0, er.getSourceIntersection().getY(), 0.05);
	}

	@Test
	public void insertBendUsesOneBasedSegments()
	{
		Graph2D g = new Graph2D();
		Edge e = g.createEdge(node(g, (byte) 0, 40, 40), node(g, (byte) 0, 160, 40));
		EdgeRealizer er = g.getRealizer(e);
		Bend b0 = er.appendBend(100, 100);
		// (130,70) goes into the segment after b0 and (70,70) into the one before it, giving the
		// order first, b0, last; (100,40), about 42 from both segments, gets no bend.
		Bend last = er.insertBend(130, 70);
		Bend first = er.insertBend(70, 70);
		assertNull(er.insertBend(100, 40));
		assertSame(first, er.getBend(0));
		assertSame(b0, er.getBend(1));
		assertSame(last, er.getBend(2));
		er.removeBend(b0);
		assertEquals(2, er.bendCount());
		assertFalse(er.contains(100, 100));
	}

	@Test
	public void hotSpotsAndResizeAroundCentre()
	{
		ShapeNodeRealizer r = new ShapeNodeRealizer();
		r.setSize(40, 40);
		r.setCenter(40, 40);
		// For the box 20..60 the test expects 0 at (21,19) just outside the corner, 1 at top
		// middle, 5 at bottom right, 6 and 7 at left and right middle, and 8 at the centre.
		assertEquals(0, r.hotSpotHit(21, 19));
		assertEquals(1, r.hotSpotHit(40, 20));
		assertEquals(5, r.hotSpotHit(60, 60));
		assertEquals(6, r.hotSpotHit(20, 40));
		assertEquals(7, r.hotSpotHit(60, 40));
		assertEquals(8, r.hotSpotHit(40, 40));
		assertFalse(r.contains(12, 35));
		// Resizing keeps the centre at (40,40): 60x20 gives x 40-30 = 10 and y 40-10 = 30, which
		// now covers (12,35).
		r.setSize(60, 20);
		assertEquals(10, r.getX(), 0);
		assertEquals(30, r.getY(), 0);
		assertTrue("shape follows the box", r.contains(12, 35));
		// Type 8 leaves out (12,32), two units inside the box's top-left corner.
		r.setShapeType((byte) 8);
		assertFalse(r.contains(12, 32));
	}

	@Test
	public void portCandidatesLieOnTheShapeBorder()
	{
		ShapeNodeRealizer r = new ShapeNodeRealizer();
		r.setShapeType((byte) 2);
		r.setSize(40, 40);
		r.setCenter(100, 100);
		boolean top = false;
		// Every candidate must lie on the circle of radius 20 about (100,100), and one must sit
		// straight above the centre.
		for (YCursor c = r.getPortCandidates(10).cursor(); c.ok(); c.next())
		{
			YPoint p = (YPoint) c.current();
			assertEquals(20, Math.hypot(p.getX() - 100, p.getY() - 100), 0.05);
			top |= Math.abs(p.getX() - 100) < 0.05 && p.getY() < 100;
		}
		assertTrue(top);
	}

	@Test
	public void edgeLabelModelsPlaceLabels()
	{
		Graph2D g = new Graph2D();
		EdgeRealizer er = g.getRealizer(g.createEdge(node(g, (byte) 0, 40, 40), node(g, (byte) 0, 200, 40)));
		EdgeLabel l = er.getLabel();
		// The new edge starts with one label, centred on x (40+200)/2 = 120 and crossing y 40.
		assertEquals(1, er.labelCount());
		l.setText("label");
		YRectangle box = l.getBox();
		assertEquals(120, box.getX() + box.getWidth() / 2, 1);
		assertTrue(box.getY() <= 40 && box.getY() + box.getHeight() >= 40);
		l.setModel((byte) 2);
		// Positions 13 and 14 of model 2 must lie on opposite sides of the line y 40, and -1 must
		// give the same box as 13.
		l.setPosition((byte) 13);
		YRectangle head = l.getBox();
		l.setPosition((byte) -1);
		assertEquals(head.getY(), l.getBox().getY(), 0);
		l.setPosition((byte) 14);
		YRectangle tail = l.getBox();
		assertTrue(head.getY() + head.getHeight() <= 40 ^ tail.getY() + tail.getHeight() <= 40);
		assertTrue(head.getY() >= 40 ^ tail.getY() >= 40);
		l.setPosition((byte) 13);
		l.setModel((byte) 4);
		assertEquals("a label set free stays put", head.getY(), l.getLocation().getY(), 1e-9);
		// Raising the x offset by 5 moves the location by 5.
		l.setOffset(l.getOffsetX() + 5, l.getOffsetY());
		assertEquals(head.getX() + 5, l.getLocation().getX(), 1e-9);
	}

	@Test
	public void freeNodeLabelFollowsItsOffsetAlsoInACopy()
	{
		Graph2D g = new Graph2D();
		NodeRealizer r = g.getRealizer(g.createNode(100, 100, 40, 40, "free"));
		NodeLabel l = r.getLabel();
		l.setModel(NodeLabel.FREE);
		l.getAbsX(r.getX());
		// The offset (30,15) is added to the node's corner, and the copy keeps it.
		l.setFreeOffset(30, 15);
		assertEquals(r.getX() + 30, l.getAbsX(r.getX()), 1e-9);
		Graph2D copy = new Graph2D(g);
		NodeRealizer c = copy.getRealizer(copy.nodes().node());
		assertEquals(c.getY() + 15, c.getLabel().getAbsY(c.getY()), 1e-9);
	}

	@Test
	public void edgeLayoutThroughLayoutGraph()
	{
		Graph2D g = new Graph2D();
		Edge e = g.createEdge(node(g, (byte) 0, 40, 40), node(g, (byte) 0, 200, 40));
		// The relative source point becomes the port offset (0,10), so the absolute source is
		// (40,40)+(0,10) = (40,50). The two path points become the two bends, and an empty path
		// removes them.
		g.setSourcePointRel(e, new YPoint(0, 10));
		g.setPoints(e, new YPointPath(new YPoint[] {new YPoint(100, 100), new YPoint(150, 100)}));
		EdgeRealizer er = g.getRealizer(e);
		assertEquals(10, er.getSourcePort().getOffsetY(), 0);
		assertEquals(0, g.getTargetPointRel(e).getX(), 0);
		assertEquals(2, er.bendCount());
		assertEquals(150, er.getBend(1).getX(), 0);
		assertEquals(new YPoint(40, 50), g.getSourcePointAbs(e));
		assertTrue(er.contains(125, 100));
		g.setPoints(e, new YPointPath());
		assertEquals(0, er.bendCount());
		assertFalse(er.contains(125, 100));
	}

	@Test
	public void newNodesAndEdgesCopyTheDefaults()
	{
		Graph2D g = new Graph2D();
		((ShapeNodeRealizer) g.getDefaultNodeRealizer()).setShapeType((byte) 8);
		g.getDefaultEdgeRealizer().setArrow(Arrow.STANDARD);
		g.getDefaultEdgeRealizer().addLabel(new EdgeLabel("x"));
		Node a = g.createNode(), b = g.createNode(100, 0);
		EdgeRealizer er = g.getRealizer(g.createEdge(a, b));
		assertEquals(8, ((ShapeNodeRealizer) g.getRealizer(a)).getShapeType());
		assertNotSame(g.getRealizer(a), g.getRealizer(b));
		assertSame(Arrow.STANDARD, er.getArrow());
		assertEquals("x", er.getLabelText());
		assertSame(er, er.getLabel(0).getOwner());
		assertNotSame(g.getDefaultEdgeRealizer().getLabel(0), er.getLabel(0));
	}

	@Test
	public void boundingBoxCoversOnlyTheGraph()
	{
		Graph2D g = new Graph2D();
		Node a = node(g, (byte) 0, 120, 120), b = node(g, (byte) 0, 220, 120);
		g.getRealizer(g.createEdge(a, b)).appendBend(170, 200);
		// The nodes span x 100..140 and 200..240 and y 100..140; the bend at y 200 stretches the
		// box to 140x100.
		assertEquals(new Rectangle(100, 100, 140, 100), g.getBoundingBox());
	}

	private static Object roundTrip(Object r) throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		// The class name goes first so the reader can rebuild the realizer through its no-argument
		// constructor; in.read() returning -1 shows read consumed exactly what write produced.
		out.writeObject(r.getClass().getName());
		if (r instanceof NodeRealizer) ((NodeRealizer) r).write(out);
		else ((EdgeRealizer) r).write(out);
		out.close();
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		Object copy = Class.forName((String) in.readObject()).getDeclaredConstructor().newInstance();
		if (copy instanceof NodeRealizer) ((NodeRealizer) copy).read(in);
		else ((EdgeRealizer) copy).read(in);
		assertEquals(-1, in.read());
		return copy;
	}

	@Test
	public void realizersSurviveWriteAndRead() throws Exception
	{
		ShapeNodeRealizer s = new ShapeNodeRealizer();
		s.setShapeType((byte) 4);
		s.setSize(50, 30);
		s.setCenter(70, 80);
		s.setFillColor(Color.orange);
		s.setLineType(LineType.DASHED_2);
		s.setLabelText("shape");
		s.getLabel().setModel(NodeLabel.SIDES);
		s.getLabel().setPosition(NodeLabel.W);
		ShapeNodeRealizer s2 = (ShapeNodeRealizer) roundTrip(s);
		assertEquals(4, s2.getShapeType());
		assertEquals(45, s2.getX(), 0);
		assertEquals(30, s2.getHeight(), 0);
		// Centre (70,80) and size 50x30 give the box x 45..95, y 65..95; (47,66) lies in its
		// corner but outside shape 4.
		assertTrue(s2.contains(70, 66) && !s2.contains(47, 66));
		assertEquals(Color.orange, s2.getFillColor());
		assertSame(LineType.DASHED_2, s2.getLineType());
		assertEquals("shape", s2.getLabelText());
		assertEquals(NodeLabel.W, s2.getLabel().getPosition());

		File f = File.createTempFile("node", ".png");
		f.deleteOnExit();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(7, 5, 1), "png", f);
		ImageNodeRealizer i = new ImageNodeRealizer();
		i.setImageURL(f.toURI().toURL());
		i.setToImageSize();
		ImageNodeRealizer i2 = (ImageNodeRealizer) roundTrip(i);
		assertEquals(f.toURI().toURL(), i2.getImageURL());
		assertEquals(7, i2.getWidth(), 0);
		try
		{
			// A URL to a file that does not exist must throw IOException.
			i.setImageURL(new File(f.getPath() + ".missing").toURI().toURL());
			fail();
		}
		catch (IOException expected)
		{
		}

		PolyLineEdgeRealizer p = new PolyLineEdgeRealizer();
		p.setSourcePoint(new YPoint(3, -4));
		p.appendBend(10, 20);
		p.appendBend(30, 40);
		p.setSourceArrow(Arrow.STANDARD);
		p.setLineColor(Color.blue);
		p.addLabel(new EdgeLabel("one"));
		EdgeLabel two = new EdgeLabel("two");
		two.setModel((byte) 2);
		two.setPosition((byte) 13);
		p.addLabel(two);
		PolyLineEdgeRealizer p2 = (PolyLineEdgeRealizer) roundTrip(p);
		// The source point, both bends, the source arrow, the colour and both labels with model,
		// position and owner survive; the target arrow stays NONE.
		assertEquals(new YPoint(3, -4), p2.getSourcePoint());
		assertEquals(new YPoint(30, 40), p2.getPoint(1));
		assertSame(Arrow.STANDARD, p2.getSourceArrow());
		assertSame(Arrow.NONE, p2.getArrow());
		assertEquals(Color.blue, p2.getLineColor());
		assertEquals(2, p2.labelCount());
		assertEquals("two", p2.getLabel(1).getText());
		assertEquals(2, p2.getLabel(1).getModel());
		assertEquals(13, p2.getLabel(1).getPosition());
		assertSame(p2, p2.getLabel(1).getOwner());
	}
}

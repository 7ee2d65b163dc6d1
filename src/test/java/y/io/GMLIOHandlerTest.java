/*
 * Tests GML reading and writing on Graph2D. A written graph read back keeps node shape, geometry,
 * colour and label, and edge bends, arrows, line type, label and ports, and hand-written GML maps
 * onto realizers. Further tests cover fallbacks for unknown values, failures that must reach the
 * caller on stream and file reads and writes, and colours with alpha and labels with quotes. The
 * read helper parses a string through the stream API into a fresh graph, and nodeAt finds a node
 * by index.
 */
package y.io;

import static org.junit.Assert.*;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.SequenceInputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Node;
import y.base.NodeCursor;
import y.view.Arrow;
import y.view.EdgeRealizer;
import y.view.Graph2D;
import y.view.LineType;
import y.view.NodeRealizer;
import y.view.PolyLineEdgeRealizer;
import y.view.Port;
import y.view.ShapeNodeRealizer;

public class GMLIOHandlerTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static Graph2D read(String gml) throws IOException
	{
		Graph2D g = new Graph2D();
		// The bytes use the platform default charset, the same one ByteArrayOutputStream.toString
		// uses in the callers, so written text reparses unchanged.
		new GMLIOHandler().read(g, new ByteArrayInputStream(gml.getBytes()));
		return g;
	}

	static Node nodeAt(Graph2D g, int i)
	{
		NodeCursor nc = g.nodes();
		// Stops at the first node with index i, or when the cursor runs off the end.
		for (; nc.ok() && nc.node().index() != i; nc.next());
		return nc.node();
	}

	@Test
	public void writtenGraphReadsBackTheSame() throws Exception
	{
		Graph2D g = new Graph2D();
		ShapeNodeRealizer a = new ShapeNodeRealizer();
		a.setShapeType((byte) 8);
		a.setSize(40, 20);
		a.setCenter(10, 20);
		a.setFillColor(Color.green);
		a.setLabelText("A b");
		Node na = g.createNode(a);
		Node nb = g.createNode(new ShapeNodeRealizer());
		g.getRealizer(nb).setCenter(200, 60);
		PolyLineEdgeRealizer er = new PolyLineEdgeRealizer();
		Edge e = g.createEdge(na, nb, er);
		er.appendBend(100, 20);
		er.appendBend(100, 60);
		er.setArrow(Arrow.STANDARD);
		er.setLineColor(Color.blue);
		er.setLineType(LineType.LINE_3);
		er.setLabelText("e1");
		er.setSourcePort(new Port(20, -10));
		PolyLineEdgeRealizer back = new PolyLineEdgeRealizer();
		g.createEdge(nb, na, back);
		back.setSourceArrow(Arrow.STANDARD);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new GMLIOHandler().write(g, out);
		Graph2D r = read(out.toString());

		assertEquals(2, r.nodeCount());
		assertEquals(2, r.edgeCount());
		ShapeNodeRealizer ra = (ShapeNodeRealizer) r.getRealizer(nodeAt(r, 0));
		assertEquals(8, ra.getShapeType());
		assertEquals(10, ra.getCenterX(), 1e-6);
		assertEquals(20, ra.getCenterY(), 1e-6);
		assertEquals(40, ra.getWidth(), 1e-6);
		assertEquals(20, ra.getHeight(), 1e-6);
		assertEquals(Color.green, ra.getFillColor());
		assertEquals("A b", ra.getLabelText());
		NodeRealizer rb = r.getRealizer(nodeAt(r, 1));
		assertEquals(200, rb.getCenterX(), 1e-6);
		// nb has a default realizer, so its fill and label are compared with whatever the original
		// had rather than with fixed values.
		assertEquals(g.getRealizer(nb).getFillColor(), rb.getFillColor());
		assertEquals(g.getRealizer(nb).getLabelText(), rb.getLabelText());

		EdgeCursor ec = r.edges();
		EdgeRealizer re = r.getRealizer(ec.edge());
		// Edges come back in written order, so the first one read starts at node 0.
		assertEquals(0, ec.edge().source().index());
		assertEquals(2, re.bendCount());
		assertEquals(100, re.getBend(1).getX(), 1e-6);
		assertEquals(60, re.getBend(1).getY(), 1e-6);
		assertSame(Arrow.STANDARD, re.getArrow());
		assertSame(Arrow.NONE, re.getSourceArrow());
		assertEquals(Color.blue, re.getLineColor());
		// LINE_3 is checked through its line width of 3.
		assertEquals(3, re.getLineType().getLineWidth(), 0);
		assertEquals("e1", re.getLabelText());
		assertEquals(20, re.getSourcePort().getOffsetX(), 1e-6);
		assertEquals(-10, re.getSourcePort().getOffsetY(), 1e-6);
		ec.next();
		re = r.getRealizer(ec.edge());
		assertEquals(1, ec.edge().source().index());
		assertSame(Arrow.NONE, re.getArrow());
		// The reverse edge kept only its source arrow and no bends.
		assertSame(Arrow.STANDARD, re.getSourceArrow());
		assertEquals(0, re.bendCount());
	}

	@Test
	public void readsHandWrittenGML() throws Exception
	{
		// Node ids 7 and 9 become indices 0 and 1 in file order, and of the edge's three Line
		// points only the middle one, (50, 5), becomes a bend.
		Graph2D g = read("graph [ label \"\" node [ id 7 label \"A\" graphics [ x 10 y 20 w 30 h 40 type \"hexagon\" fill \"#00FF00\"]]\n"
			+ "node [ id 9 label \"\" ]\n"
			+ "edge [ source 7 target 9 label \"e\" graphics [ fill \"#0000FF\" arrow \"first\" Line [ point [ x 10 y 20 ] "
			+ "point [ x 50 y 5 ] point [ x 100 y 100 ] ] ] edgeAnchor [ ySource 1 xTarget -1 ] ] ]");
		assertEquals(2, g.nodeCount());
		ShapeNodeRealizer a = (ShapeNodeRealizer) g.getRealizer(nodeAt(g, 0));
		// The string "hexagon" maps to shape type 4, and the GML x gives the node's center x.
		assertEquals(4, a.getShapeType());
		assertEquals(10, a.getCenterX(), 1e-6);
		assertEquals(40, a.getHeight(), 1e-6);
		assertEquals(Color.green, a.getFillColor());
		assertEquals("A", a.getLabelText());
		NodeRealizer b = g.getRealizer(nodeAt(g, 1));
		assertEquals(100, b.getCenterX(), 1e-6);
		// Node 9 has no graphics block and ends up centered at (100, 100) with red fill, shape
		// type 0 and an empty label.
		assertEquals(100, b.getCenterY(), 1e-6);
		assertEquals("", b.getLabelText());
		assertEquals(Color.red, b.getFillColor());
		assertEquals(0, ((ShapeNodeRealizer) b).getShapeType());

		Edge e = g.edges().edge();
		EdgeRealizer er = g.getRealizer(e);
		assertSame(nodeAt(g, 1), e.target());
		assertEquals(Color.blue, er.getLineColor());
		// arrow "first" puts an arrow at the source end only.
		assertSame(Arrow.STANDARD, er.getSourceArrow());
		assertSame(Arrow.NONE, er.getArrow());
		assertEquals(1, er.bendCount());
		assertEquals(50, er.getBend(0).getX(), 1e-6);
		assertEquals(5, er.getBend(0).getY(), 1e-6);
		assertEquals("e", er.getLabelText());
		// ySource 1 on a node of height 40 gives offset -20, while xTarget -1 gives minus half of
		// b's width, so the y factor is negated and the x factor is not.
		assertEquals(-20, er.getSourcePort().getOffsetY(), 1e-6);
		assertEquals(-b.getWidth() / 2, er.getTargetPort().getOffsetX(), 1e-6);
	}

	@Test
	public void malformedValues() throws Exception
	{
		// unknown type and colour fall back to ellipse and red
		Graph2D g = read("node [ id 1 label \"a\" graphics [ x 1 y 2 type \"star\" fill \"blue\" ] ]");
		ShapeNodeRealizer a = (ShapeNodeRealizer) g.getRealizer(nodeAt(g, 0));
		assertEquals(2, a.getShapeType());
		assertEquals(Color.red, a.getFillColor());

		// a bad number escapes the stream read and is only traced by the file read
		String bad = "node [ id 1 label \"a\" ] node [ id 2 label \"b\" graphics [ x ten ] ]";
		try
		{
			read(bad);
			fail();
		}
		catch (NumberFormatException ex)
		{
		}
		File f = tmp.newFile("bad.gml");
		Files.write(f.toPath(), bad.getBytes());
		PrintStream err = System.err;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// System.err is swapped for a buffer and restored in finally, so the trace can be
		// inspected and later code writes to the real stream even if read throws.
		System.setErr(new PrintStream(buf));
		try
		{
			new GMLIOHandler().read(g, f.getPath());
		}
		finally
		{
			System.setErr(err);
		}
		assertTrue(buf.toString().contains("NumberFormatException"));
		assertEquals(1, g.nodeCount());
		assertEquals("a", g.getRealizer(nodeAt(g, 0)).getLabelText());
	}

	@Test
	public void faintColorsAndQuotedLabelsReadBack() throws Exception
	{
		Graph2D g = new Graph2D();
		Node a = g.createNode(10, 20, "say \"hi\"");
		g.getRealizer(a).setFillColor(new Color(0x12, 0x34, 0x56, 8));
		Node b = g.createNode(100, 20, "b");
		PolyLineEdgeRealizer er = new PolyLineEdgeRealizer();
		g.createEdge(a, b, er);
		er.setLabelText("a\"b");
		er.appendBend(50, 70);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new GMLIOHandler().write(g, out);
		Graph2D r = read(out.toString());
		// The alpha of 8 is not kept: the colour reads back opaque with the same red, green and
		// blue.
		assertEquals(new Color(0x12, 0x34, 0x56), r.getRealizer(nodeAt(r, 0)).getFillColor());
		assertEquals("say \"hi\"", r.getRealizer(nodeAt(r, 0)).getLabelText());
		assertEquals("b", r.getRealizer(nodeAt(r, 1)).getLabelText());
		EdgeRealizer re = r.getRealizer(r.edges().edge());
		assertEquals("a\"b", re.getLabelText());
		assertEquals(70, re.getBend(0).getY(), 1e-6);
	}

	@Test
	public void failedWritesAndReadsReachTheCaller() throws Exception
	{
		Graph2D g = new Graph2D();
		g.createNode();
		OutputStream full = new OutputStream()
		{
			public void write(int b) throws IOException
			{
				throw new IOException("disk full");
			}
		};
		// The SequenceInputStream serves one valid node first and then fails, so the error arrives
		// in the middle of parsing.
		InputStream cut = new SequenceInputStream(new ByteArrayInputStream("node [ id 1 label \"a\" ]".getBytes()),
			new InputStream()
			{
				public int read() throws IOException
				{
					throw new IOException("connection lost");
				}
			});
		try
		{
			new GMLIOHandler().write(g, full);
			fail();
		}
		catch (IOException ex)
		{
		}
		try
		{
			// The temporary folder's root is a directory, so writing to its path fails.
			new GMLIOHandler().write(g, tmp.getRoot().getPath());
			fail();
		}
		catch (IOException ex)
		{
		}
		try
		{
			new GMLIOHandler().read(g, cut);
			fail();
		}
		catch (IOException ex)
		{
		}
	}
}

/*
 * Starts the applet through a host class looked up by name, passing page parameters as name=value
 * strings, and checks what the page shows: the loaded graph and its styles, zoom by clicking, the
 * documents opened by double-clicks, the labels checkbox, tool tips and printing. Helpers and
 * documents come from OVGraphTest by static import. Shared static styles are reset before each
 * test, and every frame is disposed after it, so each test picks up only the frame its own host
 * opened.
 */
package COM.hp.ov;

import static COM.hp.ov.OVGraphTest.*;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.ToolTipManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import y.base.Edge;
import y.view.Arrow;
import y.view.EdgeLabel;
import y.view.EdgeRealizer;
import y.view.LineType;
import y.view.NodeRealizer;
import y.view.ShapeNodeRealizer;

/** The applet started by the stand-in browser host, as a page with the given parameters. */
public class OVGraphAppletGuiTest
{
	/**
	 * Documents and images for each test are written here and deleted afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Set by start to the applet in the newest shown frame; later assertions read its fields.
	 */
	OVGraphApplet applet;

	@Before
	public void setUp()
	{
		// The default styles and the home path are static, so a style loaded by an earlier test
		// would otherwise carry over.
		resetShared();
	}

	@After
	public void close()
	{
		// Disposing makes a frame undisplayable; start relies on this to skip frames left by an
		// earlier start in the same test.
		for (Frame f : Frame.getFrames())
			f.dispose();
	}

	/** Runs the host with name=value parameters and returns the graph of the applet it shows. */
	OVGraph start(String... params) throws Exception
	{
		// The cast to Object makes reflection pass the array as main's single argument instead of
		// spreading its strings as separate arguments.
		Class.forName("AppletHost").getMethod("main", String[].class).invoke(null, (Object)params);
		// Waits until the events queued by the host have run, so the frame and applet are built
		// before they are looked up.
		EventQueue.invokeAndWait(() -> {});
		// Keeps the last displayable frame it finds; frames disposed by close() are skipped.
		for (Frame f : Frame.getFrames())
			if (f.isDisplayable())
				applet = (OVGraphApplet)((JFrame)f).getContentPane().getComponent(0);
		return applet.OVGraph1;
	}

	static Edge edge(OVGraph g, long id)
	{
		// Edge ids are indexes into edgeIDs, so the long id is narrowed to int.
		return (Edge)g.edgeIDs.get((int)id);
	}

	@Test
	public void loadsDocumentWithStylesBackgroundAndPositions() throws Exception
	{
		// The GRAPH document, with an orange image for the img style.
		OVGraph g = start("xml=" + graph(tmp.getRoot()));
		assertEquals(4, g.graph.nodeCount());
		ShapeNodeRealizer n1 = (ShapeNodeRealizer)g.graph.getRealizer(node(g, 1));
		// n1 takes its diamond shape, blue fill, 60 width and yellow label colour from the A:B
		// style.
		assertEquals(8, n1.getShapeType());
		assertEquals(Color.blue, n1.getFillColor());
		assertEquals(60, n1.getWidth(), 0);
		assertEquals(100, n1.getCenterX(), 0);
		assertEquals("one", n1.getLabelText());
		assertEquals(Color.yellow, n1.getLabel().getTextColor());
		NodeRealizer n2 = g.graph.getRealizer(node(g, 2));
		// n2's base style A:C is not defined, but its Critical modifier gives the magenta fill.
		assertEquals(Color.magenta, n2.getFillColor());
		assertEquals(300, n2.getCenterX(), 0);
		EdgeRealizer e1 = g.graph.getRealizer(edge(g, 1)), e2 = g.graph.getRealizer(edge(g, 2));
		assertEquals(Color.blue, e1.getLineColor());
		assertSame(LineType.DASHED_3, e1.getLineType());
		// The E style asks for an arrow at the source and none at the target, while e2 keeps the
		// default target arrow.
		assertSame(Arrow.STANDARD, e1.getSourceArrow());
		assertSame(Arrow.NONE, e1.getArrow());
		assertSame(Arrow.STANDARD, e2.getArrow());
		assertEquals("L1", e1.getLabel().getText());
		// Edge labels start hidden; the labels checkbox shows them.
		assertFalse(e1.getLabel().isVisible());
		// World (200,200) lies between the nodes, so it shows the red document background;
		// (100,300) is n3's orange image and (300,300) is n4's default green rectangle.
		assertEquals(0xFF0000, pixel(g, 200, 200));
		assertEquals(0xFF8000, pixel(g, 100, 300));
		assertEquals(0x00FF00, pixel(g, 300, 300));
		assertFitted(g);
	}

	@Test
	public void namedLayoutAndStylesheetPositionsAndStylesApply() throws Exception
	{
		File dir = tmp.getRoot();
		// TREE has no positions, so the tree layout alone places n2 below n1 and keeps n2 and n3
		// at least one unit apart in x.
		OVGraph g = start("xml=" + write(dir, "tree.xml", TREE.replace("<directed_graph>", "<directed_graph layout='tree'>")));
		assertTrue(g.graph.getCenterY(node(g, 2)) > g.graph.getCenterY(node(g, 1)));
		assertNotEquals(g.graph.getCenterX(node(g, 2)), g.graph.getCenterX(node(g, 3)), 1);
		// Disposes the first host's frame so the next start finds only the new one.
		close();
		String xsl = new File(dir, "pos.xsl").getPath();
		// Saving with (false, true) writes a stylesheet that sets positions and styles on the
		// nodes, keyed by their ids.
		bean(graph(dir)).save(xsl, false, true);
		// The bare document has no positions, colours or background; all of them must come from
		// the stylesheet.
		g = start("xml=" + write(dir, "bare.xml", "<directed_graph><node id='n1' base_attribute='A:B'/><node id='n2'/>"
			+ "<node id='n3' base_attribute='img'/><node id='n4'/></directed_graph>"), "xsl=" + xsl);
		assertEquals(100, g.graph.getCenterX(node(g, 1)), 0);
		assertEquals(300, g.graph.getCenterY(node(g, 4)), 0);
		assertEquals(Color.blue, g.graph.getRealizer(node(g, 1)).getFillColor());
		assertEquals(0xFF0000, pixel(g, 200, 200));
		assertEquals(0xFF8000, pixel(g, 100, 300));
	}

	@Test
	public void leftClickZoomsInAroundThePointAndRightClickZoomsBackOut() throws Exception
	{
		OVGraph g = start("xml=" + graph(tmp.getRoot()));
		double zoom = g.view.getZoom();
		Point2D center = g.view.getCenter();
		// Each left click zooms by 1.5 around the clicked point: two clicks give 1.5 × 1.5 = 2.25
		// and iZoom 2.
		click(g, 200, 200, 1, 1);
		click(g, 150, 200, 1, 1);
		assertEquals(2, applet.iZoom);
		assertEquals(zoom * 2.25, g.view.getZoom(), 1e-9);
		assertEquals(150, g.view.getCenter().getX(), 1);
		// A right click multiplies by .6667 and also centres on the clicked point.
		click(g, 180, 190, 3, 1);
		assertEquals(zoom * 2.25 * .6667, g.view.getZoom(), 1e-9);
		assertEquals(190, g.view.getCenter().getY(), 1);
		// Two right clicks take iZoom from 1 to -1, and the left click brings it back to 0. At
		// zero the zoom and centre equal the starting ones exactly.
		click(g, 200, 200, 3, 1);
		click(g, 200, 200, 3, 1);
		click(g, 300, 300, 1, 1);
		assertEquals(0, applet.iZoom);
		assertEquals(zoom, g.view.getZoom(), 1e-9);
		assertEquals(center, g.view.getCenter());
	}

	@Test
	public void withoutXmlTheGraphIsEmptyAndClicksDoNothing() throws Exception
	{
		// No xml parameter, so nothing is loaded.
		OVGraph g = start();
		double zoom = g.view.getZoom();
		click(g, 200, 200, 1, 1);
		click(g, 200, 200, 3, 1);
		assertEquals(0, applet.iZoom);
		assertEquals(zoom, g.view.getZoom(), 1e-9);
		assertEquals(0, g.graph.nodeCount());
	}

	@Test
	public void doubleClickShowsTheStyleUrlWithTheReference() throws Exception
	{
		OVGraph g = start("xml=" + graph(tmp.getRoot()));
		PrintStream out = System.out;
		ByteArrayOutputStream shown = new ByteArrayOutputStream();
		System.setOut(new PrintStream(shown, true));
		try
		{
			// Double-clicks at the three styled nodes, at the midpoint of e1 and at the midpoint
			// of e2.
			for (double[] at : new double[][] {{100, 100}, {300, 100}, {100, 300}, {200, 100}, {200, 300}})
				click(g, at[0], at[1], 1, 2);
		}
		finally
		{
			// Restored in finally so a failing click cannot leave System.out captured.
			System.setOut(out);
		}
		// e2 uses the default edge style url 'e.html?', which is relative and so resolves against
		// the working directory as a file URL.
		String page = "showDocument: " + new URL(new File("").getAbsoluteFile().toURI().toURL(), "e.html?e2");
		// Each url is the style url followed by the reference. n2 gets the A:Generic url because
		// A:C is undefined, and n3's img style has no url, so the default node style's url is
		// used. Joining with the window name and a final empty string ends every line with the
		// target.
		assertEquals(String.join(" in _OVnodeView\n", "showDocument: http://h/b?r1", "showDocument: http://h/g?r2",
			"showDocument: http://h/d?r3", "showDocument: http://h/f?e1", page, ""), shown.toString().replace(System.lineSeparator(), "\n"));
	}

	@Test
	public void labelsCheckboxShowsAndHidesEdgeLabelsAndFirstMinimizesOverlap() throws Exception
	{
		// The two edges cross at (100,100), and both labels sit at the north anchor, so their
		// boxes overlap at the start.
		OVGraph g = start("xml=" + write(tmp.getRoot(), "x.xml", "<directed_graph><edge_style><label anchor='north'/></edge_style><node id='n1' x='0' y='0'/><node id='n2' x='200' y='200'/>"
			+ "<node id='n3' x='200' y='0'/><node id='n4' x='0' y='200'/><edge source='n1' target='n2' label='AAAA'/>"
			+ "<edge source='n3' target='n4' label='BBBB'/></directed_graph>"), "LabelsCheckboxLabel=Labels");
		EdgeLabel a = g.graph.getRealizer(edge(g, 1)).getLabel(), b = g.graph.getRealizer(edge(g, 2)).getLabel();
		// The LabelsCheckboxLabel parameter sets the checkbox text.
		assertEquals("Labels", applet.labels.getText());
		assertFalse(a.isVisible());
		assertTrue(box(a).intersects(box(b)));
		// Showing the labels for the first time also moves them apart, so the boxes no longer
		// intersect.
		applet.labels.doClick();
		assertTrue(a.isVisible() && b.isVisible());
		assertFalse(box(a).intersects(box(b)));
		applet.labels.doClick();
		assertFalse(a.isVisible() || b.isVisible());
	}

	static Rectangle2D box(EdgeLabel l)
	{
		// Builds the box from the label's absolute location and its measured size.
		return new Rectangle2D.Double(l.getLocation().getX(), l.getLocation().getY(), l.getWidth(), l.getHeight());
	}

	@Test
	public void toolTipsShowTheDataAndPrintDrawsTheGraph() throws Exception
	{
		OVGraph g = start("xml=" + graph(tmp.getRoot()));
		JComponent canvas = (JComponent)g.view.getComponent(0);
		// (100,100) is n1, whose long data is broken with <p> in the tip, and (200,100) is the
		// midpoint of e1. Over empty background there is no tip.
		send(g, MouseEvent.MOUSE_MOVED, 100, 100, 0, 0, 0);
		assertEquals("<html>first node data that<p>is long enough to break", canvas.getToolTipText());
		send(g, MouseEvent.MOUSE_MOVED, 200, 100, 0, 0, 0);
		assertEquals("<html>edge data", canvas.getToolTipText());
		send(g, MouseEvent.MOUSE_MOVED, 200, 200, 0, 0, 0);
		assertNull(canvas.getToolTipText());
		// Tips stay up for 60 seconds.
		assertEquals(60000, ToolTipManager.sharedInstance().getDismissDelay());
		BufferedImage page = new BufferedImage(applet.getWidth(), applet.getHeight(), BufferedImage.TYPE_INT_RGB);
		// Printing into an image the size of the applet must draw the graph. n4's green shows at
		// its centre, and the pixel 50 pixels above it is the red background.
		applet.print(page.getGraphics());
		Point p = toView(g, 300, 300);
		assertEquals(0x00FF00, page.getRGB(p.x, p.y) & 0xFFFFFF);
		assertEquals(0xFF0000, page.getRGB(p.x, p.y - 50) & 0xFFFFFF);
	}
}

/*
 * Shared helpers, reused by the applet test, write documents and solid-colour PNGs into a
 * temporary folder. They size and lay out a bean on the event thread, map world points to view
 * pixels, and send press, release, click and drag events to the view's canvas. Tests drive the
 * bean's public setters and check the result through node and edge attributes, listener calls, the
 * graph image or a painted copy of the panel. Each test starts from reset static defaults because
 * styles and the home path are shared between beans.
 */
package COM.hp.ov;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.TreeSet;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import y.base.Node;

/** The bean in a 400x300 panel; documents and images are written to a temp folder. */
public class OVGraphTest
{
	/** Styles with urls, a background, positions and data; IMG stands for an image's path. */
	static final String GRAPH = "<directed_graph background_color='#FF0000'>"
		+ "<node_style url='http://h/d?'><shape type='rectangle' color='#00FF00' width='40' height='30'/></node_style>"
		+ "<node_style id='A:B' url='http://h/b?'><shape type='diamond' color='#0000FF' width='60' height='50'/>"
		+ "<label color='#FFFF00'/></node_style><node_style id='A:Generic' url='http://h/g?'/>"
		+ "<node_style id='img'><image src='IMG'/></node_style><node_style id='Critical'><shape color='#FF00FF'/></node_style>"
		+ "<edge_style url='e.html?'/><edge_style id='E' url='http://h/f?'><line color='#0000FF' type='dashed' width='3'/>"
		+ "<arrow source='true' target='false'/></edge_style>"
		+ "<node id='n1' x='100' y='100' reference='r1' label='one' base_attribute='A:B'>first node data that is long enough to break</node>"
		+ "<node id='n2' x='300' y='100' reference='r2' base_attribute='A:C' modifier_attribute1='Critical'/>"
		+ "<node id='n3' x='100' y='300' reference='r3' base_attribute='img'/><node id='n4' x='300' y='300' reference='r4'/>"
		+ "<edge source='n1' target='n2' reference='e1' label='L1' base_attribute='E'>edge data</edge>"
		+ "<edge source='n3' target='n4' reference='e2' label='L2'/></directed_graph>";
	/**
	 * A root n1 with children n2 and n3, with no positions, styles or ids beyond the node names.
	 */
	static final String TREE = "<directed_graph><node id='n1'/><node id='n2'/><node id='n3'/>"
		+ "<edge source='n1' target='n2'/><edge source='n1' target='n3'/></directed_graph>";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Filled by the recorder, one entry per listener call.
	 */
	Vector calls = new Vector();
	/**
	 * A dynamic proxy records every listener call as the method name plus its arguments, as in
	 * onAddNode[1, 50.0, 50.0]; each call returns null.
	 */
	OVGraphListener recorder = (OVGraphListener)Proxy.newProxyInstance(getClass().getClassLoader(),
		new Class[] {OVGraphListener.class}, (p, m, a) ->
		{
			calls.add(m.getName() + Arrays.toString(a));
			return null;
		});

	@Before
	public void setUp()
	{
		resetShared();
	}

	/** The default styles and the home URL are static, shared by all graphs. */
	static void resetShared()
	{
		// New defaults, so styles loaded by an earlier bean do not leak into this one.
		NodeStyle.defaultStyle = new NodeStyle();
		EdgeStyle.defaultStyle = new EdgeStyle();
		OVFilePath.setHome(null);
	}

	static String write(File dir, String name, String text) throws Exception
	{
		File f = new File(dir, name);
		// Overwrites any file of the same name in the folder.
		Files.writeString(f.toPath(), text);
		return f.getPath();
	}

	static String image(File dir, String name, int size, int rgb) throws Exception
	{
		// A size × size square filled with a single colour, saved as PNG; used to tell images
		// apart by their pixels.
		BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(new Color(rgb));
		g.fillRect(0, 0, size, size);
		File f = new File(dir, name);
		ImageIO.write(img, "png", f);
		return f.getPath();
	}

	/** The GRAPH document; its image style shows an orange square. */
	static String graph(File dir) throws Exception
	{
		// IMG in GRAPH becomes the path of a 20-pixel orange square, so n3 shows orange.
		return write(dir, "graph.xml", GRAPH.replace("IMG", image(dir, "img.png", 20, 0xFF8000)));
	}

	static OVGraph bean(String xml) throws Exception
	{
		OVGraph g = sized(new OVGraph(), 400, 300);
		g.loadXML(xml, null);
		return g;
	}

	/**
	 * Sizes the bean and lays it out on the event thread, as a shown container would, painting
	 * once for the buffers; then waits for the resize events.
	 */
	static OVGraph sized(OVGraph g, int width, int height) throws Exception
	{
		// Everything runs on the event thread. getGraphImage paints once so the buffers exist
		// before any pixels are read.
		EventQueue.invokeAndWait(() ->
		{
			g.setGraphSize(new Dimension(width, height));
			g.doLayout();
			g.view.doLayout();
			g.getGraphImage();
		});
		// A second empty task runs only after the events posted by the first one, such as resize
		// events, have been handled.
		EventQueue.invokeAndWait(() -> {});
		return g;
	}

	static Node node(OVGraph g, long id)
	{
		// Node ids index nodeIDs directly.
		return (Node)g.nodeIDs.get((int)id);
	}

	static Point toView(OVGraph g, double x, double y)
	{
		Point vp = g.view.getViewPoint();
		double z = g.view.getZoom();
		// View pixel = (world − view point) × zoom, truncated. For example, view point (50,0),
		// zoom 2 and world (100,100) give (100,200).
		return new Point((int)((x - vp.x) * z), (int)((y - vp.y) * z));
	}

	/** The colour of the graph image at a world point. */
	static int pixel(OVGraph g, double x, double y)
	{
		Point p = toView(g, x, y);
		// The mask drops alpha, so colours compare as 0xRRGGBB.
		return ((BufferedImage)g.getGraphImage()).getRGB(p.x, p.y) & 0xFFFFFF;
	}

	/** Sends a mouse event at a world point to the canvas, which has the view modes' listeners. */
	static void send(OVGraph g, int id, double x, double y, int mods, int button, int clicks)
	{
		// The canvas is the view's first child and carries the mouse listeners.
		Component c = g.view.getComponent(0);
		Point p = toView(g, x, y);
		// Dispatched directly, without the system queue, so it runs at once on the calling thread.
		c.dispatchEvent(new MouseEvent(c, id, 0L, mods, p.x, p.y, clicks, false, button));
	}

	static void click(OVGraph g, double x, double y, int button, int clicks)
	{
		// Only the press carries the button's down mask. A clicks value of 2 makes the sequence a
		// double-click.
		send(g, MouseEvent.MOUSE_PRESSED, x, y, button == 1 ? InputEvent.BUTTON1_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK, button, clicks);
		send(g, MouseEvent.MOUSE_RELEASED, x, y, 0, button, clicks);
		send(g, MouseEvent.MOUSE_CLICKED, x, y, 0, button, clicks);
	}

	static void drag(OVGraph g, double x1, double y1, double x2, double y2)
	{
		// Left button held through a midway drag, a drag to the end and a release there; drag
		// events name no button.
		int l = InputEvent.BUTTON1_DOWN_MASK;
		send(g, MouseEvent.MOUSE_PRESSED, x1, y1, l, 1, 1);
		send(g, MouseEvent.MOUSE_DRAGGED, (x1 + x2) / 2, (y1 + y2) / 2, l, 0, 0);
		send(g, MouseEvent.MOUSE_DRAGGED, x2, y2, l, 0, 0);
		send(g, MouseEvent.MOUSE_RELEASED, x2, y2, 0, 1, 1);
	}

	/** Fitting again changes nothing. */
	static void assertFitted(OVGraph g)
	{
		double zoom = g.view.getZoom();
		Point2D center = g.view.getCenter();
		// Fitting an already fitted view must leave the zoom and centre exactly as they were.
		g.fillWindow();
		assertEquals(zoom, g.view.getZoom(), 1e-9);
		assertEquals(center, g.view.getCenter());
	}

	@Test
	public void beanPropertiesRoundTrip() throws Exception
	{
		OVGraph g = bean(write(tmp.getRoot(), "tree.xml", TREE));
		String img = image(tmp.getRoot(), "i.png", 8, 0);
		// Each visible bean property is written and read back. Booleans are flipped, graphLayout
		// gets "tree", backgroundColor gets "red", and every other property gets the image path.
		for (PropertyDescriptor p : new OVGraphBeanInfo().getPropertyDescriptors())
		{
			if (p.isHidden()) continue;
			Object v = p.getPropertyType() == boolean.class ? !(Boolean)p.getReadMethod().invoke(g)
				: p.getName().equals("graphLayout") ? "tree" : p.getName().equals("backgroundColor") ? "red" : img;
			p.getWriteMethod().invoke(g, v);
			assertEquals(p.getName(), v, p.getReadMethod().invoke(g));
		}
	}

	@Test
	public void graphLayoutLaysOutAndAutoFillWindowKeepsTheGraphFitted() throws Exception
	{
		OVGraph g = bean(write(tmp.getRoot(), "tree.xml", TREE));
		g.setGraphLayout("tree");
		double y1 = g.graph.getCenterY(node(g, 1)), y2 = g.graph.getCenterY(node(g, 2));
		assertTrue(y2 > y1);
		// n2 and n3 are siblings, so the tree layout puts them at the same depth but apart in x.
		assertEquals(y2, g.graph.getCenterY(node(g, 3)), 1e-9);
		assertNotEquals(g.graph.getCenterX(node(g, 2)), g.graph.getCenterX(node(g, 3)), 1);
		g.zoom(4);
		// Without auto fill, a new layout keeps the zoom the user chose.
		g.setGraphLayout("circular");
		assertEquals(4, g.view.getZoom(), 1e-9);
		// With auto fill on, a layout change and a resize each refit the graph over a zoom of 4.
		g.setAutoFillWindow(true);
		assertFitted(g);
		g.zoom(4);
		g.setGraphLayout("tree");
		assertFitted(g);
		g.zoom(4);
		sized(g, 200, 150);
		assertFitted(g);
	}

	@Test
	public void backgroundColorImageAndTiling() throws Exception
	{
		OVGraph g = bean(write(tmp.getRoot(), "tree.xml", TREE));
		g.setBackgroundColor("red");
		// (15,15) lies inside the view and away from the nodes, so it shows the background colour.
		assertEquals(0xFF0000, ((BufferedImage)g.getGraphImage()).getRGB(15, 15) & 0xFFFFFF);
		g.setBackgroundImage(image(tmp.getRoot(), "bg.png", 10, 0x0000FF));
		BufferedImage shown = (BufferedImage)g.getGraphImage();
		// The 10-pixel image covers only the corner; (15,15) stays red until tiling repeats the
		// image there.
		assertEquals(0x0000FF, shown.getRGB(2, 2) & 0xFFFFFF);
		assertEquals(0xFF0000, shown.getRGB(15, 15) & 0xFFFFFF);
		g.setTileBackgroundImage(true);
		assertEquals(0x0000FF, ((BufferedImage)g.getGraphImage()).getRGB(15, 15) & 0xFFFFFF);
	}

	@Test
	public void defaultNodeImageShowsOnNodesWithoutTheirOwnImage() throws Exception
	{
		OVGraph g = bean(graph(tmp.getRoot()));
		// n4 has no style of its own, so it shows the default green rectangle.
		assertEquals(0x00FF00, pixel(g, 300, 300));
		g.setDefaultNodeImage(image(tmp.getRoot(), "default.png", 16, 0x00FFFF));
		// The default image replaces n4's shape, but n3 keeps its own orange image.
		assertEquals(0x00FFFF, pixel(g, 300, 300));
		assertEquals(0xFF8000, pixel(g, 100, 300));
	}

	/** Anchors and border widths from styles, and the names written back for anchors and layouts. */
	@Test
	public void styleTextReadsAndWritesBack() throws Exception
	{
		// The first style is the default node style. The 'old' style spells its anchor 'souteast'
		// and must still read as southeast, and the 'thin' style sets a border width of 0.
		OVGraph g = bean(write(tmp.getRoot(), "s.xml", "<directed_graph><node_style><label anchor='southeast'/></node_style>"
			+ "<node_style id='old'><label anchor='souteast'/></node_style><node_style id='thin'><shape border_width='0'/></node_style>"
			+ "<node id='n1'/><node id='n2' base_attribute='old'/><node id='n3' modifier_attribute1='thin'/></directed_graph>"));
		assertEquals(106, g.graph.getRealizer(node(g, 1)).getLabel().getPosition());
		assertEquals(106, g.graph.getRealizer(node(g, 2)).getLabel().getPosition());
		// A zero border width turns into the INVISIBLE line colour, checked by identity.
		assertSame(NodeStyle.INVISIBLE, g.graph.getRealizer(node(g, 3)).getLineColor());
		assertEquals("southeast", GraphObjectStyle.AnchorToString((byte)106));
		// The anchor name written back is the OVGStrings constant.
		assertEquals(OVGStrings.SOUTHEAST, GraphObjectStyle.AnchorToString((byte)106));
		// Layout names survive a name → value → name round trip.
		for (String name : new String[] {"circular", "radial"})
			assertEquals(name, GraphObjectStyle.LayoutToString(GraphObjectStyle.StringToLayout(name)));
	}

	/** An edge naming a node the document lacks, by a key that is not an id, is dropped; the rest loads. */
	@Test
	public void edgeToAMissingNodeIsDropped() throws Exception
	{
		// 'three' is not an id in the document, so the edge n1→three is dropped and n1→n2 remains.
		OVGraph g = bean(write(tmp.getRoot(), "d.xml", TREE.replace("target='n3'", "target='three'")));
		assertEquals(3, g.graph.nodeCount());
		assertEquals(1, g.graph.edgeCount());
	}

	@Test
	public void editableCreatesNodesAndEdgesAndMoveableObjectsDrags() throws Exception
	{
		// An empty bean, so every node and edge here comes from mouse input.
		OVGraph g = sized(new OVGraph(), 400, 300);
		g.addListener(recorder);
		click(g, 50, 50, 1, 1);
		// Clicks add nothing while the bean is not editable.
		assertEquals(0, g.graph.nodeCount());
		g.setEditable(true);
		click(g, 50, 50, 1, 1);
		click(g, 250, 150, 1, 1);
		// Dragging from node 1 to node 2 adds the edge 1→2.
		drag(g, 50, 50, 250, 150);
		// Keeps only the add events, so other listener calls do not affect the comparison.
		calls.removeIf(c -> !((String)c).startsWith("onAdd"));
		assertEquals("[onAddNode[1, 50.0, 50.0], onAddNode[2, 250.0, 150.0], onAddEdge[1, 2]]", calls.toString());
		assertEquals("n2", g.getEdgeAttribute(1, "target"));
		click(g, 50, 50, 1, 1);
		// Dragging the node moves it; its x attribute becomes the drop point as text.
		drag(g, 50, 50, 80, 70);
		assertEquals("80.0", g.getNodeAttribute(1, "x"));
		g.setMoveableObjects(false);
		// With moveable objects off, the same drag leaves the node in place.
		drag(g, 80, 70, 120, 70);
		assertEquals("80.0", g.getNodeAttribute(1, "x"));
		g.setEditable(false);
		click(g, 350, 250, 1, 1);
		// With editing off, neither the click on empty space nor the drag between the nodes adds
		// anything.
		drag(g, 250, 150, 80, 70);
		assertEquals(2, g.graph.nodeCount());
		assertEquals(1, g.graph.edgeCount());
	}

	@Test
	public void moveableShowsScrollBarsAndFreezeDrawingHoldsThePicture() throws Exception
	{
		OVGraph g = bean(graph(tmp.getRoot()));
		// At zoom 4 the graph is larger than the panel, so the horizontal bar, the view's third
		// child, is shown.
		g.zoom(4);
		Component hBar = g.view.getComponent(2);
		assertTrue(hBar.isVisible());
		g.setMoveable(false);
		assertFalse(hBar.isVisible());
		g.setMoveable(true);
		assertTrue(hBar.isVisible());
		// While drawing is frozen, the painted panel keeps the old red background after the colour
		// changes; unfreezing shows the white.
		g.setFreezeDrawing(true);
		g.setBackgroundColor("white");
		assertEquals(0xFF0000, shot(g).getRGB(1, 1) & 0xFFFFFF);
		g.setFreezeDrawing(false);
		assertEquals(0xFFFFFF, shot(g).getRGB(1, 1) & 0xFFFFFF);
	}

	/** The panel as painted. */
	static BufferedImage shot(OVGraph g)
	{
		// Lays out before painting so the children fill the 400×300 panel.
		g.doLayout();
		BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		g.paint(img.getGraphics());
		return img;
	}

	@Test
	public void savesThreeShapesAndTheSavedXMLLoadsBack() throws Exception
	{
		File dir = tmp.getRoot();
		OVGraph g = bean(graph(dir));
		String[] files = {new File(dir, "plain.xml").getPath(), new File(dir, "full.xml").getPath(), new File(dir, "pos.xsl").getPath()};
		// The flags pick the output. (true, false) writes a plain document without positions,
		// styles or background. (true, true) writes them all, and (false, true) writes a
		// stylesheet with a test per node id.
		g.save(files[0], true, false);
		g.save(files[1], true, true);
		g.save(files[2], false, true);
		String plain = Files.readString(new File(files[0]).toPath());
		String full = Files.readString(new File(files[1]).toPath());
		String xsl = Files.readString(new File(files[2]).toPath());
		assertTrue(plain.contains("<directed_graph creator=\"OVGraphCtrl\" directed=\"true\" version=\"1.0\">"));
		assertFalse(plain.contains("x=") || plain.contains("_style") || plain.contains("background"));
		assertTrue(full.contains("background_color=\"#FF0000\"") && full.contains("<node_style id=\"A:B\">") && full.contains("x=\"300.0\""));
		assertTrue(xsl.contains("<xsl:stylesheet") && xsl.contains("<xsl:if test=\"@id[.='n3']\">"));
		// Reloading the full document must give the same edges, the same node attributes and the
		// same pixels as the original.
		OVGraph h = bean(files[1]);
		assertEquals(edges(g), edges(h));
		for (long id = 1; id <= 4; id++)
			for (String a : new String[] {"x", "y", "reference", "label", "base_attribute", "modifier_attribute1", "data"})
				assertEquals(g.getNodeAttribute(id, a), h.getNodeAttribute(id, a));
		assertTrue(Arrays.equals(pixels(g), pixels(h)));
	}

	static TreeSet edges(OVGraph g)
	{
		// One string per edge in a sorted set, so the comparison ignores the order of edge ids.
		// Edge ids are read as 1 to edgeCount.
		TreeSet s = new TreeSet();
		for (long id = 1; id <= g.graph.edgeCount(); id++)
			s.add(g.getEdgeAttribute(id, "source") + g.getEdgeAttribute(id, "target") + g.getEdgeAttribute(id, "reference")
				+ g.getEdgeAttribute(id, "label") + g.getEdgeAttribute(id, "base_attribute") + g.getEdgeAttribute(id, "data"));
		return s;
	}

	static int[] pixels(OVGraph g)
	{
		BufferedImage img = (BufferedImage)g.getGraphImage();
		// All pixels, row by row, as ARGB ints.
		return img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
	}
}

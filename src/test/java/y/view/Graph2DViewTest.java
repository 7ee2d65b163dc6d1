/*
 * Checks Graph2DView and its helpers through view state and painted pixels: zoom and coordinate
 * mapping, fitting, scroll bars, grid and drawables, printing, radial backgrounds, LayoutMorpher,
 * Overview, and Graph2D selection, bounding box and copying. Each test gets a fresh graph and a
 * 400x300 view from EditModeTest.layOut. paint renders the canvas into a new image, and rgb drops
 * alpha so colours compare as plain RGB.
 */
package y.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JScrollBar;

import org.junit.Test;

import y.base.Node;
import y.layout.GraphLayout;
import y.layout.random.RandomLayouter;

public class Graph2DViewTest
{
	static final int WHITE = 0xffffff;
	Graph2D graph = new Graph2D();
	Graph2DView view = EditModeTest.layOut(new Graph2DView(graph, null));

	/** Paints the canvas into a 400x300 image and returns it. */
	BufferedImage paint()
	{
		BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		view.getCanvas().paint(img.createGraphics());
		return img;
	}

	static int rgb(BufferedImage img, int x, int y)
	{
		return img.getRGB(x, y) & 0xffffff;
	}

	@Test
	public void zoomKeepsCenterAndModesTranslateViewToWorld()
	{
		// The 400x300 view centred on (500,500) at zoom 1 starts at (500-200, 500-150) =
		// (300,350).
		view.setCenter(500, 500);
		assertEquals(new java.awt.Point(300, 350), view.getViewPoint());
		view.setZoom(2);
		assertEquals(500, view.getCenter().getX(), 0);
		// Zoom 2 keeps the centre, so 200x150 world units are visible, starting at (400,425).
		assertEquals(new Rectangle(400, 425, 200, 150), view.getVisibleRect());
		ViewMode m = new ViewMode();
		view.addViewMode(m);
		// Modes map view to world coordinates: 400 + 100/2 = 450 and 425 + 20/2 = 435.
		assertEquals(450, m.translateX(100), 0);
		assertEquals(435, m.translateY(20), 0);
	}

	@Test
	public void fitContentShowsTheWholeGraph()
	{
		graph.createNode(0, 0, 20, 20, "a");
		graph.createNode(1000, 800, 20, 20, "b");
		// The nodes span about 1020x820, and 300/820 is about 0.37, so fitting them needs a zoom
		// below 0.4.
		view.fitContent();
		assertTrue(view.getZoom() < 0.4);
		assertTrue(view.getVisibleRect().contains(graph.getBoundingBox()));
	}

	@Test
	public void scrollBarsFollowTheWorldRectAndScrollTheView()
	{
		view.setScrollBarPolicy(20, 30);
		graph.createNode(1000, 100, 20, 20, "far");
		// The node reaches x 1010, so after the world rect update the bar's maximum must cover it;
		// setting the bar then moves the view point to 600 at zoom 1.
		view.updateWorldRect();
		JScrollBar h = null;
		for (Component c : view.getComponents())
		{
			if (c instanceof JScrollBar && ((JScrollBar)c).getOrientation() == JScrollBar.HORIZONTAL)
			{
				h = (JScrollBar)c;
			}
		}
		assertTrue(h.isVisible());
		assertTrue(h.getMaximum() >= 1010);
		h.setValue(600);
		assertEquals(600, view.getViewPoint().x);
	}

	@Test
	public void paintsGraphGridAndDrawables()
	{
		graph.createNode(200, 150, 40, 40, "");
		view.getCanvas().setGridMode(true);
		view.addDrawable(new Drawable()
		{
			public void paint(Graphics2D g)
			{
				g.setColor(Color.red);
				g.fillRect(300, 50, 10, 10);
			}
		});
		view.updateView();
		BufferedImage img = paint();
		// The node covers (200,150) and the red square is centred on (305,55); the grid is
		// expected on (100,100) but not on (110,100).
		assertNotEquals(WHITE, rgb(img, 200, 150));
		assertEquals(0xff0000, rgb(img, 305, 55));
		assertEquals(Color.gray.getRGB() & 0xffffff, rgb(img, 100, 100));
		assertEquals(WHITE, rgb(img, 110, 100));
	}

	/**
	 * The timeout fails the test rather than letting it hang if painting a grid of resolution 0.5
	 * or 0 does not return.
	 */
	@Test(timeout = 10000)
	public void gridFinerThanOneUnitOrZeroStillPaints()
	{
		Graph2DCanvas c = view.getCanvas();
		c.setGridMode(true);
		c.setGridType(1);
		c.setGridResolution(0.5);
		view.updateView();
		assertEquals(Color.gray.getRGB() & 0xffffff, rgb(paint(), 110, 100));
		c.setGridResolution(0);
		view.updateView();
		assertEquals(WHITE, rgb(paint(), 110, 100));
	}

	@Test
	public void printScalesTheViewIntoTheMiddleOfThePage()
	{
		graph.createNode(200, 150, 40, 40, "");
		BufferedImage page = new BufferedImage(800, 800, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = page.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 800, 800);
		g.setClip(0, 0, 800, 800);
		view.getCanvas().print(g);
		// the 400x300 view at twice its size is 800x600, 100 below the page top
		assertEquals(Color.lightGray.getRGB() & 0xffffff, rgb(page, 400, 400));
		// (400,400) is the node's centre at world (200,150); (400,470) is world y 185, below the
		// node's lower edge at 170.
		assertEquals(WHITE, rgb(page, 400, 470));
	}

	@Test
	public void radialBackgroundPaintsDiscsAroundCenterNode()
	{
		Node n = graph.createNode(200, 150, 20, 20, "");
		RadialBackgroundRenderer r = new RadialBackgroundRenderer(view);
		r.setCenterNode(n);
		r.addRadial(50);
		r.setRadialColors(Color.blue, Color.red);
		view.getCanvas().setBackgroundRenderer(r);
		view.updateView();
		BufferedImage img = paint();
		// (240,150) is 40 from the node's centre, inside the disc of radius 50; (260,150) is 60
		// away, outside it.
		assertEquals(0x0000ff, rgb(img, 240, 150));
		assertEquals(WHITE, rgb(img, 260, 150));
	}

	@Test
	public void layoutMorpherSkipsFramesAndEndsExactlyOnTheLayout()
	{
		Node a = graph.createNode(0, 0, 20, 20, "a");
		Node b = graph.createNode(100, 0, 20, 20, "b");
		EdgeRealizer er = graph.getRealizer(graph.createEdge(a, b));
		er.appendBend(50, 50);
		er.appendBend(60, 70);
		GraphLayout layout = new RandomLayouter().calcLayout(graph);
		final int[] frames = new int[1];
		// Each updateView here counts a frame and sleeps 20 ms. With a preferred duration of 200
		// ms, the test expects fewer than 20 frames, final node positions equal to the layout's,
		// and no bends left.
		Graph2DView slow = EditModeTest.layOut(new Graph2DView(graph, null)
		{
			public void updateView()
			{
				frames[0]++;
				try
				{
					Thread.sleep(20);
				}
				catch (InterruptedException e)
				{
				}
			}
		});
		LayoutMorpher m = new LayoutMorpher(slow, layout);
		m.setPreferredDuration(200);
		m.execute();
		assertTrue(frames[0] < 20);
		assertEquals(layout.getNodeLayout(a).getX(), graph.getX(a), 1e-9);
		assertEquals(layout.getNodeLayout(b).getY(), graph.getY(b), 1e-9);
		assertEquals(0, er.bendCount());
	}

	@Test
	public void layoutMorpherZoomsSmoothlyAlsoWithAFocusNode()
	{
		Node a = graph.createNode(0, 0, 20, 20, "a");
		graph.createNode(2000, 1500, 20, 20, "b");
		LayoutMorpher m = new LayoutMorpher(view, graph);
		// The graph spans about 2020x1520, so showing it in 400x300 needs a zoom near 0.2, below
		// the asserted 0.25.
		m.setSmoothViewTransform(true);
		m.setFocusNode(a);
		m.setPreferredDuration(50);
		m.execute();
		assertTrue(view.getZoom() < 0.25);
	}

	@Test
	public void overviewFollowsGraphAndOwnerViewAndDragsIt()
	{
		graph.createNode(0, 0, 20, 20, "a");
		graph.createNode(1000, 800, 20, 20, "b");
		Overview overview = new Overview(view);
		EditModeTest.layOut(overview);
		double zoom = overview.getZoom();
		// Adding a far node and updating the views makes the overview zoom out.
		graph.createNode(2000, 1600, 20, 20, "c");
		graph.updateViews();
		assertTrue(overview.getZoom() < zoom);
		view.setViewPoint(600, 500);
		Graph2DCanvas oc = overview.getCanvas();
		int x = oc.toViewCoordX(700), y = oc.toViewCoordY(600);
		// World point (700,600) lies inside the owner's visible area, which starts at (600,500);
		// dragging that point in the overview by (10,10) moves the owner's view point on both
		// axes.
		EditModeTest.drag(overview, x, y, x + 10, y + 10, 1);
		assertTrue(view.getViewPoint().x > 600);
		assertTrue(view.getViewPoint().y > 500);
	}

	@Test
	public void graphSelectionAndRemoval()
	{
		Node a = graph.createNode(0, 0, 20, 20, "a");
		Node b = graph.createNode(100, 0, 20, 20, "b");
		Bend bend = graph.getRealizer(graph.createEdge(a, b)).appendBend(50, 50);
		assertTrue(graph.isSelectionEmpty());
		// The box spans -20 to 80, covering a (-10..10) and the bend at (50,50) but not b at
		// 90..110; removing the selection removes a together with its edge.
		graph.selectBoxContent(-20, -20, 100, 100);
		assertTrue(graph.isSelected(a) && bend.isSelected() && !graph.isSelected(b));
		graph.removeSelection();
		assertEquals(1, graph.nodeCount());
		assertEquals(0, graph.edgeCount());
	}

	@Test
	public void boundingBoxCoversNodesAndBends()
	{
		assertTrue(graph.getBoundingBox().isEmpty());
		Node a = graph.createNode(0, 0, 20, 20, "a");
		Node b = graph.createNode(100, 0, 20, 20, "b");
		graph.getRealizer(graph.createEdge(a, b)).appendBend(50, 200);
		Rectangle box = graph.getBoundingBox();
		// a spans -10..10 and b 90..110 on x; the bend stretches the box to y 200, and x -12 lies
		// outside.
		assertTrue(box.contains(-10, -10) && box.contains(109, 9) && box.contains(50, 199));
		assertFalse(box.contains(-12, 0));
	}

	@Test
	public void copyConstructorCopiesRealizersIndependently()
	{
		Node a = graph.createNode(0, 0, 20, 20, "a");
		graph.createEdge(a, graph.createNode(100, 0, 20, 20, "b"));
		Graph2D copy = new Graph2D(graph);
		assertEquals(2, copy.nodeCount());
		assertEquals(1, copy.edgeCount());
		Node ca = copy.nodes().node();
		assertEquals("a", copy.getLabelText(ca));
		// Moving the copy's node leaves a at x 0, so the copy and the original do not share
		// realizers.
		copy.setCenter(ca, 500, 500);
		assertEquals(0, graph.getCenterX(a), 0);
	}
}

/*
 * Paints three node realizers and one edge realizer straight into a white 240x200 image, then
 * checks pixels and Graph2D hit tests against the geometry the realizers report. setUp builds a
 * red node at (40,40) labelled AB, a blue type-2 node at (160,40), and a 20x10 green image node
 * loaded from a temporary PNG at (100,160). It also adds an edge between the first two nodes with
 * a bend at (90,100), an arrow and a magenta label.
 */
package y.view;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;

import y.base.Edge;
import y.base.Node;

public class RealizerPaintTest
{
	private static final Color LABEL = new Color(0, 128, 0);
	private static final Color EDGE_LABEL = Color.magenta;

	private Graph2D g;
	private Node n1, n2, n3;
	private Edge e;
	private ShapeNodeRealizer r1, r2;
	private ImageNodeRealizer r3;
	private EdgeRealizer er;

	private static ShapeNodeRealizer shape(byte type, double cx, double cy, Color fill)
	{
		ShapeNodeRealizer r = new ShapeNodeRealizer();
		r.setShapeType(type);
		r.setSize(40, 40);
		r.setCenter(cx, cy);
		r.setFillColor(fill);
		return r;
	}

	@Before
	public void setUp() throws Exception
	{
		g = new Graph2D();
		n1 = g.createNode(r1 = shape((byte) 0, 40, 40, Color.red));
		n2 = g.createNode(r2 = shape((byte) 2, 160, 40, Color.blue));
		r1.setLabelText("AB");
		r1.getLabel().setTextColor(LABEL);
		BufferedImage green = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
		Graphics2D gg = green.createGraphics();
		gg.setColor(Color.green);
		gg.fillRect(0, 0, 20, 10);
		File f = File.createTempFile("node", ".png");
		f.deleteOnExit();
		ImageIO.write(green, "png", f);
		r3 = new ImageNodeRealizer();
		r3.setImageURL(f.toURI().toURL());
		r3.setToImageSize();
		r3.setCenter(100, 160);
		n3 = g.createNode(r3);
		e = g.createEdge(n1, n2);
		er = g.getRealizer(e);
		er.appendBend(90, 100);
		er.setArrow(Arrow.STANDARD);
		EdgeLabel l = new EdgeLabel("E");
		l.setTextColor(EDGE_LABEL);
		er.addLabel(l);
	}

	private BufferedImage paint()
	{
		BufferedImage img = new BufferedImage(240, 200, BufferedImage.TYPE_INT_RGB);
		Graphics2D gfx = img.createGraphics();
		gfx.setColor(Color.white);
		gfx.fillRect(0, 0, 240, 200);
		// The edge is painted last, so its line and arrow lie on top of the node fills.
		r1.paint(gfx);
		r2.paint(gfx);
		r3.paint(gfx);
		er.paint(gfx);
		return img;
	}

	private static boolean near(BufferedImage img, double x, double y, Color c)
	{
		// Matches any of the 3x3 pixels around the truncated point, so a line off by one pixel
		// still counts.
		for (int i = -1; i <= 1; i++)
			for (int j = -1; j <= 1; j++)
				if (img.getRGB((int) x + i, (int) y + j) == c.getRGB()) return true;
		return false;
	}

	/** Counts pixels of colour c inside and outside the box. */
	private static int[] count(BufferedImage img, Color c, double x, double y, double w, double h)
	{
		int[] n = new int[2];
		for (int i = 0; i < img.getWidth(); i++)
			for (int j = 0; j < img.getHeight(); j++)
				if (img.getRGB(i, j) == c.getRGB())
					n[i >= x - 1 && i <= x + w + 1 && j >= y - 1 && j <= y + h + 1 ? 0 : 1]++;
		return n;
	}

	@Test
	public void paintsEachItemWhereItsRealizerSays()
	{
		BufferedImage img = paint();
		assertEquals(Color.red.getRGB(), img.getRGB(25, 25));
		assertEquals(Color.blue.getRGB(), img.getRGB(160, 30));
		// (143,23) is inside the blue node's box but about 24 from its centre, beyond radius 20.
		assertEquals("ellipse, not its box", Color.white.getRGB(), img.getRGB(143, 23));
		assertEquals(20, r3.getWidth(), 0);
		assertEquals(10, r3.getHeight(), 0);
		assertEquals(Color.green.getRGB(), img.getRGB(100, 160));
		// The image spans y 155 to 165, so y 167 is below it.
		assertEquals(Color.white.getRGB(), img.getRGB(100, 167));

		Point2D t = er.getTargetIntersection();
		assertTrue(near(img, 90, 100, Color.black));
		assertTrue(near(img, (90 + t.getX()) / 2, (100 + t.getY()) / 2, Color.black));
		// arrow head: beside the line close to the target end, but not at the source end
		double len = t.distance(90, 100);
		// Unit vector from the bend to the end point; the probe sits 10 back along the edge and 3
		// to one side.
		double ux = (t.getX() - 90) / len, uy = (t.getY() - 100) / len;
		assertTrue(near(img, t.getX() - 10 * ux - 3 * uy, t.getY() - 10 * uy + 3 * ux, Color.black));
		Point2D s = er.getSourceIntersection();
		len = s.distance(90, 100);
		ux = (s.getX() - 90) / len;
		uy = (s.getY() - 100) / len;
		assertFalse(near(img, s.getX() - 10 * ux - 3 * uy, s.getY() - 10 * uy + 3 * ux, Color.black));

		NodeLabel nl = r1.getLabel();
		int[] n = count(img, LABEL, nl.getAbsX(r1.getX()), nl.getAbsY(r1.getY()), nl.getWidth(), nl.getHeight());
		assertTrue(n[0] > 0);
		assertEquals(0, n[1]);
		// The label's centre x must be within 1 of the node's centre x, 40.
		assertEquals(40, nl.getAbsX(r1.getX()) + nl.getWidth() / 2, 1);
		EdgeLabel el = er.getLabel(0);
		n = count(img, EDGE_LABEL, el.getLocation().getX(), el.getLocation().getY(), el.getWidth(), el.getHeight());
		assertTrue(n[0] > 0);
		assertEquals(0, n[1]);

		// (180,20) is the blue node's top-right corner, which should be black only once the node
		// is selected.
		assertFalse(near(img, 180, 20, Color.black));
		r2.setSelected(true);
		assertTrue("hot spot", near(paint(), 180, 20, Color.black));
	}

	@Test
	public void hitInfoFollowsShapesPathsAndLabels()
	{
		assertFalse(g.getHitInfo(143, 23).hasHits());
		assertSame(n2, g.getHitInfo(160, 40).getHitNode());
		// Hits are found one pixel off the bend and one unit right of the first segment's
		// midpoint, but not six units right of it.
		assertSame(er.getBend(0), g.getHitInfo(91, 101).getHitBend());
		Point2D s = er.getSourceIntersection();
		assertSame(e, g.getHitInfo((s.getX() + 90) / 2 + 1, (s.getY() + 100) / 2).getHitEdge());
		assertFalse(g.getHitInfo((s.getX() + 90) / 2 + 6, (s.getY() + 100) / 2).hasHits());
		EdgeLabel el = er.getLabel(0);
		HitInfo hi = g.getHitInfo(el.getLocation().getX() + 1, el.getLocation().getY() + 1, false);
		assertSame(el, hi.getHitEdgeLabel());
		NodeLabel nl = r1.getLabel();
		assertSame(nl, g.getHitInfo(nl.getAbsX(r1.getX()) + 1, nl.getAbsY(r1.getY()) + 1, false).getHitNodeLabel());
	}
}

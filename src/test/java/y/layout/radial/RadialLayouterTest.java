/*
 * Checks that the radial layouter puts the breadth-first layers of a small tree on concentric
 * circles around node 0 and accepts an empty graph. It also checks that directed BfsLayer keeps
 * the start node out of every layer even when an edge leads back to it.
 */
package y.layout.radial;

import static org.junit.Assert.*;

import org.junit.Test;

import y.base.Node;
import y.layout.TestGraph;

public class RadialLayouterTest
{
	@Test
	public void layersOnCirclesAroundRoot()
	{
		// Node 0 has children 1, 2 and 3, and each of these has one child (4, 5 and 6), giving two
		// layers around the root.
		TestGraph g = new TestGraph(7, new int[] {0, 1, 0, 2, 0, 3, 1, 4, 2, 5, 3, 6});
		new RadialLayouter().doLayout(g);
		Node root = g.n[0];
		double r1 = dist(g, root, g.n[1]), r2 = dist(g, root, g.n[4]);
		// The first circle must lie more than 30 from the root, and the second more than 30 beyond
		// the first.
		assertTrue(r1 > 30 && r2 > r1 + 30);
		assertEquals(r1, dist(g, root, g.n[2]), 1e-6);
		assertEquals(r1, dist(g, root, g.n[3]), 1e-6);
		assertEquals(r2, dist(g, root, g.n[5]), 1e-6);
		assertEquals(r2, dist(g, root, g.n[6]), 1e-6);
	}

	@Test
	public void emptyGraph()
	{
		new RadialLayouter().doLayoutCore(new TestGraph(0, new int[0]));
	}

	@Test
	public void edgeBackToStartLeavesStartOutOfLayers()
	{
		TestGraph g = new TestGraph(3, new int[] {0, 1, 1, 2, 2, 0});
		BfsLayer b = new BfsLayer(15);
		b.setDirectedMode(true);
		b.start(g, g.n[0]);
		// The start node keeps layer number -1 even though edge 2-0 reaches it again.
		assertEquals(-1, b.getNodeLayerNumberMap().getInt(g.n[0]));
		assertEquals(1, b.nLayers);
		assertFalse(b.getLayer(2).contains(g.n[0]));
	}

	private static double dist(TestGraph g, Node a, Node b)
	{
		return Math.hypot(g.getCenterX(a) - g.getCenterX(b), g.getCenterY(a) - g.getCenterY(b));
	}
}

/*
 * Checks behaviour shared by layouters: separate components must not overlap, an orientation
 * setting turns a top-down tree left-to-right, parallel edges and self-loops get distinct paths, a
 * subgraph layouter moves only selected nodes, and calcLayout returns results without touching the
 * graph. Each test builds a TestGraph of 30x30 nodes from index pairs.
 */
package y.layout;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

import y.base.DataProviderAdapter;
import y.geom.YPoint;
import y.layout.circular.CircularLayouter;
import y.layout.hierarchic.HierarchicLayouter;
import y.layout.tree.TreeLayouter;

public class AbstractLayouterTest
{
	@Test
	public void componentsSideBySide()
	{
		// the circular layouter centers every component on the origin
		TestGraph g = new TestGraph(6, new int[] {0, 1, 1, 2, 2, 0, 3, 4, 4, 5, 5, 3});
		new CircularLayouter().doLayout(g);
		for (int i = 0; i < 3; i++)
			for (int j = 3; j < 6; j++)
				assertFalse(g.box(g.n[i]).intersects(g.box(g.n[j])));
	}

	@Test
	public void leftToRightTurnsTopDownLayout()
	{
		TestGraph g = new TestGraph(4, new int[] {0, 1, 0, 2, 2, 3});
		TreeLayouter t = new TreeLayouter();
		t.getOrientationLayouter().setOrientation(OrientationLayouter.LEFT_TO_RIGHT);
		t.doLayout(g);
		for (int i = 0; i < g.e.length; i++)
			assertTrue(g.getX(g.e[i].target()) > g.getX(g.e[i].source()) + 30);
	}

	@Test
	public void loopsAndParallelEdgesGetDistinctPaths()
	{
		// The edges are two parallel 0->1, one 1->0, one 1->2 and two self-loops on 1, so e[4] is
		// the first loop.
		TestGraph g = new TestGraph(3, new int[] {0, 1, 0, 1, 1, 0, 1, 2, 1, 1, 1, 1});
		new HierarchicLayouter().doLayout(g);
		Vector paths = new Vector();
		for (int i = 0; i < g.e.length; i++)
		{
			Vector p = g.getPath(g.e[i]).toVector();
			assertFalse(paths.contains(p));
			paths.add(p);
		}
		// the loop leaves its node straight up to its first bend
		Vector loop = g.getPath(g.e[4]).toVector();
		assertEquals(((YPoint)loop.get(0)).getX(), ((YPoint)loop.get(1)).getX(), 1e-9);
	}

	@Test
	public void subgraphMovesOnlySelectedNodes()
	{
		final TestGraph g = new TestGraph(4, new int[] {0, 1, 1, 2, 2, 3});
		// Only n1 and n2 answer true for SELECTED_NODES.
		g.addDataProvider(LayoutAlgorithm.SELECTED_NODES, new DataProviderAdapter()
		{
			public boolean getBool(Object o)
			{
				return o == g.n[1] || o == g.n[2];
			}
		});
		YPoint p0 = g.getLocation(g.n[0]), p1 = g.getLocation(g.n[1]), p3 = g.getLocation(g.n[3]);
		TreeLayouter t = new TreeLayouter();
		t.enableSubgraphLayouter(true);
		t.doLayout(g);
		assertEquals(p0, g.getLocation(g.n[0]));
		assertEquals(p3, g.getLocation(g.n[3]));
		assertFalse(p1.equals(g.getLocation(g.n[1])));
		assertEquals(4, g.nodeCount());
		// The unchanged counts show that no helper nodes or edges are left behind.
		assertEquals(3, g.edgeCount());
	}

	@Test
	public void calcLayoutLeavesGraphUnchanged()
	{
		TestGraph g = new TestGraph(3, new int[] {0, 1, 0, 2});
		YPoint[] before = new YPoint[3];
		for (int i = 0; i < 3; i++)
			before[i] = g.getLocation(g.n[i]);
		GraphLayout l = new TreeLayouter().calcLayout(g);
		for (int i = 0; i < 3; i++)
			assertEquals(before[i], g.getLocation(g.n[i]));
		NodeLayout root = l.getNodeLayout(g.n[0]), child = l.getNodeLayout(g.n[1]);
		// The check reads the returned GraphLayout: the child's top lies below the root's bottom.
		assertTrue(child.getY() > root.getY() + root.getHeight());
	}
}

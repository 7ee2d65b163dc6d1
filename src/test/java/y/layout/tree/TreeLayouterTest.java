/*
 * Checks the tree layouter: each child sits below its parent's box and siblings don't overlap, a
 * cycle is rejected with WrongGraphStructure, a comparator set by the caller decides the order of
 * children, and every tree of a forest is laid out on its own.
 */
package y.layout.tree;

import static org.junit.Assert.*;

import java.util.Comparator;

import org.junit.Test;

import y.base.Edge;
import y.base.WrongGraphStructure;
import y.layout.LayoutGraph;
import y.layout.TestGraph;

public class TreeLayouterTest
{
	@Test
	public void parentsAboveChildrenAndSiblingsApart()
	{
		TestGraph g = new TestGraph(6, new int[] {0, 1, 0, 2, 1, 3, 1, 4, 2, 5});
		new TreeLayouter().doLayout(g);
		for (int i = 0; i < g.e.length; i++)
			assertTrue(g.getY(g.e[i].target()) > g.getY(g.e[i].source()) + g.getHeight(g.e[i].source()));
		assertFalse(g.box(g.n[1]).intersects(g.box(g.n[2])));
		assertFalse(g.box(g.n[3]).intersects(g.box(g.n[4])));
	}

	@Test(expected = WrongGraphStructure.class)
	public void cycleIsNoTree()
	{
		new TreeLayouter().doLayout(new TestGraph(3, new int[] {0, 1, 1, 2, 2, 0}));
	}

	@Test
	public void comparatorSetByCallerOrdersChildren()
	{
		// children ordered by descending x, so the right child of the start goes left
		TestGraph g = new TestGraph(3, new int[] {0, 1, 0, 2});
		TreeLayouter t = new TreeLayouter();
		t.setComparator(new Comparator()
		{
			public int compare(Object o1, Object o2)
			{
				LayoutGraph lg = (LayoutGraph)((Edge)o1).getGraph();
				// The comparator compares edges by their target's x in reverse (o2 minus o1), so
				// the child with the larger x comes first; signum keeps a fractional difference
				// from being cut to 0 by the int cast.
				return (int)Math.signum(lg.getX(((Edge)o2).target()) - lg.getX(((Edge)o1).target()));
			}
		});
		t.doLayout(g);
		assertTrue(g.getX(g.n[2]) < g.getX(g.n[1]));
	}

	@Test
	public void everyTreeOfForestIsLaidOut()
	{
		TestGraph g = new TestGraph(4, new int[] {0, 1, 2, 3});
		// The graph is a forest of two single edges, 0-1 and 2-3.
		new TreeLayouter().doLayoutCore(g);
		for (int i = 0; i < 4; i += 2)
		{
			// In each tree the child is centred under its parent, with a fixed vertical offset.
			assertEquals(g.getCenterX(g.n[i]), g.getCenterX(g.n[i + 1]), 1e-9);
			assertEquals(g.getY(g.n[i]) + 30 + 40, g.getY(g.n[i + 1]), 1e-9);
		}
		assertFalse(g.box(g.n[0]).intersects(g.box(g.n[2])));
	}
}

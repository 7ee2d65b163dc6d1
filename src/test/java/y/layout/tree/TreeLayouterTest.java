package y.layout.tree;

import static org.junit.Assert.*;

import org.junit.Test;

import y.base.WrongGraphStructure;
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
}

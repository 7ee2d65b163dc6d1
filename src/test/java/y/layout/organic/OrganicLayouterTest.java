/*
 * Checks that the organic layouter shortens the total edge length of a widely spread six-node
 * cycle without putting two nodes on the same centre. It also checks that two neighbours 3000
 * apart move closer when their start positions are kept. edgeLength() sums the centre-to-centre
 * distances over all edges.
 */
package y.layout.organic;

import static org.junit.Assert.*;

import org.junit.Test;

import y.layout.TestGraph;

public class OrganicLayouterTest
{
	@Test
	public void connectedNodesGetNearerAndApart()
	{
		TestGraph g = new TestGraph(6, new int[] {0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 0});
		for (int i = 0; i < 6; i++)
			g.setLocation(g.n[i], 1000 * i, 700 * (i % 2));
		double before = edgeLength(g);
		new OrganicLayouter().doLayout(g);
		assertTrue(edgeLength(g) < before);
		for (int i = 0; i < 6; i++)
			for (int j = i + 1; j < 6; j++)
				assertFalse(g.getCenter(g.n[i]).equals(g.getCenter(g.n[j])));
	}

	@Test
	public void farNeighborsPullTogether()
	{
		// 3000 apart, the spring force once overflowed and pushed the two apart
		TestGraph g = new TestGraph(2, new int[] {0, 1});
		g.setLocation(g.n[1], g.getX(g.n[0]) + 3000, g.getY(g.n[0]));
		OrganicLayouter o = new OrganicLayouter();
		// AS_IS keeps the 3000 gap as the starting point, so the result shows the spring pull
		// rather than a new initial placement.
		o.setInitialPlacement(OrganicLayouter.AS_IS);
		o.doLayout(g);
		assertTrue(edgeLength(g) < 3000);
	}

	private static double edgeLength(TestGraph g)
	{
		double sum = 0;
		for (int i = 0; i < g.e.length; i++)
			sum += Math.hypot(g.getCenterX(g.e[i].source()) - g.getCenterX(g.e[i].target()),
				g.getCenterY(g.e[i].source()) - g.getCenterY(g.e[i].target()));
		return sum;
	}
}

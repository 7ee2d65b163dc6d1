/*
 * Lays out a six-cycle with one chord circularly and checks that every node center lies at the
 * same distance from the mean of all centers, a distance above 30 so the nodes are not stacked.
 */
package y.layout.circular;

import static org.junit.Assert.*;

import org.junit.Test;

import y.layout.TestGraph;

public class CircularLayouterTest
{
	@Test
	public void nodesLieOnOneCircle()
	{
		TestGraph g = new TestGraph(6, new int[] {0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 0, 0, 3});
		new CircularLayouter().doLayout(g);
		double cx = 0, cy = 0;
		for (int i = 0; i < 6; i++)
		{
			cx += g.getCenterX(g.n[i]) / 6;
			cy += g.getCenterY(g.n[i]) / 6;
		}
		double r = Math.hypot(g.getCenterX(g.n[0]) - cx, g.getCenterY(g.n[0]) - cy);
		assertTrue(r > 30);
		for (int i = 1; i < 6; i++)
			assertEquals(r, Math.hypot(g.getCenterX(g.n[i]) - cx, g.getCenterY(g.n[i]) - cy), 1e-6);
	}
}

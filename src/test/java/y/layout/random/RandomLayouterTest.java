/*
 * Checks that the random layouter places every node of three separate edges and two isolated nodes
 * entirely inside bounds that lie away from the origin.
 */
package y.layout.random;

import static org.junit.Assert.*;

import java.awt.Rectangle;

import org.junit.Test;

import y.layout.TestGraph;

public class RandomLayouterTest
{
	@Test
	public void disconnectedNodesInsideBoundsAwayFromOrigin()
	{
		TestGraph g = new TestGraph(8, new int[] {0, 1, 2, 3, 4, 5});
		RandomLayouter l = new RandomLayouter();
		Rectangle bounds = new Rectangle(400, 300, 200, 100);
		l.setLayoutBounds(bounds);
		l.doLayout(g);
		for (int i = 0; i < 8; i++)
			assertTrue(bounds.contains(g.box(g.n[i])));
	}
}

package y.layout.random;

import static org.junit.Assert.*;

import java.awt.Rectangle;

import org.junit.Test;

import y.layout.TestGraph;

public class RandomLayouterTest
{
	@Test
	public void nodesInsideBounds()
	{
		TestGraph g = new TestGraph(8, new int[] {0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7});
		RandomLayouter l = new RandomLayouter();
		Rectangle bounds = new Rectangle(0, 0, 200, 100);
		l.setLayoutBounds(bounds);
		l.doLayout(g);
		for (int i = 0; i < 8; i++)
			assertTrue(bounds.contains(g.box(g.n[i])));
	}
}

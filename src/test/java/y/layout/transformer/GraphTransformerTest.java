/*
 * Runs the transformer's numbered operations on a three-node path and compares the edge vectors
 * afterwards, since these do not depend on where the whole drawing is moved. It also checks node
 * size scaling and, with the subgraph layouter on, that only the selected nodes are mirrored,
 * about their own centre.
 */
package y.layout.transformer;

import static org.junit.Assert.*;

import org.junit.Test;

import y.base.DataProviderAdapter;
import y.geom.YPoint;
import y.layout.LayoutAlgorithm;
import y.layout.TestGraph;

public class GraphTransformerTest
{
	/**
	 * Runs one operation on a path a-b-c with b 100 right of a and c 50 below b, and returns the
	 * new vectors a-b and b-c.
	 */
	private static double[] run(int op, double angle, double scale, boolean sizes, double[] size)
	{
		TestGraph g = new TestGraph(3, new int[] {0, 1, 1, 2});
		// Only node 0 gets an explicit size, 20 by 10, so size scaling can be read from it.
		g.setSize(g.n[0], 20, 10);
		g.setCenter(g.n[0], 0, 0);
		g.setCenter(g.n[1], 100, 0);
		g.setCenter(g.n[2], 100, 50);
		GraphTransformer t = new GraphTransformer();
		t.setOperation(op);
		t.setRotationAngle(angle);
		t.setScaleFactor(scale);
		t.setScaleNodeSize(sizes);
		t.doLayout(g);
		size[0] = g.getWidth(g.n[0]);
		size[1] = g.getHeight(g.n[0]);
		YPoint a = g.getCenter(g.n[0]), b = g.getCenter(g.n[1]), c = g.getCenter(g.n[2]);
		return new double[] {b.getX() - a.getX(), b.getY() - a.getY(), c.getX() - b.getX(), c.getY() - b.getY()};
	}

	@Test
	public void eachOperation()
	{
		double[] size = new double[2];
		// Operation 0 flips y: (100,0),(0,50) becomes (100,0),(0,-50); operation 1 flips x
		// instead, giving (-100,0),(0,50).
		assertArrayEquals(new double[] {100, 0, 0, -50}, run(0, 0, 1, false, size), 1e-9);
		assertArrayEquals(new double[] {-100, 0, 0, 50}, run(1, 0, 1, false, size), 1e-9);
		// clockwise on the screen, where y points down: right turns into down
		assertArrayEquals(new double[] {0, 100, -50, 0}, run(2, 90, 1, false, size), 1e-9);
		// Scale 2 doubles both vectors to (200,0),(0,100); with node size scaling off, node 0
		// stays 20 by 10.
		assertArrayEquals(new double[] {200, 0, 0, 100}, run(3, 0, 2, false, size), 1e-9);
		assertArrayEquals(new double[] {20, 10}, size, 0);
		// With node size scaling on, the same run doubles node 0 to 40 by 20.
		run(3, 0, 2, true, size);
		assertArrayEquals(new double[] {40, 20}, size, 0);
	}

	@Test
	public void selectionMirroredInPlace()
	{
		final TestGraph g = new TestGraph(5, new int[] {0, 1, 1, 2, 2, 3, 3, 4});
		// Nodes 1 to 3 are reported as selected; nodes 0 and 4 are not selected and must not move.
		g.addDataProvider(LayoutAlgorithm.SELECTED_NODES, new DataProviderAdapter()
		{
			public boolean getBool(Object o)
			{
				return o == g.n[1] || o == g.n[2] || o == g.n[3];
			}
		});
		YPoint p0 = g.getLocation(g.n[0]), p4 = g.getLocation(g.n[4]);
		GraphTransformer t = new GraphTransformer();
		t.setOperation(1);
		t.enableSubgraphLayouter(true);
		t.doLayout(g);
		assertEquals(p0, g.getLocation(g.n[0]));
		assertEquals(p4, g.getLocation(g.n[4]));
		// the selected centers lie at x 112, 209, 306 and y 68, 121, 174 about the center (209, 121)
		assertArrayEquals(new double[] {306, 209, 112}, new double[] {g.getCenterX(g.n[1]), g.getCenterX(g.n[2]), g.getCenterX(g.n[3])}, 1e-9);
		assertArrayEquals(new double[] {68, 121, 174}, new double[] {g.getCenterY(g.n[1]), g.getCenterY(g.n[2]), g.getCenterY(g.n[3])}, 1e-9);
	}
}

/*
 * Tests the hierarchic layouter and its parts on small graphs. Both layerers must reverse enough
 * edges to give every edge a strictly increasing layer, every style and layerer pairing must put
 * reversed edges back with end points on their nodes, and the tree style, edge weights,
 * port-assigning drawers, crossing runs and a large fan-out are covered too. graph() gives every
 * edge weight 1 under the key "w" passed to WeightedLayerer.
 */
package y.layout.hierarchic;

import static org.junit.Assert.*;

import org.junit.Test;

import y.base.DataProviderAdapter;
import y.base.Edge;
import y.base.EdgeList;
import y.base.Node;
import y.base.NodeList;
import y.base.NodeMap;
import y.geom.YPoint;
import y.layout.LayoutGraph;
import y.layout.TestGraph;

public class HierarchicLayouterTest
{
	/** A cycle 1-2-3, an edge 0-3 that spans layers and a tail 2-4. */
	private static final int[] EDGES = {0, 1, 1, 2, 2, 3, 3, 1, 0, 3, 2, 4};

	private static Layerer[] layerers()
	{
		return new Layerer[] {new TopologicalLayerer(), new WeightedLayerer("w")};
	}

	private static TestGraph graph()
	{
		TestGraph g = new TestGraph(5, EDGES);
		g.addDataProvider("w", new DataProviderAdapter()
		{
			public int getInt(Object o)
			{
				return 1;
			}
		});
		return g;
	}

	@Test
	public void layerersBreakCyclesAndLayerEdgesDownward()
	{
		Layerer[] ls = layerers();
		for (int i = 0; i < ls.length; i++)
		{
			TestGraph g = graph();
			NodeMap layer = g.createNodeMap();
			EdgeList reversed = new EdgeList();
			// The strict layer check below can only hold on the cycle if assignNodeLayer reverses
			// edges in g itself, so the edges are checked as the layerer left them.
			int k = ls[i].assignNodeLayer(g, layer, reversed);
			assertFalse(reversed.isEmpty());
			int max = 0;
			for (int j = 0; j < g.e.length; j++)
			{
				assertTrue(layer.getInt(g.e[j].source()) < layer.getInt(g.e[j].target()));
				max = Math.max(max, layer.getInt(g.e[j].target()));
			}
			// The returned value equals the largest layer reached by any edge target.
			assertEquals(max, k);
		}
	}

	@Test
	public void everyStyleAndLayererRestoresEdges()
	{
		byte[] styles = {HierarchicLayouter.POLYLINE, HierarchicLayouter.LINEAR_SEGMENTS, HierarchicLayouter.TREE};
		for (int s = 0; s < styles.length; s++)
		{
			Layerer[] ls = layerers();
			for (int i = 0; i < ls.length; i++)
			{
				TestGraph g = graph();
				HierarchicLayouter h = new HierarchicLayouter();
				h.setLayoutStyle(styles[s]);
				h.setLayerer(ls[i]);
				h.doLayout(g);
				assertEquals(5, g.nodeCount());
				int up = 0;
				for (int j = 0; j < g.e.length; j++)
				{
					Edge e = g.e[j];
					// Each source is again the one in EDGES, so edges reversed during layering
					// were turned back.
					assertSame(g.n[EDGES[2 * j]], e.source());
					assertTrue(g.getCenterY(e.source()) != g.getCenterY(e.target()));
					if (g.getCenterY(e.source()) > g.getCenterY(e.target()))
						up++;
					// the path leaves the source and ends at the target
					assertTrue(on(g, e.source(), g.getSourcePointAbs(e)));
					assertTrue(on(g, e.target(), g.getTargetPointAbs(e)));
				}
				// Exactly one edge ends above its source, since one reversal is enough for the
				// single cycle 1-2-3.
				assertEquals(1, up);
			}
		}
	}

	@Test
	public void treeStyleKeepsSiblingsApart()
	{
		TestGraph g = new TestGraph(5, new int[] {0, 1, 0, 2, 0, 3, 1, 4});
		g.setLocation(g.n[2], 0, 0);
		HierarchicLayouter h = new HierarchicLayouter();
		h.setLayoutStyle(HierarchicLayouter.TREE);
		h.doLayout(g);
		for (int i = 1; i < 4; i++)
			for (int j = i + 1; j < 4; j++)
				assertTrue(Math.abs(g.getX(g.n[i]) - g.getX(g.n[j])) >= 30 + h.getMinimalNodeDistance());
	}

	@Test
	public void portsSitOnTheirOwnNodes()
	{
		// weight 0 keeps the edge 0-1 within one layer
		final TestGraph g = new TestGraph(3, new int[] {0, 1, 1, 2});
		g.addDataProvider("w", new DataProviderAdapter()
		{
			public int getInt(Object o)
			{
				return o == g.e[0] ? 0 : 1;
			}
		});
		HierarchicLayouter h = new HierarchicLayouter();
		h.setLayerer(new WeightedLayerer("w"));
		h.doLayout(g);
		assertEquals(g.getCenterY(g.n[0]), g.getCenterY(g.n[1]), 0);
		for (int j = 0; j < g.e.length; j++)
		{
			assertTrue(on(g, g.e[j].source(), g.getSourcePointAbs(g.e[j])));
			assertTrue(on(g, g.e[j].target(), g.getTargetPointAbs(g.e[j])));
		}

		// a drawer that assigns the ports itself keeps them
		TestGraph g2 = new TestGraph(2, new int[] {0, 1});
		h = new HierarchicLayouter();
		h.setDrawer(new LinearSegmentsDrawer()
		{
			public boolean isAssigningPorts()
			{
				return true;
			}

			public void assignCoordinates(LayoutGraph graph, NodeList[] layers)
			{
				super.assignCoordinates(graph, layers);
				// This runs after the base coordinates, and because isAssigningPorts returns true,
				// the layouter leaves this (0, 15) in place.
				graph.setSourcePointRel(graph.edges().edge(), new YPoint(0, 15));
			}
		});
		h.doLayout(g2);
		assertEquals(15, g2.getSourcePointRel(g2.e[0]).getY(), 0);
	}

	/**
	 * The timeout turns a placement that never finishes into a failure instead of a hang.
	 */
	@Test(timeout = 5000)
	public void segmentsThatCrossArePlacedOnce()
	{
		// rows: 0 1 | 2 4 | 5 3 | 6 7; the runs 2-3 and 4-5 cross between the middle rows
		TestGraph g = new TestGraph(8, new int[] {0, 2, 2, 3, 3, 6, 1, 4, 4, 5, 5, 7});
		int[][] rows = {{0, 1}, {2, 4}, {5, 3}, {6, 7}};
		NodeList[] layers = new NodeList[rows.length];
		for (int i = 0; i < rows.length; i++)
		{
			layers[i] = new NodeList();
			for (int j = 0; j < rows[i].length; j++)
				layers[i].add(g.n[rows[i][j]]);
		}
		LinearSegmentsDrawer d = new LinearSegmentsDrawer();
		// The drawer gets the layers directly, with no layering or sequencing, so the row orders
		// stay as given.
		d.assignCoordinates(g, layers);
		for (int i = 0; i < rows.length; i++)
			assertTrue(g.getX(g.n[rows[i][1]]) >= g.getX(g.n[rows[i][0]]) + 30 + d.getMinimalNodeDistance());
	}

	@Test
	public void sequencerShufflesManySuccessors()
	{
		// 64 children under node 0 and a complete 3x3 below three of them, so crossings remain
		// and the sequencer reorders out-edges at random
		int[] pairs = new int[2 * (64 + 9)];
		for (int i = 0; i < 64; i++)
		{
			pairs[2 * i] = 0;
			pairs[2 * i + 1] = 1 + i;
		}
		for (int i = 0; i < 9; i++)
		{
			// Entries from 128 on follow the 64 fan-out pairs: sources 1, 2, 3 against targets 65,
			// 66, 67, each pair once.
			pairs[128 + 2 * i] = 1 + i / 3;
			pairs[129 + 2 * i] = 65 + i % 3;
		}
		// There are 68 nodes: root 0, children 1..64 and the three targets 65..67.
		TestGraph g = new TestGraph(68, pairs);
		new HierarchicLayouter().doLayout(g);
		// The first and last children still share a layer.
		assertEquals(g.getCenterY(g.n[1]), g.getCenterY(g.n[64]), 0);
	}

	private static boolean on(TestGraph g, Node v, YPoint p)
	{
		// Borders count, so a point exactly half the width or height from the center still lies on
		// the node.
		return Math.abs(p.getX() - g.getCenterX(v)) <= g.getWidth(v) / 2 && Math.abs(p.getY() - g.getCenterY(v)) <= g.getHeight(v) / 2;
	}
}

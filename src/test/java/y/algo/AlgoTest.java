/*
 * Builds small graphs from index pairs and checks the y.algo routines on them: depth-first visit
 * order and depth, topological orders and top numbers, connected components and the forest check.
 * The dfs helper records each pre-visit as index:depth, and allEdgesForward tests a node order
 * against every edge.
 */
package y.algo;

import static org.junit.Assert.*;

import org.junit.Test;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Graph;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.base.NodeMap;

public class AlgoTest
{
	/** Nodes 0..n-1 with an edge for each pair of the given numbers. */
	private static Graph graph(int n, int[] edges)
	{
		Graph g = new Graph();
		Node[] v = new Node[n];
		for (int i = 0; i < n; i++) v[i] = g.createNode();
		// Pairs are read two at a time, so edges[i] is a source index and edges[i + 1] its target;
		// nodes get indices 0..n-1 in creation order.
		for (int i = 0; i < edges.length; i += 2) g.createEdge(v[edges[i]], v[edges[i + 1]]);
		return g;
	}

	private static Node node(Graph g, int i)
	{
		NodeCursor nc = g.nodes();
		while (nc.node().index() != i) nc.next();
		return nc.node();
	}

	private static boolean allEdgesForward(Graph g, NodeList order)
	{
		int[] pos = new int[g.nodeCount()];
		int i = 0;
		// pos maps each node index to its place in order. A self-loop or any edge not pointing
		// later fails the check, and the final count rejects an order with fewer entries than
		// nodes.
		for (NodeCursor nc = order.nodes(); nc.ok(); nc.next()) pos[nc.node().index()] = i++;
		for (EdgeCursor ec = g.edges(); ec.ok(); ec.next())
			if (pos[ec.edge().source().index()] >= pos[ec.edge().target().index()]) return false;
		return i == g.nodeCount();
	}

	private static String dfs(Graph g, int start, boolean directed)
	{
		final StringBuffer sb = new StringBuffer();
		Dfs dfs = new Dfs()
		{
			public void preVisit(Node node, int depth)
			{
				sb.append(node.index()).append(':').append(depth).append(' ');
			}
		};
		dfs.setDirectedMode(directed);
		dfs.start(g, node(g, start));
		return sb.toString().trim();
	}

	@Test
	public void dfsVisitsDepthFirstInEdgeOrder()
	{
		// 0->1, 0->2, 1->3, 2->3, 4->0
		Graph g = graph(5, new int[] {0, 1, 0, 2, 1, 3, 2, 3, 4, 0});
		// From 0 the visit goes to 1 at depth 1 and 3 at depth 2, then backs up to 2 at depth 1;
		// node 3 is not visited again through 2.
		assertEquals("0:0 1:1 3:2 2:1", dfs(g, 0, true));
		// Undirected, a sink reaches every node, 4 only through 0's in-edge.
		String all = dfs(g, 3, false);
		assertTrue(all.startsWith("3:0 "));
		assertTrue(all.indexOf("4:") > 0 && all.split(" ").length == 5);
	}

	@Test
	public void topologicalOrderOfDag()
	{
		Graph g = graph(5, new int[] {3, 1, 1, 0, 4, 3, 2, 0, 4, 2});
		assertTrue(allEdgesForward(g, new TopologicalSort().start(g)));
	}

	@Test
	public void topNumbersOnCycleReverseIntoDag()
	{
		// Two cycles, 0->1->2->0 and 2->3->2, plus 4->0.
		Graph g = graph(5, new int[] {0, 1, 1, 2, 2, 0, 2, 3, 3, 2, 4, 0});
		NodeMap top = new TopologicalSort().getTopNumbers(g);
		int reversed = 0;
		for (EdgeCursor ec = g.edges(); ec.ok(); ec.next())
		{
			Edge e = ec.edge();
			if (top.getInt(e.source()) > top.getInt(e.target()))
			{
				g.reverseEdge(e);
				reversed++;
			}
		}
		// Exactly two edges point backwards in top-number order, one per cycle, and reversing them
		// leaves a graph with a full topological order.
		assertEquals(2, reversed);
		assertTrue(allEdgesForward(g, new TopologicalSort().start(g)));
	}

	@Test
	public void componentsIgnoreDirection()
	{
		Graph g = graph(6, new int[] {1, 0, 2, 0, 4, 3, 5, 5});
		NodeMap comp = g.createNodeMap();
		assertEquals(3, new GraphComponentTool().markComponentNodes(g, comp));
		String s = "";
		for (NodeCursor nc = g.nodes(); nc.ok(); nc.next()) s += comp.getInt(nc.node());
		// The self-loop leaves 5 on its own, so {0,1,2}, {3,4} and {5} come out numbered 0, 1 and
		// 2 in node order.
		assertEquals("000112", s);
		assertEquals(0, new GraphComponentTool().markComponentNodes(new Graph(), comp));
	}

	@Test
	public void forestCheck()
	{
		assertTrue(TreeTool.isForest(new Graph()));
		assertTrue(TreeTool.isForest(graph(5, new int[] {0, 1, 0, 2, 3, 4})));
		// 0->2 and 1->2 form no cycle when direction is ignored, yet the check fails, so edge
		// direction counts here.
		assertFalse(TreeTool.isForest(graph(3, new int[] {0, 2, 1, 2})));
		assertFalse(TreeTool.isForest(graph(4, new int[] {0, 1, 2, 3, 3, 2})));
		assertFalse(TreeTool.isForest(graph(2, new int[] {0, 1, 1, 1})));
		assertFalse(TreeTool.isForest(graph(2, new int[] {0, 1, 1, 0})));
	}
}

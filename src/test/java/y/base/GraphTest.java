/*
 * Exercises the y.base graph core: building and walking adjacency through cursors, sorting
 * out-edges, removing, hiding and reversing, node and edge maps, subgraph copies, and cursors that
 * keep working while the graph changes under them. The list helper flattens any node cursor into a
 * string of indices so that order can be asserted directly.
 */
package y.base;

import static org.junit.Assert.*;

import java.util.Comparator;

import org.junit.Test;

public class GraphTest
{
	private static String list(NodeCursor nc)
	{
		String s = "";
		for (; nc.ok(); nc.next()) s += nc.node().index();
		return s;
	}

	@Test
	public void buildAndWalkAdjacency()
	{
		Graph g = new Graph();
		Node a = g.createNode(), b = g.createNode(), c = g.createNode();
		Edge ab = g.createEdge(a, b), ac = g.createEdge(a, c), cb = g.createEdge(c, b);
		assertEquals(3, g.nodeCount());
		assertEquals(3, g.edgeCount());
		assertEquals("012", list(g.nodes()));
		assertEquals("12", list(a.successors()));
		assertEquals("02", list(b.predecessors()));
		// c has an out-edge to b and an in-edge from a, and neighbors lists b before a here.
		assertEquals("10", list(c.neighbors()));
		assertSame(ab, a.firstOutEdge());
		assertSame(cb, c.firstOutEdge());
		assertNull(a.firstInEdge());
		assertEquals(2, b.degree());
		assertSame(a, ac.opposite(c));
		Edge loop = g.createEdge(a, a);
		assertTrue(loop.isSelfLoop());
		assertSame(a, loop.opposite(a));
		// The self-loop counts twice in a's degree, raising it from 2 to 4.
		assertEquals(4, a.degree());
	}

	@Test
	public void sortOutEdgesReordersSuccessors()
	{
		Graph g = new Graph();
		Node a = g.createNode();
		g.createEdge(a, g.createNode());
		g.createEdge(a, g.createNode());
		g.createEdge(a, g.createNode());
		a.sortOutEdges(new Comparator()
		{
			public int compare(Object e1, Object e2)
			{
				// The reversed comparison sorts out-edges by descending target index, giving 3, 2,
				// 1.
				return ((Edge)e2).target().index() - ((Edge)e1).target().index();
			}
		});
		assertEquals("321", list(a.successors()));
		assertEquals(3, a.firstOutEdge().target().index());
	}

	@Test
	public void removeNodeDropsItsEdgesAndKeepsIndicesContiguous()
	{
		Graph g = new Graph();
		Node a = g.createNode(), b = g.createNode(), c = g.createNode();
		Edge ab = g.createEdge(a, b);
		g.createEdge(b, c);
		Edge ac = g.createEdge(a, c);
		g.removeNode(b);
		assertEquals(2, g.nodeCount());
		assertEquals(1, g.edgeCount());
		assertSame(ac, g.edges().edge());
		assertNull(b.getGraph());
		assertNull(ab.getGraph());
		assertEquals(1, a.outDegree());
		assertEquals("01", list(g.nodes()));
		// Removing b renumbers c from 2 to 1, so the next new node takes index 2, equal to the
		// node count.
		assertEquals(1, c.index());
		assertEquals(2, g.createNode().index());
	}

	@Test
	public void hideAndUnhide()
	{
		Graph g = new Graph();
		Node a = g.createNode(), b = g.createNode(), c = g.createNode();
		final int[] reinserted = new int[1];
		// The Edge constructor itself inserts the edge into g, since two edges exist before the
		// hide; the subclass counts calls to onReinsert.
		Edge ab = new Edge(g, a, null, b, null, 0, 0)
		{
			protected void onReinsert()
			{
				reinserted[0]++;
			}
		};
		g.createEdge(b, c);
		g.hide(ab);
		assertEquals(1, g.edgeCount());
		assertEquals(0, a.outDegree());
		// Hiding b also takes bc out, and c moves to index 1 while b is hidden.
		g.hide(b);
		assertEquals(2, g.nodeCount());
		assertEquals(0, g.edgeCount());
		assertEquals(0, c.inDegree());
		assertEquals("01", list(g.nodes()));
		g.unhide(b);
		assertEquals(1, g.edgeCount());
		assertEquals(1, c.inDegree());
		assertEquals("012", list(g.nodes()));
		// unhide(b) restored only bc; ab was hidden on its own and comes back here, firing
		// onReinsert once.
		g.unhide(ab);
		assertEquals(1, reinserted[0]);
		assertEquals(2, g.edgeCount());
		assertSame(b, a.successors().node());
	}

	@Test
	public void reverseEdgeKeepsObjectAndMapEntry()
	{
		Graph g = new Graph();
		Node a = g.createNode(), b = g.createNode();
		Edge e = g.createEdge(a, b);
		EdgeMap m = g.createEdgeMap();
		m.set(e, "x");
		g.reverseEdge(e);
		assertSame(b, e.source());
		assertSame(a, e.target());
		assertEquals(0, a.outDegree());
		assertSame(e, b.firstOutEdge());
		assertSame(e, a.firstInEdge());
		// Reversal moves e between adjacency lists but keeps the same object, so map entries keyed
		// by it survive.
		assertEquals("x", m.get(e));
	}

	@Test
	public void mapsStartUnsetAndShareOneSlot()
	{
		Graph g = new Graph();
		Node n = g.createNode();
		NodeMap m = g.createNodeMap();
		assertNull(m.get(n));
		assertEquals(0, m.getInt(n));
		assertEquals(0.0, m.getDouble(n), 0);
		assertFalse(m.getBool(n));
		m.setInt(n, 7);
		// One slot per node backs every typed accessor, so an int stored with setInt reads back as
		// a double.
		assertEquals(7.0, m.getDouble(n), 0);
		m.set(n, null);
		assertNull(m.get(n));
		m.setBool(n, true);
		assertTrue(m.getBool(n));
		assertNull(g.createEdgeMap().get(g.createEdge(n, n)));
	}

	@Test
	public void copyTakesGivenNodesAndEdgesBetweenThem()
	{
		Graph g = new Graph();
		Node a = g.createNode(), b = g.createNode(), c = g.createNode();
		g.createEdge(a, b);
		g.createEdge(b, a);
		g.createEdge(b, c);
		NodeList part = new NodeList();
		part.add(a);
		part.add(b);
		// Only a and b are copied, with both edges between them; bc has an endpoint outside the
		// list and is left out, while g stays unchanged.
		Graph copy = new Graph(g, part.nodes());
		assertEquals(2, copy.nodeCount());
		assertEquals(2, copy.edgeCount());
		assertEquals(3, g.nodeCount());
		Node a2 = copy.nodes().node();
		assertSame(copy, a2.getGraph());
		assertEquals(1, a2.outDegree());
		assertEquals(1, a2.inDegree());
	}

	@Test
	public void cursorsSurviveChangesToTheirCurrentElement()
	{
		Graph g = new Graph();
		Node a = g.createNode(), b = g.createNode(), c = g.createNode();
		g.createEdge(a, b);
		g.createEdge(b, c);
		g.createEdge(c, a);
		int seen = 0;
		// seen < 9 caps the loop if reversing the current edge made the cursor revisit it; exactly
		// three steps show it did not.
		for (EdgeCursor ec = g.edges(); ec.ok() && seen < 9; ec.next(), seen++) g.reverseEdge(ec.edge());
		assertEquals(3, seen);
		assertEquals("2", list(a.successors()));
		NodeCursor nc = g.nodes();
		nc.toLast();
		assertEquals(3, nc.size());
		g.removeNode(nc.node());
		// The cursor still steps back to b after its current node c was removed.
		nc.prev();
		assertSame(b, nc.node());
		for (EdgeCursor ec = g.edges(); ec.ok(); ec.next()) g.removeEdge(ec.edge());
		assertEquals(0, g.edgeCount());
	}
}

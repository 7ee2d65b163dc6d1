package y.base;

import java.util.Comparator;

/**
 * A node of a {@link Graph}. It keeps its incoming and outgoing edges in order.
 */
public class Node
{
	Graph graph;
	ListCell cell;
	int index;
	final EdgeList inList = new EdgeList();
	final EdgeList outList = new EdgeList();
	/** Edges hidden together with this node, shown again with it. */
	EdgeList hiddenEdges;

	/**
	 * Creates a node and inserts it as last node of the graph.
	 */
	protected Node(Graph g)
	{
		g.insertNode(this);
	}

	/** Creates a node in the given graph, a copy of this one. */
	public Node createCopy(Graph g)
	{
		return g.createNode();
	}

	/** Returns the graph of this node, or null if it belongs to none. */
	public Graph getGraph()
	{
		return graph;
	}

	/** Returns the position of this node in the node sequence of its graph. */
	public int index()
	{
		return index;
	}

	public int degree()
	{
		return inList.size() + outList.size();
	}

	public int inDegree()
	{
		return inList.size();
	}

	public int outDegree()
	{
		return outList.size();
	}

	/**
	 * Returns the outgoing, then the incoming edges. A self-loop shows up twice. The cursor reads
	 * the current lists, so an edge hidden meanwhile is skipped.
	 */
	public EdgeCursor edges()
	{
		return new AdjacencyCursor();
	}

	public EdgeCursor inEdges()
	{
		return inList.edges();
	}

	public EdgeCursor outEdges()
	{
		return outList.edges();
	}

	public Edge firstInEdge()
	{
		return inList.isEmpty() ? null : (Edge)inList.first();
	}

	public Edge firstOutEdge()
	{
		return outList.isEmpty() ? null : (Edge)outList.first();
	}

	/** Returns the opposite node of every adjacent edge, in the order of edges(). */
	public NodeCursor neighbors()
	{
		NodeList l = new NodeList();
		for (EdgeCursor ec = edges(); ec.ok(); ec.next()) l.add(ec.edge().opposite(this));
		return l.nodes();
	}

	/** Returns the targets of the outgoing edges. */
	public NodeCursor successors()
	{
		NodeList l = new NodeList();
		for (EdgeCursor ec = outEdges(); ec.ok(); ec.next()) l.add(ec.edge().target);
		return l.nodes();
	}

	/** Returns the sources of the incoming edges. */
	public NodeCursor predecessors()
	{
		NodeList l = new NodeList();
		for (EdgeCursor ec = inEdges(); ec.ok(); ec.next()) l.add(ec.edge().source);
		return l.nodes();
	}

	/** Reorders the incoming edges; the comparator receives edges. */
	public void sortInEdges(Comparator c)
	{
		inList.sort(c);
		for (ListCell cell = inList.firstCell(); cell != null; cell = cell.next) ((Edge)cell.info).targetCell = cell;
	}

	/** Reorders the outgoing edges; the comparator receives edges. */
	public void sortOutEdges(Comparator c)
	{
		outList.sort(c);
		for (ListCell cell = outList.firstCell(); cell != null; cell = cell.next) ((Edge)cell.info).sourceCell = cell;
	}

	/** A cursor over the out-list followed by the in-list. */
	class AdjacencyCursor implements EdgeCursor
	{
		private ListCell cell;
		private boolean out;

		AdjacencyCursor()
		{
			toFirst();
		}

		public boolean ok()
		{
			return cell != null;
		}

		public void next()
		{
			cell = cell.next;
			if (cell == null && out) {
				out = false;
				cell = inList.firstCell();
			}
		}

		public void prev()
		{
			cell = cell.prev;
			if (cell == null && !out) {
				out = true;
				cell = outList.lastCell();
			}
		}

		public void toFirst()
		{
			out = true;
			cell = outList.firstCell();
			if (cell == null) {
				out = false;
				cell = inList.firstCell();
			}
		}

		public void toLast()
		{
			out = false;
			cell = inList.lastCell();
			if (cell == null) {
				out = true;
				cell = outList.lastCell();
			}
		}

		public int size()
		{
			return degree();
		}

		public Object current()
		{
			return cell.info;
		}

		public Edge edge()
		{
			return (Edge)cell.info;
		}
	}

	public String toString()
	{
		return "#" + index;
	}
}

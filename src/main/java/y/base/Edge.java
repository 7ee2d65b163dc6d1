package y.base;

/**
 * A directed edge of a {@link Graph}.
 */
public class Edge
{
	Graph graph;
	Node source;
	Node target;
	ListCell cell;
	ListCell sourceCell;
	ListCell targetCell;

	/**
	 * Creates an edge and inserts it into the graph and into the adjacency of both nodes.
	 * With a reference edge <code>sourcePred</code> (<code>targetPred</code>) the edge goes next to
	 * it in the out-edges of the source (in-edges of the target): after it for index 0, before it
	 * otherwise. Without one it goes last.
	 */
	protected Edge(Graph g, Node source, Edge sourcePred, Node target, Edge targetPred, int sourceIndex, int targetIndex)
	{
		this.source = source;
		this.target = target;
		sourceCell = insert(source.outList, sourcePred == null ? null : sourcePred.sourceCell, sourceIndex);
		targetCell = insert(target.inList, targetPred == null ? null : targetPred.targetCell, targetIndex);
		graph = g;
		cell = g.edgeList.addLast(this);
	}

	private ListCell insert(EdgeList l, ListCell ref, int index)
	{
		if (ref == null) return l.addLast(this);
		return index == 0 ? l.insertAfter(this, ref) : l.insertBefore(this, ref);
	}

	/** Creates an edge between the given nodes of the given graph, a copy of this one. */
	public Edge createCopy(Graph g, Node newSource, Node newTarget)
	{
		return g.createEdge(newSource, newTarget);
	}

	/** Called when a hidden edge is put back into its graph. */
	protected void onReinsert()
	{
	}

	/** Returns the graph of this edge, or null if it belongs to none. */
	public Graph getGraph()
	{
		return graph;
	}

	public Node source()
	{
		return source;
	}

	public Node target()
	{
		return target;
	}

	/** Returns the other end of this edge; for a self-loop the node itself. */
	public Node opposite(Node n)
	{
		return n == source ? target : source;
	}

	public boolean isSelfLoop()
	{
		return source == target;
	}

	public String toString()
	{
		return "(" + source + "," + target + ")";
	}
}

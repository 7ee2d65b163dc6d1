package y.algo;

import y.base.Graph;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.base.NodeMap;

/**
 * Orders the nodes of a directed graph by a depth-first search (reverse finishing order).
 */
public class TopologicalSort
{
	/**
	 * Returns all nodes in topological order. On a cyclic graph only the edges closing a cycle
	 * point backwards.
	 */
	public NodeList start(Graph g)
	{
		final NodeList order = new NodeList();
		Dfs dfs = new Dfs()
		{
			void postVisit(Node node)
			{
				order.addFirst(node);
			}
		};
		dfs.setDirectedMode(true);
		NodeMap visited = g.createNodeMap();
		for (NodeCursor nc = g.nodes(); nc.ok(); nc.next())
		{
			if (!visited.getBool(nc.node()))
				dfs.search(nc.node(), visited);
		}
		g.disposeNodeMap(visited);
		return order;
	}

	/**
	 * Returns a map from g.createNodeMap() holding each node's position 0..n-1 in {@link #start}.
	 */
	public NodeMap getTopNumbers(Graph g)
	{
		NodeMap top = g.createNodeMap();
		int i = 0;
		for (NodeCursor nc = start(g).nodes(); nc.ok(); nc.next())
			top.setInt(nc.node(), i++);
		return top;
	}
}

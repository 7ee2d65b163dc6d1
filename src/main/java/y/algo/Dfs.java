package y.algo;

import java.util.Stack;

import y.base.EdgeCursor;
import y.base.Graph;
import y.base.Node;
import y.base.NodeMap;

/**
 * Depth-first search. Subclasses override {@link #preVisit} to act on each node as it is reached.
 */
public class Dfs
{
	private boolean directed;

	/**
	 * In directed mode only out-edges are followed, in their current order; otherwise all edges.
	 */
	public void setDirectedMode(boolean directed)
	{
		this.directed = directed;
	}

	/**
	 * Visits every node reachable from startNode, the start node first.
	 */
	public void start(Graph g, Node startNode)
	{
		NodeMap visited = g.createNodeMap();
		search(startNode, visited);
		g.disposeNodeMap(visited);
	}

	/**
	 * Searches from n, skipping and marking nodes in visited. Iterative, so long paths need no deep
	 * call stack.
	 */
	void search(Node n, NodeMap visited)
	{
		Stack nodes = new Stack();
		Stack cursors = new Stack();
		visited.setBool(n, true);
		preVisit(n, 0);
		nodes.push(n);
		cursors.push(directed ? n.outEdges() : n.edges());
		while (!nodes.isEmpty())
		{
			EdgeCursor ec = (EdgeCursor)cursors.peek();
			if (ec.ok())
			{
				Node m = ec.edge().opposite((Node)nodes.peek());
				ec.next();
				if (!visited.getBool(m))
				{
					visited.setBool(m, true);
					preVisit(m, nodes.size());
					nodes.push(m);
					cursors.push(directed ? m.outEdges() : m.edges());
				}
			}
			else
			{
				cursors.pop();
				postVisit((Node)nodes.pop());
			}
		}
	}

	/**
	 * Called when a node is first reached; depth is its distance from the start node in the DFS
	 * tree.
	 */
	protected void preVisit(Node node, int depth)
	{
	}

	/**
	 * Called when all edges of a node have been followed.
	 */
	void postVisit(Node node)
	{
	}
}

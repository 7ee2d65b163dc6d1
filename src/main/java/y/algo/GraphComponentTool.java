package y.algo;

import y.base.Graph;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeMap;

/**
 * Finds the connected components of a graph, ignoring edge direction.
 */
public class GraphComponentTool
{
	/**
	 * Sets each node's component index 0..k-1 in compNum and returns k.
	 */
	public int markComponentNodes(Graph g, final NodeMap compNum)
	{
		NodeMap visited = g.createNodeMap();
		int k = 0;
		for (NodeCursor nc = g.nodes(); nc.ok(); nc.next())
		{
			if (!visited.getBool(nc.node()))
			{
				final int comp = k++;
				new Dfs()
				{
					protected void preVisit(Node node, int depth)
					{
						compNum.setInt(node, comp);
					}
				}.search(nc.node(), visited);
			}
		}
		g.disposeNodeMap(visited);
		return k;
	}
}

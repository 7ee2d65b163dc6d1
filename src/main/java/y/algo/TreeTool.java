package y.algo;

import y.base.Graph;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeMap;

/**
 * Tests on the tree structure of graphs.
 */
public class TreeTool
{
	/**
	 * True if every component is a directed rooted tree: no node has more than one in-edge and
	 * every node is reached from a node without in-edges.
	 */
	public static boolean isForest(Graph g)
	{
		final int[] reached = new int[1];
		Dfs dfs = new Dfs()
		{
			protected void preVisit(Node node, int depth)
			{
				reached[0]++;
			}
		};
		dfs.setDirectedMode(true);
		NodeMap visited = g.createNodeMap();
		boolean forest = true;
		for (NodeCursor nc = g.nodes(); forest && nc.ok(); nc.next())
		{
			forest = nc.node().inDegree() <= 1;
			if (nc.node().inDegree() == 0)
				dfs.search(nc.node(), visited);
		}
		g.disposeNodeMap(visited);
		return forest && reached[0] == g.nodeCount();
	}
}

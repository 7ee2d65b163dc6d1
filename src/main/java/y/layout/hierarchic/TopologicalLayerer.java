package y.layout.hierarchic;

import y.algo.TopologicalSort;
import y.base.EdgeCursor;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeMap;
import y.base.YList;
import y.layout.LayoutGraph;

/**
 * Assigns each node the length of the longest path that ends in it, after cycles have been
 * broken by reversing edges.
 */
public class TopologicalLayerer implements Layerer
{
	/**
	 * Assigns layers from 0 and returns the highest layer. Reversed edges are added to
	 * reversedEdges.
	 */
	public int assignNodeLayer(LayoutGraph graph, NodeMap layer, YList reversedEdges)
	{
		new WeightedLayerer().makeDFSAcyclic(graph, reversedEdges);
		int maxLayer = 0;
		// In topological order every predecessor already has its final layer.
		for (NodeCursor nc = new TopologicalSort().start(graph).nodes(); nc.ok(); nc.next())
		{
			Node n = nc.node();
			int nodeLayer = 0;
			for (EdgeCursor ec = n.inEdges(); ec.ok(); ec.next())
				nodeLayer = Math.max(nodeLayer, layer.getInt(ec.edge().source()) + 1);
			layer.setInt(n, nodeLayer);
			maxLayer = Math.max(maxLayer, nodeLayer);
		}
		return maxLayer;
	}
}

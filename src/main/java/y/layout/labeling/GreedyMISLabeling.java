package y.layout.labeling;

import java.util.Comparator;

import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.base.NodeMap;
import y.util.D;

/**
 * Greedy maximal independent set on the conflict graph, where each node is one label candidate and
 * edges join candidates whose bounding boxes intersect.
 */
public class GreedyMISLabeling extends MISLabelingAlgorithm
{
	/**
	 * Status markers kept in the member map and compared by identity, so only these three
	 * instances are valid values.
	 */
	private static Object unproc = new Object();
	private static Object inMIS = new Object();
	private static Object outMIS = new Object();
	private NodeMap member;
	private NodeMap profit;
	/**
	 * Indexed by label index: once a candidate of a label is taken, its other candidates are
	 * skipped even if they do not overlap it and share no edge.
	 */
	private boolean[] selected;

	protected NodeList solveMIS(Label labels[])
		{

			D.bug("Greedy mis !");
			// assign the profit to each node
			profit = assignProfit();

			// create the node list to be processed
			NodeList list = new NodeList();
			for(NodeCursor nc = conflictGraph.nodes() ; nc.ok(); nc.next())
				list.add(nc.node());
				
			// now order the list
			list.sort(new NodeComparator(labels));

			NodeList sol = new NodeList();
			selected = new boolean[labels.length];
			for(int i=0; i < labels.length ; i++)
			selected[i]= false;

			// initial status unproc. for each Node
			member = conflictGraph.createNodeMap();
			for(NodeCursor nc = list.nodes() ; nc.ok(); nc.next())
				member.set(nc.node(),unproc);

			// Sorted order decides priority: candidates of already placed labels win first, then
			// higher profit.
			for(NodeCursor nc = list.nodes() ; nc.ok(); nc.next())
			{
				Node current = nc.node();
				// Both checks are needed: unproc means no neighbour was taken, and the array means
				// no other candidate of the same label was taken.
				if(member.get(current)==unproc && (selected[this.nodesToID.getInt(current)] == false))
				{
					// node is not yet processed -> add it to the solution
					// and exclude all neighbors from future processing
					member.set(current,inMIS);
					sol.add(current);
					selected[this.nodesToID.getInt(current)] = true;
					for(NodeCursor nc2 = current.neighbors(); nc2.ok(); nc2.next())
						member.set(nc2.node(),outMIS);
				}
			}
			conflictGraph.disposeNodeMap(member);
			return sol;
		}


	// comparator for the nodes: placed labels first, then by descending profit
	class NodeComparator implements Comparator
	{
		Label labels[];
		/**
		 * Placed labels sort before unplaced ones; among unplaced ones higher profit comes first.
		 * Two placed labels compare equal whatever their profit.
		 */
		public int compare(Object o1, Object o2)
		{
			Node n1 = (Node)o1;
			Node n2 = (Node)o2;

			boolean place1 = this.labels[nodesToID.getInt(n1)].isPlaced();
			boolean place2 = this.labels[nodesToID.getInt(n2)].isPlaced();
			if(place1 && place2)
				return 0;
			else if(place1)
				return -1;
			else if(place2)
				return 1;

			if(profit.getDouble(n1) < profit.getDouble(n2))
				return 1;
			else if(profit.getDouble(n2) < profit.getDouble(n1))
				return -1;
			else
				return 0;
		}

		public boolean equals(Object o1)
		{
			return false;
		}

		NodeComparator(Label labels[])
		{
			this.labels = labels;
		}
	}
}

/*
 * Labels a graph by building a conflict graph with one node per label candidate and one edge for
 * each pair reported by the intersection algorithm, letting a subclass pick nodes in solveMIS, and
 * then applying them. label runs these steps in order and clears the conflict graph afterwards.
 * nodesToBoxes and nodesToID map each node to its LabelCandidate and to its label's index in the
 * labels array; subclasses read both.
 */
package y.layout.labeling;

import y.base.Graph;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.base.NodeMap;
import y.base.YCursor;
import y.base.YList;
import y.geom.IntersectionAlgorithm;
import y.geom.PlaneObject;
import y.geom.YRectangle;
import y.layout.DefaultLayoutGraph;
import y.layout.GraphLayout;
import y.layout.LabelCandidate;
import y.layout.LayoutGraph;
import y.util.D;
import y.util.Timer;

public abstract class MISLabelingAlgorithm extends AbstractLabelingAlgorithm
{
	protected static boolean showGraph = false;
	protected Graph conflictGraph;
	protected NodeMap nodesToBoxes;
	protected NodeMap nodesToID;

	/**
	 * The order matters: solveMIS reads the graph and maps built by createConflictGraph, and
	 * propagateSolution needs them before clear releases the nodes.
	 */
	protected void label(LayoutGraph graph, Label labels[])
	{
		D.bug(this,"Labeling with MIS !");
		// create conflict graph
		createConflictGraph(labels);
		D.bug(this,"Conflict Graph has "+conflictGraph.nodeCount()+" nodes !");
		D.bug(this,"Conflict Graph has "+conflictGraph.edgeCount()+" edges !");

		// solve MIS
		NodeList missol = solveMIS(labels);

		// set solution/Propagate
		propagateSolution(labels,missol);

		// release resources
		conflictGraph.clear();
	}

	/**
	 * With showGraph set, a DefaultLayoutGraph is used so each node can get a 3 by 3 layout at its
	 * candidate's location. The maps must exist before createNodes fills them, and edges are added
	 * only after every node exists.
	 */
	public void createConflictGraph(Label labels[])
		{
			if (showGraph==true)
			{
				conflictGraph = new DefaultLayoutGraph();
			}
			else {
				conflictGraph = new Graph();
			}

			nodesToBoxes = conflictGraph.createNodeMap();
			nodesToID = conflictGraph.createNodeMap();

			createNodes(labels);
			createEdges();

			if(showGraph==true)
			{
			// update layout
				GraphLayout lgraph =(GraphLayout)this.conflictGraph;
				for(NodeCursor nc = this.conflictGraph.nodes() ; nc.ok() ; nc.next())
				{
					Node current = nc.node();
					LabelCandidate lc = (LabelCandidate)nodesToBoxes.get(current);
					lgraph.getNodeLayout(current).setSize(3,3);
					lgraph.getNodeLayout(current).setLocation(lc.getLocation().getX(),lc.getLocation().getY());
				}
			}
		}

	protected abstract NodeList solveMIS(Label labels[]);

	/**
	 * Each solution node propagates its candidate and marks its label placed. Afterwards every
	 * label still unplaced, including labels with no node in the solution, falls back to
	 * placeDefault; labels already placed before the call keep their placement.
	 */
	public void propagateSolution(Label[] labels, NodeList missol)
	{

		for(NodeCursor nc = missol.nodes(); nc.ok(); nc.next())
		{
			Label label = labels[this.nodesToID.getInt(nc.node())];
			((LabelCandidate)nodesToBoxes.get(nc.node())).propagate();
			label.setPlaced(true);
		}

		// labels not placed by the solution get their default placement
		for(int i=0; i< labels.length; i++)
			if(labels[i].isPlaced()==false)
				labels[i].placeDefault();
	}

		/**
		 * A label with a null candidate list gets no nodes. Each candidate of label i becomes its
		 * own node mapped to that candidate and to i, so several nodes can share one label index.
		 */
		protected void createNodes(Label labels[])
		{
			for(int i=0; i < labels.length ; i++)
			{
				YList cands = labels[i].getCandidates();
				if(cands!=null)
				{
					for(YCursor yc = cands.cursor(); yc.ok() ; yc.next())
					{
						LabelCandidate lc = (LabelCandidate)yc.current();

						Node newNode = conflictGraph.createNode();
						nodesToBoxes.set(newNode,lc);
						nodesToID.setInt(newNode,i);
					}
				}
			}
		}

		/**
		 * Every reported pair becomes a conflict edge, with no check for an edge that already
		 * exists.
		 */
		class IHandler implements IntersectionAlgorithm.IntersectionHandler
		{
			public void checkIntersection(Object o1, Object o2)
			{
				Node n1 = ((NodeBox)o1).getNode();
				Node n2 = ((NodeBox)o2).getNode();
				conflictGraph.createEdge(n1,n2);
			}
		}

		/**
		 * The bounding box is looked up in nodesToBoxes on each call, so that map must stay filled
		 * while the intersection runs.
		 */
		class NodeBox implements PlaneObject
		{
			Node node;
			public YRectangle getBoundingBox()
			{
				return ((LabelCandidate)nodesToBoxes.get(node)).getBoundingBox();
			}

			Node getNode()
			{
				return node;
			}

			NodeBox(Node n)
			{
				node=n;
			}
		}

		protected void createEdges()
		{
	 		Timer timer = new Timer();
			 D.bug(this,"create edges in conflict graph");
			 intersectionSL();
			 D.bug(this,"Time: "+timer);
		}


		protected void intersectionSL()
		{
			YList nodeBoxes = new YList();
			for(NodeCursor nc = conflictGraph.nodes() ; nc.ok() ; nc.next())
			{
				nodeBoxes.add(new NodeBox(nc.node()));
			}

			IntersectionAlgorithm ia = new IntersectionAlgorithm();
			ia.intersect(nodeBoxes,new IHandler());
		}

		/**
		 * A node's profit is getProfit of its candidate minus the candidate's overlap penalty;
		 * e.g. 0.8 and 0.3 give 0.5. The map is created on the conflict graph and is not disposed
		 * here.
		 */
		protected NodeMap assignProfit()
		{
			NodeMap profit = conflictGraph.createNodeMap();
			for(NodeCursor nc = conflictGraph.nodes() ;nc.ok();nc.next())
			{
				Node current = nc.node();
				LabelCandidate lc = (LabelCandidate)nodesToBoxes.get(current);
				double prof = getProfit(lc) - lc.getOverlappPenalty();
				profit.setDouble(current,prof);
			}
			return profit;
		}
}

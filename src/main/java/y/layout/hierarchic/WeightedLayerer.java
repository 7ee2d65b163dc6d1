package y.layout.hierarchic;

import y.algo.TopologicalSort;
import y.base.DataProvider;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Graph;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.base.NodeMap;
import y.base.YCursor;
import y.base.YList;
import y.layout.LayoutGraph;
import y.util.D;

/**
 * Fast Algorithm to assign layers on a directed
 * graph, using edge weights as minimal layer distances.
 * The Algorithm is heuristically
 * and tries to minimize the sum of the length of all edges.
 * Changes the input graph by reversing edges that would
 * create cycles.
 */

public class WeightedLayerer implements Layerer
{

  /**
   * The edge weights used as minimal layer distances.
   */

  protected DataProvider weight;


  protected Object key = null;


  /**
  * Assigns a layer
  * to each Node of the graph according to the corresponding
  * Key <code>key</code> of the graph, which should be an available DataProvider of
  * the input graph.
  * @param graph the input graph to be 'layered'.
  * @param layer the Layering of the graph's Nodes.
  * @param reverseEdges the edges that have been reversed for
  * the layering.
  * @return the highest assigned layer.
  */

  public int assignNodeLayer(LayoutGraph graph, NodeMap layer, YList reverseEdges)
  {
    // The weight provider is looked up under the key on every call.
    DataProvider weight = graph.getDataProvider(key);
    return assignNodeLayer(graph,layer,reverseEdges,weight);
  }


  /**
  * Assigns a layer
  * to each Node of the graph according to the corresponding
   * DataProvider <code>weight</code>.
  * @param graph the input graph to be 'layered'.
  * @param layer the Layering of the graph's Nodes.
  * @param reverseEdges the edges that have been reversed for
  * the layering.
  * @return the highest assigned layer.
  */

  public int assignNodeLayer(LayoutGraph graph, NodeMap layer, YList reverseEdges, DataProvider weight)
  {
    // Stored in the field because assignLayers and downShiftNodes read the weights from it.
    this.weight = weight;

    D.bug(this,"Make acyclic");
    // Must come first: the layering below only works on an acyclic graph.
    makeDFSAcyclic(graph, reverseEdges);

    D.bug(this,"Assign layers");
    int numberOfLayers = assignLayers(graph, layer);

    D.bug(this,"Downshift");
    downShiftNodes(graph, layer, numberOfLayers);

    D.bug(this,"done");
    return numberOfLayers;
  }


   /**
   * Reverses Edges of the input graph.
   * Modifies the given graph and reverses all edges that point against
   * the topological numbering of the nodes.
   * Reverses the found cycle-building arcs and remembers them.
   * @param graph the graph with possible cycles to be choosen.
   * All  cycles are reversed.
   * @param revEdges a list of reversed edges.
   */
  public void makeDFSAcyclic(LayoutGraph graph, YList revEdges)
  {
	  TopologicalSort ts = new TopologicalSort();
    NodeMap top = ts.getTopNumbers(graph);
    EdgeCursor ec = graph.edges();
    while(ec.ok())
    {
      Edge e = ec.edge();
      // An edge running from a higher to a lower topological number would close a cycle. After
      // reversal every edge points forward. Reversed edges are recorded so the caller can restore
      // them.
      if(top.getInt(e.source()) > top.getInt(e.target()))
      {
        graph.reverseEdge(e);
        revEdges.add(e);
      }
	  ec.next();
	}
    graph.disposeNodeMap(top);
  }


  /**
   * Assigns a Layer to the Nodes of the input graph.
   * @param g the acyclic input graph.
   * @param layer the NodeMap that receives the layers of the nodes.
   * @return int the highest layer used in the assignment.
   */
  public int assignLayers(Graph g, NodeMap layer)
  {
    int layerCount = 0;
	  TopologicalSort ts = new TopologicalSort();
	  // Longest-path propagation. A node's layer is final when visited only if all its
	  // predecessors come earlier in this list.
	  NodeList sources = ts.start(g);
    for (NodeCursor ncs = sources.nodes(); ncs.ok(); ncs.next())
      layer.setInt(ncs.node(),0);
    for (NodeCursor nc = sources.nodes(); nc.ok(); nc.next())
    {
		Node current = nc.node();
      int currentLayer = layer.getInt(current);
      if(currentLayer > layerCount)
      {
	     layerCount = currentLayer;
      }
      EdgeCursor ec = current.outEdges();
      for (;ec.ok();ec.next())
      {
	      Edge e = ec.edge();
	      // Keeps the largest demand. A node in layer 3 with an edge of weight 2 pushes its target
	      // to at least 5.
	      if(currentLayer + weight.getInt(e) > layer.getInt(e.target()))
        {
	        layer.setInt(e.target(),currentLayer + weight.getInt(e));
        }
      }
    }
    // This is the highest layer index, so the layers are 0..layerCount inclusive.
    return layerCount;
  }


  /**
   * Shift the Nodes corresponding to the Layering down.
   * The Position of the Nodes is heuristically determined
   * @param g the layered graph.
   * @param layer the layering that is used for layering the graph.
   * Values between 0 and layerCount.
   * @param layerCount the highest layer used for the graph.
   */
  protected void downShiftNodes(Graph g, NodeMap layer, int layerCount)
  {



	  //Init the Layerlists
	  YList[] lists = new YList[layerCount+1];
    // layerCount + 1 buckets, one for each layer index.
    for (int i = 0; i <= layerCount; i++)
	    lists[i] = new YList();
    for (NodeCursor nc = g.nodes(); nc.ok(); nc.next())
	    lists[layer.getInt(nc.node())].addLast(nc.node());

    //Downshift the nodes
    for (int i = layerCount-1; i >= 0; i--)
    {
	    // The bottom layer is skipped. Layers are visited upward from the one above it, so
	    // successors have already been shifted. Buckets keep each node's original layer.
	    YCursor c = lists[i].cursor();
	    while (c.ok())
	    {
	      Node current = (Node)c.current();
	      // Sinks have no edge to shorten and stay where they are.
	      if ( current.outDegree() == 0)
		    {
		      //do nothing
        }
	      else
        {
		      int latestLayer = layerCount;
          for (EdgeCursor e = current.outEdges();e.ok();e.next())
          {
		        // Latest layer that still respects every outgoing weight. Targets at 5 (weight 1)
		        // and 7 (weight 3) give min(4, 4) = 4.
		        latestLayer = Math.min(latestLayer,layer.getInt(e.edge().target()) - weight.getInt(e.edge()));
          }
 		      // Only moves down. Requiring outDegree >= inDegree means more edges are shortened
 		      // than lengthened.
 		      if ( latestLayer > layer.getInt(current) && current.outDegree() >= current.inDegree())
		        layer.setInt(current, latestLayer);
	      }
	      c.next();
	    }
    }
  }


  /**
   * Constructor not taking a weight key.
   */
  public WeightedLayerer(){}

  /**
   * Constructor setting the weight Key.
   */
  public WeightedLayerer(Object weightKey){
    this.key = weightKey;}
}

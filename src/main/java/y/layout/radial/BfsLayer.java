package y.layout.radial;

import java.util.Vector;

import y.base.DataProvider;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeMap;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeMap;
import y.layout.LayoutAlgorithm;
import y.layout.LayoutGraph;

/**
 * Splits a graph into layers by a breadth first traversal from a start node.
 */
public class BfsLayer {
  private Node start;
  private NodeMap nodeVisit;
  private EdgeMap edgeVisit;
  private NodeMap nodeLayerNumberMap;
  private Object mark;
  private Vector[] layers; // An array of Vectors, containing nodes (layers)
  int nMaxLayers;
  public int nLayers;
  private boolean directedMode;

  /**
   * @return map from node to its layer number
   */
  public NodeMap getNodeLayerNumberMap() {
    return nodeLayerNumberMap;
  }

  public void setDirectedMode(boolean on) {
    directedMode = on;
  }

  /**
   * @param i layer number
   * @return a Vector object containing all nodes of layer <code>i</code>
   */
  public Vector getLayer(int i) {
    return layers[i];
  }

  /**
   * @return start node of breadth first traversal
   */
  public Node getStart() {
    return start;
  }

  /**
   * Starts a breadth first search from a selected node in graph. If no node is
   * selected the traversal starts from the first node of the graph.
   * Does nothing if the graph has no nodes.
   */
  public void start(LayoutGraph graph) {
    if(graph.nodeCount() == 0)
      return; // at least one node needed
    start = findFirstSelected(graph);
    if(start == null) {
      start = graph.nodes().node();
    }
    start(graph, start);
  }

  /**
   * @return first selected node in graph if any, otherwise null is returned.
   */
  public Node findFirstSelected(LayoutGraph graph) {
    DataProvider selection = graph.getDataProvider(LayoutAlgorithm.SELECTED_NODES);
    if(selection != null) {
      for(NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
        Node v = nc.node();
        if(selection.getBool(v)) {
          return v;
        }
      }
      return null;
    } else {
      return null;
    }
  }

  public void dump() {
    System.out.println("there are " + (nLayers + 1) + " Layers.");
    System.out.println("startnode: " + start);
    for(int i = 0; i <= nLayers; i++)
      System.out.println(layers[i]);
  }

  /**
   * Starts a breadth first search from a specified node of graph.
   */
  public void start(LayoutGraph graph, Node startN) {
    nodeVisit = graph.createNodeMap();
    nodeLayerNumberMap = graph.createNodeMap();
    edgeVisit = graph.createEdgeMap();
    int nodesInLayer;
    start = startN;
    // The start node gets layer number -1, so its neighbors form layer 0. It is marked visited,
    // so no layer takes it, not even over an edge back to it.
    nodeLayerNumberMap.setInt(start, -1);
    nodeVisit.set(start, mark);
    nLayers = 0;

    visitChildrenOf(start); // the neighbors of start form layer 0
    nodesInLayer = layers[0].size();
    nLayers = 1;
    // Layers are built until one comes out empty or the cap is reached. layers[nMaxLayers - 1] is
    // never filled, so at most nMaxLayers - 1 layers hold nodes.
    while((nodesInLayer > 0) && (nLayers < nMaxLayers - 1)) {
      for(int i = 0; i < nodesInLayer; i++) {
        visitChildrenOf((Node) layers[nLayers - 1].elementAt(i));
      }
      nodesInLayer = layers[nLayers].size();
      nLayers++;
    }
    // Afterwards nLayers is the index of the last non-empty layer. Example: layers 0 and 1 filled
    // and 2 empty gives 3, then 2, then 1. A start node without neighbors gives -1.
    if(nodesInLayer == 0) {
      nLayers--;
    }
    nLayers--;

    // nodeLayerNumberMap stays alive for callers. Nodes that are unreached or lie past the cap
    // have no entry in it.
    graph.disposeNodeMap(nodeVisit);
    graph.disposeEdgeMap(edgeVisit);
  }

  /**
   * Find the opposite node of every child node
   * respectively to parent node v and add it to layer nLayers.
   */
  public void visitChildrenOf(Node v) {
    // Each edge is followed once, and a node joins only the layer in which it is first found.
    EdgeCursor ec = directedMode ? v.outEdges() : v.edges();
    while(ec.ok()) {
      Edge e = ec.edge();
      if(!(edgeVisit.get(e) != null)) {
        edgeVisit.set(e, mark);
        Node c = e.opposite(v);
        if(!(nodeVisit.get(c) != null)) {
          layers[nLayers].addElement(c);
          nodeVisit.set(c, mark);
          nodeLayerNumberMap.setInt(c, nLayers);
        }
      }
      ec.next();
    }
  }

  /**
    @param nMaxLayers nonnegative integer describing the maximum number of layers available.
   */
  public BfsLayer(int nMaxLayers) {
    // At least one layer is needed, since start(graph, node) always writes layers[0].
    this.nMaxLayers = nMaxLayers;
    layers = new Vector[this.nMaxLayers];
    for(int i = 0; i < this.nMaxLayers; i++) {
      layers[i] = new Vector();
    }
    // Any non-null object works as a mark, because unset map entries read as null.
    mark = new Object();
    directedMode = false;
  }

}

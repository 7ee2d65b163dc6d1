package y.layout;

import java.util.Hashtable;

import y.base.Edge;
import y.base.EdgeMap;
import y.base.GraphInterface;
import y.base.Node;
import y.base.NodeMap;
import y.base.YCursor;

/**
 * A base class for a <tt>LayoutGraph</tt>.
 * It provides the implementation of mapping of nodes and edges to
 * <tt>DefaultNodeLayout</tt> and <tt>DefaultEdgeLayout</tt> objects.
 * <tt>createNodeLayout()</tt> and <tt>createEdgeLayout()</tt> can be used
 * to create custom node
 * and edge layouts.
 *
 * @see y.layout.DefaultNodeLayout
 * @see y.layout.DefaultEdgeLayout
 */

public class DefaultLayoutGraph  extends LayoutGraph {

	/**
	 * The Node Layout Map.
	 */
	private NodeMap      nodeLayoutMap;

	/**
	 * The EdgeMap Layout Map.
	 */
	private EdgeMap edgeLayoutMap;

	/**
	 * The NodeLabelMap maps Nodes to arrays of NodeLabelLayout.
	 */
	protected NodeMap nodeLabelMap;

	/**
	 * The EdgeLabelMap maps Edges to arrays of EdgeLabelLayout.
	 */
	protected EdgeMap edgeLabelMap;

	/**
	 * Hashtable of Labels -> Feature
	 */
	protected Hashtable nodeLabelFeatureMap = new Hashtable();

	/**
	 * Hashtable of Labels -> Feature
	 */
	protected Hashtable edgeLabelFeatureMap = new Hashtable();

	/**
	 * Node in <tt>LayoutGraph</tt> to original node.
	 */
	private NodeMap copyToOrigNodeMap;

	/**
	 * Edge in <tt>LayoutGraph</tt> to original edge.
	 */
	private EdgeMap copyToOrigEdgeMap;

	/**
	 * Original Graph.
	 */
	private GraphInterface graphStructure;

	/**
	 * Original graph layout.
	 */
	private GraphLayout orgLayout;

	private boolean buffered;

	/**
	 * Retrieves the <tt>NodeLayout</tt> associated with a node.
	 * @param node The node to be layouted.
	 * @return Node layout of <tt>node</tt>.
	 */
	public NodeLayout getLayout(Node node) {
		// Layouts are created on first access and stored, so this never returns null. Later calls
		// return the same instance, and changes made to it persist.
		NodeLayout layout = (NodeLayout)nodeLayoutMap.get(node);
		if (layout == null)
		{
			// This override hook runs lazily on the first getLayout for a node, not at
			// construction. Any subclass state it uses must be ready before that first call.
			layout = createNodeLayout();
			nodeLayoutMap.set(node, layout);
		}
		return layout;
	}

	/**
	 * Retrieves the <tt>EdgeLayout</tt> associated with an edge.
	 * @param edge The edge to be layouted.
	 * @return Edge layout of <tt>edge</tt>.
	 */
	public EdgeLayout getLayout(Edge edge) {
		EdgeLayout layout = (EdgeLayout)edgeLayoutMap.get(edge);
		if (layout == null)
		{
			layout = createEdgeLayout();
			edgeLayoutMap.set(edge, layout);
		}
		return layout;
	}

	/**
	 * Retrieves the node labels associated with a node.
	 * @param node The node to be layouted.
	 * @return Array holding the node label layouts of <tt>node</tt>.
	 */
	public NodeLabelLayout[] getLabelLayout(Node node) {
		// A node without labels gets its own empty array, stored for later calls. Callers can rely
		// on a non-null, possibly zero-length result.
		NodeLabelLayout[] layout = (NodeLabelLayout[])nodeLabelMap.get(node);
		if (layout == null)
		{
			layout = new NodeLabelLayout[0];
			nodeLabelMap.set(node, layout);
		}
		return layout;
	}

	/**
	 * Retrieves the edge labels associated with an edge.
	 * @param edge The edge to be layouted.
	 * @return Array holding the edge label layouts of <tt>edge</tt>.
	 */
	public EdgeLabelLayout[] getLabelLayout(Edge edge) {
		EdgeLabelLayout[] result = (EdgeLabelLayout[])edgeLabelMap.get(edge);
		if (result == null)
		{
			result = new EdgeLabelLayout[0];
			edgeLabelMap.set(edge, result);
		}
		return result;
	}
	/**
	 * Gets the feature associated with the node label. That is the
	 * node for which this must be laid out.
	 */
	public Node getFeature(NodeLabelLayout label)
	{
		// Returns null for any label not entered in nodeLabelFeatureMap.
		return (Node)nodeLabelFeatureMap.get(label);
	}

	/**
	 * Gets the feature associated with the edge label. That is the
	 * edge for which this must be laid out.
	 */
	public Edge getFeature(EdgeLabelLayout label)
	{
		return (Edge)edgeLabelFeatureMap.get(label);
	}

	// ---------------------------------------------
    // implementation
	// ---------------------------------------------

	/**
	 * Creates a <tt>DefaultEdgeLayout</tt>.
	 * @return A newly created default edge layout.
	 */
	protected EdgeLayout createEdgeLayout() {
		return new DefaultEdgeLayout();
	}

	/**
	 * Creates a <tt>DefaultNodeLayout</tt>.
	 * @return A newly created default node layout.
	 */
	protected NodeLayout createNodeLayout() {
		return new DefaultNodeLayout();
	}

	/**
	 * initialization of empty <tt>DefaultLayoutGraph</tt>.
	 */
	public DefaultLayoutGraph() {
		// The maps come from this graph's createNodeMap and createEdgeMap, and must exist before
		// any getLayout or getLabelLayout call.
		nodeLayoutMap = createNodeMap();
		nodeLabelMap  = createNodeMap();
		edgeLayoutMap = createEdgeMap();
		edgeLabelMap  = createEdgeMap();
	}

	/**
	 * initialization
	 * @param grlay the graph to copy from.
	 * @param nodes the nodes to copy.
	 */
	public DefaultLayoutGraph(DefaultLayoutGraph grlay,YCursor nodes) {
		super(grlay, nodes);                                  // supergraph
		// These maps are created empty after the superclass copy. Copied nodes and edges therefore
		// get default layouts and empty label arrays on first access, not those held by grlay.
		nodeLayoutMap = createNodeMap();
		edgeLayoutMap = createEdgeMap();
		nodeLabelMap  = createNodeMap();
		edgeLabelMap  = createEdgeMap();
	}

}

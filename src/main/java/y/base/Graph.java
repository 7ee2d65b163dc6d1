package y.base;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A directed graph. Nodes and edges keep the order of their insertion; node indices run from 0
 * to nodeCount()-1. Hidden elements leave the graph's sequences until they are unhidden.
 */
public class Graph implements GraphInterface
{
	final NodeList nodeList = new NodeList();
	final EdgeList edgeList = new EdgeList();
	private final Hashtable dataProviders = new Hashtable();

	/** The registered graph listeners; null while there are none. */
	protected Vector listeners;

	public Graph()
	{
	}

	/**
	 * Creates a graph holding copies of the given nodes of g and of the edges of g between them.
	 * The copies are made with Node.createCopy and Edge.createCopy.
	 */
	public Graph(Graph g, YCursor nodes)
	{
		Hashtable copies = new Hashtable();
		for (nodes.toFirst(); nodes.ok(); nodes.next()) {
			Node n = (Node)nodes.current();
			copies.put(n, n.createCopy(this));
		}
		for (EdgeCursor ec = g.edges(); ec.ok(); ec.next()) {
			Edge e = ec.edge();
			Node s = (Node)copies.get(e.source);
			Node t = (Node)copies.get(e.target);
			if (s != null && t != null) e.createCopy(this, s, t);
		}
	}

	/** Returns a copy of this graph. */
	public Graph createCopy()
	{
		return new Graph(this, nodes());
	}

	/** Returns a new empty graph of the same kind. */
	public Graph createGraph()
	{
		return new Graph();
	}

	public Node createNode()
	{
		return new Node(this);
	}

	void insertNode(Node n)
	{
		n.graph = this;
		n.index = nodeList.size();
		n.cell = nodeList.addLast(n);
	}

	public Edge createEdge(Node source, Node target)
	{
		return createEdge(source, null, target, null, 0, 0);
	}

	/**
	 * Creates an edge placed next to the reference edges in the adjacency of its ends.
	 * @see Edge#Edge(Graph, Node, Edge, Node, Edge, int, int)
	 */
	public Edge createEdge(Node sn, Edge se, Node tn, Edge te, int sourceIndex, int targetIndex)
	{
		return new Edge(this, sn, se, tn, te, sourceIndex, targetIndex);
	}

	public void removeEdge(Edge e)
	{
		unlink(e);
		e.graph = null;
	}

	/** Removes the node together with its edges. */
	public void removeNode(Node n)
	{
		while (n.outList.size() > 0) removeEdge(n.firstOutEdge());
		while (n.inList.size() > 0) removeEdge(n.firstInEdge());
		nodeList.removeCell(n.cell);
		n.graph = null;
		renumber();
	}

	/** Removes all nodes and edges. */
	public void clear()
	{
		while (!nodeList.isEmpty()) removeNode(nodeList.firstNode());
	}

	/** Takes the edge out of the graph's sequences and adjacency, without destroying it. */
	public void hide(Edge e)
	{
		unlink(e);
	}

	/** Puts a hidden edge back, as last edge. */
	public void unhide(Edge e)
	{
		link(e);
		e.onReinsert();
	}

	/** Hides the node, and with it the edges still attached to it. */
	public void hide(Node n)
	{
		n.hiddenEdges = new EdgeList();
		while (n.outList.size() > 0) hideWith(n, n.firstOutEdge());
		while (n.inList.size() > 0) hideWith(n, n.firstInEdge());
		nodeList.removeCell(n.cell);
		renumber();
	}

	private void hideWith(Node n, Edge e)
	{
		n.hiddenEdges.add(e);
		hide(e);
	}

	/** Puts a hidden node back, as last node, with the edges hidden together with it. */
	public void unhide(Node n)
	{
		insertNode(n);
		while (n.hiddenEdges != null && !n.hiddenEdges.isEmpty()) unhide(n.hiddenEdges.popEdge());
	}

	/** Swaps source and target of the edge in place: it keeps its position among the edges. */
	public void reverseEdge(Edge e)
	{
		e.source.outList.removeCell(e.sourceCell);
		e.target.inList.removeCell(e.targetCell);
		Node s = e.source;
		e.source = e.target;
		e.target = s;
		e.sourceCell = e.source.outList.addLast(e);
		e.targetCell = e.target.inList.addLast(e);
	}

	private void unlink(Edge e)
	{
		edgeList.removeCell(e.cell);
		e.source.outList.removeCell(e.sourceCell);
		e.target.inList.removeCell(e.targetCell);
	}

	private void link(Edge e)
	{
		e.cell = edgeList.addLast(e);
		e.sourceCell = e.source.outList.addLast(e);
		e.targetCell = e.target.inList.addLast(e);
	}

	private void renumber()
	{
		int i = 0;
		for (ListCell c = nodeList.firstCell(); c != null; c = c.next) ((Node)c.info).index = i++;
	}

	public NodeCursor nodes()
	{
		return nodeList.nodes();
	}

	public EdgeCursor edges()
	{
		return edgeList.edges();
	}

	public int nodeCount()
	{
		return nodeList.size();
	}

	public int edgeCount()
	{
		return edgeList.size();
	}

	public boolean isEmpty()
	{
		return nodeList.isEmpty();
	}

	/**
	 * Passes the event on to the listeners. No listener type is registered in this library, so
	 * callers fire only while <code>listeners</code> is not null.
	 */
	public void fireGraphEvent(GraphEvent e)
	{
	}

	/** Opens a batch of changes for the listeners. */
	public void firePreEvent()
	{
	}

	/** Closes a batch of changes for the listeners. */
	public void firePostEvent()
	{
	}

	public NodeMap createNodeMap()
	{
		return new GraphMap();
	}

	public EdgeMap createEdgeMap()
	{
		return new GraphMap();
	}

	public void disposeNodeMap(NodeMap map)
	{
		((GraphMap)map).clear();
	}

	public void disposeEdgeMap(EdgeMap map)
	{
		((GraphMap)map).clear();
	}

	/** Returns the provider registered under the key, or null. */
	public DataProvider getDataProvider(Object key)
	{
		return (DataProvider)dataProviders.get(key);
	}

	/** Registers the provider under the key, replacing an earlier one. */
	public void addDataProvider(Object key, DataProvider dp)
	{
		dataProviders.put(key, dp);
	}

	public void removeDataProvider(Object key)
	{
		dataProviders.remove(key);
	}

	public Object[] getDataProviderKeys()
	{
		Object[] keys = new Object[dataProviders.size()];
		int i = 0;
		for (Enumeration en = dataProviders.keys(); en.hasMoreElements();) keys[i++] = en.nextElement();
		return keys;
	}

	public YCursor nodeObjects()
	{
		return nodes();
	}

	public YCursor edgeObjects()
	{
		return edges();
	}

	public Object getSource(Object edge)
	{
		return ((Edge)edge).source;
	}

	public Object getTarget(Object edge)
	{
		return ((Edge)edge).target;
	}

	/** The node and edge maps of a graph: one value slot per key. */
	static class GraphMap extends Hashtable implements NodeMap, EdgeMap
	{
		public Object get(Node n)
		{
			return super.get(n);
		}

		public void set(Node n, Object value)
		{
			put(n, value);
		}

		public Object get(Edge e)
		{
			return super.get(e);
		}

		public void set(Edge e, Object value)
		{
			put(e, value);
		}

		public Object put(Object key, Object value)
		{
			return value == null ? remove(key) : super.put(key, value);
		}

		public int getInt(Node n)
		{
			Object v = get(n);
			return v == null ? 0 : ((Number)v).intValue();
		}

		public void setInt(Node n, int value)
		{
			put(n, Integer.valueOf(value));
		}

		public double getDouble(Node n)
		{
			Object v = get(n);
			return v == null ? 0 : ((Number)v).doubleValue();
		}

		public void setDouble(Node n, double value)
		{
			put(n, Double.valueOf(value));
		}

		public boolean getBool(Node n)
		{
			Object v = get(n);
			return v != null && ((Boolean)v).booleanValue();
		}

		public void setBool(Node n, boolean value)
		{
			put(n, Boolean.valueOf(value));
		}
	}
}

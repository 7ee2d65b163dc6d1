package y.layout;

import y.base.Edge;
import y.base.Node;

/**
 * A small DefaultLayoutGraph for tests: 30x30 nodes spread over the plane and edges given as
 * index pairs.
 */
public class TestGraph extends DefaultLayoutGraph
{
	public Node[] n;
	public Edge[] e;

	public TestGraph(int nodes, int[] pairs)
	{
		n = new Node[nodes];
		for (int i = 0; i < nodes; i++)
		{
			n[i] = createNode();
			setSize(n[i], 30, 30);
			setLocation(n[i], 97 * i % 300, 53 * i % 200);
		}
		e = new Edge[pairs.length / 2];
		for (int i = 0; i < e.length; i++)
			e[i] = createEdge(n[pairs[2 * i]], n[pairs[2 * i + 1]]);
	}

	/**
	 * Gives node v the single label l.
	 */
	public void setLabel(Node v, NodeLabelLayout l)
	{
		nodeLabelMap.set(v, new NodeLabelLayout[] {l});
		nodeLabelFeatureMap.put(l, v);
	}

	/**
	 * Gives edge f the single label l.
	 */
	public void setLabel(Edge f, EdgeLabelLayout l)
	{
		edgeLabelMap.set(f, new EdgeLabelLayout[] {l});
		edgeLabelFeatureMap.put(l, f);
	}

	/**
	 * Returns the box of node v.
	 */
	public java.awt.geom.Rectangle2D box(Node v)
	{
		return new java.awt.geom.Rectangle2D.Double(getX(v), getY(v), getWidth(v), getHeight(v));
	}
}

/*
 * Places a label for one node, fixed at construction with its graph, on the side facing away from
 * that node's neighbours. The neighbour directions are averaged and scaled to the node's diagonal
 * plus 10, measured from the given layout's x and y. If the node has no edges, or the directions
 * cancel out, the label is centered below the layout. The param argument is ignored.
 */
package y.layout;

import y.base.EdgeCursor;
import y.base.Node;
import y.base.YList;
import y.geom.YDimension;
import y.geom.YPoint;

public class EdgeOppositeNodeLabelModel implements NodeLabelModel {

	public class ModelParameter {
		double x = 0, y = 0;

		public YPoint getPoint() {
			return new YPoint(x, y);
		}

		public void setPoint(double x, double y) {
			this.x = x;
			this.y = y;
		}

		public ModelParameter() {
		}

		public ModelParameter(double x, double y) {
			this.x = x;
			this.y = y;
		}

	}

	/**
	 * The graph and node used for every placement, whatever node the passed layout belongs to.
	 */
	private LayoutGraph graph;
	private Node node;

	/* (non-Javadoc)
	 * @see y.layout.NodeLabelModel#getDefaultParameter()
	 */
	public Object getDefaultParameter() {
		return null;
	}

	/* (non-Javadoc)
	 * @see y.layout.NodeLabelModel#getLabelPlacement(y.geom.YDimension, y.layout.NodeLayout, java.lang.Object)
	 */
	public YPoint getLabelPlacement(
		YDimension labelSize,
		NodeLayout layout,
		Object param) {
		Node n = node;
		double nx = layout.getX();
		double ny = layout.getY();

		double xm = 0;
		double ym = 0;
		if (n.degree() > 0) {
			// average direction pointing away from the neighbours
			for (EdgeCursor ec = n.edges(); ec.ok(); ec.next()) {
				Node opp = ec.edge().opposite(n);
				xm += graph.getCenterX(n) - graph.getCenterX(opp);
				ym += graph.getCenterY(n) - graph.getCenterY(opp);
			}
			xm /= n.degree();
			ym /= n.degree();
			// Symmetric neighbours give a zero average, so d would be zero and the fallback is
			// used instead.
			if (xm != 0 || ym != 0) {
				double d = Math.sqrt(xm * xm + ym * ym);
				double md = Math.sqrt(graph.getHeight(n) * graph.getHeight(n)+graph.getWidth(n) * graph.getWidth(n));
				// Example: with xm=3 and ym=4, d=5. For a 6x8 node, md=10, so the label lands at
				// (nx+12, ny+16).
				return new YPoint(nx + xm * (md+10) / d, ny + ym * (md+10) / d);
			}
		}
		double px = layout.getX()+(layout.getWidth()-labelSize.getWidth())/2;
		double py = layout.getY()+layout.getHeight();
		return new YPoint(px,py);
	}

	/* (non-Javadoc)
	 * @see y.layout.NodeLabelModel#getLabelCandidates(y.layout.NodeLabelLayout, y.layout.NodeLayout)
	 */
	public YList getLabelCandidates(NodeLabelLayout label, NodeLayout layout) {
		YList list = new YList();
		// Exactly one candidate, with a null parameter.
		list.add(new NodeLabelCandidate(
			getLabelPlacement(label.getBox(), layout, null),
			label.getBox(),
			null,
			label));
		return list;
	}

	public EdgeOppositeNodeLabelModel(LayoutGraph graph, Node node) {
		super();
		this.graph = graph;
		this.node = node;
	}

}

package y.layout;

import y.base.YList;
import y.geom.YDimension;
import y.geom.YPoint;
import y.geom.YPointPath;

/**
 * This label model allows label placement at an arbitrary position depending on
 * the first point of the corresponding edge.
 * The position is given as an offset from the first point.
 * @see y.layout.FreeEdgeLabelModel.ModelParameter
 * @see y.layout.EdgeLabelLayout
 * @see y.layout.EdgeLabelLayoutImpl
 */
public class FreeEdgeLabelModel implements EdgeLabelModel {
	/**
	 * This single instance is returned by getDefaultParameter and changed by setLocation. Every
	 * holder of the default parameter therefore sees a new location, and the default offset is
	 * (-20, -20).
	 */
	ModelParameter modelParameter = new ModelParameter(-20,-20);

	public Object getDefaultParameter() {
		return modelParameter;
	}

	public YPoint getLabelPlacement(YDimension labelSize,
		EdgeLayout layout,
		NodeLayout source,
		NodeLayout target,
		Object param) {

		YPointPath path  = LayoutTool.getEdgeClippedOnBB(layout,source,target);
		// The parameter must be a ModelParameter. Its offset is added to the first point of the
		// clipped path, so (100, 50) with (-20, -20) gives (80, 30).
		return YPoint.add(((ModelParameter) param).getPoint(),path.points().point());
	}

	/* (non-Javadoc)
	 * @see y.layout.EdgeLabelModel#getLabelCandidates(y.layout.EdgeLabelLayout, y.layout.EdgeLayout, y.layout.NodeLayout, y.layout.NodeLayout)
	 */
	public YList getLabelCandidates(
		EdgeLabelLayout label,
		EdgeLayout layout,
		NodeLayout source,
		NodeLayout target) {
			YList list = new YList();
			// The only candidate uses this model's own parameter, not the label's stored model
			// parameter.
			list.add(new EdgeLabelCandidate(
					getLabelPlacement(label.getBox(),layout,source,target,modelParameter),
					label.getBox(),
					modelParameter,
					label));
			return list;
	}
	
	/**
	 * Changes the shared default parameter in place; see modelParameter.
	 */
	public void setLocation(double x, double y) {
		modelParameter.setPoint(x,y);
	}

	/**
	 * Encapsulates the parameter of a {@link FreeEdgeLabelModel}.
	 */
	public static class ModelParameter {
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
	
}

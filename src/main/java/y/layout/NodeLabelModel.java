package y.layout;

import y.base.YList;
import y.geom.YDimension;
import y.geom.YPoint;

/**
 * This model determines the placement of a <b>node label</b>.
 */
public interface NodeLabelModel
{
	/**
	 * Returns the default parameter of this label model.
	 */
	Object getDefaultParameter();

	/**
	 * Returns the upper left corner of a label of the given size placed by param.
	 */
	YPoint getLabelPlacement(YDimension labelSize, NodeLayout node, Object param);

	/**
	 * Returns a list of {@link NodeLabelCandidate}s for the label.
	 */
	YList getLabelCandidates(NodeLabelLayout label, NodeLayout node);
}

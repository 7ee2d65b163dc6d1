package y.layout;

import y.base.YList;
import y.geom.YDimension;
import y.geom.YPoint;

/**
 * This model determines the placement of an <b>edge label</b>.
 * @see y.layout.EdgeLabelLayout
 * @see y.layout.EdgeLabelLayoutImpl
 */
public interface EdgeLabelModel {

	/**
	 * Returns the default parameter of this label model.
	 * The default parameter allows to generate an arbitrary label position
	 * inside the model.
	 * @return the default parameter.
	 */
	public Object getDefaultParameter();

	/**
	 * Retrieves the actual position of the label.
	 * @param labelSize the actual size of the label, i.e. the size of its preferred rectangle.
	 * @param layout the complete layout structure of the corresponding edge.
	 * @param source the layout of the source node.
	 * @param target the layout of the target node.
	 * @param param the additional parameter object to describe this <b>edge label</b>'s position.
	 * @return the label position.
	 */
	public YPoint getLabelPlacement(
		YDimension labelSize,
		EdgeLayout layout,
		NodeLayout source,
		NodeLayout target,
		Object param);
		
	/**
	 * Retrieves a list of label candidates. This is useful in opposite to
	 * the more performant method getLabelPlacement in case that a label
	 * can be placed at more than one position.
	 * @param label the edge label layout.
	 * @param layout the edge layout.
	 * @param source the source node layout.
	 * @param target the target node layout.
	 * @return a list a label candidates.
	 */
	public YList getLabelCandidates(EdgeLabelLayout label,
		EdgeLayout layout,
		NodeLayout source,
		NodeLayout target);
}

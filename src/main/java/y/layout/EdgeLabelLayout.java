package y.layout;

/**
 * Model for the label placement of edges.
 * The layout is used to store the positioning parameter of the 
 * corresponding {@link EdgeLabelModel}.
 * It also stores the actual extent of the placed label.
 * @see y.layout.EdgeLabelModel
 */
public interface EdgeLabelLayout extends LabelLayout
{
	/**
	 * Gets the model associated with this label.
	 * The model is responsible for calculating the label placement.
	 * @return the model associated with this label.
	 */
	EdgeLabelModel getLabelModel();
}

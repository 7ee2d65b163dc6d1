package y.layout;

/**
 * The layout of a node label, placed by a {@link NodeLabelModel}.
 */
public interface NodeLabelLayout extends LabelLayout
{
	/**
	 * Returns the model that places this label.
	 */
	NodeLabelModel getLabelModel();
}

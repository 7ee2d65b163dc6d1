package y.layout;

/**
 * Simple implementation of {@link EdgeLabelLayout} to support generic edge
 * label layout. It stores the associated edge label model.
 * @see #getLabelModel()
 */

public class EdgeLabelLayoutImpl
	extends LabelLayoutImpl
	implements EdgeLabelLayout {
	private EdgeLabelModel model;

	/* (non-Javadoc)
	 * @see y.layout.EdgeLabelLayout#getLabelModel()
	 */
	public EdgeLabelModel getLabelModel() {
		return model;
	}

	/**
	 * Sets the labelModel of this label.
	 * @param model describes this EdgeLabels position relative to
	 * its edge.
	 * @see #getLabelModel()
	 */
	public void setEdgeLabelModel(EdgeLabelModel model) {
		this.model = model;
	}

}

package y.layout;

import y.base.Node;
import y.geom.YRectangle;

/**
 * A default implementation of a node label layout, holding
 * the label model, model parameter, extents and node reference
 * associated with this node label.
 * @see #getNode()
 * @see #getLabelModel()
 * @see #getModelParameter()
 * @see #getBox()
 */
public class DefaultNodeLabelLayout implements NodeLabelLayout
{
	/**
	 * Model, box and node are fixed at construction, and only the parameter has a setter. The box
	 * is kept and returned by reference, so changes made through getBox change this label.
	 */
	private NodeLabelModel model;
	private Object param;
	private YRectangle box;
	private Node node;
	/**
	 * Returns the box.
	 * @return y.geom.YRectangle
	 */
	public YRectangle getBox() {
		return box;
	}

	/**
	 * Returns the labelModel.
	 * @return NodeLabelModel
	 */
	public NodeLabelModel getLabelModel() {
		return model;
	}

	/**
	 * Sets the model parameter for this label.
	 * @param parameter additional parameter object to describe this NodeLabel's position
	 */
	public void setModelParameter(Object parameter) {
		// The parameter is stored without any check against the model's isParameterValid.
		this.param = parameter;
	}
	/**
	 * Gets the model parameter for this label.
	 * @return describes this NodeLabel's position inside its model.
	 */
	public Object getModelParameter() {
		return param;
	}

	/**
	 * Getter of the <code>node</code> property.
	 * @return the <code>node</code> property.
	 */
	public Node getNode() {
		return node;
	}

	/**
	 * Creates a new DefaultNodeLabelLayout.
	 * @param model the labelModel to use
	 * @param param the additional parameter object for the labelModel
	 * @param box the label extents
	 * @param node the node
	 */
	public DefaultNodeLabelLayout(
		NodeLabelModel model,
		Object param,
		YRectangle box,
		Node node) {
		this.model = model;
		this.param = param;
		this.box = box;
		this.node = node;
	}

}

package y.layout;

import y.geom.YRectangle;

/**
 * The geometry of a label and the model parameter that places it.
 */
public interface LabelLayout
{
	/**
	 * Returns the box of the label.
	 */
	YRectangle getBox();

	/**
	 * Returns the model parameter of the label.
	 */
	Object getModelParameter();

	/**
	 * Sets the model parameter of the label.
	 */
	void setModelParameter(Object p);
}

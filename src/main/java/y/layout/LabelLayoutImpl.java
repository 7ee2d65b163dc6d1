package y.layout;

import y.geom.YRectangle;

/** Layout for labels
 */

public class LabelLayoutImpl implements LabelLayout{
  //This label's box
  private YRectangle box;
  //The label's model parameter
  private Object parameter;
  /** Gets the label's bounding box
   */
  public YRectangle getBox(){
    // Returns the stored box itself; this is null until setBox is called.
    return box;
  }
  /** Sets the label's bounding box
   * @param box the new bounding box
   */
  public void setBox(YRectangle box){
    this.box=box;
  }
  /** Get the model parameter of this label.
   */
  public Object getModelParameter(){
    // Null until setModelParameter is called.
    return parameter;
  }
  /** Set the model parameter of this label.
   * @param modelParameter A parameter describing
   * some geometric information, e.g. the labels relative
   * displacement towards the node origin.
   */
  public void setModelParameter(Object modelParameter){
    parameter=modelParameter;
  }
}

package y.layout;

/**
 * Straightforward implementation of a <code>NodeLabelLayout</code>.
 * The node label model is just stored using a label model specific
 * to the node label case.
 * 
 */
public class NodeLabelLayoutImpl
    extends LabelLayoutImpl
    implements NodeLabelLayout {

  /**
   * Stored as given, without a copy; null until setLabelModel is called.
   */
  private NodeLabelModel model;

  public NodeLabelModel getLabelModel(){
    return model;
  }

  public void setLabelModel(NodeLabelModel model){
    this.model = model;
  }

}

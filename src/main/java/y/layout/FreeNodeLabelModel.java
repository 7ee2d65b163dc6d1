/*
 * Places a node label at a fixed offset from the node's x,y, which are the values that getX and
 * getY return. One ModelParameter holds the offset, starting at (-20,-20). setLocation changes
 * that offset, and getLabelCandidates offers one candidate built from it.
 */
package y.layout;

import y.base.YList;
import y.geom.YDimension;
import y.geom.YPoint;

/** 
 * A <code>NodeLabelModel</code> that places no restrictions
 *  where to position the label.
 */

public class FreeNodeLabelModel implements NodeLabelModel{
  /**
   * This object is returned as the default parameter and used for every candidate, so setLocation
   * affects all later placements.
   */
  ModelParameter modelParameter=new ModelParameter(-20,-20);
  
  public static class ModelParameter{
    double x,y;
    public YPoint getPoint(){
      return new YPoint(x,y);
    }
    public void setPoint(double x, double y){
      this.x=x;
      this.y=y;
    }
    public ModelParameter(){
      x=0;
      y=0;
    }
    public ModelParameter(double x, double y){
      this.x=x;
      this.y=y;
    }
  }
  
  public FreeNodeLabelModel(){
  }
  
  public Object getDefaultParameter(){
    return modelParameter;
  }
  
  public YPoint getLabelPlacement(YDimension labelBox, 
				  NodeLayout node, 
				  Object modelParameter){
    //Place the label at a well defined position from the node
    ModelParameter param=(ModelParameter)modelParameter;
    YPoint result=new YPoint(node.getX(),node.getY());
    // The offset is added to the node's x,y: a node at (100,50) with (-20,-20) gives (80,30).
    return YPoint.add(param.getPoint(),result);
  }
  
  public YList getLabelCandidates(NodeLabelLayout label, 
				  NodeLayout node){
    YList candidates = new YList();
    candidates.add(new NodeLabelCandidate(getLabelPlacement(label.getBox(),
								node,
								modelParameter),
					      label.getBox(),
					      modelParameter,
					      label));
    return candidates;
  }
  public void setLocation(double x, double y){
    modelParameter.setPoint(x,y);
  }
}

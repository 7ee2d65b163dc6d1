package y.layout;

import y.geom.PlaneObject;
import y.geom.YDimension;
import y.geom.YPoint;
import y.geom.YRectangle;

/** Class that represents a possible placement of a Label.
 */    

public class LabelCandidate implements PlaneObject{
  private YRectangle bbox;
  private Object param;
  private LabelLayout owner;
  private boolean propagated=false;
  private double nodeOverlappPenalty=0;
  private double edgeOverlappPenalty=0;
  private boolean internal=false;
  
  /**
   * Returns the same object as getParameter.
   */
  public Object getModelParameter(){
    return param;
  }
  
  public YPoint getLocation(){
    return bbox.getLocation();
  }

  /**
   * The bounding box itself serves as the size, so size and bounding box are the same object.
   */
  public YDimension getSize(){
    return bbox;
  }

  public double getX(){
    return getLocation().getX();
  }

  public double getY(){
    return getLocation().getY();
  }

  public double getWidth(){
    return getSize().getWidth();
  }

  public double getHeight(){
    return getSize().getHeight();
  }

  public YRectangle getBoundingBox(){
    return bbox;
  }
  
  public LabelLayout getOwner(){
    return owner;
  }
  
  public boolean isInternal(){
    return internal;
  }    
  /** Propagate the LabelCandidate to its LabelLayout
   */
  
  public void propagate(){
    // Only the model parameter is handed to the owner; the box is not. The owner must be non-null
    // here and in toString.
    owner.setModelParameter(param);
    propagated=true;
  }

  public void setNodeOverlappPenalty(double nodeOverlappPenalty){
    this.nodeOverlappPenalty=nodeOverlappPenalty;
  } 

  public void setEdgeOverlappPenalty(double edgeOverlappPenalty){
    this.edgeOverlappPenalty=edgeOverlappPenalty;
  } 

  public double getNodeOverlappPenalty(){
    return nodeOverlappPenalty;
  } 

  public double getEdgeOverlappPenalty(){
    return edgeOverlappPenalty;
  } 

  /**
   * Total penalty is the plain sum of both parts. For example, node 2.0 plus edge 3.5 gives 5.5.
   */
  public double getOverlappPenalty(){
    return nodeOverlappPenalty+edgeOverlappPenalty;
  } 
  
  public Object getParameter(){
    return param;
  }
  
  public boolean isPropagated(){
    return propagated;
  }

  
  public String toString(){
    return new StringBuffer().append("Label: ")
    .append(owner.toString()).append(" Location: ")
    .append(getLocation().toString()).toString();
  }
  
  /** Create a new LabelCandidate
   * @param location the location of the label
    * @param size the size of the label
   * @param param the model parameter of the label
   * @param l the LabelLayout of the label
   */
  public LabelCandidate(YPoint location,
			YDimension size,
			Object param,
			LabelLayout l){
    // Candidates made this way are never internal.
    this(location,size,param,l,false);
  }
  
  /** Create a new LabelCandidate
   * @param location the location of the label
    * @param size the size of the label
   * @param param the model parameter of the label
   * @param l the LabelLayout of the label
   * @param internal true if the candidate is an internal one
   */
  public LabelCandidate(YPoint location,
			YDimension size,
			Object param,
			LabelLayout l,
			boolean internal){
    // Location and size are fixed into the box once, at construction.
    bbox=new YRectangle(location,size);
    this.param=param;
    owner=l;
    this.internal=internal;
  } 
}

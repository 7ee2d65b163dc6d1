package y.view;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import y.base.Node;
import y.geom.YDimension;
import y.geom.YPoint;
import y.geom.YRectangle;
import y.layout.DiscreteNodeLabelModel;
import y.layout.EdgeOppositeNodeLabelModel;
import y.layout.FreeNodeLabelModel;
import y.layout.NodeLabelLayout;
import y.layout.NodeLabelModel;

public class NodeLabel extends YLabel implements NodeLabelLayout {

  // node label positioning constants
  public static final byte CENTER = 100;
  public static final byte BOTTOM = 101;
  public static final byte TOP = 102;
  public static final byte CENTER_X = 103;
  public static final byte NW = 104;
  public static final byte NE = 105;
  public static final byte SE = 106;
  public static final byte SW = 107;
  public static final byte N = 108;
  public static final byte S = 109;
  public static final byte E = 110;
  public static final byte W = 111;
  /**
   * Position reported for labels of the EDGE_OPPOSITE model.
   */
  public static final byte DYNAMIC = 112;
  /**
   * Position reported for labels of the FREE model.
   */
  public static final byte ANYWHERE = 114;
  /**
   * YLabel has no recognized model position and is unplaced.
   */
  public static final byte UNDEFINED = 113;

  //model constants
  public static final byte CORNERS = 0;
  public static final byte INTERNAL = 1;
  public static final byte SANDWICH = 2;
  public static final byte SIDES = 3;
  public static final byte FREE = 4;
  public static final byte EIGHT_POS = 5;
  public static final byte EDGE_OPPOSITE = 6;
  private static final byte MAX_MODEL = 6;
  
  
  /**
   * Row i lists the positions of model constant i, so rows must stay in the order CORNERS (0) to
   * EDGE_OPPOSITE (6).
   */
  private final static byte[][] modelPositions = {
    {NW, NE, SE, SW}, {CENTER, TOP, BOTTOM}, {N, S}, 
    {N, S, W, E}, {ANYWHERE}, {N,S,E,W,NW,NE,SW,SE},
    {DYNAMIC}
  };


  NodeRealizer realizer;
  private Color textColor = Color.black;
  
  //the real labelModel this YLabel uses for the placement
  NodeLabelModel labelModel;
  Object modelParameter = new Integer( INTERNAL );
  private double distance = 4;

  public Object clone()
  {
    NodeLabel label = new NodeLabel( getText(), getModel() );
    label.setVisible        ( isVisible()        );
    label.setPosition       ( getPosition()      );
    label.setBackground     ( isBackgroundOn()   );
    label.setTextColor      ( getTextColor()     );
    label.setAlignment      ( getAlignment()     );
    label.setFont           ( getFont()          );
    label.setOffset         ( offsetX, offsetY   );
    label.setIcon           ( getIcon()          );
    if (model == FREE) {
      YPoint p = ((FreeNodeLabelModel.ModelParameter)modelParameter).getPoint();
      label.setFreeOffset(p.getX(), p.getY());
    }
    return label;
  }

  /**
   * Draws the label.
   * @param context graphics context
   * @param realizer the NodeRealizer this label is contained in.
   */
  public void paint(Graphics2D context, NodeRealizer realizer) {
    // Size is recomputed before offsets because setOffsets places the label by getWidth and
    // getHeight.
    if( contentDirty ){
      newSize( context.getFontRenderContext() );
      setOffsets(realizer);
      contentDirty = false;
      offsetDirty  = false;
    } else if( offsetDirty || (getPosition() == NodeLabel.DYNAMIC) ){
      setOffsets(realizer);
      offsetDirty = false;
    }
    paint( context, realizer.getX(), realizer.getY() );
  }

  public NodeLabelModel getLabelModel() {
    return labelModel;
  }

  public Object getModelParameter() {
    return modelParameter;
  }
  
  /** Parameters of a labelModel are usually used to position a label 
	  * in the geometric space. This method sets the parameter 
	  * of the current model and thereby the actual position of the label.
	  * Consider the actual model to use this method.
    * @see #getModelParameter
    * @see #getModel */
  public void setModelParameter(Object parameter) {
    this.modelParameter = parameter;
    //remember this position for interpreting the parameter correctly
    this.placement = getPosition();
    offsetDirty    = true;
  }
  
  /**
   * Sets the model this label uses for placing itself.
   * Values outside of <code>CORNERS</code> to <code>EDGE_OPPOSITE</code> are ignored.
   * If both the old and the new model are discrete and the current model parameter
   * is valid for the new model, the parameter is kept; otherwise the new model's
   * default parameter is used.
   * @param model the new model that should be used for placing.
   * @see #getModelParameter
   * @see #setModelParameter
   * @see #getModelPositions
   */
  public void setModel(byte model) {
    // Out-of-range values leave model, labelModel and modelParameter unchanged.
    if ((model < CORNERS) || (model > MAX_MODEL)) {
      return;
    }
    this.model = model;
    NodeLabelModel oldModel = labelModel;
    offsetDirty = true;

    // the integers are bit masks of DiscreteNodeLabelModel positions
    switch ( this.model ){
      case CORNERS:
	labelModel = new DiscreteNodeLabelModel( DiscreteNodeLabelModel.CORNER_MASK,  distance );
	break;
      case INTERNAL:
	labelModel = new DiscreteNodeLabelModel( DiscreteNodeLabelModel.INTERNAL_MASK,  distance );
	break;
      case SANDWICH:
	labelModel = new DiscreteNodeLabelModel( DiscreteNodeLabelModel.SANDWICH_MASK,  distance );
	break;
      case SIDES:
	labelModel = new DiscreteNodeLabelModel( DiscreteNodeLabelModel.SIDES_MASK,  distance );
	break;
      case FREE:
	labelModel = new FreeNodeLabelModel();
	break;
      case EIGHT_POS:
	labelModel = new DiscreteNodeLabelModel( DiscreteNodeLabelModel.EIGHT_POS_MASK, distance );
	break;
      case EDGE_OPPOSITE:
        // Graph and node are null here when no realizer has been bound yet.
        labelModel = new EdgeOppositeNodeLabelModel(getGraph2D(), getNode());
        break;
    }

    
    // When switching between discrete models, a parameter the new model accepts is kept. For
    // example, N stays N when going from SANDWICH to SIDES. In that case placement is not updated.
    if ( 
        (oldModel instanceof DiscreteNodeLabelModel) && 
        (this.labelModel instanceof DiscreteNodeLabelModel) 
    ) 
    {
      if( ((DiscreteNodeLabelModel)labelModel).isParameterValid(modelParameter)){
      	return;
      } 
    } 
    
    // Starting the free model at the current offsets means the label does not jump when it becomes
    // free.
    if( this.labelModel instanceof FreeNodeLabelModel ){
      ((FreeNodeLabelModel)labelModel).setLocation(offsetX, offsetY);
    }

    modelParameter =  labelModel.getDefaultParameter();
    placement      = getPosition();    

    return;

  }
  
	/**
	 * @return true if the actual label model is FREE and the model hence allows
	 * to set free offsets.
	 * @see #setFreeOffset(double, double)
	 */
  public boolean hasFreePositioning() {
    // This checks the model byte, not the class of labelModel.
    return model == FREE;
  }
  
	/** 
	 * Sets actual position of the label, but only if the current model is discrete
	 * and supports this position. For example the model <code>EIGHT_POS</code> does not
	 * support the position <code>CENTER</code>.
	 * @param position the position the label should be placed on. 
	 */	
  public void setPosition(byte position) {
    if( !(this.labelModel instanceof DiscreteNodeLabelModel) ){
      return;
    }
    DiscreteNodeLabelModel discreteModel = (DiscreteNodeLabelModel)labelModel;
    // Positions without a case (CENTER_X, DYNAMIC, ANYWHERE, UNDEFINED) leave the parameter at 0.
    // No case of getPosition maps 0 back.
    int parameter=0;
    switch(position){
      case CENTER:parameter = DiscreteNodeLabelModel.CENTER; break;
      case BOTTOM:parameter = DiscreteNodeLabelModel.BOTTOM; break;
      case TOP: parameter = DiscreteNodeLabelModel.TOP; break;
      case NW:parameter = DiscreteNodeLabelModel.NORTH_WEST; break;
      case NE:parameter = DiscreteNodeLabelModel.NORTH_EAST; break;
      case SE:parameter = DiscreteNodeLabelModel.SOUTH_EAST; break;
      case SW:parameter = DiscreteNodeLabelModel.SOUTH_WEST; break;
      case N:parameter = DiscreteNodeLabelModel.NORTH; break;
      case S:parameter = DiscreteNodeLabelModel.SOUTH; break;
      case E:parameter = DiscreteNodeLabelModel.EAST; break;
      case W:parameter = DiscreteNodeLabelModel.WEST; break;
    }
    Integer param = new Integer(parameter);
    
    // An invalid position only prints a message, and the current parameter stays.
    if( discreteModel.isParameterValid(param) ){
      this.modelParameter = param;
      offsetDirty         = true;
    }else{
      System.err.println("NLabel::setPos: ERROR: pos "+position+
                         " not valid for model "+model);
    }
  }
  
  /**
   * Returns the actual position of the label in the current model.
   * Returns <code>UNDEFINED</code> if the parameter of a discrete model
   * does not map to a known position.
	 * @return the actual position of the label
	 */
  public byte getPosition() {

    byte pos = UNDEFINED;
    //get the position depending on the models
    if( labelModel instanceof DiscreteNodeLabelModel ){
      // Discrete models need an Integer parameter; any other type throws ClassCastException here.
      // The values are the reverse of the mapping in setPosition.
      switch( ((Integer)modelParameter).intValue() ){
        case DiscreteNodeLabelModel.NORTH: pos = N; break;
        case DiscreteNodeLabelModel.NORTH_WEST: pos = NW; break;
        case DiscreteNodeLabelModel.NORTH_EAST: pos = NE; break;
        case DiscreteNodeLabelModel.EAST: pos = E; break;
        case DiscreteNodeLabelModel.WEST: pos = W; break;
        case DiscreteNodeLabelModel.SOUTH: pos = S; break;
        case DiscreteNodeLabelModel.SOUTH_WEST: pos = SW; break;
        case DiscreteNodeLabelModel.SOUTH_EAST: pos = SE; break;
        case DiscreteNodeLabelModel.CENTER: pos = CENTER; break;
        case DiscreteNodeLabelModel.BOTTOM: pos = BOTTOM; break;
        case DiscreteNodeLabelModel.TOP: pos = TOP; break;
      }
    }else if( labelModel instanceof FreeNodeLabelModel ){
      pos = ANYWHERE;
    }else if( labelModel instanceof EdgeOppositeNodeLabelModel ){
      pos = DYNAMIC;
    }else{
      pos = UNDEFINED;
    }
    
    return pos;
  }
  
  /**
   * Sets the offsets of this label. Note that the labels offsets are 
   * relative to the top left corner of the class's NodeRealizer
   * this label is contained in. If the label's model doesn't allow free
   * offsets, a warning is printed and nothing is changed.
   * See <code>hasFreePositioning</code> to obtain information whether this
   * label allows free positioning or not.
   * @see #hasFreePositioning()
   */
  public void setFreeOffset(double x, double y) {
    // This checks the model byte; the cast below assumes that a FREE model byte always comes with
    // a FreeNodeLabelModel and its parameter.
    if (model != FREE) {
      System.err.println("WARNING: cannot set label offset directly. Label is not freely positionable.");
      return;
    } else {
      FreeNodeLabelModel lModel = (FreeNodeLabelModel)labelModel;
      ((FreeNodeLabelModel.ModelParameter)modelParameter).setPoint(x,y);
      offsetDirty = true;
    }
  }
  
  public YPoint getLocation() {
    // This requires a bound realizer. Offsets are relative, so a realizer at (100, 40) with offset
    // (30, 15) gives (130, 55).
    return new YPoint(realizer.getX() + offsetX, realizer.getY() + offsetY );
  }

  /**
   * Returns a Map of possible labelModels in a human readable form. 
	 * The Key for a model is of a byte and the value is a String.
	 * @return the possible labelModels
	 */
  public static Map modelToStringMap() {
    // Keys are Byte objects, so lookups must use a Byte, not an Integer.
    Map map = new HashMap(11);
    map.put(new Byte(INTERNAL), "Internal");
    map.put(new Byte(CORNERS), "Corners");
    map.put(new Byte(SANDWICH), "Sandwich");
    map.put(new Byte(SIDES), "Sides");
    map.put(new Byte(FREE), "Free");
    map.put(new Byte(EIGHT_POS), "8-Pos");
    map.put(new Byte(EDGE_OPPOSITE), "Edge Opposite");
    return map;
  }
  
  /**
	 * Returns a Map of possible label positions in a human readable form. 
	 * The key for a position is a byte and the value is a String.
	 * @return the possible positions of the labels
	 */
  public static Map positionToStringMap() {
    Map map = new Hashtable(21);
    map.put(new Byte(CENTER), "Center");
    map.put(new Byte(BOTTOM), "Bottom");
    map.put(new Byte(TOP), "Top");
    map.put(new Byte(CENTER_X), "Center X");
    map.put(new Byte(NW), "NorthWest");
    map.put(new Byte(NE), "NorthEast");
    map.put(new Byte(SE), "SouthEast");
    map.put(new Byte(SW), "SouthWest");
    map.put(new Byte(N), "North");
    map.put(new Byte(S), "South");
    map.put(new Byte(E), "East");
    map.put(new Byte(W), "West");
		map.put(new Byte(UNDEFINED), "Undefined");
		map.put(new Byte(DYNAMIC), "Dynamic");
		map.put(new Byte(ANYWHERE), "Anywhere");
    return map;
  }
  
  /**
   * Returns an array of byte which contains the different possible positions
	 * for the passed labelModel.
	 * @return positions for the labelModel
	 */
  public static byte[] getModelPositions(byte labelModel) {
    // The argument must be CORNERS to EDGE_OPPOSITE; other values throw
    // ArrayIndexOutOfBoundsException.
    return modelPositions[labelModel];
  }

  /******
   * Convenience method which returns a vector of byte wrapped by Byte-objects.
   * If <code> labelModel </code> is null, the vector only contains
   * <code>UNDEFINED</code>, otherwise it contains 
   * the values returned by {@link #getModelPositions(byte)} wrapped
   * by {@link Byte}.
   *
   * @param labelModel the labelModels labelModel
   * @return a vector of Bytes containing the valid positions of labelModels.
   */
  public static Vector availablePositions(Byte labelModel) {
    Vector position = new Vector(10);
    // A null model yields a vector holding only UNDEFINED.
    if (labelModel != null) {
      byte[] model = getModelPositions(labelModel.byteValue());
      for (int i = 0; i < model.length; i++)
        position.add(new Byte(model[i]));

      return position;
    } else {
      position.add(new Byte(UNDEFINED));
      return position;
    }
  }

  /**
   * Determines and sets the offsets of this label for the given
   * NodeRealizer which has to hold this label, e.g. realizer.getLabel == this.
   */
  public void setOffsets(NodeRealizer realizer ){
    // The model returns an absolute top-left point. Subtracting the realizer origin stores it
    // relative: point (130, 55) with realizer at (100, 40) gives offset (30, 15).
    YPoint point = getLabelModel().getLabelPlacement( 
      new YDimension( getWidth(), getHeight() ), 
      realizer, getModelParameter() );
    setOffset(point.getX()-realizer.getX(), point.getY()-realizer.getY());
  }

  /**
   * Returns <code>x</code> + the current x offset.
   * This method is typically called from <code>NodeRealizer</code>'s
   * to calculate the final position of the label.
   * @param x the x coordinate of the node
   * @return x + the offset of the label
   * @see #getAbsY
   */
  public double getAbsX(double x) {
    // Offsets are recomputed lazily, which requires a bound realizer whenever they are dirty.
    if( offsetDirty ){
      setOffsets( realizer );
    }
    return x+offsetX;
  }

  /**
   * Returns <code>y</code> + the current y offset.
   * This method is typically called from <code>NodeRealizer</code>'s
   * to calculate the final position of the node's labels.
   * @param y the y coordinate of the node
   * @return y + the offset of the label
   * @see #getAbsX
   */
  public double getAbsY(double y) {
    // Same lazy recomputation as getAbsX, with the same need for a bound realizer.
    if( offsetDirty ){
      setOffsets( realizer );
    }
    return y+offsetY;
  }
  
  /**
   * Returns the node of the realizer this label is bound to.
   * @return the node for this label, or null if no realizer is bound
   * @see #getGraph2D
   */
  public y.base.Node getNode(){
    return realizer!=null?realizer.getNode():null;
  }

  /**
   * Returns the <code>Graph</code> of the <code>Node</code> of this label's realizer.
   * @return the <code>Graph2D</code> of this label
   * @see #getNode
   */
  public Graph2D getGraph2D(){
    y.base.Node n = getNode();
    return n!=null?(Graph2D)n.getGraph():null;
  }

  void bindRealizer(NodeRealizer realizer) {
    this.realizer = realizer;
  }

  /**
   * Returns the bounding box of the label.
   * This is a <code>YRectangle(x, y, width, height)</code>
   * where (x,y) is the top left of this label and width and
   * height are the width and height of the label.
   * @see YLabel#getWidth()
   * @see YLabel#getHeight()
   */
  public YRectangle getBox() {
    // This requires a bound realizer, as the box is in absolute coordinates.
    return new YRectangle(getOffsetX() + realizer.getX(), getOffsetY() + realizer.getY(), getWidth(), getHeight());
  }
  
  public void write(ObjectOutputStream out) throws IOException {
    // This version byte comes before the YLabel data, and read must consume it first.
    out.writeByte( 0 );
    super.write( out );
  }
  
  public void read (ObjectInputStream in) throws IOException, ClassNotFoundException{
    byte version = in.readByte();
    // YLabel data is read only for version 0; any other version byte reads nothing further.
    switch ( version ) {
      case 0:
        super.read( in );
        break;
    }
  }

	/**
	 * Creates an instance of class NodeLabel with a text and a model.
	 * @param text the actual text of the label.
	 * @param model the model a node label should have.
	 */
  public NodeLabel(String text, byte model) {
    // The field initializer has already set distance to 4 here. Starting with an INTERNAL discrete
    // model gives setModel a discrete old model, so a valid default parameter can carry over.
    labelModel = new DiscreteNodeLabelModel( DiscreteNodeLabelModel.INTERNAL_MASK, distance );
    modelParameter = labelModel.getDefaultParameter();
    // An out-of-range model is ignored by setModel, leaving the INTERNAL model built above.
    setModel( model );
    setText( text );
  }

	/**
	 * Creates a NodeLabel and sets the text. Default model is INTERNAL.
	 * @param text the text you want to set the node label to.
	 */
  public NodeLabel( String text ) {
    // INTERNAL places the label at CENTER, TOP or BOTTOM.
    this( text, INTERNAL );
  }
  
  public NodeLabel() {
    this("");
  }
}

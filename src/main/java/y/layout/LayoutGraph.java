package y.layout;

import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.EdgeMap;
import y.base.Graph;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeMap;
import y.base.YCursor;
import y.geom.YDimension;
import y.geom.YPoint;
import y.geom.YPointCursor;
import y.geom.YPointPath;
import y.geom.YRectangle;

/** Interface providing an interface for graph objects that are layouted
 */

public abstract class LayoutGraph extends Graph implements GraphLayout{
  
  public abstract NodeLayout getLayout(Node n);
    
  public abstract EdgeLayout getLayout(Edge e);
    
  public abstract NodeLabelLayout[] getLabelLayout(Node n);
    
  public abstract EdgeLabelLayout[] getLabelLayout(Edge e);
  
  public abstract Node getFeature(NodeLabelLayout nll);
  
  public abstract Edge getFeature(EdgeLabelLayout ell);
  
  /**
   * featureKey must be a Node, or the cast throws ClassCastException; the same holds for the other
   * three lookups with Node or Edge.
   */
  public NodeLayout getNodeLayout(Object featureKey){
    return getLayout((Node)featureKey);
  }
  
  public EdgeLayout getEdgeLayout(Object featureKey){
    return getLayout((Edge)featureKey);
  }
  
  public NodeLabelLayout[] getNodeLabelLayout(Object featureKey){
    return getLabelLayout((Node)featureKey);
  }
  
  public EdgeLabelLayout[] getEdgeLabelLayout(Object featureKey){
    return getLabelLayout((Edge)featureKey);
  }
  
  /** Get the center abscissa of the given node*/
  public double getCenterX(Node n){
    // Center is corner plus half the extent. For example, x=10 and width=30 give 25.
    return getLayout(n).getX()+getLayout(n).getWidth()/2;
  }
  
  /** Get the center ordinate of the given node*/
  public double getCenterY(Node n){
    return getLayout(n).getY()+getLayout(n).getHeight()/2;
  }

  /** Get the center of the given node*/
  public YPoint getCenter(Node n){
    return new YPoint(getCenterX(n),getCenterY(n));
  }
  
  /** Get the abscissa of the given node*/
  public double getX(Node n){
    return getLayout(n).getX();
  }
  
  /** Get the ordinate of the given node*/
  public double getY(Node n){
    return getLayout(n).getY();
  }

  /** Get the location of the given node*/
  public YPoint getLocation(Node n){
    return new YPoint(getX(n),getY(n));
  }
  
  /** Get the width of the given node*/
  public double getWidth(Node n){
    return getLayout(n).getWidth();
  }
    
  /** Get the height  of the given node*/
  public double getHeight(Node n){
    return getLayout(n).getHeight();
  }
  
  /** Get the dimension of the given node*/
  public YDimension getSize(Node n){
    return new YDimension(getWidth(n),getHeight(n));
  }

  /** Get the boundingBox of the given node*/
  public YRectangle getRectangle(Node n){
    return new YRectangle(getLocation(n),getSize(n));
  }
  
  /** Sets the center of a node.
   * @param node the node to be modified
   * @param newCenter the new center of the node
   */
  public void setCenter(Node node, YPoint newCenter){
    setCenter(node,newCenter.getX(),newCenter.getY());
  }
    
  /** Sets the center of a node.
   * @param node the node to be modified
   * @param x the x position of the new center
   * @param y the y position of the new center
   */
  public void setCenter(Node node, double x, double y){
    NodeLayout nl=getLayout(node);
    // Uses the node's current width and height, so when both size and center change, call setSize
    // first or the center ends up off. For example, center (25,20) with size 30x20 gives location
    // (10,10).
    nl.setLocation(x-nl.getWidth()/2,y-nl.getHeight()/2);
  }
  
  /** Sets the size of a node
   * @param node the node to be modified
   * @param width the new width of the node
   * @param height the new height of the node
   */
  public void setSize(Node node, double width, double height){
    getLayout(node).setSize(width,height);
  }
  
  /** Sets the size of a node
   * @param node the node to be modified
   * @param newSize the new size of the node
   */
  public void setSize(Node node, YDimension newSize){
    setSize(node,newSize.getWidth(),newSize.getHeight());
  }
  
  /** Set the location of a node.
   * @param node the node to be modified
   * @param x the new x position of the node
   * @param y the new y position of the node
   */
  public void setLocation(Node node, double x, double y){
    getLayout(node).setLocation(x,y);
  }
    
  /** Set the location of a node.
   * @param node the node to be modified
   * @param newLocation the new position of the node
   */
  public void setLocation(Node node, YPoint newLocation){
    setLocation(node,newLocation.getX(),newLocation.getY());
  }

  /** Get the inner points of the edge.
   * @param e the edge
   * @return YPointPath the inner points of the edge
   */
  public YPointPath getPoints(Edge e){
    EdgeLayout el = getLayout(e);
    // Only the bend points; the source and target ports are not included.
    Vector v = new Vector(el.pointCount());
    for(int i=0; i<el.pointCount(); i++){
      v.addElement(el.getPoint(i));
    }
    return new YPointPath(v);
  }
    
  /** Get path - the edges path
   * @param e the edge
   * @return YPointPath the path of the edge
   */
  public YPointPath getPath(Edge e){
    // The path always has at least two points: the source port, the bends, then the target port.
    Vector v= new Vector();
    v.addElement(getSourcePointAbs(e));
    for(YCursor pc=getPoints(e).points(); pc.ok(); pc.next()){
      v.addElement(pc.current());
    }
    v.addElement(getTargetPointAbs(e));
    return new YPointPath(v);
  }
    
  /** Sets the points on an edge.
   * @param e the edge to be modified
   * @param yp the new points of the edge
   */
  public void setPoints(Edge e, YPointPath yp){
    EdgeLayout el = getLayout(e);
    // The old bends are dropped first, so yp replaces them rather than being appended.
    el.clearPoints();
    YPointCursor ypc = yp.points();
    while(ypc.ok()){
      YPoint bp = ypc.point();
      el.addPoint(bp.getX(), bp.getY());
      ypc.next();
    }
  }
    
  /** Set end points.
   * @param e the edge to be modified
   * @param spos the position of the source port
   * @param tpos the position of the target port
   */
  public void setEndPointsAbs(Edge e, YPoint spos, YPoint tpos) {
    // Ports are stored relative to the current node centers, so place the nodes before calling
    // this. Moving a node later carries its ports along.
    setSourcePointAbs(e, spos);
    setTargetPointAbs(e, tpos);
  }
    
  /** Get the source port displacement.
   * @param e the edge with the source port
   * @return YPoint the distance to the centre of the source node
   */
  public YPoint getSourcePointRel(Edge e){
    return getLayout(e).getSourcePoint();
  }
    
  /** Get the target port displacement.
   * @param e the edge with the target port
   * @return YPoint the distance to the centre of the target node
   */
  public YPoint getTargetPointRel(Edge e){
    return getLayout(e).getTargetPoint();
  }
    
  /** Set the source port displacement.
   * @param e the edge to be modified
   * @param p the distance to the centre of the source node
   */
  public void setSourcePointRel(Edge e, YPoint p){
    getLayout(e).setSourcePoint(p);
  }
    
  /** Set the target port displacement.
   * @param e the edge to be modified
   * @param p the distance to the centre of the target node
   */
  public void setTargetPointRel(Edge e, YPoint p){
    getLayout(e).setTargetPoint(p);
  }
  
  /** Get the actual position of the source port of the edge
   * @param e Edge
   * @return YPoint the location of the source port of e
   */
  public YPoint getSourcePointAbs(Edge e){
    YPoint relPos=getLayout(e).getSourcePoint();
    // A null relative point stands for the node center.
    return relPos==null?getCenter(e.source()):
    new YPoint(getCenterX(e.source())+relPos.getX(),
	       getCenterY(e.source())+relPos.getY());
  }
 
  
  /** Get the actual position of the target port of the edge
   * @param e Edge
   * @return YPoint the location of the target port of e
   */
  public YPoint getTargetPointAbs(Edge e){
    YPoint relPos=getLayout(e).getTargetPoint();
    return relPos==null?getCenter(e.target()):
    new YPoint(getCenterX(e.target())+relPos.getX(),
	       getCenterY(e.target())+relPos.getY());
  }
    
  /** Sets the source port of the edge
   * @param e Edge
   * @param loc in absolute coordinates
   */
  public void setSourcePointAbs(Edge e, YPoint loc){
    // Converts to an offset from the source center. For example, loc (40,30) with center (25,20)
    // stores (15,10).
    YPoint relPoint=new YPoint(loc.getX()-getCenterX(e.source()),
			       loc.getY()-getCenterY(e.source()));
    getLayout(e).setSourcePoint(relPoint);
  }
    
  /** Sets the target port of the edge
   * @param e Edge
   * @param loc in absolute coordinates
   */
  public void setTargetPointAbs(Edge e, YPoint loc){
    YPoint relPoint=new YPoint(loc.getX()-getCenterX(e.target()),
			       loc.getY()-getCenterY(e.target()));
    getLayout(e).setTargetPoint(relPoint);    
  }
          
  /* Gets a list of all Edges in a Graph
   * @return an EdgeList of all Edges
   */
  public EdgeList getEdgeList(){
    EdgeList el=new EdgeList();
    for(EdgeCursor ec = edges(); ec.ok(); ec.next()){
      el.add(ec.edge());
    }
    return el;
  }
  
  /** returns the bounding box of a graph
   */
  public Rectangle getBoundingBox(){
    // An empty graph leaves the extremes at these start values. Casting them to int then gives a
    // location of Integer.MAX_VALUE and negative width and height.
    double minX=Double.MAX_VALUE;
    double minY=Double.MAX_VALUE;
    
    double maxX=-Double.MAX_VALUE;
    double maxY=-Double.MAX_VALUE;
    
    for(NodeCursor nc=nodes(); nc.ok(); nc.next()){
      Node n=nc.node();
      YPoint point=getLocation(n);
      YDimension dimension=getSize(n);
      minX=Math.min(point.getX(),minX);
      minY=Math.min(point.getY(),minY);
      
      maxX=Math.max(point.getX()+dimension.getWidth(),maxX);
      maxY=Math.max(point.getY()+dimension.getHeight(),maxY);
    }
    
    // Edges add only their bend points; ports and labels do not widen the box.
    for(EdgeCursor ec=edges(); ec.ok(); ec.next()){
      Edge e=ec.edge();
      YPointPath path=getPoints(e);
      for(YCursor pc=path.cursor(); pc.ok(); pc.next()){
	YPoint point=(YPoint)pc.current();
	minX=Math.min(point.getX(),minX);
	minY=Math.min(point.getY(),minY);
	
	maxX=Math.max(point.getX(),maxX);
	maxY=Math.max(point.getY(),maxY);
      }
    }
    // The int casts truncate toward zero. For example, minX -3.7 becomes -3 and a width of 10.6
    // becomes 10.
    return new Rectangle((int)minX,(int)minY,(int)(maxX-minX),(int)(maxY-minY));
  }
  
  
  /**
   * These tables belong to each graph instance and are filled by the initializer below.
   */
  Hashtable nodeProperties;
  Hashtable edgeProperties;
    	
  /** Sets a NodeMap with properties that are used in an
   * algorithm.
   * Don't confuse this with the DataProvider concept.
   * DataProvider is for delivering informations about the graph
   * to the outer world, the {node,edge}Properties
   * are {Node,Edge}Maps to be used in a closer area to the
   * algorithm - as substitutes for instance variables.
   * Usage:<br>
   * <code>
   * setNodeProperty("weight",new NodeHashMap());<br>
   * getNodeProperty("weight")...
   * </code>
   * @param key the key associated with a NodeMap
   * @param nodeMap the NodeMap that should be associated with key
   */
  public void setNodeProperty(Object key, NodeMap nodeMap){
    // Hashtable throws NullPointerException on a null key or map. A second put with the same key
    // replaces the earlier map.
    nodeProperties.put(key,nodeMap);
  }
  
  /** Sets an <code>EdgeMap</code> with properties that are used
   * in an algorithm.<br>
   * Don't confuse this with the <code>DataProvider</code> concept.
   * <code>DataProvider</code> is for delivering informations about
   * the graph to the outer world, the <code>edgeProperties</code>
   * are <code>EdgeMaps</code> to be used in a closer area to the
   * algorithm - as substitutes for instance variables.<br>
   * Usage:<br>
   * <code>
   * setEdgeProperty("weight",new EdgeHashMap());<br>
   * getEdgeProperty("weight")...
   * </code>
   * @param key the key associated with an <code>EdgeMap</code>
   * @param edgeMap the <code>EdgeMap</code> that should be
   * associated with <code>key</code>
   */
  public void setEdgeProperty(Object key, EdgeMap edgeMap){
    // Same null and replacement rules as setNodeProperty.
    edgeProperties.put(key,edgeMap);
  }
  
  /** Returns a <code>NodeMap</code> with properties that are used
   * in an algorithm.
   * Don't confuse this with the <code>DataProvider</code> concept.
   * <code>DataProvider</code> is for delivering informations about
   * the graph to the outer world, the <code>nodeProperties</code>
   * are <code>NodeMaps</code> to be used in a closer area to the
   * algorithm - as substitutes for instance variables.
   * Usage:<br>
   * <code>
   * setNodeProperty("weight",new NodeHashMap());<br>
   * getNodeProperty("weight")...
   * </code>
   * @param key the key of a <code>NodeMap</code>
   * @return the <code>NodeMap</code> associated with <code>key</code>
   */
  public NodeMap getNodeProperty(Object key){
    // Returns null for a key that was never set.
    return (NodeMap)nodeProperties.get(key);
  }
  
  /** Returns an <code>EdgeMap</code> with properties that are used
   * in an algorithm.
   * Don't confuse this with the <code>DataProvider</code> concept.
   * <code>DataProvider</code> is for delivering informations about
   * the graph to the outer world, the <code>edgeProperties</code>
   * are <code>EdgeMaps</code> to be used in a closer area to the
   * algorithm - as substitutes for instance variables.
   * Usage:<br>
   * <code>
   * setEdgeProperty("weight",new EdgeHashMap());<br>
   * getEdgeProperty("weight")...
   * </code>
   * @param key the key of an <code>EdgeMap</code>
   * @return the <code>EdgeMap</code> associated with <code>key</code>
   */
  public EdgeMap getEdgeProperty(Object key){
    // Returns null for a key that was never set.
    return (EdgeMap)edgeProperties.get(key);
  }
  
  {
    // The instance initializer runs for both constructors, so every graph starts with empty
    // tables.
    nodeProperties=new Hashtable();
    edgeProperties=new Hashtable();
  }
  /** Default constructor */
  public LayoutGraph(){
    super();
  }
  /** Constructor for duplicating a graph*/
  public LayoutGraph(LayoutGraph graph, YCursor c){
    // Only the superclass copies the graph; node and edge properties of the source graph are not
    // carried over.
    super(graph,c);
  }

}

package y.geom;

/**
 * Basic two dimensional rectangle.
 */
public class YRectangle extends YDimension implements PlaneObject{

    protected double x;
    protected double y;

    /**
     * Returns the x coordinate.
     */
    public double getX(){
	return x;
    }
    /**
     * Returns the y coordinate.
     */
    public double getY(){
	return y;
    }
    /**
     * Returns the location (left upper corner) of this rectangle.
     */
    public YPoint getLocation(){
	return new YPoint(x,y);
    }
    /**
     * Returns the bounding box of this object.
     * This is an artifact of the PlaneObject interface.
     */
    public YRectangle getBoundingBox(){
	// Returns this rectangle itself, not a copy.
	return this;
    }
	
    /**
     * Checks whether the two rectangle intersect or not.
     */
    public static boolean intersects(YRectangle r1, YRectangle r2){
	// Comparisons are strict, so rectangles that only touch count as intersecting: (0,0,10,10) and
	// (10,0,5,5) give true.
	return !((r1.getX() > r2.getX()+r2.getWidth())
		 || (r1.getX()+r1.getWidth() < r2.getX())	
		 || (r1.getY() > r2.getY()+r2.getHeight())
		 || (r1.getY()+r1.getHeight() < r2.getY()));
    }
    /**
     * Constructor for an empty rectangle.
     */
    public YRectangle(){
	// Location (0,0) with zero width and height.
	this(0,0,0,0);
    }

    /**
     * Constructor with a specified location and dimension.
     */
    public YRectangle(YPoint location, YDimension dimension){
	// Takes the coordinates out of location and dimension, so later use of those objects does not
	// affect this rectangle.
	this(location.getX(),location.getY(),dimension.getWidth(),dimension.getHeight());
    }

    /**
     * Constructor with a specified location and dimension.
     */
    public YRectangle(double x,double y,double width,double height){
	super(width,height);
	this.x = x;
	this.y = y;
    }
}

package y.geom;

/**
 * Endpoint of a vector always seen from the origin (0,0).
 */
public class YVector {

    private double dx;
    private double dy;

    /**
     * Returns the X coordinate.
     */
    public double getX(){
	return dx;
    }

    /**
     * Returns the Y coordinate.
     */
    public double getY(){
	return dy;
    }

    /**
     * Normalize the vector.
     */
    public void norm(){
	// The zero vector has no direction and stays unchanged instead of being divided by its zero
	// length.
	if (dx == 0 && dy == 0) return;
	double l = length();
	dx = dx / l;
	dy = dy / l;
    }

    /**
     * Add other vector to this vector.
     */
    public void add(YVector vector){
	// Mutates this vector. The static add copies v first, so neither argument changes.
	dx = dx + vector.getX();
	dy = dy + vector.getY();
    }

    /**
     * Returns a vector that describes the sum of both vectors v and w.
     */
    public static YVector add(YVector v, YVector w){
	YVector vector = new YVector(v);
	vector.add(w);
	return vector;
    }

    /**
     * Create a new Point by adding v to p.
     */
    public static YPoint add(YPoint p, YVector v){
	return new YPoint(p.getX()+v.getX(), p.getY()+v.getY());
    }

    /**
     * Scale vector.
     */
    public void scale(double scaleFactor){
	dx = dx * scaleFactor;
	dy = dy * scaleFactor;
    }

    /**
     * Returns the length of this vector.
     */
    public double length(){
	return Math.sqrt(dx*dx+dy*dy);
    }

    /**
     * Checks if vector v lies right beside vector w.
     */
    public static boolean rightOf(YVector v, YVector w){
	// z component of the cross product of v and w
	return v.getX()*w.getY() - v.getY()*w.getX() > 0;
    }

    /**
     * Returns the unit vector.
     */
    public static YVector getNormal(YVector v){
	YVector n = new YVector(v.getX(),v.getY());
	n.norm();
	return n;
    }

    /**
     * Creates an orthogonal unit normal vector of v that lies
     * left beside v.
     */
    public static YVector orthoNormal(YVector v){
	// For (3,4) the length is 5, giving (-0.8, 0.6). A zero-length v divides by zero and gives NaN
	// components.
	double vlength = v.length();
	return new YVector(-v.getY()/vlength,v.getX()/vlength);
    }

    /**
     * Returns the scalar product of two vectors v and w.
     */
    public static double scalarProduct(YVector v, YVector w){
	return v.getX()*w.getX()+v.getY()*w.getY();
    }

    /**
     * Returns the angle between the two vectors v and w.
     * The result lies within the range of 0 to 2PI.
     */
    public static double angle(YVector v, YVector w){
	// A zero-length v or w makes the quotient NaN, and acos then returns NaN.
	double arcCos = Math.acos(scalarProduct(v,w)/(v.length()*w.length()));
	// rightOf needs a strictly positive cross product, e.g. v=(1,0), w=(0,1). Collinear vectors
	// fail it, so equal directions give 2*PI rather than 0 and opposite ones give PI.
	if (!rightOf(v,w)){
	    return 2*Math.PI-arcCos;
	}
	else{
	    return arcCos;
	}
    }

    /**
     * Returns a string description of the vector.
     */
    public String toString(){
	return new String("X: "+this.getX()+" Y: "+this.getY());
    }

    /**
     * Constructor.
     */
    public YVector(double dx, double dy){
	this.dx = dx;
	this.dy = dy;
    }

    /**
     * Constructor.
     */
    public YVector(YVector vector){
	dx = vector.getX();
	dy = vector.getY();
    }

    /**
     * The vector that connects p and q.
     */
    public YVector(YPoint p, YPoint q){
	// Points from q to p: p=(5,5), q=(1,2) gives (4,3).
	dx = p.getX()-q.getX();
	dy = p.getY()-q.getY();
    }

    /**
     * Constructor.
     */
    public YVector(YPoint p){
	dx = p.getX();
	dy = p.getY();
    }

    /**
     * Constructor.
     */
    public YVector(double x, double y, double v, double w){
	// The difference (x-v, y-w), the same as the vector from point (v,w) to point (x,y).
	dx = x-v;
	dy = y-w;
    }
}

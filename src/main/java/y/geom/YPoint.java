package y.geom;

import java.text.DecimalFormat;

/**
 * Basic point in 2D space.
 */
public final class YPoint {
  /**
   * Shared by all points. "#.###" prints at most three decimals, so 1.23456 shows as "1.235" and
   * 2.0 as "2".
   */
  private static DecimalFormat df = new DecimalFormat("#.###");

  private double x = 0.0d;
  private double y = 0.0d;

  public final double getX() {
    return x;
  }
  public final double getY() {
    return y;
  }
  /**
   * Calculates the distance between two points.
   */
  public static double distance(YPoint p1, YPoint p2) {
    return Math.sqrt(
        (p1.getX()-p2.getX())*(p1.getX()-p2.getX()) + (p1.getY()-p2.getY())*(p1.getY()-p2.getY())
    );
  }
  /**
   * Returns a new point that describes the sum of both points p1 and p2.
   */
  public static YPoint add(YPoint p1, YPoint p2) {
    return new YPoint(p1.getX() + p2.getX(),
                      p1.getY() + p2.getY());
  }

  /**
   * Returns a new point that is this point moved by the given offsets.
   */
  public YPoint moveBy(double dx, double dy){
    // Points have no setters, so this returns a new point and leaves this one unchanged.
    return new YPoint(getX()+dx, getY()+dy);
  }

  public boolean equals(Object p){
    if (p instanceof YPoint){
      YPoint tmp = (YPoint)p;
      // Exact comparison with no tolerance: NaN coordinates never match, while 0.0 and -0.0 do.
      return tmp.getX() == getX() && tmp.getY() == getY();
    }else{
      return false;
    }
  }

  /**
   * Equal points give equal codes; adding 0.0 turns -0.0 into 0.0, which equals it.
   */
  public int hashCode(){
    long bits = 31 * Double.doubleToLongBits(getX() + 0.0) + Double.doubleToLongBits(getY() + 0.0);
    return (int)(bits ^ (bits >>> 32));
  }

  public String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append("X: " + df.format(getX()) + " Y: " + df.format(getY()));
    return buffer.toString();
  }

  public YPoint(double x,double y){
    this.x=x;
    this.y=y;
  }
  public YPoint(){
    this.x=0;
    this.y=0;
  }
}

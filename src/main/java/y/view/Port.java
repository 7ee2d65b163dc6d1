/*
 * Places an edge end relative to the center of a node, so its world position is the node's center
 * plus a stored offset. The port is bound to one owning edge realizer, which it marks dirty
 * whenever an offset changes and whose selection state decides whether it is drawn or hit. Read
 * and write use a leading version byte so that two stream layouts can be loaded.
 */
package y.view;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Represents a connecting point for an <code>Edge</code> with a
 * <code>NodeRealizer</code>.
 *
 *
 * @see NodeRealizer
 * @see EdgeRealizer
 * 
 */
public class Port {
  /**
   * Offsets from the node's center in world units; they are not scaled by the node size.
   */
  protected double xoff,yoff;
  /**
   * Set only through bindRealizer; paint and contains dereference it, so the port must be bound
   * before either is called.
   */
  protected EdgeRealizer realizer;

  /**
   * Creates a copy of this Port.
   */
  public Port createCopy() {
      return new Port(xoff, yoff);
  }

  /**
   * Creates a Port whose offsets are rotated by 90 degrees.
   */
  public Port createRotatedPort() {
      // Swaps the offsets and negates the new y, e.g. offset (10, 5) becomes (5, -10).
      return new Port(getOffsetY(), - getOffsetX());
  }

  void bindRealizer(EdgeRealizer realizer) {
    this.realizer = realizer;
  }

  public EdgeRealizer getOwner() {
    return realizer;
  }

  /**
   * Delegates to <code>NodeRealizer.findIntersection</code> by default.
   */
  public boolean findIntersection(NodeRealizer realizer, double x1, double y1,
      double x2, double y2, Point2D isp) {
    return realizer.findIntersection(x1, y1, x2, y2, isp);
  }

  public void paint(Graphics2D gfx, NodeRealizer realizer) {
    // The handle is a 6 by 6 square centered on the port, shown only while the owning edge is
    // selected.
    if (this.realizer.isSelected()) {
      int                       cx = (int)getX(realizer);
      int                       cy = (int)getY(realizer);

      gfx.setColor(Color.black);
      gfx.fillRect(cx-3,cy-3,6,6);
    }
  }

  protected void setDirty() {
    if (realizer != null)
      realizer.setDirty();
  }

  public boolean contains (double x, double y) {
    if (realizer.isSelected()) {
      NodeRealizer sr;
      // Compares by identity to tell whether this port is the source or the target end, which
      // picks the node whose center is used.
      if (realizer.getSourcePort() == this) {
        sr = realizer.getSourceRealizer();
      } else {
        sr = realizer.getTargetRealizer();
      }

      double px,py;
      px = getX(sr);
      py = getY(sr);

      // Hit box of 3 units on each side, e.g. a port at (100, 50) is hit by (102, 48) but not by
      // (104, 50).
      return ((px-3.0<=x)&&(px+3.0>=x)&&(py-3.0<=y)&&(py+3.0>=y));
    }
    return false;
  }

  public void calcUnionRect(Rectangle2D bbox, NodeRealizer realizer) {
    bbox.add(getX(realizer),getY(realizer));
  }

  public double getOffsetX() {
    return xoff;
  }

  public double getOffsetY() {
    return yoff;
  }

  public double getX(NodeRealizer owner) {
    return owner.getCenterX() + xoff;
  }

  public double getY(NodeRealizer owner) {
    return owner.getCenterY() + yoff;
  }

  public void setOffsetX(double xoff) {
    setDirty();
    this.xoff = xoff;
  }

  public void setOffsetY(double yoff) {
    setDirty();
    this.yoff = yoff;
  }

  public void setOffsets(double xoff, double yoff)
  {
    setDirty();
    this.xoff = xoff;
    this.yoff = yoff;
  }

  /**
   * Writes this Port to the specified output stream.
   */
  public void write(ObjectOutputStream out) throws IOException {
    // Version byte 1 is followed by the two offsets as floats, so double precision is lost on a
    // round trip.
    out.writeByte(1);

    out.writeFloat((float)xoff);
    out.writeFloat((float)yoff);
  }

  /**
   * Reads this Port from the specified input stream.
   */
  public void read(ObjectInputStream in) throws IOException, ClassNotFoundException {
    // Version 0 carries one extra byte before the offsets; any other version byte reads nothing
    // more and leaves the offsets unchanged.
    switch (in.readByte()) {
      case 0:
        in.readByte(); // skipped
        xoff = in.readFloat();
        yoff = in.readFloat();
        break;
      case 1:
        xoff = in.readFloat();
        yoff = in.readFloat();
        break;
    }
  }

  public String toString() {
    return new StringBuffer().append("Port: (").append(getOffsetX()).append(",").append(getOffsetY()).append(")").toString();
  }

  public Port() {
    this(0.0d,0.0d);
  }

  public Port(double x, double y) {
    this.xoff = x;
    this.yoff = y;
  }

  public Port(Port p) {
    this(p.xoff,p.yoff);
  }
}

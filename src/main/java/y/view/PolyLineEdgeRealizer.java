package y.view;

import java.awt.geom.Ellipse2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import y.base.ListCell;

/**
 * A representation of an <code>Edge</code> in a <code>Graph2D</code>.
 * Edges that are represented by this type of <code>EdgeRealizer</code> are drawn from source to target using a poly line path.
 * A line path connects the source and target ports with the bends. This class also handles self-loops
 * at the node realizer that it belongs to.
 *
 *
 * @see y.view.Graph2D
 * @see y.view.NodeRealizer
 * @see y.view.EdgeRealizer
 * 
 */
public class PolyLineEdgeRealizer extends EdgeRealizer
{
  /**
   * Creates a copy of the given <code>EdgeRealizer</code>.
   */
  public EdgeRealizer createCopy(EdgeRealizer r) {
      // The copy is always a PolyLineEdgeRealizer, whatever the runtime type of r.
      return new PolyLineEdgeRealizer(r);
  }

  /**
   * Creates a new bend for this realizer.
   * @param x The x-coordinate of the new bend's position.
   * @param y The y-coordinate of the new bend's position.
   * @param b The bend next to which the new bend should be inserted.
   * @param mode The mode indicating whether the new bend should be inserted
   * after the provided bend <code>b</code>. A value of <code>1</code>
   * indicates that the new bend should be inserted after the bend <code>b</code>,
   * whereas any other value indicates it should be inserted before
   * bend <code>b</code>.
   * @return The new created bend.
   */
  public Bend createBend(double x, double y, Bend b, int mode) {
    Bend newBend = new Bend(this, x, y);
    reInsertBend(newBend, b, mode);
    return newBend;
  }

  /**
   * Re-inserts the given bend at a special position for the associated edge.
   * @param newBend The bend to insert.
   * @param b The bend next to which the new bend should be inserted.
   * @param mode The mode indicating whether the new bend should be inserted
   * after the provided bend <code>b</code>. A value of <code>1</code>
   * indicates that the new bend should be inserted after the bend <code>b</code>,
   * whereas any other value indicates it should be inserted before
   * bend <code>b</code>.
   */
  public void reInsertBend(Bend newBend, Bend b, int mode){
    // Only mode 1 inserts after b; every other value, including 0 as used by insertBend, inserts
    // before it.
    if (mode == 1){
      bends.insertAfter(newBend, bends.findCell(b));
    }
    else{
      bends.insertBefore(newBend, bends.findCell(b));
    }
    setDirty();
  }

  /**
   * Inserts a new bend modelled with a <code>Bend</code> instance
   * at the position specified by <code>x</code> and <code>y</code>.
   */
  public Bend insertBend(double x, double y) {
    int segIdx = containsSeg(x, y);
    // Returns null and adds no bend when containsSeg yields 0 or less. Otherwise the new bend goes
    // before the bend at index segIdx - 1.
    return (segIdx > 0) ? createBend(x, y, (Bend)bends.elementAt(segIdx - 1), 0) : null;
  }

  /**
   * Removes a bend modelled with a <code>Bend</code> instance
   * from the bend list.
   */
  public Bend removeBend(Bend b) {
    bends.remove(b);
    setDirty();
    return b;
  }

  /**
   * Computes the bounding box for this realizer.
   */
  public void calcUnionRect(Rectangle2D r)
  {
    // A self-loop with fewer than two bends is drawn as a circle by calculateSelfLoopPath, so
    // bends and ports do not bound it. The superclass computes the box instead.
    if (getEdge().isSelfLoop() && bendCount() < 2) {
      super.calcUnionRect(r);
    } else {
      for (ListCell cell = bends.firstCell(); cell != null; cell = cell.succ()) {
        Bend b = (Bend)cell.getInfo();
        r.add(b.getX(),b.getY());
      }

      Port sp = getSourcePort();
      Port tp = getTargetPort();

      sp.calcUnionRect(r, getSourceRealizer());
      tp.calcUnionRect(r, getTargetRealizer());

      // Label positions are resolved relative to the source intersection point, so the same point
      // is used for every label.
      double  xi = getSourceIntersection().getX();
      double  yi = getSourceIntersection().getY();

      // correct bounding box by label positions
      for (int i = labelCount()-1; i >= 0; i--) {
        YLabel label = getLabel(i);
	// Grows r to cover the label box. For example, r at x 0 with width 10 and a label at x 8 with
	// width 5 gives x 0 and width 13.
	double x = Math.min(label.getAbsX(xi),r.getX());
	double w = Math.max(label.getAbsX(xi) + label.getWidth(),
			    r.getX() + r.getWidth()) - x;

	double y = Math.min(label.getAbsY(yi),r.getY());
	double h = Math.max(label.getAbsY(yi) + label.getHeight(),
			    r.getY() + r.getHeight()) - y;

	r.setFrame(x, y, w, h);
      }
    }
  }

  /**
   * Calculates the self-loop path as a circle through the source port
   * and the first bend in the bend list. The part of the circle that
   * lies inside the source node is left out.
   */
  private void calculateSelfLoopPath() {
    RectangularShape arc = new Ellipse2D.Float();
    float flatness = 0.2f;
    NodeRealizer sr = getSourceRealizer();

    double srx=getSourcePort().getX(sr);
    double sry=getSourcePort().getY(sr);

    // Needs at least one bend; calculatePath guarantees this for self-loops by appending one.
    Bend b = bends.firstBend();
    double width = b.getX()-srx;
    double height = b.getY()-sry;

    // Together with the PI flip below, the center ends up at the midpoint between port and bend.
    // For example, port (0,0) and bend (40,30) give radius 25 and center (20,15). With width 0 the
    // center sits straight above or below the port, on the bend's side.
    double angle = 0.0d;
    if (width != 0.0) angle=Math.atan(height/width);
    else angle = (height > 0.0) ? -Math.PI/2 : Math.PI/2;
    if (width > 0.0) angle += Math.PI;
    double radius = Math.sqrt(width*width+height*height)/2.0;

    path.reset();
    // The corner is the center minus radius on both axes, so the frame is a 2r square and the
    // ellipse is a circle.
    arc.setFrameFromCenter(srx-Math.cos(angle)*radius,
			   sry-Math.sin(angle)*radius,
			   srx-Math.cos(angle)*radius-radius,
			   sry-Math.sin(angle)*radius-radius);

    // A flattening iterator yields only move and line segments, so two coordinates per segment
    // suffice.
    PathIterator it=arc.getPathIterator(null,flatness/10.0);
    float coord[] = new float[2];

    //if the circle starts inside the node, draw from the first outside point up to the node border.
    it.currentSegment(coord);
    it.next();
    if (sr.contains(coord[0],coord[1])) {
      while (!it.isDone()) {
        it.currentSegment(coord);
        it.next();
        if(!sr.contains(coord[0],coord[1])) break;
      }
      path.moveTo(coord[0],coord[1]);
      while (!it.isDone()) {
        it.currentSegment(coord);
        it.next();
        if (sr.contains(coord[0],coord[1])) break;
        path.lineTo(coord[0],coord[1]);
      }
    }
    else { //the circle starts outside the node
      // Walks to the first point inside the node and remembers it as the point where the loop must
      // end.
      while (!it.isDone()) {
        it.currentSegment(coord);
        it.next();
        if(sr.contains(coord[0],coord[1])) break;
      }
      float firstX=coord[0];
      float firstY=coord[1];
      //skip the points inside the node
      while (!it.isDone()) {
        it.currentSegment(coord);
        it.next();
        if(!sr.contains(coord[0],coord[1])) break;
      }
      //draw the outside stretch
      path.moveTo(coord[0],coord[1]);
      while(!it.isDone()) {
        it.currentSegment(coord);
        it.next();
        path.lineTo(coord[0],coord[1]);
      }
      //Complete the path until we are back at the first point inside the node
      PathIterator it2=arc.getPathIterator(null,flatness/10.0);
      // Ends only when the first inside point recurs. The exact float match holds because both
      // iterators flatten the same shape with the same tolerance.
      while(true) {
        it2.currentSegment(coord);
        it2.next();
        if (coord[0]==firstX&&coord[1]==firstY) break;
          path.lineTo(coord[0],coord[1]);
      }
    }
  }

  /**
   * Calculates the path geometry explicitly with respect to the specified bends in the bend list.
   */
  protected void calculatePath()  {
    boolean selfloop = false;
    if (getEdge().isSelfLoop()) {
      // Adds a real bend 40 units above the port, so later calls see one bend and keep drawing the
      // loop as a circle.
      if (bendCount() == 0) {
        NodeRealizer sr = getSourceRealizer();
        appendBend(getSourcePort().getX(sr), getSourcePort().getY(sr) - 40.0);
        selfloop = true;
      }
      else if (bendCount() == 1) {
        // With two or more bends a self-loop is routed as an ordinary poly line.
        selfloop = true;
      }
    }

    if (selfloop)
    {
      calculateSelfLoopPath();
    }
    else
    {
      calculatePolyLinePath();
    }
  }

  protected void calculatePolyLinePath() {
    // This shared point is overwritten by each findIntersection call. It holds the source
    // intersection first and the target intersection at the end.
    Point2D ip = Util.POINT2D;
    NodeRealizer sr = getSourceRealizer();
    NodeRealizer tr = getTargetRealizer();
    Port sp = getSourcePort();
    Port tp = getTargetPort();
    double px = sp.getX(sr);
    double py = sp.getY(sr);
    ListCell start;
    ListCell end;
    boolean ok = false;

    path.reset();

    {
      // calculate intersection for start
      for (start = bends.firstCell(); start != null; start = start.succ()) {
        Bend b = (Bend)start.getInfo();
        if ((ok = sp.findIntersection(sr, px, py, b.getX(), b.getY(), ip))) break;
        px = b.getX();
        py = b.getY();
      }
      if (!ok) {
        ok = sp.findIntersection(sr, px, py, tp.getX(tr),
                tp.getY(tr), ip);
      }
      // The path stays empty, so the edge is not drawn.
      if (!ok) return; // return immediately if there is no intersection with the source node

      path.moveTo((float)ip.getX(), (float)ip.getY());

      // calculate intersection for end
      ok = false;
      px = tp.getX(tr);
      py = tp.getY(tr);
      // Mirrors the source search backwards from the target port. end becomes the last cell whose
      // segment crosses the target border, or null.
      for (end = bends.lastCell(); end != null; end = end.pred()) {
        Bend b = (Bend)end.getInfo();
        if ((ok = tp.findIntersection(tr, px, py, b.getX(), b.getY(), ip))) break;
        px = b.getX();
        py = b.getY();
      }
      if (!ok) {
        ok = tp.findIntersection(tr, px, py, sp.getX(sr),
                sp.getY(sr), ip);
      }
      if (!ok) {
        // Drops the moveTo already added, so a half path is never left behind.
        path.reset();
        return; // return immediately if there is no intersection with the target node
      }
    }

    // Emits the bends from start up to end. If end is never reached, the walk runs to the end of
    // the list.
    while (start != null && start != end) {
      Bend b = (Bend)start.getInfo();
      path.lineTo((float)b.getX(), (float)b.getY());
      start = start.succ();
    }

    if (start != null) {
      Bend b = (Bend)start.getInfo();
      path.lineTo((float)b.getX(), (float)b.getY());
    }

    // ip now holds the target intersection.
    path.lineTo((float)ip.getX(), (float)ip.getY());
  }

  public void write(ObjectOutputStream out) throws IOException
  {
    // The leading 0 byte is a format tag. read consumes it without checking its value.
    out.writeByte(0);
    super.write(out);
  }

  public void read(ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.readByte();
    super.read(in);
  }

  public PolyLineEdgeRealizer()
  {
    super();
  }

  public PolyLineEdgeRealizer(EdgeRealizer r)
  {
    super(r);
  }

}

package y.view;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/**
 * This class provides methods to animate the scrolling of a <code>Graph2DView</code> by an arbitrary vector in a separate thread of control.
 * The direction and speed of the scrolling can be set using <code>setDirection</code>.
 *
 * 
 */
public class Scroller implements Runnable
{
  private Graph2DView view;
  private double distX, distY; // in world coordinates
  private double dirX, dirY;
  private double speed;
  private double dx, dy; // normalized
  private boolean doRun;

  class DirectionVector implements Drawable
  {
    private double centerX,centerY;
    private Line2D line = new Line2D.Double();
    private Arrow arrow = Arrow.STANDARD;

    public void paint(Graphics2D gfx)
    {
      // The arrow is drawn at the target offset from the current center, so it moves along with
      // the view.
      centerX = view.getCenter().getX()+distX;
      centerY = view.getCenter().getY()+distY;

      line.setLine(centerX, centerY, centerX+dirX, centerY+dirY);
      gfx.draw(line);

      arrow.paint( gfx, centerX+dirX, centerY+dirY, dx, dy);
    }
  }
  /**
   * Sets the direction and speed of the scroller's movement.
   */
  public synchronized void setDirection(double x, double y)
  {
    // dx and dy form a unit vector. The step per update is the square root of the vector length:
    // for (30,40), length 50 gives direction (0.6,0.8) and a step of about 7.07.
    double length = Math.sqrt(x*x+y*y);
    dirX = x;
    dirY = y;
    if (length == 0) {
      dx=0;
      dy=0;
    }
    else {
      dx = x/length;
      dy = y/length;
    }
    this.speed = Math.sqrt(length);
  }

  /**
   * Causes the thread represented by <code>this</code> to stop as soon as possible.
   */
  public synchronized void stopScroller()
  {
    doRun = false;
  }

  public void run()
  {
    // The loop does not sleep, so scroll speed is per iteration, not per unit of time. It runs
    // until stopScroller is called.
    Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
    DirectionVector dv = new DirectionVector();
    view.addDrawable(dv);
    while (!isStopSet())
    {
      updateCenter();
      view.updateView();
    }
    view.removeDrawable(dv);
    view.updateView();
  }

  private synchronized boolean isStopSet()
  {
    return !doRun;
  }

  /**
   * Synchronized so that a step never mixes old and new direction values from setDirection.
   */
  private synchronized void updateCenter()
  {
    Point2D c = view.getCenter();
    view.setCenter(c.getX()+speed*dx,c.getY()+speed*dy);
  }

  public Scroller(Graph2DView view, double targetX, double targetY)
  {
    this.view=view;
    setDirection(0,0);
    doRun=true;
    // The offset to the target is taken from the view center at construction time.
    distY=targetY-view.getCenter().getY();
    distX=targetX-view.getCenter().getX();
    dirX=0; dirY=0;
    dx=0; dy=0;
  }
}

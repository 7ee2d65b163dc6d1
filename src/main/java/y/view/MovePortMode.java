/*
 * Lets the user drag an edge's port and snaps it to a candidate point on its node. A left press
 * over a port finds which end of the edge it belongs to and takes that end's node realizer. It
 * asks the realizer for port candidates at the view's grid resolution, shown as red dots. Drags
 * add the mouse delta to the port offsets. Release moves the port to the nearest candidate, then
 * removes the dots, restores the cursor and drawing mode and returns to the parent mode. Drag and
 * release rely on the port and realizer set by the press.
 */
package y.view;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.RectangularShape;

import y.base.YCursor;
import y.base.YList;
import y.geom.YPoint;

/**
 * Mode for interactive moving of ports along the node border.
 */
public class MovePortMode extends ViewMode {
  double lastX,lastY;
  Port port;
  PortDrawable drawable;
  YList candidates;
  NodeRealizer vr;

  public MovePortMode() {
  }

  public MovePortMode(ViewContainer vc) {
    super(vc);
  }

  class PortDrawable implements Drawable {
    YList ypoints;
    public void paint(Graphics2D gfx) {
      RectangularShape e = new Ellipse2D.Double();
      for (YCursor c = ypoints.cursor(); c.ok(); c.next()) {
        YPoint res = (YPoint) c.current();
        // Centres a 6-pixel dot on the candidate: corner (x-3,y-3) with width and height 6.
        e.setFrame(res.getX() - 3, res.getY() - 3, 6, 6);
        gfx.setColor(Color.red);
        gfx.fill(e);
        gfx.setColor(Color.black);
        gfx.draw(e);
      }
    }
    PortDrawable(YList ypoints) {
      this.ypoints = ypoints;
    }
  }

  public void mousePressedLeft(double x, double y) {
    HitInfo hi = getHitInfo(x, y);
    if (hi.hasHitPorts()) {
      port = hi.getHitPort();
      lastX = x;
      lastY = y;
      EdgeRealizer er = port.getOwner();
      // An identity check picks the node; any port that is not the source port is treated as the
      // target port.
      if (port == er.getSourcePort()) {
        vr = er.getSourceRealizer();
      } else {
        vr = er.getTargetRealizer();
      }
      double grid = view.getGridResolution();
      // Without a positive grid resolution, candidates are requested at spacing 20.
      if (grid <= 0) {
        grid = 20;
      }
      candidates = vr.getPortCandidates(grid);
      drawable = new PortDrawable(candidates);
      getGraph2D().addDrawable(drawable);

      // During the move only the edge and its end node stay selected.
      getGraph2D().unselectAll();
      er.setSelected(true);
      vr.setSelected(true);
      view.setDrawingMode(1);
      view.setViewCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
    }
  }

  public void mouseDraggedLeft(double totalX, double totalY) {
    double olddx = port.getOffsetX();
    double olddy = port.getOffsetY();
    double dx = totalX - lastX;
    double dy = totalY - lastY;
    lastX = totalX;
    lastY = totalY;
    // Offsets grow by the delta since the previous event, not since the press.
    port.setOffsets(olddx + dx, olddy + dy);
    view.updateView();
  }

  public void mouseReleasedLeft(double x, double y) {
    if (candidates != null) {
      // Port coordinates are resolved against the same node realizer that produced the candidates.
      YPoint portLoc = new YPoint(port.getX(vr), port.getY(vr));
      double lastDist = Double.MAX_VALUE;
      YPoint nearest = null;
      for (YCursor cursor = candidates.cursor(); cursor.ok(); cursor.next()) {
        YPoint res = (YPoint) cursor.current();
        double dist = YPoint.distance(portLoc, res);
        // Strict less-than keeps the first of equally near candidates.
        if (dist < lastDist) {
          lastDist = dist;
          nearest = res;
        }
      }
      if (nearest != null) {
        // Offsets are stored relative to the node centre; for example, candidate (120,80) with
        // centre (100,100) gives (20,-20).
        port.setOffsets(nearest.getX() - vr.getCenterX(), nearest.getY() -
                     vr.getCenterY());
      }
    }

    vr.setSelected(false);
    view.setViewCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    view.setDrawingMode(0);
    getGraph2D().removeDrawable(drawable);
    getGraph2D().updateViews();
    reactivateParent();
  }
}

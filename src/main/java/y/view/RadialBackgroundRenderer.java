/*
 * Paints a background of circles centered on one node: it fills the clip area with the background
 * color, then draws either nine default outlines or the configured radii, filled with colors
 * blended from inner to outer when both colors are set. Drawing happens in world coordinates
 * through a transform built from the view's zoom and visible rectangle, which is restored
 * afterwards.
 */
package y.view;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.util.Vector;

import y.base.Node;

/**
 * Renders a background with concentric circles.
 *
 * 
 */
public class RadialBackgroundRenderer implements BackgroundRenderer
{
  Node      centerNode;
  Graph2DView view;
  Vector    radials;
  Color     innerColor;
  Color     outerColor;
  Color     bgColor;

  /**
   * Adds a circle with the specified radius to this background.
   */
  public void addRadial(double size) {
    // The value is a radius in world units, truncated to an integer when painted.
    radials.add(new Double(size));
  }

  public void setRadials(Vector v) {
    radials = v;
  }

  public void setRadialColors(Color inner, Color outer) {
    innerColor = inner;
    outerColor = outer;
  }

  public void setCenterNode(Node n) {
    centerNode = n;
  }

  public void paint(Graphics2D gfx, int x, int y, int w, int h) {
    gfx.setColor(bgColor);
    gfx.fillRect(x,y,w,h);

    // With no center node, or one no longer in a graph, only the background fill is painted.
    if ((centerNode == null) || (centerNode.getGraph() == null))
      return;

    double            zoom = view.getZoom();

    Rectangle         visRect  = view.getVisibleRect();
    AffineTransform   oldXForm = gfx.getTransform();

    AffineTransform   newXForm = new AffineTransform();
    newXForm.setTransform(zoom,0,0,zoom,
        -visRect.x * zoom,
        -visRect.y * zoom);

    gfx.setTransform(newXForm);
    gfx.setColor(Color.black);

    NodeRealizer      r = view.getGraph2D().getRealizer(centerNode);
    int               ox = (int)r.getCenterX();
    int               oy = (int)r.getCenterY();

    if (radials.size() == 0) {
      // Here i is a diameter, giving nine outlines from 100 to 900 units across.
      for (int i = 100; i < 1000; i += 100) {
        gfx.drawOval(ox-i/2, oy-i/2, i, i);  // default circles
      }
    } else {
      // Drawn from the last entry to the first, so when filled, earlier entries paint over later
      // ones and should hold the smaller radii.
      for (int i = radials.size()-1; i >= 0; i--) {
        int           radius = (int)((Double)radials.get(i)).doubleValue();

        if ((innerColor != null) && (outerColor != null)) {
          // Blend weight grows with the index, e.g. with three radii index 0 gets the inner color,
          // index 1 the midpoint, index 2 the outer; a single radius gets the inner color.
          double      part = (radials.size() == 1) ? 0 : (double)i / (double)(radials.size()-1);
          int         nr = (int)( part * outerColor.getRed()   + (1.0d-part) * innerColor.getRed() );
          int         ng = (int)( part * outerColor.getGreen() + (1.0d-part) * innerColor.getGreen() );
          int         nb = (int)( part * outerColor.getBlue()  + (1.0d-part) * innerColor.getBlue() );

          gfx.setColor(new Color(nr,ng,nb));
          gfx.fillOval(ox-radius, oy-radius, 2*radius,2*radius);
        } else {
          gfx.setColor(Color.black);
          gfx.drawOval(ox-radius, oy-radius, 2*radius,2*radius);
        }
      }
    }

    // Restores the caller's transform so later painting is not affected by the zoom transform.
    gfx.setTransform(oldXForm);
  }

  public RadialBackgroundRenderer(Graph2DView gv) {
    this(gv, Color.white);
  }

  public RadialBackgroundRenderer(Graph2DView gv, Color bgColor) {
    this.bgColor = bgColor;
    view = gv;
    radials = new Vector(10);
  }
}

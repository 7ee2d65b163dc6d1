package y.view;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;

/** 
 * This is a container for convenience methods and one's that are frequently
 * used throughout the yFiles 2D library.
 */
public final class Util {
  /** 
   * A temporary convenience <code>float[]</code> array of length 2.
   * @see java.awt.geom.PathIterator#currentSegment(float[])
   */
  public static float[] FLOAT2 = new float[2];

  /** 
   * A temporary convenience <code>float[]</code> array of length 6.
   * @see java.awt.geom.PathIterator#currentSegment(float[])
   */
  public static float[] FLOAT6 = new float[6];

  /** 
   * A temporary convenience <code>Point2D</code>.
   */
  public static Point2D POINT2D = new Point2D.Double();

  /** 
   * A fine value for rounding issues using double arithmetic.
   */
  public static final double EPSILON = 0.000001;


  /** Private constructor to avoid instantiation of this class. */
  private Util() {
  }


  /** Enables antialiasing for the given <code>Graphics2D</code> object. */
  public static void alias(Graphics2D g) {
    // This affects only shapes drawn on g after this call. Text antialiasing has its own hint and
    // is left unchanged.
    g.setRenderingHint( RenderingHints.KEY_ANTIALIASING,
      RenderingHints.VALUE_ANTIALIAS_ON);
  }

  /** Disables antialiasing for the given <code>Graphics2D</code> object. */
  public static void unalias(Graphics2D g) {
    // This sets the hint to off outright rather than restoring its earlier value, so a caller that
    // wants it back must set it again.
    g.setRenderingHint( RenderingHints.KEY_ANTIALIASING,
      RenderingHints.VALUE_ANTIALIAS_OFF);
  }

}

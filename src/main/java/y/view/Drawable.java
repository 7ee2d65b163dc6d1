package y.view;

import java.awt.Graphics2D;

/**
 * Represents objects in a two dimensional view.
 * Implementations draw themselves via
 * a <code>Graphics2D</code> context object.
 */
public interface Drawable
{
  /**
   * The object will paint itself onto this graphics context.
   * The clipping bounds of this context represent the clipping bounds
   * of the current area to paint.
   * <b>Do not change the settings of this context.</b>
   *
   * @see java.awt.Graphics2D
   * @see java.awt.Graphics#getClip()
   */ 
  void paint( Graphics2D g );
}

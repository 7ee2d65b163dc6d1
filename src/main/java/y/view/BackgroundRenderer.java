package y.view;

import java.awt.Graphics2D;

/**
 * Paints the background of a Graph2DView.
 */
public interface BackgroundRenderer
{
	/**
	 * Paints the given area, given in view (pixel) coordinates; the graphics has an identity
	 * transform.
	 */
	void paint(Graphics2D g, int x, int y, int w, int h);
}

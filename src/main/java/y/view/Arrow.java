package y.view;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

/**
 * Shared arrow head styles for edge ends, compared by identity.
 */
public class Arrow
{
	/** No arrow head. */
	public static final Arrow NONE = new Arrow();
	/** A filled triangle. */
	public static final Arrow STANDARD = new Arrow();

	private Arrow()
	{
	}

	/**
	 * Paints the head with its tip at (tipX, tipY), pointing along (dirX, dirY).
	 */
	public void paint(Graphics2D g, double tipX, double tipY, double dirX, double dirY)
	{
		double len = Math.sqrt(dirX * dirX + dirY * dirY);
		if (this == NONE || len == 0)
		{
			return;
		}
		// unit direction scaled to the head length 12 and the half width 4
		double ux = dirX / len;
		double uy = dirY / len;
		GeneralPath head = new GeneralPath();
		head.moveTo((float) tipX, (float) tipY);
		head.lineTo((float) (tipX - 12 * ux - 4 * uy), (float) (tipY - 12 * uy + 4 * ux));
		head.lineTo((float) (tipX - 12 * ux + 4 * uy), (float) (tipY - 12 * uy - 4 * ux));
		head.closePath();
		g.fill(head);
	}
}

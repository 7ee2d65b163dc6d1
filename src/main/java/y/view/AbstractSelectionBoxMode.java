package y.view;

import java.awt.Rectangle;

/**
 * Draws a rubber-band rectangle from the press to the pointer and, on release, hands the box to
 * selectionBoxAction; Shift held at release extends the selection.
 */
public abstract class AbstractSelectionBoxMode extends ViewMode
{
	private double startX, startY;
	private Rectangle box = new Rectangle();

	public AbstractSelectionBoxMode()
	{
	}

	public AbstractSelectionBoxMode(ViewContainer vc)
	{
		super(vc);
	}

	public void mousePressedLeft(double x, double y)
	{
		startX = x;
		startY = y;
		box.setBounds((int)x, (int)y, 0, 0);
		view.setDrawingMode(2);
	}

	public void mouseDraggedLeft(double x, double y)
	{
		box.setFrameFromDiagonal(startX, startY, x, y);
		view.getCanvas().setSelectionBoxBounds(box);
		view.updateView();
	}

	public void mouseReleasedLeft(double x, double y)
	{
		box.setFrameFromDiagonal(startX, startY, x, y);
		view.setDrawingMode(0);
		selectionBoxAction(new Rectangle(box), lastReleaseEvent.isShiftDown());
		reactivateParent();
	}

	/**
	 * Called with the box in world coordinates.
	 * @param add true if the selection is extended rather than replaced
	 */
	protected abstract void selectionBoxAction(Rectangle box, boolean add);
}

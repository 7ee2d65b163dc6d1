package y.view;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.SwingUtilities;

/**
 * Base of the modes that handle the mouse on a Graph2DView. A mode added to the view records
 * each event, translates it to world coordinates and calls the hook for its button and
 * modifiers. A mode can hand a gesture to a child mode with setChild; the child gets the
 * mouse until it calls reactivateParent.
 */
public class ViewMode implements MouseListener, MouseMotionListener
{
	/** The view this mode works on. */
	protected Graph2DView view;
	/** View coordinates of the current event. */
	protected int originalX, originalY;
	protected MouseEvent lastPressEvent, lastDragEvent, lastReleaseEvent;
	private ViewMode parent;
	private boolean pushed;
	private String name;

	public ViewMode()
	{
	}

	/** Creates a mode for the current view of the container. */
	public ViewMode(ViewContainer vc)
	{
		View v = vc.getCurrentView();
		if (v instanceof Graph2DView)
		{
			view = (Graph2DView)v;
		}
	}

	public void setActiveView(Graph2DView v)
	{
		view = v;
	}

	/** Called when the mode is added to (true) or removed from (false) its view. */
	public void activate(boolean active)
	{
	}

	/** Marks a mode that is active only temporarily. */
	public void setPushed(boolean b)
	{
		pushed = b;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	/** Resets the mode before a parent hands it a gesture. */
	public void init()
	{
	}

	public Graph2D getGraph2D()
	{
		return view.getGraph2D();
	}

	public HitInfo getHitInfo(double x, double y)
	{
		return getGraph2D().getHitInfo(x, y);
	}

	/** Converts a view x coordinate to world coordinates. */
	public double translateX(int x)
	{
		return view.getCanvas().translateX(x);
	}

	/** Converts a view y coordinate to world coordinates. */
	public double translateY(int y)
	{
		return view.getCanvas().translateY(y);
	}

	public boolean isGridMode()
	{
		return view.getCanvas().getGridMode();
	}

	/** Snaps a world x coordinate to the grid when the grid is on. */
	public double getGridX(double x)
	{
		return isGridMode() ? snap(x) : x;
	}

	/** Snaps a world y coordinate to the grid when the grid is on. */
	public double getGridY(double y)
	{
		return isGridMode() ? snap(y) : y;
	}

	private double snap(double v)
	{
		double r = view.getGridResolution();
		return Math.floor(v / r + 0.5) * r;
	}

	/**
	 * Hands the mouse to a child mode, which returns it by reactivateParent. The given events,
	 * any of which may be null, are replayed to the child.
	 */
	public void setChild(ViewMode child, MouseEvent press, MouseEvent drag, MouseEvent release)
	{
		child.parent = this;
		view.removeViewMode(this);
		view.addViewMode(child);
		child.init();
		if (press != null)
		{
			child.mousePressed(press);
		}
		if (drag != null)
		{
			child.mouseDragged(drag);
		}
		if (release != null)
		{
			child.mouseReleased(release);
		}
	}

	/** Gives the mouse back to the mode that handed it to this one. */
	public void reactivateParent()
	{
		if (parent != null)
		{
			view.removeViewMode(this);
			view.addViewMode(parent);
			parent = null;
		}
	}

	private void record(MouseEvent e)
	{
		originalX = e.getX();
		originalY = e.getY();
	}

	public void mousePressed(MouseEvent e)
	{
		record(e);
		lastPressEvent = e;
		lastDragEvent = null;
		lastReleaseEvent = null;
		double x = translateX(e.getX()), y = translateY(e.getY());
		if (SwingUtilities.isLeftMouseButton(e))
		{
			if (e.isShiftDown())
			{
				mouseShiftPressedLeft(x, y);
			}
			else
			{
				mousePressedLeft(x, y);
			}
		}
		else if (SwingUtilities.isRightMouseButton(e))
		{
			mousePressedRight(x, y);
		}
	}

	public void mouseDragged(MouseEvent e)
	{
		record(e);
		lastDragEvent = e;
		double x = translateX(e.getX()), y = translateY(e.getY());
		if (SwingUtilities.isLeftMouseButton(e))
		{
			mouseDraggedLeft(x, y);
		}
		else if (SwingUtilities.isRightMouseButton(e))
		{
			mouseDraggedRight(x, y);
		}
	}

	public void mouseReleased(MouseEvent e)
	{
		record(e);
		lastReleaseEvent = e;
		double x = translateX(e.getX()), y = translateY(e.getY());
		if (SwingUtilities.isLeftMouseButton(e))
		{
			mouseReleasedLeft(x, y);
		}
		else if (SwingUtilities.isRightMouseButton(e))
		{
			mouseReleasedRight(x, y);
		}
	}

	public void mouseClicked(MouseEvent e)
	{
		record(e);
		mouseClicked(translateX(e.getX()), translateY(e.getY()));
	}

	public void mouseMoved(MouseEvent e)
	{
		record(e);
		mouseMoved(translateX(e.getX()), translateY(e.getY()));
	}

	public void mouseEntered(MouseEvent e)
	{
	}

	public void mouseExited(MouseEvent e)
	{
	}

	public void mousePressedLeft(double x, double y)
	{
	}

	/** A left press with Shift held; does what a plain left press does unless overridden. */
	public void mouseShiftPressedLeft(double x, double y)
	{
		mousePressedLeft(x, y);
	}

	public void mousePressedRight(double x, double y)
	{
	}

	public void mouseReleasedLeft(double x, double y)
	{
	}

	public void mouseReleasedRight(double x, double y)
	{
	}

	public void mouseDraggedLeft(double x, double y)
	{
	}

	public void mouseDraggedRight(double x, double y)
	{
	}

	public void mouseClicked(double x, double y)
	{
	}

	public void mouseMoved(double x, double y)
	{
	}
}

package y.view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

/**
 * The Swing component that shows a Graph2D. It holds a Graph2DCanvas, which paints the graph,
 * with scroll bars over the world rectangle at its right and bottom sides. The view registers
 * itself with the graph, so Graph2D.updateViews reaches it. Modes added with addViewMode
 * receive the mouse events of the canvas.
 */
public class Graph2DView extends JComponent implements View, ViewContainer
{
	private Graph2D graph;
	private Graph2DCanvas canvas;
	private JScrollBar vBar = new JScrollBar(JScrollBar.VERTICAL);
	private JScrollBar hBar = new JScrollBar(JScrollBar.HORIZONTAL);
	private int vPolicy, hPolicy;
	private boolean syncing;

	/**
	 * Creates a view of the given graph.
	 * @param mode a mode to add to the view, or null
	 */
	public Graph2DView(Graph2D graph, ViewMode mode)
	{
		this.graph = graph;
		canvas = new Graph2DCanvas(this);
		setBackground(Color.white);
		setLayout(new BorderLayout());
		add(canvas, BorderLayout.CENTER);
		add(vBar, BorderLayout.EAST);
		add(hBar, BorderLayout.SOUTH);
		AdjustmentListener scroll = new AdjustmentListener()
		{
			public void adjustmentValueChanged(AdjustmentEvent e)
			{
				if (!syncing)
				{
					canvas.setViewPoint(hBar.getValue(), vBar.getValue());
					canvas.updateView();
				}
			}
		};
		vBar.addAdjustmentListener(scroll);
		hBar.addAdjustmentListener(scroll);
		// The canvas fires "ViewPoint" and "Zoom" changes; the scroll bars follow them.
		canvas.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent e)
			{
				syncScrollBars();
			}
		});
		setScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
			ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		graph.registerView(this);
		if (mode != null)
		{
			addViewMode(mode);
		}
	}

	/**
	 * Sets the scroll bar policies, given as ScrollPaneConstants values.
	 */
	public void setScrollBarPolicy(int vertical, int horizontal)
	{
		vPolicy = vertical;
		hPolicy = horizontal;
		syncScrollBars();
	}

	/** Sets the scroll bars to the world and visible rectangles and shows them per policy. */
	private void syncScrollBars()
	{
		Rectangle w = canvas.getWorldRect();
		Rectangle v = canvas.getVisibleRect();
		syncing = true;
		hBar.setValues(v.x, v.width, Math.min(w.x, v.x), Math.max(w.x + w.width, v.x + v.width));
		vBar.setValues(v.y, v.height, Math.min(w.y, v.y), Math.max(w.y + w.height, v.y + v.height));
		syncing = false;
		boolean h = hPolicy == ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS
			|| hPolicy == ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED && v.width < w.width;
		boolean vert = vPolicy == ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS
			|| vPolicy == ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED && v.height < w.height;
		if (h != hBar.isVisible() || vert != vBar.isVisible())
		{
			hBar.setVisible(h);
			vBar.setVisible(vert);
			revalidate();
		}
	}

	public Graph2D getGraph2D()
	{
		return graph;
	}

	public void updateView()
	{
		syncScrollBars();
		canvas.updateView();
	}

	public Frame getFrame()
	{
		return (Frame)SwingUtilities.getAncestorOfClass(Frame.class, this);
	}

	public Component getComponent()
	{
		return this;
	}

	/** A Graph2DView is its own and only view. */
	public View getCurrentView()
	{
		return this;
	}

	/** The current view of a Graph2DView never changes, so listeners are never told. */
	public void addViewChangeListener(ViewChangeListener l)
	{
	}

	public void removeViewChangeListener(ViewChangeListener l)
	{
	}

	Graph2DCanvas getCanvas()
	{
		return canvas;
	}

	/** Lets the mode receive the mouse events of the canvas. */
	public void addViewMode(ViewMode m)
	{
		m.setActiveView(this);
		canvas.addMouseListener(m);
		canvas.addMouseMotionListener(m);
	}

	public void removeViewMode(ViewMode m)
	{
		canvas.removeMouseListener(m);
		canvas.removeMouseMotionListener(m);
	}

	public void addDrawable(Drawable d)
	{
		canvas.addDrawable(d);
	}

	public void removeDrawable(Drawable d)
	{
		canvas.removeDrawable(d);
	}

	public Point2D getCenter()
	{
		return canvas.getCenter();
	}

	public void setCenter(double x, double y)
	{
		canvas.setCenter(x, y);
	}

	public Point getViewPoint()
	{
		return canvas.getViewPoint();
	}

	public void setViewPoint(int x, int y)
	{
		canvas.setViewPoint(x, y);
	}

	public double getZoom()
	{
		return canvas.getZoom();
	}

	public void setZoom(double zoom)
	{
		canvas.setZoom(zoom);
	}

	public void fitContent()
	{
		canvas.fitContent();
	}

	public void fitRectangle(Rectangle r)
	{
		canvas.fitRectangle(r);
	}

	/** Returns the visible part of the world, in world coordinates. */
	public Rectangle getVisibleRect()
	{
		return canvas.getVisibleRect();
	}

	public void updateWorldRect()
	{
		canvas.updateWorldRect();
		syncScrollBars();
	}

	/**
	 * Sets the drawing mode of the canvas: 0 normal, 1 move selection, 2 selection box, 3 layer
	 * box, 4 unbuffered.
	 */
	public void setDrawingMode(int mode)
	{
		canvas.setDrawingMode(mode);
	}

	public void setViewCursor(Cursor c)
	{
		canvas.setCursor(c);
	}

	public double getGridResolution()
	{
		return canvas.getGridResolution();
	}

	/** Sets the zoom below which the graph is painted sloppily. */
	public void setPaintDetailThreshold(double zoom)
	{
		canvas.setPaintDetailThreshold(zoom);
	}

	public void setBackgroundRenderer(BackgroundRenderer r)
	{
		canvas.setBackgroundRenderer(r);
	}

	public void setSecureDrawingMode(boolean b)
	{
		canvas.setSecureDrawingMode(b);
	}

	/** Shows the menu at the given world point. */
	public void showPopup(JPopupMenu menu, double x, double y)
	{
		menu.show(canvas, canvas.toViewCoordX(x), canvas.toViewCoordY(y));
	}
}

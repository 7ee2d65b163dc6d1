/*
 * Drives a laid-out Graph2DView with synthetic mouse events to check ViewControl: a pushed mode
 * takes the presses and deactivates the mode below until popped, NavigationMode pans by world
 * distance and hides the horizontal scroll bar only while it is the mode, and a control moved
 * elsewhere unregisters from its old container.
 */
package y.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.Vector;

import org.junit.Test;

public class ViewModeTest
{
	/**
	 * JUnit makes a new instance for each test method, so every test starts from its own fresh
	 * view.
	 */
	Graph2DView view = EditModeTest.layOut(new Graph2DView(new Graph2D(), null));

	/** Counts the left presses it gets and whether it is active. */
	static class CountingMode extends ViewMode
	{
		int presses;
		boolean active;

		public void mousePressedLeft(double x, double y)
		{
			presses++;
		}

		public void activate(boolean b)
		{
			active = b;
		}
	}

	void press()
	{
		EditModeTest.send(view, MouseEvent.MOUSE_PRESSED, 10, 10, EditModeTest.L, 1, 1);
	}

	@Test
	public void viewControlSwitchesPushesAndPopsModes()
	{
		CountingMode a = new CountingMode(), b = new CountingMode();
		ViewControl control = new ViewControl(view);
		control.setMode(a);
		press();
		// Pushing b deactivates a, so the next press reaches b alone.
		control.pushMode(b);
		press();
		assertEquals(1, a.presses);
		assertEquals(1, b.presses);
		assertEquals(false, a.active);
		control.popMode();
		press();
		assertEquals(2, a.presses);
		assertEquals(1, b.presses);
		assertEquals(true, a.active);
	}

	@Test
	public void navigationModeDragPansTheViewByWorldDistance()
	{
		view.setZoom(2);
		view.setCenter(500, 500);
		new ViewControl(view).setMode(new NavigationMode());
		// The drag moves 30 by 40 pixels; at zoom 2 that is 15 by 20 world units, and the center
		// moves against the drag: 500-15=485, 500-20=480.
		EditModeTest.drag(view, 100, 100, 130, 140, 1);
		Point2D c = view.getCenter();
		assertEquals(485, c.getX(), 1);
		assertEquals(480, c.getY(), 1);
	}

	@Test
	public void viewControlLeavesTheContainerItIsMovedFrom()
	{
		final Vector listeners = new Vector();
		ViewContainer old = new ViewContainer()
		{
			public View getCurrentView()
			{
				return view;
			}

			public void addViewChangeListener(ViewChangeListener l)
			{
				listeners.add(l);
			}

			public void removeViewChangeListener(ViewChangeListener l)
			{
				listeners.remove(l);
			}
		};
		ViewControl control = new ViewControl(old);
		// Constructing the control registers exactly one change listener on the container it is
		// given.
		assertEquals(1, listeners.size());
		control.setViewContainer(view);
		assertTrue(listeners.isEmpty());
	}

	@Test
	public void navigationModeHidesTheScrollBarsOnlyWhileActive()
	{
		view.setScrollBarPolicy(20, 30);
		// A node far to the right widens the world rectangle, so the horizontal bar has something
		// to scroll.
		view.getGraph2D().createNode(1000, 100, 20, 20, "far");
		view.updateWorldRect();
		// component 2 is the horizontal scroll bar
		ViewControl control = new ViewControl(view);
		control.setMode(new NavigationMode());
		assertFalse(view.getComponent(2).isVisible());
		control.setMode(new CountingMode());
		assertTrue(view.getComponent(2).isVisible());
	}
}

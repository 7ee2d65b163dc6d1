package y.view;

import java.awt.Component;
import java.awt.Frame;

/**
 * Something that displays a Graph2D. Graph2D.updateViews calls updateView on every
 * registered view.
 */
public interface View
{
	/** Returns the displayed graph. */
	Graph2D getGraph2D();

	/** Brings the display up to date with the graph. */
	void updateView();

	/** Returns the frame holding this view, or null. */
	Frame getFrame();

	/** Returns the component that shows this view. */
	Component getComponent();
}

package y.view;

/**
 * Holds views and tells its listeners when the current view changes.
 */
public interface ViewContainer
{
	/** Returns the view that is currently active. */
	View getCurrentView();

	/** Adds a listener that is told about changes of the current view. */
	void addViewChangeListener(ViewChangeListener l);

	/** Removes a listener added with addViewChangeListener. */
	void removeViewChangeListener(ViewChangeListener l);
}

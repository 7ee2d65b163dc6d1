package y.view;

/**
 * Is told when the current view of a ViewContainer changes.
 */
public interface ViewChangeListener
{
	/** Called with the new current view, which may be null. */
	void currentViewChanged(View current);
}

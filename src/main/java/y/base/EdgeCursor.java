package y.base;

/**
 * A cursor over edges.
 */
public interface EdgeCursor extends YCursor
{
	/** Returns the current edge, the same as <code>(Edge)current()</code>. */
	Edge edge();
}

package y.base;

/**
 * A cursor over nodes.
 */
public interface NodeCursor extends YCursor
{
	/** Returns the current node, the same as <code>(Node)current()</code>. */
	Node node();
}

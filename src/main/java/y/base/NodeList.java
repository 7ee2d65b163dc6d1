package y.base;

/**
 * A list of nodes.
 */
public class NodeList extends YList
{
	/** Returns a cursor over the nodes in list order. */
	public NodeCursor nodes()
	{
		return new Cursor();
	}

	public Node firstNode()
	{
		return (Node)first();
	}

	/** Removes the first node and returns it. */
	public Node popNode()
	{
		return (Node)pop();
	}

	class Cursor extends ListCursorImpl implements NodeCursor
	{
		public Node node()
		{
			return (Node)current();
		}
	}
}

package y.base;

/**
 * A list of edges.
 */
public class EdgeList extends YList
{
	/** Returns a cursor over the edges in list order. */
	public EdgeCursor edges()
	{
		return new Cursor();
	}

	/** Removes the first edge and returns it. */
	public Edge popEdge()
	{
		return (Edge)pop();
	}

	class Cursor extends ListCursorImpl implements EdgeCursor
	{
		public Edge edge()
		{
			return (Edge)current();
		}
	}
}

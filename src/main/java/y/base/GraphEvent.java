package y.base;

/**
 * Tells of a change of a graph: its type and the element concerned.
 */
public class GraphEvent
{
	private static final byte NODE_CREATION = 0;
	private static final byte EDGE_CREATION = 1;

	private final byte type;
	private final Object data;

	private GraphEvent(byte type, Object data)
	{
		this.type = type;
		this.data = data;
	}

	public static GraphEvent nodeCreation(Node n)
	{
		return new GraphEvent(NODE_CREATION, n);
	}

	public static GraphEvent edgeCreation(Edge e)
	{
		return new GraphEvent(EDGE_CREATION, e);
	}
}

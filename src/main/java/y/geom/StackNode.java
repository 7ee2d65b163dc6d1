package y.geom;

/**
 * A cell of a linked stack of IntervallNodes.
 */
class StackNode
{
	IntervallNode data;
	StackNode previous;

	StackNode(IntervallNode data)
	{
		this.data = data;
	}
}

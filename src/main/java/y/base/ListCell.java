package y.base;

/**
 * A cell of a {@link YList}. At the ends of the list the neighbours are null.
 */
public class ListCell
{
	ListCell next;
	ListCell prev;
	Object info;

	ListCell(Object info)
	{
		this.info = info;
	}

	public Object getInfo()
	{
		return info;
	}

	public void setInfo(Object info)
	{
		this.info = info;
	}

	/** Returns the following cell, or null at the end. */
	public ListCell succ()
	{
		return next;
	}

	/** Returns the preceding cell, or null at the start. */
	public ListCell pred()
	{
		return prev;
	}
}

package y.util;

import java.util.Iterator;

import y.base.YCursor;

/**
 * An Iterator over the elements of a cursor, from its current position on.
 */
public class YCursorIteratorAdapter implements Iterator
{
	private final YCursor cursor;

	public YCursorIteratorAdapter(YCursor cursor)
	{
		this.cursor = cursor;
	}

	public boolean hasNext()
	{
		return cursor.ok();
	}

	public Object next()
	{
		Object o = cursor.current();
		cursor.next();
		return o;
	}
}

package y.base;

/**
 * A cursor over a sequence of objects.
 * ok() is false past either end, size() is the total number of elements.
 */
public interface YCursor
{
	boolean ok();

	void next();

	void prev();

	void toFirst();

	void toLast();

	int size();

	Object current();
}

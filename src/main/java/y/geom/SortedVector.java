package y.geom;

import java.util.Comparator;
import java.util.Vector;

/**
 * A vector kept sorted by a comparator.
 */
class SortedVector extends Vector
{
	private Comparator c;

	SortedVector(Comparator c)
	{
		this.c = c;
	}

	/**
	 * Inserts o behind all elements that are not greater.
	 */
	boolean insert(Object o)
	{
		int i = size();
		while (i > 0 && c.compare(elementAt(i - 1), o) > 0)
			i--;
		insertElementAt(o, i);
		return true;
	}
}

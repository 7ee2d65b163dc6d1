package y.base;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A hash table with int keys.
 */
public class IntHashtable
{
	private final Hashtable table = new Hashtable();

	/** Returns the value stored under the key, or null. */
	public Object get(int key)
	{
		return table.get(Integer.valueOf(key));
	}

	public Object put(int key, Object value)
	{
		return table.put(Integer.valueOf(key), value);
	}

	/** Enumerates all keys, in no particular order. */
	public IntEnumeration intKeys()
	{
		return new IntEnumeration(table.keys());
	}

	/** An enumeration of int keys. */
	public static class IntEnumeration
	{
		private final Enumeration keys;

		IntEnumeration(Enumeration keys)
		{
			this.keys = keys;
		}

		public boolean hasMoreElements()
		{
			return keys.hasMoreElements();
		}

		public int nextInt()
		{
			return ((Integer)keys.nextElement()).intValue();
		}
	}
}

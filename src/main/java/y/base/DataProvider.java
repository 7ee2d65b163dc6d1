package y.base;

/**
 * A read-only mapping from arbitrary keys to values.
 */
public interface DataProvider
{
	Object get(Object key);

	int getInt(Object key);

	double getDouble(Object key);

	boolean getBool(Object key);

	/** Tells whether a value exists for the key. */
	boolean defined(Object key);
}

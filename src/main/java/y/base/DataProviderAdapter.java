package y.base;

/**
 * A DataProvider that holds no values: subclasses override what they provide.
 */
public class DataProviderAdapter implements DataProvider
{
	public Object get(Object key)
	{
		return null;
	}

	public int getInt(Object key)
	{
		return 0;
	}

	public double getDouble(Object key)
	{
		return 0;
	}

	public boolean getBool(Object key)
	{
		return false;
	}

	public boolean defined(Object key)
	{
		return false;
	}
}

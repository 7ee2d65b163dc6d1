package y.util;

import y.base.Node;
import y.base.NodeMap;

/**
 * A NodeMap that stores nothing: subclasses override the accessors they provide.
 * Unset values read as null, 0, 0.0 or false, and the setters do nothing.
 */
public class NodeMapHandler implements NodeMap
{
	public Object get(Node n)
	{
		return null;
	}

	public void set(Node n, Object value)
	{
	}

	public int getInt(Node n)
	{
		return 0;
	}

	public void setInt(Node n, int value)
	{
	}

	public double getDouble(Node n)
	{
		return 0;
	}

	public void setDouble(Node n, double value)
	{
	}

	public boolean getBool(Node n)
	{
		return false;
	}

	public void setBool(Node n, boolean value)
	{
	}
}

package y.base;

/**
 * One value slot per node, shared by the typed accessors.
 * Unset values read as null, 0, 0.0 or false.
 */
public interface NodeMap
{
	Object get(Node n);

	void set(Node n, Object value);

	int getInt(Node n);

	void setInt(Node n, int value);

	double getDouble(Node n);

	void setDouble(Node n, double value);

	boolean getBool(Node n);

	void setBool(Node n, boolean value);
}

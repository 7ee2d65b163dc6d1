package y.base;

/**
 * One value slot per edge. Unset values read as null.
 */
public interface EdgeMap
{
	Object get(Edge e);

	void set(Edge e, Object value);
}

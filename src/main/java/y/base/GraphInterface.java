package y.base;

/**
 * An object-typed view of a graph.
 */
public interface GraphInterface
{
	YCursor nodeObjects();

	YCursor edgeObjects();

	Object getSource(Object edge);

	Object getTarget(Object edge);

	/** Returns every key registered with a data provider, never null. */
	Object[] getDataProviderKeys();

	DataProvider getDataProvider(Object key);
}

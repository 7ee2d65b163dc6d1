package y.util;

/**
 * Measures the time elapsed since its creation.
 */
public class Timer
{
	private final long start = System.currentTimeMillis();

	/** Returns the elapsed time in milliseconds. */
	public long getElapsedTime()
	{
		return System.currentTimeMillis() - start;
	}

	public String toString()
	{
		return getElapsedTime() + " ms";
	}
}

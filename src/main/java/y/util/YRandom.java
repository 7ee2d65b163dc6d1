package y.util;

import java.util.Random;

/**
 * A random generator with ranges and unique draws.
 */
public class YRandom extends Random
{
	public YRandom()
	{
	}

	public YRandom(long seed)
	{
		super(seed);
	}

	/** Returns an int from min (inclusive) to max (exclusive). */
	public int nextInt(int min, int max)
	{
		return min + nextInt(max - min);
	}

	/** Returns a double from min (inclusive) to max (exclusive). */
	public double nextDouble(double min, double max)
	{
		return min + nextDouble() * (max - min);
	}

	/** Returns count distinct ints from min (inclusive) to max (exclusive), in random order. */
	public int[] getUniqueArray(int count, int min, int max)
	{
		int[] all = new int[max - min];
		for (int i = 0; i < all.length; i++) all[i] = min + i;
		for (int i = 0; i < count; i++) {
			int j = i + nextInt(all.length - i);
			int t = all[i];
			all[i] = all[j];
			all[j] = t;
		}
		int[] result = new int[count];
		System.arraycopy(all, 0, result, 0, count);
		return result;
	}
}

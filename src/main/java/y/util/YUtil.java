package y.util;

/**
 * Conversions of option values.
 */
public class YUtil
{
	/** Unwraps a Boolean; other objects are read from their text. */
	public static boolean getBool(Object o)
	{
		if (o instanceof Boolean) return ((Boolean)o).booleanValue();
		return Boolean.valueOf(String.valueOf(o)).booleanValue();
	}

	/** Unwraps a Number; other objects are parsed from their text. */
	public static double getDouble(Object o)
	{
		if (o instanceof Number) return ((Number)o).doubleValue();
		return Double.parseDouble(String.valueOf(o).trim());
	}

	/** Unwraps a Number; other objects are parsed from their text. */
	public static int getInt(Object o)
	{
		if (o instanceof Number) return ((Number)o).intValue();
		return Integer.parseInt(String.valueOf(o).trim());
	}

	/** Tells whether the text is an int. */
	public static boolean isIntConvertible(String s)
	{
		try {
			Integer.parseInt(s.trim());
			return true;
		}
		catch (NumberFormatException e) {
			return false;
		}
	}

	/** Tells whether the text is a double. */
	public static boolean isDoubleConvertible(String s)
	{
		try {
			Double.parseDouble(s.trim());
			return true;
		}
		catch (NumberFormatException e) {
			return false;
		}
	}
}

package y.util;

/**
 * Debug output. The bug methods print only when the system property <code>y.debug</code> is
 * set; show and trace always report.
 */
public class D
{
	private static final boolean DEBUG = System.getProperty("y.debug") != null;

	public static void bug(String msg)
	{
		if (DEBUG) System.err.println(msg);
	}

	public static void bug(Object source, String msg)
	{
		if (DEBUG) System.err.println(source.getClass().getName() + ": " + msg);
	}

	public static void bug(int level, String msg)
	{
		bug(msg);
	}

	public static void bug(Exception e)
	{
		if (DEBUG) trace(e);
	}

	/** Reports an exception to the user on the console. */
	public static void show(Exception e)
	{
		System.err.println(e);
	}

	/** Prints the stack trace of an exception. */
	public static void trace(Exception e)
	{
		e.printStackTrace();
	}
}

/*
 * Keeps one shared OVFont for node labels at index 0 and one for edge labels at index 1, in a
 * static array built lazily by the private instance(). Each static setter and getFont first
 * triggers that build, then forwards to the OVFont at the given index.
 */
package COM.hp.ov;

import java.awt.Font;

public class DefaultFont
{
	final static int NODE = 0;
	final static int EDGE = 1;

	static DefaultFont instance = null;
	static OVFont[] font;

	private DefaultFont()
	{
		font = new OVFont[2];

		// initialise for nodes
		font[NODE] = new OVFont();

		// initialise for edges
		font[EDGE] = new OVFont();
	}

	private static DefaultFont instance()
	{
		if (instance == null)
			instance = new DefaultFont();
		return instance;
	}

	public static void setName(int index, String s)
	{
		// This call is what creates the array on first use. An index other than NODE or EDGE
		// throws ArrayIndexOutOfBoundsException.
		instance();
		font[index].setName(s);
	}

	public static void setBold(int index, boolean b)
	{
		instance();
		font[index].setBold(b);
	}

	public static void setItalic(int index, boolean b)
	{
		instance();
		font[index].setItalic(b);
	}

	public static void setSize(int index, int size)
	{
		instance();
		font[index].setSize(size);
	}

	public static Font getFont(
		int index,
		boolean has_name,
		String name,
		boolean has_bold,
		boolean bold,
		boolean has_italic,
		boolean italic,
		boolean has_size,
		int size)
	{
		instance();
		return font[index].getFont(
			has_name,
			name,
			has_bold,
			bold,
			has_italic,
			italic,
			has_size,
			size);
	}
}

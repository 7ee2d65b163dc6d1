/*
 * Static conversions between style text and AWT or y.view values: colors, booleans, doubles, ids,
 * anchors, shapes, line types, arrows and layouts. Colors go through two Hashtables filled once in
 * the static initializer. Several text parsers match case-insensitively and return a fixed code
 * such as -1 or 0 for unknown text, while several reverse methods return "" for codes they do not
 * list.
 */
package COM.hp.ov;

import java.awt.Color;
import java.util.Hashtable;

import y.view.Arrow;
import y.view.LineType;
import y.view.NodeLabel;

public class GraphObjectStyle
{
	/**
	 * One table maps color names to Color and the other maps Color back to names, for
	 * StringToColor and ColorToString.
	 */
	private static Hashtable string_colorMap;
	private static Hashtable color_stringMap;

	static
	{
		string_colorMap = new Hashtable();
		string_colorMap.put("white", Color.white);
		string_colorMap.put("black", Color.black);
		string_colorMap.put("red", Color.red);
		string_colorMap.put("green", Color.green);
		string_colorMap.put("blue", Color.blue);
		string_colorMap.put("yellow", Color.yellow);
		string_colorMap.put("violet", new Color(0xCC, 0, 0xCC));
		string_colorMap.put("orange", Color.orange);
		string_colorMap.put("cyan", Color.cyan);
		string_colorMap.put("brown", new Color(0xD7, 0x7F, 0x01));
		string_colorMap.put("pink", new Color(0xF4, 0xBE, 0xBA));
		string_colorMap.put("gray", new Color(0xD6, 0xD3, 0xCE));
		string_colorMap.put("grey", new Color(0xD6, 0xD3, 0xCE));
		string_colorMap.put("darkgray", new Color(0x84, 0x82, 0x84));
		string_colorMap.put("darkgrey", new Color(0x84, 0x82, 0x84));
		string_colorMap.put("ivory", new Color(0xFF, 0xFF, 0xCE));
		// "invisible" and "transparent" have alpha 0, unlike every other entry.
		string_colorMap.put("invisible", new Color(0xFF, 0xFF, 0xFF, 0x00));
		string_colorMap.put("transparent", new Color(0xFF, 0xFF, 0xFF, 0x00));

		color_stringMap = new Hashtable();
		color_stringMap.put(Color.white, "white");
		color_stringMap.put(Color.black, "black");
		color_stringMap.put(Color.red, "red");
		color_stringMap.put(Color.green, "green");
		color_stringMap.put(Color.blue, "blue");
		color_stringMap.put(Color.yellow, "yellow");
		color_stringMap.put(new Color(0xCC, 0, 0xCC), "violet");
		color_stringMap.put(Color.orange, "orange");
		color_stringMap.put(Color.cyan, "cyan");

		color_stringMap.put(new Color(0xD7, 0x7F, 0x01), "brown");
		color_stringMap.put(new Color(0xF4, 0xBE, 0xBA), "pink");
		// Color equality covers RGB and alpha, so aliases share a key and the later put wins:
		// reverse lookups give "grey", "darkgrey" and "transparent".
		color_stringMap.put(new Color(0xD6, 0xD3, 0xCE), "gray");
		color_stringMap.put(new Color(0xD6, 0xD3, 0xCE), "grey");
		color_stringMap.put(new Color(0x84, 0x82, 0x84), "darkgray");
		color_stringMap.put(new Color(0x84, 0x82, 0x84), "darkgrey");
		color_stringMap.put(new Color(0xFF, 0xFF, 0xCE), "ivory");
		color_stringMap.put(new Color(0xFF, 0xFF, 0xFF, 0x00), "invisible");
		color_stringMap.put(new Color(0xFF, 0xFF, 0xFF, 0x00), "transparent");

	}

	public static String IdToString(long id)
	{
		// For example, 42 gives "n42".
		return "n" + Long.toString(id);
	}

	public static long StringToID(String s)
	{
		// Drops the first character and uses Long.decode, so "n42" gives 42, "n0x1F" gives 31 and
		// "n010" gives 8 as octal.
		return Long.decode(s.substring(1)).longValue();
	}

	/**
	 * Null gives null. Names are matched lower-cased, so "Red" gives Color.red. Other text goes to
	 * Color.decode, so "#00FF00" gives green, and failures are swallowed and return null.
	 */
	public static Color StringToColor(String s)
	{
		Color c = null;
		if (s != null)
		{
			if (string_colorMap.containsKey(s.toLowerCase()))
			{
				c = (Color) string_colorMap.get(s.toLowerCase());
			}
			else
			{
				try
				{
					c = Color.decode(s);
				}
				catch (Exception e)
				{
				}
			}
		}
		return c;
	}

	public static String ColorToString(Color c)
	{
		String s = null;

		if (color_stringMap.containsKey(c))
		{
			s = (String) color_stringMap.get(c);
		}
		else
		{
			// Unnamed colors become the decimal form of their 24-bit RGB with alpha dropped, so
			// Color(1,2,3) gives 65536+512+3 = "66051".
			s =
				(new Integer((c.getRed() << 16) + (c.getGreen() << 8) + c.getBlue())).toString();
		}
		return s;
	}

	public static boolean StringToBoolean(String s)
	{
		boolean b = false;

		// Only "true", ignoring case, gives true, and null throws NullPointerException.
		if (s.equalsIgnoreCase("true"))
		{
			b = true;
		}
		return b;
	}

	public static String BooleanToString(boolean b)
	{
		String s;
		if (b)
		{
			s = "true";
		}
		else
		{
			s = "false";
		}
		return s;
	}

	public static double StringToDouble(String s)
	{
		// Accepts text such as "2.5" and throws NumberFormatException otherwise.
		return Double.valueOf(s).doubleValue();
	}
	public static String DoubleToString(double db)
	{
		return (new Double(db)).toString();
	}

	public static byte StringToAnchor(String s)
	{
		// Always returns -1, whatever the text.
		return -1;
	}

	public static String AnchorToString(byte anchor)
	{
		String s = "";
		//XXX Holes in switch statement
		switch (anchor)
		{
			// Codes 12 to 14 map to center, north and south, the remaining cases use NodeLabel
			// constants, and unlisted codes give "".
			case 12 :
				s = "center";
				break;
			case 13 :
				s = "north";
				break;
			case 14 :
				s = "south";
				break;
			case NodeLabel.CENTER:
				s = "center";
				break;
			case NodeLabel.NW:
				s = "northwest";
				break;
			case NodeLabel.NE:
				s = "northeast";
				break;
			case NodeLabel.SE:
				s = "southeast";
				break;
			case NodeLabel.SW:
				s = "southwest";
				break;
			case NodeLabel.N:
				s = "north";
				break;
			case NodeLabel.S:
				s = "south";
				break;
			case NodeLabel.E:
				s = "east";
				break;
			case NodeLabel.W:
				s = "west";
				break;
		}
		return s;
	}

	public static byte StringToShape(String s)
	{
		// Circle and ellipse both give 2, and rectangle and square both give 0, so ShapeToString
		// maps them back to "circle" and "square". Unknown text gives -1.
		int shape = -1;
		if (s.equalsIgnoreCase("circle"))
		{
			shape = 2;
		}
		else if (s.equalsIgnoreCase("ellipse"))
		{
			shape = 2;
		}
		else if (s.equalsIgnoreCase("rectangle"))
		{
			shape = 0;
		}
		else if (s.equalsIgnoreCase("square"))
		{
			shape = 0;
		}
		else if (s.equalsIgnoreCase("diamond"))
		{
			shape = 8;
		}
		else if (s.equalsIgnoreCase("hexagon"))
		{
			shape = 4;
		}
		else if (s.equalsIgnoreCase("octagon"))
		{
			shape = 7;
		}
		else if (s.equalsIgnoreCase("trapezoid"))
		{
			shape = 9;
		}
		else if (s.equalsIgnoreCase("trapezoid2"))
		{
			shape = 10;
		}
		return (byte) shape;
	}
	public static String ShapeToString(byte type)
	{
		String s = "";
		//XXX Holes in switch statement
		switch (type)
		{
			case 2 :
				s = "circle";
				break;
			case 0 :
				s = "square";
				break;
			case 4 :
				s = "hexagon";
				break;
			case 8 :
				s = "diamond";
				break;
			case 7 :
				s = "octagon";
				break;
			case 9 :
				s = "trapezoid";
				break;
			case 10 :
				s = "trapezoid2";
				break;
		}
		return s;
	}

	public static byte StringToLineType(String s)
	{
		// By default use the one in LineType as reference

		int type = LineType.LINE_STYLE;
		// Dashed, dotted and dashed-dotted all give DASHED_STYLE, so LineTypeToString returns
		// "dashed" for each of them; anything else gives LINE_STYLE.
		if (s.equalsIgnoreCase("dashed"))
		{
			type = LineType.DASHED_STYLE;
		}
		else if (s.equalsIgnoreCase("dotted"))
		{
			type = LineType.DASHED_STYLE;
		}
		else if (s.equalsIgnoreCase("dashed-dotted"))
		{
			type = LineType.DASHED_STYLE;
		}
		return (byte) type;
	}

	public static int LineTypeToWidth(LineType t)
	{
		// Widths 6 and 7 are matched only for solid types, and any unmatched LineType gives 1.
		int width = 1;
		//XXX Holes in if statement
		if (t.equals(LineType.LINE_1) || t.equals(LineType.DASHED_1))
		{
			width = 1;
		}
		else if (t.equals(LineType.LINE_2) || t.equals(LineType.DASHED_2))
		{
			width = 2;
		}
		else if (t.equals(LineType.LINE_3) || t.equals(LineType.DASHED_3))
		{
			width = 3;
		}
		else if (t.equals(LineType.LINE_4) || t.equals(LineType.DASHED_4))
		{
			width = 4;
		}
		else if (t.equals(LineType.LINE_5) || t.equals(LineType.DASHED_5))
		{
			width = 5;
		}
		else if (t.equals(LineType.LINE_6))
		{
			width = 6;
		}
		else if (t.equals(LineType.LINE_7))
		{
			width = 7;
		}
		return width;
	}

	public static String LineTypeToString(byte type)
	{
		// By default use the one in LineType as reference

		String s = "";
		//XXX Holes in switch statement
		switch (type)
		{
			// Only these two styles are named; any other byte gives "".
			case LineType.LINE_STYLE :
				s = "solid";
				break;
			case LineType.DASHED_STYLE :
				s = "dashed";
				break;
		}
		return s;
	}

	public static Arrow BooleanToArrow(boolean b)
	{
		// True gives Arrow.STANDARD and false gives Arrow.NONE, the two arrows that ArrowToSource
		// and ArrowToTarget test for.
		Arrow a = Arrow.NONE;
		if (b)
			a = Arrow.STANDARD;
		return a;
	}

	public static boolean ArrowToSource(Arrow a)
	{
		boolean b = false;
		// Only Arrow.STANDARD counts as true; every other arrow gives false.
		if (a.equals(Arrow.STANDARD))
			b = true;
		return b;
	}

	public static boolean ArrowToTarget(Arrow a)
	{
		boolean b = false;
		if (a.equals(Arrow.STANDARD))
			b = true;
		return b;
	}

	/////////////////////Layout Style Specific//////////////////////
	public static byte StringToLayout(String s)
	{
		// Unknown text gives 0, which LayoutToString turns into "". The names tree through radial
		// map to 1 to 8.
		int layout = 0;
		if (s.equalsIgnoreCase("tree"))
		{
			layout = 1;
		}
		else if (s.equalsIgnoreCase("tree2"))
		{
			layout = 2;
		}
		else if (s.equalsIgnoreCase("spring"))
		{
			layout = 3;
		}
		else if (s.equalsIgnoreCase("spring3d"))
		{
			layout = 4;
		}
		else if (s.equalsIgnoreCase("mixed"))
		{
			layout = 5;
		}
		else if (s.equalsIgnoreCase("random"))
		{
			layout = 6;
		}
		else if (s.equalsIgnoreCase("circular"))
		{
			layout = 7;
		}
		else if (s.equalsIgnoreCase("radial"))
		{
			layout = 8;
		}
		return (byte) layout;
	}

	public static String LayoutToString(byte layout)
	{
		String s = "";
		// Inverse of StringToLayout for codes 1 to 8.
		switch (layout)
		{
			case 1 :
				s = "tree";
				break;
			case 2 :
				s = "tree2";
				break;
			case 3 :
				s = "spring";
				break;
			case 4 :
				s = "spring3d";
				break;
			case 5 :
				s = "mixed";
				break;
			case 6 :
				s = "random";
				break;
			case 7 :
				s = "circular";
				break;
			case 8 :
				s = "radial";
				break;
		}
		return s;
	}
	/////////////////////Layout Style Specific//////////////////////
}

/*
 * Holds edge style attributes given as text, each paired with a has-flag that records whether its
 * setter was called. apply builds a new PolyLineEdgeRealizer and resolves each attribute in three
 * tiers: this style's value if flagged, then the shared defaultStyle's value if flagged, then a
 * hard-coded static default. modify writes only this style's flagged attributes onto an existing
 * realizer and keeps the rest. applyDefaults installs this style as defaultStyle and, when
 * something differs, copies its flagged label font parts into DefaultFont's EDGE slot. Label fonts
 * are merged from DefaultFont or from an existing Font through OVFont.
 */
package COM.hp.ov;

import java.awt.Font;

import y.view.EdgeLabel;
import y.view.EdgeRealizer;
import y.view.LineType;
import y.view.PolyLineEdgeRealizer;

public class EdgeStyle extends GraphObjectStyle
{
	/**
	 * Starts with every has-flag false, so the middle tier in apply never fires until
	 * applyDefaults replaces it.
	 */
	static EdgeStyle defaultStyle = new EdgeStyle();

	/////////////////////// Style attributes ////////////////////

	// Specifies the ID for element reference.
	public String id = "";

	// is URL specified
	String url = null;

	// hasLine - specifies whether the following sublements set has elements inside
	boolean hasLine_color, hasLine_type, hasLine_width;

	// Specifies the line color.
	public String line_color;
	/**
	 * The static default_* values form the last fallback tier in apply.
	 */
	static String default_line_color = "black";

	// Specifies the linetype.  // (solid,dashed,dotted,dashed-dotted)
	public String line_type;
	static String default_line_type = "solid";

	// Specifies the linewidth.
	public double line_width;
	static double default_line_width = 1.0;

	// hasArrow - specifies whether the following sublements set has elements inside
	boolean hasArrow_source, hasArrow_target;

	// Whether source arrow is displayed
	public boolean arrow_source = false;
	static boolean default_arrow_source = false;

	// Whether target arrow is displayed
	public boolean arrow_target = false;
	/**
	 * This default is true, while default_arrow_source is false, so an edge that neither tier
	 * configures gets a target arrow but no source arrow.
	 */
	static boolean default_arrow_target = true;

	// hasLabel - specifies whether the following sublements set has elements inside
	boolean
		hasLabel_font,
		hasLabel_font_name,
		hasLabel_bold,
		hasLabel_italic,
		hasLabel_size;
	boolean hasLabel_anchor;
	boolean hasLabel_color;

	// Specifies the label font name.
	public String label_font_name;

	// Specifies the font weight.
	public boolean label_bold;

	// Specifies whether the font is italic.
	public boolean label_italic;

	// Specifies the font size.
	public int label_size;

	// Specifies the location of label. // (north, south, center)
	public String label_anchor;
	static String default_label_anchor = "center";

	// Specifies the label color.
	public String label_color;
	static String default_label_color = "black";

	/**
	 * The value fields start as null, false or 0, but they are only read once their has-flag is
	 * set.
	 */
	public EdgeStyle()
	{
		arrow_source = false;
		arrow_target = false;

		// initialize all the properties to false
		hasLine_color =
			hasLine_type = hasLine_width = hasLabel_font = false;
		hasArrow_source = hasArrow_target = false;

		hasLabel_font_name =
			hasLabel_bold =
				hasLabel_italic = hasLabel_size = hasLabel_anchor = hasLabel_color = false;
	}

	/**
	 * An empty label adds no EdgeLabel, and a null label throws NullPointerException at length().
	 */
	public EdgeRealizer apply(String label)
	{
		EdgeRealizer realizer = null;

		// set some default value
		realizer = new PolyLineEdgeRealizer();
		// Width and style start from the hard-coded defaults, with 1.0 cast to 1, and are
		// overwritten below only when this style or defaultStyle flags them.
		int line_width = (int) default_line_width;
		byte line_style = StringToLineType(default_line_type);

		if (label.length() != 0)
		{
			realizer.addLabel(new EdgeLabel(label));
		}

		// check if source_arrow exist
		if (this.hasArrow_source)
		{

			realizer.setSourceArrow(BooleanToArrow(arrow_source));
		}
		else if (defaultStyle.hasArrow_source)
		{
			realizer.setSourceArrow(BooleanToArrow(defaultStyle.arrow_source));
		}
		else
		{
			realizer.setSourceArrow(BooleanToArrow(default_arrow_source));
		}

		// check if target_arrow exist
		if (this.hasArrow_target)
		{
			realizer.setArrow(BooleanToArrow(arrow_target));
		}
		else if (defaultStyle.hasArrow_target)
		{
			realizer.setArrow(BooleanToArrow(defaultStyle.arrow_target));
		}
		else
		{
			realizer.setArrow(BooleanToArrow(default_arrow_target));
		}

		// check if line_color exist
		if (this.hasLine_color) // different to the default central styles
		{
			realizer.setLineColor(StringToColor(line_color));
		}
		else if (defaultStyle.hasLine_color)
		{
			realizer.setLineColor(StringToColor(defaultStyle.line_color));
		}
		else
		{
			realizer.setLineColor(StringToColor(default_line_color));
		}

		// check if line_type exist
		if (this.hasLine_type)
		{
			line_style = StringToLineType(line_type);
		}
		else if (defaultStyle.hasLine_type)
		{
			line_style = StringToLineType(defaultStyle.line_type);
		}

		// check if line_width exist
		if (this.hasLine_width)
		{
			// Widths below 1.0 are raised to 1 and other widths are truncated, so 0.5 gives 1 and
			// 2.9 gives 2.
			line_width = this.line_width < 1.0 ? 1 : (int) this.line_width;
		}
		else if (defaultStyle.hasLine_width)
		{
			line_width =
				defaultStyle.line_width < 1.0 ? 1 : (int) defaultStyle.line_width;
		}
		// Width and style are combined into a single LineType only here, after both tiers have
		// been resolved.
		realizer.setLineType(LineType.getLineType(line_width, line_style));

		// check if label_anchor exist
		byte anchor;
		if (this.hasLabel_anchor)
		{ // different to the default central styles
			anchor = StringToAnchor(label_anchor);
		}
		else if (defaultStyle.hasLabel_anchor)
		{
			anchor = StringToAnchor(defaultStyle.label_anchor);
		}
		else
		{
			anchor = StringToAnchor(default_label_anchor);
		}

		EdgeLabel label_elem = realizer.getLabel();
		// 12 is the code StringToAnchor returns for "center". For other anchors, including -1 for
		// unknown text, the label model and position are changed; center leaves the label as the
		// realizer created it.
		if (anchor != 12)
		{ //not center
			label_elem.setModel((byte) 2);
			label_elem.setPosition(anchor);
		}

		// check if label_color exist
		if (this.hasLabel_color)
		{
			label_elem.setTextColor(StringToColor(label_color));
		}
		else if (defaultStyle.hasLabel_color)
		{
			label_elem.setTextColor(StringToColor(defaultStyle.label_color));
		}
		else
		{
			label_elem.setTextColor(StringToColor(default_label_color));
		}
		// A null argument makes getFont start from DefaultFont's shared EDGE font and then apply
		// this style's flagged font parts.
		label_elem.setFont(getFont(null));

		return realizer;
	}

	/**
	 * Only flagged attributes are written, and a realizer that is not a PolyLineEdgeRealizer
	 * throws ClassCastException at the cast.
	 */
	public void modify(EdgeRealizer realizer)
	{
		PolyLineEdgeRealizer myrealizer = (PolyLineEdgeRealizer) realizer;

		// check if source_arrow exist
		if (this.hasArrow_source)
		{
			myrealizer.setSourceArrow(BooleanToArrow(arrow_source));
		}

		// check if target_arrow exist
		if (this.hasArrow_target)
		{
			myrealizer.setArrow(BooleanToArrow(arrow_target));
		}

		// check if line_color exist
		if (this.hasLine_color)
		{
			myrealizer.setLineColor(StringToColor(line_color));
		}

		// check if line_type or line_width exist
		if (this.hasLine_type || this.hasLine_width)
		{
			// When only one of style or width is flagged, the other is read back from the current
			// LineType so it is not reset. LineTypeToWidth gives 1 for line types it does not
			// match.
			LineType linetype = realizer.getLineType();
			byte line_style = linetype.getLineStyle();
			int line_width =
				GraphObjectStyle.LineTypeToWidth(linetype);

			if (this.hasLine_type)
			{
				line_style = StringToLineType(line_type);
			}

			if (this.hasLine_width)
			{
				line_width = this.line_width < 1.0 ? 1 : (int) this.line_width;
			}

			myrealizer.setLineType(LineType.getLineType(line_width, line_style));
		}
		// check if label_anchor exist, need to check
		if (this.hasLabel_anchor)
		{
			byte anchor = StringToAnchor(label_anchor);
			EdgeLabel label = myrealizer.getLabel();
			// Unlike apply, center also sets model 1 and the position, so changing an anchor from
			// north back to center resets the label.
			if (anchor == 12)
			{ //center

				label.setModel((byte) 1);
			}
			else
			{
				label.setModel((byte) 2);
			}
			label.setPosition(anchor);
		}

		// check if label_color exist, need to check
		if (this.hasLabel_color)
		{
			EdgeLabel label = myrealizer.getLabel();
			label.setTextColor(StringToColor(label_color));
		}
		// The font is always reapplied, starting from the label's current font, so font parts this
		// style does not flag keep their values.
		EdgeLabel lb = myrealizer.getLabel();
		lb.setFont(getFont(lb.getFont()));
	}

	/**
	 * Reports whether this style differs from the current defaultStyle. A flag set on only one
	 * side counts as a change through XOR. Values are compared only where this style flags them.
	 * Example: the old default flags line_color "black" and this style flags "red", so changed
	 * becomes true.
	 */
	public boolean applyDefaults()
	{
		boolean changed = false;

		changed |= hasLine_color ^ defaultStyle.hasLine_color;
		changed |= hasLine_type ^ defaultStyle.hasLine_type;
		changed |= hasLine_width ^ defaultStyle.hasLine_width;

		changed |= hasArrow_source ^ defaultStyle.hasArrow_source;
		changed |= hasArrow_target ^ defaultStyle.hasArrow_target;

		changed |= hasLabel_font_name ^ defaultStyle.hasLabel_font_name;
		changed |= hasLabel_bold ^ defaultStyle.hasLabel_bold;
		changed |= hasLabel_italic ^ defaultStyle.hasLabel_italic;
		changed |= hasLabel_size ^ defaultStyle.hasLabel_size;

		changed |= hasLabel_anchor ^ defaultStyle.hasLabel_anchor;
		changed |= hasLabel_color ^ defaultStyle.hasLabel_color;

		if (hasLine_color)
		{
			changed |= !line_color.equals(defaultStyle.line_color);
		}

		if (hasLine_type)
		{
			changed |= !line_type.equals(defaultStyle.line_type);
		}

		if (hasLine_width)
		{
			changed |= defaultStyle.line_width != line_width;
		}

		if (hasArrow_source)
		{
			changed |= defaultStyle.arrow_source != arrow_source;
		}

		if (hasArrow_target)
		{
			changed |= defaultStyle.arrow_target != arrow_target;
		}

		if (hasLabel_font_name)
		{
			changed |= !label_font_name.equals(defaultStyle.label_font_name);
		}

		if (hasLabel_bold)
		{
			changed |= defaultStyle.label_bold != label_bold;
		}

		if (hasLabel_italic)
		{
			changed |= defaultStyle.label_italic != label_italic;
		}

		if (hasLabel_size)
		{
			changed |= defaultStyle.label_size != label_size;
		}

		if (hasLabel_anchor)
		{
			changed |= !label_anchor.equals(defaultStyle.label_anchor);
		}

		if (hasLabel_color)
		{
			changed |= !label_color.equals(defaultStyle.label_color);
		}

		// The replacement happens whether or not anything changed, so every later apply call uses
		// this style as its middle tier.
		defaultStyle = this;

		// DefaultFont is updated only on a change, and only for flagged font parts; unflagged
		// parts keep earlier DefaultFont values.
		if (changed)
		{
			setDefaultFont();
		}

		return changed;
	}

	public void setURL(String s)
	{
		url = s;
	}

	public String getURL()
	{
		return url;
	}

	public boolean hasLine()
	{
		return hasLine_color || hasLine_type || hasLine_width;
	}

	public void setLineColor(String s)
	{
		this.line_color = s;
		hasLine_color = true;
	}

	public String getLineColor()
	{
		if (hasLine_color)
			return line_color;
		return "";
	}

	public boolean hasLineColor()
	{
		return hasLine_color;
	}

	public void setLineType(String s)
	{
		this.line_type = s;
		hasLine_type = true;
	}

	public String getLineType()
	{
		if (hasLine_type)
			return line_type;
		return "";
	}

	public boolean hasLineType()
	{
		return hasLine_type;
	}

	/**
	 * Double.valueOf throws NumberFormatException on bad text before the flag is set, so a failed
	 * call leaves hasLine_width unchanged.
	 */
	public void setLineWidth(String s)
	{
		this.line_width = StringToDouble(s);
		hasLine_width = true;
	}

	public String getLineWidth()
	{
		if (hasLine_width)
			return DoubleToString(line_width);
		return "";
	}

	public boolean hasLineWidth()
	{
		return hasLine_width;
	}

	public boolean hasArrowSource()
	{
		return hasArrow_source;
	}

	/**
	 * Any text other than "true", ignoring case, gives false, yet the flag is still set.
	 */
	public void setArrowSource(String s)
	{
		arrow_source = StringToBoolean(s);
		hasArrow_source = true;
	}

	public String getArrowSource()
	{
		if (hasArrow_source)
			return BooleanToString(arrow_source);
		return "";
	}

	public boolean hasArrowTarget()
	{
		return hasArrow_target;
	}

	public void setArrowTarget(String s)
	{
		arrow_target = StringToBoolean(s);
		hasArrow_target = true;
	}

	public String getArrowTarget()
	{
		if (hasArrow_target)
			return BooleanToString(arrow_target);
		return "";
	}

	public boolean hasLabel()
	{
		return hasLabel_font || hasLabel_anchor || hasLabel_color;
	}

	public void setLabelFont(String s)
	{
		this.label_font_name = s;
		hasLabel_font = true;
		hasLabel_font_name = true;
	}

	public String getLabelFont()
	{
		if (hasLabel_font_name)
			return label_font_name;
		else
			return "";
	}

	public boolean hasLabelFont()
	{
		return hasLabel_font;
	}

	public boolean hasLabelFontName()
	{
		return hasLabel_font_name;
	}

	public void setLabelBold(String s)
	{
		label_bold = StringToBoolean(s);
		hasLabel_font = true;
		hasLabel_bold = true;
	}

	public String getLabelBold()
	{
		if (hasLabel_bold)
			return BooleanToString(label_bold);
		else
			return "";
	}

	public boolean hasLabelBold()
	{
		return hasLabel_bold;
	}

	public void setLabelItalic(String s)
	{
		label_italic = StringToBoolean(s);
		hasLabel_font = true;
		hasLabel_italic = true;
	}

	public String getLabelItalic()
	{
		if (hasLabel_italic)
			return BooleanToString(label_italic);
		else
			return "";
	}

	public boolean hasLabelItalic()
	{
		return hasLabel_italic;
	}

	public void setLabelSize(String s)
	{
		// new Integer throws NumberFormatException for text such as "10.5", and it does so before
		// either flag is set.
		this.label_size = (new Integer(s)).intValue();
		hasLabel_font = true;
		hasLabel_size = true;
	}

	public String getLabelSize()
	{
		String str = "";
		if (hasLabel_size)
			str = (new Integer(label_size)).toString();
		return str;
	}

	public boolean hasLabelSize()
	{
		return hasLabel_size;
	}

	public void setLabelAnchor(String s)
	{
		label_anchor = s;
		hasLabel_anchor = true;
	}

	public String getLabelAnchor()
	{
		if (hasLabel_anchor)
			return label_anchor;
		else
			return "";
	}

	public boolean hasLabelAnchor()
	{
		return hasLabel_anchor;
	}

	public void setLabelColor(String s)
	{
		label_color = s;
		hasLabel_color = true;
	}

	public String getLabelColor()
	{
		if (hasLabel_color)
			return label_color;
		else
			return "";
	}

	public boolean hasLabelColor()
	{
		return hasLabel_color;
	}

	/**
	 * This hides GraphObjectStyle.StringToAnchor. It matches case-insensitively: center gives 12,
	 * north 10, south 11, anything else -1 as a byte, and null throws NullPointerException.
	 */
	public static byte StringToAnchor(String s)
	{
		int anchor = -1;
		if (s.equalsIgnoreCase("center"))
		{
			anchor = 12;
		}
		else if (s.equalsIgnoreCase("north"))
		{
			anchor = 10;
		}
		else if (s.equalsIgnoreCase("south"))
		{
			anchor = 11;
		}
		return (byte) anchor;
	}

	/**
	 * Writes only the flagged font parts into the shared EDGE entry that getFont(null) reads.
	 */
	public void setDefaultFont()
	{
		if (hasLabel_font_name)
			DefaultFont.setName(DefaultFont.EDGE, label_font_name);
		if (hasLabel_bold)
			DefaultFont.setBold(DefaultFont.EDGE, label_bold);
		if (hasLabel_italic)
			DefaultFont.setItalic(DefaultFont.EDGE, label_italic);
		if (hasLabel_size)
			DefaultFont.setSize(DefaultFont.EDGE, label_size);
	}

	/**
	 * With a non-null f, its name, bold, italic and size are copied into a new OVFont, so merging
	 * this style's font flags never alters DefaultFont's shared entry.
	 */
	Font getFont(Font f)
	{
		OVFont myf = null;

		if (f == null)
		{
			return DefaultFont.getFont(
				DefaultFont.EDGE,
				this.hasLabel_font_name,
				this.label_font_name,
				this.hasLabel_bold,
				this.label_bold,
				this.hasLabel_italic,
				this.label_italic,
				this.hasLabel_size,
				this.label_size);
		}
		else
		{
			myf = new OVFont();
			myf.setName(f.getName());
			myf.setBold(f.isBold());
			myf.setItalic(f.isItalic());
			myf.setSize(f.getSize());
			return myf.getFont(
				this.hasLabel_font_name,
				this.label_font_name,
				this.hasLabel_bold,
				this.label_bold,
				this.hasLabel_italic,
				this.label_italic,
				this.hasLabel_size,
				this.label_size);
		}
	}
}

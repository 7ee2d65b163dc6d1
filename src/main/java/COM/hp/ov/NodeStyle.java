/*
 * Holds a node's visual style as optional attributes, each paired with a has-flag that records
 * whether it was set, and turns that style into yFiles node realizers. The string setters parse
 * and store a value and raise its flag, and the getters return "" for unset attributes. apply
 * builds a new OVNodeRealizer and takes each attribute from this style, else from the shared
 * static defaultStyle, else from the hard-coded static defaults. modify changes an existing
 * realizer only where this style sets a value. applyDefaults makes this instance the shared
 * defaultStyle for later apply calls and pushes its font settings to DefaultFont.
 */
package COM.hp.ov;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;

import y.view.LineType;
import y.view.NodeLabel;

public class NodeStyle extends GraphObjectStyle {
    /**
     * Fully transparent white (alpha 0), used to hide the fill and border of image nodes and of
     * borders whose width maps to zero.
     */
    public static final Color INVISIBLE = new Color(255,255,255,0);

    /**
     * Fallback style shared by every instance; apply reads it for attributes this style leaves
     * unset. It starts with no flags raised and is replaced by applyDefaults.
     */
    static NodeStyle defaultStyle = new NodeStyle();

    /**
     * Starts with every has-flag false, so no attribute counts as set until its setter runs.
     */
    public NodeStyle(){
	super();
	id = "";

	hasImage_src = false;
	hasShape_type = false;
	hasShape_width = false;
	hasShape_height = false;
	hasShape_color = false;
	hasShape_border_width = false;
	hasShape_border_color = false;

	hasLabel_font = false;
	hasLabel_font_name = false;
	hasLabel_bold = false;
	hasLabel_italic = false;
	hasLabel_size = false;
	hasLabel_anchor = false;
	hasLabel_color = false;
    }
    
    
    /**
     * Builds a realizer centered at (x, y) that carries the given label text. An image from this
     * style or from the default style marks the node as applied: the label goes below the image,
     * fill and border turn invisible, and the hard-coded fallbacks are skipped, so unset
     * attributes stay transparent and the image decides the size. The shape type is resolved
     * before the size because setSize picks its ratio from the realizer's shape type.
     */
    public OVNodeRealizer apply(String label, double x, double y) {
	boolean applied = false;
	OVNodeRealizer nr = new OVNodeRealizer();

	if (hasImage_src || defaultStyle.hasImage_src) {
	    applied = true;
	    // This style's own image wins over the default style's. Either one is stored in the image
	    // field, which the height step below reads.
	    if (hasImage_src) 
		image = getImage();
	    else
		image = defaultStyle.getImage();
	    nr.setImage(image);
	    NodeLabel nl = nr.getLabel();
	    nl.setModel(NodeLabel.EIGHT_POS);
	    nl.setPosition(NodeLabel.S);
	    nr.setFillColor(INVISIBLE);
	    nr.setLineColor(INVISIBLE);
	}

	if (hasShape_type)
	    nr.setShapeType(StringToShape(shape_type));
	else if (defaultStyle.hasShape_type)
	    nr.setShapeType(StringToShape(defaultStyle.shape_type));
	else if (!applied)
	    nr.setShapeType(StringToShape(default_shape_type));

	// With an image, width falls back neither to the default style nor to the hard-coded 20, which
	// leaves the size to the height step.
	if (hasShape_width)
	    nr.setWidth(shape_width);
	else if (!applied) {
	    if (defaultStyle.hasShape_width)
		nr.setWidth(defaultStyle.shape_width);
	    else
		nr.setWidth(default_shape_width);
	}
	// Height is taken in this order: own value; otherwise, without an image, the default style's
	// value or 20; with an image and no own width, setSize scales both sides from the image's
	// pixel size; with an image and an own width, only the height comes from the image.
	if (hasShape_height)
	    nr.setHeight(shape_height);
	else if (!applied) {
	    if (defaultStyle.hasShape_height)
		nr.setHeight(defaultStyle.shape_height);
	    else
		nr.setHeight(default_shape_height);
	}
	else if (!hasShape_width)
	    setSize(image.getWidth(null), image.getHeight(null), nr);
	else
	    nr.setHeight(image.getHeight(null));


	// With an image and no color set anywhere, the invisible fill from the image step remains.
	if (hasShape_color)
	    nr.setFillColor(StringToColor(shape_color));
	else if (defaultStyle.hasShape_color)
	    nr.setFillColor(StringToColor(defaultStyle.shape_color));
	else if (!applied)
	    nr.setFillColor(StringToColor(default_shape_color));

	if (hasShape_border_color)
	    nr.setLineColor(StringToColor(shape_border_color));
	else if (defaultStyle.hasShape_border_color)
	    nr.setLineColor(StringToColor(defaultStyle.shape_border_color));
	else if (!applied)
	    nr.setLineColor(StringToColor(default_shape_border_color));

	// A set border width needs a visible line, so a border still INVISIBLE from the image step
	// first takes default_shape_border_color. A width of 0.3 then maps to 0 and hides the line
	// again.
	if (hasShape_border_width){
	    if (nr.getLineColor() == INVISIBLE)
		nr.setLineColor(StringToColor(default_shape_border_color));
	    int value = shape_border_width < 0.5 ? 0 : (int)shape_border_width;
	    if (value > 0) /* only setLineType if border width > 0 */
		nr.setLineType(LineType.getLineType(value, LineType.LINE_STYLE));
	    else
		nr.setLineColor(INVISIBLE); /* if line width == 0 set color to invisible */
	} else if (defaultStyle.hasShape_border_width){
	    if (nr.getLineColor() == INVISIBLE)
		nr.setLineColor(StringToColor(default_shape_border_color));
	    int value = defaultStyle.shape_border_width < 0.5 ? 0 : (int)defaultStyle.shape_border_width;
	    if (value > 0) /* only setLineType if border width > 0 */
		nr.setLineType(LineType.getLineType(value, LineType.LINE_STYLE));
	    else
		nr.setLineColor(INVISIBLE); /* if line width == 0 set color to invisible */

	} else if (!applied) {
	    // With no width set anywhere and no image, the hard-coded 1.0 is cast to a 1-pixel line.
	    if (nr.getLineColor() == INVISIBLE)
		nr.setLineColor(StringToColor(default_shape_border_color));
	    nr.setLineType(LineType.getLineType((int)default_shape_border_width, LineType.LINE_STYLE));
	}

	// setAnchor maps the anchor name; the hard-coded "center" places the label inside the node.
	if (hasLabel_anchor)
	    setAnchor(nr.getLabel(), label_anchor);
	else if (defaultStyle.hasLabel_anchor)
	    setAnchor(nr.getLabel(), defaultStyle.label_anchor);
	else if (!applied)
	    setAnchor(nr.getLabel(), default_label_anchor);

	if (hasLabel_color)
	    nr.getLabel().setTextColor(StringToColor(label_color));
	else if (defaultStyle.hasLabel_color)
	    nr.getLabel().setTextColor(StringToColor(defaultStyle.label_color));
	else if (!applied)
	    nr.getLabel().setTextColor(StringToColor(default_label_color));


	// The font comes from the node font kept in DefaultFont, with only this style's own font
	// attributes layered over it.
	nr.setCenter(x, y);
	nr.setLabelText(label);
	nr.getLabel().setFont(getFont(null));

	return nr;
    }


    /**
     * Updates an existing realizer in place and touches only attributes whose flags this style
     * raises. Unset attributes keep the realizer's current values, and the default style is not
     * consulted.
     */
    public void modify(OVNodeRealizer nr) 
    {
	int value;

	// As in apply, an image hides fill and border and moves the label below the node; a border
	// color or width set further down can make the border visible again.
	if (hasImage_src) {
	    nr.setImage(getImage());
	    NodeLabel nl = nr.getLabel();
	    nl.setModel(NodeLabel.EIGHT_POS);
	    nl.setPosition(NodeLabel.S);
	    nr.setFillColor(INVISIBLE);
	    nr.setLineColor(INVISIBLE);
	}

	// As in apply, widths below 0.5 hide the border and the rest are truncated: 2.9 gives 2.
	value = shape_border_width < 0.5 ? 0 : (int)shape_border_width;

	if (hasShape_type)
	    nr.setShapeType(StringToShape(shape_type));
	if (hasShape_width)
	    nr.setWidth(shape_width);
	if (hasShape_height)
	    nr.setHeight(shape_height);
	if (hasShape_color)
	    nr.setFillColor(StringToColor(shape_color));
	if (hasShape_border_color)
	    nr.setLineColor(StringToColor(shape_border_color));
	if (hasShape_border_width) {
	    if (value > 0)
		nr.setLineType(LineType.getLineType(value, LineType.LINE_STYLE));
	    else
		nr.setLineColor(INVISIBLE); /* if line width == 0 set color to invisible */
	}

	if (hasLabel_anchor)
	    setAnchor(nr.getLabel(), label_anchor);

	if (hasLabel_color)
	    nr.getLabel().setTextColor(StringToColor(label_color));

	// Only an image with no explicit size resizes the node. The shape type was already updated
	// above, so setSize reads the new type, and the image field was filled by the getImage call at
	// the top.
	if (hasImage_src && !hasShape_width && !hasShape_height)
	    setSize(image.getWidth(null), image.getHeight(null), nr);
		
	// The label's current font is the base, so any font attribute this style leaves unset is kept.
	NodeLabel nl = nr.getLabel();
	nl.setFont(getFont(nl.getFont()));
    }


    /**
     * Makes this style the shared defaultStyle and reports whether it differs from the previous
     * default. Flags are compared first, then values only where this style sets them. For example,
     * a previous width of 20 and a width of 30 here give true. Font settings are pushed to
     * DefaultFont only when a difference is found.
     */
    public boolean applyDefaults() {
	boolean modified = false;

	modified |= hasImage_src != defaultStyle.hasImage_src;
	
	modified |= hasShape_type != defaultStyle.hasShape_type;
	modified |= hasShape_width != defaultStyle.hasShape_width;
	modified |= hasShape_height != defaultStyle.hasShape_height;
	modified |= hasShape_color != defaultStyle.hasShape_color;
	modified |= hasShape_border_width != defaultStyle.hasShape_border_width;
	modified |= hasShape_border_color != defaultStyle.hasShape_border_color;

	modified |= hasLabel_font_name != defaultStyle.hasLabel_font_name;
	modified |= hasLabel_bold != defaultStyle.hasLabel_bold;
	modified |= hasLabel_italic != defaultStyle.hasLabel_italic;
	modified |= hasLabel_size != defaultStyle.hasLabel_size;
	modified |= hasLabel_anchor != defaultStyle.hasLabel_anchor;
	modified |= hasLabel_color != defaultStyle.hasLabel_color;

	if (hasImage_src)
	    modified |= !image_src.equals(defaultStyle.image_src);

	if (hasShape_type)
	    modified |= !shape_type.equals(defaultStyle.shape_type);

	if (hasShape_width)
	    modified |= defaultStyle.shape_width != shape_width;

	if (hasShape_height)
	    modified |= defaultStyle.shape_height != shape_height;

	if (hasShape_color)
	    modified |= !shape_color.equals(defaultStyle.shape_color);

	if (hasShape_border_width)
	    modified |= defaultStyle.shape_border_width != shape_border_width;

	if (hasShape_border_color)
	    modified |= !shape_border_color.equals(defaultStyle.shape_border_color);

	if (hasLabel_font_name)
	    modified |= !label_font_name.equals(defaultStyle.label_font_name);

	if (hasLabel_bold)
	    modified |= defaultStyle.label_bold != label_bold;

	if (hasLabel_italic)
	    modified |= defaultStyle.label_italic != label_italic;

	if (hasLabel_size)
	    modified |= defaultStyle.label_size != label_size;

	if (hasLabel_anchor)
	    modified |= !label_anchor.equals(defaultStyle.label_anchor);

	if (hasLabel_color)
	    modified |= !label_color.equals(defaultStyle.label_color);

	// The replacement happens even when nothing differs, so the comparison above must run first.
	defaultStyle = this;

	if (modified)
	    setDefaultFont();

	return modified;
    }



    /**
     * The "center" anchor uses the internal label model, and any other name uses the
     * eight-position model around the node. An unrecognized name passes StringToAnchor's -1 on as
     * the position.
     */
    void setAnchor(NodeLabel nl, String anchor)
    {
	if (anchor.equalsIgnoreCase("center"))
	    nl.setModel(NodeLabel.INTERNAL);
	else
	    nl.setModel(NodeLabel.EIGHT_POS);
	nl.setPosition(StringToAnchor(anchor));
    }


    /**
     * Hard-coded fallbacks that apply uses when neither this style nor defaultStyle sets an
     * attribute and no image is shown.
     */
    static String default_shape_type = "circle";
    static double default_shape_width = 20.0;
    static double default_shape_height = 20.0;
    static String default_shape_color = "ivory";
    static double default_shape_border_width = 1.0;
    static String default_shape_border_color = "black";

    static String default_label_anchor = "center";
    static String default_label_color = "black";

    /**
     * Each flag records whether its attribute was set; while a flag is false the getters return ""
     * and apply and modify ignore the value. hasLabel_font is raised by each of the font name,
     * bold, italic and size setters.
     */
    boolean hasImage_src;
    boolean hasShape_type;
    boolean hasShape_width;
    boolean hasShape_height;
    boolean hasShape_color;
    boolean hasShape_border_width;
    boolean hasShape_border_color;
    boolean hasLabel_font;
    boolean hasLabel_font_name;
    boolean hasLabel_bold;
    boolean hasLabel_italic;
    boolean hasLabel_size;
    boolean hasLabel_anchor;
    boolean hasLabel_color;

    public String id;
    String url = null;
    public String image_src;
    /**
     * Cached image for image_src; setImageSrc clears it and getImage fills it.
     */
    Image image;
    public String shape_type;
    public double shape_width;
    public double shape_height;
    public String shape_color;
    public double shape_border_width;
    public String shape_border_color;

    public String label_font_name;
    public boolean label_bold;
    public boolean label_italic;
    public int label_size;
    public String label_anchor;
    public String label_color;


    /**
     * Gives the radius of the circle around a square whose side is the larger of width and height.
     * Integer halving drops the remainder: 30 by 20 gives size 15 and sqrt(450) ≈ 21.21, and 31
     * also gives 15.
     */
    double calcBoundingCircleRadius(int width, int height)
    {
	/* get bounding square size */
	int size = width > height ? width : height;
	/* correct for square bounding box */
	size /= 2;
	/* bounding circle radius is now sqrt(size^2+size^2) */
	return Math.sqrt(2 * size * size);
    }

    /**
     * Enlarges the node so the image fits inside its shape by dividing each image side by a ratio
     * chosen from the realizer's shape type; unlisted types use 1.0. For example, a 36 by 18 image
     * on type 0 (ratio 0.9) gives a 40 by 20 node. The ratio is also stored on the realizer in
     * sizeToImageRatio.
     */
    void setSize(int w, int h, OVNodeRealizer nr)
    {
	double ratio;

	/* enlarge the node so the image fits inside its shape */
	switch (nr.getShapeType()) {
	case 0:
	    ratio = 0.9;
	    break;
	case 2:
	    ratio = 0.7;
	    break;
	case 4:
	    ratio = 0.8;
	    break;
	case 7:
	    ratio = 0.7;
	    break;
	case 8:
	    ratio = 0.6;
	    break;
	case 9:
	case 10:
	    ratio = 0.7;
	    break;
	default:
	    ratio = 1.0;
	}

	nr.setSize(1.0 / ratio * w, 1.0 / ratio * h);
	nr.sizeToImageRatio = ratio;
    }



    /* Attributes */

    public void setURL(String url) {
	this.url = url;
    }


    public String getURL(){
	    return url;
    };

    
    /**
     * Clearing the cache first makes getImage load the new source at once instead of returning the
     * old image.
     */
    public void setImageSrc(String imageSrc) {
	this.image_src = imageSrc;
	hasImage_src = true;
	image = null;
	getImage();
    }


    /**
     * Loads only while nothing is cached and image_src is non-empty, so the loaded image is reused
     * until setImageSrc clears it. Any exception from building the URL, such as a relative source
     * while no home is set, switches to the local path.
     */
    Image getImage() { /* load relative to the home URL, falling back to a local path */
	if ((image == null) && image_src != null && image_src.length() != 0){
	    try {
		URL url = new URL(OVFilePath.getHome(), image_src);
		image = new ImageIcon(url).getImage();
	    } catch (Exception e) {
		image = new ImageIcon(OVFilePath.resolveLocal(image_src)).getImage();
	    }
	}
	return image;
    }


    public String getImageSrc() {
	if (hasImage_src)
	    return image_src;
	else
	    return "";
    }

    public boolean hasImage() {
	return hasImage_src;
    }

    public boolean hasImageSrc() {
	return hasImage_src;
    }

    /**
     * True when any of the six shape attributes was set.
     */
    public boolean hasShape() {
	return hasShape_type || hasShape_width || hasShape_height || hasShape_color || hasShape_border_width || hasShape_border_color;
    }

    public void setShapeType(String type){
	this.shape_type = type;
	hasShape_type = true;
    }

    public String getShapeType() {
	if (hasShape_type)
	    return this.shape_type;
	else
	    return "";
    }

    public boolean hasShapeType() {
	return hasShape_type;
    }


    /**
     * The flag is raised only after StringToDouble returns.
     */
    public void setShapeWidth(String width) {
	this.shape_width = StringToDouble(width);
	hasShape_width = true;
    }

    public String getShapeWidth() {
	if (hasShape_width)
	    return DoubleToString(shape_width);
	else
	    return "";
    }

    public boolean hasShapeWidth() {
	return hasShape_width;
    }


    public void setShapeHeight(String height) {
	this.shape_height = StringToDouble(height);
	hasShape_height = true;
    }

    public String getShapeHeight() {
	if (hasShape_height)
	    return DoubleToString(shape_height);
	else
	    return "";
    }

    public boolean hasShapeHeight() {
	return hasShape_height;
    }


    public void setShapeColor(String color) {
	this.shape_color = color;
	hasShape_color = true;
    }

    public String getShapeColor() {
	if (hasShape_color)
	    return shape_color;
	else
	    return "";
    }

    public boolean hasShapeColor() {
	return hasShape_color;
    }

    public void setShapeBorderWidth(String width){
	this.shape_border_width = StringToDouble(width);
	hasShape_border_width = true;
    }

    public String getShapeBorderWidth(){
	if (hasShape_border_width)
	    return DoubleToString(shape_border_width);
	else
	    return "";
    }

    public boolean hasShapeBorderWidth() {
	return hasShape_border_width;
    }

    public void setShapeBorderColor(String color) {
	this.shape_border_color = color;
	hasShape_border_color = true;
    }

    public String getShapeBorderColor() {
	if (hasShape_border_color)
	    return shape_border_color;
	else
	    return "";
    }

    public boolean hasShapeBorderColor() {
	return hasShape_border_color;
    }


    /**
     * The label counts as set when any font attribute, the anchor or the color was set.
     */
    public boolean hasLabel() {
	return hasLabel_font || hasLabel_anchor || hasLabel_color;
    }

    public void setLabelFont(String font) {
	this.label_font_name = font;
	hasLabel_font = true;
	hasLabel_font_name = true;
    }

    public String getLabelFont(){
	if (hasLabel_font_name)
	    return label_font_name;
	else	
	    return "";
    }

    public boolean hasLabelFont() {
	return hasLabel_font;
    }

    public boolean hasLabelFontName() {
	return hasLabel_font_name;
    }

    public void setLabelBold(String bold) {
	this.label_bold = StringToBoolean(bold);
	hasLabel_font = true;
	hasLabel_bold = true;
    }

    public String getLabelBold(){
	if (hasLabel_bold)
	    return BooleanToString(label_bold);
	else
	    return "";
    }

    public boolean hasLabelBold() {
	return hasLabel_bold;
    }


    public void setLabelItalic(String italic)
    {
	this.label_italic = StringToBoolean(italic);
	hasLabel_font = true;
	hasLabel_italic = true;
    }

    public String getLabelItalic(){
	if (hasLabel_italic)
	    return BooleanToString(label_italic);
	else
	    return "";
    }

    public boolean hasLabelItalic() {
	return hasLabel_italic;
    }


    public void setLabelSize(String size)
    {
	// new Integer throws NumberFormatException for non-numeric text before the flags are raised,
	// so a bad size leaves the flags unchanged.
	label_size = (new Integer(size)).intValue();
	hasLabel_font = true;
	hasLabel_size = true;
    }

    public String getLabelSize(){
	String size = "";
	if (hasLabel_size)
	    size = (new Integer(label_size)).toString();
	return size;
    }

    public boolean hasLabelSize() {
	return hasLabel_size;
    }


    public void setLabelAnchor(String anchor){
	this.label_anchor = anchor;
	hasLabel_anchor = true;
    }

    public String getLabelAnchor(){
	if (hasLabel_anchor)
	    return label_anchor;
	else
	    return "";
    }

    public boolean hasLabelAnchor() {
	return hasLabel_anchor;
    }


    public void setLabelColor(String color) {
	this.label_color = color;
	hasLabel_color = true;
    }

    public String getLabelColor() {
	if (hasLabel_color) {
	    return label_color;
	}
	else {
	    return "";
	}
    }

    public boolean hasLabelColor() {
	return hasLabel_color;
    }



    /* the following functions contain a set of conversion routines to bring a different data representation to the OV format */

/* Conversion Routine */

    public static byte StringToAnchor(String s)
    {
	// Matching ignores case. Unknown names yield -1. "souteast", once the written spelling, still reads.
	byte result = -1;
	if (s.equalsIgnoreCase("center"))
	    result = NodeLabel.CENTER;
	else if (s.equalsIgnoreCase("north"))
	    result = NodeLabel.N;
	else if (s.equalsIgnoreCase("northeast"))
	    result = NodeLabel.NE;
	else if (s.equalsIgnoreCase("east"))
	    result = NodeLabel.E;
	else if (s.equalsIgnoreCase("southeast") || s.equalsIgnoreCase("souteast"))
	    result = NodeLabel.SE;
	else if (s.equalsIgnoreCase("south"))
	    result = NodeLabel.S;
	else if (s.equalsIgnoreCase("southwest"))
	    result = NodeLabel.SW;
	else if (s.equalsIgnoreCase("west"))
	    result = NodeLabel.W;
	else if (s.equalsIgnoreCase("northwest"))
	    result = NodeLabel.NW;

	return result;
    }



    /* Font Handling functions */

    public void setDefaultFont() 
    {
	// Writes only the font attributes this style sets into the shared node slot of DefaultFont;
	// the others keep their earlier values.
	if (hasLabel_font_name)
	    DefaultFont.setName(DefaultFont.NODE, label_font_name);
	if (hasLabel_bold)
	    DefaultFont.setBold(DefaultFont.NODE, label_bold);
	if (hasLabel_italic)
	    DefaultFont.setItalic(DefaultFont.NODE, label_italic);
	if (hasLabel_size)
	    DefaultFont.setSize(DefaultFont.NODE, label_size);
    }

    /* either derived from the given base font or from the default font */
    Font getFont(Font baseFont) 
    {
	Font font = null;

	if (baseFont == null)
	    font = DefaultFont.getFont(DefaultFont.NODE, hasLabel_font_name, label_font_name, 
				       hasLabel_bold, label_bold, hasLabel_italic, label_italic, 
				       hasLabel_size, label_size);
	else {
	    // The base font's name, bold, italic and size are copied into an OVFont, so this style's
	    // set attributes replace only those parts; for example, a bold flag keeps the base font's
	    // name and size.
	    OVFont ovFont = new OVFont();
	    ovFont.setName(baseFont.getName());
	    ovFont.setBold(baseFont.isBold());
	    ovFont.setItalic(baseFont.isItalic());
	    ovFont.setSize(baseFont.getSize());
	    font = ovFont.getFont(hasLabel_font_name, label_font_name, hasLabel_bold, label_bold, 
				  hasLabel_italic, label_italic, hasLabel_size, label_size);
	}

	return font;
    }

}

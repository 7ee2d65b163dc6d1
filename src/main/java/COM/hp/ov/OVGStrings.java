/*
 * Collects string constants for element names, attribute names and attribute values of the graph
 * description, plus names and XPath fragments from XSL. Every member is a public static final
 * String, so callers compare against these or join them instead of repeating literals. The
 * applet's double-click handler, for example, reads a node's base_attribute through
 * BASE_ATTRIBUTE. The class holds no state, and no call order applies.
 */
package COM.hp.ov;

  public class OVGStrings {

  /**
   * Graph-level names. Like every name here they are lower case with underscores, so a match must
   * be on the exact string.
   */
  public final static String DIRECTED_GRAPH  = "directed_graph";
  public final static String CREATOR  = "creator";
  public final static String VERSION  = "version";
  public final static String DIRECTED  = "directed";
  public final static String NODE_STYLE  = "node_style";
  public final static String EDGE_STYLE  = "edge_style";

  public final static String NODE  = "node";
  public final static String EDGE  = "edge";
  public final static String LAYOUT = "layout";
  public final static String BACKGROUND_COLOR  = "background_color";
  public final static String BACKGROUND_IMAGE  = "background_image";

  /**
   * Per-object attribute names. The applet looks up a style's url under the BASE_ATTRIBUTE value
   * and then appends the object's value stored under the same name as REFERENCE.
   */
  public final static String ID  = "id";
  public final static String URL  = "url";
  public final static String IMAGE  = "image";
  public final static String SRC  = "src";
  public final static String SHAPE  = "shape";
  public final static String TYPE  = "type";
  public final static String BASE_ATTRIBUTE  = "base_attribute";
  public final static String MODIFIER_ATTRIBUTE1 = "modifier_attribute1";
  public final static String MODIFIER_ATTRIBUTE2 = "modifier_attribute2";
  public final static String REFERENCE = "reference";
  public final static String DATA   = "data";
  public final static String WIDTH  = "width";
  public final static String HEIGHT  = "height";
  public final static String COLOR  = "color";
  public final static String BORDER_WIDTH  = "border_width";
  public final static String BORDER_COLOR  = "border_color";
  public final static String FONT   = "font";
  public final static String BOLD   = "bold";
  public final static String ITALIC   = "italic";
  public final static String SIZE   = "size";
  public final static String ANCHOR   = "anchor";
  public final static String LINE   = "line";
  public final static String ARROW   = "arrow";
  public final static String LABEL  = "label";
  public final static String SHORT_LABEL  = "short_label"; 
  public final static String SOURCE_LABEL  = "source_label"; 
  public final static String TARGET_LABEL  = "target_label"; 
  public final static String SOURCE  = "source"; 
  public final static String TARGET   = "target";
  public final static String X   = "x";
  public final static String Y   = "y";

  /**
   * Dotted names join a parent name, a dot and a child name. For example, IMAGE + "." + SRC gives
   * "image.src", so if either part is renamed, the dotted form must change with it.
   */
  public final static String IMAGE_SRC = "image.src";

  public final static String SHAPE_TYPE = "shape.type";
  public final static String SHAPE_COLOR = "shape.color";
  public final static String SHAPE_WIDTH = "shape.width";
  public final static String SHAPE_HEIGHT = "shape.height";
  public final static String SHAPE_BORDER_WIDTH = "shape.border_width";
  public final static String SHAPE_BORDER_COLOR = "shape.border_color";

  /**
   * Label settings use the same parent.child form, here with LABEL as the parent.
   */
  public final static String LABEL_TYPE = "label.type";
  public final static String LABEL_FONT = "label.font";
  public final static String LABEL_BOLD = "label.bold";
  public final static String LABEL_ITALIC = "label.italic";
  public final static String LABEL_SIZE = "label.size";
  public final static String LABEL_ANCHOR = "label.anchor";
  public final static String LABEL_COLOR = "label.color";

  public final static String LINE_TYPE = "line.type";
  public final static String LINE_WIDTH = "line.width";
  public final static String LINE_COLOR = "line.color";

  /**
   * Arrow settings are split by end: one key for the source end and one for the target end.
   */
  public final static String ARROW_SOURCE = "arrow.source";
  public final static String ARROW_TARGET = "arrow.target";


  /**
   * VERSION_ID has the same value as SS_VERSION, but the two are separate constants, so changing
   * one leaves the other as it is.
   */
  public final static String OVGRAPHCTRL = "OVGraphCtrl";
  public final static String VERSION_ID = "1.0";

  /**
   * TREE2 and SPRING3D contain digits, so code that splits or checks these tokens must allow
   * digits.
   */
  public final static String TREE   = "tree";
  public final static String TREE2   = "tree2";
  public final static String SPRING   = "spring";
  public final static String SPRING3D = "spring3d";
  public final static String MIXED   = "mixed"; 

  public final static String RANDOM   = "random";
  public final static String CIRCULAR   = "circular";
  public final static String RADIAL   = "radial";
  public final static String GRID   = "grid";
  public final static String BUS   = "bus";

  public final static String INVISIBLE = "invisible";

  /**
   * DARKGRAY is a single token with no separator, unlike the attribute names joined with
   * underscores.
   */
  public final static String WHITE   = "white";
  public final static String BLACK   = "black";
  public final static String RED   = "red";
  public final static String GREEN   = "green";
  public final static String BLUE   = "blue";
  public final static String YELLOW   = "yellow";
  public final static String VIOLET   = "violet";
  public final static String ORANGE  = "orange";
  public final static String CYAN   = "cyan";
  public final static String BROWN   = "brown";
  public final static String PINK   = "pink";
  public final static String GRAY   = "gray";
  public final static String DARKGRAY   = "darkgray";
  public final static String IVORY   = "ivory";

  /**
   * OVFont's default family "sansserif" is not among these names.
   */
  public final static String ROMAN   = "roman";
  public final static String ARIAL   = "arial";
  public final static String COURIER  = "courier";
  public final static String COMIC  = "comic";


  /**
   * TRUE and FALSE are strings, not booleans, so a flag value has to be compared as text, e.g.
   * TRUE.equals(value).
   */
  public final static String TRUE   = "true"; 
  public final static String FALSE  = "false"; 

  /**
   * CENTER plus eight compass points, listed clockwise from NORTH.
   */
  public final static String CENTER  = "center"; 
  public final static String NORTH  = "north"; 
  public final static String NORTHEAST  = "northeast"; 
  public final static String EAST   = "east"; 
  public final static String SOUTHEAST  = "southeast"; 
  public final static String SOUTH   = "south"; 
  public final static String SOUTHWEST  = "southwest"; 
  public final static String WEST   = "west"; 
  public final static String NORTHWEST  = "northwest"; 

  /**
   * TRAPEZOID2, like TREE2, ends in a digit.
   */
  public final static String CIRCLE  = "circle"; 
  public final static String ELLIPSE  = "ellipse"; 
  public final static String SQUARE  = "square"; 
  public final static String RECTANGLE  = "rectangle"; 
  public final static String DIAMOND  = "diamond"; 
  public final static String HEXAGON  = "hexagon"; 
  public final static String OCTAGON  = "octagon"; 
  public final static String TRAPEZOID  = "trapezoid"; 
  public final static String TRAPEZOID2  = "trapezoid2"; 

  public final static String SOLID  = "solid"; 
  public final static String DASHED  = "dashed"; 
  public final static String DOTTED  = "dotted"; 
  /**
   * The value uses a hyphen, while the constant name and the attribute names use underscores.
   */
  public final static String DASHED_DOTTED  = "dashed-dotted"; 

  /**
   * SS_ names are XSL element names, attribute names and XPath expressions. SS_XMLNS together with
   * SS_NAMESPACE_URI declares the xsl prefix that these element names carry.
   */
  public final static String SS_STYLESHEET  = "xsl:stylesheet";
  public final static String SS_XMLNS  = "xmlns:xsl";
  public final static String SS_NAMESPACE_URI  = "http://www.w3.org/1999/XSL/Transform";
  public final static String SS_VERSION  = "1.0";
  public final static String SS_TEMPLATE  = "xsl:template";
  public final static String SS_MATCH  = "match";
  /**
   * In XPath, "/" matches the document root, "@*" selects every attribute, and "@* | text()"
   * selects attributes together with text nodes.
   */
  public final static String SS_ROOT  = "/";
  public final static String SS_APPLY_TEMPLATES  = "xsl:apply-templates";
  public final static String SS_COPY  = "xsl:copy";
  public final static String SS_ATTRIBUTE  = "xsl:attribute";
  public final static String SS_NAME  = "name";
  public final static String SS_SELECT  = "select";
  public final static String SS_ANY_ATTRIBUTE  = "@*";
  public final static String SS_IF  = "xsl:if";
  public final static String SS_TEST  = "test";
  public final static String SS_ID_TEST_OPEN  = "@id[.='";
  public final static String SS_ID_TEST_CLOSE  = "']";
  public final static String SS_ANY_ATTR_TEXT  = "@* | text()";


  /**
   * An instance carries nothing, because every member is static.
   */
  public OVGStrings() {
  }

}

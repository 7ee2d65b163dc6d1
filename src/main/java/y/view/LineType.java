package y.view;

import java.awt.BasicStroke;
import java.util.Vector;

/**
 * Line types of edges and their borders.
 */
public class LineType extends BasicStroke
{
  /* Available line types, indexed by line style and width */
  private static LineType[][] lineTypes;
  
  /**
   * A simple line type of width 1px.
   */
  public static final LineType LINE_1 = new LineType(1);

  /**
   * A simple line type of width 2px.
   */
  public static final LineType LINE_2 = new LineType(2);

  /**
   * A simple line type of width 3px.
   */
  public static final LineType LINE_3 = new LineType(3);

  /**
   * A simple line type of width 4px.
   */
  public static final LineType LINE_4 = new LineType(4);

  /**
   * A simple line type of width 5px.
   */
  public static final LineType LINE_5 = new LineType(5);

  /**
   * A simple line type of width 6px.
   */
  public static final LineType LINE_6 = new LineType(6);

  /**
   * A simple line type of width 7px.
   */
  public static final LineType LINE_7 = new LineType(7);


  /**
   * A dashed line type of width 1px.
   */
  public static final LineType DASHED_1 = new LineType(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, new float[] {4}, 0.0f, LineType.DASHED_STYLE);

  /**
   * A dashed line type of width 2px.
   */
  public static final LineType DASHED_2 = new LineType(2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, new float[] {4}, 0.0f, LineType.DASHED_STYLE);

  /**
   * A dashed line type of width 3px.
   */
  public static final LineType DASHED_3 = new LineType(3, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, new float[] {4}, 0.0f, LineType.DASHED_STYLE);

  /**
   * A dashed line type of width 4px.
   */
  public static final LineType DASHED_4 = new LineType(4, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, new float[] {4}, 0.0f, LineType.DASHED_STYLE);

  /**
   * A dashed line type of width 5px.
   */
  public static final LineType DASHED_5 = new LineType(5, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, new float[] {4}, 0.0f, LineType.DASHED_STYLE);

  
  // Style values
  
  /**
   * Simple line style.
   */
  public static final byte LINE_STYLE = 0;

  /**
   * dashed line style.
   */
  public static final byte DASHED_STYLE = 1;

  // line style
  private byte lineStyle;

  
  /**
   * Static initializer.
   */
  static {
    // Static initializers run in textual order, so this block must stay below the LINE_ and
    // DASHED_ constants. Otherwise the tables would hold nulls. LINE_STYLE and DASHED_STYLE are
    // constant variables, so they can be used above their declaration.
    lineTypes = new LineType[2][];
    // Row index is the style value and column index is width minus one. Simple lines go up to 7
    // and dashed lines up to 5.
    lineTypes[LINE_STYLE] = new LineType[]{
      LINE_1, LINE_2, LINE_3, LINE_4, LINE_5, LINE_6, LINE_7
    };
    lineTypes[DASHED_STYLE] = new LineType[]{
      DASHED_1, DASHED_2, DASHED_3, DASHED_4, DASHED_5
    };
  }
  
  /**
   * Returns the specified line type.
   * @param type one of the static constants.
   * @param style the line style of the line type (<code>LINE_STYLE</code> or <code>DASHED_STYLE</code>).
   * @return the specified line type.
   */
  public static LineType getLineType(int type, byte style) {
    // The width is clamped to the range the style offers. getLineType(9, LINE_STYLE) gives LINE_7,
    // and getLineType(0, DASHED_STYLE) gives DASHED_1. The style is not checked, so any value
    // other than 0 or 1 throws ArrayIndexOutOfBoundsException.
    if (type <= 0) {
      type = 1;
    } else if (type > lineTypes[style].length) {
      type = lineTypes[style].length;
    }
    return lineTypes[style][type - 1];
  }
  
  /**
   * Returns the <code>lineStyle</code> of this <code>LineType</code>.
   * @return the <code>lineStyle</code> of this <code>LineType</code>.
   */
  public byte getLineStyle() {
    return lineStyle;
  }

  /**
   * Returns a vector of available line types.
   */
  public static Vector availableLineTypes() {
    // Builds a new Vector on each call, so callers may change it. It lists only widths 1 to 5 of
    // both styles, so LINE_6 and LINE_7 do not appear.
    Vector v = new Vector();
    v.add(LINE_1); 
    v.add(LINE_2);
    v.add(LINE_3);
    v.add(LINE_4);
    v.add(LINE_5);
    v.add(DASHED_1); 
    v.add(DASHED_2);
    v.add(DASHED_3);
    v.add(DASHED_4);
    v.add(DASHED_5);
    return v;
  }

  /* Creates a new default line type of specified line width. */
	private LineType(float lineWidth) {
    super(lineWidth);
    lineStyle = LINE_STYLE;
	}

  /* Creates a new line type with specified line width, cap, join, dash pattern and line style. */
  private LineType(float lineWidth, int style, int join, float miter, float[] dashes, float phase, byte lineStyle) {
    // A single-element dash array such as {4} gives equal dash and gap lengths in BasicStroke.
    super(lineWidth, style, join, miter, dashes, phase);
    this.lineStyle = lineStyle;
  }

}

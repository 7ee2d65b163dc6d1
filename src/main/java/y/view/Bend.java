package y.view;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;

import y.base.Edge;

/**
 * An instance of {@link y.view.Bend} is a <em>control point</em> for a
 * {@link y.view.EdgeRealizer}. It knows its coordinates and the corresponding
 * edge.
 *
 *@see EdgeRealizer#bends()
 */
public class Bend
{
  /**
   * The owning realizer. It is dereferenced by getEdge and by every move, so it must not be null.
   */
  private EdgeRealizer father;
  private double xpos;
  private double ypos;
  private boolean selected;
  

  /**
   * Gets the associated edge for this bend.
   * @return the associated edge for this bend.
   */
  public Edge getEdge()
  {
    return father.getEdge();
  }


  /**
   * Moves the bend to the given position.
   */
  public void setLocation( double xpos, double ypos )
  {
    this.xpos = xpos;
    this.ypos = ypos;
    father.setDirty();
  }


  /**
   * Moves the bend relative to its current position.
   *@param deltaX the difference in the x coordinate.
   *@param deltaY the difference in the y coordinate.
   */
  public void moveBy( double deltaX, double deltaY )
  {
    this.xpos += deltaX;
    this.ypos += deltaY;
    
    // Unlike setLocation, moveBy also reports the bend to its realizer through bendChanged.
    this.father.bendChanged( this );
    father.setDirty();
  }


  /**
   * Gets the x- (horizontal) coordinate of this bend.
   * @return the x-coordinate of this bend.
   */
  public double getX()
  {
    return this.xpos;
  }


  /**
   * Gets the y- (vertical) coordinate of this bend.
   * @return the y-coordinate of this bend.
   */
  public double getY()
  {
    return this.ypos;
  }


  /**
   * Returns whether this bend is selected.
   */
  public boolean isSelected()
  {
    return this.selected;
  }


  /**
   * Marks this bend as selected or not.
   */
  public void setSelected( boolean selected )
  {
    this.selected = selected;
  }


  /**
   * Changes the x- (horizontal) coordinate of this bend; calls {@link Bend#setLocation(double, double)}. 
   * @param newX the new x-coordinate of this bend.
   */
  void setX( double newX )
  {
    this.setLocation( newX, ypos );
  }


  /**
   * Changes the y- (vertical) coordinate of this bend; calls {@link Bend#setLocation(double, double)}. 
   * @param newY the new y-coordinate of this bend.
   */
  void setY( double newY )
  {
    this.setLocation( xpos, newY );
  }


  /**
   * Returns true if (x/y) lies inside this bend.
   */
  public boolean contains( double x, double y )
  {
    // Compares squared distance with 25 to avoid a square root, so a hit must lie strictly within
    // radius 5. A point offset by (3, 4) gives 9 + 16 = 25 and is not contained.
    return ((xpos - x) * (xpos - x) + (y - ypos) * (y - ypos)) < 25;
  }


  /**
   * Returns true if this bend is located inside the given bounding box.
   * @param xmin The x-coordinate of the upper left corner of the box.
   * @param ymin The y-coordinate of the upper left corner of the box.
   * @param width The width of the box.
   * @param height The height of the box.
   * @return true if this bend is located inside the given bounding box.
   */
  public boolean isInBox( double xmin, double ymin, double width, double height )
  {
    // All four bounds are inclusive, so a bend exactly on the box edge counts. A negative width or
    // height makes the test always false.
    return ( (xpos <= xmin + width) && (xpos >= xmin) && (ypos <= ymin + height) && (ypos >= ymin) );
  }


  /**
   * Draws this bend.
   */
  public void paint( Graphics2D gfx )
  {
    if( isSelected() )
    {
      // Color and stroke are saved here and restored below, so painting that follows is not left
      // dashed or black.
      Color oldColor = gfx.getColor();
      Stroke oldStroke = gfx.getStroke();
      gfx.setStroke( LineType.DASHED_4 );
      gfx.setColor( Color.black );

      father.setDirty();
      Util.alias( gfx );
      // The 10x10 oval is centred on the bend, matching the radius 5 used by contains. The
      // coordinates are truncated to int before the 5 is subtracted.
      gfx.drawOval( ( (int) xpos - 5 ), ( (int) ypos - 5 ), 10, 10 );
      Util.unalias( gfx );

      gfx.setColor( oldColor );
      gfx.setStroke( oldStroke );
    }
  }


  /**
   * Returns the string representation of this bend, as in "(x y)".
   */
  public String toString()
  {
    StringBuffer sbuff = new StringBuffer();
    sbuff.append( "" ).append( "(" ).append( this.xpos ).append( " " ).append( this.ypos ).append( ")" );
    return sbuff.toString();
  }


  /**
   * The constructor of a bend. <b>Should not be used directly!</b>
   */
  protected Bend( EdgeRealizer father, double xpos, double ypos )
  {
    this.father = father;
    this.xpos = xpos;
    this.ypos = ypos;
  }
}

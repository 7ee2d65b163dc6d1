/*
 * Pans the view with a left drag and runs a Scroller thread for right-button scrolling.
 * Right-button scrolling is used only when no popup mode is set; otherwise a right release passes
 * the recorded press, drag and release events to the popup mode as a child. Pointer positions come
 * from originalX/originalY, and pan deltas are divided by the zoom. Activating the mode hides the
 * scroll bars, and deactivating it restores as-needed scroll bars.
 */
package y.view;

import java.awt.Cursor;
import java.awt.geom.Point2D;

import javax.swing.ScrollPaneConstants;

import y.util.D;

/**
 * Mode for navigating the view by dragging and scrolling.
 */
public class NavigationMode extends ViewMode
{

  /**
   * Last pointer position in originalX/originalY units; left drag refreshes it after each step,
   * right drag does not.
   */
  private int orgX, orgY;
  private Scroller scroller;
  private PopupMode popupMode;

  public void activate(boolean active)
  {
    super.activate(active);
    if(active)
    {
      // Scroll bars stay hidden while this mode is active; deactivation shows them as needed.
      view.setScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
                              ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
      view.setViewCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      view.updateView();
    }
    else
    {
      view.setScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                              ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    }
  }

  public PopupMode getPopupMode()
  {
    return popupMode;
  }

  public void setPopupMode(PopupMode popupMode)
  {
    D.bug(this, "setting the popup");
    this.popupMode = popupMode;
  }

  public void mousePressedLeft(double x, double y)
  {
    orgX = originalX;  orgY = originalY;
    view.setViewCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
  }

  public void mousePressedRight(double x, double y)
  {
    if( getPopupMode() == null )
    {
      orgX = originalX;
      orgY = originalY;
      // The scroller runs on its own thread from the press point until the right release stops it.
      scroller = new Scroller(view, x, y);
      (new Thread(scroller)).start();
    }
  }

  public void mouseReleasedRight(double x, double y)
  {
    if( getPopupMode() == null )
    {
      // A release without an earlier right press here has no scroller to stop.
      if(scroller!=null)
        scroller.stopScroller();
    }
    else
    {
      setChild(getPopupMode(),
               lastPressEvent, lastDragEvent, lastReleaseEvent);
    }
  }

  public void mouseReleasedLeft(double x, double y)
  {
    view.setViewCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  }

  public void mouseDraggedLeft(double x, double y)
  {
    // For example, a 40-unit pointer move at zoom 2 shifts the centre 20 world units the other
    // way, so the content follows the pointer.
    double dx = originalX - orgX;
    double dy = originalY - orgY;

    Point2D pos = view.getCenter();
    view.setCenter(pos.getX() - dx / view.getZoom(),
                   pos.getY() - dy / view.getZoom());
    view.updateView();
    orgX = originalX;
    orgY = originalY;
  }

  public void mouseDraggedRight(double x, double y)
  {
    // Since orgX/orgY stay at the press point, the direction is the total offset from where the
    // right drag began.
    if(scroller!=null)
	  scroller.setDirection(originalX - orgX, originalY - orgY);   
  }

  public NavigationMode()
  {
    super();
    // Both constructors give the mode the same name.
    setName("NAVIGATION_LISTENER");
  }

  public NavigationMode(ViewContainer vc)
  {
    super(vc);
    setName("NAVIGATION_LISTENER");
  }
}

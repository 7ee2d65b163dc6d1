package y.view;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Stack;

import y.base.YCursor;
import y.base.YList;

/** 
 * The ViewControl is the point where you set and get the current ViewMode or set
 * a ViewMode active temporarily.
 */
public class ViewControl implements ViewChangeListener
{
  /** 
   * The Stack used to keep the deactivated modes while a temporary ViewMode is active
   */
  private Stack modeStack = new Stack();
  private ViewMode currentMode;
  private Graph2DView view;

  /** 
   * The modes that can be used with this ViewControl in no specific order
   */
  private YList modes = new YList();

  /** 
   * The ViewContainer this ViewControl is associated with
   */
  protected ViewContainer vc;
  private PropertyChangeSupport propertyChangeSupport;

  /**
   * Get the ViewContainer that associated with this ViewControl
   * @return the associated ViewContainer
   */
  public ViewContainer getViewContainer()
  {
    return vc;
  }

  /**
   * Set the ViewContainer that is to be associated with this ViewControl
   * @param vc the ViewContainer to be associated
   */
  public void setViewContainer(ViewContainer vc)
  {
    if (this.vc != null)
    {
      dropViewContainer();
    }
    if (vc != null)
    {
      vc.addViewChangeListener(this);
      this.vc = vc;
      view = null;
      View aView = vc.getCurrentView();
      // Only a Graph2DView can host modes. Any other view leaves the mode inactive until a
      // Graph2DView becomes current.
      if (aView != null && aView instanceof Graph2DView)
      {
        view = (Graph2DView) aView;
      }
      if (view != null)
      {
        if (currentMode != null)
        {
          // This re-attaches the existing mode to the new view. Listeners get no event, because
          // old and new values are the same non-null mode.
          setToCurrent(currentMode);
        }
      }
    }
  }

  /**
   * Drop the ViewContainer that is currently associated with this ViewControl
   */
  public void dropViewContainer()
  {
    if (vc != null)
    {
      vc.removeViewChangeListener(this);
    }
    vc = null;
    if (view != null)
    {
      view.removeViewMode(currentMode);
    }
  }

  /** 
   * Abandons the current mode and activates the mode that was activated before the
   * current mode.
   */
  public void popMode()
  {
    // This throws EmptyStackException if no mode was pushed. It restores null if pushMode ran with
    // no current mode.
    setToCurrent((ViewMode) modeStack.pop());
  }

  /** 
   * Temporarily sets the given ViewMode active
   * @param mode the ViewMode to be set active
   */
  public void pushMode(ViewMode mode)
  {
    mode.setPushed(true);
    // The current mode is saved even when it is null, so popMode returns exactly to it.
    modeStack.push(currentMode);
    setToCurrent(mode);
  }

  /** 
   * Actively sets the selected ViewMode to the current mode. 
   * It is the responsibility of the clients that the argument is in fact a valid mode.
   * @param mode The ViewMode to set
   */
  public void setMode(ViewMode mode)
  {
    // Pushed modes are discarded, so popMode fails until another pushMode.
    modeStack.clear(); // kill the stack because new mode is set
    setToCurrent(mode);
  }

  /**
   * Deactivates the current mode, notifies listeners and activates the given mode
   * on the current view.
   */
  protected void setToCurrent(ViewMode mode)
  {
    if (currentMode != null)
    {
      // The old mode leaves the view before listeners are notified, and the new one joins only
      // after the event.
      deactivateMode(view, currentMode);
    }
    // PropertyChangeSupport skips the event when old and new are equal and non-null.
    propertyChangeSupport.firePropertyChange(
      "Mode", currentMode, mode);
    currentMode = mode;
    activateMode(view, currentMode);
  }

  /** 
   * Adds the given mode to the list of all modes
   * @param mode the ViewMode to be added to the list of known modes
   */
  public void add(ViewMode mode)
  {
    modes.addLast(mode);
  }

  /** 
   * Gets all known modes of this ViewControl
   * @return all modes of this ViewControl
   */
  public YCursor getModes()
  {
    return modes.cursor();
  }

  public void currentViewChanged(View curr)
  {
    // The view may be null here; the helpers ignore a null view or mode.
    deactivateMode(this.view, currentMode);
    if (curr instanceof Graph2DView)
    {
      this.view = (Graph2DView) curr;
      activateMode(this.view, currentMode);
    }
    else
    {
      this.view = null;
    }
  }

  protected static void activateMode(Graph2DView view, ViewMode mode)
  {
    // This is a no-op on null, so callers need not check for a missing view or unset mode.
    if ((view == null) || (mode == null))
    {
      return;
    }
    view.addViewMode(mode);
    mode.setActiveView(view);
    mode.activate(true);
  }

  protected static void deactivateMode(Graph2DView view, ViewMode mode)
  {
    if ((view == null) || (mode == null))
    {
      return;
    }
    view.removeViewMode(mode);
    mode.activate(false);
  }

  /**
   * Add a PropertyChangeListener that listens for changes in the current mode
   * @param listener the PropertyChangeListener to add
   */
  public void addPropertyChangeListener(PropertyChangeListener listener)
  {
    propertyChangeSupport.addPropertyChangeListener(listener);
  }

  /**
   * Creates a new ViewControl that is not associated with a ViewContainer and
   * with no current mode
   */
  public ViewControl()
  {
    currentMode = null;
    propertyChangeSupport = new PropertyChangeSupport(this);
  }

  /**
   * Creates a new ViewControl that is associated with the given ViewContainer and
   * has no current mode
   */
  public ViewControl(ViewContainer vc)
  {
    // This runs first so propertyChangeSupport exists before setViewContainer can reach
    // setToCurrent.
    this();
    setViewContainer(vc);
  }
}

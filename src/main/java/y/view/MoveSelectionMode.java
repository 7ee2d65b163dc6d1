package y.view;

import java.awt.Cursor;

import y.base.NodeCursor;

/**
 * Mode for interactive moving of the current selection.
 */
public class MoveSelectionMode extends ViewMode {
  private double xpress,ypress;
  private double oldX, oldY;
  private boolean firstTime;
  private NodeCursor selectedNodes;
  private BendCursor selectedBends;

  public MoveSelectionMode() {
    super();
  }

  public MoveSelectionMode(ViewContainer vc) {
    super(vc);
  }

  public void mouseShiftPressedLeft(double x, double y) {
    initAction(x,y);
  }

  public void mousePressedLeft(double x, double y) {
    initAction(x,y);
  }

  public void mouseReleasedLeft(double mx, double my) {
    mx = getGridX(mx);
    my = getGridY(my);
    Graph2D graph = getGraph2D();
    view.updateWorldRect();
    view.setDrawingMode(0);

    // The delta runs from the press point to the snapped release point.
    selectionMovedAction((mx - xpress), (my -ypress), mx, my);

    graph.updateViews();
    reactivateParent();
  }

  /**
   * Called when the selection was moved.
   * This method may be overriden to signal desired action.
   * @param dx the x-delta the selection was moved.
   * @param dy the y-delta the selection was moved.
   * @param x the absolute x position of the action.
   * @param y the absolute y position of the action.
   */
  protected void selectionMovedAction(double dx, double dy, double x, double y)
  {
  }

  public void mouseDraggedLeft(double mx, double my)
  {
    mx = getGridX(mx);
    my = getGridY(my);
    Graph2D graph = getGraph2D();

    // On the first drag step, a single selected node or bend in grid mode is placed directly on
    // the snapped pointer. All later steps move the selection by deltas.
    if( firstTime &&
        isSelectionSingleton() &&
        isGridMode())
    {
      if(selectedNodes.ok())
      {
        NodeRealizer realizer = graph.getRealizer(selectedNodes.node());
        realizer.setCenter(mx, my);
      }
      if(selectedBends.ok())
      {
        Bend b = selectedBends.bend();
        b.setLocation(mx,my);
      }

      firstTime = false;
      oldX = mx; oldY = my;
    }
    else
    {
      // The new point and the stored points all go through getGridX and getGridY, so each delta is
      // taken between values rounded the same way.
      mx     = getGridX(mx);
      my     = getGridY(my);
      xpress = getGridX(xpress);
      ypress = getGridY(ypress);
      oldX   = getGridX(oldX);
      oldY   = getGridY(oldY);

      double dx = mx - oldX;
      double dy = my - oldY;
      oldX = mx;
      oldY = my;

      getGraph2D().moveBends(selectedBends, dx, dy);
      getGraph2D().moveNodes(selectedNodes, dx, dy);
    }

    // Reports the total offset since the press, not the step.
    selectionOnMove((mx - xpress), (my -ypress), mx, my);

    view.updateView();
  }

  /**
   * Callback method called while a selection is moved.
   * May be overriden when special actions are needed while dragging.
   * @param dx the x delta the selection is moved.
   * @param dy the y delta the selection is moved.
   * @param x the absolute x position of the action.
   * @param y the absolute y position of the action.
   */
  protected void selectionOnMove(double dx, double dy, double x, double y)
  {
  }

  /* Helper method to initialize the moving action. */
  void initAction(double x, double y) {
    // Reset on every press so that the single-element placement happens once per drag.
    firstTime = true;
    oldX = x; xpress = oldX;
    oldY = y; ypress = oldY;
    view.updateView();

    view.setDrawingMode(1);
    view.setViewCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));

    // The selection is captured at press time. Elements selected during the drag are not moved.
    selectedNodes = getGraph2D().selectedNodes();
    selectedBends = getGraph2D().selectedBends();
    // The realizers are backed up before any move of this drag.
    getGraph2D().backupRealizers();
  }

  private boolean isSelectionSingleton()
  {
    // True when exactly one node or bend is selected in total.
    return  selectedBends.size() +
        selectedNodes.size() == 1;
  }
}

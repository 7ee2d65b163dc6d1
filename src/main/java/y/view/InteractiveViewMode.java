package y.view;

import y.base.Node;

/**
 * This helper class provides very simple interactions with the Graph2DView.
 * This mode will decide when
 * the user intends to click the mouse and not drag the mouse. It can notify
 * the client when the mouse was actually clicked.
 */
public class InteractiveViewMode extends ViewMode {
  /**
   * Waiting state. The FULLFILLED state means no caller is blocked, so mouse releases are ignored.
   */
  private static final int WANTS_NODE_CLICK = 0;
  private static final int WANTS_CLICK = 1;
  private static final int FULLFILLED = 2;
  double xPress;
  double yPress;
  Node clickedNode;
  boolean clicked;
  private int wantType = FULLFILLED;

  public void mousePressedLeft(double x, double y) {
    xPress = x;
    yPress = y;
  }

  /**
   * A release counts as a click only if it is less than 2 units from the press. Press (10,10) and
   * release (11,11) is about 1.41 away, so it is a click; a release at (12,10) is not.
   */
  private boolean isClick(double x, double y) {
    double distToX = xPress - x;
    double distToY = yPress - y;
    double distXSquare = distToX * distToX;
    double distYSquare = distToY * distToY;
    return distXSquare + distYSquare <= 0.0
        || Math.sqrt(distXSquare + distYSquare) < 2;
  }

  private synchronized void fullFilled() {
    try {
      wantType = FULLFILLED;
      // Wakes every thread blocked in getClickedNode or waitForClick; they then see FULLFILLED and
      // return.
      notifyAll();
    } catch (Exception e) {
      e.printStackTrace(System.err);
    }
  }

  public synchronized void mouseReleasedLeft(double x, double y) {
    if (isClick(x, y)) {
      switch (wantType) {
        case WANTS_NODE_CLICK:
          clickedNode = getGraph2D().getHitInfo(x, y).getHitNode();
          // A click on empty space keeps the caller waiting for a node.
          if (clickedNode != null) {
            fullFilled();
          }
          break;
        case WANTS_CLICK:
          fullFilled();
          break;
      }
    }
  }

  /**
   * waits for the next click to occur inside a Node and returns the Node.
   */
  public synchronized Node getClickedNode() {
    wantType = WANTS_NODE_CLICK;
    // The loop re-checks the state after every wakeup. Because this blocks until a mouse release,
    // it must not run on the thread that delivers mouse events, or it never returns.
    while (wantType != FULLFILLED) {
      try {
        wait();
      } catch (Exception e) {
        System.out.println("bummer! getClickedNode. " + e);
      }
    }
    return clickedNode;
  }

  /**
   * waits for the next click to occur.
   */
  public synchronized void waitForClick() {
    wantType = WANTS_CLICK;
    while (wantType != FULLFILLED) {
      try {
        wait();
      } catch (Exception e) {
        e.printStackTrace(System.err);
      }
    }
  }
}

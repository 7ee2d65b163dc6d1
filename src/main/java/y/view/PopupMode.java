package y.view;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import y.base.Edge;
import y.base.Node;

/**
 * This <code>ViewMode</code> implementation provides methods to handle user
 * interaction in order to display popup menus. Depending on the state of the
 * graph (e.g. whether no elements are selected or a node is hit) a suitable
 * popup menu must be provided through the appropriate methods:
 * <code>getBendPopup</code>, <code>getEdgeLabelPopup</code>,
   <code>getNodePopup</code>,
 * <code>getEdgePopup</code>, <code>getPaperPopup</code>,
 * <code>getSelectionPopup</code>.
 *
 * @see ViewMode
 *
 * 
 */
public abstract class PopupMode extends ViewMode
{
  private PopupMenuListener pml;
  private boolean delayReactivation = false;

  public void mousePressed(MouseEvent e) {
    delayReactivation = true;
  }

  public void mouseReleased(MouseEvent e) {
    delayReactivation = false;
    if (SwingUtilities.isRightMouseButton(e)) {
      // Only the right button opens a popup, at world coordinates. Any other release hands control
      // back to the parent mode.
      startAction(translateX(e.getX()), translateY(e.getY()));
    } else {
      reactivateParent();
    }
  }

  void startAction(double wX, double wY) {
    JPopupMenu pm = null;
    Graph2D graph2D = getGraph2D();
    // A new listener is attached to each shown menu. Closing the menu reactivates the parent mode.
    PopupMenuListener listener = new PopupMenuListener() {
      {
        initialize(PopupMode.this);
      }
      public void popupMenuCanceled(PopupMenuEvent e) {};

      public void popupMenuWillBecomeVisible(PopupMenuEvent e) {};

      public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        reactivateParent();
      };

      private final void initialize(PopupMode popupMode) {}

    }

    ;

    // Hits are tried in a fixed order: node, bend, edge, edge label, then empty area. The first
    // hit wins even when several elements overlap.
    HitInfo hi = getHitInfo(wX, wY);

    Node hitNode = hi.getHitNode();
    if (hitNode != null) {
      pm = getNodePopup(hitNode);
      // A null or empty menu shows nothing and reactivates the parent at once, so this mode never
      // stays active without a visible popup.
      if (pm != null && pm.getComponentCount() != 0) {
        pm.addPopupMenuListener(listener);
        // The hit element becomes the only selection before the menu appears, so menu actions
        // apply to it.
        graph2D.unselectAll();
        graph2D.setSelected(hitNode, true);
        graph2D.updateViews();
        view.showPopup(pm, wX, wY);
      } else {
        reactivateParent();
      }
      return;
    }

    Bend hitBend = hi.getHitBend();
    if (hitBend != null) {
      pm = getBendPopup(hitBend);
      if (pm != null && pm.getComponentCount() != 0) {
        pm.addPopupMenuListener(listener);
        graph2D.unselectAll();
        hitBend.setSelected(true);
        graph2D.updateViews();
        view.showPopup(pm, wX, wY);
      } else {
        reactivateParent();
      }
      return;
    }

    Edge hitEdge = hi.getHitEdge();
    if (hitEdge != null) {
      pm = getEdgePopup(hitEdge);
      if (pm != null && pm.getComponentCount() != 0) {
        pm.addPopupMenuListener(listener);
        graph2D.unselectAll();
        graph2D.setSelected(hitEdge, true);
        graph2D.updateViews();
        view.showPopup(pm, wX, wY);
      } else {
        reactivateParent();
      }
      return;
    }

    EdgeLabel hitEdgeLabel = hi.getHitEdgeLabel();
    if (hitEdgeLabel != null) {
      pm = getEdgeLabelPopup(hitEdgeLabel);
      if (pm != null && pm.getComponentCount() != 0) {
        pm.addPopupMenuListener(listener);
        graph2D.unselectAll();
        hitEdgeLabel.getOwner().setSelected(true);
        graph2D.updateViews();
        view.showPopup(pm, wX, wY);
      } else {
        reactivateParent();
      }
      return;
    }

    // Clicks on empty space leave the selection untouched. Whether anything is selected decides
    // which menu is requested.
    if (graph2D.isSelectionEmpty()) {
      pm = getPaperPopup(wX, wY);
    } else {
      pm = getSelectionPopup(wX, wY);
    }

    if (pm != null && pm.getComponentCount() != 0) {
      pm.addPopupMenuListener(listener);
      view.showPopup(pm, wX, wY);
    } else {
      reactivateParent();
    }
  }

  /**
   * The JPopupMenu provided to this mode when a <code>Node</code> is hit.
   * This method will be called in
   * <code>startAction</code> when the mouse hits a node.
   *
   * @see #startAction
   */
  public JPopupMenu getNodePopup(Node node) {
    // These default menus are empty, and startAction treats an empty menu as no popup. Subclasses
    // must return items for a menu to appear.
    return new JPopupMenu();
  }

  /**
   * The JPopupMenu provided to this mode when a <code>Bend</code> is hit.
   * This method will be called in
   * <code>startAction</code> when the mouse hits a bend.
   *
   * @see #startAction
   */
  public JPopupMenu getBendPopup(Bend bend) {
    return new JPopupMenu();
  }

  /**
   * The JPopupMenu provided to this mode when an <code>Edge</code> is hit.
   * This method will be called in
   * <code>startAction</code> when the mouse hits an edge.
   *
   * @see #startAction
   */
  public JPopupMenu getEdgePopup(Edge edge) {
    return new JPopupMenu();
  }

  /**
   * The JPopupMenu provided to this mode when the graph is hit.
   * This method will be called in
   * <code>startAction</code> when the mouse hits an empty area
   * and nothing is selected.
   *
   * @see #startAction
   */
  public JPopupMenu getPaperPopup(double x, double y) {
    return new JPopupMenu();
  }

  /**
   * The JPopupMenu provided to this mode when the selection is not empty.
   * This method will be called in
   * <code>startAction</code> when the mouse hits an empty area
   * while some elements are selected.
   *
   * @see #startAction
   */
  public JPopupMenu getSelectionPopup(double x, double y) {
    return new JPopupMenu();
  }

  /**
   * The JPopupMenu provided to this mode when <code>EdgeLabel</code> is hit.
   * This method will be called in
   * <code>startAction</code> when the mouse hits an edge label.
   *
   * @see #startAction
   */
  public JPopupMenu getEdgeLabelPopup(EdgeLabel label) {
    return new JPopupMenu();
  }

  public PopupMode() {
  }

  public PopupMode(ViewContainer vc) {
    super(vc);
  }
}

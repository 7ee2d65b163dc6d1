/*
 * Resizes selected nodes by dragging a hot spot. A left press finds the first selected node with a
 * hot spot under the pointer and records its type and the position. Each later drag applies the
 * pointer delta, adjusted for that type, to every selected node. Release resets the drawing mode
 * and hands control back to the parent mode.
 */
package y.view;

import java.awt.Cursor;

import y.base.Node;
import y.base.NodeCursor;

/**
 * view mode that resizes the selected nodes by dragging a hot spot
 */
public class HotSpotMode extends ViewMode {
    Graph2D graph;
    /**
     * Pointer position at the press or the previous drag step, from which the next delta is
     * measured.
     */
    double lastX, lastY;
    byte hotSpotType;
    double originalWidth, originalHeight;
    boolean firstTime;
    /**
     * Set only by a press on a hot spot, so drags that start elsewhere change nothing.
     */
    boolean active;
    Node activeNode;

    /**
     *  activate this mode and the hit node
     */
    @Override
    public void mousePressedLeft(double x, double y) {
        Graph2D g = getGraph2D();
        NodeCursor nc = g.nodes();
        NodeRealizer nr;
        while (nc.ok()) {
            nr = g.getRealizer(nc.node());
            // hot spot type 8: no hot spot hit
            if (nr.isSelected() && nr.hotSpotHit(x, y) != 8) {
                active = true;
                activeNode = nc.node();
                hotSpotType = nr.hotSpotHit(x, y);
                lastX = x;
                lastY = y;
                setCursor(hotSpotType);
                view.setDrawingMode(1);
                g.backupRealizers();
                break;
            } else {
                // The cursor advances only on a miss; break stops at the first hit in node order.
                nc.next();
            }
        }
    }

    /**
     *  update the nodes size
     */
    @Override
    public void mouseDraggedLeft(double x, double y) {
        if (!active) {
            return;
        }
        Graph2D g = getGraph2D();
        double dx = x - lastX;
        double dy = y - lastY;
        // Signs of the pointer movement, used to shift each node by half its size change in the
        // drag direction.
        double sx = (dx > 0) ? 1.0d : -1.0d;
        double sy = (dy > 0) ? 1.0d : -1.0d;
        // Negating a delta makes dragging toward north or west grow the node. Zeroing a delta and
        // its sign locks that axis.
        switch (hotSpotType) {
        case 0: // north-west
            dx = -dx;
            dy = -dy;
            break;
        case 1: // north
            dx = 0.0d;
            sx = 0.0d;
            dy = -dy;
            break;
        case 2: // north-east
            dy = -dy;
            break;
        case 3: // south-west
            dx = -dx;
            break;
        case 4: // south
            dx = 0.0d;
            sx = 0.0d;
            break;
        case 6: // west
            dx = -dx;
            dy = 0.0d;
            sy = 0.0d;
            break;
        case 7: // east
            dy = 0.0d;
            sy = 0.0d;
            break;
        // Type 5, which getCursor maps to the south-east cursor, lands here and keeps the raw
        // delta.
        default:
            break;
        }
        NodeRealizer nr;
        double oldW, oldH;
        double newW, newH;
        NodeCursor nc = g.selectedNodes();
        while (nc.ok()) {
            nr = g.getRealizer(nc.node());
            oldW = nr.getWidth();
            oldH = nr.getHeight();
            // Clamps each side to at least 1. For example, width 3 with dx -10 becomes 1, and the
            // shift then uses the actual change of 2.
            newW = (oldW + dx < 1) ? 1 : oldW + dx;
            newH = (oldH + dy < 1) ? 1 : oldH + dy;
            // Runs before setSize so that getWidth and getHeight still return the old size.
            nr.moveBy((Math.abs(newW - nr.getWidth()) * sx) / 2.0d, (Math.abs(newH - nr.getHeight()) * sy) / 2.0d);
            nr.setSize(newW, newH);
            if (nc.node() == activeNode) {
                lastX = x;
                lastY = y;
            }
            nc.next();
        }
        view.updateView();
    }

    /**
     *  cleanup
     */
    @Override
    public void mouseReleasedLeft(double x, double y) {
        // Runs even when no press activated the mode.
        active = false;
        view.setDrawingMode(0);
        getGraph2D().updateViews();
        reactivateParent();
    }

    /**
     *  return the appropriate cursor for the current hot-spot
     */
    public static Cursor getCursor(byte hotSpotType) {
        // Types 0 to 7 map to resize cursors. Any other value, such as 8 for no hit, gives the
        // default cursor.
        switch (hotSpotType) {
        case 0:
            return Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR);
        case 1:
            return Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
        case 2:
            return Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR);
        case 3:
            return Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR);
        case 4:
            return Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR);
        case 5:
            return Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR);
        case 6:
            return Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR);
        case 7:
            return Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
        default:
            return Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
        }
    }

    private void setCursor(byte hotSpotType) {
        view.setViewCursor(getCursor(hotSpotType));
    }

    public HotSpotMode(ViewContainer view) {
        super(view);
    }

    public HotSpotMode() {
    }
}

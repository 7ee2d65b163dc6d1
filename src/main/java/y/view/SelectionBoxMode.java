package y.view;

import java.awt.Rectangle;

import y.base.EdgeCursor;

/**
 * <code>ViewMode</code> implementation which can be used to mark a portion of a graph by a selection rectangle.
 * If the selection is extended while some edges are already selected, all edges whose realizers
 * intersect the selection rectangle are added to the selection.
 *
 *
 * @see ViewMode
 * 
 */
public class SelectionBoxMode extends AbstractSelectionBoxMode
{
  protected void selectionBoxAction(Rectangle box, boolean add) {
    Graph2D g2d = getGraph2D();
    if (!add) {
      // Without add, the old selection is replaced by the box content.
      g2d.unselectAll();
      g2d.selectBoxContent(box);
    } else {
      // In add mode with edges already selected, only edges whose realizers intersect the box are
      // added. Existing selections are kept.
      if (g2d.selectedEdges().ok()) { // add the edges crossing the box to the selection
        EdgeCursor ec = g2d.edges();
        while( ec.ok() ) {
          if (g2d.getRealizer( ec.edge() ).intersects(box) )
            g2d.setSelected( ec.edge(), true );
          ec.next();
        }
      } else {
        // Nothing is cleared first, so box content is added to the current selection.
        g2d.selectBoxContent(box);
      }
    }

    g2d.updateViews();
  }

  public SelectionBoxMode(ViewContainer vc) {
    super(vc);
  }

  public SelectionBoxMode() {
  }
}

/*
 * Base for layout modules that run a layouter on the current graph. Both launch paths first
 * register the graph's node and edge selectors as the selected-nodes and selected-edges providers,
 * so layouters can restrict themselves to the selection. With a view, the view size becomes the
 * component layouter's preferred size, and the result is either morphed in or applied directly,
 * with errors reported. Without a view, the layout is applied directly.
 */
package y.module;

import java.awt.Dimension;

import javax.swing.JOptionPane;

import y.base.WrongGraphStructure;
import y.layout.AbstractLayouter;
import y.layout.GraphLayout;
import y.layout.LayoutAlgorithm;
import y.util.D;
import y.view.Graph2D;
import y.view.LayoutMorpher;

public abstract class LayoutModule extends YModule {

  public LayoutModule(String name, String author, String description) {
    super(name, author, description);
  }

  /**
   * Same as calling <code>launchLayouter(layouter, true);</code>.
   */
  protected void launchLayouter(AbstractLayouter layouter) {
    launchLayouter(layouter, true);
  }

  /**
   * Launch the specified <code>layouter</code> on the current graph.
   * If <code>morph</code> is set to <code>true</code> then the
   * result layout is morphed into, otherwise the layout is applied
   * directly.
   * @see #getGraph2D()
   * @see #getGraph2DView()
   */
  protected void launchLayouter(AbstractLayouter layouter, boolean morph) {
    // Without a view there is no size to use and no morph target, so the plain path is taken.
    if (getGraph2DView() == null) {
      launchLayouterWithoutView(layouter);
      return;
    }

    Graph2D graph2D = getGraph2D();

    graph2D.addDataProvider(LayoutAlgorithm.SELECTED_NODES, graph2D.getNodeSelector());
    graph2D.addDataProvider(LayoutAlgorithm.SELECTED_EDGES, graph2D.getEdgeSelector());

    Dimension d = getGraph2DView().getSize();
    layouter.getComponentLayouter().setPreferredLayoutSize(d.getWidth(), d.getHeight());

    try {     
      if (morph) {
        // The computed layout is handed to a LayoutMorpher, which animates the view's graph toward
        // it instead of applying it at once.
        GraphLayout gl = layouter.calcLayout(graph2D);
        LayoutMorpher am = new LayoutMorpher(getGraph2DView(), gl);
        am.execute();
      } else {
        layouter.doLayout(graph2D);
      }
    } catch (WrongGraphStructure e) {
      // A WrongGraphStructure failure is shown as an error dialog titled with the module name; any
      // other exception goes to D.show.
      JOptionPane.showMessageDialog(getView().getFrame(), e.getMessage(), getModuleName(), JOptionPane.ERROR_MESSAGE);
    }
    catch (Exception e) {
        D.show(e);
    }
    // Reached after either branch and after any caught exception, so views refresh regardless of
    // the outcome.
    getGraph2D().updateViews();
  }

  private void launchLayouterWithoutView(AbstractLayouter layouter) {
    Graph2D graph2D = getGraph2D();
    graph2D.addDataProvider(LayoutAlgorithm.SELECTED_NODES, graph2D.getNodeSelector());
    graph2D.addDataProvider(LayoutAlgorithm.SELECTED_EDGES, graph2D.getEdgeSelector());

    // No exception handling here, so failures propagate to the caller.
    layouter.doLayout(graph2D);
  }
}

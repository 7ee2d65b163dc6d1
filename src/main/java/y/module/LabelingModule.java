/*
 * Shared base for labeling modules: subclasses supply one algorithm and this class configures and
 * runs it. init reads the dialog, sets the overlap and debug flags, and registers a LabelSetDP
 * under "INPUT" marking which labels take part. mainrun labels the graph using that key and then
 * removes it. It also clears earlier CandidateBox drawables and, when rectangle storing is on,
 * draws each stored candidate. init must therefore run before mainrun.
 */
package y.module;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import y.base.DataProviderAdapter;
import y.base.YCursor;
import y.layout.LabelCandidate;
import y.layout.labeling.AbstractLabelingAlgorithm;
import y.option.OptionHandler;
import y.view.Drawable;
import y.view.EdgeLabel;
import y.view.Graph2D;
import y.view.LabelRanking;
import y.view.NodeLabel;
import y.view.YLabel;

/**
 * A labeling module. Only implements the non-layouting operation.
 */
public abstract class LabelingModule extends YModule {
  protected abstract AbstractLabelingAlgorithm getLabelingAlgorithm();

  public LabelingModule(String name, String author, String description) {
    super(name, author, description);
  }

  public OptionHandler createOptionHandler() {
    AbstractLabelingAlgorithm la = getLabelingAlgorithm();
    OptionHandler oh = new OptionHandler(getModuleName());
    oh.useSection("Scope");
    oh.addBool("Place node labels", true);
    oh.addBool("Place edge labels", true);
    oh.addBool("Consider only selected features", false);
    oh.addBool("Consider not visible labels", false);
    oh.useSection("Overlapp");
    // The dialog asks whether overlap is allowed, the inverse of the algorithm's remove flag, so
    // the value is negated here and again in init.
    oh.addBool("Allow node overlapp", !la.getRemoveNodeOverlapps());
    oh.addBool("Allow edge overlapp", !la.getRemoveEdgeOverlapps());
    oh.useSection("Debug");
    // When on, mainrun draws the algorithm's stored candidate rectangles as boxes.
    oh.addBool("Show candidate rectangles", la.isStoreRects());
    oh.useSection("Info");
    oh.addComment("The labelling algorithm family is a research\neffort in our group on graphs.\n");
    return oh;
  }

  public void init() {
    OptionHandler oh = getOptionHandler();
    AbstractLabelingAlgorithm la = getLabelingAlgorithm();
    la.setRemoveNodeOverlapps(!oh.getBool("Allow node overlapp"));
    la.setRemoveEdgeOverlapps(!oh.getBool("Allow edge overlapp"));
    la.setStoreRects(oh.getBool("Show candidate rectangles"));
    LabelSetDP ls;
    ls = new LabelSetDP(getGraph2D(),
			oh.getBool("Consider only selected features"),
			oh.getBool("Place node labels"),
			oh.getBool("Place edge labels"),
			oh.getBool("Consider not visible labels"));
    getGraph2D().addDataProvider("INPUT", ls);
    // A new LabelRanking profit model is set on every init call.
    la.setProfitModel(new LabelRanking());
  }

  public void mainrun() {
    AbstractLabelingAlgorithm la = getLabelingAlgorithm();
    la.label(getGraph2D(), "INPUT");
    // Taken off right after labeling, so the graph does not keep the provider and the next init
    // can register a new one under the same key.
    getGraph2D().removeDataProvider("INPUT");
    
    { // Aufraeumen
    // Removes boxes from an earlier run before new ones are added, so they do not pile up; this
    // also runs when display is off, which clears old boxes.
    YCursor yc = getGraph2D().drawables();
      while (yc.ok()) {
        Object o = yc.current();
	if (o instanceof CandidateBox) {
	  getGraph2D().removeDrawable((Drawable)o);
	}
	yc.next();
      }
    }

    if (la.isStoreRects()) {
    // Adds one CandidateBox drawable for each stored candidate.
    YCursor yc =  la.getRects().cursor();
      while (yc.ok()) {
        getGraph2D().addDrawable(new CandidateBox((LabelCandidate) yc.current()));
	yc.next();
      }
    }
    getGraph2D().updateViews();
  }
    
  /**
   * <code>LabelSetDP</code> implements a DataProvider marking
   * the labels that take part in labeling.
   */
  class LabelSetDP extends DataProviderAdapter {
    private boolean considerOnlySelected;
    private Graph2D graph;
    private boolean nodes, edges, unvisible;
    
    /**
     * Invisible labels fail unless unvisible is set, and node labels with the INTERNAL model
     * always fail. The rest pass if their kind is enabled and, in selection mode, their node or
     * edge is selected. For example, with selection mode on, a visible edge label passes only when
     * edges is on and its edge is selected.
     */
    public boolean getBool(Object dp_key) {
      // Every key is cast to YLabel first, so a key of another type throws ClassCastException.
      if (!((YLabel)dp_key).isVisible()&&!unvisible) return false;
      
      if (dp_key instanceof NodeLabel)
	if (((NodeLabel)dp_key).getModel()==NodeLabel.INTERNAL) return false;

      if (considerOnlySelected) {
	if ((dp_key instanceof NodeLabel) && nodes) {
	  final NodeLabel nodeLabel = (NodeLabel) dp_key;
	  return (graph.isSelected(nodeLabel.getNode()));
	} else if ((dp_key instanceof EdgeLabel) && edges) {
	  final EdgeLabel edgeLabel = (EdgeLabel) dp_key;
	  return (graph.isSelected(edgeLabel.getEdge()));
	} else {
	  return false;
	}
      } else {
	if ((dp_key instanceof NodeLabel)&& nodes) {
	  return true;
	} else if ((dp_key instanceof EdgeLabel)&& edges) {
	  return true;
	} else {
	  return false;
	}
      }
    }
    
    LabelSetDP(Graph2D g,boolean onlySelected,boolean nodes, boolean edges, boolean unvisible) {
      considerOnlySelected = onlySelected;
      this.graph = g;
      this.nodes=nodes;
      this.edges=edges;
      this.unvisible=unvisible;
    }
  }

   public class CandidateBox implements Drawable {
    private Rectangle rect = new Rectangle();
    private LabelCandidate candidate;

    /**
     * Rebuilds the rectangle from the candidate on each paint. Later setColor calls override
     * earlier ones, so red (propagated) beats yellow (positive overlap penalty), which beats
     * green.
     */
    public void paint(Graphics2D gr) {
      rect.setRect(
        candidate.getX(),
        candidate.getY(),
        candidate.getWidth(), 
        candidate.getHeight()
      );
      gr.setColor(Color.green);
      if (candidate.getOverlappPenalty()>0.0)
	gr.setColor(Color.yellow);
      if (candidate.isPropagated())
	gr.setColor(Color.red);
      gr.draw(rect);
    }

    /**
     * Does nothing, so the box always follows its candidate's own coordinates.
     */
    public void setCenter (double xCenter, double yCenter) {}

    CandidateBox(LabelCandidate o) {
      candidate = o;
    }
  }
}

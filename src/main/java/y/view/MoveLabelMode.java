/*
 * Lets the user drag a node or edge label and then snaps it to the nearest position its label
 * model allows. A left press finds the hit label, stores its model, asks that model for candidate
 * positions and switches the label to free placement. If showRects is set, it also adds a black
 * outline to the graph for each candidate. Each drag adds the mouse delta since the previous event
 * to the label offset. Release removes the outlines, restores the old model with the nearest
 * candidate's parameter, reports the total move and returns control to the parent mode.
 */
package y.view;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import y.base.Edge;
import y.base.Node;
import y.base.YCursor;
import y.base.YList;
import y.geom.YPoint;
import y.layout.LabelCandidate;
import y.util.D;

/**
 * Mode for interactive moving of labels.
 */
public class MoveLabelMode extends ViewMode {

  /**
   * Press position, kept so that release can report the total move rather than the last step.
   */
  double xpress,ypress;
  /**
   * Position of the previous mouse event, used by drag to compute per-event deltas.
   */
  double oldX, oldY;
  YLabel label;
  /**
   * Set only when press hits a label; drag and release leave labels untouched otherwise.
   */
  boolean active;
  private YList candidates;
  private YList candidateRects;
  /**
   * Model the label had before the press; it is written back only when release finds a nearest
   * candidate.
   */
  private byte oldModel;
  private boolean showRects = true;

  public MoveLabelMode() {
  }
  
  public MoveLabelMode(ViewContainer vc) {
    super(vc);
  }

  public void init()
  {
    active = false;
  }

  public void mousePressedLeft(double x, double y)
  {
    oldX = x;
    xpress = oldX;
    oldY = y;
    ypress = oldY;
    Graph2D graph = getGraph2D();
    candidates = null;
    candidateRects = null;
    HitInfo hitInfo = getHitInfo(x,y);
    if(hitInfo.getHitNodeLabel()!= null)
    {
      NodeLabel nlabel = hitInfo.getHitNodeLabel();
      Node node = nlabel.getNode();
      oldModel = nlabel.getModel();
      NodeRealizer vr = graph.getRealizer(node);
      // Candidates are fetched before the model is switched to FREE, so they reflect the label's
      // original model.
      candidates = nlabel.getLabelModel().getLabelCandidates(nlabel, vr);
      graph.setSelected(node, true);
      nlabel.setModel(NodeLabel.FREE);
      active = true;
      label = nlabel;
    }
    else if(hitInfo.getHitEdgeLabel() != null)
    {
      EdgeLabel elabel = hitInfo.getHitEdgeLabel();
      if(elabel.getOwner() != null)
      {
        oldModel = elabel.getModel();
        Edge edge = elabel.getEdge();
        EdgeRealizer er = graph.getRealizer(edge);
        NodeRealizer vrs = graph.getRealizer(edge.source());
        NodeRealizer vrt = graph.getRealizer(edge.target());
        candidates = elabel.getLabelModel().getLabelCandidates(elabel, er, vrs, vrt);
        elabel.getOwner().setSelected(true);
      }
      else D.bug("elabel.getOwner == null");
      // Set even when the owner check above fails, so the label still becomes draggable.
      elabel.setModel((byte) 4);
      label = elabel;
      active = true;
    }
    // Compares against the same value 4 that the edge branch assigns above.
    if(oldModel == 4)
      candidates = null; // don't display candidates if the label was freely placed
    // show the candidate positions
    if(candidates != null && showRects)
    {
      // The outlines are kept so that release removes exactly the drawables added here.
      candidateRects = new YList();
      for(YCursor c = candidates.cursor(); c.ok(); c.next())
      {
        CandidateBox cb = new CandidateBox((LabelCandidate)c.current());
        candidateRects.add(cb);
        getGraph2D().addDrawable(cb);
      }
    }
    view.updateView();
    // Drag runs in drawing mode 1; release switches back to 0.
    view.setDrawingMode(1);

    view.setViewCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
  }

  public void mouseReleasedLeft(double x, double y)
  {
    if(active)
    {
      if(candidateRects != null)
      {
        for(YCursor c = candidateRects.cursor();c.ok();c.next())
          getGraph2D().removeDrawable((Drawable)c.current());
      }
      if(candidates != null)
      {
        // determine nearest candidate
        YPoint labelAt = label.getLocation();
        // The label's center is used for matching; for example, a 30x10 label at (10,20) has
        // center (25,25).
        YPoint labelCenter = new YPoint(labelAt.getX() + label.getWidth() / 2,
                                        labelAt.getY() + label.getHeight() / 2);
        double lastDist = Double.MAX_VALUE;
        LabelCandidate nearest = null;
        for(YCursor c = candidates.cursor(); c.ok(); c.next())
        {
          LabelCandidate cand = (LabelCandidate)c.current();
          double dist = YPoint.distance(labelCenter, new YPoint(cand.getX() + cand.getWidth() / 2,
                                                                cand.getY() + cand.getHeight() / 2));
          // Strict less-than means that on a tie the first candidate in list order wins.
          if(dist < lastDist)
          {
            lastDist = dist;
            nearest = cand;
          }
        }
        // With an empty candidate list, the label keeps its free model and its dragged offset.
        if(nearest != null)
        {
          label.setModel(oldModel);
          label.setModelParameter(nearest.getModelParameter());
        }
      }
      view.updateWorldRect();
      view.setDrawingMode(0);
      // The delta is taken from the press point; for example, a press at (100,50) and a release at
      // (130,40) give (30,-10).
      selectionMovedAction(x - xpress, y - ypress, x, y);
      getGraph2D().updateViews();
    }
    // Runs even when no label was hit, so a miss also ends this mode.
    reactivateParent();
  }

  public void mouseDraggedLeft(double x, double y)
  {
    if(active)
    {
      double dx = x - oldX;
      double dy = y - oldY;
      oldX = x;
      oldY = y;

      // For example, dragging from (100,50) to (103,48) adds (3,-2) to the current offset.
      label.setOffset(label.getOffsetX() + dx, label.getOffsetY() + dy);
      view.updateView();
    }
  }
  /**
   * Outline of one candidate; its rectangle is re-read from the candidate on every paint.
   */
  class CandidateBox implements Drawable
  {
    private Rectangle rect;
    private LabelCandidate candidate;

    CandidateBox(LabelCandidate candidate)
    {
      rect = new Rectangle();
      this.candidate = candidate;
    }

    public void paint(Graphics2D gfx)
    {
      rect.setRect(candidate.getX(), candidate.getY(), candidate.getWidth(), candidate.getHeight());
      gfx.setColor(Color.black);
      gfx.draw(rect);
    }
    /**
     * Position comes only from the candidate, so moving the drawable has no effect.
     */
    public void setCenter(double x, double y){}

  }

  /**
   * Empty hook that receives the total delta and release point after a label move.
   */
  protected void selectionMovedAction(double dx, double dy, double x, double y)
  {
    // called when selection has moved by dx, dy
  }
}

package y.layout.labeling;

import y.base.Edge;
import y.base.YList;
import y.geom.YPoint;
import y.layout.EdgeLabelCandidate;
import y.layout.EdgeLabelLayout;
import y.layout.EdgeLabelModel;
import y.layout.EdgeLayout;
import y.layout.LayoutGraph;
import y.layout.NodeLayout;

/**
 * Wrapper class for an edge label.
 */
public class EdgeLabel extends Label {
  EdgeLabelLayout ell;

  /**
  * Creates the candidate positions for this label.
  * If the label is already placed, its current placement
  * is the only candidate; otherwise all candidates of the
  * label model are used.
  *
  * @param graph the graph containing the label's edge
  */

  public void createCandidates(LayoutGraph graph) {

    EdgeLabelModel model = ell.getLabelModel();
    Object modelparam = ell.getModelParameter();
    // The edge that owns this label.
    Edge e = graph.getFeature(ell);

    //If already placed. Only put this placement in the list of candidates,
    //otherwise search all possible placements.

    if(isPlaced()){
      //If a model is used.
      if(model != null){

	      //If no parameter is specified choose default settings.
        if(modelparam == null){
	        // Without an explicit parameter, the model's default parameter gives the current
	        // position.
	        modelparam = model.getDefaultParameter();
        }

	      EdgeLayout el  = graph.getEdgeLayout(e);
        NodeLayout src = graph.getNodeLayout(e.source());
        NodeLayout tgt = graph.getNodeLayout(e.target());

        // Compute the current placement and use it as the only candidate.
        YPoint pos = model.getLabelPlacement(ell.getBox(), el, src, tgt, modelparam);
        // The current position becomes the only candidate, so the labeling algorithm cannot move a
        // placed label.
        EdgeLabelCandidate lc = new EdgeLabelCandidate(pos, ell.getBox(), modelparam, ell);
        candidates = new YList();
        candidates.add(lc);
      }
    }else{
      // An unplaced label gets every candidate position its model offers for the edge's current
      // layout.
      candidates = model.getLabelCandidates(ell, graph.getLayout(e), graph.getLayout(e.source()), graph.getLayout(e.target()));
    }
  }

  /**
   * Fixes the placement of the label, which isn't modified later by the labeling
   * algorithm. Uses the default parameter of the used labeling model.
   */
  public void placeDefault() {
    // Overwrites any parameter already set on the label.
    ell.setModelParameter(ell.getLabelModel().getDefaultParameter());
  }

  public String toString() {
    return ell.toString();
  }


  public EdgeLabel(int i, EdgeLabelLayout ell) {
    super(i);
    type = EDGE_LABEL_TYPE;
    this.ell = ell;
  }
}

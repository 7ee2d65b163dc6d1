package y.layout.labeling;

import java.util.Hashtable;

import y.base.DataProvider;
import y.base.DataProviderAdapter;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.NodeCursor;
import y.base.YCursor;
import y.base.YList;
import y.geom.IntersectionAlgorithm;
import y.geom.LineSegment;
import y.geom.YLineSegmentCursor;
import y.layout.EdgeLabelLayout;
import y.layout.LabelCandidate;
import y.layout.LayoutAlgorithm;
import y.layout.LayoutGraph;
import y.layout.LayoutTool;
import y.layout.NodeLabelCandidate;
import y.layout.NodeLabelLayout;
import y.layout.SliderEdgeLabelModel;
import y.util.D;
import y.util.Timer;

/**
 * Base class for all graph labeling algorithms.
 * This class handles a lot of the standard labeling
 * tasks, such as initializing, removing node/edge overlaps
 * and (alternatively) calling an external layout routine
 * to perform a layout. The main part the label() method.
 */
public abstract class AbstractLabelingAlgorithm implements LayoutAlgorithm {
  /**
   * Optional; when set, doLayout runs it before labeling.
   */
  LayoutAlgorithm coreLayouter;
  private ProfitModel profitModel = null;

  private boolean removeEdgeOverlapps = false;
  private boolean removeNodeOverlapps = false;
  private boolean placeNodeLabels = true;
  private boolean placeEdgeLabels = true;

  private Object selectionKey = null;

  /**
   * Filled only while storeRects is true; see updateRects.
   */
  YList rects;
  boolean storeRects = false;

  /**
   * Accepts or rejects node/label and node/label-candidate overlaps.
   * If the argument is true, all label candidates intersecting with
   * any original node bounds are removed before the actual labeling execution.
   * @param rno if node/label overlaps are removed
   * @see #getRemoveNodeOverlapps
   */
  public void setRemoveNodeOverlapps(boolean rno) {
    removeNodeOverlapps = rno;
  }

  /**
   * Accepts or rejects edge/label overlaps.
   * If the argument is true, all label candidates intersecting with
   * any original edge bounds are removed before the actual labeling execution.
   * @param reo if edge/label overlaps are removed
   * @see #getRemoveEdgeOverlapps
   */
  public void setRemoveEdgeOverlapps(boolean reo) {
    removeEdgeOverlapps = reo;
  }

  /**
   * Returns whether node overlaps are rejected.
   * @see #setRemoveNodeOverlapps
   */
  public boolean getRemoveNodeOverlapps() {
    return removeNodeOverlapps;
  }

  /**
   * Returns whether edge overlaps are rejected.
   * @see #setRemoveEdgeOverlapps
   */
  public boolean getRemoveEdgeOverlapps() {
    return removeEdgeOverlapps;
  }

  /**
   * Sets whether/which node labels are placed.
   * @param pnl if node labels are placed
   * @see #getPlaceNodeLabels
   */
  public void setPlaceNodeLabels(boolean pnl) {
    placeNodeLabels = pnl;
  }

  /**
   * Sets whether/which edge labels are placed.
   * @param pel if edge labels are placed
   * @see #getPlaceEdgeLabels
   */
  public void setPlaceEdgeLabels(boolean pel) {
    placeEdgeLabels = pel;
  }

  /**
   * Returns whether node labels are placed.
   * @see #setPlaceNodeLabels
   */
  public boolean getPlaceNodeLabels() {
    return placeNodeLabels;
  }

  /**
   * Returns whether edge labels are placed.
   * @see #setPlaceEdgeLabels
   */
  public boolean getPlaceEdgeLabels() {
    return placeEdgeLabels;
  }

  /**
   * Specifies what labels to place.
   * If <code>null</code> (default), all labels will be placed;
   * otherwise only those labels for which the DataProvider registered
   * under this key returns <code>true</code> from getBool() will be placed.
   */
  public void setSelection(Object selectionKey) {
    this.selectionKey = selectionKey;
  }

  /**
   * Returns the key that was set using {@link #setSelection(Object selectionKey)}.
   */
  public Object getSelectionKey() {
    return selectionKey;
  }

  /**
   * specifies a core layout algorithm.
   */
  public void setCoreLayouter(LayoutAlgorithm l) {
    coreLayouter = l;
  }

  public boolean canLayout(LayoutGraph graph) {
    // Without a core layouter only labels are placed, so any graph is accepted.
    if (coreLayouter != null)
      return coreLayouter.canLayout(graph);
    else
      return true;
  }

  public void doLayout(LayoutGraph graph) {
    // Layout comes first so that candidates are computed against the final node and edge
    // positions.
    if (coreLayouter != null)
      coreLayouter.doLayout(graph);
    label(graph);
  }


  /**
   * Labels the graph.
   * Implements the layout interface for convenience.
   * @param graph graph with node and edge labels
   */
  public void label(LayoutGraph graph) {
    Timer t = new Timer();
    DataProvider dp;
    // A null provider makes createLabelArray consider every label, still subject to the place
    // flags.
    if (selectionKey != null)
      dp = graph.getDataProvider(selectionKey);
    else
      dp = null;

    Label[] labels = createLabelArray(graph, dp);
    D.bug(this,"Label Number: "+labels.length);

    label(graph,labels);

    //eventually store the result
    updateRects(labels);

    D.bug(this,"Time: "+t);
  }


  /**
   * Labels the graph.
   * Only labels for which the DataProvider registered under
   * <code>selectedKey</code> returns <code>getBool()==true</code>
   * are affected.
   * @param graph graph with node and edge labels
   * @param selectedKey a key to a DataProvider, labels with a <code>true</code> query
   * value are affected.
   */
  public void label(LayoutGraph graph, Object selectedKey) {
    Timer t = new Timer();
    DataProvider dp = graph.getDataProvider(selectedKey);
    Label[] labels = createLabelArray(graph, dp);
    D.bug(this,"Label Number: "+labels.length);

    label(graph,labels);
    updateRects(labels);
    D.bug(this,"Time: "+t);
  }

  /**
   * Labels the graph.
   * Only the labels specified as arguments are labeled.
   * @param graph the graph
   * @param nl the node labels to be placed
   * @param el the edge labels to be placed
   */
  public void label(LayoutGraph graph, YList nl, YList el) {
    Timer t = new Timer();
    // Acts as a set of the labels to place. Hashtable does not accept null values, hence the dummy
    // value.
    final Hashtable placedLabels = new Hashtable();
    Object dummy = new Object();
    for (YCursor c = nl.cursor(); c.ok(); c.next()) {
      NodeLabelLayout label = (NodeLabelLayout)c.current();
      placedLabels.put(label,dummy);
    }
    for (YCursor c = el.cursor(); c.ok(); c.next()) {
      EdgeLabelLayout label = (EdgeLabelLayout)c.current();
      placedLabels.put(label,dummy);
    }

    // Labels not in the given lists answer false and are therefore marked placed, keeping their
    // current position.
    DataProvider dp = new DataProviderAdapter() {
	public boolean getBool(Object dataHolder) {
	  return placedLabels.get(dataHolder)!=null;
	}
      };

    Label[] labels = createLabelArray(graph, dp);
    // The provider is queried only inside createLabelArray, so the set can be dropped afterwards.
    placedLabels.clear();
    D.bug(this,"Label Number: "+labels.length);

    label(graph,labels);
    updateRects(labels);
    D.bug(this,"Time: "+t);
  }


  /**
   * Implemented by subclasses to perform the actual labelig.
   * In the end, one label candidate is choose for each label
   * and stored to the model.
   */
  protected abstract void label(LayoutGraph g, Label[] labels);


  /**
   * Creates a label wrapper array for the labels of the graph.
   * This array is later used in label().
   * This method also handles node and edge overlaps.
   * @param graph the input graph
   * @param unplaced only accept labels that are 'true' according to this data provider
   * @return wrapper array
   */
  private Label[] createLabelArray(LayoutGraph graph, DataProvider unplaced) {
    // The array is sized by labelCount, so both loops below must visit exactly the same labels. A
    // higher count would overflow the index.
    Label[] labels = new Label[labelCount(graph)];

    // -- store labels
    // - nodes
    int i = 0;
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      NodeLabelLayout[] nodeLabelLayouts = graph.getLabelLayout(nc.node());
      for (int x = 0; x < nodeLabelLayouts.length; x++) {
        // i runs on from node labels into edge labels, so each label's id equals its array index.
        labels[i] = new NodeLabel(i, nodeLabelLayouts[x]);

	// Unselected labels are fixed. For a fixed label, createCandidates produces only the current
	// placement.
	if (unplaced != null && !unplaced.getBool(nodeLabelLayouts[x]))
	  labels[i].setPlaced(true);
	if (!placeNodeLabels)
	  labels[i].setPlaced(true);

        // Must follow setPlaced, because candidate creation depends on isPlaced.
        labels[i].createCandidates(graph);
        i++;
      }
    }
    // - edges
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      EdgeLabelLayout[] edgeLabelLayouts = graph.getLabelLayout(ec.edge());
      for (int x = 0; x < edgeLabelLayouts.length; x++) {
        labels[i] = new EdgeLabel(i, edgeLabelLayouts[x]);

	if (unplaced != null && !unplaced.getBool(edgeLabelLayouts[x]))
	  labels[i].setPlaced(true);
	if (!placeEdgeLabels)
	  labels[i].setPlaced(true);

	labels[i].createCandidates(graph);
        i++;
      }
    }
    // - handle overlapps
    removeNodesOverlapps(graph,labels);
    removeEdgesOverlapps(graph,labels);
    return labels;
  }


  /**
   * Removes candidates that overlap with the input graph's nodes
   */
  protected void removeNodesOverlapps(LayoutGraph graph, Label[] labels) {
    Timer t = new Timer();
    D.bug(this,"Handle Node Overlaps !");
    // - collect nodes
    YList nodeRects = new YList();
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      // Node rectangles and candidates go into one sweep. The handler ignores node/node and
      // candidate/candidate pairs.
      nodeRects.add(graph.getRectangle(nc.node()));
    }
    // - collect candidates
    for (int i = 0; i < labels.length; i++) {
      for (YCursor nc = labels[i].getCandidates().cursor(); nc.ok(); nc.next()) {
        nodeRects.add(nc.current());
      }
    }
    // - sweep for intersections
    IntersectionAlgorithm ia = new IntersectionAlgorithm();
    ia.intersect(nodeRects,new NodeIHandler());

    // Without this flag, overlapping candidates stay and only carry the penalty for the subclass
    // to weigh.
    if (removeNodeOverlapps) {
      for (int i = 0; i < labels.length; i++) {
	YList l = labels[i].getCandidates();
	for (YCursor c = l.cursor(); c.ok(); c.next()) {
	  LabelCandidate lc = (LabelCandidate)c.current();
	  if (lc.getNodeOverlappPenalty()>0)
	    l.remove(lc);
	}
      }
    }
    D.bug(this,"Time: "+t);
  }

  /**
   * Removes candidates that overlap with the input graph's edges.
   */
  protected void removeEdgesOverlapps(LayoutGraph graph, Label[] labels) {
    Timer t = new Timer();
    D.bug(this,"Handle Edge Overlaps !");
    // - collect candidates
    YList candidateRects = new YList();
    for (int i = 0; i < labels.length; i++) {
      for (YCursor nc = labels[i].getCandidates().cursor(); nc.ok(); nc.next()) {
        candidateRects.add(nc.current());
      }
    }
    // - collect edges
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      Edge e = ec.edge();
      // Clipped at the end nodes' bounds, so edge parts hidden inside a node do not count as
      // overlaps.
      for (YLineSegmentCursor ci = LayoutTool.getEdgeClippedOnBB(graph, e).lineSegments(); ci.ok(); ci.next()) {
        // Tagged with its edge so the handler can tell whether the segment belongs to the
        // candidate's own edge.
        candidateRects.add(new TaggedLineSegment(ci.lineSegment(),e));
      }
    }
    // - sweep for intersections
    IntersectionAlgorithm ia = new IntersectionAlgorithm();
    ia.intersect(candidateRects,new EdgeIHandler(graph));

    if (removeEdgeOverlapps) {
      for (int i = 0; i < labels.length; i++) {
	YList l = labels[i].getCandidates();
	for (YCursor c = l.cursor(); c.ok(); c.next()) {
	  LabelCandidate lc = (LabelCandidate)c.current();
	  if (lc.getEdgeOverlappPenalty()>0)
	    l.remove(lc);
	}
      }
    }
    D.bug(this,"Time: "+t);
  }

  /**
   * Handles Intersections between Node and Label.
   */
  class NodeIHandler implements IntersectionAlgorithm.IntersectionHandler {
    public void checkIntersection(Object o1, Object o2) {
      LabelCandidate lc = null;
      // collect label candidates
      if (o1 instanceof LabelCandidate) {
	lc = (LabelCandidate)o1;
      }
      if (o2 instanceof LabelCandidate) {
	// Two candidates overlapping each other is not a node overlap.
	if (lc!=null) {
	  return;
	} else {
	  lc = (LabelCandidate)o2;
	}
      }
      if (lc==null)
	return;
      // handle an overlap here
      if (lc instanceof NodeLabelCandidate && ((NodeLabelCandidate)lc).isInternal())
	return;

      lc.setNodeOverlappPenalty(1.0);
    }
  }


  /**
   * Handles Intersections between Edge and Label.
   */
  class EdgeIHandler implements IntersectionAlgorithm.IntersectionHandler {
    LayoutGraph graph;

    public void checkIntersection(Object o1, Object o2) {
      LabelCandidate lc = null;
      TaggedLineSegment tls = null;
      // collect label candidates
      if (o1 instanceof LabelCandidate) {
	lc = (LabelCandidate)o1;
      }
      if (o1 instanceof TaggedLineSegment) {
	tls = (TaggedLineSegment)o1;
      }
      if (o2 instanceof LabelCandidate) {
	// A candidate/candidate pair is ignored here as well.
	if (lc!=null) {
	  return;
	} else {
	  lc = (LabelCandidate)o2;
	}
      }
      // Two edge segments meeting is no label overlap.
      if (lc==null)
	return;
      if (o2 instanceof TaggedLineSegment) {
	tls = (TaggedLineSegment)o2;
      }
      // handle an overlap here
      // if the label candiate is internal and belongs to the
      // current edge, no overlapp is desired -> return
      if (lc.isInternal() && lc.getOwner() instanceof EdgeLabelLayout && graph.getFeature((EdgeLabelLayout)lc.getOwner())==tls.getOwner())
	return;

      // The sweep reports overlaps of bounding boxes only; this checks that the segment actually
      // crosses the candidate's box.
      if (tls.intersects(lc.getBoundingBox()))
	lc.setEdgeOverlappPenalty(1.0);
    }


    EdgeIHandler(LayoutGraph g) {
      graph=g;
    }

  }

  /**
   * Line segment tagged by the edge it belongs to.
   */
  class TaggedLineSegment extends LineSegment {
    private Edge edge;
    Edge getOwner() {
      return edge;
    }

    TaggedLineSegment(LineSegment l, Edge e){
      super(l.getFirstEndPoint(),l.getSecondEndPoint());
      edge = e;
    }
  }

  /**
   * How many node and edge labels the graph has in total.
   */
  private static int labelCount(LayoutGraph graph) {
    // -- count labels
    // - nodes
    int nodeLabels = 0;
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      NodeLabelLayout[] nodeLabelLayouts = graph.getLabelLayout(nc.node());
      nodeLabels += nodeLabelLayouts.length;
    }
    // - edges
    int edgeLabels = 0;
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      EdgeLabelLayout[] edgeLabelLayouts = graph.getLabelLayout(ec.edge());
      edgeLabels += edgeLabelLayouts.length;
    }
    return nodeLabels+edgeLabels;
  }

  /**
   * Sets the ProfitModel responsible for returning custom profit values for label candidates.
   * @see #getProfit
   */
  public void setProfitModel(ProfitModel m) {
    profitModel = m;
  }

  /**
   * Returns a measure indicating the attractivity of a particular
   * label candidate.
   * This method is a simple delegate call to the returned {@link
   * #setProfitModel set model}, if one exists; otherwise it uses some
   * prioritization logic.
   */
  public double getProfit(LabelCandidate lc) {
    if (profitModel != null) {
      return profitModel.getProfit(lc);
    }

    double profit = 0;
    Object parameter = lc.getParameter();
    if (parameter instanceof SliderEdgeLabelModel.ModelParameter) {
      // slider specific -> center is best
      profit = 1-Math.abs(.5-((SliderEdgeLabelModel.ModelParameter)parameter).getAbsRatio())*2;
    } else {
      // fallback
      profit = 1.0;
    }

    return profit;
  }


  /**
   * Returns the calculated label candidates.
   * Note that this feature has to be turned on with
   * setStoreRects(true). Note that this list is reused
   * and returned list content is not valid beyond the next
   * label action.
   * @see y.layout.labeling.AbstractLabelingAlgorithm#setStoreRects(boolean)
   * @see y.layout.labeling.AbstractLabelingAlgorithm#isStoreRects()
   * @return the storage with the current label candidates
   */
  public YList getRects() {
    return rects;
  }

  /**
   * Sets if the internally calculated label candidates are stored
   * to a temporary storage.
   * @see y.layout.labeling.AbstractLabelingAlgorithm#isStoreRects()
   * @see y.layout.labeling.AbstractLabelingAlgorithm#getRects()
   * @param enabled <code>true</code> to store, <code>false</code> cancel storage
   */
  public void setStoreRects(boolean enabled) {
    storeRects = enabled;
  }

  /**
   * Returns if store of calculated label candidates is active.
   * @see y.layout.labeling.AbstractLabelingAlgorithm#setStoreRects(boolean)
   * @see y.layout.labeling.AbstractLabelingAlgorithm#getRects()
   */
  public boolean isStoreRects() {
    return storeRects;
  }

  /**
   * update internal storage of label candidates.
   * @see #setStoreRects
   */
  private void updateRects(Label[] labels) {
    // When disabled, rects keeps its previous content, or null.
    if (!storeRects)
      return;

    // The same list is reused, so a list returned earlier by getRects is emptied here.
    if (rects == null)
      rects = new YList();
    else
      rects.clear();

    for (int i = 0; i < labels.length; i++) {
      for (YCursor c = labels[i].getCandidates().cursor(); c.ok(); c.next()) {
	rects.add(c.current());
      }
    }

  }

}

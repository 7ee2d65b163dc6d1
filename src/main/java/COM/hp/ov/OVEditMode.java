/*
 * Routes yFiles edit-mode events to an OVGraph. Mouse clicks and moves become callbacks that name
 * the object under the pointer, and nodes and edges the user creates are registered with the
 * OVGraph. setObjectTypeAndID fills the shared objectType and objectID fields before each
 * callback, and tooltips are also taken from the OVGraph.
 */
package COM.hp.ov;

import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import y.base.Edge;
import y.base.Node;
import y.view.CreateEdgeMode;
import y.view.EditMode;
import y.view.Graph2D;
import y.view.HitInfo;

class OVEditMode extends EditMode {
  OVGraph ovGraph;
  String objectType;
  long objectID;

  public OVEditMode(OVGraph ovGraph) { 
    this.ovGraph = ovGraph; 
    setCreateEdgeMode(new OVCreateEdgeMode());
  }

  /**
   * Coordinates are converted from screen to graph units. A click count of one goes to the click
   * callback and any higher count to the double-click callback; buttons other than left and right
   * are ignored.
   */
  public void mouseClicked(MouseEvent e) {
    double x = translateX(e.getX());
    double y = translateY(e.getY());
    setObjectTypeAndID();
    if (SwingUtilities.isLeftMouseButton(e)) {
      if (e.getClickCount() == 1) {
	ovGraph.onMouseLeftClick(objectType, objectID, x, y);
      } else {
	ovGraph.onMouseLeftDoubleClick(objectType, objectID, x, y);
      }
    } else if (SwingUtilities.isRightMouseButton(e)) {
      if (e.getClickCount() == 1) {
	ovGraph.onMouseRightClick(objectType, objectID, x, y);
      } else {
	ovGraph.onMouseRightDoubleClick(objectType, objectID, x, y);
      }
    }
  }

  public void mouseMoved(double x, double y) {
    super.mouseMoved(x, y);
    setObjectTypeAndID();
    ovGraph.onMouseOver(objectType, objectID, x, y);
  }

  /**
   * A node wins over an edge, and a bend reports the edge it belongs to; when nothing is hit, the
   * result is "graph" with ID 0.
   */
  void setObjectTypeAndID() {
    HitInfo hi = getLastHitInfo(); // which object is / was the mouse over?
    if (hi.getHitNode() != null) {
      objectType = "node";
      objectID = ovGraph.getID(hi.getHitNode());
    } else if (hi.getHitEdge() != null) {
      objectType = "edge";
      objectID = ovGraph.getID(hi.getHitEdge());
    } else if (hi.getHitBend() != null) {
      objectType = "edge";
      objectID = ovGraph.getID(hi.getHitBend().getEdge());
    } else {
      objectType = "graph";
      objectID = 0L;
    }
  }

  /**
   * Replaces the default edge-creation mode so each new edge is registered with the OVGraph.
   */
  class OVCreateEdgeMode extends CreateEdgeMode {  // the edgeCreated method is called by CreateEdgeMode
    protected void edgeCreated(Edge edge) {
      ovGraph.addEdge(edge);
    }
  }

  /**
   * The new node's center is read from the graph and passed on as its position.
   */
  protected void nodeCreated(Node node) {    // the nodeCreated method is called by EditMode
    Graph2D graph = getGraph2D();
    ovGraph.addNode(node, graph.getCenterX(node), graph.getCenterY(node));
  }

  protected String getNodeTip(Node node) {
    return ovGraph.getTip(node);
  }

  protected String getEdgeTip(Edge edge) {
    return ovGraph.getTip(edge);
  }


}

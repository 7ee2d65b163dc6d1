package COM.hp.ov;

/**
 * Callbacks from OVGraph. nodeType is "graph", "node" or "edge"; x and y are real-world
 * coordinates.
 */
public interface OVGraphListener {

  public void onAddNode (long id, double x, double y);
  public void onAddEdge (long id1, long id2);

  public void onMouseLeftClick (String nodeType, long ID, double x, double y);
  public void onMouseRightClick (String nodeType, long ID, double x, double y);
  public void onMouseLeftDoubleClick (String nodeType, long ID, double x, double y);
  public void onMouseRightDoubleClick (String nodeType, long ID, double x, double y);
  public void onMouseOver (String nodeType, long ID, double x, double y);

}

package COM.hp.ov;

/**
 * Callbacks from OVGraph. objectType is "graph", "node" or "edge"; x and y are real-world
 * coordinates.
 */
public interface OVGraphListener {

  public void onAddNode (long id, double x, double y);
  public void onAddEdge (long sourceID, long targetID);

  public void onMouseLeftClick (String objectType, long ID, double x, double y);
  public void onMouseRightClick (String objectType, long ID, double x, double y);
  public void onMouseLeftDoubleClick (String objectType, long ID, double x, double y);
  public void onMouseRightDoubleClick (String objectType, long ID, double x, double y);
  public void onMouseOver (String objectType, long ID, double x, double y);

}

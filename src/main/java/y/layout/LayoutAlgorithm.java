package y.layout;

/** Interface providing layout algorithms main interface
 */

public interface LayoutAlgorithm{
  /**
   * Distinct marker objects, so they only match by identity, never by equality.
   */
  public static final Object SELECTED_NODES=new Object();
  public static final Object SELECTED_EDGES=new Object();
  /** Perform a layout of the given graph
   * @param g the given graph
   */
  public void doLayout(LayoutGraph g);
  /** check if a graph can be layouted with this layout algorithm
   * @param g graph
   */
  public boolean canLayout(LayoutGraph g);
}

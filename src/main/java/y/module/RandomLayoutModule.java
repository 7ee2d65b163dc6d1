/*
 * Places nodes at random by launching a random layouter with no options. init limits placement to
 * the view's visible rectangle when a view exists.
 */
package y.module;

import y.layout.random.RandomLayouter;

/**
 * A layout module that randomly positions the
 * nodes.
 */
public class RandomLayoutModule extends LayoutModule {

  private RandomLayouter random ;

  public RandomLayoutModule() {
    super("Random", "Jonas Keller", "Produces a random node layout");
    random = new RandomLayouter();
  }
	
	public void init() {
    // Without a view, the layouter keeps whatever bounds it already had.
    if (getView()!=null) random.setLayoutBounds(getGraph2DView().getVisibleRect());
  }

  public void dispose() {
  }

  public void mainrun() {
    launchLayouter(random);
  }
}

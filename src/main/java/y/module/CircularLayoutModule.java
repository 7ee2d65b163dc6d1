/*
 * Exposes a circular layouter as a module. createOptionHandler declares node distance, an
 * automatic-radius flag, a fixed radius and a selection-only flag, and mainrun copies those values
 * onto the single layouter before passing it to the inherited launchLayouter.
 */
package y.module;

import y.layout.circular.CircularLayouter;
import y.option.OptionHandler;

public class CircularLayoutModule extends LayoutModule {
  /**
   * Created once in the constructor and reused across runs; mainrun overwrites all four settings
   * each time.
   */
  private CircularLayouter layouter;
  
  public CircularLayoutModule(){
    super("Circular", "Jonas Keller, Felix Sommer", "Circular Layout");
    layouter =  new CircularLayouter();
  }

  public OptionHandler createOptionHandler() {
    OptionHandler oh = new OptionHandler(getModuleName());
    oh.addInt("Distance between nodes", 30, 0, 999);
    oh.addBool("Determine radius automatically", true);
    oh.addInt("Radius fixed size", 200, 50, 800);
    oh.addBool("Act only on selection", false);
    return oh;
  }

  public void mainrun() {
    OptionHandler oh = getOptionHandler();
    layouter.setRadius(oh.getInt("Radius fixed size"));
    layouter.setRadiusAutomatic(oh.getBool("Determine radius automatically"));
    layouter.setNodeDistance(oh.getInt("Distance between nodes"));
    layouter.enableSubgraphLayouter(oh.getBool("Act only on selection"));
    launchLayouter(layouter);
  }
}

/*
 * Runs a radial layouter as a module. The dialog is seeded from the layouter's layer distance,
 * maximum BFS depth and iteration limit, and mainrun writes these back with the selection flag
 * before launching.
 */
package y.module;

import y.layout.radial.RadialLayouter;
import y.option.OptionHandler;

/**
 * A module that performs a radial layout.
 */
public class RadialLayoutModule extends LayoutModule {
  /**
   * One instance is reused, and its current values seed the dialog, so settings written in mainrun
   * carry into any dialog built later.
   */
  RadialLayouter radial = new RadialLayouter();

  public RadialLayoutModule() {
    super("Radial", "Nora Lindqvist", " Puts nodes on concentric circles");
  }
  
  public OptionHandler createOptionHandler() {
    OptionHandler oh = new OptionHandler(getModuleName());
    oh.useSection("General");
    oh.addInt("Distance between Layers", radial.getLayerDistance(),0, 999);
    oh.addInt("bfs max depth", radial.getMaxDepth(),5, 999);
    oh.addInt("max optimizing Iterations", radial.getMaxIterations(), 200, 99999);
    oh.addBool("Act only on selection", false);
    return oh;
  }

  public void mainrun() {
    OptionHandler oh = getOptionHandler();
    radial.setMaxDepth(oh.getInt("bfs max depth"));
    radial.setMaxIterations(oh.getInt("max optimizing Iterations"));
    radial.setLayerDistance(oh.getInt("Distance between Layers"));
    radial.enableSubgraphLayouter(oh.getBool("Act only on selection"));
    launchLayouter(radial);
  }
}

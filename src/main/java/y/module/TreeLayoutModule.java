/*
 * Runs a tree layouter with node and layer distances, a style and an orientation.
 * createOptionHandler seeds the distances and the style from the layouter. mainrun maps the chosen
 * style and orientation strings back to TreeLayouter and OrientationLayouter constants before
 * launching.
 */
package y.module;

import y.layout.OrientationLayouter;
import y.layout.tree.TreeLayouter;
import y.option.OptionHandler;

/**
 * A single tree module. 
 */
public class TreeLayoutModule extends LayoutModule {
  private final static String[] enumStyle = {"Plain", "Orthogonal"};
  private final static String[] enumOrient = {"Top to bottom", "Left to right", "Bottom to top"};

  private TreeLayouter layouter = new TreeLayouter();

  public TreeLayoutModule() {
    super("Tree", "Jonas Keller", "A layouter for tree structures");
    layouter = new TreeLayouter();
  }

  public OptionHandler createOptionHandler() {
    OptionHandler oh = new OptionHandler(getModuleName());
    // Distances are truncated to int for the dialog defaults.
    oh.addInt("Minimal Node Distance", (int)layouter.getMinimalNodeDistance(), 1, 100);
    oh.addInt("Minimal Layer Distance", (int)layouter.getMinimalLayerDistance(), 10, 300);
    // The layouter's current style value is passed as the default index into enumStyle.
    oh.addEnum("Layout Style",enumStyle, layouter.getLayoutStyle());
    oh.addEnum("Orientation",enumOrient,0);
    oh.addBool("Act only on selection", false);
    return oh;
  }

  public void mainrun() {
    OptionHandler oh=getOptionHandler();
    layouter.setMinimalNodeDistance(oh.getInt("Minimal Node Distance"));
    layouter.setMinimalLayerDistance(oh.getInt("Minimal Layer Distance"));
    OrientationLayouter ol = layouter.getOrientationLayouter();
    // Only the top-to-bottom and bottom-to-top strings are tested; every other value, including
    // Left to right, falls through to LEFT_TO_RIGHT.
    if (oh.getString("Orientation").equals("Top to bottom")) {
    	ol.setOrientation(OrientationLayouter.TOP_TO_BOTTOM);
	} else if (oh.getString("Orientation").equals("Bottom to top")) {
	    ol.setOrientation(OrientationLayouter.BOTTOM_TO_TOP);
    } else {
    	ol.setOrientation(OrientationLayouter.LEFT_TO_RIGHT);
    }
    // Style is matched by string; an unmatched value leaves the layouter's previous style in
    // place.
    if (oh.getString("Layout Style").equals("Plain")) {
      layouter.setLayoutStyle(TreeLayouter.PLAIN_STYLE);
    } else if (oh.getString("Layout Style").equals("Orthogonal")) {
      layouter.setLayoutStyle(TreeLayouter.ORTHOGONAL_STYLE);
    }
    layouter.enableSubgraphLayouter(oh.getBool("Act only on selection"));
    launchLayouter(layouter);
  }
}

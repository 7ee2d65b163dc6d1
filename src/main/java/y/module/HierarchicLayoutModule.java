/*
 * Wraps a hierarchic layouter as a module with Layout and Labeling option sections.
 * createOptionHandler seeds most defaults from the layouter's current values. mainrun reads them
 * back, translates the orientation text and the style key into layouter constants, and hands the
 * layouter to launchLayouter. The constructor also adds a Crossings column to the inherited
 * statistic headers.
 */
package y.module;

import java.util.Hashtable;

import y.layout.OrientationLayouter;
import y.layout.hierarchic.HierarchicLayouter;
import y.option.MappedListCellRenderer;
import y.option.OptionHandler;

/**
 * A single hierarchic layout module. 
 */
public class HierarchicLayoutModule extends LayoutModule {
  private static final String[] orientEnum = {
    "Top to Bottom", "Left to Right", "Bottom to Top"
  };
  /**
   * Maps each layout style byte constant, boxed as a Byte, to its display name; the keys become
   * the Style choices and the renderer shows the names.
   */
  private static Hashtable layoutStyles = new Hashtable(11);
  static {
    layoutStyles.put(new Byte(HierarchicLayouter.POLYLINE), "Polyline");
    layoutStyles.put(new Byte(HierarchicLayouter.LINEAR_SEGMENTS), "Linear Segments");
    layoutStyles.put(new Byte(HierarchicLayouter.TREE), "Tree");
  }

  private HierarchicLayouter hierarchic = new HierarchicLayouter(); 

  public HierarchicLayoutModule() {
    super("Hierarchic",
          "Jonas Keller, Felix Sommer",
          "Sugiyama based layout");
    getStatisticInfoHeaders().add("Crossings");
  }
	
	public OptionHandler createOptionHandler() {
    OptionHandler oh = new OptionHandler(getModuleName());
    oh.useSection("Layout");
    oh.addInt("Minimal Layer Distance", (int)hierarchic.getMinimalLayerDistance());
    oh.addInt("Minimal Node Distance", (int)hierarchic.getMinimalNodeDistance());
    // Entered in seconds; mainrun multiplies by 1000 before setMaximalDuration, so the default 5
    // becomes 5000.
    oh.addInt("Maximal Duration (sec)", 5);
    oh.addBool("Remove False Crossings", hierarchic.getRemoveFalseCrossings());
    oh.addInt("Bend Reduction Threshold", hierarchic.getBendReductionThreshold());
    oh.addEnum("Orientation",orientEnum, 0);
    // The enum items are the Byte keys themselves, so oh.get("Style") later returns a Byte; the
    // hashtable's iteration order decides the list order.
    oh.addEnum("Style", layoutStyles.keySet().toArray(),
													 new Byte(hierarchic.getLayoutStyle()), new MappedListCellRenderer(layoutStyles));
    oh.addBool("Use Ports", hierarchic.getUsePorts());
    oh.addBool("Act only on selection", false);
    oh.useSection("Labeling");
    oh.addBool("Enable Labeling", false);
    return oh;
  }

  public void dispose() {
  }

  public void mainrun() {
    OptionHandler oh=getOptionHandler();

    hierarchic.setRemoveFalseCrossings(oh.getBool("Remove False Crossings"));
    hierarchic.setMaximalDuration(oh.getInt("Maximal Duration (sec)")*1000);
    hierarchic.setBendReductionThreshold(oh.getInt("Bend Reduction Threshold"));
    hierarchic.setMinimalNodeDistance(oh.getInt("Minimal Node Distance"));
    hierarchic.setMinimalLayerDistance(oh.getInt("Minimal Layer Distance"));

    OrientationLayouter ol = hierarchic.getOrientationLayouter();
    // Compares the stored value with the display strings; if none matches, the orientation
    // layouter keeps its previous orientation.
    if (oh.get("Orientation").equals("Top to Bottom")) {
      ol.setOrientation(OrientationLayouter.TOP_TO_BOTTOM);
    } else if (oh.get("Orientation").equals("Left to Right")) {
      ol.setOrientation(OrientationLayouter.LEFT_TO_RIGHT);
    } else if (oh.get("Orientation").equals("Bottom to Top")) {
      ol.setOrientation(OrientationLayouter.BOTTOM_TO_TOP);
    }

    hierarchic.enableLabeling(oh.getBool("Enable Labeling"));
    // The cast holds only because the Style items are Byte keys; changing the key type in
    // layoutStyles breaks this line.
    hierarchic.setLayoutStyle(((Byte)oh.get("Style")).byteValue());
    hierarchic.setUsePorts(oh.getBool("Use Ports"));
    hierarchic.enableSubgraphLayouter(oh.getBool("Act only on selection"));
    launchLayouter(hierarchic);
  }
}

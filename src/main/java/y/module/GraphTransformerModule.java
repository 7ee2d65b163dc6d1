/*
 * Offers mirror, rotate and scale operations on the graph as a module. The option dialog is seeded
 * from the transformer's current settings. mainrun writes every option back before launching, so a
 * dialog built later would start from the last-run values.
 */
package y.module;

import y.layout.transformer.GraphTransformer;
import y.option.OptionHandler;

public class GraphTransformerModule extends LayoutModule {  

  /**
   * The order matters: getOperation supplies the default as an index into this array, and getEnum
   * hands the chosen index back to setOperation.
   */
  private static String[] operationEnum =
  {"Mirror on X-axis", "Mirror on Y-axis", 
   "Rotate", "Scale"};
  
  private GraphTransformer transformer;

  public GraphTransformerModule(){
    super("Graph Transformer", "Jonas Keller", "Mirrors or rotates a (sub-)graph");
    transformer =  new GraphTransformer();
  }

  public OptionHandler createOptionHandler() {
    OptionHandler oh = new OptionHandler(getModuleName());

    oh.addEnum("Operation", operationEnum, transformer.getOperation()); 
    // The angle is cast to int, so a fractional angle on the transformer is truncated for the
    // dialog default.
    oh.addInt("Rotation angle", (int)transformer.getRotationAngle(), -360, 360).setTipText("Rotation parameter: Clockwise rotation angle");
    // Only the X scale factor seeds the default, while setScaleFactor in mainrun takes a single
    // value.
    oh.addDouble("Scale factor", transformer.getScaleFactorX(), 0.1, 10).setTipText("Scale parameter: Scale factor");
    oh.addBool("Scale node size", transformer.getScaleNodeSize()).setTipText("Scale parameter: Is scaling of node size desired");
    oh.addBool("Act only on selection", false);

    return oh;
  }

  public void mainrun() {
    OptionHandler oh = getOptionHandler(); 
    transformer.setOperation(oh.getEnum("Operation"));
    transformer.setRotationAngle(oh.getInt("Rotation angle"));
    transformer.setScaleFactor(oh.getDouble("Scale factor"));
    transformer.setScaleNodeSize(oh.getBool("Scale node size"));    
    transformer.enableSubgraphLayouter(oh.getBool("Act only on selection"));
      
    launchLayouter(transformer);  
  }
}

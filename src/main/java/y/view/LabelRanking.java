package y.view;

import y.layout.DiscreteEdgeLabelModel;
import y.layout.EdgeLabelModel;
import y.layout.LabelCandidate;
import y.layout.LabelLayout;
import y.layout.SliderEdgeLabelModel;
import y.layout.labeling.ProfitModel;

/**
 * The editor mode's edge label placement algorithm supports a 
 * ranking system for EdgeLabels
 * that can be used to determine the importance of an edge label.
 * This class provides 
 * a profit model for {@link EdgeLabel}s to the editor mode's edge label
 * placement algorithm that is using the ranking system.
 * @see y.layout.EdgeLabelLayoutConstants
 * @see y.layout.EdgeLabelLayout#getRanking()
 */
public class LabelRanking implements ProfitModel {

  /**
   * Calculates the profit.
   * @return the profit.
   */
  public double getProfit (LabelCandidate candidate) {
    LabelLayout owner = candidate.getOwner();
    // All node labels get the same profit.
    if (owner instanceof NodeLabel) return 1;
    
    EdgeLabel label = (EdgeLabel) owner;
    byte ranking = label.getRanking();
 
    EdgeLabelModel labelModel = label.getLabelModel();
    
    // the center of the preferred area (default 0.5)
    double offsetPos = 0.5d;
    // Ranking 0 prefers the start of the edge, 1 the end, and any other value the center.
    switch (ranking) {
      case 0:
        offsetPos = 0.0d;
        break;
      case 1:
        offsetPos = 1.0d;
    }

    // the current position
    double offsetRatio = 0.0d;
    
    // check whether SliderEdgeLabelModel is used
    if (labelModel instanceof SliderEdgeLabelModel) {
      offsetRatio = 
        ((SliderEdgeLabelModel.ModelParameter)candidate.getParameter()).getAbsRatio();      
    }

    // check whether DiscreteEdgeLabelModel is used
    if (labelModel instanceof DiscreteEdgeLabelModel) {
      Object parameter = candidate.getParameter();
      // With a discrete model the candidate parameter must be an Integer, or this cast throws.
      int value = ((Integer)parameter).intValue();
      
      // first group
      switch (value) {
        case DiscreteEdgeLabelModel.SHEAD:
        case DiscreteEdgeLabelModel.STAIL:
        case DiscreteEdgeLabelModel.SCENTER:
          offsetRatio = 0.05d;
          break;
          
        // middle group
        case DiscreteEdgeLabelModel.HEAD:
        case DiscreteEdgeLabelModel.TAIL:
        case DiscreteEdgeLabelModel.CENTER:
          offsetRatio = 0.5d;
          break;
          
        // last group
        case DiscreteEdgeLabelModel.THEAD:
        case DiscreteEdgeLabelModel.TTAIL:
        case DiscreteEdgeLabelModel.TCENTER:
          offsetRatio = 0.95d;
          
        default:
          break;
      }
    }
 
    // Profit falls linearly with distance from the preferred spot: 1 at the spot, 0 half an edge
    // away, negative beyond. Preferred 0.0 with ratio 0.95 gives 1 - 1.9 = -0.9.
    return (1.0d - Math.abs(((offsetPos - offsetRatio) * 2.0d)));
  }
}

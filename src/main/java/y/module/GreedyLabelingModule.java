/*
 * Binds a greedy MIS labeling algorithm to LabelingModule, which handles options and the labeling
 * run and reaches this single instance through getLabelingAlgorithm.
 */
package y.module;

import y.layout.labeling.AbstractLabelingAlgorithm;
import y.layout.labeling.GreedyMISLabeling;

public class GreedyLabelingModule extends LabelingModule {
  private GreedyMISLabeling greedy;

  public GreedyLabelingModule() {
    super("Greedy Labeling", "Felix Sommer, Lena Hoffmann", "Fast labeling Algorithm");
    greedy = new GreedyMISLabeling();
  }

  protected AbstractLabelingAlgorithm getLabelingAlgorithm() {
    return greedy;
  }
}

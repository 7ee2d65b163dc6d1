/*
 * Plugs a simulated-annealing labeling algorithm into LabelingModule, which handles options, label
 * selection and candidate drawing.
 */
package y.module;

import y.layout.labeling.AbstractLabelingAlgorithm;
import y.layout.labeling.SALabeling;

/**
 * A labeling module. Only implements the non-layouting operation.
 */
public class SimulatedAnnealingLabelingModule extends LabelingModule {
  private SALabeling annealer;

  public SimulatedAnnealingLabelingModule() {
    super("Simulated Annealing Labeling",
           "Felix Sommer",
           "Labeling with simulated annealing");
    annealer = new SALabeling();
  }
  
  /**
   * Returns the same instance on every call, so the flags set in init reach the run in mainrun.
   */
  protected AbstractLabelingAlgorithm getLabelingAlgorithm() {
    return annealer;
  }
}

package y.layout.labeling;

import y.layout.LabelCandidate;

/**
 *
 * <p> Interface for the profit model of the labeling algorithms </p>
 *
 */

public interface ProfitModel
{
  /**
   * SALabeling uses 1 - profit as a cost, so a higher profit makes a candidate cheaper there.
   */
  double getProfit(LabelCandidate lc);
}

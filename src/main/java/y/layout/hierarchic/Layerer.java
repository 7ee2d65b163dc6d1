package y.layout.hierarchic;

import y.base.NodeMap;
import y.base.YList;
import y.layout.LayoutGraph;

/**
 * This class is responsible for the layering step.
 * It assigns each node to a layer.
 */

public interface Layerer
{
  /**
   * Sets up the referenced map layer that maps nodes
   * to integer values, the layer numbers.
   */

  int assignNodeLayer(LayoutGraph graph, NodeMap layer, YList reversedEdges);



}

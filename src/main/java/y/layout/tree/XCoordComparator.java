/*
 * Orders edges by the center x of their targets, smallest first, so children keep their current
 * left-to-right order.
 */
package y.layout.tree;

import java.util.Comparator;

import y.base.Edge;
import y.base.Node;
import y.layout.LayoutGraph;

class XCoordComparator implements Comparator
{
    public int compare(Object o1, Object o2)
    {
        Node target1 = ((Edge) o1).target();
        Node target2 = ((Edge) o2).target();
        LayoutGraph graph = ((LayoutGraph) target1.getGraph());
        // Scaled by 100 before truncation, so centers less than 0.01 apart compare equal.
        return (int) (100.0 * (graph.getCenterX(target1) - graph.getCenterX(target2)));
    }
}

/*
 * Orders edges by the center y of their targets, largest first.
 */
package y.layout.tree;

import java.util.Comparator;

import y.base.Edge;
import y.base.Node;
import y.layout.LayoutGraph;

class YCoordComparator implements Comparator
{
    public int compare(Object o1, Object o2)
    {
        Node target1 = ((Edge) o1).target();
        Node target2 = ((Edge) o2).target();
        LayoutGraph graph = ((LayoutGraph) target1.getGraph());
        // The operands are swapped compared with the x version, and scaling then truncation makes
        // centers less than 0.01 apart compare equal.
        return (int) (100.0 * (graph.getCenterY(target2) - graph.getCenterY(target1)));
    }
}

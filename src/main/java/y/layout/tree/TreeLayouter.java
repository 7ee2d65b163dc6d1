/*
 * Computes a layered top-down drawing of a single tree in four passes. First the out-edges are
 * sorted to fix sibling order. Then phase1 walks the tree bottom-up and stores in INFO_MAP each
 * child's x offset together with the left and right contours of its subtree. Next,
 * assignXCoordinates walks top-down, adding those offsets to a root placed at x 0. Last,
 * assignYCoordinatesAndBends puts each depth on its own layer and may add bus bends. INFO_MAP is
 * created and disposed inside doLayoutCore, so the helpers only work within one call of it and in
 * this order.
 */
package y.layout.tree;

import java.awt.Rectangle;
import java.util.Comparator;
import java.util.Vector;

import y.algo.TreeTool;
import y.base.EdgeCursor;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeMap;
import y.base.WrongGraphStructure;
import y.base.YCursor;
import y.base.YList;
import y.geom.YPoint;
import y.geom.YPointPath;
import y.layout.AbstractLayouter;
import y.layout.LayoutGraph;
import y.layout.LayoutTool;

/**
 * Lays out a rooted tree from the top down. Children keep the order of their current positions,
 * or the one of a comparator set by setComparator, each subtree is packed against its left
 * siblings, and a parent is centered over its first and last child. Each layer is as tall as its
 * tallest node.
 */
public class TreeLayouter extends AbstractLayouter
{
    private static final boolean DEBUG = false;
    public static final int PLAIN_STYLE = 0;
    public static final int ORTHOGONAL_STYLE = 1;
    private Tree2D tree;
    private LayoutGraph graph;
    private double minimumNodeDistance = 20.0;
    private double minimumLayerDistance = 40.0;
    private Comparator comp;
    /**
     * Maps each node to its TreeInfo; phase1 fills it and assignXCoordinates reads it.
     */
    private NodeMap INFO_MAP;
    private int layoutStyle = PLAIN_STYLE;

    public void setComparator(Comparator comp)
    {
        this.comp = comp;
    }

    public void setLayoutStyle(int layoutStyle)
    {
        this.layoutStyle = layoutStyle;
    }

    public int getLayoutStyle()
    {
        return this.layoutStyle;
    }

    public void setMinimalNodeDistance(double minimumNodeDistance)
    {
        this.minimumNodeDistance = minimumNodeDistance;
    }

    public double getMinimalNodeDistance()
    {
        return this.minimumNodeDistance;
    }

    public void setMinimalLayerDistance(double minimumLayerDistance)
    {
        this.minimumLayerDistance = minimumLayerDistance;
    }

    public double getMinimalLayerDistance()
    {
        return this.minimumLayerDistance;
    }

    public boolean canLayoutCore(LayoutGraph graph)
    {
        return TreeTool.isForest(graph);
    }

    public void doLayoutCore(LayoutGraph graph)
    {
        if (!this.canLayoutCore(graph)) {
            throw new WrongGraphStructure("Graph is not a tree");
        } else if (graph.nodeCount() - graph.edgeCount() > 1) {
            // A forest of several trees: the component layouter lays out each tree alone and
            // arranges them side by side.
            this.getComponentLayouter().doLayout(graph);
        } else {
            this.graph = graph;
            this.tree = new Tree2D(this.graph);
            // Edges start from reset paths, because the orthogonal style appends its bends to the
            // points an edge already holds.
            LayoutTool.resetPaths(graph);
            this.INFO_MAP = this.graph.createNodeMap();
            // An empty graph has no root for phase1 to start from, so the map is freed and the
            // method returns.
            if (this.graph.isEmpty()) {
                this.graph.disposeNodeMap(this.INFO_MAP);
                return;
            } else {
                // The order matters: every later pass visits children in out-edge order, and
                // assignXCoordinates reads the offsets that phase1 stored.
                this.sortEdges();
                this.phase1(this.tree.getRoot());
                this.assignXCoordinates(this.tree);
                this.assignYCoordinatesAndBends(this.tree);
                this.graph.disposeNodeMap(this.INFO_MAP);
                return;
            }
        }
    }

    private Comparator getPreferredComparator(Tree2D tree2D)
    {
        Comparator result;
        Rectangle boundingBox = this.graph.getBoundingBox();
        double minX = boundingBox.getX();
        // For example, with the bounding box at x 0, y 0 and the root at x 10, y 200, 10 is less
        // than 200, so children are ordered by y.
        double rootDx = this.graph.getX(tree2D.getRoot()) - minX;
        double minY = boundingBox.getY();
        // root lies nearer the left side than the top: order the children vertically
        if (rootDx < (this.graph.getY(tree2D.getRoot()) - minY)) {
            result = new YCoordComparator();
        } else {
            result = new XCoordComparator();
        }
        return result;
    }

    private void sortEdges()
    {
        // A comparator set by the caller takes the place of the preferred one.
        Comparator c = (this.comp != null) ? this.comp : this.getPreferredComparator(this.tree);
        NodeCursor nc = this.graph.nodes();
        while (nc.ok()) {
            // The sorted out-edge order becomes the left-to-right order of the siblings in phase1.
            nc.node().sortOutEdges(c);
            nc.next();
        }
        return;
    }

    /**
     * Raises heights[layer] to the tallest node at that depth within the subtree of node, going
     * one layer deeper for each child.
     */
    private void calcHeights(double[] heights, int layer, Node node)
    {
        heights[layer] = Math.max(heights[layer], this.graph.getHeight(node));
        NodeCursor nc = node.successors();
        while (nc.ok()) {
            this.calcHeights(heights, (layer + 1), nc.node());
            nc.next();
        }
        return;
    }

    private void assignYCoordinatesAndBends(Tree2D tree2D)
    {
        YList[] layers = this.getLayers(tree2D);
        double[] heights = new double[layers.length];
        int i = 0;
        while (i < layers.length) {
            double maxHeight = 0;
            YCursor cursor = layers[i].cursor();
            while (cursor.ok()) {
                Node node = ((Node) cursor.current());
                maxHeight = Math.max(maxHeight, this.graph.getHeight(node));
                cursor.next();
            }
            heights[i] = maxHeight;
            i = (i + 1);
        }
        // Starting one layer distance above zero puts the top of layer 0 at 0. With heights 30 and
        // 20 and a distance of 40, layer 0 ends at 30 with centers at 15, and layer 1 ends at 90
        // with centers at 80.
        double layerBottom = (0 - this.minimumLayerDistance);
        int layer = 0;
        while (layer < layers.length) {
            layerBottom = (layerBottom + (this.minimumLayerDistance + heights[layer]));
            YCursor cursor = layers[layer].cursor();
            while (cursor.ok()) {
                Node node = ((Node) cursor.current());
                this.graph.setCenter(node, this.graph.getCenterX(node), (layerBottom - (heights[layer] / 2)));
                cursor.next();
            }
            layer = (layer + 1);
        }
        // The last layer has no children, so the loop stops before it.
        if (this.layoutStyle == ORTHOGONAL_STYLE) {
            // bottom tracks the lower edge of layer index, and nextTop tracks the upper edge of
            // layer index + 1.
            double bottom = heights[0];
            int index = 0;
            while (index < (layers.length - 1)) {
                double nextTop = (bottom + this.minimumLayerDistance);
                YList list = layers[index];
                YCursor cursor = list.cursor();
                while (cursor.ok()) {
                    Node node = ((Node) cursor.current());
                    // A single child keeps a straight edge, because phase1 gives it offset 0 and
                    // so places it directly below its parent.
                    if (node.outDegree() > 1) {
                        // route the out edges through a horizontal bus between the layers
                        EdgeCursor ec = node.outEdges();
                        while (ec.ok()) {
                            Vector points = this.graph.getPoints(ec.edge()).toVector();
                            // Both bends lie distance / 2.5 above the next layer, which is 16 for
                            // a distance of 40. One bend sits under the parent and one above the
                            // child, so together they form the horizontal segment.
                            YPoint bend = new YPoint(this.graph.getCenterX(node), (nextTop - (this.minimumLayerDistance / 2.5)));
                            points.add(bend);
                            bend = new YPoint(this.graph.getCenterX(ec.edge().target()), (nextTop - (this.minimumLayerDistance / 2.5)));
                            points.add(bend);
                            this.graph.setPoints(ec.edge(), new YPointPath(points));
                            ec.next();
                        }
                    }
                    cursor.next();
                }
                // Adding the next layer's height turns nextTop into that layer's bottom for the
                // following round.
                nextTop = (nextTop + heights[(index + 1)]);
                index = (index + 1);
                bottom = nextTop;
            }
        }
        return;
    }

    private YList[] getLayers(Tree2D tree2D)
    {
        // Makes one list per level; the root is non-null here because an empty graph has already
        // returned.
        YList[] layers = new YList[tree2D.getDepth()];
        int i = 0;
        while (i < layers.length) {
            layers[i] = new YList();
            i = (i + 1);
        }
        this.addToLayers(tree2D.getRoot(), 0, layers);
        return layers;
    }

    /**
     * Recurses in preorder, so each layer lists its nodes left to right in the sorted sibling
     * order.
     */
    private void addToLayers(Node node, int layer, YList[] layers)
    {
        layers[layer].addLast(node);
        NodeCursor nc = node.successors();
        while (nc.ok()) {
            this.addToLayers(nc.node(), (layer + 1), layers);
            nc.next();
        }
        return;
    }

    private void assignXCoordinates(Tree2D tree2D)
    {
        Node root = tree2D.getRoot();
        // The root is fixed at x 0, and each child gets its parent's x plus its stored offset, so
        // all x values are relative to the root.
        this.graph.setCenter(root, 0, this.graph.getCenterY(root));
        this.assignXCoordinates(root);
        return;
    }

    private void assignXCoordinates(Node node)
    {
        NodeCursor nc = node.successors();
        while (nc.ok()) {
            Node child = nc.node();
            TreeInfo info = ((TreeInfo) this.INFO_MAP.get(child));
            this.graph.setCenter(child, (this.graph.getCenterX(node) + info.offset), this.graph.getCenterY(child));
            this.assignXCoordinates(child);
            nc.next();
        }
        return;
    }

    /**
     * Builds the TreeInfo of node after those of its children. A contour is a YList of BorderInfo
     * with one entry per level from the subtree root down, each offset relative to the level
     * above. The first child's contour lists are taken over as the parent's, and each further
     * child is placed as close as minimumNodeDistance allows.
     */
    private void phase1(Node node)
    {
        if (this.tree.isLeaf(node)) {
            this.INFO_MAP.set(node, new TreeInfo(node));
        } else {
            NodeCursor children = node.successors();
            Node child = children.node();
            children.next();
            this.phase1(child);
            TreeInfo childInfo = ((TreeInfo) this.INFO_MAP.get(child));
            TreeInfo info = new TreeInfo(childInfo.leftBorder, childInfo.rightBorder, 0);
            // With one child, the child keeps offset 0 and sits directly below; the node's own
            // half width then tops both contours.
            if (!children.ok()) {
                info.leftBorder.addFirst(new BorderInfo((this.graph.getWidth(node) / 2), 0));
                info.rightBorder.addFirst(new BorderInfo((this.graph.getWidth(node) / 2), 0));
                this.INFO_MAP.set(node, info);
                return;
            }
            do {
                Node previous = child;
                child = children.node();
                children.next();
                this.phase1(child);
                childInfo = ((TreeInfo) this.INFO_MAP.get(child));
                // compare the right contour of the placed siblings with the left contour of the new subtree
                YCursor rightCursor = info.rightBorder.cursor();
                YCursor leftCursor = childInfo.leftBorder.cursor();
                double minGap = Integer.MAX_VALUE;
                double leftX = 0;
                double rightX = 0;
                // Walks both contours level by level while both still have entries. Summing the
                // offsets gives rightX relative to the first child and leftX relative to the new
                // child's root. minGap keeps the smallest free space found at any level.
                while (rightCursor.ok() && leftCursor.ok()) {
                    BorderInfo rightInfo = ((BorderInfo) rightCursor.current());
                    rightCursor.next();
                    BorderInfo leftInfo = ((BorderInfo) leftCursor.current());
                    leftCursor.next();
                    rightX += rightInfo.offset;
                    leftX += leftInfo.offset;
                    minGap = Math.min(minGap, leftX - rightX - rightInfo.halfWidth - leftInfo.halfWidth);
                }
                // Shifts the new child so that the tightest level is exactly minimumNodeDistance
                // apart, measured from the first child. For two leaves of width 30, the gap is 0 -
                // 0 - 15 - 15 = -30, so the offset is 20 + 30 = 50. A third such leaf sees rightX
                // 50 and a gap of -80, so its offset is 100.
                childInfo.offset = (this.minimumNodeDistance - minGap);
                // leftX now also measures from the first child. The new child's right contour
                // begins with its offset, so summing that list measures from the first child too.
                leftX += childInfo.offset;
                ((BorderInfo) childInfo.rightBorder.first()).offset = childInfo.offset;
                // When the placed siblings reach deeper, their remaining right contour is hung
                // under the new child's. calcLastOffset gives the x of the new child's deepest
                // right node, so only the first appended entry is rebased to rightX; later entries
                // stay relative.
                if (rightCursor.ok() && !leftCursor.ok()) {
                    double shift = rightX - this.calcLastOffset(childInfo.rightBorder);
                    while (rightCursor.ok()) {
                        BorderInfo border = ((BorderInfo) rightCursor.current());
                        rightCursor.next();
                        childInfo.rightBorder.addLast(new BorderInfo(border.halfWidth, (border.offset + shift)));
                        shift = 0;
                    }
                } else if (!rightCursor.ok() && leftCursor.ok()) {
                    double shift = leftX - this.calcLastOffset(info.leftBorder);
                    while (leftCursor.ok()) {
                        BorderInfo border = ((BorderInfo) leftCursor.current());
                        leftCursor.next();
                        info.leftBorder.addLast(new BorderInfo(border.halfWidth, (border.offset + shift)));
                        shift = 0;
                    }
                }
                // The newest child now forms the right contour, while the left contour stays the
                // first child's, extended as needed.
                info.rightBorder = childInfo.rightBorder;
            } while (children.ok());
            this.INFO_MAP.set(node, info);
            // center the children below the node
            double shift = (0 - childInfo.offset);
            // Halving the last child's offset centers the span, so children at 0, 50 and 100 end
            // up at -50, 0 and 50 relative to the node.
            shift = (shift / 2);
            NodeCursor nc = node.successors();
            while (nc.ok()) {
                Node current = nc.node();
                nc.next();
                TreeInfo currentInfo = ((TreeInfo) this.INFO_MAP.get(current));
                // The first contour entries are shifted as well. For the first and last child,
                // these are also the entries just below the node's own in its left and right
                // contours, so those entries become relative to the node.
                currentInfo.offset = (currentInfo.offset + shift);
                ((BorderInfo) currentInfo.rightBorder.first()).offset = (((BorderInfo) currentInfo.rightBorder.first()).offset + shift);
                ((BorderInfo) currentInfo.leftBorder.first()).offset = (((BorderInfo) currentInfo.leftBorder.first()).offset + shift);
            }
            // Prepended only after the children's entries were shifted, so the node's own entry
            // keeps offset 0.
            info.leftBorder.addFirst(new BorderInfo((this.graph.getWidth(node) / 2), 0));
            info.rightBorder.addFirst(new BorderInfo((this.graph.getWidth(node) / 2), 0));
        }
        return;
    }

    /**
     * Sums the relative offsets, which gives the x of the deepest entry measured from the
     * reference of the first entry.
     */
    private double calcLastOffset(YList list)
    {
        double sum = 0;
        YCursor cursor = list.cursor();
        while (cursor.ok()) {
            sum = (sum + ((BorderInfo) cursor.current()).offset);
            cursor.next();
        }
        return sum;
    }

    // one level of a subtree contour: half the node width and the x offset to the level above
    class BorderInfo
    {
        double halfWidth;
        double offset;

        public String toString()
        {
            return new StringBuffer().append("{offset:").append(offset).append(" hw:").append(halfWidth).append("}")
                    .toString();
        }

        BorderInfo(double halfWidth, double offset)
        {
            this.halfWidth = halfWidth;
            this.offset = offset;
        }
    }

    // offset of a subtree root relative to its parent, with the left and right contours of the subtree
    class TreeInfo
    {
        /**
         * After phase1 finishes the parent, this is the child's center x minus the parent's;
         * before that, it is measured from the first sibling.
         */
        double offset;
        YList rightBorder;
        YList leftBorder;

        public String toString()
        {
            return new StringBuffer("offset=").append(offset).toString();
        }

        TreeInfo()
        {
            this(new YList(), new YList(), 0.0);
        }

        TreeInfo(Node node)
        {
            this();
            BorderInfo left = new BorderInfo(graph.getWidth(node) / 2.0, 0.0);
            leftBorder.addFirst(left);
            BorderInfo right = new BorderInfo(graph.getWidth(node) / 2.0, 0.0);
            rightBorder.addFirst(right);
        }

        /**
         * Keeps the given lists themselves, which phase1 relies on so that a first child's contour
         * grows as its parent's.
         */
        TreeInfo(YList leftBorder, YList rightBorder, double offset)
        {
            this.leftBorder = leftBorder;
            this.rightBorder = rightBorder;
            this.offset = offset;
        }
    }
}

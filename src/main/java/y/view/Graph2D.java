package y.view;

import java.awt.Rectangle;
import java.net.URL;

import y.base.DataProvider;
import y.base.DataProviderAdapter;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.Graph;
import y.base.GraphEvent;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.base.NodeMap;
import y.base.YCursor;
import y.base.YList;
import y.layout.EdgeLabelLayout;
import y.layout.EdgeLayout;
import y.layout.LayoutGraph;
import y.layout.NodeLabelLayout;
import y.layout.NodeLayout;
import y.util.NodeMapHandler;

/**
 * Every node is a Node2D and every edge an Edge2D holding its realizer, and getRealizer casts to
 * these types. A node or edge of another type will throw a ClassCastException in any method here
 * that reaches its realizer.
 */
public class Graph2D extends LayoutGraph
{
    private NodeRealizer  defaultNodeRealizer;
    private EdgeRealizer  defaultEdgeRealizer;
    private YList viewList;
    private YList drawableList;
    private View currentView;
    private URL url;

    private void initGraph2D(NodeRealizer defaultNodeRealizer, EdgeRealizer defaultEdgeRealizer)
    {
        this.defaultNodeRealizer = defaultNodeRealizer;
        this.defaultEdgeRealizer  = defaultEdgeRealizer;

        this.viewList = new YList();
        this.drawableList = new YList();
    }

    /**
     * Constructor that creates an empty <code>Graph2D</code> with
     * default {@link ShapeNodeRealizer shape node}
     * and {@link PolyLineEdgeRealizer poly-line edge}
     * realizers.
     */
    public Graph2D()
    {
        initGraph2D(new ShapeNodeRealizer(), new PolyLineEdgeRealizer());
    }

    public Graph2D( final Graph2D graph )
    {
        // This copies all nodes of the given graph.
        this(graph, graph.nodes());
    }

    /**
     * Constructor that creates a <code>Graph2D</code> from
     * a given <code>Graph2D</code> and node cursor, using copies of
     * the given graph's default realizers.
     */
    public Graph2D(final Graph2D graph, final YCursor nodeCursor)
    {
        super(graph, nodeCursor);
        // Each new graph gets its own default realizers from createCopy. Changing a default on one
        // graph does not affect the other.
        initGraph2D(graph.defaultNodeRealizer.createCopy(), graph.defaultEdgeRealizer.createCopy());
    }

    /**
     * Returns a copy of this graph.
     */
    public Graph createCopy()
    {
        return new Graph2D(this);
    }

    /**
     * Creates an empty Graph2D with default node/edge realizers.
     */
    public Graph createGraph()
    {
        return new Graph2D();
    }

    /**
     * Creates a new edge from <code>source</code> to <code>target</code>
     * using a copy of the default edge realizer.
     * @return a new edge connecting a source node with a target node
     * @see #createEdge(Node, Edge, Node, Edge, int, int, EdgeRealizer)
     * @see #createEdge(Node, Node, EdgeRealizer)
     */
    public Edge createEdge(Node source, Node target)
    {
        // A copy is made for each edge, so edges never share the default realizer and it stays a
        // template.
        return createEdge(source, target, defaultEdgeRealizer.createCopy());
    }

    /**
     * Creates a new edge from <code>source</code> to <code>target</code>
     * using the given realizer.
     * @return a new edge connecting a source node with a target node
     * @see #createEdge(Node, Edge, Node, Edge, int, int, EdgeRealizer)
     * @see #createEdge(Node, Node)
     */
    public Edge createEdge(Node source, Node target, EdgeRealizer edgeRealizer)
    {
        return createEdge(source, null, target, null, 0, 0, edgeRealizer);
    }

    /**
     * Creates a new edge connecting <code>sn</code> with <code>tn</code>
     * using a copy of the default edge realizer.
     */
    public Edge createEdge(Node sn, Edge se, Node tn, Edge te, int sourceIndex, int targetIndex)
    {
        return createEdge(sn, se, tn, te, sourceIndex, targetIndex, defaultEdgeRealizer.createCopy());
    }

    public Edge createEdge(
        Node sn, Edge se, Node tn, Edge te, int sourceIndex, int targetIndex, EdgeRealizer edgeRealizer)
    {
        Edge2D edge =
            new Edge2D(this, sn, se, tn, te, sourceIndex, targetIndex, edgeRealizer);
        // The event is built and fired only when listeners are registered.
        if( listeners != null )
            fireGraphEvent( GraphEvent.edgeCreation(edge) );
        return edge;
    }

    public void removeEdge(Edge edge)
    {
        // The result is discarded. The call only runs the Edge2D cast, so an edge of another type
        // fails here, before the superclass removes anything.
        getRealizer(edge);
        super.removeEdge(edge);
    }

    /**
     * Creates a new node using the default node realizer
     * specified for this graph.
     */
    public Node createNode()
    {
        // A copy is made for each node, so nodes never share the default realizer.
        return createNode(defaultNodeRealizer.createCopy());
    }

    /**
    * Creates a new node at <code>(x,y)</code> using the default node realizer
    * specified for this graph.
    */
    public Node createNode(double x, double y)
    {
        NodeRealizer r = defaultNodeRealizer.createCopy();
        r.setCenter(x, y);
        return createNode(r);
    }

    /**
    * Creates a new node at <code>(x,y)</code> with the text label
    * <code>label</code> using the default node realizer
    * specified for this graph.
    */
    public Node createNode(double x, double y, String label)
    {
        NodeRealizer r = defaultNodeRealizer.createCopy();
        r.setCenter(x, y);
        r.setLabelText(label);
        return createNode(r);
    }

    /**
     * Creates a new node at <code>(x,y)</code> with the size <code>(width,height)</code>
     * and the text label <code>label</code> using the default
     * node realizer specified for this graph.
     */
    public Node createNode(double x, double y, double width, double height, String label)
    {
        NodeRealizer r = defaultNodeRealizer.createCopy();
        // The size is set before the center, so the center is placed using the final size.
        r.setSize(width, height);
        r.setCenter(x, y);
        r.setLabelText(label);
        return createNode(r);
    }

    /**
     * Creates a new node with assigned <tt>realizer</tt>. Note that
     * the <tt>realizer</tt> is not copied.
     */
    public Node createNode(NodeRealizer realizer)
    {
        Node2D n = new Node2D(this, realizer);
        // The event is built and fired only when listeners are registered.
        if( listeners != null )
            fireGraphEvent( GraphEvent.nodeCreation(n) );
        return n;
    }

    /**
     * Removes a node from the graph.
     */
    public void removeNode(Node node)
    {
        super.removeNode(node);
    }

    /**
     * Returns the <CODE>Rectangle</CODE> which bounds the graph.
     */
    public Rectangle getBoundingBox()
    {
        // A width and height of -1 mark the box as empty in java.awt.Rectangle. With no nodes and
        // no edges this box is returned unchanged.
        Rectangle box = new Rectangle(0, 0, -1, -1);
        NodeCursor nc = nodes();
        while (nc.ok())
        {
            getRealizer(nc.node()).calcUnionRect(box);
            nc.next();
        }
        EdgeCursor ec = edges();
        while (ec.ok())
        {
            getRealizer(ec.edge()).calcUnionRect(box);
            ec.next();
        }
        return box;
    }

    /**
     * Returns the <code>Rectangle</code> which bounds the <i>layer</i>
     * of the graph.
     */
    public Rectangle getBoundingBox(byte layer)
    {
        Rectangle bb = new Rectangle(0, 0, -1, -1);
        NodeCursor nc = nodes();
        while (nc.ok())
        {
            getRealizer(nc.node()).calcUnionRect(bb, layer);
            nc.next();
        }
        EdgeCursor ec = edges();
        while (ec.ok())
        {
            EdgeRealizer er = getRealizer(ec.edge());
            // Nodes filter by layer inside calcUnionRect(bb, layer), but edges are filtered here.
            // An edge on another layer adds nothing to the box.
            if (er.getLayer() == layer)
                er.calcUnionRect(bb);
            ec.next();
        }
        return bb;
    }

    /**
     * Sets all nodes and edges to layer <code>layer</code>
     */
    public void setLayerAll(byte layer)
    {
        NodeCursor nc = nodes();
        while (nc.ok())
        {
            getRealizer(nc.node()).setLayer(layer);
            nc.next();
        }
        EdgeCursor ec = edges();
        while (ec.ok())
        {
            getRealizer(ec.edge()).setLayer(layer);
            ec.next();
        }
    }

    /**
    * Sets the location of the graph to the point
    * <code>(x,y)</code>. Moves all nodes
    * and bends.
    */
    public Rectangle setLocation(double x, double y)
    {
        // The box is measured before anything moves, so the shift is taken from the old top-left
        // corner. A box at (10,20) with x=100, y=50 moves every node and bend by (90,30).
        Rectangle bbox = getBoundingBox();
        double x_dist = x - bbox.getX();
        double y_dist = y - bbox.getY();

        moveNodes(nodes(), x_dist, y_dist);
        moveBends(this.bends(), x_dist, y_dist);
        // The returned box keeps its old size and takes the new location, truncated to int.
        // Passing 10.7 gives 10.
        bbox.setLocation((int)x, (int)y);

        return bbox;
    }

    /**
     * Returns a <code>BendCursor</code> over all <code>Bend</code>s
     * in this graph.
     */
    public BendCursor bends()
    {
        // A new cursor is created on each call. It covers the bends of all edges.
        return new BendCursorGraphImpl(this);
    }

    /**
     * Specifies the default node realizer for this graph. This realizer
     * will be used to create newly inserted nodes using
     * {@link #createNode} without given realizer.
     */
    public void setDefaultNodeRealizer(NodeRealizer realizer)
    {
        // The realizer is stored as given. Later changes to it by the caller affect every node
        // created afterwards without a realizer.
        this.defaultNodeRealizer = realizer;
    }

    /**
     * Specifies the default edge realizer for this graph. This realizer
     * will be used to create newly inserted edges using
     * {@link #createEdge} without given realizer.
     */
    public void setDefaultEdgeRealizer(EdgeRealizer realizer)
    {
        // The realizer is stored as given. Later changes to it by the caller affect every edge
        // created afterwards without a realizer.
        this.defaultEdgeRealizer = realizer;
    }

    /**
     * Returns the default node realizer for this graph.
     */
    public NodeRealizer getDefaultNodeRealizer()
    {
        return this.defaultNodeRealizer;
    }

    /**
     * Returns the default edge realizer for this graph.
     */
    public EdgeRealizer getDefaultEdgeRealizer()
    {
        return this.defaultEdgeRealizer;
    }

    /**
     * Returns the realizer for a given node.
     */
    public NodeRealizer getRealizer(Node node)
    {
        return ((Node2D) node).realizer;
    }

    /**
     * Returns the realizer for a given edge.
     */
    public EdgeRealizer getRealizer(Edge edge)
    {
        return ((Edge2D) edge).realizer;
    }

    /**
     * Sets the node realizer for a node
     */
    public void setRealizer(Node node, NodeRealizer realizer)
    {
        realizer.bindNode(node);
        ((Node2D) node).realizer = realizer;
    }

    /**
     * Sets the edge realizer for an edge
     */
    public void setRealizer(Edge edge, EdgeRealizer realizer)
    {
        realizer.bindEdge(edge);
        ((Edge2D) edge).realizer = realizer;
    }

    /**
    * Returns the layout information of a <code>Node</code>.
    */
    public NodeLayout getLayout(Node node)
    {
        return getRealizer(node);
    }

    /**
    * Returns the layout information of a <code>Edge</code>.
    */
    public EdgeLayout getLayout(Edge edge)
    {
        return getRealizer(edge);
    }

    /**
    * Returns an array holding the <code>NodeLabelLayout</code> of
    * the label of a certain <code>Node</code>.
    */

    public NodeLabelLayout[] getLabelLayout(Node node)
    {
        // A node always reports exactly one label, so this array always has length one.
        NodeLabelLayout[] labels = new NodeLabelLayout[1];
        labels[0] = getRealizer(node).getLabel();
        return labels;
    }

    /**
    * Returns an array of <code>EdgeLabelLayout</code> of all
    * labels of a certain <code>Edge</code>.
    */
    public EdgeLabelLayout[] getLabelLayout(Edge edge)
    {
        EdgeRealizer e = getRealizer(edge);
        // The array length follows labelCount, so an edge with no labels yields an empty array.
        EdgeLabelLayout[] labels = new EdgeLabelLayout[e.labelCount()];
        for (int i = 0; i < labels.length; i++)
            labels[i] = e.getLabel(i);
        return labels;
    }

    /**
    * Returns the <code>Node</code> associated with a
    * <code>NodeLabelLayout</code>.
    */
    public Node getFeature(NodeLabelLayout label)
    {
        // The cast fails for labels that are not NodeLabels.
        return ((NodeLabel) label).getNode();
    }

    /**
    * Returns the <code>Edge</code> associated with a
    * <code>EdgeLabelLayout</code>.
    */
    public Edge getFeature(EdgeLabelLayout label)
    {
        // The cast fails for labels that are not EdgeLabels.
        return ((EdgeLabel) label).getEdge();
    }

    /* ----------------------------------------- */
    /* Selection Interface of the graphics layer */
    /* ----------------------------------------- */

    /**
     * Returns <code>true</code> if no objects in the graph are selected.
     */
    public boolean isSelectionEmpty()
    {
        // Each call scans every node, edge and bend and builds three lists, even when the answer
        // is clear early.
        return selectedNodes().size() == 0
            && selectedBends().size() == 0
            && selectedEdges().size() == 0;
    }

    /**
     * Returns <code>true</code> if exactly one node or bend
     * in the graph is selected.
     */
    public boolean isSelectionSingleton()
    {
        // Edges do not count here. A selection holding only one edge gives false.
        return selectedNodes().size() + selectedBends().size() == 1;
    }

    /**
     * Returns a NodeCursor with all selected nodes.
     */
    public NodeCursor selectedNodes()
    {
        // The cursor runs over a new list filled at call time. Selection changes made later are
        // not reflected in it.
        NodeList  selected = new NodeList();
        NodeCursor nodeCursor = nodes();
        while (nodeCursor.ok())
        {
            if (getRealizer(nodeCursor.node()).isSelected())
                selected.addLast(nodeCursor.node());
            nodeCursor.next();
        }
        return selected.nodes();
    }

    /**
     * Returns a EdgeCursor with all selected edges.
     */
    public EdgeCursor selectedEdges()
    {
        EdgeList selected = new EdgeList();
        EdgeCursor edgeCursor = edges();
        while (edgeCursor.ok())
        {
            if (getRealizer(edgeCursor.edge()).isSelected())
                selected.addLast(edgeCursor.edge());
            edgeCursor.next();
        }
        return selected.edges();
    }

    /**
     * Returns a BendCursor with all selected Bends.
     */
    public BendCursor selectedBends()
    {
        BendList selected = new BendList();
        BendCursor bendCursor = this.bends();
        while (bendCursor.ok())
        {
            if (bendCursor.bend().isSelected())
                selected.addLast(bendCursor.bend());
            bendCursor.next();
        }
        return selected.bends();
    }

    /**
     * Returns a DataProvider whose boolean value tells whether
     * a node is selected.
     */
    public DataProvider getNodeSelector()
    {
        // The selection is read each time getBool is called, so the provider always reflects the
        // current state. Keys must be Nodes, or the cast fails.
        return new DataProviderAdapter()
        {
            public boolean getBool(Object nodeKey)
            {
                return Graph2D.this.isSelected((Node) nodeKey);
            }
        };
    }

    /**
     * Returns a DataProvider whose boolean value tells whether
     * an edge is selected.
     */
    public DataProvider getEdgeSelector()
    {
        return new DataProviderAdapter()
        {
            public boolean getBool(Object edgeKey)
            {
                return Graph2D.this.isSelected((Edge) edgeKey);
            }
        };
    }

    /**
     * Sets the boolean variable <code>selected</code> of
     * the <code>realizer</code> of all nodes, edges & bends to <code>false</code>.
     */
    public void unselectAll()
    {
        // Bends are cleared through each edge's realizer, so every bend of every edge is reached.
        NodeCursor nc = nodes();
        while (nc.ok())
        {
            getRealizer(nc.node()).setSelected(false);
            nc.next();
        }
        EdgeCursor ec = edges();
        while (ec.ok())
        {
            EdgeRealizer er = getRealizer(ec.edge());
            er.setSelected(false);
            BendCursor bc = er.bends();
            while (bc.ok())
            {
                bc.bend().setSelected(false);
                bc.next();
            }
            ec.next();
        }
    }

    /**
     * Moves a collection of nodes by <code>(x,y)</code>
     */
    public void moveNodes(NodeCursor nodes, double x, double y)
    {
        // The cursor is reset first, so a cursor that has already been partly walked still moves
        // every node. It is left past its end afterwards.
        nodes.toFirst();
        while (nodes.ok())
        {
            getRealizer(nodes.node()).moveBy(x, y);
            nodes.next();
        }
    }

    /**
    * Moves a collection of bends by <code>(x,y)</code>
    */
    public void moveBends(BendCursor bends, double x, double y)
    {
        // The cursor is reset first, so a partly walked cursor still moves every bend.
        bends.toFirst();
        while (bends.ok())
        {
            bends.bend().moveBy(x, y);
            bends.next();
        }
    }

    /**
     * Removes all selected edges, bends & nodes.
     */
    public void removeSelection()
    {
        // The pre and post events bracket the whole batch, so listeners see it as one change. They
        // are fired only when listeners exist.
        if( listeners != null )
            firePreEvent();
        EdgeCursor ec = edges();
        while (ec.ok())
        {
            // Selected bends are removed even from edges that stay. Edges are handled before
            // nodes.
            EdgeRealizer er = getRealizer(ec.edge());
            BendCursor bc = er.bends();
            while (bc.ok())
            {
                if (bc.bend().isSelected())
                    er.removeBend(bc.bend());
                bc.next();
            }
            if (er.isSelected())
                removeEdge(ec.edge());
            ec.next();
        }
        NodeCursor nc = nodes();
        while (nc.ok())
        {
            if (getRealizer(nc.node()).isSelected())
                removeNode(nc.node());
            nc.next();
        }
        if( listeners != null )
            firePostEvent();
    }

    /**
     * Returns an <tt>NodeMap</tt> which returns whether a node is selected.
     *
     * @return an NodeMap containing information about
     * selection status of nodes.
     *
     * @see #isSelected
     */
    public NodeMap getNodeSelection()
    {
        return new NodeSelection();
    }

    /**
     * Select all nodes & bends which lie in the box.
     */
    public void selectBoxContent(Rectangle box)
    {
        selectBoxContent(box.getX(), box.getY(), box.getWidth(), box.getHeight());
    }

    /**
     * Select all nodes & bends which lie in the box.
     */
    public void selectBoxContent(double boxX, double boxY, double boxWidth, double boxHeight)
    {
        // Only nodes and bends are selected here, never edges. Objects outside the box keep their
        // selection, because this only sets it to true.
        NodeCursor nc = nodes();
        while (nc.ok())
        {
            Node n = nc.node();
            if (getRealizer(n).isInBox(boxX, boxY, boxWidth, boxHeight))
                getRealizer(n).setSelected(true);
            nc.next();
        }
        BendCursor bc = bends();
        while (bc.ok())
        {
            Bend bend = bc.bend();
            if (bend.isInBox(boxX, boxY, boxWidth, boxHeight))
                bend.setSelected(true);
            bc.next();
        }
    }

    /**
     * Returns the HitInfo object for graph objects on
     * position <i>px,py</i>.
     * @see y.view.HitInfo
     */
    public HitInfo getHitInfo(double px, double py, boolean singleHit)
    {
        return new HitInfo(this, px, py, singleHit);
    }

    /**
     * Returns the HitInfo object for graph objects on
     * position <i>px,py</i>, passing <code>true</code> as third argument.
     * @see y.view.HitInfo
     */
    public HitInfo getHitInfo(double px, double py)
    {
        return getHitInfo(px, py, true);
    }

    /* ------------------------------------- */
    /* Label Interface of the Graphics layer */
    /* ------------------------------------- */

    /**
     * Sets the label text for a certain node
     */
    public void setLabelText(Node node, String text)
    {
        getRealizer(node).setLabelText(text);
    }

    /**
     * Returns the label text of a certain node
     */
    public String getLabelText(Node node)
    {
        return getRealizer(node).getLabelText();
    }

    /**
     * Sets the label text for a certain edge
     */
    public void setLabelText(Edge edge, String text)
    {
        getRealizer(edge).setLabelText(text);
    }

    /**
     * Returns the label text of a certain edge
     */
    public String getLabelText(Edge edge)
    {
        return getRealizer(edge).getLabelText();
    }

    /* ----------------------------------------- */
    /* Selection interface of the graphics layer */
    /* ----------------------------------------- */

    public void setSelected(Edge edge, boolean selected)
    {
        getRealizer(edge).setSelected(selected);
    }

    public void setSelected(Node node, boolean selected)
    {
        getRealizer(node).setSelected(selected);
    }

    public boolean isSelected(Edge edge)
    {
        return getRealizer(edge).isSelected();
    }

    public boolean isSelected(Node node)
    {
        return getRealizer(node).isSelected();
    }

    /* ------------------------------------ */
    /* Position/size of the Graphics layer */
    /* ------------------------------------ */

    public double getCenterX(Node node)
    {
        return getRealizer(node).getCenterX();
    }

    public double getCenterY(Node node)
    {
        return getRealizer(node).getCenterY();
    }

    public double getX(Node node)
    {
        return getRealizer(node).getX();
    }

    public double getY(Node node)
    {
        return getRealizer(node).getY();
    }

    public double getWidth(Node node)
    {
        return getRealizer(node).getWidth();
    }

    public double getHeight(Node node)
    {
        return getRealizer(node).getHeight();
    }

    public void setCenter(Node node, double x, double y)
    {
        getRealizer(node).setCenter(x, y);
    }

    public void setSize(Node node, double w, double h)
    {
        getRealizer(node).setSize(w, h);
    }

    public void setLocation(Node node, double x, double y)
    {
        getRealizer(node).setLocation(x, y);
    }

    public void setURL(URL u)
    {
        url = u;
    }

    public URL getURL()
    {
        return this.url;
    }

    /**
     * Adds a drawable to this graph.
     */
    public void addDrawable(Drawable drawable)
    {
        drawableList.addLast(drawable);
    }

    public YCursor drawables()
    {
        return drawableList.cursor();
    }

    /**
     * Removes a drawable from this graph.
     */
    public void removeDrawable(Drawable drawable)
    {
        drawableList.remove(drawable);
    }

    /**
     * @return a YCursor of all Views registered via registerView()
     */
    public YCursor getViews()
    {
        return viewList.cursor();
    }

    /**
     * The currentView is defined by the option of setCurrentView(View),
     * the first added view via registerView(View), or null if no View exists.
     * @return the current View
     */
    public View getCurrentView()
    {
        // An explicitly set view wins. Otherwise the first registered view is used, and null is
        // returned when none is registered.
        if (currentView != null)
            return currentView;
        else
        {
            if (viewList.size() > 0)
                return (View) viewList.first();
            else
                return null;
        }
    }

    /**
     * Sets the current View
     * @param currView the View set as currently active.
     */
    public void setCurrentView(View currView)
    {
        currentView = currView;
    }

    public void registerView(View v)
    {
        viewList.addLast(v);
    }

    public void removeView(View v)
    {
        // An explicit current view that is being removed is cleared, so getCurrentView falls back
        // to the first remaining registered view.
        if (getCurrentView() == v)
            setCurrentView(null);
        viewList.remove(v);
    }

    /**
     * Updates all views registered with this graph.
     */
    public void updateViews()
    {
        // Views are updated in the order they were registered.
        for (YCursor cursor = viewList.cursor(); cursor.ok(); cursor.next())
            ((View) cursor.current()).updateView();
    }

    public void fitGraph2DView()
    {
        // This does nothing when there is no current view, because instanceof is false for null.
        // It also does nothing when the current view is not a Graph2DView.
        if (!(getCurrentView() instanceof Graph2DView))
            return;
        ((Graph2DView) getCurrentView()).fitContent();
    }

    /**
     * Does nothing.
     */
    public void backupRealizers()
    {
    }

    /**
     * Node map whose boolean value tells whether a node
     * of the enclosing graph is selected.
     */
    class NodeSelection extends NodeMapHandler
    {
        /**
         * The selection is read each time, so this map never stores values of its own.
         */
        public boolean getBool(Node node)
        {
            return Graph2D.this.isSelected(node);
        }
    }

}

/*
 * Builds a standalone layout graph that mirrors a GraphInterface topology and its GraphLayout, so
 * a layout algorithm can run on the copy and its results can be written back. The constructor
 * creates one node per original node and one edge per original edge, and records each pairing in
 * both directions. It stores per-element layouts and label arrays in node and edge maps. Data
 * providers of the source are registered again under the same keys through GraphDataDelegator,
 * which maps copied elements back to originals before each lookup. commitLayoutToOriginalGraph
 * pushes node geometry, label model parameters and edge paths to the original layout.
 */
package y.layout;

import java.awt.Rectangle;
import java.util.Hashtable;

import y.base.DataProvider;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeMap;
import y.base.GraphInterface;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeMap;
import y.base.YCursor;
import y.geom.YPoint;

/**
 * An implementation of a graph that owns its layout data.
 * Instances of this class may either be created directly or it
 * is possible to create a graph from another data source:
 * public CopiedLayoutGraph(GraphInterface graph, GraphLayout layout)
 * The layout data may then be accessed via the {@link LayoutGraph}
 * interface methods. Also, conversion back into the original layout data
 * encoding from another graph instance is possible:
 * public void commitLayoutToOriginalGraph().
 */
public class CopiedLayoutGraph extends LayoutGraph
{
    /**
     * Per-element layouts and label arrays of the copy, filled by the constructor and later on
     * demand by the getters.
     */
    private NodeMap nodeLayoutMap;
    private EdgeMap edgeLayoutMap;
    private NodeMap nodeLabelMap;
    private EdgeMap edgeLabelMap;
    /**
     * Map each label layout object to the copied node or edge that carries it; getFeature reads
     * these.
     */
    private Hashtable nodeLabelFeatureMap;
    private Hashtable edgeLabelFeatureMap;

    /**
     * Pair copied elements with the original objects; origToCopyTable holds both nodes and edges,
     * keyed by the original object.
     */
    private NodeMap copyToOrigNodeMap;
    private EdgeMap copyToOrigEdgeMap;
    private Hashtable origToCopyTable;

    /**
     * The source layout, kept so commitLayoutToOriginalGraph can write results back into it.
     */
    private GraphLayout originalLayout;

    /**
     * A node with no stored layout, such as one created on this graph after construction, gets a
     * new DefaultNodeLayout that is stored, so later calls return the same object.
     */
    public NodeLayout getLayout(Node n)
    {
        NodeLayout nl = (NodeLayout) nodeLayoutMap.get(n);

        if(nl == null)
        {
            nl = new DefaultNodeLayout();
            nodeLayoutMap.set(n, nl);
        }//if

        return nl;
    }

    public EdgeLayout getLayout(Edge e)
    {
        EdgeLayout el = (EdgeLayout) edgeLayoutMap.get(e);

        if(el == null)
        {
            el = new DefaultEdgeLayout();
            edgeLayoutMap.set(e, el);
        }//if

        return el;
    }

    /**
     * A node without a stored label array gets an empty array, stored so later calls return that
     * same instance.
     */
    public NodeLabelLayout[] getLabelLayout(Node n)
    {
        NodeLabelLayout[] nl = (NodeLabelLayout[]) nodeLabelMap.get(n);

        if(nl == null)
        {
            nl = new NodeLabelLayout[0];
            nodeLabelMap.set(n, nl);
        }//if

        return nl;
    }

    public EdgeLabelLayout[] getLabelLayout(Edge e)
    {
        EdgeLabelLayout[] el = (EdgeLabelLayout[]) edgeLabelMap.get(e);

        if(el == null)
        {
            el = new EdgeLabelLayout[0];
            edgeLabelMap.set(e, el);
        }//if

        return el;
    }

    /**
     * Returns the feature (Node) for a given label layout.
     */
    public Node getFeature(NodeLabelLayout nll)
    {
        return (Node) nodeLabelFeatureMap.get(nll);
    }

    /**
     * Returns the feature (Edge) for a given label layout.
     */
    public Edge getFeature(EdgeLabelLayout ell)
    {
        return (Edge) edgeLabelFeatureMap.get(ell);
    }

    /**
     * Adapter that presents this graph's layout in terms of the original graph's objects: each
     * lookup maps an original node or edge to its copy through origToCopyTable and then delegates
     * to the getters of this class.
     */
    GraphLayout getLayoutForOriginalGraph()
    {
        return new GraphLayout()
        {
            public NodeLayout getNodeLayout(Object feature)
            {
                return getLayout((Node) origToCopyTable.get(feature));
            }

            public EdgeLayout getEdgeLayout(Object feature)
            {
                return getLayout((Edge) origToCopyTable.get(feature));
            }

            public NodeLabelLayout[] getNodeLabelLayout(Object feature)
            {
                return getLabelLayout((Node) origToCopyTable.get(feature));
            }

            public EdgeLabelLayout[] getEdgeLabelLayout(Object feature)
            {
                return getLabelLayout((Edge) origToCopyTable.get(feature));
            }

            // The bounding box is that of this copied graph, not of the original.
            public Rectangle getBoundingBox()
            {
                return CopiedLayoutGraph.this.getBoundingBox();
            }
        };
    }

    public void commitLayoutToOriginalGraph()
    {
        for(NodeCursor nc = nodes(); nc.ok(); nc.next())
        {
            Node n = nc.node();

            Object o = copyToOrigNodeMap.get(n);

            NodeLayout l = getLayout(n);
            if(l != null)
            {
                // Width, height and position are read from the copy's layout and set on the
                // original's NodeLayout for the paired object o.
                NodeLayout originalNl = this.originalLayout.getNodeLayout(o);

                originalNl.setSize(l.getWidth(),l.getHeight());
                originalNl.setLocation(l.getX(),l.getY());
            }

            NodeLabelLayout[] ll = getLabelLayout(n);
            if(ll != null)
            {
                // Only the model parameter of each label is written back, matching labels by array
                // index; the loop runs over the original array's length.
                NodeLabelLayout[] originalLayouts = originalLayout.getNodeLabelLayout(o);

                //assume that both copied and original layout arrays have the same size
                for(int i = 0; i < originalLayouts.length; ++i)
                {
                    originalLayouts[i].setModelParameter(ll[i].getModelParameter());
                }//for
            }
        }//for nodes()

        for(EdgeCursor ec = edges(); ec.ok(); ec.next())
        {
            Edge e = ec.edge();

            Object o = copyToOrigEdgeMap.get(e);

            EdgeLayout el = getLayout(e);

            if(el != null)
            {
                // Endpoints are transferred first, then the bend list is rebuilt; clearing before
                // adding keeps the original's old bends from staying in front of the new ones.
                EdgeLayout originalEl = originalLayout.getEdgeLayout(o);
                originalEl.setSourcePoint(el.getSourcePoint());
                originalEl.setTargetPoint(el.getTargetPoint());

                originalEl.clearPoints();
                for(int i = 0; i < el.pointCount(); ++i)
                {
                    YPoint p = el.getPoint(i);
                    originalEl.addPoint(p.getX(),p.getY());
                }//for
            }
        }
    }

    /**
     * Uses the given LayoutGraph as both the topology and the layout source.
     */
    public CopiedLayoutGraph(LayoutGraph graph)
    {
        this(graph,graph);
    }

    public CopiedLayoutGraph(GraphInterface topology, GraphLayout layout)
    {
        this.nodeLabelFeatureMap = new Hashtable();
        this.edgeLabelFeatureMap = new Hashtable();

        this.originalLayout = layout;

        this.nodeLayoutMap = this.createNodeMap();
        this.nodeLabelMap = this.createNodeMap();
        this.edgeLayoutMap = this.createEdgeMap();
        this.edgeLabelMap = this.createEdgeMap();
        this.copyToOrigNodeMap = this.createNodeMap();
        this.copyToOrigEdgeMap = this.createEdgeMap();

        this.origToCopyTable = new Hashtable();

        // Nodes are copied before edges, because each copied edge looks up its endpoints in
        // origToCopyTable.
        for(YCursor yc = topology.nodeObjects(); yc.ok(); yc.next())
        {
            Object origNode = yc.current();

            Node n = this.createNode();

            origToCopyTable.put(origNode,n);
            this.copyToOrigNodeMap.set(n, origNode);

            // The copy's layout is a new DefaultNodeLayout built from the original node layout.
            this.nodeLayoutMap.set(n,new DefaultNodeLayout(layout.getNodeLayout(origNode)));

            NodeLabelLayout[] ll = layout.getNodeLabelLayout(origNode);
            // The array is new, but its elements are the original label layout objects themselves,
            // so both graphs share them; each one is registered against the copied node.
            NodeLabelLayout[] nll = new NodeLabelLayout[ll.length];
            for(int i = 0; i < nll.length; ++i)
            {
                nll[i] = ll[i];
                nodeLabelFeatureMap.put(nll[i],n);
            }//for

            this.nodeLabelMap.set(n,nll);
        }//for

        for(YCursor yc = topology.edgeObjects(); yc.ok(); yc.next())
        {
            Object origEdge = yc.current();

            // Source and target of the original edge are translated to the copied nodes created in
            // the loop above.
            Edge e = this.createEdge((Node) origToCopyTable.get(topology.getSource(origEdge)),
                                     (Node) origToCopyTable.get(topology.getTarget(origEdge)));

            this.copyToOrigEdgeMap.set(e,origEdge);
            origToCopyTable.put(origEdge,e);

            this.edgeLayoutMap.set(e,new DefaultEdgeLayout(layout.getEdgeLayout(origEdge)));

            EdgeLabelLayout[] el = layout.getEdgeLabelLayout(origEdge);
            EdgeLabelLayout[] nel = new EdgeLabelLayout[el.length];
            for(int i = 0; i < nel.length; ++i)
            {
                nel[i] = el[i];
                edgeLabelFeatureMap.put(nel[i],e);
            }//for

            this.edgeLabelMap.set(e,nel);
        }//for

        // Each data provider of the source is registered again under the same key, wrapped so that
        // lookups keyed by copied nodes or edges reach the original provider with the matching
        // original object.
        Object[] dataProviderKeys = topology.getDataProviderKeys();
        for(int i = 0; i < dataProviderKeys.length; ++i)
        {
            DataProvider delegate = topology.getDataProvider(dataProviderKeys[i]);
            Object key = dataProviderKeys[i];

            this.addDataProvider(key, new GraphDataDelegator(delegate) );
        }//for
    }//CopiedLayoutGraph

    /**
     * Forwards every lookup to the wrapped provider after translate; for example get(copiedNode)
     * becomes actualProvider.get(originalNode), while a key that is neither Node nor Edge, such as
     * a String, passes through unchanged.
     */
    class GraphDataDelegator implements DataProvider
    {
        DataProvider actualProvider;

        public Object get(Object dataKey)
        {
            return actualProvider.get(translate(dataKey));
        }

        public int getInt(Object dataKey)
        {
            return actualProvider.getInt(translate(dataKey));
        }

        public double getDouble(Object dataKey)
        {
            return actualProvider.getDouble(translate(dataKey));
        }

        public boolean getBool(Object dataKey)
        {
            return actualProvider.getBool(translate(dataKey));
        }

        public boolean defined(Object dataKey)
        {
            dataKey = translate(dataKey);
            // When translate yields null, defined answers false without querying the wrapped
            // provider.
            if(dataKey != null)
                return actualProvider.defined(dataKey);
            else
                return false;
        }

        /**
         * Node and Edge keys are mapped through the copy-to-original maps; any other object is
         * returned as is.
         */
        Object translate(Object o)
        {
            if(o instanceof Node)
                return copyToOrigNodeMap.get((Node)o);
            else if(o instanceof Edge)
                return copyToOrigEdgeMap.get((Edge)o);
            else
                return o;
        }//translate

        GraphDataDelegator(DataProvider delegate)
        {
            this.actualProvider = delegate;
        }
    }//GraphDataDelegator
}//CopiedLayoutGraph

package y.view;

import java.awt.Rectangle;
import java.awt.geom.Point2D;

import y.anim.AnimationCommand;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Node;
import y.base.NodeCursor;
import y.base.YCursor;
import y.base.YList;
import y.geom.YPoint;
import y.layout.EdgeLayout;
import y.layout.GraphLayout;
import y.layout.NodeLabelLayout;
import y.layout.NodeLayout;
import y.util.D;

/**
 * A command that will morph the 2D View by changing the 2D View position of
 * nodes and edges.
 * The layout is passed to this command in its final state. The morpher will
 * then, during periodic calls to calcNextFrame(), change the 2D View positions
 * of the nodes and bends.
 * The labels of the nodes are not morphed but instead the label model
 * parameters are overwritten by the predetermined label layout information.
 */
public class LayoutMorpher extends AnimationCommand 
{
    Graph2D graph;
    GraphLayout gli;

    YList bendsRemoved;
    YList bendsInserted;

    // node animation parameter
    double deltaVX[];
    /**
     * Total displacement per node, indexed in graph.nodes() order. calcNextFrame walks the same
     * order, so nodes must not be added or removed while the animation runs.
     */
    double deltaVY[];

    // edge animation parameter
    double deltaEX[][];
    /**
     * Per edge, one total displacement per bend. It is sized to the bend count after bends are
     * added, and removed bends are included.
     */
    double deltaEY[][];
    
    Node focusNode;
    Point2D deltaView;
    double deltaZoom;
    
    Graph2DView view;
    
    boolean smoothViewTransform = false;
    
    public void setFocusNode(Node n)
    {
        focusNode = n;
    }
    
    public void setSmoothViewTransform(boolean b)
    {
        this.smoothViewTransform = b;   
    }
    
    /**
     * Sizes, port offsets, label parameters and added bends take effect at once; only node, bend
     * and view positions are animated.
     */
    public void initAnimation()
    {
        // prepare node animation
        deltaVX = new double[graph.nodeCount()];
        deltaVY = new double[graph.nodeCount()];

        int pos = 0;
        for(NodeCursor nc = graph.nodes(); nc.ok(); pos++, nc.next())
        {
            NodeLayout l = gli.getNodeLayout(nc.node());

            // handle NodeLayout
            graph.setSize(nc.node(), l.getWidth(), l.getHeight());
            deltaVX[pos] = l.getX() - graph.getX(nc.node());
            deltaVY[pos] = l.getY() - graph.getY(nc.node());

            // handle NodeLabelLayout
            NodeLabelLayout lls[] = gli.getNodeLabelLayout(nc.node());
            if(lls != null && lls.length > 0)
            {
                // Only the first label of each node receives the layout's label parameter.
                graph.getRealizer(nc.node()).getLabel().setModelParameter(lls[0].getModelParameter());
            }
        }
        
        deltaEX = new double[graph.edgeCount()][];
        deltaEY = new double[graph.edgeCount()][];

        bendsRemoved = new YList();
        
        // prepare edge animation
        pos = 0;
        for(EdgeCursor ec = graph.edges(); ec.ok(); ec.next(), pos++)
        {
            Edge edge = ec.edge();
            EdgeRealizer r = graph.getRealizer(edge);
            EdgeLayout l = gli.getEdgeLayout(edge);
            if(l == null)
            {
                D.bug("edgelayout is null! " + edge);
            }

            // handle EdgeLayout port positions
            YPoint p = l.getSourcePoint();
            r.getSourcePort().setOffsets(p.getX(), p.getY());
            p = l.getTargetPoint();
            r.getTargetPort().setOffsets(p.getX(), p.getY());

            // handle EdgeLayout intermediate points; we have to remove or add new bends and then calc the deltas
            if(l.pointCount() > r.bendCount())
            {
                // new bends start halfway between the source center and the first bend (or the target center)
                Point2D p1 =  new Point2D.Double(graph.getCenterX(edge.source()), graph.getCenterY(edge.source()));

                Point2D p2;
                if(r.bendCount() > 0){
                    Bend b = r.getBend(0);
                    p2 =  new Point2D.Double(b.getX(), b.getY());
                } else {
                    p2 =  new Point2D.Double(graph.getCenterX(edge.target()), graph.getCenterY(edge.target()));
                }
                double x = (p2.getX() + p1.getX()) / 2.0;
                double y = (p2.getY() + p1.getY()) / 2.0;
                
                // add needed bends
                while(l.pointCount() > r.bendCount())
                {
                    // Each new bend goes before bend 0, all at the same midpoint. The deltas below
                    // then spread them onto the layout points in order.
                    r.createBend(x, y, r.getBend(0), 0);
                }

                // calc the deltas
                deltaEX[pos] = new double[r.bendCount()];
                deltaEY[pos] = new double[r.bendCount()];
                double dx[] = deltaEX[pos], dy[] = deltaEY[pos];
                BendCursor bc = r.bends();
                for(int i = 0; i < l.pointCount(); i++)
                {
                    YPoint point = l.getPoint(i);
                    dx[i] = point.getX() - bc.bend().getX();
                    dy[i] = point.getY() - bc.bend().getY();
                    bc.next();
                }
                
            } else if(l.pointCount() <= r.bendCount()) {

                // bends which are not needed are hidden gradually
                         
                double x1, y1;
                // Surplus bends head for the midpoint between the last kept point, or the source
                // center, and the target center.
                if(l.pointCount() == 0){
                    // remove from center of source to center of target node
                    NodeLayout nl = gli.getNodeLayout(edge.source());
                    x1 = nl.getX() + nl.getWidth() / 2.0;
                    y1 = nl.getY() + nl.getHeight() / 2.0;
                } else {
                    // remove from last point to end of target node
                    YPoint last = l.getPoint(l.pointCount() - 1);
                    x1 = last.getX();
                    y1 = last.getY();
                }
                NodeLayout nl = gli.getNodeLayout(edge.target());
                double x2 = nl.getX() + nl.getWidth() / 2.0;
                double y2 = nl.getY() + nl.getHeight() / 2.0;
                
                double x = (x2 + x1) / 2.0;
                double y = (y2 + y1) / 2.0;

                // calc the deltas
                deltaEX[pos] = new double[r.bendCount()];
                deltaEY[pos] = new double[r.bendCount()];
                double dx[] = deltaEX[pos], dy[] = deltaEY[pos];
                BendCursor bc = r.bends();
                int i = 0;
                for(; i < l.pointCount(); i++, bc.next())
                {
                    YPoint point = l.getPoint(i);
                    dx[i] = point.getX() - bc.bend().getX();
                    dy[i] = point.getY() - bc.bend().getY();
                }
                

                // add bends to bendsRemoved with special deltas; so they are moved onto the line between the last point and the target node center
                while(bc.ok())
                {
                    dx[i] = x - bc.bend().getX();
                    dy[i] = y - bc.bend().getY();
                    // Surplus bends stay on the edge during the animation so bend indices keep
                    // matching the delta arrays; disposeAnimation removes them afterwards.
                    bendsRemoved.addFirst(bc.bend());
                    bc.next();
                    i++;
                }
            }
        }
        
        if(smoothViewTransform){
            this.deltaView = view.getCenter();
            // center on graph
            Rectangle rect = gli.getBoundingBox();
            deltaView.setLocation(rect.getX() + rect.getWidth() / 2 - deltaView.getX(), rect.getY() + rect.getHeight()/2 - deltaView.getY());
            
            // zoom on graph
            Rectangle r = view.getVisibleRect();
            // Fits the final bounds only to read the resulting zoom, then restores the visible
            // rectangle. Zoom 1.0 fitting to 0.5 over 25 frames gives deltaZoom -0.02 per frame.
            double zDiff = view.getZoom();
            view.fitRectangle(rect);
            zDiff = view.getZoom() - zDiff;
            view.fitRectangle(r);
            deltaZoom = zDiff / getAnimationLength();
        } else if(focusNode != null){
            // deltaView holds the total shift from the current view center to the focus node's
            // final center.
            this.deltaView = view.getCenter();
            NodeLayout nl = gli.getNodeLayout(focusNode);
            deltaView.setLocation(nl.getX() + nl.getWidth() / 2 - deltaView.getX(), nl.getY() + nl.getHeight()/2 - deltaView.getY());
        } else {
            if(gli.getBoundingBox() != null){
                // Without smooth transform or a focus node, the view jumps at once to fit the
                // final bounds.
                view.fitRectangle(gli.getBoundingBox());
            }
        }
    }
    
    /**
     * calculates the next frame of the set of frames that are to be
     * drawn for this command.
     */
    public void calcNextFrame(int frame, int length)
    {
        // move nodes
        int pos = 0;
        int max = getAnimationLength();
        for(NodeCursor nc = graph.nodes(); nc.ok(); pos++, nc.next())
        {   
            NodeRealizer r = graph.getRealizer(nc.node());
            // Each call moves length/max of the total. The full delta is reached only if the
            // lengths passed add up to getAnimationLength(); delta 100, max 25, length 1 moves 4
            // per frame.
            r.moveBy(length*deltaVX[pos] / max, length*deltaVY[pos] / max);
        }
        // move edges 
        pos = 0;
        for(EdgeCursor ec = graph.edges(); ec.ok(); pos++, ec.next())
        {   
            int bendPos = 0;
            for(BendCursor bc = graph.getRealizer(ec.edge()).bends(); bc.ok(); bendPos++, bc.next())
            {   
                Bend bend = bc.bend();
                bend.moveBy(length*deltaEX[pos][bendPos]  / max, length*deltaEY[pos][bendPos] / max);
            }
        }
        
        // The view pans by the same fraction per frame as the nodes.
        if(focusNode != null && !smoothViewTransform){
            Point2D p = view.getCenter();
            view.setCenter(p.getX() + (length*deltaView.getX()) / max, p.getY() + (length*deltaView.getY()) / max);
        } else if(smoothViewTransform){
            Point2D p = view.getCenter();
            view.setCenter(p.getX() + (length*deltaView.getX()) / max, p.getY() + (length*deltaView.getY()) / max);
            view.setZoom(view.getZoom() + length * deltaZoom);
        }
    }

    /**
     * Finishes the animation by removing the surplus bends that were
     * moved towards the target node during the animation.
     */
    public void disposeAnimation()
    {
        // Runs after the last frame, when the surplus bends have reached their collapse point.
        YCursor bc = bendsRemoved.cursor();
        while(bc.ok())
        {
            Bend b = (Bend) bc.current();
            graph.getRealizer(b.getEdge()).removeBend(b);
            bc.next();
        }
    }
    
    /**
     * Does nothing in this implementation.
     */
    public void redo()
    {
    }

    /**
     * Does nothing in this implementation.
     */
    public void undo()
    {
    }
    
    public LayoutMorpher(Graph2DView view, GraphLayout gli)
    {
        super(view);
        this.graph = view.getGraph2D();
        this.view = view;
        this.gli = gli;
        // 25 animation steps, aiming at a duration of 1000 ms.
        setAnimationLength(25);
        setPreferredDuration(1000);
    }
}

package y.layout;

import java.awt.Rectangle;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

import y.algo.GraphComponentTool;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.base.NodeMap;
import y.base.YCursor;
import y.base.YList;
import y.geom.YDimension;
import y.geom.YPoint;
import y.geom.YPointPath;
import y.geom.YRectangle;
import y.util.D;

/**
 * The ComponentLayouter is a <code>LayoutAlgorithm</code>
 * wrapper, which arranges each connected component of
 * a graph separately.
 * <br>
 * The components are then arranged by a simple component layouting method
 * to maintain the aspect ratio indicated by <code>setPreferredLayoutSize</code>.
 */
public class ComponentLayouter implements LayoutAlgorithm
{
    /**
     * The Core Layouter to be applied to each component
     */
    LayoutAlgorithm coreLayouter;

    /**
     * Set the Core Layout Algorithm to apply to each component
     */
    public void setCoreLayouter(LayoutAlgorithm coreLayouter) {
        this.coreLayouter = coreLayouter;
    }

    /**
     * Width of the preferred layout aspect ratio
     */
    double preferredWidth;

    /**
     * Height of the preferred layout aspect ratio
     */
    double preferredHeight;

    /**
     * Set the preferred Layout aspect ratio indicated by the parameters
     */
    public void setPreferredLayoutSize(double preferredWidth, double preferredHeight) {
        this.preferredWidth = preferredWidth;
        this.preferredHeight = preferredHeight;
    }

    /**
     * Creates a ComponentLayouter object, which layouts
     * each component using the <code>coreLayouter</code>
     * and arranges them to maintain the aspect ratio indicated.
     */
    public ComponentLayouter(LayoutAlgorithm coreLayouter) {
        this();
        setCoreLayouter(coreLayouter);
    }

    /**
     * Generates a ComponentLayouter with no parameter. User must
     * specify the core layout algorithm manually.
     */
    public ComponentLayouter() {
      setPreferredLayoutSize(400,400);
    }

    /**
     * Perform a trial to layout the per component to verify
     * the core layout method can be applied.
     */
    public boolean canLayout(LayoutGraph graph) {
        // only check, if a core layouter is set
        // if no layouter is set, this object has no
        // effect
        if (coreLayouter != null) {
            // Each component is tested alone by hiding everything and showing one component at a
            // time. The graph is fully restored before returning, and a graph with no components
            // yields true.
            boolean canLayout = true;

            // a. Calculate the connected components of the graph
            GraphComponentTool gct = new GraphComponentTool();
            NodeMap nodeInt = graph.createNodeMap();
            int numberOfComponents = gct.markComponentNodes(graph,nodeInt);

            NodeList[] nodes = new NodeList[numberOfComponents];
            EdgeList[] edges = new EdgeList[numberOfComponents];

            for (int i=0; i < numberOfComponents; i++) {
                nodes[i] = new NodeList(); edges[i] = new EdgeList();
            }

            // An edge belongs to the component of its source node. Edges are hidden before nodes
            // so each one is recorded in its list and can be restored explicitly.
            EdgeCursor ec = graph.edges();
            while (ec.ok()) {
                Edge e = ec.edge();
                edges[nodeInt.getInt(e.source())].add(e);
                graph.hide(e);
                ec.next();
            }

            NodeCursor nc = graph.nodes();
            while (nc.ok()) {
                Node n = nc.node();
                nodes[nodeInt.getInt(n)].add(n);
                graph.hide(nc.node());
                nc.next();
            }

            for (int i=0; i < numberOfComponents; i++) {
                for (NodeCursor n = nodes[i].nodes(); n.ok(); n.next())
                    graph.unhide(n.node());
                for (EdgeCursor e = edges[i].edges(); e.ok(); e.next())
                    graph.unhide(e.edge());

                // Only the current component is visible here, so the core layouter sees it as the
                // whole graph. The first failing component stops the loop.
                canLayout = coreLayouter.canLayout(graph);

                for (EdgeCursor e = edges[i].edges(); e.ok(); e.next())
                    graph.hide(e.edge());
                for (NodeCursor n = nodes[i].nodes(); n.ok(); n.next())
                    graph.hide(n.node());

                if (!canLayout) break;
            }

            // Nodes are restored before edges so every edge's endpoints are back in the graph when
            // it is unhidden.
            for (int i=0; i < numberOfComponents; i++)
                for (NodeCursor n = nodes[i].nodes(); n.ok(); n.next())
                    graph.unhide(n.node());
            for (int i=0; i < numberOfComponents; i++)
                for (EdgeCursor e = edges[i].edges(); e.ok(); e.next())
                    graph.unhide(e.edge());

            graph.disposeNodeMap(nodeInt);
            return canLayout;
        } else {
            return true;
        }
    }

    /**
     * Do the component layout
     */
    public void doLayout(LayoutGraph graph) {
        D.bug(this,"Do the component layout ..");

        D.bug(this,"-> Calculate the connected components..");
        D.bug(this,"--> Number of nodes "+graph.nodeCount());
        D.bug(this,"--> Number of edges "+graph.edgeCount());
        GraphComponentTool gct = new GraphComponentTool();
        NodeMap nodeInt = graph.createNodeMap();
        int numberOfComponents = gct.markComponentNodes(graph,nodeInt);
        D.bug(this,"--> Number of components: "+numberOfComponents);

        D.bug(this,"-> Layout the components..");
        NodeList[] nodes = new NodeList[numberOfComponents];
        EdgeList[] edges = new EdgeList[numberOfComponents];
        YRectangle[] boundings = new YRectangle[numberOfComponents];

        for (int i=0; i < numberOfComponents; i++) {
            nodes[i] = new NodeList(); edges[i] = new EdgeList();
        }

        EdgeCursor ec = graph.edges();
        while (ec.ok()) {
            Edge e = ec.edge();
            edges[nodeInt.getInt(e.source())].add(e);
            graph.hide(e);
            ec.next();
        }

        NodeCursor nc = graph.nodes();
        while (nc.ok()) {
            Node n = nc.node();
            nodes[nodeInt.getInt(n)].add(n);
            graph.hide(nc.node());
            nc.next();
        }

        for (int i=0; i < numberOfComponents; i++) {
            for (NodeCursor n = nodes[i].nodes(); n.ok(); n.next())
                graph.unhide(n.node());
            for (EdgeCursor e = edges[i].edges(); e.ok(); e.next())
                graph.unhide(e.edge());

            D.bug(this,"--> Number of nodes in component:"+graph.nodeCount());
            D.bug(this,"--> Number of edges in component:"+graph.edgeCount());

            // Without a core layouter the components keep their coordinates and are only
            // rearranged.
            if (coreLayouter != null)
                coreLayouter.doLayout(graph);

            // Only this component is visible, so the box covers just its nodes and edges. It
            // records where the component lies before arrangement.
            Rectangle bb = graph.getBoundingBox();
            boundings[i] = new YRectangle(bb.x,bb.y,bb.width,bb.height);

            for (EdgeCursor e = edges[i].edges(); e.ok(); e.next())
                graph.hide(e.edge());

            for (NodeCursor n = nodes[i].nodes(); n.ok(); n.next())
                graph.hide(n.node());
        }

        for (int i=0; i < numberOfComponents; i++)
            for (NodeCursor n = nodes[i].nodes(); n.ok(); n.next())
                graph.unhide(n.node());

        for (int i=0; i < numberOfComponents; i++)
            for (EdgeCursor e = edges[i].edges(); e.ok(); e.next())
                graph.unhide(e.edge());

        graph.disposeNodeMap(nodeInt);
        D.bug(this,"-> Arrange the components..");
        // With the default size of 400 by 400 the ratio is 1.
        arrangeComponentGraphs(graph,nodes,edges,boundings,preferredWidth/preferredHeight);
        D.bug(this,"done !");
    }

    /**
     * displaces the per component layouts with a 40 border and linear layout
     */
    protected void arrangeComponentGraphs(LayoutGraph graph,
                                          NodeList[] nodes,
                                          EdgeList[] edges,
                                          YRectangle[] boundings,
                                          boolean horizontal)
    {
        double leftBound = 0;
        double topBound = 0;
        D.bug(this,"Linear arrangement");

        // Each component is placed after the previous one, advanced by that component's width (or
        // height) plus a gap of 40. Example: widths 100 and 50 put the origins at x = 0 and x =
        // 140.
        for (int i=0; i < nodes.length; i++) {
            D.bug(this,"Calc bb");
            YDimension d = boundings[i];

            D.bug(this,"BB: "+d);

            if (horizontal) {
                D.bug(this,"Leftbound: "+leftBound);
                setOrigin(graph,nodes[i],edges[i],new YPoint(leftBound,0.0),
                                                  boundings[i]);
                leftBound += d.getWidth()+40;
            } else {
                setOrigin(graph,nodes[i],edges[i],new YPoint(0.0,topBound),
                                                  boundings[i]);
                topBound += d.getHeight()+40;
            }
        }
    }



    /**
     * displaces the per component layouts with a border of 40
     */
    protected void arrangeComponentGraphs(LayoutGraph graph,
                                          NodeList[] nodes,
                                          EdgeList[] edges,
                                          YRectangle[] boundings,
                                          double aspectRatio)
    {
        // With at most one component there is nothing to arrange in rows.
        if (nodes.length <=1) {
          D.bug(this,"Switch to linear arrangement");
          arrangeComponentGraphs(graph,nodes,edges,boundings,true);
          return;
        }
        Hashtable dToComponentIndex = new Hashtable();

        D.bug(this,"Init Datastructures");

        YList dims = new YList();
        int i;
        int areaSum = 0;
        for (i=0; i < nodes.length; i++) {
            // Width and height are padded by 40 to leave a gap between neighbours. The x
            // coordinate carries the component index, not a position. This rectangle object is the
            // key used to find the component again.
            YDimension dim = new YRectangle(i,boundings[i].getY(),
	                                      boundings[i].getWidth()+40,
					      boundings[i].getHeight()+40);
            dims.add(dim);
            // areaSum is an int, so each padded area is truncated when it is added.
            dToComponentIndex.put(dim,new Integer(i));

            // calc areaSum:
            areaSum += dim.getWidth()*dim.getHeight();
        }
        // sort by decreasing height
        dims.sort(new Comparator() {
            public int	compare(Object o1, Object o2) {
                YDimension d1 = (YRectangle)o1;
                YDimension d2 = (YRectangle)o2;
                // Heights are truncated to int before comparing, so heights that differ only in
                // their fraction (10.9 and 10.2) compare as equal.
                return (int)d2.getHeight()-(int)d1.getHeight();
            }
        });
        // The starting limit is the width of a rectangle with area areaSum and the wanted ratio,
        // i.e. sqrt(areaSum*aspectRatio). Example: areaSum 20000 and ratio 2 give 200, for a
        // layout 200 wide by 100 tall.
        int limit = (int)(aspectRatio*Math.sqrt(areaSum/aspectRatio));
        int previousMaxRowWidth=0;

        D.bug(this,"Calculate raster");

        // fill rows up to the width limit; widen the limit while the
        // raster is too tall for the aspect ratio
        YList raster = new YList();
        // The loop ends once a pass leaves the raster in place instead of clearing it.
        do {
          YList row = new YList(); raster.add(row);
          int maxRowWidth = 0;
          int rasterHeight = 0;
          int sum = 0;
          for (YCursor cur = dims.cursor(); cur.ok(); cur.next()) {
              YDimension d = (YRectangle)cur.current();
              // A component wider than the limit still goes into an empty row, so every row holds
              // at least one component.
              if (sum+d.getWidth() > limit && row.size() > 0) {
                  maxRowWidth = Math.max(maxRowWidth,sum);
                  row = new YList();
                  row.add(d); raster.add(row);
                  sum = (int)d.getWidth();
              } else {
                  row.add(d);
                  sum += d.getWidth();
              }
              // Because dims is sorted by decreasing height, the first entry of a row is its
              // tallest, so rasterHeight sums to the total raster height.
              if (row.size() == 1) {
                  rasterHeight += ((YRectangle)row.first()).getHeight();
              }
          }
          maxRowWidth = Math.max(maxRowWidth,sum);

          // If the raster is too tall for the ratio, it is discarded and retried with a limit 10%
          // wider (200 becomes 220). If the widest row comes out the same as in the previous
          // attempt, the raster is kept, which ends the loop.
          if (aspectRatio*rasterHeight > maxRowWidth && previousMaxRowWidth != maxRowWidth) {
              raster.clear();
              limit = (int)(limit*1.1);
              previousMaxRowWidth=maxRowWidth;
          }
        } while(raster.isEmpty());

        D.bug(this,"displace");
        // raster aufbaun !
        int curOrigin = 0;
        for (YCursor rows = raster.cursor(); rows.ok(); rows.next()) {
            YList row = (YList)rows.current();
            int rowXorigin = 0;
            for (YCursor cur = row.cursor(); cur.ok(); cur.next()) {
                 YDimension d = (YRectangle)cur.current();
                 int curIdx = ((Integer)dToComponentIndex.get(d)).intValue();

                 setOrigin(graph,nodes[curIdx],edges[curIdx],
                                                       new YPoint(rowXorigin,curOrigin),
                                                       boundings[curIdx]);
                // Widths and row heights here include the 40 padding, which spaces neighbours
                // apart.
                rowXorigin += d.getWidth();
            }
            curOrigin += getRowHeight(row);
        }
    }

    /**
     * Return the maximum component row-height
     */
    private int getRowHeight(YList row) {
        double maxHeight = 0.0;

        for (YCursor curs = row.cursor(); curs.ok(); curs.next()) {
            YDimension d = (YRectangle)curs.current();
            maxHeight = Math.max(d.getHeight(),maxHeight);
        }

        // The result is truncated to int, matching the int row origins.
        return (int)maxHeight;
    }


    /**
     * Set the origin of a graph component nodes and edges to the given left-top point
     */
    private void setOrigin(LayoutGraph graph,
                           NodeList nodes,
                           EdgeList edges,
                           YPoint point,
                           YRectangle bounding) {
        // This shift moves the bounding box's top-left corner onto point. Example: a box at x 50
        // and a point at x 0 give xDisp -50.
        double xDisp = -bounding.getX()+point.getX();
        double yDisp = -bounding.getY()+point.getY();
        // Nodes:
        NodeCursor nc = nodes.nodes();
        while (nc.ok()) {
            YPoint p = graph.getLocation(nc.node());
            graph.setLocation(nc.node(),new YPoint(p.getX()+xDisp,
                                                   p.getY()+yDisp));
            nc.next();
        }
        // Edges:
        EdgeCursor ec = edges.edges();
        while (ec.ok()) {
            Edge e = ec.edge();
            Vector vec = new Vector();
            // Every point of the edge path is shifted by the same amount, and the path is replaced
            // as a whole.
            for (YCursor cur = graph.getPoints(e).cursor(); cur.ok(); cur.next()) {
                YPoint p = (YPoint)cur.current();
                vec.addElement(new YPoint(p.getX()+xDisp,
                                          p.getY()+yDisp));
            }
            graph.setPoints(e,new YPointPath(vec));
            ec.next();
        }
    }
}

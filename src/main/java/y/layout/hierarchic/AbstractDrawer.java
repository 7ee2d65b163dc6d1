/*
 * Base for hierarchic drawers: it holds node and layer spacing and an optional key for edge
 * lengths, leaves x placement to subclasses, and offers a shared y placement. assignYCoords stacks
 * layers from y = 0 downward, and each node keeps its x. Each layer is as tall as its tallest
 * node. Shorter nodes are centered vertically within their layer. The gap below a layer is the
 * minimal layer distance, raised to the largest edge length found among that layer's out-edges
 * when a key is set.
 */
package y.layout.hierarchic;

import y.base.DataProvider;
import y.base.EdgeCursor;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.geom.YPoint;
import y.layout.LayoutGraph;

public abstract class AbstractDrawer implements Drawer {

    protected double minimalNodeDistance = 20;
	protected double minimalLayerDistance = 60;

    protected Object edgeLengthKey;

	abstract public void assignCoordinates(LayoutGraph graph, NodeList[] layers);

	/**
	 * Returns whether or not the ports should be assigned by a drawer.
	 */
	public boolean isAssigningPorts() {
		return false;
	}
	
	public void setMinimalNodeDistance(double minDist) {
		minimalNodeDistance = minDist;
	}

	public void setMinimalLayerDistance(double minDist) {
		minimalLayerDistance = minDist;
	}

    public double getMinimalNodeDistance() {
        return minimalNodeDistance;
    }

    public double getMinimalLayerDistance() {
        return minimalLayerDistance;
    }

    public void setEdgeLengthKey(Object value) {
        edgeLengthKey = value;
    }

    public void assignYCoords(LayoutGraph graph, NodeList[] layerNodeLists) {
        NodeCursor[] layers = new NodeCursor[layerNodeLists.length];
        // Each list is turned into a cursor so that both overloads share one body.
        for(int i = 0; i < layerNodeLists.length; i++)
            layers[i] = layerNodeLists[i].nodes();

        assignYCoords(graph, layers);
    }

    public void assignYCoords(LayoutGraph graph, NodeCursor[] layerNodes) {
        // Find the maximum height for each layer.
        double[] layerHeights = new double[layerNodes.length];
        // h is the top of the current layer. For example, with layer heights 40 and 30 and a gap
        // of 60, the second layer starts at y = 100.
        double h = 0.0;
        for(int i = 0; i < layerNodes.length; i++) {
            double maxHeight = 0.0;
            NodeCursor nc = layerNodes[i];
            for(nc.toFirst(); nc.ok(); nc.next())
                maxHeight = Math.max(maxHeight, graph.getHeight(nc.node()));

            layerHeights[i] = maxHeight;

            // Position the nodes inside the layer.
            for(nc.toFirst(); nc.ok(); nc.next()) {
                // A node 20 high in a layer 40 high at h = 0 gets y = 10, so it is centered.
                double y = h + (layerHeights[i] - graph.getHeight(nc.node())) / 2.0;
                graph.setLocation(nc.node(), new YPoint(graph.getX(nc.node()), y));
            }

            // Find interlayer distance.
		    double thisLayerDist = getMinimalLayerDistance();
            // Edge lengths can only widen the gap, never shrink it below the minimum.
            if(edgeLengthKey != null) {
                DataProvider dp = graph.getDataProvider(edgeLengthKey);
                for(nc.toFirst(); nc.ok(); nc.next()) {
                    Node n = nc.node();
                    for(EdgeCursor ec = n.outEdges(); ec.ok(); ec.next())
                        thisLayerDist = Math.max(thisLayerDist, dp.getDouble(ec.edge()));
                }
            }

            h += layerHeights[i] + thisLayerDist;

            // Leave the cursor at the start of the layer.
            nc.toFirst();
        }
    }


}

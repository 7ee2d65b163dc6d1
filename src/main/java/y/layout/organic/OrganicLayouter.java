package y.layout.organic;

import java.awt.Point;

import y.base.DataProvider;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeMap;
import y.base.YList;
import y.geom.YPoint;
import y.layout.AbstractLayouter;
import y.layout.LayoutAlgorithm;
import y.layout.LayoutGraph;
import y.layout.LayoutTool;
import y.util.D;
import y.util.Timer;
import y.util.YRandom;

/**
 * Force-directed layout: nodes move one at a time in random order under repulsion, edge springs,
 * gravity and a random shake, each step as long as the node's heat, which adapts to the angle
 * between successive moves.
 */
public class OrganicLayouter extends AbstractLayouter {

	/**
	 * The node coordinates will be randomly distributed in a square after this algorithm. 
	 * The actual size of this square will be directly proportional to the preferred edge length 
	 * and the square root of the node count.
	 */
	public static final byte RANDOM = 0;
	/**
	 * All nodes are placed in the origin of the coordinate system before the layout algorithm is applied.
	 */
	public static final byte ZERO   = 1;
	/**
	 * The current node coordinates are used as a starting position scheme for the layout algorithm.
	 */
	public static final byte AS_IS  = 2;

	public static final byte ALL              = 0;
	public static final byte MAINLY_SELECTION = 1;
	public static final byte ONLY_SELECTION   = 2;
	
	static final double START_TEMPERATURE     = 2;
	static final double MAX_TEMPERATURE       = 1.5;
	static final double FINAL_TEMPERATURE     = 0.02;

	static final double SHAKE_FACTOR          = 0.3;
	static final double ROTATION_FACTOR       = 0.9;
	static final double OSCILLATION_FACTOR    = 0.4;
	
	static final int    MAX_ITERATION         = 3;
	static final int    MAX_ATTRACTION        = 1 << 20;
	


	/**
	 * Value for property initial placement, this property is used 
	 * to determine how the initial placement for the layout algorithm should be made.
	 * @see #getInitialPlacement
	 * @see #setInitialPlacement
	 */
	byte initialPlacement = ZERO;

	/**
	 * Value for property that determines how this layout should handle selected nodes,
	 * @see #getSphereOfAction()
	 * @see #setSphereOfAction(byte)
	 */
	byte    sphereOfAction = ALL;
	
	int preferredEdgeLengthSquare;

	/**
	 * Value for property preferredEdgeLength
	 * @see #setPreferredEdgeLength
	 * @see #getPreferredEdgeLength
	 */
	int	preferredEdgeLength = 120;

	/**
	 * temperature of the layout run (sum of all node heat)
	 */
	double  graphTemperature;

	/**
	 * Sum of all node coordinates, used to pull the nodes towards the center of the layout
	 */
	Point graphCenter;
	
	/**
	 * Upper bound on node heat
	 */
	int     maxTemperature;

	/**
	 * The input graph
	 */
	LayoutGraph graph;

	/**
	 * The input graph's nodes
	 */
	NodeInfo[] nodeInfo;

	/**
	 * The number of nodes in the graph
	 * @see #graph
	 */
	int nodeCount;
	
	/**
	 * A permutation on the input graphs nodes
	 */
	NodeInfo[] randomOrder;

	/**
	 * The random number generator the algorithm uses
	 */
	YRandom random;

	private Timer timer;

	/**
	 * Value for property maximal duration, determines the maximum time in ms spent for the layout
	 * algorithm.
	 * @see #getMaximumDuration
	 * @see #setMaximumDuration
	 */
	long maxDuration = 30000l;

	/**
	 * Value for property that determines, if the layout process should be visualized in the view.
	 */
	boolean animateLayoutProcess = false;

	/**
	 * Value for property gravityFactor, determines strength of the gravitation force. High values for this 
	 * factor will compress the layout, small values will scatter the graph components.
	 * @see #setGravityFactor
	 * @see #getGravityFactor
	 */
	double gravityFactor = 0.1d;
	
	/**
	 * Sets the property gravityFactor. This factor controls the gravitation force, so high values for this 
	 * factor will compress the layout, small values will scatter the graph components.
	 * @see #getGravityFactor()
	 */
	public void setGravityFactor(double factor) {
		gravityFactor = factor;
	}

	/**
	 * Gets the property gravityFactor.
	 * @see #setGravityFactor(double)
	 */
	public double getGravityFactor() {
		return gravityFactor;
	}

	/**
	 * Sets the property sphereOfAction. This property controls which view elements should be modified 
	 * by the layout algorithm: all, selected or selected and neighbored elements. 
	 * Any value other than ALL switches the initial placement to AS_IS.
	 * @see #getSphereOfAction()
	 * @param b the new sphereOfAction value
	 */
	public void setSphereOfAction(byte b) {
		sphereOfAction = b;
		if (sphereOfAction != ALL) {
			setInitialPlacement(AS_IS);
		}
	}
	
	/**
	 * Returns the property sphereOfAction. This property controls which view elements should be modified 
	 * by the layout algorithm: all, selected or selected and neighbored elements. 
	 * @see #setSphereOfAction(byte)
	 */
	public byte getSphereOfAction() {
		return sphereOfAction;
	}

	/**
	 * Sets the property initialPlacement.
	 * Determines how the initial placement for the layout algorithm should be made.
	 * @see #getInitialPlacement
	 */
	public void setInitialPlacement(byte b) {
		initialPlacement = b;
	}

	/**
	 * Gets the initial placement for the layout algorithm.
	 * @see #setInitialPlacement(byte)
	 */
	public byte getInitialPlacement() {
		return initialPlacement;
	}

	/**
	 * Sets the property maximal duration, determines the maximum time in ms spent for the layout
	 * algorithm.
	 * @see #getMaximumDuration
	 */
	public void setMaximumDuration(long time) {
		maxDuration = time;
	}

	/**
	 * Gets the property maximal duration, determines the maximum time in ms spent for the layout
	 * algorithm.
	 * @see #setMaximumDuration
	 */
	public long getMaximumDuration() {
		return maxDuration;
	}

	/**
	 * Sets the property preferredEdgeLength, sets the preferred edge length
	 * @see #getPreferredEdgeLength
	 */
	public void setPreferredEdgeLength(int length) {
		preferredEdgeLength = length;
	}

	/**
	 * Gets the preferred edge length
	 * @see #setPreferredEdgeLength
	 */
	public int getPreferredEdgeLength() {
		return preferredEdgeLength;
	}

	public boolean canLayoutCore(LayoutGraph g) {
		return true;
	}

	public void doLayoutCore(LayoutGraph g) {		
		graph = g;
		if(graph == null) {
			return;
		}
		timer = new Timer();
		nodeCount = graph.nodeCount();
		if(nodeCount == 0) {
			return;
		}
		preferredEdgeLengthSquare = square(preferredEdgeLength);
		nodeInfo = new NodeInfo[nodeCount];
		randomOrder = new NodeInfo[nodeCount];
		graphTemperature = 0;
		graphCenter = new Point(0, 0);
		// With edge length 120 the cap is 180 while the start heat is 240; the cap applies only
		// once moveNode adapts a node's heat.
		maxTemperature = (int) (MAX_TEMPERATURE * preferredEdgeLength);
		// random, nodeCount and graph must be set before any NodeInfo is built, because its
		// constructor reads them.
		random = new YRandom();
		int startTemperature = (int)(START_TEMPERATURE * preferredEdgeLength);
		int	temperature = startTemperature;
		
		DataProvider selection = g.getDataProvider(LayoutAlgorithm.SELECTED_NODES);
		
		switch (getSphereOfAction()) {
		case ALL:
			LayoutTool.resetPaths(g);
			break;
		case MAINLY_SELECTION:
			LayoutTool.resetPaths(g);
			// With edge length 120, startTemperature is 240 and unselected nodes start with heat
			// (int) ln 240 = 5.
			temperature = (int)Math.log(startTemperature);
			break;
		case ONLY_SELECTION:
			for (EdgeCursor ec = g.edges(); ec.ok(); ec.next()) {
				Edge e = ec.edge();
				if (selection.getBool(e.source())&& selection.getBool(e.target())){
					LayoutTool.resetPath(g, e);
				}
			}
			// Unselected nodes get heat 0, so moveNode scales their impulse to zero and they never
			// move.
			temperature = 0;
		// ONLY_SELECTION falls through to here, which only breaks.
		default:
			break;
		}
		
		for (NodeCursor nc = g.nodes(); nc.ok(); nc.next()) {
			Node node = nc.node();
			NodeInfo nodeinfo;
			// For any sphere other than ALL the graph must supply SELECTED_NODES, as selection is
			// used without a null check.
			if ((getSphereOfAction()!=ALL)&&!selection.getBool(node)) 
				nodeinfo = new NodeInfo(node, temperature);
			else
				nodeinfo = new NodeInfo(node, startTemperature);
			
			graphTemperature += square(nodeinfo.heat);;
			graphCenter.translate(nodeinfo.x, nodeinfo.y);
			randomOrder[node.index()] = nodeInfo[node.index()] = nodeinfo;
		}
		if (getSphereOfAction()!=ALL) {
			chooseSmartInitialPlacement();
		}
		
		Point impulse = new Point();
		// Example: 100 nodes allow 30000 steps, that is 300 passes over all nodes.
		int maxIterations = MAX_ITERATION * square(nodeCount);
		double limit = 0.0d;
		// Adapted heat never drops below 2, so while any node has positive heat the loop ends by
		// the iteration cap or the time limit.
		for(int iter = 0; (graphTemperature > limit) && (iter < maxIterations); iter++) {
			NodeInfo nI = nextNodeInfo(iter);
			// The time limit is checked once per full pass; when it trips, the current node is
			// still moved once before the loop ends.
			if (iter % nodeInfo.length == 0) {
				D.bug(this, "graph temperature: " + graphTemperature + "  iteration: " + iter);
				if(timer.getElapsedTime() > maxDuration) {
					D.bug(this, "ALERT: layout TIME elapsed");
					iter = maxIterations;
				}
			}
			calcImpulse(nI, impulse);
			moveNode(nI, impulse);
		}
		writeCoordsBackToGraph();
	}
	
	/**
	 * Places each queued selected node at the integer average of its selected neighbors' current
	 * positions in breadth-first order, so nodes placed earlier feed later averages. Selected
	 * nodes without a selected neighbor keep their positions.
	 */
	void chooseSmartInitialPlacement() {
		YList queue = new YList();
		NodeMap visiting = graph.createNodeMap();
		Object VISITING = new Object();
		Object FINISHED = new Object();
		DataProvider selection = graph.getDataProvider(LayoutAlgorithm.SELECTED_NODES);
		
		
		//put selected nodes that have a selected neighbor in the queue
		for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()){
			Node node = nc.node();
			if (selection.getBool(node)) {
				for (NodeCursor nnc = node.neighbors(); nnc.ok(); nnc.next()){
					Node nnode = nnc.node();
					if ((selection.getBool(nnode))&&(visiting.get(nnode)==null)) {
						visiting.set(nnode, VISITING);
						queue.addLast(nnode);
					}
				}
			}
		}
		
		while (!queue.isEmpty()) {
			Node current = (Node) queue.pop();
			int nodecount = 0, xsum = 0, ysum = 0;
			for (NodeCursor nc = current.neighbors(); nc.ok(); nc.next()){
				Node node = nc.node();
				if (visiting.get(node)==null) {
					if (selection.getBool(node)) {
						visiting.set(node, VISITING);
						queue.addLast(node);
					}
				}
				if (selection.getBool(node)||(visiting.get(node)==FINISHED)){
					xsum+=nodeInfo[node.index()].x;
					ysum+=nodeInfo[node.index()].y;
					nodecount++;
				}
			}
			if (nodecount>0) {
				nodeInfo[current.index()].x = xsum / nodecount;
				nodeInfo[current.index()].y = ysum / nodecount;
			}
			visiting.set(current, FINISHED);
		}
	}

	/**
	 * Draws the next node of a random permutation of all nodes; a new permutation
	 * is started every nodeInfo.length calls.
	 */
	NodeInfo nextNodeInfo(int index) {
		int length = nodeInfo.length;
		// ra counts down from length - 1 to 0 in each pass and drawn entries are swapped behind
		// it, so every node is returned exactly once per pass.
		int ra = length - (index % length) - 1;
		int rnd = random.nextInt(ra + 1);

		NodeInfo temp = randomOrder[rnd];
		randomOrder[rnd] = randomOrder[ra];
		randomOrder[ra] = temp;

		return temp;
	}

	protected void calcImpulse(NodeInfo ni, Point impulse) {
		int shake = (int)(SHAKE_FACTOR * preferredEdgeLength);
		// Repulsion skips zero distances, so this shake is the only force that separates nodes on
		// the same spot. Edge length 120 gives a shake of 36.
		impulse.setLocation(random.nextInt(-shake, shake), random.nextInt(-shake, shake));
		// graphCenter holds the coordinate sum, so dividing by nodeCount gives the centroid;
		// heavier nodes are pulled harder.
		impulse.translate((int)((graphCenter.x/nodeCount - ni.x) * ni.mass * gravityFactor),(int)((graphCenter.y/nodeCount - ni.y) * ni.mass * gravityFactor));

		//nahe Knoten moeglichst voneinander trennen
		//gleichmaessige Verteilung
		for(int i = 0; i < nodeCount; i++) {
			NodeInfo nk = nodeInfo[i];
			int xDist = ni.x - nk.x;
			int yDist = ni.y - nk.y;
			int squareSphereDist = xDist * xDist + yDist * yDist;
			// Skips the node itself and coincident nodes, which would divide by zero.
			if(squareSphereDist != 0) {
				// The push has length about L² / d. Example with L = 120: distance 60 pushes by
				// 240, distance 240 by 60.
				impulse.translate(xDist * preferredEdgeLengthSquare / squareSphereDist, yDist * preferredEdgeLengthSquare / squareSphereDist);
			}
		}
		//Kanten als Federn: Die Kraft wird kleiner je naeher die Punkte zusammen liegen
		for(NodeCursor nc = ni.owner.neighbors(); nc.ok(); nc.next()) {
			Node np = nc.node();
			NodeInfo nj = nodeInfo[np.index()];

			int xDist = ni.x - nj.x;
			int yDist = ni.y - nj.y;
			// The spring pull has length about d³ / (mass · L²); the cap bounds it once d² / mass
			// exceeds 2^20. Example: L = 120, mass 1, d = 120 pulls by 120.
			int squareSphereDist = (xDist * xDist + yDist * yDist) / ni.mass;
			squareSphereDist = Math.min(squareSphereDist, MAX_ATTRACTION);

			impulse.translate((int)(-xDist * (long)squareSphereDist / preferredEdgeLengthSquare), (int)(-yDist * (long)squareSphereDist / preferredEdgeLengthSquare));
		}
	}

	protected void moveNode(NodeInfo ni, Point impulse) {
		if((impulse.x != 0) || (impulse.y != 0)) {
			// Scale large impulses down so each component stays below about 2^15; the sum of
			// squares at 418 then fits in an int, since 2 * 32767² is just under 2^31. Example: a
			// largest component of 100000 gives range 6 and components of at most 16666.
			int range = Math.max(Math.abs(impulse.x), Math.abs(impulse.y)) >> 14;
			if(range > 1) {
				impulse.x /= range;
				impulse.y /= range;
			}

			//normiere den Vektor auf die Waermeenergie
			int temperature = ni.heat;
			// The impulse is non-zero here, so length is at least 1 and the divisions below never
			// divide by zero.
			int length = (int)Math.sqrt(impulse.x * impulse.x + impulse.y * impulse.y);
			impulse.x = (impulse.x * temperature) / length;
			impulse.y = (impulse.y * temperature) / length;

			//bewege den Knoten
			ni.x += impulse.x;
			ni.y += impulse.y;

			// The coordinate sum moves by the same step, so the gravity target in calcImpulse
			// follows this move.
			graphCenter.x += impulse.x;
			graphCenter.y += impulse.y;

			//Winkel zwischen alter Bewegung und neuer Bewegung
			int length2 = temperature * (int)Math.sqrt(ni.ix * ni.ix + ni.iy * ni.iy);
			if(length2 != 0) {
				// The old squared heat is subtracted here and the new one added below, so
				// graphTemperature stays the sum of squared heats.
				graphTemperature -= square(temperature);
				//Beschleunigen oder bremsen, je nach Richtung
				temperature = (int)(temperature + OSCILLATION_FACTOR * temperature * (impulse.x * ni.ix + impulse.y * ni.iy) / length2);
				temperature = Math.min(temperature, maxTemperature);
				//Drehwinkel aufsummieren; starke Drehung senkt die Temperatur
				ni.direction = (int)(ni.direction + (ROTATION_FACTOR * (impulse.x * ni.iy - impulse.y * ni.ix)) / length2);
				temperature = temperature - ( (temperature * Math.abs(ni.direction)) / nodeInfo.length);
				temperature = Math.max(temperature, 2);
				graphTemperature += square(temperature);
				ni.heat = temperature;
			}
		}
		// Stored even when nothing moved; a zero old impulse makes the next length2 zero.
		ni.ix = impulse.x;
		ni.iy = impulse.y;
	}

	public void dispose() {
		nodeInfo = null;
		randomOrder = null;
	}
	
	/** 
	 * The Inner Class NodeInfo is used to store various infos about the nodes on 
	 * which this algorithm works.
	 */
	class NodeInfo {
		/** 
		 * this object represents a node in the graph
		 */
		public Node owner;
		
		/** 
		 * impulse vector of the last cycle
		 */
		public int ix;
		
		/** 
		 * impulse vector of the last cycle
		 */
		public int iy;
		
		/**
		 * the accumulated rotation of the node's movement
		 */
		public int direction;
		
		/**
		 * the node's current heat, which determines the length of its next move
		 */
		public int heat;
		
		/** 
		 * the node's mass, derived from its degree
		 */
		public int mass;
		
		/** 
		 * node's x coordinate
		 */
		public int x;
		
		/** 
		 * node's y coordinate
		 */
		public int y;

		public int radius;
		
		public String toString(){
			return owner + "\nheat: " + heat + " mass: " + mass + " node location: " + new Point(x, y) + " old impulse: " + new Point(ix, iy);
		}

		NodeInfo(Node owner, int temperature){
			this.owner = owner;
			this.heat = temperature;
			// Degree 0 to 2 gives mass 1, degree 7 gives 3.
			mass = 1 + (owner.degree() / 3);
			radius = (int)Math.sqrt(square(graph.getSize(owner).getWidth() / 2.0) + square(graph.getSize(owner).getHeight()));
			switch(getInitialPlacement())
			{
				case RANDOM:
					// The root is truncated first: 10 nodes with length 120 give a range of 360.
					int range = getPreferredEdgeLength() * (int)Math.sqrt(nodeCount);
					x = random.nextInt(range);
					y = random.nextInt(range);
					break;
				case ZERO:
					x = y = 0;
					break;
				default:
					x = (int)graph.getCenter(owner).getX();
					y = (int)graph.getCenter(owner).getY();
					break;
			}
		}
	}
	
	void writeCoordsBackToGraph(){
		for (int i = 0; i < nodeInfo.length; i++){
			graph.setCenter(nodeInfo[i].owner, new YPoint(nodeInfo[i].x, nodeInfo[i].y));
		}
	}
	
	static final int square(int x){
		return x * x;
	}
	
	static final double square(double x){
		return x*x;
	}
	
	static final Point div (Point p, int divisor){
		return new Point(p.x / divisor, p.y / divisor);
	}
}

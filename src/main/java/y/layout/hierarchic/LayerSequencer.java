package y.layout.hierarchic;

import java.util.Arrays;
import java.util.Comparator;

import y.algo.Dfs;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeMap;
import y.base.Graph;
import y.base.ListCell;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.base.NodeMap;
import y.base.YCursor;
import y.base.YList;
import y.util.YRandom;

public class LayerSequencer {
	//--------------------------------------------------------------------------
	// Attributes
	//--------------------------------------------------------------------------
	final static boolean DEBUG = false;
	private static final int BETTER = 1;
	private static final int WORSE = -1;
	
	//--------------------------------------------------------------------------
	// Layers configuration
	//--------------------------------------------------------------------------
	/**
	 * The maximal numbers of iterations for
	 * minimizing edge crossings
	 */
	int maxMinimizeIterations = 8;
	/**
	 * The maximal duration in milli seconds.
	 * If the timeout is reached, the sequencing stops.
	 */
	long maximalDuration;
	
	//--------------------------------------------------------------------------
	/**
	 * If true a special heuristic is applied to remove false edge crossings.
	 */
	boolean removeFalseCrossings = false;
	
	//--------------------------------------------------------------------------
	// Layers
	//--------------------------------------------------------------------------
	NodeMap LAYER_MAP;
	/**
	 * Per node index, the list cell of its most recent entry in an open-neighbour list while two
	 * layers are counted.
	 */
	ListCell[] LAST;
	/**
	 * Per node index, the node's position inside its own layer.
	 */
	int[] POS;
	Node[] SORT;
	double[] WEIGHT;
	/**
	 * Generate Comparators for nodes for sorting the layers
	 */
	Comparator posComparator; 
	Comparator weightComparator;
	Graph graph;
	int maxLayer;
	NodeList[] layers;
	
	//--------------------------------------------------------------------------
	// Performance
	//--------------------------------------------------------------------------
	/**
	 * The random base for sequencing the layers and randomizing
	 * the order of the out edges.
	 */
	YRandom random;
	/**
	 * Variable is set to the current system time before 
	 * running the sequencer.
	 */
	long startTime;
	/**
	 * Stores temporary the number of edge crossings of the recent
	 * minimize crossings run.
	 * Otherwise use countCrossings() to compute the number.
	 */
	int recentCrossingNumber;
	
	//--------------------------------------------------------------------------
	// Methods
	//--------------------------------------------------------------------------
	/**
	 * Returns the number of edge-crossings after the
	 * minimizeCrossing() method was applied
	 * @return The number of edge crossings of the recent
	 * crossings minimization runs. 
	 */
	public int getRecentCrossingNumber() {
		return recentCrossingNumber;
	}
	
	/**
	 * If set to true a false crossing removal routine is
	 * applied.
	 * @param removeFalseCrossings
	 */
	public void setRemoveFalseCrossings(boolean removeFalseCrossings) {
		this.removeFalseCrossings = removeFalseCrossings;
	}

	public void setMaximalDuration(long maximalDuration) {
		this.maximalDuration = maximalDuration;
	}
	
	/**
	 * Sequences a LayoutGraph using a classic barycentric method.
	 * To reduce the number of edge crossings more efficient, the
	 * method starts up to 20 further runs with randomized orders
	 * of the out edges. 
	 * @return the NodeList [] for layouting the graph, layer
	 * by layer, from top to bottom
	 */
	public NodeList[] getLayers() {
		startTime = System.currentTimeMillis();
		// Fixed seed, so the same graph always yields the same layering.
		random = new YRandom(666);
		layers = new NodeList[maxLayer+1];
		for(int i = 0; i < layers.length; ++i) {
			layers[i] = new NodeList();
		}
		
		POS = new int[graph.nodeCount()];
		SORT = new Node[graph.nodeCount()];
		// One slot more than POS and SORT because randomizeOutEdges runs while the temporary root
		// of initLayersByDfs exists, and its index equals the old node count.
		WEIGHT = new double[graph.nodeCount() + 1];
		
		initLayersByDfs(false);
		int crossings = minimizeCrossings();
		if(timeLeft()) {
			if (crossings > 0) {
				int[] savedPos = copyPOS();
				for(int i=0; (i < 20) && (crossings > 0) && (timeLeft()); ++i) {
				
					// A new DFS over shuffled out-edges gives a different starting order within
					// each layer.
					initLayersByDfs(true);
					int newCrossings = minimizeCrossings();
					
					if(newCrossings < crossings) {
						copyPOS(savedPos);
						crossings = newCrossings;
					}
				}
				// minimizeCrossings leaves the latest run's order in place, so the best positions
				// are restored and the layers re-sorted to match them.
				restorePOS(savedPos);
				sortLayersByPOS();
			}
		}
		
		recentCrossingNumber = crossings;
		return layers;
	}
	
	private boolean timeLeft() {
		// Strict comparison: with a budget of 0 work continues only within the starting
		// millisecond.
		if(System.currentTimeMillis() - startTime > maximalDuration) {
			return false;
		} else {
			return true;
		}
	}
	
	private void randomizeOutEdges() {
		NodeCursor cursor = graph.nodes();
		for(; cursor.ok(); cursor.next()) {
			NodeCursor succCursor = cursor.node().successors();
			for(; succCursor.ok(); succCursor.next()) {
				WEIGHT[succCursor.node().index()] = random.nextInt();
			}
			// Out-edges are ordered by a random key of their target so the DFS visits successors
			// in shuffled order.
			cursor.node().sortOutEdges(new Comparator() {
				public int compare(Object edge1, Object edge2) {
					return Double.compare(WEIGHT[((Edge)edge1).target().index()],
					WEIGHT[((Edge)edge2).target().index()]);
				}
			});
		}
	}
	
	/**
	 * Inits the layers by a DFS-traversal of the inputgraph,
	 * and corrects afterwards the order of the edges and nodes within 
	 * the layers
	 */
	private void initLayersByDfs(boolean randomize) {
		for(int i = 0; i < layers.length; ++i) {
			layers[i].clear();
		}
		// A temporary root with an edge to every node without in-edges lets one directed DFS reach
		// all sources. It goes into layer 0.
		final Node root = graph.createNode();
		LAYER_MAP.setInt(root, 0);
		NodeCursor cursor = graph.nodes();
		for(; cursor.ok(); cursor.next()) {
			if((cursor.node().inDegree() == 0) && (cursor.node() != root)) {
				graph.createEdge(root, cursor.node());
			}
		}
		if(randomize) randomizeOutEdges();

		
		Dfs dfs = new Dfs() {
			public void preVisit(Node node, int depth) {
				int layer = LAYER_MAP.getInt(node);
				layers[layer].addLast(node);
			}
		};
		dfs.setDirectedMode(true);
		dfs.start(graph, root);
		// The root is visited first, so it is the head of layer 0.
		layers[0].pop();
		// Must happen before updatePOS, whose array has no slot for the root's index; removing it
		// also drops its temporary edges.
		graph.removeNode(root);
		updatePOS();
	}
	
	/**
	 * returns the number of edge crossings between all
	 * layers
	 */
	private int countCrossings() {
		Comparator targetPosComparator = new Comparator() {
			public int compare(Object edge1, Object edge2) {
				Node node1 = ((Edge)edge1).target();
				Node node2 = ((Edge)edge2).target();
				return POS[node1.index()] - POS[node2.index()];
			}
		};
		
		Comparator sourcePosComparator = new Comparator() {
			public int compare(Object edge1, Object edge2) {
				Node node1 = ((Edge)edge1).source();
				Node node2 = ((Edge)edge2).source();
				return POS[node1.index()] - POS[node2.index()];
			}
		};
		
		//To compute the number of edge crossings fast, sort the edges
		//by their target-position
		NodeCursor cursor = graph.nodes();
		for(; cursor.ok(); cursor.next()) {
			Node node = cursor.node();
			// The per-node count reads successors and predecessors in order and needs them in
			// ascending position, so both edge lists are re-sorted whenever POS may have changed.
			node.sortOutEdges(targetPosComparator);
			node.sortInEdges(sourcePosComparator);
		}
		
		int crossings = 0;
		for(int i = 1; i < layers.length; ++i) {
			crossings += countCrossings(layers[i-1], layers[i]);
		}
		return crossings;
		
	}
	
	/**
	 * returns the number of edge crossings between two
	 * layers. The nodes must be sorted be their target order.
	 */
	private int countCrossings(YList layer1,YList layer2) {
		YCursor cursor1 = layer1.cursor();
		YCursor cursor2 = layer2.cursor();
		YList currentNeighbors = new YList();
		YList nextNeighbors = new YList();
		// Reset per layer pair; sized by node count because it is indexed by node index.
		LAST = new ListCell[graph.nodeCount()];
		int totalCrossings = 0;

		// The two layers are swept in step by position, an upper node then the lower node at the
		// same index, so edges are opened and closed left to right. The loops below drain
		// whichever layer is longer.
		for(; cursor1.ok() && cursor2.ok(); cursor1.next(), cursor2.next()) {
			totalCrossings += countCrossings((Node)cursor1.current(),
				                             currentNeighbors, 
				                             nextNeighbors,                     
								             true);
			totalCrossings += countCrossings((Node)cursor2.current(),
												nextNeighbors,
			                             		currentNeighbors,
							                	false);
		}
		while(cursor1.ok()) {
			totalCrossings += countCrossings((Node)cursor1.current(),
					                         currentNeighbors, 
					                         nextNeighbors,                     
					                         true);
			cursor1.next();
		}
		while(cursor2.ok()) {
			totalCrossings += countCrossings((Node)cursor2.current(), 
					                         nextNeighbors,                    
					                         currentNeighbors, 
					                         false);
			cursor2.next();
		}

		return totalCrossings;
	}
	
	/**
	 * Computes the number of crossings the edges from this node
	 * with the current node.
	 * Note that the time is dependent to the currently exist 
	 * crossings.
	 * @param node The new node, whose incoming edges are compare
	 * with the edges, which are currently compare with the last node.
	 * @param neighbors The compared nodes so far, sorted by 
	 * pos-index. If the passed node has out and in edges to/from the
	 * nodes of the passed list, the this nodes are removed from this
	 * list.
	 * @param addNeigbors The node-list, to where the new nodes will
	 * be attached. Note: the must be disjoin from the neigbors yList.
	 * @return the number of crossings between the passed node with 
	 * the comparede nodes. If the node is connected to the compared
	 * nodes twice with in out edges, it will be count twice!
	 * If mode is true, it means using outputedges of the node, otherwise
	 * in edges. Note the direction of the edges effect the order
	 * of the list, that is, a node from a preversios itterion
	 * must be contained also in the next intteration.
	 */
	private int countCrossings(Node node, 
							   YList neighbors, 
							   YList addNeighbors,
							   boolean mode) {
		int crossings = 0;
		int diag = 0;
		int shift = 0;
		
		// LAST holds the cell of this node's latest entry in the open list, so the scan stops
		// there instead of walking the whole list; entries for this node are unlinked as they are
		// counted.
		if(LAST[node.index()] != null) {
			ListCell lastCell = neighbors.succCell(LAST[node.index()]);
			for(ListCell cell = neighbors.firstCell(); cell != lastCell; 
			                                                cell = neighbors.succCell(cell)) {
				if(neighbors.getInfo(cell) == node) {
					++crossings;
					shift += diag;
					neighbors.removeCell(cell);
				} else {
					++diag;
				}
				
			}
		}
		// Each removed entry is an edge ending at this node; it crosses every edge still open in
		// the other list, and shift adds the entries it jumped over in its own list. Example: 2
		// removed, 3 open in addNeighbors, shift 1 gives 2*3+1 = 7.
		int totalCrossings = (crossings * addNeighbors.size()) + shift;
		
		int oldpos = -1; 
		if (mode) {     			
			NodeCursor succCursor = node.successors();
			for (; succCursor.ok(); succCursor.next()) { 
				Node neighbor = succCursor.node();
				
				if (POS[neighbor.index()] < oldpos) {
					// test only, should never happen in a correctly sorted world
					System.exit(0);
				}
				oldpos = POS[neighbor.index()];
				// An upper node only opens edges to lower neighbours at the same or a later
				// position; edges to earlier positions were already opened from the lower side.
				if (POS[neighbor.index()] >= POS[node.index()]) 
				{
					LAST[neighbor.index()] = addNeighbors.addLast(neighbor);
				}
			}
		} else {
			NodeCursor predCursor = node.predecessors();
			for (; predCursor.ok(); predCursor.next()) {
				Node neighbor = predCursor.node();
				
				if (POS[neighbor.index()] < oldpos) {
					// test only, should never happen in a correctly sorted world
					System.exit(0);
				}
				oldpos = POS[neighbor.index()];
				if (POS[neighbor.index()] > POS[node.index()]) 
				{
					LAST[neighbor.index()] = addNeighbors.addLast(neighbor);
				}
			}
		}
		return totalCrossings;
	}
	
	
	private int minimizeCrossings() {
		
		int[] savedPos = copyPOS();
		int oldCrossings = countCrossings();
		boolean mode = true;
		// Sweeps alternate down and up. The first sweep without improvement reverts to the best
		// positions and tries the other direction; a second one in a row ends the loop.
		int state = BETTER;
		while (timeLeft() && (oldCrossings > 0) ) {
			int newCrossings = minimizeCrossings(mode);

			if (newCrossings < oldCrossings) {
				copyPOS(savedPos);
				oldCrossings = newCrossings;
				state = BETTER;
			} else if(state == BETTER){
				restorePOS(savedPos);
				sortLayersByPOS();
				state = WORSE;
			} else if (state == WORSE) {
				break;
			}
			
			// toggle mode
			mode = !mode;
		}
		
		// The best positions seen are restored whatever the last sweep produced.
		restorePOS(savedPos);
		sortLayersByPOS();	
		
		if(removeFalseCrossings) {
			// Run once per orientation so chains are straightened from both ends; the second
			// toggle restores the original layer order and edge directions.
			resolveFalseCrossings();
			toggleLayerOrientation();
			resolveFalseCrossings();
			toggleLayerOrientation();
			
			// Positions moved, so the stored count is no longer valid.
			oldCrossings = countCrossings();
		}
    	
		return oldCrossings;
	}
	
	private void resolveFalseCrossings() {
	    EdgeMap segmentOwnerMap = getSegmentOwnerMap();
	    int[] savedPos = copyPOS();
		//Structure: node*: edgeChain, that is edgeChain[index] for successor of node
		YList[][] removedEdges = new YList[graph.nodeCount()][];
	    // Layers are scanned bottom up, so the first chain node met for an owner is its deepest
	    // one and fixes the array size. Example: deepest chain node 3 layers below the owner gives
	    // 4 lists, so the chain's end edge entering layer 4 also fits.
	    for(int i = layers.length-1; i >= 0; --i) {
	    	YCursor cursor = layers[i].cursor();
	    	for(; cursor.ok(); cursor.next()) {
	    		Node node = (Node)cursor.current();
	    		//Only nodes inside an edge chain
				if (node.inDegree() == 1 && node.outDegree() == 1) {
				    Node source = (Node)segmentOwnerMap.get(
                        node.firstOutEdge());
				    //build the temporary list for the owner of the chain
				    if(source != null) {
				        if(removedEdges[source.index()] == null) {
							int levelDiff = layerDiff(node, source);
				            removedEdges[source.index()] = 
				                new YList[levelDiff + 1];
	    					for (int j = removedEdges[source.index()].length - 
								1; j >= 0; --j) {
								removedEdges[source.index()][j] = new YList();
							}
				        }
				    }
				}
	    	}
	    }
	    for(int i = 0; i < layers.length; ++i) {
	    	YCursor cursor = layers[i].cursor();
	    	for(; cursor.ok(); cursor.next()) {
	    		Node node = (Node)cursor.current();
				if (node.inDegree() != 1 || node.outDegree() != 1) {
				    EdgeCursor cursor2 = node.inEdges();
				    //the node is not between two segment edges
		    		for(; cursor2.ok(); cursor2.next()) {
		    			Edge edge = cursor2.edge();
		    			Node source = (Node)segmentOwnerMap.get(edge);
		    			if(source == null) continue;
		    			int index = source.index();
		    			int levelDiff = layerDiff(node, source);
		    			// List j collects the owner's chain edges that enter the layer j+1 below
		    			// the owner, in top-down and layer order.
		    			removedEdges[index][levelDiff-1].addLast(edge);
		    		}
				} else {
				    Node source = (Node)segmentOwnerMap.get(
				            node.firstOutEdge());
				    //the node is in a edge segment
				    if(source == null) continue;
				    int index = source.index();
					int levelDiff = layerDiff(node, source);
					removedEdges[index][levelDiff-1].addLast(
					        node.firstInEdge());
				}
	    	}
	    }
	    
	    
	    NodeCursor nodeCursor = graph.nodes();
	    while(nodeCursor.ok()) {
	    	Node node = nodeCursor.node();
	    	//Only nodes having edges
	    	if(removedEdges[node.index()] == null) {
	    		nodeCursor.next();
	    		continue;
	    	}
	    	EdgeCursor outCursor = node.outEdges();
	    	while(outCursor.ok()) {
	    		Edge edge = outCursor.edge();
	    		Node source = (Node)segmentOwnerMap.get(edge);
	    		if(source == null) {
	    			outCursor.next();
	    			continue;
	    		}
				YList[] edgeLayerList = removedEdges[source.index()];
				while(edgeLayerList[0].size() > 0) {
				    int edgePosInChain = 0;
					Edge chainEdge = null;
					// Follows the list heads down while their targets are chain nodes, to find the
					// level where the chain ends.
					while(true) {
					    chainEdge = (Edge)edgeLayerList[edgePosInChain].first();
					    Node chainTarget = chainEdge.target();
					    if(chainTarget.inDegree() == 1 && 
					            chainTarget.outDegree() == 1) {
					        ++edgePosInChain;
					    } else {
					        break;
					    }
					}
	
					//Idente Wege laufen zusammen und sind deckungsgleich
					Edge lastLayer = (Edge)edgeLayerList[edgePosInChain].pop();
					Node target = lastLayer.target();
					--edgePosInChain;
					Node sourceNode = chainEdge.source();
					target = ((Edge)edgeLayerList[edgePosInChain].pop()
					        ).target();
					while(edgePosInChain >= 0) {
					    // Positions are read from savedPos and written to POS, so moves made
					    // earlier in this pass do not feed into later ones.
					    if(savedPos[sourceNode.index()] != 
				    		    savedPos[target.index()]) {
				    		POS[sourceNode.index()]= 
				    			savedPos[target.index()];
						}
						sourceNode = sourceNode.firstInEdge().source();
						--edgePosInChain;
						if(edgePosInChain >= 0) {
						    target = ( 
						            (Edge)edgeLayerList[edgePosInChain].pop()
						            ).target();
						}
					}
				}
				outCursor.next();
	    	}
	    	nodeCursor.next();
	    }
		// Applies the moved positions to the layer order.
		sortLayersByPOS();
	    graph.disposeEdgeMap(segmentOwnerMap);
	}
	
	private int layerDiff(Node nodeA, Node nodeB) {
	    return LAYER_MAP.getInt(nodeA) - LAYER_MAP.getInt(nodeB);
	}
	
	private EdgeMap getSegmentOwnerMap() {
		EdgeMap resultMap = graph.createEdgeMap();
		
		NodeCursor cursor = graph.nodes();
		for(; cursor.ok(); cursor.next()) {
			Node node = cursor.node();
			// Only nodes whose out-edges start at least two chains own them. Every edge of each
			// chain, including the final edge into its end node, maps to that owner.
			if(node.outDegree() > 1) {
				//count the segments end nodes
				int edgesWithEnds = 0;
				EdgeCursor eCursor = node.outEdges();
				for(; eCursor.ok(); eCursor.next()) {
					Node nextNode = eCursor.edge().target();
					if(nextNode.inDegree() == 1 && 
					        nextNode.outDegree() == 1) {
					    ++edgesWithEnds;
					}
				}
				//a edge chain is found, so iterate over the edges:
				if(edgesWithEnds > 1) {
					eCursor = node.outEdges();
					for(; eCursor.ok(); eCursor.next()) {
						Edge firstEdge = eCursor.edge();
						Node segmentEnd = firstEdge.target();
						if(segmentEnd.inDegree() == 1 && 
						        segmentEnd.outDegree() == 1) {
							while(segmentEnd.inDegree() == 1 && 
							        segmentEnd.outDegree()==1) {
								//Mark the edge as edge chain
								resultMap.set(firstEdge, node);
								firstEdge = segmentEnd.firstOutEdge();
								segmentEnd = firstEdge.target();
							}
							resultMap.set(firstEdge, node);
						}
					}
				}
			}
		}
		return resultMap;
	}
	
	
	private void randomizeLayers() {
		for(int i = 0; i < layers.length; ++i) {
			YList layerI = layers[i];
			int[] idArray = random.getUniqueArray(layerI.size(), 0,
				layerI.size());
				
			int j = 0;
			for(ListCell cell = layerI.firstCell(); cell != null; 
			                                        cell = cell.succ(), ++j) {
				Node node = (Node)cell.getInfo();
				SORT[idArray[j]] = node;
			}
			j = 0;
			for(ListCell cell = layerI.firstCell(); cell != null; 
			                                      	cell = cell.succ(), ++j) {
				Node node = SORT[j];
				cell.setInfo(node);
				POS[node.index()] = j;
			}
		}
	}
	
	/**
	 * Each node of the layers is sort by the average of the positions
	 * of its neighbors in the adjacent layer
	 */
	private int minimizeCrossings(boolean direction) {
		
		if(direction) {
			for(int i = 1; i < layers.length; ++i) {
				YList layer = layers[i];
				YCursor cursor = layer.cursor();
				for(; cursor.ok(); cursor.next()) {
					Node node = (Node)cursor.current();
					WEIGHT[node.index()] = calcWeight(node, 
					                                  node.predecessors()); 
				}
				// Each layer is ordered from the positions just set in the neighbouring layer, so
				// the sweep order matters.
				sortAndReposLayer(layer, weightComparator);
			}
		} else {
			// Upward sweep starts at the second-lowest layer, since the lowest has no successor
			// layer.
			for(int i = layers.length-2; i >= 0; --i) {
				YList layer = layers[i];
				YCursor cursor = layer.cursor();
				for( ; cursor.ok(); cursor.next()) {
					Node node = (Node)cursor.current();
					WEIGHT[node.index()] = calcWeight(node, 
					                                  node.successors()); 
				}
				sortAndReposLayer(layer, weightComparator);
			}
		}
		return countCrossings();
	}
	
	private double calcWeight(Node node, NodeCursor cursor) {
		double result = 0;
		if (cursor.size() != 0) {
			for(; cursor.ok(); cursor.next()) {
				result += POS[cursor.node().index()]; 
			} 
			// Barycenter of the neighbours' positions, e.g. predecessors at 1 and 4 give 2.5. A
			// node without such neighbours keeps its own position as weight.
			result = result / cursor.size();
		} else {
			result = POS[node.index()]; 
		}
		return result;
	}
	
	private void copyPOS(int [] positions) {
		for (int i = 0; i < positions.length; i ++) {
			positions[i] = POS[i]; 
		}
	}
	
	private void restorePOS(int[] positions) {
		for (int i = 0; i < positions.length; i ++) {
			POS[i] = positions[i]; 
		}		
	}
	
	private int[] copyPOS() {
		int[] positions = new int[POS.length];
		copyPOS(positions);
		return positions;
	}
	
	private void updatePOS() {
		for(int i = 0; i < layers.length; ++i) {
			int pos = 0;
			YCursor cursor = layers[i].cursor();
			for(; cursor.ok(); cursor.next(), ++pos) {
				POS[((Node)cursor.current()).index()] = pos;
			}
		}
	}
	
	private void sortLayersByPOS() {
		for(int i = 0; i < layers.length; ++i) {
			YList layer = layers[i];
			
			ListCell cell = layer.firstCell();
			
			for(; cell != null; cell = cell.succ()) {
				Node node = (Node)cell.getInfo();
				// Requires POS within each layer to be a permutation of 0 to size-1, otherwise
				// SORT slots collide.
				SORT[POS[node.index()]] = node;
			}
			
			cell = layer.firstCell();
			int j = 0;
			for(; cell != null; cell = cell.succ(), ++j) {
				cell.setInfo(SORT[j]);
			}
		}
	}
	/**
	 * Sort the list by the passed comparator and updates the
	 * pos array.
	 * @param layer The layer nodes, which must be sorted.
	 * @param cmp
	 */
	private void sortAndReposLayer(YList layer, Comparator cmp) {
		YCursor cursor = layer.cursor();
		//Copy to array
		for(int i = 0; i < layer.size(); ++i, cursor.next()) {
			SORT[i] = (Node)cursor.current();
		}
		// Arrays.sort on objects is stable, so nodes with equal weight keep their current relative
		// order.
		Arrays.sort(SORT, 0, layer.size(), cmp);
		
		//Copy from array and set position
		int i = 0;
		for(ListCell cell = layer.firstCell(); cell != null; 
		                    cell= layer.succCell(cell), ++i) {
			layer.setInfo(cell, SORT[i]);
			POS[SORT[i].index()] = i;
		}
		
	}
	
	/**
	 * Turns the order of the layers and reverses all edges
	 * of the graph.
	 */
	private void toggleLayerOrientation() {
		for(int i = 0; i < layers.length / 2; ++i) {
			int j = layers.length - i - 1;

			NodeList list = layers[i];
			
			layers[i] = layers[j];
			layers[j] = list;
			
			YCursor cursor = layers[i].cursor();
			for(; cursor.ok(); cursor.next()) {
				Node node = (Node)cursor.current();
				// Layer indices are rewritten so layerDiff stays consistent with the swapped
				// lists; a middle layer of an odd count keeps its index.
				LAYER_MAP.setInt(node, i);
			}
			
			cursor = layers[j].cursor();
			for(; cursor.ok(); cursor.next()) {
				Node node = (Node)cursor.current();
				LAYER_MAP.setInt(node, j);
			}
		}
		
		EdgeCursor cursor = graph.edges();
		for(; cursor.ok(); cursor.next()) {
			// Reversing every edge keeps edges pointing from lower to higher layer index after the
			// swap.
			graph.reverseEdge(cursor.edge());
		}
	}

	private void bug(String sp) {
		System.out.println(sp);
	}
	
	/**
	 * Creates a new LayerSequenzer object for the passed graph.
	 * @param graph
	 */

	public LayerSequencer(Graph graph, NodeMap layerMap, int maxLayer) {
		this.graph = graph;
		this.LAYER_MAP = layerMap;
		this.maxLayer = maxLayer;
		
		this.weightComparator = new Comparator(){
			public int compare(Object node1, Object node2) {
				double res = WEIGHT[((Node) node1).index()] - 
						     WEIGHT[((Node) node2).index()];
				// Returns the sign instead of a truncated difference, so 2.5 against 2.0 still
				// orders the nodes.
				if (res > 0) {
					return 1;
				} else if (res < 0) {
					return -1;
				} else {
					return 0;
				}
			}
		};
		
		this.posComparator = new Comparator(){
			public int compare(Object node1, Object node2) {
				return POS[((Node) node1).index()] - 
					   POS[((Node) node2).index()];
			}
		};
	}
}

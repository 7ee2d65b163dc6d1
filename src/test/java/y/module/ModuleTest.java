/*
 * setUp gives each test a fresh graph with a 400 by 300 view, and nodes() creates a column of
 * nodes 50 apart. Each test starts a module directly with start(graph) and checks the geometry
 * through dist(), the distance between node centres. Both labeling tests share labelNodes, which
 * builds two labels that cover the other node and checks that only the visible one moves.
 */
package y.module;

import static org.junit.Assert.*;

import java.awt.Rectangle;

import org.junit.Before;
import org.junit.Test;

import y.base.Node;
import y.view.Graph2D;
import y.view.Graph2DView;
import y.view.NodeLabel;

/** Each module started with its option defaults on a graph shown in a view. */
public class ModuleTest
{
	private Graph2D graph;
	private Graph2DView view;

	@Before
	public void setUp()
	{
		graph = new Graph2D();
		view = new Graph2DView(graph, null);
		view.setSize(400, 300);
	}

	private Node[] nodes(int count)
	{
		Node[] n = new Node[count];
		for (int i = 0; i < count; i++)
			n[i] = graph.createNode(0, i * 50);
		return n;
	}

	private double dist(Node a, Node b)
	{
		return Math.hypot(graph.getCenterX(a) - graph.getCenterX(b), graph.getCenterY(a) - graph.getCenterY(b));
	}

	@Test
	public void circularPutsCycleOnCircle()
	{
		Node[] n = nodes(5);
		for (int i = 0; i < 5; i++)
			graph.createEdge(n[i], n[(i + 1) % 5]);
		new CircularLayoutModule().start(graph);
		double cx = 0, cy = 0;
		for (int i = 0; i < 5; i++)
		{
			cx += graph.getCenterX(n[i]) / 5;
			cy += graph.getCenterY(n[i]) / 5;
		}
		// A helper node at the average of the five centres; it is used only as the point to
		// measure distances from.
		Node c = graph.createNode(cx, cy);
		for (int i = 1; i < 5; i++)
			assertEquals(dist(c, n[0]), dist(c, n[i]), 1e-6);
		assertTrue(dist(c, n[0]) > 30);
	}

	@Test
	public void hierarchicLayersChainTopToBottom()
	{
		Node[] n = nodes(3);
		// The edges run 2 to 1 to 0, against the creation order, so top-to-bottom must follow edge
		// direction and not the starting y values.
		graph.createEdge(n[2], n[1]);
		graph.createEdge(n[1], n[0]);
		new HierarchicLayoutModule().start(graph);
		assertTrue(graph.getCenterY(n[2]) < graph.getCenterY(n[1]));
		assertTrue(graph.getCenterY(n[1]) < graph.getCenterY(n[0]));
	}

	@Test
	public void treePutsChildrenOnOneLayerBelowRoot()
	{
		Node[] n = nodes(3);
		// Node 2 is the root but starts below its children at y 100, so the layout has to move it
		// above them.
		graph.createEdge(n[2], n[0]);
		graph.createEdge(n[2], n[1]);
		new TreeLayoutModule().start(graph);
		assertEquals(graph.getCenterY(n[0]), graph.getCenterY(n[1]), 1e-6);
		assertTrue(graph.getCenterY(n[0]) > graph.getCenterY(n[2]));
		assertTrue(graph.getCenterX(n[0]) != graph.getCenterX(n[1]));
	}

	@Test
	public void radialPutsNeighboursOnCircleAroundFirstNode()
	{
		Node[] n = nodes(5);
		for (int i = 1; i < 5; i++)
			graph.createEdge(n[0], n[i]);
		new RadialLayoutModule().start(graph);
		for (int i = 2; i < 5; i++)
			assertEquals(dist(n[0], n[1]), dist(n[0], n[i]), 1e-6);
		assertEquals(100, dist(n[0], n[1]), 1e-6);
	}

	@Test
	public void randomSpreadsNodesOverVisibleRectOrDefaultBoundsWithoutView()
	{
		// The view is shrunk so that its visible rectangle, not the 400 by 300 size, limits the
		// spread.
		view.setSize(150, 120);
		Rectangle r = view.getVisibleRect();
		Node[] n = nodes(4);
		for (int i = 0; i < 3; i++)
			graph.createEdge(n[i], n[i + 1]);
		RandomLayoutModule random = new RandomLayoutModule();
		random.start(graph);
		Rectangle b = graph.getBoundingBox();
		assertTrue(b.width <= r.width && b.height <= r.height);
		// without a view, init keeps the bounds 500 by 500
		graph.removeView(view);
		graph.createEdge(n[3], graph.createNode(5000, 5000));
		random.start(graph);
		b = graph.getBoundingBox();
		assertTrue(b.width <= 500 && b.height <= 500);
	}

	@Test
	public void transformerMirrorsOnXAxis()
	{
		Node[] n = nodes(2);
		graph.createEdge(n[0], n[1]);
		new GraphTransformerModule().start(graph);
		assertTrue(graph.getCenterY(n[0]) > graph.getCenterY(n[1]));
		// The distance stays 50, so the module only mirrors and does not scale.
		assertEquals(50, dist(n[0], n[1]), 1e-6);
	}

	/** Node 0's east label covers node 1 and is moved; node 1's hidden west label covers node 0 but takes no part. */
	private void labelNodes(LabelingModule module)
	{
		Node[] n = nodes(2);
		// Node 1's centre is 45 to the right of node 0's, close enough that node 0's east label
		// and node 1's west label each cover the other node.
		graph.setCenter(n[1], 45, 0);
		NodeLabel east = label(n[0], NodeLabel.E), west = label(n[1], NodeLabel.W);
		// Hidden, the west label must keep position W, as the assertion in this method checks.
		west.setVisible(false);
		module.start(graph);
		assertTrue(east.getPosition() != NodeLabel.E);
		assertEquals(NodeLabel.W, west.getPosition());
	}

	private NodeLabel label(Node n, byte position)
	{
		NodeLabel label = graph.getRealizer(n).getLabel();
		label.setText("a label");
		label.setModel(NodeLabel.EIGHT_POS);
		label.setPosition(position);
		return label;
	}

	@Test
	public void greedyLabelingMovesLabelOffNode()
	{
		labelNodes(new GreedyLabelingModule());
	}

	@Test
	public void annealingLabelingMovesLabelOffNode()
	{
		labelNodes(new SimulatedAnnealingLabelingModule());
	}
}

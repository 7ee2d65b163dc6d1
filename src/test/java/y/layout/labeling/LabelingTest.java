/*
 * Builds a six-node row whose node and edge labels overlap, counts overlapping label pairs by
 * asking each label model where its label sits, and checks that greedy labeling, annealing
 * labeling and a transformer with labeling enabled each lower that count. A second test checks the
 * side slider model's candidates for an edge whose end nodes overlap. graph() gives every
 * algorithm a fresh copy, and overlaps() reads the labels in the order graph() assigns them: six
 * node labels, then four edge labels.
 */
package y.layout.labeling;

import static org.junit.Assert.*;

import java.awt.geom.Rectangle2D;

import org.junit.Test;

import y.base.Edge;
import y.base.YList;
import y.geom.YPoint;
import y.geom.YRectangle;
import y.layout.DiscreteEdgeLabelModel;
import y.layout.DiscreteNodeLabelModel;
import y.layout.EdgeLabelLayoutImpl;
import y.layout.EdgeLabelModel;
import y.layout.EdgeOppositeNodeLabelModel;
import y.layout.FreeEdgeLabelModel;
import y.layout.FreeNodeLabelModel;
import y.layout.LabelCandidate;
import y.layout.LayoutAlgorithm;
import y.layout.NodeLabelLayoutImpl;
import y.layout.NodeLabelModel;
import y.layout.SliderEdgeLabelModel;
import y.layout.TestGraph;
import y.layout.transformer.GraphTransformer;

public class LabelingTest
{
	/**
	 * Six nodes in a row, 40 apart, with wide labels that all overlap at their default places,
	 * and labels on the edges between them.
	 */
	private static TestGraph graph()
	{
		// The array holds source and target indices in pairs, so this is a path of five edges, 0-1
		// up to 4-5; the last edge gets no label.
		TestGraph g = new TestGraph(6, new int[] {0, 1, 1, 2, 2, 3, 3, 4, 4, 5});
		// Nodes 40 apart with 60-wide labels means neighbouring labels at the same relative
		// position always overlap at the start.
		for (int i = 0; i < 6; i++)
			g.setLocation(g.n[i], 40 * i, 0);
		// The discrete eight-position model gives these four labels alternative places the
		// labelers can choose from.
		for (int i = 0; i < 4; i++)
			g.setLabel(g.n[i], nodeLabel(new DiscreteNodeLabelModel(DiscreteNodeLabelModel.EIGHT_POS_MASK)));
		g.setLabel(g.n[4], nodeLabel(new FreeNodeLabelModel()));
		g.setLabel(g.n[5], nodeLabel(new EdgeOppositeNodeLabelModel(g, g.n[5])));
		g.setLabel(g.e[0], edgeLabel(new SliderEdgeLabelModel(SliderEdgeLabelModel.SIDE_SLIDER)));
		g.setLabel(g.e[1], edgeLabel(new DiscreteEdgeLabelModel()));
		g.setLabel(g.e[2], edgeLabel(new SliderEdgeLabelModel(SliderEdgeLabelModel.CENTER_SLIDER)));
		g.setLabel(g.e[3], edgeLabel(new FreeEdgeLabelModel()));
		return g;
	}

	private static NodeLabelLayoutImpl nodeLabel(NodeLabelModel m)
	{
		NodeLabelLayoutImpl l = new NodeLabelLayoutImpl();
		l.setLabelModel(m);
		l.setBox(new YRectangle(0, 0, 60, 12));
		return l;
	}

	private static EdgeLabelLayoutImpl edgeLabel(EdgeLabelModel m)
	{
		EdgeLabelLayoutImpl l = new EdgeLabelLayoutImpl();
		l.setEdgeLabelModel(m);
		l.setBox(new YRectangle(0, 0, 20, 12));
		return l;
	}

	/**
	 * Counts the overlapping pairs among the placed labels.
	 */
	private static int overlaps(TestGraph g)
	{
		// Slots 0 to 5 hold the node label rectangles and slots 6 to 9 the edge label rectangles.
		Rectangle2D[] r = new Rectangle2D[10];
		for (int i = 0; i < 6; i++)
		{
			NodeLabelLayoutImpl l = (NodeLabelLayoutImpl)g.getLabelLayout(g.n[i])[0];
			// Before any labeling the model parameter can be null, so the model's default
			// parameter gives the starting placement.
			Object p = l.getModelParameter() != null ? l.getModelParameter() : l.getLabelModel().getDefaultParameter();
			r[i] = rect(l.getLabelModel().getLabelPlacement(l.getBox(), g.getLayout(g.n[i]), p), l.getBox());
		}
		for (int i = 0; i < 4; i++)
		{
			Edge e = g.e[i];
			EdgeLabelLayoutImpl l = (EdgeLabelLayoutImpl)g.getLabelLayout(e)[0];
			Object p = l.getModelParameter() != null ? l.getModelParameter() : l.getLabelModel().getDefaultParameter();
			r[6 + i] = rect(l.getLabelModel().getLabelPlacement(l.getBox(), g.getLayout(e),
				g.getLayout(e.source()), g.getLayout(e.target()), p), l.getBox());
		}
		// Each unordered pair is counted once, so the count lies between 0 and 45 (10 * 9 / 2).
		int count = 0;
		for (int i = 0; i < r.length; i++)
			for (int j = i + 1; j < r.length; j++)
				if (r[i].intersects(r[j]))
					count++;
		return count;
	}

	private static Rectangle2D rect(YPoint p, YRectangle size)
	{
		// The placement point is taken as the top-left corner of a box with the label's size.
		return new Rectangle2D.Double(p.getX(), p.getY(), size.getWidth(), size.getHeight());
	}

	@Test
	public void placedLabelsOverlapLess()
	{
		// a layouter with labeling enabled runs the greedy labeling after its layout
		GraphTransformer identity = new GraphTransformer();
		// With labeling enabled, the transformer serves as a third way of running a labeler after
		// a layout step.
		identity.setOperation(3);
		identity.enableLabeling(true);
		LayoutAlgorithm[] algorithms = {new GreedyMISLabeling(), new SALabeling(), identity};
		for (int i = 0; i < algorithms.length; i++)
		{
			// Each algorithm gets a new graph, so all of them start from the same overlap count.
			TestGraph g = graph();
			int before = overlaps(g);
			algorithms[i].doLayout(g);
			// The decrease must be strict, which only works because graph() builds overlaps on
			// purpose.
			assertTrue(overlaps(g) < before);
		}
	}

	@Test
	public void sliderPlacesLabelOfEdgeBetweenOverlappingNodes()
	{
		// the clipped path of the edge is empty, so the one candidate sits at the source node
		TestGraph g = new TestGraph(2, new int[] {0, 1});
		// The second node is shifted only 5 to the right and 5 down, so the two node boxes
		// overlap.
		g.setLocation(g.n[1], g.getX(g.n[0]) + 5, g.getY(g.n[0]) + 5);
		SliderEdgeLabelModel m = new SliderEdgeLabelModel(SliderEdgeLabelModel.SIDE_SLIDER);
		EdgeLabelLayoutImpl l = edgeLabel(m);
		YList c = m.getLabelCandidates(l, g.getLayout(g.e[0]), g.getLayout(g.n[0]), g.getLayout(g.n[1]));
		assertEquals(1, c.size());
		LabelCandidate lc = (LabelCandidate)c.first();
		// The owner must be the label itself, and the candidate's location must equal the model's
		// placement for the candidate's parameter.
		assertSame(l, lc.getOwner());
		assertEquals(lc.getLocation(), m.getLabelPlacement(l.getBox(), g.getLayout(g.e[0]),
			g.getLayout(g.n[0]), g.getLayout(g.n[1]), lc.getParameter()));
	}
}

package y.layout.random;

import java.awt.Rectangle;

import y.base.Node;
import y.base.NodeCursor;
import y.layout.AbstractLayouter;
import y.layout.LayoutGraph;
import y.layout.LayoutTool;
import y.util.YRandom;

/**
 * Produces a random node layout: each node is placed at a random position inside the layout
 * bounds, where it stays; the connected components are not arranged anew.
 */
public class RandomLayouter extends AbstractLayouter
{
	private Rectangle bounds = new Rectangle(0, 0, 500, 500);
	private YRandom random = new YRandom();

	public RandomLayouter()
	{
		super(false);
	}

	/**
	 * Sets the rectangle the nodes are placed in.
	 */
	public void setLayoutBounds(Rectangle bounds)
	{
		this.bounds = bounds;
	}

	public boolean canLayoutCore(LayoutGraph graph)
	{
		return true;
	}

	public void doLayoutCore(LayoutGraph graph)
	{
		for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next())
		{
			Node n = nc.node();
			// A node larger than the bounds is placed at their upper left corner.
			graph.setLocation(n, bounds.x + random.nextDouble() * Math.max(0, bounds.width - graph.getWidth(n)),
				bounds.y + random.nextDouble() * Math.max(0, bounds.height - graph.getHeight(n)));
		}
		LayoutTool.resetPaths(graph);
	}
}

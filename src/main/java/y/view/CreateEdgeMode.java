package y.view;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;

import y.base.Edge;
import y.base.Node;

/**
 * Creates an edge by a drag from one node to another. Meanwhile a line follows the pointer.
 */
public class CreateEdgeMode extends ViewMode
{
	private Node source;
	private Line2D.Double line = new Line2D.Double();
	private Drawable rubberBand = new Drawable()
	{
		public void paint(Graphics2D g)
		{
			g.draw(line);
		}
	};

	public void mousePressedLeft(double x, double y)
	{
		source = getGraph2D().getHitInfo(x, y, false).getHitNode();
		if (source != null)
		{
			line.setLine(x, y, x, y);
			view.addDrawable(rubberBand);
		}
	}

	public void mouseDraggedLeft(double x, double y)
	{
		if (source != null)
		{
			line.x2 = x;
			line.y2 = y;
			view.updateView();
		}
	}

	/** Creates the edge if the release is on a node. */
	public void mouseReleasedLeft(double x, double y)
	{
		if (source != null)
		{
			view.removeDrawable(rubberBand);
			Node target = getGraph2D().getHitInfo(x, y, false).getHitNode();
			if (target != null)
			{
				edgeCreated(getGraph2D().createEdge(source, target));
			}
			source = null;
			getGraph2D().updateViews();
		}
		reactivateParent();
	}

	/** Called after an edge was created. */
	protected void edgeCreated(Edge e)
	{
	}
}

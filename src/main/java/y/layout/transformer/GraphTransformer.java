package y.layout.transformer;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

import y.base.EdgeCursor;
import y.base.Node;
import y.base.NodeCursor;
import y.geom.YPoint;
import y.layout.AbstractLayouter;
import y.layout.EdgeLayout;
import y.layout.LayoutGraph;

/**
 * Mirrors, rotates or scales a graph about the center of its bounding box, which stays in place;
 * the connected components are not arranged anew. The operation is 0 (mirror on the x-axis),
 * 1 (mirror on the y-axis), 2 (rotate) or 3 (scale).
 */
public class GraphTransformer extends AbstractLayouter
{
	private int operation = 0;
	private double rotationAngle = 0;
	private double scaleFactor = 1;
	private boolean scaleNodeSize = false;

	public GraphTransformer()
	{
		super(false);
	}

	public int getOperation()
	{
		return operation;
	}

	/**
	 * Sets the operation: 0 mirror on x-axis, 1 mirror on y-axis, 2 rotate, 3 scale.
	 */
	public void setOperation(int op)
	{
		operation = op;
	}

	public double getRotationAngle()
	{
		return rotationAngle;
	}

	/**
	 * Sets the clockwise rotation angle in degrees.
	 */
	public void setRotationAngle(double deg)
	{
		rotationAngle = deg;
	}

	public double getScaleFactorX()
	{
		return scaleFactor;
	}

	/**
	 * Sets the scale factor for both axes.
	 */
	public void setScaleFactor(double f)
	{
		scaleFactor = f;
	}

	public boolean getScaleNodeSize()
	{
		return scaleNodeSize;
	}

	/**
	 * Whether scaling also scales the node sizes.
	 */
	public void setScaleNodeSize(boolean b)
	{
		scaleNodeSize = b;
	}

	public boolean canLayoutCore(LayoutGraph graph)
	{
		return true;
	}

	public void doLayoutCore(LayoutGraph graph)
	{
		Rectangle box = graph.getBoundingBox();
		AffineTransform t = AffineTransform.getTranslateInstance(box.getCenterX(), box.getCenterY());
		if (operation == 0)
			t.scale(1, -1);
		else if (operation == 1)
			t.scale(-1, 1);
		else if (operation == 2)
			// The y-axis points down, so a positive angle turns clockwise on the screen.
			t.rotate(Math.toRadians(rotationAngle));
		else
			t.scale(scaleFactor, scaleFactor);
		t.translate(-box.getCenterX(), -box.getCenterY());
		boolean sizes = operation == 3 && scaleNodeSize;
		for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next())
		{
			Node n = nc.node();
			if (sizes)
				graph.setSize(n, graph.getWidth(n) * scaleFactor, graph.getHeight(n) * scaleFactor);
			Point2D p = t.transform(new Point2D.Double(graph.getCenterX(n), graph.getCenterY(n)), null);
			graph.setCenter(n, p.getX(), p.getY());
		}
		for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next())
		{
			EdgeLayout el = graph.getLayout(ec.edge());
			for (int i = 0; i < el.pointCount(); i++)
			{
				Point2D p = t.transform(new Point2D.Double(el.getPoint(i).getX(), el.getPoint(i).getY()), null);
				el.setPoint(i, p.getX(), p.getY());
			}
			// Ports keep their offsets when only the positions are scaled.
			if (operation != 3 || sizes)
			{
				el.setSourcePoint(transform(t, el.getSourcePoint()));
				el.setTargetPoint(transform(t, el.getTargetPoint()));
			}
		}
	}

	/**
	 * Applies t to a relative point, without translation.
	 */
	private static YPoint transform(AffineTransform t, YPoint p)
	{
		Point2D q = t.deltaTransform(new Point2D.Double(p.getX(), p.getY()), null);
		return new YPoint(q.getX(), q.getY());
	}
}

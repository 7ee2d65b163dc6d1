/*
 * Builds a java.awt Shape for the node box from a shape type, and uses it for hit tests and
 * painting. updateShape rebuilds the outline whenever the type or the box changes. Types 3, 4, 5,
 * 7 and 8 come from a table of corner fractions, 1 is a round rectangle, 2 is an ellipse, and any
 * other value is a rectangle. write and read put a leading byte before the superclass data and the
 * type byte after it.
 */
package y.view;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * A node realizer drawing a geometric shape. Shape types: 0 rectangle, 1 round rectangle,
 * 2 ellipse, 3 parallelogram, 4 hexagon, 5 triangle, 6 3D rectangle, 7 octagon, 8 diamond.
 */
public class ShapeNodeRealizer extends NodeRealizer
{
	/** Corners of the polygon types as x,y fractions of the box, indexed by shape type. */
	private static final double[][] POLYGONS = {
		null, null, null,
		{.25, 0, 1, 0, .75, 1, 0, 1},
		{.25, 0, .75, 0, 1, .5, .75, 1, .25, 1, 0, .5},
		{.5, 0, 1, 1, 0, 1},
		null,
		{.3, 0, .7, 0, 1, .3, 1, .7, .7, 1, .3, 1, 0, .7, 0, .3},
		{.5, 0, 1, .5, .5, 1, 0, .5}};

	/** The outline for the current type and box. */
	protected Shape shape;
	private byte shapeType;

	public ShapeNodeRealizer()
	{
		// The superclass constructor never calls boundsChanged, so the shape must be built here
		// before contains or paintNode can use it.
		updateShape();
	}

	/** Copies r, including its shape type if it is a ShapeNodeRealizer. */
	public ShapeNodeRealizer(NodeRealizer r)
	{
		super(r);
		if (r instanceof ShapeNodeRealizer)
		{
			shapeType = ((ShapeNodeRealizer) r).shapeType;
		}
		updateShape();
	}

	public NodeRealizer createCopy(NodeRealizer r)
	{
		return new ShapeNodeRealizer(r);
	}

	public void setShapeType(byte type)
	{
		shapeType = type;
		updateShape();
	}

	public byte getShapeType()
	{
		return shapeType;
	}

	protected void boundsChanged()
	{
		super.boundsChanged();
		updateShape();
	}

	private void updateShape()
	{
		// Example: type 8 on the box (0, 0, 40, 20) gives the diamond (20, 0), (40, 10), (20, 20),
		// (0, 10).
		double[] p = shapeType >= 0 && shapeType < POLYGONS.length ? POLYGONS[shapeType] : null;
		if (shapeType == 1)
		{
			shape = new RoundRectangle2D.Double(x, y, width, height, 10, 10);
		}
		else if (shapeType == 2)
		{
			shape = new Ellipse2D.Double(x, y, width, height);
		}
		else if (p == null)
		{
			shape = new Rectangle2D.Double(x, y, width, height);
		}
		else
		{
			GeneralPath path = new GeneralPath();
			path.moveTo((float) (x + p[0] * width), (float) (y + p[1] * height));
			for (int i = 2; i < p.length; i += 2)
			{
				path.lineTo((float) (x + p[i] * width), (float) (y + p[i + 1] * height));
			}
			path.closePath();
			shape = path;
		}
	}

	public boolean contains(double px, double py)
	{
		// This replaces the box test, so findIntersection and port candidates follow the real
		// outline: an ellipse's box corners do not count as hits.
		return shape.contains(px, py);
	}

	protected void paintNode(Graphics2D g)
	{
		g.setColor(getFillColor());
		g.fill(shape);
		g.setStroke(getLineType());
		if (shapeType == 6)
		{
			// The current colour is still the fill colour here, and the size is reduced by one so
			// the raised border stays inside the box.
			g.draw3DRect((int) x, (int) y, (int) width - 1, (int) height - 1, true);
		}
		else
		{
			g.setColor(getLineColor());
			g.draw(shape);
		}
		if (isSelected())
		{
			paintHotSpots(g);
		}
		paintText(g);
	}

	public void write(ObjectOutputStream out) throws IOException
	{
		out.writeByte(0);
		super.write(out);
		out.writeByte(shapeType);
	}

	public void read(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		in.readByte();
		super.read(in);
		// super.read already rebuilt the outline with the old type, so the shape is built again
		// for the type just read.
		setShapeType(in.readByte());
	}
}

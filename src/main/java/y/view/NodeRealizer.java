package y.view;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import y.base.EdgeCursor;
import y.base.Node;
import y.base.YList;
import y.geom.YPoint;
import y.layout.NodeLayout;

/**
 * The visual representation of a node: a box with colours, a line type, a selection state, a
 * layer and one label.
 */
public abstract class NodeRealizer implements NodeLayout
{
	/** Relative positions of the hot spots NW, N, NE, SW, S, SE, W, E in the box. */
	private static final double[][] HOT_SPOTS = {{0, 0}, {.5, 0}, {1, 0}, {0, 1}, {.5, 1}, {1, 1}, {0, .5}, {1, .5}};

	/** The upper left corner and the size. */
	protected double x, y, width = 30, height = 30;
	private Color fillColor = Color.lightGray;
	private Color lineColor = Color.black;
	private LineType lineType = LineType.LINE_1;
	private boolean selected;
	private byte layer;
	private NodeLabel label;
	private Node node;

	public NodeRealizer()
	{
		label = new NodeLabel();
		label.bindRealizer(this);
	}

	/** Copies box, colours, line type, layer and label of r. */
	public NodeRealizer(NodeRealizer r)
	{
		x = r.x;
		y = r.y;
		width = r.width;
		height = r.height;
		fillColor = r.fillColor;
		lineColor = r.lineColor;
		lineType = r.lineType;
		layer = r.layer;
		label = (NodeLabel) r.label.clone();
		label.bindRealizer(this);
	}

	public abstract NodeRealizer createCopy(NodeRealizer r);

	public NodeRealizer createCopy()
	{
		return createCopy(this);
	}

	/** Paints the shape, the hot spots when selected, and the label. */
	protected abstract void paintNode(Graphics2D g);

	public void bindNode(Node n)
	{
		node = n;
	}

	public Node getNode()
	{
		return node;
	}

	/** Called after the box changed. Marks the paths of the node's edges as stale. */
	protected void boundsChanged()
	{
		if (node != null && node.getGraph() instanceof Graph2D)
		{
			Graph2D g = (Graph2D) node.getGraph();
			for (EdgeCursor ec = node.edges(); ec.ok(); ec.next())
			{
				if (g.getRealizer(ec.edge()) != null)
				{
					g.getRealizer(ec.edge()).setDirty();
				}
			}
		}
	}

	public double getX()
	{
		return x;
	}

	public double getY()
	{
		return y;
	}

	public double getWidth()
	{
		return width;
	}

	public double getHeight()
	{
		return height;
	}

	public double getCenterX()
	{
		return x + width / 2;
	}

	public double getCenterY()
	{
		return y + height / 2;
	}

	public void setCenter(double cx, double cy)
	{
		setLocation(cx - width / 2, cy - height / 2);
	}

	/** Sets the size; the centre stays fixed (HotSpotMode and GMLIOHandler rely on this). */
	public void setSize(double w, double h)
	{
		x += (width - w) / 2;
		y += (height - h) / 2;
		width = w;
		height = h;
		// label offsets are relative to the upper left corner, so only a new size moves them
		label.offsetDirty = true;
		boundsChanged();
	}

	public void setWidth(double w)
	{
		setSize(w, height);
	}

	public void setHeight(double h)
	{
		setSize(width, h);
	}

	public void setLocation(double x, double y)
	{
		this.x = x;
		this.y = y;
		boundsChanged();
	}

	public void moveBy(double dx, double dy)
	{
		setLocation(x + dx, y + dy);
	}

	public NodeLabel getLabel()
	{
		return label;
	}

	public String getLabelText()
	{
		return label.getText();
	}

	public void setLabelText(String text)
	{
		label.setText(text);
	}

	public boolean labelContains(double px, double py)
	{
		double lx = label.getAbsX(x);
		double ly = label.getAbsY(y);
		return label.isVisible() && px >= lx && px <= lx + label.getWidth() && py >= ly && py <= ly + label.getHeight();
	}

	public boolean isSelected()
	{
		return selected;
	}

	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}

	/** Tells whether the node box lies completely inside the given box. */
	public boolean isInBox(double bx, double by, double bw, double bh)
	{
		return x >= bx && y >= by && x + width <= bx + bw && y + height <= by + bh;
	}

	public boolean contains(double px, double py)
	{
		return px >= x && px <= x + width && py >= y && py <= y + height;
	}

	/** Tells whether node box or label reach into the given box. */
	public boolean intersects(double bx, double by, double bw, double bh)
	{
		Rectangle2D r = new Rectangle2D.Double(x, y, width, height);
		calcUnionRect(r);
		return r.intersects(bx, by, bw, bh);
	}

	/**
	 * Finds where the segment leaves the node, by bisection on {@link #contains}. A start point
	 * outside the node is its own border point; a segment that stays inside has none.
	 */
	public boolean findIntersection(double x1, double y1, double x2, double y2, Point2D result)
	{
		if (!contains(x1, y1))
		{
			result.setLocation(x1, y1);
			return true;
		}
		if (contains(x2, y2))
		{
			return false;
		}
		while (Math.abs(x2 - x1) + Math.abs(y2 - y1) > 1e-6)
		{
			double mx = (x1 + x2) / 2;
			double my = (y1 + y2) / 2;
			if (contains(mx, my))
			{
				x1 = mx;
				y1 = my;
			}
			else
			{
				x2 = mx;
				y2 = my;
			}
		}
		result.setLocation((x1 + x2) / 2, (y1 + y2) / 2);
		return true;
	}

	/** Returns the hot spot at (px, py): 0-7 for NW, N, NE, SW, S, SE, W, E, or 8 for none. */
	public byte hotSpotHit(double px, double py)
	{
		for (byte i = 0; i < 8; i++)
		{
			if (Math.abs(px - x - HOT_SPOTS[i][0] * width) <= 3 && Math.abs(py - y - HOT_SPOTS[i][1] * height) <= 3)
			{
				return i;
			}
		}
		return 8;
	}

	/**
	 * Returns YPoints on the border: from the middle of each box side outwards every
	 * <code>grid</code>, moved onto the shape border.
	 */
	public YList getPortCandidates(double grid)
	{
		YList list = new YList();
		double cx = getCenterX();
		double cy = getCenterY();
		Point2D p = new Point2D.Double();
		for (int side = 0; side < 4; side++)
		{
			double half = side < 2 ? width / 2 : height / 2;
			for (double d = -Math.floor(half / grid) * grid; d <= half; d += grid)
			{
				double bx = side < 2 ? cx + d : (side == 2 ? x : x + width);
				double by = side < 2 ? (side == 0 ? y : y + height) : cy + d;
				findIntersection(cx, cy, 2 * bx - cx, 2 * by - cy, p);
				list.add(new YPoint(p.getX(), p.getY()));
			}
		}
		return list;
	}

	public Color getFillColor()
	{
		return fillColor;
	}

	public void setFillColor(Color c)
	{
		fillColor = c;
	}

	public Color getLineColor()
	{
		return lineColor;
	}

	public void setLineColor(Color c)
	{
		lineColor = c;
	}

	public LineType getLineType()
	{
		return lineType;
	}

	public void setLineType(LineType t)
	{
		lineType = t;
	}

	public void setLayer(byte layer)
	{
		this.layer = layer;
	}

	/** The label is painted with its realizer, so it follows without further work. */
	public void setLayer(byte layer, boolean recursive)
	{
		setLayer(layer);
	}

	public void paint(Graphics2D g)
	{
		paintNode(g);
	}

	/** Paints the filled box only, for low zoom levels. */
	public void paintSloppy(Graphics2D g)
	{
		g.setColor(fillColor);
		g.fill(new Rectangle2D.Double(x, y, width, height));
	}

	public void paintLayer(Graphics2D g, byte layer)
	{
		if (this.layer == layer)
		{
			paint(g);
		}
	}

	public void paintLayerSloppy(Graphics2D g, byte layer)
	{
		if (this.layer == layer)
		{
			paintSloppy(g);
		}
	}

	/** Paints the eight resize handles. */
	protected void paintHotSpots(Graphics2D g)
	{
		g.setColor(Color.black);
		for (int i = 0; i < 8; i++)
		{
			g.fill(new Rectangle2D.Double(x + HOT_SPOTS[i][0] * width - 3, y + HOT_SPOTS[i][1] * height - 3, 6, 6));
		}
	}

	protected void paintText(Graphics2D g)
	{
		label.paint(g, this);
	}

	/** Adds the node box and the label (if it has content) to r. */
	public void calcUnionRect(Rectangle2D r)
	{
		addRect(r, x, y, width, height);
		if (label.getWidth() > 0)
		{
			addRect(r, label.getAbsX(x), label.getAbsY(y), label.getWidth(), label.getHeight());
		}
	}

	public void calcUnionRect(Rectangle2D r, byte layer)
	{
		if (this.layer == layer)
		{
			calcUnionRect(r);
		}
	}

	/** Adds a box to r; an r of negative size counts as empty. */
	static void addRect(Rectangle2D r, double x, double y, double w, double h)
	{
		if (r.getWidth() < 0 || r.getHeight() < 0)
		{
			r.setFrame(x, y, w, h);
		}
		else
		{
			r.add(new Rectangle2D.Double(x, y, w, h));
		}
	}

	public void write(ObjectOutputStream out) throws IOException
	{
		out.writeDouble(x);
		out.writeDouble(y);
		out.writeDouble(width);
		out.writeDouble(height);
		out.writeObject(fillColor);
		out.writeObject(lineColor);
		out.writeByte((int) lineType.getLineWidth());
		out.writeByte(lineType.getLineStyle());
		label.write(out);
	}

	public void read(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		x = in.readDouble();
		y = in.readDouble();
		width = in.readDouble();
		height = in.readDouble();
		boundsChanged();
		fillColor = (Color) in.readObject();
		lineColor = (Color) in.readObject();
		lineType = LineType.getLineType(in.readByte(), in.readByte());
		label.read(in);
	}
}

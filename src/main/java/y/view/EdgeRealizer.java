package y.view;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import y.base.Edge;
import y.base.YList;
import y.geom.YPoint;
import y.layout.EdgeLayout;

/**
 * The visual representation of an edge: two ports (offsets from the node centres), bends
 * (absolute), a path computed from them, arrows, labels, colour, line type, selection and layer.
 */
public abstract class EdgeRealizer implements EdgeLayout
{
	/** Hit distance around the path. */
	private static final double TOLERANCE = 3;

	protected GeneralPath path = new GeneralPath();
	protected BendList bends = new BendList();
	private Port sourcePort;
	private Port targetPort;
	private Arrow arrow = Arrow.NONE;
	private Arrow sourceArrow = Arrow.NONE;
	private Color lineColor = Color.black;
	private LineType lineType = LineType.LINE_1;
	private YList labels = new YList();
	private boolean selected;
	private byte layer;
	private Edge edge;
	private boolean dirty = true;
	/** Path ends: first point, second point, second to last point, last point. */
	private double[] ends = new double[8];

	public EdgeRealizer()
	{
		setSourcePort(new Port());
		setTargetPort(new Port());
	}

	/** Copies ports, bends, arrows, colour, line type and labels of r. */
	public EdgeRealizer(EdgeRealizer r)
	{
		setSourcePort(r.sourcePort.createCopy());
		setTargetPort(r.targetPort.createCopy());
		for (BendCursor bc = r.bends(); bc.ok(); bc.next())
		{
			appendBend(bc.bend().getX(), bc.bend().getY());
		}
		arrow = r.arrow;
		sourceArrow = r.sourceArrow;
		lineColor = r.lineColor;
		lineType = r.lineType;
		for (int i = 0; i < r.labelCount(); i++)
		{
			addLabel((EdgeLabel) r.getLabel(i).clone());
		}
	}

	/** Rebuilds {@link #path} from the ports, the node borders and the bends. */
	protected abstract void calculatePath();

	public abstract EdgeRealizer createCopy(EdgeRealizer r);

	public EdgeRealizer createCopy()
	{
		return createCopy(this);
	}

	/** Creates a bend after <code>ref</code> for mode 1, else before it. */
	public abstract Bend createBend(double x, double y, Bend ref, int mode);

	/** Inserts a bend into the segment at (x, y). */
	public abstract Bend insertBend(double x, double y);

	public abstract Bend removeBend(Bend b);

	public void bindEdge(Edge e)
	{
		edge = e;
		setDirty();
	}

	public Edge getEdge()
	{
		return edge;
	}

	/** Marks the path as stale. */
	public void setDirty()
	{
		dirty = true;
	}

	/** Recomputes the path and its ends when stale. */
	private void validate()
	{
		if (!dirty)
		{
			return;
		}
		calculatePath();
		dirty = false;
		for (int i = 0; i < labelCount(); i++)
		{
			getLabel(i).offsetDirty = true;
		}
		double[] c = new double[6];
		int n = 0;
		for (PathIterator it = path.getPathIterator(null); !it.isDone(); it.next(), n++)
		{
			it.currentSegment(c);
			if (n < 2)
			{
				ends[2 * n] = c[0];
				ends[2 * n + 1] = c[1];
			}
			// shift: the former last point becomes the second to last
			ends[4] = ends[6];
			ends[5] = ends[7];
			ends[6] = c[0];
			ends[7] = c[1];
		}
		if (n == 0)
		{
			// no path: the edge runs between the ports
			NodeRealizer sr = getSourceRealizer();
			NodeRealizer tr = getTargetRealizer();
			ends[0] = ends[4] = sourcePort.getX(sr);
			ends[1] = ends[5] = sourcePort.getY(sr);
			ends[2] = ends[6] = targetPort.getX(tr);
			ends[3] = ends[7] = targetPort.getY(tr);
		}
	}

	/** Hook called by {@link Bend#moveBy}; the bend marks the path stale itself. */
	public void bendChanged(Bend b)
	{
	}

	public int bendCount()
	{
		return bends.size();
	}

	public BendCursor bends()
	{
		return bends.bends();
	}

	/** Returns bend i, or null if there is none. */
	public Bend getBend(int i)
	{
		return (Bend) bends.elementAt(i);
	}

	public Bend appendBend(double x, double y)
	{
		Bend b = new Bend(this, x, y);
		bends.addLast(b);
		setDirty();
		return b;
	}

	/**
	 * Returns the 1-based index of the segment of the control polyline (path ends and bends)
	 * at (x, y), or 0. Segment k ends at bend k-1.
	 */
	public int containsSeg(double x, double y)
	{
		validate();
		double px = ends[0];
		double py = ends[1];
		int k = 1;
		for (BendCursor bc = bends(); bc.ok(); bc.next(), k++)
		{
			if (Line2D.ptSegDist(px, py, bc.bend().getX(), bc.bend().getY(), x, y) <= TOLERANCE)
			{
				return k;
			}
			px = bc.bend().getX();
			py = bc.bend().getY();
		}
		return Line2D.ptSegDist(px, py, ends[6], ends[7], x, y) <= TOLERANCE ? k : 0;
	}

	/** Tells whether (x, y) lies on the path. */
	public boolean contains(double x, double y)
	{
		return hitsPath(x, y, null);
	}

	/** Tells whether the path runs through r. */
	public boolean intersects(Rectangle r)
	{
		return hitsPath(0, 0, r);
	}

	/** Tests the path segments against the box r, or against the point (x, y) if r is null. */
	private boolean hitsPath(double x, double y, Rectangle2D r)
	{
		validate();
		double[] c = new double[6];
		double px = 0;
		double py = 0;
		for (PathIterator it = path.getPathIterator(null, 1); !it.isDone(); it.next())
		{
			if (it.currentSegment(c) != PathIterator.SEG_MOVETO
				&& (r != null ? r.intersectsLine(px, py, c[0], c[1]) : Line2D.ptSegDist(px, py, c[0], c[1], x, y) <= TOLERANCE))
			{
				return true;
			}
			px = c[0];
			py = c[1];
		}
		return false;
	}

	/** Adds path, bends, ports and labels to r. */
	public void calcUnionRect(Rectangle2D r)
	{
		validate();
		NodeRealizer.addRect(r, ends[0], ends[1], 0, 0);
		if (path.getCurrentPoint() != null)
		{
			r.add(path.getBounds2D());
		}
		for (BendCursor bc = bends(); bc.ok(); bc.next())
		{
			r.add(bc.bend().getX(), bc.bend().getY());
		}
		sourcePort.calcUnionRect(r, getSourceRealizer());
		targetPort.calcUnionRect(r, getTargetRealizer());
		for (int i = 0; i < labelCount(); i++)
		{
			EdgeLabel l = getLabel(i);
			if (l.getWidth() > 0)
			{
				r.add(new Rectangle2D.Double(l.getLocation().getX(), l.getLocation().getY(), l.getWidth(), l.getHeight()));
			}
		}
	}

	public Port getSourcePort()
	{
		return sourcePort;
	}

	public Port getTargetPort()
	{
		return targetPort;
	}

	public void setSourcePort(Port p)
	{
		p.bindRealizer(this);
		sourcePort = p;
		setDirty();
	}

	public void setTargetPort(Port p)
	{
		p.bindRealizer(this);
		targetPort = p;
		setDirty();
	}

	public NodeRealizer getSourceRealizer()
	{
		return ((Graph2D) edge.getGraph()).getRealizer(edge.source());
	}

	public NodeRealizer getTargetRealizer()
	{
		return ((Graph2D) edge.getGraph()).getRealizer(edge.target());
	}

	/** Returns the start of the path. */
	public Point2D getSourceIntersection()
	{
		validate();
		return new Point2D.Double(ends[0], ends[1]);
	}

	/** Returns the end of the path. */
	public Point2D getTargetIntersection()
	{
		validate();
		return new Point2D.Double(ends[6], ends[7]);
	}

	/** Returns the arrow at the target end. */
	public Arrow getArrow()
	{
		return arrow;
	}

	public void setArrow(Arrow a)
	{
		arrow = a;
	}

	public Arrow getSourceArrow()
	{
		return sourceArrow;
	}

	public void setSourceArrow(Arrow a)
	{
		sourceArrow = a;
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

	/** Returns the first label, adding an empty one if there is none. */
	public EdgeLabel getLabel()
	{
		if (labels.isEmpty())
		{
			addLabel(new EdgeLabel(""));
		}
		return getLabel(0);
	}

	public EdgeLabel getLabel(int i)
	{
		return (EdgeLabel) labels.elementAt(i);
	}

	public int labelCount()
	{
		return labels.size();
	}

	public void addLabel(EdgeLabel l)
	{
		l.bindRealizer(this);
		labels.addLast(l);
	}

	public boolean labelContains(double x, double y, EdgeLabel l)
	{
		YPoint p = l.getLocation();
		return l.isVisible() && x >= p.getX() && x <= p.getX() + l.getWidth() && y >= p.getY() && y <= p.getY() + l.getHeight();
	}

	/** Returns the text of the first label, or "" if there is no label. */
	public String getLabelText()
	{
		return labels.isEmpty() ? "" : getLabel(0).getText();
	}

	public void setLabelText(String text)
	{
		getLabel().setText(text);
	}

	public boolean isSelected()
	{
		return selected;
	}

	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}

	public byte getLayer()
	{
		return layer;
	}

	public void setLayer(byte layer)
	{
		this.layer = layer;
	}

	/** Paints path, arrows and labels, and the ports when selected. */
	public void paint(Graphics2D g)
	{
		paintSloppy(g);
		arrow.paint(g, ends[6], ends[7], ends[6] - ends[4], ends[7] - ends[5]);
		sourceArrow.paint(g, ends[0], ends[1], ends[0] - ends[2], ends[1] - ends[3]);
		for (int i = 0; i < labelCount(); i++)
		{
			getLabel(i).paint(g, ends[0], ends[1]);
		}
		if (selected)
		{
			sourcePort.paint(g, getSourceRealizer());
			targetPort.paint(g, getTargetRealizer());
		}
	}

	/** Paints the path only. */
	public void paintSloppy(Graphics2D g)
	{
		validate();
		g.setColor(lineColor);
		g.setStroke(lineType);
		g.draw(path);
	}

	// EdgeLayout: ports as offsets from the node centres, bends as absolute points

	public int pointCount()
	{
		return bendCount();
	}

	public YPoint getPoint(int i)
	{
		Bend b = getBend(i);
		return new YPoint(b.getX(), b.getY());
	}

	public void setPoint(int i, double x, double y)
	{
		getBend(i).setLocation(x, y);
	}

	public void addPoint(double x, double y)
	{
		appendBend(x, y);
	}

	public void clearPoints()
	{
		bends.clear();
		setDirty();
	}

	public YPoint getSourcePoint()
	{
		return new YPoint(sourcePort.getOffsetX(), sourcePort.getOffsetY());
	}

	public YPoint getTargetPoint()
	{
		return new YPoint(targetPort.getOffsetX(), targetPort.getOffsetY());
	}

	public void setSourcePoint(YPoint p)
	{
		sourcePort.setOffsets(p.getX(), p.getY());
	}

	public void setTargetPoint(YPoint p)
	{
		targetPort.setOffsets(p.getX(), p.getY());
	}

	public void write(ObjectOutputStream out) throws IOException
	{
		sourcePort.write(out);
		targetPort.write(out);
		out.writeInt(bendCount());
		for (BendCursor bc = bends(); bc.ok(); bc.next())
		{
			out.writeDouble(bc.bend().getX());
			out.writeDouble(bc.bend().getY());
		}
		out.writeBoolean(sourceArrow == Arrow.STANDARD);
		out.writeBoolean(arrow == Arrow.STANDARD);
		out.writeObject(lineColor);
		out.writeByte((int) lineType.getLineWidth());
		out.writeByte(lineType.getLineStyle());
		out.writeInt(labelCount());
		for (int i = 0; i < labelCount(); i++)
		{
			getLabel(i).write(out);
		}
	}

	public void read(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		sourcePort.read(in);
		targetPort.read(in);
		for (int n = in.readInt(); n > 0; n--)
		{
			appendBend(in.readDouble(), in.readDouble());
		}
		sourceArrow = in.readBoolean() ? Arrow.STANDARD : Arrow.NONE;
		arrow = in.readBoolean() ? Arrow.STANDARD : Arrow.NONE;
		lineColor = (Color) in.readObject();
		lineType = LineType.getLineType(in.readByte(), in.readByte());
		for (int n = in.readInt(); n > 0; n--)
		{
			EdgeLabel l = new EdgeLabel("");
			l.read(in);
			addLabel(l);
		}
	}
}

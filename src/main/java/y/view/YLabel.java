package y.view;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.Icon;

import y.geom.YPoint;

/**
 * A text box (with an optional icon) placed relative to its owner by an offset.
 */
public abstract class YLabel implements Cloneable
{
	/** Space between the box border and its content, and between icon and text. */
	private static final int INSET = 2;
	/** Used to measure the label before it is painted for the first time. */
	private static final FontRenderContext FRC = new FontRenderContext(null, false, false);

	protected byte model;
	protected byte placement;
	protected double offsetX;
	protected double offsetY;
	/** The offsets must be recomputed from the model. */
	protected boolean offsetDirty = true;
	/** Text, font or icon changed, so the size must be recomputed. */
	protected boolean contentDirty = true;

	private String text = "";
	private Font font = new Font("Dialog", Font.PLAIN, 12);
	private Color textColor = Color.black;
	/** Line alignment: 0 left, 1 centred, 2 right. */
	private byte alignment = 1;
	private Icon icon;
	private boolean visible = true;
	private boolean background;
	private double width;
	private double height;

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
		contentDirty = offsetDirty = true;
	}

	public Font getFont()
	{
		return font;
	}

	public void setFont(Font font)
	{
		this.font = font;
		contentDirty = offsetDirty = true;
	}

	public Color getTextColor()
	{
		return textColor;
	}

	public void setTextColor(Color c)
	{
		textColor = c;
	}

	public byte getAlignment()
	{
		return alignment;
	}

	public void setAlignment(byte alignment)
	{
		this.alignment = alignment;
	}

	public Icon getIcon()
	{
		return icon;
	}

	public void setIcon(Icon icon)
	{
		this.icon = icon;
		contentDirty = offsetDirty = true;
	}

	public boolean isVisible()
	{
		return visible;
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	public boolean isBackgroundOn()
	{
		return background;
	}

	public void setBackground(boolean on)
	{
		background = on;
	}

	public byte getModel()
	{
		return model;
	}

	public abstract void setModel(byte model);

	public abstract void setModelParameter(Object parameter);

	public abstract byte getPosition();

	public abstract void setPosition(byte position);

	/** Returns the absolute upper left corner of the label. */
	public abstract YPoint getLocation();

	public double getWidth()
	{
		if (contentDirty)
		{
			newSize(FRC);
			contentDirty = false;
		}
		return width;
	}

	public double getHeight()
	{
		getWidth();
		return height;
	}

	public double getOffsetX()
	{
		return offsetX;
	}

	public double getOffsetY()
	{
		return offsetY;
	}

	/** Sets the offsets; they count as up to date afterwards. */
	public void setOffset(double x, double y)
	{
		offsetX = x;
		offsetY = y;
		offsetDirty = false;
	}

	public double getAbsX(double ownerX)
	{
		return ownerX + offsetX;
	}

	public double getAbsY(double ownerY)
	{
		return ownerY + offsetY;
	}

	/** Computes width and height from the text lines, the font and the icon. */
	protected void newSize(FontRenderContext frc)
	{
		double w = textWidth(frc);
		double h = text.length() > 0 ? text.split("\n", -1).length * font.getLineMetrics(text, frc).getHeight() : 0;
		if (icon != null)
		{
			w += icon.getIconWidth() + (w > 0 ? INSET : 0);
			h = Math.max(h, icon.getIconHeight());
		}
		width = (w > 0 || h > 0) ? w + 2 * INSET : 0;
		height = (w > 0 || h > 0) ? h + 2 * INSET : 0;
	}

	private double textWidth(FontRenderContext frc)
	{
		double w = 0;
		String[] lines = text.length() > 0 ? text.split("\n", -1) : new String[0];
		for (int i = 0; i < lines.length; i++)
		{
			w = Math.max(w, font.getStringBounds(lines[i], frc).getWidth());
		}
		return w;
	}

	/**
	 * Paints background, icon and text at the owner position plus the offsets.
	 */
	public void paint(Graphics2D g, double ownerX, double ownerY)
	{
		if (!visible)
		{
			return;
		}
		if (contentDirty)
		{
			newSize(g.getFontRenderContext());
			contentDirty = false;
		}
		double x = getAbsX(ownerX);
		double y = getAbsY(ownerY);
		if (background)
		{
			g.setColor(Color.white);
			g.fill(new Rectangle2D.Double(x, y, width, height));
		}
		double tx = x + INSET;
		if (icon != null)
		{
			icon.paintIcon(null, g, (int) tx, (int) (y + (height - icon.getIconHeight()) / 2));
			tx += icon.getIconWidth() + INSET;
		}
		if (text.length() == 0)
		{
			return;
		}
		FontRenderContext frc = g.getFontRenderContext();
		double tw = textWidth(frc);
		String[] lines = text.split("\n", -1);
		LineMetrics lm = font.getLineMetrics(text, frc);
		double ty = y + (height - lines.length * lm.getHeight()) / 2 + lm.getAscent();
		g.setFont(font);
		g.setColor(textColor);
		for (int i = 0; i < lines.length; i++)
		{
			double lw = font.getStringBounds(lines[i], frc).getWidth();
			g.drawString(lines[i], (float) (tx + (tw - lw) * alignment / 2), (float) (ty + i * lm.getHeight()));
		}
	}

	public void write(ObjectOutputStream out) throws IOException
	{
		out.writeUTF(text);
		out.writeObject(font);
		out.writeObject(textColor);
		out.writeByte(alignment);
		out.writeBoolean(visible);
		out.writeBoolean(background);
		out.writeDouble(offsetX);
		out.writeDouble(offsetY);
		out.writeByte(model);
		out.writeByte(getPosition());
	}

	public void read(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		setText(in.readUTF());
		setFont((Font) in.readObject());
		setTextColor((Color) in.readObject());
		setAlignment(in.readByte());
		setVisible(in.readBoolean());
		setBackground(in.readBoolean());
		// The offsets come first: a free model starts at the current offsets.
		setOffset(in.readDouble(), in.readDouble());
		setModel(in.readByte());
		setPosition(in.readByte());
	}

	public Object clone()
	{
		try
		{
			return super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new InternalError(e.toString());
		}
	}
}

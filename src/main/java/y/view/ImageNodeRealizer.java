package y.view;

import java.awt.Graphics2D;
import java.awt.Image;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * A node realizer painting an image, loaded from a URL, into the node box.
 */
public class ImageNodeRealizer extends NodeRealizer
{
	private URL imageURL;
	private Image image;

	public ImageNodeRealizer()
	{
	}

	/** Copies r, including its image if it is an ImageNodeRealizer. */
	public ImageNodeRealizer(NodeRealizer r)
	{
		super(r);
		if (r instanceof ImageNodeRealizer)
		{
			imageURL = ((ImageNodeRealizer) r).imageURL;
			image = ((ImageNodeRealizer) r).image;
		}
	}

	public NodeRealizer createCopy(NodeRealizer r)
	{
		return new ImageNodeRealizer(r);
	}

	/** Loads the image; fails if the URL cannot be read (the image is null for unknown formats). */
	public void setImageURL(URL url) throws IOException
	{
		image = ImageIO.read(url);
		imageURL = url;
	}

	public URL getImageURL()
	{
		return imageURL;
	}

	/** Resizes the node to the pixel size of the image. */
	public void setToImageSize()
	{
		setSize(image.getWidth(null), image.getHeight(null));
	}

	protected void paintNode(Graphics2D g)
	{
		if (image != null)
		{
			g.drawImage(image, (int) x, (int) y, (int) width, (int) height, null);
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
		out.writeObject(imageURL);
	}

	public void read(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		in.readByte();
		super.read(in);
		URL url = (URL) in.readObject();
		if (url != null)
		{
			setImageURL(url);
		}
	}
}

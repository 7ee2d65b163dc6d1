// A stand-in for the browser's applet host: shows COM.hp.ov.OVGraphApplet in a window.
// Usage: java AppletHost name=value ...   e.g. xml=graph.xml xsl=pos.xsl width=800 height=600
// Parameters play the applet tag's; the document base is the current folder (names resolve
// as from a page there); showDocument prints the URL it is given.

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JFrame;

import COM.hp.ov.OVGraphApplet;

/**
 * Collects name=value arguments under lowercased names, sizes the applet from width and height
 * (default 640 by 480), calls init, shows the frame and then calls start.
 */
@SuppressWarnings({"removal", "deprecation"})
public class AppletHost implements AppletStub, AppletContext
{
	Hashtable<String, String> params = new Hashtable<String, String>();
	Hashtable<String, InputStream> streams = new Hashtable<String, InputStream>();
	Vector<Applet> applets = new Vector<Applet>();
	URL base;

	public static void main(String[] args) throws Exception
	{
		AppletHost host = new AppletHost();
		for (int i = 0; i < args.length; i++)
		{
			int eq = args[i].indexOf('=');
			if (eq > 0)
				host.params.put(args[i].substring(0, eq).toLowerCase(), args[i].substring(eq + 1));
		}
		host.base = new File("").getAbsoluteFile().toURI().toURL();
		Applet applet = new OVGraphApplet();
		host.applets.add(applet);
		applet.setStub(host);
		Dimension size = new Dimension(Integer.parseInt(host.params.getOrDefault("width", "640")),
			Integer.parseInt(host.params.getOrDefault("height", "480")));
		applet.setSize(size);
		applet.setPreferredSize(size);
		JFrame frame = new JFrame("OVGraphApplet");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().add(applet);
		applet.init();
		frame.pack();
		frame.setVisible(true);
		applet.start();
	}

	public boolean isActive()
	{
		return true;
	}

	public URL getDocumentBase()
	{
		return base;
	}

	public URL getCodeBase()
	{
		return base;
	}

	public String getParameter(String name)
	{
		return params.get(name.toLowerCase());
	}

	public AppletContext getAppletContext()
	{
		return this;
	}

	public void appletResize(int width, int height)
	{
		applets.get(0).setSize(width, height);
	}

	public AudioClip getAudioClip(URL url)
	{
		return Applet.newAudioClip(url);
	}

	public Image getImage(URL url)
	{
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	public Applet getApplet(String name)
	{
		// Gives null for every name, whereas a browser's context returns the applet on the page
		// with that name.
		return null;
	}

	public Enumeration<Applet> getApplets()
	{
		return applets.elements();
	}

	public void showDocument(URL url)
	{
		System.out.println("showDocument: " + url);
	}

	public void showDocument(URL url, String target)
	{
		System.out.println("showDocument: " + url + " in " + target);
	}

	public void showStatus(String status)
	{
	}

	public void setStream(String key, InputStream stream)
	{
		streams.put(key, stream);
	}

	public InputStream getStream(String key)
	{
		return streams.get(key);
	}

	public Iterator<String> getStreamKeys()
	{
		return streams.keySet().iterator();
	}
}

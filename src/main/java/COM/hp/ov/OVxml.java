package COM.hp.ov;

import java.io.File;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;

/**
 * A cursor over one XML document tree. The position is a level parent and a current node
 * among its children (null = before the first child). Reads a document, optionally through an
 * XSLT stylesheet, and builds and saves a new one.
 */
public class OVxml
{
	Document doc;
	Node parent;
	Node current;
	boolean eoi;
	int attribute;

	/**
	 * Loads the document at file (URL or path); a non-empty xsl names a stylesheet applied to it.
	 * The document node becomes current. Returns false on any parse or transform error.
	 */
	public boolean LoadTree(String file, String xsl)
	{
		return load(new InputSource(file), xsl);
	}

	/** As LoadTree, from XML text; url names the stylesheet. */
	public boolean LoadTreeFromString(String xml, String url)
	{
		return load(new InputSource(new StringReader(xml)), url);
	}

	boolean load(InputSource source, String xsl)
	{
		try
		{
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setCoalescing(true);
			Document d = f.newDocumentBuilder().parse(source);
			if (xsl != null && xsl.length() > 0)
			{
				DOMResult result = new DOMResult();
				TransformerFactory.newInstance().newTransformer(new StreamSource(xsl)).transform(new DOMSource(d), result);
				d = (Document)result.getNode();
			}
			doc = d;
			moveTo(null, d);
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	void moveTo(Node parent, Node current)
	{
		this.parent = parent;
		this.current = current;
		eoi = false;
		attribute = -1;
	}

	/** The current node becomes the level parent; the position is before its first child. */
	public void PushDown()
	{
		moveTo(current, null);
	}

	/** The level parent becomes the current node again. */
	public void PopUp()
	{
		moveTo(parent.getParentNode(), parent);
	}

	/** Moves to the next element at this level; none left sets EOI. */
	public void GoToNextElementNode()
	{
		goToNext(false);
	}

	/** Moves to the next non-blank text (or CDATA) node at this level; none left sets EOI. */
	public void GoToNextTextNode()
	{
		goToNext(true);
	}

	void goToNext(boolean text)
	{
		Node n = (current == null) ? parent.getFirstChild() : current.getNextSibling();
		while (n != null && !(text ? n instanceof Text && n.getNodeValue().trim().length() > 0
			: n.getNodeType() == Node.ELEMENT_NODE))
			n = n.getNextSibling();
		if (n == null)
			eoi = true;
		else
			moveTo(parent, n);
	}

	public boolean EOI()
	{
		return eoi;
	}

	public String getNodeName()
	{
		return current.getNodeName();
	}

	public String getNodeValue()
	{
		return current.getNodeValue();
	}

	/** Steps to the current element's next attribute; false after the last one. */
	public boolean getNextAttribute()
	{
		NamedNodeMap a = current.getAttributes();
		return a != null && ++attribute < a.getLength();
	}

	public String getAttributeName()
	{
		return current.getAttributes().item(attribute).getNodeName();
	}

	public String getAttributeValue()
	{
		return current.getAttributes().item(attribute).getNodeValue();
	}

	/** Starts an empty document; the first setNodeName makes its root element. */
	public void MakeTree()
	{
		try
		{
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
		moveTo(doc, null);
	}

	/** Creates an element after the current node (or first at this level) and makes it current. */
	public void setNodeName(String name)
	{
		Node e = doc.createElement(name);
		parent.insertBefore(e, (current == null) ? parent.getFirstChild() : current.getNextSibling());
		moveTo(parent, e);
	}

	public void setNextAttribute(String name, String value)
	{
		((Element)current).setAttribute(name, value);
	}

	public void setNodeValue(String text)
	{
		current.setTextContent(text);
	}

	/** Writes the document as XML to the file. */
	public void SaveTree(String fileName)
	{
		try
		{
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(new File(fileName)));
		}
		catch (Exception e)
		{
			System.out.println("EXCEPTION:" + e + " while saving: " + fileName);
		}
	}
}

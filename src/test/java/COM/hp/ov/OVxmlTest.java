/*
 * Drives OVxml as a cursor over a DOM tree, loading a file with or without a stylesheet. PushDown
 * enters the children of the current node and PopUp returns to it. The GoToNext calls step through
 * element or text children until EOI, and attributes are read one at a time. The second test
 * builds a stylesheet with the same cursor, saves it, and checks its effect when a document is
 * loaded through it.
 */
package COM.hp.ov;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OVxmlTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Comments, CDATA and whitespace around the elements check what the cursor skips or joins.
	 * n1's text is split by a comment, and n2 has an x of its own.
	 */
	static final String GRAPH = "<?xml version='1.0'?>\n<!-- c --><directed_graph layout='tree'>\n"
		+ " <node_style id='own'/><!-- c -->\n <node id='n1'>\n a<![CDATA[<b>c</b>]]> d<!-- c --> e</node>\n"
		+ " <node id='n2' x='5'/>\n</directed_graph>\n";

	String write(String name, String text) throws Exception
	{
		File f = tmp.newFile(name);
		Files.writeString(f.toPath(), text);
		return f.getPath();
	}

	/** Names of the element children at the current level, leaving the cursor at EOI. */
	static String children(OVxml xml)
	{
		String s = "";
		// Leaves the cursor at EOI, so the caller has to PopUp before reading the parent again.
		for (xml.GoToNextElementNode(); !xml.EOI(); xml.GoToNextElementNode())
			s += xml.getNodeName() + " ";
		return s;
	}

	static String attributes(OVxml xml)
	{
		String s = "";
		while (xml.getNextAttribute())
			s += xml.getAttributeName() + "=" + xml.getAttributeValue() + " ";
		return s;
	}

	static void element(OVxml xml, String name, String attribute, String value)
	{
		xml.setNodeName(name);
		xml.setNextAttribute(attribute, value);
	}

	@Test
	public void cursorWalksDocumentAsXMLGraphIOReadsIt() throws Exception
	{
		OVxml xml = new OVxml();
		// A missing file makes LoadTree return false.
		assertFalse(xml.LoadTree(new File(tmp.getRoot(), "missing.xml").getPath(), null));
		// An empty stylesheet argument loads the document unchanged.
		assertTrue(xml.LoadTree(write("g.xml", GRAPH), ""));
		// The cursor starts at the document; PushDown then a step reaches the root element.
		xml.PushDown();
		xml.GoToNextElementNode();
		assertEquals("directed_graph", xml.getNodeName());
		assertEquals("layout=tree ", attributes(xml));
		xml.PushDown();
		assertEquals("node_style node node ", children(xml));
		xml.PopUp();
		// Back on directed_graph, attribute reading starts again from the first attribute.
		assertEquals("layout=tree ", attributes(xml));
		xml.PushDown();
		xml.GoToNextElementNode();
		xml.GoToNextElementNode();
		xml.PushDown();
		xml.GoToNextTextNode();
		// CDATA becomes plain text joined to the text before it, and the value stops at the
		// comment.
		assertEquals("\n a<b>c</b> d", xml.getNodeValue());
		// The second text step reaches " e" after the comment; the third reaches EOI.
		xml.GoToNextTextNode();
		xml.GoToNextTextNode();
		assertTrue(xml.EOI());
		xml.PopUp();
		assertEquals("id=n1 ", attributes(xml));
		xml.GoToNextElementNode();
		xml.PushDown();
		xml.GoToNextTextNode();
		assertTrue(xml.EOI());
		xml.PopUp();
		xml.PopUp();
		xml.PopUp();
		// Three PopUps climb from n2's children back to the document node.
		assertEquals("#document", xml.getNodeName());
	}

	/** The position stylesheet as XMLGraphIO writes it (false, true), for node n1 only. */
	@Test
	public void writtenStylesheetTransformsOnLoad() throws Exception
	{
		OVxml xml = new OVxml();
		xml.MakeTree();
		// The stylesheet copies directed_graph and node elements with their attributes and text.
		// It adds background_color=red to the root, puts an edge_style with a line child before
		// the root's copied children, and gives x=100.0 to node n1 only.
		element(xml, "xsl:stylesheet", "xmlns:xsl", "http://www.w3.org/1999/XSL/Transform");
		xml.setNextAttribute("version", "1.0");
		xml.PushDown();
		element(xml, "xsl:template", "match", "/");
		xml.PushDown();
		xml.setNodeName("xsl:apply-templates");
		xml.PopUp();
		element(xml, "xsl:template", "match", "directed_graph");
		xml.PushDown();
		xml.setNodeName("xsl:copy");
		xml.PushDown();
		element(xml, "xsl:attribute", "name", "background_color");
		xml.setNodeValue("red");
		element(xml, "xsl:apply-templates", "select", "@*");
		xml.setNodeName("edge_style");
		xml.PushDown();
		xml.setNodeName("line");
		xml.PopUp();
		xml.setNodeName("xsl:apply-templates");
		xml.PopUp();
		xml.PopUp();
		element(xml, "xsl:template", "match", "node");
		xml.PushDown();
		xml.setNodeName("xsl:copy");
		xml.PushDown();
		element(xml, "xsl:if", "test", "@id[.='n1']");
		xml.PushDown();
		element(xml, "xsl:attribute", "name", "x");
		xml.setNodeValue("100.0");
		xml.PopUp();
		element(xml, "xsl:apply-templates", "select", "@*");
		xml.setNodeName("xsl:apply-templates");
		xml.PopUp();
		xml.PopUp();
		element(xml, "xsl:template", "match", "@* | text()");
		xml.PushDown();
		xml.setNodeName("xsl:copy");
		xml.PushDown();
		xml.setNodeName("xsl:apply-templates");
		xml.PopUp();
		xml.PopUp();
		xml.PopUp();
		String xsl = new File(tmp.getRoot(), "pos.xsl").getPath();
		xml.SaveTree(xsl);

		assertTrue(xml.LoadTree(write("g.xml", GRAPH), xsl));
		xml.PushDown();
		xml.GoToNextElementNode();
		// The attribute added by the stylesheet now comes before the copied layout attribute.
		assertEquals("background_color=red layout=tree ", attributes(xml));
		xml.PushDown();
		xml.GoToNextElementNode();
		assertEquals("edge_style", xml.getNodeName());
		xml.PushDown();
		assertEquals("line ", children(xml));
		xml.PopUp();
		// node_style matches no copying template, so XSLT's built-in rule only walks its empty
		// content and it vanishes from the result.
		xml.GoToNextElementNode();
		assertEquals("id=n1 x=100.0 ", attributes(xml));
		xml.PushDown();
		xml.GoToNextTextNode();
		// The copy templates match text but not comments, so the comment is gone and " e" joins
		// the rest of the text.
		assertEquals("\n a<b>c</b> d e", xml.getNodeValue());
		xml.PopUp();
		xml.GoToNextElementNode();
		// n2 fails the id test and keeps only its own x.
		assertEquals("id=n2 x=5 ", attributes(xml));
		xml.GoToNextElementNode();
		assertTrue(xml.EOI());
	}
}

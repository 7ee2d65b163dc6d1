/*
 * Checks OptionHandler: the XML written by toString and read back through the stream constructor,
 * how items are placed in sections, and how editor values are committed and reset. reread()
 * performs the round trip. The last test makes sure findEndTag stops at the end of its input
 * instead of looping.
 */
package y.option;

import static org.junit.Assert.*;

import java.awt.Color;
import java.io.ByteArrayInputStream;

import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.Test;

public class OptionHandlerTest
{
	private static OptionHandler reread(OptionHandler oh)
	{
		// toString gives the XML form, and the stream constructor parses it back; both sides use
		// the default charset.
		return new OptionHandler(new ByteArrayInputStream(oh.toString().getBytes()));
	}

	@Test
	public void xmlRoundTripRestoresSectionsAndValues()
	{
		OptionHandler oh = new OptionHandler("Grid");
		oh.useSection("Basic");
		oh.addInt("Rows", 5, 1, 300);
		oh.addEnum("Model", new String[] {"Random", "Deterministic", "Buba"}, 1);
		oh.addBool("Snap", true);
		// Angle brackets, quotes, an ampersand, a newline in the comment and a space in the file
		// name all test the escaping on both write and read.
		oh.addString("Title", "a <b> = 'c'");
		oh.useSection("Advanced");
		// The same item name in a second section is read back with getInt qualified by section.
		oh.addInt("Rows", 7);
		oh.addDouble("Gap", 2.5, 0, 10);
		oh.addComment("Two\nlines");
		oh.addFile("File", "/tmp/x y.gml");
		oh.addColor("Fill", Color.red);
		oh.addString("Quote", "He said \"hi\" & left");
		oh.addEnum("Aspect", new String[] {"4:3", "16:9"}, 1);
		// The value is changed after the item is added, so the XML carries false rather than the
		// default.
		oh.set("Snap", Boolean.FALSE);

		OptionHandler back = reread(oh);
		// Colors have no reader, so that item is dropped; everything else comes back as written.
		assertEquals(oh.toString().replaceAll("<ITEM name=\"Fill\"[^\n]*\n", ""), back.toString());
		assertEquals(5, back.getInt("Basic", "Rows"));
		assertEquals(7, back.getInt("Advanced", "Rows"));
		assertEquals(1, back.getEnum("Model"));
		assertFalse(back.getBool("Snap"));
		assertEquals("a <b> = 'c'", back.getString("Title"));
		assertEquals(2.5, back.getDouble("Gap"), 0);
		// The comment is stored under the key "_COMMENT".
		assertEquals("Two\nlines", back.get("_COMMENT"));
		assertEquals("/tmp/x y.gml", back.getString("File"));
		assertEquals("He said \"hi\" & left", back.getString("Quote"));
		assertEquals("16:9", back.get("Aspect"));
	}

	@Test
	public void itemsBeforeAnySectionStayUnnamed()
	{
		OptionHandler oh = new OptionHandler("Plain");
		oh.addInt("Size", 3);
		OptionHandler back = reread(oh);
		// Items added before any useSection go into a single unnamed section, and then the editor
		// is not tabbed.
		assertEquals(1, back.sectionCount());
		assertEquals(3, back.getInt("Size"));
		assertFalse(back.getEditor() instanceof JTabbedPane);
		back.useSection("First");
		assertEquals(0, back.section(0).size());
	}

	@Test
	public void useSectionResumesExistingSection()
	{
		OptionHandler oh = new OptionHandler("S");
		oh.useSection("A");
		oh.addInt("x", 1);
		oh.useSection("B");
		// Going back to A adds to the existing section, so there are still two sections and two
		// tabs.
		oh.useSection("A");
		oh.addInt("y", 2);
		assertEquals(2, oh.sectionCount());
		assertEquals(2, oh.section("A").size());
		assertEquals(2, ((JTabbedPane)oh.getEditor()).getTabCount());
	}

	@Test
	public void editorValuesAreCommittedAndReset()
	{
		OptionHandler oh = new OptionHandler("E");
		oh.useSection("A");
		IntOptionItem n = (IntOptionItem)oh.addInt("n", 4);
		oh.addDouble("d", 0.29, 0, 1, 2);
		// getEditor builds the editor widgets; without this call n.editor would not yet be a text
		// field.
		oh.getEditor();
		JTextField field = (JTextField)n.editor;
		field.setText("x");
		// Text that is not a number fails the check.
		assertFalse(n.checkEditorValue());
		field.setText("9");
		assertTrue(oh.checkValues());
		// Committing copies the field's 9 into the value, while the double that was not edited
		// stays 0.29.
		oh.commitValues();
		assertEquals(9, oh.getInt("n"));
		assertEquals(0.29, oh.getDouble("d"), 0);
		// Reset restores the default 4 and also writes it back into the field.
		oh.resetValues();
		assertEquals(4, oh.getInt("n"));
		assertEquals("4", field.getText());
	}

	@Test(timeout = 5000)
	public void findEndTagStopsAtStreamEnd()
	{
		// The input ends right after "/ITEM" with no closing ">", so only the timeout would catch
		// an endless scan.
		assertEquals("text", XMLTools.findEndTag(new XMLToolTokenizer("text</ITEM"), "/ITEM"));
	}
}

package y.option;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.ListCellRenderer;

import y.util.D;
import y.util.YUtil;

/**
 * This class allows a comfortable handling of all application options.
 * An OptionHandler contains several {@link y.option.OptionSection}s, which in turn contain {@link y.option.OptionItem}s.
 * OptionItems are the real options, which can have different types, see {@link y.option.OptionItem}.
 * <strong>Environment:</strong> Java.<br><br>
 */

public class OptionHandler
{
	//************************************
	//	CONSTANTS
	//*************************************
	/**
	* allows displaying the special OK/RESET/CANCEL button bar
	* together with an OptionEditor for the dialog showing method {@link #showEditor}
	*/
	public final static byte OK_RESET_CANCEL_BUTTONS = 0;
	/**
	* allows displaying the special OK/CANCEL/APPLY button bar
	* together with an OptionEditor for the dialog showing method {@link #showEditor}
	*/
	public final static byte OK_APPLY_CANCEL_BUTTONS = 1;
	/**
	* allows displaying the special OK/CANCEL button bar
	* together with an OptionEditor for the dialog showing method {@link #showEditor}
	*/
	public final static byte OK_CANCEL_BUTTONS = 2;
	/**
	* allows displaying the special OK/RESET/APPLY/CANCEL button bar
	* together with an OptionEditor for the dialog showing method {@link #showEditor}
	*/
	public final static byte OK_RESET_APPLY_CANCEL_BUTTONS = 3;


	// ****************
	// Accessible Methods
	// ****************
	public void setName(String name)
	{
		 this.name = name;
	}
	public String getName()
	{
		return name;
	}

	/**
	 * Adds a new section to the OptionHandler.
	 * The following methods of OptionHandler will add their new OptionItems to this section.
	 * The first call of useSection will delete the default section (top-level).
	 * Next call to useSection with already existing section name will resume adding options to that section.
	 * @param name the name of this section.
	 * @return the added or activated section.
	 */
	public OptionSection useSection(String name)
	{
		// Until the first useSection, items go to a placeholder section. The first call discards
		// it, along with any items already added to it.
		if(currentSection == dummySection) {
			sections.removeAllElements();
			currentSection = new OptionSection(name);
			sections.addElement(currentSection);
		} else {
			// An existing name resumes that section instead of adding a second one with the same
			// name.
			OptionSection section = section(name);
			if(section != null) {
				currentSection = section;
			} else {
				currentSection = new OptionSection(name);
				sections.addElement(currentSection);
			}
		}
		return currentSection;
	}

	/**
	* @return the {@link OptionSection} at sections index <code>i</code>
	* @param i section index
	*/
	public OptionSection section(int i)
	{
		return(OptionSection)sections.elementAt(i);
	}

	/**
	* @return the number of {@link OptionSection}s
	*/
	public int sectionCount()
	{
		return sections.size();
	}

	/**
	* @return the {@link OptionSection} with the supplied <code>name</code> or null if there is no section with the supplied name
	* @param name section name
	*/
	public OptionSection section(String name)
	{
		for(int i = 0; i < sections.size(); i++) {
			OptionSection section = (OptionSection)sections.elementAt(i);
			// Returns the first section in insertion order whose name matches.
			if(section.getName().equals(name)) return section;
		}
		return null;
	}


	/**
	 * adds the supplied File <code>name</code> to the current OptionSection.
	 * @param value is the default string value
	 */
	public FileOptionItem addFile(String name, String value)
	{
		FileOptionItem oi = new FileOptionItem(name, value);
		currentSection.add(oi);
		 return oi;
	}

	/**
	 * adds the supplied int <code>name</code> to the current OptionSection.
	 * @param value is the default int value
	 */
	public OptionItem addInt(String name, int value)
	{
		IntOptionItem oi = new IntOptionItem(name, value);
		currentSection.add(oi);
		return oi;
	}

	/**
	 * adds the supplied int <code>name</code> to the current OptionSection.
	 * @param value is the default int value
	 * @param min is the minimal int value
	 * @param max is the maximal int value
	 */
	public OptionItem addInt(String name, int value, int min, int max)
	{
		IntOptionItem oi = new IntOptionItem(name, value, min, max);
		currentSection.add(oi);
		return oi;
	}

	/**
	 * adds the supplied Double <code>name</code> to the current OptionSection.
	 * @param value is the default double value
	 */
	public OptionItem addDouble(String name, double value)
	{
		DoubleOptionItem oi = new DoubleOptionItem(name, value);
		currentSection.add(oi);
		return oi;
	}

	/**
	 * adds the supplied Double <code>name</code> to the current OptionSection.
	 * @param value is the default double value
	 * @param min is the minimal double value
	 * @param max is the maximal double value
	 */
	public OptionItem addDouble(String name, double value, double min, double max)
	{
		DoubleOptionItem oi = new DoubleOptionItem(name, value, min, max);
		currentSection.add(oi);
		return oi;
	}

	/**
	 * adds the supplied Double <code>name</code> to the current OptionSection.
	 * @param value is the default double value
	 * @param min is the minimal double value
	 * @param max is the maximal double value
	 */
	public OptionItem addDouble(String name, double value, double min, double max, int precision)
	{
		DoubleOptionItem oi = new DoubleOptionItem(name, value, min, max, precision);
		currentSection.add(oi);
		return oi;
	}

	/**
	 * adds the supplied Enum <code>name</code> to the current OptionSection.
	 * @param value is the index of default object in the new specified Enum range
	 */
	public EnumOptionItem addEnum(String name, Object[] range, int value)
	{
		EnumOptionItem oi = new EnumOptionItem(name, range, value);
		currentSection.add(oi);
		return oi;
	}

	/**
	 * adds the supplied custom Enum Entry <code>name</code> to the current OptionSection.
	 * @param value is the default object of the new specified Enum range
	 */
	public EnumOptionItem addEnum(String name, Object[] range, Object value, ListCellRenderer renderer)
	{
		EnumOptionItem oi = new EnumOptionItem(name, range, value);
		oi.setRenderer(renderer);
		currentSection.add(oi);
		return oi;
	}

	/**
	 * adds the supplied Boolean <code>name</code> to the current OptionSection.
	 * @param value is the default boolean value
	 */
	public OptionItem addBool(String name, boolean value)
	{
		BoolOptionItem oi = new BoolOptionItem(name, value);
		currentSection.add(oi);
		return oi;
	}

	/**
	* adds the specified custom OptionItem to the current section.
	* @return the supplied OptionItem.
	*/
	public OptionItem addItem(OptionItem item)
	{
		currentSection.add(item);
		return item;
	}

	/**
	 * adds the supplied String <code>name</code> to the current OptionSection.
	 * @param value is the default string value
	 */
	public OptionItem addString(String name, String value)
	{
		StringOptionItem oi = new StringOptionItem(name, value);
		currentSection.add(oi);
		return oi;
	}

	/**
	 * adds the supplied String <code>name</code> to the current OptionSection.
	 * @param value is the default string value
	 * @param rows count of rows set to the text area
	 */
	public OptionItem addString(String name, String value, int rows)
	{
		StringOptionItem oi = new StringOptionItem(name, value, rows);
		currentSection.add(oi);
		return oi;
	}

	/**
	* adds the supplied Color <code>text</code> to the current OptionSection.
	* @param color is the default color; any non-Color value makes the option undefined
	*/
	public OptionItem addColor(String text, Object color)
	{
		OptionItem oi;
		if(color instanceof Color)
			oi = new ColorOptionItem(text, (Color)color);
		else {
			// A non-Color argument still needs a concrete color for the item. White is used and
			// the item is flagged undefined.
			oi = new ColorOptionItem(text, Color.white);
			oi.setValueUndefined(true);
		}
		addItem(oi);
		return oi;
	}

	/**
	 * creates a label option within the current OptionSection.
	 * @param comment The label text.
	 * @param labelWidth the width of of the label
	 */
	public void addComment(String comment, int labelWidth)
	{
		CommentOptionItem oi = new CommentOptionItem(comment, labelWidth);
		currentSection.add(oi);
	}

	/**
	 * creates a label option within the current OptionSection.
	 * @param comment The label text.
	 */
	public void addComment(String comment)
	{
		addComment(comment, 14);
	}


	/**
	 * sets the value of the specified options.
	 * This method searches all sections of this handler for a value with
	 * the name <code>name</code>.
	 *
	 * @param name is the name of the option
	 * @param value is the value of the option
	 */
	public void set(String name, Object value)
	{
		// getItem ends the JVM when no option has this name, so setValue is never called on null.
		getItem(name).setValue(value);
	}

	// GETTERS

	/**
	 * gets the value of the specified option.
	 *
	 * @param section is the name of the section
	 * @param name is the name of the option
	 * @return the value of the option as an int
	 */
	public int getInt(String section, String name)
	{
		return YUtil.getInt(get(section, name));
	}

	public int getInt(String name)
	{
		return YUtil.getInt(get(name));
	}
	/**
	 * gets the value of the specified option.
	 *
	 * @param section is the name of the section
	 * @param name is the name of the option
	 * @return the value of the option as a double
	 */
	public double getDouble(String section, String name)
	{
		return YUtil.getDouble(get(section, name));
	}

	public double getDouble(String name)
	{
		return YUtil.getDouble(get(name));
	}

	/**
	 * gets the value of the specified option.
	 * This method searches all sections of this handler for a value with
	 * the name <code>name</code>.
	 *
	 * @param name is the name of the option
	 * @return the value of the option as a boolean
	 */
	public boolean getBool(String name)
	{
		return YUtil.getBool(get(name));
	}

	/**
	 * gets the value of the specified option.
	 *
	 * @param section is the name of the section
	 * @param name is the name of the option
	 * @return the value of the option as a boolean
	 */
	public boolean getBool(String section, String name)
	{
		return YUtil.getBool(get(section, name));
	}


	/**
	 * gets the value of the specified option.
	 * This method searches all sections of this handler for a value with
	 * the name <code>name</code>.
	 *
	 * @param name is the name of the option
	 * @return the value of the option as a string
	 */
	public String getString(String name)
	{
		return(String)get(name);
	}

	/**
	 * gets the value of the specified option.
	 *
	 * @param section is the name of the section
	 * @param name is the name of the option
	 * @return the value of the option as a string
	 */
	public String getString(String section, String name)
	{

		return(String)get(section, name);
	}

	/**
	 * gets the value of the specified option.
	 * This method searches all sections of this handler for a value with
	 * the name <code>name</code>.
	 *
	 * @param name is the name of the option
	 * @return the value of the option as a int!!! (index of the selected entry in the enumerator)
	 */
	public int getEnum(String name)
	{
		// Throws ClassCastException when the named option is not an EnumOptionItem.
		return((EnumOptionItem) getItem(name)).getIndex();
	}


	/**
	 * gets the value of the specified option.
	 *
	 * @param section is the name of the section
	 * @param name is the name of the option
	 * @return the value of the option as an Object
	 */
	public Object get(String section, String name)
	{
		return getItem(section, name).getValue();
	}


	/**
	* gets the index of the value in the given entries.
	* Note that this method is not compatible with the enumerator stuff at all
	*/
	public static int getIndex(Object[] e, Object value)
	{
		// Compares with e[i].equals, so a null entry in e throws. Returns -1 when nothing matches.
		for(int i = 0; i < e.length; i++) {
			if(e[i].equals(value)) {
				return i;
			}
		}
		return -1;
	}


	/**
	 * Searches one named section only. An unknown section or item is logged and the JVM exits with
	 * status 1, so callers never receive null.
	 */
	public OptionItem getItem(String section, String name)
	{
		int k;
		OptionItem oi = null;
		OptionSection os = section(section);
		if (os != null) 
		{
			for(k = 0; k < os.size(); k++) if(os.item(k).getName().equals(name)) {
					oi = os.item(k);
					break;
				}
		}
		if(oi == null) {
			D.bug("No such Option: [" + section + "," + name + "]");
			System.exit(1);
		}
		return oi;
	}


	/**
	 * gets the value of the specified option.
	 * This method searches all sections of this handler for a value with
	 * the name <code>name</code>.
	 *
	 * @param name is the name of the option
	 * @return the value of the option as an Object
	 */
	public Object get(String name)
	{
		return getItem(name).getValue();
	}


	/**
	 * The break leaves only the inner loop. When several sections hold the name, the item from the
	 * last such section is returned. A missing name exits the JVM.
	 */
	public OptionItem getItem(String name)
	{
		int k, j;
		OptionItem oi = null;
		OptionSection os;
		for(j = 0; j < sections.size(); j++) {
			os = section(j);
			for(k = 0; k < os.size(); k++) {
				if(os.item(k).getName().equals(name)) {
					oi = os.item(k);
					break;
				}
			}
		}
		if(oi == null) {
			D.bug("No such Option: " + name);
			System.exit(1);
		}
		return oi;
	}

	/**
	 * sets the preferred textfield width for editting.
	 *
	 * @param width is number of columns.
	 */
	public void setPreferredEditorWidth(int width)
	{
		editorWidth = width;
	}

	// *********** EDITOR STUFF ***********

	/**
	* clears all options,
	* this also remove all OptionSections, so you need to call useSection(String) again.
	*/
	public void clear()
	{
		sections.removeAllElements();
		currentSection = dummySection = new OptionSection("");
	}

	/**
	* opens a Dialog to edit the supplied options.
	*/
	public boolean showEditor()
	{
		return showEditor(null);
	}

	/**
	* opens a Dialog to edit the supplied options.
	* Call the getters to get the values of the Options.
	* @param frame the parent frame (may be null)
	* @return true, if the user hit the ok-button, false otherwise.
	*/
	public boolean showEditor(java.awt.Frame frame)
	{
		return showEditor(frame, OK_RESET_CANCEL_BUTTONS);
	}

	/**
	 * opens a Dialog to edit the supplied options.
	 * Call the getters to get the values of the Options.
	 * @param frame the parent frame (may be null)
	 * @param buttonMode specifies which combination of OK,RESET,CANCEL,APPLY-Buttons should appear at the bottom<br>
	 * allowed values are:<br>
	 * {@link #OK_CANCEL_BUTTONS}<br>
	 * {@link #OK_APPLY_CANCEL_BUTTONS}<br>
	 * {@link #OK_RESET_CANCEL_BUTTONS}<br>
	 * {@link #OK_RESET_APPLY_CANCEL_BUTTONS}
	 * @return true, if the user hit the ok-button, false otherwise.
	 */
	public boolean showEditor(Frame frame, byte buttonMode)
	{
		// With editorDisabled set, no dialog appears and the call reports success.
		if(editorDisabled)
			return true;

		class Link implements ActionListener
		{
			public void actionPerformed(ActionEvent evt)
			{
				// Cleared on every button. Only an Ok that passes checkValues yields true, so
				// Apply followed by Cancel returns false while the applied values stay committed.
				wasSuccess = false;
				String cmd = evt.getActionCommand();
				if(cmd.equals("Ok")) {
					// Invalid input keeps the dialog open, with nothing committed.
					if(checkValues()) {
						commitValues();
						wasSuccess = true;
						closeDialog();
					}
				} else if(cmd.equals("Cancel")) {
					closeDialog();
				} else if(cmd.equals("Reset")) {
					// Restores defaults without committing them or closing the dialog.
					resetValues();
				} else if(cmd.equals("Apply")) {
					commitValues();
				}
			}
		}

		Link link =new Link();
		// Create a Button Panel
		JComponent backpan = new JPanel(new BorderLayout());
		JComponent pan = getEditor();
		JComponent ob = new JPanel();
		JButton b = new JButton("Ok");
		b.addActionListener(link);
		ob.add(b);
		b.requestFocus();
		if (buttonMode == OK_RESET_CANCEL_BUTTONS || buttonMode == OK_RESET_APPLY_CANCEL_BUTTONS)
		{
			b = new JButton("Reset");
			b.addActionListener(link);
			ob.add(b);
		}
		if (buttonMode == OK_APPLY_CANCEL_BUTTONS || buttonMode == OK_RESET_APPLY_CANCEL_BUTTONS)
		{
			b = new JButton("Apply");
			b.addActionListener(link);
			ob.add(b);
		}
		b = new JButton("Cancel");
		b.addActionListener(link);
		ob.add(b);
		backpan.add(pan, "Center");
		backpan.add(ob, "South");
		JOptionPane jop = new JOptionPane(backpan);
		// An empty options array removes JOptionPane's own buttons, leaving only the bar built
		// above.
		jop.setOptions(new Object[0]);
		dialog = jop.createDialog(frame, "Options");
		// The dialog from createDialog is modal. This call blocks until the dialog closes, and
		// only then is wasSuccess read; cleared first, so closing the window reports false.
		wasSuccess = false;
		dialog.setVisible(true);
		dialog.dispose();
		return wasSuccess;
	}

	/**
	 * creates the editor component for the supplied options.
	 * @return the editor now plugged
	 */
	public JComponent getEditor()
	{
		JComponent editor;

		// Element 0 is still the placeholder only if useSection was never called. In that case one
		// bordered panel is shown instead of tabs.
		if(sections.elementAt(0) == dummySection) {
			editor = section(0).getEditor(editorWidth);
			editor.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createEmptyBorder(5, 5, 5, 5),
					BorderFactory.createRaisedBevelBorder()));
		} else {
			JTabbedPane tabs = new JTabbedPane();
			for(int i = 0; i < sections.size(); i++) {
				OptionSection sec = section(i);
				tabs.add(sec.getName(), sec.getEditor(editorWidth));
			}
			editor = tabs;
		}

		return editor;
	}

	// ********** INTERNAL EDITOR STUFF *************
	JDialog dialog;
	boolean editorDisabled;
	int editorWidth;

	void closeDialog()
	{
		dialog.dispose();
	}

	/**
	*  commits all values from the editor to the respective option items.
	*/
	public void commitValues()
	{
		int i, j;
		for(j = 0; j < sections.size(); j++) {
			OptionSection os = section(j);
			for(i = 0; i < os.size(); i++) {
				// Copies each editor's state into its item's value. checkValues is meant to run
				// first.
				os.item(i).adoptEditorValue();
			}
		}
	}

	/**
	* checks all values.
	*/
	public boolean checkValues()
	{
		int i, j;
		OptionItem item;
		for(j = 0; j < sections.size(); j++) {
			OptionSection os = section(j);
			for(i = 0; i < os.size(); i++) {
				item = os.item(i);
				// Stops at the first invalid item and reports it in a dialog without a parent.
				// Later items are left unchecked.
				if(!item.checkEditorValue()) {
					javax.swing.JOptionPane.showMessageDialog(
						null, "Illegal Input Value!!!",
						"Error", javax.swing.JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}
		}
		return true;
	}

	/**
	* public for internal usage only.
	*/
	public void resetValues()
	{
		int i, j;
		for(j = 0; j < sections.size(); j++) {
			OptionSection os = section(j);
			for(i = 0; i < os.size(); i++) {
				os.item(i).resetValue();
			}
		}
	}


	/**
	* writes the option values in an xml format to the supplied OutputStream
	*/
	public void write(OutputStream o)
	{
		// Writes one ITEM per option with name, value and type attributes, all printed via
		// toString, with names and values escaped. Enum items add their range joined with ':',
		// which the InputStream constructor splits again; a ':' inside an entry is written as
		// &#58; and the entry escaped once more.
		int i, j;

		PrintStream ps = new PrintStream(o);
		String q = "\"";

		ps.println("<OPTIONHANDLER name=" + q + escape(getName()) + q + ">");

		OptionSection os;
		OptionItem oi;
		for(j = 0; j < sections.size(); j++) {
			os = section(j);
			// The placeholder section gets no SECTION start tag, so on reading, its items go back
			// into the placeholder.
			if(os != dummySection) {
				ps.println("<SECTION name=" + q + escape(os.getName()) + q + ">");
			}
			for(i = 0; i < os.size(); i++) {
				oi = os.item(i);
				ps.print("<ITEM name=" + q + escape(oi.getName()) + q + " " +
						"value" + "=" + q + escape(oi.getValue()) + q + " " +
						"type" + "=" + q + oi.getType() + q +
						"");

				if(oi instanceof EnumOptionItem) {
					ps.print(" range=" + q + "");
					Object[] e = ((EnumOptionItem)oi).getEnumRange();
					for(int k = 0; k < e.length - 1; k++)
						ps.print(escape(escape(e[k]).replace(":", "&#58;")) + ":");
					ps.print(escape(escape(e[e.length - 1]).replace(":", "&#58;")) + q + "");
				}

				ps.print(">");
				ps.println("</ITEM>");
			}
			ps.println("</SECTION>");
		}
		ps.println("</OPTIONHANDLER>");
		// This also closes the stream the caller supplied.
		ps.close();
	}

	/**
	 * Escapes & and " so that a text cannot end its attribute. XMLTools.findString undoes it.
	 */
	static String escape(Object o)
	{
		return String.valueOf(o).replace("&", "&amp;").replace("\"", "&quot;");
	}

	/**
	* @return the propertylist as a string, using the XML Format of this class (outputstream has been used)
	*/
	public String toString()
	{
		// The bytes are decoded with the platform default charset, the same one the PrintStream in
		// write encodes with.
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		write(bo);
		return bo.toString();
	}
	
	/**
	 * Builds three sections, shows the editor and prints the XML. Both "Rows" options are read by
	 * section, because getInt("Rows") would only find the Advanced one.
	 */
	public static void main(String[] args)
	{
		OptionHandler oh = new OptionHandler("Grid");
		oh.useSection("Basic");
		oh.addInt("Rows", 5, 1, 300);
		oh.addInt("Columns", 5, 1, 20);
		oh.addEnum("Model",new String[] {"Random","Deterministic","Buba"},2);
		oh.addBool("BlaFasel options",true);
		oh.addInt("Good Rows", 300, -1, 300);
		oh.addInt("Bad Columns", 5, -1, 20);
	
		oh.useSection("Advanced");
		oh.addInt("Rows", 5);
		oh.addInt("Columns", 5, 1, 100);
		oh.addComment("Well, here is a useless Comment.");
		oh.addDouble("Good Rows", 300, -1, 300);
		oh.addComment("Well, here is a another useless Comment.\nThis time multilined");
		oh.addDouble("Bad Columns", 5);	
		oh.addFile("File","blafasel");
		
		oh.useSection("Info");
		oh.addComment("This is a useless waste of time.\nthis is a useless line.\nThis is it.");
		
		if (oh.showEditor())
		{
			D.bug("B Row = "+oh.getInt("Basic","Rows"));
			D.bug("A Row = "+oh.getInt("Advanced","Rows"));
		} else D.bug("cancelled");

		System.out.println(oh.toString());
		
		System.exit(0);	
	}
	

	// ****** INTERNAL STUFF ******
	private OptionSection dummySection;
	/**
	* public constructor - initializes the internal data structures
	*/
	public OptionHandler(String name)
	{
		this.name = name;
		sections = new Vector(10);
		// The placeholder is the only section until useSection is called.
		currentSection = dummySection = new OptionSection("");
		sections.addElement(currentSection);
	}

	/**
	* reads an OptionHandler from the XML-format.
	* You can create this XML-format by using the method {@link #write(OutputStream)}
	*/
	public OptionHandler(InputStream in)
	{
		String s;
		Properties arg;
		StringBuffer sb = new StringBuffer();

		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			int c;
			// The whole stream is read into memory first. An IOException is only reported, and
			// parsing continues with whatever was read.
			while((c = br.read()) != -1) {
				sb.append((char)c);
			}
			br.close();
		} catch(IOException ioe) {
			D.show(ioe);
		}

		sections = new Vector(10);
		name = new String("");
		currentSection = dummySection = new OptionSection("");
		sections.addElement(currentSection);

		XMLToolTokenizer st = new XMLToolTokenizer(sb.toString());


		arg = XMLTools.findTag(st, "OPTIONHANDLER");
		// A missing name attribute becomes NONAME, here and for sections and items below.
		setName(arg.getProperty("name", "NONAME"));

		for(boolean ok = true; ok;) {
			arg = new Properties();
			// Tags are read until none remain. Tags other than SECTION and ITEM are skipped.
			s = XMLTools.nextTag(st, arg);
			if(s == null)
				break;

			if(s.equals("SECTION")) {
				useSection(arg.getProperty("name", "NONAME"));
			} else if(s.equals("ITEM")) {
				String name = arg.getProperty("name", "NONAME");
				// A missing type means String, and unknown types are dropped. Int and Double items
				// come back without bounds, since the format stores none. Values that fail to
				// parse are reported and that item is skipped.
				String type = arg.getProperty("type", "String");
				String value = arg.getProperty("value", "");
				if(type.equals("String")) {
					addString(name, value);
				} else if(type.equals("Int")) {
					try {
						addInt(name, Integer.parseInt(value));
					} catch(NumberFormatException nfe) {
						D.show(nfe);
					}
				} else if(type.equals("Bool")) {
					addBool(name, Boolean.valueOf(value).booleanValue());
				} else if(type.equals("Enum")) {
					String range = arg.getProperty("range", "");
					StringTokenizer tok = new StringTokenizer(range, ":");
					int k;
					String ar[] = new String[tok.countTokens()];
					int selected = 0;
					for(k = 0; k < ar.length; k++) {
						ar[k] = XMLTools.unescape(tok.nextToken().replace("&#58;", ":"));
						// Selects the range entry equal to the stored value. With no match the
						// first entry stays selected; with duplicates the last match wins.
						if(ar[k].equals(value))
							selected = k;
					}
					addEnum(name, ar, selected);
				} else if(type.equals("Double")) {
					try {
						addDouble(name, Double.parseDouble(value));
					} catch(NumberFormatException nfe) {
						D.show(nfe);
					}
				} else if(type.equals("Comment")) {
					addComment(value);
				} else if(type.equals("File")) {
					addFile(name, value);
				}
			}
		}

		D.bug(this,"Option handler read:");
		D.bug(this,toString());
	}

	String name;
	Vector sections;
	OptionSection currentSection;
	boolean wasSuccess;
}

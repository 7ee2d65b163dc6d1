package y.option;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** This class is an OptionItem for String valued Items */
public class StringOptionItem extends OptionItem
{
  JTextArea editor;
  String value;
  String backupValue;
  boolean editable;
  int rows;

  public String getType()
  {
    return "String";
  }

  /** Returns the current OptionItem value.*/
  public Object getValue()
  {
    return value;
  }

  /** Changes the OptionItem to a new value.*/
  public void setValue(Object newValue)
  {
    this.value = (String) newValue;
  }


  public boolean adoptEditorValue()
  {
    this.value = editor.getText();
    return true;
  }

  public void resetValue()
  {
    this.value = backupValue;
    editor.setText(value);
  }

  /** Creates the Component that's used to edit the Items value.*/
  public JComponent getEditor()
  {
    editor = new JTextArea(rows, 5);

    // typing into the editor clears the undefined state
    editor.addKeyListener(new KeyAdapter()
      {
        public void keyPressed(KeyEvent e)
        {
          if (isValueUndefined())
          {
            StringOptionItem.this.setValueUndefined(false);
            editor.setBackground(Color.white);
          }
        }
      });

    if (isValueUndefined())
    {
      editor.setBackground(COLOR_UNDEFINED);
    }
    else
    {
      editor.setText(value);
    }

    Dimension dim = editor.getPreferredSize();
    dim.width = 1000;
    editor.setMaximumSize(dim);

    editor.setEditable(editable);
    if (rows > 1)
      return new JScrollPane(editor);
    else
      return editor;
  }

  /**
   * Creates a new Item with the given name and default value that manages a String
   * value. The editor shows the given number of rows.
   */
  public StringOptionItem(String name, String defaultValue, int nRows)
  {
    super(name);
    this.backupValue = defaultValue;
    this.value = defaultValue;
    this.rows = nRows;
    this.editable = true;
  }

  public StringOptionItem(String name, String defaultValue)
  {
    this(name, defaultValue, 1);
  }
}

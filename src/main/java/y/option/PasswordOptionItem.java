package y.option;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/** This class is an OptionItem for Items storing Password values */
public class PasswordOptionItem extends OptionItem
{
  JTextField editor;
  String value;
  String backupValue;

  public String getType()
  {
    return "Password";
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
    editor = new JPasswordField(value);
    Dimension dim = editor.getPreferredSize();
    dim.width = 1000;
    editor.setMaximumSize(dim);
    return editor;
  }

  public PasswordOptionItem(String name, String defaultValue)
  {
    super(name);
    this.backupValue = defaultValue;
    this.value = defaultValue;
  }
}

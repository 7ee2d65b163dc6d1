package y.option;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;

/**
 * Item for {@link y.option.OptionHandler} representing a Color.
 */
public class ColorOptionItem extends OptionItem {
  /**
   * The button's background doubles as the stored color; adoptEditorValue reads it back from
   * there, except while the value is undefined and the background is the undefined gray.
   */
  JButton button;
  Color value;
  
  Color backupValue;
  
  public String getType() {
    return new String("Color");
  }
  
  public Object getValue() {
    return value;
  }
  
  public void setValue(Object o) {
    value = (Color)o;
  }
  
  
  /**
   * Requires getEditor to have been called first, since the button only exists after that.
   */
  public boolean adoptEditorValue() {
    if( !isValueUndefined() ) value = button.getBackground();
    return true;
  }
  
  public void resetValue() {
    value = backupValue;
    button.setBackground(value);
  }
  
  public JComponent getEditor() {
    button = new JButton();
    
    if( isValueUndefined() ) {
      button.setBackground(OptionItem.COLOR_UNDEFINED);
    }
    else {
      button.setBackground(value);
    }
    // The chooser opens on the current value. A cancelled dialog returns null and leaves the
    // value, the background and the undefined flag untouched.
    button.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent a) {
          Color color = JColorChooser.showDialog(button, "Choose Color", value);
          
          if( color != null ) {
            value = color;
            button.setBackground(value);
            setValueUndefined(false);
          }
        }
      }
    );
    
    return button;
  }
  
  public ColorOptionItem(String name, Color value) {
    super(name);
    backupValue = value;
    this.value = value;
  }
}

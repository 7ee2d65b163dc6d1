/*
 * Holds a boolean option and builds a check box to edit it. The value changes only when
 * adoptEditorValue copies the box state back, and resetValue puts the constructor value into both
 * the field and the box. Both methods use the box, so getEditor must run before either of them.
 */
package y.option;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

import y.util.YUtil;

/**
 * Item for {@link y.option.OptionHandler} representing a boolean value.
 */
public class BoolOptionItem extends OptionItem {
  JCheckBox cb;
  boolean value;
  
  boolean backupValue;
  
  Color origColor;
  
  public String getType() {
    return new String("Bool");
  }
  
  public Object getValue() {
    return new Boolean(value);
  }
  
  public void setValue(Object o) {
    value = YUtil.getBool(o);
  }
  
  public boolean adoptEditorValue() {
    value = cb.isSelected();
    return true;
  }
  
  public void resetValue() {
    value = backupValue;
    cb.setSelected(value);
  }
  
  public JComponent getEditor() {
    cb = new JCheckBox("", value);
    
    // An undefined value shows as an unchecked box on the undefined color. The first click clears
    // the undefined flag and restores the saved background.
    if( isValueUndefined() ) {
      cb.setSelected(false);
      origColor = cb.getBackground();
      cb.setBackground(OptionItem.COLOR_UNDEFINED);
      cb.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent a) {
            setValueUndefined(false);
            cb.setBackground(origColor);
          }
        }
      );
    }
    return cb;
  }
  
  public BoolOptionItem(String name, boolean value) {
    super(name);
    backupValue = value;
    this.value = value;
  }
}

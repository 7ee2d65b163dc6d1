/*
 * Holds an int option with an optional minimum and maximum, and builds a plain text field for
 * unbounded items or a NumericEntry for bounded ones. The editor is kept so adoptEditorValue,
 * checkEditorValue and resetValue can work on it, which requires getEditor to have run. An
 * IntOptionKeyListener clears the text field's undefined state on the first key.
 */
package y.option;

import java.awt.Dimension;
import java.awt.event.KeyListener;

import javax.swing.JComponent;
import javax.swing.JTextField;

import y.util.YUtil;

/**
 * Item for {@link y.option.OptionHandler} representing an int value.
 */
public class IntOptionItem extends OptionItem {
  private int value;
  
  private int backupValue;
  
  private int min;
  private int max;
  
  private boolean hasBounds;
  
  JComponent editor;
  
  public String getType() {
    return new String("Int");
  }
  
  public Object getValue() {
    return new Integer(value);
  }
  
  public void setValue(Object o) {
    value = YUtil.getInt(o);
  }
  
  int getIntValue() {
    return value;
  }
  
  boolean hasBounds() {
    return hasBounds;
  }
  
  int getMinValue() {
    return min;
  }
  
  int getMaxValue() {
    return max;
  }
  
  public boolean adoptEditorValue() {
    // A NumericEntry carries its own undefined flag, which replaces the item's before the value is
    // read.
    if( editor instanceof NumericEntry ) {
      setValueUndefined(((NumericEntry)editor).isValueUndefined());
    }
    
    if( isValueUndefined() ) {
      return true;
    }
    
    // Text that isn't a plain integer, such as "3.0" or "", makes parseInt throw; value stays
    // unchanged and false is returned.
    try {
      if( editor instanceof JTextField ) {
        value = Integer.parseInt(((JTextField)editor).getText());
      }
      else {
        value = ((NumericEntry)editor).getIntValue();
      }
      return true;
    }
    catch( Exception e ) {
      return false;
    }
  }
  
  public void resetValue() {
    value = backupValue;
    if( editor instanceof JTextField ) {
      ((JTextField)editor).setText("" + value);
    }
    else {
      ((NumericEntry)editor).setValue(value);
    }
  }
  
  public boolean checkEditorValue() {
    // Only a defined text field is checked; bounded or undefined editors always pass.
    if( (editor instanceof JTextField) && !isValueUndefined() ) {
      return YUtil.isIntConvertible(((JTextField)editor).getText());
    }
    else {
      return true;
    }
  }
  
  public JComponent getEditor() {
    KeyListener keyListener = new IntOptionKeyListener(this);
    
    if( !hasBounds() ) {
      editor = new JTextField();
      editor.addKeyListener(keyListener);
      if( isValueUndefined() ) {
        editor.setBackground(OptionItem.COLOR_UNDEFINED);
      }
      else {
        ((JTextField)editor).setText("" + value);
      }
      Dimension dim = editor.getPreferredSize();
      // Caps the field's maximum width at 500 while keeping its preferred height.
      dim.width = 500;
      editor.setMaximumSize(dim);
    }
    else {
      editor = new NumericEntry(min, max, value);
      ((NumericEntry)editor).setValueUndefined(isValueUndefined());
    }
    return editor;
  }
  
  /**
   * min and max stay zero here, and getEditor ignores them while hasBounds is false.
   */
  public IntOptionItem(String name, int value) {
    this.name = name;
    backupValue = value;
    this.value = value;
    
    hasBounds = false;
  }
  
  public IntOptionItem(String name, int value, int min, int max) {
    this.name = name;
    backupValue = value;
    this.value = value;
    
    this.min = min;
    this.max = max;
    
    hasBounds = true;
  }
}

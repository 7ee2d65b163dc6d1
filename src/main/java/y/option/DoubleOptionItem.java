/*
 * Holds a double option, optionally bounded by a minimum, maximum and precision, and builds its
 * editor: a plain text field without bounds, or a NumericEntry with them. The editor is kept in a
 * field so adoptEditorValue, checkEditorValue and resetValue can read or write it, which makes
 * getEditor a precondition for those calls. A DoubleOptionKeyListener on the text field clears the
 * undefined state on the first key press.
 */
package y.option;

import java.awt.Dimension;
import java.awt.event.KeyListener;

import javax.swing.JComponent;
import javax.swing.JTextField;

import y.util.YUtil;

/**
 * Item for {@link y.option.OptionHandler} representing a double value.
 */
public class DoubleOptionItem extends OptionItem {
  private double value;
  
  private double backupValue;
  
  private double min;
  private double max;
  
  private boolean hasBounds;
  
  JComponent editor;
  
  private int precision;
  
  public Object getValue() {
    return new Double(value);
  }
  
  public void setValue(Object o) {
    value = YUtil.getDouble(o);
  }
  
  public String getType() {
    return new String("Double");
  }
  
  double getDoubleValue() {
    return value;
  }
  
  boolean hasBounds() {
    return hasBounds;
  }
  
  double getMinValue() {
    return min;
  }
  
  double getMaxValue() {
    return max;
  }
  
  /**
   * A NumericEntry reports its own undefined state, which replaces the item's. A text field's
   * undefined state is cleared only by the key listener.
   */
  public boolean adoptEditorValue() {
    if( editor instanceof NumericEntry ) {
      setValueUndefined(((NumericEntry)editor).isValueUndefined());
    }
    
    if( isValueUndefined() ) {
      return true;
    }
    
    // Text that doesn't parse, such as "1,5", returns false and leaves value unchanged, while
    // "2.5e1" parses to 25.0.
    try {
      if( editor instanceof JTextField ) {
        value = Double.parseDouble(((JTextField)editor).getText());
      }
      else {
        value = ((NumericEntry)editor).getDoubleValue();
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
    // Only a defined text field needs checking; a NumericEntry or an undefined field always
    // passes.
    if( (editor instanceof JTextField) && !isValueUndefined() ) {
      return YUtil.isDoubleConvertible(((JTextField)editor).getText());
    }
    else {
      return true;
    }
  }
  
  public JComponent getEditor() {
    KeyListener keyListener = new DoubleOptionKeyListener(this);
    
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
      dim.width = 500;
      editor.setMaximumSize(dim);
    }
    else {
      editor = new NumericEntry(min, max, value, precision);
      ((NumericEntry)editor).setValueUndefined(isValueUndefined());
    }
    return editor;
  }
  
  /**
   * min, max and precision stay zero here, and getEditor ignores them because hasBounds is false.
   */
  public DoubleOptionItem(String name, double value) {
    this.name = name;
    backupValue = value;
    this.value = value;
    
    hasBounds = false;
  }
  
  public DoubleOptionItem(String name, double value, double min, double max) {
    // Bounded values default to precision 1.
    this(name, value, min, max, 1);
  }
  
  public DoubleOptionItem(String name, double value, double min, double max, int precision) {
    this.name = name;
    backupValue = value;
    this.value = value;
    
    this.min = min;
    this.max = max;
    
    hasBounds = true;
    
    this.precision = precision;
  }
}

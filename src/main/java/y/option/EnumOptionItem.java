package y.option;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import y.util.YUtil;

/**
 * Item for {@link y.option.OptionHandler} representing an enum.
 * Enums are managed internally as an array of Objects and mirrored
 * by a JComboBox for the editor. The current composite value of the 
 * item can be requested using getIndex() or getValue(). 
 * Value will be returned from the current indexed slot in the values
 * array.
 */
public class EnumOptionItem extends OptionItem {
  JComboBox comboBox;
  Object[] values;
  int valueIndex;
  
  int backupIndex;
  
  ListCellRenderer renderer;
  
  ItemListener delegationListener;
  
  public String getType() {
    return new String("Enum");
  }
  
  /**
   * Assumes valueIndex lies within values.
   */
  public Object getValue() {
    return values[valueIndex];
  }
  
  /**
   * An Integer is taken as an index without being matched against the values. Any other object
   * selects the first equal entry, and if none matches the index stays as it was. null passes
   * neither test and is ignored.
   */
  public void setValue(Object o) {
    if( o instanceof Integer ) {
      valueIndex = YUtil.getInt(o);
    }
    else if( o instanceof Object ) {
      for( int i = 0; i < values.length; i++ ) {
        if( values[i].equals( o ) ) {
          valueIndex = i;
          return;
        }
      }
    }
  }
  
  public int getIndex() {
    return valueIndex;
  }
  
  /**
   * While the UNDEFINED entry, one past the values, is still selected, the index stays as it was.
   */
  public boolean adoptEditorValue() {
    if( !isValueUndefined() ) valueIndex = comboBox.getSelectedIndex();
    return true;
  }
  
  /**
   * Falls back to index 0 when nothing matches, so the constructor then selects the first entry.
   */
  int getValueIndex(Object value) {
    for( int i = 0; i < values.length; i++ ) {
      if( values[i].equals(value) ) {
        return i;
      }
    }
    return 0;
  }
  
  public Object[] getEnumRange() {
    return values;
  }
  
  /**
   * The selection goes only to an existing combo box; valueIndex follows through the combo box's
   * item listener.
   */
  public void setEnum(Object[] values, Object selected) {
    setEnum(values);
    if( comboBox != null ) {
      comboBox.setSelectedItem(selected);
    }
  }
  
  /**
   * valueIndex is not adjusted here, so it must still be a valid index into the new array.
   */
  public void setEnum(Object[] values) {
    setValueUndefined(false);
    this.values = values;
    if( comboBox != null ) {
      comboBox.removeAllItems();
      for( int i = 0; i < values.length; i++ ) {
        comboBox.addItem(values[i]);
      }
    }
  }
  
  /**
   * Sets a listener that is invoked on the same events as the values in this
   * enum option item. To ensure proper functionality, this listener is wrapped
   * in a private inner class and an ItemEvent is sent that is identical to
   * the event normally sent from the combo box.
   */
  public void setItemListener( ItemListener listener ) {
    this.delegationListener = listener;
  }
  
  public void setRenderer(ListCellRenderer renderer) {
    this.renderer = renderer;
  }
  
  public void resetValue() {
    valueIndex = backupIndex;
    comboBox.setSelectedIndex(valueIndex);
  }
  
  public JComponent getEditor() {
	comboBox = new JComboBox();
	  
    for( int i = 0; i < values.length; i++ ) {
      comboBox.addItem(values[i]);
    }
    // An undefined value appears as an extra, selected UNDEFINED entry after the real values. The
    // first selection change removes it.
    if( isValueUndefined() ) {
      comboBox.addItem(OptionItem.UNDEFINED);
      comboBox.setSelectedItem(OptionItem.UNDEFINED);
    }
    else {
      comboBox.setSelectedIndex(valueIndex);
    }
    comboBox.addItemListener( new ItemListener() {
      boolean active = false;

      public void itemStateChanged( ItemEvent ie ) {
        // Removing the UNDEFINED entry fires further item events on this same listener; the flag
        // stops them from re-entering.
        if( active ) return; // prevents endless loops
        active = true;
        
        if( isValueUndefined() ) {
          setValueUndefined(false);
          comboBox.removeItem(OptionItem.UNDEFINED);
        }
        if( delegationListener != null ) {
          delegationListener.itemStateChanged( ie );
        }
        
        active = false;
        // Read after the placeholder is removed, so the index refers to the real values only.
        valueIndex = comboBox.getSelectedIndex();
      }
    });
    comboBox.setRenderer(new RendererFilter(renderer));
    
    return comboBox;
  }
  
  public EnumOptionItem(String name, Object[] enumValues, Object object) {
    super(name);
    values = enumValues;
    valueIndex = backupIndex = getValueIndex(object);
  }
  
  public EnumOptionItem(String name, Object[] enumValues, int selected) {
    super(name);
    values = enumValues;
    valueIndex = backupIndex = selected;
  }
  
  class RendererFilter extends DefaultListCellRenderer {
    ListCellRenderer delegate;
    
    public Component getListCellRendererComponent( JList list, Object value, int index, boolean selected, boolean hasFocus) {
      // The UNDEFINED placeholder is drawn as blank text. Other values go to the custom renderer
      // if one was set, or else to the default rendering.
      if( value == OptionItem.UNDEFINED ) {
        return super.getListCellRendererComponent( list, "", index, selected, hasFocus );
      }
      else {
        if( delegate != null ) {
          return delegate.getListCellRendererComponent( list, value, index, selected, hasFocus );
        }
        else {
          return super.getListCellRendererComponent( list, value, index, selected, hasFocus );
        }
      }
    }
    
    public RendererFilter( ListCellRenderer renderer ) {
      delegate = renderer;
    }
  }
}

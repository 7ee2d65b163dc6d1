/*
 * Wraps a component supplied by the caller as the editor, and getValue returns that component
 * itself. Setting, resetting or adopting a value has no effect, so the item holds no value of its
 * own.
 */
package y.option;

import javax.swing.JComponent;

/**
 * Item for {@link y.option.OptionHandler} representing a pre-built component
 * as an editor.
 */
public class ComponentOptionItem extends OptionItem {
  JComponent editor;
  
  public String getType() {
    return new String("Component");
  }
  
  public Object getValue() {
    return editor;
  }
  
  public void setValue(Object o) {
  }
  
  public boolean adoptEditorValue() {
    return true;
  }
  
  public void resetValue() {
  }
  
  public JComponent getEditor() {
    return editor;
  }
  
  public ComponentOptionItem(String name, JComponent editor) {
    super(name);
    this.editor = editor;
  }
}

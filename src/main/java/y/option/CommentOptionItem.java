/*
 * Shows fixed text as a read-only text area in the given font size, under the fixed name
 * "_COMMENT" and without a visible name. Setting, resetting and adopting a value do nothing, so
 * getValue always returns the constructor text.
 */
package y.option;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JTextArea;

/**
 * Component that holds text.
 */
public class CommentOptionItem extends OptionItem {
  String text;
  int fontSize;
  
  public Object getValue() {
    return text;
  }
  
  public String getType() {
    return new String("Comment");
  }
  
  
  public boolean adoptEditorValue() {
    return true;
  }
  
  public void resetValue() {
  }
  
  public void setValue(Object o) {
  }
  
  public boolean wantsVisibleName() {
    return false;
  }
  
  public JComponent getEditor() {
    JTextArea comment = new JTextArea(text);
    comment.setFont(new Font("Dialog", Font.PLAIN, fontSize));
    comment.setEditable(false);
    
    Dimension dim = comment.getPreferredSize();
    // Only the maximum width is raised, so layouts that honor maximum size can stretch the area
    // sideways but not make it taller.
    dim.width = 1000;
    comment.setMaximumSize(dim);
    return comment;
  }
  
  public CommentOptionItem(String text, int size) {
    super("_COMMENT");
    this.text = text;
    fontSize = size;
  }
}

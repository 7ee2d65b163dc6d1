/*
 * Holds a file path and edits it with a button whose label is the path. Clicking opens a file
 * chooser, and an approved choice puts the canonical path on the button. adoptEditorValue copies
 * the button text into value, and resetValue puts the constructor path back into both, so both
 * need getEditor to have run first.
 */
package y.option;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

import y.util.D;

/**
 * Item that holds a file name.
 * Its editor allows the selection of a file using a JFileChooser.
 */
public class FileOptionItem extends OptionItem {
  JButton editor;
  String value;
  
  String backupValue;
  
  Color origColor;
  
  public String getType() {
    return new String("File");
  }
  
  public Object getValue() {
    return value;
  }
  
  public void setValue(Object o) {
    value = (String)o;
  }
  
  public boolean adoptEditorValue() {
    value = editor.getText();
    return true;
  }
  
  public void resetValue() {
    value = backupValue;
    editor.setText(value);
  }
  
  public JComponent getEditor() {
    editor = new JButton();
    
    editor.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent a) {
          JFileChooser fc = new JFileChooser();
          
          if( fc.showOpenDialog(editor) == JFileChooser.APPROVE_OPTION ) {
            try {
              // getCanonicalPath can throw IOException. In that case the label and the undefined
              // state stay as they were, and only a debug message is written.
              editor.setText(fc.getSelectedFile().getCanonicalPath());
              setValueUndefined(false);
              editor.setBackground(origColor);
            }
            catch( IOException x ) {
              D.bug("file problem: " + x);
            }
          }
        }
      }
    );
    
    // The default background is saved before the undefined color is applied, so an approved choice
    // can restore it.
    origColor = editor.getBackground();
    
    if( isValueUndefined() ) {
      editor.setBackground(OptionItem.COLOR_UNDEFINED);
    }
    else {
      editor.setText(value);
    }
    Dimension dim = editor.getPreferredSize();
    dim.width = 1000;
    editor.setMaximumSize(dim);
    return editor;
  }
  
  public FileOptionItem(String name, String value) {
    super(name);
    backupValue = value;
    this.value = value;
  }
}

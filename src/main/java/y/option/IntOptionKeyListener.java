/*
 * Clears an IntOptionItem's undefined state at the first key press in its editor and sets the
 * editor background to white; further keys do nothing.
 */
package y.option;

import java.awt.Color;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class IntOptionKeyListener extends KeyAdapter {
  private final IntOptionItem owner;

  public void keyPressed(KeyEvent e) {
    if( owner.isValueUndefined() ) {
      owner.setValueUndefined(false);
      owner.editor.setBackground(Color.white);
    }
  }

  /**
   * Instantiates this listener using the specified owner.
   */
  IntOptionKeyListener( IntOptionItem owner ) {
    this.owner = owner;
  }
}

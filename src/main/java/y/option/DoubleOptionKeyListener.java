/*
 * Clears a DoubleOptionItem's undefined state on the first key pressed in its editor and turns the
 * editor background white; later keys change nothing.
 */
package y.option;

import java.awt.Color;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class DoubleOptionKeyListener extends KeyAdapter {
  private final DoubleOptionItem owner;

  public void keyPressed(KeyEvent e) {
    if( owner.isValueUndefined() ) {
      owner.setValueUndefined(false);
      owner.editor.setBackground(Color.white);
    }
  }

  /**
   * Instantiates this listener using the specified owner.
   */
  DoubleOptionKeyListener( DoubleOptionItem owner ) {
    this.owner = owner;
  }
}

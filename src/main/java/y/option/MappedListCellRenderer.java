package y.option;

import java.awt.Component;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renderer that maps a key object to the actually rendered object using a Map.
 * If no assignment is found, the original key object will be rendered.
 * This is handy if an enum edited with an {@link EnumOptionItem} holds keys
 * that are more or less "abstract", but should be represented by other 
 * objects (like Strings) in the user interface, where this could be accomplished
 * by an object that maps the key objects to Strings that are stored in one of
 * several properties files.
 */
public class MappedListCellRenderer extends DefaultListCellRenderer {
  /**
   * Maps key objects to the objects actually rendered.
   */
  Map map;
  
  public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus ) {
    // Lookup uses the keys' equals and hashCode. A missing key, or a key mapped to null, falls
    // back to rendering the key itself.
    Object mapped = map.get( value );
    if( mapped == null ) {
      mapped = value;
    }
    return super.getListCellRendererComponent( list, mapped, index, isSelected, cellHasFocus );
  }
  
  /**
   * Instantiates this cell renderer with a map.
   */
  public MappedListCellRenderer( Map map ) {
    this.map = map;
  }
}

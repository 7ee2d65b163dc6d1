/*
 * Holds default font settings (sansserif, plain, 14 point) and builds a new java.awt.Font on every
 * getFont call, where the caller can override name, bold, italic or size for that call without
 * changing the stored defaults.
 */
package COM.hp.ov;

import java.awt.Font;

/* Class to hold the settings of a font. A new font instance is created on each request. */

public class OVFont {

  String name = "sansserif";
  boolean bold = false;
  boolean italic = false;
  /**
   * The bold and italic setters keep these style bits in step with their flags, and getFont starts
   * from these bits.
   */
  int style = Font.PLAIN;
  int size = 14;

  OVFont() {


  }

  void setName(String a) {name = a;}
  void setBold(boolean a) {
        
    bold = a;    
    if (a) 
      style |= Font.BOLD;
    else
      style &= ~Font.BOLD;
  }

  void setItalic(boolean a) {
        
    italic = a;    
    if (a) 
      style |= Font.ITALIC;
    else
      style &= ~Font.ITALIC;

  }
  void setSize(int a) {size = a;}
    
  Font getFont(boolean nameB, String name, boolean boldB, boolean bold, boolean italicB, boolean italic, boolean sizeB, int size) {

    String fontName = this.name;
    int fontStyle = this.style;
    int fontSize = this.size;
        
    if (nameB) fontName = name; 
    // Each flag ending in B decides whether its paired argument replaces the stored value. For
    // example, boldB true with bold false clears BOLD from the copied style.
    if (boldB) {       
      if (bold)
        fontStyle |= Font.BOLD;
      else
        fontStyle &= ~Font.BOLD;
    }
        
    if (italicB) {       
      if (italic)
        fontStyle |= Font.ITALIC;
      else
        fontStyle &= ~Font.ITALIC;
    }
    if (sizeB) fontSize = size;
    
        
        
    return new Font(fontName,fontStyle,fontSize);
  }    
    
}

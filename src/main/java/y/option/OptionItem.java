package y.option;

import java.awt.Color;

import javax.swing.JComponent;

/**
 * This class is the abstract base class for all option items.
 * Use this class as a base class to create your own types of options.
 * @see y.option.OptionHandler
 * @see y.option.OptionSection
 */
public abstract class OptionItem 
{
  /**
   * Background NumericEntry gives a text field whose value is undefined.
   */
  public static final Color COLOR_UNDEFINED = Color.lightGray;
  /**
   * A shared sentinel compared by identity. getValue returns it for items that carry no value.
   */
  public static final Object UNDEFINED = new Object();

  public String getName()
  {
    return name;
  }
  
  /**
   * Sets a tooltip for this OptionItem within a JOptionPane.
   * @param s tooltip text.
   */
  public void setTipText(String s)
  {
  	tipText = s;
  }
  
  public String getTipText()
  {
  	return tipText;
  }
  
  public boolean wantsVisibleName()
  {
  	return true;
  }
  
  // *********** ABSTRACT METHODS TO BE IMPLEMENTED ***************
  /** gets the Java type of this Option.
   * this method must return one of the following String ConstantsIds:
   * {"String", "Int", "Bool", "Enum", "Double", "Comment", "File"}
   */
  public abstract String getType();

  /** gets the associated value of this option.
   * the object type should correspond to the result of the @getType method.
   * If this OptionItem has no value (as with a pure comment option for instance)
   * the result of this method should be the constant OptionItem.UNDEFINED.
   */
  public abstract Object getValue();

  /** set the associated default value */
  public abstract void setValue(Object value);
  
  /** gets the editor object (swing component) for this option. */
  public abstract JComponent getEditor();
  
  /** 
   * returns true, if the editors values are valid, false otherwise.
   * For instance Number Input fields can here check the number format.
   * OptionHandler's {@link OptionHandler#checkValues()} method will calls this method 
   * on every OptionItem before calling {@link #adoptEditorValue()}.
   * A popup dialog appears with an error message if <code>checkEditorValue()</code> returns false.
   * OptionHandler's {@link OptionHandler#commitValues()} method will not be called if there
   * was an invalid input value.
   *
   * This is a default implementation which always returns "true" but can be overridden.
   * Note, that implementations of this method should not have side-effects since it should
   * be possible to call this method several times, without changing the validity state.
   */
  public boolean checkEditorValue()
  {
    // Must stay free of side effects. checkValues calls it on every Ok press, and a false result
    // keeps the dialog open with nothing committed.
    return true;
  }
  
  /** 
   * commits the editor's values into the internal value.
   * This method will only be called, if checkEditorValue() returns true.
   * @return true if the value changed, false otherwise
   */
  public abstract boolean adoptEditorValue();
  
  /** resets the internal value to the default vale, that is the value that was stored
   * as the default value at this OptionItem.
   * This method will be called, if the reset button of the OptionEditor has been clicked.
   */
  public abstract void resetValue();

  /** set's the state of this optionItem to 'Undefined'.
   * In this state, this OptionItem should suspend it's own value.
   * It should set the UNDEFINED object as its value, and should 
   * reset it's editor to some default value on this method call.
   * This method should also update it's 'value undefined' State, which can be obtained a 
   * method: {@link #isValueUndefined}
   * Note that a 'value undefined'-State can depend on other OptionItems 
   * For this reason, this method signature has been added.
   * @see #isValueUndefined
   */
  public void setValueUndefined(boolean b)
  {
    // Only stores the flag. Overrides that own an editor clear or gray it as well, the way
    // NumericEntry empties its field and paints it gray.
    valueUndefined = b;
  }
  
  /** returns the actual 'value undefined' State */
  public boolean isValueUndefined()
  {
    return valueUndefined;
  }
  
  
  // ******* INTERNALS **********
  private String tipText;
  
  String name;
  boolean valueUndefined;
  
  /**
   * Items are found by name with equals, so an item made here is reachable only by the empty name.
   */
  protected OptionItem() { this(""); }
  
  protected OptionItem(String name)
  {
    // The name is the key getItem matches and the name attribute that write emits and the
    // InputStream constructor reads back.
    this.name = name;
  }
}

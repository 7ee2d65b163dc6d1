package y.option;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// *****************************
// a class for entering numbers
// *****************************
// (PRIVATE CLASS USED BY OPTIONHANDLER) 
// can be used to provide the same functionality as an OptionItem
class NumericEntry extends JPanel
{
	/**
	 * Lets a typed value below min become the new min instead of being rejected.
	 * tryAdoptingValueFromTextField applies it.
	 */
	public void allowMinUnderFlow(boolean b)
   {
	   allowMinUnderFlow = b;
   }
	   
   /**
    * Lets a typed value above max become the new max instead of being rejected.
    */
   public void allowMaxOverFlow(boolean b)
   {
	   allowMaxOverFlow = b;
   }
	   
	// describes, if the numeric bounds are to be displayed
   public void showValueBounds(boolean b)
   {
	   this.showValueBounds = b;
	   // Rebuilds the slider with the same bounds and value, so the label visibility takes effect
	   // at once.
	   updateSlider(min, max,sliderToDouble(slider.getValue()));
   }
	
	// returns the current value
   public double getDoubleValue ()
   {
   	// Text typed but not confirmed with Enter is taken over first. The result then matches the
   	// field whenever the text parses and is allowed.
   	tryAdoptingValueFromTextField();
   	return sliderToDouble(slider.getValue());
   }
	
	// returns the current value as int (you override the precision of the component)   
   public int getIntValue ()
   {
      // The cast truncates toward zero, so 2.7 gives 2 and -2.7 gives -2.
      return (int)getDoubleValue();
   }
	
	// gets the value as double or int depending on what type this numeric entry is used for
   public Object getValue()
   {
   	if (intMode) return new Integer(getIntValue());
   	else return new Double(getDoubleValue());
   }
	
	// set the value to val
   public void setValue(double val)
   {
   	updateSlider(min,max,val);
   }
   
   public void setValue(int val)
   {
   	setValue((double)val);
   }
   
   // return the textfield of this component
   public JTextField getTextField()
   {
   	return textField;
   }
   
   public JSlider getSlider()
   {
   	return slider;
   }
      
	// ********** INTERNALS **********
	JSlider slider;
   JTextField textField;

   double min;
   double max;
   double smin;
   double smax;
   double prec;

   boolean allowMaxOverFlow;
   boolean allowMinUnderFlow;
	boolean intMode;
	boolean showValueBounds = true;
	boolean valueUndefined;
	
   private void init(double min, double max, double val, int precision, boolean intMode)
   {
   	this.intMode = intMode;

      // prec is 10^precision and counts slider steps per unit; precision 2 gives 100.
      prec = 1.0;
      for (int i = 0; i < precision; i++)
         prec *= 10.0;

      // Create Layout
      setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

      // Create Input-Components
      slider = new JSlider();
      // This must run before the change listener is added. textField is still null here, and
      // updateTextField would fail on it.
      updateSlider(min, max, val);
      slider.addChangeListener(new SliderListener());

      textField = new JTextField(4);
      // The bounded maximum keeps BoxLayout from stretching the field to the panel height. The
      // glue box below centers it vertically.
      Dimension d = new Dimension(500, 28);
      textField.setMaximumSize(d);

      Dimension pd = slider.getPreferredSize();
      pd.width = 100;
      slider.setPreferredSize(pd);

      // Set initial value
      updateTextField();
      textField.setEditable(true);
      textField.addActionListener(new TextFieldListener());
         
		Box textFieldGlueBox = new Box(BoxLayout.Y_AXIS);
		textFieldGlueBox.add(Box.createGlue());
		textFieldGlueBox.add(textField);
		textFieldGlueBox.add(Box.createGlue());      
         
      // Add Components
      add(slider);
      add(Box.createHorizontalStrut(10));
      add(textFieldGlueBox);
   }

   class TextFieldListener implements ActionListener
   {
      public void actionPerformed(ActionEvent e)
      {
         tryAdoptingValueFromTextField();
      }
   }

   class SliderListener implements ChangeListener
   {
      public void stateChanged(ChangeEvent e)
      {
         updateTextField();
      }
   }

   /**
    * Maps a value to slider steps counted from min. With min 1 and prec 100, 2.5 gives 150. Digits
    * finer than one step are rounded to the nearest step, so 0.29 stays 29 steps despite floating error.
    */
   int doubleToSlider(double d)
   {
      return (int) Math.round((d * prec) - (prec * min));
   }

   double sliderToDouble(int d)
   {
      // Inverse of doubleToSlider. smin is always 0, so the last term never changes the result.
      return ((double) d / prec + min) - (smin / prec);
   }

   /**
    * The slider range is always 0..smax. With min 1, max 3 and prec 100 that is 0..200. The labels
    * sit at both ends.
    */
   void updateSlider(double min, double max, double val)
   {
      this.max = max;
      this.min = min;
      smax = (max - min) * prec;
      smin = 0;

		slider.setPaintLabels(showValueBounds);
		Hashtable labels = new Hashtable(5);
		if (intMode)
		{
			labels.put(new Integer((int)smin),new JLabel(""+(int)min ,SwingConstants.RIGHT));
			labels.put(new Integer((int)smax),new JLabel(""+(int)max ,SwingConstants.LEFT));
		}
		else 
		{
			labels.put(new Integer((int)smin),new JLabel(""+min ,SwingConstants.RIGHT));
			labels.put(new Integer((int)smax),new JLabel(""+max ,SwingConstants.LEFT));
		}
		// The maximum is set before the value so the new value is not clamped to the old range.
		// The slider minimum is never set and stays 0.
		slider.setMaximum((int)smax);
		slider.setValue(doubleToSlider(val));
		slider.setLabelTable(labels);
		
	}
   
   /**
    * In int mode a decimal such as "2.5" fails to parse. Unparsable text, or a value out of range
    * without permission, puts the current slider value back into the field.
    */
   void tryAdoptingValueFromTextField()
   {
   	String text = textField.getText();
      double val = sliderToDouble(slider.getValue());
      double newval;
      try
      {
         if (intMode)
         	newval = Integer.parseInt(text);
         else
	         newval = Double.parseDouble(text);
         // Typed text ends the undefined state, also when it equals the slider's value and so
         // moves nothing.
         setValueUndefined(false);
         
      	if (newval < min)
      	{
      		// The typed value becomes min, so the slider moves to its left end.
      		if (allowMinUnderFlow) updateSlider(newval,max,newval);
      		else updateTextField();
      	}
      	else if (newval > max)
      	{
      		if (allowMaxOverFlow)
      		{
		      	updateSlider(min,newval,newval);
		      }
		      else 
		      	updateTextField();
		   }
		   else 
            slider.setValue(doubleToSlider(newval));
		}
      catch (Exception ex)
      {
      	updateTextField();
      }

   }

   void updateTextField()
   {
      double val = (sliderToDouble(slider.getValue()));
      // Rounds to the configured digits. 1.236 with prec 100 gives 1.24.
      val = Math.round(val * prec) / prec;
      if (intMode)
      	textField.setText(""+(int)val);
      else
	      textField.setText("" + val);
      // Any rewrite of the field, including one caused by moving the slider, ends the undefined
      // state.
      setValueUndefined(false);
   }

   public boolean isValueUndefined()
   {
      return valueUndefined;
   }

   public void setValueUndefined(boolean val)
   {

      valueUndefined = val;
      if (valueUndefined)
      {
         // The field is left empty, so the next getDoubleValue fails to parse it, restores the
         // slider value and clears the undefined state.
         textField.setText("");
         textField.setBackground(OptionItem.COLOR_UNDEFINED);
      }
      else
         textField.setBackground(Color.white);
   }

   /**
    * Create an IntEntry. Default precision 0.
    * @param min Minimal value.
    * @param max Maximal value.
    * @param val Initial value.
    */
   public NumericEntry(int min, int max, int val)
   {
      // Precision 0 gives one slider step per integer.
      init(min, max, val, 0, true);
   }

   /** Create an IntEntry. Default precision 0.
    * @param min Minimal value.
    * @param max Maximal value.
    * @param val Initial value.
    * @param sliderPrefWidth Width of slider.
    * @param textFieldPrefWidth Width of textField.
    */
   public NumericEntry(int min, int max, int val, int sliderPrefWidth, int textFieldPrefWidth)
   {
      init(min, max, val, 0, true);
      slider.setPreferredSize(new Dimension(sliderPrefWidth, slider.getPreferredSize().height));
      textField.setPreferredSize(new Dimension(textFieldPrefWidth, textField.getPreferredSize().height));

   }

   /** Create an DoubleEntry.
   * @param min Minimal value.
   * @param max Maximal value.
   * @param val Initial value.
   * @param textFieldPrecision The count of digits after the point.
   */
   public NumericEntry(double min, double max, double val, int textFieldPrecision)
   {
      init(min, max, val, textFieldPrecision, false);
   }

   /**
    * Create an DoubleEntry. Default precision 2.
    * @param min Minimal value.
    * @param max Maximal value.
    * @param val Initial value.
    * @param sliderPrefWidth Width of slider.
    * @param textFieldPrefWidth Width of textField.
    */
   public NumericEntry(double min, double max, double val, int sliderPrefWidth, int textFieldPrefWidth)
   {
      this(min, max, val, sliderPrefWidth, textFieldPrefWidth, 2);
   }

   /**
    * Create an DoubleEntry.
    * @param min Minimal value.
    * @param max Maximal value.
    * @param val Initial value.
    * @param sliderPrefWidth Width of slider.
    * @param textFieldPrefWidth Width of textField.
    * @param textFieldPrecision The count of digits after the point.
    */
   public NumericEntry(double min, double max, double val, int sliderPrefWidth, int textFieldPrefWidth, int textFieldPrecision)
   {
      init(min, max, val, textFieldPrecision, false);
      slider.setPreferredSize(new Dimension(sliderPrefWidth, slider.getPreferredSize().height));
      textField.setPreferredSize(new Dimension(textFieldPrefWidth, textField.getPreferredSize().height));
   }
   
}

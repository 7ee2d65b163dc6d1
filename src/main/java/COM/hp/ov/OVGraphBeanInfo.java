/*
 * Describes the OVGraph bean to JavaBean tools. It names the bean class, lists the getter and
 * setter pairs shown as properties, and adds the superclass's bean info so that inherited
 * properties also appear. Any reflection failure is rethrown as an Error.
 */
package COM.hp.ov;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/* BeanInfo lets you change properties from the JavaBean tool kit. */

public class OVGraphBeanInfo extends SimpleBeanInfo { 

  public BeanInfo[] getAdditionalBeanInfo() { 
     try { 
	 BeanInfo [] retval = new BeanInfo[1]; 
	 // Introspector builds the full bean info for OVGraph's superclass, and tools combine it with
	 // the descriptors from this class.
	 retval[0] = Introspector.getBeanInfo(beanClass.getSuperclass()); 
	 return retval;
     } catch (IntrospectionException e) {
	 // Turns the checked IntrospectionException into an unchecked Error, so callers never need to
	 // handle a checked exception.
	 throw new Error(e.toString());
     }
 } 

    public BeanDescriptor getBeanDescriptor() {
	return new BeanDescriptor(beanClass);
    }

    public Image getIcon(int iconType) 
    {
	// Returning null for every iconType means the bean supplies no icon.
	return null;	
    }


    public PropertyDescriptor[] getPropertyDescriptors() {
	try {
	    // Each descriptor names a property together with its exact getter and setter. The
	    // constructor looks these up on OVGraph and throws IntrospectionException if one is
	    // missing, so renaming any of these methods makes the whole call fail.
	    PropertyDescriptor graphLayout = new PropertyDescriptor("graphLayout", beanClass, "getGraphLayout", "setGraphLayout");
	    PropertyDescriptor defaultNodeImage = new PropertyDescriptor("defaultNodeImage", beanClass, "getDefaultNodeImage", "setDefaultNodeImage");
	    PropertyDescriptor backgroundImage = new PropertyDescriptor("backgroundImage", beanClass, "getBackgroundImage", "setBackgroundImage");
	    PropertyDescriptor backgroundColor = new PropertyDescriptor("backgroundColor", beanClass, "getBackgroundColor", "setBackgroundColor");
	    PropertyDescriptor tileBackgroundImage = new PropertyDescriptor("tileBackgroundImage", beanClass, "isTileBackgroundImage", "setTileBackgroundImage");
	    PropertyDescriptor editable = new PropertyDescriptor("editable", beanClass, "isEditable", "setEditable");
	    PropertyDescriptor moveable = new PropertyDescriptor("moveable", beanClass, "isMoveable", "setMoveable");
	    PropertyDescriptor moveableObjects = new PropertyDescriptor("moveableObjects", beanClass, "isMoveableObjects", "setMoveableObjects");
	    PropertyDescriptor autoFillWindow = new PropertyDescriptor("autoFillWindow", beanClass, "isAutoFillWindow", "setAutoFillWindow");
	    PropertyDescriptor freezeDrawing = new PropertyDescriptor("freezeDrawing", beanClass, "isFreezeDrawing", "setFreezeDrawing");
	    // Layout is listed only so that it can be marked hidden, which keeps it out of property
	    // sheets while the other ten stay visible.
	    PropertyDescriptor layout = new PropertyDescriptor("Layout", beanClass, "getLayout", "setLayout");
	    // hide the Layout property from the bean info.
	    layout.setHidden(true);

	    PropertyDescriptor rv[] = {graphLayout, defaultNodeImage, backgroundImage, backgroundColor, tileBackgroundImage,
                                      editable, moveable, moveableObjects, autoFillWindow, freezeDrawing, layout};

	    return rv;
	} catch (IntrospectionException ex) {
	    throw new Error(ex.toString());
	}
    }

    /**
     * Declared after its uses, but instance initialisers run during construction, so it is already
     * set before any method runs.
     */
    private final Class beanClass = OVGraph.class;
}

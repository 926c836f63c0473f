package org.netbeans.modules.iappli;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.Customizer;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.util.ResourceBundle;

import org.openide.ServiceType;
import org.openide.explorer.propertysheet.PropertySheet;
import org.openide.nodes.BeanNode;
import org.openide.nodes.Node;
import org.openide.util.NbBundle;

/** 
 * EmulatorTypeBeanInfo
 *
 */
public class EmulatorTypeBeanInfo extends SimpleBeanInfo {

    // Property indices
    private static final int PROPERTY_configurationName = 0;

    /**
     * Static fields initialize in text order; bundle must come before properties, or
     * getPdescriptor would read a null bundle.
     */
    private static final ResourceBundle bundle = NbBundle.getBundle(EmulatorTypeBeanInfo.class);

    private static PropertyDescriptor[] properties = getPdescriptor();

    // Properties  
    private static PropertyDescriptor[] getPdescriptor(){
        PropertyDescriptor[] properties = new PropertyDescriptor[1];

        try {
            // No setter name is given, so configurationName is shown read-only.
            properties[PROPERTY_configurationName] = new PropertyDescriptor ( "configurationName", EmulatorType.class, "getConfigurationName", null);
            properties[PROPERTY_configurationName].setDisplayName (bundle.getString ("PROP_ConfigurationName"));
            properties[PROPERTY_configurationName].setShortDescription (bundle.getString ("HINT_ConfigurationName"));
            
        } catch (IntrospectionException e) {
        }

        // If the descriptor cannot be built, the array is still returned, holding a null.
        return properties;
    }

    private static EventSetDescriptor[] getEdescriptor(){
        EventSetDescriptor[] eventSets = new EventSetDescriptor[1];

        try {
            // The empty name array declares no listener methods for this event set.
            eventSets[EVENT_propertyChangeListener] = new EventSetDescriptor ( EmulatorType.class, "propertyChangeListener", java.beans.PropertyChangeListener.class, new String[] {}, "addPropertyChangeListener", "removePropertyChangeListener" );
            
        } catch (IntrospectionException e) {
        }
        return eventSets;
    }

    // Event set descriptor indices
    private static final int EVENT_propertyChangeListener = 0;

    private static EventSetDescriptor[] eventSets = getEdescriptor();


    /** Get the BeanDescriptor
     * @return BeanDescriptor describing the editable
     * properties of this bean.  May return null if the
     * information should be obtained by automatic analysis.
     */
    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor beanDescriptor;
        beanDescriptor = new BeanDescriptor(EmulatorType.class);
        // Same bundle key as EmulatorType.displayName, so both show the same name.
        beanDescriptor.setDisplayName (org.openide.util.NbBundle.getBundle(EmulatorType.class).getString     ("CTL_EmulatorTypeName"));
        
        return beanDescriptor;
    }

    /**
     * Gets the bean's <code>PropertyDescriptor</code>s.
     * @return An array of PropertyDescriptors describing the editable
     * properties supported by this bean.
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        return properties;
    }

    /**
     * Gets the bean's <code>EventSetDescriptor</code>s.
     * @return An array of EventSetDescriptors describing the kinds of
     * events fired by this bean.  May return null if the information
     * should be obtained by automatic analysis.
     */
    public EventSetDescriptor[] getEventSetDescriptors() {
        return eventSets;
    }

    /**
     * A bean may have a "default" event that is the event that will
     * mostly commonly be used by human's when using the bean.
     * @return Index of default event in the EventSetDescriptor array
     *		returned by getEventSetDescriptors.
     * <P>	Returns -1 if there is no default event.
     */
    public int getDefaultEventIndex() {
        return defaultPropertyIndex;
    }

    /**
     * A bean may have a "default" property that is the property that will
     * mostly commonly be initially chosen for update by human's who are 
     * customizing the property.
     * @return Index of default property in the PropertyDescriptor array
     * 		returned by getPropertyDescriptors.
     * <P>	Returns -1 if there is no default property.
     */
    public int getDefaultPropertyIndex() {
        return defaultPropertyIndex;
    }

    /**
     * Each image is loaded once and kept in these static fields for all instances.
     */
    private static Image iconColor16 = null;
    private static Image iconColor32 = null;
    private static Image iconMono16 = null;
    private static Image iconMono32 = null;
    /**
     * Only the 16x16 colour icon has a name; every other size returns null.
     */
    private static String iconNameC16 = "/org/netbeans/modules/iappli/resources/emulatorType.gif"; // NOI18N
    private static String iconNameC32 = null;
    private static String iconNameM16 = null;
    private static String iconNameM32 = null;

	/**
	 * This method returns an array of other BeanInfo objects that
	 * describe additional aspects of this bean.
	 * <p>
	 * If your bean subclasses another bean then we strongly recommend
	 * that your BeanInfo also uses the BeanInfo of the superclass.
	 *
	 * @return array of BeanInfos objects or null if no additional
	 *	info is desired.
	 */
    public BeanInfo[] getAdditionalBeanInfo() {
          try {

            // Adds the properties and events of ServiceType to those listed here; on failure none
            // are added.
            return new BeanInfo[] { Introspector.getBeanInfo( ServiceType.class )};
          }
          catch ( IntrospectionException ex ) {

            return new BeanInfo[]{};
          }
    } // getAdditionalBeanInfo

	
    /**
     * This method returns an image object that can be used to
     * represent the bean in toolboxes, toolbars, etc.
     * 
     * @param  type  The kind of icon requested.  This should be
     *    one of the constant values ICON_COLOR_16x16, ICON_COLOR_32x32, 
     *    ICON_MONO_16x16, or ICON_MONO_32x32.
     * @return  An image object representing the requested icon.  May
     *    return null if no suitable icon is available.
     */
	public Image getIcon( int type ) {

		Image result = null;

		// Any type other than the four BeanInfo icon constants returns null.
		switch ( type ) {
		case BeanInfo.ICON_COLOR_16x16:

			if ( iconNameC16 == null )
				return result;
			else {
				if ( iconColor16 == null )
					iconColor16 = loadImage( iconNameC16 );
				return iconColor16;
			}
		case BeanInfo.ICON_COLOR_32x32:
			if ( iconNameC32 == null )
				return result;
			else {
				if ( iconColor32 == null )
					iconColor32 = loadImage( iconNameC32 );
				return iconColor32;
			}
		case BeanInfo.ICON_MONO_16x16:
			if ( iconNameM16 == null )
				return result;
			else {
				if ( iconMono16 == null )
					iconMono16 = loadImage( iconNameM16 );
				return iconMono16;
			}
		case BeanInfo.ICON_MONO_32x32:
			if ( iconNameM32 == null )
				return result;
			else {

				if ( iconNameM32 == null )
					iconMono32 = loadImage( iconNameM32 );
				return iconMono32;
			}
		default:
			return result;
		}
	}
	
    /**
     * -1 means there is no default property or event.
     */
    private static int defaultPropertyIndex= -1;
    private static int defaultEventIndex = -1;

    /**
     * Edits the emulator configuration's own properties, not those of the EmulatorType.
     */
    public static class EmulatorTypeCustomizer extends PropertySheet implements Customizer {

        /**
         * Sets object to be customized.  This method should only be called
         *  once, before the Customizer has been added to a container.
         *
         * @param bean The object to be customized.
         */
        public void setObject( Object bean ) {
          // A bean that is not an EmulatorType throws ClassCastException here, outside the try.
          EmulatorType emulatorType = ( EmulatorType )bean;
          try {

            // Any other failure is swallowed and leaves the sheet without nodes.
            setNodes( new Node[]{ 
              new BeanNode( emulatorType.getEmulatorConfiguration() ) });
          }
          catch ( Exception ex ) {

            if(Boolean.getBoolean("netbeans.debug.exceptions")) { // NOI18N
              ex.printStackTrace();
            }
          }
        }

      } // EmulatorTypeCustomizer
    
} // EmulatorTypeBeanInfo

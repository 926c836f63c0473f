/*
 * Publishes the loader's bean metadata to JavaBeans introspection: two read/write properties with
 * display names and hints from a resource bundle, one property-change event set, a 16x16 color
 * icon and the superclass loader's bean info. Class objects are looked up by name once and cached
 * in static fields that the static initializers and methods share. Static initialization runs in
 * source order, so the bundle is ready before the property block reads it, and the loader class
 * found there is reused by the event block.
 */
package org.netbeans.modules.iappli;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.util.ResourceBundle;

import org.openide.util.NbBundle;

/**
 * BeanInfo for ADDataLoader. Describes the customizable properties, the
 * event set and the icons of the loader.
 */
public class ADDataLoaderBeanInfo extends SimpleBeanInfo {
    // Cached class objects, resolved lazily by classForName.
    static Class adDataLoaderBeanInfoClass;
    /**
     * Filled by whichever static initializer runs first and reused by every later lookup.
     */
    static Class adDataLoaderClass;
    static Class propertyChangeListenerClass;
    static Class multiFileLoaderClass;

    /**
     * Must stay above the property static block, because that block reads the bundle while static
     * fields initialize in source order.
     */
    static final ResourceBundle bundle = NbBundle.getBundle(adDataLoaderBeanInfoClass == null? (adDataLoaderBeanInfoClass = classForName("org.netbeans.modules.iappli.ADDataLoaderBeanInfo")): adDataLoaderBeanInfoClass);

    /* Properties */
    private static final int PROPERTY_extensions = 0;
    private static final int PROPERTY_contentExtension = 1;
    /**
     * Indexed by the PROPERTY_ constants; its length of two matches the two constants.
     */
    private static PropertyDescriptor[] properties = new PropertyDescriptor[2];

    static {
        try {
            // The setter name is given, so the property sheet can show the property and edit it.
            properties[PROPERTY_extensions] = new PropertyDescriptor("extensions", adDataLoaderClass == null ? (adDataLoaderClass = classForName("org.netbeans.modules.iappli.ADDataLoader")) :
                    adDataLoaderClass, "getExtensions", "setExtensions");
            // A missing bundle key throws MissingResourceException, which the
            // IntrospectionException catch below does not handle, so class initialization would
            // fail.
            properties[PROPERTY_extensions].setDisplayName(bundle.getString("PROP_Extensions"));
            properties[PROPERTY_extensions].setShortDescription(bundle.getString("HINT_Extensions"));
            // PropertyDescriptor throws IntrospectionException if the named getter or setter is
            // not found on the loader class.
            properties[PROPERTY_contentExtension] = new PropertyDescriptor("contentExtension", adDataLoaderClass == null ? (adDataLoaderClass = classForName("org.netbeans.modules.iappli.ADDataLoader")) : adDataLoaderClass, "getContentExtension", "setContentExtension");
            properties[PROPERTY_contentExtension].setDisplayName(bundle.getString("PROP_ContentExtension"));
            properties[PROPERTY_contentExtension].setShortDescription(bundle.getString("HINT_ContentExtension"));
        } catch (IntrospectionException expection) {
        }
    }

    /* Event sets */
    private static final int EVENT_propertyChangeListener = 0;
    private static EventSetDescriptor[] eventSets = new EventSetDescriptor[1];

    static {
        try {
            // Add and remove methods are named explicitly; the empty listener-method array
            // describes no listener methods.
            eventSets[EVENT_propertyChangeListener] = new EventSetDescriptor(adDataLoaderClass == null ? (adDataLoaderClass = classForName("org.netbeans.modules.iappli.ADDataLoader")) :
                    adDataLoaderClass, "propertyChangeListener", propertyChangeListenerClass == null ? (propertyChangeListenerClass = classForName("java.beans.PropertyChangeListener")) :
                    propertyChangeListenerClass, new String[]{}, "addPropertyChangeListener", "removePropertyChangeListener");
        } catch (IntrospectionException expection) {
        }
    }

    /**
     * Returns the static array itself, so every instance and caller sees the same descriptors.
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        return properties;
    }
    
    public java.beans.EventSetDescriptor[] getEventSetDescriptors() {
        return eventSets;
    }
    
    /**
     * Under the BeanInfo contract, -1 means there is no default property.
     */
    private static int defaultPropertyIndex = -1;

    public int getDefaultPropertyIndex() {
        return defaultPropertyIndex;
    }
    
    private static int defaultEventIndex = -1;
    
    public int getDefaultEventIndex() {
        return defaultPropertyIndex;
    }
    
    private static Image iconColor16 = null;
    private static Image iconColor32 = null;
    private static Image iconMono16 = null;
    private static Image iconMono32 = null;
    /**
     * Only the color 16x16 size has a resource path; every other size has a null name.
     */
    private static String iconNameC16 = "/org/netbeans/modules/iappli/resources/adPackager.gif";
    private static String iconNameC32 = null;
    private static String iconNameM16 = null;
    private static String iconNameM32 = null;
    
    /**
     * For a size with a path, the image is loaded through SimpleBeanInfo.loadImage on the first
     * request and kept in a static field. For example, the first ICON_COLOR_16x16 call loads the
     * gif and later calls return the cached image. Sizes with a null name and unknown type codes
     * return null.
     */
    public Image getIcon(int type) {
        switch (type) {
            case java.beans.BeanInfo.ICON_COLOR_16x16: {
                if (iconNameC16 == null) {
                    return null;
                } else {
                    if (iconColor16 == null) {
                        iconColor16 = loadImage(iconNameC16);
                    }
                    return iconColor16;
                }
            } 
            case java.beans.BeanInfo.ICON_COLOR_32x32: {
                if (iconNameC32 == null) {
                    return null;
                } else {
                    if (iconColor32 == null) {
                        iconColor32 = loadImage(iconNameC32);
                    }
                    return iconColor32;
                }
            } 
            case java.beans.BeanInfo.ICON_MONO_16x16: {
                if (iconNameM16 == null) {
                    return null;
                } else {
                    if (iconMono16 == null) {
                        iconMono16 = loadImage(iconNameM16);
                    }
                    return iconMono16;
                }
            }
            case java.beans.BeanInfo.ICON_MONO_32x32: {
                if (iconNameM32 == null) {
                    return null;
                } else {
                    if (iconNameM32 == null) {
                        iconMono32 = loadImage(iconNameM32);
                    }
                    return iconMono32;
                }
            }
            default: {
                return null;
            }
        }
    }
    
    // Merges in the bean info of the superclass loader.
    public BeanInfo[] getAdditionalBeanInfo() {
        try {
            // Introspects MultiFileLoader so that its properties and events are shown alongside
            // the ones described here.
            BeanInfo superBeanInfo = Introspector.getBeanInfo(multiFileLoaderClass == null? (multiFileLoaderClass = classForName("org.openide.loaders.MultiFileLoader")): multiFileLoaderClass);
            return new BeanInfo[]{superBeanInfo};
        }
        catch (IntrospectionException e) {
            // Boolean.getBoolean is true only when the system property is set to "true", so stack
            // traces print only in that case; the method then returns null, meaning no additional
            // bean info.
            if (Boolean.getBoolean("netbeans.debug.exceptions")) {
                e.printStackTrace();
            }
            return null;
        }
    }
    
    
    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, an unchecked Error. This
     * lets the lookup sit inside field initializers and conditional expressions without a try
     * block.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}

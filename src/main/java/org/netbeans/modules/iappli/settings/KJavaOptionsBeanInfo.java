/*
 * Supplies JavaBeans metadata for the KJava options: a bean descriptor with a localized name and
 * hint, one descriptor for the checkCompiler property of KJavaOptions, a property-change event
 * set, and a cached 16x16 color icon. The property and event descriptors are built once in static
 * blocks and shared by every instance, while the bean descriptor is built anew on each call.
 */
package org.netbeans.modules.iappli.settings;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.util.ResourceBundle;

import org.openide.util.NbBundle;

public class KJavaOptionsBeanInfo extends SimpleBeanInfo {

    /**
     * Declared before the static blocks because static initializers run in textual order and those
     * blocks read it.
     */
    private static ResourceBundle bundle = NbBundle.getBundle(KJavaOptionsBeanInfo.class);

    // Bean descriptor

    public BeanDescriptor getBeanDescriptor() {
        // Built on each call rather than cached, so changes a caller makes to one descriptor do
        // not reach later calls.
        BeanDescriptor beanDescriptor = new BeanDescriptor(KJavaSettings.class);

        beanDescriptor.setDisplayName(bundle.getString("CTL_KJavaOptions"));
        beanDescriptor.setShortDescription(bundle.getString("HINT_KJavaOptions"));

        return beanDescriptor;
    }

    // Property identifiers
    private static final int PROPERTY_checkCompiler = 0;

    // Property array
    private static PropertyDescriptor[] properties = new PropertyDescriptor[1];

    static {
        try {
            // Uses KJavaOptions.PROP_CHECK_COMPILER as the property name, so the descriptor
            // matches the key KJavaOptions stores the value under. It binds to isCheckCompiler,
            // which reads as true until a value is set.
            properties[PROPERTY_checkCompiler] =
                new PropertyDescriptor(KJavaOptions.PROP_CHECK_COMPILER, KJavaOptions.class, "isCheckCompiler", // NOI18N
                    "setCheckCompiler" // NOI18N
                );
            properties[PROPERTY_checkCompiler].setDisplayName(bundle.getString("PROP_CheckCompiler"));
            properties[PROPERTY_checkCompiler].setShortDescription(bundle
                .getString("HINT_CheckCompiler"));
        } catch (IntrospectionException e) {
        }
    }

    // EventSet identifiers
    private static final int EVENT_propertyChangeListener = 0;

    // EventSet array
    private static EventSetDescriptor[] eventSets = new EventSetDescriptor[1];

    static {
        try {
            // The empty listener-method array names no listener methods; only the add and remove
            // methods on KJavaOptions are bound.
            eventSets[EVENT_propertyChangeListener] =
                new EventSetDescriptor(KJavaOptions.class, "propertyChangeListener", // NOI18N
                    java.beans.PropertyChangeListener.class, new String[] {}, // listener method names
                    "addPropertyChangeListener", // NOI18N
                    "removePropertyChangeListener" // NOI18N
                );
        } catch (IntrospectionException e) {
        }
    }


    private static java.awt.Image iconColor16 = null;

    private static java.awt.Image iconColor32 = null;

    private static java.awt.Image iconMono16 = null;

    private static java.awt.Image iconMono32 = null;

    /**
     * The sole icon path. The 32x32 and mono names stay null, so getIcon yields an image only for
     * ICON_COLOR_16x16.
     */
    private static String iconNameC16 =
        "/org/netbeans/modules/iappli/resources/kjavaSettings.gif";

    private static String iconNameC32 = null;

    private static String iconNameM16 = null;

    private static String iconNameM32 = null;

    /**
     * A value of -1 means there is no default property or event.
     */
    private static int defaultPropertyIndex = -1;
    private static int defaultEventIndex = -1;


    public PropertyDescriptor[] getPropertyDescriptors() {
        return properties;
    }


    public EventSetDescriptor[] getEventSetDescriptors() {
        return eventSets;
    }


    public int getDefaultPropertyIndex() {
        return defaultPropertyIndex;
    }


    public int getDefaultEventIndex() {
        return defaultPropertyIndex;
    }


    public java.awt.Image getIcon(int iconKind) {
        // The color 16x16 image is loaded from iconNameC16 on the first call and kept in the
        // static cache. Later calls return the cached image; every other kind returns null because
        // its path is null.
        switch (iconKind) {
            case ICON_COLOR_16x16:
                if (iconNameC16 == null) {
                    return null;
                } else {
                    if (iconColor16 == null) {
                        iconColor16 = loadImage(iconNameC16);
                    }
                    return iconColor16;
                }
            case ICON_COLOR_32x32:
                if (iconNameC32 == null) {
                    return null;
                } else {
                    if (iconColor32 == null) {
                        iconColor32 = loadImage(iconNameC32);
                    }
                    return iconColor32;
                }
            case ICON_MONO_16x16:
                if (iconNameM16 == null) {
                    return null;
                } else {
                    if (iconMono16 == null) {
                        iconMono16 = loadImage(iconNameM16);
                    }
                    return iconMono16;
                }
            case ICON_MONO_32x32:
                if (iconNameM32 == null) {
                    return null;
                } else {
                    if (iconNameM32 == null) {
                        iconMono32 = loadImage(iconNameM32);
                    }
                    return iconMono32;
                }
        }
        return null;
    }

}

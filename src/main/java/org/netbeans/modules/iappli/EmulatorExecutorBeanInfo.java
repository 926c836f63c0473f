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

import org.openide.explorer.propertysheet.PropertySheet;
import org.openide.nodes.BeanNode;
import org.openide.nodes.Node;
import org.openide.util.NbBundle;

/**
 * Describes EmulatorExecutor as a bean with a single read-only configurationName property and
 * property-change events. It also inherits ThreadExecutor's bean info.
 */
public class EmulatorExecutorBeanInfo extends SimpleBeanInfo {
        static Class beanInfoClass;
        static Class emulatorExecutorClass;
        static Class propertyChangeListenerClass;
        static Class threadExecutorClass;
        static Class customizerClass;

        /**
         * Initialized before the static block below, which reads display strings from it.
         */
        static ResourceBundle bundle = NbBundle.getBundle(beanInfoClass == null ? (beanInfoClass = EmulatorExecutorBeanInfo.classForName("org.netbeans.modules.iappli.EmulatorExecutorBeanInfo")) : beanInfoClass);

        // Property identifiers
        private static final int PROPERTY_configurationName = 0;

        // Property array
        private static PropertyDescriptor[] properties = new PropertyDescriptor[1];

        // Event set identifiers
        private static final int EVENT_propertyChangeListener = 0;

        // EventSet array
        private static EventSetDescriptor[] eventSets;

        // default values
        private static Image iconColor16 = null;
        private static Image iconColor32 = null;
        private static Image iconMono16 = null;
        private static Image iconMono32 = null;

        private static String iconNameC16 = "/org/netbeans/modules/iappli/resources/emulatorExecutor.gif";
        private static String iconNameC32 = null;
        private static String iconNameM16 = null;
        private static String iconNameM32 = null;

        private static int defaultPropertyIndex = -1;
        private static int defaultEventIndex = -1;

        // static class initializer
        static {
            try {
                // If introspection fails, the slot stays null, and the array is returned with a
                // null entry.
                properties[PROPERTY_configurationName] = new PropertyDescriptor("configurationName", ((emulatorExecutorClass == null) ? (emulatorExecutorClass = EmulatorExecutorBeanInfo.classForName("org.netbeans.modules.iappli.EmulatorExecutor")) : emulatorExecutorClass), "getConfigurationName", null);
                properties[PROPERTY_configurationName].setDisplayName(bundle.getString("PROP_ConfigurationName"));
                properties[PROPERTY_configurationName].setShortDescription(bundle.getString("HINT_ConfigurationName"));
            } catch (IntrospectionException phe) {
            }

            // The empty listener-method array means no individual listener methods are described.
            eventSets = new EventSetDescriptor[1];
            try {
                eventSets[EVENT_propertyChangeListener] = new EventSetDescriptor(((emulatorExecutorClass == null) ? (emulatorExecutorClass = EmulatorExecutorBeanInfo.classForName("org.netbeans.modules.iappli.EmulatorExecutor")) : emulatorExecutorClass), "propertyChangeListener", ((propertyChangeListenerClass == null) ? (propertyChangeListenerClass = EmulatorExecutorBeanInfo.classForName("java.beans.PropertyChangeListener")) : propertyChangeListenerClass), new String[] {}, "addPropertyChangeListener", "removePropertyChangeListener");
            } catch (IntrospectionException phe) {
            }
        }

    /**
     * Gets the bean's <code>PropertyDescriptor</code>s.
     *
     * @return An array of PropertyDescriptors describing the editable
     * properties supported by this bean.
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        return properties;
    }

    /**
     * Gets the bean's <code>EventSetDescriptor</code>s.
     *
     * @return  An array of EventSetDescriptors describing the kinds of
     * events fired by this bean.
     */
    public EventSetDescriptor[] getEventSetDescriptors() {
        return eventSets;
    }

    /**
     * A bean may have a "default" property that is the property that will
     * mostly commonly be initially chosen for update by human's who are
     * customizing the bean.
     * @return  Index of default property in the PropertyDescriptor array
     *      returned by getPropertyDescriptors.
     * <P>	Returns -1 if there is no default property.
     */
    public int getDefaultPropertyIndex() {
        return defaultPropertyIndex;
    }

    /**
     * A bean may have a "default" event that is the event that will
     * mostly commonly be used by human's when using the bean.
     * @return Index of default event in the EventSetDescriptor array
     *      returned by getEventSetDescriptors.
     * <P>	Returns -1 if there is no default event.
     */
    public int getDefaultEventIndex() {
        // Returns defaultPropertyIndex rather than defaultEventIndex. Both are -1, so the result
        // is currently the same.
        return defaultPropertyIndex;
    }

    /**
     * This method returns an image object that can be used to
     * represent the bean in toolboxes, toolbars, etc.
     * <br>
     * There are four possible flavors of icons (16x16 color,
     * 32x32 color, 16x16 mono, 32x32 mono).  Only the 16x16 color
     * icon is provided.
     *
     * @param iconKind  The kind of icon requested.  This should be
     *    one of the constant values ICON_COLOR_16x16, ICON_COLOR_32x32,
     *    ICON_MONO_16x16, or ICON_MONO_32x32.
     * @return  An image object representing the requested icon.  May
     *    return null if no suitable icon is available.
     */
    public Image getIcon(int iconKind) {
        // Images are loaded on first request and cached in statics. Kinds with no configured name
        // return null, and only the 16x16 color icon has one.
        switch (iconKind) {
            case ICON_COLOR_16x16:
                if (iconNameC16 == null)
                    return null;
                else {
                    if (iconColor16 == null)
                        iconColor16 = loadImage(iconNameC16);
                    return iconColor16;
                }
            case ICON_COLOR_32x32:
                if (iconNameC32 == null)
                    return null;
                else {
                    if (iconColor32 == null)
                        iconColor32 = loadImage(iconNameC32);
                    return iconColor32;
                }
            case ICON_MONO_16x16:
                if (iconNameM16 == null)
                    return null;
                else {
                    if (iconMono16 == null)
                        iconMono16 = loadImage(iconNameM16);
                    return iconMono16;
                }
            case ICON_MONO_32x32:
                if (iconNameM32 == null)
                    return null;
                else {
                    if (iconNameM32 == null)
                        iconMono32 = loadImage(iconNameM32);
                    return iconMono32;
                }
            default: return null;
        }
    }

    /**
     * Returns information about beans "behind" this one (properties,
     * methods, etc), taken from ThreadExecutor's BeanInfo.
     */
    public BeanInfo[] getAdditionalBeanInfo() {
        // If ThreadExecutor cannot be introspected, returns an empty array instead of failing.
        try {
          return new BeanInfo[] {Introspector.getBeanInfo(
              ((threadExecutorClass == null) ? (threadExecutorClass = EmulatorExecutorBeanInfo.classForName("org.openide.execution.ThreadExecutor")) : threadExecutorClass))};
        }
        catch (IntrospectionException ex) {}
        return new BeanInfo[0];
    }

    /**
     * Returns a bean descriptor naming the bean customizer.
     */
    public BeanDescriptor getBeanDescriptor() {
        // The display name is read from EmulatorExecutor's bundle, not the bean info's bundle.
        BeanDescriptor retValue = new BeanDescriptor(((emulatorExecutorClass == null) ? (emulatorExecutorClass = EmulatorExecutorBeanInfo.classForName("org.netbeans.modules.iappli.EmulatorExecutor")) : emulatorExecutorClass), ((customizerClass == null) ? (customizerClass = EmulatorExecutorBeanInfo.classForName("org.netbeans.modules.iappli.EmulatorExecutorBeanInfo$EmulatorExecutorCustomizer")) : customizerClass));
        retValue.setDisplayName(NbBundle.getBundle((emulatorExecutorClass == null) ? (emulatorExecutorClass = EmulatorExecutorBeanInfo.classForName("org.netbeans.modules.iappli.EmulatorExecutor")) : emulatorExecutorClass).getString("EmulatorExecutorDisplayName"));
        return retValue;
    }

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }


    /**
     * Shows the executor's emulator configuration as a property sheet. Failures leave the sheet
     * empty and print only when netbeans.debug.exceptions is set.
     */
    public static class EmulatorExecutorCustomizer extends PropertySheet implements Customizer {
        public void setObject(Object bean) {
            // The bean is expected to be an EmulatorExecutor. Any other object throws
            // ClassCastException here, outside the try.
            EmulatorExecutor executor = (EmulatorExecutor)bean;
            try {
                this.setNodes(new Node[] {new BeanNode(executor.getEmulatorConfiguration())});
            } catch (Exception exc) {
                if (Boolean.getBoolean("netbeans.debug.exceptions")) {
                    exc.printStackTrace();
                }
            }
        }
    }
}

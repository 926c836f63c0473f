/*
 * Describes the KJavaSettings bean to JavaBeans introspection. A static initializer builds one
 * hidden defaultCompiler property and one PropertyChangeListener event set, and records icon
 * paths. The Class objects these need are resolved through classForName and cached in static
 * fields, which the initializer and getBeanDescriptor share. getBeanDescriptor takes its display
 * name and hint from a resource bundle, and getIcon loads and caches images on first request.
 */
package org.netbeans.modules.iappli.settings;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.util.ResourceBundle;

import org.openide.util.NbBundle;

public class KJavaSettingsBeanInfo extends SimpleBeanInfo {

    /**
     * Cached Class objects; null means not yet resolved, and each use site fills them through a
     * conditional expression that calls classForName.
     */
    static Class kJavaSettingsClass;
    static Class propertyChangeListenerClass;
    static Class beanInfoClass;

    /**
     * Runs during class initialization, when beanInfoClass is still null, so it resolves and
     * caches this class; the bundle supplies the CTL_KJavaSettings and HINT_KJavaSettings keys
     * read by getBeanDescriptor.
     */
    static ResourceBundle bundle = NbBundle.getBundle(
                (beanInfoClass == null)
            ? (beanInfoClass = classForName("org.netbeans.modules.iappli.settings.KJavaSettingsBeanInfo"))
            : beanInfoClass
    );

    private static final int PROPERTY_defaultCompiler = 0;

    /**
     * Sized to one slot, addressed by PROPERTY_defaultCompiler.
     */
    private static PropertyDescriptor[] properties = new PropertyDescriptor[1];
    private static final int EVENT_propertyChangeListener = 0;
    private static EventSetDescriptor[] eventSets;
    private static Image iconColor16;
    private static Image iconColor32;
    private static Image iconMono16;
    private static Image iconMono32;
    private static String iconNameC16;
    private static String iconNameC32;
    private static String iconNameM16;
    private static String iconNameM32;
    private static int defaultPropertyIndex;
    private static int defaultEventIndex;
    static {
        try {
            // The descriptor binds to the boolean-style getter isDefaultCompiler and the setter
            // setDefaultCompiler on KJavaSettings.
            properties[PROPERTY_defaultCompiler] = 
                    new PropertyDescriptor(
                            "defaultCompiler",
                            (kJavaSettingsClass == null)
                                ? (kJavaSettingsClass = classForName("org.netbeans.modules.iappli.settings.KJavaSettings"))
                                : kJavaSettingsClass,
                            "isDefaultCompiler",
                            "setDefaultCompiler"
                            );
            // Hidden properties stay visible to introspection but are marked as not meant for
            // property sheets.
            properties[PROPERTY_defaultCompiler].setHidden(true);
        
        } catch (IntrospectionException ie) {
        }
        eventSets = new EventSetDescriptor[1];
        try {
            // The empty name array means the event set lists no listener methods, only the add and
            // remove registration methods.
            eventSets[EVENT_propertyChangeListener] = 
                    new EventSetDescriptor(
                            (kJavaSettingsClass == null)
                                ? (kJavaSettingsClass = classForName("org.netbeans.modules.iappli.settings.KJavaSettings"))
                                : kJavaSettingsClass,
                            "propertyChangeListener",
                            (propertyChangeListenerClass == null)
                                ? (propertyChangeListenerClass = classForName("java.beans.PropertyChangeListener"))
                                : propertyChangeListenerClass,
                            new String [] {}, 
                            "addPropertyChangeListener",
                            "removePropertyChangeListener"
                            );
        
        } catch (IntrospectionException ie) {
        }
        iconColor16 = null;
        iconColor32 = null;
        iconMono16 = null;
        iconMono32 = null;
        // Only the 16x16 colour icon has a path, so getIcon returns null for the other three
        // kinds.
        iconNameC16 = "/org/netbeans/modules/iappli/resources/kjavaSettings.gif";
        iconNameC32 = null;
        iconNameM16 = null;
        iconNameM32 = null;
        // Under the BeanInfo contract, -1 means there is no default.
        defaultPropertyIndex = -1;
        defaultEventIndex = -1;
    }

    /**
     * Builds a new descriptor on each call; a missing key in the bundle makes getString throw
     * MissingResourceException.
     */
    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor beanDescriptor =
                new BeanDescriptor((kJavaSettingsClass == null)
                    ? (kJavaSettingsClass = classForName("org.netbeans.modules.iappli.settings.KJavaSettings"))
                    : kJavaSettingsClass);

        beanDescriptor.setDisplayName(bundle.getString("CTL_KJavaSettings"));
        beanDescriptor.setShortDescription(bundle.getString("HINT_KJavaSettings"));
        return beanDescriptor;
    
    }

    /**
     * Returns the shared static array itself, so any change a caller makes to it is seen by every
     * later call.
     */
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

    /**
     * Each kind returns null when it has no path; otherwise the image is loaded through
     * SimpleBeanInfo.loadImage as a resource relative to this class and cached. For example, the
     * first ICON_COLOR_16x16 request loads kjavaSettings.gif and later requests reuse it; if
     * loading yields null, the next request tries again.
     */
    public Image getIcon(int iconKind) {

        switch (iconKind) {
            case BeanInfo.ICON_COLOR_16x16:

                if (iconNameC16 == null)
                    return null;
                else {

                    if (iconColor16 == null)
                        iconColor16 = loadImage(iconNameC16);
                    return iconColor16;

                }
                
            case BeanInfo.ICON_COLOR_32x32:

                if (iconNameC32 == null)
                    return null;
                else {

                    if (iconColor32 == null)
                        iconColor32 = loadImage(iconNameC32);
                    return iconColor32;

                }
                
            case BeanInfo.ICON_MONO_16x16:

                if (iconNameM16 == null)
                    return null;
                else {

                    if (iconMono16 == null)
                        iconMono16 = loadImage(iconNameM16);
                    return iconMono16;

                }
                
            case BeanInfo.ICON_MONO_32x32:

                if (iconNameM32 == null)
                    return null;
                else {

                    if (iconNameM32 == null)
                        iconMono32 = loadImage(iconNameM32);
                    return iconMono32;

                }
                
            // Any kind outside the four BeanInfo icon constants gets no icon.
            default:
                return null;
                
        }
        
    }

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError so this can be called
     * inside field initializers and expressions without a try block; the error carries the
     * original message.
     */
    static Class classForName(String className) {

        try {
            return Class.forName(className);

        } catch (ClassNotFoundException ex) {

            throw new NoClassDefFoundError(ex.getMessage());

        }
        
    }

}

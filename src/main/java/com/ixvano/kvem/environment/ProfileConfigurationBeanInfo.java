/*
 * Describes ProfileConfiguration to JavaBeans introspection: ten property descriptors with
 * localized display names and short descriptions, one event set for property change listeners, and
 * icon lookups. The three static initializers run in textual order: first the resource bundle is
 * loaded for the chosen locale, then the property descriptors read their display names from it,
 * then the event set is built. Classes are resolved by name through classForName and cached in
 * static Class fields. Two nested editors give fixed choice lists for the device name and network
 * access properties.
 */
package com.ixvano.kvem.environment;

import java.awt.Image;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditorSupport;
import java.beans.SimpleBeanInfo;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ProfileConfigurationBeanInfo extends SimpleBeanInfo {
    private static ResourceBundle bundle;

    static {
	// Starts from the JVM default locale; the system property local.language overrides it,
	// case-insensitively, so "Japanese" gives Locale.JAPAN and "ENGLISH" gives Locale.US, while an
	// absent or other value keeps the default.
	Locale locale = Locale.getDefault();
        try {
            String env = System.getProperty("local.language");
	    if("japanese".equalsIgnoreCase(env)) {
		locale = Locale.JAPAN;
	    }else if("english".equalsIgnoreCase(env)){
		locale = Locale.US;
            }
            // Uses the same base name as ProfileConfiguration's bundle, so the display-name keys
            // read below must exist in this bundle for every supported locale.
            bundle = ResourceBundle.getBundle("com.ixvano.kvem.environment.BeanConfig", locale);
        } catch(MissingResourceException e) {
            // Unlike ProfileConfiguration, which exits here, this only prints the message, so
            // bundle stays null when the lookup fails.
            System.err.println("Bean Configuration file not found for locale " + locale);
        }
    }

    /**
     * Each constant fixes a descriptor's slot in properties, and tools see descriptors in slot
     * order, not declaration order. The values must stay distinct and within 0..9 to fit the array
     * below.
     */
    private static final int PROPERTY_deviceName        = 0;
    private static final int PROPERTY_traceCalls        = 1;
    private static final int PROPERTY_traceGc           = 2;
    private static final int PROPERTY_httpsProxy   = 3;
    private static final int PROPERTY_traceClass        = 4;
    private static final int PROPERTY_sourceUrl         = 5;
    private static final int PROPERTY_httpProxy         = 6;
    private static final int PROPERTY_traceExceptions   = 7;
    private static final int PROPERTY_networkAccess	= 8;
    private static final int PROPERTY_obex	= 9;

    /**
     * Sized to match the ten PROPERTY_ indices; a new property needs a new index and a larger
     * array.
     */
    private static PropertyDescriptor [] properties = new PropertyDescriptor[10];

    private static final int EVENT_propertyChangeListener = 0;

    /**
     * Single slot, addressed by EVENT_propertyChangeListener.
     */
    private static EventSetDescriptor [] eventSets = new EventSetDescriptor[1];
    
    /**
     * Filled lazily by getIcon and then reused.
     */
    private static Image iconColor16 = null;
    private static Image iconColor32 = null;
    private static Image iconMono16 = null;
    private static Image iconMono32 = null;

    /**
     * With all four names null, getIcon returns null for every icon type and never loads an image.
     */
    private static String  iconNameC16 = null;
    private static String  iconNameC32 = null;
    private static String  iconNameM16 = null;
    private static String  iconNameM32 = null;
    
    /**
     * -1 tells introspection there is no default property or event.
     */
    private static int defaultPropertyIndex = -1;
    private static int defaultEventIndex    = -1;

    /**
     * These Class caches are filled on first use through the ternary pattern below, so every
     * descriptor after the first reuses the same ProfileConfiguration class object.
     */
    static Class profileConfigurationClass;

    static Class devicePropertyEditorClass;

    static Class netAccessPropertyEditorClass;

    static {
        // An IntrospectionException thrown by any descriptor ends this block at that point,
        // leaving it and the later array slots null.
        try {
            // The getter and setter are named explicitly and looked up on ProfileConfiguration; a
            // missing or mismatched method raises IntrospectionException.
            properties[PROPERTY_deviceName] = new PropertyDescriptor("deviceName", 
								   profileConfigurationClass != null ? profileConfigurationClass : (profileConfigurationClass = classForName("com.ixvano.kvem.environment.ProfileConfiguration")), 
								   "getDeviceName", "setDeviceName");
            properties[PROPERTY_deviceName].setDisplayName(bundle.getString("DEVICE_NAME"));
            properties[PROPERTY_deviceName].setShortDescription("Name of device that will be used by the emulator");
	    // The $ form is the binary name of a nested class, as Class.forName requires.
	    properties[PROPERTY_deviceName].setPropertyEditorClass(devicePropertyEditorClass != null ? devicePropertyEditorClass : (devicePropertyEditorClass = classForName("com.ixvano.kvem.environment.ProfileConfigurationBeanInfo$DevicePropertyEditor")));


            properties[PROPERTY_traceCalls] = new PropertyDescriptor("traceCalls", 
								   profileConfigurationClass != null ? profileConfigurationClass : (profileConfigurationClass = classForName("com.ixvano.kvem.environment.ProfileConfiguration")), 
								   "isTraceCalls", "setTraceCalls");
            properties[PROPERTY_traceCalls].setDisplayName(bundle.getString("TRACE_CALLS"));
            properties[PROPERTY_traceCalls].setShortDescription("copious amount of data");

            properties[PROPERTY_traceGc] = new PropertyDescriptor("traceGc", 
								   profileConfigurationClass != null ? profileConfigurationClass : (profileConfigurationClass = classForName("com.ixvano.kvem.environment.ProfileConfiguration")), 
								   "isTraceGc", "setTraceGc");
            properties[PROPERTY_traceGc].setDisplayName(bundle.getString("TRACE_GC"));
            properties[PROPERTY_traceGc].setShortDescription("Trace garbage collector");

            properties[PROPERTY_traceExceptions] = new PropertyDescriptor("traceExceptions", 
								  profileConfigurationClass != null ? profileConfigurationClass : (profileConfigurationClass = classForName("com.ixvano.kvem.environment.ProfileConfiguration")), 
								  "isTraceExceptions", "setTraceExceptions");
            properties[PROPERTY_traceExceptions].setDisplayName(bundle.getString("TRACE_EXP"));
            properties[PROPERTY_traceExceptions].setShortDescription("Trace exceptions");
           
            properties[PROPERTY_httpsProxy] = new PropertyDescriptor("httpsProxy", 
								   profileConfigurationClass != null ? profileConfigurationClass : (profileConfigurationClass = classForName("com.ixvano.kvem.environment.ProfileConfiguration")), 
								   "getHttpsProxy", "setHttpsProxy");
            properties[PROPERTY_httpsProxy ].setDisplayName(bundle.getString("HTTPS_PROXY"));
            properties[PROPERTY_httpsProxy ].setShortDescription("URL of HTTPS proxy server to be used by emulator");


            properties[PROPERTY_obex] = new PropertyDescriptor("obexProxy", 
								   profileConfigurationClass != null ? profileConfigurationClass : (profileConfigurationClass = classForName("com.ixvano.kvem.environment.ProfileConfiguration")), 
								   "getObexProxy", "setObexProxy");
            properties[PROPERTY_obex].setDisplayName(bundle.getString("OBEX"));
            properties[PROPERTY_obex].setShortDescription("URL of OBEX proxy server to be used by emulator");

            properties[PROPERTY_traceClass] = new PropertyDescriptor("traceClass", 
								   profileConfigurationClass != null ? profileConfigurationClass : (profileConfigurationClass = classForName("com.ixvano.kvem.environment.ProfileConfiguration")), 
								   "isTraceClass", "setTraceClass");
            properties[PROPERTY_traceClass].setDisplayName(bundle.getString("TRACE_CLASS"));
            properties[PROPERTY_traceClass].setShortDescription("does not include system classes");

            properties[PROPERTY_sourceUrl] = new PropertyDescriptor("sourceUrl", 
								   profileConfigurationClass != null ? profileConfigurationClass : (profileConfigurationClass = classForName("com.ixvano.kvem.environment.ProfileConfiguration")), 
								   "getSourceUrl", "setSourceUrl");
            properties[PROPERTY_sourceUrl].setDisplayName(bundle.getString("SOURCE_URL"));
            properties[PROPERTY_sourceUrl].setShortDescription("Source URL of.jar file");

            properties[PROPERTY_networkAccess] = new PropertyDescriptor("networkAccess", 
								   profileConfigurationClass != null ? profileConfigurationClass : (profileConfigurationClass = classForName("com.ixvano.kvem.environment.ProfileConfiguration")), 
								   "getNetworkAccess", "setNetworkAccess");
            properties[PROPERTY_networkAccess].setDisplayName(bundle.getString("NETWORK_ACCESS"));
            properties[PROPERTY_networkAccess].setShortDescription("Policy for network connections");
            // Attaches the editor whose tags are "enable" and "disable", the values
            // ProfileConfiguration uses for networkAccess.
            properties[PROPERTY_networkAccess].setPropertyEditorClass(netAccessPropertyEditorClass != null ? netAccessPropertyEditorClass : (netAccessPropertyEditorClass = classForName("com.ixvano.kvem.environment.ProfileConfigurationBeanInfo$NetAccessPropertyEditor")));

            properties[PROPERTY_httpProxy] = new PropertyDescriptor("httpProxy", 
								   profileConfigurationClass != null ? profileConfigurationClass : (profileConfigurationClass = classForName("com.ixvano.kvem.environment.ProfileConfiguration")), 
								   "getHttpProxy", "setHttpProxy");
            properties[PROPERTY_httpProxy].setDisplayName(bundle.getString("HTTP_PROXY"));
            properties[PROPERTY_httpProxy].setShortDescription("URL of HTTP proxy server to be used by the emulator");
        } catch(IntrospectionException e) {
        }
    }

    static Class propertyChangeListenerClass;

    static {
        try {
            // The empty method-name array means no individual listener methods are listed;
            // addPropertyChangeListener and removePropertyChangeListener must be public on
            // ProfileConfiguration or one of its superclasses.
            eventSets[EVENT_propertyChangeListener] = new EventSetDescriptor(profileConfigurationClass != null ? profileConfigurationClass : (profileConfigurationClass = classForName("com.ixvano.kvem.environment.ProfileConfiguration")), 
                                                                             "propertyChangeListener", 
                                                                             propertyChangeListenerClass != null ? propertyChangeListenerClass : (propertyChangeListenerClass = classForName("java.beans.PropertyChangeListener")), 
                                                                             new String [] {}, 
									     "addPropertyChangeListener", 
                                                                             "removePropertyChangeListener");
        } catch(IntrospectionException e) {
        }
    }

    /**
     * Returns the shared static array itself, so a caller that changes an element changes it for
     * every later caller.
     */
    public PropertyDescriptor [] getPropertyDescriptors() { 
        return properties; 
    }
    public EventSetDescriptor  [] getEventSetDescriptors() { 
        return eventSets; 
    }
    public int getDefaultPropertyIndex() { 
        return defaultPropertyIndex; 
    }
    public int getDefaultEventIndex() { 
        return defaultPropertyIndex; 
    }
    

    /**
     * For each of the four standard icon types: returns null when no name is set, otherwise loads
     * the image once through loadImage and returns the cached copy afterwards. Any other iconType
     * also gives null.
     */
    public Image getIcon(int iconType) {
        switch(iconType) {
        case ICON_COLOR_16x16:
            if(iconNameC16 == null)
                return null;
            else {
                if(iconColor16 == null)
                    iconColor16 = loadImage(iconNameC16);
                return iconColor16;
            }
        case ICON_COLOR_32x32: 
            if(iconNameC32 == null)
                return null;
            else {
                if(iconColor32 == null)
                    iconColor32 = loadImage(iconNameC32);
                return iconColor32;
            }
        case ICON_MONO_16x16:
            if(iconNameM16 == null)
                return null;
            else {
                if(iconMono16 == null)
                    iconMono16 = loadImage(iconNameM16);
                return iconMono16;
            }
        case ICON_MONO_32x32:
            if(iconNameM32 == null)
                return null;
            else {
                if(iconNameM32 == null)
                    iconMono32 = loadImage(iconNameM32);
                return iconMono32;
            }
        }
        return null;
    }

    public static class DevicePropertyEditor extends PropertyEditorSupport {
      /**
       * Reads the device list again on each call, from the same source ProfileConfiguration uses
       * to pick its first device, so the editor offers the current devices as choices.
       */
      public String [] getTags() { 
	  return ProfileEnvironment.getDeviceList(); 
      }
    }

   public static class NetAccessPropertyEditor extends PropertyEditorSupport {
      public String [] getTags() {
	  // "disable" is the value ProfileConfiguration's constructor sets by default.
	  return new String[]{"enable", "disable"};
      }
   }

    /**
     * Loads a class by name, turning a missing class into a NoClassDefFoundError
     */
    static Class classForName(String className) {
        try {
          // Class.forName loads and initializes the class; the checked ClassNotFoundException is
          // rethrown as an unchecked error so this method can be called inside the static
          // initializer expressions above.
          return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
        }
    }
}

/*
 * Describes SampleConfiguration to JavaBeans introspection with three properties (proxy, verbose
 * and deviceName) and one property-change event set. The static initializer builds these once into
 * shared static arrays, and the getters return those arrays directly. Classes are resolved lazily
 * through classForName and cached in static fields, so each name is looked up at most once. The
 * deviceName property is edited through the nested DevicePropertyEditor, which offers a fixed list
 * of tags. getIcon loads icons on demand and caches them, and it returns null for every type while
 * the icon names stay null as initialized.
 */
package org.netbeans.modules.iappli.emulator;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditorSupport;
import java.beans.SimpleBeanInfo;

/**
 * BeanInfo class.
 */
public class SampleConfigurationBeanInfo extends SimpleBeanInfo {

  /**
   * Indexes into properties. The three constants must stay distinct and below the array length of
   * 3, or the static initializer throws ArrayIndexOutOfBoundsException.
   */
  private static final int   PROPERTY_proxy             =  0;

  private static final int   PROPERTY_verbose           =  1;

  private static final int   PROPERTY_deviceName        =  2;

  /**
   * Filled by the static initializer. If one descriptor throws IntrospectionException, the catch
   * swallows it, so that slot and every later slot stay null.
   */
  private static PropertyDescriptor[]   properties      =  new PropertyDescriptor[3];

  /**
   * Returns the shared static array itself, so a caller that writes into it changes what every
   * later caller sees.
   */
  public PropertyDescriptor[] getPropertyDescriptors() {
     return properties;
  }

  /**
   * Index of the single slot in eventSets.
   */
  private static final int   EVENT_propertyChangeListener  =  0;

  private static EventSetDescriptor[]   eventSets         =  new EventSetDescriptor[1];

  public EventSetDescriptor[] getEventSetDescriptors() {
     return eventSets;
  }

/**
 * Lazily resolved Class cache shared by every descriptor built below; it is null until its first
 * use.
 */
static Class sampleConfigurationClass;

static Class devicePropertyEditorClass;

static Class propertyChangeListenerClass;

  static {
     try {
        // Each descriptor names its getter and setter explicitly, and the constructor throws
        // IntrospectionException if SampleConfiguration lacks them.
        properties[PROPERTY_proxy] = new PropertyDescriptor ( "proxy", sampleConfigurationClass == null ? (sampleConfigurationClass = classForName ( "org.netbeans.modules.iappli.emulator.SampleConfiguration" )) : sampleConfigurationClass, "getProxy", "setProxy" );
        properties[PROPERTY_proxy].setDisplayName ( "Proxy" );
        properties[PROPERTY_proxy].setShortDescription ( "URL of proxy server that will be used by the emulator." );
        properties[PROPERTY_verbose] = new PropertyDescriptor ( "verbose", sampleConfigurationClass == null ? (sampleConfigurationClass = classForName ( "org.netbeans.modules.iappli.emulator.SampleConfiguration" )) : sampleConfigurationClass, "isVerbose", "setVerbose" );
        properties[PROPERTY_verbose].setDisplayName ( "Verbose" );
        properties[PROPERTY_verbose].setShortDescription ( "If true, detailed output will be generated." );
        properties[PROPERTY_deviceName] = new PropertyDescriptor ( "deviceName", sampleConfigurationClass == null ? (sampleConfigurationClass = classForName ( "org.netbeans.modules.iappli.emulator.SampleConfiguration" )) : sampleConfigurationClass, "getDeviceName", "setDeviceName" );
        properties[PROPERTY_deviceName].setDisplayName ( "Device Name" );
        properties[PROPERTY_deviceName].setShortDescription ( "Name of the device that will ve used by the emulator." );
        // A custom editor class on deviceName lets property sheets show a choice among the tags of
        // DevicePropertyEditor.
        properties[PROPERTY_deviceName].setPropertyEditorClass ( devicePropertyEditorClass == null ? (devicePropertyEditorClass = classForName ( "org.netbeans.modules.iappli.emulator.SampleConfigurationBeanInfo$DevicePropertyEditor" )) : devicePropertyEditorClass );
     }
     catch ( IntrospectionException e ) {}

     // A separate try block means the event set is still built when a property descriptor above
     // has failed.
     try {
        // The empty array means no listener method names are given; only the add and remove method
        // names are bound.
        eventSets[EVENT_propertyChangeListener] = new EventSetDescriptor ( sampleConfigurationClass == null ? (sampleConfigurationClass = classForName ( "org.netbeans.modules.iappli.emulator.SampleConfiguration" )) : sampleConfigurationClass, "propertyChangeListener", propertyChangeListenerClass == null ? (propertyChangeListenerClass = classForName ( "java.beans.PropertyChangeListener" )) : propertyChangeListenerClass, new String[] {}, "addPropertyChangeListener", "removePropertyChangeListener" );
     }
     catch ( IntrospectionException e ) {}

  }

  /**
   * Property editor of the device name property.
   */
  public static class DevicePropertyEditor extends PropertyEditorSupport {

     /**
      * Returning non-null tags makes this editor a choice among fixed values taken straight from
      * SampleConfiguration.DEVICES.
      */
     public String[] getTags () {
        return SampleConfiguration.DEVICES;
     }

  }

  /**
   * Cached icon images, filled lazily by getIcon from the matching iconName fields.
   */
  private static Image   iconColor16      =  null;

  private static Image   iconColor32      =  null;

  private static Image   iconMono16       =  null;

  private static Image   iconMono32       =  null;

  /**
   * Resource names of the icons. While a name is null, getIcon returns null for that type without
   * loading anything.
   */
  private static String   iconNameC16     =  null;

  private static String   iconNameC32     =  null;

  private static String   iconNameM16     =  null;

  private static String   iconNameM32     =  null;

  /**
   * -1 is the BeanInfo value for "no default".
   */
  private static int   defaultPropertyIndex  =  -1;

  private static int   defaultEventIndex  =  -1;

  public int getDefaultPropertyIndex() {
     return defaultPropertyIndex;
  }

  public int getDefaultEventIndex() {
     return defaultPropertyIndex;
  }

  public Image getIcon ( int type ) {
     switch ( type ) {
        // When the name is set, the image is loaded through SimpleBeanInfo.loadImage on the first
        // request and kept in the cache field.
        case BeanInfo.ICON_COLOR_16x16:{ if ( iconNameC16 == null ) return null; if ( iconColor16 == null ) iconColor16 = loadImage ( iconNameC16 ); return iconColor16; }
        case BeanInfo.ICON_COLOR_32x32:{ if ( iconNameC32 == null ) return null; if ( iconColor32 == null ) iconColor32 = loadImage ( iconNameC32 ); return iconColor32; }
        case BeanInfo.ICON_MONO_16x16:{ if ( iconNameM16 == null ) return null; if ( iconMono16 == null ) iconMono16 = loadImage ( iconNameM16 ); return iconMono16; }
        case BeanInfo.ICON_MONO_32x32:{ if ( iconNameM32 == null ) return null; if ( iconNameM32 == null ) iconMono32 = loadImage ( iconNameM32 ); return iconMono32; }
     }

     // Types other than the four BeanInfo icon constants yield no icon.
     return null;
  }
  /**
   * Turns the checked ClassNotFoundException into NoClassDefFoundError, so the inline ternary
   * lookups need no try block. A missing class therefore fails class initialization.
   */
  static Class classForName(String x0) {
     try {
       return Class.forName(x0);
     } catch (ClassNotFoundException x1) {
       throw new NoClassDefFoundError(x1.getMessage());
     }
  }

}

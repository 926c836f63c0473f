/*
 * Describes the settings bean ADPackagerSettings to the JavaBeans introspector. It builds a static
 * array of property descriptors, each bound to an is/set method pair and given a localized name
 * and hint from this class's resource bundle. It also provides one event set for property-change
 * listeners and a lazily loaded icon. The PROPERTY_ constants double as array slots, so their
 * order fixes the order the properties are listed in. The two FeliCa properties take the last two
 * slots, and the array is both sized and filled under the same test of
 * ADPackagerSettings.feliCaEmuDiv, so the array is only as long as the properties it carries.
 * Static initializers run top to bottom, so the bundle and the array must stay declared above the
 * blocks that fill them.
 */
package org.netbeans.modules.iappli.settings;

import com.ixvano.kvem.environment.FeliCaInterface;

import java.awt.Image;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.util.ResourceBundle;

import org.openide.util.NbBundle;

public class ADPackagerSettingsBeanInfo extends SimpleBeanInfo {
    /**
     * Every setDisplayName and setShortDescription call below reads this bundle. A missing key
     * makes getString throw MissingResourceException, which the IntrospectionException catch does
     * not handle, so class initialization itself would fail.
     */
    static ResourceBundle bundle = NbBundle.getBundle(ADPackagerSettingsBeanInfo.class);

    /**
     * Slot numbers in properties. They must stay dense from 0 and fit the array length chosen
     * below, or an assignment throws ArrayIndexOutOfBoundsException.
     */
    private static final int PROPERTY_verbose = 0;
    private static final int PROPERTY_preverify = 1;
    private static final int PROPERTY_verify = 2;
    private static final int PROPERTY_compileContent = 3;
    private static final int PROPERTY_debugger = 4;
    private static final int PROPERTY_privateInfo = 5;
    private static final int PROPERTY_useMailer = 6;
    private static final int PROPERTY_messageApp = 7;
    private static final int PROPERTY_phoneTheme = 8;
    private static final int PROPERTY_launchTime = 9;
    /**
     * allowedHost at 10 is the last slot present in both array sizes, which is why the 11-element
     * array still holds every non-FeliCa property.
     */
    private static final int PROPERTY_allowedHost = 10;
    /**
     * Slots 11 and 12 exist only in the 13-element array, and they are written only inside the
     * feliCaEmuDiv check further down.
     */
    private static final int PROPERTY_felicaOnline = 11;
    private static final int PROPERTY_felicaOffline = 12;

    // Property array; the FeliCa properties are left out when feliCaEmuDiv is 4
    private static PropertyDescriptor[] properties =
        (ADPackagerSettings.feliCaEmuDiv == FeliCaInterface.FELICA_EMU_DIV_GEN) ? (new PropertyDescriptor[11])
            : (new PropertyDescriptor[13]);

    static {
        try {
            // The constructor looks up isVerbose and setVerbose on ADPackagerSettings by name and
            // throws IntrospectionException if either is absent. Each descriptor below follows the
            // same pattern with its own method pair.
            properties[PROPERTY_verbose] =
                new PropertyDescriptor(
                    "verbose" //NOI18N
                    , ADPackagerSettings.class, "isVerbose" //NOI18N
                    , "setVerbose" //NOI18N
                );

            properties[PROPERTY_verbose].setDisplayName(bundle.getString("PROP_Verbose"));
            properties[PROPERTY_verbose].setShortDescription(bundle.getString("HINT_Verbose"));

            properties[PROPERTY_preverify] =
                new PropertyDescriptor(
                    "preverify" //NOI18N
                    , ADPackagerSettings.class, "isPreverify" //NOI18N
                    , "setPreverify" //NOI18N
                );

            properties[PROPERTY_preverify].setDisplayName(bundle.getString("PROP_Preverify"));
            properties[PROPERTY_preverify].setShortDescription(bundle.getString("HINT_Preverify"));

            properties[PROPERTY_verify] =
                new PropertyDescriptor(
                    "verify" //NOI18N
                    , ADPackagerSettings.class, "isVerify" //NOI18N
                    , "setVerify" //NOI18N
                );

            properties[PROPERTY_verify].setDisplayName(bundle.getString("PROP_Verify"));
            properties[PROPERTY_verify].setShortDescription(bundle.getString("HINT_Verify"));

            properties[PROPERTY_compileContent] =
                new PropertyDescriptor(
                    "compileContent" //NOI18N
                    , ADPackagerSettings.class, "isCompileContent" //NOI18N
                    , "setCompileContent" //NOI18N
                );

            properties[PROPERTY_compileContent].setDisplayName(bundle
                .getString("PROP_CompileContent"));
            properties[PROPERTY_compileContent]
                .setShortDescription(bundle.getString("HINT_CompileContent"));

            properties[PROPERTY_debugger] =
                new PropertyDescriptor(
                    "debugger" //NOI18N
                    , ADPackagerSettings.class, "isDebugger" //NOI18N
                    , "setDebugger" //NOI18N
                );

            properties[PROPERTY_debugger].setDisplayName(bundle.getString("PROP_Debugger"));
            properties[PROPERTY_debugger].setShortDescription(bundle.getString("HINT_Debugger"));

            properties[PROPERTY_privateInfo] =
                new PropertyDescriptor(
                    "privateInfo" //NOI18N
                    , ADPackagerSettings.class, "isPrivateInfo" //NOI18N
                    , "setPrivateInfo" //NOI18N
                );

            properties[PROPERTY_privateInfo].setDisplayName(bundle.getString("PROP_PrivateInfo"));
            properties[PROPERTY_privateInfo]
                .setShortDescription(bundle.getString("HINT_PrivateInfo"));

            // Expert flags let property sheets set advanced settings apart. This property and
            // every one after it is marked expert, while the first five (verbose through debugger)
            // are not.
            properties[PROPERTY_privateInfo].setExpert(true);

            properties[PROPERTY_useMailer] =
                new PropertyDescriptor(
                    "useMailer" //NOI18N
                    , ADPackagerSettings.class, "isUseMailer" //NOI18N
                    , "setUseMailer" //NOI18N
                );

            properties[PROPERTY_useMailer].setDisplayName(bundle.getString("PROP_UseMailer"));

            properties[PROPERTY_useMailer].setShortDescription(bundle.getString("HINT_UseMailer"));

            properties[PROPERTY_useMailer].setExpert(true);

            properties[PROPERTY_messageApp] =
                new PropertyDescriptor(
                    "messageApp" //NOI18N
                    , ADPackagerSettings.class, "isMessageApp" //NOI18N
                    , "setMessageApp" //NOI18N
                );

            properties[PROPERTY_messageApp].setDisplayName(bundle.getString("PROP_MessageApp"));
            properties[PROPERTY_messageApp]
                .setShortDescription(bundle.getString("HINT_MessageApp"));

            properties[PROPERTY_messageApp].setExpert(true);

            properties[PROPERTY_phoneTheme] =
                new PropertyDescriptor(
                    "phoneTheme" //NOI18N
                    , ADPackagerSettings.class, "isPhoneTheme" //NOI18N
                    , "setPhoneTheme" //NOI18N
                );

            properties[PROPERTY_phoneTheme].setDisplayName(bundle.getString("PROP_PhoneTheme"));
            properties[PROPERTY_phoneTheme].setShortDescription(bundle.getString("HINT_PhoneTheme"));

            properties[PROPERTY_phoneTheme].setExpert(true);

            properties[PROPERTY_launchTime] =
                new PropertyDescriptor(
                    "launchTime" //NOI18N
                    , ADPackagerSettings.class, "isLaunchTime" //NOI18N
                    , "setLaunchTime" //NOI18N
                );

            properties[PROPERTY_launchTime].setDisplayName(bundle.getString("PROP_LaunchTime"));
            properties[PROPERTY_launchTime]
                .setShortDescription(bundle.getString("HINT_LaunchTime"));

            properties[PROPERTY_launchTime].setExpert(true);

            properties[PROPERTY_allowedHost] =
                new PropertyDescriptor(
                    "allowedHost" //NOI18N
                    , ADPackagerSettings.class, "isAllowedHost" //NOI18N
                    , "setAllowedHost" //NOI18N
                );

            properties[PROPERTY_allowedHost].setDisplayName(bundle.getString("PROP_AllowedHost"));
            properties[PROPERTY_allowedHost]
                .setShortDescription(bundle.getString("HINT_AllowedHost"));

            properties[PROPERTY_allowedHost].setExpert(true);

            // The return value of getSettings() is discarded; the call is made for its effect
            // alone, before the FeliCa test reads the static field.
            ADPackagerSettings.getSettings();
            // This is the same condition that chose the array length. When feliCaEmuDiv differs
            // from FELICA_EMU_DIV_GEN, the array has 13 slots and both FeliCa descriptors fill 11
            // and 12. Otherwise it has 11 slots and this branch is skipped, so nothing writes past
            // its end.
            if (ADPackagerSettings.feliCaEmuDiv != FeliCaInterface.FELICA_EMU_DIV_GEN) {
                properties[PROPERTY_felicaOnline] =
                    new PropertyDescriptor(
                        "felicaOnline" //NOI18N
                        , ADPackagerSettings.class, "isFelicaOnline" //NOI18N
                        , "setFelicaOnline" //NOI18N
                    );

                properties[PROPERTY_felicaOnline].setDisplayName(bundle
                    .getString("PROP_FelicaOnline"));
                properties[PROPERTY_felicaOnline]
                    .setShortDescription(bundle.getString("HINT_FelicaOnline"));

                properties[PROPERTY_felicaOnline].setExpert(true);

                properties[PROPERTY_felicaOffline] =
                    new PropertyDescriptor(
                        "felicaOffline" //NOI18N
                        , ADPackagerSettings.class, "isFelicaOffline" //NOI18N
                        , "setFelicaOffline" //NOI18N
                    );

                properties[PROPERTY_felicaOffline].setDisplayName(bundle
                    .getString("PROP_FelicaOffline"));
                properties[PROPERTY_felicaOffline]
                    .setShortDescription(bundle.getString("HINT_FelicaOffline"));

                properties[PROPERTY_felicaOffline].setExpert(true);
            }


        } catch (IntrospectionException e) {
        }
    }

    /**
     * The only slot in eventSets.
     */
    private static final int EVENT_propertyChangeListener = 0;

    // EventSet array
    private static EventSetDescriptor[] eventSets = new EventSetDescriptor[1];

    static {
        try {
            // Binds the listener set to addPropertyChangeListener and removePropertyChangeListener
            // on ADPackagerSettings. The empty string array names no listener methods for the set.
            eventSets[EVENT_propertyChangeListener] =
                new EventSetDescriptor(
                    ADPackagerSettings.class, "propertyChangeListener" //NOI18N
                    , java.beans.PropertyChangeListener.class, new String[] {}
                    , "addPropertyChangeListener" //NOI18N
                    , "removePropertyChangeListener" //NOI18N
                );
        } catch (IntrospectionException e) {
        }
    }

    /**
     * Caches for the loaded images. Each is filled on its first request in getIcon and reused
     * afterwards; because they are static, all instances share them.
     */
    private static java.awt.Image iconColor16 = null;
    private static java.awt.Image iconColor32 = null;
    private static java.awt.Image iconMono16 = null;
    private static java.awt.Image iconMono32 = null;
    /**
     * The only icon path that is set. It is an absolute class-path resource name, which loadImage
     * resolves as a resource.
     */
    private static String iconNameC16 =
        "/org/netbeans/modules/iappli/resources/kjavaSettings.gif";
    private static String iconNameC32 = null;
    private static String iconNameM16 = null;
    private static String iconNameM32 = null;

    /**
     * A value of -1 tells introspection that there is no default property and no default event.
     */
    private static int defaultPropertyIndex = -1;
    private static int defaultEventIndex = -1;


    public PropertyDescriptor[] getPropertyDescriptors() {
        // Returns the shared static array itself, not a copy, so a caller that changes an element
        // changes what every later call returns.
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
        // Only the color 16x16 kind has a path, so it is the only kind that can return an image;
        // every other kind, and any unknown value, ends in null. For example, the first
        // getIcon(ICON_COLOR_16x16) call loads kjavaSettings.gif into iconColor16, and later calls
        // return that cached image without loading again.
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

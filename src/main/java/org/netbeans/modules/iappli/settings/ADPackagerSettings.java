/*
 * Keeps the packager's persisted options as a SystemOption. Each boolean flag is stored under its
 * PROP_ name through getProperty and putProperty and reads as true until set. The allowed-host
 * option is a string that reads as empty until set, and every setter fires a change event carrying
 * the previously stored value. Loading the class loads the kjava native library, calls
 * IappliModule.setSettings and then computes feliCaEmuDiv from the bin directory under doja.home.
 * A failure in any of these steps fails class initialization. getSettings returns the shared
 * instance through SharedClassObject.findObject.
 */
package org.netbeans.modules.iappli.settings;

import com.ixvano.kvem.environment.FeliCaInterface;

import java.io.File;

import org.netbeans.modules.iappli.IappliModule;
import org.openide.options.SystemOption;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.SharedClassObject;

/**
 * ADPackagerの設定
 *
 */
public class ADPackagerSettings extends SystemOption {

    /**
     * A fixed value keeps stored settings deserializable across compatible changes to this class.
     */
    static final long serialVersionUID = -6315388400034301432L;

    /**
     * These names are both the storage keys and the property names in change events; a renamed key
     * reads its default until it is set again.
     */
    public static final String PROP_COMPILE_CONTENT = "compileContent";

    public static final String PROP_PREVERIFY = "preverify";
    public static final String PROP_VERIFY = "verify";
    public static final String PROP_VERBOSE = "verbose";
    public static final String PROP_DEBUGGER = "debugger";
    public static final String PROP_PRIVATEINFO = "privateInfo";
    public static final String PROP_USEMAILER = "useMailer";
    public static final String PROP_MESSAGEAPP = "messageApp";
    public static final String PROP_PHONETHEME = "phoneTheme";
    public static final String PROP_LAUNCHTIME = "launchTime";
    public static final String PROP_ALLOWEDHOST = "allowedHost";
    public static final String PROP_FELICAONLINE = "felicaOnline";
    public static final String PROP_FELICAOFFLINE = "felicaOffline";

    // FeliCaの設定があるかどうか
    public static int feliCaEmuDiv;

    static {
        // Runs in this order during class initialization. An UnsatisfiedLinkError from loadLibrary
        // aborts the remaining steps and leaves the class unusable.
        System.loadLibrary("kjava");
        IappliModule.setSettings();
        // For example, doja.home=C:\doja on Windows passes C:\doja\bin.
        feliCaEmuDiv = FeliCaInterface.getFeliCaEmuDiv(System.getProperty("doja.home")+File.separator+"bin");
    }

    /**
     * State lives in the inherited property map rather than in fields, so this no-argument
     * constructor needs to do nothing.
     */
    public ADPackagerSettings() {
    }

    public String displayName() {
        // The display name comes from the bundle of KJavaSettings, and a missing key throws
        // MissingResourceException.
        return NbBundle.getBundle(KJavaSettings.class).getString("CTL_ADPackagerSettings");
    }

    /**
     * HelpCtx built from a class uses that class's name as its help ID.
     */
    public HelpCtx getHelpCtx() {
        return new HelpCtx(ADPackagerSettings.class);
    }

    public boolean isPreverify() {
        Boolean val = (Boolean)getProperty(PROP_PREVERIFY);
        // null means the option was never stored, so it defaults to true; the same rule holds for
        // every boolean option here.
        return (val == null)? true : val.booleanValue();
    }

    public void setPreverify(boolean b) {
        // The old value is read before storing so the event reports it; it is null if the option
        // was never set.
        Boolean old = (Boolean)getProperty(PROP_PREVERIFY);
        putProperty(PROP_PREVERIFY, new Boolean(b));
        firePropertyChange(PROP_PREVERIFY, old, new Boolean(b));
    }


    public boolean isVerify() {
        Boolean val = (Boolean)getProperty(PROP_VERIFY);
        return (val == null)? true : val.booleanValue();
    }

    public void setVerify(boolean b) {
        Boolean old = (Boolean)getProperty(PROP_VERIFY);
        putProperty(PROP_VERIFY, new Boolean(b));
        firePropertyChange(PROP_VERIFY, old, new Boolean(b));
    }


    public boolean isVerbose() {
        Boolean val = (Boolean)getProperty(PROP_VERBOSE);
        return (val == null)? true : val.booleanValue();
    }

    public void setVerbose(boolean b) {
        Boolean old = (Boolean)getProperty(PROP_VERBOSE);
        putProperty(PROP_VERBOSE, new Boolean(b));
        firePropertyChange(PROP_VERBOSE, old, new Boolean(b));
    }


    /**
     * Same pattern as the flags above: unset reads as true, and setting stores a Boolean and fires
     * the change.
     */
    public boolean isCompileContent() {
        Boolean val = (Boolean)getProperty(PROP_COMPILE_CONTENT);
        return (val == null)? true : val.booleanValue();
    }

    public void setCompileContent(boolean b) {
        Boolean old = (Boolean)getProperty(PROP_COMPILE_CONTENT);
        putProperty(PROP_COMPILE_CONTENT, new Boolean(b));
        firePropertyChange(PROP_COMPILE_CONTENT, old, new Boolean(b));
    }


    // デバッガの ON/OFF
    public boolean isDebugger() {
        Boolean val = (Boolean)getProperty(PROP_DEBUGGER);
        return (val == null)? true : val.booleanValue();
    }

    public void setDebugger(boolean b) {
        Boolean old = (Boolean)getProperty(PROP_DEBUGGER);
        putProperty(PROP_DEBUGGER, new Boolean(b));
        firePropertyChange(PROP_DEBUGGER, old, new Boolean(b));
    }


    // 個人情報許可の ON/OFF
    public boolean isPrivateInfo() {
        Boolean val = (Boolean)getProperty(PROP_PRIVATEINFO);
        return (val == null)? true : val.booleanValue();
    }

    public void setPrivateInfo(boolean b) {
        Boolean old = (Boolean)getProperty(PROP_PRIVATEINFO);
        putProperty(PROP_PRIVATEINFO, new Boolean(b));
        firePropertyChange(PROP_PRIVATEINFO, old, new Boolean(b));
    }

    // メーラーの使用の ON/OFF
    public boolean isUseMailer() {
        Boolean val = (Boolean)getProperty(PROP_USEMAILER);
        return (val == null)? true : val.booleanValue();
    }

    public void setUseMailer(boolean b) {
        Boolean old = (Boolean)getProperty(PROP_USEMAILER);
        putProperty(PROP_USEMAILER, new Boolean(b));
        firePropertyChange(PROP_USEMAILER, old, new Boolean(b));
    }

    // 着信音アプリの ON/OFF
    public boolean isMessageApp() {
        Boolean val = (Boolean)getProperty(PROP_MESSAGEAPP);
        return (val == null)? true : val.booleanValue();
    }

    public void setMessageApp(boolean b) {
        Boolean old = (Boolean)getProperty(PROP_MESSAGEAPP);
        putProperty(PROP_MESSAGEAPP, new Boolean(b));
        firePropertyChange(PROP_MESSAGEAPP, old, new Boolean(b));
    }

    // 待受アプリの ON/OFF
    public boolean isPhoneTheme() {
        Boolean val = (Boolean)getProperty(PROP_PHONETHEME);
        return (val == null)? true : val.booleanValue();
    }

    public void setPhoneTheme(boolean b) {
        Boolean old = (Boolean)getProperty(PROP_PHONETHEME);
        putProperty(PROP_PHONETHEME, new Boolean(b));
        firePropertyChange(PROP_PHONETHEME, old, new Boolean(b));
    }

    // LAUNCH_TIME の ON/OFF
    public boolean isLaunchTime() {
        Boolean val = (Boolean)getProperty(PROP_LAUNCHTIME);
        return (val == null)? true : val.booleanValue();
    }

    public void setLaunchTime(boolean b) {
        Boolean old = (Boolean)getProperty(PROP_LAUNCHTIME);
        putProperty(PROP_LAUNCHTIME, new Boolean(b));
        firePropertyChange(PROP_LAUNCHTIME, old, new Boolean(b));
    }

    // 接続許可ホスト
    public String isAllowedHost() {
        // Returns the stored host string, or "" when none has been stored.
        String val = (String)getProperty(PROP_ALLOWEDHOST);
        return (val == null)? "" : val;
    }

    public void setAllowedHost(String b) {
        String old = (String)getProperty(PROP_ALLOWEDHOST);
        // new String(b) throws NullPointerException for a null argument, so null never reaches the
        // map, though an empty string can.
        putProperty(PROP_ALLOWEDHOST, new String(b));
        firePropertyChange(PROP_ALLOWEDHOST, old, new String(b));
    }

    // JAM ONLINE の ON/OFF
    public boolean isFelicaOnline() {
        Boolean val = (Boolean)getProperty(PROP_FELICAONLINE);
        // The online and offline flags are stored independently, and both read as true until set.
        return (val == null)? true : val.booleanValue();
    }

    public void setFelicaOnline(boolean b) {
        Boolean old = (Boolean)getProperty(PROP_FELICAONLINE);
        putProperty(PROP_FELICAONLINE, new Boolean(b));
        firePropertyChange(PROP_FELICAONLINE, old, new Boolean(b));
    }

    // JAM OFFLINE の ON/OFF
    public boolean isFelicaOffline() {
        Boolean val = (Boolean)getProperty(PROP_FELICAOFFLINE);
        return (val == null)? true : val.booleanValue();
    }

    public void setFelicaOffline(boolean b) {
        Boolean old = (Boolean)getProperty(PROP_FELICAOFFLINE);
        putProperty(PROP_FELICAOFFLINE, new Boolean(b));
        firePropertyChange(PROP_FELICAOFFLINE, old, new Boolean(b));
    }


    public static ADPackagerSettings getSettings() {
        // Passing true makes SharedClassObject create the instance when none exists yet, so
        // callers share one object.
        return (ADPackagerSettings) ADPackagerSettings.findObject(ADPackagerSettings.class, true);
    }
}

/*
 * Holds the KJava settings node: a non-global context option that nests the shared
 * ADPackagerSettings instance as a sub-option and keeps a defaultCompiler flag. Before the option
 * is serialized, writeExternal refreshes that flag from the Java module's current compiler. As a
 * result, the stored value follows JavaSettings rather than only explicit setDefaultCompiler
 * calls.
 */
package org.netbeans.modules.iappli.settings;

import java.io.IOException;
import java.io.ObjectOutput;

import org.netbeans.modules.iappli.KJavaCompilerType;
import org.netbeans.modules.java.settings.JavaSettings;
import org.openide.options.ContextSystemOption;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.SharedClassObject;

/**
 * KJava settings, holding the AD packager settings as a sub-option.
 */
public class KJavaSettings extends ContextSystemOption {

    static final long serialVersionUID = -1235388400034301432L;
    public static final String PROP_DEFAULT_COMPILER = "defaultCompiler";


    public KJavaSettings() {
        super();
        // Registers the shared ADPackagerSettings instance rather than a new one, so every
        // KJavaSettings refers to the same sub-option.
        addOption(getADPackagerSettings());
    }

    public String displayName() {
        return NbBundle.getBundle(KJavaSettings.class).getString("CTL_KJavaSettings");
    }


    public HelpCtx getHelpCtx() {
        return new HelpCtx(KJavaSettings.class);
    }


    public static ADPackagerSettings getADPackagerSettings() {
        // With the true argument, findObject creates the shared instance on first use instead of
        // returning null.
        return (ADPackagerSettings) SharedClassObject.findObject(ADPackagerSettings.class, true);
    }


    public boolean isGlobal() {
        return false;
    }


    public boolean isDefaultCompiler() {
        Boolean b = (Boolean) getProperty(PROP_DEFAULT_COMPILER);
        // An unset property reads as false.
        return (b != null) ? b.booleanValue() : false;
    }


    public void setDefaultCompiler(boolean b) {
        putProperty(PROP_DEFAULT_COMPILER, new Boolean(b), true);
    }


    /** Records whether the Java module's current compiler is the KJava compiler. */
    private void checkDefaultCompiler() {
        JavaSettings javaSettings =
            (JavaSettings) SharedClassObject.findObject(JavaSettings.class, true);
        // True only when the configured compiler is a KJavaCompilerType; any other compiler stores
        // false.
        boolean b = (javaSettings.getCompiler() instanceof KJavaCompilerType);
        putProperty(PROP_DEFAULT_COMPILER, new Boolean(b), true);
    }


    public void writeExternal(ObjectOutput os) throws IOException {
        // Runs before the superclass write, so the flag is serialized with its refreshed value.
        checkDefaultCompiler();
        super.writeExternal(os);
    }

}

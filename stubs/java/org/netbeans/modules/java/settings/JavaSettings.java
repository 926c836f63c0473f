/*
 * Stand-in for org.netbeans.modules.java.settings.JavaSettings (the Java support module's
 * settings of NetBeans 3.x, not served by any registry): the IDE-wide default Java compiler
 * type and the strings templates may use.
 */
package org.netbeans.modules.java.settings;

import java.util.Properties;

import org.openide.compiler.CompilerType;
import org.openide.options.SystemOption;
import org.openide.util.HelpCtx;

public class JavaSettings extends SystemOption {
    static final long serialVersionUID = 1L;

    public static final String PROP_COMPILER = "compiler"; // NOI18N

    public String displayName() {
        return "Java Sources"; // NOI18N
    }

    public HelpCtx getHelpCtx() {
        return new HelpCtx(JavaSettings.class);
    }

    public CompilerType getCompiler() {
        return (CompilerType) getProperty(PROP_COMPILER);
    }

    public void setCompiler(CompilerType type) {
        putProperty(PROP_COMPILER, type, true);
    }

    /** Strings templates can fill in: USER, the user's name. */
    public Properties getReplaceableStringsProps() {
        Properties p = new Properties();
        p.setProperty("USER", System.getProperty("user.name")); // NOI18N
        return p;
    }
}

package org.netbeans.modules.iappli;

import org.openide.compiler.CompilerType;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * The i-appli compiler type: the service IappliModule offers to make the Java default compiler,
 * and KJavaSettings checks for.
 */
public class KJavaCompilerType extends CompilerType {

    /**
     * The UID is fixed so a serialized instance stays readable after the class changes.
     */
    static final long serialVersionUID = -7315388400034301432L;

    protected String displayName() {
        // The name comes from the Bundle of this class's package.
        return NbBundle.getBundle(KJavaCompilerType.class).getString("CTL_KJavaCompilerType");
    }

    public HelpCtx getHelpCtx() {
        return new HelpCtx(KJavaCompilerType.class);
    }
}

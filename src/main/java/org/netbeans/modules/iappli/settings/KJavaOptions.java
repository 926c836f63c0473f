package org.netbeans.modules.iappli.settings;

import org.openide.options.SystemOption;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * Global KJava options.
 */
public class KJavaOptions extends SystemOption {

    /**
     * Fixed so stored option instances keep deserializing when this class changes.
     */
    static final long serialVersionUID = -4565388400034301432L;
    public static final String PROP_CHECK_COMPILER = "checkCompiler";


    /** Human presentable name.
     * 
     * @return the name of this option.
     */
    public String displayName() {
        return NbBundle.getBundle(KJavaOptions.class).getString("CTL_KJavaOptions");
    }


    /**
     * @return the help context for this object
     */
    public HelpCtx getHelpCtx() {
        return new HelpCtx(KJavaOptions.class);
    }


    /** Whether changing this option should change things globally immediately.
     */
    public boolean isGlobal() {
        return true;
    }


    /** Whether to check the compiler; true when not set. */
    public boolean isCheckCompiler() {
        // An unset property reads as true, so compiler checking is on by default.
        Boolean b = (Boolean) getProperty(PROP_CHECK_COMPILER);
        return (b == null) ? true : b.booleanValue();
    }


    public void setCheckCompiler(boolean b) {
        // The final true fires a property change event to listeners.
        putProperty(PROP_CHECK_COMPILER, new Boolean(b), true);
    }

}

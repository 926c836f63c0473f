/*
 * Stand-in for org.openide.execution.Executor (NetBeans 3.x execution API; the served
 * org-openide-execution jar no longer has it): a service that runs what an ExecInfo names.
 */
package org.openide.execution;

import java.io.IOException;

import org.openide.ServiceType;
import org.openide.TopManager;
import org.openide.util.HelpCtx;

public abstract class Executor extends ServiceType {
    static final long serialVersionUID = 1L;

    /** The registered executor of the given class, or null. */
    public static Executor find(Class clazz) {
        return (Executor) TopManager.getDefault().getServices().find(clazz);
    }

    public abstract ExecutorTask execute(ExecInfo info) throws IOException;

    public HelpCtx getHelpCtx() {
        return new HelpCtx(Executor.class);
    }
}

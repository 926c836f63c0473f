/*
 * Stand-in for org.openide.actions.CompileAction (NetBeans 3.x actions, not served by any
 * registry): puts the CompilerCookie.Compile of every selected node into one CompilerJob at depth
 * zero and runs it.
 */
package org.openide.actions;

import org.openide.compiler.Compiler;
import org.openide.compiler.CompilerJob;
import org.openide.cookies.CompilerCookie;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.actions.NodeAction;

public class CompileAction extends NodeAction {
    static final long serialVersionUID = 1L;

    protected boolean enable(Node[] nodes) {
        for (int i = 0; i < nodes.length; i++) {
            if (nodes[i].getCookie(CompilerCookie.Compile.class) == null) {
                return false;
            }
        }
        return nodes.length > 0;
    }

    protected void performAction(Node[] nodes) {
        CompilerJob job = new CompilerJob(Compiler.DEPTH_ZERO);
        for (int i = 0; i < nodes.length; i++) {
            CompilerCookie c = nodes[i].getCookie(CompilerCookie.Compile.class);
            if (c != null && c.isDepthSupported(Compiler.DEPTH_ZERO)) {
                c.addToJob(job, Compiler.DEPTH_ZERO);
            }
        }
        job.start();
    }

    protected boolean asynchronous() {
        return false;
    }

    public String getName() {
        return "Compile"; // NOI18N
    }

    public HelpCtx getHelpCtx() {
        return new HelpCtx(CompileAction.class);
    }
}

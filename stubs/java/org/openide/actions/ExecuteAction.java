/*
 * Stand-in for org.openide.actions.ExecuteAction (NetBeans 3.x actions, not served by any
 * registry): starts the ExecSupport of every selected node.
 */
package org.openide.actions;

import java.io.IOException;

import org.openide.loaders.ExecSupport;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.actions.NodeAction;

public class ExecuteAction extends NodeAction {
    static final long serialVersionUID = 1L;

    protected boolean enable(Node[] nodes) {
        for (int i = 0; i < nodes.length; i++) {
            if (nodes[i].getCookie(ExecSupport.class) == null) {
                return false;
            }
        }
        return nodes.length > 0;
    }

    protected void performAction(Node[] nodes) {
        for (int i = 0; i < nodes.length; i++) {
            try {
                nodes[i].getCookie(ExecSupport.class).start();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    protected boolean asynchronous() {
        return false;
    }

    public String getName() {
        return "Execute"; // NOI18N
    }

    public HelpCtx getHelpCtx() {
        return new HelpCtx(ExecuteAction.class);
    }
}

/*
 * Compile action offered only when each selected node carries an ADDataObject cookie; its name and
 * help come from this class's bundle and help context.
 */
package org.netbeans.modules.iappli.actions;

import org.netbeans.modules.iappli.ADDataObject;
import org.openide.actions.CompileAction;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/** Compile action enabled only for nodes carrying an ADDataObject.
*/
public class ADPackageAction extends CompileAction {
    static final long serialVersionUID =4386198272978594668L;
    protected boolean enable( Node[] node ) {
        int k;

        // support only when every node provides an ADDataObject
        for(k=0; k<node.length; k++) {
            // Returns false at the first node lacking the cookie; an empty selection passes the
            // loop and enables the action.
            if (((ADDataObject)node[k].
                   getCookie(ADDataObject.class)==null)){
                return false;
            }
        }
        return true;
    }
    
    public String getName() {
        return NbBundle.getBundle (ADPackageAction.class).getString ("PROP_ADPackageActionName");
    }
    
    public HelpCtx getHelpCtx () {
        return new HelpCtx (ADPackageAction.class);
    }
}

package org.netbeans.modules.iappli;

import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.NodeAction;

/** Action sensitive to the presence of an ADDataObject with a "jam" descriptor and a scratch pad file.
 */
public class ViewScratchPadAction extends NodeAction {
    static final long serialVersionUID =3784762259031242529L;
    /**
     * A node qualifies only with a "jam" descriptor and a non-null scratch pad file; the first
     * match enables the action.
     */
    protected boolean enable( Node[] node ) {
        int i, count;
        ADDataObject adDataObj;
        boolean result = false;

        // enabled only if at least one "jam" descriptor with a scratch pad is present in the set
        for (i=0, count=node.length; i< count; i++){
            adDataObj =
                (ADDataObject)node[i].getCookie(ADDataObject.class);
            try {
                if (adDataObj != null && adDataObj.getDescriptorExt().equals("jam") //NOI18N
					&& adDataObj.getScratchPadFile() != null)
                    return true;
            }
            catch (Exception e) {
                // just return false when failing
            }
        }
        return result;
    }
    
    protected void performAction( Node[] node ) {
        int i, count;
        ADDataObject adDataObj;
        
        // The descriptor and the scratch pad are not checked again here, so any node with an
        // ADDataObject is acted on.
        for (i=0, count=node.length; i< count; i++){
            adDataObj =
                (ADDataObject)node[i].getCookie(ADDataObject.class);
            if (adDataObj != null)
                adDataObj.viewScratchPad();
        }
    }
    
    public String getName() {
        return NbBundle.getBundle(ViewScratchPadAction.class).getString("CTL_ViewScratchPadAction");
    }
    
    public HelpCtx getHelpCtx() {
        return new HelpCtx( ViewScratchPadAction.class );
    }
}

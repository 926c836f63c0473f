package org.netbeans.modules.iappli;

import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.NodeAction;

/** Action sensitive to the presence of an ADDataObject with a "jam" descriptor.
 */
public class ViewCertMgrAction extends NodeAction {
    /**
     * Keep this value fixed so that serialized instances stay compatible.
     */
    static final long serialVersionUID =1201267362732372299L;
    /**
     * One qualifying node is enough; an exception, including a null descriptor extension, just
     * counts as not qualifying.
     */
    protected boolean enable( Node[] node ) {
        int i, count;
        ADDataObject adDataObj;
        boolean result = false;

        // enabled only if at least one "jam" descriptor is present in the set
        for (i=0, count=node.length; i< count; i++){
            adDataObj =
                (ADDataObject)node[i].getCookie(ADDataObject.class);
            try {
                if (adDataObj != null && adDataObj.getDescriptorExt().equals("jam")) //NOI18N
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
        
        // Every node with an ADDataObject is acted on, whether its descriptor is "jam" or not.
        for (i=0, count=node.length; i< count; i++){
            adDataObj =
                (ADDataObject)node[i].getCookie(ADDataObject.class);
            if (adDataObj != null)
                adDataObj.viewCertMgr();
        }
    }
    
    public String getName() {
        // The name and the help both come from ViewScratchPadAction's bundle and help context.
        return NbBundle.getBundle(ViewScratchPadAction.class).getString("CTL_ViewCertMgrAction");
    }
    
    public HelpCtx getHelpCtx() {
        return new HelpCtx( ViewScratchPadAction.class );
    }
}

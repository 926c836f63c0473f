/*
 * Opens a data object's packaging editor as a single window. The open support builds an
 * ADTopComponent, which shows a PackagingPanel bound to the object's cached content and descriptor
 * table. Closing the last view saves and clears those caches. Serialization stores the data
 * object, and restoring it rebuilds the panel.
 */
package org.netbeans.modules.iappli;

import java.awt.BorderLayout;
import java.io.IOException;

import org.openide.NotifyDescriptor;
import org.openide.TopManager;
import org.openide.cookies.OpenCookie;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.OpenSupport;
import org.openide.windows.CloneableTopComponent;

public class ADOpenSupport extends OpenSupport implements OpenCookie {
    public ADOpenSupport(MultiDataObject.Entry entry) {
        super(entry);
    }

    protected CloneableTopComponent createCloneableTopComponent() {
        return new ADTopComponent((ADDataObject)entry.getDataObject());
    }

    public ADDataObject getADDataObject() {
        return (ADDataObject)entry.getDataObject();
    }

    /**
     * The panel edits the data object's cached content and table directly, so save() writes those
     * edits.
     */
    public PackagingPanel getPackagingPanel(){
        PackagingPanel panel = new PackagingPanel();
        panel.setAppContent(getADDataObject().getAppContent());
        panel.setADTableModel(getADDataObject().getADTableModel());
        return panel;
    }

    public boolean canClose(){
        return true;
    }

    public boolean close(){
        return super.close();
    }

    /**
     * Lets the component register itself as this support's editors, so a later open finds the
     * existing window.
     */
    void setRef(CloneableTopComponent.Ref ref) {
        allEditors = ref;
    }

    public static class ADTopComponent extends CloneableTopComponent {
        static final long serialVersionUID = -1100228919434301432L;

        private ADDataObject dobj;

        public ADTopComponent(){
        }

        public ADTopComponent(ADDataObject dobj) {
            setActivatedNodes(new org.openide.nodes.Node[] {dobj.getNodeDelegate()});
            this.dobj = dobj;
            init();
        }

        /**
         * Runs when the last view closes. It saves and then drops the cached state. A failed save
         * is reported, and the view stays open.
         */
        public boolean closeLast() {
            try {
                dobj.save();
                dobj.close();
            } catch (IOException e) {
                TopManager.getDefault().notify(new NotifyDescriptor.Exception(e));
                return false;
            }
            return true;
        }

        /**
         * Returns itself, so cloning never creates a second view.
         */
        public CloneableTopComponent createClonedObject() {
           return this;
        }

        /**
         * Requires dobj to be set; it runs both on construction and after deserialization.
         */
        private void init() {
            ADOpenSupport support = dobj.getOpenSupport();
            support.setRef(this.getReference());
            this.setName(dobj.getNodeDelegate().getDisplayName());
            this.setLayout(new BorderLayout());
            this.add(support.getPackagingPanel(), BorderLayout.CENTER);
        }

        public void writeExternal(java.io.ObjectOutput out) throws IOException {
            super.writeExternal(out);
            out.writeObject(dobj);
        }

        /**
         * dobj must be read before init, which needs it to rebuild the panel and register the
         * reference.
         */
        public void readExternal(java.io.ObjectInput in) throws IOException, ClassNotFoundException {
            super.readExternal(in);
            dobj = (ADDataObject)in.readObject();
            init();
        }
    }
}

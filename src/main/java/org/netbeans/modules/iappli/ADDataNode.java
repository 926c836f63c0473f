package org.netbeans.modules.iappli;

import org.openide.loaders.DataNode;
import org.openide.loaders.DataObject;
import org.openide.loaders.ExecSupport;
import org.openide.nodes.Children;
import org.openide.nodes.Sheet;
import org.openide.util.NbBundle;

/** Representation of a data object in the explorer -- a node that displays
* a data object either as a file or inside a folder.
*/
public class ADDataNode extends DataNode {
  /**
   * Used as the Sheet.Set name, so another set with the same name would be replaced when it is put
   * into the sheet.
   */
  public static final String EXECUTION_SET_NAME = "Execution";
    
  /** Constructor.
  * @param obj data object to work with
  * @param ch children container factory
  */
  public ADDataNode(DataObject obj, Children ch) {
    super(obj, ch);
    // The resource path has no file extension. DataNode derives the actual icon file names from
    // this base.
    setIconBase("/org/netbeans/modules/iappli/resources/adPackager");
  }  

  static Class execSupportClass;
  
  /**
   * The Execution set is always put into the sheet. If the object has no ExecSupport cookie, the
   * set is added with no properties in it.
   */
  public Sheet createSheet() {
    Sheet sheet = super.createSheet();
    Sheet.Set ss = new Sheet.Set();
    ss.setName(EXECUTION_SET_NAME);
    ss.setDisplayName(NbBundle.getBundle(getClass()).getString("PROP_executionSetName"));
    ss.setShortDescription(NbBundle.getBundle(getClass()).getString("HINT_executionSetName"));
    
    // The class object is cached in a static field after the first lookup, so later calls skip
    // Class.forName.
    ExecSupport es = (ExecSupport)getCookie(execSupportClass == null? (execSupportClass = classForName("org.openide.loaders.ExecSupport")): execSupportClass);
    if (es != null) {
      es.addProperties(ss);
    } 
    sheet.put(ss);
    
    return sheet;
  }
  
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
}

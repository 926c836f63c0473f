package org.netbeans.modules.iappli;

import java.io.IOException;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import org.openide.TopManager;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.ExtensionList;
import org.openide.loaders.FileEntry;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.MultiFileLoader;
import org.openide.util.HttpServer;
import org.openide.util.NbBundle;
import org.openide.util.actions.SystemAction;

/**
 * Groups an adContent primary file with its same-named jam, jad, jar and scr files into a single
 * data object.
 */
public class ADDataLoader extends MultiFileLoader {
    /** Serial Version UID */
    static final long serialVersionUID = -1093388419087301432L;

    /** The name of the JAM file extension*/
    public static final String JAM_EXT = "jam";
	
    /** The name of the JAD file extension*/
    public static final String JAD_EXT = "jad";
	
    /** The name of the JAR file extension */
    public static final String JAR_EXT = "jar";

    /** The name of the Script file extension */
    public static final String SCR_EXT = "scr";

    /** Ext for secondary files */
    public static final String ADCONTENT_EXT = "adContent";

    /** Extensions property */
    static final String PROP_EXTENSIONS = "extensions";

    /** Extension of primary file property */
    static final String PROP_CONTENT_EXTENSION = "contentExtension";

    /**
     * Creates the loader
     */
    public ADDataLoader () {
	super (ADDataObject.class);
    }
     
    public ADDataLoader(Class c) {
	super(c);
    }
      
    protected void initialize () {
	ResourceBundle bundle = NbBundle.getBundle (ADDataLoader.class);
			
	setDisplayName (bundle.getString ("PROP_ADLoaderName"));
			    
	SystemAction [] actions = new SystemAction [] {
	    SystemAction.get (org.openide.actions.OpenAction.class),
	    SystemAction.get (org.netbeans.modules.iappli.actions.ADPackageAction.class),
	    SystemAction.get (org.openide.actions.ExecuteAction.class),
	    null,
	    SystemAction.get (org.openide.actions.CutAction.class),
	    SystemAction.get (org.openide.actions.CopyAction.class),
	    SystemAction.get (org.openide.actions.PasteAction.class),
	    null,
	    SystemAction.get (org.openide.actions.DeleteAction.class),
	    SystemAction.get (org.openide.actions.RenameAction.class),
	    null,
	    SystemAction.get (org.openide.actions.SaveAsTemplateAction.class),
	    null,
	    SystemAction.get (org.openide.actions.ToolsAction.class),
	    SystemAction.get (org.openide.actions.PropertiesAction.class) 
	};	
	setActions (actions);
    }
     
    /**
     * @param fo file to find primary file fo
     * @return primary file or null if the file cannot be recognized by this loader    
     */
    protected  FileObject findPrimaryFile (FileObject fo) {
	FileObject brother;
	// Comparison goes through the configurable content extension, but the brother lookup below
	// always uses ADCONTENT_EXT.
	if ( getContentExtension().equals (fo.getExt()) ) {
	    // always accept primary content file
	    return fo; 
	} else if ( getExtensions().isRegistered (fo) ) {
	    // if another file passed try to find a primary brother
	    brother = FileUtil.findBrother (fo, ADCONTENT_EXT);
	    // A registered file with no adContent brother is left to other loaders.
	    if ( brother != null )
		// if brother is found then return it else don't return anything
		return brother;
	}
	return null;
    }

    /**
     * @param primaryFile the primary file
     */
    protected MultiDataObject createMultiObject (FileObject primaryFile) throws DataObjectExistsException, IOException {
	return new ADDataObject (primaryFile, this); 
    }

    /**
     * Implementation of create primary entry
     */
    protected MultiDataObject.Entry createPrimaryEntry (MultiDataObject obj, FileObject primaryFile) {
	return new ADFileEntry (this, obj, primaryFile);
    }

    /** Implementaion of create secondary entry
    */
    protected MultiDataObject.Entry createSecondaryEntry (MultiDataObject obj, FileObject secondaryFile) {
	// set loaded file object asimportant
	secondaryFile.setImportant(true);
	return new ADFileEntry (this, obj, secondaryFile);
    }


    /** Getter for extension list. Extension is list of extensions that
    * are recognized by this loader in its findPrimaryFile method.
    */
    public ExtensionList getExtensions () {
	// The default list is built and stored on first access, so later calls return the same
	// instance.
	ExtensionList extensions = (ExtensionList) getProperty(PROP_EXTENSIONS);
	if (extensions == null) {
	    extensions = new ExtensionList ();
	    extensions.addExtension(JAM_EXT);
	    extensions.addExtension(JAD_EXT);
	    extensions.addExtension(JAR_EXT);
	    extensions.addExtension(SCR_EXT);
	    putProperty(PROP_EXTENSIONS, extensions);
	}
	return extensions;
    }

    /** Setter for extension list. Extension is list of extensions that
    * are recognized by this loader in its findPrimaryFile method.
    */
    public void setExtensions(ExtensionList ext) {
	// The true flag asks for a property change notification.
	putProperty(PROP_EXTENSIONS, ext, true);
    }

    public String getContentExtension () {
	String ext = (String)getProperty(PROP_CONTENT_EXTENSION);
	if (ext == null) {
	    return ADCONTENT_EXT;	
	} else {
	    return ext;
	}
    }
    
    public void setContentExtension (String ext) {
	putProperty(PROP_CONTENT_EXTENSION, ext, true);
    }
	
    // Reads the replaceable strings of the Java settings reflectively; empty map if unavailable
    protected Map createStringMap () {
	try {
	    // Loaded through the system class loader so this module need not depend on the Java
	    // settings module at compile time.
	    Class clazz = TopManager.getDefault().systemClassLoader().loadClass("org.netbeans.modules.java.settings.JavaSettings");
	    Method meth = clazz.getDeclaredMethod("getReplaceableStringsProps", new Class[] {});
	    Object singleton = clazz.newInstance();
	    return (Map) (meth.invoke(singleton, new Object[] {}));
	} catch (Exception x) {
	    return new HashMap();
	}
    }

    /***********************************************************************/
    /* Innerclasses	                                                   */
    /***********************************************************************/

    /**
     * File entry that fills in template values.
     */
    public static class ADFileEntry extends FileEntry.Format {
	/**
         * The serial version UID
         */
        static final long serialVersionUID = 1114159046508569616L;

	private final ADDataLoader dataLoader;

	public ADFileEntry (ADDataLoader loader, MultiDataObject obj, FileObject primary) {
	    super(obj, primary);
	    dataLoader = loader;
	    return;
	}

	/**
	 * Template markers look like __NAME__, with "$" separating conditions and inexact matching
	 * turned on.
	 */
	protected java.text.Format createFormat (FileObject target, String suggestedName, String ext) {
	    // A new map each call, so values from one template never reach another.
	    Map stringProps = dataLoader.createStringMap();
	    modifyMap (stringProps, target, suggestedName, ext);
	    java.text.Format fm = new CondMapFormat(stringProps);
	    ((CondMapFormat)fm).setLeftBrace ("__");
	    ((CondMapFormat)fm).setRightBrace ("__");
	    ((CondMapFormat)fm).setCondDelimiter ("$");
	    ((CondMapFormat)fm).setExactMatch (false);
	    return fm;
	}
	/**
	 * Adds JAM library specific values to the Map.
	 */
	protected void modifyMap (Map map, FileObject target, String name, String ext) {
	    // These keys override any of the same name from the Java settings.
	    map.put("NAME", name);  //NOI18N
	    map.put("PACKAGE", target.getPackageName('.'));  // NOI18N
	    map.put("PACKAGE_PATH", target.getPackageName('/'));  // NOI18N
	    map.put("QUOTES","\""); //NOI18N
	    // Adds current date and time.
	    Date currDate = new Date();
	    DateFormat df = DateFormat.getDateInstance(java.text.DateFormat.LONG);
	    map.put("DATE", df.format(currDate)); //NOI18N
	    df = DateFormat.getTimeInstance(java.text.DateFormat.SHORT);
	    map.put("TIME", df.format(currDate)); //NOI18N
	    // Adds fsurl and url.
	    try {
		// A null root throws NullPointerException in toString, so FSURL is then simply left out.
		String fsurl = HttpServer.getRepositoryRoot().toString();
		if (fsurl==null) {
		    fsurl = ""; //NOI18N
		}
		map.put("FSURL", fsurl); // NOI18N
	    } catch (Exception ioe) {
		// be silent, it might not exist.
	    }
	    try {
		String url = HttpServer.getRepositoryURL(target).toString();
		if (!url.equals("")) { // NOI18N
		    url += '/';
		}
		url += (name + "." + ext); // NOI18N
		map.put("URL", url); // NOI18N
	    } catch (Exception ioe) {
		// be silent, it might not exist.
	    }
	}
    } // End of nested ADFileEntry class

}

package org.netbeans.modules.iappli.content;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;

import org.openide.TopManager;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.util.enum_.FilterEnumeration;

/**
 * Definition and holding of an application content.
 *
 * <p> It consists of:
 *  <ul>
 *   <li> list of files </li>
 *   <li> file filter </li>
 *   <li> jar file </li>
 *   <li> Iappli descriptor </li>
 *   <li> application manifest</li>
 *	<li> compression level </li>
 *	<li> compression ( compression level is valid only if compress is true ) </li>
 *   <li> descriptor type </li>
 *  </ul>
 *
 *
 * @see AppContentManager - for save/load this class
 */

public class AppContent {

    /**
     * Empty string. Can be used as replacement for null strings.
     * @see String#equals()
     */
    public static final String EMPTY = "";

    /**
     * Name of this property if changing descriptor type.
     */
    public static final String PROP_DESCRIPTOR_TYPE = "descriptorType";

    /**
     * Name of this property if changing path to the descriptor.
     */
    public static final String PROP_DESCRIPTOR_PATH = "descriptorPath";

    /**
     * Name of this property if changing compression level.
     */
    public static final String PROP_COMPRESS_LEVEL = "compressLevel";

    /**
     * Name of this property if changing compression.
     */
    public static final String PROP_COMPRESS = "compress";

    /**
     * Name of this property if changing the application manifest.
     */
    public static final String PROP_MANIFEST = "manifest";

    /**
     * Name of this property if changing file filter.
     */
    public static final String PROP_FILTER = "filter";

    /**
     * Name of this property if changing list of files in application.
     */
    public static final String PROP_FILES = "files";

    /**
     * Name of this property if changing options used to build the app.
     */
    public static final String PROP_OPTIONS = "options";

    /**
     * Name of this property if changing path to the jar appliaction file.
     */
    public static final String PROP_JAR_PATH = "jarPath";

    /**
     * Name for the filter that accepts all files.
     */
    public static final String FILTER_ALL_NAME     = "All";

    /**
     * Constant instance of the filter that accepts all files.
     */
    public static final FileObjectFilter FILTER_ALL =
	new FileObjectFilter(){
		public boolean accept(FileObject fo) {
		    return true;
		}
	    };

    /**
     * Name for the filter that accepts only class files.
     */
    public static final String FILTER_CLASSES_NAME = "Classes";

    /**
     * Constant instance of the filter that accepts only class files.
     */
    public static final FileObjectFilter FILTER_CLASSES =
	new FileObjectFilter(){
		public boolean accept(FileObject fo) {
		    // The extension is compared in upper case, so "class", "Class" and "CLASS" all pass.
		    return fo.getExt().toUpperCase().equals("CLASS");
		}
	    };

    /**
     * Name for the filter that accepts all files except java sources and jars.
     */
    public static final String FILTER_NOJ_NAME = "Default";

    /**
     * Constant instance of the filter that accepts all files except
     * java sources and jars.
     */
    public static final FileObjectFilter FILTER_NOJ =
	new FileObjectFilter(){
		public boolean accept(FileObject fo) {
		    // Case-insensitive like FILTER_CLASSES; a file without an extension has an empty
		    // extension and is accepted.
		    return !(fo.getExt().toUpperCase().equals("JAVA") ||
			     fo.getExt().toUpperCase().equals("JAR"));
		}
	    };

    /**
     * Constant instance of the default filter.
     */
    public static final FileObjectFilter FILTER_DEFAULT = FILTER_NOJ;

    /**
     * Holding list of data objects ( files ).
     */
    ArrayList list;

    /**
     * Path to jar file.
     */
    private String jarPath;

    /**
     * Path to Iappli descriptor.
     */
    private String descriptorPath;

    /**
     * The file filter.
     */
    private FileObjectFilter filter = FILTER_DEFAULT;

    /**
     * Path to the application manifest.
     */
    private String manifest;

    /** Compression level. */
    private int compressLevel = 0;

    /** Descriptor type. */
    private String descriptorType;

    /**
     * The filter manager of this content, created lazily.
     */
    private FilterManager filterManager;

    /** Property support. */
    private transient PropertyChangeSupport support =
	new PropertyChangeSupport(this);

    /** Is compression enabled. */
    private boolean compress;

    /*================ data objects ================*/

    /**
     * Get an internal list of data objects.
     * If necessary a new empty list is created.
     */
    protected ArrayList getObjects(){
	// A null list is replaced by an empty one through clearDataObjects, so the first read of the
	// files also fires a PROP_FILES event.
	if( list == null )
	    clearDataObjects();
	return list;
    }

    /**
     * Empty list of data object ( files ).
     * @see #addDataObject(DataObject)
     * @see #removeDataObject(DataObject)
     */
    public synchronized void clearDataObjects(){
	// The whole list is replaced rather than cleared, so a copy handed out earlier by
	// getDataObjects keeps its elements.
	list = new ArrayList(16);
	firePropertyChange(PROP_FILES, null, null);
    }

    /**
     * Add given data object to array of data objects.
     */
    public synchronized void addDataObject(DataObject dao){
	List l = getObjects();
	// Duplicates are skipped by equals, so adding the same data object twice leaves one entry,
	// though the event still fires.
	if( !l.contains(dao) )
	    l.add(dao);
	firePropertyChange(PROP_FILES, null, null);
    }

    /**
     * Add given data objects to array of data objects.
     */
    public synchronized void addDataObjects(DataObject[] dos){
	// Each add fires its own PROP_FILES event and one more fires after the loop, so an array of n
	// objects gives n + 1 events; a null array throws NullPointerException.
	for( int i = 0;i < dos.length;i++)
	    addDataObject(dos[i]);
	firePropertyChange(PROP_FILES, null, null);
    }

    /**
     * Remove given data object to array of data objects.
     */
    public synchronized void removeDataObject(DataObject dao){
	getObjects().remove(dao);
	firePropertyChange(PROP_FILES, null, null);
    }

    /**
     * Remove given data objects to array of data objects.
     */
    public synchronized void removeDataObjects(DataObject[] dos){
	// As with adding, n removals give n + 1 PROP_FILES events; removing an object not in the list
	// changes nothing but still fires.
	for( int i = 0;i < dos.length;i++)
	    removeDataObject(dos[i]);
	firePropertyChange(PROP_FILES, null, null);
    }

    /**
     * Get array of data objects.
     * @return array of data objects.
     */
    public synchronized List getDataObjects(){
	// A shallow copy: callers can change the returned list without touching the content, but the
	// data objects themselves are shared.
	return (List)getObjects().clone();
    }


    /*================ jar ================*/

    /**
     * Get the path to the jar file used to build/run the content.
     * @return the path to the jar file used to build/run the content.
     */
    public String getJarPath(){
	return jarPath;
    }

    /**
     * Set the path to the jar file used to build/run the content.
     * @param path the path to the jar file used to build/run the content.
     */
    public void setJarPath(String path){
	String old = jarPath;
	jarPath = path;
	firePropertyChange(PROP_JAR_PATH, old, jarPath);
    }

    /*================ descriptor ================*/

    /**
     * Get the path to the Iappli descriptor used to build/run the content.
     * @return the path to the Iappli descriptor used to build/run the content.
     */
    public String getDescriptorPath(){
	return descriptorPath;
    }

    /**
     * Set the path to the Iappli descriptor used to build/run the content.
     * @param path the path to the Iappli descriptor used to build/run the content.
     */
    public void setDescriptorPath(String path){
	String old = descriptorPath;
	descriptorPath = path;
	firePropertyChange(PROP_DESCRIPTOR_PATH, old, descriptorPath);
    }


    /*================ filter ================*/

    /**
     * Get the file filter used when the content is being searched through.
     * @return the file filter.
     */
    public FileObjectFilter getFilter(){
	// A null set through setFilter is reported to listeners as null but read back as
	// FILTER_DEFAULT.
	if( filter == null )
	    filter = FILTER_DEFAULT;
	return filter;
    }

    /**
     * Set the file filter used when the content is being searched through.
     * @param filter file filter to be used.
     */
    public void setFilter(FileObjectFilter filter){
	FileObjectFilter old = this.filter;
	this.filter = filter;
	firePropertyChange(PROP_FILTER, old, filter);
    }

    /*================ manifest ================*/

    /**
     * Get the path to the application manifest.
     * @return the path to the application manifest
     */
    public String getManifest(){
	return manifest;
    }

    /**
     * Set the path to the application manifest.
     * @param m the path to the application manifest
     */
    public void setManifest(String m){
	String old = manifest;
	manifest = m;
	firePropertyChange(PROP_MANIFEST, old, manifest);
    }

    /*================ compress level ================*/

    /**
     * Get the compression level to use during creating the jar file.
     * @return the compression level.
     */
    public int getCompressLevel(){
	return compressLevel;
    }

    /**
     * Set the compression level to use during creating the jar file.
     * @param l the compression level.
     */
    public void setCompressLevel(int l){
	int old = compressLevel;
	compressLevel = l;
	// Calls the support directly rather than firePropertyChange, so a subclass overriding that
	// method does not see this event; equal old and new values fire nothing.
	support.firePropertyChange(PROP_COMPRESS_LEVEL, old, compressLevel);
    }

    /*================ descriptor type ================*/

    /** Get descriptor type. */
    public String getDescriptorType(){
	return descriptorType;
    }

    /** Set descriptor type. */
    public void setDescriptorType(String t){
	String old = descriptorType;
	descriptorType = t;
	firePropertyChange(PROP_DESCRIPTOR_TYPE, old, descriptorType);
    }

    /*================ filter manager ================*/

    /** Get the file filter manager, creating it with the common filters if needed. */
    public FilterManager getFilterManager(){
	// Created on first use and filled with the three common filters; they are the names that
	// addFilter writes and load resolves under the common attribute.
	if( filterManager == null ){
	    filterManager = new FilterManager();
	    filterManager.add(FILTER_ALL_NAME,     FILTER_ALL);
	    filterManager.add(FILTER_CLASSES_NAME, FILTER_CLASSES);
	    filterManager.add(FILTER_NOJ_NAME,     FILTER_NOJ);
	}
	return filterManager;
    }

    /*================ property support ================*/

    /** Add listener for the given property. */
    public synchronized void addPropertyChangeListener(PropertyChangeListener l){
        support.addPropertyChangeListener(l);
    }

    /** Remove listener for the given property. */
    public synchronized void removePropertyChangeListener(PropertyChangeListener l){
        support.removePropertyChangeListener(l);
    }

    /** Fire change event. */
    protected void firePropertyChange(String name, Object o, Object n){
        support.firePropertyChange(name, o, n);
    }

    /*================ compress ================*/

    /** Is compression enabled. */
    public boolean isCompress(){
	return compress;
    }

    /** Set compression. */
    public void setCompress(boolean compress){
	boolean old = this.compress;
	this.compress = compress;
	// Like setCompressLevel, this bypasses the overridable firePropertyChange.
	support.firePropertyChange(PROP_COMPRESS, old, compress);
    }

    /*================ searching ================*/

    /**
     * Get enumeration of FileObjects listed into this
     * content. Folders are not itselfs returned and every
     * FileObject is returned only once.
     */
    public Enumeration getFileObjects(){
	// Works on a copy of the list, so changing the content while enumerating does not disturb the
	// enumeration.
	return new FileEnumeration(getDataObjects());
    }

    /**
     * Get enumeration of FileObject filtered by associated filter.
     */
    public Enumeration getFilteredFileObjects(){
	return new FilterEnumeration(getFileObjects()){
		// The filter is captured once when the enumeration is created; a later setFilter does not
		// affect it.
		FileObjectFilter filter = getFilter();
		protected boolean accept(Object o){
		    return filter.accept((FileObject)o);
		}
	    };
    }

    /**
     * Enumeration of FileObjects.
     */
    static final class FileEnumeration implements Enumeration {

	/**
	 * Enumerated objects are stored here to ensure
	 * that they are enumerated only once.
	 */
	HashSet processed;

	/** Objects to be enumerated are kept here. */
	LinkedList stack;

	/**
	 * Constructor.
	 */
	public FileEnumeration(List dos){
	    processed = new HashSet(64);
	    stack     = new LinkedList();
	    // Lists are pushed from last to first so the first data object ends on top of the stack...
	    // with put reversing each file set, order inside a data object follows iteration of its
	    // files.
	    for( int i = dos.size() - 1;i >= 0;i-- )
		put(((DataObject)dos.get(i)).files());
	}

	/**
	 * Put FileObjects to the stack.
	 */
	protected void put(Collection c){
	    for(Iterator i = c.iterator();i.hasNext();){
		FileObject fo = (FileObject)i.next();
		// An object is marked processed when pushed, so a file shared by two data objects, or
		// reached again through a folder, is returned only once; invalid files are never pushed.
		if( !processed.contains(fo) && fo.isValid() ){
		    stack.add(fo);
		    processed.add(fo);
		}
	    }
	}

	/**
	 * Put FileObjects to the stack.
	 */
	protected void put(FileObject[] fos){
	    // Children are pushed in reverse so they pop in array order.
	    for( int i = fos.length - 1;i >= 0;i-- ){
		if( !processed.contains(fos[i]) && fos[i].isValid() ){
		    stack.add(fos[i]);
		    processed.add(fos[i]);
		}
	    }
	}

	/**
	 * Get last FileObjet and remove it from the list.
	 */
	protected Object pop(){
	    if( stack.size() > 0 )
		return stack.remove(stack.size() - 1);
	    else
		return null;
	}

	/**
	 * Get last FileObjet but do not remove it from the list.
	 */
	protected Object get(){
	    if( stack.size() > 0 )
		return stack.get(stack.size() - 1);
	    else
		return null;
	}

	/** Get next element. */
	public Object nextElement(){
	    // getNext expands folders on top of the stack, so after it returns non-null the top is a
	    // plain file and pop yields it.
	    if( getNext() != null )
		return pop();
	    else
		throw new NoSuchElementException();
	}

	/** Has more elements. */
	public boolean hasMoreElements(){
	    return getNext() != null;
	}

	/** Get next element without removing it. */
	public Object getNext(){
	    FileObject fo = (FileObject)get();
	    // Folders on top of the stack are swapped for their children until the top is a plain
	    // file, which is returned, or the stack is empty (null).
	    while( fo != null && fo.isFolder() ){
		// remove folder and put its children
		pop();
		put(fo.getChildren());
		fo = (FileObject)get();
	    }
	    return fo;
	}
    }

    /*================ test app ================*/

    static String[] files = {
	"iappli",
	"iappli/first.jad",
	"xml/test.xml",
    };

    /**
     * Small manual test: collects a few resources from the repository and prints the filtered
     * files.
     */
    public static void main(String[] args) {

	AppContent hack = new AppContent();
	for( int i = 0;i < files.length;i++){
	    FileObject fo = TopManager.getDefault().getRepository().findResource(files[i]);
	    if( fo != null ){
		try {
		    hack.addDataObject(DataObject.find(fo));
		} catch(DataObjectNotFoundException exc ){
		    System.err.println("can't find data object for "+fo.getPackageNameExt('/', '.'));
		}
	    }else
		System.err.println("can't find file object for "+files[i]);
	}

	for(Enumeration e = hack.getFilteredFileObjects();e.hasMoreElements();){
	    FileObject fo = (FileObject)e.nextElement();
	    System.err.println(fo.getPackageNameExt('/', '.'));
	}
    }

}

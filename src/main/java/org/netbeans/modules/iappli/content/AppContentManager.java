package org.netbeans.modules.iappli.content;

import java.io.IOException;
import java.util.Iterator;

import org.apache.regexp.RESyntaxException;
import org.openide.TopManager;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileStateInvalidException;
import org.openide.filesystems.FileSystem;
import org.openide.filesystems.Repository;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.loaders.XMLDataObject;
import org.openide.util.io.FoldingIOException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Serializator/deserializator for the AppContent class.
 */
public class AppContentManager extends XMLSupport {

    /**
     * Document root name.
     */
    public static final String ELEMENT_APP_CONTENT = "AppContent";

    /**
     * File filter mark.
     */
    public static final String ELEMENT_FILTER      = "Filter";

    /**
     * JAR file definition.
     */
    public static final String ELEMENT_JAR         = "Jar";

    /**
     * Definition of the descriptor.
     */
    public static final String ELEMENT_DESCRIPTOR  = "Descriptor";

    /**
     * Definition of the file.
     */
    public static final String ELEMENT_FILE        = "File";

    /**
     * Definition of the filesystem.
     */
    public static final String ELEMENT_FILESYSTEM  = "FileSystem";

    /**
     * Definition of the application manifest.
     */
    public static final String ELEMENT_MANIFEST    = "Manifest";

    /**
     * Attribute for version number.
     */
    public static final String ATTR_VERSION        = "version";

    /**
     * Attribute for marking negation in the filter.
     */
    public static final String ATTR_NEGATIVE       = "negative";

    /**
     * Attribute for common filter.
     */
    public static final String ATTR_COMMON         = "common";

    /**
     * Attribute for marking regular expression in the filter.
     */
    public static final String ATTR_REGEXP         = "regexp";

    /**
     * Path attribute.
     */
    public static final String ATTR_PATH           = "path";

    /**
     * Name attribute.
     */
    public static final String ATTR_NAME           = "name";

    /**
     * System name attribute ( file system related ).
     */
    public static final String ATTR_SYSTEM_NAME    = "systemName";

    /**
     * Compression level attribute.
     */
    public static final String ATTR_COMPRESS_LEVEL = "compressLevel";

    /**
     * Compress attribute. Boolean value describing if.
     * compression is enabled.
     */
    public static final String ATTR_COMPRESS       = "compress";

    /** Descriptor type attribute. */
    public static final String ATTR_DESCRIPTOR_TYPE= "descriptorType";

    /**
     * The XML document.
     */
    private Document doc;

    /**
     * The file object where the data will be saved
     * into or loaded from.
     */
    private FileObject fo;

    /**
     * The app content.
     */
    private AppContent content;

    /**
     * Repository to be used to find files & file systems.
     */
    private Repository repository;

    /**
     * Constructor.
     * @param content App content.
     * @param fo The file object where the data will be saved
     * into or loaded from.
     */
    protected AppContentManager(AppContent content, FileObject fo){
	// The repository is left unset here; load fills it in only when a FileSystem element is met.
	this.fo = fo;
	this.content = content;
    }

    /**
     * Load app content from xml fo.
     * Creates manager and performs load().
     * @param content App content.
     * @param fo FileObject where the content will be loaded from.
     */
    public static void load(AppContent content, FileObject fo) throws IOException {
	new AppContentManager(content, fo).load();
    }

    /**
     * Load the data from xml fo specified in the constructor.
     */
    private void load() throws IOException {
	try {
	    Document doc = XMLDataObject.parse(fo.getURL());
	    Element docEl = doc.getDocumentElement();
	    // Any root other than AppContent is rejected before anything is set on the content.
	    if( !ELEMENT_APP_CONTENT.equals(docEl.getTagName()) )
		throw new IOException("not app content");

	    NodeList stateEls = docEl.getChildNodes();

	    for (int i=0; i<stateEls.getLength(); i++) {
		Node stateEl = stateEls.item(i);

		if (stateEl.getNodeType() != Node.ELEMENT_NODE) continue;

		// The repository must be set before readFiles, because findFileSystem and absolute names
		// use it.
		if( ELEMENT_FILESYSTEM.equals(stateEl.getNodeName()) ){
		    if( repository == null )
			repository = TopManager.getDefault().getRepository();
		    // files
		    readFiles(stateEl);
		}
		if( ELEMENT_FILTER.equals(stateEl.getNodeName()) ){
		    // filter
		    String regexp = getAttrValue(stateEl, ATTR_REGEXP);
		    // A regexp filter takes precedence; a common name on the same element is then ignored.
		    // A pattern that fails to compile leaves the current filter.
		    if( regexp != null ){
			try {
			    FileObjectFilter filter = new REFilter(regexp);
			    ((REFilter)filter).setNegative(getAttrBooleanValue(stateEl, ATTR_NEGATIVE));
			    content.setFilter(filter);
			} catch (RESyntaxException exc){
			    ;
			}
		    } else {
			String common = null;
			// An unknown common name makes getFilterByName's result the filter; getFilter still
			// returns FILTER_DEFAULT if that is null.
			if( (common = getAttrValue(stateEl, ATTR_COMMON)) != null ){
			    // common filter
			    content.setFilter(content.getFilterManager().getFilterByName(common));
			}
		    }
		}
		if( ELEMENT_JAR.equals(stateEl.getNodeName()) ){
		    // Jar
		    String jarPath = null;
		    if( (jarPath = getAttrValue(stateEl, ATTR_PATH)) != null )
			content.setJarPath(jarPath);
		    // compress
		    content.setCompressLevel(getAttrIntValue(stateEl, ATTR_COMPRESS_LEVEL));
		    // Level and flag are set from every Jar element; save writes them only when
		    // compression is on.
		    boolean compress = getAttrBooleanValue(stateEl, ATTR_COMPRESS);
		    content.setCompress(compress);
		}
		if( ELEMENT_DESCRIPTOR.equals(stateEl.getNodeName()) ){
		    // Descriptor
		    String path = getAttrValue(stateEl, ATTR_PATH);
		    String descriptorPath = null;
		    if( (descriptorPath = getAttrValue(stateEl, ATTR_PATH)) != null )
			content.setDescriptorPath(descriptorPath);
		    // descriptor type
		    String dtype = null;
		    if( (dtype = getAttrValue(stateEl, ATTR_DESCRIPTOR_TYPE)) != null )
			content.setDescriptorType(dtype);
		}
		if( ELEMENT_MANIFEST.equals(stateEl.getNodeName()) ){
		    // the manifest is not read
		}
	    }
	} catch(SAXException exc ){
	    // Parse errors are wrapped so callers see only IOException.
	    throw new FoldingIOException(exc);
	}
    }

    /**
     * Find a file by its name with extension relative to the given folder.
     */
    protected FileObject findFO(FileObject fo, String str){
	// Splits at the last dot: "a/b.jad" looks up name "a/b" with extension "jad"; "x." looks up
	// "x" with no extension; "x" is looked up as is.
	int idx = str.lastIndexOf('.');
	if( idx == -1 )
	    return fo.getFileObject(str);
	if( idx == str.length() - 1 )
	    return fo.getFileObject(str.substring(0, idx));
	else
	    return fo.getFileObject(str.substring(0, idx), str.substring(idx + 1));
    }

    /**
     * Find a file; absolute names are resolved in the given file system
     * ( or the repository ), others relative to the folder of the xml file.
     */
    protected FileObject findFO(FileSystem fs, String str){
	// Absolute names are resolved in the element's file system when it was found, otherwise
	// anywhere in the repository; relative names are relative to the folder of the xml file.
	if( str.startsWith("/") ){
	    if( fs != null )
		return fs.findResource(str);
	    else
		return repository.findResource(str);
	}
	return findFO(fo.getParent(), str);
    }

    /**
     * Read files from the given element.
     * @param filesEl Element containing the list of the
     * files.
     */
    protected void readFiles(Node filesEl) throws IOException {
	NodeList fileEls = filesEl.getChildNodes();
	FileSystem fs = null;
	String s = getAttrValue(filesEl, ATTR_SYSTEM_NAME);
	// An unknown system name leaves fs null, falling back to the repository for absolute names.
	if( s != null ){
	    fs = repository.findFileSystem(s);
	}
	for (int i=0; i<fileEls.getLength(); i++) {
	    Node fileEl = fileEls.item(i);
	    if (fileEl.getNodeType() != Node.ELEMENT_NODE) continue;

	    if( ELEMENT_FILE.equals(fileEl.getNodeName()) ){
		try {
		    s = getAttrValue(fileEl, ATTR_NAME);
		    if( s != null ){
			FileObject file = findFO(fs, s);
			// Files that no longer exist or have no data object are skipped silently.
			if( file != null )
			    content.addDataObject(DataObject.find(file));
		    }
		} catch(DataObjectNotFoundException exc){
		    ;
		}
	    }
	}
    }


    /*================ save ================*/

    /**
     * Serialize app content into xml file provided by fo.
     * Creates manager and performs save().
     * @param content App content.
     * @param fo FileObject where the content will be saved into.
     */
    public static void save(AppContent content, FileObject fo) throws IOException {
        new AppContentManager(content, fo).save();
    }

    /**
     * Save the data into xml fo specified in the constructor.
     */
    protected void save() throws IOException {
	// The document is stored in the field because the add methods build elements from it.
	doc = createDocument();
        Node main = addMainElement(doc);
        addFiles(main);
        addFilter(main);
        addJar(main);
        addDescriptor(main);
        addManifest(main);

	save(fo, doc);
    }

    /**
     * Create and add main element.
     * @param doc Document where to add the content.
     */
    protected Node addMainElement(Document doc){
	Element el = doc.createElement(ELEMENT_APP_CONTENT);
	el.setAttribute(ATTR_VERSION, "1.0");
	el = (Element)doc.appendChild(el);
	return el;
    }

    /**
     * Create and add all files.
     * Files are added with respect to their file systems.
     * @param main Main element where to add files element.
     */
    protected Node addFiles(Node main){
	Element filesEl = null;
	String currentName = null;
	// consecutive files of the same file system share one element
	filesEl = doc.createElement(ELEMENT_FILESYSTEM);
	for( Iterator i = content.getDataObjects().iterator();i.hasNext();){

	    FileObject fo = ((DataObject)i.next()).getPrimaryFile();
	    String systemName = null;

	    try {
		systemName = fo.getFileSystem().getSystemName();
	    } catch (FileStateInvalidException exc){
		systemName = "";
	    }

	    // A new FileSystem element starts whenever the file system changes between consecutive
	    // files, so A, B, A gives three elements; a file whose file system cannot be read is
	    // grouped under an empty name.
	    if( (filesEl == null) || !systemName.equals(currentName) ){
		// create new files element
		filesEl = doc.createElement(ELEMENT_FILESYSTEM);
		currentName = systemName;
		filesEl.setAttribute(ATTR_SYSTEM_NAME, systemName);
		main.appendChild(filesEl);
	    }
	    addFile(filesEl, fo);
	}
	return main.appendChild(filesEl);
    }

    /**
     * Add file to the given node.
     * @param files Node where to add file element.
     * @param fo FileObject to by serialized.
     */
    protected Node addFile(Node files, FileObject fo){
	Element el = doc.createElement(ELEMENT_FILE);
	// Names are written with a leading slash so load resolves them as absolute.
	el.setAttribute(ATTR_NAME, '/' + fo.getPackageNameExt('/', '.'));
	return files.appendChild(el);
    }

    /**
     * Add filter to the main node.
     * @param main Main node.
     */
    protected Node addFilter(Node main){
	FileObjectFilter filter = content.getFilter();
	if( filter == null )
	    return null;
	Element filterEl = doc.createElement(ELEMENT_FILTER);
	// Regexp filters store their pattern and negation; other filters are stored only if the filter
	// manager knows a name for them, else no Filter element is written.
	if( filter instanceof REFilter ){
	    REFilter fl = (REFilter)filter;
	    filterEl.setAttribute(ATTR_REGEXP, fl.getPattern());
	    filterEl.setAttribute(ATTR_NEGATIVE, String.valueOf(fl.isNegative()));
	}else {
	    String filterName = content.getFilterManager().getNameOfFilter(content.getFilter());
	    if( filterName == null )
		return null;
	    filterEl.setAttribute(ATTR_COMMON, filterName);
	}
	return main.appendChild(filterEl);
    }

    /**
     * Add Jar definition.
     * @param main Main node.
     */
    protected Node addJar(Node main){
	Element jarEl = doc.createElement(ELEMENT_JAR);
	String jarPath = content.getJarPath();
	if( jarPath != null )
	    jarEl.setAttribute(ATTR_PATH, jarPath);

	// compression
	if( content.isCompress() ){
	    jarEl.setAttribute(ATTR_COMPRESS_LEVEL, String.valueOf(content.getCompressLevel()));
	    jarEl.setAttribute(ATTR_COMPRESS, String.valueOf(true));
	}

	return main.appendChild(jarEl);
    }

    /**
     * Add Descriptor definition.
     * @param main Main node.
     */
    protected Node addDescriptor(Node main){
	Element descriptorEl = doc.createElement(ELEMENT_DESCRIPTOR);
	String descriptorPath = content.getDescriptorPath();
	if( descriptorPath != null )
	    descriptorEl.setAttribute(ATTR_PATH, descriptorPath);

	// descriptor type
	String t = content.getDescriptorType();
	if( t != null )
	    descriptorEl.setAttribute(ATTR_DESCRIPTOR_TYPE, t);

	return main.appendChild(descriptorEl);
    }

    /**
     * Add manifest definition. The manifest is not stored.
     * @param main Main node.
     */
    protected Node addManifest(Node main){
	return null;
    }

    /*================ main (test) ================*/

    /**
     * Used for testing.
     */
    public static void main(String[] args) throws Exception {

	// Manual round-trip test: saves a content, loads it back and saves the result to a second file
	// for comparison.
	FileObject fo = TopManager.getDefault().getRepository().find("xml", "test", "xml");
	FileObject fo2 = TopManager.getDefault().getRepository().find("xml", "test2", "xml");

	if( fo != null ){
	    AppContent test = new AppContent();
	    test.addDataObject(DataObject.find(TopManager.getDefault().getRepository().find("", "ModulesChanges", "txt")));
	    test.addDataObject(DataObject.find(TopManager.getDefault().getRepository().find("xml", "test", "xml")));
	    test.setFilter(AppContent.FILTER_NOJ);
	    test.setJarPath(">< tohle ti zvedne naladu :-))))>");

	    save(test, fo);
	    AppContent loaded = new AppContent();
	    load(loaded, fo);
	    save(loaded, fo2);
	}
    }

}

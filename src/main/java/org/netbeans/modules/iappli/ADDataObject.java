/*
 * Treats a content file as an IDE data object and links it to sibling files that share its base
 * name: a descriptor (extension taken from the content, default jad) and a jar. The content and a
 * table model of descriptor entries are loaded lazily and cached per object. Descriptor option
 * definitions are cached per extension in a static map that every instance shares. updateJarItems
 * writes jar size and date into the table, save writes the table and content back, and close drops
 * both caches so the next access reloads from disk. Cookies provide opening, emulator execution
 * and packaging compilation.
 */
package org.netbeans.modules.iappli;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.WeakHashMap;

import javax.swing.JFrame;

import org.netbeans.modules.iappli.content.AppContent;
import org.netbeans.modules.iappli.content.AppContentManager;
import org.netbeans.modules.iappli.content.DescriptorOption;
import org.netbeans.modules.iappli.content.DescriptorType;
import org.netbeans.modules.iappli.content.OptionsManager;
import org.netbeans.modules.iappli.settings.ADPackagerSettings;
import org.openide.NotifyDescriptor;
import org.openide.TopManager;
import org.openide.compiler.Compiler;
import org.openide.compiler.Compiler.Depth;
import org.openide.compiler.CompilerJob;
import org.openide.cookies.CompilerCookie;
import org.openide.cookies.SaveCookie;
import org.openide.execution.Executor;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.ExecSupport;
import org.openide.loaders.FileEntry;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.MultiFileLoader;
import org.openide.nodes.Children;
import org.openide.nodes.CookieSet;
import org.openide.nodes.Node;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.WeakSet;

/**
 * The object is its own SaveCookie, so the IDE's save action calls save() below.
 */
public class ADDataObject extends MultiDataObject implements SaveCookie {

    static final long serialVersionUID =-1777788419087402432L;

    /**
     * Descriptor option definitions keyed by descriptor extension, shared by all instances and
     * filled by getDescriptorType(String, String).
     */
    static WeakHashMap options = new WeakHashMap();
    /**
     * Transient caches, rebuilt on demand after deserialization or after close() clears them.
     */
    private transient AppContent appContent = null;
    private transient FileEntry adFile;
    private transient ADTableModel adModel = null;

    static int n = 0;
    /**
     * Nested compile jobs created by ADCompiler; addToJob ignores any job in this set, so content
     * compiled inside it does not pull in another packaging step. Weak references let finished
     * jobs be collected.
     */
    static WeakSet forbiddenJobs = new WeakSet();

    public ADDataObject(FileObject pf, MultiFileLoader loader) throws DataObjectExistsException {
        super(pf, loader);
        init();
    }

    /**
     * Registers the open, execution and compile cookies; the constructor calls it once the primary
     * entry exists.
     */
    private void init() {
        CookieSet cookies =  getCookieSet();
        ADOpenSupport ads = new ADOpenSupport(getPrimaryEntry());
        cookies.add(ads);
        cookies.add(new EmulatorExecutorSupport(getPrimaryEntry()));
        cookies.add(new ADCompiler());
    }

    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    protected Node createNodeDelegate() {
        return new ADDataNode(this, Children.LEAF);
    }

    /**
     * Deletes the scratch-pad file if one exists; any failure is shown to the user as an
     * information message rather than thrown.
     */
    public void removeScratchPad(){
        try {
            File f = getScratchPadFile();
            if(f != null){
                f.delete();
            }
        }
        catch(Exception e) {
            NotifyDescriptor nd = new NotifyDescriptor.Message(NbBundle.getBundle(ADDataObject.class).getString("MSG_ErrRemoveScratchPad"),
                                                               NotifyDescriptor.INFORMATION_MESSAGE);
            TopManager.getDefault().notify(nd);
        }
    }

    /**
     * Looks in the system temp directory for a file named after the sibling jar, e.g. Game.jar
     * gives <tmpdir>/Game.jar.scr. Returns null when there is no jar or no such file, and never
     * creates either.
     */
    File getScratchPadFile()
        throws IOException
    {
        FileObject fo = getJarFile(false);
        if (fo != null) {
            String px = fo.getName();
            String s  = System.getProperty("java.io.tmpdir") +
                File.separator + px + "." + "jar" + "." + "scr";
            File f = new File(s);
            if (f.exists()){
                return f;
            }
        }
        return null;
    }
    /**
     * Loads the viewer class from the spview jar under the kvem.home property and constructs it
     * with the scratch-pad path. Nothing happens when there is no scratch-pad file.
     * FileNotFoundException gets its own message; every other failure, including a missing class
     * or constructor, gets a generic one.
     */
    public void viewScratchPad() {
        try {
            JFrame frame;
            File f = getScratchPadFile();
            if(f != null){

                String mainClass = "SPVMain";
                URLClassLoader loader = new URLClassLoader(new URL[] {
                    new File(System.getProperty("kvem.home") +File.separator + "tools" + File.separator + "spview" + File.separator + "spview.jar").toURL()
                });
                Class main = loader.loadClass(mainClass);
                java.lang.reflect.Constructor c =
                    main.getConstructor(new Class[] {String.class});
                frame = (JFrame)c.newInstance(new Object[] {new String(f.getPath())});
            }
        } catch(Exception e) {
            if(e instanceof java.io.FileNotFoundException) {
                NotifyDescriptor nd = new NotifyDescriptor.Message(NbBundle.getBundle(ADDataObject.class).getString("MSG_NoScratchPadFile"),
                                                                   NotifyDescriptor.INFORMATION_MESSAGE);
                TopManager.getDefault().notify(nd);
            } else {
                NotifyDescriptor nd = new NotifyDescriptor.Message(NbBundle.getBundle(ADDataObject.class).getString("MSG_NoScratchPad"),
                                                                   NotifyDescriptor.INFORMATION_MESSAGE);
                TopManager.getDefault().notify(nd);
            }
        }
    }

    protected javax.swing.JPanel getScratchPadPanel() {
        try {
            // Class.forName uses this class's loader, so HexView must be visible to the module
            // itself; any failure yields null.
            Class hexviewClass = Class.forName("HexView");
            Object hexview = hexviewClass.newInstance();
            return (javax.swing.JPanel)hexview;
        }
	catch(Exception e){
            return null;
        }
    }

    /**
     * Uses the same loading scheme as viewScratchPad, with the certmgr jar and a no-argument
     * constructor.
     */
    public void viewCertMgr() {
        try {
            String mainClass = "CertificateManagerView";
            URLClassLoader loader = new URLClassLoader(new URL[] {
                new File(System.getProperty("kvem.home") +File.separator + "tools" + File.separator + "certmgr" + File.separator + "certmgr.jar").toURL()
            });

            Class main = loader.loadClass(mainClass);
	    JFrame frame = (JFrame)main.getConstructor().newInstance();
        } catch(Exception e) {
            NotifyDescriptor nd = new NotifyDescriptor.Message(NbBundle.getBundle(ADDataObject.class).getString("MSG_CertMgr"),
                                                               NotifyDescriptor.INFORMATION_MESSAGE);
            TopManager.getDefault().notify(nd);
        }
    }

    public ADOpenSupport getOpenSupport(){
        return (ADOpenSupport)getCookie(ADOpenSupport.class);
    }

    public FileObject getAppContentFile() {
        return this.getPrimaryFile();
    }

    public FileObject getADFile() {
        try {
            return getADFile(true);
        } catch (IOException e) {
            Support.debugException(e);
            return null;
        }
    }

    /**
     * When the content names no descriptor type, jad is chosen and stored back into the content,
     * so calling this can change the content. The descriptor is the sibling with the same base
     * name, e.g. Game with jad gives Game.jad. With create false, a missing file yields null.
     */
    public FileObject getADFile(boolean create) throws IOException {
        FileObject result = null;
        AppContent app = getAppContent();
        String adext= app.getDescriptorType();
        if(adext == null) {
            adext = "jad";
            app.setDescriptorType(adext);
        }
        FileObject primaryFile = getAppContentFile();
        result = FileUtil.findBrother(primaryFile, adext);
        if (result == null && create) {
            result = primaryFile.getParent().createData(primaryFile.getName(), adext);
        }
        return result;
    }

    /**
     * Same sibling rule with extension jar; with create false, returns null when no jar exists.
     */
    public FileObject getJarFile(boolean create) throws IOException {
        FileObject result = null;
        FileObject primaryFile = getPrimaryFile();
        result = FileUtil.findBrother(primaryFile, "jar");
        if (result == null && create) {
            result = primaryFile.getParent().createData(primaryFile.getName(), "jar");
        }
        return result;
    }

    /**
     * Creates the descriptor if needed and registers it as an entry of this object.
     */
    protected Entry getADEntry() throws IOException {
        return registerEntry(getADFile(true));
    }

    /**
     * Built once per cache lifetime, with options from the descriptor type and values from the
     * descriptor file. On IOException the model is still cached, possibly without a map, and only
     * debug output is produced.
     */
    protected ADTableModel getADTableModel() {
        if(this.adModel == null){
            this.adModel = new ADTableModel();
            try {
                this.adModel.setOptions(getDescriptorType());
                Map m = Support.loadMap(getADFile(), getADEncoding());
                this.adModel.setMap(m);
            }
            catch (IOException x) {
                Support.debugException(x);
            }
        }
        return adModel;
    }

    protected DescriptorType getDescriptorType() {
        return getDescriptorType(getDescriptorExt(), "xml");
    }

    /**
     * Loads <ext>.<subtype> from the KJava home, e.g. jad.xml. The result is cached even when the
     * file is missing or fails to load, so later calls for that extension get the empty
     * DescriptorType without retrying.
     */
    protected DescriptorType getDescriptorType(String ext,  String subtype) {
        DescriptorType dt = (DescriptorType)options.get(ext);
        if (dt == null) {
            dt = new DescriptorType();
            FileObject fo = IappliModule.getKJavaHome().getFileObject(ext, subtype);
            if (fo != null) {
                try {
                    OptionsManager.load(fo, dt);
                }
                catch (IOException x) {
                    if(Boolean.getBoolean("netbeans.debug.exceptions")) {
                        x.printStackTrace();
                    }
                }
            }
            options.put(ext, dt);
        }
        return dt;
    }

    /**
     * Unlike getADFile, this returns the default jad without storing it in the content.
     */
    public String getDescriptorExt() {
        String ext = getAppContent().getDescriptorType();
        if(ext == null){
            ext = "jad";
        }
        return ext;
    }

    /**
     * Falls back to 8859_1, Java's name for ISO-8859-1, when the descriptor type names no
     * encoding.
     */
    public String getADEncoding() {
        String enc = getDescriptorType().getEncoding();
        if (enc != null) {
            return enc;
        }
        return "8859_1";
    }

    /**
     * Loads on first use. On IOException the error is reported and the possibly partly filled
     * AppContent is returned without being cached.
     */
    public AppContent getAppContent() {
        if(this.appContent == null){
            AppContent loaded = new AppContent();
            try {
                AppContentManager.load(loaded, getAppContentFile());
            } catch(IOException e) {
                TopManager.getDefault().notify(new NotifyDescriptor.Exception(e));
                return loaded;
            }
            appContent = loaded;
        }
        return appContent;
    }

    /**
     * The next getAppContent call reloads from disk, so unsaved changes to the content are lost.
     */
    protected void closeAppContent(){
        appContent = null;
    }

    /**
     * Does nothing if the content was never loaded; errors are reported to the user, not thrown.
     */
    public void saveAppContent() {
        if(appContent != null) {
            try {
                AppContentManager.save(appContent, getAppContentFile());
            } catch(IOException e) {
                TopManager.getDefault().notify(new NotifyDescriptor.Exception(e));
            }
        }
    }

    /**
     * An explicit jar path in the content takes precedence over the sibling jar. If neither is
     * present, nothing is written and save() is not called. Otherwise the size and date are put
     * into options by type, and save() then persists them.
     */
    public void updateJarItems() throws IOException {
        AppContent app = getAppContent();
        String jarPath = app.getJarPath();

        long jarSize = -1;
        FileObject jarFile = null;
        Date modified = null;
        if (jarPath != null) {
            // java.io.File reports length 0 and time 0 for a missing path, and those values are
            // written as they are.
            File jar = new File(jarPath);
            jarSize = jar.length();
            modified = new Date(jar.lastModified());
        }
        else {
            jarFile = getJarFile(false);
            if (jarFile != null) {
                jarSize = jarFile.getSize();
                modified = jarFile.lastModified();
            }
        }

        if (jarPath != null || jarFile != null) {
            DescriptorType dt = getDescriptorType();
            Set options = dt.getOptions();
            for (Iterator i = options.iterator(); i.hasNext();) {
                DescriptorOption opt = (DescriptorOption)i.next();
                // type 1: jar size option
                if(opt.getType() == 1) {
                    // Stored as decimal text, e.g. a 12345-byte jar becomes "12345".
                    getADTableModel().put(opt.getName(), String.valueOf(jarSize));
                }
                // type 2: jar modification date option
                if(opt.getType() == 2 && modified != null) {
                    String m = null;
                    if (opt.getFormatString() != null) {
                        // The modification date is argument {0} of the option's MessageFormat
                        // pattern.
                        m = MessageFormat.format(opt.getFormatString(), modified);
                    }
                    else {
                        // Default form is abbreviated weekday, day, month, four-digit year and
                        // 24-hour time, with US names, in JST and with no zone suffix.
                        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.US);
                        format.setTimeZone(TimeZone.getTimeZone("JST"));
                        m = format.format(modified).toString();
                    }
                    getADTableModel().put(opt.getName(), m);
                }
            }
            save();
        }
    }

    /**
     * The descriptor is written only when the table changed. The app content is saved every time
     * it has been loaded.
     */
    public void save() throws IOException {
        // Creates and loads the table model if it was not cached.
        final ADTableModel atm = getADTableModel();
        if (atm.isModified()) {
            Map m = atm.getMap();
            // Written with the descriptor type's delimiter and encoding; the modified flag is
            // cleared only after the write succeeds.
            Support.storeMap(getADFile(), m, getADEncoding(), getDescriptorType().getDelimiter());
            atm.setModified(false);
        }
        if (appContent != null) {
            AppContentManager.save(appContent, getAppContentFile());
        }
    }

    /**
     * Drops both caches without saving; call save() first to keep edits, as closeLast does.
     */
    public void close() {
        adModel = null;
        closeAppContent();
    }

    /**
     * Execution support whose default executor is the registered EmulatorExecutor; it exposes an
     * editable execution property.
     */
    public static class EmulatorExecutorSupport extends ExecSupport {
        public EmulatorExecutorSupport(Entry entry) {
            super(entry);
        }

        protected Executor defaultExecutor() {
            return Executor.find(EmulatorExecutor.class);
        }

        public void addProperties(Sheet.Set set) {
            set.put(createExecutorProperty());
        }

        private PropertySupport createExecutorProperty() {
            return new PropertySupport.ReadWrite("execution",
                                                 Executor.class,
                                                 getString("PROP_execution"), // NOI18N
                                                 getString("HINT_execution") // NOI18N
                                                 ) {
                    public Object getValue() {
                        Executor executor = ExecSupport.getExecutor(entry);
                        // When no executor is stored on the entry, the default one is shown.
                        return (executor == null)? defaultExecutor() : executor;
                    }
                    public void setValue(Object obj)
                        throws InvocationTargetException {
                        try {
                            ExecSupport.setExecutor(entry, (Executor)obj);
                        } catch(IOException e) {
                            throw new InvocationTargetException(e);
                        }
                    }
                    public boolean supportsDefaultValue() {
                        return true;
                    }
                    public void restoreDefaultValue()
                        throws InvocationTargetException {
                        // Stores null, which getValue then shows as the default executor.
                        setValue(null);
                    }
                };
        }

        // Strings come from this module's bundle: today's loaders bundle no longer has them
        static String getString(String key) {
            return NbBundle.getBundle(ADDataObject.class).getString(key);
        }
    }

    /**
     * Adds packaging to compile and build jobs; isDepthSupported accepts only DEPTH_ZERO.
     */
    class ADCompiler implements CompilerCookie.Compile, CompilerCookie.Build {

        public synchronized void addToJob(CompilerJob job, Depth depth) {
            // Skips the jobs created below for content compilation, so this object is not packaged
            // inside its own dependency job.
            if(forbiddenJobs.contains(job)) {
                return;
            }

            Compiler adc = new ADPackageCompiler(ADDataObject.this);
            job.add(adc);

            // With content compilation enabled, each content data object that has a Compile cookie
            // is added to a separate infinite-depth job, and packaging is made to depend on that
            // job.
            if (ADPackagerSettings.getSettings().isCompileContent()) {
                CompilerJob jc = new CompilerJob(Compiler.DEPTH_INFINITE);
                forbiddenJobs.add(jc);
                List dos = getAppContent().getDataObjects();
                for (Iterator i = dos.iterator(); i.hasNext();){
                    DataObject odo = (DataObject)i.next();
                    CompilerCookie cookie = (CompilerCookie)odo.getCookie(CompilerCookie.Compile.class);
                    if (cookie != null) {
                        cookie.addToJob(jc, jc.getInitialDepth());
                    }
                }
                adc.dependsOn(jc);
            }
        }

        public boolean isDepthSupported(Depth depth) {
            return Compiler.DEPTH_ZERO.equals(depth);
        }
    }
}

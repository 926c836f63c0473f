package org.netbeans.modules.iappli;

import java.beans.PropertyVetoException;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.text.Format;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;

import org.netbeans.modules.iappli.content.AppContent;
import org.netbeans.modules.iappli.content.DescriptorOption;
import org.netbeans.modules.iappli.emulator.OutputProcessor;
import org.netbeans.modules.iappli.emulator.Preverifier;
import org.netbeans.modules.iappli.settings.ADPackagerSettings;
import org.openide.compiler.CompilerGroup;
import org.openide.compiler.ErrorEvent;
import org.openide.compiler.ProgressEvent;
import org.openide.execution.NbClassPath;
import org.openide.filesystems.AbstractFileSystem;
import org.openide.filesystems.FileLock;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.LocalFileSystem;
import org.openide.loaders.MultiDataObject;
import org.openide.util.NbBundle;
import org.openide.util.io.FoldingIOException;
import org.openide.windows.OutputWriter;

/**
 * Compiler creating the JAR file of an application descriptor.
 */
public class ADPackageCompiler extends org.openide.compiler.Compiler {
    
    static final String FMT_MANIFEST_ITEM = "{0}: {1}"; // NOI18N

    /**
     * Active object.
     */
    private ADDataObject adobj;
    
    /**
     * Output writer used by this compiler.
     */
    private OutputWriter out;
    
    /**
     * Temporary work directory used during preverification.
     */
    private LocalFileSystem tmpfs;
    
    /**
     * Reference to current CompilerGroup.
     */
    private ADPackageCompilerGroup group;
    
    static Class groupClass;
    static Class compilerClass;
    
    /**
     * Simple constructor taking just AD data object.
     */
    public ADPackageCompiler(ADDataObject adobj) {
        this.adobj = adobj;
    }
    
    /**
     * Hash code of the underlying AD data object.
     */
    public int hashCode() {
        return adobj.hashCode();
    }
    
    /**
     * ADPackageCompilers with the same ADDataObjects are equal.
     */
    public boolean equals(Object o) {
        if (o instanceof ADPackageCompiler) {
            // Equality and hashCode both follow the data object, so the group treats two compilers
            // for one descriptor as equal.
            return ((ADPackageCompiler) o).adobj.equals(adobj);
        } else {
            return false;
        }
    }
    
    /**
     * Never considered up to date; needNewJar decides whether to build.
     */
    protected boolean isUpToDate() {
        return false;
    }
    
    /**
     * Return class of our group.
     */
    public Class compilerGroupClass() {
        // The class is resolved on first use and cached in a static field.
        return groupClass == null ? 
               (groupClass = classForName("org.netbeans.modules.iappli.ADPackageCompiler$ADPackageCompilerGroup")) : 
                groupClass;
    }
    
    /**
     * Check whether ADSheet should produce new version of its JAR file. 
     * This is done simply by checking whether any class file in the JAR file is 
     * newer than the jar file itself, or the jar file does not exist.
     */
    protected boolean needNewJar() {
        Enumeration filteredFileObjects = adobj.getAppContent().getFilteredFileObjects();
        boolean needed = false;
        Set set = ((org.openide.loaders.MultiDataObject) adobj).files();
        while (filteredFileObjects.hasMoreElements()) {
            FileObject object = (FileObject) filteredFileObjects.nextElement(); // NOI18N  
            if (set.contains(object)) {
                continue;
            }
            if (!(object.getExt().toUpperCase().equals("CLASS"))) { // NOI18N 
                continue;
            }
            if (isPreverify(object)) {
                needed = true;
            } else {                
                continue;
            }
        }
        return needed;
    }

    /**
     * Creating Jar file.
     */
    protected void createJar(ADPackageCompilerGroup group)
	         throws java.io.IOException {

        this.group = group;
        /**
         * Save original AD data object.
         */
        adobj.save();

        /**
         * Obtain needed informatio from AD document.
         */
        AppContent appContent = adobj.getAppContent();
        String jarPath = appContent.getJarPath();
        Enumeration filteredFileObjects = appContent.getFilteredFileObjects();

        // The same staleness scan as needNewJar runs again after the save, so a jar is only
        // rewritten when some class is newer than it or no jar exists.
        boolean dirty = false;
        Set modifiedFiles = ((org.openide.loaders.MultiDataObject) adobj).files();
        while (filteredFileObjects.hasMoreElements()) {
            FileObject object = (FileObject) filteredFileObjects.nextElement(); // NOI18N  
            if (modifiedFiles.contains(object)) {
                continue;
            }
            if (!(object.getExt().toUpperCase().equals("CLASS"))) { // NOI18N 
                continue;
            }
            if (isPreverify(object)) {
                dirty = true;
            } else {                
                continue;
            }
        }
        
        // No stale class means the existing jar is kept untouched and the jar item list is not
        // refreshed.
        if (!dirty) {
            return;
        }
        
        JarOutputStream output = null;

        FileLock lock = null;
        
        FileObject jarFile = null;
        
        try {
            OutputStream stream;            
            // An explicit jar path is written through java.io directly and takes no filesystem
            // lock; otherwise the jar file object is created if needed and locked while written.
            if (jarPath != null) {
                stream = new FileOutputStream(jarPath);
            } else {
                jarFile = adobj.getJarFile(true);
                lock = jarFile.lock();
                stream = jarFile.getOutputStream(lock);
            }

            /**
             * Handle jar manifest.
             */
            Manifest manifest = getManifest(group);
            // A null manifest means no descriptor option was marked for the manifest, so the jar
            // gets none.
            if (manifest != null) {
                output = new JarOutputStream(stream, manifest);
            } else {
                output = new JarOutputStream(stream);
            }

            /**
             * Jar compression
             */
            if (appContent.isCompress()) {
                output.setMethod(java.util.zip.ZipEntry.DEFLATED);
                // The level is passed to the Deflater as given, so it must lie within the range
                // that Deflater accepts.
                output.setLevel(appContent.getCompressLevel());
            } else {
                output.setMethod(java.util.zip.ZipEntry.STORED);
            }

            /**
             * Add files ...
             */
            filteredFileObjects = appContent.getFilteredFileObjects();
            // The file set is fetched again because save() may have changed the data object's
            // files since the first scan.
            modifiedFiles = ((org.openide.loaders.MultiDataObject) adobj).files();
            while (filteredFileObjects.hasMoreElements()) {
                FileObject object = 
                    (FileObject) filteredFileObjects.nextElement(); // NOI18N  
                // The descriptor's own files are skipped so the data object is never packed into
                // its own jar.
                if (modifiedFiles.contains(object)) {
                    continue;
                }

                /**
                 * Use the preverified class, if there is one.  
                 */
                if (isClassFile(object)) {
                    // When preverification produced a copy under the temporary filesystem, that
                    // copy is packed instead of the source class; without tmpfs the source class
                    // is used.
                    object = getPreverified(object);
                }

                /**
                 * Add entry to the jar file ...
                 */
                group.fireProgressEventImpl(
                    new ProgressEvent(group, object, 3)
                );
                // The compress flag must match the method set above, since it decides whether size
                // and CRC are computed up front.
                addFileObject(output, object, appContent.isCompress());
            }
        } catch (IOException e) {
            if (Boolean.getBoolean("netbeans.debug.exceptions")) e.printStackTrace(); // NOI18N
            throw e;
        } finally {
            // The lock is released before the stream is closed, and both run even when adding an
            // entry failed.
            if (lock != null) {
                lock.releaseLock();
            }
            if (output != null) {
                output.close();
            }
        }

        /**
         * Update jar files list in AD and notification.
         */
        adobj.updateJarItems();
    }
    
    /**
     * Add the file object as a new entry to the jar output stream. The jar
     * stream is left open.
     */
    protected static void addFileObject(JarOutputStream jos, 
                                        FileObject object, boolean compress)
    throws java.io.IOException {
        InputStream is = null;
        byte[] buff = new byte[4096];
        
        ZipEntry ze;
        if (object.isFolder()) {
            // The trailing slash is what marks the entry as a directory inside the jar.
            ze = new JarEntry(object.getPackageNameExt('/', '.') + '/'); // NOI18N
        } else {
            ze = new JarEntry(object.getPackageNameExt('/', '.')); // NOI18N
        }
        
        if (!compress) {
            // STORED entries must carry size and CRC before putNextEntry; the JarOutputStream
            // rejects a stored entry without them.
            ze.setSize(object.getSize());
            
            CRC32 crc = new CRC32();
            
            // A folder entry keeps the CRC of zero bytes, which matches its empty content.
            if (!object.isFolder()) {
                try {
                    is = object.getInputStream();
                    int read = 0;
                    while ((read = is.read(buff)) > -1) {
                        crc.update(buff, 0, read);
                    }
                } finally {
                    // The CRC pass reads the whole file once here, and the copy below reads it
                    // again, so every stored entry is read twice.
                    if (is != null) {
                        is.close();
                        is = null;
                    }
                }
            }
            ze.setCrc(crc.getValue());
        }
        
        try {
            is = null;
            jos.putNextEntry(ze);
            if (!object.isFolder()) {
                is = object.getInputStream();
                int read = 0;
                while ((read = is.read(buff)) > -1) {
                    jos.write(buff, 0, read);
                }
            }
        } finally {
            if (is != null) {
                is.close();
            }
        }
    }
    
    /**
     * Create manifest for the Jar output stream...
     * Header contains our extra attributes.
     */
    public Manifest getManifest(ADPackageCompilerGroup group) throws IOException {

        /**
         * Verify attributes -------------------------------------
         */
        Format fmtError = new MessageFormat(NbBundle.getBundle(
                compilerClass == null ? 
               (compilerClass = classForName("org.netbeans.modules.iappli.ADPackageCompiler")) : 
                compilerClass).getString("FMT_VerifyError"));
        Object[] arg = new Object[1];

        boolean verifyError = false;

        ByteArrayOutputStream baos = null;
        ByteArrayInputStream bais = null;
        PrintWriter writer;

        try {
            /**
             * All manifest items and its names.
             */
            Map allItems = adobj.getADTableModel().getMap();

            /**
             * Only manifest given items.
             */
            Map manifestItems = new HashMap();

            /**
             * Build up already verified manifest items.
             */
            Set xpdOptions = adobj.getDescriptorType().getOptions();
            Iterator it = xpdOptions.iterator();
            while (it.hasNext()) {
                DescriptorOption xpdOpt = (DescriptorOption) it.next();
                if (!xpdOpt.isManifest()) {
                    continue;
                }
                String name = xpdOpt.getName();
                String value = (String) allItems.get(name);
                // A value that is null or only whitespace counts as missing; with verification on
                // each missing option is reported, and all of them are reported before the build
                // fails.
                if (value != null && value.trim().length() != 0) {
                    manifestItems.put(xpdOpt.getName(), allItems.get(xpdOpt.getName()));
                } else {                    
                    // With verification off a missing option is just left out of the manifest.
                    if (ADPackagerSettings.getSettings().isVerify()) {
                        verifyError = true;
                        arg[0] = name;
                        group.fireErrorEventImpl(new
                            ErrorEvent(group, null, -1, -1, fmtError.format(arg), null)
                        );
                    }
                }
            }
            if (verifyError) {
                String bundleError = NbBundle.getBundle(
                   compilerClass == null ? 
                   (compilerClass = classForName("org.netbeans.modules.iappli.ADPackageCompiler")) : 
                   compilerClass).getString("EXC_ManifestOptionsError");
                throw new IOException(bundleError);
            }

            /**
             * No manifest without items.
             */
            if (manifestItems.size() == 0) {
                return null;
            }
            baos = new ByteArrayOutputStream(512);
            // Writes use UTF-8, which is the encoding the Manifest parser reads its input with.
            writer = new PrintWriter(new OutputStreamWriter(baos, "UTF-8")); // NOI18N

            Format fmt = new MessageFormat(FMT_MANIFEST_ITEM);

            /**
             * Use just hardwired version ...
             */
            writer.println(fmt.format(new Object[] {"Manifest-Version", "1.0"})); // NOI18N

            /**
             * Add our custom attributes
             */
            Iterator iterator = manifestItems.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                // HashMap order decides the attribute order, so it can differ from the descriptor
                // order.
                writer.println(fmt.format(new Object[] {entry.getKey(), entry.getValue()}));
            }
            // Closing flushes the writer; without this the byte array could be empty or partial.
            writer.close();

            bais = new ByteArrayInputStream(baos.toByteArray());
            return new Manifest(bais);
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }
            } catch (IOException ioe) {
                // NOP
            }
            try {
                if (bais != null) {
                    bais.close();
                }
            } catch (IOException ioe) {
                // NOP
            }
        }
    }

    /**
     * Preverify classes in JAR file, if its configured in packager options.
     */
    protected void preverify(ADPackageCompilerGroup group) throws IOException {
        
        /**
         * Is nothing to preverify?
         */
        Enumeration filteredFileObjects = adobj.getAppContent().getFilteredFileObjects();
        LinkedList list = new LinkedList();
        while (filteredFileObjects.hasMoreElements()) {
            FileObject object = (FileObject) filteredFileObjects.nextElement();
            // Only classes newer than the jar, or all classes when no jar exists, are preverified.
            if (isPreverify(object)) {
                list.add(object);
            }
        }
        // Nothing stale leaves tmpfs null, so getPreverified later falls back to the sources.
        if (list.size() > 0) {
            // Continue
        } else {
            return;
        }
        
        /**
         * Temporary folder for preverification and predefined class path.
         */
        tmpfs = new LocalFileSystem();
        try {
            tmpfs.setRootDirectory(Support.createTempFolder("preverify", null));
        } catch (PropertyVetoException pve) {
            IOException ioe = new org.openide.util.io.FoldingIOException(pve);
            throw ioe;
        }
        // The arguments go through an @file so a long class list does not exceed the command line
        // limit.
        FileObject state = ((AbstractFileSystem) tmpfs).getRoot().createData("files", "txt"); // NOI18N 
        
        FileLock lock = null;
        PrintStream ps = null;
        try {
            lock = state.lock();
            ps = new PrintStream(state.getOutputStream(lock));
            // Quotes keep paths with spaces together as one argument.
            ps.print("-classpath \""); // NOI18N 
            ps.print(EmulatorExecutor.getEmulatorEnvironment().getAPIClassPath() +
                     File.pathSeparator + 
                     Support.createClassPath(org.openide.TopManager.getDefault().getRepository().toArray()).getClassPath());
            ps.print("\" "); // NOI18N 
            ps.print("-d \""); // NOI18N 
            ps.print(Support.getFSPath(tmpfs));
            ps.print("\" "); // NOI18N 
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                // Classes are passed by dotted name, without the extension, and resolved through
                // the class path above.
                ps.print(((FileObject) iterator.next()).getPackageName('.'));
                ps.print(" "); // NOI18N
            }
        } finally {
            if (lock != null) {
                lock.releaseLock();
            }
            if (ps != null) {
                ps.close();
            }
        }
        int result = 
            Preverifier.start(new String[] { "@" + Support.getFOPath(state) }, // NOI18N 
            new GroupOutput(group), 
            new GroupOutput(group), 
            true
        );
        
        ((AbstractFileSystem) tmpfs).getRoot().refresh();
        
        // Any nonzero exit fails the whole build for this descriptor; the start method then marks
        // the group as failed.
        if (result != 0) {
            throw new IOException(NbBundle.getBundle(
                  compilerClass == null ? 
                 (compilerClass = classForName("org.netbeans.modules.iappli.ADPackageCompiler")) : 
                  compilerClass).getString("EXC_PreverificationFailed")); // NOI18N 
        }
    }
    
    /**
     * Return the class file object from preverified set of classes.
     */
    protected FileObject getPreverified(FileObject file) {
        if (tmpfs == null) {
            return file;
        }
        
        /**
         * Return preverified counterpart to the <code>file</code>
         * or return <code>file</code> itself if there is none.
         */
        FileObject found = 
            ((AbstractFileSystem) tmpfs).findResource(file.getPackageNameExt('/', '.'));
        if (found != null) {
            return found;
        } else {
            return file;
        }
    }
    
    /**
     * Test whether given <code>file</code> should be preverified. Test performed 
     * with regard to potentially already built jar file, for the given AD data 
     * object.
     */
    protected boolean isPreverify(FileObject file) {
        FileObject build = null;
        try {
            build = adobj.getJarFile(false);
            // Extension matching ignores case, so CLASS and Class both count.
            if (file.getExt().toUpperCase().equals("CLASS")) { // NOI18N 
                if (build == null) {
                    // Preverify only class files for which Jar does not
                    // exists at all.
                    return true;
                }
                // Strictly newer only; a class with the same timestamp as the jar counts as
                // current.
                if (file.lastModified().compareTo(build.lastModified()) > 0) {
                    return true;
                }
            }
        } catch (IOException e) {
            // An error reading the jar state is printed and the file is treated as not needing
            // preverification.
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * Test whether given <code>file</code> is java class.
     */
    protected boolean isClassFile(FileObject file) {
        FileObject build = null;
        try {
            build = adobj.getJarFile(false);
            // The jar lookup above is done even though its result is unused here.
            if (file.getExt().toUpperCase().equals("CLASS")) { // NOI18N 
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * Returns packager settings.
     */
    static ADPackagerSettings getSettings() {
        return ADPackagerSettings.getSettings();
    }
    
    /**
     * Clean a filesystem data. Removes all top-level files and filesystem
     * root itself. After clean-up, you can perform filesystem folding using 
     * setRootDirectory method call.
     */
    static void cleanFS(LocalFileSystem fs) throws IOException {
        FileLock lock = null;
        // Only top-level children are deleted, so a folder's delete has to remove its contents for
        // the root delete below to succeed.
        FileObject[] children = ((AbstractFileSystem) fs).getRoot().getChildren();
        for (int i = 0; i < children.length; i++) {
            try {
                lock = children[i].lock();
                children[i].delete(lock);
            } finally {
                if (lock != null) {
                    lock.releaseLock();
                    lock = null;
                }
            }
        }
        /**
         * I've cleaned all files and folders, so this path should be empty.
         */
        fs.getRootDirectory().delete();
    }
    
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // A missing class is turned into an Error, because the names passed here are this
            // module's own classes.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Forwards lines of the preverifier output to the compiler group
     * as error events.
     */
    protected static class GroupOutput implements OutputProcessor {

        /**
         * Get lines from this reader.
         */
        BufferedReader reader;
        
        /**
         * Group receiving the output lines.
         */
        ADPackageCompilerGroup group = null;
        
        /**
         * Just construct.
         */
        public GroupOutput(ADPackageCompilerGroup group) {
            this.group = group;
        }

        /**
         * Set input reader.
         */
        public void setReader(Reader reader) {
            this.reader = new BufferedReader(reader);
        }
        
        /**
         * Send one line to the group as an error event.
         */
        public void println(String str) {
            group.fireErrorEventImpl(new ErrorEvent(group, null, -1, -1, str, null));
        }
        
        /**
         * Read all lines from the reader and forward them to the group.
         */
        public void run() {
            try {
                String line;
                // Runs until the preverifier closes its stream; every line, not only errors, turns
                // into an error event.
                while ((line = reader.readLine()) != null) {
                    println(line);
                }
            } catch (IOException ioe) {
                // A read failure stops forwarding without reporting; the trace is printed only
                // with the debug property set.
                if (Boolean.getBoolean("netbeans.debug.exceptions")) ioe.printStackTrace(); // NOI18N 
            }
        }
        
    }
    
    /**
     * CompilerGroup for ADPackageCompilers ...
     */
    static public class ADPackageCompilerGroup extends CompilerGroup {
        
        /**
         * List of all combined compilers.
         */
        LinkedList list = new LinkedList();

        /**
         * Just construct CompilerGroup.
         */
        public ADPackageCompilerGroup() {
        }

        /*
         * Compiler addition method
         */
        public void add(org.openide.compiler.Compiler compiler) throws IllegalArgumentException {
            if (compiler instanceof ADPackageCompiler) {
                list.add(compiler);
            } else {
                // Any other compiler type is refused, since start() casts every member to
                // ADPackageCompiler.
                throw new IllegalArgumentException();
            }
        }
        
        /**
         * Start compilation process.
         */
        public boolean start() {
            Iterator iterator = list.iterator();
            boolean success = true;
            while (iterator.hasNext()) {
                try {
                    ADPackageCompiler compiler = (ADPackageCompiler) iterator.next();
                    // needNewJar runs before preverify so that nothing is preverified when the jar
                    // is current.
                    if (!compiler.needNewJar()) {
                        continue;
                    }
                    if (ADPackageCompiler.getSettings().isPreverify()) {
                        // Preverify has to run before createJar, because createJar swaps in the
                        // preverified classes from tmpfs.
                        compiler.preverify(this);
                    }
                    compiler.createJar(this);
                    try {
                        if (compiler.tmpfs != null) {
                            // Setting netbeans.iappli.keeptemp leaves the preverify folder on disk
                            // for inspection.
                            if (!Boolean.getBoolean("netbeans.iappli.keeptemp")) { // NOI18N 
                                ADPackageCompiler.cleanFS(compiler.tmpfs);
                            }
                            // tmpfs is reset so a later build of this compiler does not pick up
                            // stale preverified classes.
                            compiler.tmpfs = null;
                        }
                    } catch (IOException ioe) {
                        // A cleanup failure is only logged and does not mark the build as failed.
                        Support.debugException(ioe);
                    }
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                    Support.debugException(ioe);
                    success = false;
                }
            }
            return success;
        }
        
        /**
         * Structure of group is public.
         */
        final protected void fireProgressEventImpl(ProgressEvent event) {
            super.fireProgressEvent(event);
        }
        
        /**
         * Structure of group is public.
         */
        final protected void fireErrorEventImpl(ErrorEvent event) {
            super.fireErrorEvent(event);
        }
        
    }
    
}

/*
 * Helpers that turn a filesystem or file object into a local disk path, read and write key/value
 * maps through SmartProperties, create uniquely named temporary folders and build a class path
 * from filesystems. Every path lookup goes through prepareEnvironment, which hands a filesystem's
 * local root folder to an Environment callback: getFSPath keeps that one entry, while
 * createClassPath collects one entry per filesystem. The static counter and tmpdir fields are
 * shared by all callers of createTempFolder and getTempDirName.
 */
package org.netbeans.modules.iappli;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Random;

import org.openide.execution.NbClassPath;
import org.openide.filesystems.EnvironmentNotSupportedException;
import org.openide.filesystems.FileLock;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileSystem;
import org.openide.util.io.FoldingIOException;

public class Support {
    
    public static String getFSPath(FileObject fileobj)
    throws IOException {
        // Delegates to the filesystem overload, so the result is the root folder of the whole
        // filesystem holding the file, not the file's own path.
        return getFSPath(fileobj.getFileSystem());
    }
    
    public static String getFSPath(FileSystem fs)
    throws IOException {
        // A one-element array lets the anonymous callback hand the path back, since a captured
        // local must be final and cannot be reassigned.
        final String[] paths=new String[1];
        try {
            prepareEnvironment(fs, new Environment() {
                public void addClassPath(String path) {
                    paths[0]=path;
                }
            });
        } catch (EnvironmentNotSupportedException ense) {
            // Wraps the checked environment exception so callers only deal with IOException; it is
            // raised when the filesystem root has no local folder.
            throw new FoldingIOException(ense);
        }
        return paths[0];
    }
    
    public static String getFOPath(FileObject fileobj)
    throws IOException {
        // Joins the root with the file's package-style name and extension, e.g. root "/src" and
        // file a/b/C.java give "/src/a/b/C.java".
        return getFSPath(fileobj.getFileSystem()) + File.separatorChar + 
            fileobj.getPackageNameExt(File.separatorChar, '.');
    }
    
    public static void debugException(Exception ex) {
        // Boolean.getBoolean is true only when the system property equals "true", ignoring case;
        // otherwise the exception is dropped silently.
        if(Boolean.getBoolean("netbeans.debug.exceptions")) { // NOI18N
            ex.printStackTrace();
        }
    }
    
    public static void storeMap(OutputStream os, Map properties,
    String charset, char separator)
    throws IOException {
        SmartProperties sp = new SmartProperties();
        Iterator itr = properties.entrySet().iterator();
        while(itr.hasNext()) {
            Map.Entry property = (Map.Entry)itr.next();
            // Keys and values are cast to String, so a non-String entry throws ClassCastException
            // before anything is written.
            sp.put((String)property.getKey(), (String)property.getValue());
        }
        OutputStreamWriter writer;
        // A null charset means the platform default encoding.
        if(charset == null ) {
            writer=new OutputStreamWriter(os);
        } else {
            writer=new OutputStreamWriter(os,charset);
        }
        sp.store(writer, null, separator);
    }
    
    public static void storeMap(OutputStream os, Map properties)
    throws IOException {
        // Defaults to the platform encoding and ':' as the separator.
        storeMap(os, properties, null, ':' );
    }
    
    public static void storeMap(FileObject fo, Map hashtable)
    throws IOException {
        storeMap(fo, hashtable, null, ':');
    }
    
    public static void storeMap(FileObject fo, Map hashtable,
    String charset, char separator)
    throws IOException {
        // The stream is closed and the lock released in finally, so a failed write never leaves
        // the file open or locked.
        FileLock lock = null;
        OutputStream os = null;
        try {
            // The lock is taken first because getOutputStream needs it.
            lock=fo.lock();
            os = fo.getOutputStream(lock);
            storeMap(os, hashtable, charset, separator );
        } finally {
            // Closing before releasing means every write ends while the file is still locked.
            if(os!=null) os.close();
            if(lock!=null) lock.releaseLock();
        }
    }
    
    public static Map loadMap(FileObject fo)
    throws IOException {
        return loadMap(fo, null);
    }
    
    public static Map loadMap(FileObject fo, String charset)
    throws IOException {
        SmartProperties sp = new SmartProperties();
        InputStream is = null;
        try {
            is = fo.getInputStream();
            if(charset==null) {
            // With no charset the raw stream goes to the stream-based load; otherwise the bytes
            // are decoded with the given charset through a reader.
            sp.load(is);
            } else {
            sp.load(new InputStreamReader(is,charset));
            }
        } finally {
            if(is!=null) is.close();
        }
        // The SmartProperties instance itself is returned as the Map.
        return sp;
    }
    
    
    /**
     * Suffix counter shared by createTempFolder; -1 means not yet seeded.
     */
    static int counter = -1;
    
    public static File createTempFolder(String prefix, String suffix)
    throws IOException {
        if(prefix==null) throw new NullPointerException();
        // The prefix must have at least three characters, the same rule File.createTempFile uses.
        if(prefix.length()<3) throw new IllegalArgumentException();
        if(suffix==null) suffix = ".tmp";
        File tmpdirFile = new File(getTempDirName());
        File result;
        do {
            if(counter==-1) {
                // Seeded once; masking with 0xffff keeps it in 0..65535, e.g. nextInt() of -2
                // gives 65534.
                counter = new Random().nextInt() & 0xffff;
            }
            result = new File(tmpdirFile,
                              prefix+(counter++)+suffix);
        } while(!result.mkdir());
        return result;
    }
    
    /**
     * Cached value of java.io.tmpdir, filled on the first call.
     */
    static String tmpdir = null;
    
    public static String getTempDirName() {
        if(tmpdir==null) {
            // Read inside doPrivileged so that, under a security manager, the lookup runs with
            // this code's own permissions.
            tmpdir = (String) AccessController.doPrivileged(
                        new GetPropertyAction("java.io.tmpdir")); // NOI18N
        }
        return tmpdir;
    }
    
    public static NbClassPath createClassPath(FileSystem[] fSystems) {
        final LinkedList list = new LinkedList();
        Environment o = new Environment() {
            public void addClassPath(String s) {
                list.add(s);
            }
        };
        for(int i=0; i<fSystems.length; i++) {
            try {
                // A filesystem with no local root is skipped, so the class path can have fewer
                // entries than the array; the others keep array order.
                prepareEnvironment(fSystems[i], o);
            } catch (EnvironmentNotSupportedException ese) {
            }
        }
        return new NbClassPath((String[])list.toArray(new String[list.size()]));
    }
    
    /** What FileSystem.Environment was: receives the class path entry of a filesystem. */
    interface Environment {
        void addClassPath(String path);
    }

    /** What FileSystem.prepareEnvironment did: a filesystem on a local folder adds that folder. */
    static void prepareEnvironment(FileSystem fs, Environment env) throws EnvironmentNotSupportedException {
        // FileUtil.toFile returns null when the root is not backed by a disk file.
        File root = org.openide.filesystems.FileUtil.toFile(fs.getRoot());
        if (root == null) {
            throw new EnvironmentNotSupportedException(fs);
        }
        env.addClassPath(root.getPath());
    }

    static class GetPropertyAction implements PrivilegedAction {
        String name;
        public GetPropertyAction(String name) {
            this.name=name;
        }
        
        public Object run() {
            // Returns null if the property is not set.
            return System.getProperty(name);
        }
    }
    
}

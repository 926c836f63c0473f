/*
 * Runs a NetBeans-managed data object in a DoJa emulator as a thread executor. execute(ExecInfo)
 * resolves the class name to an ADDataObject, and execute(DataObject, String[]) hands an
 * EmulatorRunnable to the IDE execution engine, then blocks until the runnable finishes. The
 * runnable saves the object and may verify required descriptor options. It then copies packager
 * settings into ProfileEnvironment and reflectively has FakePerformer invoke
 * EmulatorEnvironment.start with this executor's configuration and the file URL. The environment
 * is one lazily resolved static shared by all instances, while each executor lazily creates its
 * own configuration and serializes it as an NbMarshalledObject.
 */
package org.netbeans.modules.iappli;

import com.ixvano.kvem.environment.FeliCaInterface;
import com.ixvano.kvem.environment.ProfileEnvironment;
import com.sun.kvem.environments.EmulatorConfiguration;
import com.sun.kvem.environments.EmulatorEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.text.Format;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.netbeans.modules.iappli.content.DescriptorOption;
import org.netbeans.modules.iappli.emulator.InvalidConfiguration;
import org.netbeans.modules.iappli.emulator.SampleEnvironment;
import org.netbeans.modules.iappli.iohack.FakeClassLoader;
import org.netbeans.modules.iappli.settings.ADPackagerSettings;
import org.openide.NotifyDescriptor;
import org.openide.TopManager;
import org.openide.execution.ExecInfo;
import org.openide.execution.ExecutorTask;
import org.openide.execution.ThreadExecutor;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileSystem;
import org.openide.filesystems.LocalFileSystem;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.util.NbBundle;
import org.openide.util.io.FoldingIOException;
import org.openide.util.io.NbMarshalledObject;
import org.openide.windows.InputOutput;

public class EmulatorExecutor extends ThreadExecutor {
    static final long serialVersionUID = -5615388418323301432L;

    public static final String PROP_VALID = "valid"; // NOI18N
    public static final String PROP_EMULATOR_CONFIGURATION = "emulatorConfiguration"; // NOI18N

    /**
     * When false, getEmulatorConfiguration creates an InvalidConfiguration, writeObject stores
     * nbobject instead of the configuration, and run refuses to launch.
     */
    private transient boolean valid = true;
    /**
     * Marshalled configuration written by writeObject in place of the live configuration while the
     * executor is invalid.
     */
    private transient NbMarshalledObject nbobject;
    private transient EmulatorConfiguration emulatorConfiguration;

    /**
     * Shared by every instance and set once by getEmulatorEnvironment, either to the configured
     * class or to SampleEnvironment.
     */
    private static EmulatorEnvironment environment;

    static {
        // Settings are applied before the environment is resolved, so a missing emulator class is
        // reported when this class loads rather than on first execution.
        IappliModule.setSettings();
        getEmulatorEnvironment();
    }

    /** Creates a new <code>EmulatorExecutor</code> instance. */
    public EmulatorExecutor() {
        // init runs before setName because createName reads the configuration, which lazily
        // creates it from the environment.
        init();
        setName(createName());
    }

    /** To be overridden as needed */
    protected void init() {
    }

    /** Can be overridden as desired when extending this class. */
    protected String createName() {
        return getConfigurationName();
    }

    public boolean isValid() { return valid; }

    public void setValid(boolean v) {
        boolean old = valid;
        valid = v;
        firePropertyChange(PROP_VALID, Boolean.valueOf(old), Boolean.valueOf(valid));
    }

    /** Provided as a convenience - delegates to getEmulatorConfiguration().getName(). */
    public String getConfigurationName() {
        return getEmulatorConfiguration().getName();
    }

    /**
     * Lazily created on first call, so later setValid calls do not replace an existing
     * configuration. Only setEmulatorConfiguration(null) makes the next call build a new one.
     */
    public EmulatorConfiguration getEmulatorConfiguration() {
        if (emulatorConfiguration == null) {
            if (isValid()) {
                emulatorConfiguration = getEmulatorEnvironment().createConfiguration();
            } else {
                emulatorConfiguration = new InvalidConfiguration();
            }
        }
        return emulatorConfiguration;
    }

    public void setEmulatorConfiguration(EmulatorConfiguration emulatorConfiguration) {
        EmulatorConfiguration old = this.emulatorConfiguration;
        this.emulatorConfiguration = emulatorConfiguration;
        firePropertyChange(PROP_EMULATOR_CONFIGURATION, old, emulatorConfiguration);
    }

    /**
     * Default fields are written first, then exactly one NbMarshalledObject, which readObject
     * reads back in the same order.
     */
    private void writeObject(ObjectOutputStream out) throws java.io.IOException {
        out.defaultWriteObject();
        NbMarshalledObject marsh = null;

        if (isValid()) {
            marsh = new NbMarshalledObject(getEmulatorConfiguration());
        } else {
            marsh = nbobject;
        }

        out.writeObject(marsh);
    }

    private void readObject(ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
        in.defaultReadObject();

        // If the stored configuration cannot be restored, it is cleared to null so
        // getEmulatorConfiguration recreates it from the environment. The executor is marked valid
        // either way.
        NbMarshalledObject marsh = (NbMarshalledObject) in.readObject();
        try {
            setEmulatorConfiguration((EmulatorConfiguration)marsh.get());
            setValid(true);
        } catch (Exception exc) {
            setEmulatorConfiguration(null);
            setValid(true);
        }
    }

    /**
     * Loads the class named by the system property doja.emulator.class through the IDE system
     * class loader. Any failure, including an unset property (property.trim() then throws),
     * installs SampleEnvironment and shows an error naming the property value.
     */
    public static EmulatorEnvironment getEmulatorEnvironment() {
        if (environment == null) {
            String property = System.getProperty("doja.emulator.class");
            try {
                ClassLoader systemCl = TopManager.getDefault().systemClassLoader();
                Class clazz = systemCl.loadClass(property.trim());
                environment = (EmulatorEnvironment)clazz.newInstance();
            } catch (Exception exc) {
                if (Boolean.getBoolean("netbeans.debug.exceptions")) {
                    exc.printStackTrace();
                }
                environment = new SampleEnvironment();
                String text = MessageFormat.format
                    (NbBundle.getBundle((emulatorExecutorClass == null) ? (emulatorExecutorClass = EmulatorExecutor.classForName("org.netbeans.modules.iappli.EmulatorExecutor")) : emulatorExecutorClass).getString("FMT_EmulatorEnvironmentNotFound"),
                     new String[] { property });
                NotifyDescriptor desc = new NotifyDescriptor.Message(text, NotifyDescriptor.ERROR_MESSAGE);
                TopManager.getDefault().notify(desc);
            }
        }
        return environment;
    }

    public ExecutorTask execute(ExecInfo info) throws java.io.IOException {
        // Only data objects whose class is exactly ADDataObject are accepted. If none matches,
        // dobj is null and the runnable launches nothing.
        DataObject dobj = getDataObject(info.getClassName(), new Class[] {((adDataObjectClass == null) ? (adDataObjectClass = EmulatorExecutor.classForName("org.netbeans.modules.iappli.ADDataObject")) : adDataObjectClass)});
        return execute(dobj, info.getArguments());
    }

    public ExecutorTask execute(DataObject dobj, String[] args) throws java.io.IOException {
        // Passing null lets the execution engine supply its own I/O. InputOutput.NULL discards
        // output when this executor needs none.
        InputOutput io = needsIO() ? null : InputOutput.NULL;
        EmulatorRunnable er = new EmulatorRunnable(dobj, args);

        // The runnable's run method is synchronized on the same object, so holding this lock while
        // submitting keeps run from starting, reading inout, or calling notifyAll before setInOut
        // and wait. wait then releases the lock so run can proceed.
        synchronized (er) {
            ExecutorTask task = TopManager.getDefault().getExecutionEngine().execute(dobj!=null?dobj.getName():null, er, io);
            er.setInOut(task.getInputOutput());
            try {
                // wait until the runnable has finished and notified us
                er.wait();

                // Failures inside the runnable are captured there and rethrown here on the
                // caller's thread.
                IOException e = er.getException();
                if (e != null) throw e;

            } catch (InterruptedException exc) {
                throw new org.openide.util.io.FoldingIOException(exc);
            }
            return task;
        }
    }

    /** Finds the data object of one of the allowed types for a fully qualified class name. */
    protected DataObject getDataObject(String className, Class[] allowedTypes) {
        // Splits at the last dot, so "a.b.Main" gives package "a.b" and name "Main", while "Main"
        // gives package "" and name "Main". Filesystems are searched in repository order, and the
        // first match wins.
        FileSystem fsarray[] = TopManager.getDefault().getRepository().toArray();
        String fullName = className;
        String pkg,name;
        int lastDot = fullName.lastIndexOf('.');
        if (lastDot > -1) {
            pkg = fullName.substring (0, lastDot);
            name = fullName.substring (lastDot+1);
        } else {
            pkg = "";
            name = fullName;
        }

        for (int a=0;a<fsarray.length;a++) {
            FileObject fo = fsarray[a].find (pkg, null, null);
            if (fo != null) {
                // Lists only direct children of the package folder, comparing names without
                // extensions. A data object matches only if its class equals an allowed type
                // exactly, so subclasses are rejected.
                Enumeration entities = fo.getData (false);
                while (entities.hasMoreElements()) {
                    FileObject fileObject = (FileObject) entities.nextElement ();
                    if (fileObject.getName ().equals (name)) {
                        try {
                            DataObject dataObject = DataObject.find(fileObject);
                            for (int i=0; i < allowedTypes.length; i++)
                                if (dataObject.getClass ().equals (allowedTypes[i]))
                                    return dataObject;
                        } catch (DataObjectNotFoundException e) {
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Resolves the file's slash-separated path with extension against the root directory URL, so
     * "a/b/App.x" under a local root yields a file URL inside that root. Returns null for
     * non-local filesystems or on any error.
     */
    protected URL getURL(FileObject fo) {
        try {
            FileSystem fs = fo.getFileSystem();
            if (fs instanceof LocalFileSystem) {
                // only local file systems can be resolved to a file URL
                File rootDir = ((LocalFileSystem)fs).getRootDirectory();
                return new URL(rootDir.toURL(), fo.getPackageNameExt('/', '.'));
            }
        } catch (Exception e) {
            Support.debugException(e);
        }
        return null;
    }

    /**
     * Shared between two threads: the submitting thread sets inout and later reads ex, while the
     * engine thread runs it and notifies the submitter through this object's monitor.
     */
    protected class EmulatorRunnable implements Runnable {

        DataObject dobj;
        String[] args;
        InputOutput inout;
        IOException ex;

        public EmulatorRunnable(DataObject dobj, String[] args) {
            super();
            this.dobj = dobj;
            this.args = args;
        }

        public void setInOut(InputOutput io) {
            this.inout = io;
        }

        /**
         * Checks every option of the descriptor type marked required and fails if its value in the
         * table model is missing or blank. The loop continues after a failure so that each missing
         * option is printed once to System.out. Objects other than ADDataObject always pass.
         */
        protected boolean checkOptions() {
            boolean result = true;
            if (dobj instanceof ADDataObject) {
                ADDataObject ado = (ADDataObject)dobj;

                Format fmt = new java.text.MessageFormat(
                    NbBundle.getBundle((emulatorExecutorClass == null) ? (emulatorExecutorClass = EmulatorExecutor.classForName("org.netbeans.modules.iappli.EmulatorExecutor")) : emulatorExecutorClass).getString("FMT_VerifyError"));
                Object fmtParam[] = new Object[1];

                // verify options
                Set options = ado.getDescriptorType().getOptions();
                Map values = ado.getADTableModel().getMap();
                Iterator it = options.iterator();
                while (it.hasNext()) {
                    DescriptorOption option = (DescriptorOption)it.next();
                    if (option.isRequired()) {
                        String value = (String)values.get(option.getName());
                        if (value == null || value.trim().length()==0) {
                            result = false;
                            fmtParam[0] = option.getName();
                            System.out.println(fmt.format(fmtParam));
                        }
                    }
                }
            }
            return result;
        }

        public synchronized void run() {
            // inout must already be set; execute guarantees this by calling setInOut while holding
            // the lock that run needs.
            final PrintWriter out = new PrintWriter(inout.getOut());
            try {
                if (dobj!=null && dobj instanceof ADDataObject) {
                    ADDataObject ado = (ADDataObject)dobj;
                    // Saved before anything else so that the emulator reads the current contents
                    // of the file.
                    ado.save();
                    if (! isValid()) {
                        throw new IOException(NbBundle.getBundle((emulatorExecutorClass == null) ? (emulatorExecutorClass = EmulatorExecutor.classForName("org.netbeans.modules.iappli.EmulatorExecutor")) : emulatorExecutorClass).getString("ERR_InvalidConfiguration"));
                    }

                    // check settings and inform user if there is an invalid option
                    if (ADPackagerSettings.getSettings().isVerify() && ! checkOptions()) return;

                    EmulatorEnvironment env = EmulatorExecutor.getEmulatorEnvironment();

                    // the emulator is started through a performer loaded by a class loader
                    // that redirects its output to the execution window
                    ClassLoader cl = new FakeClassLoader(inout, null);
                    Class ioClass = cl.loadClass("org.netbeans.modules.iappli.iohack.FakePerformer");

                    if (ioClass != null) {
                        ProfileEnvironment.setDebugging(ADPackagerSettings.getSettings().isDebugger());
                        ProfileEnvironment.setPrivateInfo(ADPackagerSettings.getSettings().isPrivateInfo());
                        ProfileEnvironment.setUseMailer(ADPackagerSettings.getSettings().isUseMailer());
                        ProfileEnvironment.setMessageApp(ADPackagerSettings.getSettings().isMessageApp());
                        ProfileEnvironment.setPhoneTheme(ADPackagerSettings.getSettings().isPhoneTheme());
                        ProfileEnvironment.setLaunchTime(ADPackagerSettings.getSettings().isLaunchTime());
                        ProfileEnvironment.setAllowedHost(ADPackagerSettings.getSettings().isAllowedHost());
                        ProfileEnvironment.setFeliCaEmuDiv(ADPackagerSettings.getSettings().feliCaEmuDiv);

                        // Online and offline FeliCa flags are set only when the emulation division
                        // differs from FELICA_EMU_DIV_GEN; otherwise ProfileEnvironment keeps
                        // whatever values it held before.
                        if (ADPackagerSettings.getSettings().feliCaEmuDiv != FeliCaInterface.FELICA_EMU_DIV_GEN) {
                            ProfileEnvironment.setFelicaOnline(ADPackagerSettings.getSettings().isFelicaOnline());
                            ProfileEnvironment.setFelicaOffline(ADPackagerSettings.getSettings().isFelicaOffline());
                        }

                        // The perform(Method, Object, Object[]) method is looked up by exact
                        // parameter types and invoked statically with a null target.
                        Method m = ioClass.getDeclaredMethod("perform",
                            new Class[] { ((methodClass == null) ? (methodClass = EmulatorExecutor.classForName("java.lang.reflect.Method")) : methodClass),
                                          ((objectClass == null) ? (objectClass = EmulatorExecutor.classForName("java.lang.Object")) : objectClass),
                                          ((objectArrayClass == null) ? (objectArrayClass = EmulatorExecutor.classForName("[Ljava.lang.Object;")) : objectArrayClass)
                            });

                        // The start(EmulatorConfiguration, URL) method of the environment is
                        // passed to perform, which receives env as its target and the
                        // configuration and file URL as its arguments. The URL is null when the
                        // file is not on a local filesystem.
                        Method exeDflt = ((emulatorEnvironmentClass == null) ? (emulatorEnvironmentClass = EmulatorExecutor.classForName("com.sun.kvem.environments.EmulatorEnvironment")) : emulatorEnvironmentClass).getDeclaredMethod("start",
                             new Class[] { ((emulatorConfigurationClass == null) ? (emulatorConfigurationClass = EmulatorExecutor.classForName("com.sun.kvem.environments.EmulatorConfiguration")) : emulatorConfigurationClass),
                                                      ((urlClass == null) ? (urlClass = EmulatorExecutor.classForName("java.net.URL")) : urlClass)
                            });

                        m.invoke(null, new Object[] { exeDflt, env,
                                new Object[] { getEmulatorConfiguration(), getURL(ado.getADFile()) }});
                    }
                }
            } catch (java.io.IOException e) {
                e.printStackTrace();
                this.ex = e;
            } catch (java.lang.reflect.InvocationTargetException ite) {
                // Exceptions thrown by the reflective call arrive wrapped, so an IOException is
                // unwrapped and stored unchanged while any other cause is folded into an
                // IOException.
                if (ite.getTargetException() instanceof java.io.IOException) {
                    this.ex = (IOException)ite.getTargetException();
                } else {
                    this.ex = new org.openide.util.io.FoldingIOException(ite);
                }
            } catch (java.lang.Exception exc) {
                this.ex = new org.openide.util.io.FoldingIOException(exc);
            } finally {
                // Runs on every path, including early returns and exceptions, so the thread
                // waiting in execute is always woken.
                notifyAll();
            }
        }

        public IOException getException() {
            return ex;
        }

    }

    /**
     * Turns the checked ClassNotFoundException into an error so that lookups can be made inside
     * the field-caching expressions used throughout the class.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Class objects cached on first use by the conditional expressions that call classForName.
     */
    static Class objectClass;
    static Class objectArrayClass;
    static Class emulatorExecutorClass;
    static Class emulatorConfigurationClass;
    static Class urlClass;
    static Class adDataObjectClass;
    static Class methodClass;
    static Class emulatorEnvironmentClass;
// class EmulatorExecutor
}

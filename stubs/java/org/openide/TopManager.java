/*
 * Stand-in for the IDE's org.openide.TopManager (NetBeans 3.x open API, not served by any registry):
 * the single host object the module asks for its repository, places, services, execution engine,
 * system class loader and user notifications. Only the members the module calls, backed by the
 * served org.openide jars: the repository is Repository.getDefault(), services are the ServiceType
 * instances registered under the system filesystem's Services folder (the module layer's), and the
 * engine (also registered in the default lookup through the served core) runs each task on its own
 * thread with an output tab.
 */
package org.openide;

import java.awt.GraphicsEnvironment;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.security.AllPermission;
import java.security.CodeSource;
import java.security.PermissionCollection;
import java.security.Permissions;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.openide.execution.ExecutionEngine;
import org.openide.execution.ExecutorTask;
import org.openide.execution.NbClassPath;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileSystem;
import org.openide.filesystems.FileUtil;
import org.openide.filesystems.Repository;
import org.openide.filesystems.RepositoryAdapter;
import org.openide.filesystems.RepositoryEvent;
import org.openide.loaders.DataFolder;
import org.openide.loaders.DataObject;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.netbeans.core.startup.MainLookup;
import org.openide.util.Lookup;
import org.openide.util.RequestProcessor;
import org.openide.util.lookup.Lookups;
import org.openide.windows.IOProvider;
import org.openide.windows.InputOutput;

public class TopManager {

    /** Fired when the project desktop changes (here: a filesystem is mounted or unmounted). */
    public static final String PROP_PLACES = "places"; // NOI18N

    private static TopManager defaultManager;

    public static synchronized TopManager getDefault() {
        if (defaultManager == null) {
            defaultManager = new TopManager();
        }
        return defaultManager;
    }

    private final PropertyChangeSupport support = new PropertyChangeSupport(this);
    private final Places places = new Places();
    private Node desktop;

    private TopManager() {
        getRepository().addRepositoryListener(new RepositoryAdapter() {
            public void fileSystemAdded(RepositoryEvent ev) {
                desktopChanged();
            }
            public void fileSystemRemoved(RepositoryEvent ev) {
                desktopChanged();
            }
        });
    }

    private void desktopChanged() {
        synchronized (this) {
            desktop = null;
        }
        support.firePropertyChange(PROP_PLACES, null, null);
    }

    public Repository getRepository() {
        return Repository.getDefault();
    }

    public Places getPlaces() {
        return places;
    }

    /** The IDE's class loader over every installed module. */
    public ClassLoader systemClassLoader() {
        ClassLoader l = Lookup.getDefault().lookup(ClassLoader.class);
        return l != null ? l : TopManager.class.getClassLoader();
    }

    public ServiceType.Registry getServices() {
        return services;
    }

    public ExecutionEngine getExecutionEngine() {
        return engine;
    }

    /**
     * Shows the descriptor to the user and returns the option chosen. Headless, the message is
     * printed and the answer is CLOSED_OPTION (nobody answered).
     */
    public Object notify(NotifyDescriptor nd) {
        if (GraphicsEnvironment.isHeadless()) {
            System.err.println("[" + (nd.getTitle() == null ? "" : nd.getTitle()) + "] " + nd.getMessage());
            return NotifyDescriptor.CLOSED_OPTION;
        }
        return DialogDisplayer.getDefault().notify(nd);
    }

    /**
     * Only prints the stack trace, unlike the IDE's TopManager, which reports the exception to the
     * user.
     */
    public void notifyException(Throwable t) {
        t.printStackTrace();
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        support.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        support.removePropertyChangeListener(l);
    }

    /** Mounted filesystems, without the system filesystem. */
    FileSystem[] mounted() {
        List list = new ArrayList();
        FileSystem[] all = getRepository().toArray();
        for (int i = 0; i < all.length; i++) {
            if (all[i] != getRepository().getDefaultFileSystem() && !all[i].isDefault()) {
                list.add(all[i]);
            }
        }
        return (FileSystem[]) list.toArray(new FileSystem[list.size()]);
    }

    /** Node over the root folders of the mounted filesystems. */
    Node createRepositoryNode() {
        Children.Array ch = new Children.Array();
        FileSystem[] fs = mounted();
        for (int i = 0; i < fs.length; i++) {
            try {
                ch.add(new Node[] { DataObject.find(fs[i].getRoot()).getNodeDelegate().cloneNode() });
            } catch (java.io.IOException ex) {
                notifyException(ex);
            }
        }
        AbstractNode n = new AbstractNode(ch);
        n.setName("Filesystems"); // NOI18N
        return n;
    }

    public class Places {
        private final Nodes nodes = new Nodes();
        private final Folders folders = new Folders();

        public Nodes nodes() {
            return nodes;
        }

        public Folders folders() {
            return folders;
        }

        public class Nodes {
            /** The desktop of the current project: the mounted filesystems; a new node after each mount. */
            public Node projectDesktop() {
                synchronized (TopManager.this) {
                    if (desktop == null) {
                        desktop = createRepositoryNode();
                    }
                    return desktop;
                }
            }

            public Node repository() {
                return createRepositoryNode();
            }
        }

        public class Folders {
            public DataFolder templates() {
                try {
                    FileObject root = getRepository().getDefaultFileSystem().getRoot();
                    return DataFolder.findFolder(FileUtil.createFolder(root, "Templates")); // NOI18N
                } catch (java.io.IOException ex) {
                    throw new IllegalStateException(ex);
                }
            }
        }
    }

    /** The services registered in the system filesystem's Services folder. */
    private final ServiceType.Registry services = new ServiceType.Registry() {
        public Enumeration services() {
            return Collections.enumeration(getServiceTypes());
        }
        public List getServiceTypes() {
            return new ArrayList(Lookups.forPath("Services").lookupAll(ServiceType.class)); // NOI18N
        }
        // Always throws, unlike the IDE's registry, whose setter replaces the registered services
        // with the list given.
        public void setServiceTypes(List arr) {
            throw new UnsupportedOperationException();
        }
    };

    /**
     * Runs each task on its own thread; a task given no InputOutput gets an output tab of its name.
     * It is the IDE's engine, so it is also registered as ExecutionEngine.getDefault() (NbClassLoader
     * asks that one for the permissions of the classes it loads).
     */
    private final ExecutionEngine engine = new ExecutionEngine() {
        public ExecutorTask execute(String name, Runnable run, InputOutput io) {
            if (io == null) {
                io = IOProvider.getDefault().getIO(name == null ? "Output" : name, true); // NOI18N
            }
            Run task = new Run(run, io);
            task.rp = RequestProcessor.getDefault().post(task);
            return task;
        }
        protected PermissionCollection createPermissions(CodeSource cs, InputOutput io) {
            Permissions p = new Permissions();
            p.add(new AllPermission());
            return p;
        }
        protected NbClassPath createLibraryPath() {
            return new NbClassPath(new String[0]);
        }
    };

    {
        MainLookup.register(engine);
    }

    private static final class Run extends ExecutorTask {
        private final InputOutput io;
        private volatile int result;
        RequestProcessor.Task rp;

        Run(Runnable run, InputOutput io) {
            super(run);
            this.io = io;
        }

        public void run() {
            try {
                super.run();
            } catch (RuntimeException ex) {
                result = 1;
                ex.printStackTrace();
            }
        }

        public void stop() {
            rp.cancel();
        }

        public int result() {
            waitFinished();
            return result;
        }

        public InputOutput getInputOutput() {
            return io;
        }
    }
}

/*
 * Stand-in for org.openide.loaders.ExecSupport (NetBeans 3.x loaders API; the served
 * org-openide-loaders jar no longer has it): the execution cookie of a data object's entry.
 * start() runs the entry's file through its executor (kept as a file attribute, else the
 * default one) as ExecInfo(package.name, arguments).
 */
package org.openide.loaders;

import java.io.IOException;

import org.openide.TopManager;
import org.openide.execution.ExecInfo;
import org.openide.execution.Executor;
import org.openide.execution.ExecutorTask;
import org.openide.nodes.Node;
import org.openide.nodes.Sheet;

public class ExecSupport implements Node.Cookie {

    /** File attribute holding the class name of the chosen executor. */
    static final String EA_EXECUTOR = "NetBeansAttrExecutor"; // NOI18N

    protected MultiDataObject.Entry entry;

    public ExecSupport(MultiDataObject.Entry entry) {
        this.entry = entry;
    }

    public ExecutorTask start() throws IOException {
        Executor e = getExecutor(entry);
        if (e == null) {
            e = defaultExecutor();
        }
        if (e == null) {
            throw new IOException("No executor for " + entry.getFile()); // NOI18N
        }
        return e.execute(new ExecInfo(entry.getFile().getPackageName('.'), new String[0]));
    }

    protected Executor defaultExecutor() {
        return null;
    }

    public void addProperties(Sheet.Set set) {
    }

    public static Executor getExecutor(MultiDataObject.Entry entry) {
        Object name = entry.getFile().getAttribute(EA_EXECUTOR);
        if (!(name instanceof String)) {
            return null;
        }
        try {
            return Executor.find(TopManager.getDefault().systemClassLoader().loadClass((String) name));
        } catch (ClassNotFoundException ex) {
            return null;
        }
    }

    public static void setExecutor(MultiDataObject.Entry entry, Executor e) throws IOException {
        entry.getFile().setAttribute(EA_EXECUTOR, e == null ? null : e.getClass().getName());
    }
}

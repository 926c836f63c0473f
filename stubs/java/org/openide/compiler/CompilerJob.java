/*
 * Stand-in for org.openide.compiler.CompilerJob (NetBeans 3.x compiler API, not served by any
 * registry): collects compilers, then (start) runs the jobs they depend on, groups the compilers
 * that are not up to date by their compilerGroupClass() and starts each group, printing the
 * groups' errors to the "Compiler" output tab.
 */
package org.openide.compiler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.openide.windows.IOProvider;
import org.openide.windows.OutputWriter;

public class CompilerJob {

    private final Compiler.Depth depth;
    private final List compilers = new ArrayList();

    public CompilerJob(Compiler.Depth depth) {
        this.depth = depth;
    }

    public Compiler.Depth getInitialDepth() {
        return depth;
    }

    public void add(Compiler c) {
        if (!compilers.contains(c)) {
            compilers.add(c);
        }
    }

    /** Runs the job and waits for it; true when every group succeeded. */
    public boolean start() {
        // The IDE's CompilerJob.start() returns a CompilerTask at once; this one blocks until
        // every group has run and returns only whether all succeeded.
        return start(new ArrayList());
    }

    private boolean start(List done) {
        if (done.contains(this)) {
            return true;
        }
        done.add(this);
        boolean ok = true;
        Map groups = new LinkedHashMap();
        for (Iterator i = compilers.iterator(); i.hasNext();) {
            Compiler c = (Compiler) i.next();
            for (Iterator d = c.dependencies.iterator(); d.hasNext();) {
                ok &= ((CompilerJob) d.next()).start(done);
            }
            if (c.isUpToDate()) {
                continue;
            }
            try {
                CompilerGroup g = (CompilerGroup) groups.get(c.compilerGroupClass());
                if (g == null) {
                    g = (CompilerGroup) c.compilerGroupClass().getDeclaredConstructor().newInstance();
                    g.addCompilerListener(new Printer());
                    groups.put(c.compilerGroupClass(), g);
                }
                g.add(c);
            } catch (Exception ex) {
                ex.printStackTrace();
                ok = false;
            }
        }
        for (Iterator i = groups.values().iterator(); i.hasNext();) {
            ok &= ((CompilerGroup) i.next()).start();
        }
        return ok;
    }

    private static class Printer implements CompilerListener {
        private final OutputWriter out = IOProvider.getDefault().getIO("Compiler", false).getOut(); // NOI18N

        public void compilerProgress(ProgressEvent ev) {
        }

        public void compilerError(ErrorEvent ev) {
            StringBuffer sb = new StringBuffer();
            if (ev.getFile() != null) {
                sb.append(ev.getFile().getPath()).append(':');
                if (ev.getLine() >= 0) {
                    sb.append(ev.getLine()).append(':');
                }
                sb.append(' ');
            }
            sb.append(ev.getMessage());
            out.println(sb.toString());
            out.flush();
        }
    }
}

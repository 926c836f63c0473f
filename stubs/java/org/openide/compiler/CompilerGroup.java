/*
 * Stand-in for org.openide.compiler.CompilerGroup (NetBeans 3.x compiler API, not served by any
 * registry): runs the compilers of one kind that a CompilerJob hands it and reports progress and
 * errors to its listeners.
 */
package org.openide.compiler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class CompilerGroup {

    private final List listeners = new ArrayList();

    public abstract void add(Compiler c) throws IllegalArgumentException;

    /** Runs every compiler added; false when any failed. */
    public abstract boolean start();

    public synchronized void addCompilerListener(CompilerListener l) {
        listeners.add(l);
    }

    public synchronized void removeCompilerListener(CompilerListener l) {
        listeners.remove(l);
    }

    private synchronized CompilerListener[] listeners() {
        return (CompilerListener[]) listeners.toArray(new CompilerListener[listeners.size()]);
    }

    protected void fireProgressEvent(ProgressEvent ev) {
        CompilerListener[] l = listeners();
        for (int i = 0; i < l.length; i++) {
            l[i].compilerProgress(ev);
        }
    }

    protected void fireErrorEvent(ErrorEvent ev) {
        CompilerListener[] l = listeners();
        for (int i = 0; i < l.length; i++) {
            l[i].compilerError(ev);
        }
    }
}

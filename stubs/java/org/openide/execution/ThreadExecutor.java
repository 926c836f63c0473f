/*
 * Stand-in for org.openide.execution.ThreadExecutor (NetBeans 3.x execution API, not served by
 * any registry): an executor that runs inside the IDE's VM; the module asks only needsIO().
 */
package org.openide.execution;

public abstract class ThreadExecutor extends Executor {
    static final long serialVersionUID = 1L;

    /** Whether the run gets an output tab. */
    public boolean needsIO() {
        return true;
    }
}

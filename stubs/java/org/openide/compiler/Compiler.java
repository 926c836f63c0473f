/*
 * Stand-in for org.openide.compiler.Compiler (NetBeans 3.x compiler API, not served by any
 * registry): one unit of work in a CompilerJob, run by an instance of its compilerGroupClass().
 * Only the members the module calls, plus what CompilerJob needs to run it.
 */
package org.openide.compiler;

import java.util.ArrayList;
import java.util.List;

public abstract class Compiler {

    /** How deep a compile reaches into folders. */
    public static final class Depth {
        private final int depth;

        private Depth(int depth) {
            this.depth = depth;
        }

        public String toString() {
            return "Depth[" + depth + "]"; // NOI18N
        }
    }

    public static final Depth DEPTH_ZERO = new Depth(0);
    public static final Depth DEPTH_ONE = new Depth(1);
    public static final Depth DEPTH_INFINITE = new Depth(Integer.MAX_VALUE);

    /** Jobs that must finish before this compiler runs. */
    final List dependencies = new ArrayList();

    /** True when the compiler has nothing to do; CompilerJob then skips it. */
    protected abstract boolean isUpToDate();

    /** The CompilerGroup subclass (with a public no-argument constructor) that runs this compiler. */
    public abstract Class compilerGroupClass();

    public final void dependsOn(CompilerJob job) {
        dependencies.add(job);
    }
}

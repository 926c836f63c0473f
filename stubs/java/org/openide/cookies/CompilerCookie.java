/*
 * Stand-in for org.openide.cookies.CompilerCookie (NetBeans 3.x compiler API, not served by any
 * registry): a data object's offer to add its compilers to a CompilerJob.
 */
package org.openide.cookies;

import org.openide.compiler.Compiler;
import org.openide.compiler.CompilerJob;
import org.openide.nodes.Node;

public interface CompilerCookie extends Node.Cookie {

    void addToJob(CompilerJob job, Compiler.Depth depth);

    boolean isDepthSupported(Compiler.Depth depth);

    /** Compile what is out of date. */
    public interface Compile extends CompilerCookie {
    }

    /** Build everything. */
    public interface Build extends CompilerCookie {
    }
}

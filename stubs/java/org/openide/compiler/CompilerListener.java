/*
 * Stand-in for org.openide.compiler.CompilerListener (NetBeans 3.x compiler API, not served by
 * any registry): receives a CompilerGroup's progress and error events.
 */
package org.openide.compiler;

import java.util.EventListener;

public interface CompilerListener extends EventListener {
    void compilerProgress(ProgressEvent ev);

    void compilerError(ErrorEvent ev);
}

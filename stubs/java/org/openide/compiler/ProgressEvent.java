/*
 * Stand-in for org.openide.compiler.ProgressEvent (NetBeans 3.x compiler API, not served by any
 * registry): a CompilerGroup reports that it works on a file.
 */
package org.openide.compiler;

import java.util.EventObject;

import org.openide.filesystems.FileObject;

public class ProgressEvent extends EventObject {
    private final FileObject file;
    private final int task;

    public ProgressEvent(CompilerGroup source, FileObject file, int task) {
        super(source);
        this.file = file;
        this.task = task;
    }

    public FileObject getFile() {
        return file;
    }

    public int getTask() {
        return task;
    }
}

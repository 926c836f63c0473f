/*
 * Stand-in for org.openide.compiler.ErrorEvent (NetBeans 3.x compiler API, not served by any
 * registry): one error a CompilerGroup reports, with its file and position when known.
 */
package org.openide.compiler;

import java.util.EventObject;

import org.openide.filesystems.FileObject;

public class ErrorEvent extends EventObject {
    private final FileObject file;
    private final int line;
    private final int column;
    private final String message;
    private final String referenceText;

    public ErrorEvent(CompilerGroup source, FileObject file, int line, int column, String message, String referenceText) {
        super(source);
        this.file = file;
        this.line = line;
        this.column = column;
        this.message = message;
        this.referenceText = referenceText;
    }

    public FileObject getFile() {
        return file;
    }

    public int getLine() {
        return line;
    }

    public int getColumn() {
        return column;
    }

    public String getMessage() {
        return message;
    }

    public String getReferenceText() {
        return referenceText;
    }
}

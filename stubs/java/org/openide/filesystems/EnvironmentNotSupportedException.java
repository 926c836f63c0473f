/*
 * Stand-in for org.openide.filesystems.EnvironmentNotSupportedException (NetBeans 3.x
 * filesystems API, gone from the served jar): a filesystem cannot add itself to a class path.
 */
package org.openide.filesystems;

import java.io.IOException;

public class EnvironmentNotSupportedException extends IOException {
    static final long serialVersionUID = 1L;

    public EnvironmentNotSupportedException(FileSystem fs) {
        super(fs.getDisplayName());
    }
}

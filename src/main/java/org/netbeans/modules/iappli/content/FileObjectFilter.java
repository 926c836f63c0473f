package org.netbeans.modules.iappli.content;

import java.io.Serializable;

import org.openide.filesystems.FileObject;

/**
 * Filter interface to filter the set of FileObjects
 * that has to be treated.
 * Interface is serializable to be published by
 * objects serialization.
 */
public interface FileObjectFilter extends Serializable {

    /**
     * Returns true if the given FileObject holds for
     * filter.
     * @param fo The FileObjet to be verified by filter.
     * @return True if the given FileObject holds for
     * filter.
     */
    public boolean accept(FileObject fo);

}

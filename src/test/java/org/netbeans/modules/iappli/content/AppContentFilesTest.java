/*
 * Lays out nested folders in a memory file system, adds their top folder to a content with the
 * Classes filter, and enumerates the filtered files. The expected result lists class files at
 * every depth. It excludes the text file, the folders themselves and the empty folder.
 */
package org.netbeans.modules.iappli.content;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;

/** The files of a content as the packager enumerates them (getFilteredFileObjects). */
class AppContentFilesTest {

    @Test
    void everyFileUnderNestedFoldersIsEnumerated() throws Exception {
        FileObject root = FileUtil.createMemoryFileSystem().getRoot();
        FileUtil.createData(root, "com/example/game/Game.class");
        FileUtil.createData(root, "com/example/game/notes.txt");
        FileUtil.createFolder(root, "com/example/empty");
        FileUtil.createData(root, "com/example/Util.class");
        AppContent content = new AppContent();
        content.addDataObject(DataObject.find(root.getFileObject("com")));
        content.setFilter(AppContent.FILTER_CLASSES);
        List paths = new ArrayList();
        for (Enumeration e = content.getFilteredFileObjects(); e.hasMoreElements();) {
            paths.add(((FileObject) e.nextElement()).getPath());
        }
        // Sorted into natural order so the comparison does not depend on the enumeration order.
        paths.sort(null);
        assertEquals(List.of("com/example/Util.class", "com/example/game/Game.class"), paths);
    }
}

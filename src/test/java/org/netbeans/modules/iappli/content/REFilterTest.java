/*
 * Checks REFilter.accept on "name.ext" strings and the effect of setNegative. The common Classes
 * filter accepts an upper-case CLASS extension. The NOJ filter rejects a Jar extension but accepts
 * a file with no extension. checkRegExp returns false for a pattern that does not compile.
 */
package org.netbeans.modules.iappli.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;

/** The content filters: a regular expression on "name.ext", negated on demand, and the common ones. */
class REFilterTest {

    @Test
    void expressionMatchesNameDotExtension() throws Exception {
        FileObject root = FileUtil.createMemoryFileSystem().getRoot();
        FileObject cls = root.createData("Hello", "class");
        FileObject src = root.createData("Hello", "java");
        FileObject bare = root.createData("README");

        REFilter f = new REFilter("\\.class$");
        assertTrue(f.accept(cls));
        assertFalse(f.accept(src));
        f.setNegative(true);
        // With negation on, the same expression now accepts the .java file it rejected.
        assertTrue(f.accept(src));

        assertTrue(AppContent.FILTER_CLASSES.accept(root.createData("A", "CLASS")));
        assertFalse(AppContent.FILTER_NOJ.accept(root.createData("lib", "Jar")));
        assertTrue(AppContent.FILTER_NOJ.accept(bare));
        assertEquals(false, REFilter.checkRegExp("(unclosed"));
    }
}

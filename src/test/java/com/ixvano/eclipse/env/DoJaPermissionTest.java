/*
 * Saves a permission record through the class's static setters, then reads it back from its file
 * through DoJaPermission(File) under the names the tab uses. A missing file and a null file must
 * each throw FileNotFoundException.
 */
package com.ixvano.eclipse.env;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.FileNotFoundException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A permission record saved as DoJaPermissionTab saves it reads back under the names the tab shows. */
class DoJaPermissionTest {
    @TempDir
    File dir;

    @Test
    void savedPermissionsReadBackUnderTheirKeys() throws Exception {
        EclipseTestHome.home();
        DoJaPermission permission = new DoJaPermission();
        // Display item 0 reads back as GPI "YES" and item 1 as UM "NO"; the unset MA reads as an
        // empty string, and string 0 reads as AH.
        DoJaPermission.setDispItem(0, true);
        DoJaPermission.setDispItem(1, false);
        DoJaPermission.setString(0, "host.example".getBytes());
        DoJaPermission.setLmd("20090303140509".getBytes());
        File file = new File(dir, "App");
        permission.save(file.getAbsolutePath());

        new DoJaPermission();
        DoJaPermission read = new DoJaPermission(file);
        assertEquals("YES", read.getDispProperty("GPI"));
        assertEquals("NO", read.getDispProperty("UM"));
        assertEquals("", read.getDispProperty("MA"));
        assertEquals("host.example", read.getDispProperty("AH"));
        // getLmd is static, so the last-modified value is checked on the class, not on the read
        // instance.
        assertEquals("20090303140509", new String(DoJaPermission.getLmd()));
    }

    @Test
    void aMissingFileIsNotFound() throws Exception {
        EclipseTestHome.home();
        // DoJaPermissionTab shows defaults on this exception.
        assertThrows(FileNotFoundException.class, () -> new DoJaPermission(new File(dir, "none")));
        assertThrows(FileNotFoundException.class, () -> new DoJaPermission(null));
    }
}

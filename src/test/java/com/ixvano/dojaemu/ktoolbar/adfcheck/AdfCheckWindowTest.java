package com.ixvano.dojaemu.ktoolbar.adfcheck;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The ADF check of a downloaded .jam file: "NONE", or one line per fault found. */
class AdfCheckWindowTest {
    @TempDir
    Path dir;

    @BeforeAll
    static void library() {
        System.loadLibrary("ktoolbar");
    }

    private String check(String... lines) throws Exception {
        Path jam = dir.resolve("checkADF.jam");
        Files.write(jam, Arrays.asList(lines));
        return new String(AdfCheckWindow.adfCheck0(jam.toString().getBytes()));
    }

    @Test
    void completeAdfHasNoFault() throws Exception {
        assertEquals("NONE", check("AppName = App", "AppVer = 1.0", "PackageURL = App.jar", "AppSize = 1234",
            "AppClass = App", "LastModified = Tue, 03 Mar 2009 14:05:09"));
    }

    @Test
    void eachFaultIsReportedOnItsOwnLine() throws Exception {
        String[] faults = check("appname = App", "PackageURL = App.jar", "AppSize = -3",
            "LastModified = 2009/03/03 14:05").split("\n");
        assertEquals(3, faults.length);
        assertEquals("AppClass is not defined.", faults[0]);
        assertEquals("AppSize must be a whole number of at least 1.", faults[1]);
        assertEquals(true, faults[2].startsWith("LastModified must read like"));
    }
}

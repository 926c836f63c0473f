package com.ixvano.eclipse.buildcheck.adfneedchecker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.FileNotFoundException;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** An SDF record saved to its file reads back under the property names SDF(File) gives it. */
class SDFTest {
    @TempDir
    File dir;

    @BeforeAll
    static void library() {
        // The ktoolbar native library is loaded once, before any SDF is made.
        System.loadLibrary("ktoolbar");
    }

    @Test
    void savedRecordReadsBackUnderItsNames() throws Exception {
        SDF sdf = new SDF();
        // The setters are static, so the record is class-wide state rather than per instance.
        SDF.setDispItem(0, true);
        SDF.setDispItem(1, false);
        SDF.setURL("host.example".getBytes());
        SDF.setLmd("20090303140509".getBytes());
        File file = new File(dir, "App");
        sdf.save(file.getPath());

        // Because the values are static, a new SDF is made before reading, so the asserts rest on
        // the file.
        new SDF();
        SDF read = new SDF(file);
        assertEquals("YES", read.getDispProperty("GetPrivateInfo"));
        assertEquals("NO", read.getDispProperty("UseMailer"));
        // Item 2 was never set and reads back as an empty string.
        assertEquals("", read.getDispProperty("MessageApp"));
        assertEquals("host.example", read.getDispProperty("AllowedHost"));
        assertEquals("20090303140509", new String(SDF.getLmd()));
    }

    @Test
    void tcpHostOfAReadRecordIsParsedUnderTheCheckersName() throws Exception {
        SDF sdf = new SDF();
        // The raw string is saved here; only parseSDF puts it under AllowedTcpHost.
        SDF.setString(3, "192.168.0.1:8080".getBytes());
        File file = new File(dir, "Tcp");
        sdf.save(file.getPath());

        new SDF();
        // As ADFNeedChecker.getSDFEntry reads the SDF of the project.
        SDF read = new SDF(file);
        read.parseSDF(new ADF());
        assertEquals("192.168.0.1:8080", read.getProperty("AllowedTcpHost"));
    }

    @Test
    void missingFileIsNotFound() {
        // ProjectFileReader and the ADF checker fall back to a fresh SDF on this exception.
        assertThrows(FileNotFoundException.class, () -> new SDF(new File(dir, "none")));
    }
}

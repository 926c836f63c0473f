/*
 * Exercises the static profile settings kept in the install home's IAppliDevKitEnv.conf. Defaults
 * are read, then the HTTP proxy host and port and the user agent are set and each is read back.
 * The conf file is checked for the written host line, and an out-of-range proxy index must end in
 * IOException.
 */
package com.ixvano.eclipse.env;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import org.junit.jupiter.api.Test;

/** The profile settings the Network page saves read back as the page reads them, from the home's file. */
class DoJaProfileEditorTest {

    @Test
    void networkSettingsReadBackFromTheInstallHome() throws Exception {
        // The conf text is read first only so it can be shown if the HTTPS port check fails; an
        // unset port reads as -1.
        String conf = Files.readString(EclipseTestHome.home().resolve("IAppliDevKitEnv.conf"));
        assertEquals("DoCoMo/2.0 STAR", DoJaProfileEditor.getUserAgent());
        assertEquals(-1, DoJaProfileEditor.getPort(DoJaProfileEditor.HTTPS_PROXY), conf);

        DoJaProfileEditor.setHost(DoJaProfileEditor.HTTP_PROXY, "proxy.example");
        DoJaProfileEditor.setPort(DoJaProfileEditor.HTTP_PROXY, 8080);
        DoJaProfileEditor.setUserAgent("DoCoMo/2.0 TEST");
        assertEquals("proxy.example", DoJaProfileEditor.getHost(DoJaProfileEditor.HTTP_PROXY));
        assertEquals(8080, DoJaProfileEditor.getPort(DoJaProfileEditor.HTTP_PROXY));
        // OBEX was never set, so its host reads as an empty string, not null.
        assertEquals("", DoJaProfileEditor.getHost(DoJaProfileEditor.OBEX));
        assertEquals("DoCoMo/2.0 TEST", DoJaProfileEditor.getUserAgent());
        assertTrue(Files.readString(EclipseTestHome.home().resolve("IAppliDevKitEnv.conf"))
                .contains("proxy.http.host=proxy.example\n"));
    }

    @Test
    void aSettingTheKitCannotStoreIsAnIOException() throws Exception {
        EclipseTestHome.home();
        // Only the HTTP, HTTPS and OBEX proxies exist; the native side refuses any other with -1.
        assertThrows(IOException.class, () -> DoJaProfileEditor.setHost(3, "other.example"));
        assertThrows(IOException.class, () -> DoJaProfileEditor.setPort(3, 1));
    }
}

/*
 * Tests saving and listing mail with MailFileManager under a temp emu.home, and the mail editor's
 * static address and date checks. Each test gets its own home directory, set before the test and
 * restored after it, so the mail folders of one test never reach another.
 */
package com.ixvano.dojaemu.ktoolbar;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The mail editor's checks and the names and lists MailFileManager builds with them. */
class MailEditWindowTest {
    @TempDir
    Path home;
    /**
     * The emu.home value before the test, or null if none was set, which restoreHome puts back.
     */
    private String oldHome;

    @BeforeEach
    void setHome() {
        oldHome = System.getProperty("emu.home");
        System.setProperty("emu.home", home.toString());
    }

    @AfterEach
    void restoreHome() {
        if (oldHome == null) {
            System.clearProperty("emu.home");
        } else {
            System.setProperty("emu.home", oldHome);
        }
    }

    @Test
    void savedMailIsNamedFromItsDateAndAZeroPaddedIdAndReadsBack() throws Exception {
        MailFileManager manager = new MailFileManager("me@example.com", "abcdefghij");
        // The message box is created before any mail is saved into it.
        assertEquals(true, manager.createMessageBox());
        for (int i = 0; i < 2; i++) {
            MailInfo info = new MailInfo(null, MailInfo.SENT);
            // Both mails share this minute, so their file names differ only in the three-digit id:
            // 000 for the first and 001 for the second.
            info.setDate("2004/01/02 03:04");
            info.setToHeader("you@example.com");
            info.setSubjectHeader("hello " + i);
            info.setMessage("body");
            assertEquals(true, manager.saveMail(info, null, 200, 50));
        }
        // Saved mail goes under lib/mail, then the address, then the sent folder, then the second
        // constructor argument.
        Path box = home.resolve("lib/mail/me@example.com/sent/abcdefghij");
        assertEquals(true, Files.exists(box.resolve("2004_01_02_03_04_000.mail")));
        assertEquals(true, Files.exists(box.resolve("2004_01_02_03_04_001.mail")));
        // getMails reads both saved mails back, and the date returns in the slash form it was set
        // with.
        Vector mails = manager.getMails(MailInfo.SENT);
        assertEquals(2, mails.size());
        assertEquals("2004/01/02 03:04", ((MailInfo) mails.get(0)).getDate());
    }

    @Test
    void addressFoldersWithOtherThanPrintableAsciiAreNotListed() throws Exception {
        Files.createDirectories(home.resolve("lib/mail/ok@example.com"));
        // The folder name holds a non-ASCII character, so it is left out of the address list.
        Files.createDirectories(home.resolve("lib/mail/\u3042@example.com"));
        assertArrayEquals(new String[] {"ok@example.com"}, MailFileManager.getMailAddresses());
    }

    @Test
    void addressStringListsTheToAddressesWithoutTheShortMailMarker() {
        assertEquals("", MailEditWindow.getAddressString(null));
        // Blanks are trimmed and empty entries between commas dropped, and the rest are joined
        // with a comma and a space.
        assertEquals("a@x, b@y", MailEditWindow.getAddressString(" a@x ,, b@y"));
        // The bracketed marker after the phone number is removed, leaving only the digits.
        assertEquals("09012345678", MailEditWindow.getAddressString("09012345678(\uff7c\uff6e\uff70\uff84\uff92\uff70\uff99)"));
    }

    @Test
    void mailDateMustBeARealDateInTheFileNameForm() {
        assertEquals(true, MailEditWindow.isMailDate("2004/02/29 23:59"));
        // 2003 is not a leap year, so 29 February is rejected.
        assertEquals(false, MailEditWindow.isMailDate("2003/02/29 23:59"));
        // Unpadded month, day and hour fail, so the form must be yyyy/MM/dd HH:mm.
        assertEquals(false, MailEditWindow.isMailDate("2004/2/9 3:04"));
    }
}

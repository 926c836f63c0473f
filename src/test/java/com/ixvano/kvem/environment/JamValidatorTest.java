/*
 * Feeds descriptor key/value pairs to JamValidator through the Validator interface and checks
 * which of them pass. The cases cover length limits and character sets, single-keyword flags,
 * comma lists and WxH areas, timestamps and launch schedules, and unknown keys. The date tests fix
 * the default locale and restore it in a finally block, since the values carry English day and
 * month names.
 */
package com.ixvano.kvem.environment;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.kvem.environments.Validator;
import java.util.Locale;
import org.junit.jupiter.api.Test;

class JamValidatorTest {
    private final Validator validator = new JamValidator();

    /**
     * Asserts that every value passes for the key; the message names the pair that failed.
     */
    private void valid(String key, String... values) {
        for (String v : values) {
            assertTrue(validator.isValidEntry(key, v), key + "=" + v + " should pass");
        }
    }

    private void invalid(String key, String... values) {
        for (String v : values) {
            assertFalse(validator.isValidEntry(key, v), key + "=" + v + " should fail");
        }
    }

    @Test
    void lengthsAndCharacterSets() {
        // Sixteen characters is the longest name that passes; seventeen fails.
        valid("AppName", "1234567890123456");
        invalid("AppName", "12345678901234567");
        valid("AppVer", "1.0.0");
        invalid("AppVer", "12345678901", "v\u00e9");
        // An empty value passes, as do eleven digits; ten digits fail, and so does a letter in
        // place of a digit.
        valid("TrustedAPID", "", "01234567890");
        invalid("TrustedAPID", "0123456789", "0123456789a");
        valid("MessageCode", "ABCDE12345");
        // Exactly ten letters or digits pass; a hyphen fails, and so do nine characters.
        invalid("MessageCode", "ABCDE-1234", "ABCDE1234");
        // Thirty-two hex digits in mixed case pass; thirty-one fail.
        valid("FeliCaCPID", "0123456789abcdef0123456789ABCDEF");
        invalid("FeliCaCPID", "0123456789abcdef0123456789ABCDE");
        valid("FeliCaPIN", "", "123456");
        // Empty or six digits pass; five, nine, or a letter among six fail.
        invalid("FeliCaPIN", "12345", "123456789", "12a456");
        valid("AppSize", "0");
        invalid("AppSize", "1k");
    }

    @Test
    void keywordFlagsTakeOneExactWordOrNothing() {
        valid("UseNetwork", "http", "");
        // Keyword matching is case-sensitive.
        invalid("UseNetwork", "HTTP");
        valid("UseTelephone", "call");
        invalid("UseTelephone", "yes");
        valid("LaunchByApp", "deny");
        invalid("LaunchByApp", "allow");
        valid("AppTrace", "on");
        invalid("AppTrace", "off");
    }

    @Test
    void listsAndAreas() {
        valid("SPsize", "", "1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16");
        // Sixteen comma-separated numbers pass and a seventeenth fails, as do an empty item at
        // either end and a unit suffix.
        invalid("SPsize", ",1024", "1024,", "1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17", "1024,2k");
        valid("DrawArea", "", "240x240");
        invalid("DrawArea", "240*240", "ax240");
    }

    @Test
    void datesAndLaunchTimes() {
        Locale saved = Locale.getDefault();
        Locale.setDefault(Locale.US);
        try {
            valid("TrustedLmd", "", "20240229235959");
            // 2023 has no 29 February, so that date fails; thirteen digits are one short of the
            // fourteen-digit form.
            invalid("TrustedLmd", "20230229120000", "2024022912000");
            valid("LastModified", "Fri, 12 Jan 2024 09:05:00");
            invalid("LastModified", "12 Jan 2024 09:05:00");
            valid("LaunchAt", "", "T 09:05", "D 09:00@12/31/2026", "D 09:00@12/31",
                    "W 09:00@Mon, 18:00@Fri", "I 60");
            invalid("LaunchAt", "T 9:05", "D 09:00@13/01", "W 09:00@Mon, 18:00",
                    "I 0", "I x", "X 09:00", "T");
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    void englishDayAndMonthNamesPassOnAJapaneseDefaultLocale() {
        Locale saved = Locale.getDefault();
        Locale.setDefault(Locale.JAPAN);
        try {
            valid("LastModified", "Fri, 12 Jan 2024 09:05:00");
            valid("LaunchAt", "W 09:00@Mon, 18:00@Fri");
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    void unknownKeysPassAndHaveNoDescription() {
        valid("MyOwnKey", "\u3042 anything");
        assertNull(validator.getDescription("MyOwnKey"));
        assertNotNull(validator.getDescription("DrawArea"));
    }
}

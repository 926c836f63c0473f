/*
 * Runs CondMapFormat over short patterns against a map holding URL and NAME, and checks the
 * conditional keys. When a key's value ends in the suffix, the suffix is swapped for the
 * replacement, or dropped when no replacement is given. Otherwise the fallback is used if present,
 * else the plain value.
 */
package org.netbeans.modules.iappli;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The conditional keys of the loader's template format: KEY$suffix$replacement$fallback. */
class CondMapFormatTest {

    static String format(String pattern) {
        Map map = new HashMap();
        map.put("URL", "http://host/app/Hello.jam");
        map.put("NAME", "Hello");
        // As ADDataLoader.ADFileEntry sets it up.
        CondMapFormat f = new CondMapFormat(map);
        f.setLeftBrace("__");
        f.setRightBrace("__");
        f.setCondDelimiter("$");
        f.setExactMatch(false);
        return f.format(pattern);
    }

    @Test
    void suffixIsReplacedOnlyWhenItMatches() {
        assertEquals("PackageURL = http://host/app/Hello.jar", format("PackageURL = __URL$.jam$.jar__"));
        assertEquals("http://host/app/Hello", format("__URL$.jam__"));
        // NAME does not end in .jam, so the fallback none is used.
        assertEquals("none", format("__NAME$.jam$.jar$none__"));
        assertEquals("Hello", format("__NAME$.jam$.jar__"));
        assertEquals("Hello.jar", format("__NAME__.jar"));
    }
}

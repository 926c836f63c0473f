/*
 * Scans the plug-in's main sources as plain text, with comments stripped. A regex finds each
 * lookup or format call whose first argument is a string literal, and that key must be in the
 * bundle. For format calls, the pattern's placeholder count is also checked against an inline
 * argument array. Problems are collected so that one failure lists every bad key.
 */
package com.ixvano.eclipse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import org.junit.jupiter.api.Test;

/**
 * Every literal key the plug-in's sources look up (getResourceString, format, Resource.getString and
 * Resource.format) is in its message bundle, and a format call's key is a pattern that takes the
 * arguments the call passes.
 */
class ResourceKeysTest {

    private static final Path SOURCES = Paths.get("src/main/java/com/ixvano/eclipse");
    /**
     * Group 1 is the call, group 2 the key, and group 4 the body of an inline new Object[] or new
     * String[] array. The lookahead accepts the literal only when it is the whole first argument.
     */
    private static final Pattern CALL = Pattern.compile(
            "(getResourceString|Resource\\s*\\.\\s*getString|(?:IAppliDevKitPlugin|Resource)\\s*\\.\\s*format)"
            + "\\s*\\(\\s*\"([^\"]+)\"(?=\\s*[,)])\\s*(,\\s*new\\s+(?:Object|String)\\s*\\[\\s*\\]\\s*\\{([^{}]*)\\})?");

    @Test
    void everyLiteralKeyIsInTheBundle() throws Exception {
        ResourceBundle bundle = ResourceBundle.getBundle("com.ixvano.eclipse.IAppliDevKitPluginResource");
        List<String> problems = new ArrayList<>();
        int calls = 0;
        List<Path> files;
        try (Stream<Path> s = Files.walk(SOURCES)) {
            files = s.filter(p -> p.toString().endsWith(".java")).toList();
        }
        for (Path file : files) {
            String src = Files.readString(file, StandardCharsets.UTF_8).replaceAll("(?s)/\\*.*?\\*/|//[^\\n]*", "");
            Matcher m = CALL.matcher(src);
            while (m.find()) {
                calls++;
                String key = m.group(2);
                if (!bundle.containsKey(key)) {
                    problems.add(SOURCES.relativize(file) + ": " + key);
                } else if (m.group(1).endsWith("format")) {
                    // getFormatsByArgumentIndex has one slot per index up to the highest one used,
                    // so "{0} of {1}" gives 2.
                    int used = new MessageFormat(bundle.getString(key)).getFormatsByArgumentIndex().length;
                    int passed = m.group(4) == null ? 1 : m.group(4).split(",").length;
                    // A format key with no placeholder is always reported. The counts must agree
                    // only when an inline array was matched; without one, passed is taken as 1 and
                    // not compared.
                    if (used == 0 || (m.group(4) != null && used != passed)) {
                        problems.add(SOURCES.relativize(file) + ": " + key + " takes " + used + ", gets " + passed);
                    }
                }
            }
        }
        // A floor on the number of matches, so that a moved source folder or a pattern that stops
        // matching fails instead of passing on nothing.
        assertTrue(calls > 1500, "scanned only " + calls + " lookups");
        assertEquals(List.of(), problems);
    }
}

/*
 * Scans the toolbar's main sources as text with regular expressions, after removing comments, and
 * checks every Resource.getString or Resource.format call that has a literal key against the I18N
 * bundle. For format calls it counts the arguments in the source and compares that count with the
 * number of argument indexes the MessageFormat pattern uses. Key-like string literals, the
 * FaverChipCheck key bases and the sound bundle's names are checked too. Problems are collected
 * into one list, so a single run reports all of them.
 */
package com.ixvano.dojaemu.ktoolbar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/**
 * Every key the toolbar's sources pass to Resource is in the I18N bundle, each format pattern takes
 * as many arguments as its callers pass, and the sound bundle holds every name SoundDefinition reads.
 */
class ResourceBundleKeysTest {

    private static final Path SOURCES = Paths.get("src/main/java/com/ixvano/dojaemu/ktoolbar");
    /**
     * Group 1 is the method, group 2 the key and group 3 the comma or closing parenthesis after
     * it, so the match ends just past the first argument.
     */
    private static final Pattern CALL =
        Pattern.compile("Resource\\s*\\.\\s*(getString|format)\\s*\\(\\s*\"([^\"]+)\"\\s*([,)])");
    /**
     * Keys handed on before the lookup, e.g. the title key of PhoneBookEntryWindow or key tables
     * (FaverChipCheck's FC_ERR_* constants are checked below with their suffixes).
     */
    private static final Pattern KEY_LITERAL = Pattern.compile("\"([A-Z][A-Z0-9]*(?:_[A-Z0-9]+)+)\"");
    /**
     * Matches an array created inline; DOTALL lets its elements span lines, and group 1 is the
     * element list.
     */
    private static final Pattern INLINE_ARRAY =
        Pattern.compile("new\\s+(?:String|Object)\\s*\\[\\s*\\]\\s*\\{(.*)\\}", Pattern.DOTALL);

    @Test
    void everyLookedUpKeyIsInTheBundleWithMatchingArguments() throws IOException {
        List<String> problems = new ArrayList<>();
        int calls = 0;
        for (Path file : javaFiles()) {
            String src = stripComments(Files.readString(file, StandardCharsets.UTF_8));
            Matcher m = CALL.matcher(src);
            while (m.find()) {
                calls++;
                String key = m.group(2);
                String where = SOURCES.relativize(file) + ": " + key;
                String text;
                try {
                    text = Resource.getString(key);
                } catch (MissingResourceException e) {
                    problems.add(where + " missing");
                    continue;
                }
                // getString takes no arguments; for format, the source text after the key is
                // parsed to count them.
                int expected = m.group(1).equals("getString") ? 0 : argumentCount(src, m.end());
                // getFormatsByArgumentIndex has one entry for each index up to the highest one
                // used, so a pattern using {0} and {2} counts 3.
                int used = new MessageFormat(text).getFormatsByArgumentIndex().length;
                // -1: the argument is an array variable whose length the source does not show.
                if (expected >= 0 && expected != used) {
                    problems.add(where + " takes " + used + " arguments, callers pass " + expected);
                }
            }
            Matcher k = KEY_LITERAL.matcher(src);
            while (k.find()) {
                // FC_ERR_ literals are skipped here because some exist only with suffixes; they
                // are checked further down.
                if (!has(k.group(1)) && !k.group(1).startsWith("FC_ERR_")) {
                    problems.add(SOURCES.relativize(file) + ": " + k.group(1) + " missing");
                }
            }
        }
        // A floor on the number of matched calls makes the test fail if the pattern stops finding
        // the sources' lookups.
        assertTrue(calls > 900, "scanned only " + calls + " calls");
        assertEquals(List.of(), problems);

        // FaverChipCheck builds its keys from the FC_ERR_* constants, some with an _AR/_SV suffix.
        String check = Files.readString(SOURCES.resolve("felica/FaverChipCheck.java"), StandardCharsets.UTF_8);
        Matcher c = Pattern.compile("\"(FC_ERR_[A-Z_]+)\"").matcher(check);
        while (c.find()) {
            String base = c.group(1);
            // A base key passes if it is present itself, or if both its _AR and _SV forms are.
            assertTrue(has(base) || (has(base + "_AR") && has(base + "_SV")), base);
        }

        ResourceBundle sound = ResourceBundle.getBundle("sound");
        // Each group and instrument name is read as the prefix plus an index from 0 up to the
        // maximum minus one.
        checkNames(sound, SoundDefinition.PREFIX_SOUND_GROUP, SoundDefinition.MAX_SOUND_GROUP);
        checkNames(sound, SoundDefinition.PREFIX_PERCUSSION_GROUP, SoundDefinition.MAX_PERCUSSION_GROUP);
        checkNames(sound, SoundDefinition.PREFIX_SOUND, SoundDefinition.MAX_SOUND_INSTRUMENT);
        checkNames(sound, SoundDefinition.PREFIX_PERCUSSION, SoundDefinition.MAX_PERCUSSION_INSTRUMENT);
    }

    private static List<Path> javaFiles() throws IOException {
        try (Stream<Path> s = Files.walk(SOURCES)) {
            return s.filter(p -> p.toString().endsWith(".java")).collect(Collectors.toList());
        }
    }

    private static boolean has(String key) {
        try {
            Resource.getString(key);
            return true;
        } catch (MissingResourceException e) {
            return false;
        }
    }

    private static void checkNames(ResourceBundle bundle, String prefix, int count) {
        for (int i = 0; i < count; i++) {
            // getString throws MissingResourceException for an absent name, so both a missing
            // entry and an empty entry fail.
            assertFalse(bundle.getString(prefix + i).isEmpty(), prefix + i);
        }
    }

    /** Number of arguments of the format call whose second argument starts at from. */
    private static int argumentCount(String src, int from) {
        // Walks from just past the key to the call's closing parenthesis: depth starts at 0, each
        // opening bracket raises it, and the loop ends after the closer that brings it to -1,
        // which leaves i one past that closer. Quoted strings are skipped together with their
        // escapes, so brackets inside them are not counted.
        int depth = 0;
        int i = from;
        for (; depth >= 0; i++) {
            char ch = src.charAt(i);
            if (ch == '"') {
                for (i++; src.charAt(i) != '"'; i++) {
                    if (src.charAt(i) == '\\') i++;
                }
            } else if ("([{".indexOf(ch) >= 0) {
                depth++;
            } else if (")]}".indexOf(ch) >= 0) {
                depth--;
            }
        }
        // The text between the comma and the closing parenthesis is the second argument; for
        // example, with new Object[] {a, f(b, c)} the inline pattern matches, there is one
        // top-level comma, and the count is 2.
        String arg = src.substring(from, i - 1).trim();
        Matcher a = INLINE_ARRAY.matcher(arg);
        if (a.matches()) {
            return topLevelCommas(a.group(1)) + 1;
        }
        // A bare name counts as an array of unknown length when the source declares it with []
        // after a type or after the name; any other expression counts as one argument.
        boolean arrayVariable = arg.matches("\\w+")
            && Pattern.compile("(\\[\\]\\s*" + arg + "\\b|\\b" + arg + "\\s*\\[\\])").matcher(src).find();
        return arrayVariable ? -1 : 1;
    }

    private static int topLevelCommas(String s) {
        // Counts only the commas outside any brackets, so commas inside nested calls or arrays do
        // not split elements.
        int depth = 0;
        int commas = 0;
        for (char ch : s.toCharArray()) {
            if ("([{".indexOf(ch) >= 0) depth++;
            else if (")]}".indexOf(ch) >= 0) depth--;
            else if (ch == ',' && depth == 0) commas++;
        }
        return commas;
    }

    /** Drops comments so that commented-out lookups are not counted; string literals are kept. */
    private static String stripComments(String s) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch == '"' || ch == '\'') {
                int j = i + 1;
                while (s.charAt(j) != ch) {
                    j += s.charAt(j) == '\\' ? 2 : 1;
                }
                out.append(s, i, j + 1);
                i = j;
            } else if (s.startsWith("//", i)) {
                // A line comment is dropped up to its newline, and the newline is kept; if the
                // text ends without a newline, the loop stops.
                i = s.indexOf('\n', i);
                if (i < 0) break;
                out.append('\n');
            } else if (s.startsWith("/*", i)) {
                i = s.indexOf("*/", i + 2) + 1;
            } else {
                out.append(ch);
            }
        }
        return out.toString();
    }
}

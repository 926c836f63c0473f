package org.netbeans.modules.iappli;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Descriptor entries (jad "Name: value", jam "Name = value") as a map that keeps the file's order
 * and reads and writes values as they are, without the escapes of java.util.Properties.
 */
public class SmartProperties extends LinkedHashMap {

    static final long serialVersionUID = -2315388400034301432L;

    /** Reads ISO-8859-1 lines. */
    public void load(InputStream is) throws IOException {
        // "8859_1" is the ISO-8859-1 charset, which maps each byte to one char.
        load(new InputStreamReader(is, "8859_1"));
    }

    /**
     * One entry a line, split at the first ':' or '='; name and value are trimmed. Blank lines and
     * lines starting with '#' or '!' are skipped, as are lines without a separator.
     */
    public void load(Reader reader) throws IOException {
        BufferedReader r = new BufferedReader(reader);
        String line;
        while ((line = r.readLine()) != null) {
            String t = line.trim();
            if (t.length() == 0 || t.charAt(0) == '#' || t.charAt(0) == '!') {
                continue;
            }
            int c = t.indexOf(':');
            int e = t.indexOf('=');
            int i = (c == -1) ? e : (e == -1 ? c : Math.min(c, e));
            // i == 0 means the name is empty, and i == -1 means there is no separator; both lines
            // are skipped.
            if (i > 0) {
                // For a repeated name the later value wins, but the entry keeps its first
                // position.
                put(t.substring(0, i).trim(), t.substring(i + 1).trim());
            }
        }
    }

    /** Writes "name: value" for ':' and "name = value" for any other separator, after an optional comment line. */
    public void store(Writer writer, String comment, char separator) throws IOException {
        PrintWriter out = new PrintWriter(writer);
        if (comment != null) {
            out.println("#" + comment);
        }
        // ':' gives "name: value" and '=' gives "name = value".
        String sep = (separator == ':') ? ": " : " " + separator + " ";
        for (Iterator i = entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            out.println(e.getKey() + sep + e.getValue());
        }
        // This flushes but does not close, so the writer stays the caller's to close.
        out.flush();
    }
}

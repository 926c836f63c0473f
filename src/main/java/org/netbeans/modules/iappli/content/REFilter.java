/*
 * Accepts or rejects file objects by matching their "name.ext" string against a Jakarta Regexp RE,
 * with an optional flag that inverts the result. Only the pattern text and the flag are
 * serialized; the compiled matcher is transient and readObject recompiles it from the pattern.
 */
package org.netbeans.modules.iappli.content;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;
import org.openide.filesystems.FileObject;

public class REFilter implements FileObjectFilter {
    /**
     * Transient, so it must be rebuilt in readObject before accept is used on a deserialized
     * filter.
     */
    protected transient RE matcher;
    protected String pattern;
    protected boolean negative;

    static final long serialVersionUID = -6746916584711803738L;

    public REFilter(String regularexpression) throws RESyntaxException {
        matcher = new RE(regularexpression);
        pattern = regularexpression;
    }

    public boolean accept(FileObject fileobject) {
        StringBuffer sb = new StringBuffer();
        // Name "Foo" with extension "java" gives "Foo.java"; an empty extension gives "Foo." with
        // a trailing dot.
        sb.append(fileobject.getName());
        sb.append(".");
        sb.append(fileobject.getExt());
        boolean flag = matcher.match(sb.toString());
        // When negative is set, matching files are rejected and all others accepted.
        return negative ? !flag : flag;
    }

    public boolean isNegative() {
        return negative;
    }

    public void setNegative(boolean flag) {
        negative = flag;
    }

    private void writeObject(ObjectOutputStream objectoutputstream) throws IOException {
        objectoutputstream.defaultWriteObject();
    }

    private void readObject(ObjectInputStream objectinputstream)
            throws IOException, ClassNotFoundException {
        objectinputstream.defaultReadObject();
        try {
            matcher = new RE(pattern);
        } catch (RESyntaxException resyntaxexception) {
            // A stored pattern that no longer compiles fails deserialization with a bare
            // IOException.
            throw new IOException();
        }
    }

    public String toString() {
        return pattern;
    }

    /**
     * Lets callers validate user input without catching RESyntaxException from the constructor.
     */
    public static boolean checkRegExp(String s) {
        try {
            new RE(s);
        } catch (RESyntaxException resyntaxexception) {
            return false;
        }
        return true;
    }

    public String getPattern() {
        return pattern;
    }
}

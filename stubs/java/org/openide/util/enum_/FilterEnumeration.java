/*
 * Stand-in for org.openide.util.enum_.FilterEnumeration (NetBeans 3.x utilities; the served
 * enumerations artifact is empty): the elements of another enumeration that accept() lets through.
 */
package org.openide.util.enum_;

import java.util.Enumeration;
import java.util.NoSuchElementException;

public class FilterEnumeration implements Enumeration {
    private final Enumeration en;
    private Object next;
    private boolean ready;

    public FilterEnumeration(Enumeration en) {
        this.en = en;
    }

    protected boolean accept(Object o) {
        return true;
    }

    public boolean hasMoreElements() {
        while (!ready && en.hasMoreElements()) {
            Object o = en.nextElement();
            if (accept(o)) {
                next = o;
                ready = true;
            }
        }
        return ready;
    }

    public Object nextElement() {
        if (!hasMoreElements()) {
            throw new NoSuchElementException();
        }
        ready = false;
        Object o = next;
        next = null;
        return o;
    }
}

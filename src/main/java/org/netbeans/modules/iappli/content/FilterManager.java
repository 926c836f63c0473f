/*
 * Keeps a two-way registry between names and FileObjectFilter objects in two HashMaps, which every
 * method reads or updates under the instance lock so both directions are seen together. Filters
 * are added under a name, removed by either name or filter (which also drops the reverse entry),
 * and looked up either way; a null lookup key returns null.
 */
package org.netbeans.modules.iappli.content;

import java.util.HashMap;

public class FilterManager {
    private HashMap name2f = new HashMap(6);
    private HashMap f2name = new HashMap(6);

    public FilterManager() {
    }

    public synchronized void add(String s, FileObjectFilter fileobjectfilter) {
        name2f.put(s, fileobjectfilter);
        f2name.put(fileobjectfilter, s);
    }

    public synchronized FileObjectFilter remove(String s) {
        FileObjectFilter fileobjectfilter = (FileObjectFilter) name2f.remove(s);
        if (fileobjectfilter != null) {
            f2name.remove(fileobjectfilter);
        }
        return fileobjectfilter;
    }

    public synchronized String remove(FileObjectFilter fileobjectfilter) {
        String s = (String) f2name.remove(fileobjectfilter);
        if (s != null) {
            name2f.remove(s);
        }
        return s;
    }

    public synchronized FileObjectFilter getFilterByName(String s) {
        return s != null ? (FileObjectFilter) name2f.get(s) : null;
    }

    public synchronized String getNameOfFilter(FileObjectFilter fileobjectfilter) {
        return fileobjectfilter != null ? (String) f2name.get(fileobjectfilter) : null;
    }

    public synchronized String[] getFilterNames() {
        // Returns a new array of the current names; its order follows the HashMap and is not
        // sorted.
        return (String[]) name2f.keySet().toArray(new String[0]);
    }
}

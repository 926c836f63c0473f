/*
 * Combines several filename filters with logical AND: accept tries each in array order, returns
 * false at the first rejection without asking the rest, and returns true if none rejects,
 * including for an empty array.
 */
package com.ixvano.dojaemu.ktoolbar;

import java.io.File;
import java.io.FilenameFilter;

/**
 * AND条件のFilenameFilter
 */
class AndFilenameFilter implements FilenameFilter {
    private FilenameFilter[] filters_;

    public AndFilenameFilter(FilenameFilter first, FilenameFilter second) {
        filters_ = new FilenameFilter[2];
        filters_[0] = first; filters_[1] = second;
    }

    public AndFilenameFilter(FilenameFilter[] filters) {
        filters_ = filters.clone();
    }

    public boolean accept(File dir, String name){
        for (int i = 0; i < filters_.length; i++) {
            if (filters_[i].accept(dir, name) == false) return false;
        }
        return true;
    }
}

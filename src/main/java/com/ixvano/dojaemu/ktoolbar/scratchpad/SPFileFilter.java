package com.ixvano.dojaemu.ktoolbar.scratchpad;

import com.ixvano.dojaemu.ktoolbar.Resource;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * The class for scratchpad file filter.
 * 
 */
class SPFileFilter extends FileFilter {
    /**
     * Indicates if the file specified by the parameter is accepted.
     * @param f file
     * @return If <code>true</code>, later part is acceptable for scratchpad file, 
     * otherwise, it is not acceptable.
     */
    public boolean accept(File f) {
        // Directories are always accepted so the chooser can still be navigated.
        boolean acceptable = f.isDirectory();
        if (!acceptable) {
            String suffix = getSuffix(f);
            if (suffix != null) {
                // The check is case-insensitive because getSuffix lowercases.
                acceptable = suffix.equals("scr");
            }
        } 
        return acceptable;
    }

    /**
     * Return of description of file filter.
     * @return File filter description
     */
    public String getDescription() {
        return Resource.getString("SP_FILE");
    }
    
    
    /**
     * Return the suffix of the file specified by the parameter.
     * @param f file
     * @return Suffix of file specified by parameter
     */
    private String getSuffix(File f) {
        String s = f.getPath();
        String suffix = null;

        int i = s.lastIndexOf('.');

        // A dot at index 0 or at the end gives no suffix, so ".scr" and "name." are rejected.
        if (i > 0 &&  i < s.length() - 1) {
            suffix = s.substring(i + 1).toLowerCase();
        }
        return suffix;
    }    
}

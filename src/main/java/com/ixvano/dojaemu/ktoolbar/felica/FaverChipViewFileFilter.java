/*
 * File chooser filter that lists every directory and any file whose extension, compared in lower
 * case, is fc.
 */
package com.ixvano.dojaemu.ktoolbar.felica;

import com.ixvano.dojaemu.ktoolbar.Resource;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * FaverChipViewerのファイルフィルター
 */
class FaverChipViewFileFilter extends FileFilter {

    public boolean accept(File f) {
        boolean result = false;

        if (f.isDirectory()) {
            result = true;
        } else {
            String extension = this.getSuffix(f);
            if (extension != null)
                result = extension.equals("fc");
        }

        return result;
    }

    public String getDescription() {
        // The description text is looked up under the resource key FC_FILE.
        return Resource.getString("FC_FILE");
    }

    /**
     * 拡張子を取得する
     *
     * @param f
     * @return
     */
    private String getSuffix(File f) {
        String filename = f.getPath();
        String ext = null;
        int i = filename.lastIndexOf('.');

        // A dot at index 0 or at the end yields null, so ".fc" and "name." are rejected; "CARD.FC"
        // gives "fc".
        if (i > 0 && i < filename.length() - 1) {
            ext = filename.substring(i + 1).toLowerCase();

        }
        return ext;
    }

}

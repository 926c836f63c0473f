/*
 * File chooser filter that shows directories and files ending in .html or .htm.
 */
package com.ixvano.dojaemu.ktoolbar;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * HTMLファイルのFileFilterクラス
 */
class HtmlFileFilter extends FileFilter
{
    /**
     * 表示判定処理
     * @param file カレントパスのファイル
     */
    public boolean accept(File file)
    {
        // Directories are always shown so the user can browse into them.
        if (file.isDirectory())
        {
            return true;
        }
        else
        {
            // The path is lowercased first, so Index.HTM is accepted as well as page.html.
            String path = file.getPath().toLowerCase();
            if (path.endsWith(".html")
                    || path.endsWith(".htm"))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * フィルタ名の説明
     * @return フィルタ名の説明
     */
    public String getDescription()
    {
        // The label shown in the chooser's file type list comes from resources.
        return Resource.getString("DEPLOY_HTML_FILTER");
    }
}

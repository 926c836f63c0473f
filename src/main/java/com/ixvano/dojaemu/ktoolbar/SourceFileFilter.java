package com.ixvano.dojaemu.ktoolbar;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * JavaソースファイルのFileFilterクラス
 */
class SourceFileFilter extends FileFilter
{
    /**
     * 表示判定処理
     * @param file カレントパスのファイル
     */
    public boolean accept(File file)
    {
        // Directories always pass so the chooser can navigate into them.
        if (file.isDirectory())
        {
            return true;
        }
        else
        {
            // The path is lower-cased so ".JAVA" and ".Java" also match; only the ending of the
            // path is tested.
            String path = file.getPath().toLowerCase();
            if (path.endsWith(".java"))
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
        return Resource.getString("OPEN_SOURCE_FILTER");
    }
}

/*
 * Collects the paths of all files ending in .java under a directory, recursing into every
 * subdirectory. Each directory's files are added before its subdirectories are searched. Within a
 * directory, order follows File.list, which promises none.
 */
package com.ixvano.dojaemu.ktoolbar;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Vector;

class JavaFileSelector
{
    private static JavaFileFilter javaFileFilter = new JavaFileFilter();
    private static DirFilter dirFilter = new DirFilter();

    private JavaFileSelector() {}

    static class JavaFileFilter
         implements FilenameFilter
     {
         public boolean accept(File path, String filename)
         {
             // ファイルの拡張子の判断
             int from =  filename.lastIndexOf(".");
             if (filename.endsWith(".java")) return true;
             return false;
         }
     }

    static class DirFilter
         implements FilenameFilter
    {
        public boolean accept(File path, String filename)
        {
            return (new File(path, filename)).isDirectory();
        }
    }

    private static void get(File path, Vector javaFileList)
    {
        // A null list means path is not a readable directory, and the search ends at this level.
        String[] fileList = path.list(javaFileFilter);

        if(fileList == null)
        {
            return ;
        }

        for(int  i=0; i < fileList.length; i++)
        {
            // Paths are built from the starting File, so a relative start directory gives relative
            // paths.
            javaFileList.add( (new File(path, fileList[i])).getPath() );
        }

        // ネストしたディレクトリの処理
        String[] dirList = path.list(dirFilter);
        for(int i=0; i<dirList.length; i++)
        {
            get(new File(path,dirList[i]), javaFileList);
        }
    }

    static Vector get(File sourceDirPath)
    {
        Vector javaFileList = new Vector();
        get(sourceDirPath, javaFileList);
        return javaFileList;
    }
}

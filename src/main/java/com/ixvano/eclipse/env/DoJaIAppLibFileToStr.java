/*
 * Static helpers that turn path strings into File arrays and join file paths, file names or parent
 * folders into one delimited string, optionally dropping the extension. The library manager uses
 * getCutName to turn a full class-file path into a relative name without its extension. The
 * helpers keep no state.
 */
package com.ixvano.eclipse.env;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Fileリスト配列からString配列を生成し、
 * ファイル名を連結させるメソッドを持つ
 *
 */
class DoJaIAppLibFileToStr {
    /**
     * Paths that do not exist are dropped silently; null is returned for null or empty input and
     * when none of the paths exist.
     */
    static File[] convFiles(String[] filePath){
        File[] files = null;
        Vector vFiles = new Vector();
        if(filePath == null || filePath.length == 0) return null;

        for(int i=0; i<filePath.length; i++){
            File f = new File(filePath[i]);
            if(f.exists()) vFiles.add(f);
        }

        if(vFiles.size() == 0) return null;
        files = (File[])vFiles.toArray(new File[0]);
        return files;
    }

    /**
     * Unlike convFiles, the first missing path raises FileNotFoundException instead of being
     * skipped.
     */
    static File[] convFilesThrowE(String[] filePath) throws FileNotFoundException {
        File[] files = null;
        Vector vFiles = new Vector();
        if(filePath == null || filePath.length == 0) return null;

        for(int i=0; i<filePath.length; i++){
            File f = new File(filePath[i]);
            if(f.exists()) vFiles.add(f);
            else throw new FileNotFoundException();
        }

        if(vFiles.size() == 0) return null;
        files = (File[])vFiles.toArray(new File[0]);
        return files;
    }

    /**
     * Only regular files contribute, and each uses its canonical path; with elideExt,
     * "/a/b/Foo.class" becomes "/a/b/Foo", cutting at the last dot anywhere in the path.
     */
    static String conbineFilePath(File[] files, String delimiter, boolean elideExt) throws IOException{
        if(files.length == 0) return "";

        StringBuffer buffer = new StringBuffer();
        int max = files.length-1;
        for(int i=0; i<=max; i++){
            if(files[i].isFile()){
                int extPos = 0;
                String fName = files[i].getCanonicalPath();
                if(elideExt){
                    extPos = fName.lastIndexOf(".");
                    if(extPos == -1){
                        buffer.append(fName);
                    } else {
                        buffer.append(fName.substring(0, extPos));
                    }
                } else {
                    buffer.append(fName);
                }
                // Whether a delimiter follows depends on the array index, not on how many files
                // have been appended so far.
                if(i < max) buffer.append(delimiter);
            }
        }

        return buffer.toString();
    }

    /**
     * Unlike conbineFilePath, this uses bare names and does not check whether each entry is a
     * file.
     */
    static String conbineFileName(File[] files, String delimiter, boolean elideExt){
        if(files.length == 0) return "";

        StringBuffer buffer = new StringBuffer();
        int max = files.length-1;
        for(int i=0; i<=max; i++){
            int extPos = 0;
            String fName = files[i].getName();
            if(elideExt){
                extPos = fName.lastIndexOf(".");
                if(extPos == -1){
                    buffer.append(fName);
                } else {
                    buffer.append(fName.substring(0, extPos));
                }
            } else {
                buffer.append(fName);
            }
            if(i < max) buffer.append(delimiter);
        }

        return buffer.toString();

    }

    /**
     * Missing paths are dropped by convFiles; when none remain the result is a one-element array
     * holding an empty string, not an empty array.
     */
    static String[] convFileNames(String[] pathList, boolean elideExt){
        File[] files = convFiles(pathList);
        if(files == null) return new String[]{""};
        Vector vFileName = new Vector();
        int extPos = 0;
        String fName = "";

        for(int i=0; i<files.length; i++){
            fName = files[i].getName();
            if(elideExt){
                extPos = fName.lastIndexOf(".");
                if(extPos == -1){
                    vFileName.add(fName);
                } else {
                    vFileName.add(fName.substring(0, extPos));
                }
            } else {
                vFileName.add(fName);
            }
        }

        return (String[])vFileName.toArray(new String[0]);
    }

    /**
     * Parents of regular files are gathered in a TreeSet, so duplicates collapse and the output is
     * sorted; two files in "/a" and one in "/b" give "/a;/b" with ";".
     */
    static String conbineParentPath(File[] files, String delimiter) throws IOException{

        if(files.length == 0) return "";

        TreeSet treeBuff = new TreeSet();
        int	length = files.length;

        for(int i=0; i<files.length; i++){
            if(files[i].isFile()){
                String parentPath = files[i].getParent();
                if(parentPath != null) treeBuff.add(parentPath);
            }
        }

        // An empty set here would make deleteCharAt below fail, so it returns early.
        if(treeBuff.size() == 0) return "";

        // 親フォルダの重複なし一覧を連結
        Iterator iter = treeBuff.iterator();
        StringBuffer strBuff = new StringBuffer();
        while(iter.hasNext()){
            strBuff.append((String)iter.next());
            strBuff.append(delimiter);
        }

        // 最後のセパレータを削除
        int lastIndex = strBuff.length() - 1;
        // Only one character is removed, which matches the whole trailing delimiter when the
        // delimiter is a single character.
        strBuff.deleteCharAt(lastIndex);

        return strBuff.toString();
    }

    static String conbineString(String[] strs, String delimiter){
        String str = "";

        if(strs.length == 0) return str;

        StringBuffer buffer = new StringBuffer();
        int max = strs.length-1;
        for(int i=0; i<=max; i++){
            buffer.append(strs[i]);
            if(i < max) buffer.append(delimiter);
        }

        return buffer.toString();

    }

    /**
     * With prefix "/lib/" and suffix ".class", "/lib/com/x/A.class" becomes "com/x/A"; a string
     * without the prefix only loses the suffix, and one with neither is returned unchanged.
     */
    static String getCutName(String str, String prefix, String suffix){
        String retStr = str;
        if(retStr.startsWith(prefix)) {
            retStr = retStr.substring(prefix.length());
            if(retStr.endsWith(suffix)){
                retStr = retStr.substring(0, retStr.lastIndexOf(suffix));
            }
        } else if(retStr.endsWith(suffix)) {
            retStr = retStr.substring(0, retStr.lastIndexOf(suffix));
        }
        return retStr;
    }
}

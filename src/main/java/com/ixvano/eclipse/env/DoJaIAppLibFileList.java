/*
 * Walks a directory tree level by level and collects the full paths of files whose names end with
 * a given extension, compared without regard to case. The constructor checks that the root is a
 * directory. getFileList repeatedly calls getListInDir on the current level's directories, and
 * each call records matching files in the files field and child directories in the dirs field. The
 * next pass then works on those child directories until a level has none.
 */
package com.ixvano.eclipse.env;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 指定したフォルダ階層以下の全ファイル・ディレクトリを取得する。
 *
 */
class DoJaIAppLibFileList {
    
    /** ルートディレクトリ */
    private String rootDir = "";
    /** ファイル名格納リスト */
    private ArrayList files = new ArrayList();
    /** ディレクトリ名格納リスト */
    private ArrayList dirs = new ArrayList();
    
    /**
     * コンストラクタ
     *　取得対象とするルートディレクトリ
     * @param _rootDir ルートディレクトリ
     * @throws FileNotFoundException
     */
    DoJaIAppLibFileList(String _rootDir) throws FileNotFoundException {
        // Rejecting a non-directory root here means getFileList can always start listing from it.
        File d = new File(_rootDir);

        if(!d.isDirectory()) {
            throw new FileNotFoundException("Argument is not Directory");
        }
        // The given string is used as-is, so returned paths begin with exactly this text.
        this.rootDir =_rootDir;
    }
    
    /**
     * ファイルリスト取得
     * @param extension 拡張子（e.g. ".class"などと指定した場合、大文字小文字を無視して".class"に該当する者のみ取得）
     * @return  ファイル名のリスト( ArrayList )
     */
    ArrayList getFileList(String extension) {
        boolean flags = true;   // フラグの状態
        ArrayList 	localdirs = new ArrayList(); 	// ディレクトリ格納リスト

        localdirs.add(rootDir);

        while(flags) {
            for(int i=0;i<localdirs.size();i++) {
                getListInDir((String)localdirs.get(i), extension);
            }
            // An empty dirs after a full pass means the deepest level has been reached.
            if(dirs.size() == 0){
                flags = false;     //すべてのフォルダを参照しきった
            }else{
                // The next level replaces the current one, and dirs is emptied so the following
                // pass can detect when no further level exists.
                localdirs.clear();
                localdirs.addAll(dirs);
                dirs.clear();
            }
        }
        return files;
    }
    
    /**
     * ファイルリスト取得
     * @return  ファイル名のリスト( ArrayList )
     */
    ArrayList getFileList() {
        // A null extension makes getListInDir accept every regular file.
        return getFileList(null);
    }

    /**
     * 指定したディレクトリ配下のファイル名、ディレクトリ名の取得
     * 
     * @param dirname   ディレクトリ名
     * @param extension 拡張子（e.g. ".class"などと指定した場合、大文字小文字を無視して".class"に該当する者のみ取得）
     */
    private void getListInDir(String dirname, String extension){
        File f;			//ワーキング変数
        String filename;//ファイル名の作業領域
        File[] filelist;//ファイルオブジェクトの配列
        int i;
        ArrayList sortfiles = new ArrayList(); 	// dir下のファイル
        ArrayList sortdirs = new ArrayList(); 	// dir下のディレクトリ
        
        f = new File(dirname);
        filelist = f.listFiles(); //ファイルオブジェクトリストを取得
        for (i=0; i<filelist.length; i++){
            if(filelist[i].isFile()){
                filename = filelist[i].getName();
                
                if(extension != null){
                    // Both sides are lower-cased, so ".class" matches "A.CLASS" and "b.Class".
                    String lowerExt = extension.toLowerCase();
                    // 該当する者のみ追加 
                    if(filename.toLowerCase().endsWith(lowerExt)) {
                        sortfiles.add(filelist[i].getName());
                    }
                } else {
                    sortfiles.add(filelist[i].getName());
                }
            }else if(filelist[i].isDirectory()){
                // Directories are stored by full path, while files are stored by bare name and
                // joined with dirname below.
                sortdirs.add(filelist[i].getPath());
            }
        }
        //ArrayListにソート・格納
        Collections.sort(sortdirs);
        dirs.addAll(sortdirs);
        Collections.sort(sortfiles);
        for(i=0;i<sortfiles.size();i++){
            files.add(dirname + File.separator + (String)sortfiles.get(i));
        }
    }
}

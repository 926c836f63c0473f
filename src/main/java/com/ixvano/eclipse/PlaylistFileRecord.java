package com.ixvano.eclipse;

/**
 * プレイリストファイル内の1レコードのデータおよびJavaBeansとなります。<br>
 * <br>
 * カラム情報：<br>
 * [ファイル名] String型。<br>
 * 
 */
public class PlaylistFileRecord {

    /** [Column - 1] ファイル名 */
    private String fFileName;
    
    /**
     * [Column - 1] ファイル名
     */
    public void setFileName(String argFileName) {
        // No check is made here. The writer rejects null, empty or comma-containing names at
        // output time.
        fFileName = argFileName;
    }

    /**
     * [Column - 1] ファイル名
     */
    public String getFileName() {
        return fFileName;
    }

}

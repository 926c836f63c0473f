/*
 * Static helpers for playlist .dat files in the folder Const.PATH_LIB_AVPLAYER_PLAYLIST, each
 * addressed by concatenating that path with a bean's file name. read parses each line through
 * PlaylistFileReader and resolves it to a MusicContentsBean via MusicContentsManager. write turns
 * the bean's list back into lines through PlaylistFileWriter. allPlaylistFind lists the folder,
 * delete and rename turn false results from File into exceptions, and two helpers add or strip the
 * extension.
 */
package com.ixvano.eclipse;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * プレイリスト＃＃＃.datを管理します。<br>
 * <br>
 * 
 */
public class PlaylistManager {

    /** プレイリストファイルの拡張子 */
    private static final String PLAYLIST_FILE_EXT = ".dat";

    /**
     * プレイリスト#.datreadメソッド。<br>
     * 
     */
    public static PlaylistBean read(PlaylistBean pb) throws Exception {
        FileReader fr = null;
        BufferedReader br = null;
        PlaylistFileReader reader = null;
        try {        	
            fr = new FileReader(Const.PATH_LIB_AVPLAYER_PLAYLIST + pb.getFileName());
            br = new BufferedReader(fr);
            reader = new PlaylistFileReader(br);
            // The list is created before any addMcbList call and again on the missing-file path,
            // so callers always get a list.
            pb.createMcbList();
            PlaylistFileRecord record = null;
            while ( (record = reader.readRecord()) != null) {
            	MusicContentsBean mcb = new MusicContentsBean(record.getFileName());
            	mcb = MusicContentsManager.read(mcb);
            	// Lines for which MusicContentsManager.read returns null are skipped, so the list
            	// can be shorter than the file.
            	if(mcb != null){
            		pb.addMcbList(mcb);
            	}
            }
        } catch (FileNotFoundException e) {
        	// ファイルが存在しない場合は空のプレイリストファイルを作成します。
        	File file = new File(Const.PATH_LIB_AVPLAYER_PLAYLIST + pb.getFileName());
        	boolean result = false;
        	// createNewFile returns false when the file already exists, which becomes a bare
        	// Exception; otherwise pb is returned with an empty list.
        	result = file.createNewFile();
        	if(!result){
        		throw new Exception();
        	}
        	pb.createMcbList();
            return pb;
        } catch (IOException ioe) {
            throw ioe;
        } finally {
            try {
                // Any exception raised while closing is swallowed by the catch below, so close
                // errors never reach the caller.
                reader.close();
                br.close();
                fr.close();
            } catch (Exception e1) {
                // 無視
            }
        }
        return pb;
    }

    /**
     * プレイリスト＃＃＃.datのwriteメソッド。<br>
     * 
     */
    public static void write(PlaylistBean pb) throws Exception {
        FileWriter fw = null;
        BufferedWriter bw = null;
        PlaylistFileWriter writer = null;

        try {
        	// Records are built before the FileWriter is created, which truncates any existing
        	// file when it opens.
        	List<PlaylistFileRecord> list = new ArrayList<PlaylistFileRecord>();
        	for(MusicContentsBean mcb : pb.getMcbList()){
            	PlaylistFileRecord record = new PlaylistFileRecord();
            	record.setFileName(mcb.getFileName());
            	list.add(record);
        	}
            fw = new FileWriter(Const.PATH_LIB_AVPLAYER_PLAYLIST + pb.getFileName());
            bw = new BufferedWriter(fw);
            writer = new PlaylistFileWriter(bw);
            for(PlaylistFileRecord rec : list){
            	 writer.writeRecord(rec);
            }
            bw.flush();
        } catch (IOException ioe) {
            throw ioe;
        } finally {
            try {
                // Closing the writer closes the underlying streams. The buffer is flushed in the
                // try block above, so a flush error reaches the caller.
                writer.close();
                bw.close();
                fw.close();
            } catch (Exception e1) {
                // 無視
            }
        }
    }

    /**
     * プレイリストファイル全件取得。<br>
     * 
     */
    public static List<PlaylistBean> allPlaylistFind(){
        List<PlaylistBean> resultList = new ArrayList<PlaylistBean>();
        File dir = null;        // プレイリストフォルダ参照。
        File[] files = null;    // プレイリストフォルダ内のファイル格納変数。
        
        try{
            dir = new File(Const.PATH_LIB_AVPLAYER_PLAYLIST);
            files = dir.listFiles();
            // listFiles returns null when the path is not a readable directory; the exception is
            // caught at once and an empty list is returned.
            if(files == null){
                throw new Exception();
            }
        }catch(Exception e){
            return resultList;
        }
        // プレイリストフォルダ内のファイル数分ループします。
        for(File file : files) {
            // ディレクトリではない.datファイルの場合。
            if(file.isFile() && file.getName().endsWith(PLAYLIST_FILE_EXT)){
                // The bean keeps the full name including ".dat", which is the name read and write
                // later append to the folder path.
                PlaylistBean pb = new PlaylistBean(file.getName());
                resultList.add(pb);
            }
        }
        return resultList;
    }

    /**
     * プレイリストファイル削除。<br>
     * 
     */
    public static void delete(PlaylistBean pb) throws Exception {
        File file = null;
        
        try {
            // プレイリストファイルを削除します。
            file = new File(Const.PATH_LIB_AVPLAYER_PLAYLIST + pb.getFileName());
            // File.delete reports failure, such as a missing file, only by returning false, so it
            // is turned into an exception here.
            boolean result = file.delete();
            if(!result){
                throw new Exception();
            }
        } catch (Exception e) {
            // 呼び出し元に投げ上げる。
            throw e;
        }
    }

    /**
     * プレイリストファイル&#35;&#35;&#35;名変更処理。<br>
     * 
     */
    public static void rename(PlaylistBean pb) throws Exception {
        File file = null;
        File renameFile = null;
        
        try {
            // リネーム対象のプレイリストファイルを参照します。
            file = new File(Const.PATH_LIB_AVPLAYER_PLAYLIST + pb.getOriginalFileName());
            // リネーム後のプレイリストファイルを設定します。
            renameFile = new File(Const.PATH_LIB_AVPLAYER_PLAYLIST + pb.getFileName());
            // リネーム処理実行。
            boolean result = file.renameTo(renameFile);
            
            if(!result){
                throw new Exception();
            }
        } catch (Exception e) {
            // 呼び出し元に投げ上げる。
            throw e;
        }
    }
    
    /**
     * プレイリスト名から拡張子を外します。
     * @param fileName 拡張子付きのプレイリスト名
     * @return 拡張子を除くプレイリストファイル名
     * @throws Exception 不当な入力値（null等）に対するエラー
     */
    public static String getPlaylistFileNameWithoutExt(String fileName) throws Exception {
    	// Drops the last four characters without checking the suffix, e.g. "rock.dat" gives
    	// "rock"; null throws NullPointerException and names shorter than four characters throw
    	// StringIndexOutOfBoundsException.
    	return fileName.substring(0, fileName.length() - PLAYLIST_FILE_EXT.length());
    }

    /**
     * プレイリストファイル名に.datを付けます。
     * @param fileName 拡張子抜きのプレイリスト名
     * @return 拡張子付きのプレイリスト名
     */
    public static String getPlaylistFileNameWithExt(String fileName) throws Exception {
    	if ( fileName == null ) throw new Exception();
    	// e.g. "rock" gives "rock.dat".
    	return fileName + PLAYLIST_FILE_EXT;
    }
    
    /**
     * コンストラクタ。<br>
     * 
     */
    private PlaylistManager() {
        // インスタンス化を禁止します。
    }
}

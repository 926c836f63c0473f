/*
 * Reads, writes, renames and deletes per-track metadata files kept in the directory
 * Const.PATH_LIB_AVPLAYER_CONTENTS. Each file holds "key = value" lines and is matched to a
 * MusicContentsBean by its file name. Reading parses the lines with load, then setProp copies the
 * known keys into the bean and fills in defaults. write merges the bean's values into the file's
 * existing properties, or into getDefaultProperties for a new file, so unmanaged keys survive;
 * save then prints every property back. Read failures come back as null or as a shorter list,
 * while delete, rename and write throw.
 */
package com.ixvano.eclipse;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

/**
 * 音楽コンテンツ情報を管理します。
 * 
 */
public class MusicContentsManager {

    /**
     * コンストラクタ
     */
    private MusicContentsManager() {}

    /** 再生時間のデフォルト値 */
    public static final int DEFAULT_PLAY_TIME = 60000;
    
    /** 音楽コンテンツ情報の拡張子 */
    public static final String MUSIC_CONTENTS_FILE_EXT = ".properties";

    /** キー：タイトル */
    private static final String KEY_TITLE = "title";

    /** キー：アーティスト */
    private static final String KEY_ARTIST = "artist";

    /** キー：アルバム */
    private static final String KEY_ALBUM = "album";

    /** キー：ジャンル */
    private static final String KEY_GENRE = "genre";

    /** キー：ジャケットファイル名 */
    private static final String KEY_JACKET_IMAGE_FILE_NAME = "jacketImageFileName";

    /** キー：ジャケットファイルの保存 */
    private static final String KEY_JACKET_IMAGE_SAVING = "isSavedJacketImage";

    /** キー：待ち受け画像1ファイル名 */
    private static final String KEY_STANDBY_IMAGE1_FILE_NAME = "standbyImage1FileName";

    /** キー：待ち受け画像1ファイルの保存 */
    private static final String KEY_STANDBY_IMAGE1_SAVING = "isSavedStandbyImage1";

    /** キー：待ち受け画像2ファイル名 */
    private static final String KEY_STANDBY_IMAGE2_FILE_NAME = "standbyImage2FileName";

    /** キー：待ち受け画像2ファイルの保存 */
    private static final String KEY_STANDBY_IMAGE2_SAVING = "isSavedStandbyImage2";

    /** キー：再生時間 */
    private static final String KEY_PLAY_TIME = "playTime";

    /**
     * 音楽コンテンツ情報ファイルを読み出します。
     * 
     * @param mcb 音楽コンテンツBean
     * @return 音楽コンテンツBean
     */
    public static MusicContentsBean read(MusicContentsBean mcb) {
        // The bean's file name is appended directly to the directory constant, with no separator
        // added here.
        File file = new File(Const.PATH_LIB_AVPLAYER_CONTENTS + mcb.getFileName());
        // A missing path, or one that names a directory, returns null rather than throwing.
        if (file.isFile()) {
            try {
                Properties prop = new Properties();
                InputStream in = new FileInputStream(file);
                // load parses "key = value" lines itself and closes the stream in its finally
                // block.
                load(in, prop);
                in.close();

                // setProp fills the caller's bean in place, so the returned object is the same
                // instance that was passed in.
                setProp(mcb, prop);

                return mcb;
            } catch (Exception e) {
                // Any parse or I/O failure also yields null, so callers cannot tell an unreadable
                // file from a missing one.
                return null;
            }

        } else {
            return null;
        }
    }

    /**
     * AVCONTENTS配下の音楽コンテンツ情報ファイルを全て読み込み、音楽コンテンツ情報のリストを取得します。
     * 
     * @return 音楽コンテンツ情報のリスト
     */
    public static List<MusicContentsBean> allContentsRead() {

        // The list starts empty and is returned as it is when the directory cannot be listed.
        List<MusicContentsBean> resultList = new ArrayList<MusicContentsBean>();

        File dir = null;
        File[] files = null;

        try {
            dir = new File(Const.PATH_LIB_AVPLAYER_CONTENTS);
            // listFiles returns null when the path is not a directory or cannot be read, and the
            // throw turns that into the empty-list return.
            files = dir.listFiles();
            if (files != null) {
                // 何もしない
            } else {
                throw new Exception();
            }
        } catch (Exception e) {
            return resultList;
        }

        for (File file : files) {

            // Only regular files whose names end with ".properties" are read; every other entry is
            // skipped.
            if (file.isFile() && file.getName().endsWith(MUSIC_CONTENTS_FILE_EXT)) {
                try {
                    Properties prop = new Properties();
                    InputStream in = new FileInputStream(file);
                    load(in, prop);
                    in.close();

                    // The bean keeps the full name including the extension, e.g.
                    // "song.properties", which is the form read, write and delete expect.
                    MusicContentsBean mcb = new MusicContentsBean(file.getName());

                    setProp(mcb, prop);

                    // A file that fails to load is silently left out, so the list may be shorter
                    // than the number of matching files, and its order follows listFiles.
                    resultList.add(mcb);
                } catch (Exception e) {
                }
            }
        }

        return resultList;
    }

    /**
     * プロパティをMusicContentsBeanに設定する
     * 
     * @param mcb 音楽コンテンツBean
     * @param prop プロパティ 
     * @throws Exception Exception
     */
    protected static void setProp(MusicContentsBean mcb, Properties prop) throws Exception {

        // A missing key makes parseInt(null) throw, and so does non-numeric text; the throw below
        // adds zero and negatives, so "abc", "0" or no key all give 60000, while "90000" stays
        // 90000.
        int playTime = 0;
        try {
            playTime = Integer.parseInt(prop.getProperty(KEY_PLAY_TIME));
            if (playTime <= 0) {
                throw new Exception();
            }
        } catch (Exception e) {
            playTime = DEFAULT_PLAY_TIME;
        }

        // Missing text keys become "", never null.
        mcb.setTitle(prop.getProperty(KEY_TITLE, ""));
        mcb.setArtist(prop.getProperty(KEY_ARTIST, ""));
        mcb.setAlbum(prop.getProperty(KEY_ALBUM, ""));
        mcb.setGenre(prop.getProperty(KEY_GENRE, ""));
        mcb.setJacketImageFileName(prop.getProperty(KEY_JACKET_IMAGE_FILE_NAME, ""));
        // Boolean.valueOf is true only for "true" in any letter case, so a missing key or any
        // other text gives false.
        mcb.setJacketImageSaving(Boolean.valueOf(prop.getProperty(KEY_JACKET_IMAGE_SAVING, "")));
        mcb.setStandbyImage1FileName(prop.getProperty(KEY_STANDBY_IMAGE1_FILE_NAME, ""));
        mcb.setStandbyImage1Saving(Boolean.valueOf(prop.getProperty(KEY_STANDBY_IMAGE1_SAVING,
                "")));
        mcb.setStandbyImage2FileName(prop.getProperty(KEY_STANDBY_IMAGE2_FILE_NAME, ""));
        mcb.setStandbyImage2Saving(Boolean.valueOf(prop.getProperty(KEY_STANDBY_IMAGE2_SAVING,
                "")));
        mcb.setPlayTime(playTime);
    }

    /**
     * 音楽ファイルを削除します。
     * 
     * @param mcb 音楽コンテンツBean
     * @throws Exception Exception
     */
    public static void delete(MusicContentsBean mcb) throws Exception {

        File file = null;
        try {
            file = new File(Const.PATH_LIB_AVPLAYER_CONTENTS + mcb.getFileName());
            // A false result from File.delete, such as for a missing file, becomes a bare
            // Exception with no message, and the catch rethrows it unchanged.
            if (!file.delete()) {
                throw new Exception();
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * 音楽ファイルをリネームします。
     * 
     * @param mcb 音楽コンテンツBean
     * @throws Exception Exception
     */
    public static void rename(MusicContentsBean mcb) throws Exception {

        File file = null;
        try {
            // Moves the file from the bean's original name to its current name, both inside the
            // contents directory; a false from renameTo becomes an exception.
            file = new File(Const.PATH_LIB_AVPLAYER_CONTENTS + mcb.getOriginalFileName());
            if (!file.renameTo(new File(Const.PATH_LIB_AVPLAYER_CONTENTS + mcb.getFileName()))) {
                throw new Exception();
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * 音楽コンテンツ情報ファイルに書き込みます。
     * 
     * @param mcb 音楽コンテンツBean
     * @throws Exception Exception
     */
    public static void write(MusicContentsBean mcb) throws Exception {

        File file = null;
        Properties prop = new Properties();

        OutputStream out = null;
        try {
            file = new File(Const.PATH_LIB_AVPLAYER_CONTENTS + mcb.getFileName());

            try {

                // contentsPropファイルが存在しない場合は新規に生成する
                if (!file.exists()) {
                    // A new file is created empty first, and its content starts from
                    // getDefaultProperties so the extra keys get values.
                    file.createNewFile();

                    prop = getDefaultProperties();

                } else {
                    // An existing file is loaded first, so keys this class does not manage are
                    // kept when it is rewritten.
                    prop = new Properties();
                    InputStream in = new FileInputStream(file);
                    load(in, prop);
                    in.close();
                }

                // プロパティに反映する
                prop.setProperty(KEY_TITLE, mcb.getTitle());
                prop.setProperty(KEY_ARTIST, mcb.getArtist());
                prop.setProperty(KEY_ALBUM, mcb.getAlbum());
                prop.setProperty(KEY_GENRE, mcb.getGenre());
                prop.setProperty(KEY_JACKET_IMAGE_FILE_NAME, mcb.getJacketImageFileName());
                prop.setProperty(KEY_JACKET_IMAGE_SAVING, Boolean.toString(mcb
                        .isJacketImageSaving()));
                prop.setProperty(KEY_STANDBY_IMAGE1_FILE_NAME, mcb
                        .getStandbyImage1FileName());
                prop.setProperty(KEY_STANDBY_IMAGE1_SAVING, Boolean.toString(mcb
                        .isStandbyImage1Saving()));
                prop.setProperty(KEY_STANDBY_IMAGE2_FILE_NAME, mcb
                        .getStandbyImage2FileName());
                prop.setProperty(KEY_STANDBY_IMAGE2_SAVING, Boolean.toString(mcb
                        .isStandbyImage2Saving()));
                // The play time is stored as a decimal string; on read-back, setProp replaces zero
                // or negative values with 60000.
                prop.setProperty(KEY_PLAY_TIME, Integer.toString(mcb.getPlayTime()));

                // FileOutputStream truncates the file, so the whole merged property set is
                // rewritten each time.
                out = new FileOutputStream(file);
                // save closes its PrintStream, which also closes out.
                save(out, prop);

            } catch (Exception e) {
                throw e;
            }

        } catch (Exception e) {
            throw e;
        } finally {
            try {
                // out is still null if the failure came before it was opened; the
                // NullPointerException is swallowed here, so the original exception is the one
                // that propagates.
                out.close();
            } catch (Exception e) {
                // 何もしない
            }
        }
    }

    /**
     * 音楽コンテンツBean用のデフォルトプロパティを取得します。
     * 
     * @return デフォルトプロパティ
     */
    public static Properties getDefaultProperties() {

        Properties prop = new Properties();

        // Fixed placeholder values for keys this class never reads back; they are used only when
        // write creates a new file.
        prop.setProperty("fileFormat", "0");

        prop.setProperty("year", "2010");
        prop.setProperty("comment", "comment1");
        prop.setProperty("trackNumber", "1");
        prop.setProperty("totalTrackNumber", "10");
        prop.setProperty("composer", "composer1");
        prop.setProperty("lyricist", "lyricist1");
        prop.setProperty("rightsHolder", "rightsholder1");
        prop.setProperty("sellingAgency", "sellingagency1");
        prop.setProperty("rightsInfo", "rightsinfo1");
        prop.setProperty("label", "label1");
        prop.setProperty("url", "urlname1");
        prop.setProperty("alturl", "alturlname1");

        prop.setProperty("ringToneTypeFull", "true");
        prop.setProperty("ringToneTypeRecommended", "true");
        prop.setProperty("ringToneTypeFree", "true");

        prop.setProperty("restrictCount", "false");
        prop.setProperty("restrictTerm", "false");
        prop.setProperty("restrictTermStart", "2010/01/01 00:00:00");
        prop.setProperty("restrictTermEnd", "2020/01/01 00:00:00");
        prop.setProperty("restrictLimit", "false");
        prop.setProperty("restrictLimitEnd", "2030/01/01 00:00:00");
        prop.setProperty("uimRestrict", "0");
        prop.setProperty("gracePeriod", "2040/01/01 00:00:00");
        prop.setProperty("isFileRestricted", "false");

        prop.setProperty("codecName", "codecname1");
        prop.setProperty("bitrate", "10001");

        prop.setProperty("fileSize", "1024");

        prop.setProperty("originated", "OriginName1");
        prop.setProperty("storedDate", "2010/01/01 00:00:00");
        prop.setProperty("importPermission", "0");
        prop.setProperty("exportPermission", "0");
        prop.setProperty("seekable", "true");

        return prop;
    }

    /**
     * 音楽ファイル名(ファイル名.properties)から音楽ファイル名のみ(ファイル名)を取得します。<br>
     * 
     * @param fileName 音楽ファイル名（ファイル名.properties）
     * @return 音楽ファイル名のみ（.properties拡張子なし）
     * @throws Exception Exception
     */
    public static String getMusicFileNameWithoutExt(String fileName) throws Exception {
        // Cuts the last 11 characters (the length of ".properties") without checking the suffix,
        // e.g. "song.properties" gives "song"; a shorter name throws
        // StringIndexOutOfBoundsException.
        return fileName.substring(0, fileName.length() - MUSIC_CONTENTS_FILE_EXT.length());
    }

    /**
     * 音楽ファイル名(ファイル名)から音楽ファイル名に拡張子を付与(ファイル名.properties)して返します。<br>
     * 
     * @param fileName 音楽ファイル名（ファイル名）
     * @return 音楽ファイル名（ファイル名）＋拡張子（.properties）
     * @throws Exception fileNameがnullの場合
     */
    public static String getMusicFileNameWithExt(String fileName) throws Exception {
        // null is rejected with an Exception; otherwise "song" becomes "song.properties".
        if (fileName != null) {
            return fileName + MUSIC_CONTENTS_FILE_EXT;
        } else {
            throw new Exception();
        }
    }

    /**
     * 音楽コンテンツ情報ファイルを出力ストリームに書き込みます。
     * 
     * @param os 出力ストリーム
     * @param prop コンテンツ情報ファイルのプロパティ
     * @throws Exception Exception
     */
    private static void save(OutputStream os, Properties prop) throws Exception {
        PrintStream ps = null;

        try {
            // PrintStream encodes with the platform default charset, the same charset the
            // InputStreamReader in load uses to decode.
            ps = new PrintStream(os);
            // propertyNames follows hash-table order, so the line order in the file can change
            // between writes.
            for (Enumeration<?> keys = prop.propertyNames(); keys.hasMoreElements();) {
                String key = (String) keys.nextElement();
                String value = prop.getProperty(key);
                // load splits at the first "=", so values may contain "=" but keys may not, and
                // nothing is escaped.
                ps.println(key + " = " + value);
            }
            // PrintStream never throws on write errors; checkError is the only signal, and it is
            // turned into an exception here.
            if (ps.checkError()) {
                throw new Exception();
            }
        } catch (Exception e) {
            throw e;
        } finally {
            ps.close();
        }
    }

    /**
     * 音楽コンテンツ情報の読み取り用ストリームから「キー=値」形式の行を読み込み、プロパティに設定します。<br>
     * 「=」を含まない行、または「=」が行頭にある行は無視します。キーと値は前後の空白を除去します。<br>
     * 読み込み後、ストリームを閉じます。
     * 
     * @param is 音楽コンテンツ情報の読み取り用ストリーム
     * @param prop 音楽コンテンツ情報ファイルのプロパティ
     * @throws Exception Exception
     */
    public static void load(InputStream is, Properties prop) throws Exception {
        // The stream is decoded with the platform default charset, matching save.
        InputStreamReader isr = new InputStreamReader(is);
        BufferedReader br = new BufferedReader(isr);

        String propLine;

        try {
            while ((propLine = br.readLine()) != null) {
                // The split is at the first "=", e.g. " a = b=c" gives key "a" and value "b=c";
                // there is no comment or escape handling, so "#x=1" gives key "#x".
                int index = propLine.indexOf("=");
                // indexOf gives -1 for a line with no "=" and 0 for one starting with "="; both
                // are skipped.
                if (index > 0) {
                    String name = propLine.substring(0, index).trim();
                    String value = propLine.substring(index + 1).trim();
                    // put replaces an earlier value, so the last line with a duplicate key wins.
                    prop.put(name, value);
                }
            }
        } finally {
            // Closing the reader also closes the caller's stream.
            br.close();
            isr.close();
        }
    }
    
}

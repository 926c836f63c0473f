/*
 * Manages Decomail templates stored as files named Decom plus eight hex digits plus .dmt in the
 * emulator's lib/decomailtemplate directory. An entry.dat file in the same directory maps each
 * file name to a title, one tab-separated line per file. load reads a template and looks up its
 * title; save writes the template and rewrites its entry.dat line; remove deletes the file and its
 * line. The static helpers convert between entry numbers and file names.
 */
package com.ixvano.eclipse.env;

import com.ixvano.eclipse.IAppliDevKitPlugin;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.StringTokenizer;
import java.util.Vector;

public class DoJaDecomailEntry {

    /** テンプレートファイルのディレクトリ */
    public static final String DECOMAIL_DIR =
        IAppliDevKitPlugin.getEmuPath() + File.separator + "lib" + File.separator
            + "decomailtemplate" + File.separator;

    /** テンプレートファイルのプレフィクス */
    public static final String DECOMAIL_PREFIX = "Decom";

    /** テンプレートファイルの拡張子 */
    public static final String DECOMAIL_EXT = ".dmt";

    /** エントリ情報を保存するファイル */
    public static final String STATE_FILE_PATH =
        IAppliDevKitPlugin.getEmuPath() + File.separator + "lib" + File.separator
            + "decomailtemplate" + File.separator + "entry.dat";

    /** エントリ情報を保存するファイルの区切り文字（Tab） */
    public static final String STATE_FILE_SEPARATOR = "\t";

    /** ヘッダ： テンプレート */
    public static final String DECOMAIL_TEMPLATE = "Decomail-Template";

    /** ヘッダ： MIMEバージョン */
    public static final String DECOMAIL_MIME = "MIME-Version: ";

    /** ヘッダ： コンテントタイプ */
    public static final String DECOMAIL_CONTENT_TYPE = "Content-Type";

    /** デフォルトのタイトル */
    private static final String DEFAULT_TITLE = "TEMPLATE";

    /** エントリのNo */
    private int entryID = 0;

    /** エントリのタイトル */
    private String title = "";

    /** エントリのテンプレート内容 */
    private String template = "";

    
    /**
     * エントリのNoを設定します
     * @param entryID エントリのNo.
     */
    public void setEntryID(int entryID) {
        this.entryID = entryID;
    }

    /**
     * エントリのNoを取得します
     * @return エントリのNo.
     */
    public int getEntryID() {
        return (this.entryID);
    }

    /**
     * エントリのタイトルを設定します
     * @param title エントリのタイトル（空の場合はデフォルトのタイトル）
     */
    public void setTitle(String title) {
        // A null or empty title becomes TEMPLATE followed by the current entry number, for example
        // TEMPLATE5, so setEntryID must be called first for the default to carry the right number.
        if (title == null || title.length() == 0) {
            this.title = DEFAULT_TITLE + getEntryID();
        } else {
            this.title = title;
        }
    }

    /**
     * エントリのタイトルを取得します
     * @return エントリのタイトル
     */
    public String getTitle() {
        return (this.title);
    }

    /**
     * エントリのテンプレート内容を設定します
     * @param template エントリのテンプレート内容
     */
    public void setTemplate(String template) {
        this.template = template;
    }

    /**
     * エントリのテンプレート内容を取得します
     * @return エントリのテンプレート内容
     */
    public String getTemplate() {
        return (this.template);
    }

    
    /**
     * テンプレートファイルをロードします
     * @param fName テンプレートファイルの名前
     * @throws FileNotFoundException
     * @throws IOException
     */
    public void load(String fName) throws FileNotFoundException, IOException {
        BufferedReader reader = null;
        try {
            reader =
                new BufferedReader(
                    new InputStreamReader(new FileInputStream(DECOMAIL_DIR + fName)));
            // readLine strips line terminators and each line is re-appended with "\n", so the
            // template is held with LF endings and ends in a newline unless the file is empty.
            String data = "";
            String line = null;
            while ((line = reader.readLine()) != null) {
                data += (line + "\n");
            }
            reader.close();
            setTemplate(data);
            // The default title is set first, so it stays in place when entry.dat is missing or
            // has no line for this file.
            setTitle(null);

            // エントリ情報ファイルからタイトルを読み込んでセット
            BufferedReader stateReader = null;
            try {
                stateReader = new BufferedReader(new InputStreamReader(new FileInputStream(STATE_FILE_PATH)));
                String buff = null;
                while ((buff = stateReader.readLine()) != null) {
                    // The first line starting with the file name supplies the title from its
                    // second tab-separated token. A line without that token throws inside this
                    // block, and the default title is kept.
                    if (buff.startsWith(fName)) {
                        StringTokenizer lineST = new StringTokenizer(buff, STATE_FILE_SEPARATOR);
                        lineST.nextToken();
                        setTitle(lineST.nextToken());
                        break;
                    }
                }
            } catch (Exception e) {
                // ファイルが存在しないなど。なにもしない。
            } finally {
                if (stateReader != null) {
                    stateReader.close();
                }
            }
            
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
    }


    /**
     * テンプレートファイルをセーブします
     * @param fName テンプレートファイルの名前
     * @throws IOException
     */
    public void save(String fName) throws IOException {
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(DECOMAIL_DIR + fName)));
            // The template is written unchanged in the default charset with no terminator added,
            // so content that came from load keeps its final LF.
            writer.write(getTemplate());
            writer.close();

            // The entry.dat line is updated only after the template has been written and closed
            // without an exception.
            updateStateFile(fName, false);
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }


    /**
     * テンプレートファイルを削除します
     * @param fName テンプレートファイルの名前
     * @throws IOException
     */
    public void remove(String fName) throws IOException {
        File file = new File(DECOMAIL_DIR + fName);
        // The result of delete is ignored, so the entry.dat line is removed even when the file
        // could not be deleted.
        file.delete();

        updateStateFile(fName, true);
    }
    
    
    /**
     * エントリ情報ファイルを更新、または削除を反映します
     * @param fName テンプレートファイルの名前
     * @param remove 削除の場合はtrue
     * @throws IOException
     */
    private void updateStateFile(String fName, boolean remove) throws IOException {
        BufferedWriter writer = null;
        BufferedReader reader = null;
        try {
            // insert data to vector
            Vector buff = new Vector();
            // A missing or unreadable entry.dat counts as empty, so the first save creates it with
            // a single line.
            try {
                reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(STATE_FILE_PATH)));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    // Every existing line starting with this file name is dropped, so a saved
                    // entry ends up with exactly one line, appended at the end.
                    if (!line.startsWith(fName)) {
                        buff.addElement(line);
                    }
                }
                reader.close();
            } catch (Exception e) {
                // ファイルが存在しないなど。なにもしない。
            }

            // 書き込み
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(STATE_FILE_PATH)));
            for (int i=0; i<buff.size(); i++) {
                writer.write(((String)buff.elementAt(i)) + "\n");
            }
            if (!remove) {
                writer.write(fName + STATE_FILE_SEPARATOR + getTitle() + "\n");
            }
            writer.close();
        } finally {
            if (writer != null) {
                writer.close();
            }
            if (reader != null) {
                reader.close();
            }
        }
    }

    
    /**
     * エントリNo.からテンプレートファイルの名前を求めます
     * @param entryNum エントリのNo.
     * @return テンプレートファイルの名前
     */
    public static String entryNum2fName(int entryNum) {
        // Pads the hex form and keeps its last eight digits. For example, 26 gives "1a", then
        // "0000001a", so the name is Decom0000001a.dmt.
        String tmp = "00000000" + Integer.toHexString(entryNum);
        String fName = DECOMAIL_PREFIX + tmp.substring(tmp.length() - 8) + DECOMAIL_EXT;
        return (fName);
    }
    
    
    /**
     * テンプレートファイルの名前からエントリNo.を求めます
     * @param fName テンプレートファイルの名前
     * @return エントリのNo.
     */
    public static int fName2entryNum(String fName) {
        // Parses the hex digits between the prefix and the first '.', so Decom0000001a.dmt gives
        // 26. A name without '.' makes substring throw, and hex values above 7fffffff make
        // parseInt throw NumberFormatException.
        int entryNum = Integer.parseInt(
            fName.substring(DECOMAIL_PREFIX.length(), 
            fName.indexOf('.')), 16);
        return (entryNum);
    }
    
}

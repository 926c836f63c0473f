/*
 * Holds key/value settings in a Properties table. It loads them from a text file whose lines are
 * split at the first '=' and saves them back as one "key = value" line per entry. getProperty
 * never returns null: a missing key or a non-string value comes back as the empty string.
 */
package com.ixvano.eclipse.buildcheck.iapplichecker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Properties;

/**
 * iAppliCheckerでパラメータ情報等を設定するプロパティファイルのファイルIO機能
 */
public class Setting {

    // 設定プロパティ
    private Properties properties;

    /**
     *
     * iAppliチェックの設定ファイルを初期化します。
     *
     */
    public Setting() {
        this.properties = new Properties();
    }

    /**
     *
     * iAppliチェックの設定ファイルを読込で初期化します。
     *
     * @param _file
     *            設定内容を読み込むファイル
     * @exception FileNotFoundException
     *                読み込みファイル未検出例外
     * @exception IOException
     *                入出力例外
     *
     */
    public Setting(File _file) throws FileNotFoundException, IOException {
        this();
        // InputStreamReader without a charset decodes the file with the platform default.
        BufferedReader br = new BufferedReader(new InputStreamReader(
                new FileInputStream(_file)));
        String propLine = "";
        while ((propLine = br.readLine()) != null) {
            int index = propLine.indexOf(SettingProperty.DELIMITER);
            // Lines with no '=', or starting with it, are skipped; there is no comment or escape
            // syntax, so "#a=b" stores key "#a".
            if (index > 0) {
                String name = propLine.substring(0, index).trim();
                // The value is everything after the first '=', trimmed, so "url = a=b " gives
                // "a=b"; a repeated key keeps its last value.
                String value = propLine.substring(index + 1).trim();
                // A name made only of spaces, as in "  = x", is dropped.
                if (name.length() > 0) {
                    this.properties.put(name, value);
                }
            }
        }
        br.close();
    }

    /**
     * プロパティ設定を追加します。
     *
     * @param _key
     *            追加するプロパティキー
     * @param _val
     *            追加するプロパティ値
     *
     */
    public void setProperty(String _key, String _val) {
        this.properties.put(_key, _val);
    }

    /**
     *
     * プロパティを取得します。
     *
     * @param _key
     *            プロパティのキーを指定して一致するプロパティ値を取得します。
     *
     * @return 該当するキーのプロパティ値
     *
     */
    public String getProperty(String _key) {
        Object obj = properties.get(_key);
        String rtn = null;
        // An absent key makes get return null, which fails instanceof, so the result is "".
        if (obj instanceof String) {
            rtn = (String)obj;
        } else {
            rtn = "";
        }
        return rtn;
    }

    /**
     * 指定した出力ストリームに、このプロパティリストをキーと値のペアに1行ずつ保存します。
     *
     * @param _out
     *            出力ストリーム
     *
     * @exception IOException
     *                入出力例外
     *
     */
    public void save(OutputStream _out) throws IOException {
        PrintStream ps = new PrintStream(_out);
        Enumeration keys = this.properties.propertyNames();
        while (keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            String value = this.properties.getProperty(key);
            // The spaces around the delimiter are trimmed again on loading, so saved output reads
            // back the same; key order follows the table, not insertion, and _out is left open for
            // the caller.
            ps.println(key + " " + SettingProperty.DELIMITER + " " + value);
        }
    }
}

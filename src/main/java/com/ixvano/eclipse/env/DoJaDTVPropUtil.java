/*
 * Reads and updates the emulator's lib/DTV.properties file through the load and save helpers
 * inherited from DoJaPropUtil, and parses a one-line "service_id <value>" parameter. The file path
 * is built once in the constructor from the emulator path. parseParameter accepts only the
 * service_id key, and saveParameter writes only that key.
 */
package com.ixvano.eclipse.env;

import com.ixvano.eclipse.IAppliDevKitPlugin;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Hashtable;
import java.util.Properties;

public class DoJaDTVPropUtil extends DoJaPropUtil {

    // プロパティキー："frequency"
    public static final String PARAM_FREQUENCY = "frequency";

    // プロパティキー："service_id"
    public static final String PARAM_SERVICE_ID = "service_id";

    // プロパティキー："affiliation_id"
    public static final String PARAM_AFFILIATION_ID = "affiliation_id";

    // デフォルトプロパティキー："ADF"
    private static final String PARAM_ADF = "ADF";

    // DTV.propertiesファイル名
    private static final String DTV_PROPERTY = "DTV.properties";

    // DTV propertyファイルのパス
    private String DTVPropertyPath = null;

    // Propertiesクラスフィールド
    private Properties props = new Properties();

    /**
     * コンストラクタ
     * 
     */
    public DoJaDTVPropUtil() {
        super();

        // DTV propertyファイルのパスを設定
        String dojaPath = IAppliDevKitPlugin.getEmuPath().toString();
        this.DTVPropertyPath = dojaPath + File.separator + "lib" + File.separator + DTV_PROPERTY;
    }

    /**
     * DTVプロパティファイルをHashtableへロードする。
     * <BR>ロードに失敗した場合は空のHashtableを返す。
     * @return ロードしたpropertyの値を保持するHashtable
     */
    public Hashtable load() {

        // ロードを実行
        Hashtable hash = new Hashtable();
        // A non-zero status from the inherited load counts as failure; the table is cleared so
        // callers get an empty table instead of partly loaded entries.
        int ret = super.load(hash, this.DTVPropertyPath);
        if (ret != 0) {
            hash.clear();
        }
        return hash;
    }

    /**
     * フレームパラメータを解析して配列に変換する
     * 
     * @param line 解析するパラメータ文字列
     * @return 解析に成功した場合、パラメータ名を0つめの要素に、値を1つめの要素にもつ。<BR>
     *         解析に失敗した場合、length 0の配列が返される。
     */
    public String[] parseParameter(String line) {

        String[] empty = new String[0];
        if (line == null) {
            return (empty);
        }
        line = line.trim();
        String[] retArray = {"", ""};
        // The trimmed line is split on spaces; the first element must be exactly service_id, and
        // at least one more element must follow it.
        String[] array = super.tokenToArgs(line, " ");

        // 配列の長さチェック
        if (array.length < 2) {
            return (empty);
        }

        // パラメータ名チェック
        if (!(array[0].equals(PARAM_SERVICE_ID))) {
            // service_id　だけ受け付ける
            return (empty);
        }

        // PARAM_NAME
        retArray[0] = PARAM_SERVICE_ID;
        // PARAM_VALUE
        int i = 1;
        // Takes the first element after the name that is not blank once trimmed and ignores the
        // rest. For example, elements {service_id, "", 7} give {"service_id", "7"}.
        for (i = 1; i < array.length; i++) {
            if (array[i].trim().length() != 0) {
                retArray[1] = array[i];
                break;
            }
        }
        // 値が空白の場合、エラー
        if (retArray[1].trim().length() == 0) {
            return (empty);
        }

        return retArray;
    }

    /**
     * 指定されたパラメータ(service_id)をDTV.propertyに保存する
     * @param key キー，service_id以外が来た場合は処理を行わない．
     * @param value キーに対する値
     */
    public void saveParameter(String key, String value) {
        // key must not be null; any key other than service_id returns without touching the file.
        if (!key.equals(PARAM_SERVICE_ID)) {
            return;
        }

        try {
            // Read-modify-write: the whole file is reloaded, service_id is replaced, and the full
            // table is saved back. If loading reports FileNotFoundException, nothing is written.
            Hashtable hash = load(this.DTVPropertyPath);
            hash.remove(PARAM_SERVICE_ID);
            hash.put(PARAM_SERVICE_ID, value);
            save(hash, this.DTVPropertyPath);
            return;
        } catch (FileNotFoundException e) {
            return;
        }
    }
}

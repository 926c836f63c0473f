/*
 * Reads and writes the emulator's HyperMulti settings, an on/off flag and a mode from 1 to 3, kept
 * in a properties file under the emulator's lib folder. The constructor fixes the file path and
 * calls load, which creates an empty file if none exists and then reads it through the inherited
 * property loader. Callers change the values with the setters and persist them with save, which
 * rewrites the whole file. The path is a static field, so every instance shares the path set by
 * the most recent construction.
 */
package com.ixvano.eclipse.env;

import com.ixvano.eclipse.IAppliDevKitPlugin;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Hashtable;

/**
 *
 * HyperMulti実行適用エミュレータ設定
 *
 *
 */
public class DoJaHyperMultiPropUtil extends DoJaPropUtil{

    /**
     * HyperMulti A適用
     */
    public static final int HYPER_MULTI_MODE_A = 1;

    /**
     * HyperMulti B適用
     */
    public static final int HYPER_MULTI_MODE_B = 2;

    /**
     * HyperMulti A,B適用
     */
    public static final int HYPER_MULTI_MODE_A_B = 3;

    /**
     * 設定ファイル PROP_KEY_ENABLE
     */
    private static final String PROP_KEY_ENABLE = "Enable";

    /**
     * 設定ファイル PROP_KEY_MODE
     */
    private static final String PROP_KEY_MODE = "Mode";

    /**
     * HYPERMULTIプロパティファイル名
     */
    public static final String HYPERMULTI_PROPERTY = "HyperMulti.properties";

    /**
     * HYPERMULTIプロパティファイルパス
     */
    private static String PROPERTY_FILE_PATH = "";

    /**
     * Enable Mode
     */
    private boolean enable = false;

    /**
     * Mode(1から3までの整数値)
     */
    private int mode = HYPER_MULTI_MODE_A_B;

    /**
     * DoJaHyperMultiPropUtilコンストラクタ
     */
    public DoJaHyperMultiPropUtil(){
        // The emulator location comes from the plugin, so the path follows whatever emulator is
        // configured when the instance is built.
        String dojaPath = IAppliDevKitPlugin.getEmuPath().toString();
        // The path is static and assigned here, so load and save on any instance use this value.
        PROPERTY_FILE_PATH = dojaPath + File.separator + "lib"
                            + File.separator + HYPERMULTI_PROPERTY;
        // Loading in the constructor means a new instance already reflects the file, or the
        // defaults when the file is missing or unreadable.
        load();
    }

    /**
     * プロパティファイルから初期値をロードします。
     */
    @SuppressWarnings("unchecked")
        public void load(){
        // ファイルのチェックを行う
        int ret = existsFile();
        // Only -1, a failed creation, stops here; 0 (already present) and 1 (just created empty)
        // both go on to parse the file.
        if (ret < 0){
            // ファイルが開けない場合は無条件で処理を抜ける
            enable = false;
            return;
        }
        // ファイルからプロパティオブジェクトを取得する
        try {
            // Any failure while reading or parsing falls to the catch below, which resets both
            // fields.
            Hashtable hash = super.load(PROPERTY_FILE_PATH);
            String value = null;
            // Enable
            value = (String) hash.get(PROP_KEY_ENABLE);
            if(value == null) {
                enable = false;
                return;
            }
            // The comparison ignores case, so "TRUE" or "True" enables the mode, while any other
            // text such as "yes" disables it; when disabled, mode keeps its previous value.
            if(!value.toLowerCase().equals("true")) {
                enable = false;
                return;
            }
            enable = true;
            // Mode
            value = (String) hash.get(PROP_KEY_MODE);
            // A missing Mode key while enabled means both A and B apply (3).
            if(value == null) {
                mode = HYPER_MULTI_MODE_A_B;
            } else {
                // Text that is not an integer, such as "A", throws NumberFormatException, so the
                // catch disables the feature and sets mode to 3.
                mode = Integer.parseInt(value);
                // Values outside 1..3 are clamped to 3, so "0" or "5" both end up as
                // HYPER_MULTI_MODE_A_B.
                if(mode <= 0
                        || mode > HYPER_MULTI_MODE_A_B) {
                    mode = HYPER_MULTI_MODE_A_B;
                }
            }
            return;
        } catch(Exception e) {
            // Any parse or read error leaves the feature off with the default mode.
            enable = false;
            mode = HYPER_MULTI_MODE_A_B;
        }
    }
    /**
     * プロパティファイルへの出力を行います。
     * @return 処理の成否   0:成功    -1:ファイルを開けない    -2:その他の失敗
     */
    public int save (){
        // 0 is returned unless one of the catches below changes it.
        int ret = 0;        // 正常終了で初期化
        PrintStream printStream = null;
        FileOutputStream fos = null;
        try {
            // Opening truncates the file, so every save rewrites both keys from scratch.
            fos = new FileOutputStream(PROPERTY_FILE_PATH);
            printStream = new PrintStream(fos);

            // Saving enable=true with mode 2 writes "Enable = true" and "Mode = 2"; when disabled
            // the stored mode is ignored and 3 is written.
            if(enable) {
                printStream.println(PROP_KEY_ENABLE + " = true");
                printStream.println(PROP_KEY_MODE + " = " + String.valueOf(mode));
            } else {
                printStream.println(PROP_KEY_ENABLE + " = false");
                printStream.println(PROP_KEY_MODE + " = "
                             + String.valueOf(HYPER_MULTI_MODE_A_B));
            }
        }catch (FileNotFoundException e) {
            // Raised when the file cannot be opened for writing, for example a missing lib folder
            // or no write permission.
            ret = -1;
        } catch (Exception e) {
            // PrintStream does not throw IOException on write, so this catches only other
            // unexpected runtime errors.
            ret = -2;
        } finally {
            // 出力ストリームを閉じる
            try {
                // Closing the PrintStream also closes the wrapped stream; the extra close on fos
                // follows.
                if(printStream != null){
                    printStream.close();
                }
                if (fos != null){
                    fos.close();
                }
            } catch (IOException ioe) {
                //  何もしない
            }
        }
        return ret;
    }
    /**
     *　ファイルが存在するかチェックを行います。
     *
     * @return 処理の成否   0:既に存在する     1:存在しなかったが作成した    -1:作成に失敗した
     */
    private int existsFile(){
        File file;
        int ret = 0;

        // ファイルが存在しているかのチェックを行う
        file = new File(PROPERTY_FILE_PATH);
        // A missing file is created empty so that load has something to read; the result of
        // createNewFile is not checked, so 1 is returned even if another process created it first.
        if (!file.exists()){
            // 存在しなかった場合、作成を行う
            try {
                file.createNewFile();
                ret = 1;
            } catch(IOException e){
                // Only this value makes load skip the file and disable the feature.
                ret = -1;
            }
        } else {
            // 存在したた場合、確認のみ行う
            ret = 0;
        }
        return ret;
    }

    /**
     * Enable Mode 取得
     *
     * @return true 有効, false 無効
     */
    public boolean getEnabled(){
        return enable;
    }
    /**
     * Enable Mode 設定
     *
     * @param b true 有効, false 無効
     */
    public void setEnabled(boolean b){
        enable = b;
    }
    /**
     * Mode 取得
     *
     * @return mode  HyperMulti適用モード
     */
    public int getMode(){
        return mode;
    }
    /**
     * Mode 設定
     *
     * @param mode  HyperMulti適用モード
     */
    public void setMode(int mode){
        // No range check is made here; save writes the value as given while enabled, and the next
        // load clamps anything outside 1..3 to 3.
        this.mode = mode;
    }
}

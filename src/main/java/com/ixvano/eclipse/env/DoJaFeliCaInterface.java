package com.ixvano.eclipse.env;

/**
 * DoJaFeliCaインタフェースクラス
 */
public class DoJaFeliCaInterface {

    /** FeliCa Emulator 動作設定 */
    public static final int FELICA_EMU_DIV_CON       = 1;
    /**
     * Values of the FeliCa emulator operation mode, as returned by getFeliCaEmuDiv.
     */
    public static final int FELICA_EMU_DIV_CON_REF   = 2;
    public static final int FELICA_EMU_DIV_CON_VIR   = 3;
    public static final int FELICA_EMU_DIV_GEN       = 4;

    /** インスタンスの生成無効化 */
    private DoJaFeliCaInterface() { }

    /**
     * 機能        : FeliCa環境設定値の取得
     */
    public static native int getFeliCaEnvRB();

    /**
     * 機能        : FeliCa環境設定値の設定
     * パラメータ  : (1) divFeliCa  設定値
     * 戻り値      : 実行結果
     */
    public static native int setFeliCaEnvRB(int divFeliCa);

    /**
     * 機能        : FeliCa Emulatorのエミュレータ機能の解放
     */
    public static native void felicaFinalizeADFAPI();

    /**
     * 機能        : ブロックデータを読み込む
     * パラメータ  : (1) idm            IDm
     * パラメータ  : (2) SystemCodeStr  システムコード
     * パラメータ  : (3) ServiceCode    サービスコード
     * パラメータ  : (4) BlockIndex     ブロック番号
     * パラメータ  : (5) BlocData       ブロックデータ
     * 戻り値      : 実行結果
     */
    public native static int felicaReadData( byte[] idm, String SystemCodeStr, int ServiceCode, int BlockIndex,
                                         byte[] BlocData );

    /**
     * 機能        : ブロックデータを書き込む
     * パラメータ  : (1) idm            IDm
     * パラメータ  : (2) SystemCodeStr  システムコード
     * パラメータ  : (3) ServiceCode    サービスコード
     * パラメータ  : (4) BlockIndex     ブロック番号
     * パラメータ  : (5) BlocData       ブロックデータ
     * 戻り値      : 実行結果
     */
    public native static int felicaWriteData( byte[] idm, String SystemCodeStr, int ServiceCode, int BlockIndex,
                                          byte[] BlocData );
    /**
     * 機能        : FeliCa通信接続・FeliCaポート番号設定
     * パラメータ  : (1) listen_port  ポート番号
     * 戻り値      : 実行結果
     */
    public native static int setFeliCaListenPort(int listen_port);

    /**
     * 機能        : FeliCa通信接続・FeliCaポート番号取得
     * 戻り値      : ポート番号
     */
    public native static int getFeliCaListenPort();

    /**
     * 機能          : FeliCa接続先情報設定
     * パラメータ(1) : host 接続先ホスト名
     * パラメータ(2) : port 接続先ポート番号
     * 戻り値        : 実行結果
     */
    public native static int setFeliCaServerInfo(byte[] host, int port);

    /**
     * 機能        : FeliCa通信接続・FeliCa接続先ホスト名取得
     * 戻り値      : ホスト名
     */
    public native static byte[] getFeliCaServerHost();

    /**
     * 機能        : FeliCa通信接続・FeliCa接続先ポート番号取得
     * 戻り値      : ポート番号
     */
    public native static int getFeliCaServerPort();

    /**
     * Native call; the return value is passed back unchanged.
     */
    public native static int setFeliCaChipVersion(int chipversion);

    public native static int getFeliCaChipVersion();

    /**
     * 機能        : デモデータとして設定する個別ファイルのパス設定を行う
     * パラメータ  : (1) path データファイルのディレクトリパス
     * 戻り値      : 実行結果
     */
    public native static int setFeliCaDataFilePath(byte[] path);

    /**
     * 機能        : デモデータとして設定する個別ファイルのパス取得を行う
     * 戻り値      : データファイルのパス
     */
    public native static byte[] getFeliCaDataFilePath();

    /**
     * ネイティブ側のgetFeliCaEmuDiv0メソッドを直接コールするかわりに、
     * C文字列である旨を表す終端文字を追加して呼ぶ。
     * 
     * @param dojaDir
     * @return ネイティブ側のgetFeliCaEmuDiv0メソッドの戻り値
     */
    public static int getFeliCaEmuDiv(String dojaDir) {
        // Appends a NUL so the native side gets a terminated C string; getBytes uses the platform
        // default charset.
        dojaDir += '\0';
        return getFeliCaEmuDiv0(dojaDir.getBytes());
    }
    
  /**
   * 機能        : FeliCa Emulator動作方式設定値 取得
   * パラメータ  : (1) dojaDir      終端文字付きのDoJaディレクトリパス
   * 戻り値      : FeliCa Emulatorの動作方式（FELICA_EMU_DIV_～）
   */
    private static native int getFeliCaEmuDiv0(byte[] dojaDir);

}

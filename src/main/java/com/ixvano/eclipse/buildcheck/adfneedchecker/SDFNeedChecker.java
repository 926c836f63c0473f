/*
 * Validates the values of individual application-descriptor keys and reports each result as an int
 * status: 0 (KEY_VALUE_OK), 1 (KEY_VALUE_NOTHING, for a null or empty value), 2 (KEY_VALUE_NG) or
 * 3 (KEY_VALUE_ANY, returned only by parseAllowedHost). Each public parseXxx method takes one raw
 * value and returns one of these codes. The host-list parsers split the value on single spaces and
 * send each token through the same helpers: isProtocol measures and strips the scheme,
 * getHostNameLen cuts out the host, isIPAddress rejects dotted IPv4 hosts and isPortNumber checks
 * ports or port ranges. parseFeliCaSystemInfo uses isXDisit and chkRepetition to check its
 * entries. Every member is static and no state is shared between calls, so the methods can be
 * called in any order.
 */
package com.ixvano.eclipse.buildcheck.adfneedchecker;

import java.util.HashSet;

/**
 * 概要 ：SDFチェッククラス<br>
 * <br>
 */
class SDFNeedChecker {
    
    /** IC起動認証スキップ値 */
    private static final String SKIP_CONFIRM_VALUE = "LAUNCH";
    
    /** プロトコルHTTP */
    private static final String PROTOCOL_HTTP = "http://";
    
    /** プロトコルHTTPS  */
    private static final String PROTOCOL_HTTPS = "https://";
    
    /** プロトコル(//) */
    private static final String PROTOCOL_DOUBLE_SLASH = "//";
    
    /** 区切り文字 : */
    private static final String SEPARATE_CHAR_COLON = ":";
    
    /** 区切り文字 / */
    private static final String SEPARATE_CHAR_SLASH = "/";
    
    /** 区切り文字(半角スペース)値 */
    private static final String SEPARATE_CHAR_SPACE = " ";
    
    /** 区切り文字 - */
    private static final String SEPARATE_CHAR_HYPHEN = "-";
    
    /** 区切り文字(.) */
    private static final String SEPARATE_CHAR_DOT = "\\.";
    
    /** ANY文字 */
    private static final String STR_ANY = "ANY";
    
    /** docomo.ne.jp */
    private static final String DOCOMO_URL_NE_JP = "docomo.ne.jp";
    
    /** /ml/ */
    private static final String DOCOMO_URL_ML = "/ml/";

    /** /mn/ */
    private static final String DOCOMO_URL_MN = "/mn/";

    /** /imt/ml/ */
    private static final String DOCOMO_URL_IMT_ML = "/imt/ml/";

    /** /imt/mn/ */
    private static final String DOCOMO_URL_IMT_MN = "/imt/mn/";

    //=========== キー値チェック ================
    /** OK */
    private static final int KEY_VALUE_OK = 0;
    
    /** 設定なし */
    private static final int KEY_VALUE_NOTHING = 1;
    
    /** NG */
    private static final int KEY_VALUE_NG = 2;
    
    /** ANY */
    private static final int KEY_VALUE_ANY = 3;
    
    /** 最大文字長 */
    private static final int KEY_VALUE_MAX_LENGTH = 255;
        
    /** 最大ポート番号 */
    private static final int MAX_PORT_NUMBER = 65535;
    
    //=========== ポートチェック ================
    /** 省略OK */
    private static final int MODE_OMIT = 0;
    
    /** 省略不可 */
    private static final int MODE_NOT_OMIT = 1;
    
    /** 単一値チェック */
    private static final int CHECK_PORT_SINGLE = 0;
    
    /** 範囲チェック*/
    private static final int CHECK_PORT_AREA = 1;
    
    /** 初期値(INT) */
    private static final int INT_0 = 0;
    
    //=========== FeliCaSystemInfoチェック ================
    /** 禁止コード(FF) */
    private static final String PROHIBITION_CODE = "FF";
    
    /** FeliCaSystemInfoの最大値 */
    private static final int MAX_FELICA_SYSTEM_INFO = 14;
    
    /** System Codeの長さ */
    private static final int SYSTEM_CODE_LEN = 4;
    
    /** 最小のSystem Size値 */
    private static final int MIN_SYSTEM_SIZE = 4;
    
    /** System CodeとNameのみの要素数 */
    private static final int ELEMENT_NOT_SYSTEM_SIZE = 2;
    
    /** System CodeとNameとSystem Sizeの要素数 */
    private static final int ELEMENT_SYSTEM_SIZE = 3;

    /** FeliCa System Infoの添字(インデックス)　System Code */
    private static final int INDEX_SYSTEM_CODE = 0;

    /** FeliCa System Infoの添字(インデックス)　Name */
    private static final int INDEX_SYSTEM_NAME = 1;
    
    /** FeliCa System Infoの添字(インデックス)　System Size */
    private static final int INDEX_SYSTEM_SIZE = 2;

    /**
     * 
     * 概要 ： ICServiceIDのチェックを行う。
     * 注記： なし
     * 特記： なし
     * 
     * @param tmpValue キー値
     * @return KEY_VALUE_OK:OK KEY_VALUE_NG:NG KEY_VALUE_NOTHING:キーなし
     */
    public static int parseICServiceIDValue(String tmpValue) {
        // Accepts one to four groups of exactly eight hex digits joined by commas. stringCount
        // counts the digits in the current group and splitCount counts groups starting at 1.
        // Example: "0123ABCD,89abcdef" reaches stringCount 8 at index 8, sees ',', resets to 0
        // with splitCount 2, then reads eight more digits and ends with stringCount 8, so it
        // returns 0 (OK).
        int exitCode = 0;
        //カウンタ
        int i = 0;
        //文字列カウンタ
        int stringCount = 0;
        //区切り文字カウンタ
        int splitCount = 1;
        //キー値
        char[] tmpCharBuffer = (char[])null;

        //空値/nullのチェック
        if (tmpValue != null && tmpValue.length() != 0) {
            //キー値を分解
            tmpCharBuffer = tmpValue.toCharArray();
        } else {
            //空欄の場合
            exitCode = KEY_VALUE_NOTHING;
            return exitCode;
        }

        for (i = 0; i < tmpCharBuffer.length; i++) {
            // After eight digits, the next character has to be a comma. A ninth hex digit, as in
            // "0123ABCDE", therefore lands in the else branch and is NG.
            if (stringCount == 8) {
                //8文字チェックした後は「,」の判定を行う。
                if (tmpCharBuffer[i] == ',') {
                    //文字カウンタの初期化
                    stringCount = 0;
                    splitCount++;
                    //4つ以上カンマが入っているとNG
                    if (splitCount > 4) {
                        // The fourth comma raises splitCount to 5, so a fifth group is refused
                        // even when its digits are valid.
                        exitCode = KEY_VALUE_NG;
                        break;
                    }
                } else {
                    //8文字を超える場合はNG
                    exitCode = KEY_VALUE_NG;
                    break;
                }
            } else {
                //16進数かどうかを判定
                if (!isXDisit(tmpCharBuffer[i])) {
                    //16進数以外がある場合
                    exitCode = KEY_VALUE_NG;
                    break;
                }
                //文字カウンタをインクリメント
                stringCount++;
            }
        }
        
        // This final test catches what the loop cannot. A trailing comma ("0123ABCD," ends with
        // stringCount 0) and a short last group ("0123ABCD,12") both become NG here.
        if (stringCount != 8) {
            //8文字未満の場合はNG
            exitCode = KEY_VALUE_NG;
        }
        return exitCode;
    }

    /**
     * 概要 ： SkipConfirmのチェックを行う。
     * 注記： なし
     * 特記： なし
     * 
     * @param tmpValue キー値
     * @return KEY_VALUE_OK:OK KEY_VALUE_NG:NG KEY_VALUE_NOTHING:キーなし
     */
    public static int parseSkipConfirm(String tmpValue) {
        //チェック結果
        int exitCode = 0;

        //キー値確認
        if (tmpValue == null || tmpValue.length() == 0) {
            //未設定の場合
            exitCode = KEY_VALUE_NOTHING;
            return exitCode;
        }

        //大文字変換
        tmpValue = tmpValue.toUpperCase();
        //キー値チェック
        if (!tmpValue.equals(SKIP_CONFIRM_VALUE)) {
            // The value was upper-cased first, so "launch" and "Launch" both match. Anything else
            // is NG, including the word with a surrounding space.
            exitCode = KEY_VALUE_NG;
            return exitCode;
        } else {
            exitCode = KEY_VALUE_OK;
        }
        return exitCode;
    }

    /**
     * 概要 ： AppIdのチェックを行う。
     * 注記： なし
     * 特記： なし
     * 
     * @param tmpValue キー値
     * @return KEY_VALUE_OK:OK KEY_VALUE_NG:NG KEY_VALUE_NOTHING:キーなし
     */
    public static int parseAppID(String tmpValue) {
        //チェック結果
        int exitCode = 0;
        // The length must be exactly 9 before the digit test runs. The result stays at its initial
        // 0 (OK) only if the value also passes StringChecker.isHalfNumber.
        StringChecker checkKey;

        //キー値確認
        if (tmpValue != null && tmpValue.length() != 0) {
            //アプリケーションID
            if (tmpValue.length() != 9) {
                //文字数が9でない場合NG
                exitCode = KEY_VALUE_NG;
                return exitCode;
            }
        } else {
            //未設定の場合
            exitCode = KEY_VALUE_NOTHING;
            return exitCode;
        }

        //文字チェック(0-9)
        checkKey = new StringChecker(tmpValue);
        if (!checkKey.isHalfNumber()) {
            exitCode = KEY_VALUE_NG;
            return exitCode;
        }
        return exitCode;
    }

    /**
     * 概要 ： LibIDのチェックを行う。
     * 注記： なし
     * 特記： なし
     * 
     * @param tmpValue キー値
     * @return KEY_VALUE_OK:OK KEY_VALUE_NG:NG KEY_VALUE_NOTHING:キーなし
     */
    public static int parseLibID(String tmpValue) {
        //チェック結果
        int exitCode = 0;
        // Follows the same pattern as parseAppID, except that the length must be exactly 11
        // characters.
        StringChecker checkKey;

        //キー値確認
        if (tmpValue != null && tmpValue.length() != 0) {
            //ライブラリID
            if (tmpValue.length() != 11) {
                //文字数が11でない場合NG
                exitCode = KEY_VALUE_NG;
                return exitCode;
            }
        } else {
            //未設定の場合
            exitCode = KEY_VALUE_NOTHING;
            return exitCode;
        }

        //文字チェック(0-9)
        checkKey = new StringChecker(tmpValue);
        if (!checkKey.isHalfNumber()) {
            exitCode = KEY_VALUE_NG;
            return exitCode;
        }

        return exitCode;
    }

    /**
     * 概要 ：AllowedLauncherAppのチェックを行う。
     * 注記： なし
     * 特記： なし
     * 
     * @param tmpValue キー値
     * @return KEY_VALUE_OK:OK KEY_VALUE_NG:NG KEY_VALUE_NOTHING:キーなし
     */
    public static int parseAllowedLauncherApp(String tmpValue) {
        //チェック結果
        int exitCode = 0;
        //プロトコル文字数
        int protocolLength = 0;
        //ホスト名文字列
        String tmpHost;
        //ホスト名文字列の長さ
        int hostLength = 0;
        //URL文字列
        String tmpURL;
        StringChecker checkKey;
        String[] checkKeyArray;
        //ループカウンタ
        int loopCount = 0;

        //キー値確認
        if (tmpValue == null || tmpValue.length() == 0) {
            //未設定の場合
            exitCode = KEY_VALUE_NOTHING;
            return exitCode;
        }

        //文字数チェック
        if (tmpValue.length() > KEY_VALUE_MAX_LENGTH) {
            exitCode = KEY_VALUE_NG;
            return exitCode;
        }

        //文字チェック(半角英数)
        checkKey = new StringChecker(tmpValue);
        if (!checkKey.isAscii()) {
            exitCode = KEY_VALUE_NG;
            return exitCode;
        }

        //キー値をスペースで区切って分割
        checkKeyArray = tmpValue.split(SEPARATE_CHAR_SPACE);

        // Splitting on one space means that a double space or a leading space produces an empty
        // token. An empty token has no scheme, so it fails in isProtocol below. Trailing spaces
        // are dropped by String.split.
        for (loopCount = 0; loopCount < checkKeyArray.length; loopCount++) {
            //プロトコルチェック
            protocolLength = isProtocol(checkKeyArray[loopCount], MODE_NOT_OMIT);

            if (protocolLength == -1) {
                //プロトコルが正しくない場合NG
                exitCode = KEY_VALUE_NG;
                break;
            }

            //URL文字列のみを格納
            tmpURL = checkKeyArray[loopCount].substring(protocolLength);

            //ホスト名より後の文字列の開始位置を取得
            hostLength = getHostNameLen(tmpURL);

            //ホスト名文字列を格納
            tmpHost = tmpURL.substring(INT_0, hostLength);

            if (isIPAddress(tmpHost)) {
                exitCode = KEY_VALUE_NG;
                break;
            }
        }

        return exitCode;
    }

    /**
     * 概要 ： AllowedTcpUdpHostのチェックを行う。
     * 注記： なし
     * 特記： なし
     * 
     * @param tmpValue キー値
     * @return KEY_VALUE_OK:OK KEY_VALUE_NG:NG KEY_VALUE_NOTHING:キーなし
     */
    public static int parseAllowedTcpUdpHost(String tmpValue) {
        //チェック結果
        int exitCode = 0;

        // Applies the same 255-character and StringChecker.isAscii gates as the other host keys,
        // then hands the space-separated tokens to isKeyTypeHost for the host:port rules.
        StringChecker checkKey = new StringChecker();
        String[] checkKeyCountArray = null;

        //nullチェック
        if (tmpValue == null || tmpValue.length() == 0) {
            //未設定の場合
            exitCode = KEY_VALUE_NOTHING;
            return exitCode;
        }
        //文字数チェック
        if (tmpValue.length() > KEY_VALUE_MAX_LENGTH) {
            exitCode = KEY_VALUE_NG;
            return exitCode;
        }
        //文字チェック(半角英数)
        checkKey = new StringChecker(tmpValue);
        if (!checkKey.isAscii()) {
            exitCode = KEY_VALUE_NG;
            return exitCode;
        }
        //スペースで分割
        checkKeyCountArray = tmpValue.split(SEPARATE_CHAR_SPACE);

        //TCP/UDPキーのチェック
        if (!isKeyTypeHost(checkKeyCountArray)) {
            // isKeyTypeHost starts with a false result, so an empty token array also ends here as
            // NG. A value made only of spaces splits into such an array.
            exitCode = KEY_VALUE_NG;
            return exitCode;
        }
        return exitCode;
    }

    /**
     * 概要 ： AllowedHostのチェックを行う。
     * 注記： なし
     * 特記： なし
     * 
     * @param tmpValue キー値
     * @return KEY_VALUE_OK:OK KEY_VALUE_NG:NG KEY_VALUE_NOTHING:キーなし KEY_VALUE_ANY:ANY
     */
    public static int parseAllowedHost(String tmpValue) {
        //チェック結果
        int exitCode = 0;
        //ホスト名文字列
        String tmpHost;
        //ホスト名文字列の長さ
        int hostLength = 0;
        //プロトコル文字数
        int protocolLength = 0;
        //キー値のカウンタ
        int loopCount = 0;
        //URL文字列
        String tmpURL;
        String[] tmpURLArray;
        StringChecker checkKey = new StringChecker();
        String[] checkKeyArray;

        //キー値確認
        if (tmpValue != null && tmpValue.length() != 0) {
            if (tmpValue.length() > KEY_VALUE_MAX_LENGTH) {
                exitCode = KEY_VALUE_NG;
                return exitCode;
            } else {
                checkKey = new StringChecker(tmpValue);
                
                // The ASCII test covers the whole value before splitting, so a single non-ASCII
                // character anywhere makes the key NG.
                if (checkKey.isAscii()) {
                    //スペース区切りで読み込み
                    checkKeyArray = tmpValue.split(SEPARATE_CHAR_SPACE);
                     
                    for (loopCount = 0; loopCount < checkKeyArray.length; loopCount++) {
                        //ANYの場合
                        if (checkKeyArray[loopCount].toUpperCase().equals(STR_ANY)) {
                            // ANY does not stop the loop. A later bad token still overwrites the
                            // result with NG, while valid tokens before or after ANY leave 3 (ANY)
                            // as the result.
                            exitCode = KEY_VALUE_ANY;
                        } else {
                            // プロトコル チェック
                            protocolLength = isProtocol(checkKeyArray[loopCount], MODE_NOT_OMIT);

                            // The scheme is required for this key, so a bare "example.com" is NG.
                            if (protocolLength == -1) {
                                //プロトコルが正しくない場合NG
                                exitCode = KEY_VALUE_NG;
                                break;
                            }

                            //プロトコルより後の文字列を取得
                            tmpURL = checkKeyArray[loopCount].substring(protocolLength);

                            //「/」のインデックス番号の取得
                            hostLength = tmpURL.indexOf(SEPARATE_CHAR_SLASH);

                            //「：」で分割
                            tmpURLArray = tmpURL.split(SEPARATE_CHAR_COLON);

                            //ホスト名より後の文字列の開始位置を取得
                            hostLength = getHostNameLen(tmpURLArray[INT_0]);

                            //ホスト名文字列を格納
                            tmpHost = tmpURLArray[INT_0].substring(INT_0, hostLength);

                            //ホスト名がnullか確認
                            if (tmpHost == null || tmpHost.length() == 0) {
                                exitCode = KEY_VALUE_NG;
                                return exitCode;
                            }

                            //IPアドレスかチェック
                            if (isIPAddress(tmpHost)) {
                                exitCode = KEY_VALUE_NG;
                                return exitCode;
                            }

                            // For "example.com:8080/path" the split gives ["example.com",
                            // "8080/path"]. isPortNumber drops "/path" and checks 8080 in
                            // MODE_OMIT, which allows a single port only, so "80-90" is NG here.
                            if (tmpURLArray.length == 2) {

                                //ポートをチェック
                                if (tmpURLArray[1] == null || tmpURLArray[1].length() == 0) {
                                    //ポート省略
                                    break;
                                }

                                if (!isPortNumber(tmpURLArray[1], MODE_OMIT)) {
                                    exitCode = KEY_VALUE_NG;
                                    return exitCode;
                                }
                            } else if (tmpURLArray.length > 2) {
                                //「：」ポートのコロン が2つ以上ある場合
                                exitCode = KEY_VALUE_NG;
                                return exitCode;
                            }
                        }
                    }
                } else {
                    exitCode = KEY_VALUE_NG;
                    return exitCode;
                }
            }
        } else {
            //未設定の場合
            exitCode = KEY_VALUE_NOTHING;
            return exitCode;
        }
        return exitCode;
    }

    /**
     * 概要 ： DeniedHostのチェックを行う。
     * 注記： なし
     * 特記： なし
     * 
     * @param tmpValue キー値
     * @return KEY_VALUE_OK:OK KEY_VALUE_NG:NG KEY_VALUE_NOTHING:キーなし
     */
    public static int parseDeniedHost(String tmpValue) {
        //チェック結果
        int exitCode = 0;
        //ホスト名文字列
        String tmpHost;
        //ホスト名文字列の長さ
        int hostNameLen = 0;
        //プロトコル文字数
        int protocolLength = 0;
        //キー値のカウンタ
        int loopCount = 0;

        //URL文字列
        String tmpURL;
        String[] tmpURLArray;
        StringChecker checkKey = new StringChecker();
        String[] checkKeyArray;

        //キー値確認
        if (tmpValue == null || tmpValue.length() == 0) {
            //未設定の場合
            exitCode = KEY_VALUE_NOTHING;
            return exitCode;
        } else {
            //文字数チェック
            if (tmpValue.length() > KEY_VALUE_MAX_LENGTH) {
                exitCode = KEY_VALUE_NG;
                return exitCode;
            } else {
                checkKey = new StringChecker(tmpValue);
                if (checkKey.isAscii()) {
                    //スペース区切りで読み込み
                    checkKeyArray = tmpValue.split(SEPARATE_CHAR_SPACE);
                    for (loopCount = 0; loopCount < checkKeyArray.length; loopCount++) {

                        // プロトコルチェック
                        protocolLength = isProtocol(checkKeyArray[loopCount], MODE_OMIT);
                        if (protocolLength == -1) {
                            //プロトコルが正しくないならNG
                            exitCode = KEY_VALUE_NG;
                            break;
                        }

                        //URL文字列のみを抽出
                        tmpURL = checkKeyArray[loopCount].substring(protocolLength);

                        //「：」で分割
                        tmpURLArray = tmpURL.split(SEPARATE_CHAR_COLON);

                        //ホスト名より後の文字列の開始位置を取得
                        hostNameLen = getHostNameLen(tmpURLArray[INT_0]);

                        tmpHost = tmpURLArray[INT_0].substring(INT_0, hostNameLen);

                        //IPアドレスかチェック
                        if (isIPAddress(tmpHost)) {
                            // An IP host marks the result NG without leaving the loop, so the
                            // later port checks still run. Nothing in the loop sets the result
                            // back to OK.
                            exitCode = KEY_VALUE_NG;
                        }
                        

                        // The port rules match parseAllowedHost. For "example.com:80" the split
                        // yields two pieces and 80 is checked as a single port.
                        if (tmpURLArray.length == 2) {

                            //ポートをチェック
                            if (tmpURLArray[1] == null || tmpURLArray[1].length() == 0) {
                                //ポート番号が省略されている場合はここでチェック終了
                                break;
                            }
                            if (!isPortNumber(tmpURLArray[1], MODE_OMIT)) {
                                exitCode = KEY_VALUE_NG;
                                return exitCode;
                            }
                        } else if (tmpURLArray.length > 2) {
                            // Two or more colons, as in "example.com:80:81", split into three or
                            // more pieces and are NG.
                            exitCode = KEY_VALUE_NG;
                            return exitCode;
                        }
                    }
                } else {
                    exitCode = KEY_VALUE_NG;
                    return exitCode;
                }
            }
        }
        return exitCode;
    }

    /**
     * 概要 ： AppDownLoadURLのチェックを行う。
     * 注記： なし
     * 特記： なし
     * 
     * @param tmpValue キー値
     * @return KEY_VALUE_OK:OK KEY_VALUE_NG:NG KEY_VALUE_NOTHING:キーなし
     */
    public static int parseAppDownLoadURL(String tmpValue) {
        //チェック結果
        int exitCode = 0;
        //文字チェック
        StringChecker checkKey = new StringChecker(tmpValue);

        //キー値確認
        if (tmpValue == null || tmpValue.length() == 0) {
            //未設定の場合
            exitCode = KEY_VALUE_NOTHING;
            return exitCode;
        } else {
            //文字数チェック
            if (tmpValue.length() > KEY_VALUE_MAX_LENGTH) {
                exitCode = KEY_VALUE_NG;
                return exitCode;
            }
            //半角英数字チェック
            if (!checkKey.isAscii()) {
                exitCode = KEY_VALUE_NG;
                return exitCode;
            }
            
            //URLチェック
            if (!isURL(tmpValue)) {
                // isURL adds the scheme, host and path-prefix rules on top of the length and ASCII
                // gates above.
                exitCode = KEY_VALUE_NG;
                return exitCode;
            }
        }

        return exitCode;
    }

    /**
     * 概要 ： FeliCaSystemInfoのチェックを行う。
     * 注記： なし
     * 特記： なし
     * 
     * @param tmpValue キー値
     * @return KEY_VALUE_OK:OK KEY_VALUE_NG:NG KEY_VALUE_NOTHING:キーなし
     */
    public static int parseFeliCaSystemInfo(String tmpValue) {
        //チェック結果
        int exitCode = 0;
        //文字チェック
        StringChecker checkKey = new StringChecker(tmpValue);
        //FeliCaSystemInfo配列
        String[] felicaSystemInfoArray;
        //SystemCode配列
        String[] systemCodeArray;
        //System配列
        String[] tmpSystemCodeArray;
        //SystemName配列
        String[] systemNameArray;
        
        //System Infoの数
        int systemInfoCount = 0;
        //System配列の要素数(2または3)
        int systemCount = 0;
        //FeliCaSystemInfoキーのカウンタ
        int loopCount = 0;
        //System Code
        String systemCode = "";
        // Holds one two-character half of the system code at a time for the FF test below.
        String systemCodeFF = "";
        //char
        char[] systemCodeCharArray;
        //System Name
        int systemName;
        //System Size
        int systemSize;

        //キー値確認
        if (tmpValue == null || tmpValue.length() == 0) {
            //未設定の場合
            exitCode = KEY_VALUE_NOTHING;
            return exitCode;
        } else {
            //半角英数字チェック
            if (!checkKey.isAscii()) {
                exitCode = KEY_VALUE_NG;
                return exitCode;
            }
            //System Info分割
            felicaSystemInfoArray = tmpValue.split(SEPARATE_CHAR_SLASH, -1);
            // The split uses limit -1, so a trailing or doubled '/' leaves an empty entry instead
            // of dropping it. That entry then fails the element-count test, because "" splits into
            // one element.
            systemInfoCount = felicaSystemInfoArray.length;
            //System Infoのカウントチェック
            if (systemInfoCount > MAX_FELICA_SYSTEM_INFO) {
                // At most 14 entries are allowed. The same constant also bounds the name value
                // below.
                exitCode = KEY_VALUE_NG;
                return exitCode;
            }
            //重複チェック用の配列
            systemCodeArray = new String[systemInfoCount];
            // Both arrays are sized to the entry count. Every iteration either fills its slot in
            // both arrays or returns, so chkRepetition never sees an unfilled slot.
            systemNameArray = new String[systemInfoCount];
            for (loopCount = 0; loopCount < systemInfoCount; loopCount++) {
                //System Info要素分割
                tmpSystemCodeArray = felicaSystemInfoArray[loopCount].split(SEPARATE_CHAR_COLON, -1);
                // The colon split also uses limit -1, so "8008:1:" keeps an empty third element
                // and is rejected by the size check instead of passing as a two-part entry.
                systemCount = tmpSystemCodeArray.length;

                //System Infoの要素数チェック
                if (systemCount != ELEMENT_NOT_SYSTEM_SIZE && systemCount != ELEMENT_SYSTEM_SIZE) {
                    exitCode = KEY_VALUE_NG;
                    return exitCode;
                }
                //System Code
                systemCode = tmpSystemCodeArray[INDEX_SYSTEM_CODE].toUpperCase();

                if (systemCode.length() != SYSTEM_CODE_LEN) {
                    //SYSTEM CODEが4桁ではない場合NG
                    exitCode = KEY_VALUE_NG;
                    return exitCode;
                }

                //System Code配列化
                systemCodeCharArray = systemCode.toCharArray();
                for (int i = 0; i < systemCodeCharArray.length; i++) {
                    //大文字小文字にかかわらず16進数チェックを行う
                    if (!isXDisit(systemCodeCharArray[i])) {
                        exitCode = KEY_VALUE_NG;
                        return exitCode;
                    }
                }
                //コードFFを含む場合エラー
                systemCodeFF = systemCode.substring(0, 2);
                // Each two-character half is tested separately. For example, "FF01" and "01ff" are
                // both NG, while "F0F1" passes.
                if (systemCodeFF.equals(PROHIBITION_CODE)) {
                    exitCode = KEY_VALUE_NG;
                    return exitCode;
                } else {
                    systemCodeFF = systemCode.substring(2, SYSTEM_CODE_LEN);
                    if (systemCodeFF.equals(PROHIBITION_CODE)) {
                        exitCode = KEY_VALUE_NG;
                        return exitCode;
                    }
                }
                // systemInfoのsystem Codeを取得
                systemCodeArray[loopCount] = systemCode;
                //System Name
                try {
                    systemName = Integer.parseInt(tmpSystemCodeArray[INDEX_SYSTEM_NAME]);
                    // The name must parse as an integer from 1 to 14. It is stored as the raw
                    // string, so "1" and "01" count as different names in the duplicate check.
                    if (1 > systemName || systemName > MAX_FELICA_SYSTEM_INFO) {
                        //SystemNameが1～14以外の場合NG
                        exitCode = KEY_VALUE_NG;
                        return exitCode;
                    } else {
                        systemNameArray[loopCount] = tmpSystemCodeArray[INDEX_SYSTEM_NAME];
                    }
                } catch (NumberFormatException e) {
                    //数値ではない場合エラー
                    exitCode = KEY_VALUE_NG;
                    return exitCode;
                }
                //System Size
                if (systemCount == ELEMENT_SYSTEM_SIZE) {
                    // A size element that is present must not be empty; "8008:1:" reaches this
                    // branch and is NG.
                    if (tmpSystemCodeArray[INDEX_SYSTEM_SIZE] == null
                            || tmpSystemCodeArray[INDEX_SYSTEM_SIZE].length() == 0) {
                        //未設定の場合
                        exitCode = KEY_VALUE_NG;
                        return exitCode;
                    } else {
                        try {
                            systemSize = Integer.parseInt(tmpSystemCodeArray[INDEX_SYSTEM_SIZE]);
                            // The size must be at least 4. No upper bound is applied. For example,
                            // "8008:1:4/12FC:2" passes.
                            if (systemSize < MIN_SYSTEM_SIZE) {
                                //systemSizeが4未満の場合NG
                                exitCode = KEY_VALUE_NG;
                                return exitCode;
                            }
                        } catch (NumberFormatException e) {
                            //数値ではない場合エラー
                            exitCode = KEY_VALUE_NG;
                            return exitCode;
                        }
                    }
                }
            }
            //System CodeとNameの重複チェック
            if (!chkRepetition(systemCodeArray) || !chkRepetition(systemNameArray)) {
                exitCode = KEY_VALUE_NG;
                return exitCode;
            }
        }
        return exitCode;
    }

    /**
     * 
     * 概要 ： 文字が16進数であるかを確認する。
     * 注記： なし
     * 特記： なし
     * 
     * @param value キー値
     * @return true 16進数 false 16進数でない
     */
    public static boolean isXDisit(char value) {
        // Only the ASCII characters 0-9, a-f and A-F count; full-width digits and letters are not
        // accepted.
        boolean result = false;

        //大文字小文字にかかわらず16進数チェックを行う
        if ((value >= '0' && value <= '9') ||
                (value >= 'a' && value <= 'f') ||
                (value >= 'A' && value <= 'F')) {
            result = true;
        }
        return result;
    }

    /**
     * 
     * 概要 ：TCP/UDPキーのチェックを行う。
     * 注記： なし
     * 特記： なし
     * 
     * @param tmpURL キー値
     * @return true OK false NG
     */
    public static boolean isKeyTypeHost(String[] tmpURL) {
        //ループカウンタ
        int loopCount = 0;
        //チェック結果
        boolean chkResult = false;
        // Every token must be host:port with exactly one colon and both sides non-empty. The host
        // must not be an IPv4 address, and the port uses MODE_NOT_OMIT, which also allows a range
        // such as "2153-2253".
        String[] checkKeyArray;
        //lengthの値
        int hostLen = 0;
        
        for (loopCount = 0; loopCount < tmpURL.length; loopCount++) {

            //ホストとポート番号が「：」で区切られているか確認
            checkKeyArray = tmpURL[loopCount].split(SEPARATE_CHAR_COLON);
            // String.split drops trailing empty strings, so "host:" yields one element and is
            // refused here. "a:b:c" yields three elements and is refused too.
            if (checkKeyArray.length != 2) {
                //ホストとポートが「：」で区切られていない場合NG
                chkResult = false;
                break;
            }
            //ホストとポート番号が空欄でないかチェック
            if (checkKeyArray[0].length() == 0 || checkKeyArray[1].length() == 0) {
                //ホストとポート番号が空欄の場合NG
                chkResult = false;
                break;
            }
            //ｽﾗｯｼｭが含まれている場合分割
            hostLen = checkKeyArray[1].indexOf(SEPARATE_CHAR_SLASH);
            // Text after a '/' in the port part is cut off, so "host:80/x" is checked as port 80.
            if (hostLen != -1) {
                checkKeyArray[1] = checkKeyArray[1].substring(0, hostLen);
            }
            //IPアドレスであればNG
            if (isIPAddress(checkKeyArray[0])) {
                chkResult = false;
                break;
            }
            //ポートが0～65535の数値以外であればNG
            chkResult = isPortNumber(checkKeyArray[1], MODE_NOT_OMIT);
            // The loop stops at the first failing token. Otherwise the last token's port result is
            // what gets returned.
            if (!chkResult) {
                break;
            }
        }
        return chkResult;
    }

    /**
     * 
     * 概要 ：URLチェックを行う。
     * 注記 ：なし
     * @param url 文字列
     * @return true OK false NG
     */
    public static boolean isURL(String url) {
        String tmpURL;
        String tmpHost;
        int protocolLength = 0;
        int slashLength = 0;
        int colonLength = 0;
        int hostLength = 0;
        boolean result;

        //プロトコルチェック
        if (url.startsWith(PROTOCOL_HTTP)) { //http
            protocolLength = PROTOCOL_HTTP.length();
        } else if (url.startsWith(PROTOCOL_HTTPS)) { //https
            protocolLength = PROTOCOL_HTTPS.length();
        } else {
            result = false;
            return result;
        }

        tmpURL = url.substring(protocolLength);

        //空文字チェック
        if (tmpURL == null || tmpURL.length() == 0) {
            result = false;
            return result;
        }
        //URL分割「:」
        slashLength = tmpURL.indexOf(SEPARATE_CHAR_COLON);
        // A colon ends the host, which is how "example.com:8080/x" gets the host "example.com".
        if (slashLength != -1) {
            colonLength = tmpURL.indexOf(SEPARATE_CHAR_COLON);
            hostLength = colonLength;
        }
        //URL分割「/」
        slashLength = tmpURL.indexOf(SEPARATE_CHAR_SLASH);
        //ポートとスラッシュ両方がついている場合は小さい方を設定する
        if (slashLength != -1) {
            // When both a colon and a slash are present, the host ends at whichever comes first.
            if (hostLength != 0) {
                hostLength = Math.min(hostLength, tmpURL.indexOf(SEPARATE_CHAR_SLASH));
            } else {
                hostLength = tmpURL.indexOf(SEPARATE_CHAR_SLASH);
            }
        }

        //ポート、スラッシュが共に存在しない場合は全文をホスト名とする
        if (hostLength == 0) {
            // If neither a colon nor a slash is present, the whole remainder is taken as the host,
            // e.g. "example.com".
            tmpHost = tmpURL;
        } else {
            tmpHost = tmpURL.substring(0, hostLength);
        }

        //IPアドレスかチェック
        if (isIPAddress(tmpHost)) {
            result = false;
            return result;
        }
        //docomo.ne.jp URLチェック
        if (tmpURL.startsWith(DOCOMO_URL_NE_JP)) {
            // The test runs on tmpURL rather than tmpHost. After the fixed host prefix is removed,
            // a remainder starting with any of the four fixed path prefixes makes the URL NG;
            // other paths pass.
            tmpURL = tmpURL.substring(DOCOMO_URL_NE_JP.length());
            //ml,mnまでの階層だったらNG
            if (tmpURL.startsWith(DOCOMO_URL_ML) || tmpURL.startsWith(DOCOMO_URL_MN)
                    || tmpURL.startsWith(DOCOMO_URL_IMT_ML) || tmpURL.startsWith(DOCOMO_URL_IMT_MN)) {
                result = false;
                return result;
            }
        }

        result = true;
        return result;
    }

    /**
     * 
     * 概要 ：IPアドレスかを確認する。
     * 注記： なし
     * 特記： なし
     * 
     * @param tmpHost キー値
     * @return true IPアドレス false IPアドレスでない
     */
    public static boolean isIPAddress(String tmpHost) {
        //ループカウンタ
        int loopCount;
        //IPアドレス値
        int ipAddress;
        //チェック結果
        boolean result = false;
        //IPアドレスチェック
        StringChecker checkKey;
        //IPアドレス配列
        String[] ipAddressArray;
        //IPアドレスを配列化
        ipAddressArray = tmpHost.split(SEPARATE_CHAR_DOT);

        //IPアドレスなら4区切りになる
        if (ipAddressArray.length != 4) {
            //IPアドレスではない
            result = false;
        } else {
            for (loopCount = 0; loopCount < ipAddressArray.length; loopCount++) {
                checkKey = new StringChecker(ipAddressArray[loopCount]);
                //IPアドレスの各要素が半角数字かチェック
                if (!checkKey.isHalfNumber()) {
                    result = false;
                    break;
                }
                //IPアドレスの各要素が0～255か
                try {
                    // An empty part, as in "1..2.3", fails parseInt and ends the loop with false.
                    ipAddress = Integer.parseInt(ipAddressArray[loopCount]);
                } catch (NumberFormatException e) {
                    result = false;
                    break;
                }
                if (ipAddress < 0 || ipAddress > 255) {
                    result = false;
                    break;
                }
                //IPアドレスならtrue
                result = true;
            }
        }
        return result;
    }

    /**
     * 概要 ：プロトコル可否を確認する。
     * 注記： なし
     * 特記： なし
     * 
     * @param tmpProtocol 文字列
     * @param chkMode モード
     * @return プロトコルの文字数 -1:NG
     */
    public static int isProtocol(String tmpProtocol, int chkMode) {
        //チェック結果
        int result = 0;

        if (chkMode == MODE_OMIT) {
            //プロトコル省略可
            if (tmpProtocol.startsWith(PROTOCOL_HTTP)) { //http
                result = PROTOCOL_HTTP.length();
            } else if (tmpProtocol.startsWith(PROTOCOL_HTTPS)) { //https
                result = PROTOCOL_HTTPS.length();
            } else if (tmpProtocol.startsWith(PROTOCOL_DOUBLE_SLASH)) {
                // (//)
                result = PROTOCOL_DOUBLE_SLASH.length();
            //先頭以外に「//」を含む場合NG
            } else if (tmpProtocol.indexOf(PROTOCOL_DOUBLE_SLASH) != -1) {
                result = -1;
            }
        } else {
            //「http://」「https://」のいずれでも始まらない場合エラー
            if (tmpProtocol.startsWith(PROTOCOL_HTTP)) {
                result = PROTOCOL_HTTP.length(); //http
            } else if (tmpProtocol.startsWith(PROTOCOL_HTTPS)) {
                result = PROTOCOL_HTTPS.length(); //https
            } else {
                // Without an omit mode, only the two HTTP schemes are accepted.
                result = -1;
            }
        }
        return result;
    }

    /**
     * 概要 ：ホスト名より後の文字列の開始位置を取得する。
     * 注記： なし
     * 特記： なし
     * 
     * @param tmpURL 文字列
     * @return ホスト名の長さ
     */
    public static int getHostNameLen(String tmpURL) {
        // Returns the index where the host ends: the first ':' or '/', whichever comes first, or
        // the whole length when neither occurs. For "example.com:80/x" it returns 11; for "" it
        // returns 0.
        int colonLength;
        int slashLength;
        int hostLength = 0;

        //ホスト名より後の文字列の開始位置を取得
        colonLength = tmpURL.indexOf(SEPARATE_CHAR_COLON);
        slashLength = tmpURL.indexOf(SEPARATE_CHAR_SLASH);

        if (colonLength != -1) {
            hostLength = colonLength;
        }

        if (slashLength != -1) {
            if (hostLength != 0) {
                hostLength = Math.min(hostLength, slashLength);
            } else {
                hostLength = slashLength;
            }
        }

        // When neither separator is present, the host is the whole string.
        if (hostLength == 0) {
            hostLength = tmpURL.length();
        }
        return hostLength;
    }

    /**
     * 概要 ：ポート番号の範囲チェック
     * 注記： なし
     * 特記： なし
     * 
     * @param portNumber ポート番号
     * @param chkMode モード
     * @return true OK false NG
     * 
     */
    public static boolean isPortNumber(String portNumber, int chkMode) {
        // Accepts a single port from 0 to 65535. In MODE_NOT_OMIT it also accepts a range "a-b"
        // whose ends are both 0-65535 and where b minus a is 0-100.
        boolean chkResult = true;
        int portNumberLen = 0;

        int portNumber1 = 0;
        int portNumber2 = 0;
        int portNumberArea = 0;
        String[] portNumberArray;
        StringChecker checkKey;

        //スラッシュがついていた場合ここで取り除く
        portNumberLen = portNumber.indexOf(SEPARATE_CHAR_SLASH);
        // Any path after the port is dropped first, so "8080/path" is treated as "8080".
        if (portNumberLen != -1) {
            portNumber = portNumber.substring(0, portNumberLen);
        }
        
        // Port番号が「-」から始まっていたらNG
        if (portNumber.indexOf(SEPARATE_CHAR_HYPHEN) == INT_0) {
            // A leading '-' is refused before splitting, so "-80" never reaches the range logic.
            chkResult = false;
            return chkResult;
        }
        
        portNumberArray = portNumber.split(SEPARATE_CHAR_HYPHEN);

        // 数値チェック
        checkKey = new StringChecker(portNumberArray[0]);
        // A failed digit test only clears the flag. The steps below can only return false, so the
        // result stays NG.
        if (!checkKey.isHalfNumber()) {
            chkResult = false;
        } else {
            // Digits only, so an over-long value can overflow parseInt and throw; it is caught
            // here and reported as NG.
            try {
                portNumber1 = Integer.parseInt(portNumberArray[0]);
            } catch (NumberFormatException e) {
                chkResult = false;
                return chkResult;
            }
            if (portNumber1 < 0 || MAX_PORT_NUMBER < portNumber1) {
                chkResult = false;
                return chkResult;
            }
        }

        //モードチェック
        if (chkMode == MODE_OMIT) {
            // MODE_OMIT allows no range, so "80-90" produces two parts and is NG.
            if (portNumberArray.length != 1) {
                //2点以上ポートがある場合はエラー
                chkResult = false;
                return chkResult;
            }
        //IPポート範囲指定(2153-2253)
        } else if (chkMode == MODE_NOT_OMIT) {
            // Example: "2153-2253" parses 2153 and 2253. Their span is 100, so the range is
            // accepted.
            if (portNumberArray.length == 2) {
                try {
                    portNumber2 = Integer.parseInt(portNumberArray[1]);
                } catch (NumberFormatException e) {
                    //数値ではない場合NG
                    chkResult = false;
                    return chkResult;
                }
                if (portNumber2 < 0 || MAX_PORT_NUMBER < portNumber2) {
                    chkResult = false;
                    return chkResult;
                }
                portNumberArea = portNumber2 - portNumber1;
                // The end must not be below the start, and the span may not exceed 100.
                // "2153-2254" (span 101) and "80-70" (span -10) are both NG.
                if (portNumberArea < 0 || 100 < portNumberArea) {
                    chkResult = false;
                    return chkResult;
                }
            } else if (portNumberArray.length > 2) {
                chkResult = false;
                return chkResult;
            }
        }
        
        return chkResult;
    }

    /**
     * 概要：重複チェックを行う。
     * 注記： なし
     * 特記： なし
     * 
     * @param value キー対象文字列配列
     * @return true OK false NG
     */
    public static boolean chkRepetition(String[] value) {
        int loopCount;
        boolean result = true;
        // HashSet.add returns false for a value already present, so the first duplicate ends the
        // scan with false. An empty array returns true.
        final HashSet<String> checkSet = new HashSet<>();

        for (loopCount = 0; loopCount < value.length; loopCount++) {
            if (!checkSet.add(value[loopCount])) {
                result = false;
                break;
            }
        }

        return result;
    }

}

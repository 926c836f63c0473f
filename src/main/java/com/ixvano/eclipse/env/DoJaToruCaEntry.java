package com.ixvano.eclipse.env;

import com.ixvano.eclipse.IAppliDevKitPlugin;

import java.io.File;
import java.io.IOException;

/**
 * ToruCa設定ファイル(toruca*.dat)の1エントリを表します。
 */
public class DoJaToruCaEntry {

    /**
     * ToruCaファイルが存在するディレクトリ
     */
    public static final String TORUCA_DIR = IAppliDevKitPlugin.getEmuPath()
            + File.separator + "lib" + File.separator + "toruca"
            + File.separator;

    /**
     * ToruCaファイルの接頭辞
     */
    public static final String TORUCA_PREFIX = "toruca";

    /**
     * ToruCaファイルの拡張子
     */
    public static final String TORUCA_EXT = ".dat";

    /** ToruCa種別 */
    public static final String[] TYPE_ITEMS = {
        /* 00 */ IAppliDevKitPlugin.getResourceString("DoJaToruCa.type.snip"), // "スニップ",
        /* 01 */ IAppliDevKitPlugin.getResourceString("DoJaToruCa.type.card")
                                                                              // "カード"
    };

    /** ToruCa種別(スニップ) */
    public static final int TORUCA_TYPE_SNIP = 0;

    /** ToruCa種別(カード) */
    public static final int TORUCA_TYPE_CARD = 1;

    /** ToruCaカテゴリ */
    public static final String[] CATEGORY_GENRE_ITEMS = {
        "",
        IAppliDevKitPlugin.getResourceString("DoJaToruCa.genre.genre1"),
        IAppliDevKitPlugin.getResourceString("DoJaToruCa.genre.genre2"),
        IAppliDevKitPlugin.getResourceString("DoJaToruCa.genre.genre3"),
        IAppliDevKitPlugin.getResourceString("DoJaToruCa.genre.genre4"),
        IAppliDevKitPlugin.getResourceString("DoJaToruCa.genre.genre5"),
        IAppliDevKitPlugin.getResourceString("DoJaToruCa.genre.genre6"),
        IAppliDevKitPlugin.getResourceString("DoJaToruCa.genre.genre7"),
        IAppliDevKitPlugin.getResourceString("DoJaToruCa.genre.genre8"),
        IAppliDevKitPlugin.getResourceString("DoJaToruCa.genre.genre9"),
        IAppliDevKitPlugin.getResourceString("DoJaToruCa.genre.genre10")
    };

    /** カテゴリごとのカテゴリコード(CATEGORY_GENRE_ITEMSと同じ並び) */
    public static final String[][] CATEGORY_CODE_ITEMS = {
        // 00
        { "0000" },
        // 01
        { "0032", "0036", "00FB", "0034", "0035", "00F0", "00F1", "0033",
            "00C3", "00EF", "00F7" },
        // 02
        {
            "00AA", "004F", "0041", "0046", "002A", "002B", "0025", "001E",
            "001F", "0020", "0023", "0024", "0028", "0029", "00BE", "002E",
            "002F", "004A", "004B", "001D", "0064", "00BD", "00B8", "004D",
            "0026", "0027", "00B9", "004C", "0077", "00B4", "00DA", "005E" },
        // 03
        { "00F2", "002D", "0049", "00EE", "00F6", "00EA", "00E9", "00E7" },
        // 04
        {
            "0066", "002C", "0093", "0039", "003A", "003C", "003F", "0040",
            "0016", "0017", "0018", "0019", "001A", "00B7", "001B", "0015",
            "001C", "0022", "00E4", "00E5", "00F5", "00F9", "0065", "00D1",
            "00FA", "00F3", "00F4", "0099", "009B", "009D", "00BA" },
        // 05
        {
            "00B3", "00B6", "0037", "005C", "005D", "00C0", "00BF", "00C4",
            "00B0", "00C1", "0045", "00AB", "0047", "0048", "0094" },
        // 06
        { "0038", "00B5", "00CC", "00D8", "0054", "0055", "005B", "0096",
            "00A2", "00CB" },
        // 07
        { "004E", "0050", "0051", "0052", "0053", "0009", "000A", "000B",
            "000C", "000D", "000E", "000F", "0010", "0011", "0012", "0013",
            "0014", "0056", "0057", "0058", "009A" },
        // 08
        { "008C", "003D", "0092", "00A7", "0021", "00C2", "00BB", "0044",
            "003E", "00E8" },
        // 09
        { "00A9", "00E3", "0097", "00DF", "00EB" },
        // 10
        {
            "0088", "0089", "008A", "008B", "0071", "008D", "008E", "008F",
            "0090", "00C5", "00C6", "00C7", "00C8", "00C9", "00CA", "00CD",
            "00CE", "00CF", "00D0", "00D2", "00D3", "00F8", "00FC", "00AC",
            "00ED", "00E6", "00EC", "0067", "0001", "0002", "0003", "0004",
            "0005", "0006", "0007", "0008", "0030", "0031", "003B", "0059",
            "005A", "0068", "0091", "009C", "00E1", "00E2", "0042", "0043",
            "005F", "0060", "0061", "0062", "0063", "0069", "006A", "006B",
            "006E", "00BC", "00B1", "00B2", "0074", "0075",
            "0079", "007A", "007B", "007C", "007D", "007E", "007F", "0080",
            "0081", "0082", "0083", "0084", "0085", "0086", "0087", "00D4",
            "0076", "0073",
            "0095", "0098", "009E", "009F", "00A0", "00A1", "00A3", "00A4",
            "00A5", "00A6", "00A8", "00AD", "00AE", "00AF", "00D5", "00D6",
            "00D7", "00DB", "00DC", "00D9", "00DD", "00DE", "00E0" }
    };

    /**
     * フォーム上の項目値
     */
    private int entryID = 0;

    /** ToruCaバージョン */
    private String[] version = new String[] { "", "" };

    /** ToruCa種別 */
    private int type = 0;

    /** ToruCaURL */
    private String url = "";

    /** ToruCa-Data1 */
    private String data1 = "";

    /** ToruCa-Data2 */
    private String data2 = "";

    /** ToruCa-Data3 */
    private String data3 = "";

    /** ToruCaカテゴリ */
    private String category = "";

    /** ToruCa-IP-ID */
    private String ipID = "";

    /** ToruCa-Sort-ID */
    private String sortID = "";

    /** ToruCa再配信可否 */
    private String redistributionID = "";

    /** ToruCa-Color-ID */
    private String colorID = "";

    /** ToruCaExpires */
    private String expirationDate = "";

    /** ToruCaボディ */
    private String body = "";

    /** [ToruCa]セクション */
    private static final String SECTION_TORUCA = "Toruca";

    /** バージョン */
    private static final String KEY_TORUCA_VERSION = "Version";

    /** ToruCa種別 */
    private static final String KEY_TORUCA_TYPE = "Type";

    /** ToruCaURL */
    private static final String KEY_TORUCA_URL = "URL";

    /** ToruCa-Data1 */
    private static final String KEY_TORUCA_DATA1 = "Data1";

    /** ToruCa-Data2 */
    private static final String KEY_TORUCA_DATA2 = "Data2";

    /** ToruCa-Data3 */
    private static final String KEY_TORUCA_DATA3 = "Data3";

    /** ToruCaカテゴリ */
    private static final String KEY_TORUCA_CAT = "Cat";

    /** ToruCa-IP-ID */
    private static final String KEY_TORUCA_IPID = "IP-ID";

    /** ToruCa-Sort-ID */
    private static final String KEY_TORUCA_SORTID = "Sort-ID";

    /** ToruCa再配信可否 */
    private static final String KEY_TORUCA_DIST = "Dist";

    /** ToruCa-Color-ID */
    private static final String KEY_TORUCA_COLORID = "Color-ID";

    /** ToruCaExpires */
    private static final String KEY_TORUCA_EXPIRES = "Expires";

    /** ToruCaボディ */
    private static final String KEY_TORUCA_BODY = "Body";

    /** ToruCaスニップファイルサイズ上限(バイト) */
    private static final int TORUCA_SNIP_SIZE_MAX = 1024;

    /** ToruCaカードファイルサイズ上限(バイト) */
    private static final int TORUCA_CARD_SIZE_MAX = 100 * 1024;

    /** 署名 */
    private static final String SIGNATURE = "ToruCa";

    /** 記号のみ(バージョン) */
    private static final String VERSION_KEY = "Version: ";

    /** 記号のみ(ToruCa種別) */
    private static final String TYPE_KEY = "Type: ";

    /** 記号のみ(ToruCaURL) */
    private static final String URL_KEY = "URL: ";

    /** 記号のみ(ToruCa-Data1) */
    private static final String DATA1_KEY = "Data1: ";

    /** 記号のみ(ToruCa-Data2) */
    private static final String DATA2_KEY = "Data2: ";

    /** 記号のみ(ToruCa-Data3) */
    private static final String DATA3_KEY = "Data3: ";

    /** 記号のみ(ToruCaカテゴリ) */
    private static final String CAT_KEY = "Cat: ";

    /** 記号のみ(ToruCa-IP-ID) */
    private static final String IPID_KEY = "IP-ID: ";

    /** 記号のみ(ToruCa-Sort-ID) */
    private static final String SORTID_KEY = "Sort-ID: ";

    /** 記号のみ(ToruCa再配信可否) */
    private static final String DIST_KEY = "Dist: ";

    /** 記号のみ(ToruCa-Color-ID) */
    private static final String COLORID_KEY = "Color-ID: ";

    /** 記号のみ(ToruCaExpires) */
    private static final String EXPIRES_KEY = "Expires: ";

    /** 改行 */
    private static final String CRLF = "\r\n";

    /**
     * データマークを設定します。
     * 
     * @param entryID データマーク
     */
    public void setEntryID(int entryID) {
        this.entryID = entryID;
    }

    /**
     * 現在のデータマークを返します。
     * 
     * @return データマーク
     */
    public int getEntryID() {
        return this.entryID;
    }

    /**
     * ToruCaバージョンを設定します。
     * 
     * @param version ToruCaバージョン
     */
    public void setVersion(String[] version) {
        if (version == null || version.length != 2 || version[0] == null
                || version[1] == null) {
            this.version[0] = "";
            this.version[1] = "";
        } else {
            this.version[0] = version[0];
            this.version[1] = version[1];
        }
    }

    /**
     * ToruCaバージョンを返します。
     * 
     * @return ToruCaバージョン
     */
    public String[] getVersion() {
        return this.version;
    }

    /**
     * ToruCaフォーマット種別を設定します。
     * 
     * @param type ToruCaフォーマット種別
     */
    public void setType(int type) {
        if (type >= 0 && type < TYPE_ITEMS.length) {
            this.type = type;
        } else {
            this.type = 0;
        }
    }

    /**
     * ToruCaフォーマット種別を返します。
     * 
     * @return ToruCaフォーマット種別
     */
    public int getType() {
        return this.type;
    }

    /**
     * ToruCaフォーマット種別名を返します。
     * 
     * @return ToruCaフォーマット種別名
     */
    public String getTypeName() {
        return TYPE_ITEMS[getType()];
    }

    /**
     * ToruCaURLを設定します。
     * 
     * @param url ToruCaURL
     */
    public void setURL(String url) {
        if (url == null) {
            this.url = "";
        } else {
            this.url = url;
        }
    }

    /**
     * ToruCaURLを返します。
     * 
     * @return ToruCaURL
     */
    public String getURL() {
        return this.url;
    }

    /**
     * ToruCa-Data1を設定します。
     * 
     * @param data1 ToruCa-Data1
     */
    public void setData1(String data1) {
        if (data1 == null) {
            this.data1 = "";
        } else {
            this.data1 = data1;
        }
    }

    /**
     * ToruCa-Data1を返します。
     * 
     * @return ToruCa-Data1
     */
    public String getData1() {
        return this.data1;
    }

    /**
     * ToruCa-Data2を設定します。
     * 
     * @param data2 ToruCa-Data2
     */
    public void setData2(String data2) {
        if (data2 == null) {
            this.data2 = "";
        } else {
            this.data2 = data2;
        }
    }

    /**
     * ToruCa-Data2を返します。
     * 
     * @return ToruCa-Data2
     */
    public String getData2() {
        return this.data2;
    }

    /**
     * ToruCa-Data3を設定します。
     * 
     * @param data3 ToruCa-Data3
     */
    public void setData3(String data3) {
        if (data3 == null) {
            this.data3 = "";
        } else {
            this.data3 = data3;
        }
    }

    /**
     * ToruCa-Data3を返します。
     * 
     * @return ToruCa-Data3
     */
    public String getData3() {
        return this.data3;
    }

    /**
     * ToruCaカテゴリを設定します。
     * 
     * @param category ToruCaカテゴリ
     */
    public void setCategory(String category) {
        if (category == null) {
            this.category = "";
        } else {
            this.category = category;
        }
    }

    /**
     * ToruCaカテゴリを返します。
     * 
     * @return ToruCaカテゴリ
     */
    public String getCategory() {
        return this.category;
    }

    /**
     * ToruCa-IP-IDを設定します。
     * 
     * @param ipID ToruCa-IP-ID
     */
    public void setIPID(String ipID) {
        if (ipID == null) {
            this.ipID = "";
        } else {
            this.ipID = ipID;
        }
    }

    /**
     * ToruCa-IP-IDを返します。
     * 
     * @return ToruCa-IP-ID
     */
    public String getIPID() {
        return this.ipID;
    }

    /**
     * ToruCa-Sort-IDを設定します。
     * 
     * @param sortID ToruCa-Sort-ID
     */
    public void setSortID(String sortID) {
        if (sortID == null) {
            this.sortID = "";
        } else {
            this.sortID = sortID;
        }
    }

    /**
     * ToruCa-Sort-IDを返します。
     * 
     * @return ToruCa-Sort-ID
     */
    public String getSortID() {
        return this.sortID;
    }

    /**
     * ToruCa再配信フラグを設定します。
     * 
     * @param redistributionID ToruCa再配信フラグ
     */
    public void setRedistributionID(String redistributionID) {
        if (redistributionID == null) {
            this.redistributionID = "";
        } else {
            this.redistributionID = redistributionID;
        }
    }

    /**
     * ToruCa再配信フラグを返します。
     * 
     * @return ToruCa再配信フラグ
     */
    public String getRedistributionID() {
        return this.redistributionID;
    }

    /**
     * ToruCa-Color-IDを設定します。
     * 
     * @param colorID ToruCa-Color-ID
     */
    public void setColorID(String colorID) {
        if (colorID == null) {
            this.colorID = "";
        } else {
            this.colorID = colorID;
        }
    }

    /**
     * ToruCa-Color-IDを返します。
     * 
     * @return ToruCa-Color-ID
     */
    public String getColorID() {
        return this.colorID;
    }

    /**
     * ToruCa掲載期限を設定します。
     * 
     * @param expirationDate ToruCa掲載期限
     */
    public void setExpirationDate(String expirationDate) {
        if (expirationDate == null) {
            this.expirationDate = "";
        } else {
            this.expirationDate = expirationDate;
        }
    }

    /**
     * ToruCa掲載期限を返します。
     * 
     * @return ToruCa掲載期限
     */
    public String getExpirationDate() {
        return this.expirationDate;
    }

    /**
     * ToruCaボディを設定します。
     * 
     * @param body ToruCaボディ
     */
    public void setBody(String body) {
        if (body == null) {
            this.body = "";
        } else {
            this.body = body;
        }
    }

    /**
     * ToruCaボディを返します。
     * 
     * @return ToruCaボディ
     */
    public String getBody() {
        return this.body;
    }

    /**
     * 残りバイト数を返します。
     * 
     * @return 残りバイト数
     */
    public int getRemainingBytes() {
        int len_need = getRawDataLength(); // データ長計算
        if (getType() == TORUCA_TYPE_CARD) {
            return TORUCA_CARD_SIZE_MAX - len_need;
        } else {
            return TORUCA_SNIP_SIZE_MAX - len_need;
        }
    }

    /**
     * 設定ファイルを読み込みます。
     * 
     * @param fName ファイル名
     * @throws IOException
     */
    public void load(String fName) throws IOException {
        DoJaIniFileEntity iniEntity = new DoJaIniFileEntity(TORUCA_DIR + fName);
        iniEntity.read();

        String[] version = { "", "" };
        try {
            int tmp = Integer.parseInt(iniEntity.getSectionAttribute(
                    SECTION_TORUCA, KEY_TORUCA_VERSION));

            version[0] = String.valueOf((tmp >> 8) & 0xff);
            version[1] = String.valueOf(tmp & 0xff);
        } catch (NumberFormatException e) {
        }
        setVersion(version);

        String type = iniEntity.getSectionAttribute(SECTION_TORUCA,
                KEY_TORUCA_TYPE);
        int typeVal = 0;
        try {
            typeVal = Integer.parseInt(type);
        } catch (NumberFormatException e) {
        }
        setType(typeVal);
        setURL(iniEntity.getSectionAttribute(SECTION_TORUCA, KEY_TORUCA_URL));

        String data1Val = iniEntity.getSectionAttribute(SECTION_TORUCA,
                KEY_TORUCA_DATA1);
        setData1(base64Decode(data1Val));

        String data2Val = iniEntity.getSectionAttribute(SECTION_TORUCA,
                KEY_TORUCA_DATA2);
        setData2(base64Decode(data2Val));

        String data3Val = iniEntity.getSectionAttribute(SECTION_TORUCA,
                KEY_TORUCA_DATA3);
        setData3(base64Decode(data3Val));

        setCategory(iniEntity.getSectionAttribute(SECTION_TORUCA,
                KEY_TORUCA_CAT));
        setIPID(iniEntity.getSectionAttribute(SECTION_TORUCA, KEY_TORUCA_IPID));
        setSortID(iniEntity.getSectionAttribute(SECTION_TORUCA,
                KEY_TORUCA_SORTID));
        setRedistributionID(iniEntity.getSectionAttribute(SECTION_TORUCA,
                KEY_TORUCA_DIST));
        setColorID(iniEntity.getSectionAttribute(SECTION_TORUCA,
                KEY_TORUCA_COLORID));
        setExpirationDate(iniEntity.getSectionAttribute(SECTION_TORUCA,
                KEY_TORUCA_EXPIRES));

        String bodyVal = iniEntity.getSectionAttribute(SECTION_TORUCA,
                KEY_TORUCA_BODY);
        // 改行変換(タブ→CR、垂直タブ→LF)と角括弧の除去
        if (bodyVal != null) {
            bodyVal = bodyVal.replace('\t', '\r');
            bodyVal = bodyVal.replace('\u000b', '\n');
            if (bodyVal.startsWith("[") && bodyVal.endsWith("]")) {
                bodyVal = bodyVal.substring(1, bodyVal.length() - 1);
            }
        }
        setBody(bodyVal);
    }

    /**
     * 設定ファイルを保存します。
     * 
     * @param fName ファイル名
     * @throws IOException
     */
    public void save(String fName) throws IOException {
        DoJaIniFileEntity iniEntity = new DoJaIniFileEntity(TORUCA_DIR + fName);

        String[] version = getVersion();
        if (version[0].length() > 0 && version[1].length() > 0) {
            try {
                int major = Integer.parseInt(version[0]);
                int minor = Integer.parseInt(version[1]);
                String valueData = String.valueOf((major << 8) | minor);

                iniEntity.setSectionAttribute(SECTION_TORUCA, KEY_TORUCA_VERSION,
                        valueData);
            } catch (NumberFormatException e) {
            }
        }
        iniEntity.setSectionAttribute(SECTION_TORUCA, KEY_TORUCA_TYPE,
                String.valueOf(getType()));

        String urlVal = getURL();
        if (urlVal.length() > 0) {
            iniEntity.setSectionAttribute(SECTION_TORUCA, KEY_TORUCA_URL, urlVal);
        }
        String data1Val = getData1();
        if (data1Val.length() > 0) {
            iniEntity.setSectionAttribute(SECTION_TORUCA, KEY_TORUCA_DATA1, base64Encode(data1Val));
        }
        String data2Val = getData2();
        if (data2Val.length() > 0) {
            iniEntity.setSectionAttribute(SECTION_TORUCA, KEY_TORUCA_DATA2, base64Encode(data2Val));
        }
        String data3Val = getData3();
        if (data3Val.length() > 0) {
            iniEntity.setSectionAttribute(SECTION_TORUCA, KEY_TORUCA_DATA3, base64Encode(data3Val));
        }
        String categoryVal = getCategory();
        if (categoryVal.length() > 0) {
            iniEntity.setSectionAttribute(SECTION_TORUCA, KEY_TORUCA_CAT,
                    categoryVal);
        }
        String ipIDVal = getIPID();
        if (ipIDVal.length() > 0) {
            iniEntity.setSectionAttribute(SECTION_TORUCA, KEY_TORUCA_IPID,
                    ipIDVal);
        }
        String sortIDVal = getSortID();
        if (sortIDVal.length() > 0) {
            iniEntity.setSectionAttribute(SECTION_TORUCA, KEY_TORUCA_SORTID,
                    sortIDVal);
        }
        String redistributionIDVal = getRedistributionID();
        if (redistributionIDVal.length() > 0) {
            iniEntity.setSectionAttribute(SECTION_TORUCA, KEY_TORUCA_DIST,
                    redistributionIDVal);
        }
        String colorIDVal = getColorID();
        if (colorIDVal.length() > 0) {
            iniEntity.setSectionAttribute(SECTION_TORUCA, KEY_TORUCA_COLORID,
                    colorIDVal);
        }
        if (getType() == TORUCA_TYPE_CARD) {
            String expirationDateVal = getExpirationDate();
            if (expirationDateVal.length() > 0) {
                iniEntity.setSectionAttribute(SECTION_TORUCA,
                        KEY_TORUCA_EXPIRES, expirationDateVal);
            }
            String bodyVal = getBody();
            if (bodyVal.length() > 0) {
                // 改行をタブ(CR)・垂直タブ(LF)に置き換える
                bodyVal = bodyVal.replace('\r', '\t');
                bodyVal = bodyVal.replace('\n', '\u000b');
                bodyVal = "[" + bodyVal + "]"; // 角括弧でくくる
                iniEntity.setSectionAttribute(SECTION_TORUCA, KEY_TORUCA_BODY,
                        bodyVal);
            }
        }
        iniEntity.save();
    }

    /**
     * 設定ファイルを削除します。
     * 
     * @param fName ファイル名
     */
    public void remove(String fName) {
        File file = new File(TORUCA_DIR + fName);
        file.delete();
    }

    /**
     * 連番から、設定ファイルのファイル名を組み立て。
     * 
     * @param entryNum 連番
     * @return toruca00000000.dat 形式のファイル名(連番は16進8けた)
     */
    public static String entryNum2fName(int entryNum) {
        String tmp = "00000000" + Integer.toHexString(entryNum); // まずは8けたに
        String fName = TORUCA_PREFIX + tmp.substring(tmp.length() - 8)
                + TORUCA_EXT; // 連結
        return fName;
    }

    /**
     * 設定ファイルのファイル名から、連番を取得。
     * 
     * @param fName ファイル名
     * @return 連番
     */
    public static int fName2entryNum(String fName) {
        int entryNum = Integer.parseInt(fName.substring(TORUCA_PREFIX.length(),
                fName.indexOf('.')), 16);
        return entryNum;
    }

    /**
     * [バイナリ計算用] Toruca各パラメータの長さ(Data除く)
     * 
     * @param Key 項目名
     * @param Val 値
     * @return 項目名と値の長さの合計(値が空の場合は0)
     */
    private int TORUCA_DATA_STRING_FIELD_LENGTH(String Key, String Val) {
        if (Val == null || Val.length() <= 0) {
            return 0;
        } else {
            return Key.length() + Val.length();
        }
    }

    /**
     * [バイナリ計算用] Base64変換後のデータ長を計算
     * 
     * @param o_len 変換前のデータ長
     * @return Base64変換後のデータ長
     */
    private int COUNT_BASE64(int o_len) {
        int b_len = 0;
        b_len = (o_len / 3 + ((o_len % 3) > 0 ? 1 : 0)) * 4;
        return (b_len);
    }

    /**
     * [バイナリ計算用] 設定データのバイナリ長を計算する
     */
    private int getRawDataLength() {
        int sum = 0;
        int i = 0;
        int len_head = 0;
        int len_body = 0;

        // ヘッダの長さを計算
        sum += SIGNATURE.length(); // Signature: "ToruCa\r\n"
        sum += CRLF.length();
        sum += VERSION_KEY.length() + 3; // Version Val:
        // "Version: 255\r\n"
        sum += CRLF.length();
        sum += TYPE_KEY.length() + 4; // Type: "Type: 1\r\n"
        sum += CRLF.length();

        sum += CRLF.length(); // 空行 "\r\n"
        len_head = sum;
        sum = 0;
        // 各フィールドの長さを計算
        i = TORUCA_DATA_STRING_FIELD_LENGTH(URL_KEY, getURL()); // URL: "URL: [urldata236]\r\n"
        if (i > 0) {
            sum += i + CRLF.length();
        }
        i = getDataFieldLength(DATA1_KEY, getData1());
        if (i > 0) {
            sum += i + CRLF.length();
        }
        i = getDataFieldLength(DATA2_KEY, getData2());
        if (i > 0) {
            sum += i + CRLF.length();
        }
        i = getDataFieldLength(DATA3_KEY, getData3());
        if (i > 0) {
            sum += i + CRLF.length();
        }
        i = TORUCA_DATA_STRING_FIELD_LENGTH(CAT_KEY, getCategory());
        if (i > 0) {
            sum += i + CRLF.length();
        }
        i = TORUCA_DATA_STRING_FIELD_LENGTH(IPID_KEY, getIPID());
        if (i > 0) {
            sum += i + CRLF.length();
        }
        i = TORUCA_DATA_STRING_FIELD_LENGTH(SORTID_KEY, getSortID());
        if (i > 0) {
            sum += i + CRLF.length();
        }
        i = TORUCA_DATA_STRING_FIELD_LENGTH(DIST_KEY, getRedistributionID());
        if (i > 0) {
            sum += i + CRLF.length();
        }
        i = TORUCA_DATA_STRING_FIELD_LENGTH(COLORID_KEY, getColorID());
        if (i > 0) {
            sum += i + CRLF.length();
        }
        if (getType() == TORUCA_TYPE_CARD) {
            // カードのみ 掲載期限
            i = TORUCA_DATA_STRING_FIELD_LENGTH(EXPIRES_KEY, getExpirationDate());
            if (i > 0) {
                sum += i + CRLF.length();
            }
        }
        // ボディ終端の長さ
        sum += CRLF.length();
        len_body = sum;
        sum = 0;
        // カードの場合の本文
        if (getType() == TORUCA_TYPE_CARD) {
            String body = getBody();
            if (body != null && body.length() > 0) {
                sum += body.getBytes().length;
            }
        }
        len_body += sum;

        sum = len_head + len_body;

        return sum;
    }

    /**
     * [バイナリ計算用] 各ToruCaデータ長を計算する
     */
    private int getDataFieldLength(String data_key, String data_value) {
        if (data_value == null || data_value.length() <= 0) {
            return 0;
        } else {
            return data_key.length() + COUNT_BASE64(data_value.getBytes().length);
        }
    }

    /**
     * Base64変換テーブル(末尾はパディング文字'=')
     */
    private static final byte B64[] = { 65, 66, 67, 68, 69, 70, 71, 72, 73,
            74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90,
            97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110,
            111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 48,
            49, 50, 51, 52, 53, 54, 55, 56, 57, 43, 47, 61 };

    /**
     * Base64文字を6ビット値に変換します。
     * 
     * @param c Base64文字
     * @return 6ビット値('='およびテーブル外の文字は0)
     */
    private static int VAL(byte c) {
        int ret = 0;
        if (c == 61) {
            ret = 0; // パディング'='
        } else {
            ret = new String(B64).indexOf(c);
            if (ret == -1) {
                ret = 0; // テーブル外の文字
            }
        }
        return ret;
    }

    /**
     * Base64文字列をデコードします。
     * 
     * @param s_org Base64文字列
     * @return デコード結果(Base64として不正な場合は引数をそのまま返す)
     */
    public static String base64Decode(String s_org) {
        if (s_org == null) {
            return s_org;
        }
        int i = 0;
        int j = 0;
        byte src[] = s_org.getBytes();
        int len = src.length;
        if ((len % 4) > 0) {// 長さがおかしかったら
            return s_org;
        }
        for (i = 0; (i & len) != len; i += 4) {// B64の範囲内じゃないとき
            if (new String(B64).indexOf(src[i]) == -1) {
                return s_org;
            }
        }
        byte[] dst = new byte[len];
        for (i = 0; (i & len) != len; i += 4) {
            dst[j] = (byte) ((VAL(src[i]) << 2) | ((VAL(src[i + 1]) & 0x30) >> 4));
            dst[j + 1] = (byte) (((VAL(src[i + 1]) & 0x0f) << 4) | ((VAL(src[i + 2]) & 0x3c) >> 2));
            dst[j + 2] = (byte) (((VAL(src[i + 2]) & 0x03) << 6) | ((VAL(src[i + 3]) & 0x3f)));
            j += 3;
        }
        // 最初の0バイトまでを結果とする
        int j_tmp = 0;
        for (int tmp = 0; tmp < dst.length; tmp++) {
            if (dst[tmp] == 0) {
                j_tmp = tmp;
                break;
            }
        }
        return new String(dst, 0, j_tmp);
    }

    /**
     * 文字列をBase64エンコードします。
     * 
     * @param s_org 元の文字列
     * @return Base64文字列(引数がnullの場合はnull)
     */
    public static String base64Encode(String s_org) {
        int i = 0;
        int j = 0;
        int o_len = 0; // Original Length
        int b_len = 0; // Base64 Length
        int rem = 0; // remaind
        byte dest[];
        if (s_org != null) {
            byte org[] = s_org.getBytes();
            o_len = org.length;
            rem = o_len % 3;
            if (rem == 0) {
                b_len = (o_len / 3) * 4;
            } else {
                b_len = ((o_len + (3 - rem)) / 3) * 4;
            }
            dest = new byte[b_len];
            if (o_len > 0) {
                for (i = 0; (o_len - i) >= 3; i += 3) {
                    dest[j] = B64[(org[i] & 0xfc) >> 2];
                    dest[j + 1] = B64[((org[i] & 0x03) << 4)
                            | ((org[i + 1] & 0xf0) >> 4)];
                    dest[j + 2] = B64[((org[i + 1] & 0x0f) << 2)
                            | ((org[i + 2] & 0xc0) >> 6)];
                    dest[j + 3] = B64[org[i + 2] & 0x3f];
                    j += 4;
                }
                if (rem == 1) {
                    dest[j] = B64[(org[i] & 0xfc) >> 2];
                    dest[j + 1] = B64[(org[i] & 0x03) << 4];
                    dest[j + 2] = B64[64]; // '='
                    dest[j + 3] = B64[64]; // '='
                } else if (rem == 2) {
                    dest[j] = B64[(org[i] & 0xfc) >> 2];
                    dest[j + 1] = B64[((org[i] & 0x03) << 4)
                            | ((org[i + 1] & 0xf0) >> 4)];
                    dest[j + 2] = B64[(org[i + 1] & 0x0f) << 2];
                    dest[j + 3] = B64[64]; // '='
                }
            }
            return new String(dest);
        } else {
            return s_org;
        }
    }
}

/*
 * Reads an ADG file, turns its one "lapl:" record into an HTML page of launch links, and starts
 * the linked application when a link is clicked. The constructor calls getAllAppliInfo, which
 * parses the adfurl:, cmd: and param: fields, stores the record in the static infoStore and
 * creates editorPane. Parsing uses endSequ, checkPropertyStr, escapeSequ and paramSequ, in that
 * order. paramSequ passes its result back through the static paramName and paramValue. The link
 * listener finds the clicked record in infoStore and copies the window's collected parameters into
 * it. It then checks the record with JAMManager, asks for confirmation and launches the
 * application.
 */
package com.ixvano.dojaemu.ktoolbar;

import com.ixvano.eclipse.buildcheck.adfneedchecker.ADF;
import java.awt.BorderLayout;
import java.awt.Container;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

class CodeReaderWindow extends AbstractFrame {
    /** フレームの幅 */
    static final int FRAME_WIDTH =200;
    /** フレームの高さ */
    static final int FRAME_HEIGHT = 150;

    /** 実行するアプリケーション情報のパラメータの最大個数 */
    private static final int MAX_PARAM_NUM = 16;
    /** 実行するアプリケーション情報のパラメータの最大長 */
    private static final int MAX_PARAM_LEN = 255;
    /** lapl文字列 */
    private static final String laplStr = "lapl:";
    /** adfurl文字列 */
    private static final String adfurlStr = "adfurl:";
    /** cmd文字列 */
    private static final String cmdStr = "cmd:";
    /** param文字列 */
    private static final String paramStr = "param:";

    /**
     * 実行するアプリケーションの情報を管理するクラス
     */
    class AppliInfo {
        // アプリケーションの属性
        /** 起動用URL */
        private String adfUrl;
        /** 起動用のコマンド */
        private String command;
        /** パラメータ */
        private Hashtable parameters;
        /** パラメータ長さ */
        private int paramLen;
        /** アプリケーション名 */
        private String appli;

        /**
         * Every field starts empty, so a record with no cmd: or param: field still has non-null
         * values when it is stored or shown.
         */
        public AppliInfo() {
            adfUrl = "";
            command = "";
            parameters = new Hashtable();
            paramLen = 0;
            appli = "";
        }

        /**
         * Resets the same fields as the constructor, but clears the existing parameters table
         * instead of replacing it, so anything else holding that table sees it emptied too.
         */
        public void init() {
            adfUrl = "";
            command = "";
            appli = "";
            parameters.clear();
            paramLen = 0;
        }
    }

    /** パラメータの解析中に使う変数 */
    private static String paramName = "";
    /**
     * paramSequ fills this together with paramName. getAllAppliInfo resets both to empty after
     * each param: field, because paramSequ only assigns a name while paramName is still empty.
     */
    private static String paramValue  = "";
    /**
     * Parsed records. Being static, the list is shared by every window and replaced on each
     * getAllAppliInfo call; the link listener looks records up here by adfUrl.
     */
    private static Vector infoStore;

    /**
     * Created by getAllAppliInfo rather than the constructor, so it stays null unless parsing
     * succeeds.
     */
    private JEditorPane editorPane;
    /**
     * Every param: value parsed from the file, held apart from the record's own table; the link
     * listener copies this table into the clicked record before launching.
     */
    private Hashtable parameters = new Hashtable();

    /**
     * コンストラクタ
     *
     * ADGファイルから各アプリケーションの情報を取得する。
     *
     * @param parent MainWindow
     * @param fileName ADGファイル名
     */
    CodeReaderWindow(MainWindow parent, String fileName) {
        super(parent, Resource.getString("CODE_READER_WINDOW_TITLE"));
        addWindowListener();

        // getAllAppliInfo must run before the layout below because it is what creates editorPane.
        // On failure the parent is asked to close this window and no content is built.
        if (getAllAppliInfo(fileName) != true) {
            parent.closeWindow(this);
            return;
        }

        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        JScrollPane scrollPane = new JScrollPane(editorPane);

        WindowHyperlinkListener listener = new WindowHyperlinkListener(this);
        // JEditorPane fires hyperlink events only when it is not editable, so this is what lets
        // the listener receive clicks.
        editorPane.setEditable(false);
        editorPane.addHyperlinkListener(listener);

        contentPane.add("Center",scrollPane);
        setSize(FRAME_WIDTH, FRAME_HEIGHT);
    }

    /**
     * ADGの情報を読み込むメソッド
     *
     * @param filePath ADGファイルのパス
     * @return 異常終了時にはfalseが返る。
     */
    private boolean getAllAppliInfo(String filePath){
        String tempstr = "";
        boolean flag = false;
        String adgStr = null;
        StringBuffer buf = new StringBuffer();
        AppliInfo tempInfo;
        String jamName = "";
        int appliCount = 0;
        // Each call replaces the shared record list and clears the collected parameters, so
        // nothing from an earlier file remains.
        infoStore = new Vector();
        tempInfo = new AppliInfo();
        parameters.clear();

        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(filePath)));

            // Reads the whole file with the platform default charset, rejoining lines with '\n' so
            // line breaks stay as characters inside the text.
            while ((adgStr = br.readLine()) != null) {
                buf.append(adgStr);
                buf.append("\n");
            }
            br.close();

            // Every line read gets "\n" appended, so this drops only the last newline; an empty
            // file yields an empty string.
            adgStr = (buf.length() > 0) ? buf.substring(0, buf.length()-1) : "";

            // The text must start with "lapl:", matched case-insensitively. Otherwise flag stays
            // false, no field is parsed, and the page is built with no links.
            if (adgStr.toLowerCase().indexOf(laplStr) == 0){
                tempInfo.init();
                adgStr = adgStr.substring(laplStr.length());
                flag = true;
            }

            // Each pass consumes one field from the front of adgStr. adfurl:, cmd: and param:
            // fields loop back, a lone ';' stores the record and ends the loop, and any other text
            // fails. Only one record is read, since the loop ends at the first lone ';'.
            while(flag){
                if (adgStr.toLowerCase().indexOf(adfurlStr) == 0 && flag == true){
                    int k = 0;

                    while(true) {
                        // Finds the field's terminating ';', skipping any ';' directly after a
                        // backslash. For "adfurl:a\;b;..." the ';' at index 9 is skipped and the
                        // one at 11 ends the field.
                        k = adgStr.indexOf(";", k);

                        if (k == -1) {
                            System.err.println(Resource.format("READ_ERR", filePath));
                            return false;
                        }

                        if (adgStr.indexOf("\\", k-1) == (k-1)){
                            k++;
                            continue;
                        }

                        // adfurlを作成する
                        tempstr = adgStr.substring(adfurlStr.length(), (k + 1));
                        adgStr = adgStr.substring((k + 1));
                        tempstr = endSequ(tempstr);

                        // 文字数チェック
                        if (checkPropertyStr(adfurlStr, tempstr) != true) {
                            System.err.println(Resource.format("INPUT_FORMAT_ERR", filePath));
                            return false;
                        }

                        // エスケープ処理
                        tempstr = escapeSequ(tempstr);
                        tempInfo.adfUrl = tempstr;

                        // アプリケーション名を取得
                        if ((tempInfo.appli = getAppliName(tempInfo.adfUrl)) == null) {
                            System.err.println(Resource.format("READ_ERR", filePath));
                            return false;
                        }
                        break;
                    }
                    continue;

                } else if(adgStr.toLowerCase().indexOf(cmdStr) == 0 && flag == true){
                    int k = 0;

                    while(true) {
                        k = adgStr.indexOf(";", k);

                        if (k == -1) {
                            System.err.println(Resource.format("READ_ERR", filePath));
                            return false;
                        }

                        if (adgStr.indexOf("\\", k-1) == (k-1)) {
                            k++;
                            continue;
                        }

                        // cmdを作成する
                        tempstr = adgStr.substring(cmdStr.length(), (k + 1));
                        adgStr = adgStr.substring((k + 1));
                        tempstr = endSequ(tempstr);

                        // 文字数チェック
                        if (checkPropertyStr(cmdStr, tempstr) != true) {
                            System.err.println(Resource.format("INPUT_FORMAT_ERR", filePath));
                            return false;
                        }

                        tempstr = escapeSequ(tempstr);
                        tempInfo.command = tempstr;
                        break;
                    }
                    continue;

                } else if(adgStr.toLowerCase().indexOf(paramStr) == 0 && flag == true){
                    // appliCount counts param: fields, so a seventeenth one fails the whole file.
                    appliCount++;
                    if(appliCount > MAX_PARAM_NUM) {
                        System.err.println(Resource.format("INPUT_FORMAT_ERR", filePath));
                        return false;
                    }

                    int k = 0;

                    while(true) {
                        k = adgStr.indexOf(";", k);

                        if (k == -1) {
                            System.err.println(Resource.format("INPUT_FORMAT_ERR", filePath));
                            return false;
                        }

                        if(adgStr.indexOf("\\",k-1) == (k-1)){
                            k++;
                            continue;
                        }

                        tempstr = adgStr.substring(paramStr.length(), (k + 1));
                        adgStr = adgStr.substring((k + 1));

                        tempstr = endSequ(tempstr);
                        // Splits "name,value" into the static paramName and paramValue before the
                        // length and character check runs on the unsplit text.
                        paramSequ(tempstr);

                        // 文字数チェック
                        if (checkPropertyStr(paramStr, tempstr) != true) {
                            System.err.println(Resource.format("INPUT_FORMAT_ERR", filePath));
                            return false;
                        }

                        // エスケープ処理済のパラメータ名、パラメータ値
                        String jamPName = escapeSequ(paramName);
                        String jamPValue = escapeSequ(paramValue);

                        tempInfo.parameters.put(jamPName, jamPValue);
                        parameters.put(jamPName, jamPValue);
                        // Byte lengths use the platform default charset; for example, name "id"
                        // and value "42" add 4.
                        tempInfo.paramLen = tempInfo.paramLen + jamPName.getBytes().length + jamPValue.getBytes().length;

                        // paramSequ assigns a name only while paramName is empty, so both must be
                        // cleared before the next param: field.
                        paramName = "";
                        paramValue = "";

                        break;
                    }
                    continue;

                } else if(adgStr.toLowerCase().indexOf(";") == 0 && flag == true){
                    // A ';' at the front ends the record, and any text after it is ignored.
                    flag = false;
                    infoStore.addElement(tempInfo);
                } else {
                    // Any other text at the front fails, including an empty remainder when the
                    // last field is not followed by a lone ';'.
                    System.err.println(Resource.format("INPUT_FORMAT_ERR", filePath));
                    return false;
                }
            }
        } catch (FileNotFoundException fnfe) {
            System.err.println(Resource.format("NOT_FOUND_ERR", filePath));
            return false;
        } catch (IOException ioe) {
            System.err.println(Resource.format("READ_ERR", filePath));
            return false;
        }

        // ADG情報をHTMLフォーマットに格納する
        StringBuffer htmlFmt = new StringBuffer();
        htmlFmt.append("<html>");
        htmlFmt.append("<body>");

        for(int i=0; i<infoStore.size(); i++){
            AppliInfo temp = (AppliInfo)infoStore.elementAt(i);

            htmlFmt.append("<p>");
            htmlFmt.append("<br>");
            // The href is the raw adfUrl without quotes; the listener later matches the clicked
            // URL's text against adfUrl exactly.
            htmlFmt.append("<a href=" + temp.adfUrl + ">" + Resource.getString("APPLI_EXEC") + "</a>");
            htmlFmt.append("<br>");
            htmlFmt.append(Resource.getString("APPLI_NAME") + " " + temp.appli);
            htmlFmt.append("</p>");
        }

        htmlFmt.append("</body>");
        htmlFmt.append("</html>");

        // Created only after parsing succeeds; the constructor then wraps it in the scroll pane.
        editorPane = new JEditorPane("text/html", htmlFmt.toString());

        return true;
    }

    /**
     * パラメータが正常であるかのチェック
     *
     * @param prefix 項目の接頭辞
     * @param property チェックする値
     * @return 正常であればtrue
     */
    private boolean checkPropertyStr(String prefix, String property){
        byte[] propertyByte = null;
        int charValue = -1;

        // A null prefix or property fails. An empty property passes before any size or character
        // check, so a field such as "cmd:;" is accepted.
        if(prefix == null){
            return false;
        } else if(property == null) {
            return false;
        } else if(property.equals("")) {
            return true;
        }

        // サイズチェック
        if(prefix.equals(cmdStr) && property.length() > 250){
            return false;
        } else if(prefix.equals(paramStr) && property.length() > 255){
            return false;
        }

        // 正常性チェック
        propertyByte = property.getBytes();

        // For adfurl: and cmd:, a backslash (92) must be followed by a comma, colon, semicolon or
        // backslash (44, 58, 59, 92), and the pair is skipped. Those four bytes unescaped, or any
        // byte outside 33..126 (printable ASCII without space), fail.
        if(prefix.equals(adfurlStr) || prefix.equals(cmdStr)){
            for(int i=0; i<propertyByte.length; i++){
                charValue = propertyByte[i];
                // For "a\:b" the backslash at index 1 is followed by ':', so i jumps past the
                // pair; for "a:b" the bare ':' fails.
                if(charValue == 92) {
                    if(i == propertyByte.length - 1){
                        return false;
                    } else if(propertyByte[i+1] == 44 || propertyByte[i+1] == 58
                            || propertyByte[i+1] == 59 || propertyByte[i+1] == 92) {
                        i++;
                        continue;
                    } else {
                        return false;
                    }
                }
                if(charValue == 44 || charValue == 58 || charValue == 59 || charValue == 92){
                    return false;
                } else if(charValue < 33 || charValue > 126) {
                    return false;
                }
            }

        } else if(prefix.equals(paramStr)){
            for(int i=0; i<propertyByte.length; i++) {
                charValue = propertyByte[i];

                if(charValue == 92) {
                    if(i == propertyByte.length - 1) {
                        return false;
                    } else if(propertyByte[i+1] == 58 || propertyByte[i+1] == 59
                            || propertyByte[i+1] == 92) {
                        i++;
                        continue;
                    } else {
                        return false;
                    }
                }
                if(charValue == 58 || charValue == 59 || charValue == 92) {
                    return false;
                } else if(charValue < 0 || charValue > 127) {
                    return false;
                }
            }
        } else {
            // Any other prefix is not checked.
            return true;
        }

        return true;
    }

    /**
     * ADGファイル内のパラメータをパラメータ名とパラメータ値に分ける。
     *
     * @param inputStr　'name,value'のフォーマット
     */
    private void paramSequ(String inputStr) {
        int tmpSequ = -1;

        if (inputStr == null) {
            return;
        }

        // Scans commas from the left and takes the first one not preceded by a backslash. "a\,b,c"
        // skips the comma at index 2 and gives name "a\,b" and value "c".
        while ((tmpSequ = inputStr.indexOf(",", tmpSequ)) != -1) {
            // A leading comma gives an empty name and the rest of the text as the value.
            if (tmpSequ == 0) {
                paramName = "";
                paramValue = (inputStr.substring(1));
                return;
            }
            // Assigns only while paramName is still empty, which getAllAppliInfo ensures between
            // calls.
            if (paramName.length() == 0 && inputStr.charAt(tmpSequ - 1) != '\\') {
                paramName = inputStr.substring(0, tmpSequ);
                paramValue = (inputStr.substring(tmpSequ + 1));
                return;
            }
            tmpSequ++;
        }

        // With no usable comma, the whole text becomes the name and the value is empty. If
        // paramName was already set, nothing changes.
        if (paramName.length() == 0) {
            paramName = inputStr;
            paramValue = "";
            return;
        }

        return;
    }

    /**
     * ADG内のデータのコンマ・セミコロン・円マークの対処
     *
     * @param initialStr 末尾のセミコロンを含む文字列
     * @return 終端のセミコロンまでの文字列
     */
    private String endSequ(String initialStr) {
        int tmpSequ = -1;
        int tmpSequ2 = -1;
        int tmpSequ3  = -1;
        String endSequStr = "";

        // Copies text up to the terminating ';'. Each backslash is copied together with the next
        // char when that char is '\' or ';', so escaped semicolons are kept: "a\;b;" returns
        // "a\;b".
        while ((tmpSequ = initialStr.indexOf("\\")) != -1) {
            if (String.valueOf(initialStr.charAt(tmpSequ + 1)).equals("\\")) {
                tmpSequ++;
            } else if (String.valueOf(initialStr.charAt(tmpSequ + 1)).equals(";")) {
                tmpSequ++;
            }

            // Stops when a bare ';' appears before the next backslash, so text after the
            // terminator is not copied.
            if((tmpSequ3 = (initialStr.substring(0,tmpSequ)).indexOf(";")) != -1){
                break;
            }
            endSequStr = endSequStr.concat(initialStr.substring(0, tmpSequ+1));
            initialStr = initialStr.substring(tmpSequ+1);
        }

        if(tmpSequ3 != -1) {
            endSequStr = endSequStr.concat(initialStr.substring(0, tmpSequ3));
        } else if((tmpSequ2 = initialStr.indexOf(";")) != -1){
            endSequStr = endSequStr.concat(initialStr.substring(0, tmpSequ2));
        } else {
            // With no ';' left, the result is empty and anything copied so far is discarded.
            endSequStr = "";
        }

        return endSequStr;
    }

    /**
     * ADF固有の文字をアプリケーションが処理する文字に変換する。
     *
     * @param inputStr 変換前の文字列
     * @return 変換後の文字列
     */
    private String escapeSequ(String inputStr) {
        int token = -1;
        String escapeStr = "";

        // Drops each backslash and keeps the char after it, so "\;" becomes ';'. For a doubled
        // backslash, token moves past the first one so exactly one literal backslash is kept.
        while ((token = inputStr.indexOf("\\")) != -1) {
            if (String.valueOf(inputStr.charAt(token + 1)).equals("\\")) {
                token++;
            }
            escapeStr = escapeStr.concat(inputStr.substring(0, token));
            inputStr = inputStr.substring(token+1);
        }
        escapeStr = escapeStr.concat(inputStr);

        return escapeStr;
    }

    /**
     * adfUrlからアプリケーション名を取得する
     *
     * @param adfUrl 起動用URL
     * @return アプリケーション名、取得できない場合はnull
     */
    private String getAppliName(String adfUrl) {
        int index = -1;
        String adfFilename = null;
        String jamFilename = null;
        String jamPath = null;
        ADF adfFile = null;
        File file = null;

        // Takes the part after the last '/' and removes its last four chars: "dir/game.jam" gives
        // "game", which the parent maps to a file path.
        index = adfUrl.lastIndexOf('/');

        if(index != -1) {
            adfFilename = adfUrl.substring(index+1);
        } else {
            adfFilename = adfUrl;
        }
        if(adfFilename == null)
            return null;

        jamFilename = adfFilename.substring(0, adfFilename.length() - 4);

        // jamファイルのパスを取得する
        jamPath = parent.getJamPath(jamFilename);
        file = new File(jamPath);

        // The name is the file's "AppName" property. A missing or empty value, a missing file or a
        // read error gives null, and the caller then rejects the ADG file.
        if(file.exists()) {
            try {
                adfFile = new ADF(file);
                String jamName = adfFile.getProperty("AppName");
                if(jamName == null || jamName.equals("")) {
                    System.err.println(Resource.getString("ADF_FORMAT_WNG"));
                    return null;
                }
                return jamName;

            } catch (FileNotFoundException e) {
                System.err.println(Resource.format("NOT_FOUND_ERR", jamPath));
                return null;
            } catch (IOException ioe) {
                System.err.println(Resource.format("READ_ERR", jamPath));
                return null;
            }
        } else {
            System.err.println(Resource.format("NOT_FOUND_ERR", jamPath));
        }
        return null;
    }

    /**
     * jamアプリ実行用のリスナークラス
     */
    class WindowHyperlinkListener implements HyperlinkListener {
        private CodeReaderWindow window;

        WindowHyperlinkListener(CodeReaderWindow window) {
            this.window = window;
        }

        public void hyperlinkUpdate(HyperlinkEvent evt) {
            AppliInfo tmpInfo = new AppliInfo();
            String tempStr = "";
            // Only activation (a click) is handled; entered and exited events are ignored.
            if (evt.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                // getURL is null when the href does not form a valid URL, and such clicks do
                // nothing.
                if (evt.getURL() != null) {
                    tempStr = evt.getURL().toString();

                    // ADGファイルからtmpInfoに情報を取得
                    for(int i=0; i<infoStore.size(); i++){
                        tmpInfo.init();
                        tmpInfo = (AppliInfo)infoStore.elementAt(i);
                        // adfUrlとクリックしたHTML上のurlが同じ
                        if((tmpInfo.adfUrl.compareTo(tempStr)) == 0) {
                            break;
                        }
                    }

                    // 読み込んだパラメータをコピーする
                    tmpInfo.parameters.clear();
                    for (Enumeration i = parameters.keys(); i.hasMoreElements();) {
                        String key = new String((String)i.nextElement());
                        String value = new String((String)parameters.get(key));
                        tmpInfo.parameters.put(key, value);
                    }

                    // Launch with fitting parameters
                    StringBuffer message = new StringBuffer("");
                    // Launch is refused with a warning when JAMManager.check fails, or when there
                    // are more than 16 parameters or more than 255 parameter bytes.
                    boolean pcall = JAMManager.check(5, tempStr, tmpInfo.command, message);
                    if (pcall != true || tmpInfo.parameters.size() > MAX_PARAM_NUM || tmpInfo.paramLen > MAX_PARAM_LEN) {
                        String errStr = Resource.getString("NOT_LAUNCH_APPLICATION_WNG2");
                        parent.showDialog(errStr, window, JOptionPane.WARNING_MESSAGE);
                        return;
                    }
                    JOptionPane op = new JOptionPane(Resource.getString("LAUNCH_APPLICATION"), JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION);
                    JDialog dlg = op.createDialog(window, Resource.getString("CONFIRM"));
                    dlg.setResizable(false);
                    dlg.setVisible(true);
                    Object selected = op.getValue();
                    // Any answer other than Yes, including closing the dialog, stops here.
                    if (!(selected instanceof Integer)) {
                        return;
                    } else if (((Integer)selected).intValue() != JOptionPane.YES_OPTION) {
                        return;
                    }
                } else {
                    return;
                }

                // ダイアログで「はい」が選択された場合はアプリケーションを起動する
                try {
                    // Launch uses the record's parameters, with device, ADF URL and project taken
                    // from the parent and JAMManager. The device menu is disabled only when the
                    // call returns without an exception.
                    parent.setVisibleInvoker(5, true);
                    JAMManager.invokeApplication(
                            JAMManager.getAdfPath(),
                            JAMManager.getJarPath(),
                            4,
                            JAMManager.getParams(tmpInfo.parameters),
                            parent.getDeviceName(),
                            parent.getAdfUrl(),
                            JAMManager.getProjectName(),
                            DebugTraceWindow.getDebugParam());

                    parent.setEnabledDeviceMenu(false);
                } catch (Exception e) {
                    parent.setVisibleInvoker(5, true);
                    parent.showDialog(Resource.getString("NOT_LAUNCH_ERR"), window, JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
        }
    };
}

/*
 * Shows HTML pages in a Swing window with an editable URL combo box whose history of up to ten
 * entries, each with a priority counter, is loaded from and written back through JAMManager. Typed
 * or picked URLs go from the key listener and UrlActionListener into browse, which loads the page
 * and then calls setList, which reorders the list with listSort and rewrites every history slot.
 * Activating a link that carries an ista, ijam or ilet attribute makes the hyperlink listener look
 * up the matching object tag's data URL and parameters, check and confirm them, and start the
 * application through JAMManager. The combo items and the order array share indices, and the
 * static flags addList and setRegistry decide whether a load is recorded and whether registry
 * writes go on.
 */
package com.ixvano.dojaemu.ktoolbar;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;
import javax.swing.text.html.InlineView;

/**
 * ブラウザ画面
 * 
 */
class BrowserWindow extends AbstractFrame {
    private final static int FRAME_WIDTH = 400;
    private final static int FRAME_HEIGHT = 400;
    /**
     * Upper limits used by the getParameter methods: more than 16 name/value pairs, or more than
     * 255 bytes of names and values together, make them return null, which stops the launch in the
     * hyperlink listener.
     */
    private final static int MAX_PARAM_NUM = 16;
    private final static int MAX_PARAM_LEN = 255;
    private static final String TITLE = Resource.getString("BROWSER_WINDOW_TITLE");

    // URL先頭文字列
    private static final String HTTP_HEAD = "http://";
    /**
     * Scheme prefixes that getUrl strips before it searches the host or path part of the base URL;
     * FILE_HEAD has a single slash, so "file:/C:/dir" loses exactly "file:/".
     */
    private static final String HTTPS_HEAD = "https://";
    private static final String FILE_HEAD = "file:/";

    /**
     * Editable combo box used as the address bar; its items are the history URLs, highest priority
     * first after sorting, and item i pairs with order[i].
     */
    private JComboBox urlList;
    private static final int URL_LIST_MAX_COUNT = 10;
    /**
     * Priority counter for each combo item at the same index; every insert, removal or rotation of
     * items in setList and listSort moves these values the same way, and setList writes them to
     * the registry next to the URL.
     */
    private int[] order = new int[URL_LIST_MAX_COUNT];

    /**
     * JTextFieldのKeyイベント制御
     */
    private static boolean addList = true;
    /**
     * Last key pressed in the combo's text editor, kept only for Enter, Up and Down and 0 for
     * anything else; UrlActionListener reads it to tell a key-driven action from a mouse pick and
     * then clears it.
     */
    int keyCode = 0;
    // レジストリが書き込まれたかどうかのフラグ
    private static boolean setRegistry = true;

    private JEditorPane editorPane;

    /**
     * URL last passed to browse, trimmed and, for a file URL naming a directory, ending with "/";
     * getUrl resolves relative links against it, setList inserts it into the history when it is
     * new, and the hyperlink listener passes it to JAMManager.check.
     */
    private String urlString;

    /**
     * コンストラクタ
     * 
     * @param parent
     */
    BrowserWindow(MainWindow parent) {
        super(parent, TITLE);

        // WindowListenerの追加
        addWindowListener();
        Container pane = getContentPane();
        pane.setLayout(new BorderLayout());

        // ラベル(URL)の作成
        JLabel urlLabel = new JLabel(Resource.getString("URL"));

        // URL入力用コンボボックスの作成
        urlList = new JComboBox();

        // ＜＜JAMレジストリにURL履歴が記録されている場合＞＞
        int count = 0;
        // Reads registry slots 1 to 10; empty slots are skipped, so loaded entries are packed at
        // the front and order[count] follows the combo index rather than the slot number. Example:
        // with only slots 1 and 3 filled, slot 3's URL and priority land at index 1.
        for (int i = 1; i <= URL_LIST_MAX_COUNT; i++) {
            byte[] b = JAMManager.getUrlHistory(i);
            int length = b.length;
            if (0 < length) {
                // URL履歴取得
                urlList.insertItemAt(new String(b, 0, length), count);
                // 優先順位取得
                order[count] = JAMManager.getOrder(i);
                count++;
            }
        }

        // 優先順位に従ってリストを降順ソート
        listSort();

        if (0 < urlList.getItemCount()) {
            // 選択項目のインデックスを-1に設定にし、空状態を保つ
            urlList.setSelectedIndex(-1);
        }
        // 最大表示数の設定
        urlList.setMaximumRowCount(urlList.getItemCount());
        // 編集可否の確定
        urlList.setEditable(true);
        // Enterキーの受付け
        ((JTextField)urlList.getEditor().getEditorComponent()).addKeyListener(new KeyAdapter() {
            // KeyListeners on the editor run before its key bindings fire the combo's action, so
            // keyCode is already set when UrlActionListener sees an Enter; Up and Down are kept so
            // that stepping through the list with arrows changes the selection without loading
            // each entry.
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_UP
                        || e.getKeyCode() == KeyEvent.VK_DOWN) {
                    keyCode = e.getKeyCode();
                } else {
                    keyCode = 0;
                }
            }
        });

        // URLとHTML表示領域を分ける線
        JSeparator separator = new JSeparator(SwingConstants.HORIZONTAL);

        // HTMLを表示する場所
        editorPane = new JEditorPane();
        JScrollPane scrollPane = new JScrollPane(editorPane);

        // The listener keeps this window as owner of the dialogs it shows and reaches editorPane,
        // urlString and urlList through the enclosing instance.
        BrowserWindowHyperlinkListener listener = new BrowserWindowHyperlinkListener(this);
        editorPane.addHyperlinkListener(listener);

        // objectタグをインライン表示するエディタキットを設定
        NewHTMLEditorKit editorKit = new NewHTMLEditorKit(this);
        // The custom kit builds its views with NewHTMLFactory, so object tags are shown inline as
        // text instead of as embedded components.
        editorPane.setEditorKit(editorKit);
        // JEditorPane reports hyperlink events only while it is not editable, so this is needed
        // for the hyperlink listener to fire.
        editorPane.setEditable(false);
        editorPane.setContentType("text/html");

        // URL入力フィールドのイベントリスナ登録
        UrlActionListener newLis = new UrlActionListener();
        // Registered after the history is loaded and the selection cleared, so those setup changes
        // never reach browse.
        urlList.addActionListener(newLis);

        // 変数宣言
        JPanel panelBase = new JPanel();
        JPanel panelURL = new JPanel();

        // Panelにレイアウトをセット
        panelBase.setLayout(new BorderLayout());
        panelURL.setLayout(new BoxLayout(panelURL, BoxLayout.X_AXIS));
        // ラベル、テキストフィールドを追加
        panelURL.add(urlLabel);
        panelURL.add(urlList);
        // 線、表示領域を追加
        panelBase.add("North", separator);
        panelBase.add("Center", scrollPane);

        // The North and Center constraints of BorderLayout put the URL row above the separator and
        // the page view.
        pane.add("North", panelURL);
        pane.add("Center", panelBase);

        // フレームのサイズ設定
        setSize(FRAME_WIDTH, FRAME_HEIGHT);
    }

    /**
     * Writes one history URL to registry slot order (1 to 10), NUL-terminated and encoded with the
     * platform default charset; a -1 result clears setRegistry, which makes setList skip the
     * matching setOrder call and end its write loop, and warns the user.
     */
    private void setUrlHistory(String history, int order) {
        if (JAMManager.setUrlHistory((history + '\0').getBytes(), order) == -1) {
            setRegistry = false;
            // URL履歴のレジストリの書き込みに失敗しました。
            String message = Resource.getString("URL_HISTORY_WNG");
            parent.showDialog(message, this, JOptionPane.WARNING_MESSAGE);
       }
    }

    /**
     * Writes the priority for history slot historyNum; a -1 result clears setRegistry in the same
     * way, so no further slots are written in that pass.
     */
    private void setOrder(int order, int historyNum) {
        if (JAMManager.setOrder(order, historyNum) == -1) {
            setRegistry = false;
            // URL履歴のレジストリの書き込みに失敗しました。
            String message = Resource.getString("URL_HISTORY_WNG");
            parent.showDialog(message, this, JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Sorts the list by descending priority using rotations: for each position i, a later item j
     * with a higher order, or an equal order when j is the selected item, is moved to i and the
     * items between shift down one. Only indices up to listCount take part, which is the selected
     * index or the item count when nothing is selected, so items below the selection keep their
     * places. Example: orders [3,1,2] with index 2 selected become [3,2,1] with the selection at
     * index 1.
     */
    private void listSort() {
        int listCount = urlList.getSelectedIndex();
        if (listCount == -1) {
            listCount = urlList.getItemCount();
        }

        for (int i = 0; i < (urlList.getItemCount() - 1); i++) {

            for (int j = i + 1; j < urlList.getItemCount(); j++) {
                // 選択項目までを対象に、優先順位の高い項目を前へ移動する
                if (i <= listCount && j <= listCount && (order[i] < order[j] || (order[i] == order[j] && listCount == j))) {
                    // order[j]を入れ替える（ローテート）
                    urlList.insertItemAt(urlList.getItemAt(j), i);
                    // Inserting the item at i pushes its old copy from j to j+1, so removing j+1
                    // leaves a single copy; the net effect rotates positions i..j.
                    urlList.removeItemAt(j + 1);
                    // order[]の値を入れ替える
                    int temp = order[j];
                    // Applies the same rotation to order so each priority stays with its URL.
                    for (int k = j; i < k; k--) {
                        order[k] = order[k - 1];
                    }
                    order[i] = temp;
                    // 選択項目が移動した場合は位置を更新
                    if (listCount == j) {
                        // The selected item moved with the rotation, so later comparisons and the
                        // range limit use its new index.
                        listCount = i;
                    }
                }
            }
        }
        // ソート後の選択位置を合わせる
        if (listCount != urlList.getSelectedIndex() && -1 < urlList.getSelectedIndex()) {
            // Moving items can shift the model's own selection, so when something is selected it
            // is set back to where the selected URL ended up.
            urlList.setSelectedIndex(listCount);
        }
    }

    /**
     * Records the loaded URL only when addList is set. A selection equal to an existing item
     * (JComboBox matches by equals, so a typed URL already in the list counts) only raises that
     * item's priority and re-sorts; a new URL is put first, the list is cut to ten entries and
     * every priority shifts down one place. Afterwards all ten registry slots are rewritten in
     * list order, empty slots as "" with priority 0, until a write fails.
     */
    private void setList() {
        // URLをコンボボックスに追加
        if (addList) {
            // 同じURLが選択された場合には、リスト追加をしない
            int i = urlList.getSelectedIndex();

            if (0 <= i) {
                // 選択項目の優先度を上げる
                order[i]++;
                // 降順ソートを再度行う
                listSort();
            } else {
                // 新しく追加されたURLが先頭にくるようにする
                urlList.insertItemAt(urlString, 0);
                // 先頭項目を選択状態にする
                urlList.setSelectedIndex(0);

                // 最大表示数を越えた場合、最終項目を削除
                if (URL_LIST_MAX_COUNT < urlList.getItemCount()) {
                    // Removes the item at the end of the list so it returns to ten entries; the
                    // shift below then drops that item's priority as well.
                    urlList.removeItemAt(URL_LIST_MAX_COUNT);
                } else {
                    // 最大表示数の設定
                    urlList.setMaximumRowCount(urlList.getItemCount());
                }

                // 項目追加に伴い、優先順位の値もシフトさせる
                for (i = urlList.getItemCount() - 1; 0 < i; i--) {
                    // Shifts priorities one place toward the end to match the insertion at index
                    // 0; index 0 keeps the old first item's value, so the increment below ranks
                    // the new URL one above it. Example: orders [5,2] become [5,5,2] and then
                    // [6,5,2].
                    order[i] = order[i - 1];
                }
                // 新規追加項目の優先順位を上げる
                order[0]++;
            }

            // レジストリにURL履歴を書き込む
            for (i = 0; i < URL_LIST_MAX_COUNT && setRegistry; i++) {
                String url;
                int orderNum;

                // urlListの項目数が最大数に満たない分は空で書き込む
                if (i < urlList.getItemCount()) {
                    url = (String) urlList.getItemAt(i);
                    orderNum = order[i];
                } else {
                    url = "";
                    orderNum = 0;
                }
                setUrlHistory(url, i + 1);

                // setUrlHistory()が成功したかチェック
                if (setRegistry) {
                    setOrder(orderNum, i + 1);
                }
            }
            // フラグをtrueに戻す
            setRegistry = true;
        }
    }

    /**
     * URLの取得およびWebサイト閲覧
     */
    void browse() {
        // (1)URLを取得
        urlString = urlList.getSelectedItem().toString().trim();
        // This return comes before the try block, so the title, the history and addList stay as
        // they were.
        if (urlString.length() == 0) {
            // 文字列取得失敗
            return;
        }

        // タイトル設定
        setTitle(TITLE + Resource.getString("READING"));

        // (2)Webサイトを閲覧、タイトルに結果表示
        String statusBar = Resource.getString("COMPLETE_READING");
        // Keeps the URL as entered for the not-found message, before a "/" may be appended below.
        String urlStr = urlString;
        // Constructing the URL only validates the protocol; since setList runs after setPage, a
        // page that fails to load is not added to the history.
        try {
            // プロトコルのチェック
            URL url = new URL(urlString);

            // For a file URL without a trailing slash, leading slashes are stripped from the path
            // and, if that names a directory, "/" is appended so getUrl treats urlString as a
            // directory. Example: "file:/C:/work/app" gives path "C:/work/app"; if that is a
            // directory, urlString becomes "file:/C:/work/app/".
            if (urlString.startsWith("file") && !urlString.endsWith("/")) {
                String path = url.getPath();
                while (path.startsWith("/")) {
                    path = path.substring(1);
                }
                File file = new File(path);
                if (file.isDirectory()) {
                    urlString += "/";
                }
            }

            // URLからドキュメントを取得
            editorPane.setPage(urlString);

            // リスト追加処理実行
            setList();
        } catch (MalformedURLException e1) {
            // MalformedURLException and FileNotFoundException both extend IOException, so they are
            // caught before the general branch; each branch only sets the status text and logs it,
            // while the finally block resets addList and shows the status in the title.
            statusBar = Resource.getString("PROTOCOL_ERR");

            System.err.println(statusBar);
        } catch (FileNotFoundException e1) {
            statusBar = Resource.format("NOT_FOUND_ERR2", urlStr);

            System.err.println(statusBar);
        } catch (IOException e2) {
            statusBar = Resource.getString("COM_ERR");

            System.err.println(statusBar);
            System.err.println(e2);
        } finally {
            // addListの値をデフォルト値に戻す
            addList = true;

            // タイトル設定
            setTitle(TITLE + " - " + statusBar);
        }
    }

    /**
     * 渡された値をURLとしてセットする。
     * @param url URL文字列
     */
    void setURL(String url) {
        // URL履歴には追加しない
        addList = false;
        //入力された文字列をセットする。
        urlList.setSelectedItem(url);
    }

    /**
     * Finds the ADF URL by scanning the page text, for events without getSourceElement. The text
     * is cut just before the first occurrence of the link's description, the last "<object" before
     * that point is taken, then the first "data" after it, and the text after the next quote up to
     * and including ".jam". Example: text `<object id="g" data="g.jam"></object><a
     * href="go.html">` with url "go.html" gives "g.jam". When url, "<object" or "data" is missing,
     * indexOf gives -1 and substring throws, which yields null.
     */
    private String getAdfUrl(String url) {
        String adfUrl = null;

        // 引数がnullならnullを返す。
        if (url == null) {
            return adfUrl;
        }

        String data = null;
        try {
            String strTemp = editorPane.getText();
            // 対象となるobjectタグ以降の文字取得。
            strTemp = strTemp.substring(0, strTemp.indexOf(url));
            strTemp = strTemp.substring(strTemp.toLowerCase().lastIndexOf("<object"));
            // dataの文字列以降の文字を取得。
            data = strTemp.substring(strTemp.toLowerCase().indexOf("data"));
            data = data.substring(data.toLowerCase().indexOf("\"") + 1);

            adfUrl = data.substring(0, data.toLowerCase().indexOf(".jam") + 4);
        } catch (IndexOutOfBoundsException e) {
            adfUrl = null;
        }

        return adfUrl;
    }

    /**
     * Walks every "<object" tag in the page text in order; endIndex is the absolute position just
     * past the current tag's '>', so each pass starts after the previous tag. In each tag the
     * first quoted value after the first "id" is compared with the lowercased target, and on a
     * match the quoted value after the first "data" is returned. Running out of tags makes indexOf
     * return -1 and substring throw, so no match yields null. Example: `<object id="g"
     * data="g.jam">` with target "G" gives "g.jam".
     */
    private String getAdfUrl(HyperlinkEvent event, String target) {
        String adfUrl = null;
        String data = null;
        String id = null;
        String obj = null;
        int startIndex = -1;
        int endIndex = 0;

        // 引数がnullならnullを返す。
        if (target == null) {
            return adfUrl;
        }

        String text = editorPane.getText();
        // object要素を全て検索し、id属性が一致する値のdata属性を取り出す。
        while (endIndex < text.length()) {
            try {
                String strTemp = text.substring(endIndex);
                startIndex = strTemp.toLowerCase().indexOf("<object");
                endIndex += startIndex;
                obj = strTemp.substring(startIndex);
                endIndex += obj.toLowerCase().indexOf(">") + 1;
                obj = obj.substring(0, obj.toLowerCase().indexOf(">"));

                id = obj.substring(obj.toLowerCase().indexOf("id"));
                id = id.substring(id.toLowerCase().indexOf("\"") + 1);
                id = id.substring(0, id.toLowerCase().indexOf("\""));

                if (id.equals(target.toLowerCase())) {
                    // dataタグの取得
                    data = obj.substring(obj.toLowerCase().indexOf("data"));
                    data = data.substring(data.toLowerCase().indexOf("\"") + 1);
                    data = data.substring(0, data.toLowerCase().indexOf("\""));
                    adfUrl = data;
                    break;
                }
            } catch (IndexOutOfBoundsException e) {
              adfUrl = null;
              break;
            }
        }
        return adfUrl;
    }

    /**
     * Reads the parameters of the object tag found as in getAdfUrl(String): the text from one
     * character past "<object" up to the tag's first '>' is parsed as name="value" pairs, the name
     * being the text before the first `="` and the value lying between the next two quotes. Pairs
     * named declare, data, id or type are skipped, empty names or values are dropped, and parsing
     * ends when only blanks remain. Example: `id="g" p1="abc"` gives {p1=abc} with 5 bytes
     * counted. Over the limits, or on an index error, the result is null.
     */
    private Hashtable getParameter(String url) {
        String pName;
        String pValue;
        int paramLength = 0;
        Hashtable param = new Hashtable();

        try {
            String strTemp = editorPane.getText();

            // 対象となるobjectタグ以降の文字取得。
            strTemp = strTemp.substring(0, strTemp.indexOf(url));
            // objectタグ＋1以降の文字を取得。
            strTemp = strTemp.substring(strTemp.toLowerCase().lastIndexOf("<object") + "<object".length() + 1);
            // objectタグ以降の文字取得。
            strTemp = strTemp.substring(0, strTemp.toLowerCase().indexOf(">"));

            // 取りだした文字列より、"="区切りでパラメータを取り出す。
            while (0 != strTemp.trim().length()) {
                // "="文字列の位置を取り出す。
                int eqPos = strTemp.indexOf("=\"");
                // 先頭の"の次からインデックス取得。
                int start = strTemp.indexOf("\"") + 1;
                // 終了の"のインデックス取得。
                int end = strTemp.indexOf("\"", start);

                // declare指定の文字列は無視する。
                String tempKey = strTemp.substring(0, eqPos).trim();
                if(tempKey.toLowerCase().equals("declare") ||
                   tempKey.toLowerCase().equals("data")    ||
                   tempKey.toLowerCase().equals("id")      ||
                   tempKey.toLowerCase().equals("type")) {

                    strTemp = strTemp.substring(end + 1);
                    continue;
                }

                // "="区切りの文字列を取り出す。
                pName = strTemp.substring(0, eqPos).trim();
                pValue = strTemp.substring(start, end).trim();
                if (pName.length() != 0 && pValue.length() != 0) {
                    // パラメータをHashtableにput。
                    param.put(pName, pValue);

                    // Size is counted in bytes of the platform default charset, so multibyte text
                    // reaches MAX_PARAM_LEN sooner than its character count suggests.
                    paramLength += pName.getBytes().length + pValue.getBytes().length;
                }
                // 変数を設定。
                strTemp = strTemp.substring(end + 1);
            }
            if (param.size() > MAX_PARAM_NUM || paramLength > MAX_PARAM_LEN) {
                // 上限を超えた場合はnull
                param = null;
            }
        } catch (IndexOutOfBoundsException e) {
            param = null;
        }
        return param;
    }

    /**
     * Attribute-based parameter lookup for the link's target id. It collects every BODY element,
     * then every OBJECT element beneath them, and takes the first with a data attribute whose id
     * equals the lowercased target. Its attributes with String keys become the parameters; known
     * attributes such as id and data sit under HTML.Attribute keys, so they are left out. A null
     * target gives null, while a non-HTML document or no matching object gives an empty table,
     * which the launch check still accepts.
     */
    private Hashtable getParameter(HyperlinkEvent event, String target) {
        String pName;
        String pValue;
        Hashtable param = new Hashtable();

        AttributeSet addr;
        Element element;

        Document doc = editorPane.getDocument();

        // 引数がnullならnullを返す。
        if (target == null) {
            return null;
        }

        if (doc instanceof HTMLDocument) {
            // ドキュメント概要の取得
            HTMLDocument hdoc = (HTMLDocument) doc;
            Element rootElement = hdoc.getDefaultRootElement();

            Vector body = new Vector();
            Vector bodyObjectElements = new Vector();

            // bodyエレメントの列挙
            findHtmlElement(rootElement, HTML.Tag.BODY.toString(), body, 0);

            // bodyエレメント以下のobjectエレメントを全て抜き出す
            for (int i = 0; i < body.size(); i++) {
                findHtmlElement((Element)body.get(i), HTML.Tag.OBJECT.toString(), bodyObjectElements, 0);
            }

            for (int i = 0; i < bodyObjectElements.size(); i++) {
                element = (Element)bodyObjectElements.get(i);
                // 要素のパラメータの取得
                addr = element.getAttributes();
                // 各属性の取得 
                String id = (String) addr.getAttribute(HTML.Attribute.ID);
                String data = (String) addr.getAttribute(HTML.Attribute.DATA);

                // idかdataが記述されていない要素はスルーする
                if (id == null || data == null) {
                    continue;
                }

                // 指定されたidのobjectタグの中に含まれるパラメータを取得
                if (id.equals(target.toLowerCase())) {
                    int paramLength = 0;
                    // パラメータは属性に格納される
                    Enumeration e = addr.getAttributeNames();
                    while (e.hasMoreElements()) {
                        Object o = e.nextElement();
                        if (o instanceof String) {
                            pName = (String) o;
                            pValue = (String) addr.getAttribute(o);

                            if (pName.length() != 0 && pValue.length() != 0) {
                                // パラメータをHashtableにput。
                                param.put(pName, pValue);

                                paramLength += pName.getBytes().length + pValue.getBytes().length;
                            }
                        }
                    }
                    if (param.size() > MAX_PARAM_NUM || paramLength > MAX_PARAM_LEN) {
                        // 上限を超えた場合はnull
                        param = null;
                    }
                    // The first matching object ends the search, whether or not its parameters
                    // passed the limits.
                    break;
                }
            }
        }
        return param;
    }

    /**
     * Depth-first search that appends, in document order, every descendant of rootElement (not
     * rootElement itself) whose lowercased name equals key, so key must be lowercase, as the
     * HTML.Tag names passed in are.
     */
    private void findHtmlElement(Element rootElement, String key, Vector findElement, int level) {
        level++;
        for (int i = 0; i < rootElement.getElementCount(); i++) {
            Element element = rootElement.getElement(i);

            if (element.getName().toLowerCase().equals(key)) {
                findElement.addElement(element);
            }
            findHtmlElement(element, key, findElement, level);
        }
    }

    /**
     * Text-based parameter lookup by target id: it finds the object tag whose id matches the
     * lowercased target as getAdfUrl(HyperlinkEvent, String) does, keeps the tag text from just
     * after "<object" through its '>', and parses name="value" pairs like getParameter(String). It
     * returns an empty table for a null target or when no tag matches, and stops parsing when no
     * further `="` or quote pair is found. Example: ` id="g" p="v">` gives {p=v}; the trailing ">"
     * has no `="`, so the loop breaks there.
     */
    private Hashtable getParameter2(HyperlinkEvent event, String target) {
        String strTemp = null;
        String pName;
        String pValue;
        Hashtable param = new Hashtable();
        int paramLength = 0;
        String id = null;
        String obj = null;
        int startIndex = -1;
        int endIndex = 0;

        // 引数がnullなら空のHashtableを返す。
        if (target == null) {
            return param;
        }

        String text = editorPane.getText();
        // object要素を全て検索し、id属性が一致するobjectタグの属性文字列を取り出す
        while (endIndex < text.length()) {
            try {
                String buf = text.substring(endIndex);
                startIndex = buf.toLowerCase().indexOf("<object");
                endIndex += startIndex;
                obj = buf.substring(startIndex);
                endIndex += obj.toLowerCase().indexOf(">") + 1;
                obj = obj.substring("<object".length(), obj.toLowerCase().indexOf(">") + 1);

                id = obj.substring(obj.toLowerCase().indexOf("id"));
                id = id.substring(id.toLowerCase().indexOf("\"") + 1);
                id = id.substring(0, id.toLowerCase().indexOf("\""));

                if (id.equals(target.toLowerCase())) {
                    strTemp = new String(obj);
                    break;
                }
            } catch (IndexOutOfBoundsException e) {
              strTemp = null;
              break;
            }
        }
        if (strTemp == null) {
            return param;
        }
        // 文字列から"="区切りでパラメータを取り出す。
        try {
            while (0 != strTemp.trim().length()) {
                // "="文字列の位置を取り出す。
                int eqPos = strTemp.indexOf("=\"");
                // 先頭の"の次からインデックス取得。
                int start = strTemp.indexOf("\"") + 1;
                // 終了の"のインデックス取得。
                int end = strTemp.indexOf("\"", start);

                // start is 0 exactly when no quote was found, since indexOf gave -1 and one was
                // added.
                if (eqPos == -1 || start == 0 || end == -1) {
                    // すべての解析が終わったものと判断。
                    break;
                }
                // declare指定の文字列は無視する。
                String tempKey = strTemp.substring(0, eqPos).trim();
                if(tempKey.toLowerCase().equals("declare") ||
                   tempKey.toLowerCase().equals("data") ||
                   tempKey.toLowerCase().equals("id") ||
                   tempKey.toLowerCase().equals("type")) {

                    strTemp = strTemp.substring(end + 1);
                    continue;
                }

                // "="区切りの文字列を取り出す。
                pName = strTemp.substring(0, eqPos).trim();
                pValue = strTemp.substring(start, end).trim();

                if (pName.length() != 0 && pValue.length() != 0) {
                    // パラメータをHashtableにput。
                    param.put(pName, pValue);

                    paramLength += pName.getBytes().length + pValue.getBytes().length;
                }
                // When the closing quote is the last character nothing remains to parse.
                if (end == strTemp.length() - 1) {
                    break;
                }

                // 変数を設定。
                strTemp = strTemp.substring(end + 1);
            }

            if (param.size() > MAX_PARAM_NUM || paramLength > MAX_PARAM_LEN) {
                // 上限を超えた場合はnull
                param = null;
            }

        } catch (IndexOutOfBoundsException e) {
            param = null;
        }
        return param;
    }

    /**
     * 相対URLを絶対URLに展開する。
     * 
     * @param url
     *            ファイルのURL。
     * @return 絶対パスに展開されたURL。
     */
    private String getUrl(String url) {
        String abUrl;

        if (url.toLowerCase().startsWith(HTTP_HEAD) || url.toLowerCase().startsWith(HTTPS_HEAD)) {
            abUrl = url;
        } else {
            int start = 0;
            String targetStr = urlString;

            if (url.startsWith("/")) {
                // Uri用のパス
                String curFilePath = targetStr;
                String buf;

                if (curFilePath.toLowerCase().startsWith(HTTP_HEAD)) {
                    // start records the stripped prefix length so positions found in buf map back
                    // onto curFilePath. Example: "file:/C:/w/p.html" gives buf "C:/w/p.html", the
                    // first "/" at 2, and the prefix "file:/C:".
                    buf = curFilePath.substring(start = HTTP_HEAD.length());
                } else if (curFilePath.toLowerCase().startsWith(FILE_HEAD)) {
                    buf = curFilePath.substring(start = FILE_HEAD.length());
                } else {
                    buf = curFilePath;
                }

                int end = buf.indexOf("/");
                if (end == -1) {
                    curFilePath += "/";
                    end = buf.length();
                }

                abUrl = curFilePath.substring(0, start + end);
                abUrl += url;
            } else {
                // カレントディレクトリ
                // Uri用のパス
                String curFilePath = targetStr;
                if (curFilePath.endsWith("/")) {
                    // そのまま展開。
                    abUrl = curFilePath + url;
                } else {
                    String buf;

                    if (curFilePath.toLowerCase().startsWith(HTTP_HEAD)) {
                        buf = curFilePath.substring(start = HTTP_HEAD.length());
                    } else if (curFilePath.toLowerCase().startsWith(FILE_HEAD)) {
                        buf = curFilePath.substring(start = FILE_HEAD.length());
                    } else {
                        buf = curFilePath;
                    }

                    // 階層が分からないので分ける。
                    int endList = buf.lastIndexOf("/");
                    if (-1 == endList) {
                        // トークンが無い場合は、単純にファイル名をつなげたものが絶対パス。
                        abUrl = curFilePath + "/" + url;
                        return abUrl;
                    }

                    String endFileName = buf.substring(endList + 1);
                    // point is the index in curFilePath just after the last "/", so the prefix up
                    // to it keeps the directory with its trailing slash.
                    int point = start + endList + 1;

                    if ((endFileName.toLowerCase().indexOf(".htm") != -1)
                            || (endFileName.toLowerCase().indexOf(".html") != -1)) {
                        // htmlファイル。
                        // curFilePathから末尾のhtmlファイルを抜く。
                        abUrl = curFilePath.substring(0, point);
                        // ここにみずからのURLを連結。
                        abUrl += url;
                    } else {
                        // ディレクトリ
                        // そのまま展開。
                        abUrl = curFilePath + "/" + url;
                    }
                }
            }
        }
        return abUrl;
    }

    /**
     * Text-based type lookup for events without getSourceElement: it looks only at the last "<a"
     * in the page text, up to that tag's first '>', and returns 5 when it holds "ijam=" or
     * "ista=", 9 for "ilet=", and -1 otherwise or when no "<a" exists.
     */
    private int getType_2() {
        int type;
        try {
            String strTemp = editorPane.getText();

            // <a で検索
            strTemp = strTemp.substring(strTemp.toLowerCase().lastIndexOf("<a"));
            strTemp = strTemp.substring(0, strTemp.toLowerCase().indexOf(">") + 1);
            if (strTemp.toLowerCase().indexOf("ijam=") != -1 || strTemp.toLowerCase().indexOf("ista=") != -1) {
                type = 5;
            } else if (strTemp.toLowerCase().indexOf("ilet=") != -1) {
                type = 9;
            } else {
                type = -1;
            }
        } catch (IndexOutOfBoundsException e) {
            type = -1;
        }
        return type;
    }

    /**
     * Reads the anchor attributes attached to the clicked text under the HTML.Tag.A key and
     * returns 5 for ista or ijam, 9 for ilet, and -1 when the text is not in a link or the link
     * has none of them. The order ista, ijam, ilet matches getTargetId, so type and target id come
     * from the same attribute.
     */
    private int getType(HyperlinkEvent event) {
        AttributeSet addr;
        Object obj = null;
        int type = -1;

        obj = event.getSourceElement().getAttributes().getAttribute(HTML.Tag.A);

        if (obj == null || !(obj instanceof AttributeSet)) {
            return type;
        }

        addr = (AttributeSet) obj;
        if ((obj = addr.getAttribute("ista")) != null && obj instanceof String) {
            type = 5;
        } else if ((obj = addr.getAttribute("ijam")) != null && obj instanceof String) {
            type = 5;
        } else if ((obj = addr.getAttribute("ilet")) != null && obj instanceof String) {
            type = 9;
        }

        return type;
    }

    /**
     * Returns the value of the first of ista, ijam, ilet on the clicked link without its first
     * character, so "#g" gives the object id "g"; null when the link has none of them.
     */
    private String getTargetId(HyperlinkEvent event) {
        AttributeSet addr;
        Object obj = null;
        String target = null;

        obj = event.getSourceElement().getAttributes().getAttribute(HTML.Tag.A);

        if (obj == null || !(obj instanceof AttributeSet)) {
            return target;
        }

        addr = (AttributeSet) obj;
        if ((obj = addr.getAttribute("ista")) != null && obj instanceof String) {
            target = (String) obj;
        } else if ((obj = addr.getAttribute("ijam")) != null && obj instanceof String) {
            target = (String) obj;
        } else if ((obj = addr.getAttribute("ilet")) != null && obj instanceof String) {
            target = (String) obj;
        }

        if (target != null) {
            target = target.substring(1);
        }
        return target;
    }

    /**
     * Uses reflection to test whether the event class has a public no-argument getSourceElement;
     * true selects the attribute-based lookups, false the text-scanning ones, and any exception
     * from the lookup counts as false.
     */
    private boolean isAdvancedVersion(HyperlinkEvent event) {
        Class c = event.getClass();
        boolean flag = true;

        try {
            c.getMethod("getSourceElement", null);
        } catch (Exception e) {
            // 下位版
            flag = false;
        }
        return flag;
    }

    /**
     * Decides when a combo action loads a page: always after Enter, and for a comboBoxChanged
     * event only when no Enter, Up or Down was recorded, an item is selected and addList is true.
     * Arrow-key steps and selections made while addList is false, as after setURL or during link
     * handling, therefore do not browse; keyCode is cleared after every event so a stale key
     * cannot affect the next one.
     */
    class UrlActionListener implements ActionListener {

        /**
         * 処理を行う箇所
         */
        public void actionPerformed(ActionEvent evt) {
            // Enterキー、またはプルダウンで項目が選択された場合
            if (keyCode == KeyEvent.VK_ENTER
                    || ("comboBoxChanged".equals(evt.getActionCommand()) && keyCode == 0
                            && urlList.getSelectedIndex() > -1 && addList)) {

                browse();

            }
            // KeyEventの判定で使ったので戻す
            keyCode = 0;
        }
    }

    class BrowserWindowHyperlinkListener implements HyperlinkListener {
        private BrowserWindow window;

        BrowserWindowHyperlinkListener(BrowserWindow window) {
            this.window = window;
        }

        public void hyperlinkUpdate(HyperlinkEvent event) {
            String message;
            String url;

            HyperlinkEvent.EventType eventType = event.getEventType();
            // Only activation is handled; entering or leaving a link does nothing.
            if (eventType == HyperlinkEvent.EventType.ACTIVATED) {

                // 起動中の場合は、メッセージを出して無視する。
                if (JAMManager.getState() != 4) {
                    // 実行中は、実行できませんと出して終わる。
                    message = Resource.getString("EXIT_CONNECT_WNG");
                    // Any JAMManager state other than 4 drops the click here, so neither plain
                    // links nor application links are followed.
                    parent.showDialog(message, window, JOptionPane.WARNING_MESSAGE);

                    return;
                }

                url = null;

                // The ADF URL is looked up by target id when the event has getSourceElement,
                // otherwise from the page text before the link's description; null means the link
                // is treated as an ordinary one.
                if (isAdvancedVersion(event)) {
                    // ターゲットidの取得
                    String targetId = getTargetId(event);
                    // リンクからadfのURLを取得。
                    url = getAdfUrl(event, targetId);
                } else {
                    url = getAdfUrl(event.getDescription());
                }
                if (url == null) {
                    // Frame links go to the HTMLDocument so only the target frame changes; other
                    // links load through browse with addList false, so neither the selection
                    // change nor the load adds a history entry.
                    if (event instanceof HTMLFrameHyperlinkEvent) {
                        HTMLFrameHyperlinkEvent evt = (HTMLFrameHyperlinkEvent) event;
                        HTMLDocument doc = (HTMLDocument) editorPane.getDocument();
                        doc.processHTMLFrameHyperlinkEvent(evt);
                    } else {
                        // URLの取得
                        if (event.getURL() != null) {
                            // URL履歴には追加しない
                            addList = false;
                            urlList.setSelectedItem(event.getURL().toString());
                            browse();
                        }
                    }
                    return;
                }

                // Adfファイル実行。
                int type = -1;
                Hashtable param = null;
                // パラメーター文字列よりgetParamを行う。
                StringBuffer checkMessage = new StringBuffer("");
                // Type and parameters use the same lookup style as the ADF URL above, so all three
                // come from the same source.
                if (isAdvancedVersion(event)) {
                    // リンクからTypeを取得。
                    type = getType(event);
                    // ターゲットidの取得
                    String targetId = getTargetId(event);
                    // リンクからパラメータを取得。
                    param = getParameter(event, targetId);
                } else {
                    // リンクからTypeを取得。
                    type = getType_2();
                    // リンクからパラメータを取得。
                    param = getParameter(event.getDescription());
                }
                // リンク先アプリケーションのチェック
                if (!JAMManager.check(1, url, urlString, checkMessage) || param == null || type == -1) {
                    // A failed check, a null parameter table or a type of -1 refuses the launch;
                    // only when the check message is NOT_APPLICATION_WNG is that message shown and
                    // the link's href, resolved by getUrl against the current page, loaded as a
                    // page instead.
                    if (!checkMessage.toString().equals(Resource.getString("NOT_APPLICATION_WNG"))) {
                        // アプリケーションの起動不可を表示して終わる。
                        message = Resource.getString("NOT_LAUNCH_APPLICATION_WNG2");
                        // 警告ダイアログを表示
                        parent.showDialog(message, window, JOptionPane.WARNING_MESSAGE);
                        return;
                    }
                    // NOT_APPLICATION_WNGの場合は、当該ＵＲＬを表示する
                    url = getUrl(event.getDescription().trim());
                    String[] errURL = new String[1];
                    errURL[0] = url;
                    message = checkMessage.toString();
                    parent.showDialog(message, window, JOptionPane.WARNING_MESSAGE);
                    // addList false keeps the redirected page out of the history and stops the
                    // selection change from browsing by itself, so browse runs once below.
                    addList = false;
                    urlList.setSelectedItem(errURL[0]);
                    browse();
                    return;
                } else {
                    // 位置情報アプリ起動の警告表示
                    JOptionPane dialog;
                    // The question warns about location use when GPS is on and
                    // JAMManager.isGPSAppli reports the ADF URL as such an application; otherwise
                    // it is the plain launch question.
                    message = null;
                    // GPSがONで位置情報アプリが含まれていればセキュリティ警告
                    if (JAMManager.getGpsState() && JAMManager.isGPSAppli(url)) {
                        // 位置情報アプリのセキュリティチェック
                        message = Resource.getString("LOCATION_SECURITY_WNG");
                    } else {
                        // アプリケーション起動の確認
                        message = Resource.getString("LAUNCH_APPLICATION");
                    }
                    dialog = new JOptionPane(message, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION);
                    JDialog d = dialog.createDialog(window, Resource.getString("CONFIRM"));
                    d.setResizable(false);
                    d.setVisible(true);
                    // getValue gives an Integer only when a button was pressed; closing the dialog
                    // gives another value, so both that case and No return without launching.
                    Object answer = dialog.getValue();
                    if (answer instanceof Integer) {
                        if (((Integer) answer).intValue() != JOptionPane.YES_OPTION) {
                            return;
                        }
                    } else {
                        return;
                    }
                }
                try {
                    // setVisibleInvoker(1, false) is called before the launch and reverted with
                    // true only when the launch throws; after a successful start the device menu
                    // is disabled instead.
                    parent.setVisibleInvoker(1, false);
                    // １．Adfのパスよりアプリケーションをスタートさせる。
                    byte[] adfPath = JAMManager.getAdfPath();
                    byte[] jarPath = JAMManager.getJarPath();
                    // パラメータの取得
                    byte[] arg = JAMManager.getParams(param);

                    // アプリケーションの実行
                    JAMManager.invokeApplication(adfPath, jarPath, type, arg,
                            parent.getDeviceName(), parent.getAdfUrl(), JAMManager.getProjectName(), DebugTraceWindow.getDebugParam());
                } catch (Exception e3) {
                    parent.setVisibleInvoker(1, true);
                    // アプリケーションが実行できない場合の処理。
                    message = Resource.getString("NOT_LAUNCH_ERR");
                    // 正常でない場合
                    parent.showDialog(message, window, JOptionPane.ERROR_MESSAGE);
                    return;
                }
                // ２．起動中の場合の処理。
                // メニューの無効化
                parent.setEnabledDeviceMenu(false);
            }
        }
    }

    /**
     * Editor kit whose only change is its view factory, so object tags in the page pane are
     * rendered by NewHTMLFactory.
     */
    static class NewHTMLEditorKit extends HTMLEditorKit {
        private final BrowserWindow window;

        NewHTMLEditorKit(BrowserWindow window) {
            super();
            this.window = window;
        }

        /**
         * Each call returns a fresh factory bound to this window.
         */
        public ViewFactory getViewFactory() {
            // カスタムファクトリを返す
            return new NewHTMLFactory(window);
        }
    }

    static class NewHTMLFactory extends javax.swing.text.html.HTMLEditorKit.HTMLFactory {
        private final BrowserWindow window;

        NewHTMLFactory(BrowserWindow window) {
            super();
            this.window = window;
        }

        /**
         * Object elements get an InlineView, which lays out their content as inline text, instead
         * of the ObjectView the default factory builds from the tag's classid; all other elements
         * keep the default views.
         */
        public View create(Element element) {
            Object elementName = element.getName();

            // HTMLタグごとの処理
            if (((String) elementName).toLowerCase().equals("object")) {
                // objectタグだけ、ViewのInlineViewを返す。Viewとはデータモデルを加工・整形して表示を行う。
                return new InlineView(element);
            } else {
                // 基本のHTMLファクトリーを返すこと
                return super.create(element);
            }
        }
    }
}

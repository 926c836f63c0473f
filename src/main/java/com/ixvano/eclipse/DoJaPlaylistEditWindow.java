/*
 * Edits one playlist in a dialog that has a name field, a table of the playlist's tracks, a table
 * of all music contents, and Add and Remove buttons between them. The constructor supplies an
 * empty playlist when none is given. createContents then reads the playlist file unless its name
 * is empty, reads all music contents and fills both tables. add and remove change the bean's track
 * list and then rebuild the playlist table from it, so table row indexes stay aligned with the
 * bean lists. performSet validates the name and the contents, rejects a name already used by
 * another playlist, then renames and writes the file. performCancel clears the bean so the caller
 * sees isCanceled as true.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.swt.DoJaAbstractDialog2;
import com.ixvano.eclipse.swt.EditWindowInterface;
import com.ixvano.eclipse.swt.MessageBoxUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * プレイリスト編集のためのダイアログ
 */
public class DoJaPlaylistEditWindow extends DoJaAbstractDialog2 implements
        EditWindowInterface {

    /** プレイリストと音声コンテンツの設定タブがあるウィンドウ */
    private DoJaPreferencePagePlaylist pw;

    /** プレイリスト名テキスト */
    private Text txtPlaylistName;

    /** プレイリストテーブル */
    private Table tablePlaylist;

    /** 音声コンテンツテーブル */
    private Table tableMusicContents;

    /** 追加ボタン */
    private Button buttonAdd;

    /** 削除ボタン */
    private Button buttonRemove;

    /** プレイリスト新規作成ダイアログのベース */
    private Composite composite;

    /** プレイリストデータ */
    private PlaylistBean playlistBean = null;

    /** 音声コンテンツデータリスト */
    private List<MusicContentsBean> musicContentsBeanList = null;

    /** プレイリストテーブルの列幅 */
    private static final int COLUMN_WIDTH = 100;

    /** ボタンの幅 */
    private static final int BUTTON_WIDTH = 100;

    /** プレイリストテキストの幅 */
    private static final int DIMENSION_WIDTH = 250;

    /** コンポジットの列数 */
    private static final int NUM_COLUMNS_COMPOSITE = 5;

    /** テーブルの縦のスパン */
    private static final int VERTICAL_SPAN_TABLE = 30;

    /** 縦のスパン長 */
    private static final int VERTICAL_SPAN_LONG = 20;

    /** 縦のスパン短 */
    private static final int VERTICAL_SPAN_SHORT = 15;

    /** 横のスパン長 */
    private static final int HORIZON_SPAN_LONG = 3;

    /** 横のスパン短 */
    private static final int HORIZON_SPAN_SHORT = 1;

    /** テーブルの幅 */
    private static final int WIDTH_HINT = 200;

    /** リストの表示数 */
    private static final int LIST_COUNT = 18;

    /**
     * プレイリスト編集のためのダイアログのコンストラクタ
     *
     * @param parent 親シェル
     * @param pw プレイリストと音声コンテンツの設定タブがあるウィンドウ
     * @param playlistBean プレイリストデータ
     */
    public DoJaPlaylistEditWindow(Shell parent,
            DoJaPreferencePagePlaylist pw, PlaylistBean playlistBean) {
        super(parent, false);
        setTitle(IAppliDevKitPlugin
                .getResourceString("MusicPlayer.common.caption.playlistEditWindow"));
        // Only the window returned by getPlaylistWindow is kept; performSet walks its playlist
        // list to detect duplicate names.
        this.pw = pw.getPlaylistWindow();
        // A null bean means a new playlist. Its empty file name marks it as unsaved, and
        // createContents uses that empty name to skip reading from disk.
        if (playlistBean == null) {
            this.playlistBean = new PlaylistBean("");
            this.playlistBean.createMcbList();
        } else {
            this.playlistBean = playlistBean;
        }
    }

    /**
     * ダイアログの作成プロセス
     *
     * @param parent 親コンポーネント
     * @return 作成したコンポーネント
     */
    @Override
    protected Control createContents(Composite parent) {
        // Two five-column grids are built: the first holds the name row, the second holds the
        // captions, both tables and the buttons. The method returns the first composite.
        Composite compositePlaylistName = new Composite(parent, SWT.NONE);
        GridLayout gl = new GridLayout();
        gl.numColumns = NUM_COLUMNS_COMPOSITE;
        compositePlaylistName.setLayout(gl);
        compositePlaylistName.setVisible(true);

        Label labelSpace = null;
        GridData gd = null;
        Label lblPlaylistName = createLabel(compositePlaylistName,
                Resource
                .getString("MusicPlayer.common.caption.playlistName"));
        // settingGridData builds a fresh GridData each time, so reassigning gd never changes
        // layout data already attached to an earlier widget.
        gd = settingGridData(gd, HORIZON_SPAN_SHORT, GridData.VERTICAL_ALIGN_CENTER);
        lblPlaylistName.setLayoutData(gd);

        txtPlaylistName = createText(compositePlaylistName);
        gd = settingGridData(gd, HORIZON_SPAN_LONG, GridData.HORIZONTAL_ALIGN_FILL);
        gd.widthHint = DIMENSION_WIDTH;
        // The limit is 215 minus the 11 characters of ".properties", which gives 204 characters;
        // checkFormat repeats this bound in bytes.
        txtPlaylistName.setTextLimit(215 - ".properties".length());
        txtPlaylistName.addVerifyListener(new VerifyListener() {
            @Override
            public void verifyText(VerifyEvent e) {
                // 入力可能な文字かチェック
                String text = e.text;
                // Each insertion is checked with the same file-name rule that checkFormat applies,
                // and text that fails the rule is not inserted.
                if (!DoJaMusicContentsEditWindow.isFileNameFormat(text, false)) {
                    e.doit = false; // 編集をさせない
                }
            }
        });

        txtPlaylistName.setLayoutData(gd);
        // This spacer fills the last cell of the five-column name row.
        labelSpace = createSpaceLabel(compositePlaylistName, labelSpace, gd,
                "", HORIZON_SPAN_SHORT, HORIZON_SPAN_SHORT);
        composite = new Composite(parent, SWT.NONE);
        gl = new GridLayout();
        gl.numColumns = NUM_COLUMNS_COMPOSITE;
        composite.setLayout(gl);
        composite.setVisible(true);

        Label lblPlaylistContents = createLabel(composite,
                Resource
                .getString("MusicPlayer.common.caption.playlistContents"));
        gd = settingGridData(gd, HORIZON_SPAN_SHORT, GridData.VERTICAL_ALIGN_CENTER);
        lblPlaylistContents.setLayoutData(gd);
        labelSpace = createSpaceLabel(composite, labelSpace, gd,
                "", HORIZON_SPAN_LONG, HORIZON_SPAN_SHORT);
        Label lblMusicContents = createLabel(composite,
                Resource
                .getString("MusicPlayer.common.caption.musicContents"));
        gd = settingGridData(gd, HORIZON_SPAN_SHORT, GridData.VERTICAL_ALIGN_CENTER);
        lblMusicContents.setLayoutData(gd);
        try {
            // プレイリスト読み込み
            if(!"".equals(playlistBean.getFileName())){
                playlistBean = PlaylistManager.read(playlistBean);
            }
            else {
                playlistBean.createMcbList();
            }
        } catch (Exception e) {
            MessageBoxUtil.openError(
                    cshell,
                    Resource.format(
                            "DoJaProjectSetting.error.read", playlistBean.getFileName()));
        }
        gl = new GridLayout();
        gl.numColumns = NUM_COLUMNS_COMPOSITE;
        composite.setLayout(gl);
        // Both tables span VERTICAL_SPAN_TABLE grid rows, so the spacer labels and buttons in the
        // middle column stack beside them.
        tablePlaylist = createPlaylistTable(composite, tablePlaylist);
        gd = settingGridData(gd, HORIZON_SPAN_SHORT, GridData.VERTICAL_ALIGN_CENTER);
        gd.verticalSpan = VERTICAL_SPAN_TABLE;
        gd.widthHint = WIDTH_HINT;
        // The height fits LIST_COUNT rows; for example, an item height of 20 pixels gives 360
        // pixels.
        gd.heightHint = tablePlaylist.getItemHeight() * LIST_COUNT;
        tablePlaylist.setLayoutData(gd);
        if (playlistBean != null) {
            updatePlaylistTable();
        }
        // These spacers form the middle columns between the two tables, above the buttons.
        labelSpace = createSpaceLabel(composite, labelSpace, gd,
                "    ", HORIZON_SPAN_SHORT, VERTICAL_SPAN_LONG);
        labelSpace = createSpaceLabel(composite, labelSpace, gd,
                "    ", HORIZON_SPAN_SHORT, VERTICAL_SPAN_SHORT);
        labelSpace = createSpaceLabel(composite, labelSpace, gd,
                "    ", HORIZON_SPAN_SHORT, VERTICAL_SPAN_LONG);
        musicContentsBeanList = MusicContentsManager.allContentsRead();
        tableMusicContents = createPlaylistTable(composite, tableMusicContents);
        gd = settingGridData(gd, HORIZON_SPAN_SHORT, GridData.VERTICAL_ALIGN_CENTER);
        gd.verticalSpan = VERTICAL_SPAN_TABLE;
        gd.widthHint = WIDTH_HINT;
        gd.heightHint = tableMusicContents.getItemHeight() * LIST_COUNT;
        tableMusicContents.setLayoutData(gd);
        // 音声コンテンツ読み込み
        musicContentsBeanList = MusicContentsManager.allContentsRead();
        // Rows are added in list order, so a selected row index in add maps directly into
        // musicContentsBeanList.
        updateMusicContentsTable();
        buttonAdd = createButton(composite,
                Resource.getString("MusicPlayer.common.caption.musicContentsAdd"), SWT.NONE);
        buttonAdd.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                add();
            }
        });
        gd = settingGridData(gd, HORIZON_SPAN_SHORT, GridData.VERTICAL_ALIGN_CENTER);
        gd.widthHint = BUTTON_WIDTH;
        buttonAdd.setLayoutData(gd);
        // This spacer spans eight grid rows between the Add and Remove buttons, then a one-cell
        // spacer sits before Remove.
        labelSpace = createSpaceLabel(composite, labelSpace, gd, "    ", HORIZON_SPAN_LONG, 8);
        labelSpace = createSpaceLabel(composite, labelSpace, gd, "    ", HORIZON_SPAN_SHORT, HORIZON_SPAN_SHORT);
        buttonRemove = createButton(composite,
                Resource.getString("MusicPlayer.common.caption.musicContentsRemove"), SWT.NONE);
        buttonRemove.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                remove();
            }
        });
        gd = settingGridData(gd, HORIZON_SPAN_SHORT, GridData.VERTICAL_ALIGN_CENTER);
        gd.widthHint = BUTTON_WIDTH;
        buttonRemove.setLayoutData(gd);

        // 編集の場合はテキストをセット
        try {
            // For an existing playlist the field shows the file name without its extension; any
            // failure leaves the field empty.
            txtPlaylistName
                    .setText(PlaylistManager.getPlaylistFileNameWithoutExt(playlistBean.getFileName()));
        } catch (Exception e) {
        }
        return compositePlaylistName;
    }

    /**
     * プレイリストテーブルの作成
     *
     * @param parent 親コンポジット
     * @param table テーブル
     * @return 実体化したテーブル
     */
    private Table createPlaylistTable(Composite parent, Table table) {
        // SINGLE allows at most one selected row, which add and remove rely on. Both tables get
        // the same two columns, title and file name.
        table = new Table(parent, SWT.SINGLE | SWT.V_SCROLL | SWT.BORDER
                | SWT.FULL_SELECTION);
        createColumn(table, IAppliDevKitPlugin
                .getResourceString("MusicPlayer.common.caption.title"));
        createColumn(table, IAppliDevKitPlugin
                .getResourceString("MusicPlayer.common.caption.filename"));
        table.setHeaderVisible(true);
        table.setLinesVisible(true);
        return table;
    }

    /**
     * 入力チェックを行う。
     *
     * @throws Exception 例外
     */
    public void checkInput() throws Exception {
        // An empty name, or a playlist with no tracks, is rejected with a localized message that
        // performSet shows as a warning.
        if ("".equals(txtPlaylistName.getText())) {
            throw new Exception(IAppliDevKitPlugin.format(IAppliDevKitPlugin
                    .getResourceString("DoJaProjectSetting.error.empty"),
                    Resource.getString("MusicPlayer.common.caption.playlistName")));
        }
        if (playlistBean.getMcbList().size() == 0) {
            throw new Exception(IAppliDevKitPlugin.format("MusicPlayer.common.message.set.warn.playlist.contentsNothing",
                    Resource.getString("MusicPlayer.common.caption.playlistContents")));
        }
    }

    /**
     * 追加・編集された項目が使用可能かチェックする。
     *
     * @throws Exception 例外
     */
    public void checkFormat() throws Exception {
        // This bound counts bytes in the platform default charset, so a name can pass the
        // 204-character text limit and still fail here. For example, 102 two-byte characters make
        // 204 bytes and pass, while 103 make 206 and fail.
        if (txtPlaylistName.getText().getBytes().length > 215 - ".properties".length()) {
            throw new Exception(IAppliDevKitPlugin.format(IAppliDevKitPlugin
                .getResourceString("DoJaProjectSetting.error.value"),
                Resource.getString("MusicPlayer.common.caption.playlistName")));
        }
        if (!DoJaMusicContentsEditWindow
                .isFileNameFormat(txtPlaylistName.getText(), false)) {
            throw new Exception(IAppliDevKitPlugin.format(IAppliDevKitPlugin
                .getResourceString("DoJaProjectSetting.error.value"),
                Resource.getString("MusicPlayer.common.caption.playlistName")));
        }
    }

    /**
     * プレイリストテーブルの更新
     */
    private void updatePlaylistTable() {
        // The table is always rebuilt from the bean's current track list rather than patched, so
        // rows and list positions stay aligned.
        tablePlaylist = updateBasicTable(convertData(playlistBean));
    }

    /**
     * プレイリストテーブルの更新用
     *
     * @param convertData データリスト
     * @return 更新後のテーブル
     */
    private Table updateBasicTable(List<Vector<String>> convertData) {

        // All rows are cleared first, so repeated calls after add or remove never leave duplicate
        // rows.
        tablePlaylist.removeAll();
        for (int i = 0; i < convertData.size(); i++) {
            TableItem item = new TableItem(tablePlaylist, SWT.NULL);

            // A row is assumed to have two elements; if getting the file name failed in
            // convertData, an empty file name is shown.
            item.setText(new String[] { convertData.get(i).get(0),
                    convertData.get(i).get(1) });
        }
        return tablePlaylist;
    }

    /**
     * プレイリストデータのテーブル表示用変換データを得る
     *
     * @param playlistBean プレイリストデータ
     * @return プレイリストデータ
     */
    private List<Vector<String>> convertData(PlaylistBean playlistBean) {

        // One two-element row is built per track, in list order. A file name that cannot be
        // stripped of its extension becomes an empty cell instead of stopping the whole table.
        List<Vector<String>> dataList = new ArrayList<Vector<String>>();
        for (int i = 0; i < playlistBean.getMcbList().size(); i++) {
            Vector<String> v = new Vector<String>();
            v.addElement(((MusicContentsBean) playlistBean.getMcbList().get(i)).getTitle());
            try {
                v.addElement(MusicContentsManager.getMusicFileNameWithoutExt(((MusicContentsBean) playlistBean.getMcbList().get(i)).getFileName()));
            } catch (Exception e) {
                v.addElement("");
            }
            dataList.add(v);
        }
        return dataList;
    }

    /**
     * 音声コンテンツテーブルの更新
     */
    private void updateMusicContentsTable() {
        tableMusicContents = updateMusicTable(convertMusicData(musicContentsBeanList));
    }

    /**
     * 音声コンテンツテーブルの更新
     *
     * @param convertData データリスト
     * @return 更新後のテーブル
     */
    private Table updateMusicTable(List<Vector<String>> convertData) {

        tableMusicContents.removeAll();
        for (int i = 0; i < convertData.size(); i++) {
            TableItem item = new TableItem(tableMusicContents, SWT.NULL);

            // Only the first two elements, title and file name, are shown, matching the two
            // columns of the table.
            item.setText(new String[] { convertData.get(i).get(0),
                    convertData.get(i).get(1)});
        }
        return tableMusicContents;
    }

    /**
     * 音声コンテンツデータのテーブル表示用変換データを得る
     *
     * @param musicContentsBeanList 音声コンテンツデータリスト
     * @return テーブル表示するデータ
     */
    private List<Vector<String>> convertMusicData(
            List<MusicContentsBean> musicContentsBeanList) {

        // Five elements are built per row (title, file name, artist, album and genre), but
        // updateMusicTable shows only the first two.
        List<Vector<String>> dataList = new ArrayList<Vector<String>>();
        for (int i = 0; i < musicContentsBeanList.size(); i++) {
            Vector<String> v = new Vector<String>();
            v.addElement(musicContentsBeanList.get(i).getTitle());
            try {
                v.addElement(MusicContentsManager.getMusicFileNameWithoutExt(musicContentsBeanList
                    .get(i).getFileName()));
            } catch (Exception e) {
                v.addElement("");
            }
            v.addElement(musicContentsBeanList.get(i).getArtist());
            v.addElement(musicContentsBeanList.get(i).getAlbum());
            v.addElement(musicContentsBeanList.get(i).getGenre());
            dataList.add(v);
        }
        return dataList;
    }

    /**
     * 追加を行う
     */
    void add() {

        int[] selectedRow = tableMusicContents.getSelectionIndices();
        // The method acts only when exactly one content row is selected. That row's bean is
        // appended to the playlist, and the playlist table is rebuilt.
        if (tableMusicContents.getSelectionCount() == 1) {
            // 音声コンテンツデータを保持
            MusicContentsBean mcb = musicContentsBeanList
                    .get(selectedRow[0]);
            playlistBean.addMcbList(mcb);
            updatePlaylistTable();
        }
    }

    /**
     * 削除を行う
     */
    void remove() {

        int[] selectedRow = tablePlaylist.getSelectionIndices();
        // The selected row index is the track's position in the bean list, because the table is
        // rebuilt from that list after every change.
        if (tablePlaylist.getSelectionCount() == 1) {
            playlistBean.removeMcbList(selectedRow[0]);
            updatePlaylistTable();
        }
    }

    /**
     * OKボタンが押されたときの処理を行う
     */
    public boolean performSet() {

        // Validation steps throw Exceptions that carry localized messages, and the outer catch
        // shows each message as a warning and returns false.
        try {
            // 入力チェックを行う。
            checkInput();
            // 使用可能な文字かチェックする。
            checkFormat();
            // 変更後の名前が存在しないかチェック。変更前と同じであればＯＫ
            String newFilename = PlaylistManager.getPlaylistFileNameWithExt(txtPlaylistName
                            .getText());
            // The duplicate search runs only when the new name differs from the bean's original
            // file name, so keeping the same name never matches the playlist itself.
            if (!playlistBean.getOriginalFileName().equals(newFilename)) {
                for (Object entry : pw.getPlaylistBeanList()) {
                    PlaylistBean pb = (PlaylistBean) entry;
                    if (pb.getFileName().equals(newFilename)) {
                        throw new Exception(
                                Resource
                                        .getString("MusicPlayer.common.message.set.warn.playlist.duplication"));
                    }
                }
            }

            // The new name is set on the bean before the isFilenameChanged test and the rename.
            // updateOriginalFileName runs only after a successful write.
            playlistBean.setFileName(PlaylistManager.getPlaylistFileNameWithExt(txtPlaylistName
                    .getText()));
            try {
                if (playlistBean.isFilenameChanged()) {
                    PlaylistManager.rename(playlistBean);
                }
                PlaylistManager.write(playlistBean);
                playlistBean.updateOriginalFileName();
                return true;
            } catch (Exception e) {
                // A rename or write failure gets an error box naming the file, and the method
                // returns false.
                MessageBoxUtil
                        .openError(
                                cshell,
                                Resource.format("DoJaProjectSetting.error.write", playlistBean.getFileName()));
                return false;
            }
        } catch (Exception e) {
            MessageBoxUtil.openWarning(cshell, e.getMessage());
            return false;
        }
    }

    /**
     * Cancelボタンが押されたときの処理を行う。
     */
    public void performCancel() {
        // Clearing the bean makes isCanceled return true and getPlaylistBean return null for the
        // caller.
        playlistBean = null;
        cshell.dispose();
    }

    /**
     * @return プレイリストデータを返す
     */
    public PlaylistBean getPlaylistBean() {
        return playlistBean;
    }

    /**
     * ラベルの作成
     *
     * @param composite 親コンポジット
     * @param text 表示名
     * @return 変数ラベル
     */
    private Label createLabel(Composite composite, String text) {

        Label label = new Label(composite, SWT.LEFT);
        label.setText(text);

        return label;
    }

    /**
     * ボタンの作成
     *
     * @param composite 親コンポジット
     * @param text 表示名
     * @param type スタイル
     * @return ボタン
     */
    private Button createButton(Composite composite, String text, int type) {

        Button button = new Button(composite, type);
        button.setText(text);
        return button;
    }

    /**
     * テキストの作成
     *
     * @param composite 親コンポジット
     * @return テキスト
     */
    private Text createText(Composite composite) {

        Text text = new Text(composite, SWT.SINGLE | SWT.BORDER | SWT.LEFT);

        return text;
    }

    /**
     * カラムの作成
     *
     * @param table テーブル
     * @param text 表示名
     * @return カラム
     */
    private TableColumn createColumn(Table table, String text) {

        TableColumn column = new TableColumn(table, SWT.NONE);

        column.setWidth(COLUMN_WIDTH);
        column.setText(text);

        return column;
    }

    /**
     * GridDataの設定
     *
     * @param gd GridData
     * @param horizontalSpan 横方向のスパン量
     * @param type GridDataのスタイル
     * @return GridData
     */
    private GridData settingGridData(GridData gd, int horizontalSpan, int type) {

        // The passed GridData is never used; each call creates a new one with the given style and
        // horizontal span.
        gd = new GridData(type);
        gd.horizontalSpan = horizontalSpan;
        return gd;
    }

    /**
     * 空のラベルの作成
     *
     * @param parent 親コンポジット
     * @param label ラベル
     * @param gd GridData
     * @param text ラベルに表示するテキスト
     * @param horizontalSpan 横方向のスパン長
     * @param verticalSpan 縦方向のスパン長
     * @return ラベル
     */
    private Label createSpaceLabel(Composite parent, Label label, GridData gd,
            String text, int horizontalSpan, int verticalSpan) {

        // The label and gd arguments are only overwritten, so the returned label is the only
        // reference to the new spacer.
        label = new Label(parent, SWT.NULL);
        label.setText(text);
        gd = settingGridData(gd, horizontalSpan, GridData.VERTICAL_ALIGN_CENTER);
        gd.verticalSpan = verticalSpan;
        label.setLayoutData(gd);

        return label;
    }

    /**
     * サイズの調整は行わない
     */
    @Override
    protected void setSize() {
    }

    /**
     * @return キャンセルされた場合 true
     */
    public boolean isCanceled() {
        // True after performCancel has cleared the bean.
        if (playlistBean == null)
            return true;
        else
            return false;
    }
}

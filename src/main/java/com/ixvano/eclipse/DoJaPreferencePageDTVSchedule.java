/*
 * Shows the DTV schedule entries stored as ".dtv" files under the emulator's lib/schedule
 * directory in a sortable table, fills read-only detail fields from the selected row, and deletes
 * selected entries after the user confirms. init sets scheduleDir, and createContents builds the
 * widgets and then calls loadTableItem, so init has to run first. loadTableItem rebuilds
 * scheduleHash (id to entry) through createScheduleData, orders the entries by id and hands them
 * to the TableViewer. Row selection drives showSelectedDetail, and header clicks go to
 * ColumnSelectionAdapter, which changes the single ScheduleTableSorter that all five columns
 * share. After a delete the data is reread from disk, not edited in memory.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaDTVScheduleEntry;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * DTVスケジュールプリファレンスページ.
 */
public class DoJaPreferencePageDTVSchedule extends PreferencePage
        implements IWorkbenchPreferencePage
{
    // 表示サイズ
    /** Table width. */ private static final int TABLE_WIDTH = 570;
    /** Table height. */ private static final int TABLE_HEIGHT = 150;
    /** Text width. */ private static final int TEXT_WIDTH = 150;
    /** Schedule type field width. */ private static final int SCHEDULE_TYPE_WIDTH = 45;
    /** Start time field width. */ private static final int STARTTIME_WIDTH = 135;
    /** End time field width. */ private static final int ENDTIME_WIDTH = 135;
    /** Service name field width. */ private static final int SERVICE_NAME_WIDTH = 100;
    /** Event name field width. */ private static final int EVENT_WIDTH = 120;

    /** スケジュールのTableViewer. */ private TableViewer scheduleTableViewer = null;
    /** IDをキーとしたスケジュールエントリ. */ private Hashtable scheduleHash;
    /** タイプ表示エリア. */ private Text typeText = null;
    /** サービス名. */ private Text serviceNameText = null;
    /** サービスID. */ private Text serviceIdText = null;
    /** 周波数. */ private Text frequencyText = null;
    /** 提携ID. */ private Text affiliationIdText = null;
    /** 開始時刻. */ private Text startTimeText = null;
    /** 終了時刻. */ private Text endTimeText = null;
    /** イベント名. */ private Text eventNameText = null;
    /** 繰り返しタイプ.  */ private Text repeatTypeText = null;
    /** 削除ボタン. */ private Button deleteButton;

    /** スケジュールファイルのディレクトリ. */ private File scheduleDir = null;

    // Schedule系
    /** スケジュールファイルの拡張子. */ private static final String DTV_EXTENSION_SCHEDULE = ".dtv";

    /** スケジュール種別Column. */ private static final int COL_SCHEDULE_TYPE = 0; 
    /** 開始時刻Column. */ private static final int COL_STARTTIME = 1;            
    /** 終了時刻Column. */ private static final int COL_ENDTIME = 2;              
    /** サービス名Column. */ private static final int COL_SERVICE_NAME = 3;       
    /** イベント名Column. */ private static final int COL_EVENT_NAME = 4;          
    /** Sort type for ascending order. */ private static final int SORT_TYPE_ASC = 1;
    /** Sort type for descending order. */ private static final int SORT_TYPE_DESC = -1;
    /** カラム名. */ private String[] COLUMN_NAMES = {
        IAppliDevKitPlugin.getResourceString("DoJaDTVSchedule.table.header.type"),
        IAppliDevKitPlugin.getResourceString("DoJaDTVSchedule.table.header.starttime"),
        IAppliDevKitPlugin.getResourceString("DoJaDTVSchedule.table.header.endtime"),
        IAppliDevKitPlugin.getResourceString("DoJaDTVSchedule.table.service.name"),
        IAppliDevKitPlugin.getResourceString("DoJaDTVSchedule.table.event.name"),
    };

    /**
     * Set the contents of the preference page.
     * 
     * @param parent 親Composite
     * @return 作成したControl
     */
    protected Control createContents(final Composite parent) {
        // The page has no editable settings, so there are no Defaults or Apply buttons; deletions
        // take effect when Delete is pressed, not when the dialog is closed.
        noDefaultAndApplyButton();

        // One-column outer composite; it is the control returned to the preference dialog.
        Composite composite = new Composite(parent, SWT.NULL);
        GridLayout gl = new GridLayout();
        gl.numColumns = 1;
        composite.setLayout(gl);

        // メイン
        Composite mainCmp = new Composite(composite, SWT.NULL);
        gl = new GridLayout();
        mainCmp.setLayout(gl);
        GridData gd = new GridData();
        mainCmp.setLayoutData(gd);

        // スケジュール一覧テーブル
        Table scheduleTable = new Table(mainCmp, SWT.BORDER | SWT.MULTI
                | SWT.V_SCROLL | SWT.FULL_SELECTION);
        // SWT.MULTI lets several rows be selected, which delete() handles as a batch, and
        // FULL_SELECTION makes a click anywhere in a row select it.
        scheduleTable.setHeaderVisible(true);
        scheduleTable.setLinesVisible(true);
        gd = new GridData(GridData.FILL_BOTH);
        gd.heightHint = 150;
        scheduleTable.setLayoutData(gd);
        // Any change of row selection refreshes the detail group from the first selected entry, or
        // clears it when nothing is selected.
        scheduleTable.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(final SelectionEvent e) {
                showSelectedDetail();
            }
        });
        // ArrayContentProvider accepts the List given to setInput; the label provider maps each
        // column index to text, and the sorter starts by start time, ascending.
        scheduleTableViewer = new TableViewer(scheduleTable);
        scheduleTableViewer.setContentProvider(new ArrayContentProvider());
        scheduleTableViewer.setLabelProvider(new ScheduleLabelProvider());
        scheduleTableViewer.setSorter(new ScheduleTableSorter());
        
        // Columns are created in the order 0 to 4, and that order must match the COL_* constants,
        // because both the label provider and the sorter switch on the column index that the table
        // reports.
        TableColumn typeColumn = new TableColumn(scheduleTable, SWT.NULL);
        typeColumn.setWidth(SCHEDULE_TYPE_WIDTH);
        typeColumn.setText(COLUMN_NAMES[0]);
        // Each column gets its own adapter, but all of them change the same sorter instance held
        // by the viewer.
        typeColumn.addSelectionListener(new ColumnSelectionAdapter(scheduleTableViewer));
        
        TableColumn startColumn = new TableColumn(scheduleTable, SWT.NULL);
        startColumn.setWidth(STARTTIME_WIDTH);
        startColumn.setText(COLUMN_NAMES[1]);
        startColumn.addSelectionListener(new ColumnSelectionAdapter(scheduleTableViewer));
        
        TableColumn endColumn = new TableColumn(scheduleTable, SWT.NULL);
        endColumn.setWidth(ENDTIME_WIDTH);
        endColumn.setText(COLUMN_NAMES[2]);
        endColumn.addSelectionListener(new ColumnSelectionAdapter(scheduleTableViewer));

        TableColumn srvNameColumn = new TableColumn(scheduleTable, SWT.NULL);
        srvNameColumn.setWidth(SERVICE_NAME_WIDTH);
        srvNameColumn.setText(COLUMN_NAMES[3]);
        srvNameColumn.addSelectionListener(new ColumnSelectionAdapter(scheduleTableViewer));

        TableColumn eventNameColumn = new TableColumn(scheduleTable, SWT.NULL);
        eventNameColumn.setWidth(EVENT_WIDTH);
        eventNameColumn.setText(COLUMN_NAMES[4]);
        eventNameColumn.addSelectionListener(new ColumnSelectionAdapter(scheduleTableViewer));

        // スケジュール詳細
        Group detailGrp = new Group(mainCmp, SWT.NULL);
        detailGrp.setText(IAppliDevKitPlugin.getResourceString("DoJaDTVSchedule.detail.name"));
        gl = new GridLayout();
        gl.numColumns = 1;
        gl.marginWidth = 5;
        gl.marginHeight = 3;
        detailGrp.setLayout(gl);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        detailGrp.setLayoutData(gd);

        // Four grid columns hold two label/text pairs per row, so the order of the setDetailComp
        // calls below sets the layout: type, start time, end time, service name and event name on
        // the left, and service id, frequency, affiliation id and repeat type on the right.
        Composite detailGrpSub = new Composite(detailGrp, SWT.NULL);
        gl = new GridLayout();
        gl.numColumns = 4;
        gl.marginWidth = 10;
        gl.marginHeight = 0;
        detailGrpSub.setLayout(gl);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalAlignment = GridData.CENTER;
        detailGrpSub.setLayoutData(gd);
        // Each suffix is appended to "DoJaDTVSchedule.detail.label." to form the resource key for
        // that field's label.
        typeText = setDetailComp(detailGrpSub, "type");                 //$NON-NLS-1$
        serviceIdText = setDetailComp(detailGrpSub, "service.id");       //$NON-NLS-1$
        startTimeText = setDetailComp(detailGrpSub, "starttime");        //$NON-NLS-1$
        frequencyText = setDetailComp(detailGrpSub, "frequency");        //$NON-NLS-1$
        endTimeText = setDetailComp(detailGrpSub, "endtime");            //$NON-NLS-1$
        affiliationIdText = setDetailComp(detailGrpSub, "affiliation.id"); //$NON-NLS-1$
        serviceNameText = setDetailComp(detailGrpSub, "service.name");   //$NON-NLS-1$
        repeatTypeText = setDetailComp(detailGrpSub, "repeat.type");     //$NON-NLS-1$
        eventNameText = setDetailComp(detailGrpSub, "event.name");       //$NON-NLS-1$

        // 削除ボタン
        deleteButton = new Button(mainCmp, SWT.PUSH);
        gd = new GridData();
        gd.widthHint = 50;
        gd.horizontalAlignment = GridData.CENTER;
        deleteButton.setLayoutData(gd);
        deleteButton.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.del"));
        // The Delete button works on the current table selection and asks for confirmation before
        // removing anything.
        deleteButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(final SelectionEvent e) {
                delete();
            }
        });

        // Loading needs scheduleDir from init; it also clears the detail fields and sets the
        // Delete button state for the loaded rows.
        loadTableItem();
        changeButtonEnabled();

        return composite;
    }

    /**
     * Initialize the preference page.
     * 
     * @param workbench ワークベンチ
     */
    public void init(final IWorkbench workbench) {
        // The path is <emulator path>/lib/schedule and is not checked here; a missing directory
        // shows up later as an empty table.
        scheduleDir = new File(IAppliDevKitPlugin.getEmuPath() + File.separator
                + "lib" + File.separator + "schedule");       //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * 詳細項目のコンポーネントを設定.
     * @param parent 詳細エリアのComposite
     * @param labelStr ラベル
     * @return Text Text型
     */
    private Text setDetailComp(final Composite parent, final String labelStr) {
        // The label is right-aligned and takes the spare width, so each label sits against its
        // text box and the boxes line up.
        Label label = new Label(parent, SWT.SHADOW_IN);
        // ラベル
        label.setText(IAppliDevKitPlugin.getResourceString(
                "DoJaDTVSchedule.detail.label." + labelStr)); //$NON-NLS-1$
        label.setAlignment(SWT.RIGHT);
        GridData gd = new GridData();
        gd.horizontalAlignment = GridData.END;
        gd.grabExcessHorizontalSpace = true;
        label.setLayoutData(gd);
        // テキストボックス
        Text textBox = new Text(parent, SWT.BORDER | SWT.SINGLE);
        gd = new GridData();
        gd.widthHint = TEXT_WIDTH;
        textBox.setLayoutData(gd);
        // The text boxes only display entry values; nothing typed here would be saved.
        textBox.setEditable(false);
        return textBox;
    }

    /**
     * DTVスケジュールデータの作成.
     * スケジュールディレクトリからファイルリストを取得し、順次読み込んでいく.
     */
    private void createScheduleData() {
        // File.list returns null when the directory does not exist or cannot be read, and that
        // case is handled just below.
        String[] scheduleFiles = scheduleDir.list(new ScheduleFilter());
        // A new Hashtable is made on every load, so entries whose files were removed do not stay
        // in the table.
        scheduleHash = new Hashtable();
        // ディレクトリが存在しない場合は空とする
        if (scheduleFiles == null) {
            scheduleFiles = new String[0];
        }
        for (int i = 0; i < scheduleFiles.length; i++) {
            String schedulePath = scheduleDir.getPath() + File.separator + scheduleFiles[i];

            // 拡張子を取得
            int index = scheduleFiles[i].lastIndexOf(DTV_EXTENSION_SCHEDULE);
            // The filter already guarantees the ".dtv" ending, so lastIndexOf finds the final
            // extension; for "12.dtv", index is 2 and substring(2) is ".dtv".
            if (DTV_EXTENSION_SCHEDULE.equals(scheduleFiles[i].substring(index))) {

                // idを指定Indexから切り取る
                int num;
                try {
                    // The part before the extension must be a plain decimal id: "12.dtv" gives 12,
                    // "012.dtv" and "0.dtv" are skipped for the leading zero, "-3.dtv" is skipped
                    // as negative, and "abc.dtv" or ".dtv" (empty id) throw NumberFormatException
                    // and are skipped.
                    String id_str = scheduleFiles[i].substring(0, index);
                    num = Integer.parseInt(id_str);
                    // num < 0 または、先頭が 0 の場合は無視する
                    if (num < 0 || "0".equals(id_str.substring(0, 1))) {  //$NON-NLS-1$
                        continue;
                    }
                } catch (NumberFormatException e) {
                    continue;
                }
                try {
                    // The id comes from the file name, and the entry is kept only when load
                    // returns 0; any other return value drops the file without a message.
                    DoJaDTVScheduleEntry entry = new DoJaDTVScheduleEntry();
                    entry.setId(num);
                    if (entry.load(schedulePath) == 0) {
                        // Keys are Integer ids, which loadTableItem reads back and sorts.
                        scheduleHash.put(new Integer(entry.getId()), entry); 
                    }
                } catch (Exception e) {
                    // A load that throws is reported on standard error with the file path, and the
                    // loop goes on to the next file.
                    System.err.println(IAppliDevKitPlugin.format(
                            "DoJaProjectSetting.error.notFound", schedulePath));    //$NON-NLS-1$
                }
            }
        }
    }

    /**
     * スケジュールファイルの絞り込み.
     */
    class ScheduleFilter implements FilenameFilter {
        /**
         * スケジュールディレクトリ内の拡張子.dtvのファイルのみ受け付ける.
         * @param dir ディレクトリ
         * @param name ファイル名
         * @return 対象ファイルの場合true
         */
        public boolean accept(final File dir, final String name) {
            // Only names in the directory being listed are accepted, and the ".dtv" suffix check
            // is case-sensitive, so "1.DTV" is ignored.
            if (dir.equals(scheduleDir)) {
                return name.endsWith(DTV_EXTENSION_SCHEDULE);
            }
            return false;
        }
    }

    /**
     * ボタンの制御.
     */
    private void changeButtonEnabled() {
        // The button is enabled whenever the table has at least one row, even with no selection;
        // delete() then returns at once because the selection is empty.
        if (scheduleTableViewer.getTable().getItemCount() >= 1) {
            deleteButton.setEnabled(true);
        } else {
            deleteButton.setEnabled(false);
        }
    }

    /**
     * スケジュール一覧に表示するパラメータを設定.
     */
    private void loadTableItem() {
        // The entries are reread from disk every time, so the table always matches the files that
        // load successfully.
        createScheduleData();

        // The Hashtable's key order is not defined, so the ids are copied into an array and sorted
        // so the input list is in ascending id order; the viewer's sorter then decides the order
        // on screen.
        int[] idList = new int[scheduleHash.size()];
        Enumeration keyList = scheduleHash.keys();
        for (int i = 0; i < idList.length; i++) {
            idList[i] = ((Integer) keyList.nextElement()).intValue();
        }
        Arrays.sort(idList);
        // Old rows are removed before the new input is set, so no rows from a previous load
        // remain.
        scheduleTableViewer.getTable().removeAll();
        List entryList = new ArrayList();
        for (int i = 0; i < idList.length; i++) {
            DoJaDTVScheduleEntry entry 
                        = (DoJaDTVScheduleEntry) scheduleHash.get(new Integer(idList[i]));
            entryList.add(entry);
        }
        scheduleTableViewer.setInput(entryList);
        scheduleTableViewer.getTable().setItemCount(entryList.size());

        // Reloading drops the selection, so the detail fields are cleared to avoid showing an
        // entry that is no longer selected.
        clearDetail();
        changeButtonEnabled();
    }

    /**
     * スケジュールを削除.
     */
    void delete() {
        // The selected entries come from the table items' data, which the viewer set to the
        // elements of the input list.
        DoJaDTVScheduleEntry[] entries = getSelectEntry();
        if (entries.length == 0) {
            return;
        }
        // The message gets the number of selected entries, for example "3" when three rows are
        // selected; any answer other than OK, including closing the box, cancels the delete.
        if (SWT.OK != openMessageBox(getShell(),
                IAppliDevKitPlugin.format("DoJaDTVSchedule.detail.wng",  //$NON-NLS-1$
                        String.valueOf(entries.length)),
                IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.confirmation"),   //$NON-NLS-1$
                SWT.OK | SWT.CANCEL | SWT.ICON_QUESTION)) {
            return;
        }
        for (int i = 0; i < entries.length; i++) {
            DoJaDTVScheduleEntry entry = entries[i];
            // The return value of remove is not checked; the reload below rereads the directory,
            // so the table shows whatever remains on disk.
            entry.remove();
        }
        loadTableItem();
        clearDetail();
        changeButtonEnabled();
    }

    /**
     * メッセージボックスの表示.
     * @param shell シェル
     * @param msg メッセージ
     * @param title タイトル
     * @param style スタイル
     * @return int 戻り値 
     */
    private int openMessageBox(final Shell shell, final String msg,
                                        final String title, final int style) {
        // PRIMARY_MODAL is added to the caller's style so the box blocks its parent shell; open
        // returns the id of the button pressed, such as SWT.OK or SWT.CANCEL.
        MessageBox msgBox = new MessageBox(shell, style | SWT.PRIMARY_MODAL);
        msgBox.setMessage(msg);
        msgBox.setText(title);
        return  msgBox.open();
    }

    /**
     * 選択行の詳細情報を詳細エリアの項目に表示.
     */
    private void showSelectedDetail() {
        DoJaDTVScheduleEntry[] entries = getSelectEntry();
        if (entries.length == 0) {
            clearDetail();
            return;
        }

        // With several rows selected, only the first entry in the table's selection array is
        // shown.
        DoJaDTVScheduleEntry entry = entries[0];
        typeText.setText(entry.getScheduleTypeStringForDisplay());
        serviceIdText.setText(entry.getServiceId());
        // Start and end times are shown through the entry's own date formatter, the same one the
        // table columns use.
        startTimeText.setText(entry.getDateStringForDisplay(entry.getStartTime()));
        frequencyText.setText(entry.getFrequency());
        endTimeText.setText(entry.getDateStringForDisplay(entry.getEndTime()));
        affiliationIdText.setText(entry.getAffiliationId());
        serviceNameText.setText(entry.getServiceName());
        repeatTypeText.setText(entry.getRepeatTypeStringForDisplay(entry.getRepeatType()));
        eventNameText.setText(entry.getEventName());
    }

    /**
     * 選択しているDTVスケジュール情報を取得.
     * @return 選択したEntryのリスト
     */
    private DoJaDTVScheduleEntry[] getSelectEntry() {
        // An empty selection gives an empty array, never null, so callers only need to check the
        // length.
        TableItem[] tableItems = scheduleTableViewer.getTable().getSelection();
        if (tableItems.length == 0) {
            return new DoJaDTVScheduleEntry[0];
        }
        DoJaDTVScheduleEntry[] entries = new DoJaDTVScheduleEntry[tableItems.length];
        for (int i = 0; i < tableItems.length; i++) {
            TableItem item = tableItems[i];
            entries[i] = (DoJaDTVScheduleEntry) item.getData();
        }
        return entries;
    }

    /**
     * 詳細エリアのテキストボックスをクリア.
     */
    private void clearDetail() {
        // Every detail field is set to the empty string, for when nothing is selected and after a
        // reload.
        typeText.setText("");
        serviceIdText.setText("");
        startTimeText.setText("");
        frequencyText.setText("");
        endTimeText.setText("");
        affiliationIdText.setText("");
        serviceNameText.setText("");
        repeatTypeText.setText("");
        eventNameText.setText("");
    }

    /**
     * テーブルソートクラス.
     */
    class ScheduleTableSorter extends ViewerSorter {
        /** ソート順. */ private int sortOrder = SORT_TYPE_ASC;
        /** ソート対象カラム. */ private int sortColNum = COL_STARTTIME;

        /**
         * ソート対象カラムの設定.
         * @param num ソート対象カラム
         */
        void setColNum(final int num) {
            sortColNum = num;
        }
        /**
         * ソート順の取得メソッド.
         * @return ソート順
         */
        public int getSortOrder() {
            return sortOrder;
        }
        /**
         * ソート順の切り替えメソッド.
         */
        public void changeSortMode() {
            // Each header click flips the order, whatever the column: starting from ascending, the
            // first click on any header sorts it descending, and clicking a different header then
            // sorts that one ascending.
            if (sortOrder == SORT_TYPE_ASC) {
                sortOrder = SORT_TYPE_DESC;
            } else {
                sortOrder = SORT_TYPE_ASC;
            }
        }

        /** 比較メソッド. */
        public int compare(final Viewer viewer, final Object o1, final Object o2) {
            // ret stays 0 for a column index that none of the cases handles, which leaves those
            // rows unordered.
            int ret = 0;
            DoJaDTVScheduleEntry entry1 = (DoJaDTVScheduleEntry) o1;
            DoJaDTVScheduleEntry entry2 = (DoJaDTVScheduleEntry) o2;
            
            switch (sortColNum) {
                case COL_SCHEDULE_TYPE:
                    ret = entry1.getScheduleType().compareToIgnoreCase(
                            entry2.getScheduleType());
                    break;
                case COL_STARTTIME:
                    // Returns -1 when entry1 starts before entry2 and 1 in every other case.
                    ret = (entry1.getStartTime().before(
                            entry2.getStartTime())) ? -1 : 1;
                    break;
                case COL_ENDTIME:
                    // In ascending order an entry with no end time comes after one that has one;
                    // for example, entry1 without an end time and entry2 with one gives 1.
                    if (entry1.getEndTime() == null) { ret = 1; }
                    if (entry2.getEndTime()   == null) { ret = -1; }

                    // The dates are compared only when both end times are set; otherwise ret keeps
                    // the value from the null checks above.
                    if ((entry1.getEndTime() != null) 
                            && (entry2.getEndTime()   != null)) {
                        ret = (entry1.getEndTime().before(entry2.getEndTime()))
                                    ? -1 : 1;
                    }
                    break;
                case COL_SERVICE_NAME:
                    ret = entry1.getServiceName().compareToIgnoreCase(
                            entry2.getServiceName());
                    break;
                case COL_EVENT_NAME:
                    ret = entry1.getEventName().compareToIgnoreCase(
                            entry2.getEventName());
                    break;
                default:
                    break;
            }
            // Multiplying by sortOrder reverses the result for descending order; for example, -1
            // (entry1 first) becomes 1.
            return ret * sortOrder;
        }
    }

    /**
     * カラム選択時のソート処理.
     */
    class ColumnSelectionAdapter extends SelectionAdapter {
        /** テーブルのビューア. */ TableViewer tableViewer;
        /**
         * コンストラクタ.
         * @param viewer テーブルのビューア
         */
        public ColumnSelectionAdapter(final TableViewer viewer) {
            super();
            tableViewer = viewer;
        }
        /**
         * 選択したカラムでソート順を切り替えて再表示.
         * @param e 選択したイベント情報の参照
         */
        public void widgetSelected(final SelectionEvent e) {
            // The column's position in the table is its index, which matches the COL_* constants
            // used by the sorter.
            TableColumn column = (TableColumn) e.getSource();
            int columnIndex = tableViewer.getTable().indexOf(column);
            ScheduleTableSorter tableSorter 
                      = (ScheduleTableSorter) tableViewer.getSorter();
            // The order is flipped before the column is set, so the flip follows the previous
            // state and not the clicked column.
            tableSorter.changeSortMode();
            tableSorter.setColNum(columnIndex);
            // Setting the same sorter again and calling refresh makes the viewer sort the rows
            // again with the new column and order.
            tableViewer.setSorter(tableSorter);
            scheduleTableViewer.refresh();
        }
    }

    /**
     * スケジュール一覧に表示する項目の設定.
     */
    public class ScheduleLabelProvider extends LabelProvider
            implements ITableLabelProvider {
        /**
         * カラムの画像を取得 (画像なし).
         * @param element element
         * @param columnIndex columnIndex
         * @return null
         */
        public Image getColumnImage(final Object element, final int columnIndex) {
            // The table shows no icons; null means no image in any column.
            return null;
        }
        /**
         * カラムの表示文字列を取得.
         * @param element element
         * @param columnIndex columnIndex
         * @return 表示文字列
         */
        public String getColumnText(final Object element, final int columnIndex) {
            // The text for each column index comes from the same entry getters that the detail
            // fields use; an unknown index gives an empty string.
            DoJaDTVScheduleEntry entry = (DoJaDTVScheduleEntry) element;
            String result = "";
            switch (columnIndex) {
                case COL_SCHEDULE_TYPE:
                    result = entry.getScheduleTypeStringForDisplay();
                    break;
                case COL_STARTTIME:
                    result = entry.getDateStringForDisplay(entry.getStartTime());
                    break;
                case COL_ENDTIME:
                    result = entry.getDateStringForDisplay(entry.getEndTime());
                    break;
                case COL_SERVICE_NAME:
                    result = entry.getServiceName();
                    break;
                case COL_EVENT_NAME:
                    result = entry.getEventName();
                    break;
                default:
                    break;
            }
            return result;
        }
    }
}

/*
 * Preference page that lists ATF entries in a four-column table and lets the user delete one after
 * confirming. init runs before createContents and calls loadData, so a loaded DoJaAtfDataEntry
 * exists by the time the table is first filled. After each confirmed delete, the entry is loaded
 * again from scratch and setTableItem rebuilds every row. changeButtonEnabled then enables Delete
 * only while rows exist. The Apply and Default buttons are removed, so Delete is the page's only
 * editing control.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaAtfDataEntry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * ATFセットアップウィンドウクラス
 */
public class DoJaPreferencePageAtf extends PreferencePage implements IWorkbenchPreferencePage
{

    /** テーブルヘッダークラス配列 */
    private static final String[] COLUMNCAPTION = new String[]
    {
        IAppliDevKitPlugin.getResourceString("DoJaAtf.label.appName"),
        IAppliDevKitPlugin.getResourceString("DoJaAtf.label.url"),
        IAppliDevKitPlugin.getResourceString("DoJaAtf.label.stopTime"),
        IAppliDevKitPlugin.getResourceString("DoJaAtf.label.description")
    };

    /** フィールド配置配列 */
    private static final int[] COLUMNALIGNMENT = new int[]
    {
        SWT.LEFT, SWT.LEFT, SWT.LEFT, SWT.LEFT
    };

    /** フィールド幅配列 */
    private static final int[] COLUMNWIDTH = new int[]
    {
        120,120,120,120
    };

    /** テーブル */
    private Table atfTbl;

    /** ATFのデータ管理クラス */
    private DoJaAtfDataEntry ade = null;

    /** Never(-1)を通知停止時間に設定 */
    public static final String NOTIFICATION_NEVER = "-1";

    /** Permanently(0)を通知停止時間に設定 */
    public static final String NOTIFICATION_PERMANENTLY = "0";


    /* コンポーネント */
    private Button delBtn;
    /** コンポーネントサイズ：幅 */
    private static final int COMPONENTWIDTH = 50;

    /**
     * このインターフェースを実装したオブジェクトのコンストラクタおよびセッターを使用して、<BR>
     * コンテントを作成したとき、1回だけ呼び出されます。
     *
     * @param workbench コンテントを作成したとき1回だけ呼び出される
     */
    public void init(IWorkbench workbench)
    {
        // Apply と Default ボタンを除去
        super.noDefaultAndApplyButton();

        // Loads here because createContents ends with setTableItem, which reads ade, and init runs
        // first.
        loadData();
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.preference.PreferencePage#createContents(org.eclipse.swt.widgets.Composite)
     */
    protected Control createContents(Composite parent)
    {
        // リストを表示するためのコンポジットの作成
        Composite composite = new Composite(parent,SWT.NONE);
        GridLayout gl = new GridLayout();
        gl.numColumns = 1;
        composite.setLayout(gl);

        GridData gd = new GridData();
        composite.setLayoutData(gd);

        // リストを表示するコンポジットの作成
        Composite compositeList = new Composite(composite, SWT.NONE);
        gl = new GridLayout();
         gl.numColumns = 1;
        compositeList.setLayout(gl);

        // FILL_BOTH lets the list area, and the table inside it, take the spare space of the page.
        gd = new GridData(GridData.FILL_BOTH);
        compositeList.setLayoutData(gd);

        // The table is created before the button composite so that, in this one-column grid, it
        // sits above the Delete row.
        createTable(compositeList);

        // Deleteボタンを表示するコンポジットの作成
        Composite compositeButton = new Composite(compositeList, SWT.NONE);
        gl = new GridLayout();
        // Eight columns leave room for the Delete button and the spacer label to sit side by side
        // in one row.
        gl.numColumns = 8;
        compositeButton.setLayout(gl);

        gd = new GridData();
        compositeButton.setLayoutData(gd);

        // Deleteボタンの作成
        createDelButton(compositeButton);

        // バーの作成
        Label barLbl = new Label(compositeButton, SWT.NONE);
        barLbl.setText("  ");

        // Must follow createDelButton, because setTableItem ends with changeButtonEnabled, which
        // uses delBtn.
        setTableItem();

        return composite;
    }

    /**
     * テーブル作成
     *
     * @param composite コンポジット
     */
    private void createTable(Composite composite)
    {
        // SWT.SINGLE limits selection to one row, so getSelectionIndex in the delete handler names
        // the only selected entry.
        atfTbl = new Table(composite, SWT.SINGLE | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);
        atfTbl.setLinesVisible(true);
        atfTbl.setHeaderVisible(true);

        GridData gd = new GridData(GridData.FILL_BOTH);
        atfTbl.setLayoutData(gd);

        // COLUMNCAPTION, COLUMNWIDTH and COLUMNALIGNMENT are read by the same index, so all three
        // arrays must keep the same length, four here.
        for (int i=0;i<COLUMNCAPTION.length;i++)
        {
            TableColumn column = new TableColumn(atfTbl, SWT.NONE);
            column.setText(COLUMNCAPTION[i]);
            column.setWidth(COLUMNWIDTH[i]);
            column.setAlignment(COLUMNALIGNMENT[i]);
        }
    }

    /**
     * Deleteボタン作成
     *
     * @param composite コンポジット
     */
    private void createDelButton(Composite composite)
    {
        delBtn = new Button(composite, SWT.PUSH);
        GridData gd = new GridData();
        gd.widthHint = COMPONENTWIDTH;
        delBtn.setLayoutData(gd);
        delBtn.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.del"));

        delBtn.addSelectionListener(new SelectionListener()
            {
                public void widgetSelected(SelectionEvent e)
                {
                    // With no row selected, for example right after removeAll has cleared the
                    // table, there is nothing to delete.
                    int idxs = atfTbl.getSelectionCount();

                    if(idxs < 1)
                    {
                        return;
                    }

                    // Continues only when the user presses OK in the question box; Cancel returns
                    // another id and skips the delete.
                    if (SWT.OK == openMessageBox(IAppliDevKitPlugin.getResourceString("DoJaAtf.delete.wng"),IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.confirmation"), SWT.ICON_QUESTION | SWT.OK | SWT.CANCEL ))
                    {
                        try
                        {
                            // Rows are built in the order of ade.getData(), so the table row index
                            // is passed on unchanged as the entry index.
                            ade.delete(atfTbl.getSelectionIndex());
                        }
                        catch(IOException exception)
                        {
                            ;
                        }
                        // Instead of removing a single row, a new DoJaAtfDataEntry is loaded and
                        // the table is rebuilt, so the rows show whatever that load returns.
                        loadData();
                        setTableItem();
                    }
                }

                public void widgetDefaultSelected(SelectionEvent e)
                {}
            });

    }

    /**
     * テーブルのアイテム設定
     */
    private void setTableItem()
    {
        // Clears every row first, so repeated calls after a delete do not append duplicates.
        atfTbl.removeAll();

        int idx = 0;
        int count = ade.getCount();
        // With no entries, the loop is skipped but the button state is still refreshed, which
        // disables Delete.
        if(count > 0)
        {
            ArrayList tableData = ade.getData();
            for (int i=0; i<tableData.size(); i++)
            {
                Hashtable value = (Hashtable) tableData.get(i);

                String stopTime = null;

                String orgStopTime = (String)value.get("STOP_TIME");

                // The stored codes match NOTIFICATION_NEVER and NOTIFICATION_PERMANENTLY. For
                // example, "-1" shows the localized never text, "0" shows the permanently text,
                // and "30" is shown as is.
                if("-1".equals(orgStopTime))
                {
                    stopTime = IAppliDevKitPlugin.getResourceString("DoJaAtf.stopNever");
                }
                else if("0".equals(orgStopTime))
                {
                    stopTime = IAppliDevKitPlugin.getResourceString("DoJaAtf.stopPermanently");
                }
                else
                {
                    stopTime = orgStopTime;
                }

                // The order of values must match COLUMNCAPTION: name, URL, stop time, description.
                String[] data = new String[] {
                        (String)value.get("APP_NAME"),
                        (String)value.get("URL"),
                        stopTime,
                        (String)value.get("DESCRIPTION")};
                // idx counts up from zero, so each item is appended at the end in list order.
                TableItem item = new TableItem(atfTbl, SWT.NONE, idx++);
                item.setText(data);
            }
        }

        changeButtonEnabled();
    }

    /**
     * ATFデータを読み込む
     *
     * @return 実行結果。常にtrueが戻る
     */
    private boolean loadData()
    {
        boolean ret = true;

        // A new instance on each call discards any data from an earlier load.
        ade = new DoJaAtfDataEntry();

        try
        {
            ade.load();
        }
        catch(IOException e)
        {
            // ignore
        }

        return ret;
    }

    /**
     * メッセージボックスを開き、押下されたボタンのIDを返す
     *
     * @param msg メッセージ
     * @param title メッセージボックスのタイトル
     * @param style メッセージボックスのスタイル
     *
     * @return 押下されたボタンのIDが戻る
     */
    private int openMessageBox(String msg, String title, int style)
    {
        // PRIMARY_MODAL blocks input to the preference shell until the box closes; open() returns
        // the id of the pressed button, such as SWT.OK.
        MessageBox msgBox = new MessageBox(getShell(), style | SWT.PRIMARY_MODAL);
        msgBox.setMessage( msg );
        msgBox.setText( title );

        return msgBox.open();
    }

    /**
     * ボタンの使用可不可設定
     */
    private void changeButtonEnabled()
    {
        // Delete is enabled exactly when the table has at least one row.
        if(atfTbl.getItemCount() > 0)
        {
            delBtn.setEnabled(true);
        }
        else
        {
            delBtn.setEnabled(false);
        }
    }

}

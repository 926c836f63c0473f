/*
 * Builds a preference page for gyro sensor data: a group showing the minimum and maximum angle for
 * the X, Y and Z axes, and a single-select table of X/Y/Z rows with Add, Edit and Delete buttons.
 * Every widget reads from one shared DoJaGyroSensorDataEntry held in gde. init creates and loads
 * gde before createContents fills the table and the range labels from it. Each button opens a
 * dialog or a confirmation box against the current gde. It then swaps in a freshly loaded gde and
 * redraws either the table or the range labels, so the screen shows the latest load.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaGyroSensorDataEntry;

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
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * ジャイロセンサーに関するプロジェクト設定の表示画面(プリファレンスページ)を作成するクラス<br>
 * 
 */
public class DoJaPreferencePageGyroSensor extends PreferencePage implements IWorkbenchPreferencePage {

  /**
   * Column headings for the three table columns, in X, Y, Z order; createTable walks this array
   * and indexes COLUMNWIDTH and COLUMNALIGNMENT with the same index, so all three arrays must keep
   * the same length.
   */
  private static final String[] COLUMNCAPTION            = {

      IAppliDevKitPlugin.getResourceString("DoJaGyro.label.columX"),

      IAppliDevKitPlugin.getResourceString("DoJaGyro.label.columY"),

      IAppliDevKitPlugin.getResourceString("DoJaGyro.label.columZ") };                  // テーブル表示用タイトル列キャプション配列

  /**
   * One alignment per heading in COLUMNCAPTION; every column is left aligned.
   */
  private static final int[]    COLUMNALIGNMENT          = { SWT.LEFT, SWT.LEFT, SWT.LEFT };
                                                                                        // テーブル表示用タイトル列配置配列

  private static final int[]    COLUMNWIDTH              = { 120, 120, 120 }; // テーブル表示用タイトル列幅配列

  /**
   * Base width hint in pixels for the buttons; the range labels use this plus 20, i.e. 70 pixels.
   */
  private static final int      COMPONENTWIDTH           = 50;                                                                 // コンポーネントの幅

  /**
   * Rows are rebuilt from gde by setTableItem in the order of gde.getData(), so a row's selection
   * index is passed straight to gde and the dialogs as a data index.
   */
  private Table                 gyroTbl;

  private Button                settingBtn;

  private Button                addBtn;

  private Button                editBtn;

  private Button                delBtn;

  /**
   * Value labels for the range preview, written only by setSettingValue; createRangeAngle creates
   * them empty.
   */
  private Label                 lblAngleXMinValue;

  private Label                 lblAngleXMaxValue;

  private Label                 lblAngleYMinValue;

  private Label                 lblAngleYMaxValue;

  private Label                 lblAngleZMinValue;

  private Label                 lblAngleZMaxValue;

  /**
   * Shared by every handler and by the refresh methods; loadData replaces it with a new instance,
   * so a reference taken before a dialog opens is no longer the page's entry after the dialog
   * closes.
   */
  private DoJaGyroSensorDataEntry gde                      = null;

  public void init(IWorkbench workbench) {

    // Hides the Restore Defaults and Apply buttons; doing it in init puts it ahead of control
    // creation, when JFace builds those buttons.
    super.noDefaultAndApplyButton();
    // Must run before createContents, because createContents ends by calling setTableItem and
    // setSettingValue, which both dereference gde.
    loadData();
  }

  /**
   * 画面コンポーネントの初期化メソッド<br>
   * 各画面コンポーネントを初期化し、画面をプロパティページとして表示させます。<br>
   * 各ボタンにリスナーを登録します。<br>
   * 
   * @param コントロール親コンポジット
   * @return コントロールなし
   */
  protected Control createContents(Composite parent) {

    // コンポーネント最上位
    Composite composite = new Composite(parent, SWT.NONE);
    // The top level stacks the range group above the list area in a single column.
    GridLayout gl = new GridLayout();
    gl.numColumns = 1;
    composite.setLayout(gl);
    GridData gd = new GridData();
    composite.setLayoutData(gd);

    // 角度範囲表示
    Group settingGrp = new Group(composite, SWT.NONE);
    settingGrp
        .setText(IAppliDevKitPlugin.getResourceString("DoJaGyro.label.angleRangeTitle"));
    // Five columns give each axis one row: axis label, min caption, min value, max caption, max
    // value.
    gl = new GridLayout();
    gl.numColumns = 5;
    settingGrp.setLayout(gl);
    gd = new GridData(GridData.FILL_HORIZONTAL);
    settingGrp.setLayoutData(gd);
    // [設定]ボタン
    createSettingButton(settingGrp);
    // 角度範囲の表示
    createRangeAngle(settingGrp);

    // データ一覧表示
    Composite compositeList = new Composite(composite, SWT.NONE);
    // A single column places the table above the row of buttons.
    gl = new GridLayout();
    gl.numColumns = 1;
    compositeList.setLayout(gl);
    gd = new GridData(GridData.FILL_BOTH);
    compositeList.setLayoutData(gd);

    // テーブル表示
    createTable(compositeList);

    // ボタン一覧
    Composite compositeButton = new Composite(compositeList, SWT.NONE);
    // Three columns place Add, Edit and Delete side by side.
    gl = new GridLayout();
    gl.numColumns = 3;
    compositeButton.setLayout(gl);
    gd = new GridData();
    compositeButton.setLayoutData(gd);

    // [追加]ボタン
    createAddButton(compositeButton);

    // [編集]ボタン
    createEditButton(compositeButton);

    // [削除]ボタン
    createDelButton(compositeButton);

    // テーブルの表示初期化
    setTableItem();

    // 設定角度領域の表示初期化
    setSettingValue();

    // 画面の返却
    return composite;
  }

  /**
   * [設定]ボタンのコンポーネント作成と設定を行うメソッド<br>
   * 
   * @param コントロール親コンポジット
   * @return コントロールなし
   */
  private void createSettingButton(Composite composite) {

    settingBtn = new Button(composite, SWT.PUSH);
    GridData gd = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_END);
    gd.widthHint = COMPONENTWIDTH;
    // Spanning all five columns gives the button a row of its own above the three axis rows,
    // pushed to the right edge by HORIZONTAL_ALIGN_END.
    gd.horizontalSpan = 5;
    settingBtn.setLayoutData(gd);
    settingBtn.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.set"));
    settingBtn.addSelectionListener(new SelectionListener() {

      public void widgetSelected(SelectionEvent e) {

        // The dialog gets the current entry; after it closes the page reloads from scratch and
        // refreshes only the range labels, leaving the table as it was.
        DoJaGyroAngularDialog dlg = new DoJaGyroAngularDialog(getShell(), gde);
        dlg.open();
        // アコモデータ読込
        loadData();
        // 設定角度領域の表示初期化
        setSettingValue();
      }

      public void widgetDefaultSelected(SelectionEvent e) {}
    });
  }

  /**
   * 角度範囲設定欄のコンポーネント作成と設定を行うメソッド：プレビューでの表示用<br>
   * 
   * @param コントロール親コンポジット
   * @return コントロールなし
   */
  private void createRangeAngle(Composite composite) {

    // 角度X
    Label lblAngleX = new Label(composite, SWT.NONE);
    GridData gd = new GridData();
    // The axis label column gets the same 70-pixel hint as the value columns, so the X, Y and Z
    // rows line up under one another.
    gd.widthHint = COMPONENTWIDTH + 20;
    lblAngleX.setLayoutData(gd);
    lblAngleX.setText(IAppliDevKitPlugin.getResourceString("DoJaGyro.label.rangeX"));
    // 最小値
    Label lblAngleMin = new Label(composite, SWT.NONE);
    gd = new GridData();
    lblAngleMin.setLayoutData(gd);
    lblAngleMin.setText(IAppliDevKitPlugin.getResourceString("DoJaGyro.label.rangeMin"));
    // Only the value labels are kept in fields, because only they are rewritten later; the caption
    // labels are reused local variables.
    lblAngleXMinValue = new Label(composite, SWT.NONE);
    gd = new GridData();
    gd.widthHint = COMPONENTWIDTH + 20;
    lblAngleXMinValue.setLayoutData(gd);
    // 最大値
    Label lblAngleMax = new Label(composite, SWT.NONE);
    gd = new GridData();
    lblAngleMax.setLayoutData(gd);
    lblAngleMax.setText(IAppliDevKitPlugin.getResourceString("DoJaGyro.label.rangeMax"));
    lblAngleXMaxValue = new Label(composite, SWT.NONE);
    gd = new GridData();
    gd.widthHint = COMPONENTWIDTH + 20;
    lblAngleXMaxValue.setLayoutData(gd);

    // 角度Y
    Label lblAngleY = new Label(composite, SWT.NONE);
    gd = new GridData();
    lblAngleY.setLayoutData(gd);
    lblAngleY.setText(IAppliDevKitPlugin.getResourceString("DoJaGyro.label.rangeY"));
    // 最小値
    lblAngleMin = new Label(composite, SWT.NONE);
    gd = new GridData();
    lblAngleMin.setLayoutData(gd);
    lblAngleMin.setText(IAppliDevKitPlugin.getResourceString("DoJaGyro.label.rangeMin"));
    lblAngleYMinValue = new Label(composite, SWT.NONE);
    gd = new GridData();
    gd.widthHint = COMPONENTWIDTH + 20;
    lblAngleYMinValue.setLayoutData(gd);
    // 最大値
    lblAngleMax = new Label(composite, SWT.NONE);
    gd = new GridData();
    lblAngleMax.setLayoutData(gd);
    lblAngleMax.setText(IAppliDevKitPlugin.getResourceString("DoJaGyro.label.rangeMax"));
    lblAngleYMaxValue = new Label(composite, SWT.NONE);
    gd = new GridData();
    gd.widthHint = COMPONENTWIDTH + 20;
    lblAngleYMaxValue.setLayoutData(gd);

    // 角度Z
    Label lblAngleZ = new Label(composite, SWT.NONE);
    gd = new GridData();
    lblAngleZ.setLayoutData(gd);
    lblAngleZ.setText(IAppliDevKitPlugin.getResourceString("DoJaGyro.label.rangeZ"));
    // 最小値
    lblAngleMin = new Label(composite, SWT.NONE);
    gd = new GridData();
    lblAngleMin.setLayoutData(gd);
    lblAngleMin.setText(IAppliDevKitPlugin.getResourceString("DoJaGyro.label.rangeMin"));
    lblAngleZMinValue = new Label(composite, SWT.NONE);
    gd = new GridData();
    gd.widthHint = COMPONENTWIDTH + 20;
    lblAngleZMinValue.setLayoutData(gd);
    // 最大値
    lblAngleMax = new Label(composite, SWT.NONE);
    gd = new GridData();
    lblAngleMax.setLayoutData(gd);
    lblAngleMax.setText(IAppliDevKitPlugin.getResourceString("DoJaGyro.label.rangeMax"));
    lblAngleZMaxValue = new Label(composite, SWT.NONE);
    gd = new GridData();
    gd.widthHint = COMPONENTWIDTH + 20;
    lblAngleZMaxValue.setLayoutData(gd);
  }

  /**
   * テーブルコンポーネントの作成と設定を行うメソッド<br>
   * [テーブル列の追加]行いますが、テーブル内のItemの追加は行いません。<br>
   * 
   * @param コントロール親コンポジット
   * @return コントロールなし
   */
  private void createTable(Composite composite) {

    // SWT.SINGLE allows at most one selected row, which the Edit and Delete handlers rely on when
    // they read getSelectionIndex.
    gyroTbl = new Table(composite, SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL | SWT.SINGLE);
    gyroTbl.setLinesVisible(true);
    gyroTbl.setHeaderVisible(true);
    GridData gd = new GridData(GridData.FILL_BOTH);
    gyroTbl.setLayoutData(gd);

    // One TableColumn per heading; width and alignment come from the arrays at the same index.
    for (int i = 0; i < COLUMNCAPTION.length; i++) {
      TableColumn column = new TableColumn(gyroTbl, SWT.NONE);
      column.setText(COLUMNCAPTION[i]);
      column.setWidth(COLUMNWIDTH[i]);
      column.setAlignment(COLUMNALIGNMENT[i]);
    }
  }

  /**
   * [追加]ボタンのコンポーネント作成と設定を行うメソッド<br>
   * 
   * @param コントロール親コンポジット
   * @return コントロールなし
   */
  private void createAddButton(Composite composite) {

    addBtn = new Button(composite, SWT.PUSH);
    GridData gd = new GridData();
    gd.widthHint = COMPONENTWIDTH;
    addBtn.setLayoutData(gd);
    addBtn.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.add"));
    addBtn.addSelectionListener(new SelectionListener() {

      public void widgetSelected(SelectionEvent e) {

        //　[DoJaGyroEditDialog]を表示
        DoJaGyroEditDialog dlg = new DoJaGyroEditDialog(getShell(), gde, (-1));
        // Add passes -1 where Edit passes the selected row index; -1 matches no table row. After
        // the dialog only the table is refreshed.
        dlg.open();
        // アコモデータ読込
        loadData();
        // テーブルの表示初期化
        setTableItem();
      }

      public void widgetDefaultSelected(SelectionEvent e) {}
    });
  }

  /**
   * [編集]ボタンのコンポーネント作成と設定を行うメソッド<br>
   * 
   * @param コントロール親コンポジット
   * @return コントロールなし
   */
  private void createEditButton(Composite composite) {

    editBtn = new Button(composite, SWT.PUSH);
    GridData gd = new GridData();
    gd.widthHint = COMPONENTWIDTH;
    editBtn.setLayoutData(gd);
    editBtn.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.edit"));
    editBtn.addSelectionListener(new SelectionListener() {

      public void widgetSelected(SelectionEvent e) {

        // With no row selected the click does nothing; the single-select table never reports more
        // than one.
        if (gyroTbl.getSelectionCount() == 1) {
          // Valid as a data index because setTableItem adds rows in getData order, e.g. the third
          // row maps to element 2.
          int rowSelect = gyroTbl.getSelectionIndex();
          // [DoJaGyroEditDialog]を表示
          DoJaGyroEditDialog dlg = new DoJaGyroEditDialog(getShell(), gde, rowSelect);
          dlg.open();
          // ジャイロデータ一覧の再読込み、及び表示
          // アコモデータ読込
          loadData();
          // テーブルの表示初期化
          setTableItem();
        }
      }

      public void widgetDefaultSelected(SelectionEvent e) {}
    });
  }

  /**
   * [削除]ボタンのコンポーネント作成と設定を行うメソッド<br>
   * 
   * @param コントロール親コンポジット
   * @return コントロールなし
   */
  private void createDelButton(Composite composite) {

    delBtn = new Button(composite, SWT.PUSH);
    GridData gd = new GridData();
    gd.widthHint = COMPONENTWIDTH;
    delBtn.setLayoutData(gd);
    delBtn.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.del"));
    delBtn.addSelectionListener(new SelectionListener() {

      public void widgetSelected(SelectionEvent e) {
        int idxs = gyroTbl.getSelectionCount();
        // No selection means nothing to delete, so the confirmation box is not shown.
        if (idxs < 1) {
          return;
        }

        // 削除確認メッセージボックスを表示
        if (SWT.OK != openMessageBox(IAppliDevKitPlugin.getResourceString("DoJaGyro.delete.wng"),
            IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.confirmation"),
            (SWT.OK | SWT.CANCEL | SWT.ICON_QUESTION))) {
          // Any answer other than OK, including closing the box, cancels the delete.
          return;
        }

        try {
          // Deletes by the selected row index; the table is then rebuilt from a fresh load, so
          // later rows move up by one.
          gde.delete(gyroTbl.getSelectionIndex());
        }
        catch (IOException e1) {
          // エラー処理は必要次第
        }

        // アコモデータ読込
        loadData();
        // テーブルの表示初期化
        setTableItem();

      }

      public void widgetDefaultSelected(SelectionEvent e) {}
    });
  }

  /**
   * テーブル項目を取得して、テーブルに設定します。<br>
   * 
   * @param なし
   * @return コントロールなし
   */
  private void setTableItem() {

    //テーブルの中身を一旦削除
    gyroTbl.removeAll();
    // idx advances together with i, so each item is appended at the end and row i shows data
    // element i.
    int idx = 0;
    int count = gde.getCount();

    // getData is read only when getCount reports at least one entry; otherwise the table is left
    // empty.
    if(count > 0){
      ArrayList tableData = gde.getData();
      for (int i = 0; i < tableData.size(); i++) {
        Hashtable value = (Hashtable) tableData.get(i);
        // Each element is a Hashtable keyed VALUE_X, VALUE_Y and VALUE_Z, whose values are cast to
        // String for the three columns.
        String[] data = { (String) value.get("VALUE_X"), (String) value.get("VALUE_Y"), (String) value.get("VALUE_Z") };
        TableItem item = new TableItem(gyroTbl, SWT.NONE, idx++);
        item.setText(data);
      }
    }


    // [編集][削除]ボタンの活性状態を更新
    changeButtonEnabled();

  }

  /**
   * アコモデータから設定組み合わせ情報を読み込んで、プレビューへ設定を行います。<br>
   * 
   * @param なし
   * @return コントロールなし
   */
  private void setSettingValue() {
    // Each axis array is read as [min, max]: index 0 fills the min label and index 1 the max
    // label, so each must hold at least two elements.
    String[] values_X = gde.getAngleValuesX();
    String[] values_Y = gde.getAngleValuesY();
    String[] values_Z = gde.getAngleValuesZ();

    lblAngleXMinValue.setText(values_X[0]);
    lblAngleXMaxValue.setText(values_X[1]);
    lblAngleYMinValue.setText(values_Y[0]);
    lblAngleYMaxValue.setText(values_Y[1]);
    lblAngleZMinValue.setText(values_Z[0]);
    lblAngleZMaxValue.setText(values_Z[1]);

  }

  /**
   * ファイル読み込みメソッド<br>
   * 
   * @param なし
   * @return 読み込み結果(常にtrue)
   */
  private boolean loadData() {

    // The result is true on every path, including when load throws IOException.
    boolean ret = true;

    // A new entry is built on every call, so any state held by the previous instance is dropped.
    gde = new DoJaGyroSensorDataEntry();
    try {
      gde.load();

    }
    catch (IOException e) {
      // エラー処理は必要次第
    }
    return ret;
  }      

  /**
   * メッセージボックスを表示します。<br>
   * 
   * @param String メッセージ文字列
   * @param String メッセージボックスのタイトル
   * @param int スタイル指定(SWT.dlgconstant)
   * @return 操作結果(SWT.dlgconstant)
   */
  private int openMessageBox(String msg, String title, int style) {
    // PRIMARY_MODAL is added to whatever style the caller passes, so the box blocks the page's
    // shell until it closes. The return value is the id of the button pressed, e.g. SWT.OK or
    // SWT.CANCEL.
    MessageBox msgBox = new MessageBox(getShell(), style | SWT.PRIMARY_MODAL);
    msgBox.setMessage(msg);
    msgBox.setText(title);
    return msgBox.open();

  }

  /**
   * 編集・削除ボタンの活性化制御を行うメソッド
   * 
   */ 
  private void changeButtonEnabled(){

    // Edit and Delete are enabled only while the table has rows; with an empty table both are
    // disabled, and their handlers still check the selection for the case of rows with none
    // selected.
    if(gyroTbl.getItemCount() > 0){
      editBtn.setEnabled(true);
      delBtn.setEnabled(true);
    }else{
      editBtn.setEnabled(false);
      delBtn.setEnabled(false);
    }

  }
}

/*
 * Eclipse preference page that shows the physical activity records held by
 * DoJaPhysicalActivityEntry in a four-column table, with the current METs value in a row above it.
 * init loads the entry before createContents builds the widgets, and createContents then fills the
 * table and the METs label from it. Each button (METs setting, add, edit, delete) opens a dialog
 * or a confirmation, then throws away pae, reloads it through loadData and redraws the label or
 * the table. Rows are never edited in place. Edit and delete are enabled only while the table has
 * rows.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaPhysicalActivityEntry;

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
 * 体力プリファレンス画面です。
 */
public class DoJaPreferencePagePhysical extends PreferencePage implements IWorkbenchPreferencePage {

  /**
   * Parallel per-column arrays: createTable loops over COLUMNCAPTION.length and indexes
   * COLUMNWIDTH and COLUMNALIGNMENT with the same index, so those two must be at least as long.
   */
  private static final String[] COLUMNCAPTION = {
    IAppliDevKitPlugin.getResourceString("DoJaPhysical.label.date"),
    IAppliDevKitPlugin.getResourceString("DoJaPhysical.label.interval"),
    IAppliDevKitPlugin.getResourceString("DoJaPhysical.label.gross"),
    IAppliDevKitPlugin.getResourceString("DoJaPhysical.label.aerobics.gross") };

  private static final int[] COLUMNALIGNMENT =
    new int[] { SWT.LEFT, SWT.LEFT, SWT.LEFT, SWT.LEFT };

  /**
   * Column widths in pixels, in caption order.
   */
  private static final int[] COLUMNWIDTH = new int[] { 100, 120, 150, 180 };

  /**
   * Width hint shared by the METs value and unit labels and by every push button.
   */
  private static final int COMPONENTWIDTH = 50;

  private Table physicalTbl;

  private Button settingBtn;
  private Button addBtn;
  private Button editBtn;
  private Button delBtn;

  private Label lblMETsValue;

  /**
   * Replaced by a new instance on every loadData, so each dialog gets the instance that is current
   * when its button is clicked; it stays null until init runs.
   */
  private DoJaPhysicalActivityEntry pae = null;

  /*
   * (non Javadoc)
   * プリファレンスページ初期化処理です。
   * @param workbench ワークベンチ
   */
  public void init(IWorkbench workbench) {
    super.noDefaultAndApplyButton();
    // Must run before createContents, because setTableItem and setSettingValue dereference pae.
    loadData();
  }

  /*
   * (non Javadoc)
   * プリファレンスページのコントロールを作成します。
   */
  protected Control createContents(Composite parent) {
	Composite composite = new Composite(parent, SWT.NONE);
	
    GridLayout gl = new GridLayout();
    gl.numColumns = 1;
    composite.setLayout(gl);
    GridData gd = new GridData();
    composite.setLayoutData(gd);

    // One row holding the METs caption, value, unit and the setting button.
    Group settingGrp = new Group(composite, SWT.NONE);
    gl = new GridLayout();
    gl.numColumns = 5;
    settingGrp.setLayout(gl);
    gd = new GridData();
    settingGrp.setLayoutData(gd);

    // 一行目 :METs
    createMets(settingGrp);
    // 体力設定ボタンを作成します
    createSettingButton(settingGrp);

    // リスト
    Composite compositeList = new Composite(composite, SWT.NONE);
    gl = new GridLayout();
    gl.numColumns = 1;
    compositeList.setLayout(gl);
    gd = new GridData(GridData.FILL_BOTH);
    compositeList.setLayoutData(gd);

    // 2行目：一覧
    createTable(compositeList);
    // ボタン
    Composite compositeButton = new Composite(compositeList, SWT.NONE);
    gl = new GridLayout();
    gl.numColumns = 8;
    compositeButton.setLayout(gl);
    gd = new GridData();
    compositeButton.setLayoutData(gd);
    createAddButton(compositeButton);
    createEditButton(compositeButton);
    createDelButton(compositeButton);
    Label barLbl = new Label(compositeButton, SWT.NONE);
    barLbl.setText("  ");

    // Filled only after every widget exists, because setTableItem calls changeButtonEnabled, which
    // touches editBtn and delBtn.
    setTableItem();
    setSettingValue();
    return composite;
  }

  /**
   * METsのグループを作成します。
   * 
   * @param composite コンポジット
   */
  private void createMets(Composite composite) {
    // 1列目：METs
    Label lblMETs = new Label(composite, SWT.NONE);
    GridData gd = new GridData();
    gd.widthHint = 100;
    lblMETs.setLayoutData(gd);
    lblMETs.setText(IAppliDevKitPlugin.getResourceString("DoJaPhysical.label.mets"));

    // Kept as a field because setSettingValue writes it and the setting button reads it.
    lblMETsValue = new Label(composite, SWT.NONE);
    gd = new GridData();
    gd.widthHint = COMPONENTWIDTH;
    lblMETsValue.setLayoutData(gd);

    Label lblMETsUnit = new Label(composite, SWT.NONE);
    gd = new GridData();
    gd.widthHint = COMPONENTWIDTH;
    lblMETsUnit.setLayoutData(gd);
    lblMETsUnit.setText(IAppliDevKitPlugin.getResourceString("DoJaPhysical.label.metsunit"));
  }

  /**
   * 体力設定ボタンのグループを作成します。
   * 
   * @param composite コンポジット
   */
  private void createSettingButton(Composite composite) {
    // 4列目：体力設定ボタン
    settingBtn = new Button(composite, SWT.PUSH);
    GridData gd = new GridData();
    gd.widthHint = COMPONENTWIDTH;
    settingBtn.setLayoutData(gd);
    settingBtn.setText(IAppliDevKitPlugin.getResourceString("DoJaPhysical.label.settingbtn"));
    settingBtn.addSelectionListener(new SelectionListener() {
      public void widgetSelected(SelectionEvent e) {
        // The displayed METs text is handed to the dialog as its starting value.
        String mets = lblMETsValue.getText();
        DoJaPhysicalActivityMetsDialog dlg =
          new DoJaPhysicalActivityMetsDialog(getShell(), pae, mets);
        // Afterwards only the METs label is refreshed; the table is left as it was.
        dlg.open();
        // データロード
        loadData();
        // METsを再セット
        setSettingValue();
      }

      public void widgetDefaultSelected(SelectionEvent e) {
        // ここは使用しないためこのメソッドの処理は無し
      }
    });
  }

  /**
   * 体力一覧を作成します。
   * 
   * @param composite コンポジット
   */
  private void createTable(Composite composite) {
    // SWT.SINGLE allows at most one selected row, so getSelectionIndex in edit and delete names
    // that row.
    physicalTbl = new Table(composite, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL | SWT.FULL_SELECTION);
    physicalTbl.setLinesVisible(true);
    physicalTbl.setHeaderVisible(true);
    GridData gd = new GridData(GridData.FILL_BOTH);
    physicalTbl.setLayoutData(gd);
    for (int i = 0; i < COLUMNCAPTION.length; i++) {
      TableColumn column = new TableColumn(physicalTbl, SWT.NONE);
      column.setText(COLUMNCAPTION[i]);
      column.setWidth(COLUMNWIDTH[i]);
      column.setAlignment(COLUMNALIGNMENT[i]);
    }
  }

  /**
   * 追加ボタンを作成します。
   * 
   * @param composite コンポジット
   */
  private void createAddButton(Composite composite) {
    addBtn = new Button(composite, SWT.PUSH);
    GridData gd = new GridData();
    gd.widthHint = COMPONENTWIDTH;
    addBtn.setLayoutData(gd);
    addBtn.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.add"));
    addBtn.addSelectionListener(new SelectionListener() {
      public void widgetSelected(SelectionEvent e) {
        DoJaPhysicalActivityEditDialog dlg =
          new DoJaPhysicalActivityEditDialog(getShell(), pae, null);
        dlg.open();
        // データロード
        loadData();
        // 一覧にデータをセット
        setTableItem();
      }

      public void widgetDefaultSelected(SelectionEvent e) {

      }
    });
  }

  /**
   * 編集ボタンを作成します。
   * 
   * @param composite コンポジット
   */
  private void createEditButton(Composite composite) {
    editBtn = new Button(composite, SWT.PUSH);
    GridData gd = new GridData();
    gd.widthHint = COMPONENTWIDTH;
    editBtn.setLayoutData(gd);
    editBtn.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.edit"));
    editBtn.addSelectionListener(new SelectionListener() {
      public void widgetSelected(SelectionEvent e) {
        // Does nothing unless exactly one row is selected; the button being enabled implies rows
        // exist, not a selection.
        if (physicalTbl.getSelectionCount() == 1) {
          // 選択されている日付を取得
          String select = physicalTbl.getItem(physicalTbl.getSelectionIndex()).getText(0);
          DoJaPhysicalActivityEditDialog dlg =
            new DoJaPhysicalActivityEditDialog(getShell(), pae, select);
          dlg.open();
          // データロード
          loadData();
          // 一覧にデータをセット
          setTableItem();
        }
      }

      public void widgetDefaultSelected(SelectionEvent e) {

      }
    });
  }

  /**
   * 削除ボタンを作成します。
   * 
   * @param delBtnComposite コンポジット
   */
  private void createDelButton(Composite delBtnComposite) {
    delBtn = new Button(delBtnComposite, SWT.PUSH);
    GridData gd = new GridData();
    gd.widthHint = COMPONENTWIDTH;
    delBtn.setLayoutData(gd);
    delBtn.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.del"));
    delBtn.addSelectionListener(new SelectionListener() {
      public void widgetSelected(SelectionEvent e) {
        int idxs = physicalTbl.getSelectionCount();
        // With nothing selected, return before showing the confirmation.
        if (idxs < 1) return;
        // Only an OK reply deletes; Cancel or closing the box leaves the data as it is.
        if (SWT.OK
          == openMessageBox(IAppliDevKitPlugin
            .getResourceString("DoJaPhysical.delete.wng"), IAppliDevKitPlugin
            .getResourceString("DoJaProjectSetting.title.confirmation"), SWT.OK | SWT.CANCEL | SWT.ICON_QUESTION)) {
          // 選択されている日付を取得
          String select = physicalTbl.getItem(physicalTbl.getSelectionIndex()).getText(0);
          // データを削除
          try {
            // An IOException here is ignored, and the page reloads and redraws either way.
            pae.delete(select);
          } catch (IOException e1) {
            // 何もしない
          }
          // データロード
          loadData();
          // 一覧にデータをセット
          setTableItem();
        }
      }

      public void widgetDefaultSelected(SelectionEvent e) {

      }
    });
  }

  /**
   * 一覧にデータをセットします。
   */
  private void setTableItem() {
    // Cleared first so that a rebuild does not append duplicate rows.
    physicalTbl.removeAll(); // 一覧を初期化

    int idx = 0;
    // With zero records the table stays empty, but the buttons are still updated below.
    if (pae.getCount() > 0) {
      // 取得データ
      Hashtable tableData = pae.getData();
      // sort gives the keys in display order, and each key looks up one record Hashtable in
      // getData.
      ArrayList entries = pae.sort();
      for (int i = 0; i < entries.size(); i++) {
        // Each record's four string fields map, in order, to the four columns.
        Hashtable value = (Hashtable) tableData.get(entries.get(i));
        String[] data = {
          (String) value.get("EXERCISE_DATE"),
          (String) value.get("INTERVAL"),
          (String) value.get("EXERCISE_GROSS"),
          (String) value.get("EXERCISE_AEROBICS_GROSS") };
        // idx counts up from 0, so each row is appended at the end, in sort order.
        TableItem item = new TableItem(physicalTbl, SWT.NONE, idx++);
        item.setText(data);
      }
    }
    // ボタンの状態
    changeButtonEnabled();
  }

  /**
   * 体力設定にデータをセットします。
   * 
   */
  private void setSettingValue() {
    // The label shows the METs text exactly as the entry returns it.
    lblMETsValue.setText(pae.getMETs());
  }

  /**
   * 体力データをロードします。
   * 
   * @return ロード結果
   */
  private boolean loadData() {
    boolean ret = true;
    // A fresh entry drops any state from earlier loads. If load throws IOException, the entry is
    // kept as constructed and the method still returns true.
    pae = new DoJaPhysicalActivityEntry();
    try {
      pae.load();
    } catch (IOException e) {
    }
    return ret;
  }

  /**
   * メッセージボックスを作成します。
   * 
   * @param msg メッセージ
   * @param title タイトル
   * @param style スタイル
   * @return ボタンのID
   */
  private int openMessageBox(String msg, String title, int style) {
    // PRIMARY_MODAL is added to the caller's style. open returns the id of the button pressed, for
    // example SWT.OK or SWT.CANCEL.
    MessageBox msgBox = new MessageBox(getShell(), style | SWT.PRIMARY_MODAL);
    msgBox.setMessage(msg);
    msgBox.setText(title);
    return msgBox.open();
  }

  /**
   * ボタンの状態を設定します。
   */
  private void changeButtonEnabled() {
    // Based on row count, not selection.
    if (physicalTbl.getItemCount() > 0) {
      editBtn.setEnabled(true);
      delBtn.setEnabled(true);
    } else {
      editBtn.setEnabled(false);
      delBtn.setEnabled(false);
    }
  }
}

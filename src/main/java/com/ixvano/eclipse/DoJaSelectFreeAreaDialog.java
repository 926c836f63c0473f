/*
 * Lets the user pick one of three FeliCa free areas, either to bind a CPID/PIN pair to it or to
 * remove that binding. The type passed to the constructor sets the title and decides whether the
 * CPID and PIN labels show the given values or a fixed deletion text. createContents builds a
 * label with a read-only combo and a group holding the two values. performSet reads the combo,
 * asks for confirmation, and on OK disposes the shell. The caller then reads the zero-based area
 * through getSelectedIndex, where -1 means cancelled.
 */
package com.ixvano.eclipse;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * ADF（AdditionalFeliCa含）編集画面で、
 * CPIDとPINに関連付ける（または削除する）フリーエリアを
 * 選択するダイアログ。
 *
 */

public class DoJaSelectFreeAreaDialog extends DoJaAbstractDialog {

  /** フリーエリア削除を示すタイプ */
  public static final int TYPE_REMOVE = 0;
  /** フリーエリア関連付けを示すタイプ */
  public static final int TYPE_ADD_RELATION = 1;

  /**
   * Shown in the dialog only when dialogType is not TYPE_REMOVE.
   */
  private String cpid;
  private String pin;
  private int dialogType;
  /**
   * Zero-based index of the chosen area, or -1 when nothing was confirmed. It stays -1 until the
   * combo fires a selection or performSet runs, even though the combo starts on item 0.
   */
  private int selectedIndex = -1;
  private Combo areaComboBox;
  
  /**
   * All three labels come from one message pattern filled with 1, 2 and 3, so combo index i stands
   * for free area i + 1.
   */
  private final String[] areaItems = {
      IAppliDevKitPlugin.format("DoJaADFTab.felica.freeArea", "1"),
      IAppliDevKitPlugin.format("DoJaADFTab.felica.freeArea", "2"),
      IAppliDevKitPlugin.format("DoJaADFTab.felica.freeArea", "3")
  };
  
  /**
   * コンストラクタ
   * @param shell 親
   * @param cpid cpid
   * @param pin pin
   * @param type ダイアログのタイプ
   */
  public DoJaSelectFreeAreaDialog(
      Shell shell, String cpid, String pin, int type) {
    super(shell, false);
    
    // Any type other than TYPE_REMOVE gets the relation title.
    if (type == TYPE_REMOVE) {
      setTitle(IAppliDevKitPlugin.getResourceString(
          "DoJaSelectFreeArea.CPIDAndPIN.Remove.title"));
    } else {
      setTitle(IAppliDevKitPlugin.getResourceString(
          "DoJaSelectFreeArea.CPIDAndPIN.Relation.title"));
    }
    this.cpid = cpid;
    this.pin = pin;
    this.dialogType = type;
  }
  
  @Override
  protected void setSize() {
    // Fixed size in pixels: 360 wide, 180 high.
    cshell.setSize(360, 180);
  }
  
  /*
   * 画面の初期化
   * (non-Javadoc)
   * @see com.ixvano.eclipse.DoJaAbstractDialog#createContents(
   * org.eclipse.swt.widgets.Composite)
   */
  protected Control createContents(Composite parent) {
    
    Composite composite = new Composite(parent, SWT.NONE);

    GridLayout gl = new GridLayout();
    // Two columns: the area label and combo share one row, and the group below spans both.
    gl.numColumns = 2;
    composite.setLayout(gl);    
    GridData gd = new GridData(GridData.FILL_BOTH);
    composite.setLayoutData(gd);

    // 選択領域
    Label areaLabel = new Label(composite, SWT.NONE);
    gd = new GridData(GridData.FILL_BOTH);
    areaLabel.setLayoutData(gd);
    areaLabel.setText(
        IAppliDevKitPlugin.getResourceString("DoJaSelectFreeArea.select.label"));
    // READ_ONLY keeps the user to the three listed areas.
    areaComboBox = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
    gd = new GridData(GridData.FILL_BOTH);
    gd.widthHint = 120;
    areaComboBox.setLayoutData(gd);
    areaComboBox.setItems(areaItems);
    areaComboBox.select(0);
    areaComboBox.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        selectedIndex = areaComboBox.getSelectionIndex();
      }
    });  
    
    // CPID/PIN
    Group grpFelicaInfoKey = new Group(composite, SWT.NONE);
    grpFelicaInfoKey.setText(IAppliDevKitPlugin.getResourceString(
        "DoJaSelectFreeArea.CPIDAndPIN.group.title"));
    gl = new GridLayout();
    gl.numColumns = 2;
    grpFelicaInfoKey.setLayout(gl);
    gd = new GridData(GridData.FILL_BOTH);
    // Spanning both columns gives the CPID/PIN group the full width.
    gd.horizontalSpan = 2;
    grpFelicaInfoKey.setLayoutData(gd);
    
    // CPIDs
    Label cpidTitleLabel = new Label(grpFelicaInfoKey, SWT.NONE);
    gd = new GridData(GridData.FILL_BOTH);
    gd.horizontalIndent = 20;
    cpidTitleLabel.setLayoutData(gd);
    cpidTitleLabel.setText(
        IAppliDevKitPlugin.getResourceString("DoJaSelectFreeArea.CPID.label"));
    Label cpidLabel = new Label(grpFelicaInfoKey, SWT.NONE);
    gd = new GridData(GridData.FILL_BOTH);
    cpidLabel.setLayoutData(gd);
    if (dialogType == TYPE_REMOVE) {
      cpidLabel.setText(
          IAppliDevKitPlugin.getResourceString(
              "DoJaSelectFreeArea.CPIDAndPIN.delete.value"));
    } else {
      cpidLabel.setText(cpid);
    }
    
    // PIN
    Label pinTitleLabel = new Label(grpFelicaInfoKey, SWT.NONE);
    gd = new GridData(GridData.FILL_BOTH);
    gd.horizontalIndent = 20;
    pinTitleLabel.setLayoutData(gd);
    pinTitleLabel.setText(
        IAppliDevKitPlugin.getResourceString("DoJaSelectFreeArea.PIN.label"));
    Label pinLabel = new Label(grpFelicaInfoKey, SWT.NONE);
    gd = new GridData(GridData.FILL_BOTH);
    pinLabel.setLayoutData(gd);
    if (dialogType == TYPE_REMOVE) {
      pinLabel.setText(
          IAppliDevKitPlugin.getResourceString(
              "DoJaSelectFreeArea.CPIDAndPIN.delete.value"));
    } else {
      // Shows the PIN in decimal and hex, e.g. "255" gives 255(0xff). Integer.parseInt throws
      // NumberFormatException unless pin is a decimal int, so relation dialogs need a numeric PIN.
      pinLabel.setText(pin + "(0x" + Integer.toHexString(Integer.parseInt(pin)) + ")");
    }

    return composite;
  }
  
  /*
   * 値の取得
   */
  public int getSelectedIndex() {
    return this.selectedIndex;
  }
  
  /*
   * 選択したフリーエリアについて確認メッセージを表示する。
   * 
   * 関連つけ -> 確認メッセージを表示する。（上書きするよ） ＯＫ／キャンセル
   * 削除　　 -> 確認メッセージを表示する。（削除するよ）　　ＯＫ／キャンセル
   * 
   */
  public boolean performSet() {
    // Read directly from the combo so the default item 0 counts even when the user never changed
    // it.
    selectedIndex = areaComboBox.getSelectionIndex();

    int result = -1;
    switch (dialogType) {
      case TYPE_REMOVE:
        // The message names the area 1-based, e.g. index 1 shows free area 2.
        result = openMessageBox(
            IAppliDevKitPlugin.format("DoJaSelectFreeArea.CPIDAndPIN.remove.msg", 
                IAppliDevKitPlugin.format("DoJaADFTab.felica.freeArea", String.valueOf(selectedIndex + 1))), 
                IAppliDevKitPlugin.getResourceString("DoJaSelectFreeArea.CPIDAndPIN.remove"), 
                SWT.ICON_QUESTION | SWT.OK | SWT.CANCEL);
            break;
      case TYPE_ADD_RELATION:
        result = openMessageBox(
            IAppliDevKitPlugin.format("DoJaSelectFreeArea.CPIDAndPIN.overWrite.msg", 
                 IAppliDevKitPlugin.format("DoJaADFTab.felica.freeArea", String.valueOf(selectedIndex + 1))), 
                IAppliDevKitPlugin.getResourceString("DoJaSelectFreeArea.CPIDAndPIN.overWrite"), 
                SWT.ICON_QUESTION | SWT.OK | SWT.CANCEL);
          break;
    }
    // Cancel clears the choice and returns false.
    if (result == SWT.CANCEL) {
        selectedIndex = -1;
        return false;
    }

    // On OK the shell is disposed here, while selectedIndex keeps the choice for getSelectedIndex.
    cshell.dispose();

    return false;
  }
  
  /**
   * Clears the choice before the base class handles the cancel, so callers see -1.
   */
  public void performCancel() {
    selectedIndex = -1;
    super.performCancel();
  }
  
  /**
   * 共通メッセージボックス
   * @param msg メッセージ内容
   * @param title メッセージボックスタイトル
   * @param style メッセージボックススタイル
   * @return ボタン押下情報
   */
  private int openMessageBox(String msg,String title,int style) {
    // The box is parented to the dialog's own shell with PRIMARY_MODAL, so the dialog waits until
    // it closes; the result is the pressed button's SWT id.
    MessageBox msgBox = new MessageBox(cshell,SWT.PRIMARY_MODAL | style);
    msgBox.setMessage(msg);
    msgBox.setText(title);
    return msgBox.open();
  }
}

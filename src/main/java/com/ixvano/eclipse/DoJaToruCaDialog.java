/*
 * Edits one TORUCA entry: createContents builds a two-column group of labelled combos and text
 * fields, then setToruCaData copies the entry's current values into them. While the user edits,
 * two selection listeners keep the form consistent: the type combo switches the expiration date
 * and body fields between read-only and editable, and the genre combo refills the code combo.
 * performSet writes every field back into the same entry object the caller passed in. It then
 * rejects the result if the entry reports negative remaining bytes, and otherwise saves the entry
 * to a file named from its ID.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaHalfNumberTextVerifier;
import com.ixvano.eclipse.env.DoJaToruCaEntry;

import java.io.IOException;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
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
import org.eclipse.swt.widgets.Text;

/**
 * TORUCAエントリ設定ダイアログを構成するクラス。
 * 
 */
public class DoJaToruCaDialog extends DoJaAbstractDialog {
  
  /** タイプネームコンボ */
  private Combo typeCmb;
  
  /** カテゴリ区分コンボ */
  private Combo categoryGenreCmb;
  
  /** カテゴリコードコンボ */
  private Combo categoryCodeCmb;
  
  /** Versionテキスト(大項目) */
  private Text version1Txt;
  
  /** Versionテキスト(小項目) */
  private Text version2Txt;
  
  /** IPIDテキスト */
  private Text ipIDTxt;
  
  /** ソート用IDテキスト */
  private Text sortIDTxt;
  
  /** 再頒布管理番号テキスト */
  private Text redistributionIDTxt;
  
  /** カラー識別IDテキスト */
  private Text colorIDTxt;
  
  /** 有効期限テキスト */
  private Text expirationDateTxt;

  /** Content IDテキスト */
  private Text urlTxt;
  
  /** Content Indexテキスト */
  private Text data1Txt;
  
  /** Content Nameテキスト */
  private Text data2Txt;
  
  /** Content Name Furiganaテキスト */
  private Text data3Txt;
  
  /** 本文テキスト */
  private Text bodyTxt;
  
  /** エントリ情報 */
  private DoJaToruCaEntry toruCaEntry;
  
  /**
   * コンストラクタ。
   * 
   * @param shell  シェル
   * @param entry  設定するエントリ情報
   * @param title  ダイアログのタイトル
   */
  public DoJaToruCaDialog(Shell shell, DoJaToruCaEntry entry, String title){
    super(shell, false);
    setTitle(title);
    // The entry is kept by reference; performSet writes the edited values straight into it, so the
    // caller sees the changes on the same object.
    toruCaEntry = entry;
  }
  
  /**
   * ダイアログの内容を構築する。
   * 
   * @see com.ixvano.eclipse.DoJaAbstractDialog#createContents(org.eclipse.swt.widgets.Composite)
   */
  @Override
  protected Control createContents(Composite parent) {
    Composite composite = new Composite(parent, SWT.NONE);
    
    GridLayout gl = new GridLayout();
    composite.setLayout(gl);
    GridData gd = new GridData(GridData.FILL_BOTH);
    composite.setLayoutData(gd);
    
    // 入力フィールド半角数字検証リスナ
    DoJaHalfNumberTextVerifier verifyListener = new DoJaHalfNumberTextVerifier();
    
    // TORUCA情報設定区画
    Group toruCaDataGrp = new Group(composite, SWT.NONE);
    toruCaDataGrp.setText(IAppliDevKitPlugin.getResourceString("DoJaToruCa.label.detailTitle"));
    gl = new GridLayout();
    // Two columns pair each label with its input; every row below adds exactly one label and one
    // control, so a field with several parts (the version) is wrapped in its own composite to stay
    // a single cell.
    gl.numColumns = 2;
    toruCaDataGrp.setLayout(gl);
    gd = new GridData(GridData.FILL_HORIZONTAL);
    toruCaDataGrp.setLayoutData(gd);
    
    // タイプネーム
    Label typeTitleLbl = new Label(toruCaDataGrp, SWT.NULL);
    typeTitleLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaToruCa.label.type"));
    
    typeCmb = new Combo(toruCaDataGrp, SWT.DROP_DOWN | SWT.READ_ONLY);
    gd = new GridData();
    typeCmb.setLayoutData(gd);
    // Changing the type while editing re-applies the read-only rule for the expiration date and
    // body fields.
    typeCmb.addSelectionListener(new SelectionAdapter(){
      public void widgetSelected(SelectionEvent e) {
        updateEditable();
      }
    });
    // Item order must follow DoJaToruCaEntry.TYPE_ITEMS, because the selected index itself is what
    // performSet stores as the type and what updateEditable compares with 0.
    for(int i = 0; i < DoJaToruCaEntry.TYPE_ITEMS.length; i++){
      typeCmb.add(DoJaToruCaEntry.TYPE_ITEMS[i]);
    }
    
    // カテゴリ区分
    Label categoryGenreLbl = new Label(toruCaDataGrp, SWT.NULL);
    categoryGenreLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaToruCa.label.catGenre"));
    
    categoryGenreCmb = new Combo(toruCaDataGrp, SWT.DROP_DOWN | SWT.READ_ONLY);
    gd = new GridData();
    categoryGenreCmb.setLayoutData(gd);
    // Choosing a genre rebuilds the code list for that genre and selects its first code, so the
    // code combo never keeps a code from another genre.
    categoryGenreCmb.addSelectionListener(new SelectionAdapter(){
      public void widgetSelected(SelectionEvent e) {
        updateCodeItems();
        categoryCodeCmb.select(0); 
      }
    });
    // Genre positions line up with the first index of CATEGORY_CODE_ITEMS; updateCodeItems and
    // performSet both use the genre's selection index as that row index.
    for(int i = 0; i < DoJaToruCaEntry.CATEGORY_GENRE_ITEMS.length; i++){
      categoryGenreCmb.add(DoJaToruCaEntry.CATEGORY_GENRE_ITEMS[i]);
    }
    
    // カテゴリコード
    Label categoryCodeLbl = new Label(toruCaDataGrp, SWT.NULL);
    categoryCodeLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaToruCa.label.catCode"));
    
    categoryCodeCmb = new Combo(toruCaDataGrp, SWT.DROP_DOWN | SWT.READ_ONLY);
    gd = new GridData();
    gd.widthHint = 40;
    categoryCodeCmb.setLayoutData(gd);
    
    // Version
    Label versionLbl = new Label(toruCaDataGrp, SWT.NULL);
    versionLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaToruCa.label.version"));
    // Major and minor version share one grid cell through this inner three-column composite
    // (digit, '.', digit); zero margins keep it aligned with the other inputs.
    Composite versionCmp = new Composite(toruCaDataGrp, SWT.NULL);
    gl = new GridLayout();
    gl.numColumns = 3;
    gl.marginWidth = 0;
    gl.marginHeight = 0;
    versionCmp.setLayout(gl);
    
    // Version(大項目)
    version1Txt = new Text(versionCmp, SWT.BORDER | SWT.RIGHT | SWT.SINGLE);
    gd = new GridData();
    gd.widthHint = 10;
    version1Txt.setLayoutData(gd);
    // Each version part is limited to one character, e.g. 1 and 5 for version 1.5, and both parts
    // use the same shared verifier instance.
    version1Txt.setTextLimit(1);
    version1Txt.addVerifyListener(verifyListener);
    
    Label pointLbl = new Label(versionCmp, SWT.NULL);
    pointLbl.setText(".");
    
    // Version(小項目)
    version2Txt = new Text(versionCmp, SWT.BORDER | SWT.SINGLE);
    gd = new GridData();
    gd.widthHint = 10;
    version2Txt.setLayoutData(gd);
    version2Txt.setTextLimit(1);
    version2Txt.addVerifyListener(verifyListener);
    
    // IPID
    Label ipIDLbl = new Label(toruCaDataGrp, SWT.NULL);
    ipIDLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaToruCa.label.ipid"));
    
    ipIDTxt = new Text(toruCaDataGrp, SWT.BORDER | SWT.SINGLE);
    gd = new GridData();
    gd.widthHint = 100;
    ipIDTxt.setLayoutData(gd);
    
    // ソート用ID
    Label sortIDLbl = new Label(toruCaDataGrp, SWT.NULL);
    sortIDLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaToruCa.label.sortid"));
    
    sortIDTxt = new Text(toruCaDataGrp, SWT.BORDER | SWT.SINGLE);
    gd = new GridData();
    gd.widthHint = 30;
    sortIDTxt.setLayoutData(gd);
    // Sort ID allows two characters and, unlike the numeric fields around it, has no verifier
    // attached.
    sortIDTxt.setTextLimit(2);
    
    // 再頒布管理番号
    Label redistributionIDLbl = new Label(toruCaDataGrp, SWT.NULL);
    redistributionIDLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaToruCa.label.dist"));
    
    redistributionIDTxt = new Text(toruCaDataGrp, SWT.BORDER | SWT.SINGLE);
    gd = new GridData();
    gd.widthHint = 10;
    redistributionIDTxt.setLayoutData(gd);
    redistributionIDTxt.setTextLimit(1);
    // Redistribution number and color ID each take a single character through the shared verifier.
    redistributionIDTxt.addVerifyListener(verifyListener);
    
    // カラー識別ID
    Label colorIDLbl = new Label(toruCaDataGrp, SWT.NULL);
    colorIDLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaToruCa.label.colorid"));
    
    colorIDTxt = new Text(toruCaDataGrp, SWT.BORDER | SWT.SINGLE);
    gd = new GridData();
    gd.widthHint = 10;
    colorIDTxt.setLayoutData(gd);
    colorIDTxt.setTextLimit(1);
    colorIDTxt.addVerifyListener(verifyListener);
    
    // 有効期限
    Label expirationDateLbl = new Label(toruCaDataGrp, SWT.NULL);
    expirationDateLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaToruCa.label.expires"));
    
    expirationDateTxt = new Text(toruCaDataGrp, SWT.BORDER | SWT.SINGLE);
    gd = new GridData();
    gd.widthHint = 50;
    expirationDateTxt.setLayoutData(gd);
    // Expiration date takes up to six characters through the same verifier; whether it can be
    // edited at all depends on the type selection.
    expirationDateTxt.setTextLimit(6);
    expirationDateTxt.addVerifyListener(verifyListener);
    
    // Content ID
    Label urlLbl = new Label(toruCaDataGrp, SWT.NULL);
    urlLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaToruCa.label.url"));
    
    urlTxt = new Text(toruCaDataGrp, SWT.BORDER | SWT.SINGLE);
    gd = new GridData();
    gd.widthHint = 360;
    urlTxt.setLayoutData(gd);
    
    // Content Index
    Label data1Lbl = new Label(toruCaDataGrp, SWT.NULL);
    data1Lbl.setText(IAppliDevKitPlugin.getResourceString("DoJaToruCa.label.data1"));
    
    data1Txt = new Text(toruCaDataGrp, SWT.BORDER | SWT.SINGLE);
    gd = new GridData();
    gd.widthHint = 360;
    data1Txt.setLayoutData(gd);
    
    // Content Name
    Label data2Lbl = new Label(toruCaDataGrp, SWT.NULL);
    data2Lbl.setText(IAppliDevKitPlugin.getResourceString("DoJaToruCa.label.data2"));
    
    // Content Name and body are the only multi-line fields, with scrollbars; the rest are
    // single-line.
    data2Txt = new Text(toruCaDataGrp, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
    gd = new GridData();
    gd.widthHint = 360;
    gd.heightHint = 50;
    data2Txt.setLayoutData(gd);
    
    // Content Name Furigana
    Label data3Lbl = new Label(toruCaDataGrp, SWT.NULL);
    data3Lbl.setText(IAppliDevKitPlugin.getResourceString("DoJaToruCa.label.data3"));
    
    data3Txt = new Text(toruCaDataGrp, SWT.BORDER | SWT.SINGLE);
    gd = new GridData();
    gd.widthHint = 360;
    data3Txt.setLayoutData(gd);
    
    // 本文
    Label bodyLbl = new Label(toruCaDataGrp, SWT.NULL);
    bodyLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaToruCa.label.body"));
    
    bodyTxt = new Text(toruCaDataGrp, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
    gd = new GridData();
    gd.widthHint = 360;
    gd.heightHint = 100;
    bodyTxt.setLayoutData(gd);
    
    // Filling must come last, after every widget field exists, because setToruCaData and the
    // updateEditable and updateCodeItems calls it makes use all of them.
    setToruCaData();
    
    return composite;
  }
  
  /**
   * 設定のそれぞれのフィールドに対してエントリ情報が保持する値を設定する。
   */
  private void setToruCaData(){
    
    //タイプネーム
    typeCmb.select(toruCaEntry.getType());
    // Programmatic select does not fire the selection listener, so the editable state is applied
    // by hand; if the stored type index is out of range SWT leaves nothing selected, which
    // updateEditable treats like any non-first type.
    updateEditable();
    
    //カテゴリ区分、カテゴリコード
    String categoryValue = toruCaEntry.getCategory();
    // With no match the first genre and its first code stay selected.
    int genreSelected = 0;
    int codeSelected  = 0;
    // Searches every genre row for the stored category code; the break ends only the inner loop,
    // so scanning goes on and a code present under two genres would keep the later genre's
    // position.
    for(int i = 0 ; i < DoJaToruCaEntry.CATEGORY_CODE_ITEMS.length ; i++){
      for(int j = 0 ; j < DoJaToruCaEntry.CATEGORY_CODE_ITEMS[i].length ; j++){
        if(categoryValue.equals(DoJaToruCaEntry.CATEGORY_CODE_ITEMS[i][j]) ){
          genreSelected = i;
          codeSelected  = j;
          break;
        }
      }
    }
    categoryGenreCmb.select(genreSelected);
    // The code combo has no items until here; updateCodeItems fills it for the chosen genre so
    // that select(codeSelected) has items to index.
    updateCodeItems();
    categoryCodeCmb.select(codeSelected);
    
    //バージョン
    String[] versionValue = toruCaEntry.getVersion();
    // The entry's version comes as two parts, major and minor, matching the two one-character
    // fields.
    version1Txt.setText(versionValue[0]);
    version2Txt.setText(versionValue[1]);
    
    //IPID
    ipIDTxt.setText(toruCaEntry.getIPID());
    
    //ソートID
    sortIDTxt.setText(toruCaEntry.getSortID());
    
    //再頒布管理番号
    redistributionIDTxt.setText(toruCaEntry.getRedistributionID());
    
    //カラー識別ID
    colorIDTxt.setText(toruCaEntry.getColorID());
    
    //有効期限
    expirationDateTxt.setText(toruCaEntry.getExpirationDate());
    
    //Content ID
    urlTxt.setText(toruCaEntry.getURL());
    
    //Content Index
    data1Txt.setText(toruCaEntry.getData1());
    
    //Content Name
    data2Txt.setText(toruCaEntry.getData2());
    
    // Content Name Furigana
    data3Txt.setText(toruCaEntry.getData3());
    
    //本文
    bodyTxt.setText(toruCaEntry.getBody());
  }
  
  /**
   * タイプコンボボックスの値に合わせて、有効期限フィールドと本文フィールドの編集可否を設定する。
   */
  private void updateEditable(){
    // Index 0 is the first entry of TYPE_ITEMS and is the only type that locks expiration date and
    // body; setEditable keeps any text already there, and performSet still reads and stores it.
    if(typeCmb.getSelectionIndex() == 0){
      // 先頭のタイプネームが選択されている場合は、有効期限フィールドと本文フィールドを編集不可にする
      expirationDateTxt.setEditable(false);
      bodyTxt.setEditable(false);
    } else {
      // それ以外の場合は、有効期限フィールドと本文フィールドを編集可能とする
      expirationDateTxt.setEditable(true);
      bodyTxt.setEditable(true);
    }
  }
  
  /**
   * カテゴリコード選択肢のアイテムを構築する
   */
  private void updateCodeItems(){
    int index = categoryGenreCmb.getSelectionIndex();
    // With no genre selected (-1) the code list is left as it is rather than indexing
    // CATEGORY_CODE_ITEMS with -1.
    if(index == -1){
      return;
    }
    // Old items go first so lists of different genres never mix; this also clears the code
    // selection, which callers restore with select.
    categoryCodeCmb.removeAll();
    for (int i = 0; i < DoJaToruCaEntry.CATEGORY_CODE_ITEMS[index].length; i++) {  
      categoryCodeCmb.add(DoJaToruCaEntry.CATEGORY_CODE_ITEMS[index][i]);
    }
  }
  
  /**
   * メッセージボックスを表示する。
   * 
   * @param shell  メッセージボックスの親シェル
   * @param msg    メッセージ
   * @param title  タイトル
   * @param style  SWT.OKを始めとするダイアログボタン指定フラグ
   * @return SWT.OKを始めとするユーザ押下ボタン指定フラグ
   */
  private int openMessageBox(Shell shell, String msg, String title, int style){
    // PRIMARY_MODAL is added to whatever style is passed; open() waits until the box is closed and
    // returns the SWT id of the pressed button, e.g. SWT.OK.
    MessageBox msgBox = new MessageBox(shell, style | SWT.PRIMARY_MODAL);
    msgBox.setMessage(msg);
    msgBox.setText(title);
    return msgBox.open();
  }
  
  /**
   * ダイアログのOKボタン押下時のアクションを実行する。
   * 
   * @see com.ixvano.eclipse.DoJaAbstractDialog#performSet()
   */
  @Override
  public boolean performSet() {
    // バージョン
    String[] versionValue = new String[2];
    // Values are copied into the entry field by field before any check, so even when the size
    // check below fails the entry object already holds the edited values.
    versionValue[0] = version1Txt.getText();
    versionValue[1] = version2Txt.getText();
    toruCaEntry.setVersion(versionValue);
    // タイプネーム
    int typeSelected = typeCmb.getSelectionIndex();
    // -1 means no selection; the type then falls back to index 0.
    if(typeSelected == -1){
      typeSelected = 0;
    }
    toruCaEntry.setType(typeSelected);
    // Content ID
    toruCaEntry.setURL(urlTxt.getText());
    // Content Index
    toruCaEntry.setData1(data1Txt.getText());
    // Content Name
    toruCaEntry.setData2(data2Txt.getText());
    // Content Name Furigana
    toruCaEntry.setData3(data3Txt.getText());
    // カテゴリ区分・カテゴリコード
    int genreSelected = categoryGenreCmb.getSelectionIndex();
    // Both indices fall back to 0 so CATEGORY_CODE_ITEMS is never indexed with -1; e.g. genre 2
    // with no code chosen stores CATEGORY_CODE_ITEMS[2][0].
    if(genreSelected == -1){
      genreSelected = 0;
    }
    int codeSelected = categoryCodeCmb.getSelectionIndex();
    if(codeSelected == -1){
      codeSelected = 0;
    }
    toruCaEntry.setCategory(DoJaToruCaEntry.CATEGORY_CODE_ITEMS[genreSelected][codeSelected]);
    // IPID
    toruCaEntry.setIPID(ipIDTxt.getText());
    // ソート用ID
    toruCaEntry.setSortID(sortIDTxt.getText());
    // 再頒布管理番号
    toruCaEntry.setRedistributionID(redistributionIDTxt.getText());
    // カラー識別ID
    toruCaEntry.setColorID(colorIDTxt.getText());
    // 有効期限
    toruCaEntry.setExpirationDate(expirationDateTxt.getText());
    // 本文
    toruCaEntry.setBody(bodyTxt.getText());
    
    // この時点で、定義ファイル保存可能なサイズか否かチェックする
    int remainingBytes = toruCaEntry.getRemainingBytes();
    
    // A negative remainder means the entry does not fit; the warning shows the type name and the
    // overflow as a positive count, e.g. -12 remaining becomes 12, and false is returned without
    // saving.
    if(remainingBytes < 0){
      String[] msgArgs = {toruCaEntry.getTypeName(), String.valueOf(remainingBytes * (-1))};
      openMessageBox(
          cshell,
          IAppliDevKitPlugin.format(
            "DoJaToruCa.warn.over", msgArgs),
            IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"),
            SWT.ICON_WARNING | SWT.OK);
      return false;
    }
    
    // The target file name is derived from the entry's ID through entryNum2fName, and saving
    // happens only once the size check has passed.
    String fileName = DoJaToruCaEntry.entryNum2fName(toruCaEntry.getEntryID());
    try {
      toruCaEntry.save(fileName);
    } catch (IOException e) {
      // A write failure is wrapped in an error status carrying the exception message and the
      // exception itself, shown together with the file name, and reported by returning false.
      IStatus status = new Status(IStatus.ERROR, "com.ixvano.eclipse", 0, e.getMessage(), e);
      ErrorDialog.openError(
        cshell,
        IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.error"),
        IAppliDevKitPlugin.format("DoJaProjectSetting.error.write",fileName),
        status);
      return false;
    }
    
    // Reached only after the entry was both filled and saved.
    return true;
  }
}

/*
 * Edits three hexadecimal settings for a simulated FeliCa system: one system code, plus service
 * IDs and node codes given as comma-separated lists. createContents shows the values held in the
 * caller's nodeData array at indices 0, 1 and 2. performSet checks each field with valueCheck,
 * which splits the text with splitEx. Only when all three pass are the upper-cased values written
 * back into that same array and saveFlag set, so the caller reads results from its own array after
 * checking getSaveFlag.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaHalfHexTextVerifier;
import com.ixvano.eclipse.env.DoJaMultiHalfHexTextVerifier;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * 擬似FeliCaシステム設定ダイアログ。
 * 
 */
class DoJaVirtualFeliCaDialog extends DoJaAbstractDialog {
  
  /** システムコード */
  private Text systemCd;
  
  /** サービスID */
  private Text serviceID;
  
  /** ノードコード */
  private Text nodeCode;
  
  /** システムコードの長さ */
  private final int SYSTEM_CODE_LENGTH = 4;
  
  /** システムコードの数 */
  private final int SYSTEM_CODE_NUM = 1;
  
  /** サービスIDの長さ */
  private final int SERVIVE_ID_LENGTH = 8;
  
  /** サービスIDの数 */
  private final int SERVIVE_ID_NUM = 2;
  
  /** ノードコードの長さ */
  private final int NODE_CODE_LENGTH = 8;
  
  /** ノードコードの数 */
  private final int NODE_CODE_NUM = 20;
  
  /** 設定データの格納配列  */
  private String[] nodeData;
  
  /** データ保存フラグ */
  private boolean saveFlag;
  
  /**
   * コンストラクタ。
   * 
   * @param shell  シェル
   * @param nodeData  設定データの格納配列
   * @param title  ダイアログのタイトル
   */
  public DoJaVirtualFeliCaDialog(Shell shell, String[] nodeData, String title){
    super(shell, false);
    setTitle(title);
    
    // The array is kept by reference and must have at least three slots; performSet overwrites
    // slots 0 to 2 in place.
    this.nodeData = nodeData;
    saveFlag = false;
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
    gl.numColumns = 2;
    composite.setLayout(gl);
    GridData gd = new GridData(GridData.FILL_BOTH);
    composite.setLayoutData(gd);
    
    //システムコード
    Label systemCodeLabel = new Label(composite, SWT.NULL);
    systemCodeLabel.setText(IAppliDevKitPlugin.getResourceString("DoJaVirtualFeliCa.NodeList.label.systemcode"));
    systemCd = new Text(composite, SWT.BORDER | SWT.SINGLE);
    gd = new GridData();
    gd.widthHint = 60;
    systemCd.setLayoutData(gd);
    // The limit equals one code: four characters.
    systemCd.setTextLimit(SYSTEM_CODE_LENGTH);
    systemCd.addVerifyListener(new DoJaHalfHexTextVerifier());
    
    //サービスID
    Label serviceIDLabel = new Label(composite, SWT.NULL);
    serviceIDLabel.setText(IAppliDevKitPlugin.getResourceString("DoJaVirtualFeliCa.NodeList.label.serviceid"));
    serviceID = new Text(composite, SWT.BORDER | SWT.SINGLE);
    gd = new GridData();
    gd.widthHint = 240;
    serviceID.setLayoutData(gd);
    // The limit leaves room for every value plus the commas between them: 8 × 2 + 1 = 17
    // characters.
    serviceID.setTextLimit((SERVIVE_ID_LENGTH * SERVIVE_ID_NUM) + (SERVIVE_ID_NUM -1) );
    serviceID.addVerifyListener(new DoJaMultiHalfHexTextVerifier());
    
    //ノードコード
    Label nodeCodeLabel = new Label(composite, SWT.NULL);
    nodeCodeLabel.setText(IAppliDevKitPlugin.getResourceString("DoJaVirtualFeliCa.NodeList.label.nodecode"));
    gd = new GridData();
    // The label and the node code area each span both columns, giving the long list a full-width
    // row of its own.
    gd.horizontalSpan = 2;
    nodeCodeLabel.setLayoutData(gd);
    nodeCode = new Text(composite, SWT.BORDER | SWT.MULTI|SWT.WRAP|SWT.V_SCROLL|SWT.H_SCROLL);
    gd = new GridData();
    gd.horizontalSpan = 2;
    gd.widthHint = 350;
    gd.heightHint = 80;
    nodeCode.setLayoutData(gd);
    // Same rule for node codes: 8 × 20 + 19 = 179 characters.
    nodeCode.setTextLimit((NODE_CODE_LENGTH * NODE_CODE_NUM) + (NODE_CODE_NUM -1));
    nodeCode.addVerifyListener(new DoJaMultiHalfHexTextVerifier());
    
    // A null slot shows as an empty field, which valueCheck rejects as missing when OK is pressed.
    if(nodeData[0] == null){
      systemCd.setText("");
    }else{
      systemCd.setText(nodeData[0]);
    }
    if(nodeData[1] == null){
      serviceID.setText("");
    }else{
      serviceID.setText(nodeData[1]);
    }
    if(nodeData[2] == null){
      nodeCode.setText("");
    }else{
      nodeCode.setText(nodeData[2]);
    }
    
    return composite;
  }
  
  /**
   * ダイアログのOKボタン押下時のアクションを実行する。
   * 
   * @see com.ixvano.eclipse.DoJaAbstractDialog#performSet()
   */
  @Override
  public boolean performSet() {
    String checkResult = null;
    
    // Fields are checked in the order system code, service ID, node code; the first failure shows
    // its message under that field's label and returns false, leaving nodeData and saveFlag
    // untouched.
    checkResult = valueCheck(systemCd.getText(), SYSTEM_CODE_LENGTH, SYSTEM_CODE_NUM);
    if(checkResult != null){
      openMessageBox(
          cshell,
          checkResult,
          IAppliDevKitPlugin.getResourceString("DoJaVirtualFeliCa.NodeList.label.systemcode"),
          SWT.ICON_WARNING | SWT.OK);
      return false;
    }
    checkResult = valueCheck(serviceID.getText(), SERVIVE_ID_LENGTH, SERVIVE_ID_NUM);
    if(checkResult != null){
      openMessageBox(
          cshell,
          checkResult,
          IAppliDevKitPlugin.getResourceString("DoJaVirtualFeliCa.NodeList.label.serviceid"),
          SWT.ICON_WARNING | SWT.OK);
      return false;
    }
    checkResult = valueCheck(nodeCode.getText(), NODE_CODE_LENGTH, NODE_CODE_NUM);
    if(checkResult != null){
      openMessageBox(
          cshell,
          checkResult,
          IAppliDevKitPlugin.getResourceString("DoJaVirtualFeliCa.NodeList.label.nodecode"),
          SWT.ICON_WARNING | SWT.OK);
      return false;
    }
    
    // Values are stored upper-cased, so 'ab12' is saved as 'AB12', and the array is written only
    // after all three checks pass.
    nodeData[0] = systemCd.getText().toUpperCase();
    nodeData[1] = serviceID.getText().toUpperCase();
    nodeData[2] = nodeCode.getText().toUpperCase();
    
    // saveFlag stays false unless an OK got this far, and getSaveFlag reports it to the caller.
    saveFlag = true;

    return true;
  }
  
  /**
   * データ保存フラグを返す
   */
  public boolean getSaveFlag(){
    return saveFlag;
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
    MessageBox msgBox = new MessageBox(shell, style | SWT.PRIMARY_MODAL);
    msgBox.setMessage(msg);
    msgBox.setText(title);
    return msgBox.open();
  }
  
  /**
   * 入力文字の妥当性検査を行う。
   * 
   * @param  strValue  入力値
   * @param  length  1つあたりの文字数
   * @param  num  「,」区切りの数
   * @return  エラーメッセージ
   */
  private String valueCheck(String strValue, int length, int num){
    String resultStr = null;
    String[] strs = (String[])null;
    
    //入力なし判定
    if(strValue == null || strValue.equals("")){
      // A null or empty value fails as missing and skips the later stages, since each stage runs
      // only while resultStr is still null.
      resultStr = IAppliDevKitPlugin.getResourceString("DoJaVirtualFeliCa.NodeList.warn.required");
    }

    //区切数判定
    if (resultStr == null) {
      strs = splitEx(strValue, ",");
      // Fewer pieces than num are accepted; more fail, and the message is prefixed with num+1,
      // e.g. '3' for service IDs.
      if(strs.length > num) {
        resultStr = String.valueOf(num+1)+IAppliDevKitPlugin.getResourceString("DoJaVirtualFeliCa.NodeList.warn.invalid_count");
      }
    }

    //文字数・文字種判定
    if (resultStr == null) {
      for(int i=0; i < strs.length; i++) {
        //文字数判定
        if(strs[i].length() != length) {
          // Each piece needs exactly length characters; an empty piece from a trailing or doubled
          // comma, as in '12345678,' which splits into '12345678' and '', fails here.
          resultStr = IAppliDevKitPlugin.getResourceString("DoJaVirtualFeliCa.NodeList.warn.invalid_length");
          break;
        }
        //文字種判定
        try {
          // Parsing in base 16 serves only as the character test; the length check above already
          // limits a piece to at most eight digits, which fits in a long, so an exception here
          // comes from the characters rather than from size.
          Long.parseLong( strs[i] , 16 );
        } catch (Exception e) {
          resultStr = IAppliDevKitPlugin.getResourceString("DoJaVirtualFeliCa.NodeList.warn.invalid_char");
          break;
        }
      }
    }
    return resultStr;
  }

  /**
   * 指定した区切文字で文字列を区切る（複数文字の区切子対応）
   * @param value 文字列
   * @param delim 区切文字
   * @return 区切子で区切られた文字列の配列
   */
  public String[] splitEx(String value, String delim) {
    // Unlike String.split, this keeps every empty piece, leading and trailing ones included, and
    // treats delim as a literal string: 'A,,B' gives 'A', '', 'B'; 'A,' gives 'A', ''; '' gives
    // one empty string, so the result always has at least one element.
    int startIndex=0;
    int targetIndex=-1;
    Vector resultVector = new Vector();
    String[] resultStrs = (String[])null;
    
    while ((targetIndex = value.indexOf(delim, startIndex)) != -1) {
      // end skips the whole delimiter, so delimiters longer than one character work.
      int end = targetIndex + delim.length();
      if(startIndex == targetIndex){
        resultVector.addElement(new String(""));
      } else{
        resultVector.addElement(value.substring(startIndex, targetIndex));
      }
      startIndex = end;
    }
    
    // After the last delimiter the rest of the text is added, or an empty piece when the text ends
    // with a delimiter.
    if(startIndex < value.length()){
      resultVector.addElement(value.substring(startIndex));
    } else{
      resultVector.addElement(new String(""));
    }
    
    resultStrs = new String[resultVector.size()];
    for(int i=0; i < resultVector.size(); i++){
      resultStrs[i] = new String((String)resultVector.elementAt(i));
    }
    return resultStrs;
  }


}

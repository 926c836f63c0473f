/*
 * An AWT text field meant to accept only hexadecimal characters plus editing and caret keys,
 * driven from outside: a key handler calls insertString for each key press and caretMove for arrow
 * keys. insertString snapshots the current text and consumes keys that are not allowed. The two
 * share pushShiftKey, set by Shift+arrow in eventConsume and cleared by the next caretMove, which
 * then leaves the caret alone. maxLen is only stored and returned here.
 */
package com.ixvano.eclipse;

import java.awt.TextField;
import java.awt.event.KeyEvent;

/**
 * Hex値＋カーソルのみ入力可能な入力フィールド
 * 
 */
public class DojaHexTextField extends TextField {

  private static final long serialVersionUID = -5788374781906154095L;

  private int maxLen;
  
  /**
   * Shift＋←・→が押下された時にtrue、次のcaretMove呼び出しでfalseに戻される。
   * 
   * この間はcaretMoveでのキャレット移動を行わない。
   */
  private boolean pushShiftKey = false;
  
  /** 入力許可フラグ */
  private boolean editFlag = false;

  /** 表示変更前テキスト */
  private String preTextBoxDataNum;

  /**
   * コンストラクタ。
   * 
   * @param max  最大文字数
   */
  public DojaHexTextField(int max) {
    super();
    maxLen = max;
  }

  /**
   * KeyPressedイベントで、入力許可された文字か否かを判定する。（入力許可されない文字の場合は、イベントを破棄する。）
   * 
   * @param textField
   *            TextField
   * @param ev
   *            イベント
   * @return 入力可否(true:許可、false:不許可)
   */
  public boolean insertString(DojaHexTextField textField, KeyEvent ev) {
    // The text as it was before this key stays available afterwards through getPreTextBoxDataNum.
    setPreTextBoxDataNum(textField.getText());
    // Hex値の場合はtrue
    if ( (((ev.getKeyChar() >= '0') && (ev.getKeyChar() <= '9'))
        || ((ev.getKeyChar() >= 'A') && (ev.getKeyChar() <= 'F'))
        || ((ev.getKeyChar() >= 'a') && (ev.getKeyChar() <= 'f')))) {
      editFlag = true;
    } else {
      // 入力許可とされていない文字の場合は、押下された文字を無かった事にする。
      eventConsume(textField, ev);
    }
    return editFlag;
  }

  /**
   * KeyPressedイベントで、Hex値or制御文字以外の文字の場合は、イベントをキャンセルする。
   * 
   * @param textField
   *            TextField
   * @param ev
   *            イベント
   */
  private void eventConsume(DojaHexTextField textField, KeyEvent ev) {
    int mod = ev.getModifiersEx();
    
    // Modifiers are compared for equality, so only Ctrl alone or Shift alone takes these branches;
    // Ctrl+Shift falls through to the key list below.
    if (mod == KeyEvent.CTRL_DOWN_MASK){
      editFlag = true;
    } else if (mod == KeyEvent.SHIFT_DOWN_MASK){
      // Shift with an arrow is let through and flags the next caretMove to skip; any other shifted
      // key, such as Shift+G, is consumed.
      if(ev.getKeyCode() == KeyEvent.VK_RIGHT || ev.getKeyCode() == KeyEvent.VK_LEFT){
        pushShiftKey = true;
      } else {
        ev.consume();
      }
      
    //CTRL_DOWNとSHIFT_DOWN以外のキーが押された場合
    //編集を許可しないキーの場合は無視。許可する場合は、true変更
    } else if ((ev.getKeyChar() == '\b') || (ev.getKeyCode() == KeyEvent.VK_TAB) || (ev.getKeyCode() == KeyEvent.VK_DELETE)
        || (ev.getKeyCode() == KeyEvent.VK_RIGHT) || (ev.getKeyCode() == KeyEvent.VK_LEFT) || (ev.getKeyCode() == KeyEvent.VK_KP_RIGHT)
        || (ev.getKeyCode() == KeyEvent.VK_KP_LEFT) || (ev.getKeyCode() == KeyEvent.VK_ENTER) || (ev.getKeyCode() == KeyEvent.VK_CONTROL)) {
        //一般の入力文字以外は許可する
      editFlag = true;
    } else {
      ev.consume();
    }
  }
  
  /**
   * ←・→キーが押された場合に、キャレットを移動する。
   * 
   * @param textField  TextField
   * @param ev         イベント
   */
  public void caretMove(DojaHexTextField textField, KeyEvent ev){
    
    // setCaretPosition throws IllegalArgumentException for a negative position, e.g. Left at
    // position 0 asks for -1; that is caught and the Shift flag cleared.
    try{
      if(!pushShiftKey){
        if(ev.getKeyCode() == KeyEvent.VK_RIGHT){
          textField.setCaretPosition(textField.getCaretPosition() + 1);
        }else if(ev.getKeyCode() == KeyEvent.VK_LEFT){
          textField.setCaretPosition(textField.getCaretPosition() - 1);
        }
      } else{
        //Shift＋←・→の場合はキャレットを移動しない
        pushShiftKey = false;
      }
    }catch(IllegalArgumentException iae){
      
      //範囲外の位置へキャレットを移動しようとした場合
      pushShiftKey = false;
    }
  }
  
  /**
   * テキストの最大文字数を返す。
   * 
   * @return maxLength
   */
  public int getMaxLen() {
    return maxLen;
  }

  /**
   * 変更前のテキストデータを設定する
   * 
   * @param preBoxData 変更前のテキスト
   */
  public void setPreTextBoxDataNum(String preBoxData) {
    this.preTextBoxDataNum = preBoxData;
  }

  /**
   * 変更前のテキストデータを取得する
   * 
   * @return preTextBoxDataNum
   */
  public String getPreTextBoxDataNum() {
    return preTextBoxDataNum;
  }
}

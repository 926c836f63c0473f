/*
 * Plain text model that accepts only ASCII digits, with an optional length cap, for fields such as
 * the heap size input.
 */
package com.ixvano.dojaemu.ktoolbar;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * half-sized numbers設定クラス
 */
public class HalfNumberDocument extends PlainDocument
{
  private int maxLen;

  public HalfNumberDocument()
  {
    // Integer.MAX_VALUE means no practical cap, and maxLen - 1 in insertString cannot overflow
    // with it.
    this(Integer.MAX_VALUE);
  }
  public HalfNumberDocument(int maxLen)
  {
    this.maxLen = maxLen;
  }

  /**
   *インサートストリングをオーバーライド
   */
  public void insertString(int offset,String str,AttributeSet attr) throws BadLocationException {
    //半角数字以外は入力不可とする。
    if (str == null){
      return;
    }
    try {
      for(int i=0; i<str.length(); i++){
        if(str.charAt(i)<'0' ||
           str.charAt(i)>'9'
        ){
          return;
        }
      }
      // Digits alone can still fail here: an empty string, or a run too large for int, throws, and
      // the insert is dropped.
      Integer.parseInt(str);
    } catch (NumberFormatException e){
      return;
    }
    // The cap looks at the length before insertion: with maxLen 6, typing is refused once six
    // characters are present.
    if((maxLen-1) < getLength()){
      return;
    }
    super.insertString(offset,str,attr);
  }
}

/*
 * Colors a hex view: each label's character range gets the color of the block on the row where the
 * range starts, and then the start of each 16-byte row is grayed.
 */
package com.ixvano.eclipse.env;

import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.Color;

/**
 * テキストエリアの色付けを行う
 * DoJaFaverChipViewColor
 *
 */
public class DoJaFaverChipViewColor {
	
	/**
	 * 行単位のバイト数
	 */
	private final int BYTE_PER_ROW = 16;
	
	/*
	 * 色情報クラス
	 */
	private DoJaFaverChipViewerBlock[] blocks;
	/**
	 * StyledTextArea
	 */
	private DoJaViewerStyledText fcTextArea;
	/**
	 * ・データサイズ
	 */
	private int MAX_SIZE;
	
	/**
	 * コンストラクタ
	 * @param blocks 色情報
	 * @param fcTextArea FAVERチップのテキストエリア
	 * @param max データサイズ
	 */
	public DoJaFaverChipViewColor(DoJaFaverChipViewerBlock[] blocks,
			  					  DoJaViewerStyledText fcTextArea,
			  					  int max) {
		this.blocks = blocks;
		this.fcTextArea = fcTextArea;
		this.MAX_SIZE = max;
	}
	
	/**
	 * 色付け関連処理を行う
	 * @param labels ラベル情報
	 */
	public void coloring(DoJaFaverChipViewerLabelInfo[] labels) {
	    int hexPosLen = 8;
	    
	    int textLength = fcTextArea.getText().length();
	    
	    for(int i = 0; i < labels.length; i++) {
			int blockbegin = labels[i].viewbeginpos;
			int blockend   = labels[i].viewendpos;
			// Clamping keeps the style range inside the current text.
			if(blockend > textLength) {
			    blockend = textLength;
			}
			// A range starting at 0 is moved past the first 8 characters.
			if(blockbegin == 0) {
			    blockbegin += hexPosLen;
			}
			// Spans of 32 or more characters that stop before the end of the text are shortened by
			// 8 characters at their end.
			if( blockend - blockbegin >= 32 && blockend != textLength) {
			    StyleRange range = new StyleRange(blockbegin, (blockend - blockbegin - hexPosLen), blocks[getLineNumber(blockbegin)].color, null);
			    fcTextArea.setStyleRange(range);
			} else {
			    StyleRange range = new StyleRange(blockbegin, (blockend - blockbegin), blocks[getLineNumber(blockbegin)].color, null);
			    fcTextArea.setStyleRange(range);
			}
	    }
	    /*  灰色の色設定　*/
	    Color gray = new Color(null, 128, 128, 128);
	    int linelen          = fcTextArea.rowLength;
	    int rownumberlen 	 = fcTextArea.rowNumberLen;
	    int currentlinepos   = 0;
	    // Adds one gray range per 16 bytes of MAX_SIZE; MAX_SIZE 40 gives i = 0, 16 and 32, so
	    // three ranges at 0, rowLength and 2 * rowLength.
	    for(int i = 0; i < MAX_SIZE;) {
			StyleRange range = new StyleRange(currentlinepos, rownumberlen, gray, null);
			fcTextArea.setStyleRange(range);
			
			currentlinepos += linelen;
			i += BYTE_PER_ROW;
	    }
	}
	
	/**
	 * ラインナンバーを取得する
	 * @param pos ポジション
	 * @return ラインナンバー
	 */
	private int getLineNumber(int pos) {
		int line_num = 0;
		int column = fcTextArea.rowLength;
		if(pos > 0) {
			// The row index is pos / rowLength, so pos 130 with rowLength 60 gives row 2; coloring
			// uses it to pick the blocks entry.
			line_num = pos / column;
		}
		return line_num;
	}
}

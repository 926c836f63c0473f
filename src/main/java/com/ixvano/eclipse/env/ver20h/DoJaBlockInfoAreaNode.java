/*
 * Base panel for the per-type node forms: it holds the edit and emulator flags that subclasses
 * set, lets the owning area read the edit flag, and pads values with zeros for each check.
 */
package com.ixvano.eclipse.env.ver20h;

import com.ixvano.eclipse.env.DoJaFaverChipNode;
import com.ixvano.eclipse.env.DoJaFaverChipNodeException;
import com.ixvano.eclipse.env.DoJaNodeCode;

import javax.swing.JPanel;

/**
 * 基本FeliCaノード情報参照・編集エリア（ノードタイプ別）
 */
public abstract class DoJaBlockInfoAreaNode extends JPanel {

	// 編集フラグ
	protected boolean editFlag = false;
	// エミュレータの種類
	protected boolean emuType = false;

	// 編集されたか否かを真偽で戻す
	boolean isEdit() {
		return editFlag;
	}

	// 各項目を確認し、内部ノードツリーに設定及び
	// 各ノードの値を変更する
	public abstract DoJaNodeCode check(DoJaFaverChipNode node_flag, boolean anNode_flag) throws DoJaFaverChipNodeException;

	// 決められた桁数になるまで左側を"0"で埋める
	protected String addZero(String str, int num) {
		String mStr;
		if (str == null) {
			mStr = "";
		} else {
			mStr = str;
		}
		// A value already num characters or longer is returned unchanged, not cut, and null counts
		// as empty, e.g. addZero(null, 4) gives 0000.
		int amari = num - mStr.length();
		for (int i = amari; i > 0; i--) {
			mStr = "0" + mStr;
		}
		return mStr;
	}
}

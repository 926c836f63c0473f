package com.ixvano.eclipse.env;

import com.ixvano.eclipse.DoJaFaverChipViewHierarchy;

import javax.swing.JPanel;

/**
 * DoJANode系での階層ツリー・ブロック情報のエリア
 * DoJaFaverChipViewBlockInfoArea
 *
 */
public abstract class DoJaFaverChipViewBlockInfoArea extends JPanel {

	/**
	 * 生成を行う
	 * @param parent 親関連
	 */
    public abstract void create(DoJaFaverChipViewHierarchy parent);
	
	/**
	 * 画面上の情報を変更する
	 * @param nodeCode ノードコード
	 */
	public abstract void changeInfo(DoJaNodeCode nodeCode);
	
	/**
	 * ノードコード情報でエリアの更新を行う
	 * @param fcd チップ管理
	 * @throws DoJaFaverChipNodeException
	 */
	public abstract void update(DoJaFaverChipNode fcd) throws DoJaFaverChipNodeException;
	
	/**
	 * ルートノードチェックを行う
	 * @param fcd チップ管理
	 * @throws DoJaFaverChipNodeException
	 */	
	public abstract void check(DoJaFaverChipNode fcd) throws DoJaFaverChipNodeException;
}

package com.ixvano.eclipse.env;

import com.ixvano.eclipse.DoJaFaverChipViewHierarchy;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * DoJANode系での階層ツリーを描画
 * DoJaFaverChipViewNodeCodeTree
 *
 */
public abstract class DoJaFaverChipViewNodeCodeTree extends JTree {

	/**
	 * 生成を行う
	 * @param parent 親インスタンス
	 */
	public abstract void create(DoJaFaverChipViewHierarchy parent);
	
	/**
	 * ノードを生成する
	 * @param parentNode 親ノード
	 * @param currentNode チップノード
	 */
	public abstract void createNodes(DefaultMutableTreeNode parentNode, DoJaFaverChipNode currentNode);
	
	/**
	 * 新規ノード追加か否か
	 * @return ノード追加か否か true:追加 false:修正
	 */
	public abstract boolean isNewNode();
	
	/**
	 * 更新前の選択パス
	 * @return selectPath 更新前の選択されたパス
	 */
	public abstract TreePath getOldSelectPath();
	
	/**
	 * 選択されていた行を返す
	 * @return oldSelectRow 選択されていたロー
	 */
	abstract public int getOldSelectRow();
	
	/**
	 * 選択リスナの有効化・無効化を行う
	 * @param status true リスナの有効化 false リスナの無効化
	 */
	public abstract void enabledSelectionListener(boolean status);
	
	/**
	 * 現在選択中のノードのブロック位置を返す
	 * @return currentNodeBlockPos ノードのブロック位置
	 */
	public abstract int currentNodeBlockPos();
	
	/**
	 * ツリー情報をリセットする
	 *
	 */
	public abstract void reset();
	
	/**
	 * ツリーの展開状態を保存する
	 *
	 */ 
    public abstract void saveExpand();
	
	/**
	 * ツリーを展開する
	 *
	 */
	public abstract void expand();
	
	/**
	 * ツリーを全展開する
	 *
	 */
	public abstract void expandAll();
	
	/**
	 * ツリーを全折りたたみする
	 *
	 */
	public abstract void collapseAll();
}

/*
 * Carries out the popup menu commands on the node code tree. The add-area, add-service and
 * divide-system commands append a placeholder node (under the selected node, or under the root
 * when dividing), register it as the tree's target, reload the model and select it. That selection
 * makes the tree's valueChanged switch into pending-placeholder mode. The two delete commands
 * remove nodes from the chip data through setDelNode and then from the Swing tree, reload the tree
 * and call reset. Each command needs a selected node and does nothing when none is selected.
 */
package com.ixvano.eclipse.env.ver20h;

import com.ixvano.eclipse.IAppliDevKitPlugin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * ノードコードツリーとユーザーの間のアクションを取るクラス
 */
public class DoJaNodeCodeTreeAction implements ActionListener {

	/** 領域追加 */
	static final String ACTCMD_ADD_AREA = "addArea";

	/** サービス追加 */
	static final String ACTCMD_ADD_SERVICE = "addService";

	/** ノード削除 */
	static final String ACTCMD_DEL_NODE = "delNode";

	/** システム分岐 */
	static final String ACTCMD_DIV_SYSTEM = "divSystem";

	/** システム削除 */
	static final String ACTCMD_DEL_SYSTEM = "delSystem";

	/** 対応するtree */
	DoJaNodeCodeTree tree;

	/** 処理対象ノード */
	private DefaultMutableTreeNode targetNode;

	/**
	 * コンストラクタ
	 *
	 * @param parentTree 親のTree
	 */
	DoJaNodeCodeTreeAction(DoJaNodeCodeTree parentTree) {

		// ツリーを保存
		tree = parentTree;
	}

	/**
	 * アクションイベントの処理
	 * @param e 処理対象のイベント
	 */
	public void actionPerformed(ActionEvent e) {

        // アクションコマンドを取得
        String command = e.getActionCommand();

        // コマンドが「領域追加」、「サービス追加」の場合
        if((command.equals(ACTCMD_ADD_AREA)) || (command.equals(ACTCMD_ADD_SERVICE))) {

        	// 空文字で初期化
        	String nodeString = "";

			// ノード名を作成
        	if(command.equals(ACTCMD_ADD_AREA)) {

				// 新規領域（Area）
        		nodeString =
				IAppliDevKitPlugin.getResourceString("DoJaFC.Node.new.area");
        	} else {

				// 新規サービス
        		nodeString =
				IAppliDevKitPlugin.getResourceString("DoJaFC.Node.new.service");
        	}

        	// 選択したノードの取得
        	DefaultMutableTreeNode node
        			= (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();

			// The placeholder is added under the node that was selected when the menu was opened.
			if(node == null) {
				// ノードが選択されないので登録処理は行わない
				return;
			}

			// ツリーモデル
			DefaultTreeModel model = (DefaultTreeModel)tree.getModel();

			// 新規ノードの作成
			targetNode = new DefaultMutableTreeNode(nodeString);

			// 選択したノードに対してオブジェクトを登録
			node.add(targetNode);

	        // 追加したノードを格納
			tree.setTargetNode(targetNode);

			// ノードを再描画する
        	model.reload();

        	// オブジェクトを選択状態にする
			TreePath path = new TreePath(targetNode.getPath());
        	// Selecting the new path fires valueChanged, which sees the placeholder label and sets
        	// selectionEnabled to false.
        	tree.setSelectionPath(path);
        	int row = tree.getRowForPath(path);
			tree.scrollRowToVisible(row);

        } else if(command.equals(ACTCMD_DEL_NODE)) {

        	// 選択したノードを削除する

		    // 選択したノードの取得
		    DefaultMutableTreeNode node
		        = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();

			if(node == null) {
				// ノードが選択されないので処理は行わない
				return;
			}

			// 選択されているノードからパスを作成
			TreePath path = new TreePath(node.getPath());
        	// The row is recorded before removal and is used only to scroll back afterwards. A
        	// user-object path shorter than 4, such as root/system/area, clears all of the node's
        	// children instead of the node itself.
        	int row = tree.getRowForPath(path);

			//ツリーモデルを取得
			DefaultTreeModel model = (DefaultTreeModel)tree.getModel();

			// 階層が浅いノードを選択した場合は子のサービスをまとめてクリア
			if ((node.getUserObjectPath().length) < 4){

				// 選択ノードのすべての子を処理
				if (node.getChildCount() > 0) {
					// The children are copied first because removing children while iterating
					// changes the list.
					Enumeration children6 = Collections.enumeration(Collections.list(node.children()));

					// 各サービスの処理
					while (children6.hasMoreElements()) {
						// Children are removed from the chip data first and then detached.
						// Children labelled "00000020" are left in place.
						DefaultMutableTreeNode childNode
							= (DefaultMutableTreeNode) children6.nextElement();

						// サービスが00000020の場合はツリーから外さない
						if(!((childNode.getUserObject().toString()).equals("00000020"))) {

							// 各サービスをツリーから削除する
							tree.setDelNode(childNode,0);
							// Detaching must come after setDelNode, because setDelNode builds its
							// lookup path from the node's ancestors and a detached node has none.
							childNode.removeFromParent();
					    }
					 }
				}
			} else {

				// 表示行をクリア
				row = -1;

				// 個別にサービスを選択した場合の処理
				tree.setDelNode(node,1);
				// A deeper node is deleted on its own, following the same order of data first,
				// then tree. Setting row to -1 suppresses the scroll.
				node.removeFromParent();
			}

			// ツリーの再描画
        	tree.reload();

        	// 選択オブジェクトを再描画機能
        	if(row > 0) {
        		// Requiring row > 0 skips both the root row 0 and the -1 set for single deletions.
        		tree.scrollRowToVisible(row);
        	}
        	tree.reset();

        } else if(command.equals(ACTCMD_DIV_SYSTEM)) {

		    // システムを分岐する

		    // 選択した領域の取得
		    DefaultMutableTreeNode node
		        = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();

			if(node == null) {
				// ノードが選択されないので登録処理は行わない
				return;
			}

			// システムの根本ノードを取得
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) node.getRoot();

			// ツリーモデル
			DefaultTreeModel model = (DefaultTreeModel) tree.getModel();

			// 新規ノードの作成
			targetNode = new DefaultMutableTreeNode(
							IAppliDevKitPlugin.getResourceString("DoJaFC.Node.div.system"));

			// 根本ノードに対してオブジェクトを登録
			tree.setTargetNode(targetNode);
			// The placeholder is registered as target before it is added, and it goes to the end
			// of the root's children as a new sibling of the systems.
			root.add(targetNode);

			// ノードを再描画する
        	model.reload();

        	// オブジェクトを選択状態にする
			TreePath path = new TreePath(targetNode.getPath());
			// As with the add commands, this selection puts the tree into pending-placeholder mode
			// until the parent confirms the division.
			tree.setSelectionPath(path);
        	int row = tree.getRowForPath(path);
        	tree.scrollRowToVisible(row);

        } else if(command.equals(ACTCMD_DEL_SYSTEM)) {

		    // システムを削除する

			// 選択したノードを取得
			DefaultMutableTreeNode node
			    = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();

			if(node == null) {
				// ノードが選択されないので処理は行わない
				return;
			}

			// 選択されているノードからパスを作成
			TreePath path = new TreePath(node.getPath());
        	int row = tree.getRowForPath(path);

			//ツリーモデルを取得
			DefaultTreeModel model = (DefaultTreeModel) tree.getModel();

			// システムの根本ノードを取得
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) node.getRoot();

			// 根本ノードの階層が浅い場合は一致するシステムをクリア
			if ((root.getUserObjectPath().length) < 4){

				// システムのすべての子を取得
				Enumeration children6 = Collections.enumeration(Collections.list(root.children()));

				// 各システムの処理
				while (children6.hasMoreElements()) {
					// The children are copied first, since removing them from a live enumeration
					// would skip the next sibling.
					DefaultMutableTreeNode childNode
						= (DefaultMutableTreeNode) children6.nextElement();

					// 選択ノードと一致するシステムをツリーから削除する
					if((childNode.getUserObject().toString())
							.equals(node.getUserObject().toString())) {
						// Every top-level child whose label matches the selected node's label is
						// deleted, from the data and then from the tree, in the same order as node
						// deletion.
						tree.setDelNode(childNode,0);
						childNode.removeFromParent();
					}
				}
			} else {

				// 表示行をクリア
				row = -1;

				// 個別にシステムを選択した場合の処理
				tree.setDelNode(node,1);
				// Detaching after setDelNode keeps the ancestor path available for the lookup.
				node.removeFromParent();
			}

			// ツリーの再描画
        	tree.reload();

        	// 選択オブジェクトを再描画機能
        	if(row > 0) {
        		// The deleted system's old row is scrolled into view only when it was below the
        		// root row.
        		tree.scrollRowToVisible(row);
        	}

	        // ツリー・ポップアップリセット
        	tree.reset();
        }
	}
}

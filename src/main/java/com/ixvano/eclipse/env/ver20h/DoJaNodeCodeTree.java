/*
 * Builds a Swing tree from the node-code hierarchy of a DoJaFaverChipNode and keeps the tree's
 * selection in step with the parent hierarchy panel. createNodes stores the chip node and copies
 * its children recursively into DefaultMutableTreeNodes labelled with their node-code strings. On
 * each selection change, valueChanged resolves the selected path back to a DoJaNodeCode and passes
 * it to the parent, which can refuse it; a refused selection snaps back to the last accepted row.
 * Placeholder nodes added by DoJaNodeCodeTreeAction are held in target and turn selectionEnabled
 * off until parent.checkTreeNode accepts them. Call create first, because it sets parent, and call
 * createNodes before any selection, because it sets faverChipNode.
 */
package com.ixvano.eclipse.env.ver20h;

import com.ixvano.eclipse.DoJaFaverChipViewHierarchy;
import com.ixvano.eclipse.IAppliDevKitPlugin;
import com.ixvano.eclipse.env.DoJaFaverChipNode;
import com.ixvano.eclipse.env.DoJaFaverChipNodeException;
import com.ixvano.eclipse.env.DoJaFaverChipViewNodeCodeTree;
import com.ixvano.eclipse.env.DoJaNodeCode;
import com.ixvano.eclipse.env.DoJaNodeCodeInterface;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * ノードコードCLASSツリーの表示、設定を担う
 */
public class DoJaNodeCodeTree extends DoJaFaverChipViewNodeCodeTree
                                                    implements TreeSelectionListener{

	/** ポップアップメニュー */
	private DoJaNodeCodeTreePopup popup = null;

	/** ツリーの親パネル */
	private DoJaFaverChipViewHierarchy parent;

	/** 現在選択しているツリー上のノード */
	private DoJaNodeCode currentNode;

	/** ツリーの操作 */
	DoJaNodeCodeTreeAction treeAction = null;

	/** 現在編集用にロードしているノード */
	private DoJaFaverChipNode faverChipNode;

	/** 更新有効フラグ */
	private boolean selectionEnabled;

	/** 追加対象ノード */
	private DefaultMutableTreeNode target;

	/** 選択しているツリーのパス */
	private TreePath oldSelectPath = null;

	/** 選択しているツリーの表示行 */
	private int oldSelectRow;

	/** ツリーの各行が展開されているかどうか */
	private boolean[] expandedRows = new boolean[384];

	/**
	 * ツリーの作成
	 * @param parent ツリーの親パネル
	 */
	public void create(DoJaFaverChipViewHierarchy parent) {

		// ツリーの親を設定
		this.parent = parent;

		// 追加対象のノードをクリア
		target = null;

		// ツリーモデルの作成
		DefaultMutableTreeNode node = new DefaultMutableTreeNode();
		// The model is built with asksAllowsChildren set to true, so a node counts as a leaf only
		// when its allowsChildren is false. DefaultMutableTreeNode has allowsChildren true by
		// default, so childless nodes are drawn as branches, not leaves.
		DefaultTreeModel model = new DefaultTreeModel(node, true);

		// ツリーのセット
		setModel(model);
		// The renderer is an inner class that reads selectionEnabled, so its colouring follows
		// this tree's pending-placeholder state.
		setCellRenderer(new NodeCodeTreeCellRenderer());

		// ツリーの更新有無
		selectionEnabled = true;

        // シングル選択とする
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

        // ノードコードマウスリスナをセット
        DoJaNodeCodeTreeMouseAdapter mouseAdapter
        								= new DoJaNodeCodeTreeMouseAdapter(this);
        // On a popup trigger, the adapter calls showPopupMenu, which uses the popup built on the
        // next line.
        addMouseListener(mouseAdapter);

        // ポップアップメニューの作成
        popup = new DoJaNodeCodeTreePopup(this);

        // 選択リスナーを有効にする
        enabledSelectionListener(true);
	}



	/**
	 * ツリーの展開状態を退避します。
	 *
	 */
	public void saveExpand(){
		// expandedRows starts with 384 entries and is enlarged when the tree shows more rows.
		if(expandedRows.length < getRowCount()){
			// The array is resized to exactly the current row count. The old flags can be dropped
			// because the loop below rewrites every visible row.
			expandedRows = new boolean[getRowCount()];
		}
		for(int i=0;i<getRowCount();i++){
			// Flags are stored by row position, so expand() restores the right nodes only if the
			// rows come back in the same order.
			expandedRows[i] = isExpanded(i);
		}
	}

	/**
	 * ツリーの展開状態を復元します。
	 */
	public void expand() {
		// getRowCount is read again on each pass. Expanding row i inserts its children below it,
		// so later passes reach those rows and nested levels are restored in a single loop.
		for(int i=0;i<getRowCount();i++){
			if(i < expandedRows.length && expandedRows[i]){
				// When a saved parent row was collapsed, its children are never shown, so their
				// saved flags are skipped.
				expandRow(i);
			}
		}
	}

	/**
	 * ツリーの全ノードを展開します。
	 */
	public void expandAll() {
		// The row count grows as rows expand, so this loop also reaches every newly shown
		// descendant and opens the whole tree.
		for(int i=0;i<getRowCount();i++){
			expandRow(i);
		}
	}

	/**
	 * ツリーの全ノードを閉じます。
	 */
	public void collapseAll() {
		// Collapsing runs from the bottom up. Collapsing a row removes only the rows below it, so
		// the indices still to be visited stay valid.
		for(int i=getRowCount()-1;i>=0;i--){
			collapseRow(i);
		}
	}

    /**
     * 表示の情報をリセットします
     */
    public void reset() {
    	// This returns the tree to normal selection mode with no placeholder pending. oldSelectRow
    	// becomes 0, not -1, so a later restore selects the first row.
    	selectionEnabled = true;
    	target   = null;
    	oldSelectPath = null;
    	currentNode = null;
    	oldSelectRow  = 0;
    }

    /**
     * 追加対象のノードをセット
     * @param node 追加対象のノード
     */
    public void setTargetNode(DefaultMutableTreeNode node) {
    	// A non-null target makes the next selection event with selectionEnabled false go through
    	// the placeholder check in valueChanged.
    	target = node;
    }

    /**
     * 現在選択しているノードのパスを取得
     * @return 選択しているノードのパス
     */
    public TreePath getOldSelectPath() {
		// This is set only when the parent accepts a selection in valueChanged, and reset clears
		// it to null.
		return this.oldSelectPath;
	}

    /**
     * 現在選択しているノードの選択行を取得
     * @return 選択しているノードの表示行
     */
    public int getOldSelectRow() {
		// The value is -1 when the tree had nothing selected at the last accepted selection.
		return this.oldSelectRow;
	}

    /**
     * 新しく作成したノードが選択されたかを判断
     * @return true:新規ノード false:既存ノード
     */
    public boolean isNewNode() {
		// The target's label is compared with the three localized placeholder labels. A null
		// target or any other label counts as an existing node.
		if(target != null &&
				(target.toString().equals(
					IAppliDevKitPlugin.getResourceString("DoJaFC.Node.new.area"))||
				target.toString().equals(
					IAppliDevKitPlugin.getResourceString("DoJaFC.Node.new.service"))||
				target.toString().equals(
					IAppliDevKitPlugin.getResourceString("DoJaFC.Node.div.system")))) {
			return true;
		} else {
			return false;
		}
	}

    /**
     * ノードを削除
     * @param node 選択されたノード
     * @param hierarchyLevel 階層の指定（処理では使用しない）
     */
    public void setDelNode(
    		DefaultMutableTreeNode node,int hierarchyLevel) {

    	// ノードコード情報を取得
        Object[] pathArray = node.getUserObjectPath();

    	// 現在選択しているノードを取得
    	DoJaNodeCode delNode = null;

		// ノードコードをパスより検索
		try {

			// 選択されたノードを取得
			delNode
				= faverChipNode.getNodeCodeByPath(pathArray);

		} catch(DoJaFaverChipNodeException e){
			// 何もしない
			return;
		}

		// ノードを削除
		faverChipNode.deleteNodeCode(delNode);
    }

	/**
	 * ツリーを作成
	 * @param tree ツリーモデル
	 * @param chipNode ツリーノード
	 */
	public void createNodes(DefaultMutableTreeNode tree, DoJaFaverChipNode chipNode) {

		// 追加対象のノードをクリア
		target = null;

		// プロジェクトにファバチップのノードを保持（更新用）
		faverChipNode = chipNode;

		// ルートノードの取得
		DoJaNodeCode node = chipNode.getRootNodeCode();

		// ツリーの作成
		createNode(tree,node);

	}

	/**
	 * ノードコードの再帰的な木構造を作成
	 * @param tree
	 * @param node
	 */
	private void createNode(DefaultMutableTreeNode tree, DoJaNodeCode node) {

		// 階層構造からディレクトリツリーを作成

		// ノードのチャイルドを取得
		Vector children = node.getChildren();

		// 取得したチャイルドノード分ループ
		for(int index = 0; index < children.size(); index++) {

			// インスタンスオブジェクトをチェック
			Object child = children.elementAt(index);
			// Children that do not implement DoJaNodeCodeInterface are skipped and get no tree
			// node.
			if(child instanceof DoJaNodeCodeInterface) {

				// ノード登録
				DefaultMutableTreeNode subTree
							= new DefaultMutableTreeNode(((DoJaNodeCode)child).getNodeCodeString());
				// ノードタイプが4未満はまだ続くので再帰
				if(((DoJaNodeCode)child).getNodeCodeType() < 4) {
					// Recursion stops at type 4. For example, an area (type 3) has its children
					// read, while a service (type 4) is added as a node without reading its
					// children.
					createNode(subTree,(DoJaNodeCode)child);
				}

				// Each subtree is filled before it is attached, so siblings keep the order of
				// getChildren.
				tree.add(subTree);

			}
		}
	}

    /**
     * ツリーの選択リスナーを設定する
     * @param enable 有効フラグ
     */
    public void enabledSelectionListener(boolean enable) {

    	// 設定内容に応じて設定する
    	if(enable == true) {
    		// A Swing tree does not reject a listener that is already registered. Each enable must
    		// therefore follow a disable, or valueChanged would run more than once per change.
    		addTreeSelectionListener(this);
    	} else {
    		removeTreeSelectionListener(this);
    	}
    }

	/**
	 * ノードコードツリー選択変更時のイベントハンドラ
	 * @param event
	 */
	public void valueChanged(TreeSelectionEvent event) {

		// 選択リスナーを無効にする
		enabledSelectionListener(false);

		// ノードが選択されたかを確認
		if(selectionEnabled == false) {
			// selectionEnabled is false only while a placeholder is pending. With no target there
			// is nothing to confirm, so the event is ignored.
			if(target == null) {

				// 選択リスナーを再設定
				addTreeSelectionListener(this);

				// 何もせずに処理終了（target=null:何もしない）
				return;
			} else {

				// ノードの位置を取得
				if(parent.checkTreeNode()) {

				    // 次回のイベントクリア
				    selectionEnabled = true;

					// ツリーの更新
					parent.updateTree();

					// 選択リスナーを再設定
					addTreeSelectionListener(this);

					// When parent.checkTreeNode returns true, the placeholder is accepted: normal
					// selection resumes and the parent rebuilds the tree.
					return;
				} else {

					// 選択リスナーを再設定
					if(oldSelectRow != -1) {
						// When the placeholder is rejected, the selection returns to the last
						// accepted row. The listener is still removed at this point, so this
						// programmatic change does not re-enter valueChanged.
						setSelectionRow(oldSelectRow);
						scrollRowToVisible(oldSelectRow);
					}
					addTreeSelectionListener(this);

					return;
				}
			}
		}

		// ノードパスを取得
		Object[] pathArray = event.getPath().getPath();

		// ノードコード情報を取得
    	try {

			// The lookup uses the labels along the tree path, so the tree must have been built by
			// createNodes from this same faverChipNode.
			currentNode
				= faverChipNode.getNodeCodeByPath(pathArray);

    	} catch (DoJaFaverChipNodeException ex) {

    		// メッセージの表示
    		parent.openMessageBox(ex.getMessage(),
				IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"),
				40);

    		// ツリーの更新
			parent.updateTree();

	        // 選択リスナーを再設定
			addTreeSelectionListener(this);

			// On failure, currentNode and the saved selection keep their previous values.
			return;
    	}

    	// 新規領域・新規サービス・システム分岐が選択された場合
    	if(pathArray.length > 1) {
			// The length check skips the root. Selecting a placeholder switches off normal
			// selection, so later events go through the pending branch above and the renderer
			// colours the placeholder.
			String nodeStr = pathArray[pathArray.length-1].toString();
			if((nodeStr.equals(
					 IAppliDevKitPlugin.getResourceString("DoJaFC.Node.new.area"))) ||
			   (nodeStr.equals(
					 IAppliDevKitPlugin.getResourceString("DoJaFC.Node.new.service")))||
			   (nodeStr.equals(
					 IAppliDevKitPlugin.getResourceString("DoJaFC.Node.div.system")))) {
				selectionEnabled = false;
			}
    	}

    	// データ部のパネルをツリー選択状況に応じて変更
		if(parent.updateTreeNode(currentNode) == false) {

			// 選択リスナーを再設定
			if(oldSelectRow != -1) {
				// When the parent refuses the node, the selection returns to the previous row.
				// oldSelectPath and oldSelectRow are left unchanged.
				setSelectionRow(oldSelectRow);
				scrollRowToVisible(oldSelectRow);
			}

			addTreeSelectionListener(this);
			return;
		}

		// 前回に表示している項目を確定
		oldSelectPath = event.getPath();
		// getSelectionRow returns -1 when no row is selected, which skips the refresh below.
		oldSelectRow = getSelectionRow();

		// ツリーの選択状況を更新する
		if((oldSelectRow != -1) && (selectionEnabled == true)) {

			// ツリーの更新
			parent.updateTree();
			// After parent.updateTree, the selection is re-applied by row number, so the same
			// position stays selected when the row order is unchanged. This is skipped while a
			// placeholder is pending.
			setSelectionRow(oldSelectRow);
			scrollRowToVisible(oldSelectRow);
		}

		// 選択リスナーを再設定
		addTreeSelectionListener(this);
	}

	/**
	 * 現在選択しているノードのブロック位置を取得
	 */
	public int currentNodeBlockPos() {

		// ノードが選択されていない場合
    	if(currentNode == null || isNewNode())
			return 0;

    	// The result is 0 for the root, for no selection, for a pending placeholder and for any
    	// type outside 1 to 4.
    	int pos = 0;
		int type = currentNode.getNodeCodeType();

		// Each of types 2, 3 and 4 is cast to its own class. A node reporting one of these types
		// must be that class, or a ClassCastException is thrown.
		if(type == 1) {

			// ファバチップのルートが選択されたら
			pos = 0;
		} else if(type == 2) {

			// システムブロックの場合
			DoJaFaverChipBlock block = ((DoJaNodeCodeSystem)currentNode).getSystemBlock();
			// The position is copied from the block's position field.
			pos = block.position;
		} else if(type == 3) {

			// エリアブロックの場合
			DoJaFaverChipBlock block = ((DoJaNodeCodeArea)currentNode).getAreaBlock();
			pos = block.position;
		} else if(type == 4) {

			// サービスブロックの場合
			DoJaFaverChipBlock block = ((DoJaNodeCodeService) currentNode).getServiceBlock();
			pos = block.position;
		}

		return pos;
	}

	/**
	 * 選択ノードに対応したポップアップメニューを表示
	 * @param event 選択ノードの情報
	 * @param isSelected 選択フラグ
	 */
	public void showPopupMenu(MouseEvent event,boolean isSelected) {

		// ノードが選択されていない場合
		if(isSelected == false || selectionEnabled == false) {
			// Right-clicks off a row, or while a placeholder is pending, show no menu.
			return;
		}

		// 現在選択しているノードがない場合
		if(currentNode == null) {
			return;
		}

    	int nType = currentNode.getNodeCodeType();
    	int aType = currentNode.getAreaType();

    	// エリアタイプが1,3以外は処理無し
    	if(aType == 1 || aType == 3) {

	    	// Only area types 1 and 3 reach these branches. Any other area type, or a node type
	    	// outside 2 to 4, shows no menu.
	    	if(nType == 3) {

		    	// アクセス可能領域のポップアップ項目設定
	    		popup.setMenuVisible(DoJaNodeCodeTreePopup.POPUP_MENU_NODE,true);
				popup.setMenuVisible(DoJaNodeCodeTreePopup.POPUP_MENU_SYSTEM,false);
				popup.setMenuEnabled(DoJaNodeCodeTreePopup.POPUP_MENU_NODE,true);
				popup.setMenuEnabled(DoJaNodeCodeTreePopup.POPUP_MENU_SYSTEM,false);

				DoJaNodeCodeArea area = (DoJaNodeCodeArea)currentNode;
				DoJaFaverChipArea block = area.getAreaBlock();

				// ロック領域の場合、メニューをグレーアウト
		    	if((block.code & 1L) == 1L) {
		    		// Bit 0 of the block code decides whether the item is disabled. For example, a
		    		// code ending in hex 1 sets the bit and greys out the item.
		    		popup.setMenuEnabled(DoJaNodeCodeTreePopup.POPUP_MENU_ADD_AREA, false);
		    		popup.show(event.getComponent(), event.getX(), event.getY());

		    		// 処理終了
		    		return;
		    	} else {
			    	// ロック以外の場合は処理を進める
		    		popup.show(event.getComponent(), event.getX(), event.getY());
		    	}

	    	} else if(nType == 4) {

		    	// サービス領域のポップアップ項目設定
	    		popup.setMenuVisible(DoJaNodeCodeTreePopup.POPUP_MENU_NODE,true);
				popup.setMenuVisible(DoJaNodeCodeTreePopup.POPUP_MENU_SYSTEM,false);
				popup.setMenuEnabled(DoJaNodeCodeTreePopup.POPUP_MENU_NODE,true);
				popup.setMenuEnabled(DoJaNodeCodeTreePopup.POPUP_MENU_SYSTEM,false);

				// pin認証アクセスエリア以外は追加不可とする
		    	if(((DoJaNodeCodeService)currentNode).isPINService() == false) {

		    		// 追加メニューをグレー表示
		    		popup.setMenuEnabled(DoJaNodeCodeTreePopup.POPUP_MENU_ADD, false);
		    		// Services that are not PIN services show the menu with the add item disabled
		    		// and stop here.
		    		popup.show(event.getComponent(), event.getX(), event.getY());

		    		// 処理終了
		    		return;
		    	}

	    	} else if(nType == 2) {

	    		// For type 2 item 12 is enabled only while the card holds fewer than 15
	    		// systems.
	    		popup.setMenuVisible(DoJaNodeCodeTreePopup.POPUP_MENU_NODE,false);

		    	// エリアタイプによって分岐・削除の可否を判断
		    	if(aType == 1) {

					// 15個以上のnodeは作れないようにする
					DoJaNodeCodeSystem ns = (DoJaNodeCodeSystem) currentNode;
					// The system's parent is cast to a card, and that card's child count decides
					// whether the divide item is enabled.
					DoJaNodeCodeCard nc = (DoJaNodeCodeCard) ns.getParent();

					// 15個未満の場合のみ作成可にする
					if (nc.getChildren().size() < 15) {
						// A card holds at most 15 systems; with 15 or more children item 12 is
						// disabled.
						popup.setMenuEnabled(DoJaNodeCodeTreePopup.POPUP_MENU_DIV_SYSTEM,true);
					} else {
						popup.setMenuEnabled(DoJaNodeCodeTreePopup.POPUP_MENU_DIV_SYSTEM,false);
					}

			    	// さらに削除は無効にする
					popup.setMenuEnabled(DoJaNodeCodeTreePopup.POPUP_MENU_DEL_SYSTEM,false);

					popup.setMenuVisible(DoJaNodeCodeTreePopup.POPUP_MENU_SYSTEM,true);

					popup.show(event.getComponent(), event.getX(), event.getY());

		    	} else {

		    		// For area type 3, the system is looked up again from the live selection path,
		    		// not taken from currentNode.
		    		Object[] pathArray = getSelectionPath().getPath();

					if (pathArray != null && pathArray.length > 0) {

						DoJaNodeCodeSystem node;
						try {
							node = (DoJaNodeCodeSystem) faverChipNode
									.getNodeCodeByPath(pathArray);
							// Systems numbered 0 and 1 get no menu. If the looked-up node's label
							// differs from currentNode's label, currentNode is replaced with that
							// node first.
							int systemNo = node.getSystemNo();

							// システム番号が0または1の場合はメニューを表示しない
							if (systemNo == 0
									|| systemNo == 1) {

								// 同じノードが選択されているか比較する
								if (!node.getNodeCodeString().equals(
										currentNode.getNodeCodeString())) {
									currentNode = node;
								}

								return;
							}
						} catch (DoJaFaverChipNodeException e) {
							// 何もしない
							return;
						}

					}

					// Any other system gets a menu with divide disabled and delete enabled.
					popup.setMenuVisible(DoJaNodeCodeTreePopup.POPUP_MENU_SYSTEM,true);
		    		popup.setMenuEnabled(DoJaNodeCodeTreePopup.POPUP_MENU_DIV_SYSTEM,false);
					popup.setMenuEnabled(DoJaNodeCodeTreePopup.POPUP_MENU_DEL_SYSTEM,true);
					popup.show(event.getComponent(), event.getX(), event.getY());
		    	}
	    	}
    	}
	}

	/**
	 * キーボードイベントの処理を行うメソッド
	 * @param keyEvent 判定するキーイベント
	 */
	public void processKeyEvent(KeyEvent keyEvent) {

		// 選択キーを判定
		char ch = keyEvent.getKeyChar();
		// Keys without a character, such as arrow keys, pass through untouched. Keys that carry a
		// character are marked consumed before being forwarded, so handlers that honour
		// consumption ignore typed letters.
		if(ch == KeyEvent.CHAR_UNDEFINED) {
			super.processKeyEvent(keyEvent);
		} else {
			// キーを無効化
			keyEvent.consume();
			super.processKeyEvent(keyEvent);
		}
	}

	// 現在選択しているノードツリーの行数を取得
	private int getSelectionRow() {
		// The tree uses single selection, so the first entry is the only selected row.
		int[] rows = getSelectionRows();
		if((rows == null) || (rows.length == 0)){
			return -1;
		} else {
			return rows[0];
		}
	}

	/**
	 * The parent redraws with this listener removed, so selection events fired during the rebuild
	 * never reach valueChanged.
	 */
	public void reload() {

		// 選択リスナーを無効化
		enabledSelectionListener(false);

		// 再描画
		parent.updateTree();

		// 選択リスナーを有効にする
		enabledSelectionListener(true);
	}

	/**
	 * ノードコードツリー表示のレンダリングクラス
	 */
	class NodeCodeTreeCellRenderer implements TreeCellRenderer {

		/** アイコン用の変数 */
		private final String ICON_DIR
			= IAppliDevKitPlugin.getEmuPath() + File.separator + "lib"+File.separator +"images"+File.separator;

		/** 各内容のアイコン */
		private final String iconFile[] = {
				"card.gif",			// カード（0）
				"system.gif",		// システム（1）
				"area.gif",			// エリア（2）
				"service.gif",		// サービス（3）
				"pin.gif",			// ピンサービス（4）
		};

		/** 読み込まれた各内容のアイコン */
		private ImageIcon[] icon = new ImageIcon[iconFile.length];

		/**
		 * コンストラクタ
		 *
		 * イメージデータの読み込み
		 */
		public NodeCodeTreeCellRenderer() {

			for(int i = 0; i < icon.length; i++) {
				// The icons are loaded once per renderer from the lib/images folder under the
				// emulator path. Their order matches the index comments above.
				icon[i] = new ImageIcon(ICON_DIR + iconFile[i]);
			}
		}

		/**
		 * ノードに表示する項目ごとからアイコンを取得してセット
		 * @param tree ツリーの部分
		 * @param value ツリーに表示するアイテム
		 * @param selected ツリーのノードが選択されているかどうか
		 * @param expanded ノードは展開された状態かどうか
		 * @param leaf ノードは葉かどうか
		 * @param row ノードの含まれている表示領域
		 * @param hasFocus ノードはフォーカスを持つかどうか
		 */
		public Component getTreeCellRendererComponent(JTree tree, Object value,
				boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {

			// 値を取得
			String string = value.toString();

			// ラベルの作成
			JLabel label = new JLabel(string);

			// デフォルトアイコンを設定
			ImageIcon iconToUse = icon[0];

			if(string == null || string.equals("")) {
				// An empty label is drawn as plain text without an icon.
				return label;
			}

			// Trimming before matching means padded labels still hit the cases below.
			string = string.trim();

			// アイコンの設定
			// カード(ルート)
			if(string.equals("card")) {

				// アイコンの設定
				iconToUse = icon[0];

			// システムノードの場合
			} else if(string.length() == 4) {

				// アイコンの設定
				iconToUse = icon[1];

			// 新規領域の追加
			} else if(string.equals(
					IAppliDevKitPlugin.getResourceString("DoJaFC.Node.new.area"))) {

				// アイコンの設定
				iconToUse = icon[2];

			// 新規サービスの追加の確認
			} else if(string.equals(
					IAppliDevKitPlugin.getResourceString("DoJaFC.Node.new.service"))) {

				// アイコンの設定
				iconToUse = icon[3];

			// システムの分岐
			} else if(string.equals(
					IAppliDevKitPlugin.getResourceString("DoJaFC.Node.div.system"))) {

				// アイコンの設定
				iconToUse = icon[1];

			} else {

				// エリアコードを取得
				long code = 0L;
				try {
					// Any other label is read as hexadecimal, and a label that fails to parse is
					// drawn without an icon. For example, 00000028 has bit 0x20 set and gets the
					// PIN icon, and 0000000C gives 0x0C & 0x1f = 12, which is at least 8, so it
					// gets the service icon.
					code = Long.parseLong(string,16);
				} catch (Exception e) {
					// 無視
					return label;
				}

				// コードのビットからアイコンを判定
				if((code & 0x20L) != 0L) {

					// ピンサービスのアイコン
					iconToUse = icon[4];
				} else if((code & 0x1fL) >= 8L) {

					// サービスのアイコン
					iconToUse = icon[3];
				} else {

					// エリアのアイコン
					iconToUse = icon[2];
				}
			}

			// アイコンを設定
			label.setIcon(iconToUse);

			// 表示色を設定
			if(selectionEnabled == false) {

				// 新規ノードの場合
				if((string.equals(
						IAppliDevKitPlugin.getResourceString("DoJaFC.Node.new.area"))) ||
				   (string.equals(
					  	IAppliDevKitPlugin.getResourceString("DoJaFC.Node.new.service"))) ||
				   (string.equals(
					  	IAppliDevKitPlugin.getResourceString("DoJaFC.Node.div.system")))) {

					// 選択色で表示する（赤）
					label.setForeground(Color.RED);
				}
			} else {

				// In normal mode the selected row is drawn in red. While a placeholder is pending,
				// only placeholder labels are red, whatever the selection.
				if(selected) {

					// 選択色で表示する（赤）
					label.setForeground(Color.RED);
				}
			}
			// A new JLabel is created for every cell paint.
			return label;
		}
	}
}

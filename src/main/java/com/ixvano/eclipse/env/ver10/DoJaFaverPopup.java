/*
 * Builds a right-click popup menu whose cascade submenu lets the user set the type of the block
 * under the caret, or reset every block inside the edit range to unused, and then recolors the
 * view. createRightClickMenu must run before setMenuItemEnabled or setPopupMenuVisible, because it
 * creates popupItem and popupMenu. One listener serves all five items and tells them apart by the
 * event source. The listener changes shared state in place: the blocks array, the block flags and
 * fcd's edit flag.
 */
package com.ixvano.eclipse.env.ver10;

import com.ixvano.eclipse.IAppliDevKitPlugin;
import com.ixvano.eclipse.env.DoJaFaverChipViewPopup;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * DoJaオリジナルチップビューワのエディタウィンドウのポップアップメニュークラス。
 * <p>
 * チップデータのブロック種別の変更および未使用ブロックの一括変更を行う。
 * 
 */
public class DoJaFaverPopup extends DoJaFaverChipViewPopup {

	/**
	 * メニューアイテムを有効化／無効化する。
     * <p>
     * このメソッドは、DoJa Original Chip Viewerエディタウィンドウからの操作によるポップアップメニュー
     * のメニューアイテムの有効／無効状態の変更に対応するために使用される。
     * 
	 * @param index　メニューアイテムのインデックス。<br>
	 * @param enabled　true=有効／false=無効。<br>
	 */
	public void setMenuItemEnabled(int index, boolean enabled) {
		// 複数のアイテムをまとめて変更する場合
		if (index == MENUITEM_ALL) {
			// Index MENUITEM_ALL updates every slot from 0 up to and including MENUITEM_ALLUNUSED.
			// Any other index updates just that one slot and must be a valid array index.
			for (int i = 0; i <= MENUITEM_ALLUNUSED; i++) {
				popupItem[i].setEnabled(enabled);
			}
		}
		// １つのアイテムのみ変更の場合
		else {
			popupItem[index].setEnabled(enabled);
		}		
	}
	
	public void setPopupMenuVisible(boolean visible) {
		popupMenu.setVisible(visible);
	}
	
	public void createRightClickMenu() {
		// There are five slots, one per selectable item. The cascade item and the separator are
		// not stored, so setMenuItemEnabled can never reach them.
		popupItem = new MenuItem[5];
		popupMenu = new Menu(cshell, SWT.POP_UP);

        MenuItem submenu = new MenuItem(popupMenu, SWT.CASCADE);
        submenu.setText(IAppliDevKitPlugin.getResourceString("DoJaFC.menu.BlockType"));
        // The block-type items are children of this submenu, not of the popup menu itself.
        Menu blockTypes = new Menu(submenu);
        submenu.setMenu(blockTypes);

        popupItem[MENUITEM_AREA] = new MenuItem(blockTypes, SWT.PUSH);
        popupItem[MENUITEM_AREA].setText(IAppliDevKitPlugin.getResourceString("DoJaFC.menu.Area"));
        popupItem[MENUITEM_SERVICE] = new MenuItem(blockTypes, SWT.PUSH);
        popupItem[MENUITEM_SERVICE].setText(IAppliDevKitPlugin.getResourceString("DoJaFC.menu.service"));
        popupItem[MENUITEM_DATA] = new MenuItem(blockTypes, SWT.PUSH);
        popupItem[MENUITEM_DATA].setText(IAppliDevKitPlugin.getResourceString("DoJaFC.menu.userdata"));
        popupItem[MENUITEM_UNUSED] = new MenuItem(blockTypes, SWT.PUSH);
        popupItem[MENUITEM_UNUSED].setText(IAppliDevKitPlugin.getResourceString("DoJaFC.menu.unused"));
        // 水平線
        new MenuItem(blockTypes, SWT.SEPARATOR);
        // 編集領域内の全ブロックを一度に未使用へ変更するメニュー
        popupItem[MENUITEM_ALLUNUSED] = new MenuItem(blockTypes, SWT.PUSH);
        popupItem[MENUITEM_ALLUNUSED].setText(IAppliDevKitPlugin.getResourceString("DoJaFC.menu.allunused"));

        // A single listener instance is shared by all five items. It identifies the chosen item by
        // comparing the event source with popupItem entries.
        PopupActionListener menuLitener = new PopupActionListener();
        popupItem[MENUITEM_AREA].addSelectionListener(menuLitener);
        popupItem[MENUITEM_SERVICE].addSelectionListener(menuLitener);
        popupItem[MENUITEM_DATA].addSelectionListener(menuLitener);
        popupItem[MENUITEM_UNUSED].addSelectionListener(menuLitener);
        popupItem[MENUITEM_ALLUNUSED].addSelectionListener(menuLitener);
	}
	
	/**
	 * ポップアップアイテムイベントリスナ
	 * 
	 */
	class PopupActionListener extends SelectionAdapter {
		
		/**
	     * 選択されたイベントに応じて、適切な処理を実行する。
	     * 所属コードを0にして、編集フラグをセットする。
	     * 
	     * @param e 呼び出し元イベント
	     */
		public void widgetSelected(SelectionEvent e) {
			// The caret offset is read up front but used only in the single-block branch, to find
			// which block to change.
			int pos = fcTextArea.getCaretOffset();
			byte block_type = 0;
			int line;

			Object command = e.getSource();
        
			// 編集領域内の全ブロックを一度に未使用へ変更する場合
			if (command.equals(popupItem[MENUITEM_ALLUNUSED])) {
				// ブロック領域の先頭から始めて、ブロック位置を取得する
				for (int i = 0; i < blocks.length; i++) {
					// 編集領域内のブロックを未使用に変更する
					if (fcd.beginEditArea <= blocks[i].begin && blocks[i].begin <= fcd.endEditArea) {
						// Only blocks whose begin offset lies within beginEditArea..endEditArea
						// inclusive are reset. Each one gets a two-byte zero belong code and type
						// 0, and its edit flag is set.
						blocks[i].setBelong(new byte[2]);
						blocks[i].setBlockType((byte)0);
						blocks[i].editflag = true;									
					}
				}
				// fcd's flag is set even when no block falls in the edit range.
				fcd.editflag = true;
			}
			else {
				// ブロック種別に応じて、出力するブロック種別を設定
				block_type = 9;
				// block_type keeps 9 only if the source matches none of the four type items. For
				// example, choosing the service item gives 5.
				if(command.equals(popupItem[MENUITEM_AREA])) {
					block_type = 4;
				}
				else if(command.equals(popupItem[MENUITEM_SERVICE])) {
					block_type = 5;
				}
				else if(command.equals(popupItem[MENUITEM_DATA])) {
					block_type = 6;
				}
				else if(command.equals(popupItem[MENUITEM_UNUSED])) {
					block_type = 0;
				}
				// 選択したカーソル位置から、ブロック位置を取得する
				line = getLineNumber(pos);
				// getLineNumber turns the caret offset into an index into blocks, so the block on
				// the caret's line is the one changed.
				blocks[line].setBelong(new byte[2]);
				blocks[line].setBlockType(block_type);
				blocks[line].editflag = true;
				fcd.editflag = true;
			}
			// Recoloring runs after both branches so the labels show the new block types.
			fcColor.coloring(labels);				
		}
		
	}

}

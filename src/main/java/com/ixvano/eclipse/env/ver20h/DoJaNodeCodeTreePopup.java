/*
 * Builds the Swing right-click menu for a node-code tree and lets callers enable or hide its
 * entries by numeric ID. The constructor creates an Add submenu with Area and Service items, a
 * Delete item, and two system items. Every item reports to one shared DoJaNodeCodeTreeAction bound
 * to the parent tree. The two setters map item IDs (0, 1, 10–13) and group IDs (101, 102) to the
 * matching widgets, so callers usually adjust the menu for the selected node before showing it.
 */
package com.ixvano.eclipse.env.ver20h;

import com.ixvano.eclipse.IAppliDevKitPlugin;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Kept package-private. The fields are created once in the constructor and are later changed only
 * through setMenuEnabled and setMenuVisible.
 */
class DoJaNodeCodeTreePopup extends JPopupMenu{
	
	/**
	 * Single-entry IDs accepted by both setters. The Area and Service IDs address the children of
	 * the Add submenu.
	 */
	static final int POPUP_MENU_ADD = 0;
	static final int POPUP_MENU_DEL = 1;
	static final int POPUP_MENU_ADD_AREA = 10;
	static final int POPUP_MENU_ADD_SERVICE = 11;

	static final int POPUP_MENU_DIV_SYSTEM = 12;
	static final int POPUP_MENU_DEL_SYSTEM = 13;
	
	/**
	 * Group IDs. NODE covers Add, Delete and both Add children, and SYSTEM covers both system
	 * items. ALL has no matching branch in either setter.
	 */
	static final int POPUP_MENU_ALL = 100;
	static final int POPUP_MENU_NODE = 101;
	static final int POPUP_MENU_SYSTEM = 102;
	
	/**
	 * Indexes into subMenuItem. They must match the order in which the constructor fills that
	 * array.
	 */
	static final int POPUP_ITEM_AREA = 0;
	static final int POPUP_ITEM_SERVICE = 1;
	
	private JMenu popupMenuAdd;
	private JMenuItem popupMenuDel;
	private JMenuItem[] subMenuItem;
	
	private JMenuItem[] sysMenuItem;
	
	public DoJaNodeCodeTreePopup(DoJaNodeCodeTree parentTree) {
		
		// The same listener instance handles all five items. Each item is told apart only by the
		// action command string set on it.
		DoJaNodeCodeTreeAction menuLitener = new DoJaNodeCodeTreeAction(parentTree);
		
		// 子ノード追加
		popupMenuAdd = new JMenu(IAppliDevKitPlugin.getResourceString("DoJaFC.popup.add_node"));
		
		// Index 0 is Area and index 1 is Service, which matches POPUP_ITEM_AREA and
		// POPUP_ITEM_SERVICE.
		subMenuItem = new JMenuItem[2];
		subMenuItem[0] = new JMenuItem(IAppliDevKitPlugin.getResourceString("DoJaFC.popup.item_area"));
		subMenuItem[0].setActionCommand("addArea");
		subMenuItem[0].addActionListener(menuLitener);
		subMenuItem[1] = new JMenuItem(IAppliDevKitPlugin.getResourceString("DoJaFC.popup.item_service"));
		subMenuItem[1].setActionCommand("addService");
		subMenuItem[1].addActionListener(menuLitener);
		
		popupMenuAdd.add(subMenuItem[0]);
		popupMenuAdd.add(subMenuItem[1]);
		
		// システム分割
		sysMenuItem = new JMenuItem[2];
		// Index 0 divides a system and index 1 deletes one. The setters use these literal indices
		// for the DIV and DEL system IDs.
		sysMenuItem[0] = new JMenuItem(IAppliDevKitPlugin.getResourceString("DoJaFC.popup.div.system"));
		sysMenuItem[0].setActionCommand("divSystem");
		sysMenuItem[0].addActionListener(menuLitener);
		
		sysMenuItem[1] = new JMenuItem(IAppliDevKitPlugin.getResourceString("DoJaFC.popup.del.system"));
		sysMenuItem[1].setActionCommand("delSystem");
		sysMenuItem[1].addActionListener(menuLitener);
		
		
		// ノード削除
		popupMenuDel = new JMenuItem(IAppliDevKitPlugin.getResourceString("DoJaFC.popup.del_node"));
		popupMenuDel.setActionCommand("delNode");
		popupMenuDel.addActionListener(menuLitener);
		
		
		// メニュー追加
		add(popupMenuAdd);
		add(popupMenuDel);
		add(sysMenuItem[0]);
		add(sysMenuItem[1]);
		
		// Setting the look and feel applies to the whole process, not only to this menu.
		// updateComponentTreeUI then restyles only this popup's tree. Any failure, such as the
		// Windows look and feel being absent, is swallowed and the current look is kept.
		try {
		      UIManager.setLookAndFeel(
		        "com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
		      SwingUtilities.updateComponentTreeUI(this);

		    } catch (Exception e) { }
	}
	
	/**
	 * Checks the ID against each constant in turn and enables or disables the matching widgets. An
	 * ID that matches no branch, such as 100, is ignored. For example, setMenuEnabled(101, false)
	 * greys out Add, Delete, Area and Service in one call.
	 */
	public void setMenuEnabled(int menu, boolean enabled){
		
		if(menu == POPUP_MENU_ADD){		// 子ノード追加
			popupMenuAdd.setEnabled(enabled);
		}else if(menu == POPUP_MENU_DEL){	// ノード削除
			popupMenuDel.setEnabled(enabled);
		}else if(menu == POPUP_MENU_ADD_AREA){		// エリア
			subMenuItem[POPUP_ITEM_AREA].setEnabled(enabled);
		}else if(menu == POPUP_MENU_ADD_SERVICE){	// サービス
			subMenuItem[POPUP_ITEM_SERVICE].setEnabled(enabled);
			
		}else if(menu == POPUP_MENU_NODE){
			popupMenuAdd.setEnabled(enabled);
			popupMenuDel.setEnabled(enabled);
			subMenuItem[POPUP_ITEM_AREA].setEnabled(enabled);
			subMenuItem[POPUP_ITEM_SERVICE].setEnabled(enabled);
			
		}else if(menu == POPUP_MENU_DIV_SYSTEM){
			sysMenuItem[0].setEnabled(enabled);
		}else if(menu == POPUP_MENU_DEL_SYSTEM){
			sysMenuItem[1].setEnabled(enabled);
			
		}else if(menu == POPUP_MENU_SYSTEM){
			sysMenuItem[0].setEnabled(enabled);
			sysMenuItem[1].setEnabled(enabled);
		}
	}

	/**
	 * Uses the same ID mapping as setMenuEnabled, but changes visibility. Hiding the Add submenu
	 * also hides its children from view, whatever their own visibility flags are.
	 */
	public void setMenuVisible(int menu, boolean visible){
		
		if(menu == POPUP_MENU_ADD){		// 子ノード追加
			popupMenuAdd.setVisible(visible);
		}else if(menu == POPUP_MENU_DEL){	// ノード削除
			popupMenuDel.setVisible(visible);
		}else if(menu == POPUP_MENU_ADD_AREA){		// エリア
			subMenuItem[POPUP_ITEM_AREA].setVisible(visible);
		}else if(menu == POPUP_MENU_ADD_SERVICE){	// サービス
			subMenuItem[POPUP_ITEM_SERVICE].setVisible(visible);
			
		}else if(menu == POPUP_MENU_NODE){
			popupMenuAdd.setVisible(visible);
			popupMenuDel.setVisible(visible);
			subMenuItem[POPUP_ITEM_AREA].setVisible(visible);
			subMenuItem[POPUP_ITEM_SERVICE].setVisible(visible);
			
		}else if(menu == POPUP_MENU_DIV_SYSTEM){
			sysMenuItem[0].setVisible(visible);
		}else if(menu == POPUP_MENU_DEL_SYSTEM){
			sysMenuItem[1].setVisible(visible);
			
		}else if(menu == POPUP_MENU_SYSTEM){
			sysMenuItem[0].setVisible(visible);
			sysMenuItem[1].setVisible(visible);
		}
	}

}

/*
 * A tab panel that lists the stored mail addresses, lets the user add or edit them, and applies
 * the selected entry as the own address. Edits are staged first: each MailAddressEditWindow
 * appends records to vLog and changes vAdd. changeWindowState(false) then rebuilds the list from
 * vAdd, and the listener receives tabPanelEvent(this, 1, 0) while vLog is non-empty. set() replays
 * vLog through MailFileManager, clears it once every record is written, and then stores the
 * selected list entry via setMyAddress.
 */
package com.ixvano.dojaemu.ktoolbar;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * メールのアドレス設定ウィンドウクラス
 *
 */
class MailAddressWindow extends TabPanel {
	private JList addressList = null;
	static final String DEFAULT_ADDRESS = "message_app_usr0@docomo.ne.jp";
	private JButton editAddressButton = null;
	private JButton newAddressButton = null;
	
	/**
	 * Pending add/rename records in the order they were made.
	 */
	private Vector vLog = new Vector();
	private Vector vAdd = new Vector();	// 既存のアドレス(現在)を保存
	

	/** メール設定ウィンドウ生成 */
	MailAddressWindow(AbstractWindow tab) {
		super(tab);

		editAddressButton = new JButton(Resource.getString("EDIT_MAIL"));
		newAddressButton = new JButton(Resource.getString("ADD"));
		
		addressList = new JList();
		addressList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane	listSP = new JScrollPane(addressList);
		
		// Loads addresses from file into vAdd; this branch appends to vAdd without clearing it,
		// and it is called with true only here.
		changeWindowState(true);

		editAddressButton.setActionCommand("editAddress");
		newAddressButton.setActionCommand("newAddress");
		ActionDispatcher ad = new ActionDispatcher(this);	// イベントリスナー
		editAddressButton.addActionListener(ad);
		newAddressButton.addActionListener(ad);

		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.CENTER));
		buttonPane.add(newAddressButton);
		buttonPane.add(editAddressButton);
				
		setLayout(new BorderLayout());
		add("Center", listSP);
		add("South", buttonPane);
	}


	/** サイズの確定 */
	public Dimension getPreferredSize() {
		// A fixed preferred size, whatever the content.
		return (new Dimension(300, 400));
	}


	/** アドレス追加 */
	void newAddress() {
		MailAddressEditWindow maew = new MailAddressEditWindow(parent, null, false, vLog, vAdd);	// 「編集」オブジェクト生成
		maew.setLocation(parent.getShowLocation(maew.getWidth(), maew.getHeight(), tabwin));
		maew.setVisible(true);
		// The list is then rebuilt from vAdd, so it shows the staged change before anything is
		// written.
		maew.dispose();
		changeWindowState(false);
		
		// The check covers every record staged so far, not just those from this call.
		if (vLog.size() > 0) {
			if (listener != null) {
				listener.tabPanelEvent(this, 1, 0);
			}
		}
	}


	void editAddress() {
		String address;
		String myAddress;
		boolean	selected = false;	// true:現在選択されているアドレスの場合

		// With single-selection mode, this is the one highlighted row, or null when nothing is
		// selected.
		address = (String) addressList.getSelectedValue();
		myAddress = MailFileManager.getMyAddress();
	
		if (address == null) {
			return;
		}

		// 未接続時のアドレスリスト編集は不可
		if (JAMManager.getState() != 4) {
			parent.showDialog( Resource.getString("NOT_ADDRESS_WNG"), tabwin, 2);
			return;
		}

		// 選択されているアドレスかチェック
		if ((myAddress != null) && (myAddress.trim().equals(address.trim()))) {
			selected = true;
		}

		MailAddressEditWindow maew = new MailAddressEditWindow(parent, address, selected, vLog, vAdd);	// 「編集」オブジェクト生成
		maew.setLocation(parent.getShowLocation(maew.getWidth(), maew.getHeight(), tabwin));
		maew.setVisible(true);
		maew.dispose();
		changeWindowState(false);

		if (vLog.size() > 0) {
			if (listener != null) {
				listener.tabPanelEvent(this, 1, 0);
			}
		}
	}


	/** アドレス情報の更新 ※すぐにファイルに書き込み*/
	boolean set() {

		// 追加情報のファイルへの書き込み
		if (vLog.size() > 0) {
			// Records are applied in order, so a rename of an address added earlier in the same
			// session finds it on file.
			for (int i = 0 ; i < vLog.size() ; i++) {
				MailAddressEditLog mael = (MailAddressEditLog) vLog.elementAt(i);

				switch (mael.getType()) {
					// 新規アドレスの追加
					case 1:
						if (MailFileManager.addAddress(mael.getNewAddress()) == false) {
							parent.showDialog( Resource.format("WRITE_ERR", Resource.getString("MY_ADDRESS")), tabwin, 2);
							// Returning here keeps vLog whole, including records that were already
							// written.
							return false;
						}
						break;
					// ファイル名の変更
					case 2:
						if (MailFileManager.renameAddress(mael.getOldAddress(), mael.getNewAddress()) == false) {
							parent.showDialog( Resource.getString("RENAME_ADDRESS_ERR"), tabwin, 2);
							return false;
						}
						break;
				}
			}
			
			// 書き込みが成功した場合は vLog を消去
			vLog.removeAllElements();
		}
		
		// 自局アドレスの設定
		String myAddress;
		
		// The own address is whichever row is selected, which changeWindowState presets to the
		// current one.
		myAddress = (String) addressList.getSelectedValue();

		// With nothing selected it fails without showing a dialog.
		if (myAddress == null) {
			return false;
		}

		// サーバに接続していない場合は失敗
		if (JAMManager.getState() != 4) {
			parent.showDialog( Resource.getString("NOT_ADDRESS_WNG"), tabwin, 2);
			return false;
		}

		if (MailFileManager.setMyAddress(myAddress) == false) {
			parent.showDialog( Resource.format("WRITE_ERR", Resource.getString("MY_ADDRESS")), tabwin, 2);
			return false;
		}

		return true;
	}


	/** 変更点の取り消し */
	void cancel() {

	}


	void changeWindowState(boolean writeFile) {
		String myAddress = null;
		String[] addresses = null;
		int address_index = 0;
		boolean	hasIndex = false;

		myAddress = MailFileManager.getMyAddress();
		addressList.removeAll();
		
		if (writeFile) {
			// ファイルからアドレス取得
			addresses = MailFileManager.getMailAddresses();
			// ファイルからの読み込みが失敗した場合は空とする
			if (addresses == null) {
				addresses = new String[0];
			}
			
			// 自分のアドレスの取得
			for (int i = 0; i < addresses.length; i ++) {
				// An exact match is required; if duplicates exist, the last matching index is
				// kept.
				if ((myAddress != null) && (addresses[i].equals(myAddress))) {
					address_index = i;
					hasIndex = true;
				}
				vAdd.addElement(addresses[i]);	// エラーチェック用
			}
		} else {
			// ファイルからデータを取得しない場合のアドレス構築
			if (vAdd.size() == 0) {
				addresses = new String[0];
			} else {
				// Both branches give an array of length vAdd.size(), filled by the loop below.
				addresses = new String[vAdd.size()];
			}
					
			for (int i = 0; i < vAdd.size(); i ++) {
				addresses[i] = (String) vAdd.elementAt(i);
				if ((addresses[i] != null) && (addresses[i].equals(myAddress))) {
					address_index = i;
					hasIndex = true;
				}
			}
		
		}
		
		// With no addresses, the edit button is disabled and setListData is not called.
		if (addresses.length == 0) {	// ファイルにアドレスが存在しない場合
			editAddressButton.setEnabled(false);
		} else {
			if (hasIndex == false) {
				// When the own address is not in the list, the first row is selected.
				address_index = 0;	// 選択ファイルが無い場合
			}
			editAddressButton.setEnabled(true);
			addressList.setListData(addresses);
			
			// 選択の設定
			addressList.setSelectedIndex(address_index);	// 自局アドレス選択
			addressList.ensureIndexIsVisible(address_index);
		}
	}
}

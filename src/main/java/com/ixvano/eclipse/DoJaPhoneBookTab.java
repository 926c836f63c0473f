/*
 * Shows the emulator's phone book as a table, one row per entry file found in the emulator's
 * lib/phonebook directory, with buttons to add, edit, delete and set location info for entries.
 * setTableValues rescans that directory and loads each matching file into a DoJaPhoneBookEntry. It
 * then rebuilds the sorted ID array, the entry hashtable and the table rows together, so row n of
 * the table shows idList[n]. Each button action ends by calling setTableValues, with delete doing
 * so only after the user confirms, so the table follows the directory rather than in-memory edits.
 * createTabFolderPage must run first, since it creates the table and buttons that the reload and
 * enable logic use.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaPhoneBookEntry;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * The table field used throughout is not declared here but comes from the superclass chain; this
 * class creates and fills it.
 */
public class DoJaPhoneBookTab extends DoJaAbstractTab {
	// 親Shell
	private Shell parentShell;
	// 電話帳ファイル一覧
	private static String phoneBookFiles[];
	// 電話帳一覧保存用ハッシュテーブル
	private Hashtable phoneBookHash;
	// エントリID保存用配列
	private int idList[];
	// 次のエントリID
	private int next;
	// 追加ボタン
	private Button addButton;
	// 修正ボタン
	private Button modButton;
	// 削除ボタン
	private Button delButton;
	// 位置情報ボタン
	private Button locButton;

	// テーブルの定数
	private final int ENTRY_COL_WIDTH 		= 60;
	/**
	 * Column widths in pixels, applied only when setTableValues creates the columns.
	 */
	private final int NAME_COL_WIDTH 		= 130;
	private final int FURIGANA_COL_WIDTH 	= 130;
	private final int GROUP_COL_WIDTH 		= 70;
	private final int LOCATION_COL_WIDTH 	= 70;

	// 電話帳ファイル保存ディレクトリ
	private final File phoneBookDir = new File(IAppliDevKitPlugin.getEmuPath() + File.separator +
								 		     "lib" + File.separator +
								 		     "phonebook");

	/**
	 *
	 * @param parentShell
	 */
	public DoJaPhoneBookTab(Shell parentShell) {
		// This shell is the parent for every dialog and error box the tab opens.
		this.parentShell = parentShell;
	}

	/**
	 * 電話帳のタブ作成
	 *
	 * @param parent 親コンポジット
	 */
	public Composite createTabFolderPage(Composite parent) {
		// One column: the table takes the space above and the button row sits below it.
		final Composite composite  = new Composite(parent, SWT.NONE);
		GridLayout gl = new GridLayout();
		gl.numColumns = 1;
		composite.setLayout(gl);
		GridData gd = new GridData(GridData.FILL_BOTH);
		composite.setLayoutData(gd);

		// テーブルの作成
		this.table = new Table(composite, 
						       SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION | SWT.HIDE_SELECTION | SWT.V_SCROLL);
		this.table.setLinesVisible(true);
		this.table.setHeaderVisible(true);
		
		final GridData tableGrid = new GridData(GridData.FILL_BOTH);
		this.table.setLayoutData(tableGrid);
		
		// ボタン用コンポジット
		Composite buttonComposite  = new Composite(composite, SWT.NONE);
		// Four columns so the four buttons sit on a single row.
		gl = new GridLayout();
		gl.numColumns = 4;
		buttonComposite.setLayout(gl);
		gd = new GridData();
		buttonComposite.setLayoutData(gd);
		
		// 追加ボタン
		this.addButton = new Button (buttonComposite, SWT.PUSH);
		// Add, edit and delete get a fixed 50-pixel width hint; the location button below has none
		// and sizes to its label.
		gd = new GridData();
		gd.widthHint = 50;
		this.addButton.setLayoutData(gd);
		this.addButton.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.add"));
		this.addButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				add();
			}
		});

		// 修正ボタン
		this.modButton = new Button (buttonComposite, SWT.PUSH);
		gd = new GridData();
		gd.widthHint = 50;
		this.modButton.setLayoutData(gd);
		this.modButton.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.edit"));
		this.modButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				edit();
			}
		});

		// 削除ボタン
		this.delButton = new Button (buttonComposite, SWT.PUSH);
		gd = new GridData();
		gd.widthHint = 50;
		this.delButton.setLayoutData(gd);
		this.delButton.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.del"));
		this.delButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				delete();
			}
		});
				
		// 位置情報ボタン
		this.locButton = new Button (buttonComposite, SWT.PUSH);
		gd = new GridData();
		this.locButton.setLayoutData(gd);
		this.locButton.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.location"));
		this.locButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// 電話帳ファイル(*.tel)
				File phoneBookFile;
				// エントリIDの選択位置
				int selectedRow = table.getSelectionIndex();
				// Acts only when a row is selected and that row has a loaded ID; a selection index
				// of -1 means nothing is selected.
				if (selectedRow != -1 && selectedRow < idList.length) {
					// 電話帳ファイル(*.tel)
					final String fileName = String.valueOf(idList[selectedRow]) + "_" +
											((DoJaPhoneBookEntry)phoneBookHash.get(new Integer(idList[selectedRow]))).getFamilyName() + ".tel";
					// The file name is rebuilt as ID_familyName.tel from the loaded entry, so it
					// names the real file only when the file on disk uses the same ID and family
					// name; for example, ID 5 and family name N give 5_N.tel.
					phoneBookFile = new File (phoneBookDir, fileName);
					// 位置情報ダイアログを開く
					DoJaPhoneBookLocationDialog dlg = new DoJaPhoneBookLocationDialog(parentShell, phoneBookFile);
					dlg.setTitle(IAppliDevKitPlugin.getResourceString("DoJaPreferencePageLocationInfo.dialog.title"));
					// After the dialog returns, the table is reloaded so the location column shows
					// what is now in the file.
					dlg.open();
					// ファイルの読み込み
					setTableValues(false);
				}
			}
		});		

		// The first load passes true so the five columns are created once; every later reload
		// passes false so no duplicate columns are added.
		setTableValues(true);
		return composite;
	}

	/**
	 * テーブルの中身をセット
	 *
	 * @param init true：カラムの生成有り, false：カラムの生成効かない
	 */
	void setTableValues(boolean init) {
		// エントリコラム
		TableColumn entryColumn = null;
		// 名前コラム
		TableColumn nameColumn = null;
		// フリガナコラム
		TableColumn furiganaColumn = null;
		// グループIDコラム
		TableColumn groupColumn = null;
		// 位置情報コラム
		TableColumn locationClumn = null;

		// テープルの作成
		if (init) {
			// Columns are created in the same order as the five strings each row sets below: ID,
			// name, reading, group, location.
			entryColumn = new TableColumn(this.table, SWT.NONE);
			entryColumn.setText(IAppliDevKitPlugin.getResourceString("DoJaPreferencePageLocationInfo.table.entryid"));
			entryColumn.setWidth(ENTRY_COL_WIDTH);
			nameColumn = new TableColumn(this.table, SWT.NONE);
			nameColumn.setText(IAppliDevKitPlugin.getResourceString("DoJaPhonebook.label.name"));
			nameColumn.setWidth(NAME_COL_WIDTH);
			furiganaColumn = new TableColumn(this.table, SWT.NONE);
			furiganaColumn.setText(IAppliDevKitPlugin.getResourceString("DoJaPhonebook.label.kana"));
			furiganaColumn.setWidth(FURIGANA_COL_WIDTH);
			groupColumn = new TableColumn(this.table, SWT.NONE);
			groupColumn.setText(IAppliDevKitPlugin.getResourceString("DoJaPhonebook.label.groupId"));
			groupColumn.setWidth(GROUP_COL_WIDTH);
			locationClumn = new TableColumn(this.table, SWT.NONE);
			locationClumn.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.location"));
			locationClumn.setWidth(LOCATION_COL_WIDTH);
			locationClumn.setAlignment(SWT.CENTER);
		}

		// 次のエントリID
		this.next = 0;

		// 電話帳ファイルの一覧取得
		phoneBookFiles = phoneBookDir.list(new PhoneBookFilter());
		// list returns null when the directory is missing or cannot be read; the method then
		// returns without touching the table, idList or buttons, and next stays 0.
		if (phoneBookFiles == null) {
			return;
		}
		// 電話帳一覧保存用ハッシュテーブル
		this.phoneBookHash = new Hashtable();
		// The hashtable is rebuilt from scratch on each scan, so entries whose files were deleted
		// drop out.
		for (int i = 0; i < phoneBookFiles.length; i++) {
			// 電話帳ファイルのフルパスを求める
			String phoneBookPath = this.phoneBookDir.getPath() + File.separator + phoneBookFiles[i];

			// Only names of the form ID_name.tel with a numeric ID part are loaded. For example,
			// 12_Home.tel passes, while memo.tel (no underscore) and ab_x.tel (non-numeric prefix)
			// are skipped. The parsed number itself is discarded.
			int index = phoneBookFiles[i].indexOf('_');
			// 「エントリID_名前.tel」形式でないファイルは読み飛ばす
			if (index < 0) {
				continue;
			}
			try {
				Integer.parseInt(phoneBookFiles[i].substring(0, index));
			}catch (NumberFormatException e) {
				continue;
			}
			try {
				// 電話帳ファイルを読み込む
				final DoJaPhoneBookEntry entry = new DoJaPhoneBookEntry();
				entry.load(phoneBookPath);
				// Keyed by the memory number read from the file content, not the file-name prefix;
				// if two files carry the same number, the one listed later replaces the earlier.
				this.phoneBookHash.put(new Integer(entry.getMemoryNo()), entry);
			} catch (FileNotFoundException fnfe) {
				// A file that fails to load is reported in an error box and left out of the table,
				// and the loop goes on with the next file.
				final IStatus status = new Status(IStatus.ERROR, "com.ixvano.eclpse", 0, fnfe.getMessage(), fnfe);
				ErrorDialog.openError(parentShell, IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.error"), 
					     IAppliDevKitPlugin.format("DoJaProjectSetting.error.notFound", phoneBookPath), status);
			} catch (IOException ioe) {
				final IStatus status = new Status(IStatus.ERROR, "com.ixvano.eclpse", 0, ioe.getMessage(), ioe);
				ErrorDialog.openError(parentShell, IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.error"), 
							     IAppliDevKitPlugin.format("DoJaProjectSetting.error.read", phoneBookPath), status);
			}
		}

		// エントリIDの配列を作成後、ソート
		this.idList = new int[this.phoneBookHash.size()];
		// Hashtable enumeration order is unspecified, so the keys are copied out and sorted to
		// give rows in ascending ID order.
		Enumeration keyList = this.phoneBookHash.keys();
		for (int i = 0; i < this.idList.length; i++) {
			this.idList[i] = ((Integer)keyList.nextElement()).intValue();
		}
		Arrays.sort(this.idList);

		// 次のエントリIDを求める
		if (this.idList.length > 0) {
			// The next ID is one past the largest, not the first gap: IDs 1, 3 and 7 give next 8,
			// and no entries give 1.
			this.next = this.idList[idList.length-1] + 1;
		} else {
			this.next = 1;
		}
		// テーブルの内容をクリア
		this.table.removeAll();
		// テーブルに内容をセット
		for (int i = 0; i < this.idList.length; i++) {
			TableItem item = new TableItem(table, SWT.NONE);
			DoJaPhoneBookEntry entry = null;
			
			// Each ID came from the hashtable's own keys, so this lookup finds the entry loaded
			// above.
			Object obj = this.phoneBookHash.get(new Integer(this.idList[i]));
			if (obj != null && obj instanceof DoJaPhoneBookEntry) {
				entry = (DoJaPhoneBookEntry)obj; 
			}
			// ID, family and given names joined by a space, family and given readings joined by a
			// space, group ID, then location info.
			String[] insert = {
								entry.getMemoryNo(), 
								entry.getFamilyName() + " " + entry.getGivenName(),
								entry.getFamilyKana() + " " + entry.getGivenKana(),
								entry.getGroupID(),
								entry.getLocationInfo()
			};
			item.setText(insert);
		}
		// Buttons are refreshed after each completed scan, so edit, delete and location are usable
		// only when rows exist.
		changeButtonEnabled();
	}

	/**
	 * [追加]ボタンが押されたときの処理
	 */
	private void add() {
		// A new entry is pre-numbered with next, the ID after the current highest.
		DoJaPhoneBookEntry entry = new DoJaPhoneBookEntry();
		entry.setMemoryNo(new Integer(this.next).toString());
	
		DoJaPhoneBookDialog dig = new DoJaPhoneBookDialog(entry, this.parentShell);
		dig.setTitle(IAppliDevKitPlugin.getResourceString("DoJaPhonebook.title.entry"));
		dig.open();
		
		// Reloaded after the dialog returns, whatever its outcome, so the table matches the
		// directory.
		setTableValues(false);
	}

	/**
	 * [修正]ボタンが押されたときの処理
	 */
	private void edit() {
		DoJaPhoneBookEntry entry;
		// エントリIDの選択位置
		int selectedRow = this.table.getSelectionIndex();
		
		// Returns without opening a dialog when nothing is selected or the row has no loaded ID.
		if (selectedRow == -1 || selectedRow >= this.idList.length) {
			return;
		}
		
		// The selected row index maps straight into idList because the rows were built in idList
		// order.
		Object phoneBookObj = this.phoneBookHash.get(new Integer(this.idList[selectedRow])); 
		
		entry = null;
		if (phoneBookObj instanceof DoJaPhoneBookEntry) {
			entry = (DoJaPhoneBookEntry)phoneBookObj;
		}
		
		DoJaPhoneBookDialog dig = new DoJaPhoneBookDialog(entry, this.parentShell);
		dig.setTitle(IAppliDevKitPlugin.getResourceString("DoJaPhonebook.title.edit"));
		dig.open();
		// テーブルの内容を更新
		setTableValues(false);
		return;
	}
	/**
	 * [削除]ボタンが押された時の処理
	 */
	private void delete() {
		// 選択位置のエントリIDファイル（エントリID_名前.tel）を削除する
		int ret;

		// テーブルの列番号を取得
		int row = this.table.getSelectionIndex();
		// 取得した列が-1の場合終了
		if (row == -1) {
			return;
		}
		// 確認ダイアログ
		ret = openMessageBox(this.parentShell,
		IAppliDevKitPlugin.getResourceString("DoJaPhonebook.wng.delete"),
			IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.confirmation"), SWT.OK | SWT.CANCEL | SWT.ICON_QUESTION);
		// Only SWT.OK deletes; Cancel or closing the box leaves the file alone.
		if (ret == SWT.OK) {
			// 削除に使う電話帳ファイル名を取得
			final String deleteFileName = String.valueOf(idList[row]) + "_" +
			((DoJaPhoneBookEntry)phoneBookHash.get(new Integer(idList[row]))).getFamilyName() +
			".tel";
			// The path is rebuilt as ID_familyName.tel by the same rule as the location button, so
			// the delete only reaches a file named that way; the reload then shows the directory
			// as it is afterwards.
			final File delPhoneBookFile = new File(phoneBookDir, deleteFileName);
			// 指定した電話帳ファイルを削除
			delPhoneBookFile.delete();
			// 表示している内容をの更新(リセット)
			setTableValues(false);
		}
	}
	/**
	 * ボタンのEnabled属性を変更する
	 */
	private void changeButtonEnabled() {
		// The add button is never disabled here; the other three need at least one loaded entry,
		// and a null idList counts as empty.
		if (this.idList != null && this.idList.length > 0) {
			this.modButton.setEnabled(true);
			this.delButton.setEnabled(true);
			this.locButton.setEnabled(true);
		} else {
			this.modButton.setEnabled(false);
			this.delButton.setEnabled(false);
			this.locButton.setEnabled(false);
		}
	}

	/**
	 * 保存ボタンが押された時のリスナー処理
	 * @return 常にnull
	 */
	IStatus save() {
		// Returns null whatever the state of the table.
		return null;
	}
	
	/**
	 * テキストの取得
	 */
	String getTabText() {
		return IAppliDevKitPlugin.getResourceString("DoJaPhonebook.tab.title");
	}
	
	/**
	 * 電話帳のファイルのみフィルタングします。
	 *
	 */
	class PhoneBookFilter implements FilenameFilter {
		/**
		 * Accepts only names ending in .tel, and only when listing phoneBookDir itself; any other
		 * directory yields no matches.
		 */
		public boolean accept(File dir, String name) {
			if (dir.equals(phoneBookDir)) {
				return name.endsWith(".tel");
			}
			return false; 
		}
	}

	/**
	 * メッセージボックスを表示
	 * @param msg
	 * @param title
	 * @param style
	 * @return ボタンの答え
	 */
	private int openMessageBox(Shell shell, String msg, String title, int style) {
		// PRIMARY_MODAL is added to whatever style the caller passes; the returned value is the
		// SWT constant of the pressed button, for example SWT.OK.
		final MessageBox msgBox = new MessageBox(shell, style | SWT.PRIMARY_MODAL);
		msgBox.setMessage(msg);
		msgBox.setText(title);
		return msgBox.open();
	}

	/**
	 * 保存する必要があるかを返す
	 * @return 0:保存する必要は無い
	 */
	int getSaveStatus() {
		// Returns 0 in every case, so the tab never reports pending changes.
		return 0;
	}
	
	/**
	 * テーブルのフォーカス等の選択状態をクリアします。
	 *
	 * 電話帳の登録はモーダルダイアログで行われるので、ウィンドウのフォーカスが切り替わる。
	 * そのときにリストのフォーカスが選択状態なのが変なので
	 * (リソース＞テーブルと同じ状態に)フォーカスをクリアする。
	 *
	 */
	public void flushIndex() {
		this.table.deselectAll();
	}

}

/*
 * Lists the emulator's bookmark files in a two-column table of name and URL, and deletes the
 * selected one. setTableValues scans the bookmark folder for .bmk files and takes each file's
 * number from the text before its first dot. It loads each file through DoJaBookmarkEntry into
 * bookmarkHash keyed by that number. The ids are sorted into idList, and table rows are built in
 * the same order, so row i always belongs to idList[i]. delete uses that mapping to rebuild the
 * file name, removes the file and rescans the folder.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaBookmarkEntry;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * DoJaSDK環境設定画面
 * メイン ブックマーク画面
 */
public class DoJaPreferencePageBookmark extends PreferencePage
		implements IWorkbenchPreferencePage {
	/** ブックマーク一覧テーブル */
	private Table table;	//単一行選択
	/** 削除処理ボタン */
	private Button btnDel;
	/** ブックマークテーブルURLカラムの幅 */
	private final int URL_COL_WIDTH = 200;
	/** ブックマークテーブル名称カラムの幅 */
	private final int TITLE_COL_WIDTH = 200;
	/** ブックマークフォルダ */
	private final File bookmarkDir
	= new File(IAppliDevKitPlugin.getEmuPath() + File.separator
			+ "lib" + File.separator
			+ "bookmark");
	/** ブックマークファイルの拡張子 */
	public static final String EXTENSION_BOOKMARK = ".bmk";

	
	/** 読み込みファイルname一覧 */
	private String[] bookmarkFiles = null;
	/** ブックマークNo.とエントリの対応表 */
	private Hashtable bookmarkHash;
	/** テーブルのファイル名No.を示す変数 */
	private int[] idList;
	/** 次IDを示す変数 */
	private int next = 0;
	
	
	public void init(IWorkbench workbench) {
	}

	protected Control createContents(Composite parent) {
		
		// OK、キャンセル以外の処理ボタンをすべて非表示にする
		noDefaultAndApplyButton();
		
		// FILL_BOTH on the composite and the table lets the list grow with the page.
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gl = new GridLayout();		
		gl.numColumns = 1;		//常に１
		composite.setLayout(gl);
		GridData gd = new GridData(GridData.FILL_BOTH);
		composite.setLayoutData(gd);
		
		// ブックマーク一覧テーブル宣言
		table = new Table(composite,SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL | 
		                                           SWT.FULL_SELECTION);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		gd = new GridData(GridData.FILL_BOTH);
		table.setLayoutData(gd);
		
		// ボタングループコンポーネント
		Composite btn_composite = new Composite(composite, SWT.NONE);
		gl = new GridLayout();
		gl.numColumns = 1;
		btn_composite.setLayout(gl);
		gd = new GridData();
		btn_composite.setLayoutData(gd);
 
 		// 削除ボタンの宣言
		btnDel = new Button(btn_composite, SWT.PUSH);
		gd = new GridData();
		gd.widthHint=50;
		btnDel.setLayoutData(gd);		
		btnDel.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.del"));
		btnDel.addSelectionListener(new SelectionAdapter () {			
			public void widgetSelected(SelectionEvent e) {
				// 削除処理
				delete();
			}
		});
		
		// true creates the two columns. Later refreshes pass false and reuse the existing columns
		// instead of adding more.
		setTableValues(true);
		
		return composite;
	}
	
	/**
	 * テーブル内容を構成する
	 * @param init テーブル初回作成フラグ
	 */
	private void setTableValues(boolean init) {

		// カラム
		TableColumn colURL = null;
		TableColumn colTitle = null;

		if (init) {
			colTitle = new TableColumn (table, SWT.NONE);
			colTitle.setWidth(TITLE_COL_WIDTH);
			colTitle.setText(IAppliDevKitPlugin.getResourceString("DoJaBookmark.label.name"));		
			
			colURL = new TableColumn (table, SWT.NONE);
			colURL.setWidth(URL_COL_WIDTH);
			colURL.setText(IAppliDevKitPlugin.getResourceString("DoJaBookmark.label.url"));		
		} else {
			colTitle = table.getColumn(0);
			colURL = table.getColumn(1);
		}
		
		// A missing folder or a failed listing returns before the table is cleared or
		// changeButtonEnabled runs. The table and idList then keep their previous contents.
		if (!bookmarkDir.exists()) {
			return;
		}

		// bookmarkファイル(.bmk)のみ読み込み.
		bookmarkFiles = bookmarkDir.list(new bookmarkFilter());

		if (bookmarkFiles == null) {
			return ;
		}
		
		next = 0;
		// bookmarkファイルを読み込んでhashtableに格納する.
		bookmarkHash = new Hashtable();

		for (int i = 0; i < bookmarkFiles.length; i++) {
			
			String path = bookmarkDir.getPath()
				+ File.separator + bookmarkFiles[i];					
			
			// Example: "12.bmk" yields id 12. A name like "abc.bmk" or ".bmk" makes parseInt
			// throw, and that file is skipped.
			int index = bookmarkFiles[i].indexOf('.');
			int num = 0;
			try {
				num = Integer.parseInt(bookmarkFiles[i].substring(0, index));
			} catch (NumberFormatException e) {
				continue;
			}
			
			try {
				DoJaBookmarkEntry entry = new DoJaBookmarkEntry();
				entry.setNo(num);
					
				// Only entries whose load returns 0 are kept. A read exception shows an error
				// dialog for that file, and the loop goes on to the next one.
				if (entry.load(path) == 0) {
					bookmarkHash.put(new Integer(num), entry);
				}
			} catch (Exception e) {
				IStatus status
					= new Status(
							Status.ERROR,
							"com.ixvano.eclpse",
							Status.OK,				
							e.getMessage(),
							e);
				ErrorDialog.openError(
						getShell(),	
						IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.error"),
						IAppliDevKitPlugin.format("DoJaProjectSetting.error.notFound", path),
						status );
			}
		}
		
		// Hashtable keys come back in no set order, so they are sorted to give ascending rows. For
		// example, ids {7, 3} become rows 3 and 7.
		idList = new int[bookmarkHash.size()];
		Enumeration keyList = bookmarkHash.keys();
		for (int i = 0; i < idList.length; i++) {
			idList[i] = ((Integer) keyList.nextElement()).intValue();
		}
		Arrays.sort(idList);
		
		// next is one past the largest id, for example ids {3, 7} give 8, and 1 when nothing
		// loaded.
		if (idList.length > 0) {
			next = idList[idList.length - 1] + 1;
		} else {
			next = 1;
		}
		
		// Clearing first stops a refresh after delete from appending duplicate rows.
		table.removeAll();
		// テーブルの内容を作成して表示する
		for (int i = 0; i < idList.length; i++) {					

			// テーブルにデータを入れる.
			TableItem item = new TableItem(table, SWT.NONE);
			
			DoJaBookmarkEntry entry = null;
			Object obj
				= bookmarkHash.get(new Integer(idList[i]));
						// The TableItem is created before this check, so rows stay aligned with
						// idList even if a lookup yields no entry.
						if (obj != null
							&& obj instanceof DoJaBookmarkEntry) {

						entry = (DoJaBookmarkEntry) obj;
						// String[] に変換してから TableItem に付加.
						String[] insert = {
								entry.getBookmarkName(),
								entry.getUrl()};
						item.setText(insert);
					}
		}

		changeButtonEnabled();
	}
	
	/** 削除処理 */
	private void delete() {
		
		// getSelectionIndex returns -1 when nothing is selected, and then nothing happens.
		int row = table.getSelectionIndex();	//選択行を取得
		
		if(row != -1) {

			int ret = openMessageBox(getShell(),
				IAppliDevKitPlugin.getResourceString("DoJaBookmark.wng.delete"),
				IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.confirmation"),
				SWT.ICON_QUESTION | SWT.CANCEL | SWT.OK);

			if (ret == SWT.OK) {

				// The file name is rebuilt from the id, so id 7 becomes "7.bmk" in the bookmark
				// folder.
				File delBookmarkFile = new File(bookmarkDir.getPath(),
						String.valueOf(idList[row])
						+ EXTENSION_BOOKMARK);

				// The delete result is not checked. The table is reloaded from disk either way, so
				// it shows whatever files remain.
				delBookmarkFile.delete();
				
				setTableValues(false);

			}
		}
	}
	
	/**
	 * bookmarkフォルダ内のbookmarkに拡張子(.bmk)を探す
	 */		
	class bookmarkFilter implements FilenameFilter {
		public boolean accept(File dir, String name) {
			
			// Besides the .bmk suffix, the folder being listed must equal bookmarkDir.
			if (dir.equals(bookmarkDir)){

				return name.endsWith(EXTENSION_BOOKMARK);

			} else {
				return false;
			}
		}
	}
	
	/** 削除ボタンを選択可・不可にする */
	private void changeButtonEnabled() {
		// Delete is enabled only when at least one bookmark was loaded.
		if (idList != null && idList.length > 0) {
			btnDel.setEnabled(true);
		} else {
			btnDel.setEnabled(false);
		}
	}
	
	/**
	 * メッセージダイアログを出力する
	 * @param shell 出力ダイアログのシェル。
	 * @param msg 出力メッセージ。
	 * @param title 出力ダイアログのタイトル。
	 * @param style ダイアログの出力スタイル。
	 * @return 確認ダイアログの選択値が返る
	 */
	private int openMessageBox(Shell shell, String msg, String title, int style) {			
	        MessageBox msgBox = new MessageBox(shell,
	            style | SWT.PRIMARY_MODAL);
	        msgBox.setMessage(msg);
	        msgBox.setText(title);
	        return msgBox.open();
	}

 }

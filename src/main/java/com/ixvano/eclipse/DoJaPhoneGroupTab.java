/*
 * Shows the phone-book groups stored as .grp files in the emulator's lib/group directory in a
 * two-column table, and lets the user add or delete them. setTableValues is the single refresh
 * path: it rescans the directory, loads each file whose name starts with an integer and an
 * underscore, keys the loaded entries by their own group ID, sorts the IDs and refills the table
 * in that order. add and delete both act on disk, through the group dialog or by removing a file,
 * and then call setTableValues(false) to rebuild idList, phoneGroupHash, next and the rows. Table
 * row indices line up with idList because of that sorted refill, and delete relies on this.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaPhoneGroupEntry;

import java.io.File;
import java.io.FilenameFilter;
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
 * DoJaプロジェクト情報設定の[電話帳グループ]タブクラス
 */
public class DoJaPhoneGroupTab extends DoJaAbstractTab
{
	/** 親ダイアログのシェル */
	private Shell parentShell;
	
	/** フィルタ済みの電話帳グループファイル名配列 */
	private static String[] phoneGroupFiles;
	
	/** 電話帳グループデータを保持するHashTable
		キー：電話帳グループID
		値：電話帳グループエントリクラスオブジェクトのインスタンス */
	private Hashtable phoneGroupHash;
	
	/** 電話帳グループID保持配列 */
	private int[] idList;
	
	/** 次に追加する電話帳グループのID */
	private int next;
	
	/** 追加ボタン */
	private Button addButton;
	
	/** 削除ボタン */
	private Button delButton;
	
	/** 電話帳グループIDカラム幅 */
	private final int NAME_COL_WIDTH = 200;
	
	/** 電話帳グループ名カラム幅 */
	private final int FURIGANA_COL_WIDTH = 200;
	
	/** 電話帳グループファイル用フィルタ */
	class PhoneGroupFilter	implements FilenameFilter
	{
		/**
		 * 実装したフィルタ用インタフェースメソッド
		 */
		public boolean accept(File dir, String name)
		{
			// File.list passes the directory being listed, so for the list call in setTableValues
			// this test holds and only the suffix decides; names offered from any other directory
			// are rejected.
			if (dir.equals(phoneGroupDir))
			{
				// The suffix match is case-sensitive, so a file ending in .GRP is not listed.
				return name.endsWith(".grp");
			}
			else
			{
				return false;
			}
		}
	};
	
	/** 電話帳グループディレクトリ */
	private final File phoneGroupDir = new File(IAppliDevKitPlugin.getEmuPath() + File.separator + "lib" + File.separator + "group");
	
	/**
	 * コンストラクタ
	 * 
	 * @param parentShell 親ダイアログのシェル
	 */
	public DoJaPhoneGroupTab(Shell parentShell)
	{
		//親ダイアログのシェル
		this.parentShell = parentShell;
	}
	
	/**
	 * 実装した抽象メソッド
	 * 
	 * @see com.ixvano.eclipse.DoJaAbstractTab#createTabFolderPage
	 */
	public Composite createTabFolderPage(Composite parent)
	{
		//親レイアウトのセット
		Composite composite = new Composite(parent, SWT.NULL);
		GridLayout gl = new GridLayout();
		gl.numColumns = 1;
		composite.setLayout(gl);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL | GridData.GRAB_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_VERTICAL);
		composite.setLayoutData(gd);
		
		//デフォルトテーブルの作成
		table = new Table(composite, SWT.SINGLE | SWT.FULL_SELECTION | SWT.HIDE_SELECTION | SWT.BORDER | SWT.V_SCROLL);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		GridData tableGrid = new GridData(GridData.FILL_HORIZONTAL | GridData.GRAB_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_VERTICAL);
		table.setLayoutData(tableGrid);
		
		//ボタンのレイアウトのセット
		Composite composite_button = new Composite(composite, SWT.NULL);
		gl = new GridLayout();
		gl.numColumns = 2;
		composite_button.setLayout(gl);
		gd = new GridData();
		composite_button.setLayoutData(gd);
		
		//追加ボタン
		addButton = new Button(composite_button, SWT.PUSH);
		gd = new GridData();
		gd.widthHint = 50;
		addButton.setLayoutData(gd);
		addButton.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.add"));
		// The selection handlers only delegate; add and delete each refresh the table themselves.
		addButton.addSelectionListener(new SelectionAdapter(){ 
			public void widgetSelected(SelectionEvent e)
			{
				add();
			}});
		
		//削除ボタン
		delButton = new Button(composite_button, SWT.PUSH);
		gd = new GridData();
		gd.widthHint = 50;
		delButton.setLayoutData(gd);
		delButton.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.del"));
		delButton.addSelectionListener(new SelectionAdapter(){ 
			public void widgetSelected(SelectionEvent e)
			{
				delete();
			}});
		
		//テーブル設定値の登録
		setTableValues(true);
		
		return composite;
	}
	
	/**
	 * オーバーライド情報
	 * 
	 * @see com.ixvano.eclipse.DoJaAbstractTab#setTableValues
	 */
	void setTableValues(boolean init)
	{
		//テーブルカラムの記述情報をセットする
		TableColumn idColumn = null;
		TableColumn nameColumn = null;
		// Columns are created only on the first call from createTabFolderPage; later refreshes
		// pass false so the table keeps its two columns instead of gaining two more each time.
		if(init)
		{
			idColumn = new TableColumn(table, SWT.NONE);
			idColumn.setText(IAppliDevKitPlugin.getResourceString("DoJaPhoneGroup.label.groupId"));
			idColumn.setWidth(NAME_COL_WIDTH);
			nameColumn = new TableColumn(table, SWT.NONE);
			nameColumn.setText(IAppliDevKitPlugin.getResourceString("DoJaPhoneGroup.label.groupName"));
			nameColumn.setWidth(FURIGANA_COL_WIDTH);
		}
		
		// next is reset before the scan; if the directory cannot be listed, the method returns
		// with next at 0 and leaves idList, phoneGroupHash and the rows as they were.
		next = 0;
		
		//電話帳グループディレクトリが存在しない場合終了
		phoneGroupFiles = phoneGroupDir.list(new PhoneGroupFilter());
		// File.list returns null when the directory does not exist or cannot be read; an empty
		// directory instead gives an empty array, and the method goes on to show an empty table
		// with next set to 1.
		if(phoneGroupFiles == null)
		{
			return;
		}
		
		//電話帳グループディレクトリ以下にある電話帳グループデータを読み込む
		phoneGroupHash = new Hashtable();
		int index;
		for(int i = 0; i < phoneGroupFiles.length; i++)
		{
			//電話グループファイルの絶対パスの取得
			String phoneGroupPath = new StringBuilder(String.valueOf(phoneGroupDir.getPath())).append(File.separator).append(phoneGroupFiles[i]).toString();
			
			//電話帳グループファイル名をID部分と名称部分に分割してIDがint型で記述可能かチェックする
			index = phoneGroupFiles[i].indexOf('_');
			// Only names of the form <integer>_<name>.grp get through: 3_Friends.grp passes, while
			// Friends.grp (no underscore) and a_Friends.grp (non-integer prefix) are skipped.
			if (index < 0)
			{
				//区切り文字が無いファイルは読み込まない
				continue;
			}
			try
			{
				// The parsed value is discarded; the prefix is only checked here, and the hash key
				// comes from the ID read out of the file itself.
				Integer.parseInt(phoneGroupFiles[i].substring(0, index));
			}
			catch (NumberFormatException e)
			{
				//int型以外のID番号の場合読み込まない
				continue;
			}
			
			//電話帳グループファイルをロードする、もし読み込み時にエラーが発生した場合エラーダイアログを表示し
			//HashTableには登録せずに読み込みを続行する
			try
			{
				DoJaPhoneGroupEntry entry = new DoJaPhoneGroupEntry();
				entry.load(phoneGroupPath);
				// The key comes from getGroupID, the ID stored inside the file, not the file-name
				// prefix; if two files carry the same ID, only the one loaded last stays in the
				// hash and the table.
				phoneGroupHash.put(new Integer(entry.getGroupID()), entry);
			}
			catch(java.io.FileNotFoundException fnfe)
			{
				// A file that fails to load is reported in its own dialog and left out; the loop
				// goes on with the remaining files.
				IStatus status = new Status(IStatus.ERROR, "com.ixvano.eclipse", 0, fnfe.getMessage(), fnfe);
				ErrorDialog.openError(parentShell, IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.error"), IAppliDevKitPlugin.format("DoJaProjectSetting.error.notFound", phoneGroupPath), status);
			}
			catch(java.io.IOException ioe)
			{
				IStatus status = new Status(IStatus.ERROR, "com.ixvano.eclipse", 0, ioe.getMessage(), ioe);
				ErrorDialog.openError(parentShell, IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.error"), IAppliDevKitPlugin.format("DoJaProjectSetting.error.read", phoneGroupPath), status);
			}
		}
		
		//電話帳グループIDのリストを作成
		idList = new int[phoneGroupHash.size()];
		// The Enumeration yields exactly size() keys, so the loop reads each key once.
		Enumeration keyList = phoneGroupHash.keys();
		for(int i = 0; i < idList.length; i++)
		{
			idList[i] = ((Integer)keyList.nextElement()).intValue();
		}
		
		//昇順にソートする
		java.util.Arrays.sort(idList);
		
		//次に追加する電話帳グループのIDを決定する
		if(idList.length > 0)
		{
			// next is one past the largest ID, not the first gap: IDs 2, 3 and 5 give next 6, and
			// an empty set gives 1.
			next = idList[idList.length - 1] + 1;
		}
		else
		{
			//データが無い場合は最初のIDを１とする
			next = 1;
		}
		
		//テーブルの全ての要素を削除する
		table.removeAll();
		
		//取得した電話帳グループの内容をテーブル上に表示する
		for(int i = 0; i < idList.length; i++)
		{
			//テーブルに要素を追加する
			TableItem item = new TableItem(table, 0);
			// Rows are added in ascending ID order, so row n of the table corresponds to
			// idList[n].
			DoJaPhoneGroupEntry entry = null;
			
			//電話帳グループハッシュ内の値を取得する
			Object obj = phoneGroupHash.get(new Integer(idList[i]));
			if (obj != null)
			{
				//電話帳グループのエントリインスタンスか確認する
				if (obj instanceof DoJaPhoneGroupEntry)
				{
					entry = (DoJaPhoneGroupEntry)obj;
					String[] insert = new String[] { entry.getGroupID(), entry.getGroupName() };
					item.setText(insert);
				}
			}
		}
		
		//削除ボタンのイネーブルの設定
		changeButtonEnabled();
	}
	
	/**
	 * 電話帳グループを追加するメソッド
	 */
	private void add()
	{
		//表示用の電話帳グループ情報を作成する
		DoJaPhoneGroupEntry entry = new DoJaPhoneGroupEntry();
		// The new entry is numbered with next, one past the highest existing ID, before the dialog
		// sees it.
		entry.setNo(next);

		//電話帳グループダイアログの表示に必要な情報を登録して、ダイアログを表示する
		DoJaPhoneGroupDialog dig = new DoJaPhoneGroupDialog(entry, parentShell);
		dig.setTitle(IAppliDevKitPlugin.getResourceString("DoJaPhoneGroup.title"));
		// The table is reloaded from disk once open returns, whatever the user chose, so the rows
		// reflect whatever files are in the directory afterwards.
		dig.open();
		
		//テーブル情報の再設定
		setTableValues(false);
	}
	
	/**
	 *電話帳グループを削除するメソッド
	 */
	private void delete()
	{
		// getSelectionIndex gives -1 when no row is selected, and in that case nothing happens.
		int row = table.getSelectionIndex();
		if (row != -1)
		{
			int ret = openMessageBox(parentShell, IAppliDevKitPlugin.getResourceString("DoJaPhoneGroup.wng.delete"),
					IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.confirmation"), SWT.ICON_QUESTION | SWT.OK | SWT.CANCEL);

			if (ret == SWT.OK)
			{
				//電話帳グループを削除
				String deleteFileName = new StringBuilder(String.valueOf(String.valueOf(idList[row]))).append("_").append(((DoJaPhoneGroupEntry)phoneGroupHash.get(new Integer(idList[row]))).getGroupName()).append(".grp").toString();
				File delPhoneGroupFile = new File(phoneGroupDir, deleteFileName);
				delPhoneGroupFile.delete();

				//テーブル情報の再設定
				setTableValues(false);
			}
		}
	}
	
	/**
	 * Delボタンのイネーブルを制御する
	 */
	private void changeButtonEnabled()
	{
		// idList is null before any scan has filled it, and the Delete button is disabled then as
		// well as when no groups were loaded.
		if(idList != null && idList.length > 0)
		{
			delButton.setEnabled(true);
		}
		else
		{
			delButton.setEnabled(false);
		}
	}
	
	/**
	 * ファイルを保存します。
	 * 電話帳グループタブではデータの保存は行いません。
	 * @return 常にnull
	 */
	IStatus save()
	{
		return null;
	}
	/**
	 * TabItemに設定するテキストを返します。
	 * @return ラベル
	 */
	String getTabText()
	{
		return IAppliDevKitPlugin.getResourceString("DoJaPhoneGroup.tab.title");
	}
	
	/**
	 * MessageBoxの表示
	 * @param shell 親ダイアログのシェル
	 * @param msg 表示メッセージ
	 * @param title 表示タイトル
	 * @param style 表示パターン
	 * @return ボタンの情報
	 */
	private int openMessageBox(Shell shell, String msg, String title, int style)
	{
		// PRIMARY_MODAL is OR-ed into the caller's style so the box blocks input to its parent
		// shell; open returns the SWT constant of the pressed button, such as SWT.OK.
		MessageBox msgBox = new MessageBox(shell, style | SWT.PRIMARY_MODAL);
		msgBox.setMessage(msg);
		msgBox.setText(title);
		return msgBox.open();
	}
	
	/**
	 * ファイル保存状態の指標を返します。
	 * 電話帳グループは実行ファイルと無関係のため常に0を返します。
	 * @return ０（変更なし）
	 */
	int getSaveStatus()
	{
		return 0;
	}
	
	/**
	 * デフォルトテーブル上の選択状態を解除します。
	 */
	public void flushIndex()
	{
		//デフォルトテーブル上で選択状態を解除する
		table.deselectAll();
	}
}

/*
 * Shows music contents as a five-column table on a preference page and lets the user add, edit and
 * delete entries through an edit window. createContents reads the entries from
 * MusicContentsManager into musicContentsBeanList, builds the table and three buttons, and then
 * setTableValues adds the columns and rows. Each action changes that list and then rebuilds all
 * rows through convertData and updateBasicTable, so table row i shows list element i. Edit and
 * delete rely on this when they turn the selected row index back into a bean. Of the three
 * actions, only delete calls MusicContentsManager.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.swt.MessageBoxUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * ミュージックコンテンツ設定
 */
public class DoJaPreferencePageMusicContents extends PreferencePage
	implements IWorkbenchPreferencePage {

	/** table */
	private Table tableMusicContents;
	/** 設定テーブルのコポジット***/
	private Composite composite;
	/** 追加ボタン */
	private Button buttonAdd;
	/** 編集ボタン */
	private Button buttonEdit;
	/** 削除ボタン */
	private Button buttonDelete;
	/** カラム幅*/
	private static final int COLUMN_WIDTH = 100;
	/** ミュージックコンテンツ管理リスト*/
	private List<MusicContentsBean> musicContentsBeanList = null;


	/**
	 * コンストラクタ
	 */
	public DoJaPreferencePageMusicContents() {
		// 設定データ保存用Storeを取得
		IPreferenceStore store =
				IAppliDevKitPlugin.getDefault().getPreferenceStore();

		// 設定データ保存用Storeを設定
		setPreferenceStore(store);
	}

	/**
	 * Workbench初期化処理
	 *
	 * @param workbench IWorkbench
	 */
	@Override
	public void init(IWorkbench workbench) {

		// デフォルトボタンを使用しない
		super.noDefaultAndApplyButton();
	}

	/**
	 * ページのコンテンツを作成する.
	 *
	 * @param parent 親Composite
	 * @return Control Control
	 */
	@Override
	protected Control createContents(Composite parent) {
		// データのリストを取得
		musicContentsBeanList = MusicContentsManager.allContentsRead();
		// コンポジットの生成
		composite = new Composite(parent, SWT.NONE);
		// A single-column grid stacks the table above the button row, and FILL_BOTH lets the table
		// take the spare space of the page.
		GridLayout gl = new GridLayout();
		gl.numColumns = 1;
		composite.setLayout(gl);
		GridData gd = new GridData(GridData.FILL_BOTH);
		composite.setLayoutData(gd);
		// テーブルの生成
		tableMusicContents =
				new Table(composite, SWT.SINGLE | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);
		tableMusicContents.setHeaderVisible(true);
		tableMusicContents.setLinesVisible(true);
		gd = new GridData(GridData.FILL_BOTH);
		tableMusicContents.setLayoutData(gd);

		// ボタン設定のコンポジション
		Composite btnComposite = new Composite(composite, SWT.NONE);
		// Three columns put the add, edit and delete buttons side by side in one row.
		gl = new GridLayout();
		gl.numColumns = 3;
		btnComposite.setLayout(gl);
		gd = new GridData();
		btnComposite.setLayoutData(gd);

		// 追加ボタンの生成
		gd = new GridData();
		// Each button gets its own new GridData because createButton writes widthHint into the
		// object it is given.
		buttonAdd = createButton(btnComposite,
			IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.add"), gd);
		buttonAdd.addSelectionListener(
			new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					add();
				}
			}
		);

		// 編集ボタンの生成
		gd = new GridData();
		buttonEdit = createButton(btnComposite,
			IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.edit"), gd);
		buttonEdit.addSelectionListener(
			new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					edit();
				}
			}
		);

		// 削除ボタンの生成
		gd = new GridData();
		buttonDelete = createButton(btnComposite,
			IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.del"), gd);
		buttonDelete.addSelectionListener(
			new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					delete();
				}
			}
		);
		// 設定テーブルの中身を設定
		setTableValues();

		// 作成したコンポーネントを戻す
		return composite;
	}

	/**
	 * テーブルの中身を設定する
	 */
	private void setTableValues() {
		// カラムの作成
		createColumn(tableMusicContents,
				 IAppliDevKitPlugin.getResourceString("MusicPlayer.common.caption.title"));
		// Columns are created in the same order as the five strings that convertData puts in each
		// row: title, file name, artist, album, genre.
		createColumn(tableMusicContents,
				 IAppliDevKitPlugin.getResourceString("MusicPlayer.common.caption.filename"));
		createColumn(tableMusicContents,
				 IAppliDevKitPlugin.getResourceString("MusicPlayer.common.caption.artist"));
		createColumn(tableMusicContents,
				 IAppliDevKitPlugin.getResourceString("MusicPlayer.common.caption.album"));
		createColumn(tableMusicContents,
				 IAppliDevKitPlugin.getResourceString("MusicPlayer.common.caption.genre"));
		// テーブルの更新
		tableMusicContents = updateBasicTable(convertData(musicContentsBeanList));
		// テーブルにMouseListenerを追加する
		tableMusicContents.addMouseListener(new MouseListener() {
			// MouseDoubleClick イベントの処理
			public void mouseDoubleClick(MouseEvent e) {
				// Double-clicking a row does the same as pressing the edit button.
				edit();
			}
			// MouseDown イベントの処理
			public void mouseDown(MouseEvent e) {}
			// MouseUp イベントの処理
			public void mouseUp(MouseEvent e) {}
		});
		// ボタンのEnabledの設定
		changeButtonEnabled();
	}

	/**
	 * 音楽コンテンツUpdateテーブルの更新
	 *
	 */
	private void updateMusicContentsTable() {
		// Rebuilds every row from the list; it is called after each change that is kept.
		tableMusicContents = updateBasicTable(convertData(musicContentsBeanList));
	}

	/**
	 * テーブルの内容を更新
	 *
	 * @param convertData List<Vector<String>>
	 * @return Table table
	 */
	private Table updateBasicTable(List<Vector<String>> convertData) {
		// テーブルの内容を消す
		tableMusicContents.removeAll();
		// テーブルの内容を更新する
		for (int i = 0; i < convertData.size(); i++) {
			// Rows are added in list order, so each item's index matches its bean's index in
			// musicContentsBeanList. setText fills one cell per column, so each row vector must
			// hold at least five entries.
			TableItem item = new TableItem(tableMusicContents, SWT.NONE);
			item.setText(
				new String[] {
					convertData.get(i).get(0),
					convertData.get(i).get(1),
					convertData.get(i).get(2),
					convertData.get(i).get(3),
					convertData.get(i).get(4)});
		}
		// Returns the same table field, so callers that assign the result to tableMusicContents
		// leave it unchanged.
		return tableMusicContents;
	}

	/**
	 * 追加のイベント処理.
	 */
	private void add() {
		// MusicContentsEditWindow画面をオープ
		DoJaMusicContentsEditWindow mcew = new DoJaMusicContentsEditWindow(
			getShell());
		mcew.open();

		// 追加の処理
		if (!mcew.isCanceled()) {
			// 追加の登録情報をリストにセットする
			musicContentsBeanList.add(mcew.getMusicContentsBean());
			// テーブルを更新
			updateMusicContentsTable();
		}
		// ボタンのEnabledを更新する
		changeButtonEnabled();
	}

	/**
	 * 編集のイベント処理. <br>
	 *
	 */
	private void edit() {
		// 選択された項目を取得する
		int[] selectedRow = tableMusicContents.getSelectionIndices();
		// The table is created with SINGLE, so this check mainly guards against having no
		// selection, for example a double-click on an empty area. selectedRow[0] is then a valid
		// list index because the rows mirror the list.
		if (tableMusicContents.getSelectionCount() == 1) {
			// 1つだけレコードが選択された場合
			// レコードの情報をリストから取得する
			MusicContentsBean mcb = musicContentsBeanList.get(selectedRow[0]);
			// 編集画面の生成
			DoJaMusicContentsEditWindow mcew = new DoJaMusicContentsEditWindow(
				getShell());
			// The window is given the bean object from the list itself; no bean is replaced in the
			// list afterwards, and only the rows are redrawn from the same objects.
			mcew.setMusicContentsBean(mcb);
			// 編集画面をオープ
			mcew.open();
			if (!mcew.isCanceled()) {
				// テーブルの更新
				updateMusicContentsTable();
			}
		}
		// ボタンのEnabledを更新する
		changeButtonEnabled();
	}

	/**
	 * 削除のイベント処理. <br>
	 */
	private void delete() {
		// 選択された項目を取得する
		int[] selectedRow = tableMusicContents.getSelectionIndices();
		// Uses the same single-selection guard as edit.
		if (tableMusicContents.getSelectionCount() == 1) {
			// 削除の確認メッセージを表
			int result = MessageBoxUtil.openConfirmOkCancel(getShell(),
				Resource.getString(
				"MusicPlayer.common.message.delete.info.musicContents"));
			// Nothing is removed unless the user confirms with OK.
			if (result == SWT.OK) {
				try {
					// データリストの中から選択された項目を削除する
					MusicContentsManager.delete(
						musicContentsBeanList.get(selectedRow[0]));
					// The manager deletion comes first, so if it throws, the list entry stays in
					// place and the table is not redrawn.
					musicContentsBeanList.remove(selectedRow[0]);
					// テーブルの表示を更新
					updateMusicContentsTable();
				} catch (Exception e) {
					// 削除失敗
					MessageBoxUtil.openError(getShell(),
						Resource.format("DoJaProjectSetting.error.write",
						musicContentsBeanList.get(selectedRow[0]).getFileName()));
				}
			}
		}
		// ボタンのEnabledを更新する
		changeButtonEnabled();
	}

	/**
	 * ボタンのEnabledを変更する
	 */
	private void changeButtonEnabled() {
		// Add stays enabled at all times. Edit and delete are enabled whenever the table has any
		// row, even with no selection, which is why both still check the selection count
		// themselves.
		if ((null != tableMusicContents) && (tableMusicContents.getItemCount() > 0)) {
			buttonEdit.setEnabled(true);
			buttonDelete.setEnabled(true);
		} else {
			buttonEdit.setEnabled(false);
			buttonDelete.setEnabled(false);
		}
	}

	/**
	 * テーブル用データ変換.
	 *
	 * @param musicContentsBeanList List<MusicContentsBean>
	 * @return List<Vector<String>> list
	 */
	private List<Vector<String>> convertData(
			List<MusicContentsBean> musicContentsBeanList) {
		// Builds one five-string vector per bean in list order. The file name column shows the
		// name returned by getMusicFileNameWithoutExt, not the stored file name.
		List<Vector<String>> dataList = new ArrayList<Vector<String>>();
		for (int i = 0; i < musicContentsBeanList.size(); i++) {
			// A bean whose fields throw is shown as an empty row, so later rows keep their list
			// indices.
			try {
				Vector<String> v = new Vector<String>();
				v.addElement(musicContentsBeanList.get(i).getTitle());
				v.addElement(MusicContentsManager.getMusicFileNameWithoutExt(
					musicContentsBeanList.get(i).getFileName()));
				v.addElement(musicContentsBeanList.get(i).getArtist());
				v.addElement(musicContentsBeanList.get(i).getAlbum());
				v.addElement(musicContentsBeanList.get(i).getGenre());
				dataList.add(v);
			} catch (Exception e) {
				Vector<String> blank = new Vector<String>();
				// Five empty strings keep the row as wide as the five columns, so the get(0) to
				// get(4) calls in updateBasicTable still find a value.
				for (int j = 0; j < 5; j++) {
					blank.addElement("");
				}
				dataList.add(blank);
			}
		}
		return dataList;
	}

	/**
	 * ボタン生成.
	 *
	 * @param parent 親Composite
	 * @param text ボタンの<Caption>
	 * @param gd gridData
	 * @return Button button
	 */
	private Button createButton(Composite parent, String text, GridData gd) {
		Button button = new Button(parent, SWT.PUSH);
		// ボタンのGridDataを設定
		gd.widthHint = 50;
		button.setLayoutData(gd);
		button.setText(text);
		return button;
	}

	/**
	 * カラム生成.
	 *
	 * @param table 親table
	 * @param text テーブルの<Text>
	 * @return TableColumn tableColumn
	 */
	private TableColumn createColumn(Table table, String text) {
		TableColumn column = new TableColumn(table, SWT.NONE);
		// Every column starts at COLUMN_WIDTH pixels regardless of its caption length.
		column.setWidth(COLUMN_WIDTH);
		column.setText(text);
		return column;
	}
}

/*
 * Preference page listing playlists from PlaylistManager in a one-column table of file names
 * without extension, with add, edit and delete buttons. playlistBeanList is the in-memory model.
 * createContents loads it, add appends the bean returned by DoJaPlaylistEditWindow, edit passes
 * the selected bean to that window, and delete removes the entry both through PlaylistManager and
 * from the list. Each action rebuilds the table from the list in order, so table row i always
 * corresponds to list element i. The page passes itself to the edit window, which can reach the
 * list through getPlaylistBeanList.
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
 * プレイリストプリファレンス画面です。
 *
 */
public class DoJaPreferencePagePlaylist extends PreferencePage
implements IWorkbenchPreferencePage {
	/** ボタン・追加 */
	private Button buttonAdd;
	
	/** ボタン・編集 */
	private Button buttonEdit;
	
	/** ボタン・削除 */
	private Button buttonDelete;

	/** プレイリスト一覧 */
	private Table tablePlaylist;

	/** プレイリスト情報 */
	private List<PlaylistBean> playlistBeanList = null;

	/** プレイリスト一覧のタイトル幅 */
	private final int titleColWidth = 200;

	/** ボタンの幅 */
	private final int widthHint = 50;

	/** コンポジット */
	private Composite composite;

	/** コンポジットの列数 */
	private final int numColumun = 3;
	
	/** プレイリスト一覧の列 */
	private TableColumn colPlaylist;
	
	/**
	 * コンストラクタです。
	 */
	public DoJaPreferencePagePlaylist() {
		// Attaches the plugin's preference store to this page.
		IPreferenceStore store = IAppliDevKitPlugin.getDefault().getPreferenceStore();
		setPreferenceStore(store);
	}

	/*
	 * (non Javadoc)
	 * プリファレンスページ初期化処理です。
	 * @param workbench ワークベンチ
	 */
	public void init(IWorkbench workbench) {
		super.noDefaultAndApplyButton();
	}

	/*
	 * (non Javadoc)
	 * プリファレンスページのコントロールを作成します。
	 * @param parent 親のコントロール
	 * @return 作成したコントロール
	 */
	protected Control createContents(Composite parent) {
		noDefaultAndApplyButton();


		composite = new Composite(parent, SWT.NULL);
		GridLayout gl = new GridLayout();
		gl.numColumns = 1;
		composite.setLayout(gl);
		GridData gd = new GridData(GridData.FILL_BOTH);
		composite.setLayoutData(gd);
		
		tablePlaylist = new Table(composite, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL | SWT.FULL_SELECTION);
		tablePlaylist.setHeaderVisible(true);
		tablePlaylist.setLinesVisible(true);

		gd = new GridData(GridData.FILL_BOTH);
		tablePlaylist.setLayoutData(gd);
		
		// A double-click runs the same edit path as the Edit button.
		tablePlaylist.addMouseListener(new MouseListener(){

			public void mouseDoubleClick(MouseEvent e) {
				edit();
			}

			public void mouseDown(MouseEvent e) {
			}

			public void mouseUp(MouseEvent e) {
			}
			
		});
		
		// 一覧のタイトル列
		colPlaylist = new TableColumn(tablePlaylist, SWT.WRAP);
		colPlaylist.setWidth(titleColWidth);
		colPlaylist.setText(IAppliDevKitPlugin.getResourceString(
								"MusicPlayer.common.caption.playlistTitle"));

		// ボタン部
		Composite btnComposite = new Composite(composite, SWT.NULL);
		gl = new GridLayout();
		gl.numColumns = numColumun;
		btnComposite.setLayout(gl);
		gd = new GridData();
		btnComposite.setLayoutData(gd);

		// This one GridData object is passed to all three buttons; createButton sets its widthHint
		// to 50 each time.
		gd = new GridData();
		buttonAdd = createButton(btnComposite, 
				IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.add"), gd);
		buttonAdd.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				add();
			}
		});

		buttonEdit = createButton(btnComposite, 
				IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.edit"), gd);
		buttonEdit.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				edit();
			}
		});

		buttonDelete = createButton(btnComposite, 
				IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.del"),gd);
		buttonDelete.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				delete();
			}
		});


		// データの設定
		playlistBeanList = PlaylistManager.allPlaylistFind();
		// The table is filled from the list first, then edit and delete are enabled or disabled to
		// match its size.
		updatePlaylistTable();
		changeButtonEnabled();

		return composite;
	}

	/**
	 * 追加ボタンが押下された時の処理です。
	 */
	void add(){
		DoJaPlaylistEditWindow pew = new DoJaPlaylistEditWindow(getShell(), this, null);
		pew.open();

		// Only a confirmed add is appended at the end of the list, which becomes the new last row
		// after the redraw.
		if(!pew.isCanceled()){
			playlistBeanList.add(pew.getPlaylistBean());
			updatePlaylistTable();
		}
		changeButtonEnabled();
	}

	/**
	 * 編集ボタンが押下された時の処理です。
	 */
	void edit(){
		// Requires exactly one selected row; otherwise only the button state is refreshed.
		if (tablePlaylist.getSelectionCount() == 1) {
			DoJaPlaylistEditWindow pew = 
				new DoJaPlaylistEditWindow(getShell(), this, getPlaylistBean());
			pew.open();

			if (!pew.isCanceled()) {
				updatePlaylistTable();
			}
		}
		changeButtonEnabled();
	}

	/**
	 * 削除ボタンが押下された時の処理です。
	 */
	void delete(){
		// Read before the confirmation box opens. Because the table is SWT.SINGLE, element 0 is
		// the selected row's list index.
		int selectedRow[] = tablePlaylist.getSelectionIndices();

		// プレイリストの削除
		if (tablePlaylist.getSelectionCount() == 1) {

			int result = MessageBoxUtil.openConfirmOkCancel(getShell(), 
					Resource.getString("MusicPlayer.common.message.delete.info.playlist"));

			if (result == SWT.OK) {
				// The playlist is deleted through PlaylistManager before it is removed from the
				// list, so if that call throws, the list and table stay unchanged.
				try{
					// 指定のものを削除
					PlaylistManager.delete(playlistBeanList.get(selectedRow[0]));
					// 削除対象をリストから削除
					playlistBeanList.remove(selectedRow[0]);
					// プレイリストリストの更新
					updatePlaylistTable();
				} catch(Exception e) {
					// The message uses the file name of the element at the selected index.
					MessageBoxUtil.openError(getShell(), 
							Resource.format("DoJaAcceleration.error.write", playlistBeanList.get(selectedRow[0]).getFileName()));
				}
			}
		}
		changeButtonEnabled();
	}

	/**
	 * プレイリストWindowの表示を更新します。
	 */
	private void updatePlaylistTable() {
		// updateBasicTable returns the same table, so this reassignment keeps the field as it was.
		tablePlaylist = updateBasicTable(convertData(playlistBeanList));
	}

	/**
	 * テーブルの更新を行います。
	 * 
	 * @param convertData 更新するデータ
	 * @return テーブル
	 */
	private Table updateBasicTable(List<Vector<String>> convertData) {
		// Every row is rebuilt; each shows the first string of its Vector.
		tablePlaylist.removeAll();
		// データの追加
		for(int i = 0; i < convertData.size(); i++){
			TableItem item = new TableItem(tablePlaylist, 0);
			item.setText(new String[] {
					convertData.get(i).get(0)
					});
		}
		return tablePlaylist;
	}

	/**
	 * テーブルデータの更新のため、プレイリスト情報から表示用データのリストを返します。
	 * 
	 * @param playlistBeanList プレイリスト情報
	 * @return 変換後データリスト
	 */
	private List<Vector<String>> convertData(List<PlaylistBean> playlistBeanList) {
		List<Vector<String>> dataList = new ArrayList<Vector<String>>();
		for (int i = 0; i < playlistBeanList.size(); i++) {
			Vector<String> v = new Vector<String>();
			// If name conversion throws, an empty string is added instead, so the row still lines
			// up with its list index.
			try {
				// ファイル名(拡張子なし)
				v.addElement(PlaylistManager.getPlaylistFileNameWithoutExt(playlistBeanList.get(i).getFileName()));
			} catch (Exception e) {
				v.addElement("");
			}
			dataList.add(v);
		}
		return dataList;
	}

	/**
	 * ボタンの状態を設定します。
	 */
	private void changeButtonEnabled(){
		// The null check covers calls made before createContents has loaded the list.
		if (playlistBeanList != null && playlistBeanList.size() > 0) {
			buttonEdit.setEnabled(true);
			buttonDelete.setEnabled(true);
		} else {
			buttonEdit.setEnabled(false);
			buttonDelete.setEnabled(false);			
		}
	}

	/**
	 * ボタンを作成します。
	 * @param parent 親要素
	 * @param text テキスト
	 * @param gd グリッドデータ
	 * @return 作成したボタン
	 */
	private Button createButton(Composite parent, String text, GridData gd){
		Button button = new Button(parent, SWT.PUSH);
		// Changes the GridData passed in, so every button sharing it gets the same width hint.
		gd.widthHint = widthHint;
		button.setLayoutData(gd);
		button.setText(text);
		return button;
	}

	/**
	 * プレイリスト情報を取得します。
	 * @return プレイリスト情報
	 */
	public List<PlaylistBean> getPlaylistBeanList() {
		// Returns the live list, not a copy; changes made through it appear in the table after the
		// next updatePlaylistTable.
		return playlistBeanList;
	}

	/**
	 * @return DoJaPreferencePagePlaylist の playlistWindow。
	 */
	public DoJaPreferencePagePlaylist getPlaylistWindow() {
		return this;
	}

	/**
	 * プレイリスト情報を取得します。
	 * @return プレイリスト情報
	 */
	private PlaylistBean getPlaylistBean() {
		// Uses the first selected index; edit calls this only when exactly one row is selected.
		return playlistBeanList.get(tablePlaylist.getSelectionIndices()[0]);
	}
}

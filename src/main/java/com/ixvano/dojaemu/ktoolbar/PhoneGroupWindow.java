/*
 * Lists phone book groups from the .grp files in the lib/group folder under emu.home, and lets the
 * user add or delete them from a tab panel. createPhoneGroupTable loads each file into a
 * PhoneGroupEntry keyed by its group ID. It sorts the IDs into idList and fills a read-only
 * two-column table in that order, so row i stands for idList[i]. add hands a new entry numbered
 * next to PhoneGroupEntryWindow and delete removes the selected file; both then rebuild the table
 * from disk, recomputing idList, next and the delete button state.
 */
package com.ixvano.dojaemu.ktoolbar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

class PhoneGroupWindow extends TabPanel {

	/** ウィンドウの幅 */
	private static final int FRAME_WIDTH = 480;

	/** ウィンドウの高さ */
	private static final int FRAME_HEIGHT = 200;

	/**
	 * 電話帳グループファイルの一覧
	 */
	private static String[] phoneGroupFiles;

	/**
	 * 電話帳グループの一覧を表示するテーブル
	 */
	private JTable phoneGroupTable;

	/**
	 * 電話帳グループデータを保持するhashテーブル
	 */
	private Hashtable phoneGroupHash;

	/**
	 * 電話帳グループの登録番号の一覧
	 */
	private int[] idList;

	/**
	 * 次の電話帳グループ登録時のID
	 */
	private int next;

	/**
	 * 電話帳グループの一覧をもつJTableを表示するJScrollPane
	 */
	private JScrollPane scrollpane;

	/**
	 * 登録ボタン
	 */
	private JButton addButton;

	/**
	 * 削除ボタン
	 */
	private JButton deleteButton;

	/**
	 * 電話帳グループファイルのあるディレクトリ
	 */
	private static final File phoneGroupDir = new File(System.getProperty("emu.home")
																										 + File.separator + "lib" + File.separator
																										 + "group");

	/**
	 * java.lang.Objectのクラスオブジェクト(遅延取得)
	 */
	static Class objectClass;


	/**
	 * コンストラクタ
	 * @param parent 親
	 */
	PhoneGroupWindow(AbstractWindow parent){
		super(parent);

		setLayout(new BorderLayout());

		JPanel contentpane = new JPanel();

		JPanel panel = new JPanel();
		addButton = new JButton(Resource.getString("ADD"));
		deleteButton = new JButton(Resource.getString("DELETE"));

		addButton.setActionCommand("add");
		deleteButton.setActionCommand("delete");

		ActionDispatcher dispatcher = new ActionDispatcher(this);
		addButton.addActionListener(dispatcher);
		deleteButton.addActionListener(dispatcher);

		panel.add(addButton);
		panel.add(deleteButton);

		// The table is built after the buttons exist, because createPhoneGroupTable ends by
		// calling changeButtonEnabled, which uses deleteButton.
		phoneGroupTable = createPhoneGroupTable();
		scrollpane = new JScrollPane(phoneGroupTable);

		add(BorderLayout.CENTER, scrollpane);
		add(BorderLayout.SOUTH, panel);
	}

	/**
	 * OKボタンを押したときの処理
	 * @return OKする場合はtrue
	 */
	boolean set(){
		// Always returns true, since this panel keeps no pending changes and delete removes files
		// at once.
		return true;
	}

	/**
	 * 推奨ウィンドウサイズを返します。
	 * @return 推奨ウィンドウサイズ
	 */
	public Dimension getPreferredSize(){
		return new Dimension(FRAME_WIDTH, FRAME_HEIGHT);
	}

	/**
	 * 電話帳グループ内容表示用のJTableを生成します。
	 * @return JTable
	 */
	private JTable createPhoneGroupTable(){

		String filename = "";
		// A missing group directory makes list return null, which is treated as an empty list.
		phoneGroupFiles = phoneGroupDir.list(new PhoneGroupFilter());
		if (phoneGroupFiles == null)
			phoneGroupFiles = new String[0];

		String[] tmp = new String[phoneGroupFiles.length];

		phoneGroupHash = new Hashtable();

		// Only names of the form number_anything.grp reach load: 3_Work.grp passes, while Work.grp
		// and x_Work.grp are skipped.
		for (int i = 0; i < phoneGroupFiles.length; i++){
			// 各電話帳グループファイルのフルパス
			filename =
				phoneGroupDir.getPath() + File.separator + phoneGroupFiles[i];
			// 切り出す必要のある部分文字列のEnd位置
			// ("_"が最初に出てくる位置)
			int l = phoneGroupFiles[i].indexOf('_');
			if (l < 0)
				continue;
			try{
				// 切り出した文字列がidとして使用できるかチェックする
				int index =  Integer.parseInt(phoneGroupFiles[i].substring(0, l));
			}
			catch (NumberFormatException nfe){
				continue;
			}

			try{
				PhoneGroupEntry pbe = new PhoneGroupEntry();
				pbe.load(filename);
				// The key is the group ID from the file's first line parsed as an integer, not the
				// file name prefix, and a later file with the same ID replaces the earlier one.
				phoneGroupHash.put(new Integer(pbe.getGroupID()), pbe);
			}
			catch (FileNotFoundException fne){
				System.err.println(Resource.format("NOT_FOUND_ERR", filename));
			}
			catch (IOException ioe){
				System.err.println(Resource.format("READ_ERR", filename));
			}
		}

		idList = new int[phoneGroupHash.size()];
		Enumeration keys = phoneGroupHash.keys();
		for (int i = 0; i < idList.length; i++)
			idList[i] = ((Integer)keys.nextElement()).intValue();

		// Sorting the IDs fixes the table row order that delete relies on to map a selected row to
		// idList[row].
		Arrays.sort(idList);

		// The next ID is one past the highest in use, ignoring gaps: IDs 2, 3 and 7 give 8, and an
		// empty folder gives 1.
		if (idList.length > 0)
			next = idList[idList.length-1] + 1;
		else
			next = 1;

		String[] columnNames ={ Resource.getString("PHONEGROUP_GROUP_ID"),
		 								        Resource.getString("PHONEGROUP_GROUP_NAME")};

		// モデルの作成
		PhoneGroupTableModel model = new PhoneGroupTableModel(this, columnNames, 0);

		// データのセット
		for (int i = 0; i < idList.length; i++){
			PhoneGroupEntry pe = null;
			Object o = phoneGroupHash.get(new Integer(idList[i]));

			if (o != null && o instanceof PhoneGroupEntry){
				pe = (PhoneGroupEntry)o;

				Vector v = new Vector();

				v.addElement( pe.getGroupID() );
				v.addElement( pe.getGroupName() );

				model.addRow(v);
			}
		}

		JTable table = new JTable(model);

		table.getTableHeader().setReorderingAllowed(false);
		table.getTableHeader().setResizingAllowed(false);

		// Cached once in a static field; since DefaultTableModel reports Object for every column,
		// this renderer draws every cell.
		Class c = (objectClass!=null) ? objectClass :
		                                (objectClass = classForName("java.lang.Object"));
		table.setDefaultRenderer( c, new PhoneGroupTableCellRenderer(this));
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		changeButtonEnabled();

		return table;
	}

	/**
	 * 登録ボタンを押したときの処理
	 */
	void add(){
		PhoneGroupEntry pge = new PhoneGroupEntry();
		// PhoneGroupEntryWindow uses this number both in the file name and as the group ID written
		// into the file, so the new group sorts after all existing ones.
		pge.setNo(next);

		PhoneGroupEntryWindow window =
			new PhoneGroupEntryWindow(parent, pge);

		window.setLocation(parent.getShowLocation(window.getWidth(),
																							window.getHeight(),
						                                tabwin));

		// 電話帳グループエントリ登録画面を表示
		window.setVisible(true);

		// テーブルを再描画
		setVisible(false);
		// The table is rebuilt from the files after the entry window is shown, so idList, next and
		// the delete button reflect what is now on disk.
		remove(scrollpane);
		scrollpane = null;
		phoneGroupTable = null;
		phoneGroupTable = createPhoneGroupTable();

		scrollpane = new JScrollPane(phoneGroupTable);
		add(BorderLayout.CENTER, scrollpane);

		setVisible(true);
	}

	/**
	 * 削除ボタンを押したときの処理
	 */
	void delete(){
		int row = phoneGroupTable.getSelectedRow();

		// The dialog from createDialog is modal, so the answer is read only after the user closes
		// it; only YES_OPTION deletes, and closing the dialog leaves the file in place.
		if (row != -1){

			JOptionPane optionPane =
				new JOptionPane(Resource.getString("PHONEBOOKGROUP_DELETE_WNG"),
												JOptionPane.QUESTION_MESSAGE,
												JOptionPane.YES_NO_OPTION);
			JDialog dialog = optionPane.createDialog(this, Resource.getString("CONFIRM"));

			dialog.setResizable(false);
			dialog.setVisible(true);

			Object o = optionPane.getValue();

			// "はい"が選択されたか
			if (o instanceof Integer && ( ((Integer)o).intValue() == JOptionPane.YES_OPTION) ){

				// For ID 4 and name Work this gives 4_Work.grp, the same form
				// PhoneGroupEntryWindow.set writes, because the saved group ID equals the number
				// in the file name.
				String fname =
					String.valueOf(idList[row]) + "_"
					+ ((PhoneGroupEntry)phoneGroupHash.get(new Integer(idList[row]))).getGroupName()
					+ ".grp";

				File phonebookGrp = new File(phoneGroupDir, fname);
				phonebookGrp.delete();

				// テーブルを再描画
				setVisible(false);
				remove(scrollpane);
				scrollpane = null;
				phoneGroupTable = null;
				phoneGroupTable = createPhoneGroupTable();

				scrollpane = new JScrollPane(phoneGroupTable);
				add(BorderLayout.CENTER, scrollpane);

				setVisible(true);
			}
		}
	}

	/** Cancelボタンを押したときの処理
	 *
	 */
	void cancel(){
	}

	/**
	 * テーブルの状態に合わせてボタンの活性/非活性を制御します。
	 */
	private void changeButtonEnabled(){
		// Only delete depends on there being entries; add stays enabled so the first group can be
		// created.
		if (idList == null || idList.length <= 0){
			deleteButton.setEnabled(false);
		}
		else {
			deleteButton.setEnabled(true);
		}
	}

	/**
	 * 指定された名前のクラスのクラスオブジェクトを返します。
	 * @param name クラス名
	 * @return 指定された名前のクラスのクラスオブジェクト
	 */
	static Class classForName(String name){
		try{
			return Class.forName( name );
		}catch( ClassNotFoundException ex ){
			throw new NoClassDefFoundError( ex.getMessage() );
		}
	}

	/**
	 * 電話帳グループ内容表示用のJTableのセルレンダラー
	 */
	static class PhoneGroupTableCellRenderer extends JLabel
		implements TableCellRenderer
	{
		private final PhoneGroupWindow owner;

		/** コンストラクタ */
		PhoneGroupTableCellRenderer(PhoneGroupWindow o){
			owner = o;
		}

		/**
		 * 電話帳グループのセルに表示する内容となるコンポーネントを返します。
		 * @param table セルを表示するテーブル
		 * @param value セルの値
		 * @param isSelected 選択されている場合はtrue
		 * @param hasFocus フォーカスがある場合はtrue
		 * @param row セルの行番号(0始まり)
		 * @param col セルの列番号(0始まり)
		 * @return セルに表示する内容となるコンポーネント
		 */
		public Component getTableCellRendererComponent(JTable table,
																									 Object value,
																									 boolean isSelected,
																									 boolean hasFocus,
																									 int row,
																									 int col){

			setOpaque(true);

			// Every column is left-aligned, since the switch has no other case.
			switch(col){
			default:
				setHorizontalAlignment(SwingConstants.LEFT);
			break;
			}

			if (isSelected){
				setBackground(Color.black);
				setForeground(Color.white);
			}
			else{
				setBackground(Color.white);
				setForeground(Color.black);
			}

			setText((String)value);

			return this;
		}
	}

	/**
	 * JTableのモデルクラス
	 */
	static class PhoneGroupTableModel extends DefaultTableModel {

		private final PhoneGroupWindow owner;

		/**
		 * コンストラクタ
		 * @param columnNames カラム名
		 * @param rowCount 行数
		 */
		PhoneGroupTableModel(PhoneGroupWindow o, String[] columnNames, int rowCount){
			super(columnNames, rowCount);
			owner = o;
		}

		/**
		 * セルを編集可能かどうかを返します。
		 * @param rowIndex セルの行番号(0始まり)
		 * @param columnIndex セルの列番号(0始まり)
		 * @return 編集可能な場合はtrue
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex){
			// Cells are read-only; groups change only through the add and delete buttons.
			return false;
		}
	}

	/**
	 * 電話帳グループファイルを表すFilenameFilterクラスです。
	 */
	class PhoneGroupFilter implements FilenameFilter {
		/**
		 * 指定されたファイルがフィルター条件に適合する場合はtrueを返します。
		 * @param dir Fileクラスのインスタンス
		 * @param name ファイル名
		 * @return フィルター条件に適合する場合はtrue
		 */
		public boolean accept(File dir, String name){

			// 電話帳グループファイルの格納されている
			// ディレクトリの配下のファイルかをチェックする
			if (dir.equals(phoneGroupDir))
				return name.endsWith(".grp");

			// Names ending in .grp are accepted only when listed from the group folder itself; any
			// other directory yields nothing.
			return false;
		}
	}
}

/*
 * Lists phone book entries from the .tel files in the lib/phonebook folder under the emu.home
 * directory, and lets the user add, edit or delete them from a tab panel. createPhoneBookTable
 * reads each file into a PhoneBookEntry and keys it by memory number in phoneBookHash. It then
 * sorts those numbers into idList and fills a read-only table in that order, so table row i stands
 * for idList[i]. The add, edit and delete handlers open an entry window or remove a file, then
 * rebuild the whole table from disk, which also recomputes next and the button states.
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

class PhoneBookWindow extends TabPanel {

	/** ウィンドウの幅 */
	private static final int FRAME_WIDTH = 480;

	/** ウィンドウの高さ */
	private static final int FRAME_HEIGHT = 200;

	/**
	 * 電話帳のファイル一覧
	 */
	private static String[] phoneBookFiles;

	/**
	 * 電話帳の一覧を表示するテーブル
	 */
	private JTable phoneBookTable;

	/**
	 * 電話帳データを保持するhashテーブル
	 */
	private Hashtable phoneBookHash;

	/**
	 * 電話番号帳の登録番号の一覧
	 */
	private int[] idList;

	/**
	 * 次の電話番号登録時の登録番号
	 */
	private int next;

	/**
	 * 電話帳の一覧をもつJTableを表示するJScrollPane
	 */
	private JScrollPane scrollpane;

	/**
	 * 登録ボタン
	 */
	private JButton addButton;

	/**
	 * 編集ボタン
	 */
	private JButton editButton;

	/**
	 * 削除ボタン
	 */
	private JButton deleteButton;

	/**
	 * 電話帳ファイルのあるディレクトリ
	 */
	private static final File phoneBookDir = new File(System.getProperty("emu.home")
																										 + File.separator + "lib" + File.separator
																										 + "phonebook");

	/**
	 * java.lang.Objectのクラスオブジェクト(遅延取得)
	 */
	static Class objectClass;

	/**
	 * コンストラクタ
	 * @param parent 親
	 */
	PhoneBookWindow(AbstractWindow parent){
		super(parent);

		setLayout(new BorderLayout());

		JPanel contentpane = new JPanel();

		JPanel panel = new JPanel();
		addButton = new JButton(Resource.getString("ADD"));
		editButton = new JButton(Resource.getString("EDIT"));
		deleteButton = new JButton(Resource.getString("DELETE"));

		addButton.setActionCommand("add");
		editButton.setActionCommand("edit");
		deleteButton.setActionCommand("delete");

		// One dispatcher built on this panel serves all three buttons, which are told apart by the
		// action commands set just above.
		ActionDispatcher dispatcher = new ActionDispatcher(this);
		addButton.addActionListener(dispatcher);
		editButton.addActionListener(dispatcher);
		deleteButton.addActionListener(dispatcher);

		panel.add(addButton);
		panel.add(editButton);
		panel.add(deleteButton);

		// The table has to be built after the buttons exist, because createPhoneBookTable ends by
		// calling changeButtonEnabled, which enables or disables editButton and deleteButton.
		phoneBookTable = createPhoneBookTable();
		scrollpane = new JScrollPane(phoneBookTable);

		add(BorderLayout.CENTER, scrollpane);
		add(BorderLayout.SOUTH, panel);
	}

	/**
	 * 推奨ウィンドウサイズを返します。
	 * @return 推奨ウィンドウサイズ
	 */
	public Dimension getPreferredSize(){
		return new Dimension(FRAME_WIDTH, FRAME_HEIGHT);
	}

	/**
	 * 電話帳内容表示用のJTableを生成します。
	 * @return JTable
	 */
	private JTable createPhoneBookTable(){

		String filename = "";
		// File.list returns null when the directory is missing or unreadable; that is treated
		// as an empty list.
		phoneBookFiles = phoneBookDir.list(new PhoneBookFilter());
		if (phoneBookFiles == null)
			phoneBookFiles = new String[0];

		String[] tmp = new String[phoneBookFiles.length];

		phoneBookHash = new Hashtable();

		// Only names of the form number_anything.tel are loaded. For example 12_Sato.tel passes,
		// while Sato.tel (no underscore) and ab_Sato.tel (non-numeric prefix) are skipped before
		// any file is opened.
		for (int i = 0; i < phoneBookFiles.length; i++){
			// 各電話帳ファイルのフルパス
			filename =
				phoneBookDir.getPath() + File.separator + phoneBookFiles[i];
			// 切り出す必要のある部分文字列のEnd位置
			// ("_"が最初に出てくる位置)
			int l = phoneBookFiles[i].indexOf('_');
			if (l < 0)
				continue;
			try{
				// 切り出した文字列がidとして使用できるかチェックする
				int index =  Integer.parseInt(phoneBookFiles[i].substring(0, l));
			}
			catch (NumberFormatException nfe){
				continue;
			}

			// A file that cannot be opened or read is reported on stderr and left out, and the
			// other entries still load. Entries are keyed by the memory number read from inside
			// the file, not by the file name prefix, so of two files with the same memory number
			// only the one loaded later stays in the hash.
			try{
				PhoneBookEntry pbe = new PhoneBookEntry();
				pbe.load(filename);
				// 読み込んだmemoryNoをキーとして登録する
				phoneBookHash.put(new Integer(pbe.getMemoryNo()), pbe);
			}
			catch (FileNotFoundException fne){
				System.err.println(Resource.format("NOT_FOUND_ERR", filename));
			}
			catch (IOException ioe){
				System.err.println(Resource.format("READ_ERR", filename));
			}
		}

		// Hashtable keys come in no set order, so the memory numbers are copied out and sorted
		// ascending. This order is the row order of the table and the index that edit and delete
		// use.
		idList = new int[phoneBookHash.size()];
		Enumeration keys = phoneBookHash.keys();
		for (int i = 0; i < idList.length; i++)
			idList[i] = ((Integer)keys.nextElement()).intValue();

		Arrays.sort(idList);

		// The next memory number is one past the highest in use, ignoring gaps: numbers 1, 2 and 5
		// give 6, and an empty folder gives 1.
		if (idList.length > 0)
			next = idList[idList.length-1] + 1;
		else
			next = 1;

		String[] columnNames ={ Resource.getString("PHONEBOOK_NAME"),
		 								        Resource.getString("PHONEBOOK_KANA"),
		 								        Resource.getString("PHONEBOOK_GROUP_ID")};

		// モデルの作成
		PhoneBookTableModel model = new PhoneBookTableModel(this, columnNames, 0);

		// データのセット
		for (int i = 0; i < idList.length; i++){
			PhoneBookEntry pe = null;
			Object o = phoneBookHash.get(new Integer(idList[i]));

			if (o != null && o instanceof PhoneBookEntry){
				pe = (PhoneBookEntry)o;

				Vector v = new Vector();

				v.addElement( pe.getFamilyName() + " " + pe.getGivenName() );
				v.addElement( pe.getFamilyKana() + " " + pe.getGivenKana() );
				v.addElement( pe.getGroupID() );

				model.addRow(v);
			}
		}

		JTable table = new JTable(model);

		table.getTableHeader().setReorderingAllowed(false);
		table.getTableHeader().setResizingAllowed(false);

		// The Object class is looked up once and kept in a static field shared by all instances.
		// DefaultTableModel reports Object for every column, so a renderer registered for Object
		// draws every cell.
		Class c = (objectClass!=null) ? objectClass :
		                                (objectClass = classForName("java.lang.Object"));
		table.setDefaultRenderer( c, new PhoneBookTableCellRenderer(this));
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		changeButtonEnabled();

		return table;
	}

	/**
	 * 登録ボタンを押したときの処理
	 */
	void add(){
		PhoneBookEntry pbe = new PhoneBookEntry();
		// The new entry gets the next free memory number as a decimal string before the entry
		// window opens; next 6 gives "6".
		pbe.setMemoryNo(new Integer(next).toString());

		PhoneBookEntryWindow window = new PhoneBookEntryWindow(parent, pbe,
																													 "PHONEBOOK_ENTRY_WINDOW_TITLE");
		window.setLocation(parent.getShowLocation(window.getWidth(),
																							window.getHeight(),
						                                tabwin));

		// 電話帳エントリ登録画面を表示
		window.setVisible(true);

		// テーブルを再描画
		setVisible(false);
		// After the entry window is shown, the old scroll pane is removed and the table is rebuilt
		// from the files, so idList, next and the button states are recomputed from what is now on
		// disk.
		remove(scrollpane);
		scrollpane = null;
		phoneBookTable = null;
		phoneBookTable = createPhoneBookTable();

		scrollpane = new JScrollPane(phoneBookTable);
		add(BorderLayout.CENTER, scrollpane);

		setVisible(true);
	}

	/**
	 * 編集ボタンを押したときの処理
	 */
	void edit(){
		int row = phoneBookTable.getSelectedRow();

		// A row must be selected and lie inside idList; because rows were added in idList order,
		// idList[row] is the memory number of the selected entry.
		if (row != -1 && row < idList.length){
			PhoneBookEntry pbe;
			Object o = phoneBookHash.get(new Integer(idList[row]));

			if (o instanceof PhoneBookEntry)
				pbe = (PhoneBookEntry)o;
			else
				pbe = null;

			PhoneBookEntryWindow window =
				new PhoneBookEntryWindow(parent, pbe, "PHONEBOOK_EDIT_WINDOW_TITLE");

			window.setLocation(parent.getShowLocation(window.getWidth(),
																								window.getHeight(),
							                                tabwin));

			window.setVisible(true);

			// テーブルを再描画
			setVisible(false);
			remove(scrollpane);
			scrollpane = null;
			phoneBookTable = null;
			phoneBookTable = createPhoneBookTable();

			scrollpane = new JScrollPane(phoneBookTable);
			add(BorderLayout.CENTER, scrollpane);

			setVisible(true);
		}
	}

	/**
	 * 削除ボタンを押したときの処理
	 */
	void delete(){
		int row = phoneBookTable.getSelectedRow();

		// Nothing happens without a selection. The dialog from createDialog is modal, so getValue
		// is read only after the user answers; only an Integer equal to YES_OPTION leads to
		// deletion, and closing the dialog deletes nothing.
		if (row != -1){

			JOptionPane optionPane =
				new JOptionPane(Resource.getString("PHONEBOOK_DELETE_WNG"),
												JOptionPane.QUESTION_MESSAGE,
												JOptionPane.YES_NO_OPTION);
			JDialog dialog = optionPane.createDialog(this, Resource.getString("CONFIRM"));

			dialog.setResizable(false);
			dialog.setVisible(true);

			Object o = optionPane.getValue();

			// "はい"が選択されたか
			if (o instanceof Integer && ( ((Integer)o).intValue() == JOptionPane.YES_OPTION) ){

				// The file name is rebuilt from the memory number and family name; number 3 with
				// family name Sato gives 3_Sato.tel in the phone book folder.
				String fname =
					String.valueOf(idList[row]) + "_"
					+ ((PhoneBookEntry)phoneBookHash.get(new Integer(idList[row]))).getFamilyName()
					+ ".tel";

				File phonebook = new File(phoneBookDir, fname);
				phonebook.delete();

				// テーブルを再描画
				setVisible(false);
				remove(scrollpane);
				scrollpane = null;
				phoneBookTable = null;
				phoneBookTable = createPhoneBookTable();

				scrollpane = new JScrollPane(phoneBookTable);
				add(BorderLayout.CENTER, scrollpane);

				setVisible(true);
			}
		}
	}

	/**
	 * OKボタンを押したときの処理
	 * @return OKする場合はtrue
	 */
	boolean set(){
		// Always returns true, since this panel keeps no pending changes of its own and delete
		// removes files at once.
		return true;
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
		// Edit and delete need at least one entry, so with an empty or not yet built idList both
		// stay disabled; add is never disabled here.
		if (idList == null || idList.length <= 0){
			editButton.setEnabled(false);
			deleteButton.setEnabled(false);
		}
		else {
			editButton.setEnabled(true);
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
	 * 電話帳内容表示用のJTableのセルレンダラー
	 */
	static class PhoneBookTableCellRenderer extends JLabel
		implements TableCellRenderer
	{
		private final PhoneBookWindow owner;

		/** コンストラクタ */
		PhoneBookTableCellRenderer(PhoneBookWindow o){
			owner = o;
		}

		/**
		 * 電話帳のセルに表示する内容となるコンポーネントを返します。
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

			// A JLabel is not opaque by default, and without this the background colors set below
			// would not be painted.
			setOpaque(true);

			switch(col){
			case 4:
				setHorizontalAlignment(SwingConstants.CENTER);
				break;

			default:
				setHorizontalAlignment(SwingConstants.LEFT);
				break;
			}

			// Selected rows are drawn white on black and the others black on white, whatever the
			// focus.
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
	static class PhoneBookTableModel extends DefaultTableModel {

		private final PhoneBookWindow owner;

		/**
		 * コンストラクタ
		 * @param columnNames カラム名
		 * @param rowCount 行数
		 */
		PhoneBookTableModel(PhoneBookWindow o, String[] columnNames, int rowCount){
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
			// Every cell is read-only, so entries change only through the add, edit and delete
			// buttons.
			return false;
		}
	}

	/**
	 * 電話帳ファイルを表すFilenameFilterクラスです。
	 */
	class PhoneBookFilter implements FilenameFilter {
		/**
		 * 指定されたファイルがフィルター条件に適合する場合はtrueを返します。
		 * @param dir Fileクラスのインスタンス
		 * @param name ファイル名
		 * @return フィルター条件に適合する場合はtrue
		 */
		public boolean accept(File dir, String name){

			// 電話帳ファイルの格納されている
			// ディレクトリの配下のファイルかをチェックする
			if (dir.equals(phoneBookDir))
				return name.endsWith(".tel");

			// Names ending in .tel are accepted only when listed from the phone book folder
			// itself; any other directory yields nothing.
			return false;
		}
	}
}

/*
 * Lists the schedule entries stored as ".sdl" files in the emulator's lib/schedule directory in a
 * read-only table, and lets the user delete the selected one. createScheduleTable scans the
 * directory and takes each file name's numeric prefix as an id. It loads each entry, keeps the
 * loaded ones in scheduleHash and a sorted idList, and adds one row per id in ascending order, so
 * table row i always matches idList[i]. delete relies on that match to find the file, then
 * rebuilds the whole table from disk.
 */
package com.ixvano.dojaemu.ktoolbar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.io.FilenameFilter;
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
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * PIM Toolbar スケジュール編集画面。
 */
class ScheduleWindow extends TabPanel {

	/** フレーム幅 */
	private static final int FRAME_WIDTH = 540;
	/** フレーム高さ */
	private static final int FRAME_HEIGHT = 200;
	/** ファイル名 */
	private static String[] scheduleFiles = null;
	/** スケジュールテーブル */
	private javax.swing.JTable scheduleTable;

	/** IDとスケジュールエントリの対応 */
	private Hashtable scheduleHash;
	/** 読み込んだスケジュールIDの一覧(昇順) */
	private int[] idList;
	/** 次に割り当てるID */
	private int next;

	private JScrollPane scrollpane;
	private JButton deleteButton;

	/**
	 * Resolved once, when the class loads, from the emu.home system property.
	 */
	private static final File scheduleDir = new File(System.getProperty("emu.home") + File.separator + "lib" + File.separator + "schedule");
	private static final String EXTENSION_SCHEDULE = ".sdl";

	/**
	 * コンストラクタ。
	 * 
	 * @param parent コンポーネントの親ウィンドウ
	 */
	ScheduleWindow(AbstractWindow parent) {
	    super(parent);
    	setLayout(new BorderLayout());
    	//
    	// south
    	JPanel southPanel = new JPanel();
    	JPanel buttonPanel = new JPanel();
        deleteButton = new JButton(Resource.getString("DELETE"));
        deleteButton.setActionCommand("delete");
        ActionDispatcher actionDispatcher = new ActionDispatcher(this);
        deleteButton.addActionListener(actionDispatcher);
        buttonPanel.add(deleteButton);
        
        // Must run after deleteButton is created, because createScheduleTable ends with
        // changeButtonEnabled, which uses the button.
        scheduleTable = createScheduleTable();
        scrollpane = new JScrollPane(scheduleTable);
        
        add("Center", scrollpane);
        
        add("South", buttonPanel);
    }

	/**
	 * Fixed size of 540 by 200, whatever the number of rows.
	 */
	public Dimension getPreferredSize() {
		return new Dimension(FRAME_WIDTH, FRAME_HEIGHT);
	}

	private JTable createScheduleTable() {
		JTable table = null;

        String path;
    	String bfName = "";
    	int extension;
		int pimId;

		// list returns null if the directory is missing or unreadable, which is treated as an
		// empty list.
		scheduleFiles = scheduleDir.list(new ScheduleFilter());
		// Afterwards scheduleFiles is never null, so the loop below simply runs zero times.
		if (scheduleFiles == null) {
			scheduleFiles = new String[0];
		}
		String[] scheduleCol = new String[scheduleFiles.length];
		scheduleHash = new Hashtable();
		
		for (int i = 0; i < scheduleFiles.length; i++) {

			//読み込むパス
			path = scheduleDir.getPath() + File.separator + scheduleFiles[i];
			//拡張子をとるための場所を探す.
			extension = scheduleFiles[i].indexOf('.');
			
			// The id is the text before the first dot, e.g. "12.sdl" gives 12. Names such as
			// "abc.sdl" or ".sdl" throw NumberFormatException and are skipped.
			try{
				//整数型でのファイル名を取得する
				pimId = Integer.parseInt(scheduleFiles[i].substring(0, extension));
			} catch(NumberFormatException nfex){
				//エラーの場合は別ファイル形式のファイルとみなし、無視する
				continue;
			}
			// Only entries whose load returns 0 are kept. Other return values drop the file
			// silently, and an exception only prints an error.
			try{
				//ファイルを読み込む
				ScheduleEntry sdl = new ScheduleEntry();
				sdl.setId(pimId);
				if ( sdl.load(path) == 0 ){
					//リストに追加
					scheduleHash.put(new Integer(pimId), sdl);
				}
			} catch( Exception e ){
				System.err.println( Resource.format("NOT_FOUND_ERR", path) );
			}
		}

		// Hashtable keys come out in no fixed order, so they are copied and sorted ascending to
		// fix the row order.
		idList = new int[ scheduleHash.size() ];

		Enumeration e = scheduleHash.keys();
		for (int i = 0; i < idList.length; i++) {
			Object o = e.nextElement();
			idList[i] = ((Integer)o).intValue();
		}
		Arrays.sort( idList );
		//次のid
		if( idList.length > 0 ){
			// Next id is one past the largest loaded id, e.g. ids {3, 7, 12} give 13. An empty
			// directory gives 1.
			next = idList[idList.length - 1] + 1;
		} else {
			next = 1;
		}

		String[] column = {	Resource.getString("SCHEDULE_TYPE"), 
							Resource.getString("SCHEDULE_DATE"),
					        Resource.getString("SCHEDULE_DESCRIPTION"),
					        Resource.getString("SCHEDULE_ALARM")};

		// The model starts with zero rows, and rows are appended below in idList order.
		ScheduleTableModel model = new ScheduleTableModel(this, column, 0);
		ScheduleEntry scheduleEntry;
		Object scheduleTypeObj;
		for( int i = 0; i < idList.length; i++) {
			scheduleTypeObj = null;
			scheduleTypeObj = scheduleHash.get(new Integer(idList[i]));
			if( scheduleTypeObj != null){
				if (scheduleTypeObj instanceof ScheduleEntry) {
					scheduleEntry = (ScheduleEntry)scheduleTypeObj;
					Vector addRow = new Vector();
					
					addRow.addElement( scheduleEntry.getTypeStringForDisplay() );
					addRow.addElement( scheduleEntry.getDateStringForDisplay() );
					addRow.addElement( scheduleEntry.getDescription() );
					addRow.addElement( scheduleEntry.getAlarmStateStringForDisplay() );
					model.addRow( addRow );
				}
			}
		}

		table = new JTable(model);
		table.getTableHeader().setReorderingAllowed(false);
		table.getTableHeader().setResizingAllowed(false);
		ScheduleTableCellRenderer scheduleRenderer = new ScheduleTableCellRenderer(this);
		// Registered for Object, the class DefaultTableModel reports for every column, so this
		// renderer draws all cells. The Class object is looked up once and cached in objectClass.
		table.setDefaultRenderer((objectClass == null) ? (objectClass = loadClass("java.lang.Object")) : objectClass, scheduleRenderer); 
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Type, date and alarm columns get fixed widths of 60, 155 and 60 pixels. The description
		// column takes the remaining width.
		table.getColumnModel().getColumn(0).setMinWidth(60);
		table.getColumnModel().getColumn(0).setMaxWidth(60);
		table.getColumnModel().getColumn(1).setMinWidth(155);
		table.getColumnModel().getColumn(1).setMaxWidth(155);
		table.getColumnModel().getColumn(3).setMinWidth(60);
		table.getColumnModel().getColumn(3).setMaxWidth(60);
		// Recomputed on each rebuild, so the button is disabled once the last entry is gone.
		changeButtonEnabled();

		return table;
	}

	/**
	 * スケジュールを削除する。
	 * 
	 */
	void delete() {
		// The row index doubles as an index into idList, which holds because row i was built from
		// idList[i].
		int id = scheduleTable.getSelectedRow();

		if( id != -1 ) {
			JOptionPane pane = new JOptionPane( Resource.getString("SCHEDULE_DELETE_WNG"), JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION );
			JDialog dialog = pane.createDialog(this, Resource.getString("CONFIRM"));
			dialog.setResizable(false);
			dialog.setVisible(true);
			Object result = pane.getValue();
			// Closing the dialog without choosing leaves a non-Integer value, so nothing is
			// deleted.
			if ( result instanceof Integer ){
				if (  ((Integer)result).intValue() == JOptionPane.YES_OPTION ){
					// The file name is rebuilt from the id, e.g. id 12 gives "12.sdl". The result
					// of delete is not checked, and the table is rebuilt either way.
					File deleteFile = new File(scheduleDir, String.valueOf(idList[id]) + EXTENSION_SCHEDULE);
					deleteFile.delete();

					// The panel is hidden while the old scroll pane is replaced. The new table
					// re-reads the directory, so idList and the rows stay matched.
					setVisible(false);
					remove(scrollpane);
					scrollpane = null;
					scheduleTable = null;
					scheduleTable = createScheduleTable();
					scrollpane = new JScrollPane(scheduleTable);
					add("Center", scrollpane);
					setVisible(true);
				} 
			}
		}
	}

	/**
	 * キャンセル時の処理。
	 *
	 */
	void cancel() {
		//特に何もしない
	}
	
	/**
	 * 設定値を保存する。
	 * 
	 * @return 常にtrue
	 */
	boolean set() {
		//特に何もしない
		return true;
	}
	
	/**
	 * スケジュールが存在するかどうかによって、ボタンのEnabled/Disabledを変更する。
	 *
	 */
	private void changeButtonEnabled() {
		if (idList != null && idList.length > 0 ) {
			deleteButton.setEnabled(true);
		} else {
			deleteButton.setEnabled(false);
		}
	}

    /** Class for java.lang.Object (cache for loadClass) */
	static Class objectClass;

	/**
	 * A missing class is rethrown as NoClassDefFoundError, so callers need not handle a checked
	 * exception.
	 */
	static Class loadClass(String name) {
	   try {
		   return Class.forName(name);
	   } catch (ClassNotFoundException e) {
		   throw new NoClassDefFoundError(e.getMessage());
	   }
	}

	/**
	 * スケジュールテーブルのセルのレンダリングを担当する内部クラス。
	 */
	static class ScheduleTableCellRenderer 
			extends JLabel implements TableCellRenderer {

		/** このクラスを持っている親クラス */
		private final ScheduleWindow owner;

		ScheduleTableCellRenderer(ScheduleWindow owner) {
			super();
			this.owner = owner;
		}


		public Component getTableCellRendererComponent(JTable table, 
			Object value, boolean isSelected, boolean hasFocus, 
			int row, int column) {
				// Selected rows are drawn white on black, others black on white. The cast assumes
				// each cell value is a String or null.
				this.setOpaque(true);
				this.setHorizontalAlignment(LEFT);
				if (isSelected) {
							setBackground(Color.black);
							setForeground(Color.white);
				}else{
							setBackground(Color.white);
							setForeground(Color.black);
				}
				setText((String)value);
				return this;
		}
	}

	class ScheduleFilter implements FilenameFilter {
		public boolean accept(File dir, String name) {
			// Accepts only names ending in ".sdl" inside scheduleDir. Any other directory yields
			// nothing.
			if ( dir.equals(scheduleDir)) {
				return name.endsWith(EXTENSION_SCHEDULE);
			}else{
				return false;
			}
		}
	}

	static class ScheduleTableModel extends DefaultTableModel {
		
		/** このクラスを持っている親クラス */
		private final ScheduleWindow owner;
		
		ScheduleTableModel(ScheduleWindow owner, String columnNames[], int rowCount) {
			super(columnNames, rowCount);
			this.owner = owner;
		}
		
		// 編集を許可しないようにオーバーライド
		public boolean isCellEditable(int row, int col){
			// No cell is ever editable, so the table is display only and changes happen only
			// through delete.
			return false;
		}
	}
}

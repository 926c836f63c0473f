/*
 * Provides the shared base for the editor tabs: cell editing on a table row plus decoding of an
 * application-type string into bit flags. The type constants are distinct powers of two, so they
 * can be OR-ed into masks: the full/mini mask is 2|4|8|16 = 30, the not-mini mask is 26, the
 * not-full mask is 28 and the full+mini pair is 24. Adding the bookmark bit gives 62 and 58, and
 * the DoJa value 1 is outside all of these masks. A subclass places a Text or CCombo over a cell
 * with createTextEditor or createComboEditor. The keyboard then commits the edit through
 * resetEditors or drops it through disposeEditors, both acting on the shared editor fields.
 */
package com.ixvano.eclipse;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * 各タブのアブストラクトクラス。
 */
public abstract class DoJaAbstractTab {
	/** newItem */
	protected TableItem newItem = null;
	/** table */
	protected Table table = null;
	/** comboEditor */
	protected TableEditor comboEditor = null;
	/** textValueEditor */
	protected TableEditor textValueEditor = null;
	/** combo */
	protected CCombo combo = null;
	/** text */
	protected Text text = null;
	
	/** タイプdojaappmanifest.jadのみあり。 */
	public static final int TYPE_DOJA_APP = 1;
	/** タイプfullappmanifest.jadのみあり。 */
	public static final int TYPE_STAR_APP_FULL = 2;
	/** タイプminiappmanifest.jadのみあり。 */
	public static final int TYPE_STAR_APP_MINI = 4;
	/** タイプfullapp,miniappmanifest.jadあり。 */
	public static final int TYPE_STAR_APP_FULL_MINI = 8;
	/** タイプminiapp,fullappmanifest.jadあり。 */
	public static final int TYPE_STAR_APP_MINI_FULL = 16;
	/** タイプdojaappmanifest.jad、Iアプリブックマークあり。 */
	public static final int TYPE_STAR_APP_IAPPLI_BOOKMARK = 32;
	/** タイプ指定なし。 */	
	public static final int TYPE_NONE = -1;
	
	/** 全アプリ型の定義 */
	protected static final Integer TYPE_ALL_APP_TYPE = new Integer((TYPE_STAR_APP_FULL |
			 TYPE_STAR_APP_MINI | TYPE_STAR_APP_FULL_MINI | TYPE_STAR_APP_MINI_FULL));
	/** MiniApp以外のアプリ型の定義 */
	protected static final Integer TYPE_NOT_MINI_TYPE = new Integer((TYPE_STAR_APP_FULL |
			 TYPE_STAR_APP_FULL_MINI | TYPE_STAR_APP_MINI_FULL));
	/** FullApp以外のアプリ型の定義 */
	protected static final Integer TYPE_NOT_FULL_TYPE = new Integer((TYPE_STAR_APP_MINI |
			TYPE_STAR_APP_FULL_MINI | TYPE_STAR_APP_MINI_FULL));
	/** FullApp・MiniApp併用のアプリ型の定義 */
	protected static final Integer TYPE_NOT_FULL_MINI = new Integer((TYPE_STAR_APP_FULL_MINI |
			TYPE_STAR_APP_MINI_FULL));
	/** 全アプリ型＋Iアプリブックマークの定義 */
	protected static final Integer TYPE_ALL_APP_TYPE_INCLUDE_IAPPLI_BOOKMARK = new Integer(TYPE_ALL_APP_TYPE.intValue() | TYPE_STAR_APP_IAPPLI_BOOKMARK);
	/** MiniApp以外のアプリ型＋Iアプリブックマークの定義 */
	protected static final Integer TYPE_NOT_MINI_TYPE_INCLUDE_IAPPLI_BOOKMARK = new Integer(TYPE_NOT_MINI_TYPE.intValue() | TYPE_STAR_APP_IAPPLI_BOOKMARK);
	/** アプリ型指定なし */
	protected static final Integer TYPE_NONE_APP_TYPE = new Integer((0));
	
	
	/** コンボアイテムYESNO */
	protected static String[] COMBO_ITEMS_YES_NO = {"YES", "NO"};
	/** ADF BOOKMARK PREIN TYPE JAVA */
	public static String ADF_BOOKMARK_PREIN_TYPE_JAVA = "Java";
	/** ADF BOOKMARK PREIN TYPE JAVAIC */
	public static String ADF_BOOKMARK_PREIN_TYPE_JAVAIC = "JavaIC";
	
	/** Iアプリブックマークのアイテムの設定 */
	protected static String[] COMBO_ITEMS_BOOKMARK = {ADF_BOOKMARK_PREIN_TYPE_JAVA, ADF_BOOKMARK_PREIN_TYPE_JAVAIC};
	/** アプリケーションのアプリ型 */
	protected static int thisAppType = TYPE_NONE;

	/**
	 * Editorをリセットするメソッド。
	 */
	protected void resetEditors() {
		// Commits whichever editor is still alive back into the row it covers, then disposes it.
		// The text editor takes priority, so the combo branch runs only when text is null or
		// already disposed; the isDisposed checks matter because disposeEditors never clears these
		// fields.
		TableItem oldItem = null;
		if(text != null && !text.isDisposed()) {
			// Reads the row and column from the TableEditor, so a text field may edit any column,
			// and textValueEditor must be set whenever text is.
			oldItem = textValueEditor.getItem();
			if(oldItem != null) oldItem.setText(textValueEditor.getColumn(),
					text.getText());
		} else if(combo != null && !combo.isDisposed()) {
			oldItem = comboEditor.getItem();
			// The combo value always lands in column 1, the same column that createComboEditor
			// binds it to.
			if(oldItem != null) oldItem.setText(1, combo.getText());
		}
		// Runs after the write-back, because reading text or combo after disposal would throw.
		disposeEditors();
	}
	
	/**
	 * 各種エディターのdispose処理を行う。
	 */
	protected void disposeEditors() {
		// Detaches the combo from its cell before disposal so the editor no longer tracks a
		// disposed control; the text editor is not detached here.
		if(comboEditor != null) comboEditor.setEditor(null, null, -1);
		if(text != null) text.dispose();
		if(combo != null) combo.dispose();
	}
	
	/**
	 * CComboEditorを作成するメソッド。
	 * @param combo
	 * @param comboEditor
	 * @param comboItems
	 */
	protected void createComboEditor(CCombo combo, TableEditor comboEditor, String[] comboItems) {
		// The combo starts from the current column-1 text of newItem, which must point at the row
		// being edited before this call.
		combo.setItems(comboItems);		
		combo.setText(newItem.getText(1));
		comboEditor.horizontalAlignment = SWT.LEFT;
		comboEditor.grabHorizontal = true;
		comboEditor.minimumWidth = 50;
		comboEditor.setEditor(combo, newItem, 1);	
		// Return or Tab commits via resetEditors, while Escape disposes without writing back.
		// resetEditors reads the fields rather than these parameters, so the combo and comboEditor
		// fields must refer to the same objects for a commit to happen.
		combo.addTraverseListener(new TraverseListener() {
			public void keyTraversed(TraverseEvent e) {
				if(e.detail == SWT.TRAVERSE_RETURN || e.detail == SWT.TRAVERSE_TAB_NEXT) {
					resetEditors();
				}
				if(e.detail == SWT.TRAVERSE_ESCAPE) {
					disposeEditors();
				}
			}
		});
	}

	/**
	 * テキストエディタを作成するメソッド。
	 * @param text
	 * @param textEditor
	 * @param column
	 */
	protected void createTextEditor(Text text, TableEditor textEditor, int column) {
		// The text field inherits the table's font so the overlay matches the cell. Its existing
		// content is selected so that typing replaces it.
		text.setFont(table.getFont());
		text.selectAll();
		textEditor.horizontalAlignment = SWT.LEFT;
		textEditor.grabHorizontal = true;
		textEditor.setEditor(text, newItem, column);
		// Uses the same key handling as the combo; a commit writes to the column held by the
		// textValueEditor field, so that field must be the textEditor passed here.
		text.addTraverseListener(new TraverseListener() {
			public void keyTraversed(TraverseEvent e) {
				if(e.detail == SWT.TRAVERSE_RETURN || e.detail == SWT.TRAVERSE_TAB_NEXT) {
					resetEditors();
				}
				if(e.detail == SWT.TRAVERSE_ESCAPE) {
					disposeEditors();
				}
			}
		});		
	}
	
	/**
	 * アプリケーションのアプリ型を加味した値を返すメソッド
	 * @param strAppType : アプリケーションタイプ
	 * @return int : アプリケーションフラグ
	 */
	protected int getAppFlag(String strAppType) {
		// Any string that matches none of the known forms keeps this value and returns TYPE_NONE
		// (-1).
		int rtnAppType = TYPE_NONE;

		// A missing type is treated as a plain DoJa application, giving 1.
		if(strAppType == null) {
			rtnAppType = TYPE_DOJA_APP;
			return rtnAppType;
		}

		strAppType = strAppType.toLowerCase();

		// Comparison ignores case, so "FULLAPP" gives 2 and "miniapp" gives 4.
		if(strAppType.compareToIgnoreCase(("FullApp".toLowerCase())) == 0) {
			rtnAppType = TYPE_STAR_APP_FULL;
		} else if(strAppType.compareToIgnoreCase(("MiniApp".toLowerCase())) == 0) {
			rtnAppType = TYPE_STAR_APP_MINI;
		} else {
			// Only an exact two-part list with no spaces matches. "MiniApp,FullApp" gives 16, but
			// "FullApp, MiniApp" keeps a leading space in the second part and returns TYPE_NONE.
			String [] types = strAppType.split(",");
			if(types.length == 2) {
				if(types[0].compareToIgnoreCase(("FullApp".toLowerCase())) == 0 &&
						types[1].compareToIgnoreCase(("MiniApp".toLowerCase())) == 0) {
						rtnAppType = TYPE_STAR_APP_FULL_MINI;
				} else if(types[0].compareToIgnoreCase(("MiniApp".toLowerCase())) == 0 &&
						types[1].compareToIgnoreCase(("FullApp".toLowerCase())) == 0) {
						rtnAppType = TYPE_STAR_APP_MINI_FULL;
				}
			}

		}

		return rtnAppType;
	}
	
	/**
	 * テーブルの値を設定するメソッド。
	 * @param setFalg 設定フラグ
	 */
	abstract void setTableValues(boolean setFalg);
	
	/**
	 * 内容を保存するメソッド。
	 * @return ステータス
	 */
	abstract IStatus save();
	
	/**
	 * タブに表示する名前を返すメソッド。
	 * @return String
	 */
	abstract String getTabText();
	
	/**
	 * 保存を行う際のステータスを返すメソッド。
	 * @return int
	 */
	abstract int getSaveStatus();
	
	/**
	 * タブページを生成するメソッド。
	 * @param folder
	 * @return Composite
	 */
	public abstract Composite createTabFolderPage(Composite folder);
	
}

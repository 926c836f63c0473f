/*
 * Shows permission keys in a two-column SWT table that the user edits in place, and writes the
 * values back to a permission file. The constructor records the permission and ADF files and reads
 * the FeliCa emulation state once. createTabFolderPage builds the table and its editors, then
 * fills it with setTableValues, which reads both files. A key gets a row only when its app-type
 * mask overlaps thisAppType and, while feliCaEmuDiv equals FELICA_EMU_DIV_GEN, it is not
 * FeliCa-marked. setTableValues, the selection listener and save all apply this same test, so
 * visible key i always sits at row i minus the keys skipped before it.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaADF;
import com.ixvano.eclipse.env.DoJaFeliCaInterface;
import com.ixvano.eclipse.env.DoJaPermission;

import java.io.File;
import java.util.StringTokenizer;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Permission分析タブ
 */
public class DoJaPermissionTab extends DoJaAbstractTab {
	 
	/** permissionファイルのファイル名 */
	private File permissionFile = null;
	
	/** テーブルのA列幅 */
	private final int KEY_COL_WIDTH = 280;
	
	/** テーブルのB列幅 */
	private final int VALUE_COL_WIDTH = 140;

	/** 表示キーインデックス */
	private static final int IDX_DISP = 0;

	/** Permissionキーインデックス */
	private static final int IDX_KYR = 1;

	/** 表示形式インデックス */
	private static final int IDX_COMP = 2;

	/** 属性インデックス */
	private static final int IDX_ATTR = 3;

	/** エミュデータ値インデックス */
	private static final int IDX_VAL = 4;

	/** 対象app−タイプインデックス */
	private static final int IDX_SET = 5;

	/** 通常の文字列（ATTR） */
	private static final Integer ATTR_UNDEF = new Integer(0);

	/** FeliCa対象キー（ATTR） */
	private static final Integer ATTR_FELICA = new Integer(1);

	/** プルダウン */
	private static final String EDIT_COMBO = "1";
	
	/** テキストボックス */
	private static final String EDIT_TEXT = "2";

	/** 非表示 */
	private static final String EDIT_VIEW = "3";

	/** 分析キーの定義 */
	private static final Object[][] PERMISSION_KEYS = {
		// 表示,				Permissionキー,	表示形式,属性,エミュデータ値[],対象app-タイプ
		{IAppliDevKitPlugin.getResourceString("DoJaPermissionTab.key.pi"), 	"GPI",	EDIT_COMBO,		ATTR_UNDEF,	null,	TYPE_ALL_APP_TYPE},
		{IAppliDevKitPlugin.getResourceString("DoJaPermissionTab.key.um"), 		"UM",		EDIT_COMBO,		ATTR_UNDEF,	null,	TYPE_ALL_APP_TYPE},
		{IAppliDevKitPlugin.getResourceString("DoJaPermissionTab.key.ma"), 		"MA",		EDIT_COMBO,		ATTR_UNDEF,	null,	TYPE_NOT_MINI_TYPE},
		{IAppliDevKitPlugin.getResourceString("DoJaPermissionTab.key.spt"),	"SPT",		EDIT_COMBO,		ATTR_UNDEF,	null,	TYPE_ALL_APP_TYPE},
		{IAppliDevKitPlugin.getResourceString("DoJaPermissionTab.key.slt"), 	"SLT",		EDIT_COMBO,		ATTR_UNDEF,	null,	TYPE_NOT_MINI_TYPE},
		{IAppliDevKitPlugin.getResourceString("DoJaPermissionTab.key.li"), 		"GLI",		EDIT_COMBO,		ATTR_UNDEF,	null,	TYPE_ALL_APP_TYPE},
		{IAppliDevKitPlugin.getResourceString("DoJaPermissionTab.key.ub"), 		"UB",			EDIT_COMBO,		ATTR_UNDEF,	null,	TYPE_NOT_MINI_TYPE},
		{IAppliDevKitPlugin.getResourceString("DoJaPermissionTab.key.udtv"),	"UDTV",		EDIT_COMBO,		ATTR_UNDEF,	null,	TYPE_NOT_MINI_TYPE},
		{IAppliDevKitPlugin.getResourceString("DoJaPermissionTab.key.fon"),		"FON",		EDIT_COMBO,		ATTR_FELICA,null,	TYPE_ALL_APP_TYPE},
		{IAppliDevKitPlugin.getResourceString("DoJaPermissionTab.key.foff"),	"FOFF",		EDIT_COMBO,		ATTR_FELICA,null,	TYPE_ALL_APP_TYPE},
		{IAppliDevKitPlugin.getResourceString("DoJaPermissionTab.key.frw"), 	"FRW",		EDIT_COMBO,		ATTR_FELICA,null,	TYPE_ALL_APP_TYPE},
		{IAppliDevKitPlugin.getResourceString("DoJaPermissionTab.key.ogl"), 	"OGL",		EDIT_COMBO,		ATTR_UNDEF,	null,	TYPE_NOT_MINI_TYPE},
		{IAppliDevKitPlugin.getResourceString("DoJaPermissionTab.key.uvi"), 	"UVI",		EDIT_COMBO,		ATTR_UNDEF,	null,	TYPE_NOT_MINI_TYPE},
		{IAppliDevKitPlugin.getResourceString("DoJaPermissionTab.key.ah"), 		"AH",			EDIT_TEXT,		ATTR_UNDEF,	null,	TYPE_ALL_APP_TYPE},
		{IAppliDevKitPlugin.getResourceString("DoJaPermissionTab.key.adu"), 	"ADU",		EDIT_TEXT,		ATTR_FELICA,null,	TYPE_ALL_APP_TYPE},
		{IAppliDevKitPlugin.getResourceString("DoJaPermissionTab.key.isi"), 		"ISI",		EDIT_TEXT,		ATTR_FELICA,null,	TYPE_ALL_APP_TYPE},
		{IAppliDevKitPlugin.getResourceString("DoJaPermissionTab.key.tcp"), 	"TCP",		EDIT_COMBO,		ATTR_UNDEF,	null,	TYPE_NOT_MINI_TYPE},
		{IAppliDevKitPlugin.getResourceString("DoJaPermissionTab.key.tph"), 	"TPH",		EDIT_TEXT,		ATTR_UNDEF,	null,	TYPE_NOT_MINI_TYPE},
		{IAppliDevKitPlugin.getResourceString("DoJaPermissionTab.key.sms"), 	"SMS",		EDIT_COMBO,		ATTR_UNDEF,	null,	TYPE_NOT_MINI_TYPE},
		{IAppliDevKitPlugin.getResourceString("DoJaPermissionTab.key.cap"), 	"CAP",		EDIT_COMBO,		ATTR_UNDEF,	null,	TYPE_NOT_MINI_TYPE},
		{IAppliDevKitPlugin.getResourceString("DoJaPermissionTab.key.ldr"), 	"LDR",		EDIT_COMBO,		ATTR_UNDEF,	null,	TYPE_NOT_MINI_TYPE},
		{IAppliDevKitPlugin.getResourceString("DoJaPermissionTab.key.rmm"), 	"RMM",		EDIT_COMBO,		ATTR_UNDEF,	null,	TYPE_NOT_MINI_TYPE},
		{IAppliDevKitPlugin.getResourceString("DoJaPermissionTab.key.sc"), 		"SC",			EDIT_COMBO,		ATTR_UNDEF,	null,	TYPE_NONE_APP_TYPE},
		{IAppliDevKitPlugin.getResourceString("DoJaPermissionTab.key.aid"), 	"AID",	EDIT_TEXT,		ATTR_UNDEF,	null,	TYPE_NONE_APP_TYPE},
		{IAppliDevKitPlugin.getResourceString("DoJaPermissionTab.key.lid"), 	"LID",	EDIT_TEXT,		ATTR_UNDEF,	null,	TYPE_NONE_APP_TYPE},
		{IAppliDevKitPlugin.getResourceString("DoJaPermissionTab.key.ala"), 	"ALA",		EDIT_TEXT,		ATTR_UNDEF,	null,	TYPE_NOT_MINI_TYPE},
		{IAppliDevKitPlugin.getResourceString("DoJaPermissionTab.key.fsi"), 	"FSI",		EDIT_TEXT,		ATTR_FELICA,null,	TYPE_NOT_MINI_TYPE},
		{IAppliDevKitPlugin.getResourceString("DoJaPermissionTab.key.fai"), 	"FAI",		EDIT_TEXT,		ATTR_FELICA,null,	TYPE_NOT_MINI_TYPE},
		{IAppliDevKitPlugin.getResourceString("DoJaPermissionTab.key.fci"), 	"FCI",		EDIT_TEXT,		ATTR_FELICA,null,	TYPE_NOT_MINI_TYPE},
		{IAppliDevKitPlugin.getResourceString("DoJaPermissionTab.key.ric"), 	"RIC",		EDIT_COMBO,		ATTR_UNDEF,	null,	TYPE_NOT_MINI_TYPE},
		{IAppliDevKitPlugin.getResourceString("DoJaPermissionTab.key.fmi"), 	"FMI",		EDIT_TEXT,		ATTR_FELICA,null,	TYPE_ALL_APP_TYPE},
		{IAppliDevKitPlugin.getResourceString("DoJaPermissionTab.key.rpp"), 	"RPP",		EDIT_COMBO,		ATTR_UNDEF,	null,	TYPE_NOT_MINI_TYPE},
		{IAppliDevKitPlugin.getResourceString("DoJaPermissionTab.key.atf"), 	"ATF",		EDIT_COMBO,		ATTR_UNDEF,	null,	TYPE_NOT_MINI_TYPE},
		{IAppliDevKitPlugin.getResourceString("DoJaPermissionTab.key.icc"), 	"ICC",		EDIT_COMBO,		ATTR_FELICA,null,	TYPE_NONE_APP_TYPE},
		{IAppliDevKitPlugin.getResourceString("DoJaPermissionTab.key.icl"), 	"ICL",		EDIT_COMBO,		ATTR_FELICA,null,	TYPE_NONE_APP_TYPE},
		{IAppliDevKitPlugin.getResourceString("DoJaPermissionTab.key.udl"), 	"UDL",		EDIT_COMBO,		ATTR_FELICA,null,	TYPE_NONE_APP_TYPE},
		{IAppliDevKitPlugin.getResourceString("DoJaPermissionTab.key.prv"), 	"PRV",		EDIT_COMBO,		ATTR_FELICA,null,	TYPE_NONE_APP_TYPE},
		{IAppliDevKitPlugin.getResourceString("DoJaPermissionTab.key.rpy"), 	"RPY",		EDIT_COMBO,		ATTR_UNDEF,	null,	TYPE_NOT_MINI_TYPE},
		{IAppliDevKitPlugin.getResourceString("DoJaPermissionTab.key.dpe"), 	"DPE",		EDIT_COMBO,		ATTR_UNDEF,	null,	TYPE_NOT_MINI_TYPE},
	};
	
	/** Application デスクリプタファイル */ 
	private File adfFile = null;

	/** プルダンのデータ(はい/いいえ) */
	private static String[] comboItems = COMBO_ITEMS_YES_NO;

	/** 日付フォーマットパターン（yyyyMMddHHmmss） */
	private static final String DATE_PATTERN = "yyyyMMddHHmmss";
	
	/** FeliCa機能抑止状態区分 */
	private int feliCaEmuDiv;

	/**
	 * adfPath may be null, which leaves adfFile null. feliCaEmuDiv is read from the emulator's bin
	 * directory only here, so a later change there is seen only by a newly built tab.
	 */
	public DoJaPermissionTab(String permissionPath, String adfPath) {
		super();
		permissionFile = new File(permissionPath);
		if (adfPath != null)
			adfFile = new File(adfPath);
		feliCaEmuDiv = DoJaFeliCaInterface.getFeliCaEmuDiv(IAppliDevKitPlugin.getEmuPath().toOSString() + 
				File.separator + "bin");
	}

	/**
	 * テーブル作成
	 * 
	 * @param parent 親コンポジット
	 */
	@Override
	public Composite createTabFolderPage(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		composite.setLayout(layout);
		
		GridData data = new GridData();
		data.verticalAlignment = GridData.FILL;
		data.horizontalAlignment = GridData.FILL;		
		composite.setLayoutData(data);	
		
		table = new Table(composite, 100866);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		table.setLayoutData(gridData);
		
		// Return inside the table is consumed by setting doit to false. It closes the current cell
		// editor through resetEditors instead of running the default Return traversal.
		table.addTraverseListener(new TraverseListener() {
			public void keyTraversed(TraverseEvent e) {
				if (e.detail == SWT.TRAVERSE_RETURN) {
					e.doit = false;
					resetEditors();
				}
			}
		});
		
		// One TableEditor serves text cells and one serves combo cells. They are reused across
		// selections, and each selection calls resetEditors before a new control is placed.
		textValueEditor = new TableEditor(table);
		comboEditor = new TableEditor(table);

		table.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				resetEditors();
				// getSelectionIndex gives -1 when no row is selected, and then no editor is
				// opened.
				int index = table.getSelectionIndex();
				if (index == -1)
					return;
				newItem = table.getItem(index);
				table.showSelection();
				// The selected row is matched to a key by comparing its column 0 label with each
				// visible key's display string. If two keys shared a label, the first one would
				// win. Combo keys get a read-only yes/no CCombo, and text keys get a single-line
				// Text seeded with the cell's current value.
				for (int i=0; i<PERMISSION_KEYS.length; i++){
					if ((((Integer)PERMISSION_KEYS[i][IDX_SET]).intValue() & thisAppType) != 0
							&& (feliCaEmuDiv != DoJaFeliCaInterface.FELICA_EMU_DIV_GEN
							|| !PERMISSION_KEYS[i][IDX_ATTR].equals(ATTR_FELICA))){
						// An EDIT_VIEW key is not editable: the table takes focus and the search
						// goes on to later keys.
						if(((String)PERMISSION_KEYS[i][IDX_COMP]).equals(EDIT_VIEW)){
							table.setFocus();
						}
						else if (((String)PERMISSION_KEYS[i][IDX_DISP]).equals(newItem.getText(IDX_DISP))) {
							if(((String)PERMISSION_KEYS[i][IDX_COMP]).equals(EDIT_COMBO)){
								// Returning right after the editor is created ends the search at
								// the first key whose label matches.
								combo = new CCombo(table, SWT.READ_ONLY);
								createComboEditor(combo, comboEditor, COMBO_ITEMS_YES_NO);
								return;
							} else {
								text = new Text(table, SWT.SINGLE);
								text.setText(newItem.getText(1));
								createTextEditor(text, textValueEditor, 1);
								text.setFocus();
								return;
							}
						}
					}
				}
			}
		});
		
		// The first call passes init true so the columns are created. resetEditors then leaves no
		// cell editor open on the new table.
		setTableValues(true);
		resetEditors();

		return composite;
	}

	/**
	 * テーブル内容を更新する。
	 * 
	 * @param init テーブルヘッダ作成に対して初期設定か後で呼ばれるか
	 */
	@Override
	void setTableValues(boolean init) {
		DoJaPermission permission = null;
    	TableColumn keyColumn = null;
    	TableColumn valueColumn = null;
	    
		// If the permission file cannot be read, permission stays null, and the loop below fills
		// default values instead of file values.
		try{
			permission = new DoJaPermission(permissionFile);
		} catch (Exception e){
			permission = null;
		}
		DoJaADF adf;
		// If the ADF cannot be read, an empty DoJaADF is used, so the AppType and BookmarkURL
		// lookups below can still be made.
		try {		
			adf = new DoJaADF(adfFile);
		} catch (Exception e) {		
			adf = new DoJaADF();
		}
		// アプリタイプ属性の取得
		String appType = adf.getProperty("AppType");
		// AppType takes precedence over BookmarkURL. When neither property is present, thisAppType
		// keeps its previous value, and that value decides which rows are visible.
		if (appType != null)
			thisAppType = getAppFlag(appType);
		else {
			String bookmarkUrl = adf.getProperty("BookmarkURL");
			if (bookmarkUrl != null)
				thisAppType = TYPE_STAR_APP_IAPPLI_BOOKMARK;
		}
		// Columns are created only on the first call. Later refreshes keep them and close any open
		// editor before the row texts are rewritten.
		if (init){
			keyColumn = new TableColumn(table, SWT.NONE);
			keyColumn.setText(IAppliDevKitPlugin.getResourceString("DoJaPermissionTab.table.permissionKey"));
			keyColumn.setWidth(KEY_COL_WIDTH);

			valueColumn = new TableColumn(table, SWT.NONE);
			valueColumn.setText(IAppliDevKitPlugin.getResourceString("DoJaADFTab.table.value"));
			valueColumn.setWidth(VALUE_COL_WIDTH);
		} else {
			resetEditors();
		}
		// sub counts the hidden keys so far, so visible key i goes to row i - sub. For example, if
		// keys 2 and 4 are hidden, key 5 lands in row 3.
		int sub = 0;
		int textIndex = 0;
		for (int i=0; i<PERMISSION_KEYS.length; i++){
			if ((((Integer)PERMISSION_KEYS[i][IDX_SET]).intValue() & thisAppType) != 0
					&& (feliCaEmuDiv != DoJaFeliCaInterface.FELICA_EMU_DIV_GEN
							|| !PERMISSION_KEYS[i][IDX_ATTR].equals(ATTR_FELICA))){
				TableItem item;
				// On init, rows are appended in key order. On refresh, existing rows are reused by
				// position; rows are added when more keys are visible than before, and surplus rows
				// are removed after the loop.
				if (init || i - sub >= table.getItemCount())
					item = new TableItem(table, SWT.NONE);
				else
					item = table.getItem(i - sub);
				// textIndex advances for every key in PERMISSION_KEYS, visible or hidden, so here
				// it equals i. A key that is absent from the file shows an empty value.
				if (permission != null){
					String sdfValue = permission.getDispProperty((String)PERMISSION_KEYS[textIndex][IDX_KYR]);
					if (sdfValue == null)
						sdfValue = "";
					item.setText(new String[] {
							(String)PERMISSION_KEYS[i][IDX_DISP], 
							sdfValue
							});
					textIndex ++;				
				} else if (PERMISSION_KEYS[i][IDX_COMP].equals(EDIT_COMBO)){
					item.setText(new String[] {(String)PERMISSION_KEYS[i][IDX_DISP], comboItems[IDX_KYR]});
					textIndex ++;
				} else if (PERMISSION_KEYS[i][IDX_COMP].equals(EDIT_TEXT)){
					item.setText(new String[] {(String)PERMISSION_KEYS[i][IDX_DISP], ""});
					textIndex ++;
				}
			} else {
				sub ++;
				textIndex ++;
			}
		}
		// Only refreshes can leave surplus rows. For example, with 39 keys and 10 hidden, rows 0
		// to 28 stay and every row from 29 to the end is removed.
		if (!init && table.getItemCount() > PERMISSION_KEYS.length - sub)
			table.remove(PERMISSION_KEYS.length - sub, table.getItemCount() - 1);
	}
	
	/**
	 * テーブル内容を分析ファイルに出力する。
	 */
	@Override
	IStatus save() {
		DoJaADF adf;
		try {
			adf = new DoJaADF(adfFile);
		} catch (Exception e) {
			adf = new DoJaADF();
		}
		// setDispItem, setString and setLmd are called statically, so they write class-level state
		// rather than this new instance.
		DoJaPermission permission = new DoJaPermission();
		// Editors are closed before any cell is read, so each row's text is read with no editor
		// open.
		resetEditors();
		// sub maps key i to row i - sub, as in setTableValues. boolIndex numbers the setDispItem
		// slots for combo keys, and textIndex numbers the setString slots for the other keys. Both
		// cursors advance for hidden keys too, so each key keeps a fixed slot whether it is shown
		// or not.
		int sub = 0;
		int boolIndex = 0;
		int textIndex = 0;
		for (int i=0; i<PERMISSION_KEYS.length; i++){
			if ((((Integer)PERMISSION_KEYS[i][IDX_SET]).intValue() & thisAppType) != 0
					&& (feliCaEmuDiv != DoJaFeliCaInterface.FELICA_EMU_DIV_GEN
							|| !PERMISSION_KEYS[i][IDX_ATTR].equals(ATTR_FELICA))){			
				TableItem item = table.getItem(i - sub);
				String value = item.getText(1);
				if (value == null)
					value = "";
				// 表示形式がコンボボックスの場合は、項目ごとに用意されているデータ項目（DoJaPermission.setDispItem）に格納
				// それ以外の場合は、トークン項目にセット
				if (((String)PERMISSION_KEYS[i][IDX_COMP]).equals(EDIT_COMBO)){
					// Only text equal to comboItems[0] stores true. Any other text, including an
					// empty cell, stores false.
					if (value.equals(comboItems[IDX_DISP])){
						DoJaPermission.setDispItem(boolIndex, true);
					} else {							
						DoJaPermission.setDispItem(boolIndex, false);
					}
					// boolIndex 13 と 19 の次の項目は飛ばす
					if( boolIndex == 13 || boolIndex == 19){
						// For example, a combo written at slot 13 moves the cursor to 15, and one
						// at 19 moves it to 21. Slots 14 and 20 are therefore never written by
						// this loop.
						boolIndex++;
					}
					boolIndex++;
				} else {
					// The value is trimmed and converted to bytes with the platform default
					// charset.
					DoJaPermission.setString(textIndex, value.trim().getBytes());
					// textIndex 3 の次の項目は飛ばす
					if (textIndex == 3) {
						// For example, the text key written at slot 3 sends the next text key to
						// slot 5, so slot 4 is not written here.
						textIndex += 2;
					}
					else {
						textIndex++;
					}
				}
			} else {
				// 表示形式がコンボボックスの場合はbooleanIndexを進め、それ以外はtextIndexを進める
				if (PERMISSION_KEYS[i][IDX_COMP] == EDIT_COMBO) {
					// A hidden key advances its cursor with the same skips, so the visible keys
					// after it keep the slots they would have if it were shown.
					if( boolIndex == 13 || boolIndex == 19){
						boolIndex++;
					}
					boolIndex++;
				} else {
					if (textIndex == 3) {
						textIndex += 2;
					}
					else {
						textIndex++;
					}
				}
				sub ++;
			}
		}
		// The current time in yyyyMMddHHmmss form is stored both as the LM display property and
		// through setLmd.
		permission.setDispProperty("LM", IAppliDevKitPlugin.getDate(DATE_PATTERN));
		DoJaPermission.setLmd(IAppliDevKitPlugin.getDate(DATE_PATTERN).getBytes());
		// .adfの情報を取得、再設定
		permission.parsePermission(adf);
		try {
			// permissionファイルを出力
			permission.save(permissionFile.getAbsolutePath());
			// A null return reports success. On failure, the stack trace is printed and an ERROR
			// status carrying the exception message is returned.
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return new Status(IStatus.ERROR, "com.ixvano.eclipse", IStatus.OK, e.getMessage(), e);
		}
	}

	/**
	 * 文字列からトークンを取り出す。
	 *	
	 */	
	private String getToken(String value, String delim, int index) {
		// Returns the zero-based token at index, or an empty string when there are too few tokens.
		// For example, "a,b,c" with delimiter "," gives "b" for index 1 and "" for index 5. Runs
		// of delimiters count as one, so "a,,b" gives "b" for index 1.
		StringTokenizer st = new StringTokenizer(value, delim);
		st.countTokens();
		for (int i = 0; st.hasMoreElements() && i <= index; i++) {
			String token = st.nextToken();
			if (i == index) {
				return token;
			}
		}
		// トークンが取り出せなかった
		return "";
	}

	/**
	 * タブの表示名を返す。
	 */
	@Override
	String getTabText() {
		return IAppliDevKitPlugin.getResourceString("DoJaPermissionTab.tab.title");
	}

	/**
	 * Returns 0 whatever the state of the table.
	 */
	@Override
	int getSaveStatus(){
		return 0;
	}

}

/*
 * Shows a dialog for editing the support flag of each DeviceOptionBean in a passed list, using a
 * two-column table, a keyword field and three radio buttons that narrow which rows are listed. The
 * constructor saves every bean's support flag. Selecting a row opens a read-only CCombo over its
 * second column, and resetEditors writes the chosen value into both the row text and the bean at
 * the same index of the currently shown list. Every filter change goes through filteringDraw,
 * which rebuilds that list and the table rows. If the dialog's composite is disposed before
 * performSet has run, cancelData restores the saved flags, so edits are kept only when performSet
 * runs first.
 */
package com.ixvano.eclipse;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * The beans are edited in place: dobList is the caller's list, and filterDobList starts as that
 * same list and is replaced by each filter result.
 */
public class DoJaDeviceOptionEditWindow extends DoJaAbstractDialog {

	/** フィルタワード入力欄の横幅 */
	private static final int TEXT_WIDTH          = 180;

	/**	オプション機能一覧の幅 */
	private static final int OPTION_NAME_COLUMN_WIDTH   = 300;

	/** サポートコラム幅 */
	private static final int SUPPORT_COLUMN_WIDTH       = 80;

	/**	オプション機能一覧の高さ */
	private static final int SCROLL_HEIGHT       = 400;

	/**	テキストフィールドの最大サイズ */
	private static final int INPUT_MAX_SIZE         = 80;

	/** コンボボックス編集を行うアイテム */
	private TableItem newItem                    = null;

	/**	DoJa機能リスト */
	private ArrayList<DeviceOptionBean> dobList = null;

	/**	可変リスト */
	private ArrayList<DeviceOptionBean> filterDobList = null;
	
	/**	サポート情報 */
	private ArrayList<Boolean> supportList      = new ArrayList<Boolean>();

	/** フィルタリング条件 */
	private int filterCondition                 = 2;

	/**	フィルタワードのテキスト入力フィールド */
	private Text filterWordField                = null;

	/**	オプション機能一覧テーブルを配置するコンポジット */
	private Composite scrollComp				= null;

	/**	コンポジット(メイン上) */
	private Composite mainComposite             = null;

	/**	エディタ */
	private TableEditor comboEditor;

	/**	コンボ */
	private CCombo combo;

	/**	選択したインデックスの位置 */
	private int selectIndexNum;

	/**	オプション機能一覧テーブル */
	private Table optionTable;

	/**
	 * Holds the row most recently created in drawOptionWindow; it is reassigned for every row
	 * drawn.
	 */
	private TableItem item;

	/**
	 * Set only by performSet; disposeWindow reads it to decide whether to roll the support flags
	 * back.
	 */
	private boolean isSave = false;

	/**
	 * コンストラクタ
	 * @param parent
	 * @param dobList
	 */
	public DoJaDeviceOptionEditWindow(Shell parent, ArrayList<DeviceOptionBean> dobList) {
		super(parent, false);
		setTitle(IAppliDevKitPlugin.getResourceString("OptionalFunctionSetting.common.caption.OptionalFunctionSettingWindow"));
		// Both fields refer to the same list until the first filter runs, so edits made before any
		// filtering index straight into the caller's list.
		this.dobList = dobList;
		this.filterDobList = dobList;

		// Saves each bean's support flag in the same order as dobList, so cancelData can restore
		// flag i to bean i.
		for (int i = 0; i < dobList.size(); i++) {
			supportList.add(dobList.get(i).isSupport());
		}
	}

	/* (非 Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createContents(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createContents(Composite parent) {
		mainComposite = new Composite(parent, SWT.NONE);
		GridLayout gl = new GridLayout();
		// Five columns fit the rows below: filter label, keyword label, the two-column text field
		// and a space label fill row one; a space label, the status label, the two-column radio
		// group and another space label fill row two; the table composite spans all five in row
		// three.
		gl.numColumns = 5;
		mainComposite.setLayout(gl);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL);
		mainComposite.setLayoutData(gd);

		// フィルタワード入力欄作成
		Label filterLabel = new Label(mainComposite,SWT.CENTER);
		filterLabel.setText(IAppliDevKitPlugin.getResourceString("OptionalFunctionSetting.common.caption.Filter"));
		gd = new GridData();
		gd.widthHint = 100;
		filterLabel.setLayoutData(gd);
		Label keywordLabel = new Label(mainComposite,SWT.RIGHT);
		keywordLabel.setText(IAppliDevKitPlugin.getResourceString("OptionalFunctionSetting.common.caption.Keyword"));
		gd = new GridData();
		keywordLabel.setLayoutData(gd);

		filterWordField = new Text(mainComposite, SWT.BORDER | SWT.SINGLE);
		filterWordField.setTextLimit(INPUT_MAX_SIZE);
		gd = new GridData();
		gd.widthHint = TEXT_WIDTH;
		gd.horizontalSpan = 2;
		filterWordField.setLayoutData(gd);
		
		// Each key release commits any open combo edit and then refilters by the current text, so
		// the list narrows as the user types.
		filterWordField.addKeyListener(new KeyListener(){
			public void keyReleased(KeyEvent e) {
				resetEditors();
				filteringDraw();
			}
			public void keyPressed(KeyEvent e){}
		});

		// 空行作成
		createSpaceLabel(mainComposite);
		createSpaceLabel(mainComposite);

		Label supportStatusLabel = new Label(mainComposite,SWT.NONE);
		supportStatusLabel.setText(IAppliDevKitPlugin.getResourceString("OptionalFunctionSetting.common.caption.Status"));
		gd = new GridData();
		supportStatusLabel.setLayoutData(gd);

		Composite supportStatusCmp = new Composite(mainComposite,SWT.NONE);
		gl = new GridLayout();
		gl.numColumns = 3;
		supportStatusCmp.setLayout(gl);
		gd = new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL);
		gd.horizontalSpan = 2;
		supportStatusCmp.setLayoutData(gd);

		Button supportFilterRadioButton;
		supportFilterRadioButton = new Button(supportStatusCmp, SWT.RADIO);
		supportFilterRadioButton.setText(Resource
				.getString("OptionalFunctionSetting.common.caption.Support"));
		gd = new GridData();
		supportFilterRadioButton.setLayoutData(gd);
		// SWT radio buttons also fire a selection event when they lose selection, so each listener
		// acts only when its own button has become selected.
		supportFilterRadioButton.addSelectionListener(new SelectionListener(){
            public void widgetSelected(SelectionEvent e) {
                if (((Button) e.widget).getSelection()) {
                	supportFilter();
                }
            }
            public void widgetDefaultSelected(SelectionEvent e){}
		});
		
		Button unSupportedFilterRadioButton = new Button(supportStatusCmp, SWT.RADIO);
		unSupportedFilterRadioButton.setText(Resource
				.getString("OptionalFunctionSetting.common.caption.UnSupported"));
		gd = new GridData();
		unSupportedFilterRadioButton.setLayoutData(gd);
		unSupportedFilterRadioButton.addSelectionListener(new SelectionListener(){
            public void widgetSelected(SelectionEvent e) {
                if (((Button) e.widget).getSelection()) {
                	unSupportedFilter();
                }
            }
            public void widgetDefaultSelected(SelectionEvent e){}
		});

		Button allDispRadioButton = new Button(supportStatusCmp, SWT.RADIO);
		allDispRadioButton.setText(Resource.getString("OptionalFunctionSetting.common.caption.All"));
		gd = new GridData();
		allDispRadioButton.setLayoutData(gd);
		// "All" is selected at start, matching the initial filterCondition of 2.
		allDispRadioButton.setSelection(true);
		allDispRadioButton.addSelectionListener(new SelectionListener(){
            public void widgetSelected(SelectionEvent e) {
                if (((Button) e.widget).getSelection()) {
                	allDisp();
                }
            }
            public void widgetDefaultSelected(SelectionEvent e){}
		});

		// 空行作成
		createSpaceLabel(mainComposite);

		scrollComp = new Composite(mainComposite,SWT.NONE);
		gl = new GridLayout();
		gl.numColumns = 1;
		scrollComp.setLayout(gl);
		gd = new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL);
		gd.horizontalSpan = 5;
		scrollComp.setLayoutData(gd);

		optionTable = new Table(scrollComp, SWT.SINGLE | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);
		createColumn(optionTable, OPTION_NAME_COLUMN_WIDTH);
		createColumn(optionTable, SUPPORT_COLUMN_WIDTH);
		optionTable.setHeaderVisible(true);
		optionTable.setLinesVisible(true);
		gd = new GridData();
		gd.heightHint = SCROLL_HEIGHT;
		optionTable.setLayoutData(gd);

		// One TableEditor is reused; each row selection places a new CCombo into it.
		comboEditor = new TableEditor(optionTable);

		optionTable.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
            	// The previous combo is committed before selectIndexNum changes, because
            	// resetEditors writes to filterDobList at that index.
            	resetEditors();

            	// 選択された段を取得する
            	selectIndexNum = optionTable.getSelectionIndex();

            	// 空欄がクリックされた場合は何もせず終了する
            	if(selectIndexNum == -1){
            		return;
            	}

        		newItem = optionTable.getItem(selectIndexNum);
        		// The combo offers the same two resource strings that drawOptionWindow puts in
        		// column 1, so its text can be matched against them.
        		combo = new CCombo(optionTable, SWT.READ_ONLY);
        		createComboEditor(combo, comboEditor,
        				new String[] { Resource.getString("OptionalFunctionSetting.common.caption.Support"),
        					Resource.getString("OptionalFunctionSetting.common.caption.UnSupported")} );
            }
		});
		// The first draw shows the whole list; the keyword and filterCondition are applied only
		// from the first filteringDraw on.
		drawOptionWindow(this.dobList);

		// Runs however the dialog closes; whether to roll back is decided in disposeWindow.
		mainComposite.addDisposeListener(new DisposeListener(){
			public void widgetDisposed(DisposeEvent e){
				disposeWindow();
			}
		});

		return mainComposite;
	}
	/**
	 * 空行作成
	 * @param composite 空行を作るコンポジット
	 */
	private void createSpaceLabel(Composite composite){
		Label spaceLabel = new Label(composite, SWT.NONE);
		GridData gd = new GridData();
		spaceLabel.setLayoutData(gd);
	}

	/**
	 * DoJa機能一覧を描画する
	 * @param drawList 描画するDoJa機能リスト
	 */
	private void drawOptionWindow(ArrayList<DeviceOptionBean> drawList){
		// Any open edit is committed before the rows are removed, since the combo is attached to
		// one of them.
		resetEditors();
		optionTable.removeAll();

		for(int i = 0; i < drawList.size(); i++){
			DeviceOptionBean dob = drawList.get(i);
			item = new TableItem(optionTable, SWT.NONE);
			item.setText(0, dob.getOptionName());
			if(dob.isSupport()){
				item.setText(1, Resource.getString("OptionalFunctionSetting.common.caption.Support"));
			} else{
				item.setText(1, Resource.getString("OptionalFunctionSetting.common.caption.UnSupported"));
			}
		}
		resetEditors();
	}

	@Override
	public boolean performSet() {
		// 完了ボタンが押された場合は、とりえあえず閉じる処理だけ行う
		resetEditors();
		// Marks the edits as kept, so disposeWindow skips cancelData.
		isSave = true;
		return true ;
	}
	
	private void disposeWindow(){
		// 完了ボタンが押された場合はメイン上で処理するため、処理を行わない
		if(!isSave){
			cancelData();
		}
	}
	
	/**
	 * 別ウィンドウが閉じられた場合に渡されたインスタンスの値を戻す
	 */
	public void cancelData(){
		// Index i in supportList belongs to index i in dobList, because the constructor filled
		// both in the same order.
		for(int i = 0; i <dobList.size(); i++){
			DeviceOptionBean dob = dobList.get(i);
			dob.setSupport(supportList.get(i));
		}
	}

	/**
	 * フィルタを実行し、描画を行う
	 */
	private void filteringDraw(){
		resetEditors();
		// filterCondition is 0 for supported, 1 for unsupported and 2 for all, as set by the radio
		// handlers; the result becomes filterDobList, so table row n maps to filterDobList.get(n).
		filterDobList = DeviceOptionUtil.filter(
				filterWordField.getText(), filterCondition, dobList);
		drawOptionWindow(filterDobList);
		scrollComp.redraw();
	}

	/**
	 * サポートのフィルタを行う
	 */
	private void supportFilter(){
		this.filterCondition = 0;
		filteringDraw();
	}

	/**
	 * 未サポートのフィルタを行う
	 */
	private void unSupportedFilter(){
		this.filterCondition = 1;
		filteringDraw();
	}

	/**
	 * すべてのデータ表示状態にする
	 */
	private void allDisp(){
		this.filterCondition = 2;
		filteringDraw();
	}

	/**
	 * カラムを作成する
	 */
	private void createColumn(Table table, int width) {
		TableColumn column = new TableColumn(table, SWT.NONE);
		column.setWidth(width);
	}

	/**
	 * サポート状態を編集するコンボボックスを表示する
	 * @param combo
	 * @param comboEditor
	 * @param comboItems
	 * 		コンボボックスの選択肢
	 */
	private void createComboEditor(final CCombo combo, final TableEditor comboEditor, final String[] comboItems) {
		combo.setItems(comboItems);
		// The combo starts on the row's current text, so committing without a change writes the
		// same value back.
		combo.setText(newItem.getText(1));
		comboEditor.horizontalAlignment = SWT.LEFT;
		comboEditor.grabHorizontal = true;
		comboEditor.minimumWidth = 50;
		// Places the combo over column 1, the support column, of the selected row.
		comboEditor.setEditor(combo, newItem, 1);
		combo.addTraverseListener(new TraverseListener() {
			public void keyTraversed(TraverseEvent e) {
				// Return or Tab commits the chosen value; Escape disposes the combo without
				// writing, leaving the row text and bean unchanged.
				if (e.detail == SWT.TRAVERSE_RETURN || e.detail == SWT.TRAVERSE_TAB_NEXT) {
					resetEditors();
				}
				if(e.detail == SWT.TRAVERSE_ESCAPE){
					disposeEditors();
				}
			}
		});
	}

	/**
	 * エディタをもとに戻す
	 */
	private void resetEditors() {
		TableItem oldItem = null;
		if (combo != null && !combo.isDisposed()) {
			oldItem = comboEditor.getItem();
			if (oldItem != null) {
				oldItem.setText(1, combo.getText());
			}
			// Any text other than the unsupported label sets the flag true. The bean is looked up
			// by selectIndexNum in filterDobList, the list the visible rows were drawn from; for
			// example, with only unsupported rows shown, row 0 maps to filterDobList.get(0).
			if(combo.getText().equals(Resource.getString("OptionalFunctionSetting.common.caption.UnSupported"))){
				filterDobList.get(selectIndexNum).setSupport(false);
			} else{
				filterDobList.get(selectIndexNum).setSupport(true);
			}
		}
		disposeEditors();
	}
	
	/**
	 * エディタを破棄する
	 */
	private void disposeEditors() {
		if (comboEditor != null) {
			// The editor is detached before the combo is disposed, so it no longer tracks a
			// disposed control.
			comboEditor.setEditor(null, null, -1);
		}
		if (combo != null) {
			combo.dispose();
		}
	}

}

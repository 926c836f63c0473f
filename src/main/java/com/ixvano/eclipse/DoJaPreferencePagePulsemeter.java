/*
 * A preference page that keeps a list of integer pulse rates in a text file under the emulator's
 * lib/pulsemeter directory, one value per line. createContents builds a one-column table and Add,
 * Edit and Delete buttons, then loads the file into the static pulseRates list and fills the table
 * from it. Each button handler changes pulseRates, rewrites the whole file with save, and redraws
 * the table with setTableValues. Table row i always shows pulseRates element i, and the Edit and
 * Delete handlers rely on this to turn a selected row into a list index.
 */
package com.ixvano.eclipse;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Vector;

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
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class DoJaPreferencePagePulsemeter extends PreferencePage implements IWorkbenchPreferencePage {
	/**
	 * The path is built once, when the class loads, from the emulator path the plugin reports.
	 */
	private static final File   PULSEMETER_PATH = new File(IAppliDevKitPlugin.getEmuPath() + File.separator + "lib" + File.separator + "pulsemeter" + File.separator + "pulsemeter.dat");

	/**テーブルコンポーネント。*/
	private Table pulsemeterTable;

	/**追加ボタン。*/
	private Button btnAdd;
	/**変更ボタン。*/
	private Button btnEdit;
	/**削除ボタン。*/
	private Button btnDel;

	/**登録されている脈拍値。*/
	private static Vector pulseRates = new Vector();
	
	/**
	 * The caption, alignment and width arrays run in parallel, one entry per column; createTable
	 * walks them by the caption array's length, so all three must be the same length.
	 */
	private static final String[] COLUMNCAPTION = new String[] {
		IAppliDevKitPlugin.getResourceString("DoJaPulsemeter.label.name")
	};
	private static final int[] COLUMNALIGNMENT = new int[] {
		SWT.LEFT
	};
	private static final int[] COLUMNWIDTH = new int[] {
		200
	};

	/* (非 Javadoc)
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	public void init(IWorkbench workbench) {
	}

	/* (非 Javadoc)
	 * @see org.eclipse.jface.preference.PreferencePage#createContents(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createContents(Composite parent) {
		// Each button action writes to the file at once, so the page shows no Defaults or Apply
		// button.
		noDefaultAndApplyButton();
		
		Composite composite = new Composite(parent, SWT.NULL);
		GridLayout gl = new GridLayout();
		gl.numColumns = 1;
		composite.setLayout(gl);
		GridData gd = new GridData(GridData.FILL_BOTH);
		composite.setLayoutData(gd);

		createTable(composite);
		
		Composite btnComposite = new Composite(composite, SWT.NULL);
		gl = new GridLayout();
		gl.numColumns = 3;
		btnComposite.setLayout(gl);
		gd = new GridData();
		btnComposite.setLayoutData(gd);

		createAddButton(btnComposite);
		createEditButton(btnComposite);
		createDelButton(btnComposite);
		
		// This must come after the buttons are created, because setTableValues ends by enabling or
		// disabling the Edit and Delete buttons.
		load();
		setTableValues();
		
		return composite;
	}

	/**
	 * テーブルを生成する。
	 * @param composite テーブルを配置する親Widget
	 */
	private void createTable(Composite composite) {
		pulsemeterTable = new Table(composite, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.FULL_SELECTION);
		pulsemeterTable.setHeaderVisible(true);
		pulsemeterTable.setLinesVisible(true);
		
		GridData gd = new GridData(GridData.FILL_BOTH);
		pulsemeterTable.setLayoutData(gd);
		
		for (int i=0; i<COLUMNCAPTION.length; i++) {
			TableColumn column = new TableColumn(pulsemeterTable, SWT.NULL);
			column.setText(COLUMNCAPTION[i]);
			column.setWidth(COLUMNWIDTH[i]);
			column.setAlignment(COLUMNALIGNMENT[i]);
		}
	}

	/**
	 * 追加ボタンを生成する。
	 * @param composite 追加ボタンを配置する親Widget
	 */
	private void createAddButton(Composite composite) {
		btnAdd = new Button(composite, SWT.PUSH);
		GridData gd = new GridData();
		gd.widthHint = 50;
		btnAdd.setLayoutData(gd);
		btnAdd.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.add"));
		btnAdd.addSelectionListener(
			new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					// -2 is passed as the dialog's starting value, the same value the dialog
					// returns when nothing is chosen.
					DoJaPulsemeterDialog dlg = new DoJaPulsemeterDialog(getShell(), -2, IAppliDevKitPlugin.getResourceString("DoJaPulsemeterDailog.label.title"));
					dlg.open();
					int  pulserate = dlg.getPulseRate();
					// -2 はダイアログで値が選択されなかったことを表す
					if(pulserate == -2){
						return;
					}
					
					// New values go at the end of the list, so they appear as the last table row.
					pulseRates.add(new Integer(pulserate));
					
					save();
					setTableValues();
				}
				public void widgetDefaultSelected(SelectionEvent e) {
				}
			}
		);
	}

	/**
	 * 変更ボタンを生成する。
	 * @param composite 変更ボタンを配置する親Widget
	 */
	private void createEditButton(Composite composite) {
		btnEdit = new Button(composite, SWT.PUSH);
		GridData gd = new GridData();
		gd.widthHint = 50;
		btnEdit.setLayoutData(gd);
		btnEdit.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.edit"));
		btnEdit.addSelectionListener(
			new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					int selectedRow = pulsemeterTable.getSelectionIndex();
					if (selectedRow != -1) {
						// The table row index works as the list index because setTableValues adds
						// the rows in list order.
						Integer pulse = (Integer)pulseRates.get(selectedRow);
						DoJaPulsemeterDialog dlg = new DoJaPulsemeterDialog(getShell(), pulse.intValue(), IAppliDevKitPlugin.getResourceString("DoJaPulsemeterDailog.label.title"));
						dlg.open();
						int  pulserate = dlg.getPulseRate();
						if(pulserate == -2){
							return;
						}
					
						// Removing and then inserting at the same index replaces the value in
						// place and keeps the order of the other entries.
						pulseRates.remove(selectedRow);						
						pulseRates.add(selectedRow, new Integer(pulserate));
					
						save();
						setTableValues();
					}
				}
				public void widgetDefaultSelected(SelectionEvent e) {
				}
			}
		);
	}

	/**
	 * 削除ボタンを生成する。
	 * @param composite 削除ボタンを配置する親Widget
	 */
	private void createDelButton(Composite composite) {
		btnDel = new Button(composite, SWT.PUSH);
		GridData gd = new GridData();
		gd.widthHint = 50;
		btnDel.setLayoutData(gd);
		btnDel.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.del"));
		btnDel.addSelectionListener(
			new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					int[] selectedRows = pulsemeterTable.getSelectionIndices();
					if(pulsemeterTable.getSelectionCount() == 0 ){
						return;
					}
					
					int[] idxs = pulsemeterTable.getSelectionIndices();
					if (SWT.OK == openMessageBox(IAppliDevKitPlugin.format("DoJaPulsemeter.warn.delete", String.valueOf(idxs.length)),IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.confirmation"), SWT.OK | SWT.CANCEL | SWT.ICON_QUESTION)) {
						// Each removal shifts later elements down by one, so the i-th index is
						// reduced by i. For rows 1 and 3 in ascending order, this removes index 1
						// and then index 3-1=2, which holds the value that was at row 3.
						for(int i=0 ;i<pulsemeterTable.getSelectionCount(); i++ ){
							pulseRates.remove(selectedRows[i]-i);
						}
						save();
						setTableValues();
					}
				}
				public void widgetDefaultSelected(SelectionEvent e) {
				}
			}
		);
	}
	
	//	ファイルから脈拍値を読み込む。
	private void load(){
		// Clearing first means that if the file is missing, the list ends up empty. If a line is
		// not an integer, new Integer throws and the exception is ignored, so only the lines read
		// before it are kept.
		pulseRates.clear();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(PULSEMETER_PATH)));
			String pulse;
			while((pulse = reader.readLine()) != null){
				pulseRates.addElement(new Integer(pulse));
			}
			reader.close();
		}catch (Exception e) {
		}
	}
	//　ファイルに脈拍値を保存する。
	private void save(){
		BufferedWriter writer = null;
		try {
			// The file is truncated and rewritten in full from the list. Each value goes on its
			// own line so that load can parse it back line by line.
			writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(PULSEMETER_PATH)));
			for (int i = 0 ; i < pulseRates.size(); i++){
				writer.write((((Integer)pulseRates.get(i)).toString())+"\n");
			}
			writer.close();
		}catch (Exception e) {
			// On any write error, a warning box is shown and the list in memory keeps the change
			// even though the file may not.
			openMessageBox(IAppliDevKitPlugin.format("DoJaPulsemeter.write.error",
					IAppliDevKitPlugin.getResourceString("DoJaPulsemeter.label.name")),
					IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"),
					SWT.OK | SWT.ICON_WARNING);
			
		}
	}
	
	//　脈拍値をテーブルに設定する。
	private void setTableValues() {
		// The table is rebuilt from scratch, so after each change it matches the list exactly.
		pulsemeterTable.removeAll();
		int idx = 0;
		for (int i = 0; i<pulseRates.size(); i++){
			Integer pulse = (Integer)pulseRates.get(i);
			String[] insert = new String[]{pulse.toString()};

			// idx counts up from 0, so each item is appended and row i holds pulseRates element i.
			TableItem item = new TableItem(pulsemeterTable, idx++);
			item.setText(insert);
		}

		changeButtonEnabled();
	}
	
	private void changeButtonEnabled() {
		// Add stays enabled at all times. Edit and Delete are enabled only when there is at least
		// one value to act on.
		if (pulseRates.size() > 0) {
			btnEdit.setEnabled(true);
			btnDel.setEnabled(true);
		} else {
			btnEdit.setEnabled(false);
			btnDel.setEnabled(false);
		}
	}
	
	private int openMessageBox(String msg, String title, int style) {
		// Returns the SWT id of the button pressed, such as SWT.OK, which the Delete handler
		// compares against.
		MessageBox msgBox = new MessageBox(getShell(), style | SWT.PRIMARY_MODAL);
		msgBox.setMessage(msg);
		msgBox.setText(title);
		return msgBox.open();
	}
}

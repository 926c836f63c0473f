/*
 * A preference page that lists the schedule entries stored as files named <id>.sdl in the
 * emulator's lib/schedule directory, and lets the user delete them. setTableValues lists the
 * directory and parses each file name's prefix as a numeric id. It loads each file into a
 * DoJaScheduleEntry and shows the entries sorted by id in a four-column table. The sorted idList
 * maps each table row to its id, which delete uses to find the file to remove. After a delete,
 * setTableValues runs again with init false, so the directory is reread while the existing columns
 * are reused.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaScheduleEntry;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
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
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class DoJaPreferencePageSchedule extends PreferencePage implements IWorkbenchPreferencePage {
	private Table table;
	private Button btnDel;
	
	private final int TYPE_COL_WIDTH = 60;
	private final int DESCRIPTION_COL_WIDTH = 140;
	private final int DATE_COL_WIDTH = 120;
	private final int ALARM_COL_WIDTH = 80;
	
	private final File		scheduleDir = new File(IAppliDevKitPlugin.getEmuPath() + File.separator + "lib" + File.separator + "schedule");
	public final static String EXTENSION_SCHEDULE = ".sdl";
	
	/**
	 * Holds the matching .sdl file names from the last listing of the directory.
	 */
	private String[] scheduleFiles;

	private Hashtable scheduleHash;
	/**
	 * Holds the ids in ascending order, and index i matches table row i.
	 */
	private int[] idList;
	private int next = 0;

	/* (非 Javadoc)
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	public void init(IWorkbench workbench) {
	}

	/* (非 Javadoc)
	 * @see org.eclipse.jface.preference.PreferencePage#createContents(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createContents(Composite parent) {
		noDefaultAndApplyButton();
		
		Composite composite = new Composite(parent, SWT.NULL);
		GridLayout gl = new GridLayout();
		gl.numColumns = 1;
		composite.setLayout(gl);
		GridData gd = new GridData(GridData.FILL_BOTH);
		composite.setLayoutData(gd);
		
		table = new Table(composite, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL | SWT.FULL_SELECTION);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		gd = new GridData(GridData.FILL_BOTH);
		table.setLayoutData(gd);
		
		Composite btn_composite = new Composite(composite, SWT.NULL);
		gl = new GridLayout();
		gl.numColumns = 1;
		btn_composite.setLayout(gl);
		gd = new GridData();
		btn_composite.setLayoutData(gd);

		btnDel = new Button(btn_composite,SWT.PUSH);
		gd = new GridData();
		gd.widthHint = 50;
		btnDel.setLayoutData(gd);
		//「削除」
		btnDel.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.del"));
		btnDel.addSelectionListener(
			new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					delete();
				}
			}
		);
		
		setTableValues(true);
		
		return composite;
	}
	
	/**
	 * Passing true creates the four columns, so it must happen only once per table. Passing false
	 * expects the columns to exist already.
	 */
	private void setTableValues(boolean init) {
		TableColumn colType = null, colDescription = null, colDate = null, colAlarm = null;
		if (init) {
			// オプション設定ダイアログから起動されたとき場合のみ作成(ダブって生成されないようにするため)
			// 種別
			colType = new TableColumn(table, SWT.NULL);
			colType.setWidth(TYPE_COL_WIDTH);
			//「種別」
			colType.setText(IAppliDevKitPlugin.getResourceString("DoJaSchedule.label.type"));
			// 予定日時
			colDate = new TableColumn(table, SWT.NULL);
			colDate.setWidth(DATE_COL_WIDTH);
			//「予定日時」
			colDate.setText(IAppliDevKitPlugin.getResourceString("DoJaSchedule.label.date"));
			// メッセージ
			colDescription = new TableColumn(table, SWT.NULL);
			colDescription.setWidth(DESCRIPTION_COL_WIDTH);
			//「メッセージ」
			colDescription.setText(IAppliDevKitPlugin.getResourceString("DoJaSchedule.label.description"));
			// アラーム設定
			colAlarm = new TableColumn(table, SWT.NULL);
			colAlarm.setWidth(ALARM_COL_WIDTH);
			//「アラーム設定」
			colAlarm.setText(IAppliDevKitPlugin.getResourceString("DoJaSchedule.label.alarm"));
		} else {
			colType = table.getColumn(0);
			colDate = table.getColumn(1);
			colDescription = table.getColumn(2);
			colAlarm = table.getColumn(3);
		}
		
		// スケジュールファイルを一覧取得
		if(!scheduleDir.exists()){
			return;
		}
		scheduleFiles = scheduleDir.list(new scheduleFilter());
		if(scheduleFiles == null){
			return;
		}
		
		// テーブルのリストを作成する。		
		next = 0;
		
		scheduleHash = new Hashtable();

		for(int i = 0; i < scheduleFiles.length ; i++){
			String schedulePath = scheduleDir.getPath() + File.separator + scheduleFiles[i];
			// The filter guarantees that each name ends in ".sdl", so a '.' is always found. For
			// "12.sdl" the id is 12. Names like "memo.sdl" or "a.b.sdl" fail to parse and are
			// skipped.
			int index = scheduleFiles[i].indexOf('.');
			int num = -1;
			try {
				num = Integer.parseInt(scheduleFiles[i].substring(0, index));
			} catch (NumberFormatException e) {
				continue; 
			}
		
			try {
				DoJaScheduleEntry entry = new DoJaScheduleEntry();
				entry.setId(num);
				// Only a load result of 0 keeps the entry. Any other result drops the file without
				// a message. If two names parse to the same id, such as "1.sdl" and "01.sdl", the
				// one read later replaces the earlier one.
				if( 0 == entry.load(schedulePath))
				{
					scheduleHash.put(new Integer(num), entry);
				}
			} catch (Exception e) { 
				// An exception shows an error dialog for that file, and the loop goes on with the
				// next file.
				IStatus status = new Status(IStatus.ERROR,
								"com.ixvano.eclipse",
								IStatus.OK,
								e.getMessage(),
								e);
				ErrorDialog.openError(
					getShell(),
					//「エラー」
					IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.error"),
					//「{0} が見つかりませんでした。」
					IAppliDevKitPlugin.format("DoJaProjectSetting.error.notFound", schedulePath),
					status);
			}
		}
		// Hashtable keys come out in no set order, so they are copied and sorted to give a stable
		// row order.
		idList = new int[scheduleHash.size()];
		Enumeration keyList = scheduleHash.keys();
		for(int i = 0; i< idList.length ; i++){
			idList[i] = ((Integer)keyList.nextElement()).intValue();
		}
		Arrays.sort(idList);

		if(idList.length > 0){
			// next is one past the highest id. For ids 3 and 7 it is 8, and with no entries it is
			// 1.
			next = idList[idList.length - 1] + 1;
		}else{
			next = 1;
		}
		table.removeAll(); 
		for(int i = 0; i< idList.length ; i++){

			TableItem item = new TableItem(table, SWT.NULL);
			
			DoJaScheduleEntry entry = null;
			Object obj = scheduleHash.get(new Integer(idList[i]));
			if ( (obj != null) && (obj instanceof DoJaScheduleEntry) ) {
				entry = (DoJaScheduleEntry)obj;
				// The values are in column order: type, date, description, alarm.
				String[] insert = new String[]{entry.getTypeStringForDisplay(), entry.getDateStringForDisplay(), entry.getDescription(), entry.getAlarmStateStringForDisplay()};
				item.setText(insert);
			}
		}

		changeButtonEnabled();
	}
	
	private void delete() 
	{
		int row = table.getSelectionIndex();
		if (row != -1) {
			int ret = openMessageBox(getShell(), IAppliDevKitPlugin.getResourceString("DoJaSchedule.wng.delete"),
				//「確認」
				IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.confirmation"),
				SWT.OK | SWT.CANCEL | SWT.ICON_QUESTION);
			if (ret == SWT.OK) {
				// The file name is rebuilt from the row's id. For id 12 the file is "12.sdl" in
				// the schedule directory.
				File delScheduleFile = new File(scheduleDir, String.valueOf(idList[row]) + EXTENSION_SCHEDULE);
				delScheduleFile.delete();
				// テーブル表示更新
				setTableValues(false);
			}
		}
	}
	
	private void changeButtonEnabled() {
		// idList is null until a listing succeeds, and in that case the button is disabled.
		if (idList != null && idList.length > 0) {
			btnDel.setEnabled(true);
		} else {
			btnDel.setEnabled(false);
		}
	}

	/**
	 * An inner class so it can read scheduleDir. File.list passes the listed directory as dir, so
	 * it accepts any name ending in ".sdl".
	 */
	class scheduleFilter implements FilenameFilter {
			public boolean accept(File dir, String name) {
			if(dir.equals(scheduleDir)){
				return name.endsWith(EXTENSION_SCHEDULE);
			}else{
				return false;
			}				
		}
	}

	private int openMessageBox(Shell shell, String msg, String title, int style) {
		// PRIMARY_MODAL blocks input to the parent shell until the box closes, and open returns
		// the id of the button pressed.
		MessageBox msgBox = new MessageBox(shell, style | SWT.PRIMARY_MODAL);
			msgBox.setMessage(msg);
			msgBox.setText(title);
			return msgBox.open();
	}
}

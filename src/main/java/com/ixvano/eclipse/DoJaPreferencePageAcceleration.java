package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaExportListener;
import com.ixvano.eclipse.env.DoJaImExportListener;
import com.ixvano.eclipse.env.DoJaImportException;
import com.ixvano.eclipse.env.DoJaImportListener;
import com.ixvano.eclipse.env.DoJaVerifyAccelerationData;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Preference page of accelerometer.
 */
public class DoJaPreferencePageAcceleration extends PreferencePage
		implements IWorkbenchPreferencePage, DoJaImportListener,
		DoJaExportListener {

	/** Data of CSV */
	private final ArrayList listRecord = new ArrayList();

	/** Names of columns */
	private final static String[] COLUMNCAPTION = {
		IAppliDevKitPlugin.getResourceString("DoJaAcceleration.label.xaxis"),
		IAppliDevKitPlugin.getResourceString("DoJaAcceleration.label.yaxis"),
		IAppliDevKitPlugin.getResourceString("DoJaAcceleration.label.zaxis"),
		IAppliDevKitPlugin.getResourceString("DoJaAcceleration.label.roll"),
		IAppliDevKitPlugin.getResourceString("DoJaAcceleration.label.pitch"),
		IAppliDevKitPlugin.getResourceString("DoJaAcceleration.label.direction"),
			};

	/** Alignments of columns */
	private final static int[] COLUMNALIGNMENT = {
		SWT.LEFT,
		SWT.LEFT,
		SWT.LEFT,
		SWT.LEFT,
		SWT.LEFT,
		SWT.LEFT,
		};

	/** Widths of columns */
	private final static int[] COLUMNWIDTH = {
		80,
		80,
		80,
		80,
		80,
		80,
			};

	/** List to select a device ID */
	private List deviceIdList;
	/** Table showing data of included acceleration */
	private Table accTbl;
	/** push button to add data of acceleration */
	private Button addBtn;
	/** push button to edit data of acceleration */
	private Button editBtn;
	/** push button to delete data of acceleration */
	private Button delBtn;
	/** push button to move up data of acceleration */
	private Button upBtn;
	/** push button to move down data of acceleration */
	private Button downBtn;
	/** push button to import acceleration */
	private Button impBtn;
	/** push button to export acceleration */
	private Button expBtn;

	/** the directory storing files of accelerometer */
	private static final File ACCELERATION_DIR =
			new File(IAppliDevKitPlugin.getEmuPath() + File.separator
				+ "lib" + File.separator + "location" + File.separator + "acceleration" + File.separator);

	/** true when the current file could not be read completely */
	private boolean readFailed = false;


	/**
     * Initialize this preference page.
     *
     * @param workbench the current workbench
     */
	public void init(IWorkbench workbench) {
        // This runs before createContents, while deviceIdList is still null, so getFilePath falls
        // back to the file of the first device.
        super.noDefaultAndApplyButton();

        // Read data of CSV
        readCsv();
    }

	/**
     * Create the content of this preference page.
     */
	protected Control createContents(Composite parent) {

		GridData gridData;

		// Create a composite object holding the content of this preference page
		Composite composite = new Composite(parent, SWT.NULL);

		// Set a layout
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		composite.setLayout(gridLayout);

		gridData = new GridData(GridData.FILL_BOTH);
		composite.setLayoutData(gridData);

		// Create a group
        Group deviceIdGroup = new Group(composite,SWT.NONE);

        // Set the text on the group
        deviceIdGroup.setText(IAppliDevKitPlugin.getResourceString("DoJaAcceleration.deviceid.name"));
        deviceIdGroup.setLayout(new GridLayout());

        // Create the device ID list and compute its height
        Composite deviceIdCcomposite = new Composite(deviceIdGroup,SWT.NULL);
        gridLayout = new GridLayout();
        gridLayout.numColumns = 88;
        deviceIdCcomposite.setLayout(gridLayout);
        gridData = new GridData (GridData.FILL_VERTICAL);

        deviceIdList = new List(deviceIdCcomposite,SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);

        GC gc = new GC(deviceIdList);
        FontMetrics fontMetrics = gc.getFontMetrics();
        gc.dispose();

        // The height fits about two rows of text, and the 14 pixels allow for the border and
        // padding. For example, a 15-pixel font height gives 15*2+14 = 44.
        gridData.heightHint = (fontMetrics.getHeight() * 2) + 14;
        deviceIdCcomposite.setLayoutData(gridData);
        // The same GridData instance is shared by the composite and the list, so a change to its
        // hints affects both.
        deviceIdList.setLayoutData(gridData);
        deviceIdList.addSelectionListener(new SelectionAdapter(){
        	public void widgetSelected(SelectionEvent e){
        		// Switching device reloads the list from that device's file before the table is
        		// rebuilt. getFilePath reads the new selection index.
        		readCsv();
        		updateTable();
        	}
        });

        // Fill the list to select device ID
        String[] listData = { IAppliDevKitPlugin.getResourceString("DoJaAcceleration.deviceid.0.name"),
        		IAppliDevKitPlugin.getResourceString("DoJaAcceleration.deviceid.1.name") };
        deviceIdList.setItems(listData);
        // This selection must be in place before updateTable and any file access, so that
        // getFilePath resolves to device 0.
        deviceIdList.select(0);

        // Create table
        createTable(composite);

        // Create a composite
        Composite compositeButton = new Composite(composite, SWT.NULL);
        gridLayout = new GridLayout();
        gridLayout.numColumns = 8;
        compositeButton.setLayout(gridLayout);
        gridData = new GridData();
        compositeButton.setLayoutData(gridData);

        // Create each button
        createAddButton(compositeButton);
        createEditButton(compositeButton);
        createDelButton(compositeButton);
        createUpButton(compositeButton);
        createDownButton(compositeButton);
        // Place a label as a spacer before the following buttons
        Label barLbl = new Label(compositeButton, SWT.NULL);
        barLbl.setText("  ");
        createImpButton(compositeButton);
        createExpButton(compositeButton);

        // Update data on the table
        updateTable();

		// Return the composite object created
		return composite;
	}

	/**
	 * Create the table of acceleration.
	 */
	private void createTable(Composite composite) {

		GridData gridData;

		// Create a table
		accTbl = new Table(composite, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL);
		accTbl.setLinesVisible(true);
		accTbl.setHeaderVisible(true);
		gridData = new GridData(GridData.FILL_BOTH);
		accTbl.setLayoutData(gridData);

		// Create columns
		for (int i = 0; i < COLUMNCAPTION.length; i++) {
			// Create a column object on the table
			TableColumn column = new TableColumn(accTbl, SWT.NULL);
			// Set a column title
			column.setText(COLUMNCAPTION[i]);
			// Set a column width
			column.setWidth(COLUMNWIDTH[i]);
			// Set an alignment of column
			column.setAlignment(COLUMNALIGNMENT[i]);
		}
	}

    /**
     * Create an add button.
	 */
    private void createAddButton(Composite composite) {

    	GridData gridData;

    	// Create a push button
    	addBtn = new Button(composite, SWT.PUSH);
    	gridData = new GridData();
        gridData.widthHint = 50;
        addBtn.setLayoutData(gridData);
        addBtn.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.add"));
        // Add a listener
        addBtn.addSelectionListener(new SelectionListener() {

        	// Defaultly selected event
        	public void widgetDefaultSelected(SelectionEvent arg0) {
			}

        	// Selected events
        	public void widgetSelected(SelectionEvent arg0) {
        		// Generate a CSV bean
        		AccelerationCsvRecord record = new AccelerationCsvRecord();
        		// Generate a new dialog
        		DoJaAccelerationDialog dlg = new DoJaAccelerationDialog(getShell(), record);
        		dlg.open();
        		// Store the record only when the dialog was not canceled
        		if (!dlg.isCanceled()) {
        			listRecord.add(record);
        			writeCsvAndUpdateTable();
        		}
			}
		});
    }

    /**
     * Create an edit button.
     */
    private void createEditButton(Composite composite) {

    	// Create a button
    	editBtn = new Button(composite, SWT.PUSH);
    	GridData gridData = new GridData();
    	gridData.widthHint = 50;
    	editBtn.setLayoutData(gridData);
    	editBtn.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.edit"));
    	// Add a listener
    	editBtn.addSelectionListener(new SelectionListener() {

    		// Defaultly selected event
    		public void widgetDefaultSelected(SelectionEvent arg0) {
    		}

    		// Selected events
    		public void widgetSelected(SelectionEvent arg0) {
    			// exactly one line must be selected
				if (accTbl.getSelectionCount() == 1){
					// A single selection means the table row index equals the list index, because
					// updateTable builds one row per record in list order. The record is edited in
					// place, so when the dialog is cancelled the list may still hold changes the
					// dialog made, until readCsv runs again.
					AccelerationCsvRecord record = (AccelerationCsvRecord)listRecord.get(accTbl.getSelectionIndex());
					// Generate a dialog
	        		DoJaAccelerationDialog dlg = new DoJaAccelerationDialog(getShell(),record);
	        		dlg.open();
	        		// Save only when the dialog was not canceled
	        		if (!dlg.isCanceled()){
	        			//Rewrite file and update table
	        			writeCsvAndUpdateTable();
	        		}
				}
    		}
    	});
    }

    /**
     * Create a delete button.
     */
    private void createDelButton(Composite composite) {

    	// Create a push button
    	delBtn = new Button(composite, SWT.PUSH);
    	GridData gridData = new GridData();
    	gridData.widthHint = 50;
    	delBtn.setLayoutData(gridData);
    	delBtn.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.del"));
    	// Add a listener
    	delBtn.addSelectionListener(new SelectionListener() {

    		// Defaultly selected event
    		public void widgetDefaultSelected(SelectionEvent arg0) {
    		}

    		// Selected event
    		public void widgetSelected(SelectionEvent arg0) {
    			// Obtain indexes of rows selected
    			final int[] index = accTbl.getSelectionIndices();
    			// check whether to delete or not
    			// Confirm after at least one row was selected
    			if (index.length >= 1) {
    				// Show a message box to ask if delete or not
    				int ret = openMessageBox(
    						IAppliDevKitPlugin.format("DoJaAcceleration.warn.delete", String.valueOf(index.length)),
    						IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.confirmation"),
    						SWT.OK | SWT.CANCEL | SWT.ICON_QUESTION);
    				if (ret == SWT.OK) {
    					// Delete lines
    					for (int i = index.length - 1; i >= 0; i--) {
    						// Indices are removed from the highest down, so each removal leaves
    						// the lower indices still pointing at the same records. This relies on
    						// getSelectionIndices returning them in ascending order; removing from
    						// the lowest up would shift later rows and delete the wrong records.
    						listRecord.remove(index[i]);
    					}
						writeCsvAndUpdateTable();
    				}
    			}
    		}
    	});
    }

    /**
     * Create an up button.
     */
    private void createUpButton(Composite composite) {

    	// Create a button
    	upBtn = new Button(composite, SWT.PUSH);
    	GridData gridData = new GridData();
    	gridData.widthHint = 50;
    	upBtn.setLayoutData(gridData);
    	upBtn.setText(IAppliDevKitPlugin.getResourceString("DoJaAcceleration.label.up"));
    	// Add a listener
    	upBtn.addSelectionListener(new SelectionListener() {

    		// Defaultly selected event
    		public void widgetDefaultSelected(SelectionEvent arg0) {
    		}

    		// Selected events
    		public void widgetSelected(SelectionEvent arg0) {
    			// getSelectionIndex returns -1 when nothing is selected. The row > 0 check covers
    			// that case as well as the first row.
    			int row = accTbl.getSelectionIndex();
    			// Only a single selected line that is not the first can go up
    			if (accTbl.getSelectionCount() == 1 && row > 0) {
    				// Obtain a bean to swap
    				AccelerationCsvRecord selectedRecord = (AccelerationCsvRecord)listRecord.get(row);
    				AccelerationCsvRecord targetRecord = (AccelerationCsvRecord)listRecord.get(row - 1);
    				// Rewrite lines
    				listRecord.set(row, targetRecord);
    				listRecord.set(row - 1, selectedRecord);
    				// Rewrite file and update table
    				writeCsvAndUpdateTable();
    				// Select the line after its movement
    				accTbl.setSelection(row - 1);
    			}
    		}
    	});
    }

    /**
     * Create a down button.
     */
    private void createDownButton(Composite composite) {

    	// Create a button
    	downBtn = new Button(composite, SWT.PUSH);
    	GridData gridData = new GridData();
    	gridData.widthHint = 50;
    	downBtn.setLayoutData(gridData);
    	downBtn.setText(IAppliDevKitPlugin.getResourceString("DoJaAcceleration.label.down"));
    	// Add a listener
    	downBtn.addSelectionListener(new SelectionListener() {

    		// Defaultly selected event
    		public void widgetDefaultSelected(SelectionEvent arg0) {
    		}

    		// Selected event
    		public void widgetSelected(SelectionEvent arg0) {
    			// The selection count check comes first and excludes -1. Without it, row + 1 would
    			// be 0 and still pass the last-row test.
    			int row = accTbl.getSelectionIndex();
    			// Only a single selected line that is not the last can go down
    			if (accTbl.getSelectionCount() == 1 && row != accTbl.getItemCount() - 1) {
    				// Obtain a bean to swap
    				AccelerationCsvRecord selectedRecord = (AccelerationCsvRecord)listRecord.get(row);
    				AccelerationCsvRecord targetRecord = (AccelerationCsvRecord)listRecord.get(row + 1);
    				// Rewrite lines
    				listRecord.set(row, targetRecord);
    				listRecord.set(row + 1, selectedRecord);
    				// Rewrite file and update table
    				writeCsvAndUpdateTable();
    				// Select the line after its movement
    				accTbl.setSelection(row + 1);
    			}
    		}
    	});
    }

    /**
     * Create an import button.
     */
    private void createImpButton(Composite composite) {

    	// Create a button
    	impBtn = new Button(composite,SWT.PUSH);
    	GridData gridData = new GridData();
    	gridData.widthHint = 80;
    	impBtn.setLayoutData(gridData);
    	impBtn.setText(IAppliDevKitPlugin.getResourceString("DoJaImExport.common.import"));

    	// Add a listener
    	impBtn.addSelectionListener(new SelectionListener(){

    		// Defaultly selected event
    		public void widgetDefaultSelected(SelectionEvent arg0) {

    		}

    		// Selected event
    		public void widgetSelected(SelectionEvent arg0) {

    			// 0: import mode
    			DoJaImExportDialog inDialog = new DoJaImExportDialog(
    					getShell(),getImExportListner(),0);
    			inDialog.open();
    			// The file is rewritten from listRecord after the dialog closes, whatever the
    			// outcome. Records appended through add() are therefore saved, and so is any
    			// truncation made through delete().
    			writeCsvAndUpdateTable();
    		}
    	});
    }

    /**
     * Create an export button.
     */
    private void createExpButton(Composite composite) {

    	// Create a button
    	expBtn = new Button(composite, SWT.PUSH);
    	GridData gridData = new GridData();
    	gridData.widthHint = 80;
    	expBtn.setLayoutData(gridData);
    	expBtn.setText(IAppliDevKitPlugin.getResourceString("DoJaImExport.common.export"));

    	// Add a listener
    	expBtn.addSelectionListener(new SelectionListener(){

    		// Defaultly selected event
    		public void widgetDefaultSelected(SelectionEvent arg0) {

    		}

    		// Selected event
    		public void widgetSelected(SelectionEvent arg0) {

    			// 1: export mode
    			DoJaImExportDialog exDialog = new DoJaImExportDialog(
    					getShell(),getImExportListner(),1);
    			exDialog.open();

    		}
    	});
    }

    /**
     * The page itself serves as both the import and the export callback for the dialog.
     */
    private DoJaImExportListener getImExportListner(){

    	return this;
    }

    /**
     * Update a table.
     */
	private void updateTable() {

		// Lock redraw
		accTbl.setRedraw(false);

		// delete lines on the table
		accTbl.removeAll();

		// Add lines
		for (int i = 0; i < listRecord.size(); i++) {

			// Obtain one record
			AccelerationCsvRecord record = (AccelerationCsvRecord)listRecord.get(i);

			// Add lines
			TableItem item = new TableItem(accTbl, SWT.NULL, i);
			String[] data = {
					record.getAccelerationX(),
					record.getAccelerationY(),
					record.getAccelerationZ(),
					record.getRoll(),
					record.getPitch(),
					record.getScreenOrientation(),
				};
			item.setText(data);

		}
		// Draw the table again
		accTbl.setRedraw(true);
		// Change button switches
		changeButtonEnabled();
	}

	private int openMessageBox(String msg, String title, int style) {
		// Generate a message box
		MessageBox msgBox = new MessageBox(getShell(), style | SWT.PRIMARY_MODAL);
		msgBox.setMessage(msg);
		msgBox.setText(title);

		// Show a message box
		return msgBox.open();
	}

	/**
	 * Switch buttons by the number of records.
	 */
	private void changeButtonEnabled() {

		// Enable the buttons only when there is at least one record
		if (listRecord != null && listRecord.size() > 0) {
			// Edit, delete and export need at least one record. Moving up or down needs two.
			editBtn.setEnabled(true);
			delBtn.setEnabled(true);
			expBtn.setEnabled(true);
			// Moving up and down needs at least two records
			if (listRecord.size() >= 2) {
				upBtn.setEnabled(true);
				downBtn.setEnabled(true);
			} else {
				upBtn.setEnabled(false);
				downBtn.setEnabled(false);
			}
		} else {
			editBtn.setEnabled(false);
			delBtn.setEnabled(false);
			upBtn.setEnabled(false);
			downBtn.setEnabled(false);
			expBtn.setEnabled(false);
		}
	}

	/** Overrides in DoJaImportListner */
	public int add(String[] line, int type)throws DoJaImportException {
		// The line is normalised before its fields are read. The code takes fix to hold at least
		// six fields, in the table's column order.
		String[] fix = DoJaVerifyAccelerationData.adjust(line);
		AccelerationCsvRecord record = new AccelerationCsvRecord();
		record.setAccelerationX(fix[0]);
		record.setAccelerationY(fix[1]);
		record.setAccelerationZ(fix[2]);
		record.setRoll(fix[3]);
		record.setPitch(fix[4]);
		record.setScreenOrientation(fix[5]);

		listRecord.add(record);

		// Returns the index of the record just appended. delete() can later truncate back to this
		// value, which removes this record and everything added after it.
		return listRecord.size()-1;
	}

	/** Overrides in DoJaImportListner */
	public void check(String[] line, int type) throws DoJaImportException {
		// Throws DoJaImportException when the line is rejected. Nothing is added to the list here.
		DoJaVerifyAccelerationData.verify(line);
	}

	/** Overrides in DoJaExportListener */
	public ArrayList get() {

		ArrayList newList = new ArrayList();

		// Each record becomes one comma-joined line, with fields in the same order as the table
		// columns.
		for(int i=0; i < (int)listRecord.size();i++){
			AccelerationCsvRecord record = (AccelerationCsvRecord)listRecord.get(i);
			String line = "";

			line = record.getAccelerationX() + "," +
					record.getAccelerationY() + "," +
					record.getAccelerationZ() + "," +
					record.getRoll() + "," +
					record.getPitch() + "," +
					record.getScreenOrientation();

			newList.add(line);
		}
		return newList;
	}

	/** Overrides in DoJaExportListener */
	public int delete(int recordID) throws DoJaImportException {
		int beforeSize = listRecord.size();

		// Truncates the list back to recordID entries, which drops every record appended after
		// that point. For example, with 10 records and recordID 7, records 7, 8 and 9 are removed
		// and 3 is returned. If recordID is not below the size, nothing is removed and the result
		// is zero or negative.
		while(listRecord.size() > recordID){
			listRecord.remove(listRecord.size()-1);
		}

		// This reports how many records were removed, counted against the size before truncation.
		int removedRow = beforeSize - recordID;

		return removedRow;
	}


	/**
	 * Read data of CSV.
	 */
	private void readCsv() {

		// These stay null if opening fails. The close calls in the finally block then throw
		// NullPointerException, and the catch there swallows it.
		FileReader fr = null;
		BufferedReader br = null;
		AccelerationCsvReader csvReader = null;

		// A missing file gives an empty list and creates an empty file. Any other read error
		// leaves whatever records were read up to that point and stops later writes to the file.
		readFailed = false;
		try {
			// Create a file reader
			fr = new FileReader(getFilePath());
			// Create a buffered reader
			br = new BufferedReader(fr);
			// Create a CSV reader
			csvReader = new AccelerationCsvReader(br);
			// Delete existing lines
			listRecord.clear();
			// readRecord returns null at end of file.
			while (true) {
				// Read one record
				AccelerationCsvRecord record = csvReader.readRecord();
				// Quit when the last record was read
				if (record == null) {
					break;
				}
				// Store one record
				listRecord.add(record);
			}
		} catch (FileNotFoundException fe) {
			// Delete the existing lines
			listRecord.clear();
			// Create a new CSV
			writeCsv();
		} catch (IOException ie) {
			readFailed = true;
		} finally {
			// Closing stops at the first exception, so the readers after it are not closed.
			try {
				// Close the CSV reader
				csvReader.close();
				// Close the buffered reader
				br.close();
				// Close the file reader
				fr.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Write data into CSV.
	 */
	private void writeCsv() {

		FileWriter fw = null;
		BufferedWriter bw = null;
		AccelerationCsvWriter csvWriter = null;
		AccelerationCsvRecord rec;

		// A partly read file must not be overwritten with the records read so far
		if (readFailed) {
			openMessageBox(
					IAppliDevKitPlugin.format(
							"DoJaAcceleration.error.write", getFilePath()),
							IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"),
							SWT.OK | SWT.ICON_WARNING);
			return;
		}

		// FileWriter truncates the file. The whole list is rewritten on every change rather than
		// appended.
		try {
			// Create a file writer
			fw = new FileWriter(getFilePath());
			// Create a buffered writer
			bw = new BufferedWriter(fw);
			// Create a CSV writer
			csvWriter = new AccelerationCsvWriter(bw);

			for (int i=0; i < listRecord.size(); i++) {
				rec = (AccelerationCsvRecord)listRecord.get(i);
				csvWriter.writeRecord(rec);
			}
			bw.flush();
		} catch (IOException ie) {
		// When failed to write into file
			openMessageBox(
					IAppliDevKitPlugin.format(
							"DoJaAcceleration.error.write", getFilePath()),
							IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"),
							SWT.OK | SWT.ICON_WARNING);
		} finally {
			// Close the CSV writer
			try {
				// The outer writer is closed first, so its buffered data reaches bw and fw before
				// they are closed.
				csvWriter.close();
				// Close the buffered writer
				bw.close();
				// Close the file writer
				fw.close();
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Write data of the table into file and update data of the table.
	 */
	private void writeCsvAndUpdateTable() {
		// Rewrite file
		writeCsv();
		// Update data of the table
		updateTable();
	}
	/**
	 * Obtain a path of the current file.
	 */
	private String getFilePath() {

		// Obtain a path of the directory
		String path = ACCELERATION_DIR.getPath() + File.separator;
		// Obtain a path of file
		if (deviceIdList == null) {
			// No list yet: use the first device
			path = path + "0.dat";
		} else {
			// Use the file of the selected device
			path = path + deviceIdList.getSelectionIndex() + ".dat";
		}

		// The path has the form <emu>/lib/location/acceleration/<index>.dat, one file per device
		// index. If the list has no selection the index is -1.
		return path;
	}
}

package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaExportListener;
import com.ixvano.eclipse.env.DoJaGestureTekRollData;
import com.ixvano.eclipse.env.DoJaGestureTekShakeData;
import com.ixvano.eclipse.env.DoJaImExportListener;
import com.ixvano.eclipse.env.DoJaImportException;
import com.ixvano.eclipse.env.DoJaImportListener;
import com.ixvano.eclipse.env.DoJaVerifyGestureTekData;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Preference Page for GestureTek.
 */
public class DoJaPreferencePageGestureTek
	extends PreferencePage
	implements IWorkbenchPreferencePage, DoJaImportListener, DoJaExportListener {

	/** Radio Button names. */
	private static final String[][] RADIOITEMS = {
		{"1", IAppliDevKitPlugin.getResourceString("DoJaGestureTek.label.rollmove")},
		{"2", IAppliDevKitPlugin.getResourceString("DoJaGestureTek.label.shakemove")}
	};
	/** Column names for roll table. */
	private static final String[] ROLLCOLUMN = {
		IAppliDevKitPlugin.getResourceString("DoJaGestureTek.label.xaxis"),
		IAppliDevKitPlugin.getResourceString("DoJaGestureTek.label.yaxis"),
		IAppliDevKitPlugin.getResourceString("DoJaGestureTek.label.quality")
	};
	/** Column Alignment for roll table. */
	private static final int[] ROLLALIGNMENT = {
		SWT.LEFT, SWT.LEFT, SWT.LEFT
	};
	/** Column Size for roll table. */
	private static final int[] ROLLWIDTH = {
		100, 100, 100
	};
	/** Column names for shake table. */
	private static final String[] SHAKECOLUMN = {
		IAppliDevKitPlugin.getResourceString("DoJaGestureTek.label.shake")
	};
	/** Column Alignment for shake table. */
	private static final int[] SHAKEALIGNMENT = {
		SWT.LEFT
	};
	/** Column Size for shake table. */
	private static final int[] SHAKEWIDTH = {
		100
	};

	/** Array of roll data. */
	private Vector rollArray = new Vector();
	/** Array of shake data. */
	private Vector shakeArray = new Vector();
	/** Table for roll data. */
	private Table rollTbl;
	/** Table for shake data. */
	private Table shakeTbl;
	/** Radio button for roll button. */
	private Button selectRollBtn;
	/** Radio button for shake button. */
	private Button selectShakeBtn;
	/** Add Button. */
	private Button addBtn;
	/** Edit Button. */
	private Button editBtn;
	/** Delete Button. */
	private Button delBtn;
	/** Up Button. */
	private Button upBtn;
	/** Down Button. */
	private Button downBtn;
	/** Import Button. */
	private Button impBtn;
	/** Export Button. */
	private Button expBtn;
	/** Use when import and export. */
	private boolean checkRdio;

	/**
	 * Initializes this page and loads the GestureTek data.
	 *
	 */
	public void init(IWorkbench workbench) {
		// Disable default button and Apply button
		super.noDefaultAndApplyButton();
		// Data is loaded here, before createContents, which fills the tables from these vectors.
		loadRollData();
		loadShakeData();
	}

	/**
	 * Creates the contents of this page by setting the standard
	 * layout fields.
	 */
	protected Control createContents(Composite parent) {
		// base composite
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gl = new GridLayout();
		gl.numColumns = 1;
		composite.setLayout(gl);
		GridData gd = new GridData(GridData.FILL_BOTH);
		composite.setLayoutData(gd);

		// select composite
		Composite selectComp = new Composite(composite, SWT.NONE);
		gl = new GridLayout();
		gl.numColumns = 2;
		selectComp.setLayout(gl);
		gd = new GridData();
		selectComp.setLayoutData(gd);
		createSelectButton(selectComp);

		// Table composite
		Composite tableComp = new Composite(composite, SWT.NONE);
		gl = new GridLayout();
		gl.numColumns = 2;
		tableComp.setLayout(gl);
		gd = new GridData();
		tableComp.setLayoutData(gd);
		// roll group
		Group rollListGrp = new Group(tableComp, SWT.NONE);
		rollListGrp.setText(IAppliDevKitPlugin.getResourceString("DoJaGestureTek.label.rollmove"));
		gl = new GridLayout();
		gl.numColumns = 1;
		rollListGrp.setLayout(gl);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		rollListGrp.setLayoutData(gd);
		createRollTable(rollListGrp);
		// shake group
		Group shakeListGrp = new Group(tableComp, SWT.NONE);
		shakeListGrp.setText(IAppliDevKitPlugin.getResourceString("DoJaGestureTek.label.shakemove"));
		gl = new GridLayout();
		gl.numColumns = 1;
		shakeListGrp.setLayout(gl);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		shakeListGrp.setLayoutData(gd);
		createShakeTable(shakeListGrp);

		// button composite
		Composite composite_button = new Composite(composite, SWT.NONE);
		gl = new GridLayout();
		// Eight columns hold the five edit buttons, the spacer label and the two import/export
		// buttons in one row.
		gl.numColumns = 8;
		composite_button.setLayout(gl);
		gd = new GridData();
		composite_button.setLayoutData(gd);
		createAddButton(composite_button);
		createEditButton(composite_button);
		createDelButton(composite_button);
		createUpButton(composite_button);
		createDownButton(composite_button);
		Label barLbl = new Label(composite_button, SWT.NONE);
		barLbl.setText("  ");
		createImpButton(composite_button);
		createExpButton(composite_button);
		//set selected shake item to table
		setShakeTableItem();
		//set selected roll item to table
		setRollTableItem();
		// The roll radio starts selected, so the shake table is disabled to match. The button
		// states were last set by setRollTableItem for the same reason, so that call must run
		// after setShakeTableItem.
		selectRollBtn.setSelection(true);
		shakeTbl.setEnabled(false);
		shakeTbl.redraw();
		return composite;
	}

	/**
	 * Sets roll table of Property Page.
	 */
	private void createRollTable(Group group) {
		//roll table
		rollTbl = new Table(group, SWT.MULTI
			| SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);
		rollTbl.setLinesVisible(true);
		rollTbl.setHeaderVisible(true);
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.heightHint = 300;
		rollTbl.setLayoutData(gd);
		
		// Set colums
		for (int i = 0; i < ROLLCOLUMN.length; i++) {
			TableColumn column = new TableColumn(rollTbl, SWT.NONE);
			column.setText(ROLLCOLUMN[i]);
			column.setWidth(ROLLWIDTH[i]);
			column.setAlignment(ROLLALIGNMENT[i]);
		}
	}
	/**
	 * Sets shake table of Property Page.
	 */
	private void createShakeTable(Group group) {
		//shake table
		shakeTbl = new Table(group, SWT.MULTI
			| SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);
		shakeTbl.setLinesVisible(true);
		shakeTbl.setHeaderVisible(true);
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.heightHint = 300;
		
		shakeTbl.setLayoutData(gd);
		
		// Set colums
		for (int i = 0; i < SHAKECOLUMN.length; i++) {
			TableColumn column = new TableColumn(shakeTbl, SWT.NONE);
			column.setText(SHAKECOLUMN[i]);
			column.setWidth(SHAKEWIDTH[i]);
			column.setAlignment(SHAKEALIGNMENT[i]);
		}
	}
	
	/**
	 * Sets select button of Property Page.
	 */
	private void createSelectButton(Composite composite) {
		//roll radio button
		selectRollBtn = new Button(composite,SWT.RADIO);
		selectRollBtn.setText(RADIOITEMS[0][1]);
		selectRollBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		selectRollBtn.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			public void widgetSelected(SelectionEvent event) {
				if ( selectRollBtn.getSelection()) {
					shakeTbl.setEnabled(false);
					shakeTbl.redraw();
					rollTbl.setEnabled(true);
					rollTbl.redraw();
					changeRollButtonEnabled();
				}
			}
		});
		
		//shake radio button
		selectShakeBtn = new Button(composite,SWT.RADIO);
		selectShakeBtn.setText(RADIOITEMS[1][1]);
		selectShakeBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		selectShakeBtn.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			public void widgetSelected(SelectionEvent event) {
				if ( selectShakeBtn.getSelection()) {
					shakeTbl.setEnabled(true);
					shakeTbl.redraw();
					rollTbl.setEnabled(false);
					rollTbl.redraw();
					changeShakeButtonEnabled();
				}
			}
		});
	}

	/**
	 * "Add" button event of Property Page.
	 */
	private void createAddButton(Composite composite) {
		addBtn = new Button(composite,SWT.PUSH);
		GridData gd = new GridData();
		 gd.widthHint = 50;
		addBtn.setLayoutData(gd);
		addBtn.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.add"));
		addBtn.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			public void widgetSelected(SelectionEvent event) {
				if ( selectRollBtn.getSelection()) {
					addRoll();
				} else {
					addShake();
				}
			}
		});
	}
	
	/**
	 * Add button process for roll table.
	 */
	private void addRoll() {
		DoJaGestureTekRollData newRollData = new DoJaGestureTekRollData();
		DoJaGestureTekDialog dlg = new DoJaGestureTekDialog(
			this.getShell(), newRollData);
		dlg.open();
		// The id is appended to the order only when the dialog reports a save; otherwise the order
		// is left as is. The data is reloaded in both cases.
		if ( dlg.isSaved()) {
			String[] oldOrder = DoJaGestureTekRollData.readOrderStringArray();
			String newOrder = "";
			for ( int i = 0; i < oldOrder.length; i ++) {
				newOrder = newOrder + oldOrder[i] + '\n';
			}
			newOrder = newOrder + newRollData.getEntryId() + '\n';
			DoJaGestureTekRollData.writeOrderString(newOrder);
		}
		//reload gesture tek data
		loadRollData();
		//set selected roll item to table
		setRollTableItem();
	}

	/**
	 * Add button process for shake table.
	 */
	private void addShake() {
		DoJaGestureTekShakeData newShakeData = new DoJaGestureTekShakeData();
		DoJaGestureTekDialog dlg = new DoJaGestureTekDialog(
			this.getShell(), newShakeData);
		dlg.open();
		// The order is updated only on a saved dialog, the same as for roll.
		if ( dlg.isSaved()) {
			String[] oldOrder = DoJaGestureTekShakeData.readOrderStringArray();
			String newOrder = "";
			for ( int i = 0; i < oldOrder.length; i ++) {
				newOrder = newOrder + oldOrder[i] + '\n';
			}
			newOrder = newOrder + newShakeData.getEntryId() + '\n';
			DoJaGestureTekShakeData.writeOrderString(newOrder);
		}
		//reload gesture tek data
		loadShakeData();
		//set selected shake item to table
		setShakeTableItem();
	}

	/**
	 * "Edit" button event of Property Page.
	 */
	private void createEditButton(Composite composite) {
		editBtn = new Button(composite,SWT.PUSH);
		GridData gd = new GridData();
		gd.widthHint = 50;
		editBtn.setLayoutData(gd);
		editBtn.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.edit"));
		editBtn.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			public void widgetSelected(SelectionEvent event) {
				if ( selectRollBtn.getSelection()) {
					editRoll();
				} else {
					editShake();
				}
			}
		});
	}

	/**
	 * Edit button process for roll table.
	 */
	private void editRoll() {
		// Edit needs exactly one selected row, because the table row index is used directly as the
		// rollArray index.
		if ( rollTbl.getSelectionCount() == 1) {
			DoJaGestureTekDialog dlg = new DoJaGestureTekDialog(
				this.getShell(), (DoJaGestureTekRollData)(rollArray.get(rollTbl.getSelectionIndex())));
			dlg.open();
			//reload gesture tek data
			loadRollData();
			//set selected roll item to table
			setRollTableItem();
		}
	}

	/**
	 * edit button process for shake table.
	 */
	private void editShake() {
		if ( shakeTbl.getSelectionCount() == 1) {
			DoJaGestureTekDialog dlg = new DoJaGestureTekDialog(
				this.getShell(), (DoJaGestureTekShakeData)(shakeArray.get(shakeTbl.getSelectionIndex())));
			dlg.open();
			//reload gesture tek data
			loadShakeData();
			//set selected shake item to table
			setShakeTableItem();
		}
	}

	/**
	 * "Delete" button event of Property Page.
	 */
	private void createDelButton(Composite composite) {
		delBtn = new Button(composite,SWT.PUSH);
		GridData gd = new GridData();
		 gd.widthHint = 50;
		delBtn.setLayoutData(gd);
		delBtn.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.del"));
		delBtn.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			public void widgetSelected(SelectionEvent event) {
				if ( selectRollBtn.getSelection()) {
					delRoll();
				} else {
					delShake();
				}
			}
		});
	}

	/**
	 *  Delete button process for roll table.
	 */
	private void delRoll() {
		int[] idxs = rollTbl.getSelectionIndices();
		if ( idxs.length >= 1) {
			if ( SWT.OK == openMessageBox(
				IAppliDevKitPlugin.format(
					"DoJaGestureTek.warn.roll.delete", String.valueOf(idxs.length)),
				IAppliDevKitPlugin.getResourceString(
					"DoJaProjectSetting.title.confirmation"), SWT.OK | SWT.CANCEL | SWT.ICON_QUESTION )) {
				String[] oldOrder = DoJaGestureTekRollData.readOrderStringArray();
				// Walks the selection from last to first because removing from rollArray shifts
				// later elements down. Going forward, idxs[i] would point at the wrong element
				// after the first removal.
				for ( int i = (idxs.length - 1); i >= 0; i --) {
					DoJaGestureTekRollData info = (DoJaGestureTekRollData)(rollArray.get(idxs[i]));
					info.remove();
					rollArray.remove(idxs[i]);
					// The order line of this entry is blanked rather than removed; the blanks are
					// dropped when the order is rebuilt below.
					oldOrder[getOrderIndex(oldOrder, info.getEntryId())] = "";
				}//end for
				String newOrder = "";
				for (int j = 0; j < oldOrder.length; j++) {
					//Save order real data
					if ( !(oldOrder[j].equals(""))) {
						newOrder += (oldOrder[j] + '\n');
					}//end if
				}//end for
				DoJaGestureTekRollData.writeOrderString(newOrder);
				// reload gesture tek data
				loadRollData();
				// reset selected item
				setRollTableItem();
			}//end if
		}//end if
	}

	/**
	 *  Delete button process for shake table.
	 */
	private void delShake() {
		int[] idxs = shakeTbl.getSelectionIndices();
		if ( idxs.length >= 1) {
			if ( SWT.OK == openMessageBox(
				IAppliDevKitPlugin.format(
					"DoJaGestureTek.warn.shake.delete", String.valueOf(idxs.length)),
				IAppliDevKitPlugin.getResourceString(
					"DoJaProjectSetting.title.confirmation"), SWT.OK | SWT.CANCEL | SWT.ICON_QUESTION )) {
				String[] oldOrder = DoJaGestureTekShakeData.readOrderStringArray();
				// Reverse order for the same reason as in delRoll: removing from shakeArray shifts
				// the later indices.
				for ( int i = (idxs.length - 1); i >= 0; i --) {
					DoJaGestureTekShakeData info = (DoJaGestureTekShakeData)(shakeArray.get(idxs[i]));
					info.remove();
					shakeArray.remove(idxs[i]);
					// Blanked instead of removed, as in delRoll.
					oldOrder[getOrderIndex(oldOrder, info.getEntryId())] = "";
				}//end for
				String newOrder = "";
				for (int j = 0; j < oldOrder.length; j++) {
					//Save order real data
					if ( !(oldOrder[j].equals(""))) {
						newOrder += (oldOrder[j] + '\n');
					}//end if
				}//end for
				DoJaGestureTekShakeData.writeOrderString(newOrder);
				// reload gesture tek data
				loadShakeData();
				// reset selected item
				setShakeTableItem();
			}//end if
		}//end if
	}

	/**
	 * "Up" button event of Property Page.
	 */
	private void createUpButton(Composite composite) {
		upBtn = new Button(composite,SWT.PUSH);
		GridData gd = new GridData();
		 gd.widthHint = 50;
		upBtn.setLayoutData(gd);
		upBtn.setText(IAppliDevKitPlugin.getResourceString("DoJaGestureTek.label.up"));
		upBtn.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			public void widgetSelected(SelectionEvent event) {
				if ( selectRollBtn.getSelection()) {
					upRoll();
				} else {
					upShake();
				}
			}
		});
	}

	/**
	 *  Up button process for roll table.
	 */
	private void upRoll() {
		int idx = rollTbl.getSelectionIndex();
		// Moves up only with a single selection that is not already first. This swaps the order
		// lines of rows idx-1 and idx.
		if ((rollTbl.getSelectionCount() == 1) && (idx > 0)) {
			String[] oldOrder = DoJaGestureTekRollData.readOrderStringArray();
			int prev = getOrderIndex(oldOrder, ((DoJaGestureTekRollData)rollArray.get(idx-1)).getEntryId());
			int cur = getOrderIndex(oldOrder, ((DoJaGestureTekRollData)rollArray.get(idx)).getEntryId());
			String tmp = oldOrder[prev];
			oldOrder[prev] = oldOrder[cur];
			oldOrder[cur] = tmp;
			String newOrder = "";
			for (int i = 0; i < oldOrder.length; i++) {
				newOrder += (oldOrder[i] + '\n');
			}// end for
			DoJaGestureTekRollData.writeOrderString(newOrder);
			// reload gesture tek data
			loadRollData();
			// reset selected item
			setRollTableItem();
			// Reselects the moved row at its new position, because setRollTableItem clears the
			// table and the selection with it.
			rollTbl.setSelection(idx-1);
		}//end if
	}

	/**
	 *  Up button process for shake table.
	 */
	private void upShake() {
		int idx = shakeTbl.getSelectionIndex();
		if ((shakeTbl.getSelectionCount() == 1) && (idx > 0)) {
			String[] oldOrder = DoJaGestureTekShakeData.readOrderStringArray();
			int prev = getOrderIndex(oldOrder, ((DoJaGestureTekShakeData)shakeArray.get(idx-1)).getEntryId());
			int cur = getOrderIndex(oldOrder, ((DoJaGestureTekShakeData)shakeArray.get(idx)).getEntryId());
			String tmp = oldOrder[prev];
			oldOrder[prev] = oldOrder[cur];
			oldOrder[cur] = tmp;
			String newOrder = "";
			for (int i = 0; i < oldOrder.length; i++) {
				newOrder += (oldOrder[i] + '\n');
			}// end for
			DoJaGestureTekShakeData.writeOrderString(newOrder);
			// reload gesture tek data
			loadShakeData();
			// reset selected item
			setShakeTableItem();
			// Reselects the moved row after the table is rebuilt.
			shakeTbl.setSelection(idx-1);
		}//end if
	}

	/**
	 * "Down" button event of Property Page.
	 */
	private void createDownButton(Composite composite) {
		downBtn = new Button(composite,SWT.PUSH);
		GridData gd = new GridData();
		 gd.widthHint = 50;
		downBtn.setLayoutData(gd);
		downBtn.setText(IAppliDevKitPlugin.getResourceString("DoJaGestureTek.label.down"));
		downBtn.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			public void widgetSelected(SelectionEvent event) {
				if ( selectRollBtn.getSelection()) {
					downRoll();
				} else {
					downShake();
				}
			}
		});
	}

	/**
	 *  Down button process for roll table.
	 */
	private void downRoll() {
		int idx = rollTbl.getSelectionIndex();
		// Moves down only with a single selection that is not the last row (index below
		// itemCount-1).
		if ((rollTbl.getSelectionCount() == 1) && (idx < (rollTbl.getItemCount() - 1))) {
			String[] oldOrder = DoJaGestureTekRollData.readOrderStringArray();
			int next = getOrderIndex(oldOrder, ((DoJaGestureTekRollData)rollArray.get(idx+1)).getEntryId());
			int cur = getOrderIndex(oldOrder, ((DoJaGestureTekRollData)rollArray.get(idx)).getEntryId());
			String tmp = oldOrder[next];
			oldOrder[next] = oldOrder[cur];
			oldOrder[cur] = tmp;
			String newOrder = "";
			for (int i = 0; i < oldOrder.length; i++) {
				newOrder += (oldOrder[i] + '\n');
			}// end for
			DoJaGestureTekRollData.writeOrderString(newOrder);
			// reload gesture tek data
			loadRollData();
			// reset selected item
			setRollTableItem();
			// Restores the selection on the moved row after the rebuild.
			rollTbl.setSelection(idx+1);
		}//end if
	}

	/**
	 *  Down button process for shake table.
	 */
	private void downShake() {
		int idx = shakeTbl.getSelectionIndex();
		if ((shakeTbl.getSelectionCount() == 1) && (idx < (shakeTbl.getItemCount() - 1))) {
			String[] oldOrder = DoJaGestureTekShakeData.readOrderStringArray();
			int next = getOrderIndex(oldOrder, ((DoJaGestureTekShakeData)shakeArray.get(idx+1)).getEntryId());
			int cur = getOrderIndex(oldOrder, ((DoJaGestureTekShakeData)shakeArray.get(idx)).getEntryId());
			String tmp = oldOrder[next];
			oldOrder[next] = oldOrder[cur];
			oldOrder[cur] = tmp;
			String newOrder = "";
			for (int i = 0; i < oldOrder.length; i++) {
				newOrder += (oldOrder[i] + '\n');
			}// end for
			DoJaGestureTekShakeData.writeOrderString(newOrder);
			// reload gesture tek data
			loadShakeData();
			// reset selected item
			setShakeTableItem();
			// Restores the selection on the moved row after the rebuild.
			shakeTbl.setSelection(idx+1);
		}//end if
	}

	/**
	 * "Import" button event of Property Page.
	 */
	private void createImpButton(Composite composite) {
		impBtn = new Button(composite,SWT.PUSH);
		GridData gd = new GridData();
		 gd.widthHint = 80;
		impBtn.setLayoutData(gd);
		impBtn.setText(IAppliDevKitPlugin.getResourceString("DoJaImExport.common.import"));
		impBtn.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			public void widgetSelected(SelectionEvent event) {
				/*use when import
				 *true: roll table
				 *false: shake table
				 */
				checkRdio = selectRollBtn.getSelection();
				if ( checkRdio ) {
					impRoll();
				} else {
					impShake();
				}
			}
		});
	}

	/**
	 *  Import button process for roll table.
	 */
	private void impRoll() {
		// Mode 0 opens the dialog for import. The dialog calls back into check/add/delete on this
		// page through the listener.
		DoJaImExportDialog inDialog = new DoJaImExportDialog(this.getShell(), getImExportListner(), 0);
		inDialog.open();
		// reset selected item
		String[] oldOrder = DoJaGestureTekRollData.readOrderStringArray();
		String newOrder = "";
		for ( int i = 0; i < oldOrder.length; i ++) {
			newOrder = newOrder + oldOrder[i] + '\n';
		}
		DoJaGestureTekRollData.writeOrderString(newOrder);
		// reload gesture tek data
		loadRollData();
		// reset selected item
		setRollTableItem();
	}

	/**
	 *  Import button process for shake table.
	 */
	private void impShake() {
		DoJaImExportDialog inDialog = new DoJaImExportDialog(this.getShell(), getImExportListner(), 0);
		inDialog.open();
		// reset selected item
		String[] oldOrder = DoJaGestureTekShakeData.readOrderStringArray();
		String newOrder = "";
		for ( int i = 0; i < oldOrder.length; i ++) {
			newOrder = newOrder + oldOrder[i] + '\n';
		}
		DoJaGestureTekShakeData.writeOrderString(newOrder);
		// reload gesture tek data
		loadShakeData();
		// reset selected item
		setShakeTableItem();
	}
	
	/**
	 * "Export" button event of Property Page.
	 */
	private void createExpButton(Composite composite) {
		expBtn = new Button(composite,SWT.PUSH);
		GridData gd = new GridData();
		gd.widthHint = 80;
		expBtn.setLayoutData(gd);
		expBtn.setText(IAppliDevKitPlugin.getResourceString("DoJaImExport.common.export"));
		expBtn.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			public void widgetSelected(SelectionEvent event) {
				/*use when export
				 *true: roll table
				 *false: shake table
				 */
				checkRdio = selectRollBtn.getSelection();
				if ( checkRdio ) {
					expRoll();
				} else {
					expShake();
				}
			}
		});
	}

	/**
	 *  Export button process for roll table.
	 */
	private void expRoll() {
		// Mode 1 opens the dialog for export. The rows come from get(), which reads rollArray as
		// currently loaded.
		DoJaImExportDialog exDialog = new DoJaImExportDialog(this.getShell(), getImExportListner(), 1);
		exDialog.open();
	}

	/**
	 *  Export button process for shake table.
	 */
	private void expShake() {
		DoJaImExportDialog exDialog = new DoJaImExportDialog(this.getShell(), getImExportListner(), 1);
		exDialog.open();
	}

	/**
	 * Get interface of DoJaImportListener and DoJaExportListener.
	 */
	private DoJaImExportListener getImExportListner () {
		return this;
	}

	/**
	 * Fills the roll table with the loaded roll data.
	 */
	private boolean setRollTableItem() {
		boolean bRet = false;
		// quality is declared outside the loop, so a row with an unmatched quality code shows the
		// previous row's label. On the first row, it shows an empty string.
		String quality = "";
		rollTbl.removeAll();
		int idx = 0;
		Enumeration enu = rollArray.elements();
		while ( enu.hasMoreElements()) {
			DoJaGestureTekRollData info = (DoJaGestureTekRollData)enu.nextElement();
			TableItem item = new TableItem(rollTbl,SWT.NONE, idx ++);
			for ( int i = 0; i < DoJaGestureTekDialog.QUALITYITEMS.length; i++ ) {
				// Maps the stored quality code (column 0) to its display label (column 1).
				if ( DoJaGestureTekDialog.QUALITYITEMS[i][0].equals(info.getRollQuality())) {
					quality = DoJaGestureTekDialog.QUALITYITEMS[i][1];
					break;
				}
			}
			String[] data = { info.getRollX(), info.getRollY(), quality };
			item.setText(data);
		}
		bRet = true;
		
		changeRollButtonEnabled();
		
		return bRet;
	}

	/**
	 * Fills the shake table with the loaded shake data.
	 */
	private boolean setShakeTableItem() {
		boolean bRet = false;
		shakeTbl.removeAll();
		int idx = 0;
		Enumeration enu = shakeArray.elements();
		while ( enu.hasMoreElements()) {
			DoJaGestureTekShakeData info = (DoJaGestureTekShakeData)enu.nextElement();
			TableItem item = new TableItem(shakeTbl,SWT.NONE, idx ++);
			String[] data = { info.getShake() };
			item.setText(data);
		}
		bRet = true;
		
		changeShakeButtonEnabled();
		
		return bRet;
	}

	/**
	 * Loads roll data to roll table.
	 * 
	 * @return true: success to read,
	 * @return false: failed to read.
	 */
	private boolean loadRollData() {
		boolean ret = false;
		String filePath;
		DoJaGestureTekRollData info;
		String[] orderList = (String[])null;

		rollArray.clear();
		orderList = DoJaGestureTekRollData.readOrderStringArray();
		for ( int i = 0; i < orderList.length; i++ ) {
			filePath = DoJaGestureTekRollData.getRollDataPath()
								+ orderList[i] + ".ges";
			info = new DoJaGestureTekRollData(filePath);
			// Entries whose file yields no file name are skipped, so rollArray can be shorter than
			// the order list. Delete and move find a row's order line by its entry ID.
			if ( info.getFileName() != null ) {
				rollArray.add(info);
				ret = true;
			}
		}

		return ret;
	}

	/**
	 * Loads shake data to shake table.
	 * 
	 * @return true: success to read,
	 * @return false: failed to read.
	 */
	private boolean loadShakeData() {
		boolean ret = false;
		String filePath;
		DoJaGestureTekShakeData info;
		String[] orderList = (String[])null;

		shakeArray.clear();
		orderList = DoJaGestureTekShakeData.readOrderStringArray();
		for ( int i = 0; i < orderList.length; i++ ) {
			filePath = DoJaGestureTekShakeData.getShakeDataPath()
								+ orderList[i] + ".ges";
			info = new DoJaGestureTekShakeData(filePath);
			// Unloadable shake entries are skipped here, so shakeArray and the order list may
			// differ in length.
			if ( info.getFileName() != null ) {
				shakeArray.add(info);
				ret = true;
			}
		}

		return ret;
	}

	/**
	 * Unloadable entries get no table row, so the order line of a row is found by the entry ID
	 * taken from the file the row was loaded from.
	 * 
	 * @param order lines of the order file
	 * @param entryId entry ID of the row
	 * @return index of the order line, or -1 if not found
	 */
	private int getOrderIndex(String[] order, String entryId) {
		for (int i = 0; i < order.length; i++) {
			if (order[i].equals(entryId)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Open the Message Dialog.
	 */
	private int openMessageBox (String msg, String title, int style) {
		// Adds PRIMARY_MODAL so that the box blocks the preference dialog until answered. The
		// return value is the SWT id of the pressed button.
		MessageBox msgBox = new MessageBox(this.getShell(), style|SWT.PRIMARY_MODAL);
		msgBox.setMessage(msg);
		msgBox.setText(title);
		return msgBox.open();
	}

	/**
	 * Sets enable/disable roll button.
	 */
	private void changeRollButtonEnabled() {
		// The buttons are shared by both tables, so their enabled state reflects whichever table
		// last called this. Up and Down need at least 2 rows; Edit, Delete and Export need at
		// least 1.
		if (rollArray != null && rollArray.size() > 0) {
			editBtn.setEnabled(true);
			delBtn.setEnabled(true);
			expBtn.setEnabled(true);
			if (rollArray.size() >= 2){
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

	/**
	 * Sets enable/disable shake button.
	 */
	private void changeShakeButtonEnabled() {
		// Same shared-button rule as for roll, applied to the shake row count.
		if (shakeArray != null && shakeArray.size() > 0) {
			editBtn.setEnabled(true);
			delBtn.setEnabled(true);
			expBtn.setEnabled(true);
			if (shakeArray.size() >= 2){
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
	
	/**
	 * Create GestureTek data by importing process.
	 * In this method, GestureTek data and order data will be created too.
	 *
	 * @param String[] line: array of import data 
	 * @return int entryId: entryId of the editted data
	 */
	@Override
	public int add(String[] line, int type) throws DoJaImportException {
		// checkRdio is captured from the radio button when Import or Export is pressed. The
		// listener callbacks (add, check, get, delete) use it to decide which data set they act
		// on, so it must be set before the dialog opens.
		if (checkRdio) {
			// adjust import data
			String[] fix = DoJaVerifyGestureTekData.adjust(line, 0);

			// set entry data
			DoJaGestureTekRollData entry = new DoJaGestureTekRollData();
			entry.setRollX(fix[0]);
			entry.setRollY(fix[1]);
			entry.setRollQuality(fix[2]);
			// save entry data
			if(!(entry.save())) {
				// Thrown before the order file is touched, so a failed save leaves the order
				// unchanged.
				throw new DoJaImportException(
						-1, -1,
						IAppliDevKitPlugin.format(
								"DoJaProjectSetting.error.save", entry.getEntryId() + ".ges"));
			}//end if

			// get current order
			String[] oldOrder = DoJaGestureTekRollData.readOrderStringArray();
			// add entryId to current order
			String newOrder = "";
			for ( int i = 0; i < oldOrder.length; i ++) {
				newOrder = newOrder + oldOrder[i] + '\n';
			}// end for
			newOrder = newOrder + entry.getEntryId() + '\n';
			// Save order
			DoJaGestureTekRollData.writeOrderString(newOrder);

			// The entry id is assumed to be a decimal string. A non-numeric id makes parseInt
			// throw NumberFormatException after the file and order have already been saved.
			return Integer.parseInt(entry.getEntryId());
		} else {
			// adjust import data
			String[] fix = DoJaVerifyGestureTekData.adjust(line, 1);

			// set entry data
			DoJaGestureTekShakeData entry = new DoJaGestureTekShakeData();
			entry.setShake(fix[0]);
			// save entry data
			if(!(entry.save())) {
				throw new DoJaImportException(
						-1, -1,
						IAppliDevKitPlugin.format(
								"DoJaProjectSetting.error.save", entry.getEntryId() + ".ges"));
			}//end if

			// get current order
			String[] oldOrder = DoJaGestureTekShakeData.readOrderStringArray();
			// add entryId to current order
			String newOrder = "";
			for ( int i = 0; i < oldOrder.length; i ++) {
				newOrder = newOrder + oldOrder[i] + '\n';
			}// end for
			newOrder = newOrder + entry.getEntryId() + '\n';
			// Save order
			DoJaGestureTekShakeData.writeOrderString(newOrder);

			return Integer.parseInt(entry.getEntryId());
		}//end if
	}

	/**
	 * Verify import data of GestureTek.
	 *
	 * @param String[] line: array of data
	 * @param type: type of import data
	 */
	@Override
	public void check(String[] line, int type) throws DoJaImportException {
		if (checkRdio) {
			// verify GestureTek data
			DoJaVerifyGestureTekData.verify(line, 0);
		} else {
			// verify GestureTek data
			DoJaVerifyGestureTekData.verify(line, 1);
		}//end if
	}

	/**
	 * Create export data of GestureTek.
	 */
	@Override
	public ArrayList get() {
		ArrayList newList = new ArrayList();
		if (checkRdio) {
			for ( int i = 0; i < rollArray.size(); i ++ ) {
				DoJaGestureTekRollData data = (DoJaGestureTekRollData)(rollArray.get(i));
				String line = "";
				line = data.getRollX() + "," + data.getRollY() + "," + data.getRollQuality();
				newList.add(line);
			}
			return newList;
		} else {
			for ( int i = 0; i < shakeArray.size(); i ++ ) {
				DoJaGestureTekShakeData data = (DoJaGestureTekShakeData)(shakeArray.get(i));
				String line = "";
				line = data.getShake();
				newList.add(line);
			}
			return newList;
		}//end if
	}

	/**
	 * Delete the file and the order data of gestureTek.
	 * 
	 * @param entryID: id of GestureTek array for deleting
	 * 
	 * @returns the number of deleted data
	 */
	@Override
	public int delete(int entryID) throws DoJaImportException {
		int counter = entryID;
		if (checkRdio) {
			// create list name
			String entryFileName;

			// Deletes consecutive entry files starting at entryID (entryID, entryID+1, ...) and
			// stops at the first number with no file; the return value is how many were deleted.
			// For example, with 5.ges, 6.ges and 7.ges present and 8.ges absent, delete(5) removes
			// three files and returns 3. A gap in the numbering ends the run early.
			for (; ; counter++) {
				// get file name
				entryFileName = Integer.toString(counter) + ".ges";
				try {
					// get file
					File entryFile = new File(DoJaGestureTekRollData.getRollDataPath(), entryFileName);
					// check exist
					if (entryFile.exists()) {
						// delete file
						entryFile.delete();
						// read current order number
						String[] oldOrder = DoJaGestureTekRollData.readOrderStringArray();
						// delete entryId from current order
						String newOrder = "";
						for ( int i = 0; i < oldOrder.length; i ++) {
							// Drops every order line equal to this entry number, so duplicate
							// lines for the same entry are removed together; the order file is
							// rewritten once per deleted file.
							if (!oldOrder[i].equals(Integer.toString(counter))) {
								newOrder = newOrder + oldOrder[i] + '\n';
							}
						}// end for
						// Save order
						DoJaGestureTekRollData.writeOrderString(newOrder);
					} else {
						break;
					}
				} catch (Exception e) {
					throw new DoJaImportException(
							-1, -1,
							IAppliDevKitPlugin.format(
									"DoJaImExport.common.delete_err", entryFileName));
				}
			}//end for
	
			return (counter - entryID);
		} else {
			// create list name
			String entryFileName;

			// Same consecutive-number sweep as the roll branch, but against the shake data
			// directory; it stops at the first missing file and returns the count removed.
			for (; ; counter++) {
				// get file name
				entryFileName = Integer.toString(counter) + ".ges";
				try {
					// get file
					File entryFile = new File(DoJaGestureTekShakeData.getShakeDataPath(), entryFileName);
					// check exist
					if (entryFile.exists()) {
						// delete file
						entryFile.delete();
						// read current order number
						String[] oldOrder = DoJaGestureTekShakeData.readOrderStringArray();
						// delete entryId from current order
						String newOrder = "";
						for ( int i = 0; i < oldOrder.length; i ++) {
							if (!oldOrder[i].equals(Integer.toString(counter))) {
								newOrder = newOrder + oldOrder[i] + '\n';
							}
						}// end for
						// Save order
						DoJaGestureTekShakeData.writeOrderString(newOrder);
					} else {
						break;
					}
				} catch (Exception e) {
					throw new DoJaImportException(
							-1, -1,
							IAppliDevKitPlugin.format(
									"DoJaImExport.common.delete_err", entryFileName));
				}
			}//end for
	
			return (counter - entryID);
		}//end if
	}
}

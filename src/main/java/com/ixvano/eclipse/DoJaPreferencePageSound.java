/*
 * Builds a preference page for the emulator sound setup: a play mode, a sound library, an output
 * device, and a group and instrument for each of 16 channels. init loads the sound definitions
 * (def) and the settings file (setting), and createContents builds the widgets from them. Each
 * selection listener writes its change into setting at once. performOk saves setting to the file,
 * while performCancel first restores the values captured in createContents and then saves. The
 * group and instrument combos, the table and update all share one index mapping between combo
 * positions and the stored group and instrument numbers.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaSoundDefinition;
import com.ixvano.eclipse.env.DoJaSoundSetting;

import java.io.File;
import java.util.Vector;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * This sets a sound mode.
 * <ul>
 * <li>It supports 2 modes, these are sound mode and visual mode.</li>
 * <li>It init sound libraries, and device to provide.</li>
 * </ul>
 *
 * <ul>
 * <li>It set sound group and instrument to 16 channels.</li>
 * <li>It sets Table which have 3 columns channel, group, and program.
 * </ul>
 *
 */

public class DoJaPreferencePageSound extends PreferencePage implements
		IWorkbenchPreferencePage {

	/**
	 * contain table rows of channel number, sound group name and instrument name.
	 */
	private Vector compItemVector;

	/**
	 * composited widgets  modeChangeComboBox , soundLibComboBox , deviceComboBox ,channelComboBox ,
	 * soundGroupComboBox ,instrumentComboBox , soundSub_table .
	 */
	private Combo modeChangeComboBox, soundLibComboBox, deviceComboBox,
			channelComboBox, soundGroupComboBox, instrumentComboBox;

	/**
	 * Single-selection table with one row per channel; its rows mirror the String arrays held in
	 * compItemVector.
	 */
	private Table soundSub_table;

	/**
	 * a text array which indicates a column names.
	 */
	private final String[] columnNames = {
			IAppliDevKitPlugin
					.getResourceString("DoJaSound.Setting.Row.Channel"),
			IAppliDevKitPlugin
					.getResourceString("DoJaSound.Setting.Row.SoundGroup"),
			IAppliDevKitPlugin
					.getResourceString("DoJaSound.Setting.Row.Instrument") };

	/**
	 * it indicated a default column width
	 */
	private final int[] CEL_WIDTH = { 50, 160, 170 };

	/**
	 * text array which indicates a modes name.
	 * - Sound mode
	 * - Visual mode
	 */
	private final String[] modeNames = {
			IAppliDevKitPlugin.getResourceString("DoJaSound.Setting.Mode.Sound"),
			IAppliDevKitPlugin.getResourceString("DoJaSound.Setting.Mode.Visual") };

	// resource
	private static final int COMBOBOX_WIDTH = 320;

	private static final int CANNEL_COL_WIDTH = 50;

	private static final int SUB_COL_WIDTH = 160;

	private static final int INST_COL_WIDTH = 170;

	/**
	 * File name of the settings file, read from the emulator's lib folder in init.
	 */
	private static final String SOUND_SETTING_FILE = "SoundConf.properties";

	/**
	 * Null when either the definitions or the settings fail to load; every other method checks
	 * only def.
	 */
	private DoJaSoundDefinition def;

	private DoJaSoundSetting setting;

	/**
	 * Copy of each channel's group and instrument numbers taken when the page opens; performCancel
	 * writes it back.
	 */
	private int[][] oldSetting;

	/**
	 * Play mode to restore on cancel; 0 is the sound mode and 1 is the visual mode, following the
	 * order of modeNames.
	 */
	private int oldMode;

	/**
	 * Mode that enableComponent uses to decide which widgets are active.
	 */
	private int curMode;

	/**
	 * Library index that enableComponent passes to def.isUcsEnabled.
	 */
	private int curSoundLib;

	private int oldSoundLib;

	/**
	 * Set to false when no device is found, so that enableComponent never re-enables the device
	 * combo.
	 */
	private boolean devEnableFlag = true;

	private int oldDevice;

	/**
	 * Table row to reselect when editing is re-enabled; it is saved whenever enableComponent
	 * clears the selection.
	 */
	private int defIndex = 0;

	/**
	 * Group and instrument names of each channel as they were when the page opened, filled by
	 * getSubSoundSetting.
	 */
	private String[][] oldData = new String[16][3];

	/**
	 * initialize the sound mode
	 */
	public void init(IWorkbench workbench) {
		// The settings path is the emulator path plus lib and the file name, joined with the
		// platform separator.
		String soundSettingFilePath = IAppliDevKitPlugin.getEmuPath().toOSString()
				+ File.separator
				+ "lib"
				+ File.separator
				+ SOUND_SETTING_FILE;
		try {
			// A failed definition load is swallowed and leaves def null, which createContents then
			// reports.
			def = new DoJaSoundDefinition();
		} catch (Exception e) {
		}
		try {
			setting = new DoJaSoundSetting(soundSettingFilePath);
		} catch (Exception e) {
			// As in the toolbar's sound window, a failed settings load also clears def, so that
			// only def is checked later.
			def = null;
		}
	}

	/**
	 * It composites a sound mode , sound library and the sound devices corresponding to their guid.
	 */
	protected Control createContents(Composite parent) {

		// Removes the Restore Defaults and Apply buttons, so changes are only saved by OK or
		// rolled back by Cancel.
		noDefaultAndApplyButton();
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gl = new GridLayout();
		gl.numColumns = 1;
		composite.setLayout(gl);
		GridData gd = new GridData(GridData.FILL_BOTH);
		composite.setLayoutData(gd);

		// Without the definitions or the settings, the page shows only this message.
		if (def == null) {
			// This is the only content shown when def is null, so no other widget field is
			// created; performOk and performCancel check def for that reason.
			new Label(composite, SWT.NONE).setText(IAppliDevKitPlugin
					.getResourceString("DoJaSound.Setting.err.OpenDef"));
			return composite;
		}

		// Must run before the table is built; it also captures oldSetting, which performCancel
		// relies on.
		compItemVector = getSubSoundSetting();

		// group and compornent depends on the sound mode.
		Group grp_mode = new Group(composite, SWT.NONE);
		grp_mode.setText(IAppliDevKitPlugin
				.getResourceString("DoJaSound.Setting.BD.Mode"));
		gl = new GridLayout();
		gl.numColumns = 2;
		grp_mode.setLayout(gl);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		grp_mode.setLayoutData(gd);

		// Sound mode at modeChangeComboBox.
		Label label_mode = new Label(grp_mode, SWT.NONE);
		label_mode.setText(IAppliDevKitPlugin
				.getResourceString("DoJaSound.Setting.Lbl.Mode"));
		gd = new GridData(GridData.FILL_HORIZONTAL
				| GridData.HORIZONTAL_ALIGN_END);
		gd.horizontalSpan = 1;
		label_mode.setLayoutData(gd);

		modeChangeComboBox = new Combo(grp_mode, SWT.DROP_DOWN | SWT.READ_ONLY);
		modeChangeComboBox.setItems(modeNames);
		// The stored play mode is used directly as the combo position.
		modeChangeComboBox.select(setting.getPlayMode());

		gd = new GridData(GridData.HORIZONTAL_ALIGN_END);
		gd.widthHint = COMBOBOX_WIDTH;
		modeChangeComboBox.setLayoutData(gd);
		modeChangeComboBox.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				selectMode();
			}
		});

		// it retrives a sound library.
		Label label_soundlib = new Label(grp_mode, SWT.NONE);
		label_soundlib.setText(IAppliDevKitPlugin
				.getResourceString("DoJaSound.Setting.Lbl.SoundLib"));
		gd = new GridData(GridData.FILL_HORIZONTAL
				| GridData.HORIZONTAL_ALIGN_END);
		gd.horizontalSpan = 1;
		label_soundlib.setLayoutData(gd);

		soundLibComboBox = new Combo(grp_mode, SWT.DROP_DOWN | SWT.READ_ONLY);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_END);
		gd.widthHint = COMBOBOX_WIDTH;
		soundLibComboBox.setLayoutData(gd);
		soundLibComboBox.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				selectSoundLib();
			}
		});
		String[] libstr = def.getSoundLibName();
		oldSoundLib = 0;
		if (libstr != null) {
			// The library is stored as a string and mapped back to a combo position; an empty
			// value, or a string that def does not know (a negative index), falls back to the
			// first library.
			String str = setting.getLibraryIndex();
			if (str != null && !str.equals("")) {
				oldSoundLib = def.getSoundLibIndex(str);
				if (oldSoundLib < 0) {
					oldSoundLib = 0;
				}
			}
			for (int i = 0; i < libstr.length; i++) {
				soundLibComboBox.add(libstr[i]);
			}
			soundLibComboBox.select(oldSoundLib);
		} else {
			// Without any library the sound mode cannot be used, so the mode is moved to 1 and
			// both combos are locked with a placeholder entry; oldMode is set again from the
			// device lookup below.
			if (oldMode == 0) {
				oldMode = 1;
				curMode = oldMode;
			}
			modeChangeComboBox.setEnabled(false);
			libstr = new String[1];
			libstr[0] = IAppliDevKitPlugin
					.getResourceString("DoJaSound.Setting.NoSoundLib");
			soundLibComboBox.setItems(libstr);
			soundLibComboBox.setEnabled(false);
		}
		curSoundLib = oldSoundLib;

		// Composites the sound device selection.
		Group grp_device = new Group(composite, SWT.NONE);
		grp_device.setText(IAppliDevKitPlugin
				.getResourceString("DoJaSound.Setting.BD.SetDevice"));
		gl = new GridLayout();
		gl.numColumns = 3;
		grp_device.setLayout(gl);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		grp_device.setLayoutData(gd);

		// sound device label.
		Label label_device = new Label(grp_device, SWT.NONE);
		label_device.setText(IAppliDevKitPlugin
				.getResourceString("DoJaSound.Setting.Lbl.SelDevice"));
		gd = new GridData(GridData.FILL_HORIZONTAL
				| GridData.HORIZONTAL_ALIGN_END);
		gd.horizontalSpan = 2;
		label_device.setLayoutData(gd);

		String[] wDevName = def.getSoundDeviceName();
		deviceComboBox = new Combo(grp_device, SWT.DROP_DOWN | SWT.READ_ONLY);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_END);
		gd.widthHint = COMBOBOX_WIDTH;
		deviceComboBox.setLayoutData(gd);

		// When devices exist, the stored mode becomes both the restore value and the current mode.
		if (wDevName != null) {
			oldMode = setting.getPlayMode();
			for (int i = 0; i < wDevName.length; i++) {
				deviceComboBox.add(wDevName[i]);
			}

		} else {
			// Without devices the page is held in visual mode and the device combo keeps a single
			// placeholder entry.
			oldMode = 1;
			modeChangeComboBox.setEnabled(false);
			wDevName = new String[1];
			wDevName[0] = IAppliDevKitPlugin
					.getResourceString("DoJaSound.Setting.NoDevice");
			deviceComboBox.setItems(wDevName);
			devEnableFlag = false;
			deviceComboBox.setEnabled(false);
		}
		curMode = oldMode;
		deviceComboBox.select(oldMode);
		String[] guid = def.getSoundDeviceGUID();
		// The stored device GUID is matched against the list; with no match or no GUID list, the
		// first entry is used. This selection replaces the earlier select(oldMode).
		oldDevice = 0;
		if (guid != null) {
			for (int i = 0; i < guid.length; i++) {
				if (guid[i].equals(setting.getDevice())) {
					oldDevice = i;
					break;
				}
			}
		}
		deviceComboBox.select(oldDevice);
		deviceComboBox.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				selectDevice();
			}
		});

		// composites channel for sound source , instrument , and current status to  these settings.
		Group grp_subSound = new Group(composite, SWT.NONE);
		grp_subSound.setText(IAppliDevKitPlugin
				.getResourceString("DoJaSound.Setting.BD.SetSubSound"));
		gl = new GridLayout();
		gl.numColumns = 2;
		grp_subSound.setLayout(gl);
		gd = new GridData(GridData.FILL_BOTH);
		grp_subSound.setLayoutData(gd);

		Composite cmps_subSound = new Composite(grp_subSound, SWT.NONE);
		gl = new GridLayout();
		gl.numColumns = 2;
		gl.marginWidth = 0;
		gl.horizontalSpacing = 0;
		cmps_subSound.setLayout(gl);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_END);
		gd.horizontalSpan = 2;
		cmps_subSound.setLayoutData(gd);

		Label label_channel = new Label(cmps_subSound, SWT.NONE);
		label_channel.setText(IAppliDevKitPlugin
				.getResourceString("DoJaSound.Setting.Lbl.Channel"));
		gd = new GridData(GridData.HORIZONTAL_ALIGN_END);
		gd.horizontalIndent = 5;
		label_channel.setLayoutData(gd);

		channelComboBox = new Combo(cmps_subSound, SWT.DROP_DOWN | SWT.READ_ONLY);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_END);
		gd.widthHint = COMBOBOX_WIDTH;
		channelComboBox.setLayoutData(gd);
		// Items read as the channel label followed by the numbers 1 to 16.
		channelComboBox.setItems(getComboBoxList(0));
		channelComboBox.select(0);
		channelComboBox.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				selectChannel();
			}
		});

		Label label_sound = new Label(cmps_subSound, SWT.NONE);
		label_sound.setText(IAppliDevKitPlugin
				.getResourceString("DoJaSound.Setting.Lbl.SoundGroup"));
		gd = new GridData(GridData.HORIZONTAL_ALIGN_END);
		gd.horizontalIndent = 5;
		label_sound.setLayoutData(gd);

		soundGroupComboBox = new Combo(cmps_subSound, SWT.DROP_DOWN | SWT.READ_ONLY);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_END);
		gd.widthHint = COMBOBOX_WIDTH;
		soundGroupComboBox.setLayoutData(gd);
		soundGroupComboBox.setItems(getComboBoxList(1));
		// Channel 1 is shown first. Group combo position is the group number plus one, because
		// position 0 stands for group -1.
		int[] ch1 = setting.getCurrentSetting(0);
		soundGroupComboBox.select(ch1[0] + 1);
		soundGroupComboBox.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				selectSoundGroup();
			}
		});

		Label label_instrument = new Label(cmps_subSound, SWT.NONE);
		label_instrument.setText(IAppliDevKitPlugin
				.getResourceString("DoJaSound.Setting.Lbl.Instrument"));
		gd = new GridData(GridData.HORIZONTAL_ALIGN_END);
		gd.horizontalIndent = 5;
		label_instrument.setLayoutData(gd);

		instrumentComboBox = new Combo(cmps_subSound, SWT.DROP_DOWN | SWT.READ_ONLY);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_END);
		gd.widthHint = COMBOBOX_WIDTH;
		instrumentComboBox.setLayoutData(gd);
		// getComboBoxList(2) reads the group combo's selection, so the group has to be selected
		// first.
		instrumentComboBox.setItems(getComboBoxList(2));
		// Maps a stored instrument number to a list position: group -1 uses position 0, group 16
		// uses the number itself, and any other group uses the number modulo 8. For example, group
		// 3 with instrument 29 gives position 5.
		if (ch1[0] == -1) {
			instrumentComboBox.select(0);
		} else if (ch1[0] == 16) {
			instrumentComboBox.select(ch1[1]);
		} else {
			instrumentComboBox.select(ch1[1] % 8);
		}
		instrumentComboBox.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				selectInstrument();
			}
		});

		// it provides the current settings with a table.
		Composite composite_setting = new Composite(grp_subSound, SWT.NONE);
		gl = new GridLayout();
		gl.numColumns = 1;
		composite_setting.setLayout(gl);
		gd = new GridData(GridData.FILL_BOTH);
		gd.horizontalSpan = 2;
		composite_setting.setLayoutData(gd);

		Label label_setting = new Label(composite_setting, SWT.NONE);
		label_setting.setText(IAppliDevKitPlugin
				.getResourceString("DoJaSound.Setting.Lbl.CurSetting"));
		gd = new GridData(GridData.VERTICAL_ALIGN_CENTER);
		label_setting.setLayoutData(gd);

		soundSub_table = new Table(composite_setting, SWT.SINGLE | SWT.V_SCROLL
				| SWT.BORDER | SWT.FULL_SELECTION);
		soundSub_table.setLinesVisible(true);
		soundSub_table.setHeaderVisible(true);
		gd = new GridData(GridData.FILL_BOTH);
		soundSub_table.setLayoutData(gd);
		soundSub_table.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				selectTable();
			}
		});

		// enableComponent touches every widget and the table selection, so it runs after all of
		// them exist.
		initSetTableValues();
		enableComponent();

		return composite;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.preference.IPreferencePage#performOk()
	 */
	public boolean performOk() {
		// A page that shows only the load error has nothing to save.
		super.performOk();
		if (def == null) {
			return true;
		}
		try {
			// Selections have already been written into setting, so only the file write remains. A
			// failure shows a warning, but the page still closes.
			setting.saveCurrentSetting();
		} catch (Exception e) {
			openMessageBox(getShell(), IAppliDevKitPlugin
					.getResourceString("DoJaSound.Setting.err.WriteSet"),
					IAppliDevKitPlugin
							.getResourceString("DoJaProjectSetting.title.warning"),
					SWT.ICON_WARNING | SWT.OK);
		}
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.preference.PreferencePage#performCancel()
	 */
	public boolean performCancel() {
		if (def == null) {
			return true;
		}
		// Listeners changed setting as the user worked, so each captured value is written back
		// before saving, which returns the file to its earlier state.
		setting.setPlayMode(oldMode);
		String[] slib = def.getSoundLibIndexString();
		// The library string is restored only when the captured index lies inside the current list
		// and its entry is not null.
		if (slib != null && oldSoundLib < slib.length) {
			if (slib[oldSoundLib] != null) {
				setting.setLibraryIndex(slib[oldSoundLib]);
			}
		}
		String[] guid = def.getSoundDeviceGUID();
		if (guid != null) {
			setting.setDevice(guid[oldDevice]);
		}
		setting.setCurrentSetting(oldSetting);
		try {
			setting.saveCurrentSetting();
		} catch (Exception e) {
			openMessageBox(getShell(), IAppliDevKitPlugin
					.getResourceString("DoJaSound.Setting.err.WriteSet"),
					IAppliDevKitPlugin
							.getResourceString("DoJaProjectSetting.title.warning"),
					SWT.ICON_WARNING | SWT.OK);
		}
		return true;
	}

	// it retrives sound-settings, and converts these values to String's.
	private Vector getSubSoundSetting() {
		Vector vector = new Vector();
		int[][] work = setting.getCurrentSetting();
		// Only the first two numbers of each row are copied, into new arrays, so later
		// setCurrentSetting calls leave the snapshot unchanged.
		oldSetting = new int[work.length][2];
		for (int i = 0; i < work.length; i++) {
			oldSetting[i][0] = work[i][0];
			oldSetting[i][1] = work[i][1];
		}
		// Builds exactly 16 rows: a 1-based channel number, the group name and the instrument
		// name, each looked up in def from the stored numbers.
		for (int i = 0; i < 16; i++) {
			String[] data = new String[3];
			data[0] = Integer.toString(i + 1);
			data[1] = def.getSoundGroupInfo(oldSetting[i][0]);
			data[2] = def.getInstrumentInfo(oldSetting[i][0], oldSetting[i][1]);
			oldData[i][1] = data[1];
			oldData[i][2] = data[2];
			vector.addElement(data);
		}
		return vector;
	}

	// it retrives the listItem
	private String[] getComboBoxList(int type) {
		// Type 0 gives the channel labels, type 1 gives all group names, and type 2 gives the
		// instruments of the selected group; any other type returns null.
		String[] listItem = (String[]) null;
		switch (type) {
		case 0:
			listItem = new String[16];
			for (int i = 0; i < 16; i++) {
				listItem[i] = IAppliDevKitPlugin
						.getResourceString("DoJaSound.Setting.CB.Channel")
						+ " " + (i + 1);
			}
			break;
		case 1:
			listItem = def.getSoundGroupAll();
			break;
		case 2:
			// Converts the combo position to a group number by subtracting one. With no selection,
			// position 0 is used and gives group -1; position 5 gives group 4.
			int index = soundGroupComboBox.getSelectionIndex();
			if (index < 0) {
				index = 0;
			}
			index--;
			listItem = def.getInstrumentGropuInfo(index);
			break;
		}
		return listItem;
	}

	// it sets values to sound settings.
	private void initSetTableValues() {

		for (int i = 0; i < columnNames.length; i++) {
			TableColumn col = new TableColumn(soundSub_table, SWT.NONE);
			col.setText(columnNames[i]);
			col.setWidth(CEL_WIDTH[i]);
		}

		TableItem item = null;

		for (int i = 0; i < compItemVector.size(); i++) {
			item = new TableItem(soundSub_table, SWT.NONE);
			String[] rowStr = (String[]) compItemVector.get(i);
			item.setText(rowStr);
		}
	}

	// changes the values of sound setting.
	private void updateSetTableValue(int rowIndex, String gnValue,
			String inValue) {
		// The row array is changed in place, so compItemVector stays in step with the table.
		String[] rowStr = (String[]) compItemVector.get(rowIndex);
		rowStr[1] = gnValue;
		rowStr[2] = inValue;

		// The row is replaced by removing it and inserting a new item at the same index, and then
		// selected again because the removal drops the selection.
		soundSub_table.remove(rowIndex);
		TableItem item = new TableItem(soundSub_table, SWT.NONE, rowIndex);
		item.setText(rowStr);
		soundSub_table.setSelection(rowIndex);
	}

	/**
	 * This changes the sound mode depending on the sound mode comboBox index.
	 */
	public void selectMode() {
		int index = modeChangeComboBox.getSelectionIndex();

		if (index < 0) {
			index = 0;
		}
		// curMode must be set before enableComponent reads it; the new mode also goes into setting
		// at once.
		curMode = index;
		enableComponent();
		setting.setPlayMode(index);
	}

	/*
	 * It selects the sound library.
	 */
	public void selectSoundLib() {

		int index = soundLibComboBox.getSelectionIndex();

		if (index < 0) {
			index = 0;
		}

		// Sets the library that enableComponent tests, which can lock per-channel editing.
		curSoundLib = index;

		enableComponent();

		String[] str = def.getSoundLibIndexString();
		// The library is saved by its string at the same position in getSoundLibIndexString, after
		// a check that the array holds that position with a non-null entry.
		if (str != null && index < str.length && str[index] != null) {
			setting
					.setLibraryIndex(str[index]);
		}
	}

	/*
	 * It selects the device.
	 */
	public void selectDevice() {

		// The combo position indexes straight into the GUID array, so both device lists in def
		// must keep the same order.
		int index = deviceComboBox.getSelectionIndex();

		if (index < 0) {
			index = 0;
		}

		String[] guid = def.getSoundDeviceGUID();
		if (guid != null) {
			setting.setDevice(guid[index]);
		}
	}

	/**
	 * In the sound mode the device combo (only when devices exist) and the library combo are
	 * active, and channel editing is active only when the library is not UCS-enabled. Where
	 * editing is locked, the table selection is stored in defIndex and cleared; unlocking selects
	 * defIndex again.
	 */
	private void enableComponent() {
		// sound mode & table.
		if (curMode == 0) {
			if (devEnableFlag) {
				deviceComboBox.setEnabled(true);
			}
			soundLibComboBox.setEnabled(true);
			int index = 0;
			if (def.isUcsEnabled(curSoundLib)) {
				channelComboBox.setEnabled(false);
				soundGroupComboBox.setEnabled(false);
				instrumentComboBox.setEnabled(false);
				soundSub_table.setEnabled(false);
				if ((index = soundSub_table.getSelectionIndex()) != -1) {
					defIndex = index;
				}
				soundSub_table.deselectAll();
			} else {
				channelComboBox.setEnabled(true);
				soundGroupComboBox.setEnabled(true);
				instrumentComboBox.setEnabled(true);
				soundSub_table.setEnabled(true);
				soundSub_table.select(defIndex);
			}
		} else {
			if (devEnableFlag) {
				deviceComboBox.setEnabled(false);
			}
			soundLibComboBox.setEnabled(false);
			channelComboBox.setEnabled(false);
			soundGroupComboBox.setEnabled(false);
			instrumentComboBox.setEnabled(false);
			soundSub_table.setEnabled(false);
			int index = 0;
			if ((index = soundSub_table.getSelectionIndex()) != -1) {
				defIndex = index;
			}
			soundSub_table.deselectAll();
		}
	}

	/**
	 * It changes channel.
	 * 
	 * @see selectTable()
	 */
	public void selectChannel() {

		int index = channelComboBox.getSelectionIndex();

		if (index < 0) {
			index = 0;
		}

		// Acts only when the channel differs from the table's selected row, which avoids a second
		// refresh when selectTable has just synced the combo.
		if (index != soundSub_table.getSelectionIndex()) {
			soundSub_table.setSelection(index);

			int[] soundInfo = setting.getCurrentSetting(index);

			// The group is selected before getComboBoxList(2) so that the instrument list belongs
			// to the new group.
			soundGroupComboBox.select(soundInfo[0] + 1);

			String[] str = getComboBoxList(2);
			instrumentComboBox.removeAll();
			for (int i = 0; i < str.length; i++) {
				instrumentComboBox.add(str[i]);
			}

			if (soundInfo[0] == -1) {
				instrumentComboBox.select(0);
			} else if (soundInfo[0] == 16) {
				instrumentComboBox.select(soundInfo[1]);
			} else {
				instrumentComboBox.select(soundInfo[1] % 8);
			}

		}
	}

	/*
	 * It refills the instruments for the selected sound group and applies
	 * the first one to the current channel.
	 */
	public void selectSoundGroup() {

		// The instrument list is rebuilt for the new group, and its first entry becomes the
		// channel's instrument.
		String[] instItems = getComboBoxList(2);

		instrumentComboBox.removeAll();
		for (int i = 0; i < instItems.length; i++) {
			instrumentComboBox.add(instItems[i]);
		}

		instrumentComboBox.select(0);

		int index = soundGroupComboBox.getSelectionIndex();

		if (index < 0) {
			index = 0;
		}

		// Reads the group name from the same list that fills the combo, at the same position.
		String gn = def.getSoundGroupAll()[index];
		String in = instrumentComboBox.getItem(0);

		int cIndex = channelComboBox.getSelectionIndex();

		if (cIndex < 0) {
			cIndex = 0;
		}
		// The table row and setting are updated for the channel shown in the channel combo.
		updateSetTableValue(cIndex, gn, in);
		update(cIndex);
	}

	/*
	 * It applies the selected instrument to the current channel.
	 * When the first sound group lists all instruments, it switches to the
	 * group that contains the selected instrument.
	 */
	public void selectInstrument() {

		int newGroupIndex = 0;
		int instNo = 0;

		int groupIndex = soundGroupComboBox.getSelectionIndex();

		if (groupIndex < 0) {
			groupIndex = 0;
		}

		int instIndex = instrumentComboBox.getSelectionIndex();

		if (instIndex < 0) {
			instIndex = 0;
		}

		// Group position 0 holds every instrument in one list. Position 0 maps to group -1,
		// positions 1 to 128 map to groups 0 to 15 with eight instruments each, and higher
		// positions map to group 16. For example, position 20 gives group 2 and instrument 3, and
		// position 130 gives group 16 and instrument 1.
		if (groupIndex == 0) {

			if (instIndex <= 0) {
				newGroupIndex = -1;
				instNo = 0;
			} else if (instIndex <= 128) {
				newGroupIndex = (instIndex - 1) / 8;
				instNo = (instIndex - 1) % 8;
			} else {
				newGroupIndex = 16;
				instNo = instIndex - 128 - 1;
			}

			// Moves the group combo to the group that was found and refills the instrument list so
			// that the same instrument stays selected there.
			soundGroupComboBox.select(newGroupIndex + 1);
			String[] str = def.getInstrumentGropuInfo(newGroupIndex);
			instrumentComboBox.removeAll();
			for (int i = 0; i < str.length; i++) {
				instrumentComboBox.add(str[i]);
			}

			instrumentComboBox.select(instNo);
		}

		String gn;
		String in;

		// The names come from the new group and position when the list was rebuilt, and from the
		// current selections otherwise.
		if (groupIndex == 0) {
			gn = soundGroupComboBox.getItem(newGroupIndex + 1);
			in = instrumentComboBox.getItem(instNo);

		} else {
			gn = soundGroupComboBox.getItem(groupIndex);
			in = instrumentComboBox.getItem(instIndex);
		}

		int chIndex = channelComboBox.getSelectionIndex();

		if (chIndex < 0) {
			chIndex = 0;
		}

		updateSetTableValue(chIndex, gn, in);
		update(chIndex);

	}

	// stores the selected group and instrument of the channel in the setting.
	private void update(int channel) {

		int instIndex = instrumentComboBox.getSelectionIndex();
		int groupIndex = soundGroupComboBox.getSelectionIndex();

		if (instIndex < 0) {
			instIndex = 0;
		}

		if (groupIndex < 0) {
			groupIndex = 0;
		}

		int[] instrument = new int[2];
		// Reverses the display mapping: group position 3 with instrument position 3 stores group 2
		// and instrument 2 × 8 + 3 = 19. Group -1 stores -1, and group 16 stores the position
		// itself.
		instrument[0] = groupIndex - 1;
		if (instrument[0] == -1) {
			instrument[1] = -1;
		} else if (instrument[0] == 16) {
			instrument[1] = instIndex;
		} else {
			instrument[1] = (instrument[0] * 8) + instIndex;
		}

		int modeIndex = modeChangeComboBox.getSelectionIndex();

		if (modeIndex < 0) {
			modeIndex = 0;
		}

		// The mode combo's value is written into setting again with each channel change.
		setting.setPlayMode(modeIndex);
		setting.setCurrentSetting(channel, instrument);
	}

	/**
	 * It sets the group and instrument at the channel selected.
	 * 
	 * @see selectChannel()
	 */
	public void selectTable() {

		int lindex = soundSub_table.getSelectionIndex();

		if (lindex < 0) {
			lindex = 0;
		}

		// A click on a table row drives the channel combo and refills the group and instrument
		// combos, even when the row has not changed.
		channelComboBox.select(lindex);

		int[] soundInfo = setting.getCurrentSetting(lindex);

		soundGroupComboBox.select(soundInfo[0] + 1);
		String[] str = getComboBoxList(2);

		instrumentComboBox.removeAll();
		for (int i = 0; i < str.length; i++) {
			instrumentComboBox.add(str[i]);
		}

		if (soundInfo[0] == -1) {
			instrumentComboBox.select(0);
		} else if (soundInfo[0] == 16) {
			instrumentComboBox.select(soundInfo[1]);
		} else {
			instrumentComboBox.select(soundInfo[1] % 8);
		}
	}

	// messageBox
	private int openMessageBox(Shell shell, String msg, String title, int style) {
		// Primary modal blocks the parent shell until the box closes; the returned value is the ID
		// of the button pressed.
		MessageBox msgBox = new MessageBox(shell, style | SWT.PRIMARY_MODAL);

		msgBox.setMessage(msg);
		msgBox.setText(title);
		return msgBox.open();
	}
}

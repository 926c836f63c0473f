package com.ixvano.dojaemu.ktoolbar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.io.File;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * The setup window every channels of sound.
 */
class SoundSettingWindow extends TabPanel {
	/** The width of the window frame.*/
	private final int FRAME_WIDTH = 450;
	/** The height of the window frame.*/
	private final int FRAME_HEIGHT = 530;
	/** ScrollPane. */
	private javax.swing.JScrollPane scrollpane;
	/** The width of the cell element. */
	private final int[] CEL_WIDTH = { 1, 4, 5 };
	/** The list of setting channel. */
	private javax.swing.JTable scwTable;
	/** The table of the subsumption setting of virtual component. */
	private SelectCompTblModel tableModel;
	/** The event listener. */
	private ActionDispatcher actionListener;
	/** The event listener. */
	private SelectionListener selectionListener;
	/** The selection model of the setting table.*/
	javax.swing.ListSelectionModel lsmodel;

	/** The full path of the sound setting file. */
	private static final String soundSettingFilePath = System.getProperty("emu.home")
			+ File.separator
			+ "lib"
			+ File.separator
			+ "SoundConf.properties";

	/**  The array of column name. */
	private final String[] columnNames = { Resource.getString("SOUND_SETTING_ROW_CHANNEL"), // Channel
	Resource.getString("SOUND_SETTING_ROW_SOUND_GROUP"), // Sound Group Name
	Resource.getString("SOUND_SETTING_ROW_INSTRUMENT") }; // Instrument Name
	/** The array of the name of play mode. */
	private final String[] modeNames = { Resource.getString("SOUND_SETTING_MODE_SOUND"), // Sound
	Resource.getString("SOUND_SETTING_MODE_VISUAL") }; // Visual

	/** The data of the subsumption setting of virtual component.*/
	private Vector compItemVector;
	/** The combo box which selects play mode. */
	private javax.swing.JComboBox modeChangeComboBox;
	/** The combo box which selects a sound device. */
	private javax.swing.JComboBox deviceComboBox;
	/** The combo box which selects a subsumption name. */
	private javax.swing.JComboBox channelComboBox;
	/** The combo box which selects a sound group name. */
	private javax.swing.JComboBox soundGroupComboBox;
	/** The combo box which selects the name of the musical instruments. */
	private javax.swing.JComboBox instrumentComboBox;

	/** The definition of sound. */
	private static SoundDefinition def;

	/** Sound volume setting. */
	private static SoundSetting setting;

	/** The previous subsumption setting. */
	private int[][] oldSetting;
	/** The play mode before.*/
	private int oldMode;
	/** The play mode of now.*/
	private int curMode;
	/** Default background.*/
	private Color bc;
	/** The use possibility flag of the sound device.*/
	private boolean devEnableFlag = true;
	/** The sound device of before.*/
	private int oldDevice;
	/** The data string of the subsumption setting of before.*/
	private String[][] oldData = new String[16][3];
	/** Cached class object of java.lang.Object. */
	static Class objectClass;

	// static block
	static {
		try {
			def = new SoundDefinition(); // constructor
		} catch (Exception e) {
		}
		try {
			// Both static resources are loaded once per class; a failure leaves the field null.
			// Only a null def is checked later, so a failed setting load also clears def.
			setting = new SoundSetting(soundSettingFilePath); // constructor
		} catch (Exception e) {
			def = null;
		}
	}

	/**
	 * Construct.
	 * (It is regarded that the field transmitted with the first argument has already been valued. )
	 * @param window common variable
	 */
	SoundSettingWindow(AbstractWindow window) {
		super(window);

		// Layout
		super.setLayout(new BorderLayout());

		// eventListener setting
		actionListener = new ActionDispatcher(this);
		selectionListener = new SelectionListener();

		// Default background
		bc = getBackground();

		// Device DEF not found
		if (def == null) {
			JLabel label = new JLabel(Resource.getString("SOUND_SETTING_ERR_OPEN_DEF"));
			JPanel pan = new JPanel();
			pan.setLayout(new FlowLayout(FlowLayout.CENTER));
			pan.add(label);
			super.setLayout(new GridLayout(3, 1));
			super.add(new JPanel());
			super.add(pan);
			super.add(new JPanel());
			return;
		}

		// Label
		JLabel modeLabel = new JLabel(Resource.getString("SOUND_SETTING_LBL_MODE"));
		JLabel deviceLabel = new JLabel(Resource.getString("SOUND_SETTING_LBL_SEL_DEVICE"));
		JLabel channelLabel = new JLabel(Resource.getString("SOUND_SETTING_LBL_CHANNEL"));
		JLabel soundGroupLabel = new JLabel(Resource.getString("SOUND_SETTING_LBL_SOUND_GROUP"));
		JLabel instrumentLabel = new JLabel(Resource.getString("SOUND_SETTING_LBL_INSTRUMENT"));
		JLabel currentSettingLabel = new JLabel(Resource.getString("SOUND_SETTING_LBL_CUR_SETTING"));

		// Creating subsumption item vector setting
		compItemVector = getSubSoundSetting();

		// Mode List
		modeChangeComboBox = new javax.swing.JComboBox(modeNames);

		// Sound device
		String[] sdsw = def.getSoundDeviceName();
		if (sdsw != null) {
			// Get the play mode
			oldMode = setting.getPlayMode();
			deviceComboBox = new javax.swing.JComboBox(sdsw);
		} else {
			// With no sound device the mode is forced to 1 and the mode box is disabled, so
			// enableComponent(false) below leaves the channel controls and the table disabled.
			oldMode = 1;
			modeChangeComboBox.setEnabled(false);
			String[] tmpStr = {Resource.getString("SOUND_SETTING_NO_DEVICE")};
			deviceComboBox = new javax.swing.JComboBox(tmpStr);
			devEnableFlag = false;
			deviceComboBox.setEnabled(false);
		}
		curMode = oldMode;
		modeChangeComboBox.setSelectedIndex(oldMode);

		// Get the sound device of now
		String[] sdgsw = def.getSoundDeviceGUID();
		// If the stored device GUID is not in the list, the first device (index 0) is selected.
		oldDevice = 0;
		if (sdgsw != null) {
			for (int i = 0; i < sdgsw.length; i++) {
				if (sdgsw[i].equals(setting.getDevice())) {
					oldDevice = i;
					break;
				}
			}
		}
		deviceComboBox.setSelectedIndex(oldDevice);

		// Channel
		channelComboBox = new javax.swing.JComboBox(getComboBoxList(INFO_CHANNEL));
		channelComboBox.setSelectedIndex(0);

		// Sound group
		soundGroupComboBox = new javax.swing.JComboBox(getComboBoxList(INFO_SOUND_GROUP));

		// Get the setting of channel 0
		int[] tbid = setting.getCurrentSetting(0); // array of table instrument id group
		// The sound group list is offset by one from the stored group id: id -1 maps to index 0,
		// id 0 to index 1, and id 16 to index 17.
		soundGroupComboBox.setSelectedIndex(tbid[0] + 1);

		// Instrument
		instrumentComboBox = new javax.swing.JComboBox(getComboBoxList(INFO_INSTRUMENT));
		// Stored instrument ids differ per group. For group -1 only entry 0 exists; for group 16
		// the id is the list index itself; otherwise the id is group*8+slot, so id 21 in group 2
		// selects slot 5.
		if (tbid[0] == -1) {
			// When DRMSEG is setted
			instrumentComboBox.setSelectedIndex(0);
		} else if (tbid[0] == 16) {
			// When DRM is setted
			instrumentComboBox.setSelectedIndex(tbid[1]);
		} else {
			// In case of other setting
			instrumentComboBox.setSelectedIndex(tbid[1] % 8);
		}

		// Add Command
		modeChangeComboBox.setActionCommand("selectMode");
		deviceComboBox.setActionCommand("selectDevice");
		channelComboBox.setActionCommand("selectChannel");
		soundGroupComboBox.setActionCommand("selectSoundGroup");
		instrumentComboBox.setActionCommand("selectInstrument");

		// Add action listener
		enableEvent(true);

		// Combo box width adjustment
		setFitSizeComboBox(getPreferredSize().width - 30 - soundGroupLabel.getPreferredSize().width);

		// Panels
		JPanel topPanel = new JPanel();
		topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.Y_AXIS));

		// Mode sel panel
		JPanel modeSelPanel = new JPanel();
		JPanel modeControlButtonsPanel = new JPanel();
		modeSelPanel.setBorder(new TitledBorder(new EtchedBorder(), Resource.getString("SOUND_SETTING_BD_MODE")));
		modeSelPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		modeControlButtonsPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		// Add components to mode sel panel
		modeSelPanel.add(modeLabel);
		modeSelPanel.add(modeChangeComboBox);
		// Device sel panel
		JPanel deviceSelPanel = new JPanel();
		JPanel deviceControlButtonsPanel = new JPanel();
		deviceSelPanel.setBorder(new TitledBorder(new EtchedBorder(), Resource.getString("SOUND_SETTING_BD_SET_DEVICE")));
		deviceSelPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		deviceControlButtonsPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		// Add components to device sel panel
		deviceSelPanel.add(deviceLabel);
		deviceSelPanel.add(deviceComboBox);
		topPanel.add(modeSelPanel);
		topPanel.add(deviceSelPanel);

		// Instrument setting panel
		JPanel insSettingPanel = new JPanel();
		JPanel channelSetPanel = new JPanel();
		JPanel soundGroupSetPanel = new JPanel();
		JPanel instrumentSetPanel = new JPanel();
		JPanel currentTablePanel = new JPanel();
		JPanel currentTableScrollPanel = new JPanel();
		insSettingPanel.setBorder(new TitledBorder(new EtchedBorder(), Resource.getString("SOUND_SETTING_BD_SET_SUB_SOUND")));
		insSettingPanel.setLayout(new BoxLayout(insSettingPanel, BoxLayout.Y_AXIS));
		channelSetPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		soundGroupSetPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		instrumentSetPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		currentTablePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		currentTableScrollPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		// Add components to instrument setting panel
		channelSetPanel.add(channelLabel);
		channelSetPanel.add(channelComboBox);
		soundGroupSetPanel.add(soundGroupLabel);
		soundGroupSetPanel.add(soundGroupComboBox);
		instrumentSetPanel.add(instrumentLabel);
		instrumentSetPanel.add(instrumentComboBox);
		currentTablePanel.add(currentSettingLabel);
		insSettingPanel.add(channelSetPanel);
		insSettingPanel.add(soundGroupSetPanel);
		insSettingPanel.add(instrumentSetPanel);
		insSettingPanel.add(currentTablePanel);
		// Get setup table
		scwTable = createComponetTable();
		scrollpane = new JScrollPane(scwTable);
		// Add to table panel
		currentTableScrollPanel.add(scrollpane);
		insSettingPanel.add(scrollpane);
		super.add("North", topPanel);
		super.add("Center", insSettingPanel);

		// In order to make it process corresponding to setting with a sound device
		if (curMode == 0) {
			enableComponent(true);
		} else {
			enableComponent(false);
		}
	}

	/**
	 * Get preferable size.
	 * @return preferable size
	 */
	public Dimension getPreferredSize() {
		return new Dimension(FRAME_WIDTH, FRAME_HEIGHT);
	}

	/**
	 * The effective action listener, disable.
	 * @param flag true/false
	 */
	private void enableEvent(boolean flag) {
		if (flag) {
			// Add action listener.
			modeChangeComboBox.addActionListener(actionListener);
			deviceComboBox.addActionListener(actionListener);
			channelComboBox.addActionListener(actionListener);
			soundGroupComboBox.addActionListener(actionListener);
			instrumentComboBox.addActionListener(actionListener);
		} else {
			// Remove action listener.
			modeChangeComboBox.removeActionListener(actionListener);
			deviceComboBox.removeActionListener(actionListener);
			channelComboBox.removeActionListener(actionListener);
			soundGroupComboBox.removeActionListener(actionListener);
			instrumentComboBox.removeActionListener(actionListener);
		}
	}

	/**
	 * The effective selection listener, disable.
	 * @param flag true/false
	 */
	private void enableSelectionListener(boolean flag) {
		if (flag) {
			lsmodel.addListSelectionListener(selectionListener);
		} else {
			lsmodel.removeListSelectionListener(selectionListener);
		}
	}

	/** Channel table number.*/
	private final static int INFO_CHANNEL = 0;
	/** Sound table number.*/
	private final static int INFO_SOUND_GROUP = 1;
	/** Instrument table number.*/
	private final static int INFO_INSTRUMENT = 2;

	/** 
	 * The value of combo box of each tables which it holds it corresponding to the reference value of table number.  
	 * @param table_num Table number
	 * @return The value of combo box of each tables
	 */
	private String[] getComboBoxList(int table_num) {
		String[] list = null;
		switch (table_num) {
			case INFO_CHANNEL : {
					list = new String[16]; // The initialization of the value of contents
					for (int i = 0; i < 16; i++) {
						list[i] = Resource.getString("SOUND_SETTING_CB_CHANNEL") + " " + (i + 1);
					}
				}
				break;

			case INFO_SOUND_GROUP :
				list = def.getSoundGroupAll();
				break;

			case INFO_INSTRUMENT : {
					int sgidx = soundGroupComboBox.getSelectedIndex();
					sgidx = (sgidx >= 0) ? sgidx : 0;
					// The selected sound group index is shifted back by one to the stored group
					// id, so index 0 asks for group -1.
					list = def.getInstrumentGropuInfo(sgidx - 1);
				}
				break;
		}
		return list;
	}

	/**
	 * Adjust the compact width of combo box.
	 * @param desWidth The desired width
	 */
	private void setFitSizeComboBox(int desWidth) {
		int w = modeChangeComboBox.getPreferredSize().width;
		int h = modeChangeComboBox.getPreferredSize().height;

		if (w < deviceComboBox.getPreferredSize().width) {
			w = deviceComboBox.getPreferredSize().width;
		}
		if (w < soundGroupComboBox.getPreferredSize().width) {
			w = soundGroupComboBox.getPreferredSize().width;
		}
		if (w < instrumentComboBox.getPreferredSize().width) {
			w = instrumentComboBox.getPreferredSize().width;
		}
		if (w > desWidth) {
			w = desWidth;
		}

		Dimension dim = new Dimension(w, h);

		modeChangeComboBox.setPreferredSize(dim);
		deviceComboBox.setPreferredSize(dim);
		channelComboBox.setPreferredSize(dim);
		soundGroupComboBox.setPreferredSize(dim);
		instrumentComboBox.setPreferredSize(dim);
	}

	/**
	 *Select a sound device.
	 */
	public void selectDevice() {
		int idx = deviceComboBox.getSelectedIndex();
		idx = (idx >= 0) ? idx : 0;
		String[] sdgsw = def.getSoundDeviceGUID();
		if (sdgsw != null) {
			setting.setDevice(sdgsw[idx]);
		}
		if (listener != null) {
			listener.tabPanelEvent(
					this,
					2,
					0);
		}
	}

	/**
	 *Enable component
	 */
	private void enableComponent(boolean flag) {
		if (devEnableFlag) {
			deviceComboBox.setEnabled(flag);
		}
		channelComboBox.setEnabled(flag);
		soundGroupComboBox.setEnabled(flag);
		instrumentComboBox.setEnabled(flag);
		scwTable.setEnabled(flag);
	}

	/**
	 * Select play mode.
	 */
	public void selectMode() {
		int idx = modeChangeComboBox.getSelectedIndex();
		idx = (idx >= 0) ? idx : 0;

		curMode = idx;
		if (curMode == 0) {
			enableComponent(true);
		} else {
			enableComponent(false);
		}

		setting.setPlayMode(idx);
		if (listener != null) {
			listener.tabPanelEvent(
					this,
					2,
					0);
		}
	}

	/**
	 *Select channel.
	 */
	public void selectChannel() {
		// Halt updating table selection
		enableSelectionListener(false);

		int idx = channelComboBox.getSelectedIndex();
		idx = (idx >= 0) ? idx : 0;

		// The listener must be reattached on this early return too, or table clicks would stop
		// updating the combo boxes.
		if (idx == scwTable.getSelectedRow()) { // when the index of the same row is chosen
			enableSelectionListener(true);
			return;
		}

		// SINGLE_SELECTION makes adding an interval replace the previous row.
		scwTable.addRowSelectionInterval(idx, idx); // to follow the state of real combo box according to table cursor

		// Action events are muted while the boxes are refilled, so removeAllItems and
		// setSelectedIndex do not re-enter selectSoundGroup or selectInstrument.
		enableEvent(false);

		// Getting subsumption setting of selected row
		int[] tbid = setting.getCurrentSetting(idx); // array of table instrument id group
		soundGroupComboBox.setSelectedIndex(tbid[0] + 1);

		String[] array = getComboBoxList(INFO_INSTRUMENT);
		instrumentComboBox.removeAllItems();
		for (int i = 0; i < array.length; i++) {
			instrumentComboBox.addItem(array[i]);
		}

		if (tbid[0] == -1) {
			// When DRMSEG is setted
			instrumentComboBox.setSelectedIndex(0);
		} else if (tbid[0] == 16) {
			// When DRM is setted
			instrumentComboBox.setSelectedIndex(tbid[1]);
		} else {
			// In case of other setting
			instrumentComboBox.setSelectedIndex(tbid[1] % 8);
		}
		enableEvent(true);
		enableSelectionListener(true);
	}

	/**
	 * Select a sound group.
	 */
	public void selectSoundGroup() {
		enableEvent(false);

		String[] array = getComboBoxList(INFO_INSTRUMENT);
		instrumentComboBox.removeAllItems();
		for (int i = 0; i < array.length; i++) {
			instrumentComboBox.addItem(array[i]);
		}

		int idx = soundGroupComboBox.getSelectedIndex();
		idx = (idx >= 0) ? idx : 0;
		// getSoundGroupAll is indexed by combo position, so the group name matches the one shown
		// in the box.
		String tsgn = def.getSoundGroupAll()[idx];

		String tins = (String) instrumentComboBox.getSelectedItem();

		int idx2 = channelComboBox.getSelectedIndex();
		idx2 = (idx2 >= 0) ? idx2 : 0;

		tableModel.setValueAt(tsgn, idx2, 1);
		tableModel.setValueAt(tins, idx2, 2);

		update(idx2);

		enableEvent(true);
		if (listener != null) {
			listener.tabPanelEvent(
					this,
					2,
					0);
		}
	}

	/**
	 *Select a instrument.
	 */
	public void selectInstrument() {
		enableEvent(false);

		// Get the selected sound group and instrument
		int sgIdx = soundGroupComboBox.getSelectedIndex();
		sgIdx = (sgIdx >= 0) ? sgIdx : 0;
		int instIdx = instrumentComboBox.getSelectedIndex();
		instIdx = (instIdx >= 0) ? instIdx : 0;

		// Entry 0 of the sound group list holds one flat list of all instruments. Its index is
		// split back into a real group and slot: index 0 gives group -1; indexes 1 to 128 give
		// eight per group, so 10 gives group 1, slot 1; indexes above 128 give group 16 with slot
		// index-129.
		if (sgIdx == 0) { // When the first sound group entry is selected
			int sgn, ins;

			if (instIdx <= 0) {
				sgn = 0;
				sgn = sgn - 1;
				ins = 0;
			} else if (instIdx <= 128) {
				sgn = (instIdx - 1) / 8;
				ins = (instIdx - 1) % 8;
			} else {
				sgn = 16;
				ins = instIdx - 128 - 1;
			}

			// Action events are still muted here, so moving both boxes to the resolved group and
			// instrument does not fire another selection.
			soundGroupComboBox.setSelectedIndex(sgn + 1); // Update selection of sound group
			String[] array = def.getInstrumentGropuInfo(sgn);
			instrumentComboBox.removeAllItems();
			for (int i = 0; i < array.length; i++) {
				instrumentComboBox.addItem(array[i]);
			}
			instrumentComboBox.setSelectedIndex(ins); // Update selection of instrument down
		}

		String tsgn = (String) soundGroupComboBox.getSelectedItem();
		int idx2 = channelComboBox.getSelectedIndex();
		idx2 = (idx2 >= 0) ? idx2 : 0;
		tableModel.setValueAt(tsgn, idx2, 1);

		String tins = (String) instrumentComboBox.getSelectedItem();
		tableModel.setValueAt(tins, idx2, 2);

		update(idx2);

		enableEvent(true);
		if (listener != null) {
			listener.tabPanelEvent(
					this,
					2,
					0);
		}
	}

	/**
	 * Update.
	 * @param idx channel index
	 */
	private void update(int idx) {
		// The two box selections are turned back into a stored setting {group, id}. This is the
		// inverse of the mapping used when a channel is loaded, so group 2, slot 5 is stored as id
		// 21.
		int instIdx = instrumentComboBox.getSelectedIndex();
		instIdx = (instIdx >= 0) ? instIdx : 0;
		int sgIdx = soundGroupComboBox.getSelectedIndex();
		sgIdx = (sgIdx >= 0) ? sgIdx : 0;

		int[] newSet = new int[2];
		newSet[0] = sgIdx - 1;
		if (newSet[0] == -1) {
			// When DRMSEG is setted
			newSet[1] = -1;
		} else if (newSet[0] == 16) {
			// When DRM is setted
			newSet[1] = instIdx;
		} else {
			// In case of other setting
			newSet[1] = newSet[0] * 8 + instIdx;
		}

		int midx = modeChangeComboBox.getSelectedIndex();
		midx = (midx >= 0) ? midx : 0;
		// The play mode is written again with every channel change, so the saved setting always
		// follows the mode box.
		setting.setPlayMode(midx);

		setting.setCurrentSetting(idx, newSet);
	}

	/**
	 * Cancel
	 *
	 */
	void cancel() {
		// Cancel restores the mode, device and per-channel setting captured at construction or at
		// the last set(), then saves them, so edits made since then are undone on disk as well.
		if (def != null) {
			setting.setPlayMode(oldMode);
			String[] sdgsw = def.getSoundDeviceGUID();
			if (sdgsw != null) {
				// oldDevice is a combo index and is valid only while the GUID list keeps the same
				// order.
				setting.setDevice(sdgsw[oldDevice]);
			}
			setting.setCurrentSetting(oldSetting);

			try {
				setting.saveCurrentSetting();
			} catch (Exception ex) {
				JOptionPane.showMessageDialog(
						this,
						Resource.getString("SOUND_SETTING_ERR_WRITE_SET"),
						Resource.getString("WNG"),
						JOptionPane.WARNING_MESSAGE);
			}
		}
	}

	/**
	 * Set
	 * @return The result Success/Failure of setting
	 *
	 */
	boolean set() {
		boolean flag = true;
		if (def != null) {
			try {
				setting.saveCurrentSetting();
			} catch (Exception ex) {
				JOptionPane.showMessageDialog(
						this,
						Resource.getString("SOUND_SETTING_ERR_WRITE_SET"),
						Resource.getString("WNG"),
						JOptionPane.WARNING_MESSAGE);
				flag = false;
			}

			// The snapshot is refreshed even if saving failed, so a later cancel reverts only to
			// these in-memory values.
			oldMode = curMode;
			oldDevice = deviceComboBox.getSelectedIndex();
			int[][] tmp = setting.getCurrentSetting();
			// A copy is taken row by row so that later edits to the live setting array do not
			// change the snapshot.
			oldSetting = new int[tmp.length][2];
			for (int i = 0; i < tmp.length; i++) {
				oldSetting[i][0] = tmp[i][0];
				oldSetting[i][1] = tmp[i][1];
			}
		}

		return flag;
	}

	private Vector getSubSoundSetting() {
		Vector vi = new Vector();
		// Loading subsumption setting of before
		int[][] tb = setting.getCurrentSetting();
		// Keep the subsumption setting of before.
		oldSetting = new int[tb.length][2];
		// A deep copy is kept as the state that cancel() restores.
		for (int i = 0; i < tb.length; i++) {
			oldSetting[i][0] = tb[i][0];
			oldSetting[i][1] = tb[i][1];
		}
		// Exactly 16 channel rows are built, so the current setting must hold at least 16 entries.
		for (int i = 0; i < 16; i++) {
			String[] ss = new String[3];
			ss[0] = Integer.toString(i + 1);
			ss[1] = def.getSoundGroupInfo(oldSetting[i][0]);
			ss[2] = def.getInstrumentInfo(oldSetting[i][0], oldSetting[i][1]);
			// Retention of the data string of before.
			oldData[i][1] = ss[1];
			oldData[i][2] = ss[2];
			// Retention of the data string of before is completed.
			vi.addElement(ss);
		}
		return vi;
	}

	/**
	 * Create table.
	 * Create a list which manages the subsumption state of a virtual component.
	 * @return the table
	 */
	private JTable createComponetTable() {

		// Creation tableModel
		tableModel = new SelectCompTblModel(this);

		JTable table = new JTable(tableModel);
		table.getTableHeader().setReorderingAllowed(false);
		table.getTableHeader().setResizingAllowed(false);
		// One renderer is shared by every column because the model's values are all Strings
		// displayed through the Object default.
		table.setDefaultRenderer(
				(objectClass == null)
						? objectClass = classForName("java.lang.Object")
						: objectClass,
				new SelectCompTblRenderer(this));

		table.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);

		for (int i = 0; i < columnNames.length; i++) {
			TableColumn col = table.getColumnModel().getColumn(i);
			// The column widths are fractions of the frame width in tenths: 1, 4 and 5 of 450
			// gives 45, 180 and 225 pixels.
			int w = (int) (getPreferredSize().width * (CEL_WIDTH[i] / 10.0));

			// Adjustment column width
			col.setMinWidth(w);
			col.setMaxWidth(w);
			col.setResizable(false);
		}

		// Get interface of condition of selection
		table.addRowSelectionInterval(0, 0);
		lsmodel = table.getSelectionModel();
		enableSelectionListener(true);

		table.setGridColor(Color.gray);
		table.setShowGrid(true);

		return table;
	}

	/** 
	 * The class of table selection listener.
	 */
	class SelectionListener implements javax.swing.event.ListSelectionListener {
		/**
		 * The method when table is selected.
		 * @param e case of event
		 */
		public synchronized void valueChanged(javax.swing.event.ListSelectionEvent e) {

			// Intermediate events fired while the mouse is dragging are ignored; only the final
			// selection reloads the boxes.
			if (e.getValueIsAdjusting())
				return;
			else {
				enableEvent(false);
			}

			DefaultListSelectionModel lsm = (DefaultListSelectionModel) e.getSource();
			// With single selection the maximum index is the selected row; -1, which means no
			// selection, falls back to channel 0.
			int idx = lsm.getMaxSelectionIndex();
			idx = (idx >= 0) ? idx : 0;

			channelComboBox.setSelectedIndex(idx);

			// Getting subsumption setting of selected row
			int[] tbid = setting.getCurrentSetting(idx); // array of table instrument id group
			soundGroupComboBox.setSelectedIndex(tbid[0] + 1);

			String[] array = getComboBoxList(INFO_INSTRUMENT);
			instrumentComboBox.removeAllItems();
			for (int i = 0; i < array.length; i++) {
				instrumentComboBox.addItem(array[i]);
			}

			if (tbid[0] == -1) {
				// When DRMSEG is setted
				instrumentComboBox.setSelectedIndex(0);
			} else if (tbid[0] == 16) {
				// When DRM is setted
				instrumentComboBox.setSelectedIndex(tbid[1]);
			} else {
				// In case of other setting
				instrumentComboBox.setSelectedIndex(tbid[1] % 8);
			}

			enableEvent(true);
		}

	}

	/** 
	 * The table model.
	 * Supply the data thought necessary by showing the list to an instance of JTable class.
	 */
	static class SelectCompTblModel extends AbstractTableModel implements TableModelListener {
		/** The object of this class generation origin.*/
		private final SoundSettingWindow owner;

		/** Creation.*/
		SelectCompTblModel(SoundSettingWindow owner) {
			this.owner = owner;
			addTableModelListener(this);
		}

		/**
		 * Confirm propriety editing program.
		 * @return propriety editing program
		 */
		public boolean isCellEditable(int rowIndex, int colIndex) {
			// Cell editing cannot be done
			return false;
		}

		/**
		 * Get maximum number of the line.
		 * @return maximum number of the line
		 */
		public int getRowCount() {
			return (owner.compItemVector != null) ? owner.compItemVector.size() : 0;
		}

		/**
		 * Get maximum number of the column.
		 * @return maximum number of the column
		 */
		public int getColumnCount() {
			return owner.columnNames.length;
		}

		/**
		 * Get name of column.
		 * @param colIndex column
		 */
		public String getColumnName(int colIndex) {
			if (colIndex < owner.columnNames.length) {
				return owner.columnNames[colIndex];
			} else
				return null;
		}

		/**
		 * Get value of cell.
		 * @param rowIndex  line
		 * @param colIndex  column
		 */
		public Object getValueAt(int rowIndex, int colIndex) {
			if (rowIndex < owner.compItemVector.size()) {
				return ((String[]) owner.compItemVector.get(rowIndex))[colIndex];
			}
			return new Object();
		}

		/**
		 * Get the class initially of column given.
		 * @param columnIndex  column
		 */
		public Class getColumnClass(int columnIndex) {
			// The class is taken from row 0, so at least one row must exist; with 16 rows this is
			// always String.
			return getValueAt(0, columnIndex).getClass();
		}

		/**
		 * Set value to a specified cell.
		 * @param value Value
		 * @param rowIndex  line
		 * @param colIndex  column
		 */
		public void setValueAt(Object value, int rowIndex, int colIndex) {
			((String[]) owner.compItemVector.get(rowIndex))[colIndex] = (String) value;
			fireTableCellUpdated(rowIndex, colIndex);
		}

		/**
		 * Accept message when object data is transformed.
		 * @param e case of transformation
		 */
		public void tableChanged(TableModelEvent e) {
			int col = e.getColumn();
			int row = e.getLastRow();
			if (row < owner.compItemVector.size()) {
				String[] s = (String[]) owner.compItemVector.get(row);
			}
		}
	}

	/** 
	 * The class of renderer for table.
	 * Set the design concerning display.
	 */
	static class SelectCompTblRenderer extends JLabel implements TableCellRenderer {
		private final SoundSettingWindow owner;
		SelectCompTblRenderer(SoundSettingWindow owner) {
			this.owner = owner;
		}

		/**
		 * @param table The table data
		 * @param value Table data
		 * @param isSelected Selected flag
		 * @param hasFocus Focus flag
		 * @param row Current row
		 * @param column Current column
		 * @return  This object
		 */
		public Component getTableCellRendererComponent(
				JTable table,
				Object value,
				boolean isSelected,
				boolean hasFocus,
				int row,
				int column) {
			// Column 0 is never marked; other cells are red when their text differs from the value
			// at load or the last save. Cells are read by row and column, so rows must not exceed
			// 16.
			boolean red = (column > 0 && !owner.oldData[row][column].equals((String) value));

			setOpaque(true);
			if (column == 0) {
				setHorizontalAlignment(CENTER);
			} else {
				setHorizontalAlignment(LEFT);
			}
			// Outside mode 0 the table is disabled and is drawn on the panel background, with no
			// selection highlight.
			if (owner.curMode == 0) {
				this.setBackground(Color.white);
			} else {
				this.setBackground(owner.bc);
			}
			if (isSelected && owner.curMode == 0) {
				setBackground(Color.black);
				if (red) {
					setForeground(Color.red);
				} else {
					setForeground(Color.gray);
				}
			} else if (value instanceof String && (((String) value).equals(Resource.getString("SOUND_SETTING_UNSETTING")))) {
				if (red) {
					setForeground(Color.red);
				} else {
					setForeground(Color.gray);
				}
			} else if (red) {
				setForeground(Color.red);
			} else {
				setForeground(Color.black);
			}
			setText((String) value);
			setToolTipText((String) value);
			return this;
		}

	}

	/**
	 * Look up a class by name.
	 * @param clazz class name
	 * @return the class found
	 * @throws NoClassDefFoundError when the class is not found
	 */
	static Class classForName(String clazz) {
		try {
			return Class.forName(clazz);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}

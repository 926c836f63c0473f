/*
 * Builds a settings tab for five emulated performance settings: refresh rate, graphics primitive
 * time, network throughput, scratch pad throughput and external memory throughput. The constructor
 * loads each value and its on/off flag from JAMManager, builds check boxes, sliders and a combo
 * box that match them, then registers this object as their listener. The callbacks copy control
 * changes into the private int fields, refresh the unit labels and notify the inherited tab
 * listener. Nothing reaches JAMManager until set() pushes every field back, so cancel() can stay
 * empty.
 */
package com.ixvano.dojaemu.ktoolbar;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Performance adjustment window. 
 * {@link TabPanel} which shows setting panel of application 
 * performance emulation. 
 * 
 * <p>The drawing panel displays settings 
 * of drawing performance. </p>
 * 
 * <p>The network panel displays settings 
 * of network speed. </p>
 * 
 * <p>The storage panel displays settings 
 * of storage speed. The setting items are scratch pad 
 * and expanded external storages. </p>
 * 
 */
class PerformanceAdjustmentWindow extends TabPanel implements ChangeListener, ItemListener {

	/**
	 * Starting values for the fields below; the constructor overwrites all five from JAMManager
	 * before any control is built.
	 */
	private static final int REFRESH_RATE      = 30;
	private static final int GRAPHICS_PRIMITIVE= 1;
	private static final int NETWORK_SPEED     = 9600;
	private static final int SCRATCHPAD_SPEED  = 25;
	private static final int OUTMEMORY_SPEED   = 2;

	//パフォーマンス設定の場合 
	private JCheckBox rateCheckBox;
	private JSlider rateSlider;
	private JLabel rateLabel;

	private JCheckBox primitiveCheckBox;
	private JSlider primitiveSlider;
	private JLabel primitiveLabel;

	private JCheckBox networkCheckBox;
	private JComboBox networkComboBox;
	private JLabel networkLabel;
	/**
	 * The only network speeds offered, in bps; entries must parse as int because both the
	 * constructor and set() call Integer.parseInt on them.
	 */
	private static final String[] networkData = {"9600", "28800", "64000", "128000", "384000"};

	private JCheckBox scratchpadCheckBox;
	private JLabel scratchpadLabel;
	private JSlider scratchpadSlider;

	private JCheckBox outmemoryCheckBox;
	private JComboBox outmemoryComboBox;
	private JLabel outmemoryLabel;
	private JSlider outmemorySlider;

	//設定保存用の変数 
	private int rateEnable           = 0;
	/**
	 * Enable flags: at construction 0 means off and any other value means on, while the item
	 * callbacks only ever store 1 or 0.
	 */
	private int primitiveEnable      = 0;
	private int networkEnable        = 0;
	private int scratchpadEnable     = 0;
	private int outmemoryEnable      = 0;

	/**
	 * Current setting values; they stay up to date between change events and are only sent to
	 * JAMManager by set().
	 */
	private int rate                 = REFRESH_RATE;
	private int primitive            = GRAPHICS_PRIMITIVE;
	private int networkSpeed         = NETWORK_SPEED;
	private int scratchpadSpeed      = SCRATCHPAD_SPEED;
	private int outmemorySpeed       = OUTMEMORY_SPEED;

	/**
	 * Loads state first, then builds controls from it, then attaches listeners, so setting initial
	 * selections and slider values fires no callbacks.
	 */
	PerformanceAdjustmentWindow(AbstractWindow parent) {

		super(parent);

		//JAM I/F でパフォーマンス設定情報の取得を行う 
		rateEnable = JAMManager.getRefreshRateEnable();
		rate = JAMManager.getRefreshRate();

		primitiveEnable = JAMManager.getGraphicsPrimitiveEnable();
		primitive = JAMManager.getGraphicsPrimitive();

		networkEnable = JAMManager.getNetworkThroughputEnable();
		scratchpadEnable = JAMManager.getScratchPadThroughputEnable();
		outmemoryEnable = JAMManager.getOutMemoryThroughputEnable();

		networkSpeed = JAMManager.getNetworkThroughput(); 
		scratchpadSpeed = JAMManager.getScratchPadThroughput();
		outmemorySpeed = JAMManager.getOutMemoryThroughput();

		// Labels are built from the loaded values so that they match the sliders before the first
		// change event rewrites them.
		rateLabel = new JLabel(rate+"("+Resource.getString("SET_PERFORMANCE_UNIT_FPS")+")");
		primitiveLabel = new JLabel(primitive+"("+Resource.getString("SET_PERFORMANCE_UNIT_MS")+")");
		networkLabel = new JLabel("(bps)");
		scratchpadLabel = new JLabel(scratchpadSpeed + " (Mbps)");
		outmemoryLabel = new JLabel(outmemorySpeed + " (Mbps)");

		//コンポーネントの設定 
		if (rateEnable == 0)  rateCheckBox = new JCheckBox(Resource.getString("SET_PERFORMANCE_ENABLE_REFRESHRATE"), false);
		else rateCheckBox = new JCheckBox(Resource.getString("SET_PERFORMANCE_ENABLE_REFRESHRATE"), true);

		// Each check box starts checked only when its loaded flag is nonzero; the paired control
		// is enabled or disabled below on the same test.
		if (primitiveEnable == 0)  primitiveCheckBox = new JCheckBox(Resource.getString("SET_PERFORMANCE_ENABLE_PRIMITIVE"), false); 
		else primitiveCheckBox = new JCheckBox(Resource.getString("SET_PERFORMANCE_ENABLE_PRIMITIVE"), true);

		if (networkEnable == 0) networkCheckBox = new JCheckBox(Resource.getString("SET_PERFORMANCE_ENABLE_NETWORK"), false); 
		else networkCheckBox = new JCheckBox(Resource.getString("SET_PERFORMANCE_ENABLE_NETWORK"), true);
		if (scratchpadEnable == 0) scratchpadCheckBox = new JCheckBox(Resource.getString("SET_PERFORMANCE_ENABLE_SCRATCHPAD"), false); 
		else scratchpadCheckBox = new JCheckBox(Resource.getString("SET_PERFORMANCE_ENABLE_SCRATCHPAD"), true);
		if (outmemoryEnable == 0) outmemoryCheckBox = new JCheckBox(Resource.getString("SET_PERFORMANCE_ENABLE_OUTMEMORY"), false); 
		else outmemoryCheckBox = new JCheckBox(Resource.getString("SET_PERFORMANCE_ENABLE_OUTMEMORY"), true);

		// The combo box shows its first entry ("9600") by default; this loop selects the entry
		// that equals the loaded speed, so an unlisted speed such as 56000 leaves 9600 selected,
		// and set() would then write 9600.
		networkComboBox = new JComboBox(networkData);
		for (int i=0; i<networkData.length; i++) {
			if (networkSpeed == Integer.parseInt(networkData[i])) networkComboBox.setSelectedIndex(i);
		}
		// The combo box is editable only while network emulation is on, matching its check box.
		if (networkEnable == 0) networkComboBox.setEnabled(false);
		else networkComboBox.setEnabled(true);

		// The range is 1 to 50; the loaded rate must lie inside it, because the slider model
		// throws IllegalArgumentException for an initial value outside min..max.
		rateSlider = new JSlider(JSlider.HORIZONTAL, 1, 50, rate);
		rateSlider.setMinorTickSpacing(5);
		// A major spacing of 49 from a minimum of 1 puts major ticks, and so the painted labels,
		// only at 1 and 50; minor ticks fall at 1, 6, 11 … 46.
		rateSlider.setMajorTickSpacing(49);
		rateSlider.setPaintTicks(true);
		rateSlider.setPaintLabels(true);

		if (rateEnable == 0) rateSlider.setEnabled(false);
		else rateSlider.setEnabled(true);

		primitiveSlider = new JSlider(JSlider.HORIZONTAL, 1, 50, primitive);
		primitiveSlider.setMinorTickSpacing(5);
		primitiveSlider.setMajorTickSpacing(49);
		primitiveSlider.setPaintTicks(true);
		primitiveSlider.setPaintLabels(true);

		if (primitiveEnable == 0) primitiveSlider.setEnabled(false);
		else primitiveSlider.setEnabled(true);

		scratchpadSlider = new JSlider(JSlider.HORIZONTAL, 1, 50, scratchpadSpeed);
		scratchpadSlider.setMinorTickSpacing(5);
		scratchpadSlider.setMajorTickSpacing(49);
		scratchpadSlider.setPaintTicks(true);
		scratchpadSlider.setPaintLabels(true);

		if (scratchpadEnable == 0) scratchpadSlider.setEnabled(false);
		else scratchpadSlider.setEnabled(true);

		// The external memory slider covers 2 to 30; a major spacing of 28 again labels only the
		// two ends, with minor ticks every 3.
		outmemorySlider = new JSlider(JSlider.HORIZONTAL, 2, 30, outmemorySpeed);
		outmemorySlider.setMinorTickSpacing(3);
		outmemorySlider.setMajorTickSpacing(28);
		outmemorySlider.setPaintTicks(true);
		outmemorySlider.setPaintLabels(true);

		if (outmemoryEnable == 0) outmemorySlider.setEnabled(false);
		else outmemorySlider.setEnabled(true);

		// リスナ登録
		rateCheckBox.addItemListener(this); 
		// Listeners are attached only after all initial states are set. The combo box gets an
		// ItemListener, not a ChangeListener, so its changes arrive in itemStateChanged.
		rateSlider.addChangeListener(this);
		primitiveCheckBox.addItemListener(this); 
		primitiveSlider.addChangeListener(this);
		networkCheckBox.addItemListener(this); 
		networkComboBox.addItemListener(this);
		scratchpadCheckBox.addItemListener(this); 
		scratchpadSlider.addChangeListener(this);
		outmemorySlider.addChangeListener(this);
		outmemoryCheckBox.addItemListener(this); 


		//レイアウト設定 
		setLayout(new BorderLayout());

		// Each check box or slider row sits in its own left-aligned FlowLayout panel, so rows in
		// the vertical BoxLayout column line up on the left instead of being stretched.
		JPanel drawingPanel = new JPanel();
		drawingPanel.setLayout(new BoxLayout(drawingPanel, BoxLayout.Y_AXIS));
		drawingPanel.setBorder(new TitledBorder(new EtchedBorder(), Resource.getString("SET_PERFORMANCE_TITLE_DRAWING")));
		JPanel rateCheckBoxPanel = new JPanel();
		rateCheckBoxPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		rateCheckBoxPanel.add(rateCheckBox);
		JPanel rateSliderPanel = new JPanel();
		rateSliderPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		rateSliderPanel.add(rateSlider);
		rateSliderPanel.add(rateLabel);
		JPanel primitiveCheckBoxPanel = new JPanel();
		primitiveCheckBoxPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		primitiveCheckBoxPanel.add(primitiveCheckBox);
		JPanel primitiveSliderPanel = new JPanel();
		primitiveSliderPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		primitiveSliderPanel.add(primitiveSlider);
		primitiveSliderPanel.add(primitiveLabel);
		drawingPanel.add(rateCheckBoxPanel);
		drawingPanel.add(rateSliderPanel);
		drawingPanel.add(primitiveCheckBoxPanel);
		drawingPanel.add(primitiveSliderPanel);

		JPanel commPanel = new JPanel();
		commPanel.setLayout(new BoxLayout(commPanel, BoxLayout.Y_AXIS));
		commPanel.setBorder(new TitledBorder(new EtchedBorder(), Resource.getString("SET_PERFORMANCE_TITLE_NETWORK")));
		JPanel networkCheckBoxPanel = new JPanel();
		networkCheckBoxPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		networkCheckBoxPanel.add(networkCheckBox);
		JPanel networkComboBoxPanel = new JPanel();
		networkComboBoxPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		networkComboBoxPanel.add(networkComboBox);
		networkComboBoxPanel.add(networkLabel);
		commPanel.add(networkCheckBoxPanel);
		commPanel.add(networkComboBoxPanel);

		JPanel storagePanel = new JPanel();
		storagePanel.setLayout(new BoxLayout(storagePanel, BoxLayout.Y_AXIS));
		storagePanel.setBorder(new TitledBorder(new EtchedBorder(), Resource.getString("SET_PERFORMANCE_TITLE_STORAGE")));
		JPanel scratchpadCheckBoxPanel = new JPanel();
		scratchpadCheckBoxPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		scratchpadCheckBoxPanel.add(scratchpadCheckBox);
		JPanel scratchpadSliderPanel = new JPanel();
		scratchpadSliderPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		scratchpadSliderPanel.add(scratchpadSlider);
		scratchpadSliderPanel.add(scratchpadLabel);
		JPanel outmemoryCheckBoxPanel = new JPanel();
		outmemoryCheckBoxPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		outmemoryCheckBoxPanel.add(outmemoryCheckBox);
		JPanel outmemorySliderPanel = new JPanel();
		outmemorySliderPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		outmemorySliderPanel.add(outmemorySlider);
		outmemorySliderPanel.add(outmemoryLabel);
		storagePanel.add(scratchpadCheckBoxPanel);
		storagePanel.add(scratchpadSliderPanel);
		storagePanel.add(outmemoryCheckBoxPanel);
		storagePanel.add(outmemorySliderPanel);

		// The string form of add passes the region name to BorderLayout, stacking drawing, network
		// and storage from top to bottom.
		add("North", drawingPanel);
		add("Center", commPanel);
		add("South", storagePanel);

		// リスナの設定
		new ActionDispatcher(this);

	}

	/**
	* Overrides TabPanel's cancel method. 
	*/ 
	void cancel() {
	}

	/**
	* Overrides TabPanel's set method. 
	* @return <code>true</code> if setting the external memory throughput returned 0. 
	*/ 
	boolean set() {
		// The result stays false unless the final external memory call returns 0; the results of
		// the earlier JAMManager setters are not examined.
		boolean ret = false;
		int i = -1;

		JAMManager.setRefreshRateEnable(rateEnable);
		JAMManager.setRefreshRate(rate);

		JAMManager.setGraphicsPrimitiveEnable(primitiveEnable);
		JAMManager.setGraphicsPrimitive(primitive);

		JAMManager.setNetworkThroughputEnable(networkEnable);
		JAMManager.setScratchPadThroughputEnable(scratchpadEnable);
		JAMManager.setOutMemoryThroughputEnable(outmemoryEnable);

		// The selected index maps back into networkData, e.g. index 2 gives "64000", which is sent
		// as 64000 bps.
		i = networkComboBox.getSelectedIndex();
		JAMManager.setNetworkThroughput(Integer.parseInt(networkData[i]));
		JAMManager.setScratchPadThroughput(scratchpadSpeed);

		// Values are written even for settings whose flag is 0, so a disabled setting keeps the
		// last slider value.
		if (JAMManager.setOutMemoryThroughput(outmemorySpeed) == 0) ret = true;

		return ret;
	}

	/**
	 * Only the four sliders are registered as ChangeListener sources, so the cast holds; branches
	 * compare by identity. Dragging a slider fires an event for every intermediate value, each one
	 * updating the field and label.
	 */
	public void stateChanged(ChangeEvent e) {
		JSlider source = (JSlider) e.getSource();
		if (source == rateSlider) {
			rate = source.getValue();
			rateLabel.setText(rate+"("+Resource.getString("SET_PERFORMANCE_UNIT_FPS")+")");
		}
		else if (source == primitiveSlider) {
			primitive = source.getValue();
			primitiveLabel.setText(primitive+"("+Resource.getString("SET_PERFORMANCE_UNIT_MS")+")");
		} 
		else if (source == scratchpadSlider) {
			scratchpadSpeed = source.getValue();
			scratchpadLabel.setText(scratchpadSpeed + " (Mbps)");
		}
		else if (source == outmemorySlider) {
			outmemorySpeed = source.getValue();
			outmemoryLabel.setText(outmemorySpeed + " (Mbps)");
		}

		// 変更をリスナに通知
		if(listener != null){
			// The notification is sent after every change event, whichever slider branch ran.
			listener.tabPanelEvent(this, 1, 0);
		}
	}

	/**
	 * Check box events toggle the paired control and flag. Events from the network combo box match
	 * no branch and only trigger the notification, because its selection is read in set() instead
	 * of being stored here. A JComboBox selection change fires both DESELECTED and SELECTED, so
	 * the listener hears it twice.
	 */
	public void itemStateChanged(ItemEvent item) {
		if (item.getItemSelectable() == rateCheckBox) { 
			// Disabling a control keeps its value, so checking the box again restores the previous
			// setting rather than a default.
			if (item.getStateChange() == ItemEvent.SELECTED) { 
				rateSlider.setEnabled(true);
				rateEnable = 1;
			}
			else if (item.getStateChange() == ItemEvent.DESELECTED) {
				rateSlider.setEnabled(false);
				rateEnable = 0;
			}
		} 

		else if (item.getItemSelectable() == primitiveCheckBox) { 
			if (item.getStateChange() == ItemEvent.SELECTED) { 
				primitiveSlider.setEnabled(true);
				primitiveEnable = 1;
			}
			else if (item.getStateChange() == ItemEvent.DESELECTED) {
				primitiveSlider.setEnabled(false);
				primitiveEnable = 0;
			}
		} 

		else if (item.getItemSelectable() == networkCheckBox) { 
			// The network check box controls the combo box instead of a slider; the combo box
			// selection stays as it was while disabled.
			if (item.getStateChange() == ItemEvent.SELECTED) { 
				networkComboBox.setEnabled(true);
				networkEnable = 1;
			}
			else if (item.getStateChange() == ItemEvent.DESELECTED) {
				networkComboBox.setEnabled(false);
				networkEnable = 0;
			}
		} 

		else if (item.getItemSelectable() == scratchpadCheckBox) { 
			if (item.getStateChange() == ItemEvent.SELECTED) { 
				scratchpadSlider.setEnabled(true);
				scratchpadEnable = 1;
			}
			else if (item.getStateChange() == ItemEvent.DESELECTED) {
				scratchpadSlider.setEnabled(false);
				scratchpadEnable = 0;
			}
		} 
		else if (item.getItemSelectable() == outmemoryCheckBox) { 
			if (item.getStateChange() == ItemEvent.SELECTED) { 
				outmemorySlider.setEnabled(true);
				outmemoryEnable = 1;
			}
			else if (item.getStateChange() == ItemEvent.DESELECTED) {
				outmemorySlider.setEnabled(false);
				outmemoryEnable = 0;
			}
		} 

		// 変更をリスナに通知
		if(listener != null){
			// As in stateChanged, the notification is sent for every item event, including the
			// combo box events that change no field here.
			listener.tabPanelEvent(this, 1, 0);
		}
	}

}

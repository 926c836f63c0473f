/*
 * Shows and edits, in an Eclipse preference page, the thresholds and colours of a set of
 * monitoring graphs, and keeps them in one INI file. createContents builds the SWT widgets into
 * the Text and Button fields, then loadData reads the file, falls back to per-key defaults and
 * fills those widgets. performOk reads the same fields back and checks each value's range and the
 * High-over-Mid order of each graph's thresholds. If all checks pass, it writes every key to a new
 * INI entity and saves it. Colours are kept in the file as one packed 0xRRGGBB integer and shown
 * as three 0–255 fields, so load splits them and save packs them again.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaHalfNumberTextVerifier;
import com.ixvano.eclipse.env.DoJaIniFileEntity;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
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
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * 開発支援機能の閾値設定ページ<br>
 * 
 */
public class DoJaPreferencePageDevelopmentSupportInfo extends
		PreferencePage implements IWorkbenchPreferencePage, SelectionListener {

	/** グラフ更新間隔の初期値 */
	private static final int DEFAULT_GRAPH_INTERVAL = 100;
	/** グラフ更新間隔の最大値 */
	private static final int MAX_GRAPH_INTERVAL = 99999;
	/** グラフ更新間隔の最小値 */
	private static final int MIN_GRAPH_INTERVAL = 10;
	/** グラフ補助線間隔の初期値 */
	private static final int DEFAULT_GRAPH_ASSIST_LINE_STEP = 25;
	/** グラフ補助線間隔の最大値 */
	private static final int MAX_GRAPH_ASSIST_LINE_STEP = 100;
	/** グラフ補助線間隔の最小値 */
	private static final int MIN_GRAPH_ASSIST_LINE_STEP = 5;
	/** CPU負荷閾値の初期値 */
	private static final int DEFAULT_CPU_THRESHOLD = 80;
	/** CPU負荷閾値の最大値 */
	private static final int MAX_CPU_THRESHOLD = 100;
	/** CPU負荷閾値の最小値 */
	private static final int MIN_CPU_THRESHOLD = 0;
	/** CPU負荷閾値線色の初期値 */
	private static final int DEFAULT_CPU_THRESHOLD_LINE_COLOR = 0x00FFFF00; // 黄色
	/** RGB 小分の最小値 */
	private static final int MIN_RGB_COLOR = 0;
	/** RGB 小分の最大値 */
	private static final int MAX_RGB_COLOR = 0x00FFFFFF;
	/** グラフの色の初期値 */
	private static final int[] DEFAULT_GRAPH_COLOR = { 0xFF0000, 0xFFFF00,
			0x00FF00 };
	/** グラフ警戒範囲の閾値の初期値 */
	private static final int[] DEFAULT_GRAPH_RANGE_THRESHOLD = {
			DEFAULT_CPU_THRESHOLD, 50, 0, };
	/** RGB色種別の文字列 */
	private static final String[] LABEL_RGB_COLOR = { "R", "G", "B" };
	/** グラフ警戒範囲の文字列 */
	private static final String[] LABEL_GRAPH_RANGE = { "High", "Mid", "Low" };
	/** グラフ警戒範囲の種別数 */
	private static final int GRAPH_RANGE_NUM = LABEL_GRAPH_RANGE.length;
	/** グラフ警戒範囲閾値の数 */
	private static final int GRAPH_RANGE_THRESHOLD_NUM = GRAPH_RANGE_NUM - 1;
	/** RGB色の数 */
	private static final int RGB_COLOR_NUM = LABEL_RGB_COLOR.length;
	/** Units of Percent */
	private static final String UNIT_LABEL_PERCENT = "%";
	/** ダッシュ*/
	private static final String HYPHEN= " - ";

	/** 開発支援機能情報ファイル */
	private static final String DEV_SUPPORT_INFO_FILE_INI;
	static {
		// Both loadData and performOk open the file at this path, so the page reads and writes the
		// same file; the path is Const.PATH_LIB followed directly by the file name.
		DEV_SUPPORT_INFO_FILE_INI = Const.PATH_LIB + "DevSupportInfo.ini";
	}
	/**
	 * Stack-trace and CPU-threshold keys go in the first section; every graph interval, colour and
	 * threshold key goes in the second.
	 */
	private static final String SECTION_CPU_THRESHOLD_SETTING = "CpuThresholdSetting";
	private static final String SECTION_GRAPH_SETTING = "GraphSetting";

	/**
	 * The key strings must stay exactly as written, because loadData and performOk look values up
	 * by them and any file already saved uses them.
	 */
	private static final String KEY_CPU_THRESHOLD = "CpuThreshold";
	private static final String KEY_STACK_TRACE_ENABLED = "StackTraceEnabled";
	private static final String KEY_GRAPH_UPDATE_INERVAL = "GraphUpdateInterval";
	private static final String KEY_GRAPH_ASSIST_LINE_STEP = "GraphAssitLineStep";
	private static final String KEY_CPU_THRESHOLD_LINE_COLOR = "CpuThresholdLineColor";
	/**
	 * The keys ending in an underscore are prefixes: the code appends a LABEL_GRAPH_RANGE entry,
	 * giving for example CpuGraphColorThreshold_High and GraphLineColor_Low.
	 */
	private static final String KEY_GRAPH_LINE_COLOR = "GraphLineColor_";
	private static final String KEY_CPU_GRAPH_COLOR_THRESHOLD = "CpuGraphColorThreshold_";
	private static final String KEY_HEAP_GRAPH_COLOR_THRESHOLD = "HeapGraphColorThreshold_";
	private static final String KEY_SEND_GRAPH_COLOR_THRESHOLD = "SendGraphColorThreshold_";
	private static final String KEY_RECEIVE_GRAPH_COLOR_THRESHOLD = "ReceiveGraphColorThreshold_";
	private static final String KEY_POWER_GRAPH_COLOR_THRESHOLD = "PowerGraphColorThreshold_";

	/** スタックトレースのデフォルト出力 */
	private static final boolean DEFAULT_OUTPUT_STACK_TRACE_ENABLED = false;

	/** コンポーネントの先頭の幅 */
	private static final int COMPONENT_HEAD_WIDTH = 180;
		/**
	 * CPU負荷閾値のテキスト
	 */
	private Text cpuThresholdField;

	/**
	 * メモリヒープサイズ超過、リソース不足発生時、スタックトレースを出力するか否かのチェックボックス
	 */
	private Button outputStackTraceCheckBox;

	/**
	 * グラフ更新間隔のテキスト
	 */
	private Text graphIntervalField;

	/**
	 * グラフ補助線間隔のテキスト
	 */
	private Text graphAssistLineStepField;

	/**
	 * RGB色のCPU負荷閾値線色のテキスト
	 */
	private Text[] cpuThresholdLineColorField;

	/**
	 * RGB色のグラフ線色のテキスト
	 */
	private Text[][] graphLineColorField;

	/**
	 * CPU負荷のグラフ色一覧となる警戒範囲閾値のテキスト
	 */
	private Text[] cpuGraphColorThresholdField;

	/**
	 * ヒープサイズのグラフ色一覧となる警戒範囲閾値のテキスト
	 */
	private Text[] heapGraphColorThresholdField;

	/**
	 * 送信パケットサイズのグラフ色一覧となる警戒範囲閾値のテキスト
	 */
	private Text[] sendGraphColorThresholdField;

	/**
	 * 受信パケットサイズのグラフ色一覧となる警戒範囲閾値のテキスト
	 */
	private Text[] receiveGraphColorThresholdField;

	/**
	 * 消費電力のグラフ色一覧となる警戒範囲閾値のテキスト
	 */
	private Text[] powerGraphColorThresholdField;
	
	/**
	 * 開発支援機能の閾値設定ページ生成<br>
	 * 
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	public void init(IWorkbench workbench) {

		// [デフォルトの復元]ボタンと[適用]ボタンを表示しない
		super.noDefaultAndApplyButton();
	}

	/**
	 * 開発支援機能の閾値設定ページ画面項目定義<br>
	 * 
	 * @see org.eclipse.jface.preference.PreferencePage#createContents(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createContents(Composite parent) {

		/**
		 * Build <Composite Level 1>
		 */
		Composite composite = new Composite(parent, SWT.NONE);
		// A single column stacks the two groups, CPU threshold and graph settings, one above the
		// other.
		GridLayout gl_composite_61 = new GridLayout();
		gl_composite_61.numColumns = 1;

		composite.setLayout(gl_composite_61);
		GridData gd_composite = new GridData();
		composite.setLayoutData(gd_composite);

		/**
		 * Build <Composite Level 2>
		 * CPU負荷閾値設定
		 */
		Group cpuThresholdSetting = new Group(composite, SWT.NONE);
		// Group captions and labels are looked up by key in the plugin's resource strings, not
		// kept in this class.
		cpuThresholdSetting.setText(IAppliDevKitPlugin.getResourceString("DevelopmentSupportInformation.common.caption.ThresholdOfUtilizationRatesSetting"));

		GridLayout gl_cpuThresholdSetting = new GridLayout();
		gl_cpuThresholdSetting.numColumns = 1;

		cpuThresholdSetting.setLayout(gl_cpuThresholdSetting);
		GridData gd_cpuThresholdSetting = new GridData(GridData.FILL_HORIZONTAL);

		cpuThresholdSetting.setLayoutData(gd_cpuThresholdSetting);

		// The widget fields must exist before loadData runs below, because loadData calls setText
		// on them; creating them after loading would raise a NullPointerException.
		createCpuThresholdSetting(cpuThresholdSetting);

		/**
		 * Build <Composite Level 2>
		 * グラフ表示設定
		 */
		Group graphDrawSetting = new Group(composite, SWT.NONE);
		graphDrawSetting.setText(IAppliDevKitPlugin.getResourceString("DevelopmentSupportInformation.common.caption.GraphSetting"));
		GridLayout gl_graphDrawSetting = new GridLayout();
		gl_graphDrawSetting.numColumns = 1;

		graphDrawSetting.setLayout(gl_graphDrawSetting);
		GridData gd_graphDrawSetting = new GridData(GridData.FILL_HORIZONTAL);

		graphDrawSetting.setLayoutData(gd_graphDrawSetting);

		// Creates the interval, assist-line, colour and threshold fields that both loadData and
		// performOk index by range and RGB position.
		createGraphDrawSetting(graphDrawSetting);

		/**
		 * コントロール値のロード
		 */
		loadData();

		return composite;
	}

	/**
	 * CPU負荷閾値設定設置
	 * 
	 * @param composite
	 *            parent
	 */
	private void createCpuThresholdSetting(Composite composite) {
		// One verify listener is shared by this method's text fields; it is attached to each field
		// before any text is set.
		DoJaHalfNumberTextVerifier verifyListener = new DoJaHalfNumberTextVerifier();

		/**
		 * Build <Composite Level 3>
		 * CPU負荷閾値
		 */
		Composite cpuThreshold = new Composite(composite, SWT.NONE);
		GridLayout gl_cpuThreshold = new GridLayout();
		// Three columns give each row a label, an input field and a unit label.
		gl_cpuThreshold.numColumns = 3;
		// Subtracting from the layout's current margins pulls this row closer to the neighbouring
		// rows; the bottom margin shrinks by twice as much as the top.
		gl_cpuThreshold.marginTop = gl_cpuThreshold.marginTop - 2;
		gl_cpuThreshold.marginBottom = gl_cpuThreshold.marginBottom - 2 - 2;

		cpuThreshold.setLayout(gl_cpuThreshold);
		GridData gd_cpuThreshold = new GridData(GridData.FILL_HORIZONTAL);

		cpuThreshold.setLayoutData(gd_cpuThreshold);

		Label cpuThresholdLabel = new Label(cpuThreshold, SWT.NONE);
		GridData gridData_cpuThresholdLabel = new GridData();
		// The fixed width hint lines up the first column across the separate row composites, which
		// do not share a grid.
		gridData_cpuThresholdLabel.widthHint = COMPONENT_HEAD_WIDTH;
		cpuThresholdLabel.setLayoutData(gridData_cpuThresholdLabel);
		cpuThresholdLabel.setText(IAppliDevKitPlugin.getResourceString("DevelopmentSupportInformation.common.caption.ThresholdOfUtilizationRates"));

		cpuThresholdField = new Text(cpuThreshold, SWT.SINGLE | SWT.LEAD | SWT.BORDER);
		GridData gridData_cpuThresholdField = new GridData();
		gridData_cpuThresholdField.widthHint = 25;
		cpuThresholdField.setLayoutData(gridData_cpuThresholdField);
		cpuThresholdField.addVerifyListener(verifyListener);
		// A limit of 3 characters caps input at 999, so performOk's 0–100 check is what rejects
		// values from 101 to 999.
		cpuThresholdField.setTextLimit(3);

		Label cpuThresholdUnitLabel = new Label(cpuThreshold, SWT.NONE);
		GridData gridData_cpuThresholdUnitLabel = new GridData();
		cpuThresholdUnitLabel.setLayoutData(gridData_cpuThresholdUnitLabel);
		cpuThresholdUnitLabel.setText(UNIT_LABEL_PERCENT);

		/**
		 * Build <Composite Level 3>
		 * スタックトレース出力フラグ
		 */
		outputStackTraceCheckBox = new Button(composite, SWT.CHECK);
		outputStackTraceCheckBox.setText(IAppliDevKitPlugin.getResourceString("DevelopmentSupportInformation.common.caption.OutputStackTrace"));
		GridData gridData_outputStackTraceCheckBox = new GridData();
		outputStackTraceCheckBox.setLayoutData(gridData_outputStackTraceCheckBox);
		// The page registers itself as listener, but widgetSelected and widgetDefaultSelected do
		// nothing; the checkbox state is read only in performOk.
		outputStackTraceCheckBox.addSelectionListener(this);
	}

	/**
	 * グラフ表示設定設置
	 * 
	 */
	private void createGraphDrawSetting(Composite composite) {
		// One verify listener serves the interval and assist-line fields; the colour and threshold
		// helpers each create their own.
		DoJaHalfNumberTextVerifier verifyListener = new DoJaHalfNumberTextVerifier();

		/**
		 * グラフ更新間隔
		 */
		final int tempHeight = 2 + 2;
		// Each numeric setting gets its own three-column composite (label, field, unit), so the
		// label widths are aligned only through COMPONENT_HEAD_WIDTH.
		Composite updateInterval = new Composite(composite, SWT.NONE);
		GridLayout gl_updateInterval = new GridLayout();
		gl_updateInterval.numColumns = 3;
		// marginHeight is reduced by 4 pixels to tighten the vertical gap between the interval and
		// assist-line rows.
		gl_updateInterval.marginHeight = gl_updateInterval.marginHeight - tempHeight;

		updateInterval.setLayout(gl_updateInterval);
		GridData gd_updateInterval = new GridData(GridData.FILL_HORIZONTAL);

		updateInterval.setLayoutData(gd_updateInterval);

		Label graphIntervalLabel = new Label(updateInterval, SWT.NONE);
		GridData gridData_graphIntervalLabel = new GridData();
		gridData_graphIntervalLabel.widthHint = COMPONENT_HEAD_WIDTH;
		graphIntervalLabel.setLayoutData(gridData_graphIntervalLabel);
		graphIntervalLabel.setText(IAppliDevKitPlugin.getResourceString("DevelopmentSupportInformation.common.caption.UpdateInterval"));

		graphIntervalField = new Text(updateInterval, SWT.SINGLE | SWT.LEAD | SWT.BORDER);
		GridData gridData_graphIntervalField = new GridData();
		gridData_graphIntervalField.widthHint = 50;
		graphIntervalField.setLayoutData(gridData_graphIntervalField);
		graphIntervalField.addVerifyListener(verifyListener);
		// Five characters allow up to 99999, which equals MAX_GRAPH_INTERVAL, so in practice only
		// the lower bound of 10 can fail in performOk.
		graphIntervalField.setTextLimit(5);

		Label graphIntervalUnitLabel = new Label(updateInterval, SWT.NONE);
		GridData gridData_graphIntervalUnitLabel = new GridData();
		graphIntervalUnitLabel.setLayoutData(gridData_graphIntervalUnitLabel);
		graphIntervalUnitLabel.setText(IAppliDevKitPlugin.getResourceString("AppPropDeviceSetupTab.label.intervalUnit"));

		/**
		 * グラフ補助線間隔
		 */
		Composite assistLineStep = new Composite(composite, SWT.NONE);
		GridLayout gl_assistLineStep = new GridLayout();
		gl_assistLineStep.numColumns = 3;
		gl_assistLineStep.marginHeight = gl_assistLineStep.marginHeight - tempHeight;

		assistLineStep.setLayout(gl_assistLineStep);
		GridData gd_assistLineStep = new GridData(GridData.FILL_HORIZONTAL);

		assistLineStep.setLayoutData(gd_assistLineStep);

		Label graphAssistLineStepLabel = new Label(assistLineStep, SWT.NONE);
		GridData gridData_graphAssistLineStepLabel = new GridData();
		gridData_graphAssistLineStepLabel.widthHint = COMPONENT_HEAD_WIDTH;
		graphAssistLineStepLabel.setLayoutData(gridData_graphAssistLineStepLabel);
		graphAssistLineStepLabel.setText(IAppliDevKitPlugin.getResourceString("DevelopmentSupportInformation.common.caption.AssistLineStep"));
		
		graphAssistLineStepField = new Text(assistLineStep, SWT.SINGLE | SWT.LEAD
				| SWT.BORDER);
		GridData gridData_graphAssistLineStepField = new GridData();
		gridData_graphAssistLineStepField.widthHint = 30;
		graphAssistLineStepField.setLayoutData(gridData_graphAssistLineStepField);
		graphAssistLineStepField.addVerifyListener(verifyListener);
		// Three characters allow up to 999; performOk rejects anything outside 5–100.
		graphAssistLineStepField.setTextLimit(3);
		
		Label graphAssistLineStepUnitLabel = new Label(assistLineStep, SWT.NONE);
		GridData gridData_graphAssistLineStepUnitLabel = new GridData();
		graphAssistLineStepUnitLabel.setLayoutData(gridData_graphAssistLineStepUnitLabel);
		graphAssistLineStepUnitLabel.setText(UNIT_LABEL_PERCENT);

		/**
		 * グラフ色設定
		 */
		Composite graphColorSetting = new Composite(composite, SWT.NONE);
		GridLayout gl_graphColorSetting = new GridLayout();
		gl_graphColorSetting.numColumns = 1;
		gl_graphColorSetting.marginTop = gl_graphColorSetting.marginTop - 2;
		gl_graphColorSetting.marginBottom = gl_graphColorSetting.marginBottom - 2 - 2;

		graphColorSetting.setLayout(gl_graphColorSetting);
		GridData gd_graphColorSetting = new GridData(GridData.FILL_HORIZONTAL);

		graphColorSetting.setLayoutData(gd_graphColorSetting);

		// This composite holds only a caption; the colour inputs sit in the separate composites
		// created next.
		Label graphColorSettingLabel = new Label(graphColorSetting, SWT.NONE);
		GridData gridData_graphColorSettingLabel = new GridData();
		gridData_graphColorSettingLabel.widthHint = COMPONENT_HEAD_WIDTH;
		graphColorSettingLabel.setLayoutData(gridData_graphColorSettingLabel);
		graphColorSettingLabel.setText(IAppliDevKitPlugin.getResourceString("DevelopmentSupportInformation.common.caption.GraphColorSetting"));

		/**
		 * 閾値線色設定
		 */
		Composite thresholdLineColor = new Composite(composite, SWT.NONE);
		GridLayout gl_thresholdLineColor = new GridLayout();
		gl_thresholdLineColor.numColumns = 1;
		gl_thresholdLineColor.horizontalSpacing = 20;

		thresholdLineColor.setLayout(gl_thresholdLineColor);
		GridData gd_thresholdLineColor = new GridData(GridData.FILL_HORIZONTAL);

		thresholdLineColor.setLayoutData(gd_thresholdLineColor);

		// The array is allocated here and filled by createRGBColorSettingWithTitle, which writes
		// the three R, G, B fields into it in place.
		cpuThresholdLineColorField = new Text[RGB_COLOR_NUM];
		createRGBColorSettingWithTitle(thresholdLineColor, IAppliDevKitPlugin.getResourceString("DevelopmentSupportInformation.common.caption.ColorOfThresholdLine"),
				cpuThresholdLineColorField);

		/**
		 * グラフ線色設定
		 */
		Composite lineColor = new Composite(composite, SWT.NONE);
		GridLayout gl_lineColor = new GridLayout();
		gl_lineColor.numColumns = 1;
		gl_lineColor.horizontalSpacing = 20;

		lineColor.setLayout(gl_lineColor);
		GridData gd_lineColor = new GridData(GridData.FILL_HORIZONTAL);

		lineColor.setLayoutData(gd_lineColor);

		// A 3×3 grid: the row index follows LABEL_GRAPH_RANGE (High, Mid, Low) and the column
		// index follows R, G, B, matching the loops in loadData and performOk.
		graphLineColorField = new Text[GRAPH_RANGE_NUM][RGB_COLOR_NUM];
		createGraphLineColorSetting(lineColor, IAppliDevKitPlugin.getResourceString("DevelopmentSupportInformation.common.caption.GraphColor"),
				graphLineColorField);

		/**
		 * 色変化閾値設定
		 */
		Composite lineColorThresholdSetting = new Composite(composite, SWT.NONE);
		GridLayout gl_lineColorThresholdSetting = new GridLayout();
		gl_lineColorThresholdSetting.numColumns = 1;
		gl_lineColorThresholdSetting.marginTop = gl_lineColorThresholdSetting.marginTop - 2;
		gl_lineColorThresholdSetting.marginBottom = gl_lineColorThresholdSetting.marginBottom - 2 - 2;

		lineColorThresholdSetting.setLayout(gl_lineColorThresholdSetting);
		GridData gd_lineColorThresholdSetting = new GridData(GridData.FILL_HORIZONTAL);

		lineColorThresholdSetting.setLayoutData(gd_lineColorThresholdSetting);

		Label lineColorThresholdSettingLabel = new Label(
				lineColorThresholdSetting, SWT.NONE);
		GridData gridData_lineColorThresholdSettingLabel = new GridData();
		gridData_lineColorThresholdSettingLabel.widthHint = COMPONENT_HEAD_WIDTH;
		lineColorThresholdSettingLabel.setLayoutData(gridData_lineColorThresholdSettingLabel);
		lineColorThresholdSettingLabel.setText(IAppliDevKitPlugin.getResourceString("DevelopmentSupportInformation.common.caption.ThresholdOfGraphColorSetting"));

		/**
		 * 色変化閾値
		 */
		Composite lineColorThreshold = new Composite(composite, SWT.NONE);
		GridLayout gl_lineColorThreshold = new GridLayout();
		// Two columns lay out the five per-graph threshold groups two to a row.
		gl_lineColorThreshold.numColumns = 2;
		gl_lineColorThreshold.horizontalSpacing = 20;

		lineColorThreshold.setLayout(gl_lineColorThreshold);
		GridData gd_lineColorThreshold = new GridData(GridData.FILL_HORIZONTAL);

		lineColorThreshold.setLayoutData(gd_lineColorThreshold);

		// Each graph has GRAPH_RANGE_THRESHOLD_NUM = 2 threshold fields, High and Mid; Low has no
		// field of its own.
		cpuGraphColorThresholdField = new Text[GRAPH_RANGE_THRESHOLD_NUM];
		createLineColorThresholdSetting(lineColorThreshold, IAppliDevKitPlugin.getResourceString("DevelopmentSupportInformation.common.caption.UtilizationRatesGraph"),
				cpuGraphColorThresholdField);

		heapGraphColorThresholdField = new Text[GRAPH_RANGE_THRESHOLD_NUM];
		createLineColorThresholdSetting(lineColorThreshold, IAppliDevKitPlugin.getResourceString("DevelopmentSupportInformation.common.caption.HeapSizeGraph"),
				heapGraphColorThresholdField);

		sendGraphColorThresholdField = new Text[GRAPH_RANGE_THRESHOLD_NUM];
		createLineColorThresholdSetting(lineColorThreshold, IAppliDevKitPlugin.getResourceString("DevelopmentSupportInformation.common.caption.SendPacketSizeGraph"),
				sendGraphColorThresholdField);

		receiveGraphColorThresholdField = new Text[GRAPH_RANGE_THRESHOLD_NUM];
		createLineColorThresholdSetting(lineColorThreshold, IAppliDevKitPlugin.getResourceString("DevelopmentSupportInformation.common.caption.ReceivePacketSizeGraph"),
				receiveGraphColorThresholdField);

		powerGraphColorThresholdField = new Text[GRAPH_RANGE_THRESHOLD_NUM];
		createLineColorThresholdSetting(lineColorThreshold, IAppliDevKitPlugin.getResourceString("DevelopmentSupportInformation.common.caption.PowerConsumptionGraph"),
				powerGraphColorThresholdField);

	}

	/**
	 * グラフの線色設定
	 * 
	 * @param composite
	 *            親
	 * @param title
	 *            タイトル
	 * @param fields
	 *            線色設定のテキスト
	 */
	private void createGraphLineColorSetting(
			Composite composite, String title, Text[][] fields) {
		Group lineColorSetting = new Group(composite, SWT.NONE);
		lineColorSetting.setText(title);
		GridLayout gl_linecolorSetting = new GridLayout();
		// Seven columns make one row per range: the range label followed by three R/G/B
		// label-and-field pairs added by createRGBColorSetting.
		gl_linecolorSetting.numColumns = 7;

		lineColorSetting.setLayout(gl_linecolorSetting);
		GridData gd_lineColorSetting = new GridData(GridData.FILL_HORIZONTAL);

		lineColorSetting.setLayoutData(gd_lineColorSetting);
		// Each pass adds one full row, and fields[i] must already be an array of RGB_COLOR_NUM
		// slots for createRGBColorSetting to fill.
		for (int i = 0; i < GRAPH_RANGE_NUM; ++i) {
			Label rangeColorLabel = new Label(lineColorSetting, SWT.NONE);
			GridData gridData_rangeLabel = new GridData();
			gridData_rangeLabel.widthHint = 40;
			rangeColorLabel.setLayoutData(gridData_rangeLabel);
			rangeColorLabel.setText(LABEL_GRAPH_RANGE[i].toUpperCase());

			createRGBColorSetting(lineColorSetting, fields[i]);
		}
	}

	/**
	 * タイトル付きRGB各色の設定欄を作成する
	 * 
	 * @param title
	 *            タイトル
	 * @param colorField
	 *            色設定のテキスト
	 */
	private void createRGBColorSettingWithTitle(Composite composite, String title,
			Text[] colorField) {
		Group lineColorSetting = new Group(composite, SWT.NONE);
		lineColorSetting.setText(title);
		GridLayout gl_colorSetting = new GridLayout();
		// Six columns fit the three label-and-field pairs on one line.
		gl_colorSetting.numColumns = 6;

		lineColorSetting.setLayout(gl_colorSetting);
		GridData gd_colorSetting = new GridData(GridData.FILL_HORIZONTAL);

		lineColorSetting.setLayoutData(gd_colorSetting);

		createRGBColorSetting(lineColorSetting, colorField);
	}

	/**
	 * RGB各色の設定欄を作成する
	 * 
	 * @param composite
	 *            親
	 * @param colorField
	 *            色設定のテキスト
	 */
	private void createRGBColorSetting(Composite composite,
			Text[] colorField) {
		// The verifier is created once per call and shared by the three colour fields.
		DoJaHalfNumberTextVerifier verifyListener = new DoJaHalfNumberTextVerifier();

		for (int i = 0; i < RGB_COLOR_NUM; ++i) {
			Label rbgColorLabel = new Label(composite, SWT.NONE);
			GridData gd_rbgColorLabel = new GridData();
			gd_rbgColorLabel.widthHint = 12;

			rbgColorLabel.setLayoutData(gd_rbgColorLabel);
			rbgColorLabel.setText(LABEL_RGB_COLOR[i]);

			// The new Text widgets are stored into the caller's array, which is how the page
			// fields get their colour inputs.
			colorField[i] = new Text(composite, SWT.SINGLE | SWT.LEAD
					| SWT.BORDER);
			GridData gd_colorField = new GridData();
			gd_colorField.widthHint = 25;
			colorField[i].setLayoutData(gd_colorField);
			colorField[i].addVerifyListener(verifyListener);
			// Three characters allow up to 999, while performOk accepts only 0–255 per component.
			colorField[i].setTextLimit(3);
		}
	}

	/**
	 * グラフの色閾値設定
	 * 
	 * @param title
	 *            タイトル
	 * @param colorField
	 *            色閾値設定のテキスト
	 */
	private void createLineColorThresholdSetting(
			Composite composite, String title, Text[] colorField) {
		DoJaHalfNumberTextVerifier verifyListener = new DoJaHalfNumberTextVerifier();

		Group lineColorThresholdSetting = new Group(composite,
				SWT.NONE);
		lineColorThresholdSetting.setText(title);

		GridLayout gl_colorSetting = new GridLayout();
		// Six columns fit both thresholds on one line, each as a range label, a field and a "%"
		// label.
		gl_colorSetting.numColumns = 6;

		lineColorThresholdSetting.setLayout(gl_colorSetting);
		GridData gd_lineColorThresholdSetting = new GridData(
				GridData.FILL_HORIZONTAL);

		lineColorThresholdSetting.setLayoutData(gd_lineColorThresholdSetting);

		// Only the first two range labels are used, so the fields created are HIGH and MID, at
		// index 0 and 1.
		for (int i = 0; i < GRAPH_RANGE_THRESHOLD_NUM; ++i) {
			Label rangeLabel = new Label(lineColorThresholdSetting, SWT.NONE);
			GridData gridData_rangeLabel = new GridData();
			gridData_rangeLabel.widthHint = 40;
			rangeLabel.setLayoutData(gridData_rangeLabel);
			rangeLabel.setText(" " + LABEL_GRAPH_RANGE[i].toUpperCase() + " ");

			colorField[i] = new Text(lineColorThresholdSetting,
					SWT.SINGLE | SWT.LEAD | SWT.BORDER);
			GridData gridData_thresholdField = new GridData();
			gridData_thresholdField.widthHint = 25;
			colorField[i].setLayoutData(gridData_thresholdField);
			colorField[i].addVerifyListener(verifyListener);
			colorField[i].setTextLimit(3);

			Label rangeUnitLabel = new Label(lineColorThresholdSetting,
					SWT.NONE);
			GridData gridData_unitLabel = new GridData();
			rangeUnitLabel.setLayoutData(gridData_unitLabel);
			rangeUnitLabel.setText(UNIT_LABEL_PERCENT + " ");
		}

	}

	/**
	 * 各コントロール値ロード
	 */
	private void loadData() {
		// 設定ファイルを選択する
		DoJaIniFileEntity ife = new DoJaIniFileEntity(DEV_SUPPORT_INFO_FILE_INI);
		// The starting values are overwritten before use; every read below passes through strToInt
		// with its own default.
		int intValue = -1;
		String strValue = "";
		try {
			// Any exception while reading is handled the same way, whether the file is missing or
			// cannot be parsed.
			ife.read();
		} catch (Exception e) {
			// 設定ファイルが読めない場合は初期値でファイル作成

			ife = new DoJaIniFileEntity(DEV_SUPPORT_INFO_FILE_INI);

			// Builds a fresh entity holding every default so that the reads below find valid
			// values. Booleans and colours are stored as decimal text, for example yellow 0xFFFF00
			// as "16776960".
			ife.setSectionAttribute(SECTION_CPU_THRESHOLD_SETTING,
					KEY_STACK_TRACE_ENABLED, String
							.valueOf(DEFAULT_OUTPUT_STACK_TRACE_ENABLED));
			ife.setSectionAttribute(SECTION_CPU_THRESHOLD_SETTING,
					KEY_CPU_THRESHOLD, String
							.valueOf(DEFAULT_CPU_THRESHOLD));
			ife.setSectionAttribute(SECTION_GRAPH_SETTING,
					KEY_GRAPH_UPDATE_INERVAL, String
							.valueOf(DEFAULT_GRAPH_INTERVAL));
			ife.setSectionAttribute(SECTION_GRAPH_SETTING,
					KEY_GRAPH_ASSIST_LINE_STEP, String
							.valueOf(DEFAULT_GRAPH_ASSIST_LINE_STEP));
			ife.setSectionAttribute(SECTION_GRAPH_SETTING,
					KEY_CPU_THRESHOLD_LINE_COLOR, String
							.valueOf(DEFAULT_CPU_THRESHOLD_LINE_COLOR));

			// Writes one colour key per range: GraphLineColor_High, _Mid and _Low.
			for (int i = 0; i < GRAPH_RANGE_NUM; ++i) {
				ife.setSectionAttribute(SECTION_GRAPH_SETTING, KEY_GRAPH_LINE_COLOR
						+ LABEL_GRAPH_RANGE[i], String
						.valueOf(DEFAULT_GRAPH_COLOR[i]));
			}

			// Only the High and Mid thresholds get default keys, 80 and 50, for each of the five
			// graphs.
			for (int i = 0; i < GRAPH_RANGE_THRESHOLD_NUM; ++i) {
				ife.setSectionAttribute(SECTION_GRAPH_SETTING,
						KEY_CPU_GRAPH_COLOR_THRESHOLD + LABEL_GRAPH_RANGE[i],
						String.valueOf(DEFAULT_GRAPH_RANGE_THRESHOLD[i]));
				ife.setSectionAttribute(SECTION_GRAPH_SETTING,
						KEY_HEAP_GRAPH_COLOR_THRESHOLD + LABEL_GRAPH_RANGE[i],
						String.valueOf(DEFAULT_GRAPH_RANGE_THRESHOLD[i]));
				ife.setSectionAttribute(SECTION_GRAPH_SETTING,
						KEY_SEND_GRAPH_COLOR_THRESHOLD + LABEL_GRAPH_RANGE[i],
						String.valueOf(DEFAULT_GRAPH_RANGE_THRESHOLD[i]));
				ife.setSectionAttribute(SECTION_GRAPH_SETTING,
						KEY_RECEIVE_GRAPH_COLOR_THRESHOLD
								+ LABEL_GRAPH_RANGE[i], String
								.valueOf(DEFAULT_GRAPH_RANGE_THRESHOLD[i]));
				ife.setSectionAttribute(SECTION_GRAPH_SETTING,
						KEY_POWER_GRAPH_COLOR_THRESHOLD + LABEL_GRAPH_RANGE[i],
						String.valueOf(DEFAULT_GRAPH_RANGE_THRESHOLD[i]));
			}

			// A failed save is ignored; the in-memory entity still holds the defaults, so the page
			// shows them anyway.
			try {
				ife.save();
			} catch (Exception ecp) {
				// 保存に失敗しても初期値で表示を続ける
			}
		}

		// CPU負荷閾値
		strValue = ife.getSectionAttribute(SECTION_CPU_THRESHOLD_SETTING, KEY_CPU_THRESHOLD);
		// A missing, empty or non-numeric value gives the default 80, and so does a number outside
		// 0–100, such as 150.
		intValue = this.strToInt(strValue, DEFAULT_CPU_THRESHOLD);
		if (intValue < MIN_CPU_THRESHOLD || intValue > MAX_CPU_THRESHOLD) {
			intValue = DEFAULT_CPU_THRESHOLD;
		}
		cpuThresholdField.setText(String.valueOf(intValue));

		// スタックトレースの設定値
		outputStackTraceCheckBox.setSelection(ife.getSectionAttributeBool(
				SECTION_CPU_THRESHOLD_SETTING, KEY_STACK_TRACE_ENABLED,
				DEFAULT_OUTPUT_STACK_TRACE_ENABLED));

		// グラフ更新間隔
		strValue = ife.getSectionAttribute(SECTION_GRAPH_SETTING, KEY_GRAPH_UPDATE_INERVAL);
		// The same fallback applies: for example a stored "5" is below the minimum of 10 and is
		// shown as 100.
		intValue = this.strToInt(strValue, DEFAULT_GRAPH_INTERVAL);
		if (intValue < MIN_GRAPH_INTERVAL || intValue > MAX_GRAPH_INTERVAL) {
			intValue = DEFAULT_GRAPH_INTERVAL;
		}
		graphIntervalField.setText(String.valueOf(intValue));

		// グラフ補助線間隔
		strValue = ife.getSectionAttribute(SECTION_GRAPH_SETTING, KEY_GRAPH_ASSIST_LINE_STEP);
		intValue = this.strToInt(strValue, DEFAULT_GRAPH_ASSIST_LINE_STEP);
		if (intValue < MIN_GRAPH_ASSIST_LINE_STEP
				|| intValue > MAX_GRAPH_ASSIST_LINE_STEP) {
			intValue = DEFAULT_GRAPH_ASSIST_LINE_STEP;
		}
		graphAssistLineStepField.setText(String.valueOf(intValue));

		// CPU負荷閾値線色
		strValue = ife.getSectionAttribute(SECTION_GRAPH_SETTING,
				KEY_CPU_THRESHOLD_LINE_COLOR);
		intValue = this.strToInt(strValue,
				DEFAULT_CPU_THRESHOLD_LINE_COLOR);
		// Accepts only 0 to 0xFFFFFF, so a negative or wider value falls back to yellow.
		if (intValue < MIN_RGB_COLOR || intValue > MAX_RGB_COLOR) {
			intValue = DEFAULT_CPU_THRESHOLD_LINE_COLOR;
		}
		// Splits the packed colour into its components; 16776960 (0xFFFF00) gives R=255, G=255,
		// B=0.
		for (int i = 0; i < RGB_COLOR_NUM; ++i) {
			cpuThresholdLineColorField[i].setText(String
					.valueOf(getRGBPartValue(i, intValue)));
		}

		// グラフ線色
		for (int i = 0; i < GRAPH_RANGE_NUM; ++i) {
			strValue = ife.getSectionAttribute(SECTION_GRAPH_SETTING, KEY_GRAPH_LINE_COLOR
					+ LABEL_GRAPH_RANGE[i]);
			// Each range falls back to its own default: red for High, yellow for Mid and green for
			// Low.
			intValue = this.strToInt(strValue, DEFAULT_GRAPH_COLOR[i]);
			if (intValue < MIN_RGB_COLOR || intValue > MAX_RGB_COLOR) {
				intValue = DEFAULT_GRAPH_COLOR[i];
			}
			for (int j = 0; j < RGB_COLOR_NUM; ++j) {
				graphLineColorField[i][j].setText(String
						.valueOf(getRGBPartValue(j, intValue)));
			}
		}

		// 色変化閾値
		for (int i = 0; i < GRAPH_RANGE_THRESHOLD_NUM; ++i) {
			// The helper returns text that is always a whole number from 0 to 100, which compParam
			// below depends on when it parses the fields.
			cpuGraphColorThresholdField[i].setText(getGraphColorThresholdString(ife, KEY_CPU_GRAPH_COLOR_THRESHOLD, i));
			heapGraphColorThresholdField[i].setText(getGraphColorThresholdString(ife, KEY_HEAP_GRAPH_COLOR_THRESHOLD, i));
			sendGraphColorThresholdField[i].setText(getGraphColorThresholdString(ife, KEY_SEND_GRAPH_COLOR_THRESHOLD, i));
			receiveGraphColorThresholdField[i].setText(getGraphColorThresholdString(ife, KEY_RECEIVE_GRAPH_COLOR_THRESHOLD, i));
			powerGraphColorThresholdField[i].setText(getGraphColorThresholdString(ife, KEY_POWER_GRAPH_COLOR_THRESHOLD, i));
		}
		// Runs after all fields are filled, because it compares the High and Mid values that were
		// just set.
		compParam(cpuGraphColorThresholdField);
		compParam(heapGraphColorThresholdField);
		compParam(sendGraphColorThresholdField);
		compParam(receiveGraphColorThresholdField);
		compParam(powerGraphColorThresholdField);
	}

	/**
	 * 警戒範囲閾値文字列取得
	 * 
	 * @param ife
	 *            INIFileEntityクラス
	 * @param key
	 *            キー
	 * @param range
	 *            色範囲
	 * @return 色範囲閾値
	 */
	private String getGraphColorThresholdString(DoJaIniFileEntity ife,
			final String key, final int range) {
		int intValue = -1;
		String strValue = "";
		// Builds the key from the graph prefix and the range label, for example
		// HeapGraphColorThreshold_Mid.
		strValue = ife.getSectionAttribute(SECTION_GRAPH_SETTING, key
				+ LABEL_GRAPH_RANGE[range]);
		intValue = this.strToInt(strValue, DEFAULT_GRAPH_RANGE_THRESHOLD[range]);
		// Every graph's threshold is a percentage limited to 0–100 by the CPU threshold bounds;
		// out-of-range or unreadable values give the range's default, 80 for High and 50 for Mid.
		if (intValue < MIN_CPU_THRESHOLD || intValue > MAX_CPU_THRESHOLD) {
			intValue = DEFAULT_GRAPH_RANGE_THRESHOLD[range];
		}
		return String.valueOf(intValue);
	}

	/**
	 * RGB一色の取得
	 * 
	 * @param i
	 *            色区分
	 * @param rgb
	 *            RGB色
	 * @return RGB一色
	 */
	private int getRGBPartValue(final int i, final int rgb) {
		// Index 0 shifts by 16, index 1 by 8 and index 2 by 0, then keeps the low byte; for
		// 0xFF8000 and i = 1 this gives 0x80 = 128.
		return (rgb >> (RGB_COLOR_NUM - 1 - i) * 8) & 0x000000FF;
	}

	/**
	 * 各画面項目を確認する
	 * 
	 * @return 設定箇所に問題ないこと = true 設定箇所に問題あること = false
	 */
	@Override
	public boolean performOk() {

		// These locals collect the values that pass validation; nothing is written to the file
		// until every check has passed.
		int cpuThreshold = 0;
		int interval = 0;
		int assistLineStep = 0;
		int cpuThresholdLineColor = 0;
		int[] graphLineColor = new int[GRAPH_RANGE_NUM];
		int[] cpuGraphColorThreshold = new int[GRAPH_RANGE_THRESHOLD_NUM];
		int[] heapGraphColorThreshold = new int[GRAPH_RANGE_THRESHOLD_NUM];
		int[] sendGraphColorThreshold = new int[GRAPH_RANGE_THRESHOLD_NUM];
		int[] receiveGraphColorThreshold = new int[GRAPH_RANGE_THRESHOLD_NUM];
		int[] powerGraphColorThreshold = new int[GRAPH_RANGE_THRESHOLD_NUM];
		
		// CPU負荷閾値
		if (cpuThresholdField.getText() == null
				|| cpuThresholdField.getText().equals("")) {
			// ％が入力されていない場合
			openMessageBox(IAppliDevKitPlugin.getResourceString("DevelopmentSupportInformation.wrn.message.GraphThresholdOfUtilizationRatesNoinput"),
					IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), SWT.ICON_WARNING | SWT.OK);
			// Returning false leaves the preference dialog open so the user can correct the field;
			// since init removed the Apply button, this method is the only save path.
			return false;

		} else {
			// Empty text was handled just above; the value is then range-checked against 0–100.
			cpuThreshold = Integer.valueOf(cpuThresholdField.getText());
			if (cpuThreshold > MAX_CPU_THRESHOLD
					|| cpuThreshold < MIN_CPU_THRESHOLD) {
				// %入力範囲が異常な場合
				openMessageBox(IAppliDevKitPlugin.getResourceString("DevelopmentSupportInformation.wrn.message.GraphThresholdOfUtilizationRatesRange"),
						IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), SWT.ICON_WARNING | SWT.OK);
				return false;
			}
		}

		// グラフ更新間隔
		if (graphIntervalField.getText() == null
				|| graphIntervalField.getText().equals("")) {
			// グラフ更新間隔が入力されていない場合
			openMessageBox(IAppliDevKitPlugin.getResourceString("DevelopmentSupportInformation.wrn.message.GraphUpdateIntervalNoinput"),
					IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), SWT.ICON_WARNING | SWT.OK);
			return false;

		} else {
			interval = Integer.valueOf(graphIntervalField.getText());
			// Values outside 10–99999 are rejected; the message is chosen by resource key.
			if (interval > MAX_GRAPH_INTERVAL || interval < MIN_GRAPH_INTERVAL) {
				// グラフ更新間隔が 10-99999 の範囲外の場合
				openMessageBox(IAppliDevKitPlugin.getResourceString("DevelopmentSupportInformation.wrn.message.GraphUpdateIntervalRange"),
						IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), SWT.ICON_WARNING | SWT.OK);
				return false;
			}
		}

		// グラフ補助線間隔のチェック
		if (graphAssistLineStepField.getText() == null
				|| graphAssistLineStepField.getText().equals("")) {
			// グラフ補助線間隔が入力されていない場合
			openMessageBox(IAppliDevKitPlugin.getResourceString("DevelopmentSupportInformation.wrn.message.GraphAssistLineStepNoinput"),
					IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), SWT.ICON_WARNING | SWT.OK);
			return false;

		} else {
			assistLineStep = Integer.valueOf(graphAssistLineStepField.getText());
			if (assistLineStep > MAX_GRAPH_ASSIST_LINE_STEP
					|| assistLineStep < MIN_GRAPH_ASSIST_LINE_STEP) {
				// グラフ補助線間隔
				openMessageBox(IAppliDevKitPlugin.getResourceString("DevelopmentSupportInformation.wrn.message.GraphAssistLineStepRange"),
						IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), SWT.ICON_WARNING | SWT.OK);
				return false;
			}
		}

		// CPU負荷閾値線色
		for (int i = 0; i < RGB_COLOR_NUM; ++i) {
			// All three components are checked for empty text first, so no component is parsed
			// until none is empty.
			if (cpuThresholdLineColorField[i].getText() == null
					|| cpuThresholdLineColorField[i].getText().equals("")) {
				// 未入力の場合
				openMessageBox(IAppliDevKitPlugin.getResourceString("DevelopmentSupportInformation.wrn.message.GraphColorOfThresholdLineNoinput"),
						IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), SWT.ICON_WARNING | SWT.OK);
				return false;
			}
		}

		// Each component must be 0–255 before it is packed into the colour.
		for (int i = 0; i < RGB_COLOR_NUM; ++i) {
			int color = Integer.valueOf(cpuThresholdLineColorField[i].getText());
			if (color > 255 || color < MIN_RGB_COLOR) {
				// 255-0の範囲で入力してください
				openMessageBox(IAppliDevKitPlugin.getResourceString("DevelopmentSupportInformation.wrn.message.GraphColorOfThresholdLineRange"),
						IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), SWT.ICON_WARNING | SWT.OK);
				return false;
			}
			// Packs R into bits 16–23, G into 8–15 and B into 0–7; for example R=255, G=128, B=0
			// gives 16744448 (0xFF8000).
			cpuThresholdLineColor |= color << (RGB_COLOR_NUM - 1 - i) * 8;
		}

		// グラフ線色
		for (int i = 0; i < GRAPH_RANGE_NUM; ++i) {
			graphLineColor[i] = 0;

			// Row i holds the R, G, B fields of range LABEL_GRAPH_RANGE[i].
			Text[] colorField = graphLineColorField[i];

			for (int j = 0; j < RGB_COLOR_NUM; ++j) {
				if (colorField[j].getText() == null
						|| colorField[j].getText().equals("")) {
					// 未入力の場合
					openMessageBox(Resource.format(
							"DevelopmentSupportInformation.wrn.message.Noinput",
							IAppliDevKitPlugin.getResourceString("DevelopmentSupportInformation.common.caption.GraphSetting") + 
							HYPHEN +
							IAppliDevKitPlugin.getResourceString("DevelopmentSupportInformation.common.caption.GraphColorSetting") +
							HYPHEN +
							LABEL_GRAPH_RANGE[i].toUpperCase()),
							IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), SWT.ICON_WARNING | SWT.OK);
					return false;
				}
			}

			// The same range check and packing as the threshold-line colour, but the warning names
			// the range so the user knows which row failed.
			for (int j = 0; j < RGB_COLOR_NUM; ++j) {
				int color = Integer.valueOf(colorField[j].getText());
				if (color > 255 || color < MIN_RGB_COLOR) {
					openMessageBox(Resource.format(
							"DevelopmentSupportInformation.wrn.message.255Range",
							IAppliDevKitPlugin.getResourceString("DevelopmentSupportInformation.common.caption.GraphSetting") + 
							HYPHEN +
							IAppliDevKitPlugin.getResourceString("DevelopmentSupportInformation.common.caption.GraphColorSetting") +
							HYPHEN +
							LABEL_GRAPH_RANGE[i].toUpperCase()),
							IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), SWT.ICON_WARNING | SWT.OK);
					return false;
				}
				// Each row starts from 0, so OR-ing in the shifted components gives that range's
				// packed colour.
				graphLineColor[i] |= color << (RGB_COLOR_NUM - 1 - j) * 8;
			}
		}

		// CPU負荷-警戒範囲閾値
		for (int i = 0; i < GRAPH_RANGE_THRESHOLD_NUM; ++i) {
			// Checks for empty input and then for 0–100, and stores each value by index for the
			// order check that follows.
			if (cpuGraphColorThresholdField[i] == null
					|| cpuGraphColorThresholdField[i].getText().equals("")) {
				openMessageBox(Resource.format(
						"DevelopmentSupportInformation.wrn.message.Noinput",
						Resource.getString("DevelopmentSupportInformation.common.caption.GraphSetting") + 
						HYPHEN +
						Resource.getString("DevelopmentSupportInformation.common.caption.ThresholdOfGraphColorSetting") + 
						HYPHEN +
						Resource.getString("DevelopmentSupportInformation.common.caption.UtilizationRatesGraph") +
						HYPHEN +
						LABEL_GRAPH_RANGE[i].toUpperCase()),
						IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), SWT.ICON_WARNING | SWT.OK);
				return false;

			} else {
				int threshold = Integer
						.valueOf(cpuGraphColorThresholdField[i].getText());
				if (threshold > MAX_CPU_THRESHOLD
						|| threshold < MIN_CPU_THRESHOLD) {
					openMessageBox(Resource.format(
							"DevelopmentSupportInformation.wrn.message.100Range",
							Resource.getString("DevelopmentSupportInformation.common.caption.GraphSetting") + 
							HYPHEN +
							Resource.getString("DevelopmentSupportInformation.common.caption.ThresholdOfGraphColorSetting") + 
							HYPHEN +
							Resource.getString("DevelopmentSupportInformation.common.caption.UtilizationRatesGraph") +
							HYPHEN +
							LABEL_GRAPH_RANGE[i].toUpperCase()),
							IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), SWT.ICON_WARNING | SWT.OK);
					return false;
				}
				cpuGraphColorThreshold[i] = threshold;
			}
		}
		// For every earlier index i and later index j, a value at i below the one at j is
		// rejected; with two thresholds this means High must be at least Mid. High 40 and Mid 50
		// fail and name MID, while equal values pass.
		for (int i = 0; i < GRAPH_RANGE_THRESHOLD_NUM; ++i) {
			for (int j = i + 1; j < GRAPH_RANGE_THRESHOLD_NUM; ++j) {
				// The message gets two arguments: the graph path followed by " : ", and the
				// upper-cased label of the later range.
				if (cpuGraphColorThreshold[i] < cpuGraphColorThreshold[j]) {
					String errorStrs[] = {
							(Resource
									.getString("DevelopmentSupportInformation.common.caption.GraphSetting") +
									HYPHEN +
									Resource
									.getString("DevelopmentSupportInformation.common.caption.ThresholdOfGraphColorSetting") +
									HYPHEN +
									Resource
									.getString("DevelopmentSupportInformation.common.caption.UtilizationRatesGraph") +
									" : "),
							LABEL_GRAPH_RANGE[j].toUpperCase() };
					openMessageBox(Resource.format(
							"DevelopmentSupportInformation.wrn.message.Range",
							errorStrs), IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), SWT.ICON_WARNING | SWT.OK);
					return false;
				}
			}
		}

		// ヒープサイズ-警戒範囲閾値
		for (int i = 0; i < GRAPH_RANGE_THRESHOLD_NUM; ++i) {
			// Same per-field check as the CPU thresholds, with the heap graph caption in the
			// message.
			if (heapGraphColorThresholdField[i] == null
					|| heapGraphColorThresholdField[i].getText().equals("")) {
				openMessageBox(Resource.format(
						"DevelopmentSupportInformation.wrn.message.Noinput",
						Resource.getString("DevelopmentSupportInformation.common.caption.GraphSetting") + 
						HYPHEN +
						Resource.getString("DevelopmentSupportInformation.common.caption.ThresholdOfGraphColorSetting") +
						HYPHEN +
						Resource.getString("DevelopmentSupportInformation.common.caption.HeapSizeGraph") +
						HYPHEN +
						LABEL_GRAPH_RANGE[i].toUpperCase()),
						IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), SWT.ICON_WARNING | SWT.OK);
				return false;

			} else {
				int threshold = Integer
						.valueOf(heapGraphColorThresholdField[i].getText());
				if (threshold > MAX_CPU_THRESHOLD
						|| threshold < MIN_CPU_THRESHOLD) {
					openMessageBox(Resource.format(
							"DevelopmentSupportInformation.wrn.message.100Range",
							Resource.getString("DevelopmentSupportInformation.common.caption.GraphSetting")+ 
							HYPHEN +
							Resource.getString("DevelopmentSupportInformation.common.caption.ThresholdOfGraphColorSetting")+
							HYPHEN +
							Resource.getString("DevelopmentSupportInformation.common.caption.HeapSizeGraph")+
							HYPHEN +
							LABEL_GRAPH_RANGE[i].toUpperCase()),
							IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), SWT.ICON_WARNING | SWT.OK);
					return false;
				}
				heapGraphColorThreshold[i] = threshold;
			}
		}
		// Heap thresholds must also not increase from High to Mid.
		for (int i = 0; i < GRAPH_RANGE_THRESHOLD_NUM; ++i) {
			for (int j = i + 1; j < GRAPH_RANGE_THRESHOLD_NUM; ++j) {
				if (heapGraphColorThreshold[i] < heapGraphColorThreshold[j]) {
					String errorStrs[] = {
							(Resource
									.getString("DevelopmentSupportInformation.common.caption.GraphSetting")+
									HYPHEN +
									Resource
									.getString("DevelopmentSupportInformation.common.caption.ThresholdOfGraphColorSetting")+
									HYPHEN +
									Resource
									.getString("DevelopmentSupportInformation.common.caption.HeapSizeGraph")+
									" : "),
							LABEL_GRAPH_RANGE[j].toUpperCase() };
					openMessageBox(Resource.format(
							"DevelopmentSupportInformation.wrn.message.Range",
							errorStrs), 
							IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), SWT.ICON_WARNING | SWT.OK);
					return false;
				}
			}
		}

		// 送信パケットサイズｰ警戒範囲閾値
		for (int i = 0; i < GRAPH_RANGE_THRESHOLD_NUM; ++i) {
			// The send-packet thresholds use the same empty check and 0–100 range as the other
			// graphs.
			if (sendGraphColorThresholdField[i] == null
					|| sendGraphColorThresholdField[i].getText().equals("")) {
				openMessageBox(Resource.format(
						"DevelopmentSupportInformation.wrn.message.Noinput",
						Resource.getString("DevelopmentSupportInformation.common.caption.GraphSetting")+ 
						HYPHEN +
						Resource.getString("DevelopmentSupportInformation.common.caption.ThresholdOfGraphColorSetting")+ 
						HYPHEN +
						Resource.getString("DevelopmentSupportInformation.common.caption.SendPacketSizeGraph")+ 
						HYPHEN + 
						LABEL_GRAPH_RANGE[i].toUpperCase()),
						IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), SWT.ICON_WARNING | SWT.OK);
				return false;

			} else {
				int threshold = Integer.valueOf(
						sendGraphColorThresholdField[i].getText()).intValue();
				if (threshold > MAX_CPU_THRESHOLD
						|| threshold < MIN_CPU_THRESHOLD) {
					openMessageBox(Resource.format(
							"DevelopmentSupportInformation.wrn.message.100Range",
							Resource.getString("DevelopmentSupportInformation.common.caption.GraphSetting")+ 
							HYPHEN +
							Resource.getString("DevelopmentSupportInformation.common.caption.ThresholdOfGraphColorSetting")+
							HYPHEN +
							Resource.getString("DevelopmentSupportInformation.common.caption.SendPacketSizeGraph")+
							HYPHEN +
							LABEL_GRAPH_RANGE[i].toUpperCase()),
							IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), SWT.ICON_WARNING | SWT.OK);
					return false;
				}
				sendGraphColorThreshold[i] = threshold;
			}
		}
		// The High-not-below-Mid rule also holds for the send thresholds.
		for (int i = 0; i < GRAPH_RANGE_THRESHOLD_NUM; ++i) {
			for (int j = i + 1; j < GRAPH_RANGE_THRESHOLD_NUM; ++j) {
				if (sendGraphColorThreshold[i] < sendGraphColorThreshold[j]) {
					String errorStrs[] = {
							(Resource
									.getString("DevelopmentSupportInformation.common.caption.GraphSetting")+ 
									HYPHEN +
									Resource
									.getString("DevelopmentSupportInformation.common.caption.ThresholdOfGraphColorSetting")+ 
									HYPHEN +
									Resource
									.getString("DevelopmentSupportInformation.common.caption.SendPacketSizeGraph")+ 
								" : "),
							LABEL_GRAPH_RANGE[j].toUpperCase() };
					openMessageBox(Resource.format(
							"DevelopmentSupportInformation.wrn.message.Range",
							errorStrs),
							IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), SWT.ICON_WARNING | SWT.OK);
					return false;
				}
			}
		}

		// 受信パケットサイズｰ警戒範囲閾値
		for (int i = 0; i < GRAPH_RANGE_THRESHOLD_NUM; ++i) {
			// The receive-packet thresholds go through the same empty check and 0–100 range.
			if (receiveGraphColorThresholdField[i] == null
					|| receiveGraphColorThresholdField[i].getText().equals("")) {
				openMessageBox(Resource.format(
						"DevelopmentSupportInformation.wrn.message.Noinput",
						Resource.getString("DevelopmentSupportInformation.common.caption.GraphSetting")+ 
						HYPHEN +
						Resource.getString("DevelopmentSupportInformation.common.caption.ThresholdOfGraphColorSetting")+ 
						HYPHEN +
						Resource.getString("DevelopmentSupportInformation.common.caption.ReceivePacketSizeGraph")+ 
						HYPHEN + 
						LABEL_GRAPH_RANGE[i].toUpperCase()),
						IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), SWT.ICON_WARNING | SWT.OK);
				return false;

			} else {
				int threshold = Integer
						.valueOf(receiveGraphColorThresholdField[i].getText()).intValue();
				if (threshold > MAX_CPU_THRESHOLD
						|| threshold < MIN_CPU_THRESHOLD) {
					openMessageBox(Resource.format(
							"DevelopmentSupportInformation.wrn.message.100Range",
							Resource.getString("DevelopmentSupportInformation.common.caption.GraphSetting")+ 
							HYPHEN +
							Resource.getString("DevelopmentSupportInformation.common.caption.ThresholdOfGraphColorSetting")+
							HYPHEN +
							Resource.getString("DevelopmentSupportInformation.common.caption.ReceivePacketSizeGraph")+
							HYPHEN +
							LABEL_GRAPH_RANGE[i].toUpperCase()),
							IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), SWT.ICON_WARNING | SWT.OK);
					return false;
				}
				receiveGraphColorThreshold[i] = threshold;
			}
		}
		// The receive thresholds follow the same ordering rule: the earlier range may not be lower
		// than a later one.
		for (int i = 0; i < GRAPH_RANGE_THRESHOLD_NUM; ++i) {
			for (int j = i + 1; j < GRAPH_RANGE_THRESHOLD_NUM; ++j) {
				if (receiveGraphColorThreshold[i] < receiveGraphColorThreshold[j]) {
					String errorStrs[] = {
							(Resource
									.getString("DevelopmentSupportInformation.common.caption.GraphSetting")+ 
									HYPHEN +
									Resource
									.getString("DevelopmentSupportInformation.common.caption.ThresholdOfGraphColorSetting")+ 
									HYPHEN +
									Resource
									.getString("DevelopmentSupportInformation.common.caption.ReceivePacketSizeGraph")+ 
								" : "),
							LABEL_GRAPH_RANGE[j].toUpperCase() };
					openMessageBox(Resource.format(
							"DevelopmentSupportInformation.wrn.message.Range",
							errorStrs),
							IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), SWT.ICON_WARNING | SWT.OK);
					return false;
				}
			}
		}

		// 消費電力-警戒範囲閾値
		for (int i = 0; i < GRAPH_RANGE_THRESHOLD_NUM; ++i) {
			// The power-consumption thresholds are validated in the same way.
			if (powerGraphColorThresholdField[i] == null
					|| powerGraphColorThresholdField[i].getText().equals("")) {
				openMessageBox(Resource.format(
						"DevelopmentSupportInformation.wrn.message.Noinput",
						Resource.getString("DevelopmentSupportInformation.common.caption.GraphSetting")+ 
						HYPHEN +
						Resource.getString("DevelopmentSupportInformation.common.caption.ThresholdOfGraphColorSetting")+ 
						HYPHEN +
						Resource.getString("DevelopmentSupportInformation.common.caption.PowerConsumptionGraph")+ 
						HYPHEN + 
						LABEL_GRAPH_RANGE[i].toUpperCase()),
						IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), SWT.ICON_WARNING | SWT.OK);
				return false;

			} else {
				int threshold = Integer
						.valueOf(powerGraphColorThresholdField[i].getText());
				if (threshold > MAX_CPU_THRESHOLD
						|| threshold < MIN_CPU_THRESHOLD) {
					openMessageBox(Resource.format(
							"DevelopmentSupportInformation.wrn.message.100Range",
							Resource.getString("DevelopmentSupportInformation.common.caption.GraphSetting")+ 
							HYPHEN +
							Resource.getString("DevelopmentSupportInformation.common.caption.ThresholdOfGraphColorSetting")+ 
							HYPHEN +
							Resource.getString("DevelopmentSupportInformation.common.caption.PowerConsumptionGraph")+
							HYPHEN +
							LABEL_GRAPH_RANGE[i].toUpperCase()),
							IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), SWT.ICON_WARNING | SWT.OK);
					return false;
				}
				powerGraphColorThreshold[i] = threshold;
			}
		}
		// This is the last order check; once it passes, every value on the page has been
		// validated.
		for (int i = 0; i < GRAPH_RANGE_THRESHOLD_NUM; ++i) {
			for (int j = i + 1; j < GRAPH_RANGE_THRESHOLD_NUM; ++j) {
				if (powerGraphColorThreshold[i] < powerGraphColorThreshold[j]) {
					String errorStrs[] = {
							(Resource
									.getString("DevelopmentSupportInformation.common.caption.GraphSetting")+ 
									HYPHEN +
									Resource
									.getString("DevelopmentSupportInformation.common.caption.ThresholdOfGraphColorSetting")+ 
									HYPHEN +
									Resource
									.getString("DevelopmentSupportInformation.common.caption.PowerConsumptionGraph")+ 
									" : "),
							LABEL_GRAPH_RANGE[j].toUpperCase() };
					openMessageBox(Resource.format(
							"DevelopmentSupportInformation.wrn.message.Range",
							errorStrs),
							IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), SWT.ICON_WARNING | SWT.OK);
					return false;
				}
			}
		}

		// 設定ファイルを選択する
		DoJaIniFileEntity ife = new DoJaIniFileEntity(DEV_SUPPORT_INFO_FILE_INI);

		// Values are written from the locals parsed above, so the file gets normalised numbers:
		// for example "007" typed into the CPU field is stored as "7".
		ife.setSectionAttribute(SECTION_CPU_THRESHOLD_SETTING,
				KEY_CPU_THRESHOLD, String.valueOf(cpuThreshold));

		// スタックトレースの設定値
		ife.setSectionAttribute(SECTION_CPU_THRESHOLD_SETTING,
				KEY_STACK_TRACE_ENABLED, String
						.valueOf(outputStackTraceCheckBox.getSelection()));

		// グラフ更新間隔
		ife.setSectionAttribute(SECTION_GRAPH_SETTING, KEY_GRAPH_UPDATE_INERVAL,
				String.valueOf(interval));

		// グラフ補助線間隔
		ife.setSectionAttribute(SECTION_GRAPH_SETTING, KEY_GRAPH_ASSIST_LINE_STEP,
				String.valueOf(assistLineStep));

		// CPU負荷閾値線色
		ife.setSectionAttribute(SECTION_GRAPH_SETTING, KEY_CPU_THRESHOLD_LINE_COLOR,
				String.valueOf(cpuThresholdLineColor));

		// グラフ線色
		for (int i = 0; i < GRAPH_RANGE_NUM; ++i) {
			// Each range's colour is stored as decimal text of the packed integer, the same form
			// that loadData parses.
			ife.setSectionAttribute(SECTION_GRAPH_SETTING, KEY_GRAPH_LINE_COLOR
					+ LABEL_GRAPH_RANGE[i], String
					.valueOf(graphLineColor[i]));
		}

		// 色変化閾値
		for (int i = 0; i < GRAPH_RANGE_THRESHOLD_NUM; ++i) {
			// Only the High and Mid keys are written for each of the five graphs, matching the
			// fields the page has.
			ife.setSectionAttribute(SECTION_GRAPH_SETTING,
					KEY_CPU_GRAPH_COLOR_THRESHOLD + LABEL_GRAPH_RANGE[i],
					String.valueOf(cpuGraphColorThreshold[i]));
			ife.setSectionAttribute(SECTION_GRAPH_SETTING,
					KEY_HEAP_GRAPH_COLOR_THRESHOLD + LABEL_GRAPH_RANGE[i],
					String.valueOf(heapGraphColorThreshold[i]));
			ife.setSectionAttribute(SECTION_GRAPH_SETTING,
					KEY_SEND_GRAPH_COLOR_THRESHOLD + LABEL_GRAPH_RANGE[i],
					String.valueOf(sendGraphColorThreshold[i]));
			ife.setSectionAttribute(SECTION_GRAPH_SETTING,
					KEY_RECEIVE_GRAPH_COLOR_THRESHOLD + LABEL_GRAPH_RANGE[i],
					String.valueOf(receiveGraphColorThreshold[i]));
			ife.setSectionAttribute(SECTION_GRAPH_SETTING,
					KEY_POWER_GRAPH_COLOR_THRESHOLD + LABEL_GRAPH_RANGE[i],
					String.valueOf(powerGraphColorThreshold[i]));
		}

		// The file is saved last, after all keys are set; the write is attempted only when every
		// check has passed.
		try {
			ife.save();
		} catch (Exception e) {
			// 設定ファイルの書き込みエラー
			IStatus status = new Status(IStatus.ERROR,
					"com.ixvano.eclipse", 0, e.getMessage(), e);
			// A write failure shows a JFace error dialog with the exception wrapped in an ERROR
			// status, and returns false so the dialog stays open.
			ErrorDialog.openError(this.getShell(), IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.error"),
					IAppliDevKitPlugin.format("DoJaProjectSetting.error.write",
							ife.getName()), status);
			return false;
		}

		// Returning true lets the preference dialog close.
		return true;
	}

	/**
	 * Nothing happens on selection; the checkbox value is read only when performOk saves.
	 */
	public void widgetSelected(SelectionEvent e) {
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	/**
	 * メッセージを表示する
	 * 
	 * @param msg
	 *            メッセージ表記内容
	 * @param title
	 *            設定名
	 * @param style
	 *            設定スタイル
	 * @return ボタン選択の情報(戻り値)
	 */
	private int openMessageBox(final String msg, final String title,
			final int style) {
		// PRIMARY_MODAL blocks input to the page's shell until the box is closed; callers ignore
		// the returned button id.
		MessageBox msgBox = new MessageBox(this.getShell(), style | SWT.PRIMARY_MODAL);
		msgBox.setMessage(msg);
		// The window title is the given title, the separator and the name of this settings page
		// from the resources.
		msgBox.setText(title + HYPHEN + IAppliDevKitPlugin.getResourceString("SET_DEV_SUPPORT_INFO"));
		return msgBox.open();
	}

	/*
	 * 2バイトデータチェック処理
	 */
	private boolean byteCheck(String paramStr) {
		// Returns true when the string's byte length in the platform default charset equals its
		// char count, so any character encoded as more than one byte makes strToInt fall back to
		// the default.
		if (paramStr.getBytes().length == paramStr.length()) {
			return true;
		}
		return false;
	}

	/*
	 * String -> int 変換関数 変換できない場合、デフォルト値を戻す
	 */
	private int strToInt(final String paramStr, final int defaultParam) {
		// A null or empty string, or one that fails byteCheck, returns the default without
		// parsing.
		if (paramStr != null && paramStr.length() >= 1
				&& this.byteCheck(paramStr)) {
			try {
				// A parse failure such as "12a", or an overflow past the int range, also returns
				// the default.
				return Integer.parseInt(paramStr);
			} catch (Exception e) {
				return defaultParam;
			}
		}
		return defaultParam;
	}

	/**
	 * 閾値パラメータの加減チェック処理
	 * 
	 * @param textBox
	 *            edittextオブジェクト
	 */
	private void compParam(Text[] textBox) {
		// 閾値チェック処理
		int highParam = Integer.parseInt(textBox[0].getText());
		// Both fields hold integer text from loadData, so the parses succeed; textBox needs at
		// least two entries.
		int midParam = Integer.parseInt(textBox[1].getText());
		// If High is below Mid, both are reset to their defaults of 80 and 50, rather than
		// swapped, so the page opens with an order performOk accepts.
		if (highParam < midParam) {
			textBox[0].setText(String.valueOf(DEFAULT_GRAPH_RANGE_THRESHOLD[0]));
			textBox[1]
					.setText(String.valueOf(DEFAULT_GRAPH_RANGE_THRESHOLD[1]));
		}
	}
}

/*
 * Builds and runs a settings tab for camera, 3D sound, acceleration sensor, compass, pedometer,
 * gyro sensor and speech synthesizer limits, each entered as a whole number. createTabFolderPage
 * lays out grouped labels and fields and attaches one shared digit-only verify listener. It then
 * calls setTableValues, which fills in defaults and overlays values from the shared static
 * DoJaProjectSettingAction.projectSetting. Both check and save go through checkAndSet, which
 * normalizes every field, warns about and focuses a bad field, and on save writes the normalized
 * strings back under the same property keys that setTableValues reads. The outcome of the last
 * check or save is kept in saveStatus and returned by getSaveStatus.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaSetting;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Scrollable;
import org.eclipse.swt.widgets.Text;

/**
 * Project詳細設定画面の カメラ・3D-Sound・加速度センサ・電子コンパス・歩数計カウンタ・ジャイロセンサ・音声合成の設定タブを作成するタブクラス。
 * 
 */
public class AppPropDeviceSetupTab extends AppPropAbstractTab {

    /**
     * カメラデバイス数デフォルト値 1
     */
    private static final int DEFAULT_CAMERA_DEVICE_NUM = 1;

    /**
     * カメラ撮影フレームレート デフォルト値 15
     */
    private static final int DEFAULT_CAMERA_FRAME_RATE = 15;

    /**
     * 3Dリソースデフォルト値。
     */
    private static final int DEFAULT_3D_RESOURCE = 4;

    /**
     * 3Dリソース最大数
     */
    private static final int MAX_3D_RESOURCE = 8;

    /**
     * 加速度センサデバイス数デフォルト値 2
     */
    private static final int DEFAULT_ACCELERATION_DEVICE = 2;

    /**
     * 加速度センサ最大データ数デフォルト値 20
     */
    private static final int DEFAULT_ACCELERATION_MAX = 20;

    /**
     * 電子コンパス設定最大データ数デフォルト値 3000
     */
    public static final int DEFAULT_COMPASS_MAX = 3000;

    /**
     * 電子コンパス設定最大データ数登録可能最大数
     */
    private static final int MAX_ENTRY_COMPASS = 4;

    /**
     * 電子コンパス計測周期・分解能 デフォルト値
     */
    public static final int DEFAULT_COMPASS_INTERVAL = 100;

    /**
     * 歩数計保持数デフォルト値 30
     */
    public static final int DEFAULT_PEDOMETER_MAX = 30;

    /**
     * 歩数計保持数登録可能最大数
     */
    private static final int MAX_ENTRY_PEDOMETER = 2;

    /**
     * ジャイロセンサレコード数 デフォルト値
     */
    public static final int DEFAULT_GYROSENSOR_MAX = 3000;

    /**
     * ジャイロセンサレコード数登録の可能最大数
     */
    private static final int MAX_ENTRY_GYRO_SENSOR = 4;

    /**
     * ジャイロセンサ計測周期・分解能 デフォルト値
     */
    private static final int DEFAULT_GYROSENSOR_INTERVAL = 100;

    /**
     * タイムアウト時間 デフォルト値
     */
    public static final int DEFAULT_GYROSENSOR_CALIBRATE = 10000;

    /**
     * 出力する文字列の最大byte数 デフォルト値
     */
    public static final int DEFAULT_MAX_BYTE = 128;

    /**
     * 読みの最大長 デフォルト値
     */
    public static final int DEFAULT_MAX_RUBY = 16;

    /**
     * 読みの最大長 最大値
     */
    public static final int MAXIMUM_RUBY = 500;

    /**
     * 読みの速度
     */
    public static final int DEFAULT_READ_SPEED = 200;

    /**
     * 加速度センサデバイス
     */
    public static final String[] ACCELERATION_DEVICE = { "1", "2" }; //$NON-NLS-1$ $NON-NLS-2$

    /**
     * カメラデバイス表示用テキストフィールド。
     */
    private Text cameraDevice;
    /**
     * フレームレート表示用テキストフィールド。
     */
    private Text cameraFrameRate;
    /**
     * フォーカスモード 切替用ラジオボタン。
     */
    private Button cameraHdModeSelect;
    /**
     * フォーカスモード 切替用ラジオボタン。
     */
    private Button cameraSwModeSelect;

    /**
     * 3D-Sound選択用テキストフィールド。
     */
    private Text threeDSound;

    /**
     * 加速度デバイス選択用コンボボックス。
     */
    private Combo maxAccelerationDevice;

    /**
     * Field for the maximum number of acceleration measurements. Its text limit of 3 caps input at
     * 999, it only has to be a non-negative integer, and it is saved as accelerationDataMax.
     */
    private Text maxAccelerationEntry;

    /**
     * Field for the compass maximum data count, limited to 4 characters and saved as
     * compassMaxDataSize. Unlike the compass interval, zero is accepted here because only
     * checkNumStr is applied.
     */
    private Text maxCompassEntry;
    /**
     * 電子コンパス 計測周期・分解能表示用テキストフィールド。
     */
    private Text compassIntervalResolutionEntry;

    /**
     * Field for the pedometer maximum, limited to 2 characters (at most 99) and saved as
     * daysForSavingPedometerDataMax. Only non-negativity is checked.
     */
    private Text maxPedometerEntry;

    /**
     * Field for the gyro sensor maximum record count, limited to 4 characters and saved as
     * gyroSensorMaxDataSize. Zero passes, because only checkNumStr is applied to it.
     */
    private Text maxGyroSensorEntry;
    /**
     * ジャイロセンサ 平面移動計測周期・分解能。
     */
    private Text intervalResolutionEntry;
    /**
     * ジャイロセンサ タイムアウト時間。
     */
    private Text calibrateTimeOutEntry;
    /**
     * 出力する文字列の最大byte数
     */
    private Text maxOutputBytesEntry;
    /**
     * 読みの最大長
     */
    private Text maxRubyDataEntry;
    /**
     * 読みの速度
     */
    private Text readSpeedEntry;

    /**
     * Outcome of the last check or save: 0 when checkAndSet passed and 4 when it failed. It starts
     * at 0, so getSaveStatus reports 0 before either method has run.
     */
    private int saveStatus = 0;

    /**
     * 親画面。
     */
    private PreferencePage parent;

    /**
     * コンストラクタ
     * 
     * @param parent
     *            親タブ
     */
    public AppPropDeviceSetupTab(PreferencePage parent) {
        // Kept for the message box shell and for the casts to DoJaProjectSettingProject in
        // checkAndSet. Those casts run only on a validation failure, so the page passed here must
        // be of that type whenever a field can fail.
        this.parent = parent;
    }

    /**
     * 装置設定タブページの作成。
     * 
     * @param parent
     *            親タブ。
     * @return 作成したコンポジット。
     */
    @Override
    public Composite createTabFolderPage(Composite parent) {
        Composite ret;
        Composite composite;
        GridLayout gl;
        GridData gd;
        VerifyListener verifyListener;

        // メインコンポジットの初期化
        composite = new Composite(parent, SWT.NONE);

        // レイアウトの作成
        gl = new GridLayout();
        // The outer composite has one column and holds only compositeMax, which carries the real
        // grid.
        gl.numColumns = 1;
        composite.setLayout(gl);

        // レイアウトデータの作成
        gd = new GridData(GridData.FILL_BOTH);
        // FILL_BOTH lets the tab's outer composite take all the space the tab folder gives it.
        composite.setLayoutData(gd);

        // 縦方向のコンポジットの初期化
        Composite compositeMax = new Composite(composite, SWT.NONE);

        // レイアウトの作成
        gl = new GridLayout();
        // compositeMax has four columns. Each group below sets its own horizontalSpan, so a group
        // spanning 4 takes a whole row of this grid.
        gl.numColumns = 4;
        compositeMax.setLayout(gl);

        // レイアウトデータの作成
        gd = new GridData();
        compositeMax.setLayoutData(gd);
        // A single listener instance is shared by every numeric Text field below, so any change to
        // its rules affects all of them at once.
        verifyListener = new VerifyListener() {

            @Override
            public void verifyText(VerifyEvent e) {
                char keychar;
                String text;
                keychar = e.character;
                text = e.text;
                // Backspace (0x08) and delete (0x7f) key events always pass, so the user can erase
                // characters even though they are not digits.
                if (keychar == 0x08 || keychar == 0x7f) {
                    return;
                }
                // A non-digit event passes only when its replacement text is empty or when
                // checkNumStr accepts it as a non-negative integer. For example, pasting "42" is
                // allowed, while "4a" or "-3" is vetoed by clearing doit.
                if (keychar < '0' || keychar > '9') {
                    if (text != null && text.equals("")) { //$NON-NLS-1$
                        return;
                    }
                    if (checkNumStr(text) != null) {
                        return;
                    }
                    e.doit = false;
                    return;
                }
                // A typed digit is accepted without further checks; each field's setTextLimit is
                // what bounds its length.
                return;

            }
        };
        // カメラ情報部
        Group grpCameraInfo = new Group(compositeMax, SWT.NONE);
        // Group titles and labels come from the plugin's resource bundle by key, so the visible
        // wording lives outside this class.
        grpCameraInfo.setText(IAppliDevKitPlugin.getResourceString("AppPropDeviceSetupTab.label.cameraGroup")); //$NON-NLS-1$
        // グループのレイアウトの設定
        gl = new GridLayout();
        gl.numColumns = 4;
        // Equal-width columns line up the first row (device label and field, frame-rate label and
        // field) with the second row (focus-mode label and its two radio buttons).
        gl.makeColumnsEqualWidth = true;
        grpCameraInfo.setLayout(gl);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = 4;
        grpCameraInfo.setLayoutData(gd);
        // カメラデバイス表示ラベル
        Label labelCameraDevice = new Label(grpCameraInfo, SWT.NONE);
        gd = new GridData();
        labelCameraDevice.setLayoutData(gd);
        labelCameraDevice.setText(IAppliDevKitPlugin.getResourceString("AppPropDeviceSetupTab.label.cameraDevice")); //$NON-NLS-1$

        // カメラデバイス表示用
        cameraDevice = new Text(grpCameraInfo, SWT.SINGLE | SWT.BORDER);
        gd = new GridData();
        gd.widthHint = 50;
        cameraDevice.setLayoutData(gd);
        // A limit of six characters keeps every typed value within int range, so Integer.parseInt
        // in checkNumStr does not overflow for this field.
        cameraDevice.setTextLimit(6);
        cameraDevice.addVerifyListener(verifyListener);

        // カメラフレームレート表示用ラベル
        Label labelCameraRate = new Label(grpCameraInfo, SWT.NONE);
        gd = new GridData();
        labelCameraRate.setLayoutData(gd);
        labelCameraRate.setText(IAppliDevKitPlugin.getResourceString("AppPropDeviceSetupTab.label.cameraFrameRate")); //$NON-NLS-1$

        // カメラフレームレート表示用
        cameraFrameRate = new Text(grpCameraInfo, SWT.SINGLE | SWT.BORDER);
        gd = new GridData();
        gd.widthHint = 50;
        cameraFrameRate.setLayoutData(gd);
        // Two characters allow up to 99, but fittingCameraRate replaces anything above 15 with 15
        // before it is saved.
        cameraFrameRate.setTextLimit(2);
        cameraFrameRate.addVerifyListener(verifyListener);

        // フォーカスモードラベル
        Label labelFocusMode = new Label(grpCameraInfo, SWT.NONE);
        gd = new GridData();
        labelFocusMode.setLayoutData(gd);
        labelFocusMode.setText(IAppliDevKitPlugin.getResourceString("AppPropDeviceSetupTab.label.cameraFocusMode")); //$NON-NLS-1$

        // フォーカスモード（HD）ラジオボタン
        cameraHdModeSelect = new Button(grpCameraInfo, SWT.RADIO);
        cameraHdModeSelect.setText(IAppliDevKitPlugin.getResourceString("AppPropDeviceSetupTab.mode.cameraHDMode")); //$NON-NLS-1$
        gd = new GridData();
        cameraHdModeSelect.setLayoutData(gd);
        // フォーカスモード（SW）ラジオボタン
        cameraSwModeSelect = new Button(grpCameraInfo, SWT.RADIO);
        cameraSwModeSelect.setText(IAppliDevKitPlugin.getResourceString("AppPropDeviceSetupTab.mode.cameraSWMode")); //$NON-NLS-1$
        gd = new GridData();
        cameraSwModeSelect.setLayoutData(gd);

        // 3D-Sound部
        Group grp3dSound = new Group(compositeMax, SWT.NONE);
        grp3dSound.setText(IAppliDevKitPlugin.getResourceString("AppPropDeviceSetupTab.label.sound3DGroup")); //$NON-NLS-1$
        // グループのレイアウトの設定
        gl = new GridLayout();
        gl.numColumns = 4;
        grp3dSound.setLayout(gl);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = 4;
        grp3dSound.setLayoutData(gd);
        // 3D-Soundリソース数表示ラベル
        Label label3DSound = new Label(grp3dSound, SWT.NONE);
        gd = new GridData();
        label3DSound.setLayoutData(gd);
        label3DSound.setText(IAppliDevKitPlugin.getResourceString("AppPropDeviceSetupTab.label.threeDSound")); //$NON-NLS-1$

        // 3D-Soundリソース数表示用
        threeDSound = new Text(grp3dSound, SWT.SINGLE | SWT.BORDER);
        gd = new GridData();
        gd.widthHint = 50;
        threeDSound.setLayoutData(gd);
        // Up to six digits may be typed, but fitting3DResource lowers any value above
        // MAX_3D_RESOURCE to 8 before it is saved.
        threeDSound.setTextLimit(6);
        threeDSound.addVerifyListener(verifyListener);

        // 加速度センサ部
        Group grpAccelerationSensor = new Group(compositeMax, SWT.NONE);
        // Two columns give one label and one control per row: the device combo on the first row,
        // the measurement count on the second.
        grpAccelerationSensor.setText(IAppliDevKitPlugin
                .getResourceString("AppPropDeviceSetupTab.label.accelerationSensorGroup")); //$NON-NLS-1$
        // グループのレイアウトの設定
        gl = new GridLayout();
        gl.numColumns = 2;
        grpAccelerationSensor.setLayout(gl);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = 4;
        grpAccelerationSensor.setLayoutData(gd);

        // 最大加速度デバイスラベル
        Label labelMaxAccelerationDevice = new Label(grpAccelerationSensor, SWT.NONE);
        gd = new GridData();
        labelMaxAccelerationDevice.setLayoutData(gd);
        labelMaxAccelerationDevice.setText(IAppliDevKitPlugin
                .getResourceString("AppPropDeviceSetupTab.label.maxAccelerationDevice")); //$NON-NLS-1$
        // 最大加速度デバイス表示
        maxAccelerationDevice = new Combo(grpAccelerationSensor, SWT.DROP_DOWN | SWT.READ_ONLY);
        gd = new GridData();
        gd.widthHint = 50;
        maxAccelerationDevice.setLayoutData(gd);
        maxAccelerationDevice.setItems(ACCELERATION_DEVICE);
        // Index 1 selects "2", the same default that setTableValues sets again through
        // DEFAULT_ACCELERATION_DEVICE - 1.
        maxAccelerationDevice.select(1);

        // 最大登録測定数
        Label labelMaxAcceleration = new Label(grpAccelerationSensor, SWT.NONE);
        gd = new GridData();
        labelMaxAcceleration.setLayoutData(gd);
        labelMaxAcceleration.setText(IAppliDevKitPlugin.getResourceString("AppPropDeviceSetupTab.label.maxAcceleration")); //$NON-NLS-1$
        maxAccelerationEntry = new Text(grpAccelerationSensor, SWT.SINGLE | SWT.BORDER);
        gd = new GridData();
        gd.widthHint = 50;
        maxAccelerationEntry.setLayoutData(gd);
        maxAccelerationEntry.setTextLimit(3);
        maxAccelerationEntry.addVerifyListener(verifyListener);

        Group grpCompass = new Group(compositeMax, SWT.NONE);
        grpCompass.setText(IAppliDevKitPlugin.getResourceString("AppPropDeviceSetupTab.label.compassGroup")); //$NON-NLS-1$
        // グループのレイアウトの設定
        gl = new GridLayout();
        // Three columns hold a label, a field, and a third cell that is either a filler or a unit
        // label.
        gl.numColumns = 3;
        grpCompass.setLayout(gl);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = 4;
        grpCompass.setLayoutData(gd);

        Label labelMaxCompass = new Label(grpCompass, SWT.NONE);
        gd = new GridData();
        labelMaxCompass.setLayoutData(gd);
        labelMaxCompass.setText(IAppliDevKitPlugin.getResourceString("AppPropDeviceSetupTab.label.maxCompass"));

        maxCompassEntry = new Text(grpCompass, SWT.SINGLE | SWT.BORDER);
        gd = new GridData();
        gd.widthHint = 50;
        maxCompassEntry.setLayoutData(gd);
        maxCompassEntry.setTextLimit(4);
        maxCompassEntry.addVerifyListener(verifyListener);

        // Empty label that fills the third cell of the first row, so the interval label starts a
        // new row.
        new Label(grpCompass, SWT.NONE);
        Label compassLabelMeasurementInterval = new Label(grpCompass, SWT.NONE);
        gd = new GridData();
        compassLabelMeasurementInterval.setLayoutData(gd);
        compassLabelMeasurementInterval.setText(IAppliDevKitPlugin
                .getResourceString("AppPropDeviceSetupTab.label.intervalResolution")); //$NON-NLS-1$
        compassIntervalResolutionEntry = new Text(grpCompass, SWT.SINGLE | SWT.BORDER);
        gd = new GridData();
        gd.widthHint = 50;
        compassIntervalResolutionEntry.setLayoutData(gd);
        compassIntervalResolutionEntry.setTextLimit(6);
        // The compass interval must be greater than zero, and checkAndSet rejects zero or
        // non-numeric text with its own warning.
        compassIntervalResolutionEntry.addVerifyListener(verifyListener);
        Label compassLabelIntervalUnit = new Label(grpCompass, SWT.NONE);
        gd = new GridData();
        compassLabelIntervalUnit.setLayoutData(gd);
        compassLabelIntervalUnit.setText(IAppliDevKitPlugin.getResourceString("AppPropDeviceSetupTab.label.intervalUnit")); //$NON-NLS-1$

        // The pedometer group uses the same three-column pattern, though it has only one field.
        Group grpPedometer = new Group(compositeMax, SWT.NONE);
        grpPedometer.setText(IAppliDevKitPlugin.getResourceString("AppPropDeviceSetupTab.label.pedometerGroup")); //$NON-NLS-1$
        // グループのレイアウトの設定
        gl = new GridLayout();
        gl.numColumns = 3;
        grpPedometer.setLayout(gl);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = 4;
        grpPedometer.setLayoutData(gd);

        Label labelMaxPedometer = new Label(grpPedometer, SWT.NONE);
        gd = new GridData();
        labelMaxPedometer.setLayoutData(gd);
        labelMaxPedometer.setText(IAppliDevKitPlugin.getResourceString("AppPropDeviceSetupTab.label.maxPedometer")); //$NON-NLS-1$
        maxPedometerEntry = new Text(grpPedometer, SWT.SINGLE | SWT.BORDER);
        gd = new GridData();
        gd.widthHint = 50;
        maxPedometerEntry.setLayoutData(gd);
        maxPedometerEntry.setTextLimit(2);
        maxPedometerEntry.addVerifyListener(verifyListener);

        // Filler that completes the single pedometer row.
        new Label(grpPedometer, SWT.NONE);

        // ジャイロセンサ設定部
        Group grpGyroSensor = new Group(compositeMax, SWT.NONE);
        grpGyroSensor.setText(IAppliDevKitPlugin.getResourceString("AppPropDeviceSetupTab.label.gyroSensorGroup")); //$NON-NLS-1$

        // グループのレイアウトの設定
        gl = new GridLayout();
        // The gyro group has three rows of label, field and third cell: max records with a filler,
        // then interval with a unit, then timeout with a unit.
        gl.numColumns = 3;
        grpGyroSensor.setLayout(gl);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = 5;
        grpGyroSensor.setLayoutData(gd);

        // 最大登録測定数
        Label labelMaxGyroSensor = new Label(grpGyroSensor, SWT.NONE);
        gd = new GridData();
        labelMaxGyroSensor.setLayoutData(gd);
        // 最大登録測定数
        labelMaxGyroSensor.setText(IAppliDevKitPlugin.getResourceString("AppPropDeviceSetupTab.label.maxGyroSensor")); //$NON-NLS-1$
        maxGyroSensorEntry = new Text(grpGyroSensor, SWT.SINGLE | SWT.BORDER);
        gd = new GridData();
        gd.widthHint = 50;
        maxGyroSensorEntry.setLayoutData(gd);
        maxGyroSensorEntry.setTextLimit(4);
        maxGyroSensorEntry.addVerifyListener(verifyListener);

        // Filler so the interval label starts its own row instead of sharing the first one.
        new Label(grpGyroSensor, SWT.NONE);

        // 平面移動計測周期・分解能表示用
        Label labelMeasurementInterval = new Label(grpGyroSensor, SWT.NONE);
        gd = new GridData();
        labelMeasurementInterval.setLayoutData(gd);
        labelMeasurementInterval.setText(IAppliDevKitPlugin
                .getResourceString("AppPropDeviceSetupTab.label.intervalResolution")); //$NON-NLS-1$
        intervalResolutionEntry = new Text(grpGyroSensor, SWT.SINGLE | SWT.BORDER);
        gd = new GridData();
        gd.widthHint = 50;
        intervalResolutionEntry.setLayoutData(gd);
        intervalResolutionEntry.setTextLimit(6);
        intervalResolutionEntry.addVerifyListener(verifyListener);
        Label labelIntervalUnit = new Label(grpGyroSensor, SWT.NONE);
        gd = new GridData();
        labelIntervalUnit.setLayoutData(gd);
        labelIntervalUnit.setText(IAppliDevKitPlugin.getResourceString("AppPropDeviceSetupTab.label.intervalUnit")); //$NON-NLS-1$

        // タイムアウト時間表示設定用
        Label labelCalibrateTimeOut = new Label(grpGyroSensor, SWT.NONE);
        gd = new GridData();
        labelCalibrateTimeOut.setLayoutData(gd);
        labelCalibrateTimeOut.setText(IAppliDevKitPlugin.getResourceString("GyroSensor.common.caption.calibrateTimeOutNum")); //$NON-NLS-1$
        calibrateTimeOutEntry = new Text(grpGyroSensor, SWT.SINGLE | SWT.BORDER);
        gd = new GridData();
        gd.widthHint = 50;
        calibrateTimeOutEntry.setLayoutData(gd);
        // Five characters allow up to 99999; the default of 10000 already uses all five.
        // checkAndSet accepts only values above zero.
        calibrateTimeOutEntry.setTextLimit(5);
        calibrateTimeOutEntry.addVerifyListener(verifyListener);
        // The labelIntervalUnit variable is reused for a second unit label after the timeout
        // field; the earlier label stays in the group.
        labelIntervalUnit = new Label(grpGyroSensor, SWT.NONE);
        gd = new GridData();
        labelIntervalUnit.setLayoutData(gd);
        labelIntervalUnit.setText(IAppliDevKitPlugin.getResourceString("AppPropDeviceSetupTab.label.intervalUnit")); //$NON-NLS-1$
        // SpeechSynthesizer設定部
        Group grpSpeechSynthesizer = new Group(compositeMax, SWT.NONE);
        grpSpeechSynthesizer.setText(IAppliDevKitPlugin
                .getResourceString("SpeechSynthesizer.common.caption.SpeechSynthesizer")); //$NON-NLS-1$

        // グループのレイアウトの設定
        gl = new GridLayout();
        // The speech group follows the same layout: two rows end in fillers and the read-speed row
        // ends in a unit label.
        gl.numColumns = 3;
        grpSpeechSynthesizer.setLayout(gl);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = 3;
        grpSpeechSynthesizer.setLayoutData(gd);
        // 出力する文字列の最大byte数
        Label labelMaxOutputBytes = new Label(grpSpeechSynthesizer, SWT.NONE);
        gd = new GridData();
        labelMaxOutputBytes.setLayoutData(gd);
        // 出力する文字列の最大byte数
        labelMaxOutputBytes.setText(IAppliDevKitPlugin.getResourceString("SpeechSynthesizer.common.caption.MaxOutputBytes")); //$NON-NLS-1$
        maxOutputBytesEntry = new Text(grpSpeechSynthesizer, SWT.SINGLE | SWT.BORDER);
        gd = new GridData();
        gd.widthHint = 50;
        maxOutputBytesEntry.setLayoutData(gd);
        // Four characters allow up to 9999 output bytes; checkAndSet requires a value above zero.
        maxOutputBytesEntry.setTextLimit(4);
        maxOutputBytesEntry.addVerifyListener(verifyListener);

        // Filler so the maximum reading-length row starts on its own line.
        new Label(grpSpeechSynthesizer, SWT.NONE);
        // 読みの最大長
        Label labelMaxRubyData = new Label(grpSpeechSynthesizer, SWT.NONE);
        gd = new GridData();
        labelMaxRubyData.setLayoutData(gd);
        // 読みの最大長
        labelMaxRubyData.setText(IAppliDevKitPlugin.getResourceString("SpeechSynthesizer.common.caption.MaxRubyData")); //$NON-NLS-1$
        maxRubyDataEntry = new Text(grpSpeechSynthesizer, SWT.SINGLE | SWT.BORDER);
        gd = new GridData();
        gd.widthHint = 50;
        maxRubyDataEntry.setLayoutData(gd);
        maxRubyDataEntry.setTextLimit(3);
        // Three characters allow up to 999, but checkAndSet rejects anything above MAXIMUM_RUBY
        // (500).
        maxRubyDataEntry.addVerifyListener(verifyListener);

        new Label(grpSpeechSynthesizer, SWT.NONE);
        // 読みの速度
        Label labelReadSpeed = new Label(grpSpeechSynthesizer, SWT.NONE);
        gd = new GridData();
        labelReadSpeed.setLayoutData(gd);
        // 読みの速度
        labelReadSpeed.setText(IAppliDevKitPlugin.getResourceString("SpeechSynthesizer.common.caption.ReadSpeed")); //$NON-NLS-1$
        readSpeedEntry = new Text(grpSpeechSynthesizer, SWT.SINGLE | SWT.BORDER);
        gd = new GridData();
        gd.widthHint = 50;
        readSpeedEntry.setLayoutData(gd);
        readSpeedEntry.setTextLimit(4);
        // Four characters allow a read speed up to 9999, which must also be above zero to pass
        // checkAndSet.
        readSpeedEntry.addVerifyListener(verifyListener);
        // 間隔単位
        labelIntervalUnit = new Label(grpSpeechSynthesizer, SWT.NONE);
        gd = new GridData();
        labelIntervalUnit.setLayoutData(gd);
        labelIntervalUnit.setText(IAppliDevKitPlugin.getResourceString("AppPropDeviceSetupTab.label.intervalUnit")); //$NON-NLS-1$
        // Filling in the fields has to come after every widget exists, since setTableValues writes
        // to all of them. false asks it to overlay stored project values on the defaults.
        setTableValues(false);

        ret = composite;
        return ret;
    }

    /**
     * テーブルのフィールドを設定する
     * 
     * @param init
     *            trueの場合はデフォルト値のみを設定する
     */
    @Override
    void setTableValues(boolean init) {
        DoJaSetting setting;
        String tmp;

        // The settings object is shared through the static DoJaProjectSettingAction.projectSetting
        // and is written back by checkAndSet. When it is null, only the defaults below are shown.
        setting = DoJaProjectSettingAction.projectSetting;
        tmp = ""; //$NON-NLS-1$
        // カメラデバイスのデフォルト選択
        cameraDevice.setText(String.valueOf(DEFAULT_CAMERA_DEVICE_NUM));

        // フレームレートのデフォルト選択
        cameraFrameRate.setText(String.valueOf(DEFAULT_CAMERA_FRAME_RATE));

        // フォーカスモードのデフォルト選択
        cameraSwModeSelect.setSelection(true);
        // Both buttons are set explicitly, because a programmatic setSelection on one radio button
        // does not clear the other.
        cameraHdModeSelect.setSelection(false);

        // 3D-Soundのデフォルト選択
        threeDSound.setText(String.valueOf(DEFAULT_3D_RESOURCE));

        // 加速度センサデバイス数のデフォルト選択
        maxAccelerationDevice.select(DEFAULT_ACCELERATION_DEVICE - 1);

        // 加速度センサ最大登録測定数のデフォルト選択
        maxAccelerationEntry.setText(String.valueOf(DEFAULT_ACCELERATION_MAX));

        // 電子コンパス最大登録測定数のデフォルト選択
        maxCompassEntry.setText(String.valueOf(DEFAULT_COMPASS_MAX));

        // 電子コンパス測定間隔のデフォルト選択
        compassIntervalResolutionEntry.setText(String.valueOf(DEFAULT_COMPASS_INTERVAL));

        // 歩数計最大登録測定数のデフォルト選択
        maxPedometerEntry.setText(String.valueOf(DEFAULT_PEDOMETER_MAX));

        // ジャイロセンサ最大登録測定数のデフォルト選択
        maxGyroSensorEntry.setText(String.valueOf(DEFAULT_GYROSENSOR_MAX));

        // ジャイロセンサ測定間隔のデフォルト選択
        intervalResolutionEntry.setText(String.valueOf(DEFAULT_GYROSENSOR_INTERVAL));
        // ジャイロセンサタイムアウト時間のデフォルト選択
        calibrateTimeOutEntry.setText(String.valueOf(DEFAULT_GYROSENSOR_CALIBRATE));

        // 出力する文字列の最大byte数のデフォルト選択
        maxOutputBytesEntry.setText(String.valueOf(DEFAULT_MAX_BYTE));
        // 読みの最大長のデフォルト選択
        maxRubyDataEntry.setText(String.valueOf(DEFAULT_MAX_RUBY));
        // 読みの速度のデフォルト選択
        readSpeedEntry.setText(String.valueOf(DEFAULT_READ_SPEED));
        // When init is true, or when there are no settings, the method stops here and only the
        // defaults remain.
        if (!init && setting != null) {
            // カメラデバイス
            tmp = setting.getProperty("cameraDevice"); //$NON-NLS-1$
            // These first text properties are copied as stored whenever they exist, including
            // empty strings or "0".
            if (tmp != null) {
                cameraDevice.setText(tmp);
            }

            // フレームレート
            tmp = setting.getProperty("cameraFrameRate"); //$NON-NLS-1$
            if (tmp != null) {
                cameraFrameRate.setText(tmp);
            }
            // フォーカスモード
            tmp = setting.getProperty("cameraFocusMode"); //$NON-NLS-1$
            if (tmp != null) {
                // A stored focus mode of 0 selects SW and any other number selects HD. This
                // matches the "0"/"1" that checkAndSet writes.
                if (Integer.parseInt(tmp) == 0) {
                    cameraSwModeSelect.setSelection(true);
                    cameraHdModeSelect.setSelection(false);
                } else {
                    cameraSwModeSelect.setSelection(false);
                    cameraHdModeSelect.setSelection(true);
                }
            }

            // 3D-Soundリソース数
            tmp = setting.getProperty("sound3dResource"); //$NON-NLS-1$
            if (tmp != null) {
                threeDSound.setText(tmp);
            }

            // 最大加速度デバイス表示用
            tmp = setting.getProperty("accelerationDevice"); //$NON-NLS-1$
            try {
                if (tmp != null) {
                    int deviceCount = Integer.parseInt(tmp);

                    // Only counts from 1 to ACCELERATION_DEVICE.length (2) change the selection.
                    // For example, "2" selects index 1, while "0" or "3" leave the default.
                    if (deviceCount > 0 && deviceCount <= ACCELERATION_DEVICE.length)
                    {
                        maxAccelerationDevice.select(deviceCount - 1);
                    }
                }
            } catch (NumberFormatException e) {
                // 数値化に失敗したらデバイスはデフォルトのまま。
            }

            // 最大加速度登録測定数データ
            tmp = setting.getProperty("accelerationDataMax"); //$NON-NLS-1$
            if (tmp != null) {
                maxAccelerationEntry.setText(tmp);
            }

            // 電子コンパス測定データ最大値
            tmp = setting.getProperty("compassMaxDataSize"); //$NON-NLS-1$
            if (tmp != null) {
                maxCompassEntry.setText(tmp);
            }

            // 電子コンパス測定間隔
            tmp = setting.getProperty("compassIntervalResolution"); //$NON-NLS-1$
            if (tmp != null) {
                compassIntervalResolutionEntry.setText(tmp);
            }

            // 歩数計保持最大値
            tmp = setting.getProperty("daysForSavingPedometerDataMax"); //$NON-NLS-1$
            if (tmp != null) {
                maxPedometerEntry.setText(tmp);
            }

            // ジャイロセンサ最大登録測定数データ
            tmp = setting.getProperty("gyroSensorMaxDataSize"); //$NON-NLS-1$
            // An empty stored gyro maximum is ignored, but "0" is copied, since only length and
            // null are tested.
            if (tmp != null && tmp.length() > 0) {
                maxGyroSensorEntry.setText(tmp);
            }

            // ジャイロセンサ平面移動計測周期・分解能
            tmp = setting.getProperty("gyroSensorIntervalResolution"); //$NON-NLS-1$
            // For this field and the four below it, an empty or "0" stored value keeps the
            // default. For example, a stored gyroSensorIntervalResolution of "0" leaves 100 on
            // screen. checkAndSet requires each of these five to be above zero.
            if (tmp != null && (!(tmp.equals("0"))) && tmp.length() > 0) { //$NON-NLS-1$
                intervalResolutionEntry.setText(tmp);
            }
            // ジャイロセンサタイムアウト時間
            tmp = setting.getProperty("gyroSensorCalibrateTime"); //$NON-NLS-1$
            if (tmp != null && (!(tmp.equals("0"))) && tmp.length() > 0) { //$NON-NLS-1$
                calibrateTimeOutEntry.setText(tmp);
            }

            // 出力する文字列の最大byte数
            tmp = setting.getProperty("maxByte"); //$NON-NLS-1$
            if (tmp != null && (!(tmp.equals("0"))) && tmp.length() > 0) { //$NON-NLS-1$
                maxOutputBytesEntry.setText(tmp);
            }

            // 読みの最大長
            tmp = setting.getProperty("maxRuby"); //$NON-NLS-1$
            if (tmp != null && (!(tmp.equals("0"))) && tmp.length() > 0) { //$NON-NLS-1$
                maxRubyDataEntry.setText(tmp);
            }

            // 読みの速度
            tmp = setting.getProperty("readSpeed"); //$NON-NLS-1$
            if (tmp != null && (!(tmp.equals("0"))) && tmp.length() > 0) { //$NON-NLS-1$
                readSpeedEntry.setText(tmp);
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixvano.eclipse.AppPropAbstractTab#check()
     */
    @Override
    IStatus check() {
        // Validates without writing anything, though a failure still shows warnings and moves
        // focus. Both branches return null, so the outcome reaches callers only through
        // saveStatus.
        if (checkAndSet(false)) {
            saveStatus = 0;
        } else {
            saveStatus = 4;
        }
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixvano.eclipse.AppPropAbstractTab#save()
     */
    @Override
    IStatus save() {

        // Runs the same validation as check, but with needSet true, so values that pass are
        // written into the shared project settings.
        if (checkAndSet(true)) {
            saveStatus = 0;
        } else {
            saveStatus = 4;
        }
        return null;
    }

    /**
     * チェックを行い 必要なら保存する。
     * 
     * @param needSet
     *            この引数がtrueの場合値を保存する
     * @return チェックの結果 trueなら正しい値
     */
    private boolean checkAndSet(boolean needSet) {
        // result turns false at the first failure. o remembers the first widget that failed the
        // non-negative integer check, so the generic warning at the end can focus it.
        boolean result;
        result = true;
        Object o;
        o = null;
        String cameraDeviceStr = cameraDevice.getText();
        String cameraFrameRateStr = cameraFrameRate.getText();
        String threeDSoundStr = threeDSound.getText();
        // The combo's selection index picks the string, for example index 0 gives "1".
        // createTabFolderPage always leaves the read-only combo with a selection.
        String accelerationDeviceStr = ACCELERATION_DEVICE[maxAccelerationDevice.getSelectionIndex()];
        String maxAccelerationStr = maxAccelerationEntry.getText();
        String maxCompassStr = maxCompassEntry.getText();
        String compassMeasurementIntervalStr = compassIntervalResolutionEntry.getText();
        String maxPedometerStr = maxPedometerEntry.getText();
        String maxGyroSensorStr = maxGyroSensorEntry.getText();
        String measurementIntervalStr = intervalResolutionEntry.getText();
        String calibrateTimeOutStr = calibrateTimeOutEntry.getText();
        String maxOutputBytestStr = maxOutputBytesEntry.getText();
        String maxRubyDataStr = maxRubyDataEntry.getText();
        String readSpeedStr = readSpeedEntry.getText();
        String cameraFocusModeStr = null;

        // HD is stored as "1" and SW as "0", the form that setTableValues reads back.
        if (cameraHdModeSelect.getSelection()) {
            cameraFocusModeStr = "1"; //$NON-NLS-1$
        } else {
            cameraFocusModeStr = "0"; //$NON-NLS-1$
        }

        // カメラデバイスのチェック
        cameraDeviceStr = checkNumStr(cameraDeviceStr);
        if (cameraDeviceStr == null) {
            // The result guard keeps o on the first failing field; later failures only keep result
            // false without moving focus.
            if (result) {
                result = false;
                o = cameraDevice;
            }
        }
        // カメラフレームレートのチェック
        cameraFrameRateStr = checkNumStr(cameraFrameRateStr);
        if (cameraFrameRateStr == null) {
            if (result) {
                result = false;
                o = cameraFrameRate;
            }
        }
        // カメラフレームレートが範囲外の場合にデフォルト値を設定。
        cameraFrameRateStr = fittingCameraRate(cameraFrameRateStr);

        // 3D-Soundのチェック
        threeDSoundStr = checkNumStr(threeDSoundStr);
        if (threeDSoundStr == null) {
            if (result) {
                result = false;
                o = threeDSound;
            }
        }

        // 3D-Soundの最大値が設定値を超えている場合に最大値を設定。
        threeDSoundStr = fitting3DResource(threeDSoundStr);

        // 加速度センサのチェック
        accelerationDeviceStr = checkNumStr(accelerationDeviceStr);
        if (accelerationDeviceStr == null) {
            if (result) {
                result = false;
                o = maxAccelerationDevice;
            }
        }

        // 最大加速度登録測定数のチェック
        maxAccelerationStr = checkNumStr(maxAccelerationStr);
        if (maxAccelerationStr == null) {
            if (result) {
                result = false;
                o = maxAccelerationEntry;
            }
        }
        // 電子コンパス最大登録測定数
        maxCompassStr = checkNumStr(maxCompassStr);
        if (maxCompassStr == null) {
            if (result) {
                result = false;
                o = maxCompassEntry;
            }
        }
        // 電子コンパス計測周期
        compassMeasurementIntervalStr = checkNumStr(compassMeasurementIntervalStr);
        if (compassMeasurementIntervalStr == null) {
            if (result) {
                result = false;
                o = compassIntervalResolutionEntry;
            }
        }
        // Unlike the format checks, this positivity check warns and returns at once, even if an
        // earlier field already failed. checkNumValue also returns false for null, so "0", an
        // empty field and "x" all get this interval-specific warning rather than the generic one.
        if (!checkNumValue(compassMeasurementIntervalStr)) {
            Scrollable errorField;
            result = false;
            errorField = compassIntervalResolutionEntry;
            ((DoJaProjectSettingProject) parent).selectTab(this);
            openMessageBox(IAppliDevKitPlugin.format("DoJaProjectSettingProject.error.value.wng", //$NON-NLS-1$
                    IAppliDevKitPlugin.getResourceString("AppPropDeviceSetupTab.label.intervalResolution")), //$NON-NLS-1$
                    IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), //$NON-NLS-1$
                    SWT.OK | SWT.ICON_WARNING);
            errorField.setFocus();
            return result;
        }

        // 歩数計最大登録測定数のチェック
        maxPedometerStr = checkNumStr(maxPedometerStr);
        if (maxPedometerStr == null) {
            if (result) {
                result = false;
                o = maxPedometerEntry;
            }
        }

        // ジャイロセンサ最大登録測定数のチェック
        maxGyroSensorStr = checkNumStr(maxGyroSensorStr);
        if (maxGyroSensorStr == null) {
            if (result) {
                result = false;
                o = maxGyroSensorEntry;
            }
        }
        // ジャイロセンサ測定周期・分解能のチェック
        measurementIntervalStr = checkNumStr(measurementIntervalStr);
        if (measurementIntervalStr == null) {
            if (result) {
                result = false;
                o = intervalResolutionEntry;
            }
        }
        // Same immediate warning and return for the gyro interval, again regardless of earlier
        // failures.
        if (!checkNumValue(measurementIntervalStr)) {
            Scrollable errorField;
            result = false;
            errorField = intervalResolutionEntry;
            ((DoJaProjectSettingProject) parent).selectTab(this);
            openMessageBox(IAppliDevKitPlugin.format("DoJaProjectSettingProject.error.value.wng", //$NON-NLS-1$
                    IAppliDevKitPlugin.getResourceString("AppPropDeviceSetupTab.label.intervalResolution")), //$NON-NLS-1$
                    IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), //$NON-NLS-1$
                    SWT.OK | SWT.ICON_WARNING);
            errorField.setFocus();
            return result;
        }
        // ジャイロセンサタイムアウト時間のチェック
        calibrateTimeOutStr = checkNumStr(calibrateTimeOutStr);
        if (calibrateTimeOutStr == null) {
            if (result) {
                result = false;
                o = calibrateTimeOutEntry;
            }
        }
        // From here on, each positivity warning appears only if nothing has failed yet. For
        // example, a timeout of "0" gets the specific message, while "abc" already set result
        // false above and ends at the generic warning focused on this field.
        if (!checkNumValue(calibrateTimeOutStr)) {
            if (result) {
                Scrollable errorField;
                result = false;
                errorField = calibrateTimeOutEntry;
                ((DoJaProjectSettingProject) parent).selectTab(this);
                openMessageBox(IAppliDevKitPlugin.format("DoJaProjectSettingProject.error.value.wng", //$NON-NLS-1$
                        IAppliDevKitPlugin.getResourceString("GyroSensor.common.caption.calibrateTimeOutNum")), //$NON-NLS-1$
                        IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), //$NON-NLS-1$
                        SWT.OK | SWT.ICON_WARNING);
                errorField.setFocus();
                return result;
            }
        }

        // 出力する文字列の最大byte数のチェック
        maxOutputBytestStr = checkNumStr(maxOutputBytestStr);
        if (maxOutputBytestStr == null) {
            if (result) {
                result = false;
                o = maxOutputBytesEntry;
            }
        }
        // Output bytes follow the same two-stage rule: a format failure falls through to the
        // generic warning, and a zero gets its own message when it is the first problem.
        if (!checkNumValue(maxOutputBytestStr)) {
            if (result) {
                Scrollable errorField;
                result = false;
                errorField = maxOutputBytesEntry;
                ((DoJaProjectSettingProject) parent).selectTab(this);
                openMessageBox(IAppliDevKitPlugin.format("DoJaProjectSettingProject.error.value.wng", //$NON-NLS-1$
                        IAppliDevKitPlugin.getResourceString("SpeechSynthesizer.common.caption.MaxOutputBytes")), //$NON-NLS-1$
                        IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), //$NON-NLS-1$
                        SWT.OK | SWT.ICON_WARNING);
                errorField.setFocus();
                return result;
            }
        }
        // 読みの最大長のチェック
        maxRubyDataStr = checkNumStr(maxRubyDataStr);
        if (maxRubyDataStr == null) {
            if (result) {
                result = false;
                o = maxRubyDataEntry;
            }
        }
        // Same two-stage rule for the maximum reading length; the upper bound is checked
        // separately below.
        if (!checkNumValue(maxRubyDataStr)) {
            if (result) {
                Scrollable errorField;
                result = false;
                errorField = maxRubyDataEntry;
                ((DoJaProjectSettingProject) parent).selectTab(this);
                openMessageBox(IAppliDevKitPlugin.format("DoJaProjectSettingProject.error.value.wng", //$NON-NLS-1$
                        IAppliDevKitPlugin.getResourceString("SpeechSynthesizer.common.caption.MaxRubyData")), //$NON-NLS-1$
                        IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), //$NON-NLS-1$
                        SWT.OK | SWT.ICON_WARNING);
                errorField.setFocus();
                return result;
            }
        }
        // result can only still be true here if maxRubyDataStr passed checkNumStr, so parseInt
        // cannot fail. For example, "501" is rejected with its own message and "500" is accepted.
        if (result && Integer.parseInt(maxRubyDataStr) > MAXIMUM_RUBY) {
            Scrollable errorField;
            result = false;
            errorField = maxRubyDataEntry;
            ((DoJaProjectSettingProject) parent).selectTab(this);
            openMessageBox(IAppliDevKitPlugin.format("SpeechSynthesizer.common.message.MaxRubyData",
                    IAppliDevKitPlugin.getResourceString("SpeechSynthesizer.common.caption.MaxRubyData")),
                    IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), //$NON-NLS-1$
                    SWT.OK | SWT.ICON_WARNING);
            errorField.setFocus();
            return result;
        }

        // 読みの速度のチェック
        readSpeedStr = checkNumStr(readSpeedStr);
        if (readSpeedStr == null) {
            if (result) {
                result = false;
                o = readSpeedEntry;
            }
        }
        // The last positivity check. Read speed "0" warns here, and a non-numeric read speed
        // leaves o on it for the generic warning if nothing failed earlier.
        if (!checkNumValue(readSpeedStr)) {
            if (result) {
                Scrollable errorField;
                result = false;
                errorField = readSpeedEntry;
                ((DoJaProjectSettingProject) parent).selectTab(this);
                openMessageBox(IAppliDevKitPlugin.format(
                        "DoJaProjectSettingProject.error.value.wng", //$NON-NLS-1$
                        IAppliDevKitPlugin.getResourceString("SpeechSynthesizer.common.caption.ReadSpeed")), //$NON-NLS-1$
                        IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), //$NON-NLS-1$
                        SWT.OK | SWT.ICON_WARNING);
                errorField.setFocus();
                return result;
            }
        }

        // Failures not already reported, which are those found by checkNumStr, end in one generic
        // limit warning, with focus on the first such field.
        if (!result) {
            ((DoJaProjectSettingProject) parent).selectTab(this);
            openMessageBox(IAppliDevKitPlugin.getResourceString("DoJaProjectSettingProject.error.limit.wng"), //$NON-NLS-1$
                    IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), //$NON-NLS-1$
                    SWT.OK | SWT.ICON_WARNING);
            if (o != null) {
                ((Scrollable) o).setFocus();
            }
            return result;
        }
        // Nothing is written unless every field passed, so a failed save leaves projectSetting
        // unchanged. The keys match those that setTableValues reads.
        if (result && needSet) {
            DoJaProjectSettingAction.projectSetting.setProperty("cameraDevice", cameraDeviceStr); //$NON-NLS-1$
            DoJaProjectSettingAction.projectSetting.setProperty("cameraFrameRate", cameraFrameRateStr); //$NON-NLS-1$
            DoJaProjectSettingAction.projectSetting.setProperty("cameraFocusMode", cameraFocusModeStr); //$NON-NLS-1$
            DoJaProjectSettingAction.projectSetting.setProperty("sound3dResource", threeDSoundStr); //$NON-NLS-1$
            DoJaProjectSettingAction.projectSetting.setProperty("accelerationDevice", accelerationDeviceStr); //$NON-NLS-1$
            DoJaProjectSettingAction.projectSetting.setProperty("accelerationDataMax", maxAccelerationStr); //$NON-NLS-1$
            DoJaProjectSettingAction.projectSetting.setProperty("compassMaxDataSize", maxCompassStr); //$NON-NLS-1$
            DoJaProjectSettingAction.projectSetting.setProperty("compassIntervalResolution", //$NON-NLS-1$
                    compassMeasurementIntervalStr);
            DoJaProjectSettingAction.projectSetting.setProperty("daysForSavingPedometerDataMax", maxPedometerStr); //$NON-NLS-1$
            DoJaProjectSettingAction.projectSetting.setProperty("gyroSensorMaxDataSize", maxGyroSensorStr); //$NON-NLS-1$
            DoJaProjectSettingAction.projectSetting.setProperty("gyroSensorIntervalResolution", measurementIntervalStr); //$NON-NLS-1$
            DoJaProjectSettingAction.projectSetting.setProperty("gyroSensorCalibrateTime", calibrateTimeOutStr); //$NON-NLS-1$
            DoJaProjectSettingAction.projectSetting.setProperty("maxByte", maxOutputBytestStr); //$NON-NLS-1$
            DoJaProjectSettingAction.projectSetting.setProperty("maxRuby", maxRubyDataStr); //$NON-NLS-1$
            DoJaProjectSettingAction.projectSetting.setProperty("readSpeed", readSpeedStr); //$NON-NLS-1$
        }
        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixvano.eclipse.AppPropAbstractTab#getTabText()
     */
    @Override
    String getTabText() {
        // The tab label comes from the resource bundle, like every other caption on this tab.
        return IAppliDevKitPlugin.getResourceString("AppPropDeviceSetupTab.tab.title"); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixvano.eclipse.AppPropAbstractTab#getSaveStatus()
     */
    @Override
    int getSaveStatus() {
        // Reports the code that check or save last stored, without running validation again.
        return saveStatus;
    }

    /**
     * 入力数値の正規化
     * 
     * @param num
     *            チェック対象数値文字列
     * @return 数値化不可の場合または負数の場合にNULLを、それ以外の場合は数値化した値の文字列を返す。
     */
    private String checkNumStr(String num) {
        int i;
        try {
            // A parse failure, including null input or a value outside int range, returns null,
            // and so does a negative number. Zero passes.
            i = Integer.parseInt(num);
            if (i < 0) {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
        // Returning the re-rendered number strips leading zeros, for example "0015" becomes "15".
        return String.valueOf(i);
    }

    /**
     * 0をチェックする。
     * 
     * @param num
     * @return 正の数値の場合true、数値化不可の場合または0以下の場合false。
     */
    private boolean checkNumValue(String num) {
        try {
            // Stricter than checkNumStr: zero, negatives, null and non-numeric text all return
            // false. Only values of 1 and above return true.
            int i = Integer.parseInt(num);
            if (i > 0) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * 3D-Soundリソースに対する文字列の整合。 最大値を超える場合は最大値に、負数の場合は0に設定する。 なお数値化できない場合はデフォルト値が代入
     * 
     * @param valStr
     * @return 設定値
     */
    private String fitting3DResource(String valStr) {
        // Starting from the default means a null or unparsable input returns "4". Values between 0
        // and MAX_3D_RESOURCE pass unchanged.
        int fitVal = DEFAULT_3D_RESOURCE;
        if (valStr != null) {
            try {
                int val = Integer.parseInt(valStr);
                if (val > MAX_3D_RESOURCE) {
                    fitVal = MAX_3D_RESOURCE;
                } else if (val < 0) {
                    fitVal = 0;
                } else {
                    fitVal = val;
                }
            } catch (Exception e) {
                // 現在は処理なし。
            }
        }
        return String.valueOf(fitVal);
    }

    /**
     * カメラレートに対する文字列の整合。 最大値を超える場合または1未満の場合はデフォルト値に設定する。 なお数値化できない場合はデフォルト値が代入
     * 
     * @param valStr
     * @return 設定値
     */
    private String fittingCameraRate(String valStr) {
        // Starting from the default means a null or unparsable input returns "15".
        // DEFAULT_CAMERA_FRAME_RATE is also the upper bound, and values above it or below 1 both
        // become 15.
        int fitVal = DEFAULT_CAMERA_FRAME_RATE;
        if (valStr != null) {
            try {
                int val = Integer.parseInt(valStr);
                if (val > DEFAULT_CAMERA_FRAME_RATE) {
                    fitVal = DEFAULT_CAMERA_FRAME_RATE;
                } else if (val < 1) {
                    fitVal = DEFAULT_CAMERA_FRAME_RATE;
                } else {
                    fitVal = val;
                }
            } catch (Exception e) {
                // 現在は処理なし。
            }
        }
        return String.valueOf(fitVal);
    }

    /**
     * メッセージボックスの生成
     * 
     * @param msg
     *            メッセージ
     * @param title
     *            タイトル
     * @param style
     *            アイコン
     * @return 返却値 OK or CANCEL
     */
    private int openMessageBox(String msg, String title, int style) {
        // PRIMARY_MODAL blocks input to the page's shell until the box closes. The calls in this
        // class ignore the returned button id.
        MessageBox msgBox = new MessageBox(parent.getShell(), style | SWT.PRIMARY_MODAL);
        msgBox.setMessage(msg);
        msgBox.setText(title);
        return msgBox.open();
    }
}

/*
 * Builds a Bluetooth preference page that edits three things held in one BluetoothBean: the
 * own-device settings, two tables derived from the bean's device list, and a list of scan hosts.
 * The bean is cached in a static field shared by every instance: getBluetoothBeanStatic loads it
 * with BluetoothManager.read() on first use, and setBluetoothBeanStaticNull drops it so the next
 * call reads it again. createContents builds the widgets, then settingData copies the bean into
 * them. The table delete buttons change the device beans inside the cached bean directly, while
 * scan-host edits stay only in the SWT list until performOk. performOk validates with checkInput
 * then checkFormat, copies the widgets back into the bean, writes it with BluetoothManager.write
 * and reloads the cache; performCancel and performDefaults drop the cache instead.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaHalfHexCharVerifier;
import com.ixvano.eclipse.env.DoJaHalfHexTextVerifier;
import com.ixvano.eclipse.env.DoJaHalfLetterOrDigitTextVerifier;
import com.ixvano.eclipse.env.DoJaHalfNumberTextVerifier;
import com.ixvano.eclipse.swt.ComboUtil;
import com.ixvano.eclipse.swt.DoJaWidthBean;
import com.ixvano.eclipse.swt.EditWindowInterface;
import com.ixvano.eclipse.swt.LabelUtil;
import com.ixvano.eclipse.swt.MessageBoxUtil;
import com.ixvano.eclipse.swt.TableUtil;
import com.ixvano.eclipse.swt.TextUtil;

import java.util.ArrayList;
import java.util.Vector;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * プリファレンス「Bluetooth」画面を実装するクラスです.
 */
public class DoJaPreferencePageBluetooth extends PreferencePage
	implements IWorkbenchPreferencePage, EditWindowInterface {

    /** {@link DoJaPreferencePageBluetooth#getBluetoothBeanStatic()}を参照. */
    private static BluetoothBean bluetoothBeanStatic = null;

    /** Bluetoothの登録情報と端末の共通属性の情報. */
    private BluetoothBean bluetoothBean = null;

    // ---------------------------------------------------
    // テーブル
    // ---------------------------------------------------

    /** 「Bluetooth」画面の「登録デバイス」テーブルを扱うクラスです. */
    private TableUtil tuRegisterDevices;

    /** 「Bluetooth」画面の「リモートランチャアプリ」テーブルを扱うクラスです. */
    private TableUtil tuRemoteLauncherData;

    // ---------------------------------------------------
    // テーブルの周囲を装飾するグループ
    // ---------------------------------------------------

    /** 「登録デバイス」テーブルの周囲を装飾する{@link Group}. */
    private Group groupRegisterDevicesList;

    /** 「リモートランチャ」テーブルの周囲を装飾する{@link Group}. */
    private Group groupRemoteLauncherDataList;

    // ---------------------------------------------------
    // テーブル
    // ---------------------------------------------------

    /** 「登録デバイス」のテーブル. */
    private Table tableRegisterDevices;

    /** 「リモートランチャアプリ」のテーブル. */
    private Table tableRemoteLauncherData;

    // ---------------------------------------------------
    // ボタン
    // ---------------------------------------------------

    /** 「登録デバイス」テーブルにある「削除」ボタン. */
    private Button buttonDeleteRegisterDevices;

    /** 「リモートランチャアプリ」テーブルにある「削除」ボタン. */
    private Button buttonDeleteRemoteLauncherData;

    // ---------------------------------------------------
    // パラメータ
    // ---------------------------------------------------

    /** テーブルのカラムの幅. */
    private static final int COLUMN_WIDTH = 120;

    /** テーブルのカラムの幅. */
    private static final int COLUMN_WIDTH_LONG = 160;

    /** デバイス名称の最大バイト数 * */
    public static final int MAXBYTES_DEVICE_NAME = 32;

    /** UUIDの最大バイト数. * */
    public static final int MAXBYTES_UUID = 4;

    /** テキストフィールドの幅(Long用). * */
    private static final int WIDTH_TEXTFIELD_LONG = 200;

    /** 自端末情報の横方向の幅.* */
    private static final int HORIZONTAL_SPAN_OWN_DEVICE = 11;

    /** ラベルの幅（共通）. * */
    public static final int WIDTH_LABEL = 120;

    /** BT アドレスの幅. * */
    public static final int WIDTH_BLUETOOTH_ADDRESS = 15;

    /** COD のコンボの幅. * */
    public static final int WIDTH_COD = 200;

    /** コロンの幅 * */
    public static final int WIDTH_COLON = 4;

    /** コロン * */
    public static final String COLON = ":";

    // ---------------------------------------------------
    // 変数
    // ---------------------------------------------------

    /** スキャンデバイスの最大接続数. */
    private static int maxConnection = 3;

    /** スキャンデバイスのホストリスト. */
    private List hostList;

    /** スキャンデバイスの「追加」ボタン. */
    private Button buttonAdd;

    /** スキャンデバイスの「編集」ボタン. */
    private Button buttonEdit;

    /** スキャンデバイスの「削除」ボタン. */
    private Button buttonHostDelete;

    /** 自端末情報のデバイス名称. */
    private Text txtDeviceName;

    /** Cod用のラベルリスト. */
    private ArrayList<String> labelList = new ArrayList<String>();

    /** 以下、自端末情報の Bluetoothアドレス. */
    private Text txtDeviceAddress1;

    /** 以下、自端末情報の Bluetoothアドレス. */
    private Text txtDeviceAddress2;

    /** 以下、自端末情報の Bluetoothアドレス. */
    private Text txtDeviceAddress3;

    /** 以下、自端末情報の Bluetoothアドレス. */
    private Text txtDeviceAddress4;

    /** 以下、自端末情報の Bluetoothアドレス. */
    private Text txtDeviceAddress5;

    /** 以下、自端末情報の Bluetoothアドレス. */
    private Text txtDeviceAddress6;

    /** 自端末情報の SpecData. */
    private Text txtSpecData;

    /** 自端末情報の ローカルネーム. */
    private Text txtLocalName;

    /** 自端末情報のUUID. */
    private Text txtUuid;

    /** 自端末情報のCOD. */
    private Combo comboCod;

    /** {@inheritDoc} */
    public void init(IWorkbench workbench) {
	// Nothing is prepared here; the bean is fetched from the static cache in createContents, so
	// the page keeps no workbench state of its own.
	return;
    }

    /* (非 Javadoc)
     * @see org.eclipse.jface.preference.PreferencePage#createContents(org.eclipse.swt.widgets.Composite)
     */
    @Override
    protected Control createContents(Composite parent) {

	// The outer composite is what createContents hands back to the preference dialog; compMain
	// inside it stacks the four groups in one column, because a default GridLayout has a single
	// column.
	Composite composite = new Composite(parent, SWT.NONE);
	composite.setLayout(new GridLayout());

	Composite compMain = new Composite(composite, SWT.NONE);
	GridLayout gl = new GridLayout();
	compMain.setLayout(gl);

	// CODのCombo値の表示テキストを追加
	labelList.add(Resource.getString("Bluetooth.common.caption.cod.mobile"));
	// The order of the four captions added here defines the COD index. Positions 0 to 3 are both
	// the combo item index saved by performOk and the index the table builders pass to
	// labelList.get. The list must therefore be filled before the tables are created below, and
	// reordering it changes what every stored index displays.
	labelList.add(Resource.getString("Bluetooth.common.caption.cod.pc"));
	labelList.add(Resource.getString("Bluetooth.common.caption.cod.bloodPressureMonitor"));
	labelList.add(Resource.getString("Bluetooth.common.caption.cod.bodyThermometer"));

	// 静的フィールドを参照するようにします.
	bluetoothBean = getBluetoothBeanStatic();

	// ブルートゥース自端末情報
	Group groupOwnBuluetoothDevice = new Group(compMain, SWT.NONE);
	// bluetoothBean, set just above, is the cached static object itself, not a copy. The table
	// deletions below therefore change the bean that getBluetoothBeanStatic keeps returning until
	// the cache is cleared.
	groupOwnBuluetoothDevice.setText(Resource.getString("Bluetooth.common.caption.ownDeviceSetting")); //$NON-NLS-1$
	gl = new GridLayout();
	// Twelve columns fit the address row exactly: one label, six octet fields and five colon
	// labels make 1 + 6 + 5 = 12. Every other row is a label plus one widget spanning
	// HORIZONTAL_SPAN_OWN_DEVICE (11), which is again 12.
	gl.numColumns = 12;
	groupOwnBuluetoothDevice.setLayout(gl);
	GridData gd = new GridData(GridData.FILL_HORIZONTAL);
	groupOwnBuluetoothDevice.setLayoutData(gd);

	// デバイス名
	LabelUtil.createBasicLabel(groupOwnBuluetoothDevice, COLUMN_WIDTH,
		Resource.getString("Bluetooth.common.caption.deviceName") //$NON-NLS-1$
	);

	// The widget is given MAXBYTES_DEVICE_NAME, and checkFormat checks the same 32-byte limit
	// again on OK, counting encoded bytes rather than characters.
	txtDeviceName = TextUtil.createBasicText(groupOwnBuluetoothDevice, WIDTH_TEXTFIELD_LONG,
		MAXBYTES_DEVICE_NAME, // 32 バイトまで入力可能
		new DoJaHalfLetterOrDigitTextVerifier(), HORIZONTAL_SPAN_OWN_DEVICE);

	// Bluetooth アドレス
	LabelUtil.createBasicLabel(groupOwnBuluetoothDevice, COLUMN_WIDTH,
		Resource.getString("Bluetooth.common.caption.bluetoothAddress") //$NON-NLS-1$
	);

	// Each address octet gets its own field; the 2 here matches the exact two-byte length that
	// checkFormat demands for every octet, and the bean stores the six parts separately.
	txtDeviceAddress1 = TextUtil.createBasicText(groupOwnBuluetoothDevice,
		WIDTH_BLUETOOTH_ADDRESS, 2,
		new DoJaHalfHexTextVerifier()
	);

	// The colon labels only separate the octets on screen; performOk passes the six field texts to
	// setBluetoothAddress without them.
	LabelUtil.createBasicLabel(groupOwnBuluetoothDevice, WIDTH_COLON, COLON);

	txtDeviceAddress2 = TextUtil.createBasicText(groupOwnBuluetoothDevice,
		WIDTH_BLUETOOTH_ADDRESS, 2,
		new DoJaHalfHexTextVerifier()
	);

	LabelUtil.createBasicLabel(groupOwnBuluetoothDevice, WIDTH_COLON, COLON);

	txtDeviceAddress3 = TextUtil.createBasicText(groupOwnBuluetoothDevice,
		WIDTH_BLUETOOTH_ADDRESS, 2,
		new DoJaHalfHexTextVerifier()
	);

	LabelUtil.createBasicLabel(groupOwnBuluetoothDevice, WIDTH_COLON, COLON);

	txtDeviceAddress4 = TextUtil.createBasicText(groupOwnBuluetoothDevice,
		WIDTH_BLUETOOTH_ADDRESS, 2,
		new DoJaHalfHexTextVerifier()
	);

	LabelUtil.createBasicLabel(groupOwnBuluetoothDevice, WIDTH_COLON, COLON);

	txtDeviceAddress5 = TextUtil.createBasicText(groupOwnBuluetoothDevice,
		WIDTH_BLUETOOTH_ADDRESS, 2,
		new DoJaHalfHexTextVerifier()
	);

	LabelUtil.createBasicLabel(groupOwnBuluetoothDevice, WIDTH_COLON, COLON);

	txtDeviceAddress6 = TextUtil.createBasicText(groupOwnBuluetoothDevice,
		WIDTH_BLUETOOTH_ADDRESS, 2,
		new DoJaHalfHexTextVerifier()
	);

	// COD
	LabelUtil.createBasicLabel(groupOwnBuluetoothDevice, COLUMN_WIDTH,
		Resource.getString("Bluetooth.common.caption.cod") //$NON-NLS-1$
	);

	// The combo items come from labelList, so its selection index is directly the device-type
	// index stored in the bean.
	comboCod = ComboUtil.createBasicCombo(groupOwnBuluetoothDevice, WIDTH_COD,
		HORIZONTAL_SPAN_OWN_DEVICE, labelList);

	// 機器種別
	LabelUtil.createBasicLabel(groupOwnBuluetoothDevice, COLUMN_WIDTH,
		Resource.getString("Bluetooth.common.caption.specData") //$NON-NLS-1$
	);

	// SpecData gets no byte limit here; its only format rule is CheckUtil.checkHex in checkFormat.
	txtSpecData = TextUtil.createBasicText(groupOwnBuluetoothDevice, WIDTH_TEXTFIELD_LONG,
		new DoJaHalfHexCharVerifier(), HORIZONTAL_SPAN_OWN_DEVICE);

	// ローカルネーム
	LabelUtil.createBasicLabel(groupOwnBuluetoothDevice, COLUMN_WIDTH,
		Resource.getString("Bluetooth.common.caption.localName") //$NON-NLS-1$
	);

	// The local name has no verifier and no format check; checkInput rejects it only when it is
	// empty.
	txtLocalName = TextUtil.createBasicText(groupOwnBuluetoothDevice, WIDTH_TEXTFIELD_LONG,
		HORIZONTAL_SPAN_OWN_DEVICE);

	// UUID
	LabelUtil.createBasicLabel(groupOwnBuluetoothDevice, COLUMN_WIDTH,
		Resource.getString("Bluetooth.common.caption.uuid") //$NON-NLS-1$
	);

	// UUID is limited to MAXBYTES_UUID (4) bytes, and checkFormat additionally requires it to
	// parse as a base-10 integer, so a valid value looks like 1234.
	txtUuid = TextUtil.createBasicText(groupOwnBuluetoothDevice, WIDTH_TEXTFIELD_LONG,
		MAXBYTES_UUID, new DoJaHalfNumberTextVerifier(), HORIZONTAL_SPAN_OWN_DEVICE);

	// 登録デバイス
        groupRegisterDevicesList = new Group(compMain, SWT.NONE);
        // This group has two columns: the table on the left and a one-column composite holding the
        // delete button on the right.
        groupRegisterDevicesList.setText(Resource.getString("Bluetooth.common.caption.registeredDevices"));
        gl = new GridLayout();
        gl.numColumns = 2;
        groupRegisterDevicesList.setLayout(gl);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        // The group must exist before createRegisterDevicesTable runs, because that method places
        // the table inside groupRegisterDevicesList.
        groupRegisterDevicesList.setLayoutData(gd);

        // テーブル作成
        createRegisterDevicesTable();

        // テーブルについての削除ボタンを作成
        Composite compButton1 = new Composite(groupRegisterDevicesList, SWT.NONE);
        gl = new GridLayout();
        gl.numColumns = 1;
        compButton1.setLayout(gl);
        gd = new GridData();
        // Top alignment keeps the delete button beside the first rows instead of centring it
        // against the table's height.
        gd.verticalAlignment = GridData.BEGINNING;
        compButton1.setLayoutData(gd);
        // 削除ボタン
        buttonDeleteRegisterDevices = new Button(compButton1, SWT.PUSH);
        gd = new GridData();
        gd.widthHint = 50;
        buttonDeleteRegisterDevices.setLayoutData(gd);
        buttonDeleteRegisterDevices.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.del"));
        // registerDevicesDelete acts only when exactly one row is selected; with no selection, or
        // several selected rows, the button does nothing.
        buttonDeleteRegisterDevices.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                registerDevicesDelete();
            }
        });

        // リモートランチャアプリ
        groupRemoteLauncherDataList = new Group(compMain, SWT.NONE);
        groupRemoteLauncherDataList.setText(Resource.getString("Bluetooth.common.caption.remoteLauncherData"));
        gl = new GridLayout();
        gl.numColumns = 2;
        groupRemoteLauncherDataList.setLayout(gl);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        // The remote launcher group repeats the same table-plus-button layout, filled with devices
        // that are both registered and remote-launch.
        groupRemoteLauncherDataList.setLayoutData(gd);

        // テーブル作成
        createRemoteLauncherDataTable();

        // テーブルについての削除ボタンを作成
        Composite compButton2 = new Composite(groupRemoteLauncherDataList, SWT.NONE);
        gl = new GridLayout();
        gl.numColumns = 1;
        compButton2.setLayout(gl);
        gd = new GridData();
        gd.verticalAlignment = GridData.BEGINNING;
        compButton2.setLayoutData(gd);
        // 削除ボタン
        buttonDeleteRemoteLauncherData = new Button(compButton2, SWT.PUSH);
        gd = new GridData();
        gd.widthHint = 50;
        buttonDeleteRemoteLauncherData.setLayoutData(gd);
        buttonDeleteRemoteLauncherData.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.del"));
        // Deleting here clears only the project name of the matched device; see
        // remoteLauncherDataDelete.
        buttonDeleteRemoteLauncherData.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                remoteLauncherDataDelete();
            }
        });

	// スキャンデバイスデータの設定
	// グループ作成
	Group groupScanDevice = new Group(compMain, SWT.NONE);
	groupScanDevice.setText(Resource.getString("Bluetooth.common.caption.scanDeviceData"));
	gl = new GridLayout();
	// Three columns: the caption label, the host list, and the column of Add, Edit and Delete
	// buttons.
	gl.numColumns = 3;
	groupScanDevice.setLayout(gl);
	gd = new GridData(GridData.FILL_HORIZONTAL);
	groupScanDevice.setLayoutData(gd);
	LabelUtil.createBasicLabel(groupScanDevice, COLUMN_WIDTH,
		Resource.getString("Bluetooth.common.caption.scanDevice"));

	// SWT.SINGLE allows at most one selected host, which edit and hostDelete rely on when they
	// read getSelectionIndex; -1 there means nothing is selected.
	hostList = new List(groupScanDevice, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
	gd = new GridData();
	gd.widthHint = 250;
	gd.heightHint = 70;
	hostList.setLayoutData(gd);
	// リストボタンの設定
	// ボタンリスト
	Composite compButton = new Composite(groupScanDevice, SWT.NONE);
	gl = new GridLayout();
	gl.numColumns = 1;
	compButton.setLayout(gl);
	gd = new GridData();
	gd.verticalAlignment = GridData.BEGINNING;
	compButton.setLayoutData(gd);

	buttonAdd = new Button(compButton, SWT.PUSH);
	gd = new GridData();
	gd.widthHint = 50;
	buttonAdd.setLayoutData(gd);
	buttonAdd.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.add"));
	// Add opens the host dialog; changeButtonState disables this button once the list holds
	// maxConnection hosts.
	buttonAdd.addSelectionListener(new SelectionAdapter() {
	    @Override
	    public void widgetSelected(SelectionEvent e) {
		add();
	    }
	});

	buttonEdit = new Button(compButton, SWT.PUSH);
	gd = new GridData();
	gd.widthHint = 50;
	buttonEdit.setLayoutData(gd);
	buttonEdit.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.edit"));
	buttonEdit.addSelectionListener(new SelectionAdapter() {
	    @Override
	    public void widgetSelected(SelectionEvent e) {
		edit();
	    }
	});

	buttonHostDelete = new Button(compButton, SWT.PUSH);
	gd = new GridData();
	gd.widthHint = 50;
	buttonHostDelete.setLayoutData(gd);
	buttonHostDelete.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.del"));
	buttonHostDelete.addSelectionListener(new SelectionAdapter() {
	    @Override
	    public void widgetSelected(SelectionEvent e) {
		hostDelete();
	    }
	});

	// 設定情報セット
	settingData();

	// By the time the composite is returned, settingData has copied the bean into every widget and
	// has set the Add button state.
	return composite;
    }

    /**
     * 設定情報を画面にセットします.
     */
    private void settingData() {
	// 自端末情報
	BluetoothDeviceDataBean ownBddb = bluetoothBean.getOwnBluetoothDeviceData();
	// When the bean has no own-device data, these fields are left as they were. If settingData is
	// reached from performDefaults, they keep the previous text.
	if (ownBddb != null) {
	    txtDeviceName.setText(ownBddb.getDeviceName());

	    txtDeviceAddress1.setText(ownBddb.getBluetoothAddress1());
	    txtDeviceAddress2.setText(ownBddb.getBluetoothAddress2());
	    txtDeviceAddress3.setText(ownBddb.getBluetoothAddress3());
	    txtDeviceAddress4.setText(ownBddb.getBluetoothAddress4());
	    txtDeviceAddress5.setText(ownBddb.getBluetoothAddress5());
	    txtDeviceAddress6.setText(ownBddb.getBluetoothAddress6());

	    // The stored index selects the matching labelList caption in the combo, for example 0
	    // selects the first caption.
	    comboCod.select(ownBddb.getDeviceTypeComboboxIndex());

	    txtSpecData.setText(ownBddb.getSpecData());

	    txtLocalName.setText(ownBddb.getLocalname());

	    txtUuid.setText(ownBddb.getUuid());
	}

	// 登録デバイス
	updateRegisterDevicesTable();

	// リモートランチャアプリ
	updateRemoteLauncherDataTable();

	// スキャンデバイス
	hostList.removeAll();
	// The SWT list was emptied just above, so calling settingData again, as performDefaults does,
	// replaces the hosts instead of appending them twice.
	for (int i = 0; i < bluetoothBean.getHostList().size(); i++) {
	    hostList.add((String) bluetoothBean.getHostList().get(i));
	}
	// Recomputed after the reload because the host count decides whether Add is enabled.
	changeButtonState();

    }

    /**
     * 「キャンセル」ボタンが押下された時の処理です.
     * @return 正常が場合は「true」
     */
    public boolean performCancel() {
	// 静的フィールドをnullにします.
	setBluetoothBeanStaticNull();
	// Dropping the cache discards every unsaved change. This includes registered-device and
	// remote-launcher deletions, which were applied to the cached bean's objects. The next
	// getBluetoothBeanStatic call reads the saved data again.
	return true;
    }

    /**
     * 「OK」ボタンが押下された場合の処理<br>
     * 入力チェックにエラーがないかチェックします.<br>
     * チェック後、項目を保存します.<br>
     * @return 正常が場合は「true」エラーが出た場合は「false」
     */
    @Override
    public boolean performOk() {

	// checkInput runs first, so an empty field is reported as empty rather than as a format error.
	// The first failing check throws, and the catch below shows its message before any widget
	// value reaches the bean.
	try {
	    checkInput();
	    checkFormat();
	    // 自端末情報
	    BluetoothDeviceDataBean ownBddb = bluetoothBean.getOwnBluetoothDeviceData();
	    // Widget values are copied only after both checks pass, so a rejected OK leaves the
	    // own-device data in the bean as it was.
	    ownBddb.setDeviceName(txtDeviceName.getText());
	    ownBddb.setBluetoothAddress(
		    txtDeviceAddress1.getText(),
		    txtDeviceAddress2.getText(),
		    txtDeviceAddress3.getText(),
		    txtDeviceAddress4.getText(),
		    txtDeviceAddress5.getText(),
		    txtDeviceAddress6.getText());
	    // The combo index is stored as is; it is the position in labelList, for example 1 for the
	    // second caption.
	    ownBddb.setDeviceTypeComboboxIndex(comboCod.getSelectionIndex());
	    ownBddb.setSpecData(txtSpecData.getText());
	    ownBddb.setLocalname(txtLocalName.getText());
	    ownBddb.setUuid(txtUuid.getText());

	    // スキャンデバイス
	    java.util.List<String> hostList = new ArrayList<String>();
	    // Host edits exist only in the SWT list, so its items are copied in display order into a
	    // new list that replaces the bean's list. The local variable shadows the field, hence
	    // this.hostList for the widget.
	    for (int i = 0; i < this.hostList.getItemCount(); i++) {
		hostList.add(this.hostList.getItem(i));
	    }
	    bluetoothBean.setHostList(hostList);

	    // データを保存.
	    try {
		// Any exception from writing is shown as a save error and false is returned. The dialog
		// then stays open, and the widgets and cached bean keep the edited values.
		BluetoothManager.write(bluetoothBean);
	    } catch (Exception e) {
		MessageBoxUtil.openError(getShell(), IAppliDevKitPlugin.format(
			"DoJaProjectSetting.error.save", e.getMessage())); //$NON-NLS-1$
		getContainer().updateButtons();
		return false;
	    }

	    // 静的フィールドをnullにします.
	    setBluetoothBeanStaticNull();
	    // Clearing and refetching the cache makes bluetoothBean a fresh read of what was just
	    // written. Later edits on this page then start from saved data, and maxConnection is
	    // refreshed as well.
	    bluetoothBean = getBluetoothBeanStatic();

	    return true;

	} catch (Exception e) {
	    // Messages thrown by checkInput and checkFormat are already localised and name the
	    // offending field, so they are shown directly.
	    MessageBoxUtil.openWarning(getShell(), e.getMessage());
	    getContainer().updateButtons();
	    return false;
	}

    }

    /**
     * 「デフォルト」ボタンが押下された時の処理です.
     */
    @Override
    public void performDefaults() {
	// 静的フィールドをnullにします.
	setBluetoothBeanStaticNull();

	// 静的フィールドを参照します.
	bluetoothBean = getBluetoothBeanStatic();

	// 設定情報をセットします.
	settingData();
    }

    /**
     * 登録デバイスを削除します.<br>
     * 選択されている行を削除します.<br>
     * 削除される登録状態を未登録に設定のうえリモートランチャ起動権限もOFFにします.<br>
     */
    private void registerDevicesDelete() {
        // Table rows are a filtered view: row n is the n-th registered bean in getBdbList, because
        // convertAndFilterData adds only registered beans, in list order. The loop below rebuilds
        // that mapping by counting registered beans only.
        int selectedRow = tableRegisterDevices.getSelectionIndex();
        if (tableRegisterDevices.getSelectionCount() == 1) {

            // 確認ダイアログ
            int result = MessageBoxUtil.openConfirmOkCancel(
                    getShell(),
                    Resource.format("Bluetooth.common.message.delete.warn.registerDevice",
                            String.valueOf(tableRegisterDevices.getSelectionCount())));

            // The change is made on a bean inside the cached BluetoothBean. It is written out only
            // by performOk and is discarded by cancel or defaults.
            if (result == SWT.OK) {
                int count = 0;

                BluetoothDeviceBean bdb = null;
                // Example: with beans A (registered), B (not registered), C (registered) and row 1
                // selected, A does not match count 0 and raises count to 1. B is skipped without
                // counting, and C then matches count == 1.
                for (BluetoothDeviceBean bean : bluetoothBean.getBdbList()) {
                    if (!bean.isRegistered()) {
                        continue;
                    }

                    if (count == selectedRow) {
                        bdb = bean;
                        break;
                    }
                    count++;
                }

                // 未登録設定に
                bdb.setRegistered(false);
                // プロジェクト名もOFFに
                bdb.setProjectName("");

                // OFFになったので、「リモートランチャアプリ」からも非表示に.
                updateRegisterDevicesTable();
                // The remote launcher table is rebuilt too, because it lists only registered
                // devices and this one has just become unregistered.
                updateRemoteLauncherDataTable();
            }
        }

    }

    /**
     * リモートランチャを削除します.<br>
     * 選択されている行を削除し、該当プロジェクト名をクリアします.<br>
     */
    private void remoteLauncherDataDelete() {
        // Rows here map to beans that are both remote-launch and registered, counted in getBdbList
        // order. The loop below must use the same condition as convertAndFilterDataRemoteLaunch,
        // or a different bean would be picked for the selected row.
        int selectedRow = tableRemoteLauncherData.getSelectionIndex();
        if (tableRemoteLauncherData.getSelectionCount() == 1) {

            // 確認ダイアログ
            int result = MessageBoxUtil.openConfirmOkCancel(
                    getShell(),
                    Resource.format("Bluetooth.common.message.delete.remoteLauncher",
                            String.valueOf(tableRemoteLauncherData.getSelectionCount())));

            if (result == SWT.OK) {
                int count = 0;

                BluetoothDeviceBean bdb = null;
                for (BluetoothDeviceBean bean : bluetoothBean.getBdbList()) {
                    if (!bean.isRemoteLaunch() || !bean.isRegistered()) {
                        continue;
                    }

                    if (count == selectedRow) {
                        bdb = bean;
                        break;
                    }
                    count++;
                }

                // プロジェクト名をクリア
                bdb.setProjectName("");

                // Unlike registerDevicesDelete, this leaves the registered flag untouched, so only
                // the remote launcher table is refreshed.
                updateRemoteLauncherDataTable();
            }
        }

    }

    /**
     * 「登録デバイス」テーブルを生成します.
     */
    private void createRegisterDevicesTable() {

        String[] columnNames = new String[] {
                Resource.getString("Bluetooth.common.caption.deviceName"),
                Resource.getString("Bluetooth.common.caption.bluetoothAddress"),
                Resource.getString("Bluetooth.common.caption.cod") };

        // 幅を 160で設定
        ArrayList<DoJaWidthBean> widthList = new ArrayList<DoJaWidthBean>();
        // One width entry for each of the three column names, all 160 wide.
        widthList.add(new DoJaWidthBean(COLUMN_WIDTH_LONG));
        widthList.add(new DoJaWidthBean(COLUMN_WIDTH_LONG));
        widthList.add(new DoJaWidthBean(COLUMN_WIDTH_LONG));

        tuRegisterDevices = new TableUtil();
        // The rows come from the bean, so bluetoothBean and labelList must already be set when
        // this runs. Each row holds name, address and COD caption in the same order as
        // columnNames.
        tableRegisterDevices = tuRegisterDevices.createBasicTable(groupRegisterDevicesList, columnNames,widthList,
                convertAndFilterData(bluetoothBean.getBdbList()), 80);
    }

    /**
     * 「リモートランチャアプリ」テーブルを生成します.
     */
    private void createRemoteLauncherDataTable() {

        String[] columnNames = new String[] {
                Resource.getString("Bluetooth.common.caption.appName"),
                Resource.getString("Bluetooth.common.caption.deviceName"),
                Resource.getString("Bluetooth.common.caption.bluetoothAddress"),
                Resource.getString("Bluetooth.common.caption.cod") };

        // 幅を 120で設定
        ArrayList<DoJaWidthBean> widthList = new ArrayList<DoJaWidthBean>();
        // Four columns, 120 each: project name, device name, address and COD caption, matching the
        // row order built in convertAndFilterDataRemoteLaunch.
        widthList.add(new DoJaWidthBean(COLUMN_WIDTH));
        widthList.add(new DoJaWidthBean(COLUMN_WIDTH));
        widthList.add(new DoJaWidthBean(COLUMN_WIDTH));
        widthList.add(new DoJaWidthBean(COLUMN_WIDTH));

        tuRemoteLauncherData = new TableUtil();
        tableRemoteLauncherData = tuRemoteLauncherData.createBasicTable(groupRemoteLauncherDataList, columnNames,widthList,
                convertAndFilterDataRemoteLaunch(bluetoothBean.getBdbList()), 80);
    }

    /**
     * 「登録デバイス」テーブルを更新します.
     */
    private void updateRegisterDevicesTable() {
        // The field is reassigned from the return value, so the delete handler reads its selection
        // from whichever table updateBasicTable returns.
        tableRegisterDevices = tuRegisterDevices.updateBasicTable(convertAndFilterData(bluetoothBean.getBdbList()));
    }

    /**
     * 「リモートランチャアプリ」テーブルを更新します.
     */
    private void updateRemoteLauncherDataTable() {
        // The same refresh for the remote launcher table, using the remote-launch filter.
        tableRemoteLauncherData = tuRemoteLauncherData.updateBasicTable(convertAndFilterDataRemoteLaunch(bluetoothBean.getBdbList()));
    }

    /**
     * 「登録デバイス」テーブルに表示する行データを作成します.
     * @param bdbList 仕様は{@link BluetoothBean#getBdbList()}参照
     * @return テーブルの行データ.
     */
    private java.util.List<Vector<String>> convertAndFilterData(java.util.List<BluetoothDeviceBean> bdbList) {

	// Rows keep getBdbList order and skip unregistered beans; registerDevicesDelete relies on this
	// ordering to map a selected row back to its bean.
	java.util.List<Vector<String>> dataList = new ArrayList<Vector<String>>();

	for (int i = 0; i < bdbList.size(); i++) {

	    if (bdbList.get(i).isRegistered()) {

		Vector<String> v = new Vector<String>();

		v.addElement(bdbList.get(i).getBluetoothDeviceData().getDeviceName());
		v.addElement(bdbList.get(i).getBluetoothDeviceData().getBluetoothAddress());

		// The COD column shows a caption, not the stored number: index 2 becomes the third label
		// added in createContents.
		String deviceTypeString =
		    labelList.get(bdbList.get(i).getBluetoothDeviceData().getDeviceTypeComboboxIndex());

		v.addElement(deviceTypeString);

		dataList.add(v);
	    }
	}
	// An empty list, or one with no registered beans, yields no rows and so an empty table.
	return dataList;
    }

    /**
     * 「リモートランチャアプリ」テーブルに表示する行データを作成します.<br>
     * @param bdbList 仕様は{@link BluetoothBean#getBdbList()}参照
     * @return テーブルの行データ.
     */
    private java.util.List<Vector<String>> convertAndFilterDataRemoteLaunch(java.util.List<BluetoothDeviceBean> bdbList) {

        java.util.List<Vector<String>> dataList = new ArrayList<Vector<String>>();

        for (int i = 0; i < bdbList.size(); i++) {

            // Both flags are required, so a remote-launch device that is not registered is not
            // listed; unregistering a device therefore also hides it here.
            if (bdbList.get(i).isRemoteLaunch() && bdbList.get(i).isRegistered()) {

                Vector<String> v = new Vector<String>();
                // The first column is the project name, the value that the remote launcher delete
                // button clears.
                v.addElement(bdbList.get(i).getProjectName());
                v.addElement(bdbList.get(i).getBluetoothDeviceData().getDeviceName());
                v.addElement(bdbList.get(i).getBluetoothDeviceData().getBluetoothAddress());

                String deviceTypeString =
                    labelList.get(bdbList.get(i).getBluetoothDeviceData().getDeviceTypeComboboxIndex());

                v.addElement(deviceTypeString);

                dataList.add(v);
            }
        }
        return dataList;
    }

    /**
     * スキャンデバイスの「追加」ボタンの活性・非活性状態を変えます.
     */
    private void changeButtonState() {
	// 最大数を超えていた場合はボタンを押せないようにする
	if (hostList.getItemCount() >= maxConnection) {
	    // Example: with maxConnection at its initial 3, holding 3 hosts disables Add, and deleting
	    // one enables it again; edit keeps the count, so it does not call this method.
	    buttonAdd.setEnabled(false);
	} else {
	    buttonAdd.setEnabled(true);
	}
    }

    /**
     * 「スキャンデバイス」の「追加」ボタンが押下されたときの処理です.
     */
    private void add() {
	// An empty string seeds the dialog for a new host; the host is read from the dialog only when
	// it was not cancelled.
	DoJaBluetoothHostSetupWindow dbhe = new DoJaBluetoothHostSetupWindow(
		getShell(), "");
	dbhe.open();
	if (!dbhe.isCanceled()) {
	    // 追加
	    hostList.add(dbhe.getHost());
	    // The count has changed, so the Add state is recomputed; this is what stops adding past
	    // maxConnection.
	    changeButtonState();
	}
    }

    /**
     * 「スキャンデバイス」の「編集」ボタンが押下されたときの処理です.
     */
    private void edit() {
	// An index of -1 means no host is selected, and Edit then does nothing.
	if (hostList.getSelectionIndex() != -1) {
	    DoJaBluetoothHostSetupWindow dbhe = new DoJaBluetoothHostSetupWindow(
		    getShell(), hostList.getItem(hostList
			    .getSelectionIndex()));
	    dbhe.open();
	    if (!dbhe.isCanceled()) {
		// 編集
		int index = hostList.getSelectionIndex();
		// Removing and then inserting at the same index replaces the entry in place, so the host
		// order that performOk saves is preserved.
		hostList.remove(index);
		hostList.add(dbhe.getHost(), index);
	    }
	}
    }

    /**
     * 「スキャンデバイス」の「削除」ボタンが押下されたときの処理です.
     */
    private void hostDelete() {
	// Nothing happens without a selection; otherwise the user must confirm with OK before the host
	// is removed.
	if (hostList.getSelectionIndex() != -1) {

	    // 確認ダイアログ
	    int result = MessageBoxUtil.openConfirmOkCancel(getShell(),
		    Resource.getString("Bluetooth.common.message.delete.info.host"));

	    if (result == SWT.OK) {
		// 削除
		hostList.remove(hostList.getSelectionIndex());
		// Recomputed so Add becomes enabled again once the count drops below maxConnection.
		changeButtonState();
	    }
	}
    }

    /**
     * 入力チェック(空欄)を行います.<br>
     * @throws Exception 入力値が空欄がある場合エラー発生
     */
    public void checkInput() throws Exception {
	// Checks run in field order and stop at the first empty field, so only that field is reported,
	// through the message performOk shows.
	if ("".equals(txtDeviceName.getText())) {
	    throw new Exception(Resource.format(
		    "DoJaProjectSetting.error.empty", Resource.getString("Bluetooth.common.caption.deviceName"))); //$NON-NLS-1$
	}

	// 6つのいずれかが空欄の場合は無効
	if ( "".equals(txtDeviceAddress1.getText()) ) {
	    throw new Exception(Resource
		.format("DoJaProjectSetting.error.empty", Resource
		    .getString("Bluetooth.common.caption.bluetoothAddress"))); //$NON-NLS-1$
	}
	// All six address fields report the same caption, so the message does not say which octet is
	// empty.
	if ( "".equals(txtDeviceAddress2.getText()) ) {
	    throw new Exception(Resource
		.format("DoJaProjectSetting.error.empty", Resource
		    .getString("Bluetooth.common.caption.bluetoothAddress"))); //$NON-NLS-1$
	}
	if ( "".equals(txtDeviceAddress3.getText()) ) {
	    throw new Exception(Resource
		.format("DoJaProjectSetting.error.empty", Resource
		    .getString("Bluetooth.common.caption.bluetoothAddress"))); //$NON-NLS-1$
	}
	if ( "".equals(txtDeviceAddress4.getText()) ) {
	    throw new Exception(Resource
		.format("DoJaProjectSetting.error.empty", Resource
		    .getString("Bluetooth.common.caption.bluetoothAddress"))); //$NON-NLS-1$
	}
	if ( "".equals(txtDeviceAddress5.getText()) ) {
	    throw new Exception(Resource
		.format("DoJaProjectSetting.error.empty", Resource
		    .getString("Bluetooth.common.caption.bluetoothAddress"))); //$NON-NLS-1$
	}
	if ( "".equals(txtDeviceAddress6.getText()) ) {
	    throw new Exception(Resource
		.format("DoJaProjectSetting.error.empty", Resource
		    .getString("Bluetooth.common.caption.bluetoothAddress"))); //$NON-NLS-1$
	}

	if ("".equals(txtSpecData.getText())) {
	    throw new Exception(Resource.format(
		    "DoJaProjectSetting.error.empty", Resource.getString("Bluetooth.common.caption.specData"))); //$NON-NLS-1$
	}

	if ("".equals(txtLocalName.getText())) {
	    throw new Exception(Resource.format(
		    "DoJaProjectSetting.error.empty", Resource.getString("Bluetooth.common.caption.localName"))); //$NON-NLS-1$
	}

	if ("".equals(txtUuid.getText())) {
	    throw new Exception(Resource.format(
		    "DoJaProjectSetting.error.empty", Resource.getString("Bluetooth.common.caption.uuid"))); //$NON-NLS-1$
	}

    }

    /**
     * 入力書式に問題がないかチェックします.<br>
     * @throws Exception 入力値が以下の場合エラー発生<br>
     *         ・デバイス名称がバイト数の違反<br>
     *         ・Bluetoothアドレスの各項目が2バイトでないか16進数に変換できない<br>
     *         ・SpecDataが16進数でない<br>
     *         ・UUIDがバイト数の違反<br>
     *         ・UUIDがStringの10進数に変換できない<br>
     */
    public void checkFormat() throws Exception {
	// String.getBytes() uses the platform default charset, so the limit counts encoded bytes: 32
	// ASCII letters pass, while characters that encode to several bytes use up the limit faster.
	if (txtDeviceName.getText().getBytes().length > MAXBYTES_DEVICE_NAME) {
	    throw new Exception(Resource.format("DoJaProjectSetting.error.value",
		    Resource.getString("Bluetooth.common.caption.deviceName"))); //$NON-NLS-1$
	}

	// Each octet must be exactly two bytes and must parse as base 16: "0A" gives 10 and passes,
	// "A" fails the length test, and "G1" fails parseInt.
	if (txtDeviceAddress1.getText().getBytes().length != 2) {
	    throw new Exception(Resource.format("DoJaProjectSetting.error.value",
		    Resource.getString("Bluetooth.common.caption.bluetoothAddress"))); //$NON-NLS-1$
	}
	// The parsed value is discarded; parseInt serves only as a validity test, and its exception is
	// replaced by the field's localised message.
	try {
	    Integer.parseInt(txtDeviceAddress1.getText(), 16);
	} catch (Exception e) {
	    throw new Exception(Resource.format("DoJaProjectSetting.error.value",
		    Resource.getString("Bluetooth.common.caption.bluetoothAddress")));
	}

        // The remaining octets repeat the same length test and hex parse, with the same message.
        if (txtDeviceAddress2.getText().getBytes().length != 2) {
	    throw new Exception(Resource.format("DoJaProjectSetting.error.value",
		    Resource.getString("Bluetooth.common.caption.bluetoothAddress"))); //$NON-NLS-1$
	}
	try {
	    Integer.parseInt(txtDeviceAddress2.getText(), 16);
	} catch (Exception e) {
	    throw new Exception(Resource.format("DoJaProjectSetting.error.value",
		    Resource.getString("Bluetooth.common.caption.bluetoothAddress")));
	}

        if (txtDeviceAddress3.getText().getBytes().length != 2) {
	    throw new Exception(Resource.format("DoJaProjectSetting.error.value",
		    Resource.getString("Bluetooth.common.caption.bluetoothAddress"))); //$NON-NLS-1$
	}
	try {
	    Integer.parseInt(txtDeviceAddress3.getText(), 16);
	} catch (Exception e) {
	    throw new Exception(Resource.format("DoJaProjectSetting.error.value",
		    Resource.getString("Bluetooth.common.caption.bluetoothAddress")));
	}

        if (txtDeviceAddress4.getText().getBytes().length != 2) {
	    throw new Exception(Resource.format("DoJaProjectSetting.error.value",
		    Resource.getString("Bluetooth.common.caption.bluetoothAddress"))); //$NON-NLS-1$
	}
	try {
	    Integer.parseInt(txtDeviceAddress4.getText(), 16);
	} catch (Exception e) {
	    throw new Exception(Resource.format("DoJaProjectSetting.error.value",
		    Resource.getString("Bluetooth.common.caption.bluetoothAddress")));
	}

        if (txtDeviceAddress5.getText().getBytes().length != 2) {
	    throw new Exception(Resource.format("DoJaProjectSetting.error.value",
		    Resource.getString("Bluetooth.common.caption.bluetoothAddress"))); //$NON-NLS-1$
	}
	try {
	    Integer.parseInt(txtDeviceAddress5.getText(), 16);
	} catch (Exception e) {
	    throw new Exception(Resource.format("DoJaProjectSetting.error.value",
		    Resource.getString("Bluetooth.common.caption.bluetoothAddress")));
	}

        if (txtDeviceAddress6.getText().getBytes().length != 2) {
	    throw new Exception(Resource.format("DoJaProjectSetting.error.value",
		    Resource.getString("Bluetooth.common.caption.bluetoothAddress"))); //$NON-NLS-1$
	}
	try {
	    Integer.parseInt(txtDeviceAddress6.getText(), 16);
	} catch (Exception e) {
	    throw new Exception(Resource.format("DoJaProjectSetting.error.value",
		    Resource.getString("Bluetooth.common.caption.bluetoothAddress")));
	}

	// A false result from CheckUtil.checkHex is turned into an exception, so it ends in the same
	// SpecData message as any exception thrown by checkHex itself.
	try {
	    if (!CheckUtil.checkHex(txtSpecData.getText())) {
		throw new Exception();
	    }
	} catch (Exception e) {
	    throw new Exception(Resource.format("DoJaProjectSetting.error.value",
		    Resource.getString("Bluetooth.common.caption.specData")));
	}

	// UUID must fit MAXBYTES_UUID (4) bytes and parse as base 10: "1234" passes, "12345" fails the
	// length test, and "12a" fails parseInt.
	if (txtUuid.getText().getBytes().length > MAXBYTES_UUID) {
	    throw new Exception(Resource.format("DoJaProjectSetting.error.value",
		    Resource.getString("Bluetooth.common.caption.uuid"))); //$NON-NLS-1$
	}
	try {
	    Integer.parseInt(txtUuid.getText(), 10);
	} catch (Exception e) {
	    throw new Exception(Resource.format("DoJaProjectSetting.error.value",
		    Resource.getString("Bluetooth.common.caption.uuid")));
	}

    }

    /**
     * {@link EditWindowInterface#isCanceled}.
     * @return 常に「false」
     */
    public boolean isCanceled() {
	// Through EditWindowInterface this page always reports that it was not cancelled, whatever
	// button closed it.
	return false;
    }

    /**
     * 静的フィールド {@link BluetoothBean}を返します.
     * @return 静的フィールド {@link BluetoothBean}
     */
    public static synchronized BluetoothBean getBluetoothBeanStatic() {

	// 静的フィールドがセットされていなければ
	if (bluetoothBeanStatic == null) {

	    // 前回の値を読み込んで設定する
	    bluetoothBeanStatic = BluetoothManager.read();

	    // 最大接続数を取得
	    maxConnection = bluetoothBeanStatic.getMaxConnection();
	}
	// synchronized makes the null check and the read one step, so concurrent callers share a
	// single loaded bean. maxConnection changes only when the data is read again, so between
	// reloads it keeps its last value, starting at 3.
	return bluetoothBeanStatic;
    }

    /**
     * 静的フィールド {@link BluetoothBean}へnullをセットします.
     */
    public static synchronized void setBluetoothBeanStaticNull() {
	// After this, the next getBluetoothBeanStatic call reads the saved data again. References
	// already held, such as a page's bluetoothBean field, keep pointing at the old object until
	// reassigned.
	bluetoothBeanStatic = null;
	IAppliDevKitPlugin plugin = IAppliDevKitPlugin.getDefault();
	plugin.getPluginPreferences();
	plugin.getWorkbench();
    }
}

/*
 * Provides a dialog for entering one HDP Bluetooth device: its name, six-part address, COD choice,
 * spec data, local name, UUID and a list of MDEP entries. The constructor copies the device's MDEP
 * list into a working list, createContents builds the widgets and fills them from the device data,
 * and the Add, Edit and Delete buttons change the working list and then rebuild the table from it.
 * performSet runs checkInput and checkFormat, requires at least one MDEP, checks the address for
 * duplicates and then writes every field and the working list back into the device data.
 * performCancel nulls the device bean, which is how isCanceled and getBluetoothDeviceBean report a
 * cancel to the caller.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaHalfHexCharVerifier;
import com.ixvano.eclipse.env.DoJaHalfHexTextVerifier;
import com.ixvano.eclipse.env.DoJaHalfLetterOrDigitTextVerifier;
import com.ixvano.eclipse.env.DoJaHalfNumberTextVerifier;
import com.ixvano.eclipse.swt.ComboUtil;
import com.ixvano.eclipse.swt.DoJaAbstractDialog2;
import com.ixvano.eclipse.swt.DoJaWidthBean;
import com.ixvano.eclipse.swt.EditWindowInterface;
import com.ixvano.eclipse.swt.LabelUtil;
import com.ixvano.eclipse.swt.MessageBoxUtil;
import com.ixvano.eclipse.swt.TableUtil;
import com.ixvano.eclipse.swt.TextUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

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
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

public class DoJaBluetoothHDPSetupWindow extends DoJaAbstractDialog2 implements EditWindowInterface{

	/**
	 * 端末登録Bean
	 **/
	private BluetoothBean bluetoothBean = null;

	/**
	 * Bluetooth MDEP Bean
	 **/
	private List<BluetoothMDEPBean> bluetoothMDEPBeanList = null;

	/**
	 * Bluetooth Device Bean
	 **/
	private BluetoothDeviceBean bluetoothDeviceBean = null;
	
	/**
	 * CODコンボボックス用のラベル
	 **/
	private ArrayList<String> labelList = new ArrayList<String>();

	/** 幅の長いテキストボックスの幅 **/
	private static final int WIDTH_TEXTFIELD_LONG = 200;
	/** グループ用の水平方向の結合幅 **/
	private static final int HORIZONTAL_SPAN_DEVICE = 11;
	/** テーブル内操作用 **/
	private TableUtil tu;

	/**
	 * MDEP登録リストのグループ
	 **/
	private Group groupMEDPRegisterList;
	
	/**
	 * 基本情報
	 **/
	
	/* 機器名テキスト */
	private Text txtDeviceName;

	/* BluetoothAddress1テキスト */
	private Text txtDeviceAddress1;

	/* BluetoothAddress2テキスト */
	private Text txtDeviceAddress2;

	/* BluetoothAddress3テキスト */
	private Text txtDeviceAddress3;

	/* BluetoothAddress4テキスト */
	private Text txtDeviceAddress4;

	/* BluetoothAddress5テキスト */
	private Text txtDeviceAddress5;

	/* BluetoothAddress6テキスト */
	private Text txtDeviceAddress6;

	/* ヘルス関連データテキスト */
	private Text txtSpecData;

	/* ローカルネームテキスト */
	private Text txtLocalName;
	
	/* UUIDテキスト */
	private Text txtUuid;

	/* CODコンボボックス */
	private Combo comboCod;

	/**
	 * MDEP登録リストテーブル
	 **/
	private Table tableMDEPRegisterList;

	/**
	 * 追加ボタン
	 */
	private Button buttonAdd;

	/**
	 * 編集ボタン
	 */
	private Button buttonEdit;

	/**
	 * 削除ボタン
	 */
	private Button buttonDelete;
	
	/** ID幅 **/
	private static final int ID_COL_WIDTH = 120;

	/** Type幅 **/
	private static final int TYPE_COL_WIDTH = 120;
	
	/** Role幅 **/
	private static final int ROLE_COL_WIDTH = 120;

	/**
	 * コンストラクタ
	 * 
	 * @param parent
	 * @param bluetoothBean
	 **/
	public DoJaBluetoothHDPSetupWindow(Shell parent, BluetoothBean bluetoothBean) {
		// A new, empty device bean is used, so the dialog starts with the values that bean's
		// device data provides.
		this(parent, new BluetoothDeviceBean(), bluetoothBean);
	}

	/**
	 * コンストラクタ
	 * 
	 * @param parent
	 * @param bluetoothDeviceBean
	 * @param bluetoothBean
	 **/
	public DoJaBluetoothHDPSetupWindow(Shell parent, BluetoothDeviceBean bluetoothDeviceBean, BluetoothBean bluetoothBean) {
		super(parent, false);
		setTitle(Resource.getString("BluetoothHDP.common.caption.setupWindow"));
		this.bluetoothBean = bluetoothBean;
		this.bluetoothDeviceBean = bluetoothDeviceBean;
		// The constructor reads getBluetoothDeviceData() straight away, so the device bean must
		// already hold device data. The list is copied into a new ArrayList, so Add, Edit and
		// Delete change only this window's list until performSet stores it back.
		bluetoothMDEPBeanList = new ArrayList<BluetoothMDEPBean>(this.bluetoothDeviceBean.getBluetoothDeviceData().getBluetoothMDEPBeanList());
	}

	@Override
	protected Control createContents(Composite parent) {

		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());

		// コンボボックスデータを作成
		labelList.add(Resource.getString("Bluetooth.common.caption.cod.mobile"));
		labelList.add(Resource.getString("Bluetooth.common.caption.cod.pc"));
		labelList.add(Resource.getString("Bluetooth.common.caption.cod.bloodPressureMonitor"));
		labelList.add(Resource.getString("Bluetooth.common.caption.cod.bodyThermometer"));
		
		/**
		 * メイン部分
		 */
		// コンポジット
		Composite compMain = new Composite(composite, SWT.NONE);
		GridLayout gl = new GridLayout();
		compMain.setLayout(gl);
		
		//HDP情報
		//コンポジット
		Composite compHdp = new Composite(compMain, SWT.NONE);
		gl = new GridLayout();
		// Twelve columns fit the address row exactly: one caption label, six two-character fields
		// and five colon labels. Every other row is one label plus a field spanning
		// HORIZONTAL_SPAN_DEVICE (11) columns.
		gl.numColumns = 12;
		compHdp.setLayout(gl);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		compHdp.setLayoutData(gd);
		
		//機器名
		LabelUtil.createBasicLabel(compHdp, ID_COL_WIDTH, Resource.getString("Bluetooth.common.caption.deviceName"));
		// Device name input is limited to 32 characters, and checkFormat later enforces 32 bytes
		// as well.
		txtDeviceName = TextUtil.createBasicText(compHdp, WIDTH_TEXTFIELD_LONG ,
				32, new DoJaHalfLetterOrDigitTextVerifier(), HORIZONTAL_SPAN_DEVICE);

		//Bluetoothアドレス
		LabelUtil.createBasicLabel(compHdp, ID_COL_WIDTH, Resource.getString("Bluetooth.common.caption.bluetoothAddress"));
		// Each address part takes at most two characters through a hex verifier; checkFormat later
		// requires exactly two bytes that parse as base-16.
		txtDeviceAddress1 = TextUtil.createBasicText(compHdp, 15, 2, new DoJaHalfHexTextVerifier());
		LabelUtil.createBasicLabel(compHdp, 4, ":");
		txtDeviceAddress2 = TextUtil.createBasicText(compHdp, 15, 2, new DoJaHalfHexTextVerifier());
		LabelUtil.createBasicLabel(compHdp, 4, ":");
		txtDeviceAddress3 = TextUtil.createBasicText(compHdp, 15, 2, new DoJaHalfHexTextVerifier());
		LabelUtil.createBasicLabel(compHdp, 4, ":");
		txtDeviceAddress4 = TextUtil.createBasicText(compHdp, 15, 2, new DoJaHalfHexTextVerifier());
		LabelUtil.createBasicLabel(compHdp, 4, ":");
		txtDeviceAddress5 = TextUtil.createBasicText(compHdp, 15, 2, new DoJaHalfHexTextVerifier());
		LabelUtil.createBasicLabel(compHdp, 4, ":");
		txtDeviceAddress6 = TextUtil.createBasicText(compHdp, 15, 2, new DoJaHalfHexTextVerifier());
		
		//cod
		LabelUtil.createBasicLabel(compHdp, ID_COL_WIDTH, Resource.getString("Bluetooth.common.caption.cod"));
		comboCod = ComboUtil.createBasicCombo(compHdp, WIDTH_TEXTFIELD_LONG, HORIZONTAL_SPAN_DEVICE, labelList);
	
		//ヘルス関連のデータ
		LabelUtil.createBasicLabel(compHdp, ID_COL_WIDTH, Resource.getString("Bluetooth.common.caption.specData"));
		txtSpecData = TextUtil.createBasicText(compHdp, WIDTH_TEXTFIELD_LONG, 
				new DoJaHalfHexCharVerifier(), HORIZONTAL_SPAN_DEVICE);

		//ローカルネーム
		LabelUtil.createBasicLabel(compHdp, ID_COL_WIDTH, Resource.getString("Bluetooth.common.caption.localName"));
		txtLocalName = TextUtil.createBasicText(compHdp, WIDTH_TEXTFIELD_LONG, HORIZONTAL_SPAN_DEVICE);

		//UUID
		LabelUtil.createBasicLabel(compHdp, ID_COL_WIDTH, Resource.getString("Bluetooth.common.caption.uuid"));
		// UUID input is limited to four characters through a number verifier; checkFormat requires
		// at most four bytes that parse as base-10.
		txtUuid = TextUtil.createBasicText(compHdp, WIDTH_TEXTFIELD_LONG,
			4, new DoJaHalfNumberTextVerifier(), HORIZONTAL_SPAN_DEVICE);

		//MDEP登録リスト
		// グループ
		groupMEDPRegisterList = new Group(composite, SWT.NONE);
		groupMEDPRegisterList.setText(Resource.getString("BluetoothHDP.common.caption.mdepRegisterList"));
		gl = new GridLayout();
		gl.numColumns = 2;
		groupMEDPRegisterList.setLayout(gl);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		groupMEDPRegisterList.setLayoutData(gd);
		// テーブル
		createMDEPRegisterListTable();
		// ボタンコンポ
		Composite buttonCmp = new Composite(groupMEDPRegisterList, SWT.NONE);
		gl = new GridLayout();
		gl.numColumns = 1;
		buttonCmp.setLayout(gl);
		gd = new GridData();
		gd.verticalAlignment = GridData.BEGINNING;
		buttonCmp.setLayoutData(gd);
		// ボタン
		buttonAdd = new Button(buttonCmp, SWT.PUSH);
		gd = new GridData();
		gd.widthHint = 50;
		buttonAdd.setLayoutData(gd);
		buttonAdd.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.add"));
		buttonAdd.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				add();
			}
		});
		buttonEdit = new Button(buttonCmp, SWT.PUSH);
		gd = new GridData();
		gd.widthHint = 50;
		buttonEdit.setLayoutData(gd);
		buttonEdit.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.edit"));
		buttonEdit.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				edit();
			}
		});
		buttonDelete = new Button(buttonCmp, SWT.PUSH);
		gd = new GridData();
		gd.widthHint = 50;
		buttonDelete.setLayoutData(gd);
		buttonDelete.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.del"));
		buttonDelete.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				delete();
			}
		});

		//初期値設定
		BluetoothDeviceDataBean bddb = bluetoothDeviceBean.getBluetoothDeviceData();
		// Text and combo values are set only after all widgets exist. comboCod.select takes the
		// stored index, so it must match the labelList order above.
		if (bddb != null) {
			txtDeviceName.setText(bddb.getDeviceName());
			txtDeviceAddress1.setText(bddb.getBluetoothAddress1());
			txtDeviceAddress2.setText(bddb.getBluetoothAddress2());
			txtDeviceAddress3.setText(bddb.getBluetoothAddress3());
			txtDeviceAddress4.setText(bddb.getBluetoothAddress4());
			txtDeviceAddress5.setText(bddb.getBluetoothAddress5());
			txtDeviceAddress6.setText(bddb.getBluetoothAddress6());
			comboCod.select(bddb.getDeviceTypeComboboxIndex());
			txtSpecData.setText(bddb.getSpecData());
			txtLocalName.setText(bddb.getLocalname());
			txtUuid.setText(bddb.getUuid());
		}
		return composite;
	}
		
	/**
	 * MDEP登録リストのテーブルデータを作成
	 * 
	 * @param bluetoothMDEPBeanList
	 * @return 変換したデータ
	 */
	private List<Vector<String>> convertData(List<BluetoothMDEPBean> bluetoothMDEPBeanList) {
		// テーブルボディデータを作成
		List<Vector<String>> dataList = new ArrayList<Vector<String>>();
		// Each row holds three cells in column order: the numeric MDEP id as decimal text, then
		// the type caption and the role caption.
		for (int i = 0; i < bluetoothMDEPBeanList.size(); i++) {
			Vector<String> v = new Vector<String>();
			v.addElement(Integer.toString(bluetoothMDEPBeanList.get(i).getMdepId()));
			v.addElement(getTypeString(bluetoothMDEPBeanList.get(i).getType()));
			v.addElement(getRoleString(bluetoothMDEPBeanList.get(i).getRole()));
			dataList.add(v);
		}
		return dataList;
	}
	
	/**
	 * MDEP登録リストのテーブルの作成
	 */
	private void createMDEPRegisterListTable() {
		String[] columnNames = { IAppliDevKitPlugin.getResourceString("BluetoothHDP.common.caption.id"),
								IAppliDevKitPlugin.getResourceString("BluetoothHDP.common.caption.type"),
								IAppliDevKitPlugin.getResourceString("BluetoothHDP.common.caption.role")};
		List<DoJaWidthBean> widthList = new ArrayList<DoJaWidthBean>();
		widthList.add(new DoJaWidthBean(ID_COL_WIDTH));
		widthList.add(new DoJaWidthBean(TYPE_COL_WIDTH));
		widthList.add(new DoJaWidthBean(ROLE_COL_WIDTH));
		
		tu = new TableUtil();
		// The TableUtil instance is kept in tu because updateMDEPRegisterListTable later rebuilds
		// rows through this same object.
		tableMDEPRegisterList = tu.createBasicTable(groupMEDPRegisterList, columnNames, widthList, 
				convertData(bluetoothMDEPBeanList), 80);
	}
	
	/**
	 * MDEP登録リストのテーブルの更新
	 */
	private void updateMDEPRegisterListTable() {
		// Called after each change to bluetoothMDEPBeanList so that table row indices stay equal
		// to list indices, which edit and delete depend on.
		tableMDEPRegisterList = tu.updateBasicTable(convertData(bluetoothMDEPBeanList));
	}
	
	/**
	 * 追加
	 */
	private void add(){
		// The sub-dialog gets the current working list; on OK the new bean is appended at the end
		// and the table is redrawn, while on cancel nothing changes.
		DoJaBluetoothMDEPSetupWindow msw = new DoJaBluetoothMDEPSetupWindow(cshell, bluetoothMDEPBeanList);
		msw.open();
		if (!msw.isCanceled()){
			bluetoothMDEPBeanList.add(msw.getBluetoothMDEPBean());
			updateMDEPRegisterListTable();
		}
	}
	
	/**
	 * 編集
	 */
	private void edit() {
		if (tableMDEPRegisterList.getSelectionCount() == 1){
			// The selected bean is removed before the sub-dialog opens, so the list passed to it
			// holds only the other entries while editing runs.
			BluetoothMDEPBean bmb = bluetoothMDEPBeanList.remove(tableMDEPRegisterList.getSelectionIndex());
			DoJaBluetoothMDEPSetupWindow msw = new DoJaBluetoothMDEPSetupWindow(cshell, bmb, bluetoothMDEPBeanList);
			msw.open();
			if (!msw.isCanceled()){
				// The edited bean goes back in at the same index, using the table selection, which
				// was not changed while the sub-dialog was open. For example, editing row 2 of 3
				// removes index 2 and then inserts the result at index 2.
				bluetoothMDEPBeanList.add(tableMDEPRegisterList.getSelectionIndex(), msw.getBluetoothMDEPBean());
				updateMDEPRegisterListTable();
				
			} else {
				// On cancel the original bean is put back at its old index, so the list returns to
				// its earlier order and the table still matches it without a redraw.
				bluetoothMDEPBeanList.add(tableMDEPRegisterList.getSelectionIndex(), bmb);
			}
		}
	}
	
	/**
	 * 削除
	 */
	private void delete() {
		// Only a single selection acts; with none or several rows selected the button does
		// nothing.
		if (tableMDEPRegisterList.getSelectionCount() == 1){
			int result = MessageBoxUtil.openConfirmOkCancel(
					cshell, 
					IAppliDevKitPlugin.getResourceString("BluetoothHDP.common.message.delete.warn.mdep"));
			if (result == SWT.OK) {
				//add bluetoothdevice bean delete info set
				bluetoothDeviceBean.getBluetoothDeviceData().addDeleteMdepBean(bluetoothMDEPBeanList.remove(tableMDEPRegisterList.getSelectionIndex()));
				updateMDEPRegisterListTable();
			}
		}
	}
	
	/**
	 * タイプを文字列で返す
	 *
	 * @param type タイプデータ
	 * @return 文字列
	 */
	private static String getTypeString(int type){
		String typeString = "";
		// Only type 8 maps to the body thermometer caption; every other value, including 0 or
		// negatives, gets the blood pressure monitor caption.
		if (type == 8) {
			typeString = Resource.getString("Bluetooth.common.caption.cod.bodyThermometer");
		} else {
		// それ以外は血圧計として扱う
			typeString = Resource.getString("Bluetooth.common.caption.cod.bloodPressureMonitor");
		}
		return typeString;
	}
	
	/**
	 * ロールを文字列で返す
	 *
	 * @param role ロールデータ
	 * @return 文字列
	 */
	private static String getRoleString(int role){
		String roleString = "";
		// Only role 1 shows as sink; any other value shows as source.
		if (role == 1) {
			// シンク
			roleString = Resource.getString("BluetoothHDP.common.caption.sink");
		} else {
			// ソース
			roleString = Resource.getString("BluetoothHDP.common.caption.source");
			
		}
		return roleString;
	}

	@Override
	public boolean performSet() {
		try {
			// Both checks throw an Exception whose message is a formatted resource text; the catch
			// below shows that message as a warning and leaves the dialog open by returning false.
			checkInput();
			checkFormat();
			//MDEPリストがない場合はエラー
			if (bluetoothMDEPBeanList.size() <= 0) {
				MessageBoxUtil.openError(cshell,
						Resource.getString("BluetoothHDP.common.message.setting.error.noMdep"));
				return false;
			}
			
			//Bluetoothアドレス重複チェック
			//デバイスアドレス（文字列）を取得する
			BluetoothDeviceDataBean bddbTemp = new BluetoothDeviceDataBean();
			// A temporary bean joins the six parts, so the new address comes out in the same form
			// that getOriginalBluetoothAddress uses for the comparison below.
			bddbTemp.setBluetoothAddress(txtDeviceAddress1.getText(), txtDeviceAddress2.getText(),
					txtDeviceAddress3.getText(), txtDeviceAddress4.getText(),
					txtDeviceAddress5.getText(), txtDeviceAddress6.getText());
			String deviceAddress = bddbTemp.getBluetoothAddress();
			//元のデバイスアドレスと異なる場合にチェック
			if (!deviceAddress.equals(bluetoothDeviceBean.getBluetoothDeviceData().getOriginalBluetoothAddress())){
				if (bluetoothBean.isDeviceAddressRepetitionSppOnly(deviceAddress)){
					MessageBoxUtil.openError(cshell,
							Resource.getString("BluetoothHDP.common.message.setting.error.deviceAddressRepetition"));
					return false;
				}
			}

			// From here on the device data is changed in place; every check has already passed, so
			// a rejected input leaves the stored values as they were.
			BluetoothDeviceDataBean bddb = bluetoothDeviceBean.getBluetoothDeviceData();
			bddb.setDeviceName(txtDeviceName.getText());
			bddb.setBluetoothAddress(
					txtDeviceAddress1.getText(),
					txtDeviceAddress2.getText(),
					txtDeviceAddress3.getText(),
					txtDeviceAddress4.getText(),
					txtDeviceAddress5.getText(),
					txtDeviceAddress6.getText()
					);
			// SWT's getSelectionIndex gives -1 when no COD item is selected, and that value is
			// stored as it is.
			bddb.setDeviceTypeComboboxIndex(comboCod.getSelectionIndex());
			bddb.setSpecData(txtSpecData.getText());
			bddb.setLocalname(txtLocalName.getText());
			bddb.setUuid(txtUuid.getText());
			// The working list is handed to the device data here, so MDEP additions and edits take
			// effect only on a successful set.
			bddb.setBluetoothMDEPBeanList(bluetoothMDEPBeanList);
			bluetoothDeviceBean.setHdp(true);
		} catch (Exception e) {
			MessageBoxUtil.openWarning(cshell, e.getMessage());
			return false;
		}
		// The shell is disposed only on success; every failing path above returns false first, so
		// the dialog stays open for correction.
		cshell.dispose();
		return true;
	}

	@Override
	public void performCancel() {
		// A null device bean is the only cancel marker: isCanceled tests for it, and
		// getBluetoothDeviceBean then returns null.
		bluetoothDeviceBean = null;
		cshell.dispose();
	}

	@Override
	public boolean isCanceled() {
		if (bluetoothDeviceBean == null) {
			return true;
		}
		return false;
	}

	@Override
	public void checkInput() throws Exception {
		// The fields are checked in display order, and the first empty one throws, so the user
		// sees one message at a time. The local name is only checked here for being non-empty;
		// checkFormat sets no other rule for it.
		if ("".equals(txtDeviceName.getText())) {
			throw new Exception(
					Resource.format(
							"DoJaProjectSetting.error.empty",
							Resource.getString("Bluetooth.common.caption.deviceName")
							)
					);
		}
		if ("".equals(txtDeviceAddress1.getText())) {
			throw new Exception(
					Resource.format(
							"DoJaProjectSetting.error.empty",
							Resource.getString("Bluetooth.common.caption.bluetoothAddress")
							)
					);
		}
		if ("".equals(txtDeviceAddress2.getText())) {
			throw new Exception(
					Resource.format(
							"DoJaProjectSetting.error.empty",
							Resource.getString("Bluetooth.common.caption.bluetoothAddress")
							)
					);
		}
		if ("".equals(txtDeviceAddress3.getText())) {
			throw new Exception(
					Resource.format(
							"DoJaProjectSetting.error.empty",
							Resource.getString("Bluetooth.common.caption.bluetoothAddress")
							)
					);
		}
		if ("".equals(txtDeviceAddress4.getText())) {
			throw new Exception(
					Resource.format(
							"DoJaProjectSetting.error.empty",
							Resource.getString("Bluetooth.common.caption.bluetoothAddress")
							)
					);
		}
		if ("".equals(txtDeviceAddress5.getText())) {
			throw new Exception(
					Resource.format(
							"DoJaProjectSetting.error.empty",
							Resource.getString("Bluetooth.common.caption.bluetoothAddress")
							)
					);
		}
		if ("".equals(txtDeviceAddress6.getText())) {
			throw new Exception(
					Resource.format(
							"DoJaProjectSetting.error.empty",
							Resource.getString("Bluetooth.common.caption.bluetoothAddress")
							)
					);
		}
		if ("".equals(txtSpecData.getText())) {
			throw new Exception(
					Resource.format(
							"DoJaProjectSetting.error.empty",
							Resource.getString("Bluetooth.common.caption.specData")
							)
					);
		}
		if ("".equals(txtLocalName.getText())) {
			throw new Exception(
					Resource.format(
							"DoJaProjectSetting.error.empty",
							Resource.getString("Bluetooth.common.caption.localName")
							)
					);
		}
		if ("".equals(txtUuid.getText())) {
			throw new Exception(
					Resource.format(
							"DoJaProjectSetting.error.empty",
							Resource.getString("Bluetooth.common.caption.uuid")
							)
					);
		}
	}
	
	/**
	 * 設定データの形式チェックを行う.
	 *
	 * @throws Exception ユーザ操作のミスで入力データが不正になった場合に発生し、
	 *        その内容を読み取り専用ダイアログへ出力します。
	 */
	@Override
	public void checkFormat() throws Exception {
		// Length is measured in bytes of the platform default charset, so a name of fewer than 32
		// characters can still fail if it holds multi-byte characters.
		if (txtDeviceName.getText().getBytes().length > 32) {
			throw new Exception(
					Resource.format(
							"DoJaProjectSetting.error.value",
							Resource.getString("Bluetooth.common.caption.deviceName")
							)
					);
		}
		// Each address part must be exactly two bytes and parse as hexadecimal: for example "0A"
		// passes (value 10), "A" fails the length test and "G1" fails the parse.
		if (txtDeviceAddress1.getText().getBytes().length != 2) {
			throw new Exception(
					Resource.format(
							"DoJaProjectSetting.error.value",
							Resource.getString("Bluetooth.common.caption.bluetoothAddress")
							)
					);
		}
		try {
			Integer.parseInt(txtDeviceAddress1.getText(),16);
		} catch (Exception e) {
			throw new Exception(
					Resource.format(
							"DoJaProjectSetting.error.value",
							Resource.getString("Bluetooth.common.caption.bluetoothAddress")
							)
					);
		}
		if (txtDeviceAddress2.getText().getBytes().length != 2) {
			throw new Exception(
					Resource.format(
							"DoJaProjectSetting.error.value",
							Resource.getString("Bluetooth.common.caption.bluetoothAddress")
							)
					);
		}
		try {
			Integer.parseInt(txtDeviceAddress2.getText(),16);
		} catch (Exception e) {
			throw new Exception(
					Resource.format(
							"DoJaProjectSetting.error.value",
							Resource.getString("Bluetooth.common.caption.bluetoothAddress")
							)
					);
		}
		if (txtDeviceAddress3.getText().getBytes().length != 2) {
			throw new Exception(
					Resource.format(
							"DoJaProjectSetting.error.value",
							Resource.getString("Bluetooth.common.caption.bluetoothAddress")
							)
					);
		}
		try {
			Integer.parseInt(txtDeviceAddress3.getText(),16);
		} catch (Exception e) {
			throw new Exception(
					Resource.format(
							"DoJaProjectSetting.error.value",
							Resource.getString("Bluetooth.common.caption.bluetoothAddress")
							)
					);
		}
		if (txtDeviceAddress4.getText().getBytes().length != 2) {
			throw new Exception(
					Resource.format(
							"DoJaProjectSetting.error.value",
							Resource.getString("Bluetooth.common.caption.bluetoothAddress")
							)
					);
		}
		try {
			Integer.parseInt(txtDeviceAddress4.getText(),16);
		} catch (Exception e) {
			throw new Exception(
					Resource.format(
							"DoJaProjectSetting.error.value",
							Resource.getString("Bluetooth.common.caption.bluetoothAddress")
							)
					);
		}
		if (txtDeviceAddress5.getText().getBytes().length != 2) {
			throw new Exception(
					Resource.format(
							"DoJaProjectSetting.error.value",
							Resource.getString("Bluetooth.common.caption.bluetoothAddress")
							)
					);
		}
		try {
			Integer.parseInt(txtDeviceAddress5.getText(),16);
		} catch (Exception e) {
			throw new Exception(
					Resource.format(
							"DoJaProjectSetting.error.value",
							Resource.getString("Bluetooth.common.caption.bluetoothAddress")
							)
					);
		}
		if (txtDeviceAddress6.getText().getBytes().length != 2) {
			throw new Exception(
					Resource.format(
							"DoJaProjectSetting.error.value",
							Resource.getString("Bluetooth.common.caption.bluetoothAddress")
							)
					);
		}
		try {
			Integer.parseInt(txtDeviceAddress6.getText(),16);
		} catch (Exception e) {
			throw new Exception(
					Resource.format(
							"DoJaProjectSetting.error.value",
							Resource.getString("Bluetooth.common.caption.bluetoothAddress")
							)
					);
		}
		try {
			// The result of CheckUtil.checkHex and any exception it throws are both turned into
			// the same spec-data error message.
			if (!CheckUtil.checkHex(txtSpecData.getText())) {
				throw new Exception();
			}
		} catch (Exception e) {
			throw new Exception(
					Resource.format(
							"DoJaProjectSetting.error.value",
							Resource.getString("Bluetooth.common.caption.specData")
							)
					);
		}
		// The UUID must be at most four bytes and parse as a decimal int: "1234" passes, while
		// "12345" fails the length test and "12a" fails the parse.
		if (txtUuid.getText().getBytes().length > 4) {
			throw new Exception(
					Resource.format(
							"DoJaProjectSetting.error.value",
							Resource.getString("Bluetooth.common.caption.uuid")
							)
					);
		}
		try {
			Integer.parseInt(txtUuid.getText(),10);
		} catch (Exception e) {
			throw new Exception(
					Resource.format(
							"DoJaProjectSetting.error.value",
							Resource.getString("Bluetooth.common.caption.uuid")
							)
					);
		}
	}
	
	/**
	 * Returns the edited device bean after a successful set, or null after performCancel.
	 */
	public BluetoothDeviceBean getBluetoothDeviceBean() {
		return bluetoothDeviceBean;
	}
}

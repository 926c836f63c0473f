/*
 * Creates or edits one MDEP entry, which holds a numeric ID, a device type and a role. The
 * two-argument constructor starts from a fresh bean whose ID -1 means "not set", while the
 * three-argument form edits the caller's bean in place. createContents lays out label/control
 * pairs and loads the bean's values into them. performSet validates the ID, checks it against the
 * list for repeats, writes type and role back, and disposes the shell on success. Cancel nulls the
 * bean, which isCanceled treats as the cancel signal.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaHalfNumberTextVerifier;
import com.ixvano.eclipse.swt.ComboUtil;
import com.ixvano.eclipse.swt.DoJaAbstractDialog2;
import com.ixvano.eclipse.swt.EditWindowInterface;
import com.ixvano.eclipse.swt.LabelUtil;
import com.ixvano.eclipse.swt.MessageBoxUtil;
import com.ixvano.eclipse.swt.TextUtil;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Bluetooth MDEP設定ウィンドウ
 *
 */
public class DoJaBluetoothMDEPSetupWindow extends DoJaAbstractDialog2 implements EditWindowInterface {
	/** IDテキストボックス */
	private Text txtID;
	/** タイプコンボボックス */
	private Combo comboType;
	/** タイプのコンボボックスの表示文字列 */
	public static final String[] TYPE_ITEMS = {
		Resource.getString("Bluetooth.common.caption.cod.bloodPressureMonitor"),  // 血圧計
		Resource.getString("Bluetooth.common.caption.cod.bodyThermometer")  // 体温計
	};
	/** ロールコンボボックス */
	private Combo comboRole;
	/** ロールのコンボボックスの表示文字列 */
	public static final String[] ROLE_ITEMS = {
		Resource.getString("BluetoothHDP.common.caption.source"),  // ソース
		Resource.getString("BluetoothHDP.common.caption.sink")     // シンク
	};
	/** 水平スパン:機器*/
	private static final int HORIZONTAL_SPAN_DEVICE = 1;
	
	/** BluetoothMDEPBean */
	private BluetoothMDEPBean bluetoothMDEPBean = null;
	/** BluetoothMDEPBeanList */
	private List<BluetoothMDEPBean> bluetoothMDEPBeanList = null;
	
	
	/** MDEP設定ラベルの幅 */
	private static final int WIDTH_LABEL = 40;
	/** MDEP設定テキストの幅 */
	private static final int WIDTH_TEXT = 130;
	/** MDEP設定コンボの幅 */
	private static final int WIDTH_COMBO = 110;
	
	
	/**
	 * コンストラクタ
	 * 
	 * @param parentShell 親シェル
	 * @param bluetoothMDEPBeanList BluetoothMDEPBeanList
	 */
	public DoJaBluetoothMDEPSetupWindow(Shell parentShell,List<BluetoothMDEPBean> bluetoothMDEPBeanList) {
		// The -1 ID marks a new entry, so createContents leaves the ID box empty instead of
		// showing "-1".
		this(parentShell, new BluetoothMDEPBean(-1), bluetoothMDEPBeanList);
	}
	
	/**
	 * コンストラクタ
	 * 
	 * @param parentShell 親シェル
	 * @param bluetoothMDEPBean BluetoothMDEPBean
	 * @param bluetoothMDEPBeanList BluetoothMDEPBeanList
	 */
	public DoJaBluetoothMDEPSetupWindow(Shell parentShell,BluetoothMDEPBean bluetoothMDEPBean,List<BluetoothMDEPBean> bluetoothMDEPBeanList) {
		super(parentShell, false);
		
		// タイトルを変更する
		setTitle(Resource.getString("BluetoothHDP.common.caption.mdepSetupWindow"));
		
		this.bluetoothMDEPBean = bluetoothMDEPBean;
		// The list is only read, by the duplicate-ID check in performSet.
		this.bluetoothMDEPBeanList = bluetoothMDEPBeanList;
	}

	/**
	 * コンテンツを生成する
	 * 
	 * @param parent ウィンドウ
	 * @return コントールオブジェクト
	 */
	protected Control createContents(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());

		Composite compMain = new Composite(composite, SWT.NONE);
		
		GridLayout gl = new GridLayout();
		compMain.setLayout(gl);

		Composite compMdep =  new Composite(compMain, SWT.NONE);
		gl = new GridLayout();
		// Two columns put each label beside its control, giving one row each for ID, type and
		// role.
		gl.numColumns = 2;
		compMdep.setLayout(gl);
		GridData gd = new GridData(GridData.GRAB_HORIZONTAL | GridData.FILL_HORIZONTAL);
		compMdep.setLayoutData(gd);

		/* ID設定コンポーネント */
		/* ラベル */
		LabelUtil.createBasicLabel(compMdep, WIDTH_LABEL, Resource.getString("BluetoothHDP.common.caption.id"));
		/* テキスト */
		txtID = TextUtil.createBasicText(compMdep, WIDTH_TEXT, 3, new DoJaHalfNumberTextVerifier());
		
		/* 機器設定コンポーネント */
		/* ラベル */
		LabelUtil.createBasicLabel(compMdep, WIDTH_LABEL, Resource.getString("BluetoothHDP.common.caption.type"));
		/* コンボ */
		comboType = ComboUtil.createBasicCombo(compMdep, WIDTH_COMBO, HORIZONTAL_SPAN_DEVICE, TYPE_ITEMS);
		
		/* ロール設定コンポーネント */
		/* ラベル */
		LabelUtil.createBasicLabel(compMdep, WIDTH_LABEL, Resource.getString("BluetoothHDP.common.caption.role"));
		/* コンボ */
		comboRole = ComboUtil.createBasicCombo(compMdep, WIDTH_COMBO, HORIZONTAL_SPAN_DEVICE, ROLE_ITEMS);
		
		
		// A new entry (-1) opens with an empty ID box, which checkInput will reject until
		// something is typed.
		if(bluetoothMDEPBean.getMdepId() != -1){
			txtID.setText(Integer.toString(bluetoothMDEPBean.getMdepId()));
		}
		// The stored type is used directly as a combo index, in TYPE_ITEMS order.
		comboType.select(bluetoothMDEPBean.getTypeComboboxIndex());
		// Role 0 selects the first item and any other value selects the second, so an unexpected
		// role such as 5 shows as the second item.
		if(bluetoothMDEPBean.getRole() == 0){
			comboRole.select(0);
		}
		else{
			comboRole.select(1);
		}

		return composite;
	}

	/**
	 * データを取得する
	 * 
	 * @return データ取得フラグ
	 */
	public boolean performSet() {
		// setMdepId runs before the duplicate check, so the old ID is saved here to restore it if
		// any later step fails.
		int oldMdepId = bluetoothMDEPBean.getMdepId();

		try {
			// 入力チェックする
			checkInput();
			// フォーマットをチェックする
			checkFormat();
			// データを取得する
			bluetoothMDEPBean.setMdepId(Integer.parseInt(txtID.getText()));
			// Whatever checkRepetitionMdepId throws is replaced by the same "invalid ID" message
			// that checkFormat uses.
			try {
				// IDが変更された場合または新規の場合のみ重複チェック
				if((bluetoothMDEPBean.isMdepidChanged() || bluetoothMDEPBean.getOrignalMdepId() == -1) && bluetoothMDEPBeanList.size() >= 1){
					// Runs only when the ID changed from its original or the entry is new
					// (original -1), and only if the list is non-empty. An entry kept at ID 5 is
					// therefore not flagged as repeating itself.
					BluetoothManager.checkRepetitionMdepId(bluetoothMDEPBeanList, bluetoothMDEPBean.getMdepId());
				}
			} catch (Exception e) {
				throw new Exception(Resource.format("DoJaProjectSetting.error.value",
						Resource.getString("BluetoothHDP.common.caption.id")));
			}
			// Type and role are written only after every check passes, so a failure leaves them
			// untouched.
			bluetoothMDEPBean.setTypeComboboxIndex(comboType.getSelectionIndex());
			bluetoothMDEPBean.setRole(comboRole.getSelectionIndex());
		} catch (Exception e) {
			// Restores the ID so a rejected value does not remain in the bean; type and role were
			// never changed on this path.
			bluetoothMDEPBean.setMdepId(oldMdepId);
			MessageBoxUtil.openError(cshell, e.getMessage());
			return false;
		}
		// Only success closes the window here; on failure it stays open for correction.
		cshell.dispose();
		return true;
	}

	/**
	 * データ取得をキャンセルする
	 *
	 */
	public void performCancel() {
		// After cancel, getBluetoothMDEPBean returns null, but the bean object the caller passed
		// in keeps whatever it already held.
		bluetoothMDEPBean = null;
		cshell.dispose();
	}

	/**
	 * データ取得がキャンセルされたかを返す
	 * 
	 * @return キャンセルされた場合はtrue、されなかった場合はfalse
	 */
	public boolean isCanceled() {
		if (bluetoothMDEPBean == null) {
			// bluetoothMDEPBeanがnullの場合はデータ取得にキャンセルされたとみなす。
			return true;
		}
		return false;
	}

	/**
	 * Returns the bean that performSet updated in place (the caller's own or the fresh one), or
	 * null after cancel.
	 */
	public BluetoothMDEPBean getBluetoothMDEPBean() {
		return bluetoothMDEPBean;
	}

	/**
	 * 入力チェックを行う
	 * 
	 * @exception 未入力の場合
	 */
	public void checkInput() throws Exception {
		// Only emptiness is checked here; non-numeric text is left to checkFormat.
		if ("".equals(txtID.getText())) {
			throw new Exception(Resource.format("DoJaProjectSetting.error.empty",
					Resource.getString("BluetoothHDP.common.caption.id")));
		}
	}

	/**
	 * フォーマットチェックする
	 * 
	 * @exception   フォーマットエラーの場合
	 */
	public void checkFormat() throws Exception {
		try {
			// A parse failure and an out-of-range value both end in the catch below. For example,
			// "255" passes, while "256" parses but is rejected.
			int mdepId = Integer.parseInt(txtID.getText());
			if(mdepId < 0 || mdepId > 255){
				// The message-less exception only serves to reach the shared catch.
				throw new Exception();
			}
		} catch (Exception e) {
			throw new Exception(Resource.format("DoJaProjectSetting.error.value",
					Resource.getString("BluetoothHDP.common.caption.id")));
		}
	}

}

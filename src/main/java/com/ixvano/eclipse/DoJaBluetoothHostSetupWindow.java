/*
 * Edits a single host string used for a Bluetooth device scan. The constructor stores the incoming
 * host, and createContents shows it in a single-line text box limited to 255 characters with a
 * verifier attached. performSet runs checkInput and then checkFormat before copying the text back
 * into host. A failure shows a warning and returns false, leaving host as it was. A null host
 * counts as cancellation, so callers read isCanceled first and then getHost.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaHostTextVerifier;
import com.ixvano.eclipse.swt.DoJaAbstractDialog2;
import com.ixvano.eclipse.swt.EditWindowInterface;
import com.ixvano.eclipse.swt.MessageBoxUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * デバイスデータ編集ウィンドウ
 *
 */
public class DoJaBluetoothHostSetupWindow extends DoJaAbstractDialog2 implements EditWindowInterface {
	/** ホストテキストボックス */
	private Text txtHost;
	/** ホスト */
	private String host = null;
	/** ホストテキストボックスのサイズ */
	private static final int HOST_WIDTH = 100;
	
	/**
	 * コンストラクタ
	 * 
	 * @param parentShell 親シェル
	 * @param host ホスト
	 */
	public DoJaBluetoothHostSetupWindow(Shell parentShell, String host) {
		super(parentShell, false);
		// The value passed in is both the initial text and the result slot, so a null here makes
		// isCanceled report true until performSet succeeds.
		this.host = host;
		
		// タイトルを変更する
		setTitle(Resource.getString("Bluetooth.common.caption.scanDeviceData"));
	}
	
	/**
	 * サイズ調整は行わない
	 */
	protected void setSize(){}
	
	/**
	 * コンテンツを生成する
	 * 
	 * @param parent ウィンドウ
	 * @return コントールオブジェクト
	 */
	protected Control createContents(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		// メインコンポジット
		GridLayout gl = new GridLayout();
		gl.numColumns = 1;
		composite.setLayout(gl);

		GridData gd = new GridData(GridData.FILL_BOTH);
		composite.setLayoutData(gd);
		
		// ホスト
		Composite hostCmp = new Composite(composite, SWT.NONE);
		gl = new GridLayout();
		gl.numColumns = 2;
		hostCmp.setLayout(gl);
		
		gd = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		hostCmp.setLayoutData(gd);
		Label hostLbl = new Label(hostCmp, SWT.NONE);
		hostLbl.setText(Resource.getString("Bluetooth.common.caption.scanDevice"));
		// ホストテキストボックス
		txtHost = new Text(hostCmp, SWT.SINGLE | SWT.BORDER | SWT.LEFT);
		gd = new GridData(GridData.FILL_BOTH);
		gd.widthHint = HOST_WIDTH;
		txtHost.setLayoutData(gd);
		/* 最大長を255文字に設定する。*/
		txtHost.setTextLimit(255);
		/* 半角英数文字のみ入力可能にする */
		txtHost.addVerifyListener(new DoJaHostTextVerifier());
		// SWT's Text.setText rejects null, so the constructor's host must be non-null by the time
		// the contents are built.
		txtHost.setText(host);
		return composite;
	}

	/**
	 * データを取得する
	 * 
	 * @return データ取得フラグ
	 */
	public boolean performSet() {
		try {
			// 入力チェックする
			checkInput();
			// フォーマットをチェックする
			checkFormat();
			// データを取得する
			host = txtHost.getText();
		} catch (Exception e) {
			// Both checks throw with an already localized message, which is shown as is; host
			// still holds its previous value because the assignment was skipped.
			MessageBoxUtil.openWarning(cshell, e.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * データ取得をキャンセルする
	 *
	 */
	public void performCancel() {
		// Clearing host is what makes isCanceled return true and getHost return null afterwards.
		host = null;
		cshell.dispose();
	}

	/**
	 * ホストの入力チェックを行う
	 * 
	 * @exception ホストが未入力の場合
	 */
	public void checkInput() throws Exception {
		// Only the exact empty string fails here; text made only of spaces is passed on to
		// checkFormat.
		if ("".equals(txtHost.getText())) {
			throw new Exception(Resource.format("DoJaProjectSetting.error.empty", Resource.getString("Bluetooth.common.caption.scanDevice")));
		}
	}

	/**
	 * フォーマットチェックする
	 * 
	 * @exception   フォーマットエラーの場合
	 */
	public void checkFormat() throws Exception {
		// The host rules live in BluetoothBean.checkHost; the message reuses the same field
		// caption as the empty-input check.
		if (!BluetoothBean.checkHost(txtHost.getText())) {
			throw new Exception(Resource.format("WRNG_VAL_WNG", Resource.getString("Bluetooth.common.caption.scanDevice")));
		}
	}

	/**
	 * データ取得がキャンセルされたかを返す
	 * 
	 * @return キャンセルされた場合はtrue、されなかった場合はfalse
	 */
	public boolean isCanceled() {
		if (host == null) {
			// hostがnullの場合はデータ取得にキャンセルされたとみなす。
			return true;
		}
		return false;
	}

	/**
	 * ホストを返す
	 * 
	 * @return ホスト
	 */
	public String getHost() {
		return host;
	}
}

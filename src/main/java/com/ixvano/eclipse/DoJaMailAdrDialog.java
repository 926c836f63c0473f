/*
 * Adds a mail address, or renames an existing one, through DoJaMailFileManager. A null address
 * passed to the constructor selects add mode; otherwise the field is prefilled for editing.
 * isSelected says whether the saved address must also be set with setMyAddress. performSet
 * validates the trimmed text, then adds or renames it, and undoes that step if setMyAddress or an
 * exception fails afterwards. createContents must run before performSet, which reads adrText.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaMailFileManager;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * メールアドレス追加・変更ダイアログ.
 */
public class DoJaMailAdrDialog extends DoJaAbstractDialog {

	/** メールアドレス入力欄. */
	private Text adrText;

	/** メールアドレス. */
	private String mailAdr = null;

	/** 選択フラグ */
	private boolean isSelected = false;

	/**
	 * コンストラクタ.
	 *
	 * @param shell SWT#Shell
	 * @param adr 選択されたアドレス
	 * @param isSelected 選択フラグ
	 */
	public DoJaMailAdrDialog(final Shell shell, final String adr, final boolean isSelected) {
		super(shell, false);
		// null here selects add mode, both for the title in createContents and for the
		// add-or-rename branch in performSet.
		mailAdr = adr;
		this.isSelected = isSelected;
	}

	/**
	 * ダイアログの内容を作成.
	 *
	 * @param parent SWT#Composite
	 * @return SWT#Control
	 */
	protected Control createContents(final Composite parent) {
		//ダイアログ全体
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gl = new GridLayout(); // レイアウトマネージャ
		gl.numColumns = 1;
		composite.setLayout(gl);
		GridData gd = new GridData(GridData.FILL_BOTH);
		composite.setLayoutData(gd);

		//メールアドレス入力欄
		adrText = new Text(composite, SWT.BORDER | SWT.SINGLE);
		gd = new GridData();
		gd.widthHint = 300;
		adrText.setLayoutData(gd);

		if (mailAdr != null) {
			setTitle(IAppliDevKitPlugin.getResourceString("DoJaProjectSettingAddress.title.edit"));
			adrText.setText(mailAdr);
		} else {
			setTitle(IAppliDevKitPlugin.getResourceString("DoJaProjectSettingAddress.title.add"));
			adrText.setText("");
		}

		return composite;
	}

	/**
	 * アドレスのチェックを行い、追加・変更する.
	 *
	 * @return 成功<code>true</code> 失敗<code>false</code>
	 */
	public boolean performSet() {
		String address = null;
		address = adrText.getText();
		boolean result = false;
		String strMail = IAppliDevKitPlugin.getResourceString("DoJaProjectSettingAddress.title");

		// 未入力チェック
		if ((address == null) || (address.trim().length() == 0)) {
			openMessageBox(
				cshell,
				IAppliDevKitPlugin.format("DoJaProjectSetting.error.empty", strMail),
				IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"),
				SWT.ICON_WARNING | SWT.OK);
			return false;
		}
		// All later checks and the saved value use the trimmed text, so " a@b " is stored as
		// "a@b".
		address = address.trim();

		// 文字数チェック
		if (address.length() > 50) {
			String[] errorStrs = { strMail, "50" };
			openMessageBox(
				cshell,
				IAppliDevKitPlugin.format("DoJaProjectSetting.error.over", errorStrs),
				IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"),
				SWT.ICON_WARNING | SWT.OK);
			return false;
		}

		// 禁止文字チェック
		if ((!DoJaPreferencePageMail.checkASCIICharacters(address)) || (address.indexOf(' ') != -1)
			|| (address.indexOf(',') != -1)) {
			openMessageBox(
				cshell,
				IAppliDevKitPlugin.format("DoJaProjectSetting.error.value", strMail),
				IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"),
				SWT.ICON_WARNING | SWT.OK);
			return false;
		}

		if (DoJaMailFileManager.addressExists(address)) {
			// Matching the address being edited means nothing changed, so true is returned with no
			// write. Any other existing match is a duplicate and is refused.
			if (!(mailAdr == null) && address.equals(mailAdr)) {
				// 同じ名前への変更なので何もしない
				return true;
			} else {
				openMessageBox(
					cshell,
					IAppliDevKitPlugin.getResourceString("DoJaProjectSettingAddress.error.same"),
					IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"),
					SWT.ICON_WARNING | SWT.OK);
				return false;
			}
		} else {
			if (mailAdr == null) {
				// 初登録（追加）時の処理
				try {
					// Adds first, then sets the own address if requested. If that second write
					// fails, the new address is removed so no partly added entry remains.
					result = DoJaMailFileManager.addAddress(address);
					if (!result) {
						openMessageBox(
							cshell,
							IAppliDevKitPlugin.format("DoJaProjectSetting.error.write", strMail),
							IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"),
							SWT.ICON_WARNING | SWT.OK);
						return false;
					}
					if (isSelected) {
						// 追加したアドレスをデフォルト設定にチェックを入れていた場合
						result = DoJaMailFileManager.setMyAddress(address);
						if (!result) {
							// 追加したアドレスをメール属性ファイルに設定できない場合
							openMessageBox(
								cshell,
								IAppliDevKitPlugin.format("DoJaProjectSetting.error.write", strMail),
								IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"),
								SWT.ICON_WARNING | SWT.OK);
							// アドレスを削除する
							DoJaMailFileManager.removeAddress(address);
							return false;
						}
					}

				} catch (Exception ex) {
					IStatus status =
						new Status(IStatus.ERROR, "com.ixvano.eclipse", 0, ex.getMessage(), ex);
					ErrorDialog.openError(
						cshell,
						IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.error"),
						IAppliDevKitPlugin.format("DoJaProjectSetting.error.write", strMail),
						status);
					// The remove runs whichever call threw, including addAddress itself.
					DoJaMailFileManager.removeAddress(address);
					return false;
				}
			} else {
				// アドレス変更時の処理
				try {
					// Renames first, then sets the own address if requested. If that write fails,
					// the rename is reversed to restore the previous name.
					result = DoJaMailFileManager.renameAddress(mailAdr, address);
					if (!result) {
						openMessageBox(
							cshell,
							IAppliDevKitPlugin.getResourceString("DoJaProjectSettingAddress.error.rename"),
							IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"),
							SWT.ICON_WARNING | SWT.OK);
						return false;
					} else {
						if (isSelected) {
							// 変更したアドレスをデフォルト設定にチェックを入れていた場合
							result = DoJaMailFileManager.setMyAddress(address);
							if (!result) {
								// 変更したアドレスをメール属性ファイルに書き込めない場合
								openMessageBox(
									cshell,
									IAppliDevKitPlugin.getResourceString("DoJaProjectSettingAddress.error.rename"),
									IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"),
									SWT.ICON_WARNING | SWT.OK);
								// 元のアドレスに戻す
								DoJaMailFileManager.renameAddress(address, mailAdr);
								return false;
							}
						}
					}
				} catch (Exception ex) {
					IStatus status =
						new Status(IStatus.ERROR, "com.ixvano.eclipse", 0, ex.getMessage(), ex);
					ErrorDialog.openError(
						cshell,
						IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.error"),
						IAppliDevKitPlugin.getResourceString("DoJaProjectSettingAddress.error.rename"),
						status);
					// The rollback runs after the error dialog, and its own failure is swallowed
					// since nothing further can report it.
					try {
					// 元のアドレスに戻す
					DoJaMailFileManager.renameAddress(address, mailAdr);
					} catch (Exception ex1) {
						//無視
					}
					return false;
				}
			}
		}
		// Reached only after a successful add or rename, including any setMyAddress step.
		return true;
	}

	/**
	 * メッセージボックス表示メソッド.
	 *
	 * 与えられた情報からメッセージボックスを構築・表示する。
	 *
	 * @param shell メッセージボックスの親となるシェル
	 * @param msg メッセージ文字列
	 * @param title メッセージボックスのタイトル
	 * @param style メッセージボックスのスタイル
	 * @return 押されたボタン
	 */
	private int openMessageBox(
		final Shell shell,
		final String msg,
		final String title,
		final int style) {
		// PRIMARY_MODAL blocks the given shell until the box closes. The result is the SWT id of
		// the button pressed.
		MessageBox msgBox = new MessageBox(shell, SWT.PRIMARY_MODAL | style);
		msgBox.setMessage(msg);
		msgBox.setText(title);
		return msgBox.open();
	}
}

/*
 * Asks for a phone-book group name and writes the given DoJaPhoneGroupEntry to a .grp file in the
 * emulator's lib/group directory. createContents builds a one-field form. performSet then checks
 * the field, stores the name on the entry and saves it, returning whether that worked. The caller
 * supplies the entry, including its number, and the dialog only sets its name.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaPhoneGroupEntry;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * 電話帳グループの追加ダイアログ
 */
public class DoJaPhoneGroupDialog extends DoJaAbstractDialog {
	// グループ名テキスト
	private Text groupName;
	// 電話帳グループエントリー
	private DoJaPhoneGroupEntry entry;


	// 電話帳グループファイル保存ディレクトリ
	private final File phoneGroupDir = new File(IAppliDevKitPlugin.getEmuPath() + File.separator +
										         "lib" + File.separator +
										         "group");

	/**
	 * 電話帳グループ登録ダイアログのコンストラクタ
	 * @param entry
	 * @param shell
	 */
	public DoJaPhoneGroupDialog(DoJaPhoneGroupEntry entry, Shell shell) {
		// The entry is held by reference, so the name set in performSet is visible to the caller
		// afterwards.
		super(shell, false); 
		this.entry = entry;
	}

	/**
	 * ウィンドウ内部の作成
	 */
	protected Control createContents(Composite parent) {
		// 名前コンポジット
		Composite textComposite  = new Composite(parent, SWT.NONE);
		GridLayout gl = new GridLayout();
		gl.numColumns = 2;
		textComposite.setLayout(gl);
		
		GridData gd = new GridData(GridData.FILL_BOTH);
		textComposite.setLayoutData(gd);

		// Two columns: a right-aligned label, then a text box 100 pixels wide that starts empty.
		Label groupNameLabel = new Label(textComposite, SWT.NONE);
		gd = new GridData();
		gd.horizontalAlignment = GridData.END;
		groupNameLabel.setLayoutData(gd);
		groupNameLabel.setText(IAppliDevKitPlugin.getResourceString("DoJaPhoneGroup.label.groupName"));
		this.groupName = new Text(textComposite, SWT.SINGLE | SWT.BORDER);
		gd = new GridData();
		gd.widthHint = 100;
		this.groupName.setLayoutData(gd);
		this.groupName.setText("");
		return textComposite;
	}
	/**
	 * OKボタンが押された時のリスナー処理
	 * @return true:保存成功, false:保存失敗
	 */
	public boolean performSet() {
		String phoneGroupPath;
		String strGroupName;
		
		boolean result = true;

		// グループ名の取得
		strGroupName = this.groupName.getText();
		// Only a zero-length name is rejected; a name made of spaces passes and goes into the file
		// name as typed.
		if (strGroupName == null || strGroupName.length() <= 0) {
			result = false;
			// 「グループ名が未入力です。」
			openMessageBox(this.cshell, 
				IAppliDevKitPlugin.format("DoJaProjectSetting.error.inputEmpty",IAppliDevKitPlugin.getResourceString("DoJaPhoneGroup.label.groupName")), 
				IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), SWT.OK | SWT.ICON_WARNING);
		} else {
			// The name is stored on the entry before the path is built, because the path reads it
			// back through getGroupName; for example, number 3 and name Work give 3_Work.grp in
			// lib/group.
			this.entry.setGroupName(strGroupName);
			// エミュレータのlib\\groupディレクトリにグループファイルを保存
			phoneGroupPath = this.phoneGroupDir + File.separator + this.entry.getNo() +
								"_" + this.entry.getGroupName() + ".grp";
			try {
				this.entry.save(phoneGroupPath);
			} catch (IOException ioe) {
				// A write failure is shown in an error box and reported as false, the same as an
				// empty name.
				result = false;
				final IStatus status = new Status(IStatus.ERROR, "com.ixvano.eclipse", 0, ioe.getMessage(), ioe);
				ErrorDialog.openError(this.cshell, IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.error"), 
						             IAppliDevKitPlugin.format("DoJaProjectSetting.error.write", phoneGroupPath), status);
			}
		}
		// False after either the warning or the error; true only when save returned without
		// throwing.
		return result;
	}

	/**
	 * メッセージボックスを表示
	 * @param msg
	 * @param title
	 * @param style
	 * @return ボタンの答え
	 */
	private int openMessageBox(Shell shell, String msg, String title, int style) {
		final MessageBox msgBox = new MessageBox(shell, style | SWT.PRIMARY_MODAL);
		msgBox.setMessage(msg);
		msgBox.setText(title);
		return msgBox.open();
	}
}

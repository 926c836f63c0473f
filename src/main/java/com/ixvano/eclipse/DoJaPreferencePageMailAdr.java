/*
 * Lists the mail addresses known to DoJaMailFileManager with the current own address preselected,
 * and lets the user add or edit an address through DoJaMailAdrDialog. After each dialog,
 * changeWindowState reloads the list and moves the selection. performOk stores the selected
 * address as the own address.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaMailFileManager;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * メール機能：メールアドレス編集画面<br>
 * メールアドレスの一覧表示と、追加・編集を行う<br>
 * <br>
 */
public class DoJaPreferencePageMailAdr extends PreferencePage
	implements IWorkbenchPreferencePage
{

	public static final String DEFAULT_ADDRESS = "message_app_usr0@carrier.example";

	/**
	 * Captured in createContents and used as the parent shell for the address dialogs.
	 */
	private Shell thisShell;

	private List mail_adr_list;

	private Button addButton;
	private Button modButton;

	/**
	 * 初期化処理(何もしない)<br>
	 *
	 * @param workbench <code>IWorkbench</code>
	 */
	public void init(IWorkbench workbench){}


	/**
	 * 各種ウィジットの設定を行う<br>
	 *
	 * @param parent <code>Composite</code>
	 */
	protected Control createContents(Composite parent)
	{
		//初期状態ではApplyボタンは使用不可
		noDefaultAndApplyButton();

			thisShell = getShell();
			Composite composite = new Composite(parent,SWT.NONE);
			GridLayout layout = new GridLayout();
			layout.numColumns = 1;
			composite.setLayout(layout);
			GridData layoutData = new GridData(GridData.VERTICAL_ALIGN_FILL
														| GridData.HORIZONTAL_ALIGN_FILL
														| GridData.GRAB_HORIZONTAL
														| GridData.GRAB_VERTICAL);
			composite.setLayoutData(layoutData);

			//リスト作成
			mail_adr_list = new List(composite,SWT.BORDER|SWT.V_SCROLL|
														SWT.H_SCROLL|SWT.SINGLE);
			// Single selection, because performOk stores exactly one address.
			layoutData = new GridData(GridData.VERTICAL_ALIGN_FILL
														| GridData.HORIZONTAL_ALIGN_FILL
														| GridData.GRAB_HORIZONTAL
														| GridData.GRAB_VERTICAL);
			mail_adr_list.setLayoutData(layoutData);

			//ボタンパネルの作成
			Composite composite_button = new Composite(composite,SWT.NONE);
			layout = new GridLayout();
		 	// Two columns hold only the add and edit buttons.
		 	layout.numColumns = 2;
		 	composite_button.setLayout(layout);
		 	layoutData = new GridData();
			composite_button.setLayoutData(layoutData);

			//追加ボタン
			addButton = new Button(composite_button,SWT.PUSH);
		 	layoutData = new GridData();
			layoutData.widthHint=50;
			addButton.setLayoutData(layoutData);
			addButton.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.add"));
			addButton.addSelectionListener(
				new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					newAddress();
				}
			});

			//修正ボタン
			modButton = new Button(composite_button,SWT.PUSH);
		 	layoutData = new GridData();
			layoutData.widthHint=50;
			modButton.setLayoutData(layoutData);
			modButton.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.edit"));
			modButton.addSelectionListener(
				new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
			 		editAddress();
				}
			});
			// Fills the list and sets whether Edit is enabled, once all the widgets exist.
			changeWindowState();

			return composite;

	}

	//----------------------------------------------------------------
	// Add・Editダイアログを表示後、変更になる際に呼び出され、
	// 値の変更に伴い、各リストボックスを更新表示する。選択の状態も更新
	//----------------------------------------------------------------
	private void changeWindowState()
	{
		String[] mailAddresses =(String[])null;
		String myAddress = null;
		int i;

		boolean isSelected = false;
		int selectedIndex = 0;

		// A null result from getMailAddresses is treated as an empty list.
		mailAddresses = DoJaMailFileManager.getMailAddresses();
		myAddress = DoJaMailFileManager.getMyAddress();

		mail_adr_list.removeAll();

		if(mailAddresses == null)
		{
			mailAddresses = new String[0];
		}

		// The loop does not stop at the first match, so if the own address appears more than once,
		// the last match is selected; with no match, index 0 is used.
		for(i = 0 ; i < mailAddresses.length ; i++)
		{
			 if(myAddress != null)
			 {
				if(mailAddresses[i].equals(myAddress))
				{
					selectedIndex = i;
					isSelected = true;
				}
			 }
		}

		if(mailAddresses.length != 0)
		{
			if(!isSelected)
			{
				//リストの先頭を選択状態に
				selectedIndex = 0;
			}
			modButton.setEnabled(true);
			mail_adr_list.setItems(mailAddresses);
			mail_adr_list.select(selectedIndex);
			mail_adr_list.showSelection();
		}
		else
		{
			// With no addresses, only Edit is disabled; Add stays enabled.
			modButton.setEnabled(false);
		}
	}

	// アドレス設定ダイアログ起動
	private void newAddress()
	{
		// A null address and false open the dialog for a new entry.
		DoJaMailAdrDialog dialog = new DoJaMailAdrDialog(thisShell,null,false);
		dialog.open();
		changeWindowState();
	}

	// アドレス設定ダイアログ起動
	private void editAddress()
	{
		String address = mail_adr_list.getItem(mail_adr_list.getSelectionIndex());
		String selectedAddress = DoJaMailFileManager.getMyAddress();
		boolean isSelected = false;

		if(address == null)
		{
			return;
		}

		if(selectedAddress != null)
		{
			// The comparison ignores surrounding spaces and tells the dialog whether the edited
			// address is the current own address.
			if(selectedAddress.trim().equals(address.trim()))
			{
				isSelected = true;
			}
		}
		DoJaMailAdrDialog dialog = new DoJaMailAdrDialog(thisShell,address,isSelected);
		dialog.open();
		changeWindowState();
	}

	/**
	 * リストで選択中のアドレスを自分のメールアドレスとして保存する<br>
	 *
	 * @return boolean
	 */
	@Override
	public boolean performOk()	{

		// Stays true, which lets the page close, when the list cannot be read, is empty or has no
		// selected item; only a failed save returns false.
		boolean result = true;

		int listNum = 0;

		try
		{
			// The catch also covers the case where createContents never ran and the list field is
			// still null.
			listNum = mail_adr_list.getItemCount();
		}
		catch(Exception e)
		{
			return result;
		}

		if(listNum <= 0)
		{
			return result;
		}

		String address = mail_adr_list.getItem(mail_adr_list.getSelectionIndex());

		if(address == null)
		{
			return result;
		}

		try
		{
			// A false result or an exception shows a message, refreshes the container's buttons
			// and returns false, which keeps the preference dialog open.
			result = DoJaMailFileManager.setMyAddress(address);
			if(!result)
			{
				openMessageBox(getShell(),
							IAppliDevKitPlugin.format("DoJaProjectSetting.error.write",
								IAppliDevKitPlugin.getResourceString("DoJaProjectSettingAddress.title")),
						IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"),SWT.OK| SWT.ICON_WARNING);
			    getContainer().updateButtons();
			}
		}
		catch (Exception e)
		{
			result = false;
			IStatus status = new Status(IStatus.ERROR, "com.ixvano.eclipse", 0, e.getMessage(), e);
			ErrorDialog.openError( getShell(),
					IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.error"),
					IAppliDevKitPlugin.format("DoJaProjectSetting.error.write",
							IAppliDevKitPlugin.getResourceString("DoJaProjectSettingAddress.title")), status);
		    getContainer().updateButtons();
		}
		return result;
	}

	/**
	 * エラーダイアログを表示する<br>
	 *
	 * @param shell 親<code>Shell</code>
	 * @param msg エラーメッセージ <code>String</code>
	 * @param title ダイアログのタイトル <code>String</code>
	 * @param style エラーダイアログのスタイル <code>int</code>
	 */
	private int openMessageBox(Shell shell,String msg,String title,int style)
	{
		// PRIMARY_MODAL is added to the given style, and the pressed button's id is returned.
		MessageBox msgBox = new MessageBox(shell,style | SWT.PRIMARY_MODAL);
		msgBox.setMessage(msg);
		msgBox.setText(title);

		return msgBox.open();
	}
}

/*
 * Shows the mails of one mail box (received, sent or unsent) for the project selected in the
 * workbench, and lets the user add, edit and delete them. init finds the selected project and
 * works out its ADF file (bin/<name>.jam) and its <name>.properties file. createContents then
 * builds the widgets, loadValue reads the message code and mail limits, and setTableValues fills
 * the table. Changing the combo or running any button action goes through DoJaMailFileManager and
 * then calls setTableValues(false), which rebuilds every row. The mailBox vector holds the
 * DoJaMailInfo objects in the same order as the table rows, so a row index is also an index into
 * mailBox.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaADF;
import com.ixvano.eclipse.env.DoJaMailFileManager;
import com.ixvano.eclipse.env.DoJaMailInfo;
import com.ixvano.eclipse.env.DoJaSetting;

import java.io.File;
import java.util.Vector;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.model.IWorkbenchAdapter;

/**
 * メニュー「プロジェクト環境設定」- 「メール」に対応するPreferencePageクラス<br>
 * 下記のメールボックスごとのメール編集用のプロジェクト環境設定ページを提供する<br>
 * ・受信ボックスの編集<br>
 * ・送信済みボックスの編集<br>
 * ・未送信ボックスの編集<br>
 */
public class DoJaPreferencePageMail extends PreferencePage
	implements IWorkbenchPreferencePage{

	/**
	 * Label of the selected element's project as returned by getSelectionName; when it is null or
	 * empty, no file paths are derived.
	 */
	private String projectName;
	
	private Combo box_select;
	private Table mail_table;
	
	private Button addButton;	
	private Button modButton;
	private Button delButton;
	
	/**
	 * Set by loadValue and passed into every DoJaMailFileManager and DoJaMailDialog created on
	 * this page.
	 */
	private String messageCode = null;
	private String mailAddress = null;
	/**
	 * Mail limits checked by addMail; loadValue replaces a zero with 50 for sent and 200 for
	 * received.
	 */
	private int	sentMailMax = 0;
	private int	receiveMailMax = 0;
	
	/**
	 * Column widths in pixels for the state, date, from/to and subject columns, used only when
	 * setTableValues creates the columns.
	 */
	private final int STATE_COL_WIDTH = 40;
	private final int DATE_COL_WIDTH = 80;
	private final int FROMTO_COL_WIDTH = 140;
	private final int TITLE_COL_WIDTH = 140;

	private int mailBoxState = 0;					//0:受信ボックス,1:送信済みボックス,2:未送信ボックス
	/**
	 * Replaced by getMails on each successful refresh; element i is the mail shown in table row i.
	 */
	private Vector mailBox = new Vector();			//DoJaMailInfoクラス格納用

	private File adfFile = null;
	//adfファイルから読み出したものの格納用
	private DoJaADF adf = null;

	private File propertyFile = null;
	private DoJaSetting propertySetting = null;

	private IStructuredSelection structuredSelection = null;

	/**
	 * The order must match the mailBoxState values 0, 1 and 2, because comboSelect uses the combo
	 * index directly as the box number.
	 */
	private String[] strSelect =
	{
		IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMail.label.receivedBox"),
		IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMail.label.sentBox"),
		IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMail.label.unsentBox")
	};


	/**
	 * 初期化処理<br>
	 * 選択中のプロジェクトからADFファイルとプロパティファイルを特定する<br>
	 *
	 * @param workbench <code>IWorkbench</code>
	 */
	public void init(IWorkbench workbench)
	{
		IWorkbenchWindow[] workWindow;

		workWindow = workbench.getWorkbenchWindows();
		// Uses the first window whose selection is structured and ignores any later windows.
		for(int i = 0 ; i < workWindow.length ; i++)
		{
			ISelectionService selectService = workWindow[i].getSelectionService();

			ISelection selection = selectService.getSelection();

			if(selection instanceof IStructuredSelection)
			{
				structuredSelection = (IStructuredSelection)selection;
				break;
			}
		}

		// Returning here leaves adfFile and propertyFile null, and loadValue then works with those
		// null files.
		if(structuredSelection == null || structuredSelection.isEmpty())
		{
			return;//ERROR
		}
		Object firstElement = structuredSelection.getFirstElement();

		// The first element must be IAdaptable; in a multi-selection, only this element decides
		// the project.
		IAdaptable element = (IAdaptable) firstElement;
		projectName = null;
		if (element != null)
		{
			projectName = this.getSelectionName(element);
		}

		if(projectName == null)
		{
			adfFile = null;
			propertyFile = null;
			return;
		}
		// getSelectionName returns "" when the element has no IWorkbenchAdapter, which is treated
		// like having no project.
		if(projectName.equals(""))
		{
			adfFile = null;
			propertyFile = null;
			return;
		}

		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();

		String strADFFile = null;
		String strPropertyFile = null;
		try
		{
			IProject project = root.getProject(projectName);
			// Any exception in this block is swallowed, leaving whichever path was already
			// resolved; for example, with no bin folder the properties path is still set while the
			// ADF path stays null.
			project.open(null);
			IFolder adfFolder = project.getFolder("bin");

			if(adfFolder.exists())
			{
				// For project "Foo" this gives bin/Foo.jam, while the properties file is
				// Foo.properties at the project root.
				strADFFile = adfFolder.getFile(projectName + ".jam").getLocation().toString();
			}

			strPropertyFile = project.getFile(projectName + ".properties").getLocation().toString();
		}
		catch(Exception e)
		{

		}

		if(strADFFile != null)
		{
			adfFile = new File(strADFFile);
		}

		if(strPropertyFile != null)
		{
			propertyFile = new File(strPropertyFile);
		}
	}

	/**
	 * 各種ウィジットの設定を行う<br>
	 *
	 * @param parent <code>Composite</code>
	 */
	protected Control createContents(Composite parent)
	{
		//初期状態ではApplyボタンは使用不可
		noDefaultAndApplyButton();

			//Composite作成
			Composite composite = new Composite(parent,SWT.NONE);
			// A single-column grid stacks the combo, the table and the button row vertically.
			GridLayout layout = new GridLayout();
			layout.numColumns = 1;
			composite.setLayout(layout);
			GridData layoutData = new GridData(GridData.VERTICAL_ALIGN_FILL
														| GridData.HORIZONTAL_ALIGN_FILL
														| GridData.GRAB_HORIZONTAL
														| GridData.GRAB_VERTICAL);
			composite.setLayoutData(layoutData);

			//コンボボックスを作成
			box_select = new Combo(composite,SWT.DROP_DOWN | SWT.READ_ONLY);
			layoutData = new GridData();
			box_select.setLayoutData(layoutData);
			box_select.setItems(strSelect);
			// Index 0 matches the initial mailBoxState of 0, the received box.
			box_select.select(0);

			 box_select.addSelectionListener(
			 		new SelectionAdapter()
			 		{
			 			public void widgetSelected(SelectionEvent e)
			 			{
			 				comboSelect();
					}
			 });

			 //テーブル作成
			mail_table = new Table(composite,SWT.MULTI | SWT.BORDER | SWT.V_SCROLL
															| SWT.HIDE_SELECTION | SWT.FULL_SELECTION);
			// The table allows multiple selection so that several rows can be deleted at once;
			// editMail still requires exactly one selected row.
			mail_table.setLinesVisible(true);
			mail_table.setHeaderVisible(true);
			GridData gridData = new GridData(GridData.VERTICAL_ALIGN_FILL
														| GridData.HORIZONTAL_ALIGN_FILL
														| GridData.GRAB_HORIZONTAL
														| GridData.GRAB_VERTICAL);
			mail_table.setLayoutData(gridData);

			//ボタンパネルの作成
			Composite composite_button = new Composite(composite,SWT.NONE);
			// Three columns place the add, edit and delete buttons side by side.
			layout = new GridLayout();
		 	layout.numColumns = 3;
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
					addMail();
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
			 		editMail();
				}
			});

			//削除ボタン
			delButton = new Button(composite_button,SWT.PUSH);
			layoutData = new GridData();
			layoutData.widthHint=50;
			delButton.setLayoutData(layoutData);
			delButton.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.del"));
			delButton.addSelectionListener(
				new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					deleteMail();
				}
			});

			//設定値などの読み出し
			loadValue();
			//テーブルに値を設定
			setTableValues(true);

			// loadValue has to run before setTableValues(true), because the table refresh builds
			// DoJaMailFileManager from the mailAddress and messageCode loaded there; the true flag
			// creates the four columns only on this first call.
			return composite;
	}


	/**
	 * メッセージコード、メールアドレス、受信メール最大数、送信メール最大数の設定値を読み出す<br>
	 * メッセージコードは<code>DoJaADF</code>経由でADFファイルから<br>
	 * 受信メール最大数、送信メール最大数は<code>DoJaSetting</code>経由で
	 *  <code>[プロジェクト名].properties</code>から読み出す<br>
	 * 読み出し値がない場合はDEFAULT値を用いる。<br>
	 */
	public void loadValue()
	{
		String receiveString = null;
		String sendString = null;

		//メッセージコード読み込み
		messageCode = null;
		try
		{
			// Any failure while opening the ADF or reading MessageCode counts as a missing value.
			adf = new DoJaADF(adfFile);
			messageCode = adf.getProperty("MessageCode");
		}
		catch(Exception e)
		{
			messageCode = null;
		}
		// A missing or empty code falls back to the default ten-character code.
		if(messageCode == null || messageCode.equals(""))
		{
			// デフォールト
			messageCode = "0000000000";
		}

		//メールアドレスの読み込み
		mailAddress = DoJaMailFileManager.getMyAddress();

		//受信メール最大数, 送信メール最大数読み込み数
		try
		{
			// If the properties file cannot be loaded, a DoJaSetting with default values is built
			// instead; of these defaults, only sentMailMax and receivedMailMax ("0") are read
			// here, and the zero checks below turn them into 50 and 200.
			propertySetting = new DoJaSetting(propertyFile);
		}
		catch(Exception e)
		{
			// 何か異常あれば初期値を使う
			propertySetting = new DoJaSetting();
			propertySetting.setProperty( "adfUrl", "");
			propertySetting.setProperty( "sentMailMax", "0");
			propertySetting.setProperty( "receivedMailMax", "0");
			propertySetting.setProperty( "phoneBookEntry", "0");
			propertySetting.setProperty( "groupEntry", "0");
			propertySetting.setProperty( "fontBaselinePos", "");
			propertySetting.setProperty( "launchTimeMax", "4");
			propertySetting.setProperty( "launchTime", "");
			propertySetting.setProperty( "launchType", String.valueOf(0));
			propertySetting.setProperty( "bookmarkEntry", "10");
		}
		if(propertySetting != null)
		{
			sendString = propertySetting.getProperty("sentMailMax");
			receiveString = propertySetting.getProperty("receivedMailMax");
		}

		//送受信メール最大数を設定
		if (receiveString == null)
		{
			receiveMailMax = 0;
		}
		else
		{
			// Text that is not numeric makes parseInt throw NumberFormatException, which is not
			// caught in this method.
			receiveMailMax = Integer.parseInt(receiveString);
		}

		if (sendString == null)
		{
			sentMailMax = 0;		
		}
		else
		{
			sentMailMax = Integer.parseInt(sendString);
		}

		// Zero means the value was unset or failed to load: receivedMailMax "0" becomes 200 and a
		// missing sentMailMax becomes 50, while negative values are kept unchanged.
		if(receiveMailMax == 0)
		{
			// 読み込みに失敗した場合は標準を使う
			receiveMailMax = 200;
		}
		if(sentMailMax == 0)
		{
			//Default値を設定
			sentMailMax = 50;
		}
	}


	//----------------------------------------------------------------
	// 各ボックスに応じて、カラムの設定を変更する
	// 付加情報も取得表示する。アドレスも文字列整形を行う
	//それにあわせて、テーブルのすべての値をセット・変更する。
	//----------------------------------------------------------------
	private void setTableValues(boolean init)
	{
		TableColumn stateColumn = null;
		TableColumn dateColumn = null;
		TableColumn fromToColumn = null;
		TableColumn titleColumn = null;

		DoJaMailFileManager mailFiles;
		String addressTittle;
		String dateTittle;
		String[] insert;
		TableItem item;
		boolean read = true;

		// With true, the four columns are created; with false, columns 0 to 3 are reused, so the
		// first call must pass true.
		if(init)
		{
			//テーブルを作成
			stateColumn = new TableColumn(mail_table,SWT.NULL);
			stateColumn.setWidth(STATE_COL_WIDTH);
			dateColumn = new TableColumn(mail_table,SWT.NULL);
			dateColumn.setWidth(DATE_COL_WIDTH);
			fromToColumn = new TableColumn(mail_table,SWT.NULL);
			fromToColumn.setWidth(FROMTO_COL_WIDTH);
			titleColumn = new TableColumn(mail_table,SWT.NULL);
			titleColumn.setWidth(TITLE_COL_WIDTH);
		}
		else
		{
			stateColumn = mail_table.getColumn(0);
			dateColumn = mail_table.getColumn(1);
			fromToColumn = mail_table.getColumn(2);
			titleColumn = mail_table.getColumn(3);
		}

		// The sent and unsent boxes use the To and send-date headings, and the received box (state
		// 0) overrides them with From and receive date.
		addressTittle = IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMail.label.to");
		dateTittle = IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMail.label.sendData");
		if(mailBoxState == 0)
		{
			addressTittle = IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMail.label.from");
			dateTittle = IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMail.label.receiveDate");
		}

		stateColumn.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMail.label.state"));
		dateColumn.setText(dateTittle);
		fromToColumn.setText(addressTittle);
		titleColumn.setText( IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMail.label.subject"));

		// すべて消す
		mail_table.removeAll();

		// WTKがあるか
	 	File emuFile;
		// If the emulator path does not exist, the table stays empty and all three buttons are
		// disabled.
		emuFile = new File(IAppliDevKitPlugin.getEmuPath().toString());
		if (!emuFile.exists())
		{
			addButton.setEnabled(false);
			modButton.setEnabled(false);
			delButton.setEnabled(false);
			return;
		}

		//メールボックスの設定
		mailFiles = new DoJaMailFileManager(mailAddress,messageCode);

		// An invalid message code shows a warning and skips creating the box; read=false then
		// disables the buttons.
		if(!mailFiles.checkMessageCode())
		{
			read = false;
			openMessageBox(getShell(),
			 			IAppliDevKitPlugin.format("DoJaProjectSetting.error.value", "MessageCode"),
					IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"),SWT.OK| SWT.ICON_WARNING);
		}
		try
		{
			if(read)
			{
				// A createMessageBox result of false, or an exception from it, also leaves the
				// table empty with the buttons disabled.
				if(!mailFiles.createMessageBox())
				{
					read = false;
					openMessageBox(getShell(),IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMail.error.makeBox"),
						IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"),SWT.OK| SWT.ICON_WARNING);
				}
			}
		}
		catch (Exception e)
		{
			read = false;
			IStatus status = new Status(IStatus.ERROR, "com.ixvano.eclipse", 0, e.getMessage(), e);
			ErrorDialog.openError( getShell(),
					IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.error"),
					IAppliDevKitPlugin.format("DoJaProjectSetting.error.read",
							IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMail.label.mailFile")), status);
		}

		if(!read)
		{
			addButton.setEnabled(false);
			modButton.setEnabled(false);
			delButton.setEnabled(false);
			return;
		}
		// Loads the mails of the box selected in the combo; rows are added in this order, which
		// keeps row i matched to mailBox element i.
		mailBox = mailFiles.getMails(mailBoxState);

		for(int i = 0 ; i < mailBox.size() ; i++)
		{
			item = new TableItem(mail_table,SWT.NULL);

			String addressHeader = null;
			String mailState = "";

			// The received box shows the raw From header and the read state; the other boxes show
			// the To header formatted by DoJaMailDialog.getAddressString and leave the state
			// column empty.
			if(mailBoxState == 0)
			{
				addressHeader = ((DoJaMailInfo)mailBox.elementAt(i)).getFromHeader();
				mailState = getStateString(((DoJaMailInfo)mailBox.elementAt(i)).getState());
			}
			else
			{
				addressHeader = DoJaMailDialog.getAddressString(((DoJaMailInfo)mailBox.elementAt(i)).getToHeader());
			}

			// The values follow the column order: state, date, address, subject.
			insert =new String[]{
				mailState,
				((DoJaMailInfo)mailBox.elementAt(i)).getDate(),
				addressHeader,
				((DoJaMailInfo)mailBox.elementAt(i)).getSubjectHeader()
			};

			item.setText(insert);
		}

		//追加できることは確定
		addButton.setEnabled(true);

		// Editing and deleting need at least one row to act on.
		if(mail_table.getItemCount() != 0)
		{
			modButton.setEnabled(true);
			delButton.setEnabled(true);
		}
		else
		{
			modButton.setEnabled(false);
			delButton.setEnabled(false);
		}
	}


	//コンボボックスで状態を選択した際に動作する
	private void comboSelect()
	{
		// The index 0 to 2 follows the strSelect order and is used directly as the box number.
		mailBoxState = box_select.getSelectionIndex();
		setTableValues(false);
	}

	// メール追加ダイアログ起動
	private void addMail()
	{
		boolean isAvailable = true;
		DoJaMailFileManager mailFiles = new DoJaMailFileManager(mailAddress,messageCode);

		//追加できるかを判定
		if(mailBoxState == 0)
		{
			// The received box is limited by receiveMailMax, while the sent and unsent boxes share
			// sentMailMax; for example, with a limit of 50, 30 sent plus 20 unsent mails blocks
			// adding to either box.
			if(mailFiles.getMailNum(0) >= receiveMailMax)
			{
				isAvailable = false;
			}

		}
		else
		{
			if((mailFiles.getMailNum(1)+
				mailFiles.getMailNum(2)) >= sentMailMax)
			{
				isAvailable = false;
			}
		}

		if(!isAvailable)
		{
			openMessageBox(getShell(),IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMail.error.addMail"),
					IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"),SWT.OK| SWT.ICON_WARNING);
			return;
		}

		// A null mail tells the dialog to create a new one; the table is refreshed after the
		// dialog closes, whatever its result was.
		DoJaMailDialog dialog = new DoJaMailDialog(getShell(),
													null,
													mailAddress,
													mailBoxState,
													messageCode,
													receiveMailMax,
													sentMailMax,
													this.getWindowTitle());

		dialog.open();
		setTableValues(false);
	}


	//「Edit」ボタンをクリック時呼び出し
	private void editMail()
	{
		// Only a single selected row can be edited; its index selects the matching mailBox entry.
		if(mail_table.getSelectionCount() != 1)
		{
			return;
		}

		DoJaMailInfo oneMail = (DoJaMailInfo)mailBox.elementAt(mail_table.getSelectionIndex());

		DoJaMailDialog dialog = new DoJaMailDialog(getShell(),
									oneMail,
									mailAddress,
									mailBoxState,
									messageCode,
									receiveMailMax,
									sentMailMax,
									this.getWindowTitle());
		dialog.open();
		setTableValues(false);
	}



	//
	//「Del」ボタンをクリック際に呼び出される
	//
	private void deleteMail()
	{
		int[] indices;

		indices = mail_table.getSelectionIndices();
		if(indices.length < 1)
		{
			return;
		}

		// The mails are deleted only if the user confirms with OK; the message includes the number
		// of selected rows.
		if(SWT.OK ==
			openMessageBox(getShell(),
					IAppliDevKitPlugin.format("DoJaProjectSettingMail.warn.delete", String.valueOf(indices.length)),
							IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.confirmation"),
							SWT.OK | SWT.CANCEL | SWT.ICON_QUESTION)
		  )
		{
			DoJaMailFileManager mailManager = new DoJaMailFileManager(mailAddress,messageCode);
			// Removes from the last index to the first, so with ascending indices such as {1, 3},
			// removing 3 first keeps index 1 valid; removing 1 first would shift the mail at 3
			// down to 2.
			for(int i = indices.length - 1 ; i >= 0 ; i--)
			{
				mailManager.removeMail((DoJaMailInfo)mailBox.elementAt(indices[i]));
				mailBox.remove(indices[i]);
			}
		}
		else
		{
			return;
		}
		// The refresh reloads mailBox from the file manager rather than relying on the removals
		// done above.
		setTableValues(false);
	}

	//メール編集ダイアログ用
	private String getWindowTitle()
	{
		String title = null;

		// Any state outside 0 to 2 returns a null title.
		switch(mailBoxState)
		{
			case 0:
				title = IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMail.title.edit") +
						"(" + IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMail.label.receivedBox") + ")";
				break;
			case 1:
				title = IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMail.title.edit") +
						"(" + IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMail.label.sentBox") + ")";
				break;
			case 2:
				title = IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMail.title.edit") +
						"(" + IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMail.label.unsentBox") + ")";
				break;
			default:
				break;
		}
		return title;
	}

	private String getStateString(int mailState)
	{
		String stateString = "";

		// State 1 means read and 0 means unread; any other value shows an empty string.
		if(mailState == 1)
		{
			stateString = IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMail.label.alreadyRead.short");
		}
		else if(mailState == 0)
		{
			stateString = IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMail.label.notReadYet.short");
		}

		return stateString;
	}


	//
	//半角英数文字のみの入力文字列かどうかを判定する
	//
	public static boolean checkASCIICharacters(String stringData)
	{
		// Both null and the empty string count as valid.
		if(stringData == null)
		{
			return true;
		}

		char[] charArray = stringData.toCharArray();

		for(int i = 0 ; i < charArray.length ; i++)
		{
			//原則的にASCIIコード0x20～0x7Eのみ許容する
			if((charArray[i] < 0x20) || (charArray[i] > 0x7E))
			{
				return false;
			}
		}

		return true;
	}

	//
	//選択要素が属するプロジェクトの名前を取得する
	//
	public static String getSelectionName( IAdaptable element )
	{
		IWorkbenchAdapter adapter;

		adapter = (IWorkbenchAdapter)element.getAdapter( IWorkbenchAdapter.class );
		if ( adapter != null )
		{
			// Climbs to the ancestor just below the topmost one, using the adapter taken from the
			// starting element for every step; for a chain file → folder → project → root, the
			// loop stops at the project and returns its label.
			while( adapter.getParent( element ) != null )
			{
				/*
				 * 親の親がなくなる階層(プロジェクト)まで親をたどる。
				 */
				IAdaptable parentElement = (IAdaptable)adapter.getParent( element );
				if ( adapter.getParent( parentElement ) == null )
				{
					break;
				}
				element = parentElement;
			}

			return adapter.getLabel( element );
		}
		// An element with no workbench adapter yields "", which init treats as having no project.
		return "";
	}

	/**
	 * 確認/エラーダイアログを表示する<br>
	 *
	 * @param shell 親<code>Shell</code>
	 * @param msg エラーメッセージ <code>String</code>
	 * @param title ダイアログのタイトル <code>String</code>
	 * @param style エラーダイアログのスタイル <code>int</code>
	 */
	private int openMessageBox(Shell shell,String msg,String title,int style)
	{
		// PRIMARY_MODAL is added to the given style; the return value is the button pressed, such
		// as SWT.OK, which deleteMail checks.
		MessageBox msgBox  = new MessageBox(shell,style | SWT.PRIMARY_MODAL);
		msgBox.setMessage(msg);
		msgBox.setText(title);

		return msgBox.open();
	}

}

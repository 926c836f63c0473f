/*
 * Edits a project's ADF URL and the profile's user agent and HTTP, HTTPS and OBEX proxy hosts on a
 * preference page. init takes the first structured selection in the open workbench windows, walks
 * it up to its project and points propertyFile at <project>.properties in that project.
 * createContents lays out a caption and a StringFieldEditor for each value, and loadValue fills
 * them by hand: the ADF URL comes from the properties file through DoJaSetting, and the rest from
 * DoJaProfileEditor. performOk writes them back the same way in the order ADF URL, user agent,
 * HTTP, HTTPS, OBEX. It returns false at the first profile write that fails.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaProfileEditor;
import com.ixvano.eclipse.env.DoJaSetting;

import java.io.File;
import java.io.FileOutputStream;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.model.IWorkbenchAdapter;

/**
 * DoJa通信属性設定フォーム
 */
public class DoJaPreferencePageNetwork
	extends PreferencePage
	implements IWorkbenchPreferencePage {


	/** ADFのURL設定用キー */
	public static final String ADF_URL = "adfUrl";

	/**
	 * ユーザーエージェント設定用キー preferenceStoteに保存時に使う
	 */
	public static final String USER_AGENT = "userAgent";

	/**
	 * HTTPプロキシ設定用キー preferenceStoteに保存時に使う
	 */
	public static final String HTTP_HOST = "httpHost";

	/**
	 * HTTPSプロキシ設定用キー preferenceStoteに保存時に使う
	 */
	public static final String HTTPS_HOST = "httpsHost";

	/**
	 * OBEXプロキシ設定用キー preferenceStoteに保存時に使う
	 */
	public static final String OBEX_HOST = "obexHost";

	/**
	 * This is the value that performDefaults puts into the user agent field.
	 */
	private static final String DEFARULT_USER_AGENT = "DoCoMo/2.0 STAR_INET_CLIENT(c100;SJ)";

	/** ADFのURL属性用コンポーネント. */
	private StringFieldEditor adf_url;

	/** ユーザーエージェント属性用コンポーネント. */
	private StringFieldEditor user_agent;

	/** HTTPプロキシ属性用コンポーネント. */
	private StringFieldEditor http_host;

	/** HTTPSプロキシ属性用コンポーネント. */
	private StringFieldEditor https_host;

	/** OBEXプロキシ属性用コンポーネント. */
	private StringFieldEditor obex_host;


	/** プロパティファイル */
	private File propertyFile = null;

	/** IStructuredSelection */
	private IStructuredSelection structuredSelection = null;

	/**
	 * Kept as a field because loadValue needs the ADF URL editor's parent in order to disable it.
	 */
	private Composite composite_adfUrl;

	/**
	 * コンストラクタ
	 */
	public DoJaPreferencePageNetwork() {

		// 設定データ保存用Storeを取得
		IPreferenceStore store =
			IAppliDevKitPlugin.getDefault().getPreferenceStore();

		// 設定データ保存用Storeを設定
		setPreferenceStore(store);
	}

	/**
	 * Workbench初期化処理
	 *
	 * @param workbench IWorkbench
	 */
	@Override
	public void init(IWorkbench workbench) {
		// ワークベンチウィンドウを取得
		IWorkbenchWindow[] workWindow = workbench.getWorkbenchWindows();

		// IWorkbenchWindowから選択したファイルの状態を取得する
		for (int i = 0; i < workWindow.length; i++) {
			// Only the first window whose selection is structured is used; the loop stops there.
			ISelectionService selectService = workWindow[i].getSelectionService();
			ISelection selection = selectService.getSelection();
			if (selection instanceof IStructuredSelection) {
				structuredSelection = (IStructuredSelection) selection;
				break;
			}
		}

		if (structuredSelection != null) {
			if (!structuredSelection.isEmpty()) {
				// The first selected element decides the project even when several elements are
				// selected.
				IAdaptable element = (IAdaptable) structuredSelection.getFirstElement();

				String projectName = null;
				if (element != null) {
					projectName = getSelectionName(element);
				}
				// getSelectionName returns "" when it cannot resolve a name, so this case also
				// covers adapter failures. propertyFile stays null and loadValue later disables
				// the ADF URL field.
				if (projectName == null || projectName.equals("")) {
					propertyFile = null;
					return;
				}
				IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
				String strPropertyFile = null;
				try {
					// The project is opened before the file location is asked for. Any failure
					// here is swallowed and leaves strPropertyFile null. For example, project
					// "Foo" gives the location of Foo.properties at that project's root.
					IProject project = root.getProject(projectName);
					project.open(null);

					strPropertyFile = project.getFile(projectName + ".properties").
						 getLocation().toString();
				} catch (Exception e) {
				}

				if (strPropertyFile != null) {
					propertyFile = new File(strPropertyFile);
				}
			} // if
		} // if
	}

	/**
	 * プロパティ・ページにおけるコントロールを作成します。
	 *
	 * @param parent
	 *            このプロパティ・ページの親コントロール
	 * @return このプロパティ・ページのコントロール。呼び出し側が提供する親のインスタンスを含む必要があります。
	 */
	@Override
	protected Control createContents(Composite parent) {
		// Each setting uses two composites. The one with indent type 2 holds only the caption
		// label spanning both columns. The one with type 1 holds the StringFieldEditor, whose own
		// label is empty.
		Composite compositeAdfUrl2 = createComposite(parent, 2, 2);
		composite_adfUrl = createComposite(parent, 2, 1);

		// ADFのURL
		createLabel(
			compositeAdfUrl2,
			IAppliDevKitPlugin.getResourceString(
				"DoJaPreferencePage.label.adfUrl"));

		// The editor is created with a key but is not bound to the preference store by this class.
		// Its value moves only through setStringValue and getStringValue.
		adf_url =
			new StringFieldEditor(
				ADF_URL,
				"",
			 composite_adfUrl);

		// ユーザーエージェント
		new Label(parent, SWT.NONE);
		Composite compositeUserAgent2 = createComposite(parent, 2, 2);
		Composite compositeUserAgent = createComposite(parent, 2, 1);

		createLabel(
			compositeUserAgent2,
			IAppliDevKitPlugin.getResourceString(
				"UserAgent.eclipse.caption.UserAgentLabel"));

		user_agent =
			new StringFieldEditor(
				USER_AGENT,
				"",
				compositeUserAgent);

		// HTTP通信ホスト
		new Label(parent, SWT.NONE);
		Composite compositeHttpHost2 = createComposite(parent, 2, 2);
		Composite compositeHttpHost = createComposite(parent, 2, 1);
		createLabel(compositeHttpHost2,
					IAppliDevKitPlugin.getResourceString(
						"DoJaPreferencePage.label.http"));

		http_host =
			new StringFieldEditor(
				HTTP_HOST,
				"",
				compositeHttpHost);

		// HTTPS通信ホスト
		new Label(parent, SWT.NONE);

		Composite compositeHttpsHost2 = createComposite(parent, 2, 2);

		Composite compositeHttpsHost = createComposite(parent, 2, 1);

		createLabel(
			compositeHttpsHost2,
			IAppliDevKitPlugin.getResourceString(
				"DoJaPreferencePage.label.https"));

		https_host =
			new StringFieldEditor(
				HTTPS_HOST,
				"",
				compositeHttpsHost);

		// OBEX通信ホスト
		new Label(parent, SWT.NONE);

		Composite compositeObexHost2 = createComposite(parent, 2, 2);

		Composite compositeObexHost = createComposite(parent, 2, 1);

		createLabel(
			compositeObexHost2,
			IAppliDevKitPlugin.getResourceString(
				"DoJaPreferencePage.label.obex"));

		obex_host =
			new StringFieldEditor(
				OBEX_HOST,
				"",
				compositeObexHost);

		// 設定値ロード
		loadValue();

		// All widgets above are created directly in parent, and the returned control is a new
		// empty composite.
		return new Composite(parent, SWT.NONE);
	}

	/**
	 * 外部属性ファイルから値をロードします。
	 *
	 */
	private void loadValue() {
		String strAdfUrl = "";

		// The ADF URL field is usable only when the properties file exists and DoJaSetting can
		// read it; otherwise the field is disabled.
		if((propertyFile != null) && propertyFile.exists()) {
			DoJaSetting setting = null;


			try{
				setting = new DoJaSetting(propertyFile);
				strAdfUrl = setting.getProperty(ADF_URL);
				adf_url.setStringValue(strAdfUrl);
			} catch(Exception e)
			{
				setting = null;
				adf_url.setEnabled(false,composite_adfUrl);
			}
		}
		else
		{
			adf_url.setEnabled(false,composite_adfUrl);

		}
		// ユーザーエージェント取得
		String userAgent = DoJaProfileEditor.getUserAgent();
		user_agent.setStringValue(userAgent);

		// HTTP通信ホスト設定取得
		String host;
		int port;
		// Index 0 is HTTP, 1 is HTTPS and 2 is OBEX, as in saveProxy. A port of -1 means none is
		// stored. The field shows host:port only when both a host and a port are present, for
		// example "proxy" and 8080 give "proxy:8080"; otherwise the field stays empty.
		host = DoJaProfileEditor.getHost(0);
		port = DoJaProfileEditor.getPort(0);
		if (!(host == null || host.length() == 0) && port != -1) {
			http_host.setStringValue(host + ":" + port);
		}

		// HTTPS通信ホスト設定取得
		host = DoJaProfileEditor.getHost(1);
		port = DoJaProfileEditor.getPort(1);
		if (!(host == null || host.length() == 0) && port != -1) {
			https_host.setStringValue(host + ":" + port);
		}

		// OBEX通信ホスト設定取得
		host = DoJaProfileEditor.getHost(2);
		// OBEX has only a host and no port.
		obex_host.setStringValue(host);
	}

	/**
	 * デフォルトボタンが押下された場合は、この処理が呼び出されます。
	 *
	 */
	public void performDefaults() {
		// Every field is cleared except the user agent, which is reset to DEFARULT_USER_AGENT.
		// Nothing is saved until performOk runs.
		super.performDefaults();
		adf_url.setStringValue("");
		user_agent.setStringValue(DEFARULT_USER_AGENT);
		http_host.setStringValue("");
		https_host.setStringValue("");
		obex_host.setStringValue("");
	}

	/**
	 * OKボタンが押下された場合は、この処理が呼び出されます。
	 *
	 * @return ページの変更が正常に適用された場合。
	 */
	public boolean performOk() {

		IStatus status = null;
		super.performOk();
		DoJaSetting setting = null;
		String adfUrl = adf_url.getStringValue();

		// The ADF URL is written only when init found a project properties file.
		if((propertyFile != null))
		{
			try{
				setting = new DoJaSetting(propertyFile);
			} catch(Exception e)
			{
				// When the existing file cannot be read, a new setting with a fixed set of default
				// keys is built so the file written below holds all of them. The ADF URL set here
				// is replaced at once by the field's value.
				setting = new DoJaSetting();
				setting.setProperty(ADF_URL, "");
				setting.setProperty("launchType", String.valueOf(0));
				setting.setProperty("sentMailMax", "50");
				setting.setProperty("receivedMailMax", "200");
				setting.setProperty("phoneBookEntry", "10");
				setting.setProperty("groupEntry", "10");
				setting.setProperty("bookmarkEntry", "10");
				setting.setProperty("launchTimeMax", "4");
				setting.setProperty("launchTime",
					"1@1999/11//9/9/9;" +
					"4@//2//2/2;" +
					"8@///1/12/0;" +
					"16@/6//1/15/30;");
			} // try

			setting.setProperty(ADF_URL, adfUrl);

			FileOutputStream outFile;
			try {
				// The whole file is rewritten from setting. A write failure shows an error dialog
				// naming the file, and the method then goes on to save the profile values.
				outFile = new FileOutputStream(propertyFile);
				setting.save(outFile);
				outFile.close();
			} catch (Exception e) {
				status = new Status(IStatus.ERROR, "com.ixvano.eclipse", 0, e.getMessage(), e);
				String[] errorStrs = {propertyFile.getName()};
				ErrorDialog.openError(getShell(),
									  (IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.error")),
									  IAppliDevKitPlugin.format("DoJaProjectSetting.error.save", errorStrs),
									  status);
			}

		}

		// ユーザーエージェント設定保存
		String userAgent = user_agent.getStringValue();
		// Null is turned into "" so the profile always receives a string.
		if (userAgent == null) {
			userAgent = "";
		}
		status = saveUserAgent(userAgent);

		// 保存に失敗
		if (status != null) {

			ErrorDialog.openError(
				getShell(),
				"error",
				IAppliDevKitPlugin.format(
					"DoJaPreferencePage.error.save",
					IAppliDevKitPlugin.getResourceString(
						"UserAgent.eclipse.caption.UserAgentLabel")),
				status);
			// Returning false keeps the preference dialog open. Values saved before this point
			// stay saved.
			getContainer().updateButtons();
			return false;
		}

		String http = http_host.getStringValue();
		if (http == null) {
			http = "";
		}
		// HTTPプロキシ設定保存
		status = saveProxy(http, 0);

		// 保存に失敗
		if (status != null) {
			ErrorDialog.openError(
				getShell(),
				"error",
				IAppliDevKitPlugin.format(
					"DoJaPreferencePage.error.save",
					IAppliDevKitPlugin.getResourceString("DoJaPreferencePage.label.http")),
				status);
			getContainer().updateButtons();
			return false;
		}

		String https = https_host.getStringValue();
		if (https == null) {
			https = "";
		}
		// HTTPSプロキシ設定保存
		status = saveProxy(https, 1);

		// 保存に失敗
		if (status != null) {

			ErrorDialog.openError(
				getShell(),
				"error",
				IAppliDevKitPlugin.format(
					"DoJaPreferencePage.error.save",
					IAppliDevKitPlugin.getResourceString("DoJaPreferencePage.label.https")),
				status);
			getContainer().updateButtons();
			return false;
		}

		String obex = obex_host.getStringValue();
		if (obex == null) {
			obex = "";
		}
		// OBEXプロキシ設定保存
		status = saveProxy(obex, 2);

		// 保存に失敗
		if (status != null) {

			ErrorDialog.openError(
				getShell(),
				"error",
				IAppliDevKitPlugin.format(
					"DoJaPreferencePage.error.save",
					IAppliDevKitPlugin.getResourceString("DoJaPreferencePage.label.obex")),
				status);
			getContainer().updateButtons();
			return false;
		}

		// ストアに保存
		IAppliDevKitPlugin.getDefault().savePluginPreferences();
		return true;
	}

	/**
	 * プロキシ設定保存
	 */
	private IStatus saveProxy(String value, int type) {

		// ホスト名
		String host = "";
		// ポート番号
		int port = 0;

		// HTTPS,HTTPの場合
		if (type == 1
			|| type == 0) {
			// ":"で区切って、ホスト名とポート番号を取る
			if (value == null || value.trim().length() == 0 || value.trim().indexOf(":") == 0) {
				// Blank input, or input starting with ':' such as ":8080", stores an empty host
				// and port -1.
				host = "";
				port = -1;
			}
			else
			{
				// Without a colon the whole trimmed text is the host and the port is -1, so
				// "proxy" gives host "proxy".
				if (value.trim().indexOf(":") < 0) {
					// ":"がないとホスト名のみ
					host = value.trim();
					port = -1;
				} else {
					// ":"を区切ってホスト名とポート番号を取る
					value = value.trim();
					// Splits at the first colon, so "proxy:8080" gives host "proxy" and port 8080.
					// "proxy:abc" or "proxy:70000" keep host "proxy" but set the port to -1.
					host = value.substring(0, value.indexOf(":")).trim();

					try {
						port =
							Integer.parseInt(value.substring(value.indexOf(":") + 1).trim());

						// ポート番号が範囲外の場合は -1とする
						if (port < 0 || port > 65535) {
							port = -1;
						}
					} catch (Exception e) {
						port = -1;
					}
				}
			}
		} else {
			// OBEXの場合
			if (value == null || value.trim().length() == 0) {
				host = "";
			} else {
				// For OBEX the trimmed text is kept whole as the host, including any colon, and no
				// port is saved.
				host = value.trim();
			}
		}

		// 保存
		try {
			// ホスト名保存
			DoJaProfileEditor.setHost(type, host);
			// HTTP,HTTPsの場合保存
			if ((type == 0 || type == 1)) {
				// The host is saved before the port, so if the port write fails the new host has
				// already been written.
				DoJaProfileEditor.setPort(type, port);
			}
		} catch (Exception e) {
			e.printStackTrace();

			// Errors are returned as a Status rather than thrown, and null means success;
			// saveUserAgent follows the same contract.
			return new Status(
				Status.ERROR,
				"com.ixvano.eclipse",
				0,
				IAppliDevKitPlugin.getResourceString("DoJaPreferencePage.error.io"),
				e);
		}

		return null;
	}

	/**
	 * ユーザーエージェント保存
	 */
	private IStatus saveUserAgent(String userAgent) {
		// 保存
		try {
			DoJaProfileEditor.setUserAgent(userAgent);
		} catch (Exception e) {
			e.printStackTrace();

			return new Status(
				Status.ERROR,
				"com.ixvano.eclipse",
				0,
				IAppliDevKitPlugin.getResourceString("DoJaPreferencePage.error.io"),
				e);
		}
		return null;
	}

	/**
	 * Compositeを作成します。
	 *
	 * @param parent 親Composite
	 * @param numColumns カラム数
	 * @param type インデント補正の種別
	 */
	private Composite createComposite(Composite parent, int numColumns, int type) {

		// コンポジェションの作成
		Composite composite = new Composite(parent, SWT.NONE);

		// コンポジションのレイアウト作成
		GridLayout layout = new GridLayout();

		layout.numColumns = numColumns;

		// コンポジションを設定
		composite.setLayout(layout);

		GridData data = new GridData();
		data.verticalAlignment = SWT.FILL;
		data.horizontalAlignment = SWT.FILL;

		// 種別に応じて左インデントを補正
		switch(type)
		{
			// Type 1 shifts the composite 8 pixels left and type 2 shifts it 5 pixels left; any
			// other type gets no shift.
			case 1:data.horizontalIndent = -8;break;
			case 2:data.horizontalIndent = -5;break;
			default:data.horizontalIndent = 0;break;
		}
		composite.setLayoutData(data);

		return composite;
	}

	/**
	 * ラベルを作成します。
	 *
	 * @param parent 親Composite
	 * @param text ラベルのテキスト
	 * @return Label label
	 */
	private Label createLabel(Composite parent, String text) {

		// ラベルを作成
		Label label = new Label(parent, SWT.LEFT);

		// テキストを設定
		label.setText(text);

		GridData data = new GridData();
		// The label spans both columns of its two-column composite, so it takes a row of its own.
		data.horizontalSpan = 2;
		data.horizontalAlignment = SWT.FILL;
		label.setLayoutData(data);

		return label;
	}

	/**
	 * Returns the label of the element's project, meaning the ancestor directly under the root. It
	 * returns "" if the element has no workbench adapter or anything throws. For example, a file
	 * in folder src of project Foo moves up to src, then to Foo, whose parent is the root, so
	 * Foo's label is returned. An element that is already a project, or one that has no parent,
	 * returns its own label.
	 */
	public static String getSelectionName(IAdaptable element) {

		try {
			IWorkbenchAdapter adapter =
				(IWorkbenchAdapter) element.getAdapter(IWorkbenchAdapter.class);
			if (adapter != null) {
				// ルート直下の要素（プロジェクト）まで親をたどる
				while (adapter.getParent(element) != null) {
					IAdaptable temp = (IAdaptable) adapter.getParent(element);
					if (adapter.getParent(temp) == null) {
						break;
					}

					element = (IAdaptable) adapter.getParent(element);
				}

				return adapter.getLabel(element);
			} else
				return "";
		} catch (Exception e) {
			return "";
		}
	}

} // class

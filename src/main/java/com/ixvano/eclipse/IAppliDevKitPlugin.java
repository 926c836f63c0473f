/*
 * Plugin class that registers a resource listener at early startup and sets the workspace
 * classpath variables for the emulator install directory and its profile libraries when
 * constructed. The install directory comes from a native library through getDojaHome and
 * setDojaHome. After each build, resourceChanged walks the project deltas and calls
 * BuildUtil.doJarBookmark for a project whose bin/<name>.jam has a BookmarkURL key, unless the
 * build changed only that project's JAM or only its JAR. It also supplies resource bundle lookup
 * with MessageFormat, date formatting in a fixed US locale, and splitting strings into tokens.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaProfileEditor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * プラグインクラス.
 * <p>プラグインの管理を行います.</ br>
 * (ワークスペースの初期設定等)。
 */
public class IAppliDevKitPlugin extends AbstractUIPlugin implements
		IResourceChangeListener, IStartup {

	// 既定のプロファイル名
	private static final String DOJA_PROFILE = "Star-2.0";

	// STAR登録ライブラリ名
	public static final String DOJA_CLASS_PATH = "STAR_CLASSES";
	public static final String DOJA_CLASS_FILE = "STAR_CLASS_ZIP";
	public static final String DOJA_DOJACLASS_FILE = "STAR_STARCLASS_ZIP";

	public static final String FILES_DIR = "doja/";
	public static final String BIN_DIR = "bin/";
	public static final String SP_DIR = "sp/";
	public static final String RES_DIR = "res/";
	public static final String SKIN_DIR = "/lib/skin";

	/**
	 * The project's descriptor file is bin/<project name>.jam, built from this folder and
	 * ADF_FILE_EXT.
	 */
	public static final String ADF_FOLDER_PATH = "bin";
	public static final String ADF_FILE_EXT = ".jam";

	// iアプリエミュレータ起動実行ファイルパス
	public static final String DOJA_PROGRAM = "/bin/star.exe"; // iアプリエミュレータ起動実行ファイルパス
	public static final String DOJA_PROGRAM_G = "/bin/star.exe"; // iアプリエミュレータ起動実行ファイルパス

	// クラスファイル格納ディレクトリ
	public static final String CLASS_DIR = "/classes";

	// プロパティファイル拡張子
	public static final String PROPERTY_FILE_EXT = ".properties";

	//JAR拡張子
	public static final String JAR_FILE_EXT = ".jar";

	//java拡張子
	public static final String JAVA_EXTENSION = ".java";

	// iアプリ開発ツールプラグインID
	public static final String PLUGIN_ID = "com.ixvano.eclipse";

	public static final String PROJECT_ROOT = "/";

	private static final String SRC_PATH = "/src";
	// アイコンファイル格納ディレクトリ
	private static final String ICON_PATH = "icons/";
	/**
	 * Set on the first getIconFileURL call and reused by all later calls.
	 */
	private static URL fgIconBaseURL = null;

	//クラスパスzip名
	private static final String[] DOJA_LIBS = { "classes.zip",
			"doja_classes.zip" };
	private static final String[] STAR_LIBS = { "classes.zip",
			"star_classes.zip" };

	// プロジェクト内エントリリスト名、スタブ名
	public static final String ENTRY_LISTNAME = "component.list";
	public static final String ENTRY_STUBNAME = "ComponentStub.txt";

	// ロケール
	private static final Locale LOCALE = Locale.US;

	/**
	 * Assigned in the constructor, so getDefault returns null until the plugin has been
	 * constructed.
	 */
	private static IAppliDevKitPlugin plugin = null;

	private static ResourceBundle resourceBundle = null;

	/**
	 * Shared by every format(String, Object) call, so each call overwrites the argument of the
	 * previous one.
	 */
	private static String[] oneArray = new String[1];

	private static String projectName = null;
	private static String adfFile = null;

	private static final String DELTA_DIR_ROOT = "/";
	/**
	 * Used with the project name to build the expected full paths /<name>/bin/<name>.jar and
	 * /<name>/bin/<name>.jam.
	 */
	private static final String DELTA_DIR_BIN = "/bin/";

	/**
	 * コンストラクタ
	 */
	public IAppliDevKitPlugin() {
		super();
		// The native library has to be loaded before getDojaHome runs, because getDojaHome0 is
		// native.
		plugin = this;

		//ネイティブライブラリの読み込み
		System.loadLibrary("IAppliDevKitEnv");

		try {
			// Left null when the bundle is missing.
			resourceBundle = ResourceBundle
					.getBundle("com.ixvano.eclipse.IAppliDevKitPluginResource");
		} catch (MissingResourceException e) {
			resourceBundle = null;
		}

		//インストール先ディレクトリの取得
		setDoJaClassPath(getDojaHome());
	}

	/**
	 * プラグインを返す
	 * @return IAppliDevKitPlugin プラグイン
	 */
	public static IAppliDevKitPlugin getDefault() {
		return plugin;
	}

	/**
	 * ワークスペースを返す
	 * @return IWorkspace ワークスペース
	 */
	public static IWorkspace getWorkspace() {
		return ResourcesPlugin.getWorkspace();
	}

	/**
	 * 文字列リソースバンドルから指定された<code>key</code>に関連付けられた文字列を取得します.
	 * キーが見つからない場合は、<code>key</code>を返します.
	 * @param	key	文字列を取得するキー
	 * @return 文字列型の文字列リソース
	 */
	public static String getResourceString(String key) {
		ResourceBundle bundle = getResourceBundle();
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}

	/**
	 * プラグインの文字列リソースバンドル
	 * @return 文字列リソースバンドル
	 */
	public static ResourceBundle getResourceBundle() {
		return resourceBundle;
	}

	/**
	 * 文字列リソースバンドルから指定されたkeyに関連付けられた文字列を取得します.
	 * キーが見つからない場合はkeyを返します.
	 * @param	key	文字列を取得するキー
	 * @param	args	文字列
	 * @return 変換後の文字列
	 */
	public static String format(String key, Object[] args) {
		String value = getResourceString(key);
		return MessageFormat.format(value, args);
	}

	/**
	 * 文字列リソースバンドルから指定されたkeyに関連付けられた文字列を取得します.
	 * キーが見つからない場合はkeyを返します.
	 * @param	key	文字列を取得するキー
	 * @param	arg	文字列
	 * @return 変換後の文字列
	 */
	public static String format(String key, Object arg) {
		oneArray[0] = String.valueOf(arg);
		return format(key, oneArray);
	}


	/**
	 * DoJaディレクトリを登録します.
	 * @param installedDir DoJaディレクトリ
	 */
	public void setDoJaClassPath(String installedDir) {
		// The installed directory itself goes into STAR_CLASSES. The two ZIP variables point into
		// lib/profile/<profile> below it.
		try
		{
			//インストール先ディレクトリの設定
			JavaCore.setClasspathVariable(DOJA_CLASS_PATH, new Path(
				installedDir), null);

			//DoJaプロファイル（Star-2.0.xx.xx.xx）の取得
			String strRegProfile = DoJaProfileEditor.getTargetProfile(0);

			try
			{
				// An empty or null profile name falls back to Star-2.0.
				if ( strRegProfile == null || strRegProfile.equals("") )
					strRegProfile = DOJA_PROFILE;
			}
			catch ( Exception ex )
			{
				strRegProfile = DOJA_PROFILE;
			}
			// Example: home H with profile Star-2.0 gives H/lib/profile/Star-2.0/classes.zip and
			// H/lib/profile/Star-2.0/star_classes.zip. A profile name without "Star" uses
			// doja_classes.zip as its second archive instead.
			if( strRegProfile.indexOf("Star") != -1 )
			{
				//クラスパスの設定
				JavaCore.setClasspathVariable(DOJA_CLASS_FILE, new Path(
						installedDir + "/lib/profile/" + strRegProfile + "/" + STAR_LIBS[0]), null);
				JavaCore.setClasspathVariable(DOJA_DOJACLASS_FILE, new Path(
						installedDir + "/lib/profile/" + strRegProfile + "/" + STAR_LIBS[1]), null);
			}
			else
			{
				//クラスパスの設定
				JavaCore.setClasspathVariable(DOJA_CLASS_FILE, new Path(
						installedDir + "/lib/profile/" + strRegProfile + "/" + DOJA_LIBS[0]), null);
				JavaCore.setClasspathVariable(DOJA_DOJACLASS_FILE, new Path(
						installedDir + "/lib/profile/" + strRegProfile + "/" + DOJA_LIBS[1]), null);
			}

		} catch (JavaModelException e) {
			// A failure is only logged, so the variables keep whatever values they had before.
			getLog().log(
					new Status(IStatus.ERROR, getBundle().getSymbolicName(),
							IStatus.ERROR,
							"Emurator installedDir cannot set up.", e));
		}
	}

	/**
	 * クラスパスを取得します.
	 * @return クラスパス
	 */
	public static IPath getEmuPath() {
		return JavaCore.getClasspathVariable(DOJA_CLASS_PATH);
	}

	/**
	 * クラスパスを取得します.
	 * @return クラスパス
	 */
	public static IPath getCZipPath() {
		return JavaCore.getClasspathVariable(DOJA_CLASS_FILE);
	}

	/**
	 * クラスパスを取得します.
	 * @return クラスパス
	 */
	public static IPath getDCZipPath() {
		return JavaCore.getClasspathVariable(DOJA_DOJACLASS_FILE);
	}

	/**
	 * プロジェクトのクラスパスを返します.
	 * @param projectName プロジェクト名
	 * @return クラスパス
	 */
	public IClasspathEntry[] getDoJaClasses(String projectName) {
		// Two variable entries for the class ZIPs, followed by the project's /src folder as the
		// source entry in the last slot.
		IClasspathEntry[] classes = new IClasspathEntry[DOJA_LIBS.length + 1];

		//クラスパスの設定
		for (int i = 0; i < DOJA_LIBS.length; i++) {
			classes[0] = JavaCore.newVariableEntry(new Path(DOJA_CLASS_FILE),
					null, null);
			classes[1] = JavaCore.newVariableEntry(new Path(
					DOJA_DOJACLASS_FILE), null, null);
		}

		//ソースフォルダの設定
		classes[DOJA_LIBS.length] = JavaCore.newSourceEntry(new Path(
				PROJECT_ROOT + projectName + SRC_PATH));

		return classes;
	}

	/**
	 * このインスタンスのロケールを取得します.
	 * @return ロケール
	 */
	public static Locale getLocale() {
		return LOCALE;
	}

	/**
	 * 日付を取得します.
	 * @param pattern パターン
	 * @return 日付
	 */
	public static String getDate(String pattern) {
		// Formats the current time with the caller's pattern in the fixed US locale. For example,
		// "yyyy" gives the four-digit year.
		SimpleDateFormat formatter = new SimpleDateFormat(pattern, getLocale());
		String strDate = formatter.format(new Date());
		return (strDate);
	}

	/**
	 * Answer an URL from which the given file name can be downloaded.
	 * 指定されたファイルをダウンロードした結果のURLを返します.
	 * @param name ファイル名
	 * @return URL
	 * @exception MalformedURLException
	 * パラメータまたはインプリメンテーションに不正な値があることを示すために、このクラスのコンストラクタによってスローされます.
	 */
	public URL getIconFileURL(String name) throws MalformedURLException {
		if (fgIconBaseURL == null) {
			// The base resolves to the doja/ folder at the bundle root. For example, name "x.gif"
			// becomes <bundle root>/doja/x.gif.
			fgIconBaseURL = new URL(getBundle().getEntry(PROJECT_ROOT),
					FILES_DIR);
		}
		return new URL(fgIconBaseURL, name);
	}

	/**
	 * 区切り文字をもとに文字列を分割します.
	 * @param target 分割する文字列
	 * @param delim 区切り文字
	 * @return 分割後の文字列の配列
	 */
	public static String[] split(String target, String delim) {
		// Each character of delim is a separator and empty tokens are dropped. For example, "a,,b"
		// split on "," gives {"a", "b"}.
		StringTokenizer tokens = new StringTokenizer(target, delim);
		String[] results = new String[tokens.countTokens()];
		for (int i = 0; i < results.length; i++)
			results[i] = tokens.nextToken();
		return results;
	}

	/**
	 * インストールフォルダパスを設定します.
	 * @param data インストールフォルダパス
	 */
	private static native void setDojaHome0(byte[] data);

	/**
	 * インストールフォルダパスを設定します.
	 * @param path パス
	 */
	public static void setDojaHome(String path) {
		// The native side receives a zero-terminated byte array in the platform's default charset.
		path += '\0';
		setDojaHome0(path.getBytes());
	}
	/**
	 * インストールフォルダパスを取得します.
	 * @return インストールフォルダパス
	 */
	private static native byte[] getDojaHome0();

	/**
	 * インストールフォルダパスを取得します.
	 * @return ディレクトリ
	 */
	public static String getDojaHome() {
		// Decodes the native bytes with the platform's default charset.
		return new String(getDojaHome0());
	}

	/**
	 * リソースが変更した際の処理を行います.
	 * @param event リソースイベント
	 */
	public void resourceChanged(IResourceChangeEvent event) {
		try {
			//ビルドが完了した場合
			if (event.getType() == IResourceChangeEvent.POST_BUILD) {
				// Only the direct children of the event's root delta that are projects are
				// checked.
				List<ProjectDelta> projectDeltaList = getProjects(event
						.getDelta().getAffectedChildren());

				for (ProjectDelta projectDelta : projectDeltaList) {
					IProject project = projectDelta.getProject();
					try {
					//ブックマーク対象プロジェクトであることを調べる
					if (isBookmarkProject(project)) {
						//変更がbin配下のJAMまたはJARだけでないことを調べる
						if (isUpdateBookmarkJam(projectDelta)
								&& isUpdateBookmarkJar(projectDelta)) {
							// Passes the file system location of the event's root delta resource,
							// not the location of the project.
							String location = event.getDelta().getResource()
									.getLocation().toString();
							BuildUtil.doJarBookmark(project.getName(), location);
						}
					}
					} catch (Exception e) {
						// 対象外のプロジェクトは飛ばして次のプロジェクトを調べる
						continue;
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns true when bin/<name>.jam loads as a properties file and has a BookmarkURL key. A
	 * missing JAM file gives false. A missing bin folder throws, and resourceChanged catches that
	 * and skips the project.
	 */
	private boolean isBookmarkProject(IProject project) throws Exception {
		Properties prop;
		InputStream inputStream = null;
		String value;

		try {
			IFolder adfFolder;
			String adfFile = null;
			adfFolder = project.getFolder(ADF_FOLDER_PATH);
			if (adfFolder.exists()) {
				//ADFファイルのパスを取得
				adfFile = adfFolder.getFile(project.getName() + ADF_FILE_EXT)
						.getLocation().toString();

				prop = new Properties();
				inputStream = new FileInputStream(new File(adfFile));
				prop.load(inputStream);

				//ブックマークを調べる
				value = prop.getProperty("BookmarkURL"); //$NON-NLS-1$
				return (value != null);
			} else {
				throw new Exception();
			}

		} catch (FileNotFoundException e) {
		} catch (Exception e) {
			throw e;
		} finally {
			// Any exception during the close, including one from a stream that was never opened,
			// is swallowed.
			try {
				inputStream.close();
			} catch (Exception e) {
			}
		}
		return false;
	}

	/**
	 * Pairs each project-level child delta with its project so later checks can walk that
	 * project's part of the delta tree.
	 */
	private List<ProjectDelta> getProjects(IResourceDelta[] childrens) {
		List<ProjectDelta> projectList = new ArrayList<ProjectDelta>();

		for (int i = 0; i < childrens.length; i++) {
			if (childrens[i].getResource().getType() == IResource.PROJECT) {
				ProjectDelta pd = new ProjectDelta(childrens[i].getResource()
						.getProject(), childrens[i]);
				projectList.add(pd);
			}
		}
		return projectList;
	}

	/**
	 * Returns false only when the project delta has exactly one changed child, that child has
	 * exactly one changed child, and that grandchild is /<name>/bin/<name>.jar. Any other shape is
	 * reported as true through the catch block. For example, a build that touched only
	 * Foo/bin/Foo.jar returns false.
	 */
	private boolean isUpdateBookmarkJar(ProjectDelta projectDelta1) {
		try {
			IResourceDelta delta2[] = null;
			IResourceDelta delta3[] = null;

			delta2 = projectDelta1.getDelta().getAffectedChildren();
			if (delta2.length != 1) {
				throw new Exception();
			}
			delta3 = delta2[0].getAffectedChildren();

			if (delta3.length != 1) {
				throw new Exception();
			}
			String targetProjectName = projectDelta1.getProject().getName();
			if (!delta3[0].getResource().getFullPath().toString().equals(
					PROJECT_ROOT + targetProjectName + DELTA_DIR_BIN
							+ targetProjectName + JAR_FILE_EXT)) {
				throw new Exception();
			}
		} catch (Exception e) {
			return true;
		}
		return false;
	}

	/**
	 * Same shape test as isUpdateBookmarkJar, but the single changed grandchild must be
	 * /<name>/bin/<name>.jam for the result to be false.
	 */
	private boolean isUpdateBookmarkJam(ProjectDelta projectDelta1) {
		try {
			IResourceDelta delta2[] = null;
			IResourceDelta delta3[] = null;

			delta2 = projectDelta1.getDelta().getAffectedChildren();
			if (delta2.length != 1) {
				throw new Exception();
			}
			delta3 = delta2[0].getAffectedChildren();

			if (delta3.length != 1) {
				throw new Exception();
			}
			String targetProjectName = projectDelta1.getProject().getName();
			if (!delta3[0].getResource().getFullPath().toString().equals(
					PROJECT_ROOT + targetProjectName + DELTA_DIR_BIN
							+ targetProjectName + ADF_FILE_EXT)) {
				throw new Exception();
			}
		} catch (Exception e) {
			return true;
		}
		return false;
	}

	/**
	 * プラグインを起動します.
	 */
	public void earlyStartup() {
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		// Registers only for POST_BUILD events, which resourceChanged also checks before doing
		// anything.
		workspace.addResourceChangeListener(this,
				IResourceChangeEvent.POST_BUILD);
	}
}

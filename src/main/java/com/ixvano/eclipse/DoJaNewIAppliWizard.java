/*
 * Runs the finish step of a new-project wizard that builds a Java project for a DoJa i-appli
 * application. On finish, the Java page's runnable creates the project. The code then adds the
 * bin, sp and res folders and writes a .jam ADF file, a .properties settings file and a permission
 * file into the project with java.io, and refreshes the workspace so it sees them. When the type
 * page names a bookmark source project, icon and title images are copied from that project's res
 * folder, and the new ADF takes values from that project's ADF, settings and permission files.
 * addPages must run before performFinish, because performFinish reads all three page fields.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaADF;
import com.ixvano.eclipse.env.DoJaPermission;
import com.ixvano.eclipse.env.DoJaSetting;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.channels.FileChannel;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.ui.wizards.NewJavaProjectWizardPage;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.actions.WorkspaceModifyDelegatingOperation;
import org.eclipse.ui.dialogs.WizardNewProjectCreationPage;

public class DoJaNewIAppliWizard extends Wizard implements INewWizard {
	
	/**
	 * First page, for the project name and location; its getNextPage override pushes DoJa defaults
	 * into javaPage.
	 */
	private WizardNewProjectCreationPage mainPage = null;
	/**
	 * Java settings page; its runnable creates the project, and its new Java project supplies the
	 * IProject used by the file helpers.
	 */
	private NewJavaProjectWizardPage javaPage = null;
	/**
	 * Application type page; supplies the type code (0 full, 1 mini, 2 mixed, 3 bookmark), the
	 * bookmark source project name and the mixed-mode project names.
	 */
	private DoJaNewAppliTypeWizardPage appPage = null;
	
	private IWorkbench workbench = null;
	private IStructuredSelection selection = null;
	
	@Override
	public boolean performFinish() {
		// Returning false from performFinish keeps the wizard open, so an invalid type choice
		// stops the finish before anything is created.
		if (!appPage.checkerAppType()) return false;		// アプリ種別のチェック

		//--- プロジェクトの生成、ビルドパス追加処理
		IRunnableWithProgress op = new WorkspaceModifyDelegatingOperation(javaPage.getRunnable());
		
		// 作成プロジェクトの名前を取得
		String projectName = javaPage.getNewJavaProject().getProject().getName();
		@SuppressWarnings("unused")
		String projectLocation = javaPage.getNewJavaProject().getProject().getProjectRelativePath().toString();

		// getProject returns a handle even if the project does not exist yet, so this is safe to
		// take before the creation operation runs below.
		IWorkspaceRoot myWorkspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
		IProject project = myWorkspaceRoot.getProject(projectName);
		
		try {
			// fork=false runs the creation in the UI thread and cancelable=true lets the user
			// cancel it; the project must exist before any of the folder and file steps that
			// follow.
			getContainer().run(false, true, op);
		} catch (InvocationTargetException e) {
			IAppliDevKitPlugin.getDefault().getLog().log(
					new Status(IStatus.ERROR, IAppliDevKitPlugin.getDefault().getBundle().getSymbolicName(),
							IStatus.ERROR, IAppliDevKitPlugin.getResourceString("DoJaNewIAppliWizard.error.create"), e));
			// InvocationTargetException wraps the exception thrown inside the operation, so the
			// dialog shows the target's message, not the wrapper's.
			MessageDialog.openError(getShell(), IAppliDevKitPlugin.getResourceString("DoJaNewIAppliWizard.error.create.title"), IAppliDevKitPlugin.getResourceString("DoJaNewIAppliWizard.error.internal") + " :\n" + e.getTargetException().getMessage());
			return false;
		} catch (InterruptedException e) {
			IAppliDevKitPlugin.getDefault().getLog().log(
					new Status(IStatus.ERROR, IAppliDevKitPlugin.getDefault().getBundle().getSymbolicName(),
							IStatus.ERROR, IAppliDevKitPlugin.getResourceString("DoJaNewIAppliWizard.error.create"), e));
			MessageDialog.openError(getShell(), IAppliDevKitPlugin.getResourceString("DoJaNewIAppliWizard.error.create.title"), IAppliDevKitPlugin.getResourceString("DoJaNewIAppliWizard.error.internal") + " :\n" + e.getMessage());
			return false;
		}

		//--- bin,sp,resフォルダの作成
		makeFolder("bin/");
		// Type 3 is the bookmark type; only it is created without an sp folder.
		if ( appPage.getMakeProjectAppType() != 3 ) {	// ブックマーク以外
			makeFolder("sp/");
		}
		makeFolder("res/");
		
		//--- 画像ファイルのコピー
		if (appPage.getBomkProjectName() != null ) {
			// Images are copied before the ADF is written; both read the source project's
			// bin/<name>.jam, and any failure here is caught so the project is still finished.
			IProject originalProject =  myWorkspaceRoot.getProject(appPage.getBomkProjectName());		// 指定したプロジェクト	
			try {
				getImageFile(project, originalProject, appPage.getBomkProjectName());
			} catch (Exception e) {
			}
		}
		
		//--- <ADFファイル設定(プロジェクト単位)>
		//---- jamファイルの生成
		if (appPage.getBomkProjectName() != null) {
			// ブックマークの場合
			IProject originalProject =  myWorkspaceRoot.getProject(appPage.getBomkProjectName());		// 指定したプロジェクト	
			// With a bookmark source, the ADF is rebuilt from the source project's files;
			// otherwise the plain variant writes defaults for the chosen type.
			makeADF("bin/" + projectName + ".jam", originalProject, projectName, appPage.getBomkProjectName());

		} else {
			makeADF("bin/" + projectName + ".jam", projectName);
		}
		
		//---- Propertyファイルの生成
		makePropertyFile(projectName + ".properties");
		
		//---- Permissionファイルの生成
		makePermission(projectName, projectName);
		
		// フォルダーを更新
		try {
			// The ADF, property and permission files were written through java.io, so a refresh is
			// needed for the workspace to see them.
			project.refreshLocal(IResource.DEPTH_INFINITE, null);
		} catch (CoreException e1) {
		}
		
		//--- コンパイラーの設定
		IJavaProject newProject = JavaCore.create(project);
		// Compliance 1.4 with source 1.3 and target 1.2 is stored as project-specific options on
		// the new Java project.
		newProject.setOption("org.eclipse.jdt.core.compiler.compliance", "1.4");
		newProject.setOption("org.eclipse.jdt.core.compiler.source", "1.3");
		newProject.setOption("org.eclipse.jdt.core.compiler.codegen.targetPlatform", "1.2");

		return true;
	}
	
	/**
	 * @param project
	 *            新規プロジェクト
	 * @param originalProject
	 *            オリジナルプロジェクト
	 * @param originalProjectName
	 *            オリジナルプロジェクト名
	 */
	private void getImageFile(IProject project, IProject originalProject, String originalProjectName) throws IOException{
		// ブックマークの場合、リソースを引き継ぐ
		File jamFile = new File(getFilePath(originalProject, "bin/" + originalProjectName + ".jam"));			// ファイル
		// The source ADF supplies the image names; a failure to read it throws out of this method
		// to the caller, which catches it.
		DoJaADF originalAdf = new DoJaADF(jamFile);
		
		String appIcon = originalAdf.getProperty("AppIcon");			// アイコン画像
		String appMainTitle = originalAdf.getProperty("AppMainTitle");			// メインタイトル
		
		if ( appIcon != null ) {
			try {
			// AppIcon may list several images separated by commas, e.g. "a.gif,b.gif" gives two
			// copies; the try wraps the whole loop, so the first failed copy skips the remaining
			// icons.
			String[] appIcons = appIcon.split(",");				// アイコン画像の各種指定
			for ( int i=0; i<appIcons.length; i++) {
				// アイコン画像の引き継ぎ
				File inIconImage = new File( getFilePath(originalProject, "res/" + appIcons[i]));	// アイコンイメージ
				File outIconImage = new File( getFilePath(project, "res/" + appIcons[i]));	// アイコンイメージ		
				// ファイルのコピー
				copyFile(inIconImage, outIconImage);
			}
			} catch (Exception e) {
				// コピーに失敗しても無視する
			}
		}
		
		// The title image is copied in its own try, so it is still copied when an icon copy
		// failed.
		if ( appMainTitle != null ) {
			// メインタイトル画像の引き継ぎ
			try {
				File inTitleImage = new File( getFilePath(originalProject, "res/" + appMainTitle));	// タイトルイメージ
				File outTitleImage = new File( getFilePath(project, "res/" + appMainTitle));	// タイトルイメージ		
				// ファイルのコピー
				copyFile(inTitleImage, outTitleImage);
			} catch (Exception e) {
				// コピーに失敗しても無視する
			}
		}
	}
	
	/**
	 * 画像ファイルのコピーを行う
	 * @param inImage			コピー元画像
	 * @param outImage			コピー先画像イメージ
	 * @throws IOException		例外
	 */
	public void copyFile(File inImage, File outImage) throws IOException {

		// Opening the output stream creates the target file or truncates an existing one of the
		// same name.
		FileChannel sourceChannel = new FileInputStream(inImage).getChannel();
		FileChannel destinationChannel = new FileOutputStream(outImage).getChannel();
		// A single transferTo call is asked for the whole source size, starting at offset 0.
		sourceChannel.transferTo(0, sourceChannel.size(), destinationChannel);

		// 各チャンネルを閉じる
		sourceChannel.close();
		destinationChannel.close();
	}

	
	//	 ユーティリティ系
	/**
	 * @param path
	 */
	private void makeFolder(String path) {
		try {
			// The folder path is relative to the new project, e.g. "bin/" becomes <project>/bin.
			IFolder newFolder = javaPage.getNewJavaProject().getProject().getFolder(path);
			// force=true and local=true; if the folder already exists, create throws and the catch
			// below ignores it, so the remaining steps still run.
			newFolder.create(true,true,null);
		}
		catch (Exception e)
		{
		}
	}
	
	/**
	 * AdfFileの生成
	 * @param path JarAdfFilePath
	 * @param projectName ProjectName
	 */
	private void makeADF(String path, String projectName) {
		// 精査情報の初期化
		DoJaADF adf = null;
		try {
			File newFile = null;
			FileOutputStream output = null;
			
			// The workspace file is turned into a file-system path, so the ADF is written with
			// java.io rather than through the workspace API.
			newFile = new File(javaPage.getNewJavaProject().getProject().getFile(path).getLocation().toString());
			
			// ファイルがすでに存在する場合は，再利用する
			if (newFile.exists()) {
				// An existing .jam is loaded so its other properties survive; the values set below
				// overwrite only the keys they name.
				adf = new DoJaADF(newFile);
			} else {
				adf = new DoJaADF();
			}
			
			// mandatory porperties
			adf.setProperty("PackageURL", projectName + ".jar");
			// Maps the type code to the AppType value; type 3 writes empty bookmark keys instead,
			// and no AppType.
			int appType = appPage.getMakeProjectAppType();
			switch(appType) {
			case 0:	// フルアプリ
				adf.setProperty("AppType", "FullApp");
				break;
			case 1:	// ミニアプリ
				adf.setProperty("AppType", "MiniApp");
				break;
			case 2:	// 混在モード
				adf.setProperty("AppType", "MiniApp,FullApp");
				break;
			case 3:	// ブックマーク
				adf.setProperty("AppName", "");
				adf.setProperty("BookmarkURL", "");
				adf.setProperty("BookmarkAppURL", "");
				adf.setProperty("BookmarkPreinType", DoJaAbstractTab.ADF_BOOKMARK_PREIN_TYPE_JAVA);
				break;
			// Any other code is written as a full application, like code 0.
			default:	// FULLAPPの動作を行う
				adf.setProperty("AppType", "FullApp");
				break; 
			}
			
			// Opening the stream truncates the file, which is safe here because any old content
			// was already loaded into adf.
			output = new FileOutputStream(newFile);
			adf.save(output);
			output.close();
		}
		catch (Exception e)
		{
			// any exception happened during operation means fail
			IAppliDevKitPlugin.getDefault().getLog().log(
					new Status(
						IStatus.ERROR,
						IAppliDevKitPlugin.getDefault().getBundle().getSymbolicName(),
						IStatus.ERROR,
						"error in making ADF.",
						e
					)
				);
		}
	}

	/**
	 * @param path
	 * @param originalProjectName
	 */
	private void makeADF(String path, IProject originalProject, String projectName, String originalProjectName) {
		// 精査情報の初期化
		DoJaADF adf = null;
		try {
			File newFile = null;
			FileOutputStream output = null;
			newFile = new File(javaPage.getNewJavaProject().getProject().getFile(path).getLocation().toString());
			// Unlike the two-argument variant, this one starts from an empty ADF, so only the keys
			// set below end up in the file.
			adf = new DoJaADF();

			// ブックマークの場合、リソースを引き継ぐ
			File jamFile = new File(getFilePath(originalProject, "bin/" + originalProjectName + ".jam"));			// ファイル
			DoJaADF originalAdf = new DoJaADF(jamFile);
			
			String appName = originalAdf.getProperty("AppName");
			String appIcon = originalAdf.getProperty("AppIcon");			// アイコン画像
			String appMainTitle = originalAdf.getProperty("AppMainTitle");			// メインタイトル
			String launchByMail = originalAdf.getProperty("LaunchByMail");
			String launchByBrowser = originalAdf.getProperty("LaunchByBrowser");
			String launchByToruca = originalAdf.getProperty("LaunchByToruCa");
			String allowPushBy = originalAdf.getProperty("AllowPushBy");
			String launchByBML = originalAdf.getProperty("LaunchByBML");
			String launchBySchedule = originalAdf.getProperty("LaunchBySchedule");
			String launchByFaceApp = originalAdf.getProperty("LaunchByFaceApp");
			
			// The source project's settings file sits at its root as <name>.properties, the same
			// layout makePropertyFile writes.
			File propertiesFile = new File(getFilePath(originalProject, originalProjectName + ".properties"));
			DoJaSetting projectSetting = new DoJaSetting(propertiesFile);
			
			// The permission file is read from the source project's root under the bare project
			// name, the same place makePermission writes it for a new project.
			File sdfFile = new File(getFilePath(originalProject, originalProjectName));
			DoJaPermission sdf = new DoJaPermission(sdfFile);
			// The permission data is combined with the source ADF before the flags FOFF, FON and
			// FRW are read from it below.
			sdf.parsePermission(originalAdf);
			
			//--- 以下、bookmarkURL,bookmarkAppURLの処理を行う
			String bookmarkURL = null;
			String bookmarkAppURL = null;
			String packageURL = originalAdf.getProperty("PackageURL");
			// Every branch of this tree sets both bookmark values, so they are never null when
			// written.
			if ( packageURL != null) {
				// packageURLが存在する場合は、open接続にて既に登録済みなアプリであると判断し、
				// そのファイルパスを構成する。
				int packageURLIndex = packageURL.indexOf("://");
				
				// An absolute PackageURL is cut at its last "/", and the kept prefix gets
				// "/Download.html" and "/<source name>.jam", so a JAR URL ending in /dir/App.jar
				// points to Download.html and Source.jam in that same dir.
				if ( packageURLIndex != -1 ) {
					// 新規プロジェクト用の作成
					int lastIndex = packageURL.lastIndexOf("/");
					String packageURLPath = packageURL.substring(0, lastIndex);
					bookmarkURL = packageURLPath.concat("/Download.html");
					bookmarkAppURL = packageURLPath.concat("/" + originalProjectName + ".jam");

				} else {
					// 一度ダウロードしてきたアプリケーションの場合
					String adfUrl = projectSetting.getProperty("adfUrl");
					if ( adfUrl != null) {
						int adfUrlIndex = adfUrl.indexOf("://");
						if ( adfUrlIndex != -1 ) {
							// 新規プロジェクト用の作成

							int lastIndex = adfUrl.lastIndexOf("/");
							String adfUrlPath = adfUrl.substring(0, lastIndex);
							bookmarkURL = adfUrlPath.concat("/Download.html");
							bookmarkAppURL = adfUrlPath.concat("/" + originalProjectName + ".jam");
						} else {
							// 実機上から追加の場合
							bookmarkURL = "Download.html";
							bookmarkAppURL = originalProjectName + ".jam";
						}
					} else {
						// 実機上から追加の場合
						bookmarkURL = "Download.html";
						bookmarkAppURL = originalProjectName + ".jam";
					}
				}
			} else {
				// 一度ダウロードして保存したアプリケーションの場合
				String adfUrl = projectSetting.getProperty("adfUrl");
				if ( adfUrl != null) {
					int adfUrlIndex = adfUrl.indexOf("://");
					if ( adfUrlIndex != -1 ) {
						// 新規プロジェクトの作成

						int lastIndex = adfUrl.lastIndexOf("/");
						String adfUrlPath = adfUrl.substring(0, lastIndex);
						bookmarkURL = adfUrlPath.concat("/Download.html");
						bookmarkAppURL = adfUrlPath.concat("/" + originalProjectName + ".jam");
					
					} else {
						// 実機上から追加の場合
						bookmarkURL = "Download.html";
						bookmarkAppURL = originalProjectName + ".jam";
					}
				}  else {
					// 実機上から追加の場合
					bookmarkURL = "Download.html";
					bookmarkAppURL = originalProjectName + ".jam";				
				}
			}
			
			//--- 以下、BookmarkPreinTypeの処理を行う
			String bookmarkPreinType = null;
			
			String felicaCPID = originalAdf.getProperty( "FeliCaCPID" );
			String felicaPin = originalAdf.getProperty( "FeliCaPIN" );
			
			String trustedAPID = originalAdf.getProperty( "TrustedAPID" );
			// These permission flags are read before the branch, but they only decide the result
			// when TrustedAPID is present and the CPID/PIN pair is not.
			String useFelicaOnline = sdf.getProperty("FOFF");
			String useFelicaOffLine = sdf.getProperty("FON");
			String useFelicaRW = sdf.getProperty("FRW");
			
			// The IC pre-install type wins when both FeliCaCPID and FeliCaPIN are set; otherwise,
			// with a TrustedAPID, any of FOFF, FON or FRW that is present and not "NO" also
			// selects it, and every other case yields the plain Java type.
			if( (felicaCPID != null) && (felicaPin != null) ) {
				// FeliCa情報がある場合は、BookmarkPreinTypeをJavaICにする
				bookmarkPreinType = DoJaAbstractTab.ADF_BOOKMARK_PREIN_TYPE_JAVAIC;
			} else if ( trustedAPID != null ) {
				// FeliCa情報がないが、TrustedAPIDが入っている場合は、
				// FeliCa情報を使用しているかの判定の方へ移る
				
				// FeliCa各種情報の取得(sdfファイル(permission))

				if ( ( useFelicaOnline != null) && ! (useFelicaOnline.equals("NO") )) {
					// FelicaOnlineService使用の場合は、BookmarkPreinTypeをJavaICにする
					bookmarkPreinType = DoJaAbstractTab.ADF_BOOKMARK_PREIN_TYPE_JAVAIC;
				} else if ( ( useFelicaOffLine != null) && ! (useFelicaOffLine.equals("NO") )) {
					// FelicaOffLineService使用の場合は、BookmarkPreinTypeをJavaICにする
					bookmarkPreinType = DoJaAbstractTab.ADF_BOOKMARK_PREIN_TYPE_JAVAIC;
				} else if ( ( useFelicaRW != null) && ! (useFelicaRW.equals("NO") )) {
					// FeliCaRWService使用の場合は、BookmarkPreinTypeをJavaICにする
					bookmarkPreinType = DoJaAbstractTab.ADF_BOOKMARK_PREIN_TYPE_JAVAIC;
				} else {
					// FeliCa情報がなく、FeliCaを使用していない場合は、BookmarkPreinTypeをJavaにする
					bookmarkPreinType = DoJaAbstractTab.ADF_BOOKMARK_PREIN_TYPE_JAVA;
				}
			} else {
				// FeliCa情報がなく、FeliCaを使用していない場合は、BookmarkPreinTypeをJavaにする
				bookmarkPreinType = DoJaAbstractTab.ADF_BOOKMARK_PREIN_TYPE_JAVA;
			}
	
			// 各ファイル保存
			if ( appName != null ) adf.setProperty("AppName", appName );	// アプリケーション名
			// Optional keys are copied only when the source ADF has them, so absent keys stay
			// absent in the new file.
			if ( appIcon != null ) adf.setProperty("AppIcon", appIcon);	// アイコン画像
			if ( appMainTitle != null ) adf.setProperty("AppMainTitle", appMainTitle);	// メインタイトル画像
			
			if ( launchByMail != null ) adf.setProperty("LaunchByMail", launchByMail);
			if ( launchByBrowser != null ) adf.setProperty("LaunchByBrowser", launchByBrowser);
			if ( launchByToruca != null ) adf.setProperty("LaunchByToruCa", launchByToruca);
			if ( allowPushBy != null ) adf.setProperty("AllowPushBy", allowPushBy);
			if ( launchByBML != null ) adf.setProperty("LaunchByBML", launchByBML);
			if ( launchBySchedule != null ) adf.setProperty("LaunchBySchedule", launchBySchedule);
			if ( launchByFaceApp != null ) adf.setProperty("LaunchByFaceApp", launchByFaceApp);

			adf.setProperty("BookmarkURL", bookmarkURL);
			adf.setProperty("BookmarkAppURL", bookmarkAppURL);
			adf.setProperty("BookmarkPreinType", bookmarkPreinType);
			// PackageURL is written as the new project's JAR name, not the source's URL.
			adf.setProperty("PackageURL", projectName + ".jar");
			
			output = new FileOutputStream(newFile);
			adf.save(output);
			output.close();
		}
		catch (Exception e)
		{
			// any exception happened during operation means fail
			IAppliDevKitPlugin.getDefault().getLog().log(
					new Status(
						IStatus.ERROR,
						IAppliDevKitPlugin.getDefault().getBundle().getSymbolicName(),
						IStatus.ERROR,
						"error in making ADF.",
						e
					)
				);

		}
	}
	
	/**
	 * @param path
	 */
	private void makePropertyFile(String path) {
		// 精査情報の初期化
		DoJaSetting projectSetting = new DoJaSetting();
		// The settings file is written at the project root as <project>.properties; an existing
		// file is not read, so its values are replaced.
		File newFile = new File(javaPage.getNewJavaProject().getProject().getFile(path).getLocation().toString());
		FileOutputStream output = null;
		
		// 初期化
		projectSetting.setProperty("adfUrl","");
		projectSetting.setProperty("launchType",String.valueOf(0));
		projectSetting.setProperty("sentMailMax","50");
		projectSetting.setProperty("receivedMailMax","200");
		projectSetting.setProperty("phoneBookEntry","100");
		projectSetting.setProperty("groupEntry","10");
		projectSetting.setProperty("bookmarkEntry","10");
		projectSetting.setProperty("dtvScheduleMax","50");
		// Index 1 of the acceleration device table is taken as the default.
		projectSetting.setProperty("accelerationDevice",AppPropDeviceSetupTab.ACCELERATION_DEVICE[1]);
		projectSetting.setProperty("accelerationDataMax","20");
		projectSetting.setProperty("launchTimeMax","4");
		// The launch time schedule is stored as this literal string, unchanged.
		projectSetting.setProperty("launchTime", "1@1999/11//9/9/9;4@//2//2/2;8@///1/12/0;16@/6//1/15/30;");
		projectSetting.setProperty("cameraDevice","1");
		projectSetting.setProperty("cameraFrameRate","15");
		projectSetting.setProperty("sound3dResource","4");
		
		// 新規項目
		projectSetting.setProperty("simultaneousWithBuild","false");
		projectSetting.setProperty("linkHttpHeader","false");
		projectSetting.setProperty("xDcmMove", "0000");
		projectSetting.setProperty("appMoveInfo", "false");
		projectSetting.setProperty("moveFromOtherTerm", "false");
		projectSetting.setProperty("invitationParameter", "");
		projectSetting.setProperty("invitationResponse", "true");
		
		// 新規項目
		projectSetting.setProperty("compassMaxDataSize"	, Integer.toString(3000));
		projectSetting.setProperty("compassIntervalResolution"	, Integer.toString(100));
		projectSetting.setProperty("daysForSavingPedometerDataMax"	, Integer.toString(30));
		projectSetting.setProperty("gyroSensorMaxDataSize"	, Integer.toString(3000));
		projectSetting.setProperty("gyroSensorIntervalResolution"	, "100");
		projectSetting.setProperty("gyroSensorCalibrateTime"	, Integer.toString(10000));
		projectSetting.setProperty("maxByte", Integer.toString(128));
		projectSetting.setProperty("maxRuby", Integer.toString(16));
		projectSetting.setProperty("readSpeed", Integer.toString(200));

		int appType = appPage.getMakeProjectAppType();
		// Only mixed mode (type 2) records where the full and mini projects' ADFs are, e.g. full
		// project "A" gives ../A/bin/A.jam with the platform separator.
		if ( appType == 2 ) {	// 混在モード
			projectSetting.setProperty( "FullApp",".." + File.separator + appPage.getFullProjectName() + File.separator + "bin" + File.separator + appPage.getFullProjectName() + ".jam");
			projectSetting.setProperty( "MiniApp",".." + File.separator + appPage.getMiniProjectName() + File.separator + "bin" + File.separator + appPage.getMiniProjectName() + ".jam");
		}
		
		// Propertyファイルの作成
		try {
			output = new FileOutputStream(newFile);
			projectSetting.save(output);
			output.close();
		} catch (Exception e) {
			IAppliDevKitPlugin.getDefault().getLog().log(
					new Status(
						IStatus.ERROR,
						IAppliDevKitPlugin.getDefault().getBundle().getSymbolicName(),
						IStatus.ERROR,
						"error in making PropertyFile.",
						e
					)
				);
		}
	}
	
	
	/**
	 * パーミッションファイルの生成
	 * @param path				パス
	 * @param projectName		プロジェクト名
	 */
	private void makePermission(String path, String projectName) {
		// The file is named by path with no extension; performFinish passes the project name, so
		// the file is <project> at the project root.
		DoJaPermission permission = null;
		try {
			File newFile = null;
			
			newFile = new File(javaPage.getNewJavaProject().getProject().getFile(path).getLocation().toString());
			
			// 精査情報の初期化
			DoJaADF adf = null;
			// An existing permission file is loaded so its other entries are kept, and only ST and
			// PU are overwritten.
			if (newFile.exists()) {
				permission = new DoJaPermission(newFile);
			} else {
				permission = new DoJaPermission();
			}
			
			//　仮のADFファイルを作成
			adf = new DoJaADF();
			adf.setProperty("PackageURL", projectName + ".jar");

			// 最低限必要な情報の保存
			permission.setProperty("ST", "0");
			// PU carries the same <project>.jar name that the ADF's PackageURL uses.
			permission.setProperty("PU", projectName + ".jar");
			// parsePermission runs after ST and PU are set, and save then writes to the absolute
			// file-system path.
			permission.parsePermission(adf);
			// permissionファイルの保存
			permission.save(newFile.getAbsolutePath());
		} catch (Exception e) {
			// any exception happened during operation means fail
			IAppliDevKitPlugin.getDefault().getLog().log(
					new Status(
						IStatus.ERROR,
						IAppliDevKitPlugin.getDefault().getBundle().getSymbolicName(),
						IStatus.ERROR,
						"error in making PermissionFile.",
						e
					)
				);
		}
	}

	@Override
	public void addPages() {
		// Pages are created here, not in the constructor; performFinish and getNextPage rely on
		// these fields being set.
		super.addPages(); 

		IWorkspaceRoot root = IAppliDevKitPlugin.getWorkspace().getRoot();
		
		// The anonymous page recomputes the DoJa class path and output folder each time the user
		// leaves the first page, so a renamed project gets matching paths.
		mainPage = new WizardNewProjectCreationPage("") {
			@Override
			public IWizardPage getNextPage() {
				// The false argument passes the class path with no request to apply it to an
				// existing project, which does not exist yet at this point.
				javaPage.setDefaultClassPath(IAppliDevKitPlugin.getDefault().getDoJaClasses(mainPage.getProjectName()), false);
				// Compiled classes go to /<project>/classes, e.g. project "Foo" gives
				// /Foo/classes.
				javaPage.setDefaultOutputFolder(new Path("/" + mainPage.getProjectName() + "/classes"));
				return super.getNextPage();
			}
		};
		mainPage.setTitle(IAppliDevKitPlugin.getResourceString("StarNewIAppliWizard.title"));
		mainPage.setDescription(IAppliDevKitPlugin.getResourceString("StarNewIAppliWizard.description"));

		// The Java page takes the project name and location from mainPage.
		javaPage = new NewJavaProjectWizardPage(root, mainPage);

		appPage = new DoJaNewAppliTypeWizardPage("");
		appPage.setTitle(IAppliDevKitPlugin.getResourceString("StarNewAppliTypeWizard.title"));
		appPage.setDescription(IAppliDevKitPlugin.getResourceString("StarNewAppliTypeWizard.description"));
		
		// Pages are added in the order name, application type, Java settings, which is the order
		// the user sees them.
		addPage(mainPage);
		addPage(appPage);
		addPage(javaPage);
	}
	
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.workbench = workbench;
		this.selection = selection;
		
		setWindowTitle(IAppliDevKitPlugin.getResourceString("StarNewIAppliWizard.newTitle"));
		// A progress monitor is requested so the container can show progress while performFinish
		// runs the creation operation.
		setNeedsProgressMonitor(true);
	}

	protected WizardNewProjectCreationPage getMainPage() {
		return mainPage;
	}
	
	/**
	 * プロジェクト、及びパス名から実際のファイルシステム上のパスをフルパスで取得する
	 * 
	 * @param project        プロジェクト
	 * @param path           対象のフォルダ名、及び対象ファイル名
	 * @return               フルパス(String)
	 */
	public String getFilePath(IProject project, String path) {
		// Maps a project-relative path to an absolute file-system path, e.g. "bin/Foo.jam" in
		// project Foo gives <workspace>/Foo/bin/Foo.jam when the project is in its default
		// location.
		return project.getFile(path).getLocation().toString();
	}
	
}

/*
 * Builds a DoJa project and then runs it in the emulator when an Eclipse launch configuration of
 * this type is started. launch checks the project and emulator path, then doja_build reads the
 * project's bin/<project>.jam and runs either a plain build or a combined full/mini build,
 * collecting build-check problems in a BuildErrorMessage. Any problems are shown in a dialog that
 * may stop the launch. exec_check then tests the selected launch type against the app's permission
 * file or .jam, and doja_exec starts the emulator. doja_build must run first, because it sets the
 * build field that the later steps read.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.buildcheck.BuildCheckErrorDialog;
import com.ixvano.eclipse.buildcheck.BuildErrorMessage;
import com.ixvano.eclipse.env.DoJaADF;
import com.ixvano.eclipse.env.DoJaDownloadHtml;
import com.ixvano.eclipse.env.DoJaPermission;
import com.ixvano.eclipse.env.DoJaSetting;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.StringTokenizer;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.launching.AbstractJavaLaunchConfigurationDelegate;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Launch delegate whose public constants are the attribute keys it and other code use to store
 * settings in an ILaunchConfiguration.
 */
public class DoJaLaunchConfiguration extends AbstractJavaLaunchConfigurationDelegate {
	public static final String DEVICE_ATTR = "com.ixvano.eclipse.DEVICE";
	/**
	 * Holds a launch-type code as a string; exec_check compares it with "25", "26", "98", "28",
	 * "29" and "30" and lets any other value pass.
	 */
	public static final String LAUNCH_ATTR = "com.ixvano.eclipse.LAUNCH";
	public static final String TRACE_ATTR = "com.ixvano.eclipse.TRACE";
	public static final String TRACE_SEPARATOR = " ";
	public static final String DEBUG_NONE = "none";
	public static final String DEBUG_ATTR = "com.ixvano.eclipse.DEBUGGER";
	public static final String ENTRY_ID_ATTR = "com.ixvano.eclipse.ENTRYID";
	public static final String EXT_PARAM_ATTR = "com.ixvano.eclipse.EXTPARAM";
	public static final String DTV_PARAM_ATTR = "com.ixvano.eclipse.DTVPARAM";
	public static final String BML_PARAM_ATTR = "com.ixvano.eclipse.BMLPARAM";

	public static final String WORDS_PARAM_ATTR = "com.ixvano.eclipse.WORDSPARAM";

	public static final String SCHEDULER_PARAM_ATTR = "com.ixvano.eclipse.SCHEDULERPARAM";

	public static final String DATABOX_PARAM_ATTR = "com.ixvano.eclipse.DATABOXPARAM";

	public static final String CONTENTS_PACKAGE_PARAM_ATTR = "com.ixvano.eclipse.CONTENTSPACKAGEPARAM";

	public static final String FACE_PARAM_ATTR = "com.ixvano.eclipse.FACEPARAM";

	public static final String MAILER_PARAM_ATTR = "com.ixvano.eclipse.MAILERPARAM";
	public static final String BROWSER_PARAM_ATTR = "com.ixvano.eclipse.BROWSERPARAM";

	public static final String CODEREADER_PARAM_ATTR = "com.ixvano.eclipse.CODEREADERPARAM";

	public static final String TORUCA_PARAM_ATTR = "com.ixvano.eclipse.TORUCAPARAM";

	public static final String SCALE_ATTR = "com.ixvano.eclipse.SCALE";

	/**
	 * Static, so it holds the configuration of the latest launch call on any instance;
	 * getLaunchConfig returns null until the first launch.
	 */
	private static ILaunchConfiguration config = null;
	public static final ILaunchConfiguration getLaunchConfig() {
		return config;
	}

	private ILaunch Ilaunch = null;
	/**
	 * The monitor given to launch, kept so fullminiBuild can pass it to workspace builds.
	 */
	private IProgressMonitor ipm = null;
	/**
	 * Assigned inside the UI runnable and read on the launch thread after syncExec returns.
	 */
	private BuildCheckErrorDialog chkErrDlg = null;
	/**
	 * Created in doja_build; normalBuild, fullminiBuild and doja_exec all read it, so they only
	 * work after doja_build has run.
	 */
	private DoJaBuildProject build = null;
	private BuildErrorMessage buildErrorMessage = null;

	/**
	 * @see org.eclipse.debug.core.model.ILaunchConfigurationDelegate#launch(ILaunchConfiguration, String, ILaunch,
	 * IProgressMonitor)
	 */
	public void launch(ILaunchConfiguration configuration, String mode, ILaunch launch, IProgressMonitor monitor)
			throws CoreException {
		IJavaProject javaProject = null;
		String project_name = null;
		File workingDir = null;

		config = configuration;
		Ilaunch = launch;
		// Replacing a null monitor lets every later monitor call run without a null check.
		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}
		ipm = monitor;
		project_name = configuration.getAttribute(IJavaLaunchConfigurationConstants.ATTR_PROJECT_NAME, (String) null);
		// The task has three units of work: one after the working directory is resolved, one after
		// the build and error dialog, and one after the emulator starts.
		monitor.beginTask(IAppliDevKitPlugin.format("DoJaLaunchConfiguration.launch.start", project_name), 3);
		monitor.subTask(IAppliDevKitPlugin.format("DoJaLaunchConfiguration.launch.start", project_name));
		javaProject = getJavaProject(configuration);

		// abort throws CoreException, so a missing or nonexistent Java project ends the launch
		// here with status code 107.
		if (javaProject == null || !javaProject.exists()) {
			abort(IAppliDevKitPlugin.getResourceString("DoJaLaunchConfiguration.error.invalidproject"), null, 107);
		}
		// A null or empty emulator path also ends the launch, with the same message and code 150.
		if (null == IAppliDevKitPlugin.getEmuPath() || IAppliDevKitPlugin.getEmuPath().toOSString().length() == 0) {
			abort(IAppliDevKitPlugin.getResourceString("DoJaLaunchConfiguration.error.invalidproject"), null, 150);
		}

		// Every later path is built from this directory: bin/<project>.jam, the permission file
		// and <project>.properties.
		workingDir = verifyWorkingDirectory(configuration);
		monitor.worked(1);

		try {
			monitor.subTask(IAppliDevKitPlugin.getResourceString("DoJaLaunchConfiguration.launch.create"));
			// Seven message texts: the ADF check and the ADF plus trusted-operation check, each
			// titled for a mini app, a full app, and with an empty title, plus the mini-app API
			// check.
			BuildErrorMessage buildErrorMessage = new BuildErrorMessage(
					Resource.format("BuildCheckErrorWindow.eclipse.message.ADFCheck",
							Resource.getString("buildCheck.adf.MessageTitle.AppTypeMini")),
							Resource.format("BuildCheckErrorWindow.eclipse.message.ADFCheck",
									Resource.getString("buildCheck.adf.MessageTitle.AppTypeFull")),
									Resource.format("BuildCheckErrorWindow.eclipse.message.ADFAndTrustedOperationSettingCheck",
											Resource.getString("buildCheck.adf.MessageTitle.AppTypeMini")),
											Resource.format("BuildCheckErrorWindow.eclipse.message.ADFAndTrustedOperationSettingCheck",
													Resource.getString("buildCheck.adf.MessageTitle.AppTypeFull")),
													Resource.format("BuildCheckErrorWindow.eclipse.message.ADFCheck", ""),
													Resource.format("BuildCheckErrorWindow.eclipse.message.ADFAndTrustedOperationSettingCheck",
															""),

															Resource.getString("BuildCheckErrorWindow.eclipse.message.MiniAppliAPICheck"));

			// Fills buildErrorMessage with check results; a DoJaBuildException thrown here reaches
			// the generic catch below and becomes a CoreException with code 150.
			doja_build(launch, workingDir, project_name, buildErrorMessage);

			// チェック終了後もしエラーがあるならダイアログ表示
			if (buildErrorMessage.isError()) {
				// The dialog opens on the workbench's display, in its UI thread, over a parent shell
				// disposed with it. When getExecute is false the launch ends here without running
				// the emulator.
				Display.getDefault().syncExec(new Runnable() {
					public void run() {
						Shell shell = new Shell(Display.getCurrent());

						chkErrDlg = new BuildCheckErrorDialog(shell, false);
						chkErrDlg.setMessage(buildErrorMessage.getMessage());

						// エラーダイアログ表示
						chkErrDlg.open();
						shell.dispose();
					}
				});

				// Both branches dispose the dialog's cshell and clear the field, so the next
				// launch does not see a stale dialog.
				if (!chkErrDlg.getExecute()) {
					if (chkErrDlg != null) {
						chkErrDlg.cshell.dispose();
						chkErrDlg = null;
					}
					return;
				} else {
					if (chkErrDlg != null) {
						chkErrDlg.cshell.dispose();
						chkErrDlg = null;
					}
				}
			}

			// A cancel after the build ends the launch quietly, without calling monitor.done.
			if (monitor.isCanceled()) {
				return;
			}
			monitor.worked(1);

			monitor.subTask(IAppliDevKitPlugin.getResourceString("DoJaLaunchConfiguration.launch.appli"));

			// Launch-type violations arrive as DoJaBuildException, and the generic catch turns
			// them into a CoreException.
			if (exec_check(configuration, workingDir, project_name) == false) {
				return;
			}

			doja_exec(configuration, launch, workingDir, project_name);

			monitor.worked(1);
			if (monitor.isCanceled()) {
				return;
			}
			monitor.done();
		} catch (RuntimeException re) {
			abort(re.getMessage(), null, 150);
		} catch (Exception e) {
			abort(e.toString(), null, 150);
		}
	}


	/**
	 * Checks that the chosen launch type is allowed by the app's settings. Type 25 needs SMS=YES
	 * and types 26/98 need CAP=YES, both read from the permission file. Type 28 needs
	 * LaunchBySchedule set to yes, 29 needs a "picture" token in LaunchByDataBox, and 30 needs
	 * AllowPushBy to start with "bt:"; those three are read from bin/<project>.jam. Each failure
	 * throws DoJaBuildException.
	 */
	private boolean exec_check(ILaunchConfiguration configuration, File workingDir, String project_name) throws DoJaBuildException {
		String launchTypeAttr = null;
		DoJaPermission permission = null;
		File permissionFile = null;
		boolean result = true;

		try {
			// The permission file is the project name directly under the working directory. The
			// jam files sit under bin.
			permissionFile = new File(workingDir.getAbsolutePath() + "/" + project_name);
			permission = new DoJaPermission(permissionFile);
			launchTypeAttr = configuration.getAttribute(LAUNCH_ATTR, (String) null);
		} catch(Exception e) {
			// Any failure opening the permission file or reading the attribute becomes the same
			// generic launch-error message.
			permission = null;
			throw new DoJaBuildException(IAppliDevKitPlugin.getResourceString("DoJaLaunchConfiguration.error.launcherror"));
		}

		if (launchTypeAttr.equals("25")) {
			String launchSms = permission.getDispProperty("SMS");
			if ((launchSms == null) || (!launchSms.equals("YES"))) {
				throw new DoJaBuildException(IAppliDevKitPlugin.getResourceString("DoJaLaunchConfiguration.error.launcherror"));
			}
		} else if (launchTypeAttr.equals("26") || launchTypeAttr.equals("98")) {
			String launchCap = permission.getDispProperty("CAP");
			if ((launchCap == null) || (!launchCap.equals("YES"))) {
				throw new DoJaBuildException(IAppliDevKitPlugin.getResourceString("DoJaLaunchConfiguration.error.launcherror"));
			}
		} else	if (launchTypeAttr.equals("28")) {
			File jamFile = null;

			DoJaADF adf = null;
			String launchSchedule = null;

			try {
				jamFile = new File(workingDir.getAbsolutePath()
						+ "/bin/" + project_name + ".jam");
				adf = new DoJaADF(jamFile);

				launchSchedule = adf.getProperty("LaunchBySchedule");
			} catch (FileNotFoundException e) {
				throw new DoJaBuildException(jamFile.getPath() + " not found");
			} catch (IOException e) {
				throw new DoJaBuildException("Failure reading from "
						+ jamFile.getPath());
			}
			// An absent or empty value and a wrong value give different messages; the check
			// ignores case, so "Yes" passes and "no" fails with the scheduler error.
			if (launchSchedule == null || launchSchedule.length() == 0) {
				throw new DoJaBuildException(IAppliDevKitPlugin.getResourceString("DoJaLaunchConfiguration.scheduler.not.launch"));
			} else {
				if (!launchSchedule.toLowerCase().equals("yes")) {
					throw new DoJaBuildException(IAppliDevKitPlugin.getResourceString("DoJaLaunchConfiguration.scheduler.error"));
				}
			}
		} else if (launchTypeAttr.equals("29")) {
			File jamFile = null;

			DoJaADF adf = null;
			String launchDataBox = null;

			try {
				jamFile = new File(workingDir.getAbsolutePath()
						+ "/bin/" + project_name + ".jam");
				adf = new DoJaADF(jamFile);

				launchDataBox = adf.getProperty("LaunchByDataBox");
			} catch (FileNotFoundException e) {
				throw new DoJaBuildException(jamFile.getPath() + " not found");
			} catch (IOException e) {
				throw new DoJaBuildException("Failure reading from"
						+ jamFile.getPath());
			}
			if (launchDataBox == null || launchDataBox.length() == 0) {
				throw new DoJaBuildException(IAppliDevKitPlugin.getResourceString("DoJaLaunchConfiguration.DataBox.not.launch"));
			} else {
				boolean picture = false;
				// Tokens are split on spaces and tabs and must equal "picture" exactly: "text
				// picture" passes, while "pictures" or "text,picture" fails.
				StringTokenizer st = new StringTokenizer(launchDataBox, " \t");
				while (st.hasMoreTokens()) {
					String tokens = st.nextToken();
					if (tokens.equals("picture")) {
						picture = true;
						break;
					}
				}
				if (false == picture) {
					throw new DoJaBuildException(IAppliDevKitPlugin.getResourceString("DoJaLaunchConfiguration.DataBox.error"));
				}
			}
		}
		else if ("30".equals(launchTypeAttr)) {
			//Bluetoothは.jamにAllowPushByが指定されているかで判断
			File jamFile = null;
			DoJaADF adf = null;
			try {
				jamFile = new File(workingDir.getAbsolutePath()
						+ "/bin/" + project_name + ".jam");
				adf = new DoJaADF(jamFile);

				String allowPushByBluetooth = adf.getProperty("AllowPushBy");
				// The prefix test ignores case, so "BT:..." passes and "irda" fails; the bare
				// Exception thrown below is caught by this block's own catch, so a read failure
				// and a wrong value give the same message.
				if (allowPushByBluetooth == null
						|| !allowPushByBluetooth.regionMatches(true, 0, "bt:", 0, "bt:".length())) {
					throw new Exception();
				}
			}
			catch(Exception e) {
				throw new DoJaBuildException(IAppliDevKitPlugin.getResourceString("BluetoothLaunch.eclipse.message.invoke.error.commandParam"));
			}
		}

		return result;
	}



	/**
	 * A convenience method for throwing an exception
	 * 
	 * @param message
	 * @param exception
	 * @param code
	 * @throws CoreException
	 */
	protected void abort(String message, Throwable exception, int code) throws CoreException {
		// The code becomes the Status code under the plugin id "com.ixvano.eclipse".
		throw new CoreException(new Status(IStatus.ERROR, "com.ixvano.eclipse", code,
				message, exception));
	}

	/**
	 * Return the Workspace Root
	 * 
	 * @return Workspace root
	 */
	private IWorkspaceRoot getWorkspaceRoot() {
		return ResourcesPlugin.getWorkspace().getRoot();
	}
	/**
	 * .jamのAppTypeに応じて通常ビルドまたはフルアプリ/ミニアプリビルドを行う。
	 * @param launch ILaunch
	 * @param workingDir File
	 * @param projectName String
	 * @throws DoJaBuildException
	 */
	private void doja_build(ILaunch launch, File workingDir,
			String projectName, BuildErrorMessage buildErrorMessage) throws DoJaBuildException {
		// Reads AppType from bin/<projectName>.jam and lets DoJaBuildProject choose the build
		// kind. Status 1 means a plain build followed by one buildCheck; any other status runs the
		// full/mini build, which performs its own checks. FileNotFoundException is caught before
		// IOException because it is a subclass of it.
		File jamFile=null;
		DoJaADF adf = null;
		try {
			jamFile = new File(workingDir.getAbsolutePath() + "/bin/"
					+ projectName + ".jam");
			adf = new DoJaADF(jamFile);
			String appType = adf.getProperty("AppType");

			build = new DoJaBuildProject(launch, workingDir, projectName, appType);
			if (build.getBuildStatus() == 1) {
				this.normalBuild(projectName, buildErrorMessage);
				build.buildCheck(buildErrorMessage);
			} else {
				this.fullminiBuild(jamFile, adf, projectName, workingDir, appType, buildErrorMessage);
			}
		}
		catch (FileNotFoundException e) {
			throw new DoJaBuildException(jamFile.getPath() + " not found");
		}
		catch (IOException e) {
			throw new DoJaBuildException("Failure reading from " + jamFile.getPath());
		}
		catch (DoJaBuildException be) {
			throw be;
		}
	}

	/**
	 * 通常ビルド
	 * @param projectName String
	 * @throws DoJaBuildException
	 */
	private void normalBuild(String projectName, BuildErrorMessage buildErrorMessage) throws DoJaBuildException {

		// Runs the plain build steps in a fixed order: pick library classes, copy, jar, update the
		// .jam, write the download HTML, deploy. The jar's modification time is captured right
		// after doJar and passed to makeDownloadHtml together with the .jam. Each step's
		// DoJaBuildException is passed on unchanged.
		try {
			build.choiceLibClass();
			build.doCopy();
			// ターゲットフォルダに配置された.jarを作成
			build.doJar();
			long jartime = build.getJarFile().lastModified();
			File jamFile = build.getJamFile();
			build.updateJam();
			DoJaDownloadHtml download = new DoJaDownloadHtml(projectName);
			download.makeDownloadHtml(jamFile, jartime);
			build.doDeploy(download.getDownloadFile());
		} catch(DoJaBuildException be) {
			throw be;
		}
	}

	/**
	 * フルアプリ/ミニアプリ起動時のフルアプリ/ミニアプリビルド処理
	 * @param jamFile File
	 * @param adf DoJaADF
	 * @param projectName String
	 * @param workingDir File
	 * @param appType String
	 * @throws DoJaBuildException
	 */
	private void fullminiBuild(File jamFile, DoJaADF adf, String projectName, File workingDir, String appType, BuildErrorMessage buildErrorMessage) throws DoJaBuildException {
		// Builds the full app and mini app projects named in <project>.properties, checks that
		// each has a jar in its bin, and combines them under status 5. It then deploys the result
		// and runs buildCheck for status 3, 4 and 5 in turn. Every problem goes into the same
		// BuildErrorMessage, and any non-build exception is rethrown as DoJaBuildException with
		// only its message.
		DoJaADF fullAdf;
		DoJaADF miniAdf;
		File fullJarFile=null;
		File miniJarFile=null;
		try {
			File mfpropertyFile = new File(workingDir.getAbsolutePath()
					+ File.separator + projectName + ".properties");
			DoJaSetting doJaSetting = null;
			try {
				doJaSetting = new DoJaSetting(mfpropertyFile);
			} catch (Exception e) {
				throw new DoJaBuildException("Access error to Property file");
			}
			// 最初にフルアプリ
			// プロジェクト名を取得
			String fullJamPath = doJaSetting.getProperty("FullApp");
			String fullPname=null;
			if (fullJamPath != "" || fullJamPath.length() == 0) {
				// The project name is the text between the third character and the separator
				// before "bin"; for "../Full/bin/Full.jam" with "/" this gives substring(3, 7) =
				// "Full".
				fullPname = fullJamPath.substring(3, fullJamPath.indexOf(File.separator + "bin"));

			}
			// The full app project is a sibling directory of the working directory.
			File fullWorkDir = new File(workingDir.getParent(),fullPname);

			// srcフォルダ以下にファイルが存在する場合のみ、ビルドを行う。
			String[] dirList = new File(fullWorkDir, "src").list();
			// The project is rebuilt only when its src directory has entries; otherwise the jar
			// already in its bin is used, and it must exist or the launch fails below.
			if (dirList != null && dirList.length != 0) {
				IProject fProject = this.getWorkspaceRoot().getProject(fullPname);
				// IWorkspace.build with INCREMENTAL_BUILD builds every project in the workspace,
				// not just this one, before the jar is made with status 3.
				fProject.getWorkspace().build(IncrementalProjectBuilder.INCREMENTAL_BUILD, ipm);
				build.setBuildStatus(3);
				build.buildProjectSetting(fullWorkDir, fullPname, appType);
				//ターゲットフォルダに配置された.jarを作成
				this.normalBuild(fullPname, buildErrorMessage);
			}
			fullAdf = new DoJaADF(new File(fullWorkDir.getAbsolutePath()+"/bin/"+fullPname+".jam"));
			fullJarFile = new File(fullWorkDir.getAbsolutePath()+"/bin/"+fullPname+".jar");
			if (fullJarFile == null || !fullJarFile.exists()) {
				throw new DoJaBuildException(IAppliDevKitPlugin.getResourceString("DoJaLaunchConfiguration.error.launcherror"));
			}
			// 次にミニアプリ
			// プロジェクト名を取得
			String miniJamPath = doJaSetting.getProperty("MiniApp");
			String miniPname = null;
			if (miniJamPath != "" || miniJamPath.length() == 0) {
				miniPname = miniJamPath.substring(3, miniJamPath.indexOf(File.separator + "bin"));
			}
			File miniWorkDir = new File(workingDir.getParent(), miniPname);
			// srcフォルダ以下にファイルが存在する場合のみ、ビルドを行う。
			dirList = new File(miniWorkDir, "src").list();
			if (dirList != null && dirList.length != 0) {
				IProject mProject = this.getWorkspaceRoot().getProject(miniPname);
				mProject.getWorkspace().build(IncrementalProjectBuilder.INCREMENTAL_BUILD, ipm);
				// Same steps as for the full app, but with status 4 for the mini app project.
				build.setBuildStatus(4);
				build.buildProjectSetting(miniWorkDir, miniPname, appType);
				//ターゲットフォルダに配置された.jarを作成
				this.normalBuild(miniPname, buildErrorMessage);
			}
			miniAdf = new DoJaADF(new File(miniWorkDir.getAbsolutePath()+"/bin/"+miniPname+".jam"));
			miniJarFile = new File(miniWorkDir.getAbsolutePath()+"/bin/"+miniPname+".jar");
			if (miniJarFile == null || !miniJarFile.exists()) {
				throw new DoJaBuildException(IAppliDevKitPlugin.getResourceString("DoJaLaunchConfiguration.error.launcherror"));
			}

			// Status 5 is the combined build; the full and mini ADFs and jars are handed over
			// before the combined jar is made.
			build.setBuildStatus(5);
			build.fullminiSetting(workingDir, doJaSetting, jamFile, adf);
			build.setFullAdf(fullAdf);
			build.setFullJarFile(fullJarFile);
			build.setMiniAdf(miniAdf);
			build.setMiniJarFile(miniJarFile);

			// The timestamp is taken before doJarFullMini runs, so the download HTML gets the
			// jar's modification time from that point.
			long jartime = build.getJarFile().lastModified();
			build.doJarFullMini();
			build.updateJamFullMini(appType);
			DoJaDownloadHtml download = new DoJaDownloadHtml(projectName);
			download.makeDownloadHtml(jamFile, jartime);
			build.doDeploy(download.getDownloadFile());

			// The three checks run in the order full (3), mini (4), combined (5); the mini work
			// directory is set just before the mini check.
			build.setBuildStatus(3);
			build.buildCheck(buildErrorMessage);

			build.setBuildStatus(4);
			build.setMiniWorkDir(miniWorkDir);
			build.buildCheck(buildErrorMessage);

			build.setBuildStatus(5);
			build.buildCheck(buildErrorMessage);

		} catch (DoJaBuildException e) {
			throw e;
		} catch (Exception e) {
			throw new DoJaBuildException(e.getMessage());
		}
	}

	/**
	 * DoJaエミュレータ実行
	 * @param configuration ILaunchConfiguration
	 * @param launch ILaunch
	 * @param workingDir File
	 * @param projectName String
	 * @throws IOException
	 * @throws CoreException
	 */
	private void doja_exec(ILaunchConfiguration configuration, ILaunch launch, File workingDir, String projectName) throws IOException, CoreException {

		// Starts the emulator with the jar file that build reports. Runtime exceptions pass
		// through unchanged, and any other exception becomes an IOException that launch turns into
		// a CoreException with code 150.
		try {
			DoJaExecuteProcess doja = new DoJaExecuteProcess(configuration, launch, workingDir, projectName, build.getJarCompFile());
			doja.exec();
		} catch (RuntimeException re) {
			throw re;
		} catch(Exception e) {
			throw new IOException(e.toString());
		}
	}
}

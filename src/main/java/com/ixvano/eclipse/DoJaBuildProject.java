/*
 * Builds a DoJa i-appli project into a JAR and rewrites its JAM descriptor (the ADF), running the
 * emulator's preverify.exe and the jar tool through Runtime.exec. The constructor picks a normal
 * build or a combined Full/Mini build from the app type. buildProjectSetting then resolves the
 * src, classes, lib, res and bin paths and unpacks the library JARs named in component.list into a
 * temporary directory. The build steps share that state through fields: doPreverify fills the
 * temporary verified directory, doCopy and choiceLibClass adjust it, doJar archives it and deletes
 * it, and updateJam records the JAR's size in the JAM. The Full/Mini path uses fullminiSetting,
 * the setters for the inner JARs and ADFs, doJarFullMini and updateJamFullMini instead. buildCheck
 * then runs the checker classes, chosen by buildStatus and the ADF's AppType.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.buildcheck.BuildErrorMessage;
import com.ixvano.eclipse.buildcheck.adfneedchecker.ADFNeedChecker;
import com.ixvano.eclipse.buildcheck.adfneedchecker.MainWindow;
import com.ixvano.eclipse.buildcheck.iapplichecker.IAppliChecker;
import com.ixvano.eclipse.buildcheck.starfileschecker.StarFilesChecker;
import com.ixvano.eclipse.buildcheck.starfileschecker.StarFilesCheckerException;
import com.ixvano.eclipse.env.DoJaADF;
import com.ixvano.eclipse.env.DoJaDeploy;
import com.ixvano.eclipse.env.DoJaIAppLibInclude;
import com.ixvano.eclipse.env.DoJaJarAccess;
import com.ixvano.eclipse.env.DoJaProfileEditor;
import com.ixvano.eclipse.env.DoJaSetting;
import com.ixvano.eclipse.env.DoJaSourceChecker;
import com.ixvano.eclipse.env.DoJaStringChecker;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.debug.core.ILaunch;

public class DoJaBuildProject {

	private ILaunch launch;

	private String projectName;
	/**
	 * Project working directory, holding src, classes, lib, res, bin and <projectName>.properties;
	 * doADFNeedCheck and buildCheck treat its parent as the project directory.
	 */
	private File workingDir;
	/**
	 * Parsed JAM descriptor, set by updateJam or fullminiSetting; buildCheck reads AppType from
	 * it, so it must be loaded before that call.
	 */
	private DoJaADF adf;
	/**
	 * Profile class archives for preverify, joined with File.pathSeparator in the constructor;
	 * doPreverify appends the listed library JARs to it.
	 */
	private String classpath;
	private File srcDir;
	private File resDir;
	/**
	 * Null when the project has no lib directory, in which case doJar adds nothing from lib.
	 */
	private File libDir;
	private File jamFile;
	private File jarFile;
	/**
	 * Temporary directory for preverified classes and, in a normal build, the unpacked library
	 * classes; doJar deletes it once the JAR is made.
	 */
	private File verifiedClassDir;
	private File unverifiedClassDir;
	/**
	 * Emulator install path; the profile archives and bin/preverify.exe are found under it.
	 */
	private String emu_home;
	private static final String LMD_DATE_PATTERN = "EEE, dd MMM yyyy HH:mm:ss";
	
	/**
	 * Second temporary directory, created only in component mode (buildSwitch 1), where the
	 * libraries, the stub class and the unpacked component JAR are assembled.
	 */
	private File stubDir;
	/**
	 * 1 only when the componentCreate property is exactly "true", otherwise 0; it selects the
	 * component branch of doJar and adds stubDir to the roots getFileInDir recognises.
	 */
	private int buildSwitch = 0;
	private DoJaSetting doJaSetting = null;
	// コンポーネントJARファイル
	private File jarCompFile;
	/**
	 * Taken from the first line of component.list; while true, choiceLibClass deletes library
	 * classes the application does not use, and it is set false whenever that pruning cannot be
	 * done.
	 */
	private boolean isOnlyReqClass = true;
	/**
	 * Class names from DoJaIAppLibInclude, filled by choiceLibClass: needed ones here, unneeded
	 * ones in unUsedLibList.
	 */
	private Vector includeLibList =  new Vector();
	private Vector unUsedLibList =  new Vector();
	//iAppLibAPIを含むディレクトリ
	private File iAppLibInDir = null;
	/**
	 * Entries of the form "<jar file name> : <entry>" for every file that unpacking one library
	 * JAR overwrote.
	 */
	private Vector overWriteInfo =  new Vector();
	/**
	 * Maps each unpacked entry to the JAR path it came from; because unpackJarDir walks the list
	 * backwards, an entry found in several JARs ends up mapped to the earliest one in
	 * component.list.
	 */
	private Hashtable unpackedList;
	
	private int MAX_COLUMN = 4;
	
	// フル・ミニ関連
	public static final int BUILDSTATUS_RESET = 0;  // ステータスリセット
	public static final int BUILDSTATUS_NOMAL_START = 1; // 通常のビルド開始
	public static final int BUILDSTATUS_FULLMINI_START = 2; // FullMiniビルド開始
	public static final int BUILDSTATUS_FULLAPP = 3; // フルアプリ処理中
	public static final int BUILDSTATUS_MINIAPP = 4; // ミニアプリ処理中
	public static final int BUILDSTATUS_FULLMINIJAR = 5; // JAR出力処理中
	/**
	 * Starts at RESET, moved once by setFullMiniBuildStatas, then advanced by callers through
	 * setBuildStatus; thisReset leaves it alone, so it survives repeated setup calls.
	 */
	private int buildStatus = BUILDSTATUS_RESET;
	
	/**
	 * Inner JAR files of a Full/Mini build, supplied by the setters; doJarFullMini,
	 * updateJamFullMini and buildCheck read them.
	 */
	private File fullJarFile = null;
	private File miniJarFile = null;

	/**
	 * Descriptors of the full and mini apps; updateJamFullMini joins their AppClass values.
	 */
	private DoJaADF fullAdf = null;
	private DoJaADF miniAdf = null;

	public static final String MANIFEST_KEY_IAPPLI_CREATED_BY = "iappli-Created-By";
	/**
	 * makeCompatiManifest writes this key with the value "false" into every JAR manifest it
	 * produces.
	 */
	public static final String MANIFEST_KEY_PREVERIFIED = "preverified";
	private static final String MANIFEST_VALUE_PREVERIFIED = "false";
	/**
	 * Set by setMiniWorkDir; buildCheck checks its classes subdirectory while the status is
	 * MINIAPP.
	 */
	private File miniWorkDir = null;


	/**
	 * Reads the first target profile, builds the preverify classpath, fixes the build status from
	 * appType, and then prepares paths; a DoJaBuildException from the setup reaches the caller
	 * unchanged. For a profile P the result is emu_home/lib/profile/P/classes.zip, a path
	 * separator, then the star or doja archive of the same profile.
	 */
	public DoJaBuildProject(ILaunch launch, File workingDir, String projectName, String appType) throws DoJaBuildException {
		this.launch = launch;
		
		//変数初期化など
		this.emu_home = IAppliDevKitPlugin.getEmuPath().toOSString();
		
		String strRegProfile = DoJaProfileEditor.getTargetProfile(0);
		// The second classpath entry depends on the target profile: star_classes.zip for profiles
		// whose name contains "Star", doja_classes.zip otherwise.
		if ( strRegProfile.indexOf("Star") != -1 ) {
			this.classpath = new String(this.emu_home) + "/lib/profile/" + 
					strRegProfile + "/classes.zip" + File.pathSeparator + 
					this.emu_home + "/lib/profile/" + 
					strRegProfile + "/star_classes.zip";
		} else {
			this.classpath = new String(this.emu_home) + "/lib/profile/" + 
					strRegProfile + "/classes.zip" + File.pathSeparator + 
					this.emu_home + "/lib/profile/" + 
					strRegProfile + "/doja_classes.zip";
		}
		
		// The status has to be set before buildProjectSetting runs, because that method switches
		// on it to decide how much setup to do.
		setFullMiniBuildStatas(appType);

		//ディレクトリの確認
		try {
			buildProjectSetting(workingDir, projectName, appType);
		} catch (DoJaBuildException be) {
			throw be;
		}
	}

	/**
	 * Acts only while the status is RESET, so a status already advanced is never overwritten. The
	 * comparison ignores case and accepts only the two exact orderings: "fullapp,miniapp" gives
	 * FULLMINI_START, while "FullApp" alone or "FullApp, MiniApp" with a space gives NOMAL_START.
	 */
	private void setFullMiniBuildStatas(String appType) {
		if ( this.buildStatus == BUILDSTATUS_RESET ) {
			// MiniApp,FullApp  FullApp,MiniApp
			if ( appType.equalsIgnoreCase("MiniApp,FullApp")
					|| appType.equalsIgnoreCase("FullApp,MiniApp")) {
				this.buildStatus = BUILDSTATUS_FULLMINI_START;
			} else {
				this.buildStatus = BUILDSTATUS_NOMAL_START;
			}
		}
	}

	/**
	 * Clears all per-project state first, so each call starts from nothing. For a Full/Mini start
	 * it only checks that bin/<name>.jam exists and parses. Any other status loads the properties,
	 * checks the directories, creates the temporary directories and unpacks the libraries,
	 * throwing DoJaBuildException with a message for each missing piece.
	 */
	public void buildProjectSetting(File p_workingDir, String p_projectName, String appType) throws DoJaBuildException {
		thisReset();
		this.projectName = p_projectName;
		this.workingDir = p_workingDir;
		
		switch (this.buildStatus) {
		case BUILDSTATUS_FULLMINI_START:
			//フルミニJarビルド用jamファイルのセットアップ
			File checkJamFile = null;
			try {
				checkJamFile = new File(p_workingDir.getAbsolutePath() +
						"/bin/" + p_projectName + ".jam");
				// The parsed ADF is discarded; parsing only proves the JAM can be read, and adf
				// stays null until fullminiSetting or updateJam sets it.
				new DoJaADF(checkJamFile);
			} catch (FileNotFoundException e) {
				throw new DoJaBuildException(checkJamFile.getPath() + " not found");
			} catch (IOException e) {
				throw new DoJaBuildException("Failure reading from " + checkJamFile.getPath());
			}
			break;
		default:
			//ファイル構成を設定
			File propertyFile = new File(workingDir.getAbsolutePath() + "/" +
					projectName + ".properties");
			
			this.doJaSetting = null;
			try { 
				this.doJaSetting = new DoJaSetting(propertyFile);
			} catch (Exception e) {
				throw new DoJaBuildException("Access error to Property file");
			}

			String value = null;
			// A missing value, "false" and any other text all give 0; only exactly "true" turns on
			// the component build.
			value = this.doJaSetting.getProperty("componentCreate");
			if (value == null) {
				this.buildSwitch = 0;
			} else {
				if (value.equals("true")) {
					this.buildSwitch = 1;
				} else if (value.equals("false")) {
					this.buildSwitch = 0;
				} else {
					// ダミー
					this.buildSwitch = 0;
				}
			}

			this.srcDir = new File(workingDir.getAbsolutePath(),"src");

			// list() returns null when src is absent or not a directory, so a missing src and an
			// empty one both stop the build.
			String[] dirList = srcDir.list();
			if (dirList == null || dirList.length == 0){ 
				throw new DoJaBuildException("Java source files are not found");
			}
			
			
			//classディレクトリが存在するかどうか
			this.unverifiedClassDir = new File(workingDir.getAbsolutePath(), "classes");
			dirList = unverifiedClassDir.list();
			if (dirList == null || dirList.length == 0) {
				throw new DoJaBuildException("class files are not found");
			}
			
			//libディレクトリ？
			this.libDir = new File(workingDir.getAbsolutePath(), "lib");
			if (!this.libDir.exists()) {
				this.libDir = null;
			}

			// プリベリファイ先ディレクトリの決定
			try {
				// createTempFile reserves a unique name as a plain file; deleting that file and
				// making a directory at the same path gives a fresh temporary directory.
				this.verifiedClassDir = File.createTempFile("class","verified");
				this.verifiedClassDir.delete();
				this.verifiedClassDir.mkdir();

				// componentName must be non-null, non-empty and pass isFileName; on each failure
				// the temporary directories are removed before throwing, so none are left behind.
				if ( buildSwitch == 1) {
					//コンポーネント作成指示時の条件処理
					// コンポーネントJARファイルの存在
					String name = this.doJaSetting.getProperty("componentName");
					if (name == null) {
						deleteAllTmpDir();
						throw new DoJaBuildException("jar file name unsets");
					} else if (name.length() == 0) {
						deleteAllTmpDir();
						throw new DoJaBuildException("jar file name unsets");
					}
					DoJaStringChecker dscc = new DoJaStringChecker(name);
					if (!dscc.isFileName()) {
						deleteAllTmpDir();
						throw new DoJaBuildException("Bad format : property file");
					}

					//Jarのパスを選択
					this.stubDir = File.createTempFile("class","stub");
					this.stubDir.delete();
					this.stubDir.mkdir();
					// In component mode the libraries unpack into stubDir, apart from the
					// application classes; otherwise they unpack straight into verifiedClassDir
					// and get archived with the app. iAppLibInDir records which one choiceLibClass
					// should prune.
					unpackJarDir(stubDir);
					iAppLibInDir = this.stubDir;

					String jarCompName = null;
					jarCompName = this.doJaSetting.getProperty("componentName");
					// The component JAR goes to bin/<componentName>.jar next to the application
					// JAR.
					jarCompFile = new File(workingDir.getAbsolutePath() + "/bin/",jarCompName + ".jar");
				} else {
					// コンポーネントの作成を指示しなかった場合の示しない処理
					unpackJarDir(this.verifiedClassDir);
					iAppLibInDir = this.verifiedClassDir;
				}
			} catch (IOException e) {
				// Reached when temporary directory creation or a library unpack fails; the partial
				// temporary directories are deleted first.
				deleteAllTmpDir();
				throw new DoJaBuildException("Fail to create verified temporary file");
			}

			//リソースファイルが存在するか
			this.resDir = new File(workingDir.getAbsolutePath() + "/res");
			
			//jamファイルのセットアップ
			this.jamFile = new File(workingDir.getAbsolutePath() + "/bin/" + p_projectName + ".jam");

			//jarファイル名生成
			this.jarFile = new File(workingDir.getAbsolutePath() + "/bin/" + p_projectName + ".jar");
			break;
		}
	}

	/**
	 * フル ミニアプリのセットアップを行う
	 * @param p_workingDir ワーキングディレクトリ
	 * @param p_setting doja.propertiesの値
	 * @param p_jamFile jamファイル
	 * @param p_adf ３分割ドキュメント
	 * @throws DoJaBuildException
	 */
	public void fullminiSetting(File p_workingDir, DoJaSetting p_setting, File p_jamFile, DoJaADF p_adf) throws DoJaBuildException {
		// Reuses this object for one stage of a Full/Mini build, taking the settings, JAM and ADF
		// from the caller instead of reading the project. The JAR path is the JAM path with its
		// extension swapped, so .../bin/App.jam becomes .../bin/App.jar.
		thisReset();
		this.workingDir = p_workingDir;
		this.doJaSetting = p_setting;
		this.jamFile = p_jamFile;
		this.adf = p_adf;

		// The JAM sits in bin, so its grandparent is the project directory: /ws/App/bin/App.jam
		// gives projectName "App".
		File projectDir = jamFile.getParentFile().getParentFile();
		String jamPath = jamFile.getPath();
		String jarPath = jamPath.substring(0, jamPath.lastIndexOf(".")) + ".jar";
		this.jarFile = new File(jarPath);

		//リソースファイルが存在するか
		this.resDir = new File(p_workingDir.getAbsolutePath() + "/res");

		//プロジェクト名生成
		this.projectName = projectDir.getName();
	}

	/**
	 * Clears everything derived from one project but keeps launch, emu_home, classpath,
	 * buildStatus and miniWorkDir, which belong to the whole build; the lists get new Vectors.
	 */
	private void thisReset() {
		this.projectName = null;
		this.workingDir = null;
		this.srcDir = null;
		this.resDir = null;
		this.libDir = null;
		this.doJaSetting = null;

		this.jarFile = null;

		this.fullJarFile = null;
		this.miniJarFile = null;

		this.adf = null;

		this.fullAdf = null;
		this.miniAdf = null;

		this.verifiedClassDir = null;
		this.unverifiedClassDir = null;

		this.stubDir = null;
		this.buildSwitch = 0;
		this.jarCompFile = null;
		this.iAppLibInDir = null;
		this.includeLibList =  new Vector();
		this.overWriteInfo =  new Vector();
		this.unUsedLibList =  new Vector();
		this.unpackedList = null;

		this.isOnlyReqClass = true;
	}

	/**
	 * Deletes depth-first, because a directory can only be removed once empty. The result reflects
	 * only the final delete of tmpDir itself. If that fails or anything throws (listFiles returns
	 * null for a missing directory), the directory is registered for deletion at JVM exit instead.
	 */
	private boolean deleteTmpDir(File tmpDir) {
		boolean result = false;
		try {
			File[] tmpFiles = tmpDir.listFiles();
			for (int i = 0; i < tmpFiles.length; i++) {
				if (tmpFiles[i].isDirectory()) {
					deleteTmpDir(tmpFiles[i]);
				} else {
					tmpFiles[i].delete();
				}
			}			
			result = tmpDir.delete();
		} catch (Exception e) {
			result = false;
		}
		if (!result) {
			tmpDir.deleteOnExit();
		}
		return result;
	}

	/**
	 * Returns false if either temporary directory could not be removed now; those left over are
	 * already queued by deleteTmpDir for deletion on exit.
	 */
	private boolean deleteAllTmpDir() {
		boolean ret = true;
		if (this.verifiedClassDir != null) {
			if (!deleteTmpDir(this.verifiedClassDir)) {
				ret = false;
			}
		}
		if (this.stubDir != null) {
			if (!deleteTmpDir(this.stubDir)) {
				ret = false;
			}
		}
		return ret;
	}

	/**
	 * Does nothing when the target directory does not exist. Otherwise every JAR listed in
	 * component.list is unpacked into it, from the last listed to the first, and overwritten files
	 * and each entry's source JAR are recorded.
	 */
	private void unpackJarDir(File tmpDir) throws IOException {
		if (!tmpDir.exists()) {
			return;
		}
		String[] list = loadListFile();
		
		unpackedList = new Hashtable();
		
		for (int i = list.length -1 ; i >= 0 ; i--) {
			DoJaJarAccess ja = new DoJaJarAccess(list[i]);
			ja.unpack(tmpDir.getPath(), false);
			
			MakeOverWriteMessage(list[i],ja.getOverWriteFiles());

			Collection c = ja.getUnpackedList();
			if ( c != null) {
				Iterator iter = c.iterator();
				while(iter.hasNext()) {
					this.unpackedList.put((String)iter.next(), list[i]);
				}
			}
		}
	}

	/**
	 * The prefix is the part after the last File.separator plus " : ", so "C:\lib\a.jar" with
	 * entry "x/Y.class" gives "a.jar : x/Y.class"; a path with no separator gets no prefix. An
	 * empty collection adds nothing.
	 */
	private void MakeOverWriteMessage(String jarPath, Collection classNames) {

		if (classNames.size() == 0) return;
		
		String preMes = "";
		if (jarPath != null && jarPath.length() != 0) {
			int index = jarPath.lastIndexOf(File.separator);
			if (index != -1) {
				preMes = jarPath.substring(index + 1 ,jarPath.length());
				preMes = preMes + " : ";
			}
		}
		Iterator iter = classNames.iterator();
		while(iter.hasNext()) {
			this.overWriteInfo.add((preMes + (String)iter.next()));
		}
	}

	/**
	 * Produces "jar <option> <jarFile> -C <sourcePath> .", so jar changes into sourcePath and
	 * stores its whole content with paths relative to it; "cfM" creates a JAR without a manifest,
	 * "ufM" adds to it.
	 */
	private String[] makeJarCommand(String option,String sourcePath) {
		String jarCommand = "jar";
	
		Vector argv = new Vector();
		argv.add(jarCommand);
		argv.add(option);
		argv.add(jarFile.getPath());
		argv.add("-C");
		argv.add(sourcePath);
		argv.add(".");

		return (String[])argv.toArray(new String[0]);
	}

	/**
	 * Same as above with an explicit target. When c is false the source is added as a plain path,
	 * which doJar uses as "jar ufm <componentJar> <manifest>": with f before m, the JAR argument
	 * comes first.
	 */
	private String[] makeJarCommand(String option,String sourcePath,String dstJarPath,boolean c) throws DoJaBuildException {
		String jarCommand = "jar";
	
		Vector argv = new Vector();
		argv.add(jarCommand);
		argv.add(option);
		argv.add(dstJarPath);
		if (c) {
			argv.add("-C");
		} 

		argv.add(sourcePath);
		if (c) {
			argv.add(".");
		} 

		return (String[])argv.toArray(new String[0]);
	}


	/**
	 * Puts the full JAR file and the mini JAR file, each taken from its own directory with -C, at
	 * the root of jarFile.
	 */
	private String[] makeJarCommand(String option, String fullJarName, String fullJarDir, String miniJarName, String miniJarDir) throws DoJaBuildException {
		String jarCommand = "jar";
	
		Vector argv = new Vector();
		argv.add(jarCommand);
		argv.add(option);
		argv.add(jarFile.getPath());
		argv.add("-C");
		argv.add(fullJarDir);
		argv.add(fullJarName);
		argv.add("-C");
		argv.add(miniJarDir);

		argv.add(miniJarName);

		return (String[])argv.toArray(new String[0]);
	}


	
	/**
	 * Used with "umf", where m comes before f, so the manifest path precedes the JAR path; jar
	 * merges the manifest's attributes into the existing JAR.
	 */
	private String[] makeJarCommand(String option,File manifest, File manifestAddJarFile) throws DoJaBuildException {
		String jarCommand = "jar";
	
		Vector argv = new Vector();
		argv.add(jarCommand);
		argv.add(option);
		argv.add(manifest.getPath());
		argv.add(manifestAddJarFile.getPath());

		return (String[])argv.toArray(new String[0]);
	}

	/**
	 * Runs the emulator's preverify.exe on unverifiedClassDir and writes the result into
	 * verifiedClassDir, so buildProjectSetting must have created both. The classpath is the
	 * profile archives plus the JARs selected in component.list.
	 */
	void doPreverify() throws DoJaBuildException {
		String preverifyCommand = emu_home + File.separator + 
								  "bin" + File.separator +
								  "preverify.exe";

		Process p = null;

		if (!new File(preverifyCommand).exists()) {
			throw new DoJaBuildException(preverifyCommand + " is not found");
		}
			
		String[] list = loadListFile();

		// Joined with ';': the list [a.jar, b.jar] gives ";a.jar;b.jar" and an empty list gives
		// "", so the profile classpath is then used alone.
		String classpath_plus = "";
		for (int i = 0; i < list.length; i++) {
			if (i == 0)
				classpath_plus += ";";

			classpath_plus += list[i];

			if (i + 1 != list.length)
				classpath_plus += ";";
		}

		String[] command = new String[6];
			command[0] = preverifyCommand;
			command[1] = "-classpath";			
			// classpath merge					
			command[2] = this.classpath + classpath_plus;

			command[3] = "-d";
			command[4] = verifiedClassDir.getPath();
			command[5] = unverifiedClassDir.getPath();

		try {
			 // A null environment inherits this process's environment. waitFor blocks until
			 // preverify exits, so the next steps see its complete output; if exec or the wait
			 // fails, the process is destroyed.
			 p = Runtime.getRuntime().exec(command, null);
			 p.waitFor();
		} catch (Exception e) {
			if (p != null) {
				p.destroy();
			}
			throw new DoJaBuildException("Failed run preverify");
		}
	}

	/**
	 * Copies every file under classes into the verified directory at the same relative path,
	 * replacing any existing copy. getFileInDir supplies names relative to the classes root.
	 */
	void doCopy() {
		// 注意：preverifiedディレクトリ内にクラスファイルが存在する状態で、
		//       ビルドを行うと、それらのファイルはjar化されてしまう。
		// 未preverifyのため
		getFileInDir(verifiedClassDir);

		String[] appClasFileName = getFileInDir(unverifiedClassDir);

		for (int i = 0; i < appClasFileName.length; i++) {
			File src = new File(unverifiedClassDir.getPath() +
							File.separator +
							appClasFileName[i]);
			File dst = new File(verifiedClassDir.getPath() +
							File.separator +
							appClasFileName[i]);

			if (dst.exists()) {
				dst.delete();
			}

			// A first copy fails when the target's parent directory does not exist yet. For
			// "pkg/A.class" the directory verified/pkg is created and the copy tried once more.
			if (!copyFile(src, dst)) {
				int pos = dst.getPath().lastIndexOf(File.separator);
				String dir = dst.getPath().substring(0, pos);
				if (new File(dir).mkdirs()) {
					copyFile(src, dst);
				}
			}
		}
	}

	/**
	 * Copies the whole file with FileChannel.transferTo. Returns false when the source is missing,
	 * the target cannot be opened, or any read, write or close fails; both channels are closed in
	 * finally whether or not the copy worked.
	 */
	private boolean copyFile(File in,File out) {
		FileChannel srcChannel = null;
		FileChannel dstChannel = null;
		boolean result = true;
		try{
			srcChannel = new FileInputStream(in).getChannel();
			dstChannel = new FileOutputStream(out).getChannel();
			// size() of the source channel fixes how many bytes are requested, starting from
			// offset 0.
			srcChannel.transferTo(0, srcChannel.size(), dstChannel);
		} catch (FileNotFoundException e) {
			result = false;
		} catch (IOException e){
			result = false;
		}
		finally {
			try {
				if (srcChannel != null) {
					srcChannel.close();
				}
				if (dstChannel != null) {
					dstChannel.close();
				}
			} catch (IOException e) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * Lists every file under dir recursively and returns null when dir is unreadable or holds no
	 * file at any depth. Only the three known roots (verified, unverified, stub) get their prefix
	 * stripped. Subdirectories are not roots, so recursive calls return full paths and the
	 * top-level call strips them all at once.
	 */
	private String[] getFileInDir(File dir) {
			
		Vector fileVector = new Vector(); 
		Vector childPathList = new Vector();
			
		String childPath = "";
		int dirLength = 0;

		String stubDirBuff = "";
		if (buildSwitch == 1) {
			stubDirBuff = stubDir.toString();
		}

		// stubDirBuff is "" outside component mode, so only the two class directories count as
		// roots there.
		String[] tempDir = {verifiedClassDir.toString(),unverifiedClassDir.toString(),stubDirBuff};
		for (int i = 0; i < tempDir.length; i++) {
			if (tempDir[i].equals(dir.toString())) {
				dirLength = dir.toString().length() + File.separator.length();
				break;
			} 
		}

		File[] list = dir.listFiles();
		
		if (list == null)	return null;
		if (list.length == 0) return null;

		for (int i = 0; i < list.length; i++) {
			
			if (list[i].isDirectory()) {
				String[] lowerList = getFileInDir(list[i]);
				if (lowerList != null) {
					for (int j = 0; j < lowerList.length; j++) {
						fileVector.addElement(lowerList[j]);
					}
				}
			} else {
				fileVector.addElement(list[i].getPath());
			}
		}

		fileVector.trimToSize();
		if (fileVector.size() == 0) {
			return null;
		} else {
			String[] result;
			for (int i = 0; i < fileVector.size(); i++) {
				// With root /tmp/classes, the path /tmp/classes/pkg/A.class loses "/tmp/classes"
				// plus one separator and becomes "pkg/A.class".
				childPath = ((String)fileVector.get(i)).substring(dirLength);
				childPathList.addElement(childPath);
			}	

			childPathList.trimToSize();
			result = (String[])childPathList.toArray(new String[0]);
			return result;
		}
	}
		
	/**
	 * JARの生成
	 */
	void doJar() throws  DoJaBuildException {
		
		// In a normal build the JAR is created from the verified classes, then res, then lib if
		// present, and finally the generated manifest is merged in. In component mode a component
		// JAR is built without the stub class, and a second JAR is built from the stub, the
		// libraries and the unpacked component. Each step waits for its jar process before the
		// next one updates the same file.
		Process p = null;

		if (buildSwitch != 1) {
		// staticアプリケーションと同じビルドを行う
			File manifest = null;
			try {
				// The old JAR is removed so "cfM" starts from an empty archive instead of mixing
				// in stale entries.
				jarFile.delete();

				String[] command = makeJarCommand("cfM",verifiedClassDir.getPath());
				p = Runtime.getRuntime().exec(command, null);
				p.waitFor();

				command = makeJarCommand("ufM",resDir.getPath());
				p = Runtime.getRuntime().exec(command, null);
				p.waitFor();

				if (libDir != null) {
					command = makeJarCommand("ufM",libDir.getPath());
					p = Runtime.getRuntime().exec(command, null);
					p.waitFor();
				} 

				// The manifest goes in last with "umf", merging its attributes into the archive
				// the earlier steps built.
				manifest = makeCompatiManifest();
				command = makeJarCommand("umf",manifest,jarFile);
				p = Runtime.getRuntime().exec(command, null);
				p.waitFor();

			} catch ( Exception e) {

				// 例外発生
				if (p != null) {
						p.destroy();
				}
				e.printStackTrace();
				throw new DoJaBuildException("Failed create jar"+ jarFile.getPath());

			} finally {
				// The verified directory is removed whether the build worked or failed, so running
				// doJar again needs a fresh buildProjectSetting.
				deleteTmpDir(verifiedClassDir);
				try {
					// manifest is still null if an earlier step threw, and the resulting exception
					// is swallowed here.
					manifest.delete();
				} catch ( Exception e) {
				}
			}
		} else {
			// コンポーネント用のビルドを行う
			jarCompFile.delete();

			// SourceFile属性のチェック
			String stubSrc = null;
			// stubSourceName must be a valid class name ending in ".java"; a missing value becomes
			// "" and then fails the class-name check.
			stubSrc = doJaSetting.getProperty("stubSourceName");
			if (stubSrc == null) {
				stubSrc = "";
			}
			DoJaStringChecker ckr = new DoJaStringChecker(stubSrc);
			if (!ckr.isClassName()) {
				// SourceFileが不正
				throw new DoJaBuildException(IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMakeLibrary.error.stub1.parameter")); //$NON-NLS-1$
			}
			
			if (!stubSrc.endsWith(".java")) {
				throw new DoJaBuildException(IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMakeLibrary.error.stub2.parameter")); //$NON-NLS-1$
			}

			// Cut at the first ".java", so "Stub.java" gives "Stub.class", looked up in the
			// verified directory.
			int index = stubSrc.indexOf(".java");
			
			String stubClass = 
				stubSrc.substring(0,index) + ".class";
			
			File stubClassFile = new File(verifiedClassDir,stubClass);
			File destClassFile = new File(stubDir,stubClass);
			
			if (destClassFile.exists()) {
				destClassFile.delete();
			}
			// Moving the stub out of the verified directory keeps it out of the component JAR but
			// puts it into the final application JAR built from stubDir; if the move fails, both
			// temporary directories are removed before throwing.
			if (!stubClassFile.renameTo(destClassFile)) {
				deleteTmpDir(verifiedClassDir);
				deleteTmpDir(stubDir);
				throw new DoJaBuildException("Failed move file " + stubClassFile.getPath());
			}

			try {
				// Something must still be left to archive after the stub has moved.
				if (verifiedClassDir.list().length == 0) {
					throw new DoJaBuildException("Failed run jar:Verified class not found");
				}
				String[] command = makeJarCommand("cfM",verifiedClassDir.getPath(),jarCompFile.getPath(),true);
				p = Runtime.getRuntime().exec(command, null);
				p.waitFor();

				// resourceファイルをJarへ
				command = makeJarCommand("ufM", resDir.getPath(),
							jarCompFile.getPath(),true);
				p = Runtime.getRuntime().exec(command, null);
				p.waitFor();

				// コンポーネント化されたJARを分解
				DoJaJarAccess ja = new DoJaJarAccess(jarCompFile.getPath());
				// Unpacking the finished component JAR into stubDir places its classes and
				// resources beside the stub and libraries, so the next command archives all of
				// them into jarFile.
				ja.unpack(stubDir.getPath());
			
				// stub&コンポーネントからjarファイルの作成
				command = makeJarCommand("cfM", stubDir.getPath(),jarFile.getPath(),true);
				p = Runtime.getRuntime().exec(command, null);
				p.waitFor();
			
				// makeManifest writes stubDir/manifest.mf, and "ufm" merges it into the component
				// JAR only; the application JAR gets no manifest in this branch.
				makeManifest();
				command = makeJarCommand("ufm", 
							new File(stubDir,"manifest.mf").getPath(),
							jarCompFile.getPath(),false);
				p = Runtime.getRuntime().exec(command, null);
				p.waitFor();
			} catch (DoJaBuildException be) {
				throw be;
			} catch (Exception e) {
				throw new DoJaBuildException("Failed create jar" + jarFile.getPath());
			} finally {
				deleteTmpDir(verifiedClassDir);
				deleteTmpDir(stubDir);
			}
		}
	}

	/**
	 * jarの生成
	 * @throws DoJaBuildException
	 */
	public void doJarFullMini() throws DoJaBuildException {

		// Requires setFullJarFile, setMiniJarFile and fullminiSetting (for jarFile and resDir) to
		// have run first. The two inner JARs are stored side by side at the root of the combined
		// JAR, res is added only when it exists, and the compatibility manifest is merged last.
		Process p = null;
		jarFile.delete();

		File manifest = null;
		try {

			String[] command = makeJarCommand("cfM",
					fullJarFile.getName(),
					fullJarFile.getParent(),
					miniJarFile.getName(),
					miniJarFile.getParent());

			p = Runtime.getRuntime().exec(command, null);
			p.waitFor();


			if(resDir.exists()){
				command = makeJarCommand("ufM",resDir.getPath());
				p = Runtime.getRuntime().exec(command, null);
				p.waitFor();
			}
	
			// Deleted in finally, so no temporary manifest outlives the build.
			manifest = makeCompatiManifest();
			command = makeJarCommand("umf",manifest,jarFile);
			p = Runtime.getRuntime().exec(command, null);
			p.waitFor();

		} catch (DoJaBuildException be) {
			throw be;
		} catch (Exception e) {
				// 例外発生
				if (p != null) {
						p.destroy();
				}
				e.printStackTrace();
				throw new DoJaBuildException("Failed create jar" + jarFile.getPath());

		} finally {
			try {
				manifest.delete();
			} catch ( Exception e) {
			}
		}
	}

	/**
	 * Re-reads the JAM from disk, replacing the adf field, and sets AppSize to the JAR's current
	 * length in bytes, so it must run after doJar. It also stamps LastModified and fills in a
	 * missing AppName or AppClass from the main class found in src, then rewrites the file.
	 */
	void updateJam() throws DoJaBuildException  {
		FileOutputStream output = null;

		try {
			adf = new DoJaADF(jamFile);
		} catch (FileNotFoundException e) {
			throw new DoJaBuildException(jamFile + " is not found");
		} catch (IOException e) {
			throw new DoJaBuildException("Failed read ADF " + jamFile);
		}

		// JAM ファイルの中を書き換える。
		// (1)ファイルサイズをセット
		adf.setProperty("AppSize",String.valueOf(jarFile.length()));

		// (2)日付をセット
		adf.setProperty("LastModified",IAppliDevKitPlugin.getDate(LMD_DATE_PATTERN) );
		
		// (3)AppNameとAppClassの取得と登録
		String appName = adf.getProperty("AppName");
		// The scan runs when either value is null or empty, but only null values are then set, so
		// an empty AppName stays empty. Any failure during the scan is ignored and the JAM is
		// still saved.
		String appClass = adf.getProperty("AppClass");
		try {
		if (appName == null || appName.equals("") || appClass == null || appClass.equals("")) {
			// iApplication名の取得
			DoJaSourceChecker srcchk = new DoJaSourceChecker();
			ArrayList srclist = srcchk.getSourceList(this.srcDir.getPath());
			if (srcchk.checkMainClass(srclist)) {
				if (appName == null) {
					adf.setProperty("AppName", srcchk.getClassName());	
				}

				if (appClass == null) {
					// Package "com.ex" with class "Main" gives "com.ex.Main"; a class in the
					// default package gives just "Main".
					if (srcchk.getPackageName().length() == 0) {
						adf.setProperty("AppClass", srcchk.getClassName());	
					} else {
						adf.setProperty("AppClass", 
							srcchk.getPackageName() + "." + srcchk.getClassName());
					}
				}
			}
		}
		} catch (Exception e) {
		}

		try {

			output = new FileOutputStream(jamFile);
			adf.save(output);
			output.close();
		} catch (Exception e) {
			throw new DoJaBuildException("Failed upadte ADF " + jamFile);
		}
	}

	// プリベリファイ＆ＪＡＲ作成リストファイルからＪＡＲリストを読み出す。
	String[] loadListFile() {
		// Reads component.list from the project root. An optional first line "true" or "false"
		// sets isOnlyReqClass; any other first line sets it true and is parsed as an entry.
		// Returns an empty array when the file is absent or has no selected entries, and null when
		// reading fails.
		File path = null;
		
		path = getComponentFile();

		if (!path.exists()) {
			return new String[0];
		}
		int index = 0;
		String lineString = null;
		String namePart = null;
		String useFlagPart = null;

		BufferedReader reader = null;

		Vector list = new Vector();

		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(path)));
			int i = 0;
			while((lineString = reader.readLine()) != null) {
				lineString = lineString.trim();
				if (i == 0) {
					if (lineString.equals("true")) {
						this.isOnlyReqClass = true;
						i++;
						continue;
					} else if (lineString.equals("false")) {
						this.isOnlyReqClass = false;
						i++;
						continue;
					} else {
						this.isOnlyReqClass = true;
					}
				}
			
				// Split at the last space so paths containing spaces survive: "C:\my lib\a.jar 1"
				// gives the path "C:\my lib\a.jar", while a line with no space is skipped.
				index = lineString.lastIndexOf(' ');			
				if (index >= 0) {
					namePart = lineString.substring(0,index).trim();
					useFlagPart = lineString.substring(index + 1);	
					// Kept only when the flag is a single character other than "0": "a.jar 0" and
					// "a.jar 10" are both dropped.
					if (useFlagPart.length() == 1 && !useFlagPart.equals("0")) {
						list.addElement(namePart);
					}
				}
				i++;
			}
		} catch (FileNotFoundException e) {
			try { reader.close(); } catch (Exception ee) {}
			return null;
		} catch (IOException e) {
			try { reader.close(); } catch (Exception ee) {}
			return null;
		} catch (Exception e) {
			try { reader.close(); } catch (Exception ee) {}
			return null;
		} finally {
			try { reader.close(); } catch (Exception ee) {}
		}
		
		if (list.size() > 0) {
			return (String[])list.toArray(new String[0]);
		} else {
			return new String[0];
		}
	}

	// マニフェストファイルの生成
	void makeManifest()  {
		// Builds the component manifest from the properties. componentTitle falls back to
		// componentName when it is missing or empty, and Build-By is always the target profile.
		// Each attribute is written as "Key: value\r\n" in UTF-8 to stubDir/manifest.mf, in
		// Hashtable iteration order, which is unspecified; write errors are silently ignored.
		BufferedWriter fw = null;
		Hashtable ht = new Hashtable();
	
		// Component タイトルの登録
		String name = null;
		name = this.doJaSetting.getProperty("componentTitle");
		if (name != null && name.length() != 0) {
			ht.put("Specification-Title",name);
		} else {
			name = this.doJaSetting.getProperty("componentName");
			if (name != null) {
				ht.put("Specification-Title",name);
			}
		}

		// コンポーネントバージョンの読み出し
		String version = null;
		version = this.doJaSetting.getProperty("componentVersion");
		if (version != null) {
			ht.put("Specification-Version",version);
		} 
			
		// コンポーネントベンダーの読み出し
		String vendor = null;
		vendor = this.doJaSetting.getProperty("componentVendor");
		if (vendor != null) {
			ht.put("Specification-Vendor",vendor);
		} 
		
		String author = null;
		author = this.doJaSetting.getProperty("componentAuthor");
		if (author != null) {
			ht.put("Created-By",author);
		} 
		
		//ターゲットプロファイルを読み込む
		String profile = new String(DoJaProfileEditor.getTargetProfile(0));

		ht.put("Build-By",profile);
				
		try {
			fw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(
					new File(stubDir,"manifest.mf")),"UTF-8"));

			Enumeration e = ht.keys();
			
			while (e.hasMoreElements()) {
				//書き込む属性名と属性値
				String att = (String)e.nextElement();
				String val = (String)ht.get(att);

				//書き込む行を作成する
				String line = att.trim() + ": " + val.trim() + "\r\n";
			
				//ファイルに書き込む
				fw.write(line);
			}
		} catch (IOException e) {
		} finally {
			try { fw.close(); } catch (Exception e) {}
		}
		return;
	}

	/**
	 * Writes the two compatibility attributes to a new temporary file and returns it; the caller
	 * is expected to delete it. The finally block closes and flushes the writer before the return
	 * completes, so the file is complete when the caller passes it to jar.
	 */
	File makeCompatiManifest() throws DoJaBuildException {
		BufferedWriter fw = null;
		Hashtable ht = new Hashtable();
	
		ht.put(MANIFEST_KEY_IAPPLI_CREATED_BY,IAppliDevKitPlugin.getResourceString("Emulator.version"));
		ht.put(MANIFEST_KEY_PREVERIFIED,MANIFEST_VALUE_PREVERIFIED);
		
		File manifest = null;
		try {
			manifest = File.createTempFile("temp","manifest");
		
			fw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(
					manifest),"UTF-8"));

			Enumeration e = ht.keys();
			
			while (e.hasMoreElements()) {
				//書き込む属性名と属性値
				String att = (String)e.nextElement();
				String val = (String)ht.get(att);

				//書き込む行を作成する
				String line = att.trim() + ": " + val.trim() + "\r\n";
			
				//ファイルに書き込む
				fw.write(line);
			}

			return manifest;

		} catch (Exception e) {
			throw new DoJaBuildException(e.toString());
		} finally {
			try { fw.close(); } catch (Exception e) {}
		}
	}

	/**
	 * Opens the project in the Eclipse workspace and resolves bin/<projectName>.jam. Returns null
	 * when bin is missing or any workspace call throws, and does not check that the file itself
	 * exists.
	 */
	public File getAdf() {
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		IProject project;
		String strADFFile = null;

		try {
			project = root.getProject(projectName);
			project.open(null);
			IFolder adfFolder = project.getFolder("bin");
			if (adfFolder.exists() == true) {
				strADFFile = 
					adfFolder.getFile(projectName + ".jam").getLocation().toString();
			} 
		} catch (Exception e) {
			return null;
		}

		if (strADFFile != null) {
			return new File(strADFFile);
		} else { 
			return null;
		}
	}

	/**
	 * Resolves component.list at the project root through the workspace and returns null on
	 * failure; loadListFile is the one that checks whether the file exists.
	 */
	public File getComponentFile() {
		
		File componentFile = null;
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		IProject project;
		String strComponentFile = null;

		try {
			project = root.getProject(projectName);
			project.open(null);
			strComponentFile = 
				project.getFile("component.list").getLocation().toString();
		} catch (Exception e) {
			// 無視
		}

		if (strComponentFile != null) {
			componentFile = new File(strComponentFile);
		}	
	
		return componentFile;
	}


	public File getJarFile() {
		return this.jarFile;
	}

	public File getJamFile() {
		return this.jamFile;
	}

	public File getJarCompFile() {
		return this.jarCompFile;
	}

	/**
	 * Collects the deploy destinations for the JAR, the JAM and the HTML page, plus the
	 * auto-deploy flag, into a Hashtable for DoJaDeploy, with any missing property replaced by "".
	 * Hashtable rejects null values, so those defaults are needed, and jarFile, jamFile,
	 * downloadFile and projectName must also be non-null here.
	 */
	void doDeploy(File downloadFile) throws DoJaBuildException {
		
		String iappDeploy = null;
		String adfDeploy = null;
		String htmlDeploy = null;
		String buildAutoDeploy = null;

		//初期化
		DoJaDeploy dd = new DoJaDeploy();

		//Jarファイルの配置先を取得
		iappDeploy = new String("");
		iappDeploy = this.doJaSetting.getProperty("placeOfJar");
		if (iappDeploy == null) {
			iappDeploy = "";
		}
		
		//ADFファイルの配置先を取得
		adfDeploy = new String("");
		adfDeploy = this.doJaSetting.getProperty("placeOfJam");
		if (adfDeploy == null) {
			adfDeploy = "";
		}

		//HTMLファイルの配置先を取得
		htmlDeploy = new String("");
		htmlDeploy = this.doJaSetting.getProperty("placeOfHtml");
		if (htmlDeploy == null) {
			htmlDeploy = "";
		}

		//ビルドと併せて配置指示のフラグを取得
		buildAutoDeploy = new String("false");
		buildAutoDeploy = this.doJaSetting.getProperty("simultaneousWithBuild");
		if (buildAutoDeploy == null) {
			buildAutoDeploy = "";
		}

		//配置指定をHashtableにまとめる
		Hashtable deployPropertys = new Hashtable();
		deployPropertys.put("IAPP_DEPLOY",iappDeploy);
		deployPropertys.put("ADF_DEPLOY" ,adfDeploy);
		deployPropertys.put("HTML_DEPLOY",htmlDeploy);
		deployPropertys.put("BUILD_AUTO_DEPLOY",buildAutoDeploy);
		deployPropertys.put("JARFILE",jarFile);
		deployPropertys.put("JAMFILE",jamFile);
		deployPropertys.put("DOWNLOADFILE",downloadFile);
		deployPropertys.put("PROJECTNAME",projectName);
	
		//ファイルを配置する
		dd.setDeployFiles(deployPropertys,0);
	}
	
	/**
	 * Must run after unpackJarDir and before doJar so the pruning shapes the archive. An empty or
	 * unreadable library directory just clears isOnlyReqClass. Otherwise DoJaIAppLibInclude
	 * compares the application classes with the library classes, and unneeded class files and then
	 * empty directories are deleted.
	 */
	void choiceLibClass() {

		String[] iAppLibList = iAppLibInDir.list();

		if (iAppLibList == null || iAppLibList.length == 0) {
			this.isOnlyReqClass = false;
			return;
		} 
		
		if (this.isOnlyReqClass ) {
			// クラスステータスが読み込むのみtrueのとき必要なクラスのみを読み込む
			DoJaIAppLibInclude libInclude = new DoJaIAppLibInclude();
			Vector noUseList = new Vector();
			try {
			// Any exception here clears the flag, which skips the deletion below, so a failed
			// analysis leaves every library class in place.
			libInclude.setClassesList(unverifiedClassDir.getPath(),iAppLibInDir.getPath());

			noUseList.addAll(libInclude.getNoUseClass());

			this.includeLibList.addAll(libInclude.getNeedClassName());
			this.unUsedLibList.addAll(libInclude.getNoUseClassName());
		
			} catch (Exception e) {
				this.isOnlyReqClass = false;
			}

			if (this.isOnlyReqClass) {
			
				// 余分なクラスファイルを削除し空のディレクトリを削除
				Enumeration lenum = noUseList.elements();
				while (lenum.hasMoreElements()) {
					File file = new File((String)lenum.nextElement());
					if (file.exists()) { // ここでif文は不要
						file.delete();
					}
				}
				//クラスを削除したあとのディレクトリの中を再チェックして空のディレクトリを削除する。
				deleteEmptyDir(iAppLibInDir);
			}
		}
	}

	/**
	 * Works post-order: each subdirectory is cleaned before it is tested, so a chain collapses
	 * bottom-up. If a/b holds nothing, b is deleted first, then a, which has become empty. The top
	 * directory itself is never deleted, and false means some removal failed.
	 */
	private boolean deleteEmptyDir(File dir) {
		
		boolean ret = true;

		try {
			File[] files = dir.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					deleteEmptyDir(files[i]);
					File[] bufList = files[i].listFiles();
					if (bufList.length == 0) {
						if (!files[i].delete()) {
							ret = false;
						}
					}
				}
			}
		} catch (Exception e) {
			ret = false;
		}

		return ret;
	}

	void printLibInfo() {
		int column;
		int max;
		int index;
		int unusedIndex;
		if ( this.isOnlyReqClass ) {
			if (this.overWriteInfo.size() != 0) {
				Enumeration lenum = overWriteInfo.elements();
				while(lenum.hasMoreElements()) {
					lenum.nextElement();
				}
			}

			column = 1;
			index = 0;
			max = this.includeLibList.size();
			while (index < max) {
				if (column >= this.MAX_COLUMN) {
					if (column == this.MAX_COLUMN) {
						column = 0;
					}
				}
				index++;
				column++;
			}

			column = 1;
			unusedIndex = 0;
			max = this.unUsedLibList.size();
			while (unusedIndex < max) {
				if (column >= this.MAX_COLUMN) {
					if (column == this.MAX_COLUMN) {
						column = 0;
					}
				}
				unusedIndex++;
				column++;
			}
		}
	}
	
	/**
	 * DoJaADFを更新する。
	 * @throws DoJaBuildException 例外
	 */
	public void updateJamFullMini(String appType) throws DoJaBuildException {
		// Writes comma-joined values into the outer ADF from fullminiSetting, in the order appType
		// gives. With "FullApp,MiniApp", a 40000-byte full JAR and a 10000-byte mini JAR,
		// InnerAppSize becomes "40000,10000", and InnerPackageName and AppClass follow the same
		// order. appType is compared exactly, case included; any other value leaves these three
		// properties unchanged.
		FileOutputStream output = null;
		try {

			// JAM ファイルの中を書き換える。
			// (1)ファイルサイズをセット
			if (appType.compareTo("FullApp,MiniApp") == 0) {
				adf.setProperty("InnerAppSize",
						this.fullJarFile.length() + "," + 
						this.miniJarFile.length());
				adf.setProperty("InnerPackageName",
						this.fullJarFile.getName() + "," + 
						this.miniJarFile.getName());
				adf.setProperty("AppClass",
						this.fullAdf.getProperty("AppClass") +"," + 
						this.miniAdf.getProperty("AppClass"));
			} else 	if (appType.compareTo("MiniApp,FullApp") == 0) {
				adf.setProperty("InnerAppSize",
						this.miniJarFile.length() + "," + 
						this.fullJarFile.length());
				adf.setProperty("InnerPackageName",
						this.miniJarFile.getName() + "," + 
						this.fullJarFile.getName());
				adf.setProperty("AppClass",
						this.miniAdf.getProperty("AppClass") +"," + 
						this.fullAdf.getProperty("AppClass"));

			}

			//アプリ名
			adf.setProperty("AppName", projectName);
			// JARファイルサイズ
			adf.setProperty("AppSize",String.valueOf(jarFile.length()));
			// 最終更新日付 
			adf.setProperty("LastModified",IAppliDevKitPlugin.getDate(LMD_DATE_PATTERN) );

		} catch (Exception e) {
		}
		
		// Exceptions while setting properties are swallowed above, so the JAM is still saved;
		// AppSize is the combined JAR's length, so this must follow doJarFullMini.
		try {

			output = new FileOutputStream(jamFile);
			adf.save(output);
			output.close();
		} catch (Exception e) {
			throw new DoJaBuildException("Failed upadte ADF " + jamFile);
		}
	}

	/**
	 * Returns the paths of all .java files under dir, walking depth-first; an unreadable dir gives
	 * an empty Vector.
	 */
	protected static Vector get(File dir) {
		Vector result = new Vector();

		DoJaBuildProject.get(dir, result);

		return result;
	}
	private static void get(File dir, Vector result) {
		String[] files = dir.list(new JavaFileFilter());
		if (files == null) {
			return;
		}
		for (int i = 0; i < files.length; i++) {
			result.add((new File(dir, files[i])).getPath());
		}

		// The files of a directory are added before any of its subdirectories are visited.
		String[] subDirs = dir.list(new DirFilter());
		for (int i = 0; i < subDirs.length; i++) {
			get(new File(dir, subDirs[i]), result);
		}
		return;
	}

	static class JavaFileFilter implements FilenameFilter { 
		public boolean accept(File dir, String name) {
			return name.endsWith(".java");
		}
	}

	static class DirFilter implements FilenameFilter { 
		public boolean accept(File dir, String name) {
			return new File(dir, name).isDirectory();
		}
	}

	/**
	 * These four setters must be called before doJarFullMini, updateJamFullMini and the Full/Mini
	 * branches of buildCheck, which read the values without null checks.
	 */
	public void setFullAdf(DoJaADF p_fullAdf) {
		this.fullAdf = p_fullAdf;
	}

	public void setMiniAdf(DoJaADF p_miniAdf) {
		this.miniAdf = p_miniAdf;
	}

	public void setFullJarFile(File p_fullJarFile) {
		this.fullJarFile = p_fullJarFile;
	}

	public void setMiniJarFile(File p_miniJarFile) {
		this.miniJarFile = p_miniJarFile;
	}
	/**
	 * @return adfを返します。
	 */
	public DoJaADF getDoJaAdf() {
		return adf;
	}

	/**
	 * @param val buildStatus を設定。
	 */
	public void setBuildStatus(int val) {
		// Accepts any value without checks; callers move the status through FULLAPP, MINIAPP and
		// FULLMINIJAR during a combined build.
		this.buildStatus = val;
	}

	/**
	 * @return buildStatus を返します。
	 */
	public int getBuildStatus() {
		return buildStatus;
	}
	/**
	 * @param miniDir miniWorkDir を設定。
	 */
	public void setMiniWorkDir(File miniDir) {
		this.miniWorkDir = miniDir;
	}

	public final void buildCheck(BuildErrorMessage buildErrorMessage) {
		//Building on MiniApp
		if (adf.getProperty("AppType").toUpperCase().equals("MINIAPP")) {
			// The mini-app API check covers the project's classes when the ADF says MiniApp, or
			// the mini work directory's classes during the MINIAPP stage; adf must be loaded and
			// have an AppType.
			checkDisabledMiniAppAPI(1,1,this.unverifiedClassDir.getPath(),buildErrorMessage);
		} else
		if (buildStatus == BUILDSTATUS_MINIAPP) {
			checkDisabledMiniAppAPI(
					1,
					1,
					new File(miniWorkDir.getAbsolutePath(),"classes").getPath(),
					buildErrorMessage);
		} 

		//デフォルトプロセス
		if (buildStatus == BUILDSTATUS_NOMAL_START) {
			//Do iAppLi Checker
			doIAppliCheck(buildErrorMessage);

			//Do ADF Need check
			if (adf.getProperty("AppType").toUpperCase().equals("MINIAPP")) {
				buildErrorMessage.adfSdfMessageToMini();
			} else
			if (adf.getProperty("AppType").toUpperCase().equals("FULLAPP")) {
				buildErrorMessage.adfSdfMessageToFull();
			}

			// Before the ADF check, the message target is switched to match the AppType, so each
			// message is filed under the mini or the full application.
			doADFNeedCheck(DoJaProfileEditor.getCheckState(),buildErrorMessage);
		} else {
			//フルミニアプリ用
			try {
				// The parent of workingDir is found by cutting at the last separator.
				File projectDir = new File(workingDir.toString().substring(
						0,workingDir.toString().lastIndexOf(File.separator)));
					
				// For a workingDir of /ws/App/work, the project directory passed on is /ws/App.
				MainWindow mainWindow =
					new MainWindow(DoJaProfileEditor.getCheckState(),projectName, projectDir);
				ADFNeedChecker checker =
					new ADFNeedChecker(mainWindow,buildErrorMessage);

				// For each inner app the JAR is checked first, then its trusted-API requirements
				// against the JAM. The message target is set before and after, so messages from
				// both calls are filed under that app.
				if (this.buildStatus == BUILDSTATUS_FULLAPP) {
					doIAppliCheck(buildErrorMessage);

					//If to doing before merge process of Full and Mini ADF
					buildErrorMessage.adfSdfMessageToFull();
					checker.TrustedNeedCheck(
							this.jamFile.getPath(),this.fullJarFile.getPath());
					buildErrorMessage.adfSdfMessageToFull();
				} else
				if (this.buildStatus == BUILDSTATUS_MINIAPP) {
					doIAppliCheck(buildErrorMessage);

					//If to doing before merge process of Full and Mini ADF
					buildErrorMessage.adfSdfMessageToMini();
					checker.TrustedNeedCheck(
							this.jamFile.getPath(),this.miniJarFile.getPath());
					buildErrorMessage.adfSdfMessageToMini();
				} else
				if (this.buildStatus == BUILDSTATUS_FULLMINIJAR) {
					String adfUrl = "";
					// adfUrl stays "" when no settings are loaded, as after a Full/Mini start in
					// buildProjectSetting, where doJaSetting remains null.
					if (this.doJaSetting != null) {
						adfUrl =  this.doJaSetting.getProperty("adfUrl");
					}
					checker.ADFNeedCheck(
							this.jamFile.getPath(),adfUrl);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void checkDisabledMiniAppAPI(
			int id,
			int type,
			String path,
			BuildErrorMessage errorMessage) {

		// チェック状態のビット4が立っている場合のみ検査する
		if ((DoJaProfileEditor.getCheckState() & 4) == 0) {
			return;
		}

		StarFilesChecker sfc = null;
		try {
			sfc = new StarFilesChecker(id,type,path,null);
			// A null result means no warnings; each warning, or the checker's failure message, is
			// added as a mini-app check message, and the build continues either way.
			String[] wng = sfc.doCheck();
			if (wng == null) return;

			for (int i = 0; i < wng.length; i++) {
				errorMessage.setdeneadMiniAppCheckMessage(wng[i]);
			}
		} catch (StarFilesCheckerException sfce) {
			errorMessage.setdeneadMiniAppCheckMessage(sfce.getMessage());
		} 
	}

	void doIAppliCheck( BuildErrorMessage errorMessage) {
		
		try {

			// Failures are only printed, so a checker error never stops the build.
			IAppliChecker checker = new IAppliChecker(errorMessage);
			checker.iAppliChecker(this.jarFile.getPath());
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void doADFNeedCheck(int checkstate, BuildErrorMessage errorMessage){
		
		// Hands the JAM, the JAR, the adfUrl setting and the ADF's AppType to ADFNeedChecker;
		// exceptions are printed and not rethrown.
		File projectDir = new File(workingDir.toString().substring(
				0,workingDir.toString().lastIndexOf(File.separator)));
		try {
			MainWindow mainWindow = new MainWindow(checkstate,projectName,projectDir);
			ADFNeedChecker checker = new ADFNeedChecker(mainWindow,errorMessage);
			String adfUrl = "";
			if (this.doJaSetting != null) {
				adfUrl =  this.doJaSetting.getProperty("adfUrl");
			}
			checker.ADFNeedCheck(
					this.jamFile.getPath(),
					this.jarFile.getPath(),
					adfUrl,
					this.adf.getProperty("AppType"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

/*
 * Builds a project into a JAR: the constructor reads the JAM (ADF) file, finds the src, res and
 * bin folders beside it, makes unique temporary class folders and unpacks the JARs listed in
 * component.list into them. run() then drives the fixed order: optional pre-script, javac into the
 * unverified folder, preverify into the verified folder, jar packaging, optional post-script, JAM
 * update, Download.html regeneration, project info, deploy and check. buildSwitch 1 selects
 * component mode, which adds a stub folder and a separate component JAR, and the steps read the
 * folder and JAR fields the constructor sets. The temporary folders are removed in run's finally
 * block, or at once when construction fails.
 */
package com.ixvano.dojaemu.ktoolbar;

import com.ixvano.eclipse.buildcheck.adfneedchecker.ADF;
import com.ixvano.eclipse.buildcheck.adfneedchecker.StringChecker;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * ビルド処理を行うクラス
 *
 */
class BuildProject implements Runnable {
	/** ADF */
	private ADF adf;
	/** クラスパス */
	private String classpath;
	/** プロジェクトのソースフォルダ */
	private File srcDir;
	/** プロジェクトのリソースフォルダ */
	private File resDir;
	/** プロジェクトのバイナリフォルダ */
	private File binDir;
	/** JAMファイル */
	private File jamFile;
	/** JARファイル */
	private File jarFile;
	/** コンポーネントJARファイル */
	private File jarCompFile;
	/** クラスファイル(verified)格納ルートディレクトリ */
	private File verifiedClassDir = null;
	/** クラスファイル(unverified)格納ルートディレクトリ */
	private File unverifiedClassDir = null;
	/** スタブクラスファイル(stub)格納ルートディレクトリ */
	private File stubDir = null;
	/** 親クラス */
	private MainWindow parent;
	/** Download.html File */
	private File downloadFile;
	/** プロジェクト名 */
	private String projectName;
	/** 起動種別 */
	private int launchType;
	/** Download.htmlファイル名 */
	private static final String DOWNLOADHTML = "Download.html";
	/** Download.htmlテンプレート */
	private static final String DOWNLOADHTML_TEMP ="Download.txt";
	/** プロジェクト名を示す */
	private static final String PROJECTNAME = "PROJECTNAME";
	/** 起動種別情報を表す */
	private static final String ATTRIBUTE = "ATTRIBUTE";
	/** アプリケーション配信URLを表す */
	private static final String PACKAGEURL = "PACKAGEURL";

	/** ビルド方式スイッチ(1:コンポーネントJARを作成する) */
	private int buildSwitch = 0;
	/** ProjectSetting */
	private Setting projectSetting;

	/** コンストラクタ */
	BuildProject(File jamFile, String classpath, int launchType,
		MainWindow parent) throws BuildException {
		this.jamFile = jamFile;
		this.classpath = classpath;
		this.launchType = launchType;
		this.parent=parent;

		// Component mode reads componentName and other keys from the project setting, so with no
		// setting the build falls back to the plain mode 0.
		buildSwitch = parent.getBuildSwitch();
		projectSetting = parent.getProjectSetting();
		if( projectSetting == null) {
			buildSwitch = 0;
		}
		// ADFの読み込み
		try {
			// FileNotFoundException must be caught before IOException because it is a subclass;
			// the other order would not compile.
			adf = new ADF(jamFile);
		} catch (FileNotFoundException e) {
			throw new BuildException(Resource.format("NOT_FOUND_ERR", jamFile.getPath()));
		} catch (IOException e) {
			throw new BuildException(Resource.format("READ_ERR", jamFile.getPath()));
		}

		// The project folder is the JAM file's grandparent, e.g. proj/bin/App.jam gives proj, with
		// proj/src, proj/res and proj/bin beside each other.
		File projectDir = jamFile.getParentFile().getParentFile();
		srcDir = new File(projectDir, "src");
		resDir = new File(projectDir, "res");
		binDir = new File(projectDir, "bin");

		// 一時フォルダ作成
		try {
			// createTempFile only reserves a unique file name; deleting that file and making a
			// directory with the same name turns it into a unique temporary folder.
			verifiedClassDir = File.createTempFile("class", "verified");
			unverifiedClassDir = File.createTempFile("class", "unverified");

			verifiedClassDir.delete();
			verifiedClassDir.mkdir();
			unverifiedClassDir.delete();
			unverifiedClassDir.mkdir();

			// In plain mode the listed JARs are unpacked among the preverified classes so they are
			// packed into the one JAR; in component mode they go to the stub folder, which later
			// becomes the application JAR.
			if( buildSwitch != 1 ) {
				unpackJarDir(verifiedClassDir);
			} else {
				String componentName = projectSetting.getProperty("componentName");
				if( componentName == null) {
					// Each failure here removes the folders already made, because run's finally
					// block never runs when the constructor throws.
					deleteAllTmpDir();
					throw new BuildException(Resource.getString("NOT_FOUND_COMPJAR_ERR"));
				}
				if( componentName.length() == 0) {
					deleteAllTmpDir();
					throw new BuildException(Resource.getString("NOT_FOUND_COMPJAR_ERR"));
				}
				StringChecker sc = new StringChecker(componentName);
				if(!sc.isFileName()) {
					deleteAllTmpDir();
					throw new BuildException(Resource.getString("PROP_ERR"));
				}
				stubDir = File.createTempFile("class", "stub");
				stubDir.delete();
				stubDir.mkdir();
				unpackJarDir(stubDir);

				String compName = projectSetting.getProperty("componentName");
				// The component JAR sits in bin with the component name, e.g. componentName "comp"
				// gives bin/comp.jar.
				jarCompFile = new File(binDir, compName + ".jar");
			}
		} catch (IOException e) {
			// Reached when a temp folder cannot be made or a listed JAR cannot be unpacked.
			deleteAllTmpDir();
			throw new BuildException(Resource.getString("MAKE_TMP_FILE_ERR"));
		}

		// JARファイルの場所を決めて、プロジェクト名を取得する。
		String jarPath;
		String jamPath = jamFile.getPath();
		// The JAR path is the JAM path with its extension swapped, e.g. bin/Game.jam becomes
		// bin/Game.jar.
		jarPath = jamPath.substring(0, jamPath.lastIndexOf("."))+".jar";
		jarFile = new File(jarPath);
		projectName = projectDir.getName();
		String dltFilePath = jamFile.getParentFile().getPath()
			+ File.separator + DOWNLOADHTML;
		downloadFile = new File(dltFilePath);
	}

	/** 一時ディレクトリ削除 */
	private boolean deleteTmpDir(File delDir) {
		// Depth first: files are deleted and subfolders recursed into before the folder itself;
		// the result only reports whether the top folder was removed, which fails if any child
		// remained.
		File[] delTarget = delDir.listFiles();
		for (int i = 0; i < delTarget.length; i++) {
			if (delTarget[i].isDirectory()) {
				deleteTmpDir( delTarget[i] );
			}else {
				delTarget[i].delete();
			}
		}
		return delDir.delete();
	}

	/** 一時ディレクトリ削除 */
	private boolean deleteAllTmpDir() {
		// Null checks let this run from any point of the constructor, when only some folders exist
		// yet; it returns false if any removal failed.
		boolean ret = true;
		if( verifiedClassDir != null ) {
			if( deleteTmpDir(verifiedClassDir) == false ) {
				ret = false;
			}
		}
		if( unverifiedClassDir != null ) {
			if( deleteTmpDir(unverifiedClassDir) == false ) {
				ret = false;
			}
		}
		if( stubDir != null ) {
			if( deleteTmpDir(stubDir) == false ) {
				ret = false;
			}
		}
		return ret;
	}

	/** JARファイルの展開 */
	private void unpackJarDir(File tmpDir) throws IOException {

		if( !tmpDir.exists() ) {
			return;
		}
		String[] jarList=loadListFile();
		// Walks component.list from its last entry to its first, so the first listed JAR is
		// unpacked last.
		for(int i=jarList.length -1; i >= 0 ;i--) {
			new JarAccess(jarList[i]).unpack(tmpDir.getPath());
		}
	}

	/** コマンドの作成 */
	private String[] makeJarCommand(String op, String target) throws BuildException {
		// Builds "jar op jarFile -C target .", which adds the contents of target at the archive
		// root; e.g. cfM creates without a manifest and ufM updates without one.
		String jar;
		String[] run;
		// jarの実行ファイルのチェック
		jar = Resource.JAR;
		if (!new File(jar).exists()) {
			throw new BuildException(Resource.getString("JDK_HOME_ERR"));
		}
		// 実行コマンドの構成
		Vector tmp=new Vector();
		tmp.add(jar);
		tmp.add(op);
		tmp.add(jarFile.getPath());
		tmp.add("-C");
		tmp.add(target);
		tmp.add(".");
		run = (String[])tmp.toArray(new String[0]);
		return run;
	}

	/** コマンドの作成 */
	private String[] makeJarCommand(String op, String target, String jFile, boolean isC) throws BuildException {
		String jar;
		String[] run;

		// jarの実行ファイルのチェック
		jar = Resource.JAR;
		if (!new File(jar).exists()) {
			throw new BuildException(Resource.getString("JDK_HOME_ERR"));
		}
		// 実行コマンドの構成
		Vector tmp=new Vector();
		tmp.add(jar);
		tmp.add(op);
		tmp.add(jFile);
		// With -C the folder's contents are added; without it target is passed as a single
		// argument, which the ufm call uses as the manifest file to merge after jFile.
		if( isC == true ) {
			tmp.add("-C");
			tmp.add(target);
			tmp.add(".");
		}else {
			tmp.add(target);
		}

		run = (String[])tmp.toArray(new String[0]);
		return run;
	}

	/** 日時を取得する
	 */
	private String getDate() {
		final int HOUR_MS = 3600000; //1時間分のミリ秒
		Date dt = new Date();
		// No time zone is set on the formatter, so the time is written in the JVM's default zone
		// with the environment locale.
		SimpleDateFormat gmt_sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Environment.getLocale());

		return gmt_sdf.format(dt);

	}

	/** メイン処理 */
	public void run() {
		try {
			// The steps must run in this order: preverify reads javac's output, doJar packs
			// preverify's output, and updateJam records the new JAR size.
			if (isPreScript()) {
				System.out.println( Resource.getString("EXECUTION_PRE_SCRIPT"));
				doScript("optimize_script1.bat");		// Prescript実行
			}
			doJavac();
			doPreverify();
			long jarTime = 0;
			// Taken before doJar replaces the JAR, so makeDownloadHtml compares the previous JAR's
			// time with Download.html; it is 0 when no JAR existed.
			jarTime = jarFile.lastModified();
			doJar();
			if (isPostScript()) {
				System.out.println( Resource.getString("EXECUTION_POST_SCRIPT"));
				doScript("optimize_script2.bat");		// Postscript実行
			}
			updateJam();
			makeDownloadHtml(jarTime);
			setProjectInfo();
			System.out.println(Resource.getString("FINISH_BUILD"));
			NumberFormat nf = NumberFormat.getNumberInstance();
			System.out.println(Resource.format("LAST_JARFILE", jarFile.getName())
				+ Resource.format("LAST_JARSIZE", nf.format(jarFile.length())));
			doDeploy();
			doIAppliCheck();

		} catch (BuildException e) {
			// A BuildException stops the remaining steps; only its message is printed.
			System.err.println(e.getMessage());
		} finally {
			// Runs on success and failure alike, so temp folders are removed and the window is
			// enabled again.
			deleteAllTmpDir();
			parent.setOperatable(true);
		}
	}

	/** Javaコードのコンパイル */
	void doJavac() throws BuildException {
		String javac, conv;
		String tools;

		javac = Resource.JAVA;
		conv = Resource.DOJA_CONV;
		tools = Resource.TOOLS_JAR;

		// インタプリタのチェック
		if (!new File(javac).exists()) {
			throw new BuildException(Resource.getString("JDK_HOME_ERR"));
		}
		// tools.jarのチェック
		if (!new File(tools).exists()) {
			throw new BuildException( Resource.getString( "JDK_HOME_ERR"));
		}
		// 変換ツールのチェック
		if (! new File(conv).exists()) {
			throw new BuildException( Resource.format( "NOT_FOUND_ERR", conv));
		}

		// *.javaを探す
		Vector args = JavaFileSelector.get(srcDir);
		if (args == null || args.size() == 0) {
			throw new BuildException(Resource.getString("SRC_NOT_FOUND_ERR"));
		}
		// javacの呼び出し
		Vector tmp=new Vector();
		tmp.add(javac);
		tmp.add("-Xbootclasspath/a:"+ conv);
		tmp.add("-classpath");
		tmp.add(tools);												// classpathパラメータ
		tmp.add(Environment.getJavaCompilerClassName(parent.getJavacType()));	// コンパイラコマンド
		tmp.add("-encoding");
		tmp.add("SJIS_i");
		tmp.add("-bootclasspath");
		tmp.add(classpath);											// bootclasspathパラメータ
		tmp.add("-d");
		tmp.add(unverifiedClassDir.getPath());						// 出力先
		tmp.add("-classpath");
		tmp.add(unverifiedClassDir.getPath());						// classpath
		tmp.add("-g:none");											// 軽量化オプション
		// Source paths come last, after all options.
		tmp.addAll(args);
		args = tmp;
		String[] run = (String[])args.toArray(new String[0]);

		try {
			if (new ExecuteProcess(run).execute() != 0) {				// コマンドの実行
				throw new BuildException(Resource.getString("JAVAC_ERR"));
			}
		} catch (Exception e) {
			// Any failure, including the BuildException thrown just above, is reported as the same
			// JAVAC_ERR message.
			throw new BuildException(Resource.getString("JAVAC_ERR"));
		}
	}

	/** preverifyの実行 */
	void doPreverify() throws BuildException {
		int preverifyResult;
		String preverify=Resource.PREVERIFY;

		// ファイルのチェック
		if (!new File(preverify).exists()) {
			throw new BuildException( Resource.format( "NOT_FOUND_ERR", preverify));
		}

		String[] run = new String[6];
		// Snapshot of the verified folder before preverify, taken while it may still hold unpacked
		// component classes, for the overwrite warning below.
		String tmp[] = getFileInDir(verifiedClassDir);
		run[0] = preverify;
		run[1] = "-classpath";
		run[2] = classpath;							// classpath
		run[3] = "-d";								// ディレクトリ指定オプション
		run[4] = verifiedClassDir.getPath();		// ディレクトリ指定
		run[5] = unverifiedClassDir.getPath();
		try {
			if( new ExecuteProcess(run).execute() != 0) {
				throw new BuildException(Resource.getString("PREVERIFY_ERR"));
			}
		} catch(Exception e) {
			throw new BuildException(Resource.getString("PREVERIFY_ERR"));
		}
		// Both lists are relative to their root folders, so a class written over an unpacked class
		// of the same relative path is reported.
		overWriteMessage(tmp,  getFileInDir(unverifiedClassDir));

	}

	/** manifestファイルの作成 */
	void makeManifest() throws BuildException {
		BufferedWriter bw = null;
		Hashtable data = new Hashtable();

		String tmp = projectSetting.getProperty("componentTitle");
		// The title falls back to componentName when componentTitle is missing or empty.
		if( (tmp == null) || (tmp.length() == 0) ) {
			tmp = projectSetting.getProperty("componentName");
			if( tmp != null ) {
				data.put("Specification-Title", tmp);
			}
		} else {
			data.put("Specification-Title", tmp);
		}
		tmp = projectSetting.getProperty("componentVersion");
		if( tmp != null )
			data.put("Specification-Version", tmp);
		tmp = projectSetting.getProperty("componentVendor");
		if( tmp != null )
			data.put("Specification-Vendor", tmp);
		tmp = projectSetting.getProperty("componentAuthor");
		if( tmp != null )
			data.put("Created-By", tmp);
		tmp = new String(JAMManager.getBuildTargetProfile());
		if( tmp != null )
			data.put("Build-By", tmp);

		try {
			// Written into the stub folder as UTF-8 "Key: value" lines ending in CRLF; Hashtable
			// enumeration gives no fixed key order, and write errors are ignored.
			File manifestFile=new File(stubDir, "manifest.mf");
			bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(manifestFile), "UTF-8"));
			Enumeration keys = data.keys();
			while (keys.hasMoreElements()) {
				String key = (String)keys.nextElement();
				String value = (String)data.get(key);
				bw.write(key.trim() + ": " + value.trim() + "\r\n");
			}
		} catch (IOException e) {
		} finally {
			try {
				bw.close();
			} catch (Exception e) {}
		}
	}

	/**
	 * Reads component.list in the project folder; each trimmed line is split at its last space
	 * into a name and a one-character flag, e.g. "my lib.jar 1" adds "my lib.jar", "lib/b.jar 0"
	 * is skipped, and lines with no space or a longer flag are ignored.
	 */
	String[] loadListFile() {
		File lstFile;
		int index2;
		BufferedReader br = null;
		String lineData = null;

		String name = null;
		String flag = null;

		String projectName = parent.getProjectName();
		String listFilePath = parent.getProjectPath(projectName)+File.separator+"component.list";

		lstFile = new File(listFilePath);
		if( !lstFile.exists() ) {
			// A missing list means no component JARs; read errors below return null instead.
			return new String[0];
		}

		Vector jarList=new Vector();
		try {
			br = new BufferedReader( new InputStreamReader(new FileInputStream(lstFile)));
			int lineCount = 0;
			while ((lineData = br.readLine()) != null ) {
				lineData = lineData.trim();
				if( (index2 = lineData.lastIndexOf(' ')) < 0 ) {
						continue;
				}
				name = lineData.substring(0,index2);
				name = name.trim();
				flag = lineData.substring(index2+1);
				if( flag.length() != 1 ) {
					lineCount++;
					continue;
				}
				if( ! flag.equals("0") ) {
					jarList.addElement(name);
				}
				lineCount++;
			}

		} catch (FileNotFoundException e) {
			try {
				br.close();
			} catch (Exception E) {}
			return null;
		} catch (IOException e) {
			try {
				br.close();
			} catch (Exception E) {}
			return null;
		} catch (Exception e) {
			try {
				br.close();
			} catch (Exception E) {}
			return null;
		} finally {
			try {
				br.close();
			} catch (Exception e) {}
		}
		if(jarList.size() > 0) {
			return ( (String[])jarList.toArray(new String[0]) );
		}
		return new String[0];
	}

	/** JARファイルの作成 */
	void doJar() throws BuildException {
		// The old JAR is deleted so the cfM step below starts a fresh archive.
		jarFile.delete();
		String[] run1, run2;
		if( buildSwitch == 1 ) {
			// JARファイルを削除
			jarCompFile.delete();
			String stubName = projectSetting.getProperty("stubSourceName");
			int index = stubName.indexOf(".java");
			// The stub source name maps to its class file, e.g. Stub.java becomes Stub.class,
			// looked up directly under the verified folder.
			stubName = stubName.substring(0, index)+".class";

			// verifiedClass_folder からスタブクラスをstubClassフォルダに移動
			String tmp[] = getFileInDir(stubDir);
			File verifiedClassFile = new File( verifiedClassDir, stubName );
			File stubClassFile = new File( stubDir, stubName );
			if( stubClassFile.exists() )
				stubClassFile.delete();

			// The stub class is moved out so it ends up in the application JAR and not in the
			// component JAR.
			if( !verifiedClassFile.renameTo(stubClassFile) ) {
				throw new BuildException(Resource.getString("JAR_ERR"));
			}

			overWriteMessage(tmp,  new String[] {stubName});

			// verifiedClass_folderフォルダにファイルあるか調べる
			try {
				String[] verifiedClasList=verifiedClassDir.list();
				// After the stub is moved, the component JAR needs at least one remaining entry.
				if( verifiedClasList.length == 0) {
					throw new BuildException(Resource.getString("JAR_ERR"));
				}

				// jar cfMコンポーネントjar verifiedClassdir
				run1 = makeJarCommand("cfM", verifiedClassDir.getPath(), jarCompFile.getPath(), true);
				if( new ExecuteProcess(run1).execute() != 0) {
					throw new BuildException(Resource.getString("JAR_ERR"));
				}

				// jar ufMコンポーネントjar res
				run1 = makeJarCommand("ufM", resDir.getPath(), jarCompFile.getPath(), true);
				if( new ExecuteProcess(run1).execute() != 0) {
					throw new BuildException(Resource.getString("JAR_ERR"));
				}

				// アプリコンポーネントJARを展開
				JarAccess ja = new JarAccess(jarCompFile.getPath());
				ja.unpack(stubDir.getPath());

				// jar cfMjam stubClassdir(compJar含む)
				run1 = makeJarCommand("cfM", stubDir.getPath(), jarFile.getPath(), true);
				if( new ExecuteProcess(run1).execute() != 0) {
					throw new BuildException(Resource.getString("JAR_ERR"));
				}

				// manifest.mfファイルを作成
				makeManifest();
				File manifestFile = new File(stubDir, "manifest.mf");
				run1 = makeJarCommand("ufm", manifestFile.getPath(), jarCompFile.getPath(), false);

				if( new ExecuteProcess(run1).execute() != 0) {
					throw new BuildException(Resource.getString("JAR_ERR"));
				}

			} catch (BuildException e) {
				throw e;
			}catch (Exception e) {
				throw new BuildException(Resource.format("MAKE_JAR_ERR", jarFile.getPath()));
			}

		}else{
			try {
				run1 = makeJarCommand("cfM", verifiedClassDir.getPath());					// マニフェストなしで作成
				if( new ExecuteProcess(run1).execute() != 0) {
					throw new BuildException(Resource.getString("JAR_ERR"));
				}

				run2 = makeJarCommand("ufM", resDir.getPath());								// マニフェストなしで更新
				if( new ExecuteProcess(run2).execute() != 0) {
					throw new BuildException(Resource.getString("JAR_ERR"));
				}

			} catch (BuildException e) {
				throw e;
			} catch (Exception e) {
				throw new BuildException(Resource.format("MAKE_JAR_ERR", jarFile.getPath()));
			}
		}
		System.out.println(Resource.format("MAKE_FILE",jarFile.getPath()));
		if( buildSwitch == 1 ) {
			System.out.println(Resource.format("MAKE_FILE",jarCompFile.getPath()));
		}
	}

	/** JAMファイルを更新 */
	void updateJam() throws BuildException {
		// The original values are read before any change, so the checks below see what the JAM
		// file held.
		String appName = adf.getProperty("AppName");
		String appClass = adf.getProperty("AppClass");
		adf.setProperty("AppSize", String.valueOf(jarFile.length()));
		adf.setProperty("LastModified", getDate());

		// SourceCheckerクラスを使ってAppNameとAppClassを自動で更新
		try {
			// The scan runs when either value is missing or empty, but each value is only set when
			// it was missing.
			if (appName == null || appName.equals("") || appClass == null || appClass.equals("") ) {
				SourceChecker sc = new SourceChecker();
				ArrayList sourceList = sc.getSourceList(srcDir.getPath());

				// debug
				for (int i = 0; i < sourceList.size(); i ++ ) {
					System.out.println(sourceList.get(i));
				}
				if (sc.checkMainClass(sourceList)) {
					if (appName == null) {
						adf.setProperty("AppName", sc.getClassName());
						// AppName値の登録可否に関係なく表示
						System.out.println(Resource.format("UPDATE_ADFKEY", "AppName"));
					}
					if (appClass == null) {
						// A packaged main class gets a qualified name, e.g. package game and class
						// Main give game.Main.
						if (sc.getPackageName().length() == 0) {
							adf.setProperty("AppClass", sc.getClassName());
						} else {
							adf.setProperty("AppClass", sc.getPackageName()
								+ "." + sc.getClassName());
						}
						// AppClass値の登録可否に関係なく表示
						System.out.println(Resource.format("UPDATE_ADFKEY", "AppClass"));
					}
					// MyConcierge対応
					if (sc.getAppliType() == 1 ) {
						adf.setProperty("MyConcierge", "yes");	// MyConcierge自動登録
						parent.setLaunchConcierge();
					}
				}
			}
		}catch (Exception e) {
		}
		// Scan errors above are ignored, so the JAM file is saved with the new size and date
		// regardless; the message only appears when saveProject returns 0.
		if (parent.saveProject(adf) == 0) {
			System.out.println(Resource.format("UPDATE_FILE", jamFile.getPath()));
		}
	}

	/** Download.htmlを作成 */
	void makeDownloadHtml(long jarTime) throws BuildException {
		int countJarHTML = 0;
		int countJarTemp = 0;
		int countSame = 0;

		try {
			String homePath = System.getProperty( "emu.home" );
			// The template comes from the emulator's lib/template folder under the emu.home
			// property.
			String dltTemplatePath = homePath+ File.separator + "lib"+File.separator + "template" + File.separator + DOWNLOADHTML_TEMP;

			// Download.htmlがなければコピー。あれば、構造チェック
			if( ! downloadFile.exists() || ! (jarTime > 0)) {

			} else if( Math.abs(jarTime/1000 - downloadFile.lastModified()/1000) > 5 ) {
				// JARとDownload.htmlの更新時刻が5秒を超えて異なる場合は作成しない
				return;

			} else if( ! checkDownloadHtml(downloadFile.toString(), dltTemplatePath) ) {
				return;
			}
			// Each template line is written with its keywords replaced and CRLF endings; any error
			// is ignored.
			BufferedWriter bw=new BufferedWriter(new OutputStreamWriter(new FileOutputStream(downloadFile.toString())));
			BufferedReader br=new BufferedReader(new InputStreamReader(new FileInputStream(dltTemplatePath)));
			String lineData=null;
			while ( (lineData=br.readLine()) != null) {
				lineData=replaceKeyword(lineData);
				bw.write(lineData +"\r\n");
			}
			br.close();
			bw.close();
			System.out.println(Resource.format("MAKE_FILE",downloadFile.getPath()));

		} catch (Exception ex) {
		}
	}

	/** Download.htmlの構造をチェック
	 * テンプレートと同じ構造の場合はtrue
	 */
	boolean checkDownloadHtml(String dltFilePath, String dltTemplatePath) {
		BufferedReader brno = null;
		BufferedReader brdef = null;
		String lineDatano = null;
		String lineDatadef = null;
		boolean ret=true;

		try {
			brno = new BufferedReader(new InputStreamReader(new FileInputStream(dltFilePath)));
			brdef = new BufferedReader(new InputStreamReader(new FileInputStream(dltTemplatePath)));

			// Lines are compared pairwise; a line that differs outside the keywords, or either
			// file running out first, makes the result false.
			while( (ret == true) && ( (lineDatano = brno.readLine()) != null) ) {
				if( (ret == true) && ( (lineDatadef = brdef.readLine()) != null) ) {
					if( (ret == true) && (! compare(lineDatadef, lineDatano)) ) {
						ret = false;
					}
				}else {
					ret = false;
				}
			}
			// The template having lines left after Download.html ends also means a different
			// structure.
			if( (ret == true) && ( (lineDatadef = brdef.readLine()) != null) ) {
				ret = false;
			}

		}catch (Exception e) {
			ret = false;
		}finally {
			if( brdef != null ) {
				try {
					brdef.close();
				} catch (Exception e) {
					ret = false;
				}
			}
			if( brno != null ) {
				try {
					brno.close();
				} catch (Exception e) {
					ret = false;
				}
			}
			brno = null;
			brdef = null;
		}
		return ret;
	}

	/** 該当するキーワードを現在値に置き換える
	 */
	String replaceKeyword(String lineData) {
		int findS=0;
		int findE=0;
		int findP=0;

		// Known keywords in braces are replaced and the search resumes after the inserted text;
		// unknown braces are left as they are and skipped.
		while( (findS=lineData.indexOf("{", findP)) != -1) {
			findE=lineData.indexOf("}", findP);
			if( findE != -1 ) {
				String tmpS=lineData.substring(findS+1, findE);
				if( tmpS.equals(PROJECTNAME) ) {
					lineData=lineData.substring(0, findS)+projectName+lineData.substring(findE+1);
					findP=findS+projectName.length();
				}else if( tmpS.equals(PACKAGEURL) ) {
					String tmpURL=adf.getProperty("PackageURL");
					// The package URL's extension becomes .jam, e.g. game.jar gives game.jam.
					tmpURL=tmpURL.substring(0,tmpURL.lastIndexOf("."))+".jam";
					lineData=lineData.substring(0, findS)+tmpURL+lineData.substring(findE+1);
					findP=findS+tmpURL.length();
				}else if( tmpS.equals(ATTRIBUTE) ) {
					String tmpATTRIBUTE = "ijam";
					// Launch type 9 writes ilet, 5 writes ista, and any other type writes ijam.
					if( launchType == 9 ) {		// 9(ilet)
						tmpATTRIBUTE = "ilet";
					} else if( launchType == 5 ) {	// 5(iapuri stub)
						tmpATTRIBUTE = "ista";
					}
					lineData=lineData.substring(0, findS)+tmpATTRIBUTE+lineData.substring(findE+1);
					findP=findS+tmpATTRIBUTE.length();
				}else {
					findP=findE+1;
					}
			}else {
				break;
			}
		}
		return lineData;
	}

	/** Download.htmlと比較
	 * 決められたキーワード以外が一致しなければfalseを返す
	 */
	boolean compare(String basestr,String checkstr) {
		int findS=0;
		int findE=0;
		int findP=0;
		int findP2=0;
		int len=0;
		String targetstr=null;

		try {
			do {
				if( (findS=basestr.indexOf("{", findP)) == -1 || (findE=basestr.indexOf("}", findP)) == -1 ) {
					// 残りの部分を比較
					if( basestr.regionMatches(findP, checkstr, findP2, basestr.length()-findP) == false ) {
						return false;
					}
					if( basestr.length()-findP != checkstr.length()-findP2 ) {
						return false;
					}
					return true;
				}
				targetstr=basestr.substring(findS+1, findE);
				// Before a known keyword only the literal prefix is compared; for other braces the
				// compared span runs up to the closing brace.
				if( (targetstr.equals(PROJECTNAME)) || (targetstr.equals(PACKAGEURL)) || (targetstr.equals(ATTRIBUTE)) ) {
					len = findS - findP;
				} else {
					len = findE - findP;
				}
				if( basestr.regionMatches(findP,checkstr,findP2,len) == false ) {
					return false;
				}
				findP=findE+1;
				if( (findS=basestr.indexOf("{", findP)) == -1) {
					targetstr=basestr.substring(findP);
				}else {
					targetstr=basestr.substring(findP, findS);
				}
				// The literal text after the brace is located in checkstr, and whatever lies
				// before it stands for the keyword; e.g. template <a href="{PACKAGEURL}"> against
				// <a href="game.jam"> finds "> at index 17 and then matches its two remaining
				// characters.
				findP2=checkstr.indexOf(targetstr, findP2+len);
			} while( findP2 != -1 );
			return false;
		} catch (Exception e) {
			// Out-of-range indexes from malformed lines count as a mismatch.
			return false;
		}
	}

	/** プロジェクト設定にメインクラスの@info情報を設定する
	 */
	private void setProjectInfo() {
		String tagname = "";
		String projectInfo = "";
		String tagText = "";
		String appClass = "";
		String appClassSrc = "";
		final String TAGNAME = "@info";
		final int MAXSIZE = 128;

		try {
			// The previous project info is kept to decide below whether an empty value must still
			// be saved.
			projectInfo = projectSetting.getProperty("projectInfo");

			// メインクラス読み込み
			appClass = new ADF(jamFile).getProperty("AppClass");
			appClassSrc = getAppClassSrcPath(appClass);
			// メインクラスのソースからタグを読み込み
			if( (new File(appClassSrc)).exists() ) {
				ReadWindowClassTag rwc = new ReadWindowClassTag( appClassSrc );
				tagname = TAGNAME;
				rwc.set( tagname );
				// Up to 128 characters of the @info tag text of the main class source are taken.
				tagText = rwc.getTagText( MAXSIZE );
			} else {
			// ソースからメインクラスを検索
				SourceChecker sc = new SourceChecker();
				ArrayList sourceList = sc.getSourceList(srcDir.getPath());
				if (sc.checkMainClass(sourceList)) {
					if (sc.getPackageName().length() == 0) {
						appClass = sc.getClassName();
					} else {
						appClass = sc.getPackageName() + "." + sc.getClassName();
					}
					appClassSrc = getAppClassSrcPath(appClass);
					if( appClassSrc.length() != 0 ) {
						ReadWindowClassTag rwc = new ReadWindowClassTag( appClassSrc );
						tagname = TAGNAME;
						rwc.set( tagname );
						tagText = rwc.getTagText( MAXSIZE );
					}else {
						tagText = "";
					}
				} else {
					// With no main class found and no earlier project info there is nothing to
					// save.
					if(projectInfo == null) {
						return;
					}
					tagText = "";
				}
			}

			// A null tag text is saved as an empty string unless there was also no earlier info;
			// any error leaves the setting as it was.
			if( (tagText == null) && (projectInfo == null) ) {
				return;
			}
			if( tagText == null ) {
				tagText = "";
			}
			projectSetting.setProperty("projectInfo", tagText);
			parent.saveProjectSetting(projectSetting);
		} catch (Exception e) {}
	}

	/** AppClass指定行を元に、AppClassのソースファイルのパスを返す。
	 * @return 見つからない場合は""を返す。
	 */
	private String getAppClassSrcPath(String appClass) {
		StringBuffer buf = new StringBuffer();
		String str = "";
		String path = "";

		if( appClass == null) {
			return "";
		}
		if( appClass.length() == 0 ) {
			return "";
		}

		// AppClass値からファイルパスに
		try {
			// Returning the dots as tokens turns game.Main into game, a separator and Main, then
			// .java is added.
			StringTokenizer st = new StringTokenizer(appClass, ".", true);
			while( st.hasMoreTokens() ) {
				str = st.nextToken();
				if( str.equals(".") ){
					buf.append(File.separator);
				}else {
					buf.append(str);
				}
			}
			buf.append(".java");

			// ファイルパスのチェック
			path = srcDir.getPath() + File.separator + buf.toString();
			if( !(new File(path)).exists() ) {
				str = srcDir.getParent();
				path = str + File.separator + buf.toString();
				if( !(new File(path)).exists() ) {
					str = srcDir.getParentFile().getParent();
					path = str + File.separator + buf.toString();
					if( !(new File(path)).exists() ) {
						path = "";
					}
				}
			}
		} catch (Exception e) {
			path = "";
		}
		return path;
	}
	/** prescriptを実行するかを返す
	 */
	private boolean isPreScript() {
		// Build setting 1 runs only the pre-script, 2 only the post-script, and 3 both.
		int setting = parent.getBuildSetting();
		// 1:prescriptのみ、3:両方
		if (setting == 1 ||setting == 3) {
			return true;
		}
		return false;
	}
	/** postscriptを実行するかを返す
	 */
	private boolean isPostScript() {
		int setting = parent.getBuildSetting();
		// 2:postscriptのみ、3:両方
		if (setting == 2 ||setting == 3) {
			return true;
		}
		return false;
	}
	/** Script実行
	 */
	private void doScript(String ScriptName) throws BuildException {
		String ScriptBat;

		String homePath = System.getProperty( "emu.home" );
		// Scripts live in the emulator's lib folder and must exist before running.
		ScriptBat = homePath + File.separator + "lib" + File.separator + ScriptName;
		jamFile.getParentFile().getParentFile();

		// 実行ファイルのチェック
		if (! new File(ScriptBat).exists()) {
			throw new BuildException( Resource.format( "NOT_FOUND_ERR", ScriptBat));
		}
		String[] run = new String[1];
		String tmp2[] = {ScriptBat};
		run = tmp2;
		// The script gets the project name, the jar tool path and the main class as NAME=value
		// strings, with bin handed to ExecuteProcess beside them.
		String tmp1[] = {"PROJECT_NAME=" + parent.getProjectName(),
						"JAR_PATH=" + Resource.JAR,
						"APP_CLASS=" + getAppClass()
		};
		try {
			if (new ExecuteProcess(run, tmp1, binDir).execute() != 0) {					// コマンドの実行
				throw new BuildException(Resource.getString("SCRIPT_ERR"));
			}
		} catch (Exception e) {
			throw new BuildException(Resource.getString("SCRIPT_ERR"));
		}
	}
	/** AppClassを取得
	 */
	private String getAppClass() {
		// A value in the JAM file wins; the source scan only fills a missing one, and no result
		// gives an empty string.
		String appClass = adf.getProperty("AppClass");
		// 未設定の場合はSourceCheckerクラスを使ってAppClassを補完
		try {
			SourceChecker sc = new SourceChecker();
			ArrayList sourceList = sc.getSourceList(srcDir.getPath());
			if (sc.checkMainClass(sourceList)) {
				if (appClass == null) {
					if (sc.getPackageName().length() == 0) {
						appClass = sc.getClassName();
					} else {
						appClass = sc.getPackageName() + "." + sc.getClassName();
					}
				}
			}
		}catch (Exception e) {
		}
		if( appClass == null) {
			appClass = "";
		}
		return appClass;
	}

	/** ビルドチェックを行う
	 */
	void doIAppliCheck() {
		try {
			// Check failures are printed as a stack trace and do not fail the build.
			IAppliChecker iac = new IAppliChecker();
			iac.iAppliChecker(jarFile.getPath());
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	/** デプロイを行う
	 */
	void doDeploy() {
		// Deploys only when deploying together with the build is turned on, and only if the deploy
		// settings were saved.
		if( parent.getSimultaneousWithBuild() == false) {
			return;
		}
		DeployWindow deployer = new DeployWindow( parent, projectSetting, false);
		if( deployer.saveSetting() ) {
			deployer.deployFiles();
		}
		deployer.dispose();
		deployer = null;
	}

	/** 上書きされるファイルの警告文を表示する
	 */
	private void overWriteMessage(String[] oldList, String newList[]) {
		int index;

		// A null list, as getFileInDir returns for an empty folder, means nothing to warn about.
		if( (oldList == null) || (newList == null) ) {
			return;
		}
		// Both arrays are sorted in place; binarySearch needs oldList sorted.
		Arrays.sort((String[])oldList);
		Arrays.sort((String[])newList);
		try {
			for( int i = 0; i < newList.length; i++) {
				index = Arrays.binarySearch((String[])oldList, newList[i]);
				if( index >= 0 ) {
					System.out.println(Resource.format("OVERWRITE_FILE",newList[i]));
				}
			}
		} catch (ClassCastException cce) {
		}

	}
	/** 対象ディレクトリ以下のファイル名を取得する
	 */
	private String[] getFileInDir(File dir) {
		Vector files = new Vector();
		Vector resultFiles = new Vector();
		String stubPath = "";
		int rootDirLen= 0;

		// The stub folder is a known root only in component mode.
		if( buildSwitch == 1 ) {
			stubPath = stubDir.toString();
		}
		String rootDir[] = {verifiedClassDir.toString(), unverifiedClassDir.toString(),
					stubPath};
		for( int i = 0; i < rootDir.length; i++) {
			// Only a root folder sets the prefix length; recursive calls for subfolders keep 0 and
			// return full paths, which the root call then cuts, e.g. root/a/B.class becomes
			// a/B.class.
			if( rootDir[i].equals(dir.toString()) ) {
				rootDirLen = dir.toString().length() + File.separator.length();
				break;
			}
		}

		File[] fl = dir.listFiles();
		// A missing, unreadable or empty folder, or one holding only empty subfolders, gives null
		// rather than an empty array.
		if(fl == null) {
			return null;
		}
		if( fl.length == 0) {
			return null;
		}
		for (int i = 0; i < fl.length; i++) {
			if (fl[i].isDirectory()) {
				String tmp[] = getFileInDir( fl[i] );
				if( tmp != null ) {
					for( int j = 0; j < tmp.length; j++) {
						files.addElement(tmp[j]);
					}
				}
			}else {
				files.addElement(fl[i].getPath());
			}
		}

		files.trimToSize();
		if( files.size() == 0 ) {
			return null;
		}
		for( int i = 0; i < files.size(); i++) {
			resultFiles.addElement(((String)files.get(i)).substring(rootDirLen));

		}
		resultFiles.trimToSize();
		return (String[])resultFiles.toArray(new String[0]);
	}

}

/*
 * Connects the toolbar's Java side to a native launcher library: the native methods read and write
 * emulator settings and start the application process, and the Java methods turn a jam file name
 * into project, adf and jar paths. check validates a launch request against the adf properties. On
 * success it leaves adfName, adfPath, jarPath and pName in static fields. getAdfPath(),
 * getJarPath() and getProjectName() then wrap those fields as NUL-terminated byte arrays for
 * invokeApplication, so check must succeed before they are called. invokeIAppli chains these steps
 * for a launch with string arguments, and the window methods forward to the MainWindow stored by
 * setMainWindow.
 */
package com.ixvano.dojaemu.ktoolbar;

import com.ixvano.eclipse.buildcheck.adfneedchecker.ADF;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * JAM の管理を行う管理クラスです。アプリケーションの起動方法と必要な情報
 * を取得し、アプリケーション起動プロセスを起動します。
 */
class JAMManager {

    /* アプリケーションの起動方法 */
    public static final int MAILER          = 0;
    public static final int BROWSER         = 1;
    public static final int APPLI           = 2;
    public static final int TRUSTED         = 3;
    public static final int LAUNCHER        = 4;
    public static final int CODE            = 5;

    /**
     * Static state shared by every caller: check writes these fields and the byte-array getters
     * read them, so concurrent launches would overwrite each other's paths.
     */
    private static String pName               = null;
    private static String adfPath             = null;
    private static String jarPath             = null;
    private static MainWindow mainWindow      = null;

    // 起動ライブラリとのインターフェース
    private static final int LAUNCH_IAPPLI          = 3;
    private static final int LAUNCH_AS_LAUNCHER     = 4;
    private static final int LAUNCH_TRUSTED         = 6;
    /**
     * Used both as a mode for invokeIAppli and as a method value for check. Its value 13 lies
     * outside MAILER through CODE, so check normalizes the name as for LAUNCHER and then accepts
     * it without reading any adf key.
     */
    private static final int FROM_COMMAND           = 13;

    // 最後にチェックした jam ファイル名
    private static String adfName             = null;

    /**
     * invokeIAppli passes every byte array here as a NUL-terminated string, built by the getters
     * below or by appending "\0" itself.
     */
    public static native void invokeApplication(byte [] ADF_Path, byte [] JAR_Path, int launch_mode,
                                                byte [] argv, byte [] targetname, byte [] vmname, byte [] profile, byte [] debug_param) throws Exception;
    public static native int getState();
    public static native int getLaunch();

    public static native int setRegEntry(byte [] parm);
    public static native byte [] getHost(int parm);
    public static native int getPort(int parm);
    public static native byte [] getDevice();
    public static native byte [] getUserAgent();

    public static native void exitChild();
    public static native int invokeChild();
    public static native int setNetwork(byte [] host, int port, byte [] PXYhost, int PXYport, byte []User, byte []PWD);
    public static native int setDevice(byte [] device);
    public static native boolean checkSameProject(byte[] projectName);
    public static native boolean getDebugState();

    public static native boolean getGpsState();
    private static native boolean isGPSAppli0(byte [] file_full_path_name);

    public static native int setProject(byte [] Path);
    public static native int setSort(int parm);
    public static native int setEditor(byte [] Path);
    public static native int setApiBro(byte [] Path);
    public static native int setPdfTool(byte [] Path);
    public static native int setDocPath(byte [] Path);
    public static native byte [] getProject();
    public static native int getSort();
    public static native byte [] getEditor();
    public static native byte [] getApiBro();
    public static native byte [] getPdfTool();
    public static native byte [] getDocPath();

    public static native int getStartupSetting();
    public static native int setStartupSetting(int parm);
    public static native int setJamFileRelate(int parm);
    public static native int getJamFileRelate();
    public static native int getProjectRun();
    public static native byte [] getStartupProject();
    public static native int setStartupProject(byte [] Path);
    public static native byte [] getStartupPath();
    public static native int setStartupPath(byte [] Path);

    public static native int getReadWindowWidth();
    public static native int setReadWindowWidth(int width);
    public static native int getReadWindowHeight();
    public static native int setReadWindowHeight(int height);
    /**
     * Both setters always run, even when the first fails. The result is 0 only when both return 0,
     * otherwise -1.
     */
    public static int setReadWindowSize(int width, int height) {
        int result1, result2;
        result1 = setReadWindowWidth(width);
        result2 = setReadWindowHeight(height);
        if ( result1 == 0 && result2 == 0) {
        	return 0;
        } 
        return -1;
    }

    public static native byte[] getProjectHistoryHome(int idx);
    public static native byte[] getProjectHistoryName(int idx);
    public static native int setProjectHistoryHome(byte[] path, int idx);
    public static native int setProjectHistoryName(byte[] path, int idx);

    public static native int getRefreshRateEnable();
    public static native int setRefreshRateEnable(int enable);
    public static native int getRefreshRate();
    public static native int setRefreshRate(int rate);
    public static native int getGraphicsPrimitiveEnable();
    public static native int setGraphicsPrimitiveEnable(int enable);
    public static native int getGraphicsPrimitive();
    public static native int setGraphicsPrimitive(int value);
    public static native int getNetworkThroughputEnable();
    public static native int setNetworkThroughputEnable(int enable);
    public static native int getNetworkThroughput();
    public static native int setNetworkThroughput(int value);
    public static native int getScratchPadThroughputEnable();
    public static native int setScratchPadThroughputEnable(int enable);
    public static native int getScratchPadThroughput();
    public static native int setScratchPadThroughput(int value);
    public static native int getOutMemoryThroughputEnable();
    public static native int setOutMemoryThroughputEnable(int enable);
    public static native int getOutMemoryThroughput();
    public static native int setOutMemoryThroughput(int value);

    private JAMManager() {}

    /**
     *  与えられたjamファイル名からアプリケーションの adf パスを返します。
     */
    private static String getAdfPath(String adfFileName) {
        String adf_dir = null;

        byte[] project = getProject();

        // Drops the last four characters, taken to be ".jam", to get the project name. For example
        // "Foo.jam" with project root /work and separator / gives /work/Foo/bin/Foo.jam. A name
        // shorter than four characters throws StringIndexOutOfBoundsException.
        String projectName = adfFileName.substring(0, adfFileName.length() - 4);
        int project_len = project.length;
        // An empty project root from the native setting falls back to the emu.home system property
        // plus an apps directory.
        if (project_len > 0) {
            adf_dir = new String(project,0,project_len) + File.separator + projectName
                            + File.separator + "bin" + File.separator + adfFileName;
        } else {
            adf_dir = System.getProperty("emu.home")
                            + File.separator + "apps" + File.separator + projectName
                            + File.separator + "bin" + File.separator + adfFileName;
        }
        return adf_dir;
    }

    /**
     *  保持しているアプリケーションの adf パスを返します。
     *
     *  @return   ADFファイルのパス名(C文字列形式)
     */
    public static byte[] getAdfPath() {
        // Rewrites the field itself with surrounding quotes and a NUL terminator rather than
        // building a copy, so call it once after each successful check.
        adfPath = "\"" + adfPath + "\"" + '\0';
        return adfPath.getBytes();
    }

    /**
     *  与えられたjamファイル名からアプリケーションの jar パスを返します。
     */
    private static String getJarPath(String adfFileName) {
        String jar_dir = null;

        byte[] project = getProject();

        // The jar is named after the project, not the jam file, so "Foo.jam" maps to
        // <root>/Foo/bin/Foo.jar.
        String projectName = adfFileName.substring(0, adfFileName.length() - 4);
        int project_len = project.length;
        if( project_len > 0 ) {
            jar_dir = new String(project,0,project_len) + File.separator +projectName
                    + File.separator + "bin" + File.separator + projectName + ".jar";
        } else {
            jar_dir = System.getProperty("emu.home")
                    + File.separator + "apps" + File.separator + projectName
                    + File.separator + "bin" + File.separator + projectName + ".jar";
        }
        return jar_dir;
    }

    /**
     *  保持しているアプリケーションの jar パスを返します。
     *
     *  @return   JARファイルのパス文字列
     */
    public static byte[] getJarPath() {
        // Like getAdfPath(), this rewrites the stored field in place with quotes and a terminator.
        jarPath = "\"" + jarPath + "\"" + '\0';
        return jarPath.getBytes();
    }

    /*
     * 起動可能かどうかのチェックを行います。<p>
     * ・パラメータで渡された adf 名を元に adf が存在するかどうか<p>
     * ・起動方法によるパラメータの decl <p>
     *
     * @param    method         起動方法(MAILER,BROWSER,APPLI,TRUSTED,代行起動)
     * @param    adfName           adfファイル名
     * @param    informString      各種設定値
     * @param    error             チェックエラー時のエラーメッセージ
     * @return   起動チェックの可否(true/false)
     */
    static boolean check(int method, String adfName, String informString, StringBuffer error) {

        String initialAdfName= null;
        // Launcher and command requests take a bare name and append .jam when it is missing, so
        // "Foo" becomes "Foo.jam". Every other method requires a name already ending in .jam and
        // keeps only the part after the last '/', so "apps/Foo.jam" becomes "Foo.jam".
        if( method == LAUNCHER || method == FROM_COMMAND) {
            if( adfName != null ) {
                if( !adfName.endsWith(".jam") ) {
                    initialAdfName = adfName + ".jam";
                }
                else {
                    initialAdfName = adfName;
                }
            }
        }
        else {
            if( adfName != null && adfName.endsWith(".jam")) {
                int end = adfName.lastIndexOf('/');
                if( end != -1 ) {
                    initialAdfName = adfName.substring(end + 1);
                }
                else {
                    initialAdfName = adfName;
                }
            }
        }

        // A null name, a non-.jam name for the other methods, or a blank result all fail with the
        // same missing-application warning.
        if( initialAdfName == null || initialAdfName.trim().length() == 0 ) {
            error.append(Resource.getString("NOT_APPLICATION_WNG"));
            return false;
        }

        // adf_path の取得
        adfName  = initialAdfName;
        // The static name is saved before the file is known to exist, so getAdfUrl uses the last
        // name checked even when check then fails.
        JAMManager.adfName = adfName;
        adfPath = getAdfPath(adfName);
        File temp = new File(adfPath);

        // adf ファイルのチェックを行う
        if(temp.exists()) {
            ADF  adf = null;

            // jar のパスを取得
            try {
                // The jar path is only computed here and is never tested for existence. Only the
                // adf file has to exist.
                jarPath = getJarPath(adfName);
                adf = new ADF(temp);
            } catch(FileNotFoundException e) {
                // Read failures return false without appending a message, so the caller sees an
                // empty error buffer.
                return false;
            } catch(IOException e) {
                return false;
            }

            // Each case either breaks to the success path or appends a warning and returns false.
            // informString is read only by MAILER and BROWSER, and invokeIAppli, which passes
            // null, never uses those two methods.
            switch(method) {
                case MAILER:
                    String ser = adf.getProperty("LaunchByMail");
                    if(ser != null && ser.trim().length() != 0) {
                        StringTokenizer token = new StringTokenizer(ser);
                        ser = token.nextToken();
                        if( ser.equals("any") || informString.endsWith(ser)) {
                            break;
                        } else {
                            error.append(Resource.getString("NOT_MATCH_MAIL_WNG"));
                            return false;
                        }
                    } else {
                        error.append(Resource.getString("NOT_MAIL_KEY_WNG"));
                        return false;
                    }
                case BROWSER:
                    ser = adf.getProperty("LaunchByBrowser");
                    if(ser != null && ser.trim().length() != 0) {
                        StringTokenizer token = new StringTokenizer(ser);
                        ser = token.nextToken();
                        if( ser.equals("any") || informString.startsWith(ser)) {
                            break;
                        } else {
                            error.append(Resource.getString("NOT_MATCH_URL_WNG"));
                            return false;
                        }
                    } else {
                        error.append(Resource.getString("NOT_BROWSER_KEY_WNG"));
                        return false;
                    }
                case APPLI:
                    break;
                case TRUSTED:
                    ser = adf.getProperty("TrustedAPID");
                    if(ser == null || ser.trim().length() == 0) {
                        error.append(Resource.getString("NOT_TRUSTED_KEY_WNG"));
                        return false;
                    }
                    break;
                case LAUNCHER:
                    // Only the exact value "deny" refuses, so a missing LaunchByApp key allows
                    // launcher starts.
                    ser = adf.getProperty("LaunchByApp");
                    if(ser != null && ser.equals("deny")) {
                        error.append(Resource.getString("NOT_LAUNCHER_KEY_WNG"));
                        return false;
                    }
                    break;
                case CODE:
                    // AllowPushBy must begin with "code:" in any letter case. A missing key or any
                    // other value falls through to the warning.
                    ser = adf.getProperty("AllowPushBy");
                    if(ser != null) {
                	if( ser.regionMatches(true, 0, "code:", 0, 5) ) {
                    	    break;
                	}
                    }
                    error.append(Resource.getString("NOT_MATCH_ALLOWPUSHBY_WNG"));
                    return false;
                case FROM_COMMAND:
                    break;
                default:
                    // An unknown method fails without adding any message to error.
                    return false;
            }
            // プロジェクト名を保持
            pName = adfName.substring(0, adfName.length()-4);
            return true;
        } else {
            // The adf file is missing under the resolved project path.
            error.append(Resource.getString("NOT_APPLICATION_WNG"));
            return false;
        }
    }

    /**
     *  プロジェクト名を取得します。
     *
     *  @return プロジェクト名
     */
    public static byte[] getProjectName() {
        // Before any successful check pName is null, and string concatenation then yields the text
        // "null" plus the terminator.
        return (pName + '\0').getBytes();
    }
    public static native byte [] getUrlHistory(int Parm);
    public static native int setUrlHistory(byte [] Path, int Parm);

    /**
     *  パラメータとして渡されたハッシュテーブルを C 文字列形式のバイト配列として返します。<p>
     *  アプリケーションに直接渡せるようになります。
     *
     *  @param  params  ハッシュテーブル
     *  @return C 文字列形式のバイト配列
     */
    public static byte[] getParams(Hashtable params) {
        byte[] strParams;
        // An empty table yields a single NUL byte. Otherwise each entry becomes -p "key" "value",
        // joined by spaces in the Hashtable's enumeration order, so {a=1} gives -p "a" "1"
        // followed by NUL. Keys and values must be Strings or the casts throw ClassCastException.
        if(params.size() == 0) {
            strParams = new byte[1];
            strParams[0] = '\0';
            return strParams;
        } else {
            Enumeration names = params.keys();
            String strP = "",strK,strV;
            String name;
            String value;
            boolean firstFlag = true;

            while(names.hasMoreElements()) {
                name = (String)names.nextElement();
                value = (String)params.get(name);
                strK  = "\"" + name + "\"";
                strV  = "\"" + value + "\"";

                if(firstFlag) {
                    strP = "-p " + strK + " " + strV;
                    firstFlag = false;
                } else {
                    strP = strP + " " + "-p " + strK + " " + strV;
                }
            }
            return (strP + '\0').getBytes();
        }
    }

    /**
     *  アプリケーションプロセスのステータスをメインウィンドウに表示します。
     *
     *  @param msg  メッセージ
     */
    public static void setMessage(byte[] msg) {
        // This and the following window methods need setMainWindow to have run first. None of them
        // checks mainWindow for null.
        mainWindow.setMessage(msg);
    }

    /**
     *  端末メニューの項目を選択可能にします。
     */
    public static void setEnabledDeviceMenu() {
        mainWindow.setEnabledDeviceMenu(true);
    }

    /**
     *  メインウィンドウ(invoker)を表示します。
     */
    public static void setVisibleInvoker(int log) {
        mainWindow.setVisibleInvoker(log, true);
    }

    /**
     *  メインウィンドウ(invoker)を閉じます。
     */
    public static void closeInvoker(int exceptionCode) {
        mainWindow.closeInvoker(exceptionCode);
    }

    /**
     *  エラー通知ダイアログを表示します.
     */
    public static void showDialog() {
        mainWindow.showDialog(Resource.getString("NOT_LAUNCH_ERR"), mainWindow, JOptionPane.WARNING_MESSAGE);
    }

    /**
     *  メインウインドウの幅の大きさを取得します
     */
    public static int getMainWindowWidth() {
        return mainWindow.getWidth();
    }

    /**
     *  メインウインドウの設定します
     */
    public static void setMainWindow(MainWindow Win) {
        JAMManager.mainWindow = Win;
    }

    // for IAppli
    /**
     *  for IAppli(アプリケーション起動)
     *
     *  @param args 起動ファイル名と、パラメータを含んだ文字列
     */
    public static void invokeIAppli(String args[], int mode) {
        int launch = 0, type = 0;
        String debugInfo = "";
        StringBuffer param = new StringBuffer();
        // args[0] is the application and the rest alternate key and value. Odd indices get a "-p"
        // prefix, and a final key with no value stops the loop. For example {app, k1, v1, k2}
        // gives -p "k1" "v1" and drops k2.
        for( int i = 1; i < args.length; i++ ) {
            if( i % 2 != 0 ) {
                if(i+1 == args.length) break;
                param.append("-p");
            }
            param.append(" \"" + args[i] + "\"");
            if( i != args.length-1 ) {
                param.append(" ");
            }
        }

        // Maps the mode both to a check method and to the native launch code: 7 for LAUNCH_IAPPLI
        // and LAUNCH_TRUSTED, 8 for LAUNCH_AS_LAUNCHER.
        switch( mode ){
            case LAUNCH_IAPPLI:
                type   = APPLI;
                launch = 7;
                break;

            case LAUNCH_AS_LAUNCHER:
                type   = LAUNCHER;
                launch = 8;
                break;

            case LAUNCH_TRUSTED:
                type   = TRUSTED;
                launch = 7;
                break;

            default:
                type = FROM_COMMAND;
                // Any other mode leaves launch at 0 and reduces args[0] to the bare name, so
                // "dir/Foo.jam" becomes "Foo" and check adds ".jam" back. A name with no '.'
                // throws StringIndexOutOfBoundsException here.
                args[0] = args[0].substring(args[0].lastIndexOf("/")+1,args[0].lastIndexOf("."));
                break;
        }
        // The parameter string is NUL-terminated like the other byte arrays passed to the native
        // call.
        param.append('\0');
        StringBuffer error = new StringBuffer("");
        // check must succeed before getAdfPath() and getJarPath(), because it fills the fields
        // those methods wrap. args0 is the possibly shortened name.
        if(check(type, args[0], null, error)) {
            String args0 = args[0];
            try {
                JAMManager.invokeApplication(getAdfPath(), getJarPath(),
                                             launch, param.toString().getBytes(),
                                             (new String(JAMManager.getDevice()) + "\0").getBytes(),
                                             (args0 + "\0").getBytes(),
                                             JAMManager.getProjectName(),
                                             DebugTraceWindow.getDebugParam());
            }
            catch(Exception e) {
                // A native launch failure is only written to standard error and is not rethrown.
                String errorMsg = Resource.getString("NOT_LAUNCH_ERR");
                System.err.println(errorMsg);
            }
        } else {
            // Separates the missing-application warning, printed as is, from every other check
            // failure, which gets one generic message.
            if(error.toString().equals(Resource.getString("NOT_APPLICATION_WNG"))) {
                String errorMsg = error.toString();
                System.err.println(errorMsg);
            } else {
                String errorMsg = Resource.getString("NOT_LAUNCH_APPLICATION_WNG2");
                System.err.println(errorMsg);
            }
        }
    }

    public static boolean isGPSAppli(String file_full_path_name) {
        boolean result = false;
        String fileName = "";    // ファイル名
        String fkey = "";
        String gps = "";
        // Backslashes become '/' so both path styles split the same way. Only the file name after
        // the last '/' goes to the native check, and a path with no separator returns false
        // without calling it.
        file_full_path_name = file_full_path_name.replace('\\', '/');
        if( file_full_path_name.lastIndexOf('/') >= 0 ) {
            fileName = file_full_path_name.substring(file_full_path_name.lastIndexOf('/') + 1);
            if(fileName != null) {
                result = isGPSAppli0(fileName.getBytes());
            }
        }
        return result;
    }

    public static void launchBrowserWithURL(byte[] utf8URL) {
        // Does nothing when no main window is set or the URL is null. The bytes are decoded with
        // the platform default charset.
        if( mainWindow != null ) {
            if( utf8URL != null ) {
                String strURL = new String(utf8URL);
                mainWindow.launchBrowserWithURL(strURL);
            }
        }
    }
    
    public static void runExec() {
    	mainWindow.exec();
    }
    //for FeliCa W-RB
    public static native int getFeliCaEnvRB();
    public static native int setFeliCaEnvRB(int flag);

    //for FeliCa emulatorDiv
    public static native int getFeliCaEmuDiv();

    //for getting felica version
    public static native byte [] getFeliCaVersion();

    public static native int getOrder(int idx);
    public static native int setOrder(int idx, int order);

    // for getting or setting each shortcut
    public static native int getShortcutSetting(byte[] project_name);
    public static native int setShortcutSetting(byte[] project_name, int shortcut);
    public static native int delShortcutSetting(byte[] project_name);

    // for getting or setting Heap memory size
    public static native int getHeapMemorySize();
    public static native int setHeapMemorySize(int heap_memory_size);

    // for getting or setting for ビルド対象機種
    public static native int getBuildSetting();
    public static native int setBuildSetting(int configuration);

    // for getting or setting for ビルド対象機種
    public static native byte[] getBuildTargetProfile();

    public static native void setBuildTargetProfile(byte[] Path);


    // for getting or setting for java compile tool
    public static native int getJavac();

    public static native int setJavac(int setting);


    /**
     * Queries the native side for indices 0 to counter-1. Null or empty entries become "", so the
     * vector always holds counter elements, each at its own index. A negative counter makes the
     * Vector constructor throw IllegalArgumentException.
     */
    public static Vector getComPortSettingList(int counter) {
        byte[] list = null;

        Vector Con = new Vector(counter);

        for(int i = 0; i < counter; i++) {
            list = getComPortSetting(i);
            if ( null == list || 0 == list.length) {
                Con.add("");
            }
            else {
                String device_id = new String(list);
                Con.add(device_id);
            }
        }
        return Con;
    }

    // for getting or setting com port
    public static native byte[] getComPortSetting(int project_index);

    public static native int setComPortSetting(byte[] ComPort,byte[] connector);

    public static native int delComPortSetting(byte[] comPort);

    public static native int getSoundDeviceNum();

    public static native byte[] getSoundDeviceInfo(int index, int property);

    // for sound lib get version
    public static native byte[] getSoundLibVersion();

    public static String getAdfUrl() throws FileNotFoundException, IOException {
        String adf_url = null;

        // adfパスの取得
        byte[] project = getProject();

        // Relies on the static adfName from the last check, so calling this before any check
        // throws NullPointerException.
        String projectName = adfName.substring(0, adfName.length() - 4);
        String projectFilePath = "";

        int project_len = project.length;
        if (project_len > 0) {
            // The properties file sits in the project directory itself, not under bin:
            // <root>/Foo/Foo.properties for "Foo.jam".
            projectFilePath = new String(project,0,project_len) + File.separator + projectName
                            + File.separator + projectName + ".properties";
        } else {
            projectFilePath = System.getProperty("emu.home")
                            + File.separator + "apps" + File.separator + projectName
                            + File.separator + projectName + ".properties";
        }
        //テーブル作成
        Properties projectFile = new Properties();
        try{
            FileInputStream fis;
            fis = new FileInputStream(projectFilePath);
            projectFile.load(fis);
            fis.close();
        }catch(FileNotFoundException e){
             // Both read errors are logged with the file path and then rethrown to the caller.
             String errorMsg = Resource.format("NOT_FOUND_ERR", projectFilePath);
             System.err.println(errorMsg);
             throw e;
        }catch(IOException e){
             String errorMsg = Resource.format("READ_ERR", projectFilePath);
             System.err.println(errorMsg);
             throw e;
        }

        // Returns null when the file has no adfUrl key.
        adf_url = projectFile.getProperty("adfUrl");

        return adf_url;
    }
}

/*
 * Checks the classes in a jar against up to three rules switched on in a properties file: methods
 * that invoke HttpConnection connect, loops whose body reaches connect directly or through calls
 * into other classes of the same jar, and loops with no exit. The constructor reads the flags.
 * iAppliChecker then loads every .class entry into classList, runs analysis on each class, and
 * outputErrorInfo passes the collected messages to the BuildErrorMessage. Each check walks a
 * method's code lines, each a Vector holding the address, the opcode name and the operands. The
 * loop checks share findLoop, and the call-in-loop trace shares traceMethods and traceLevel, which
 * are reset for each checked method.
 */
package com.ixvano.eclipse.buildcheck.iapplichecker;

import com.ixvano.eclipse.IAppliDevKitPlugin;
import com.ixvano.eclipse.Resource;
import com.ixvano.eclipse.buildcheck.BuildErrorMessage;
import com.ixvano.eclipse.env.classFileStructure.JavaClass;
import com.ixvano.eclipse.env.classFileStructure.Method;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * IAppliChecker
 */
public class IAppliChecker {

    /** 設定プロパティ */
    private Setting setting = null;
    /**
     * True when at least one of the three flags is on; when false, iAppliChecker returns without
     * opening the jar.
     */
    private boolean enable = false;
    /** Javaクラスリスト */
    private Vector classList = null;
    /**
     * Maps class name, method name plus descriptor of each method on the current trace path to the
     * depth at which it was entered, so recursive calls stop.
     */
    private HashMap traceMethods = null;
    /**
     * Depth of the current trace in checkCallHttpProc: 0 for the checked method, raised by one for
     * each traced callee and lowered again on every return from checkMethodTrace.
     */
    private int traceLevel = 0;

    /**
     * Set only when the "httpProc" setting is exactly "1"; any other value, or a missing key (read
     * as ""), leaves the check off.
     */
    private boolean enableHttpProc = false;

    /**
     * One message per method whose own code invokes connect.
     */
    private Vector httpProc = new Vector();

    /**
     * Set only when the "callHttpProc" setting is exactly "1".
     */
    private boolean enableCallHttpProc = false;

    /**
     * At most one message per method, for a loop whose body reaches connect directly or through
     * traced calls.
     */
    private Vector callHttpProc = new Vector();

    /**
     * Set only when the "noEndLoop" setting is exactly "1".
     */
    private boolean enableNoEndLoop = false;

    /**
     * At most one message per method, for the first loop found with no exit.
     */
    private Vector noEndLoop = new Vector();

    /**
     * Receives every message, including errors about reading the settings file.
     */
    private BuildErrorMessage errorMessage = null;

    /**
     *
     * iAppliチェック処理を初期化します。
     *
     * @param mes
     *
     *
     */
    public IAppliChecker(BuildErrorMessage mes) {

        // Built from the emulator directory, giving <emu>/lib/iAppliChecker.properties.
        String settingPath = this.getSettingPath();
        File settingFile = new File(settingPath);
        this.errorMessage = mes;
        try {
            // If this throws, no flag is read, so enable stays false and the later check call does
            // nothing; an empty Setting is kept instead.
            this.setting = new Setting(settingFile);
            // チェック要否を判定する。
            String flag = null;
            flag = this.setting.getProperty("httpProc");
            if ("1".equals(flag)) {
                this.enableHttpProc = true;
            }
            flag = this.setting.getProperty("callHttpProc");
            if ("1".equals(flag)) {
                this.enableCallHttpProc = true;
            }
            flag = this.setting.getProperty("noEndLoop");
            if ("1".equals(flag)) {
                this.enableNoEndLoop = true;
            }
            this.enable = this.enableHttpProc || this.enableCallHttpProc
                    || this.enableNoEndLoop;
        } catch (FileNotFoundException fe) {
            this.errorMessage.setAdfSdfCheckMessage(Resource.format(
                    "NOT_FOUND_ERR", settingFile));
            this.setting = new Setting();
        } catch (IOException ie) {
            this.errorMessage.setAdfSdfCheckMessage(Resource.format("READ_ERR",
                    settingFile));
            this.setting = new Setting();
        }

    }

    /**
     *
     * 設定ファイルのパスを取得します。
     *
     * @return 生成された設定ファイルのパス
     *
     *
     */
    private String getSettingPath() {
        String settingPath = IAppliDevKitPlugin.getEmuPath() + File.separator
                + "lib" + File.separator + "iAppliChecker.properties";
        return settingPath;
    }

    /**
     * jarファイルである実行ファイルパスからを解析し、iapplicheckのルールに適合するかチェックします。
     *
     * @param _jarPath
     *            解析する対象の実行ファイルパス
     *
     * @exception Exception
     */
    public void iAppliChecker(String _jarPath) throws Exception {
        JavaClass jc = null;

        if (this.enable == true) {

            // Rebuilds classList for this jar; findClass later resolves callees only among these
            // classes.
            this.createJavaClass(_jarPath);

            for (int j = 0; j < this.classList.size(); j++) {
                jc = (JavaClass)this.classList.get(j);
                this.analysis(jc);
            }
            // Messages are sent only after all classes are analysed, grouped by rule rather than
            // by class.
            this.outputErrorInfo();
        } else {
            return;
        }
    }

    /**
     * iapplicheckのルールに適合する場合にチェック解析を開始
     *
     * @param _jc
     *            解析を開始するJavaClass
     *
     */
    private void analysis(JavaClass _jc) {

        // Interfaces and synthetic classes are skipped whole; every other class has each of its
        // methods run through the enabled checks.
        if (_jc.isInterface() == true || _jc.isSynthetic() == true) {
            return;
        }

        Method[] methods = _jc.getMethods();

        for (int i = 0; i < methods.length; i++) {

            if (this.enableHttpProc == true) {
                this.checkHttpConnection(_jc, methods[i], false);
            }

            if (this.enableCallHttpProc == true) {
                this.checkCallHttpProc(_jc, methods[i]);
            }

            if(this.enableNoEndLoop == true) {
                this.checkNoEndLoop(_jc, methods[i]);
            }
        }

    }

    /**
     * コマンドHttpConnection()呼出しチェック
     *
     * @param _jc
     *            チェック対象のJavaClass
     * @param _m
     *            チェック対象のMethod
     * @param _traceMode
     *            メソッド内部で呼び出されているメソッドをトレース
     *
     * @return true:チェック対称外もしくはTrace必再チェック必要, false:チェック対称内
     */
    private boolean checkHttpConnection(JavaClass _jc, Method _m,
            boolean _traceMode) {
        Vector codeArray = null;
        Iterator enumValue = null;
        String chkClassName = null;
        String chkMethodName = null;
        chkClassName = _jc.getClassName();
        chkMethodName = _m.getMethodSignature();
        // Abstract, native and synthetic methods are not scanned and count as passing.
        if (_m.isAbstract() == true || _m.isNative() == true
                || _m.isSynthetic() == true) {
            return true;
        }
        codeArray = _m.getCodes().getDetailArray();

        enumValue = codeArray.iterator();

        while (enumValue.hasNext()) {

            Vector line = (Vector)enumValue.next();
            if (this.isHttpConnection(line) == false) {
                continue;
            }
            // In trace mode the caller only needs the answer, so no message is added; the method
            // that started the trace is reported instead.
            if (_traceMode) {
                return false;
            }
            this.httpProc.add(this.createMessage(chkClassName, chkMethodName));
            return false;
        }

        // True here means no connect call was found in the method.
        return true;
    }

    /**
     * HttpConnection
     *
     * @param _params
     *            Javap解析後の1Vector
     *
     * @return true:チェック対象の処理（HttpConnection）
     *
     */
    private boolean isHttpConnection(Vector _params) {
        // コマンド種別判定
        if ((_params.get(1).toString().startsWith("invoke") == true)
                && ("com/ixvano/io/HttpConnection".equals(_params.get(2)) == true)
                && ("connect".equals(_params.get(3)) == true)) {
            // Matches any opcode starting with "invoke" whose owner is the HttpConnection class
            // named above and whose name is connect, whatever its descriptor.
            return true;
        }
        return false;
    }

    /**
     * ループ終了条件無しチェック
     *
     * @param _jc
     *            チェック対象のJavaClass
     * @param _m
     *            チェック対象のMethod
     *
     */
    private void checkNoEndLoop(JavaClass _jc, Method _m) {
        Vector codeArray = null;
        int[] chkAddr = null;
        int currentIndex = 0;
        String chkClassName = null;
        String chkMethodName = null;
        chkClassName = _jc.getClassName();
        chkMethodName = _m.getMethodSignature();
        if (_m.isAbstract() == true || _m.isNative() == true
                || _m.isSynthetic() == true) {
            return;
        }
        codeArray = _m.getCodes().getDetailArray();
        // Starts at the last code line, so findLoop searches the whole method backward.
        currentIndex = codeArray.size() - 1;

        // ループ解析
        while (currentIndex >= 0) {
            chkAddr = this.findLoop(codeArray, currentIndex);

            // No backward branch is left above this point, so the method passes.
            if (chkAddr[0] < 0) {
                return;
            }

            // The first loop with no exit is reported and the method is left, which keeps to one
            // message per method.
            if (this.findLoopEndConditions(codeArray, chkAddr) == false) {
                this.noEndLoop.add(this.createMessage(chkClassName,
                        chkMethodName));
                return;
            }

            // Continues just above the loop's back branch, so loops nested inside a reported-clean
            // loop's range are also checked.
            currentIndex = chkAddr[3] - 1;
        }

    }

    /**
     * ループ領域を解析します。
     *
     * @param _codeArray
     *            チェック対象コードリスト
     * @param _startPos
     *            チェック開始位置（ここから先頭へ向かって検索）
     *
     * @return {分岐先アドレス, 分岐元アドレス, 分岐先インデックス, 分岐元インデックス}の配列
     *         （ループが無いときは先頭要素が負値）
     */
    private int[] findLoop(Vector _codeArray, int _startPos) {
        int current = 0;
        int address = 0;
        Vector line = null;
        // Holds {target address, branch address, target index, branch index}; -1 in the first slot
        // means no loop was found.
        int[] loopAddr = {-1,-1,-1,-1};

        // 後方への分岐を検索
        for (int i = _startPos; i >= 0; i--) {
            line = (Vector)_codeArray.get(i);
            // 分岐命令のみ対象
            if (line.get(1).toString().startsWith("if")
                    || line.get(1).toString().startsWith("goto")) {
                current = Integer.parseInt(line.get(0).toString());
                address = Integer.parseInt(line.get(2).toString());
                // 前方への分岐は対象外
                if (current < address) {
                    continue;
                }

                // Example: a goto at address 20 with target 5, found at index 7, gives {5, 20, -1,
                // 7}; the scan below then fills slot 2 with the index of the line at address 5.
                loopAddr[0] = address;
                loopAddr[1] = current;
                loopAddr[3] = i;
                break;
            }
        }
        // 分岐先を探す。
        if (loopAddr[0] >= 0) {
            // Searches from the start because only the target address is known, not its index.
            for (int i = 0; i < _codeArray.size(); i++) {
                line = (Vector)_codeArray.get(i);
                current = Integer.parseInt(line.get(0).toString());
                if (current == loopAddr[0]) {
                    loopAddr[2] = i;
                    break;
                }
            }
        }

        return loopAddr;
    }

    /**
     * ループ終了条件を解析します。
     *
     * @param _codeArray
     *            チェック対象コードリスト
     * @param _chkAddr
     *            ループ情報
     *
     * @return true:ループ条件有り
     *
     */
    private boolean findLoopEndConditions(Vector _codeArray, int[] _chkAddr) {
        Vector line = null;
        int address = 0;
        String command = null;
        // ループ末尾の分岐が条件分岐の場合、ループ終了条件有り
        line = (Vector)_codeArray.get(_chkAddr[3]);
        command = line.get(1).toString();

        // A conditional back branch can fall through, so the loop can end.
        if (command.startsWith("if")) {
            return true;
        }

        // ループ外への分岐あるいはreturnを探す。
        for (int i = _chkAddr[2]; i < _chkAddr[3]; i++) {
            line = (Vector)_codeArray.get(i);
            command = line.get(1).toString();
            // 分岐命令の場合
            if ((command.startsWith("if") == true)
                    || (command.startsWith("goto")) == true) {
                address = Integer.parseInt(line.get(2).toString());
                // ループ外への分岐
                if (_chkAddr[1] < address) {
                    return true;
                } else {
                    continue;
                }
            }
            // return命令判定
            if (command.endsWith("return")) {
                return true;
            }
        }
        // 無条件ループ
        return false;
    }

    /**
     * ループ内でのHTTP処理呼出しチェック
     *
     * @param _jc
     *            チェック対象のJavaClass
     * @param _m
     *            チェック対象のMethod
     *
     */
    private void checkCallHttpProc(JavaClass _jc, Method _m) {
        Vector codeArray = null;
        int[] chkAddr = null;
        int currentIndex = 0;
        String chkClassName = null;
        String chkMethodName = null;
        chkClassName = _jc.getClassName();
        chkMethodName = _m.getMethodSignature();
        if (_m.isAbstract() == true || _m.isNative() == true
                || _m.isSynthetic() == true) {
            return;
        }
        // The checked method is stored at depth 0, so a call back into it from a traced callee
        // stops there.
        this.traceLevel = 0;
        this.traceMethods = new HashMap();
        this.traceMethods.put(chkClassName + "." + _m.getMethodName(true)
                + _m.getDescriptor(true), new Integer(this.traceLevel));
        codeArray = _m.getCodes().getDetailArray();
        currentIndex = codeArray.size() - 1;
        while (currentIndex >= 0) {
            // ループ解析
            chkAddr = this.findLoop(codeArray, currentIndex);
            if (chkAddr[0] < 0) {
                return;
            }

            // False means a connect call was reached inside the loop.
            if (this.findCallHttpProc(codeArray, chkAddr) == false) {
                this.callHttpProc.add(this.createMessage(chkClassName,
                        chkMethodName));
                return;
            }
            // Resumes above the loop's target line, not its back branch: the whole range, inner
            // loops included, was already searched.
            currentIndex = chkAddr[2] - 1;
        }

    }

    /**
     * ループ領域内のHTTP処理呼出しを検索します。
     *
     * @param _codeArray
     *            チェック対象コードリスト
     * @param _chkAddr
     *            ループ情報
     *
     * @return HTTP処理呼出しが無い場合、True
     *
     */
    private boolean findCallHttpProc(Vector _codeArray, int[] _chkAddr) {
        Vector line = null;
        // Stops just before the back branch; with the allRange array from checkMethodTrace the
        // bound is the code size, so the whole method is searched.
        int limit = Math.min(_codeArray.size(), _chkAddr[3]);

        // 関数内のHTTP処理呼出し検索する。
        for (int i = _chkAddr[2]; i < limit; i++) {
            line = (Vector)_codeArray.get(i);
            // HTTP接続有りの場合はエラー
            if (this.isHttpConnection(line) == true) {
                return false;
            } else if (line.get(1).toString().startsWith("invoke") == true) {
                // 呼出し先メソッドをトレース
                if (this.checkMethodTrace(line) == false) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * checkMethodのメソッドをトレースします。
     *
     * @param _params
     *            Javap解析後の1行
     * @return checkMethodのメソッドトレース結果（仕様外がある場合:false)
     *
     */
    private boolean checkMethodTrace(Vector _params) {
        String callClazz;
        String callMethod;
        String callDescriptor;
        JavaClass jc;
        Method method;
        Integer i;
        // {0, max, 0, max} makes findCallHttpProc treat the entire callee as one range.
        int[] allRange = {0,Integer.MAX_VALUE,0,Integer.MAX_VALUE};

        // For an invoke, slot 2 holds the owner class, slot 3 the method name and slot 4 the
        // descriptor, joined below as class.name+descriptor, the same key form as traceMethods.
        callClazz = _params.get(2).toString();
        callMethod = _params.get(3).toString();
        callDescriptor = _params.get(4).toString();
        // 呼出しクラス特定
        jc = this.findClass(callClazz);
        // Callees in classes outside classList, such as library classes, are not traced and count
        // as passing.
        if (jc == null) {
            return true;
        }
        // 呼出しMethod特定
        method = this.findMethod(jc, callMethod + callDescriptor);
        // The method is looked up by exact name plus descriptor in that class's method list; no
        // match counts as passing.
        if (method == null) {
            return true;
        }

        if (method.isAbstract() == true || method.isNative() == true
                || method.isSynthetic() == true) {
            return true;
        }
        // トレース済みメソッドの場合
        i = (Integer)this.traceMethods.get(callClazz + "." + callMethod + callDescriptor);
        // A stored depth at or below the current one means the method is on the path or was traced
        // from a shallower point, so it is skipped. Example: A is at 0 and calls B, stored at 1; B
        // calling A gives 0 < 2, skip; B calling B gives 1 < 2, skip.
        if ((i != null) && (i.intValue() < traceLevel + 1)) {
            return true;
        }
        // Every return after this increment decrements it again, so traceLevel stays equal to the
        // current call depth.
        this.traceLevel++;
        this
                .traceMethods.put(callClazz + "." + callMethod + callDescriptor, new Integer(
                        this.traceLevel));
        // HttpConnection呼出しチェック
        if (this.checkHttpConnection(jc, method, true) == false) {
            this.traceLevel--;
            return false;
        }

        // メソッド内のHTTP処理呼出しチェック
        if (this.findCallHttpProc(method.getCodes().getDetailArray(), allRange) == false) {
            this.traceLevel--;
            return false;
        }
        this.traceLevel--;
        return true;
    }

    /**
     * クラスを取得します。
     *
     * @param _clazz
     *            クラス名
     * @return 取得したクラス
     *
     */
    private JavaClass findClass(String _clazz) {
        String className = null;
        int i = 0;
        while (i < this.classList.size()) {
            // クラス名を取得
            className = ((JavaClass)classList.get(i)).getClassName();

            // Returns the first class whose name equals the invoke operand exactly, or null when
            // none does.
            if (className.equals(_clazz)) {
                return (JavaClass)classList.get(i);
            }

            i++;
        }
        return null;
    }

    /**
     * メソッドを取得します。
     *
     * @param _jc
     *            検索するクラス
     * @param _methodDescriptor
     *            メソッド
     * @return 取得したメソッド
     *
     */
    private Method findMethod(JavaClass _jc, String _methodDescriptor) {
        String method = null;
        String descriptor = null;
        Method[] methods = _jc.getMethods();

        for (int i = 0; i < methods.length; i++) {
            method = methods[i].getMethodName(true);
            descriptor = methods[i].getDescriptor(true);
            // Joins name and descriptor in the same form checkMethodTrace searches with, and
            // returns the first match.
            if ((method + descriptor).equals(_methodDescriptor) == false) {
                continue;
            }
            return methods[i];
        }
        return null;
    }

    /**
     * メッセージを作成します。
     *
     * @param _checkClass
     *            クラス名
     * @param _checkMethod
     *            エラーとなったメソッド
     * @return エラーメッセージ
     */
    private String createMessage(String _checkClass, String _checkMethod) {
        // Fills the ERROR_METHOD resource with the class name and the method signature.
        String[] param = {_checkClass, _checkMethod,};
        return Resource.format("ERROR_METHOD", param);
    }

    /**
     * エラー情報を出力します。
     *
     */
    private void outputErrorInfo() {
        // Each non-empty list gets its header message followed by its entries; an empty list adds
        // nothing.
        if (this.httpProc.size() > 0) {
            this.errorMessage.setAdfSdfCheckMessage(Resource
                    .getString("HTTP_PROC_FOUND"));
            for (int i = 0; i < this.httpProc.size(); i++) {
                this.errorMessage.setAdfSdfCheckMessage(this.httpProc.get(i)
                        .toString());
            }
        }
        if (this.callHttpProc.size() > 0) {
            this.errorMessage.setAdfSdfCheckMessage(Resource
                    .getString("CALL_HTTP_PROC_FOUND"));
            for (int i = 0; i < this.callHttpProc.size(); i++) {
                this.errorMessage.setAdfSdfCheckMessage(this.callHttpProc.get(i)
                        .toString());
            }
        }
        if (this.noEndLoop.size() > 0) {
            this.errorMessage.setAdfSdfCheckMessage(Resource
                    .getString("NO_END_LOOP_FOUND"));
            for (int i = 0; i < this.noEndLoop.size(); i++) {
                this.errorMessage.setAdfSdfCheckMessage(this.noEndLoop.get(i)
                        .toString());
            }
        }
    }

    /**
     * jarのデータを解析します。
     *
     * @param _jarName
     *            対象ファイル名
     */
    private void createJavaClass(String _jarName) throws Exception {

        // クラス情報リスト
        this.classList = new Vector();

        JarFile jarFile   = null;
        JarEntry jarEntry = null;
        byte[] data = null;
        InputStream is = null;
        Enumeration token = null;
        long entrySize = 0;
        int inSize = 0;
        try {

            jarFile = new JarFile(new File(_jarName));

            for (token = jarFile.entries(); token.hasMoreElements();) {
                jarEntry = (JarEntry)token.nextElement();

                // Only non-directory entries whose names end in ".class" are parsed.
                if (jarEntry.isDirectory() == true
                        || jarEntry.getName().endsWith(".class") != true) {
                        continue;
                }
                entrySize = jarEntry.getSize();
                // The buffer is sized from the entry's recorded uncompressed size.
                data = new byte[(int)entrySize];

                is = jarFile.getInputStream(jarEntry);
                // read may return fewer bytes than asked, so it is repeated until the whole entry
                // is in data.
                for (inSize = 0; inSize < entrySize;) {

                    inSize += is.read(data, inSize, (int)entrySize - inSize);
                }
                is.close();
                // Classes are kept in jar entry order, which is the order analysis visits them.
                this.classList.add(new JavaClass(data));
            }

        } catch (Exception e) {
            // The exception is rethrown to the caller, and the finally block still closes the jar.
            throw e;
        } finally {
            // jarファイルを閉じる
            if (jarFile != null) {
                try {
                    // A failure while closing is ignored so it cannot replace the result or the
                    // exception already thrown.
                    jarFile.close();
                } catch (IOException ex) {
                    ; // 無視する
                }
            }
        }
    }
}

/*
 * Checks the compiled classes of a jar at the bytecode level against three rules, each switched on
 * by a settings key set to "1": a method that calls connect on com/ixvano/io/HttpConnection, a
 * loop whose body reaches that call directly or through methods of the same jar, and a loop with
 * no visible way out. The constructor reads the settings once. iAppliChecker then parses every
 * class entry into classList, runs the enabled checks over each method and prints the collected
 * messages by category. Method bodies are read as rows of javap-style columns (offset, mnemonic,
 * jump target or owner class, method name, descriptor), and a loop is found as a backward jump.
 * The call trace shares traceLevel and traceMethods across its recursion, and both are reset for
 * each method checked.
 */
package com.ixvano.dojaemu.ktoolbar;

import com.ixvano.eclipse.env.classFileStructure.JavaClass;
import com.ixvano.eclipse.env.classFileStructure.Method;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * DoJa申請ルールチェック簡略版.
 * 
 * jar内のクラスをバイナリレベルで審査を行う.
 */
class IAppliChecker {
    /** iAppliCheckerのsetting. */
    private Setting setting = null;
    /** iAppliCheckerが有効か. */
    private boolean enable = false;
    /** アプリクラスのリスト. */
    private Vector classList = null;
    /** トレース済みメソッド. */
    private HashMap traceMethods = null;
    /** メソッドトレースの深さ. */
    private int traceLevel = 0;
    /** 有効フラグ(HTTP通信). */
    private boolean enableHttpProc = false;
    /** 検出情報(HTTP通信). */
    private Vector httpProc = new Vector();
    /** 有効フラグ(HTTP通信コール). */
    private boolean enableCallHttpProc = false;
    /** 検出情報(HTTP通信コール). */
    private Vector callHttpProc = new Vector();
    /** 有効フラグ(終端のない繰り返し). */
    private boolean enableNoEndLoop = false;
    /** 検出情報(終端のない繰り返し). */
    private Vector noEndLoop = new Vector();
    
    
    /**
     * Constructor.
     */
    public IAppliChecker() {
        // 設定ファイルの読み込み
        String settingPath = getSettingPath();
        
        File file = new File(settingPath);
        try {
            // Each check below is enabled only when its key holds exactly "1"; a missing key or
            // any other value leaves it off, and enable becomes true if at least one check is on.
            setting = new Setting(file);
            
            // チェック項目を有効／無効化する
            if ("1".equals(setting.getProperty("httpProc"))) {
                enableHttpProc = true;
            }
            if ("1".equals(setting.getProperty("callHttpProc"))) {
                enableCallHttpProc = true;
            }
            if ("1".equals(setting.getProperty("noEndLoop"))) {
                enableNoEndLoop = true;
            }
            
            // すべてのチェック項目が無効の場合は、本モジュール自体を無効とする
            enable = enableHttpProc |
                     enableCallHttpProc |
                     enableNoEndLoop;
        } catch (FileNotFoundException e) {
            System.err.println(Resource.format("NOT_FOUND_ERR", file));
            // A settings file that is missing or unreadable leaves every flag and enable false, so
            // iAppliChecker skips the jar; the empty Setting only keeps the field non-null.
            setting = new Setting();
        } catch (IOException e) {
            System.err.println(Resource.format("READ_ERR", file));
            setting = new Setting();
        }
        
    }
    
    
    /**
     * 設定ファイルのpathを取得する.
     * @return 設定ファイルのパス
     */
    private String getSettingPath() {
        // Builds emu.home/lib/iAppliChecker.properties with the platform separator; if the
        // emu.home system property is unset, StringBuffer.append writes the text "null" as the
        // first segment.
        return new StringBuffer().
                   append(System.getProperty("emu.home")).
                   append(File.separator).
                   append("lib").
                   append(File.separator).
                   append("iAppliChecker.properties").toString();
    }
    
    
    /**
     * IAppliCheckerを実行する.
     * @param jarPath jarのファイルパス
     * @throws Exception IAppliChecker内の処理で想定外のエラーが発生した場合
     */
    public void iAppliChecker(String jarPath) throws Exception {
        // When the checker is disabled the jar is not opened at all. Classes must be loaded into
        // classList before any analysis, because the call trace looks up callees only in that
        // list.
        if (enable) {
            System.out.println(Resource.getString("START_IAPPLI_CHECKER"));
            createJavaClass(jarPath);
            for (int i=0; i<classList.size(); i++) {
                analysis((JavaClass)classList.get(i));
            }
            // Messages gather in the three vectors during analysis and are printed only after
            // every class has been analysed.
            outputErrorInfo();
        }
    }
    
    
    /**
     * iAppliの解析(バイナリレベル)を行う.
     * @param jc JavaClassオブジェクト
     */
    private void analysis(JavaClass jc) {
        
        // インタフェース、合成クラスの場合は何もしない
        if (jc.isInterface() || jc.isSynthetic()) {
            return;
        }
        
        
        // Each enabled check runs on its own for every method, so one method can be reported under
        // more than one category.
        Method[] methods = jc.getMethods();
        for (int i=0; i<methods.length; i++) {
            
            // HTTP通信の解析
            if (enableHttpProc) {
                checkHttpConnection(jc, methods[i], false);
            }
            // HTTP通信のコールの解析
            if (enableCallHttpProc) {
                checkCallHttpProc(jc, methods[i]);
            }
            
            // 終端がないループの解析
            if (enableNoEndLoop) {
                checkNoEndLoop(jc, methods[i]);
            }
        }
    }
    
    /**
     * HTTP通信が実行されているかの確認を行う.
     * @param jc JavaClassオブジェクト
     * @param method Methodオブジェクト
     * @param silent true＝検出情報を記録しない／false＝検出情報を記録する
     * @return true=チェックOK／false=チェックNG
     */
    private boolean checkHttpConnection(JavaClass jc, Method method, boolean silent) {
        String className = null;
        String methodSignature = null;
        Vector code = null;
        Vector detailArray = null;
        
        className = jc.getClassName();
        methodSignature = method.getMethodSignature();
        
        if (method.isAbstract() || method.isNative() || method.isSynthetic()) {
            return true; // abstract, native, 合成メソッドは何もしない
        }
        
        // HTTP通信の解析
        detailArray = method.getCodes().getDetailArray();
        // Any single connect call anywhere in the body fails the check, not only one inside a
        // loop; the scan stops at the first hit, so the method is recorded once.
        for (int i=0; i<detailArray.size(); i++) {
            code = (Vector)detailArray.get(i);
            if (isHttpConnection(code)) {
                // In silent mode, as used by checkMethodTrace, only the return value matters and
                // nothing is added to httpProc.
                if (!silent) {
                    httpProc.add(createMessage(className, methodSignature));
                }
                return false;
            }
        }
        return true;
    }
    
    /**
     * HTTP通信が実行されているかの確認を行う.
     * @param code javap -c の出力結果
     * @return true=HTTP通信有り／false=HTTP通信なし
     */
    private boolean isHttpConnection(Vector code) {
        // Matching on the "invoke" prefix accepts every invoke mnemonic. Columns 2 and 3 are read
        // only after that test passes, so rows of other instructions are never asked for them. The
        // descriptor in column 4 is not checked, so every overload of connect matches.
        if (code.get(1).toString().startsWith("invoke") &&
            "com/ixvano/io/HttpConnection".equals(code.get(2)) &&
            "connect".equals(code.get(3))) {
            return true;
        }
        return false;
    }
    
    
    /**
     * 繰り返しに終端があるかの確認を行う.
     * 
     * @param jc JavaClassオブジェクト
     * @param method Methodオブジェクト
     */
    private void checkNoEndLoop(JavaClass jc, Method method) {
        int[] result = null;
        String className = null;
        String methodSignature = null;
        Vector detailArray = null;
        
        className = jc.getClassName();
        methodSignature = method.getMethodSignature();
        
        if (method.isAbstract() || method.isNative() || method.isSynthetic()) {
            return ; // abstract, native, 合成メソッドは何もしない
        }
        
        // ループの解析
        detailArray = method.getCodes().getDetailArray();
        // Scans backward from the last instruction. After each findLoop, i jumps to the loop's
        // back-edge (result[3]) and is then decremented, so the next search starts just before
        // it and loops nested inside it are checked too. When no loop is found result[3] is -1,
        // i becomes -2 and the scan ends.
        for (int i=detailArray.size()-1; 0<=i; i=result[3], i--) {
            result = findLoop(detailArray, i);
            if (0 <= result[0]) {
                if (!findLoopEndConditions(detailArray, result)) {
                    noEndLoop.add(createMessage(className, methodSignature));
                    return;
                }
            }
        }
    }
    
    /**
     * 次のループ構造を探す.
     * 
     * result[0] result[1] は、該当コマンドの行番号。該当コマンドが見つからない場合は-1
     * result[2] は、ループ最初の位置。該当コマンドが見つからない場合は-1
     * result[3] は、コマンドの位置。該当コマンドが見つからない場合は-1
     * 
     * @param code javap -c のコマンドリスト
     * @param start 配列の位置
     * @return 取得したループ構造の位置情報
     */
    private int[] findLoop(Vector code, int start) {
        // All four slots start at -1, so a caller tests result[0] to learn whether a loop was
        // found.
        int[] result = {-1, -1, -1, -1};
        int lineNo = 0;
        int lineNoTemp = 0;
        Vector vWk = null;
        
        // ループ構造の終わり部分を探す
        for (int i=start; 0<=i; i--) {
            vWk = (Vector)code.get(i);
            // Walks downward from start and takes the first if* or goto whose target offset
            // (column 2) is not after its own offset (column 0), which is the back-edge of a loop;
            // a jump to itself also counts.
            if (vWk.get(1).toString().startsWith("if") ||
                vWk.get(1).toString().startsWith("goto")) {
                
                lineNo = Integer.parseInt(vWk.get(0).toString());
                lineNoTemp = Integer.parseInt(vWk.get(2).toString());
                if (lineNo >= lineNoTemp) { // ループの終りの場合
                    // Example: rows at offsets 0, 2, 5, 8, where the row at index 3 is "goto 2",
                    // give result[0]=2, result[1]=8 and result[3]=3, and the head search below
                    // then sets result[2] to 1.
                    result[0] = lineNoTemp;
                    result[1] = lineNo;
                    result[3] = i;
                    break;
                }
            }
        }
        
        // 見つからない場合は即終了
        if (0 <= result[0]) {
            // ループ構造の始まり部分を探す
            for (int i=0; i<code.size(); i++) {
                // Searches from the top for the row whose offset equals the jump target; if no row
                // matches, result[2] stays -1.
                vWk = (Vector)code.get(i);
                if (Integer.parseInt(vWk.get(0).toString()) == result[0]) {
                    result[2] = i;
                    break;
                }
            }
        }
        
        return result;
    }
    
    /**
     * ループ構造の終了条件があるかどうかの判定.
     * @param detailArray 明細のデータ
     * @param result ループ構造のデータ
     * @return true=終了条件あり／false=終了条件なし
     */
    private boolean findLoopEndConditions(Vector detailArray, int[] result) {
        Vector vWk = null;
        int targetNo = 0;
        String command = null;
        
        // A back-edge that is itself a conditional jump can fall through, so such a loop is taken
        // to have an exit.
        vWk = (Vector)detailArray.get(result[3]);
        if (vWk.get(1).toString().startsWith("if")) {
            // 終了条件がある場合は、処理終了
            return true;
        }
        
        
        // Otherwise the back-edge is a plain goto, and the rows from the loop head up to, but not
        // including, it are searched for an exit. Example: a head "ifeq 20" with the goto at
        // offset 15 has an exit because 20 > 15, while for(;;){ x++; } holds only an iinc before
        // its goto and yields false.
        for (int i=result[2]; i<result[3]; i++) {
            vWk = (Vector)detailArray.get(i);
            command = vWk.get(1).toString();
            if (command.startsWith("if") ||
                command.startsWith("goto")) {
                
                // 終了条件がある場合は、ループ内のジャンプ先アドレスがループ領域内に無いときのみ処理終了
                targetNo = Integer.parseInt(vWk.get(2).toString());
                if (result[1] < targetNo) {
                    return true;
                } else {
                    // A jump whose target is not beyond the back-edge offset, even one before the
                    // loop head, is treated as staying in the loop and also skips the return test.
                    continue;
                }
            }
            
            // return がある場合は処理終了
            if (command.endsWith("return")) {
                // The endsWith test covers plain return and every typed return such as ireturn or
                // areturn.
                return true;
            }
        }
        // Reaching here means there is no conditional back-edge, no jump past the loop end and no
        // return, so checkNoEndLoop reports the method.
        return false;
    }
    
    
    
    
    
    
    /**
     * HTTP通信が明示的に行われているかどうかの判定.
     * @param jc JavaClassオブジェクト
     * @param method Methodオブジェクト
     */
    private void checkCallHttpProc(JavaClass jc, Method method) {
        int[] result = null;
        String className = null;
        String methodSignature = null;
        Vector detailArray = null;
        
        className = jc.getClassName();
        methodSignature = method.getMethodSignature();
        
        if (method.isAbstract() || method.isNative() || method.isSynthetic()) {
            return ; // abstract, native, 合成メソッドは何もしない
        }
        
        // トレースの深さクリア
        traceLevel = 0;
        
        // トレース済みメソッドをクリア
        traceMethods = new HashMap();
        // The method under test is recorded at level 0, so a call back into it from the loop is
        // never traced: 0 < traceLevel + 1 holds at every depth.
        traceMethods.put(new StringBuffer().
                             append(className).append('.').
                             append(method.getMethodName(true)).
                             append(method.getDescriptor(true)).toString(),
                         new Integer(traceLevel));
                         
        // メソッド内のループ構造をチェック
        detailArray = method.getCodes().getDetailArray();
        // Backward walk as in checkNoEndLoop, but resuming above each loop's start, since the
        // scan of a loop covers the loops nested in it. The loop stops with break after the
        // first hit, so each method is reported at most once.
        for (int i=detailArray.size()-1; 0<=i; i=result[2], i--) {
            result = findLoop(detailArray, i);
            if (0 <= result[0]) {
                // findCallHttpProc returns false when the loop body reaches connect, either
                // directly or through a traced call.
                if (!findCallHttpProc(detailArray, result)) {
                    callHttpProc.add(createMessage(className, methodSignature));
                    break;
                }
            }
        }
    }
    
    
    /**
     * ループ構造の中でHTTP通信が行われているかの確認.
     * @param detailArray 明細のリスト
     * @param result ループの位置情報
     * @return true=通信処理なし／false=通信処理有り
     */
    private boolean findCallHttpProc(Vector detailArray, int[] result) {
        Vector vWk = null;
        // The end bound leaves out the back-edge row itself. checkMethodTrace passes
        // Integer.MAX_VALUE here and 0 as the start, so the callee's whole body is scanned.
        int end = Math.min(detailArray.size(), result[3]);

        for (int i=result[2]; i<end; i++) {
            vWk = (Vector)detailArray.get(i);
            // A direct connect row is reported at once, without tracing into it.
            if (isHttpConnection(vWk)) {
                return false;
            }
            
            // メソッドは解析へ
            if (vWk.get(1).toString().startsWith("invoke") &&
                !checkMethodTrace(vWk)) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * 呼び出し先メソッドをトレースし、通信が実行されているかの確認.
     * @param code 情報
     * @return true=通信処理なし／false=通信処理有り
     */
    private boolean checkMethodTrace(Vector code) {
        // Bounds that make findCallHttpProc scan from row 0 to the last row of the callee.
        int[] result = {0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE};
        String className = null;
        String methodName = null;
        String descriptor = null;
        JavaClass jc = null;
        Method targetMethod = null;
        Integer intWk = null;
        
        // Columns 2, 3 and 4 of an invoke row hold the owner class, method name and descriptor;
        // they form the same className.nameDescriptor key used in traceMethods.
        className = code.get(2).toString();
        methodName = code.get(3).toString();
        descriptor = code.get(4).toString();
        
        // Only classes loaded from the jar can be traced, so calls into other classes count as
        // free of communication.
        jc = findClass(className);
        if (null == jc) {
            return true; // クラスが見つからない場合は何もしない
        }
        
        // The method is looked up in the owner class alone; a method inherited from a superclass
        // is not found, and the call is passed.
        targetMethod = findMethod(jc, new StringBuffer().
                                          append(methodName).
                                          append (descriptor).toString());
        if (null == targetMethod) {
            return true; // メソッドが見つからない場合は何もしない
        }
        
        if (targetMethod.isAbstract() || targetMethod.isNative() || targetMethod.isSynthetic()) {
            return true; // abstract, native, 合成メソッドは何もしない
        }
        
        // 既に同じ階層でトレースしている場合は何もしない
        intWk = (Integer)traceMethods.get(new StringBuffer().
                                              append(className).append('.').
                                              append(methodName).
                                              append(descriptor).toString());
        if (null != intWk) {
            // A callee already recorded at a level no deeper than the current caller is skipped,
            // which ends recursion: a method at level 1 that calls itself finds 1 < 2 and returns.
            // A callee recorded deeper is traced again from the shallower level, and its entry is
            // overwritten.
            if (intWk.intValue() < traceLevel + 1) {
                return true;
            }
        }
        
        // トレースの深さインクリメント
        traceLevel++;
        
        // 再帰的にトレース済みメソッド情報を積み上げ
        traceMethods.put(new StringBuffer().
                             append(className).append('.').
                             append(methodName).
                             append (descriptor).toString(),
                             new Integer(traceLevel));
        // 再帰的に自分を呼び出す
        if (!checkHttpConnection(jc, targetMethod, true)) {
            // A connect anywhere in the callee counts. traceLevel is decremented on every return
            // after the increment, so the caller gets its own depth back.
            traceLevel--;
            return false;
        }
        
        // Next, each invoke in the callee body is traced in turn, one level deeper, through
        // findCallHttpProc.
        if (!findCallHttpProc(targetMethod.getCodes().getDetailArray(), result)) {
            traceLevel--;
            return false;
        } else {
            traceLevel--;
            return true;
        }
    }
    
    /**
     * クラスの検索.
     * @param className クラス名
     * @return JavaClassオブジェクト
     */
    private JavaClass findClass(String className) {
        // Linear search by internal class name; the first match wins, and null means the class is
        // not in the jar.
        for (int i=0; i<classList.size(); i++) {
            if (((JavaClass)classList.get(i)).getClassName().
                            equals(className)) {
                return (JavaClass)classList.get(i);
            }
        }
        return null;
    }
    
    
    /**
     * メソッドの検索.
     * @param jc JavaClassオブジェクト
     * @param methodName メソッド名
     * @return Methodオブジェクト
     */
    private Method findMethod(JavaClass jc, String methodName) {
        Method[] methods = null;
        String name = null;
        
        methods = jc.getMethods();
        for (int i=0; i<methods.length; i++) {
            name = methods[i].getMethodName(true);
            String descriptor = methods[i].getDescriptor(true);
            // Name and descriptor are compared as one string, so overloads are told apart; the
            // caller builds its key the same way.
            if (new StringBuffer().
                    append(name).
                    append(descriptor).toString().equals(methodName)) {
                return methods[i];
            }
        }
        return null;
    }
    
    /**
     * 警告メッセージの作成.
     * @param className クラス名
     * @param methodSignature メソッドシグネチャ
     * @return 警告メッセージ
     */
    private String createMessage(String className, String methodSignature) {
        String msg = null;
        // The class name and method signature are the two arguments of the ERROR_METHOD resource
        // pattern.
        msg = Resource.format("ERROR_METHOD", new String[]
                               {className, methodSignature});
        return msg;
    }
    
    /**
     * エラー情報の出力.
     */
    private void outputErrorInfo() {
        // Each category prints its header and messages only when it holds at least one, in the
        // order HTTP calls, calls in loops, endless loops; the finish line always prints.
        if (0 < httpProc.size()) {
            System.out.println(Resource.getString("HTTP_PROC_FOUND"));
            for (int i=0; i<httpProc.size(); i++) {
                System.out.println(httpProc.get(i).toString());
            }
        }
        if (0 < callHttpProc.size()) {
            System.out.println(Resource.getString("CALL_HTTP_PROC_FOUND"));
            for (int i=0; i<callHttpProc.size(); i++) {
                System.out.println(callHttpProc.get(i).toString());
            }
        }
        if (0 < noEndLoop.size()) {
            System.out.println(Resource.getString("NO_END_LOOP_FOUND"));
            for (int i=0; i<noEndLoop.size(); i++) {
                System.out.println(noEndLoop.get(i).toString());
            }
        }
        
        System.out.println(Resource.getString("FINISH_IAPPLI_CHECKER"));
    }
    
    /**
     * JavaClassオブジェクトの作成.
     * @param jarPath jarのファイルパス
     * @throws Exception 想定外エラー
     */
    private void createJavaClass(String jarPath) throws Exception {
        // A fresh list for each run, so findClass sees only the classes of the current jar.
        classList = new Vector();
        
        JarFile jarFile = null;
        JarEntry jarEntry = null;
        InputStream inputStream = null;
        long size = 0;
        int readLength = 0;
        
        try {
            jarFile = new JarFile(new File(jarPath));
            for (Enumeration enm = jarFile.entries(); enm.hasMoreElements();) {
                jarEntry = (JarEntry)enm.nextElement();
                // フォルダは無視
                if (jarEntry.isDirectory()) {
                    continue;
                }
                // 拡張子が.classの場合のみ処理する
                if (!jarEntry.getName().endsWith(".class")) {
                    continue;
                }
                
                // バイナリの取り出し
                size = jarEntry.getSize();
                // The buffer is sized from the entry's declared uncompressed size.
                byte[] data = new byte[(int)size];
                inputStream = jarFile.getInputStream(jarEntry);
                
                readLength = 0;
                
                // read may return fewer bytes than requested, so it is repeated until the buffer
                // is full.
                do {
                    readLength += inputStream.read(data,
                                                   readLength,
                                                   (int)size - readLength);
                } while (readLength < size);
                
                inputStream.close();
                
                // クラスファイルを解析してリストに追加
                classList.add(new JavaClass(data));
            }
            
        } catch (Exception e) {
            // Any exception from opening, reading or parsing reaches the caller after the finally
            // block has closed the jar.
            throw e;
        } finally {
            if (null != jarFile) {
                try {
                    // A failure while closing is ignored, so it does not replace the exception
                    // being rethrown.
                    jarFile.close();
                } catch (IOException e) {
                }
            }
        }
    }
}

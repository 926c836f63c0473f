/*
 * Finds which class files under an iAppLib folder are used, directly or indirectly, by a project's
 * compiled classes. setClassesList builds a DoJaIAppLibManager that lists every library class as
 * unused, parses the project's class files into JavaClass objects, and analysis moves each
 * referenced library class to the confirmed list through checkLibrary. Classes confirmed in a
 * round become the next round's targets, so library classes are also searched for their own
 * references. Results gather in needClass (file paths) and needClassName (slash-separated names).
 * The getters return null until setClassesList has created the manager.
 */
package com.ixvano.eclipse.env;

import com.ixvano.eclipse.env.classFileStructure.Code;
import com.ixvano.eclipse.env.classFileStructure.ConstantPool;
import com.ixvano.eclipse.env.classFileStructure.JavaClass;
import com.ixvano.eclipse.env.classFileStructure.Method;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

/**
 * プロジェクトプロパティで設定されたiAppLib配下のファイルを利用しているかどうかを判定し、
 * 利用している場合にそのリストを返す。
 *
 */
public class DoJaIAppLibInclude {
    /** iAppLib管理用マネージャクラス */
    private DoJaIAppLibManager libManager = null;
    /** 利用しているライブラリファイルの一覧 */
    private TreeSet needClass = null;
    /** 利用しているクラス名の一覧(パッケージ区切り: “/") */
    private TreeSet needClassName = null;
    /** 解析対象のクラス配列 */
    private Vector classList = null;
    /** 管理用リストタイプ:未使用リスト */
    private static int REMAINS_LIST  = 1;
    /** 管理用リストタイプ:利用確定リスト */
    private static int INCLUDE_LIST  = 2;

    /** クラスファイル拡張子 */
    private static final String CLASS_EXTENSION = ".class";

    /**
     * コンストラクタ
     */
    public DoJaIAppLibInclude() {
        needClass = new TreeSet();
        needClassName = new TreeSet();
        classList = new Vector();
    }

    /**
     * 捜査対象のクラスファイルリストをセットする。
     * 
     * @param projectDir プロジェクトディレクトリ
     * @param iAppLibDir iAppLibディレクトリ
     * @throws Exception クラスファイルの解析時エラー
     */
    public void setClassesList(String projectDir, String iAppLibDir) throws Exception{
        JavaClass jc = null;

        libManager = new DoJaIAppLibManager(iAppLibDir);

        // An empty library folder leaves needClass empty and skips parsing the project entirely.
        if(libManager.size() == 0) return;

        TreeSet targetClass = new TreeSet();        // 解析対象のクラスファイル一覧

        DoJaIAppLibFileList srcList = new DoJaIAppLibFileList(projectDir);
        ArrayList fileList = srcList.getFileList(CLASS_EXTENSION);

        if(fileList.size() == 0) return;

        targetClass.addAll(fileList);

        do{
            // 解析対象リストの生成
            classList.clear();
            // classList is cleared first so that each round analyses only that round's targets.
            createJavaClass(targetClass);

            for(int j=0; j<classList.size(); j++){
                jc = (JavaClass) classList.get(j);
                analysis(jc);

                // Once no unused library class remains, no further reference can add anything, so
                // the remaining classes are skipped.
                if(libManager.size(REMAINS_LIST) == 0) break;
            }

            if(libManager.size(INCLUDE_LIST) > 0){
                String[] incList = libManager.getList(INCLUDE_LIST);
                String[] incNameList = libManager.getListForCompare(INCLUDE_LIST);
                // The confirmed library files replace the project files as targets, which is how
                // indirect use through library code is found.
                targetClass.clear();
                targetClass.addAll(Arrays.asList(incList));

                // 利用するライブラリとパッケージ区切りのクラス名の確定
                needClass.addAll(Arrays.asList(incList));
                needClassName.addAll(Arrays.asList(incNameList));
                // The confirmed list is emptied each round; needClassName keeps earlier rounds'
                // names, so checkLibrary still ignores them.
                libManager.clearList(INCLUDE_LIST);
            } else {
                break;
            }
        }while(true);
    }

    /**
     * 指定したクラスファイルから、JavaClassオブジェクトを生成する
     * @param classFiles クラスファイルリスト
     * @throws Exception FileNotFoundEx., IOEx.
     */
    private void createJavaClass(java.util.Collection classFiles) throws Exception {
        BufferedInputStream in = null;
        byte[] data = null;
        long entrySize = 0;
        int inSize = 0;

        Iterator iter = classFiles.iterator();

        while(iter.hasNext()){
            String fName = (String) iter.next();
            entrySize = new File(fName).length();
            data = new byte[ (int)entrySize ];
            in = new BufferedInputStream(new FileInputStream(fName));
            inSize = 0;
            do{
                // ファイルを読み込む
                inSize += in.read(data, inSize, (int)entrySize-inSize);
            } while(inSize < entrySize);

            in.close();

            classList.add(new JavaClass(data));
        }
    }

    /**
     * Lists class files under a folder and parses them through the collection overload.
     */
    private void createJavaClass(String targetDir) throws Exception{
        DoJaIAppLibFileList srcList = new DoJaIAppLibFileList(targetDir);
        ArrayList fileList = srcList.getFileList(CLASS_EXTENSION);

        createJavaClass(fileList);

    }

    /**
     * 解析対象クラス1つを解析し、利用しているiAppLibを洗い出す。
     * 
     * @param _jc 解析対象クラスファイルオブジェクト
     */
    private void analysis(JavaClass _jc){
        // 未使用ライブラリリストのチェック
        for(int index = 1; index < _jc.getConstantPoolCount(); index++){
            ConstantPool _cp = _jc.getConstantPool(index);
            if(_cp == null) continue;           // ConstantPool.getTagの対策
            if(_cp.getTag() == 7){              // 7: CONSTANT_Class
                if(checkLibrary(_cp.getDetailString()) && libManager.size(REMAINS_LIST) == 0){
                    break;
                }
            }
        }
        if(libManager.size(REMAINS_LIST) == 0) return;

        // 未使用ライブラリのバイトコードからの使用チェック
        Method[] methods = _jc.getMethods();

        for(int i=0;i<methods.length;i++){
            // Methods without a Code structure, such as abstract or native ones, return null and
            // are skipped.
            Code bufCode = methods[i].getCodes();

            if(bufCode != null){
                Vector codeArray = bufCode.getDetailArray();
                Iterator codeIter = codeArray.iterator();
                String callClass = "";
                while(codeIter.hasNext()){
                    Vector line = (Vector) codeIter.next();
                    // Each detail row is treated as a Vector whose second element is the mnemonic
                    // and whose third is the target class. callClass keeps the last invoke target,
                    // so later non-invoke rows re-check that same class, which checkLibrary then
                    // rejects as already confirmed.
                    if(line.get(1).toString().startsWith("invoke")){
                        callClass = (String)line.get(2);
                    }
                    if(checkLibrary(callClass)) {
                        // This break leaves only the row loop; the remaining methods are still
                        // visited.
                        if(libManager.size(REMAINS_LIST) == 0) break;
                    }
                }
            }
        }
    }

    /**
     * 未使用ライブラリリストから利用中のライブラリ名が存在するかを調べる。<br>
     * 存在する場合は、利用するライブラリを意味する再度解析の対象リストにライブラリを移動する。
     * 
     * @param callClass 利用するライブラリ名
     * @return true：未利用ライブラリリスト内に一致するライブラリが存在し、利用確定のリストに移動した場合  false：利用確定のライブラリを見つけられない(未利用ライブラリリストに一致するライブラリが存在しない)場合
     */
    private boolean checkLibrary(String callClass){
        boolean result = false;
        String[] remains_t = null;
        String[] remains = null;

        // Returns false for empty input and once every library class is confirmed.
        if(		   callClass == null
                || callClass.length() == 0
                || libManager == null
                || libManager.size(REMAINS_LIST) == 0 ){
            return result;
        }

        // 利用確定リストに既に存在しているかを確認
        if(libManager.containsCmp(INCLUDE_LIST, callClass)){
            return result;
        }

        // Covers classes confirmed in earlier rounds, whose entries were already cleared from the
        // manager's confirmed list.
        if(needClassName.contains(callClass)) {
            return result;
        }

        // 未利用リストに対象クラスが存在するかを確認
        if(!libManager.containsCmp(REMAINS_LIST, callClass)) {
            return result;
        }

        remains = libManager.getList(REMAINS_LIST);
        remains_t = libManager.getListForCompare(REMAINS_LIST);

        // remains and remains_t are parallel, so the match at index i in the name list gives the
        // full path at the same index for forwarding.
        for(int i=0; i<remains_t.length ;i++){
            if(callClass.equals(remains_t[i])){
                libManager.forwarding(remains[i]);
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 利用しているライブラリの一覧を返す
     * <br>
     * <b>setClassesList()を呼ぶ前に実行すると、nullを返します。</b>
     * 
     * @return iAppLibプロジェクト直下のディレクトリからみた相対パスリスト
     */
    public java.util.Collection getNeedLibraryClass(){
        if(libManager == null) return null;
        return needClass;
    }

    /**
     * 利用しているクラス名の一覧を返す
     * <br>
     * <b>setClassesList()を呼ぶ前に実行すると、nullを返します。</b>
     * 
     * @return クラス名のリスト(区切り:"/")
     */
    public java.util.Collection getNeedClassName(){
        if(libManager == null) return null;
        return needClassName;
    }

    /**
     * 未利用のライブラリ一覧を返す
     * 
     * @return iAppLibプロジェクト直下のディレクトリからみた相対パスリスト
     */
    public java.util.Collection getNoUseClass(){
        if(libManager == null) return null;
        String[] array = libManager.getList(REMAINS_LIST);
        // The array is wrapped as a fixed-size list, so adding or removing through the returned
        // collection fails.
        return Arrays.asList(array);
    }

    /**
     * 未利用のライブラリクラス名の一覧を返す
     * 
     * @return クラス名のリスト(区切り:"/")
     */
    public java.util.Collection getNoUseClassName(){
        if(libManager == null) return null;
        String[] array = libManager.getListForCompare(REMAINS_LIST);
        return Arrays.asList(array);
    }

    /**
     *
     * 全ライブラリ一覧を返す
     * 
     * @return iAppLibプロジェクト直下のディレクトリからみた相対パスリスト
     */
    java.util.Collection getAllLibraryClass(){
        // Includes every class file found under the library folder, whether used or not.
        if(libManager == null) return null;
        String[] array = libManager.getList(DoJaIAppLibManager.WHOLE_LIST);
        return Arrays.asList(array);
    }
}

/*
 * Keeps the class files found under an iAppLib folder in three groups: the whole list, the unused
 * (backlog) list and the confirmed (forwarding) list. Each of the last two has a companion list of
 * names derived by stripping the root folder prefix and ".class" and turning separators into '/'.
 * forwarding moves one path from unused to confirmed and keeps both companion lists in step.
 * DoJaIAppLibInclude queries these lists by type constant to decide what still needs to be
 * searched.
 */
package com.ixvano.eclipse.env;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

/**
 * iAppLibフォルダ以下のクラスファイルを、未使用リストと利用確定リストに分けて管理する。
 */
class DoJaIAppLibManager {

    /** iAppLibフォルダ以下の全ファイル */
    private Vector wholeList = null;
    /** 利用確定 */
    private TreeSet forwardingList = null;
    /** 利用確定(パッケージ区切りクラス名) */
    private ArrayList forwardingCmpList = null;
    /** 未使用(解析待ち) */
    private ArrayList backlogList = null;
    /** 未使用(パッケージ区切りクラス名) */
    private ArrayList backlogCmpList = null;
    
    /** 未利用ライブラリの捜査開始ディレクトリ */
    private String rootDir = null;
    
    /** クラスファイル拡張子 */
    private static final String CLASS_EXTENSION = ".class";
    /** パッケージ初期区切り */
    private static final char PACKAGE_SEPARATE = '/';
    
    /**
     * Type selectors for size, getList, contains and clearList; an unknown value gives 0, null,
     * false or no action respectively.
     */
    static final int WHOLE_LIST = 0;
    static final int BACKLOG_LIST = 1;
    static final int FORWARDING_LIST = 2;

    DoJaIAppLibManager(String rootDir) {
        
            // The trailing separator lets getCutName strip the root and the following separator
            // together: with root "/iapp", "/iapp/com/x/A.class" becomes "com/x/A".
            this.rootDir = rootDir + File.separator;
            try{
                DoJaIAppLibFileList fList =	new DoJaIAppLibFileList(rootDir);
                ArrayList listArray = fList.getFileList(CLASS_EXTENSION);
    
                init(listArray);
            } catch(Exception e){
                // Any failure, including a root that is not a directory, surfaces as a
                // RuntimeException that carries only the original exception's text.
                throw new RuntimeException(e.toString());
            }
    }

    private void init(java.util.Collection c){
        String copyStr;

        // wholeList keeps duplicates, while the backlog built below keeps each path once.
        wholeList = new Vector(c);
        forwardingList = new TreeSet();
        forwardingCmpList = new ArrayList();
        backlogList = new ArrayList();
        backlogCmpList = new ArrayList();

        // 未使用リストを作成
        Enumeration elements = wholeList.elements();
        while(elements.hasMoreElements()){
            copyStr = (String) elements.nextElement();
            if(!backlogList.contains(copyStr)){
                backlogList.add(copyStr);
            }
        }

        // The name list is built in backlog order, so the two lists stay index-aligned, as
        // checkLibrary requires.
        createBackLogCmpList();
    }

    /**
     * Returns false for null, empty or already-moved paths, so calling it twice for one class has
     * no further effect.
     */
    boolean forwarding(String item){

        boolean result = false;

        if( item == null
            || item.length() == 0 ){
            return result;
        }

        int index;

        if( (index = backlogList.indexOf(item)) != -1) {
            backlogList.remove(index);
            // 未使用リストcmpから該当クラスを削除
            removeBackLogCmpList(item);

            // forwardingList is a TreeSet and therefore sorted, while forwardingCmpList is in
            // insertion order, so the two arrays are not index-aligned.
            forwardingList.add(item);
            // 利用確定リストcmpに該当クラスを追加
            addForwardingCmpList(item);
            result = true;
        }

        return result;
    }


    /**
     * 未使用リストより比較用リストを作成します。<br>
     * バックスラッシュ・ルートフォルダ以下の不要パスを除去
     */
    private void createBackLogCmpList(){
        Iterator iter = backlogList.iterator();
        while(iter.hasNext()){
            String buff = (String) iter.next();
            buff = DoJaIAppLibFileToStr.getCutName(buff, rootDir, CLASS_EXTENSION);
            buff = buff.replace(File.separatorChar, DoJaIAppLibManager.PACKAGE_SEPARATE);
            backlogCmpList.add(buff);
        }
    }

    private void addForwardingCmpList(String fullPath){
        String buff = DoJaIAppLibFileToStr.getCutName(fullPath, rootDir, CLASS_EXTENSION);
        buff = buff.replace(File.separatorChar, DoJaIAppLibManager.PACKAGE_SEPARATE);
        forwardingCmpList.add(buff);
    }

    /**
     * 利用確定リストより比較用リストを作成します。<br>
     * バックスラッシュ・ルートフォルダ以下の不要パスを除去
     */
    private void createForwardinCmpList(){
        Iterator iter = forwardingList.iterator();
        while(iter.hasNext()){
            String buff = (String) iter.next();
            buff = DoJaIAppLibFileToStr.getCutName(buff, rootDir, CLASS_EXTENSION);
            buff = buff.replace(File.separatorChar, DoJaIAppLibManager.PACKAGE_SEPARATE);
            forwardingCmpList.add(buff);
        }
    }

    /**
     * 未使用リストcmpから該当クラスを削除します。<br>
     * バックスラッシュ・ルートフォルダ以下の不要パスを除去する
     * 
     * @param path ファイルの絶対パス(相対パスや区切りの変換は行わない)
     */
    private void removeBackLogCmpList(String path){
        // The same conversion as createBackLogCmpList, so the derived name matches the stored
        // entry for the same path.
        String buff = DoJaIAppLibFileToStr.getCutName(path, rootDir, CLASS_EXTENSION);
        buff = buff.replace(File.separatorChar, DoJaIAppLibManager.PACKAGE_SEPARATE);

        int index;
        if((index = backlogCmpList.indexOf(buff)) != -1) {
            backlogCmpList.remove(index);
        } else {
            // If the name is not found, the whole name list is rebuilt from the backlog, which has
            // already lost the moved path.
            backlogCmpList.clear();
            createBackLogCmpList();
        }

    }

    /**
     * Only BACKLOG_LIST and FORWARDING_LIST have name lists; WHOLE_LIST and unknown types return
     * null.
     */
    String[] getListForCompare(int listType){
        String[] list = null;
        switch(listType){
        case BACKLOG_LIST :
            list = getBacklogCmpList();
            break;
        case FORWARDING_LIST :
            list = getForwardingCmpList();
            break;
        default : break;
        }
        return list;
    }

    String[] getList(int listType){
        String[] list = null;
        switch(listType){
        case WHOLE_LIST :
            list = getWholeList();
            break;
        case BACKLOG_LIST :
            list = getBacklogList();
            break;
        case FORWARDING_LIST :
            list = getForwardingList();
            break;
        default : break;
        }
        return list;
    }

    int size(){return size(WHOLE_LIST);}

    int size(int listType){
        int num = 0;
        switch(listType){
        case WHOLE_LIST :
            num = wholeList.size();
            break;
        case BACKLOG_LIST :
            num = backlogList.size();
            break;
        case FORWARDING_LIST :
            num = forwardingList.size();
            break;
        default : break;
        }
        return num;
    }

    boolean contains(int listType, String target){
        boolean result = false;
        switch(listType){
        case WHOLE_LIST :
            result = wholeList.contains(target);
            break;
        case BACKLOG_LIST :
            result = backlogList.contains(target);
            break;
        case FORWARDING_LIST :
            result = forwardingList.contains(target);
            break;
        default : result = false;
        break;
        }

        return result;
    }

    /**
     * WHOLE_LIST has no name list and so always reports false.
     */
    boolean containsCmp(int listType, String target){
        boolean result = false;
        switch(listType){
        case WHOLE_LIST :
            result = false;
            break;
        case BACKLOG_LIST :
            result = backlogCmpList.contains(target);
            break;
        case FORWARDING_LIST :
            result = forwardingCmpList.contains(target);
            break;
        default : result = false;
        break;
        }
        return result;
    }

    private String[] getWholeList(){return (String[]) wholeList.toArray(new String[0]);}
    private String[] getForwardingList(){return (String[]) forwardingList.toArray(new String[0]);}
    private String[] getForwardingCmpList(){return (String[]) forwardingCmpList.toArray(new String[0]);}
    private String[] getBacklogList(){return (String[]) backlogList.toArray(new String[0]);}
    private String[] getBacklogCmpList(){return (String[]) backlogCmpList.toArray(new String[0]);}

    /**
     * Clearing the backlog or confirmed list also clears its name list, so each pair stays
     * consistent.
     */
    void clearList(int listType){
        switch(listType){
        case WHOLE_LIST :
            wholeList.clear();
            break;
        case BACKLOG_LIST :
            backlogList.clear();
            backlogCmpList.clear();
            break;
        case FORWARDING_LIST :
            forwardingList.clear();
            forwardingCmpList.clear();
            break;
        default : break;
        }
    }
    
    String getRootDir(){
        // Drops the separator added in the constructor, returning the folder exactly as it was
        // given.
        return rootDir.substring(0, rootDir.length()-1);    // セパレータを取り除く
    }

}

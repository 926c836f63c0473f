/*
 * Static facade that forwards string-resource lookup and formatting to IAppliDevKitPlugin and
 * returns its results unchanged; the private constructor keeps it from being instantiated.
 */
package com.ixvano.eclipse;

/**
 * プラグインのリソースにアクセスするための共通クラスです。<br>
 * 
 */
public class Resource {

    /**
     * コンストラクタ。<br>
     * 
     */
    private Resource() {
        // なにもしない
    }

    /**
     * 文字列リソースを取得します。<br>
     * 
     */
    public static String getString(String key) {
        return IAppliDevKitPlugin.getResourceString(key);
    }

    /**
     * 文字列リソースを取得します。<br>
     * 
     */
    public static String format(String key, Object[] args) {
        return IAppliDevKitPlugin.format(key, args);
    }

    /**
     * 文字列リソースを取得します。<br>
     * 
     */
    public static String format(String key, Object arg) {
        return IAppliDevKitPlugin.format(key, arg);
    }

}

package com.ixvano.eclipse.env;

/**
 * インポートで発生したエラーを通知する例外。<br>
 * 
 * <ul>
 * <li>TYPE_INVALID_FORMAT : ファイル形式が不正な場合</li>
 * <li>TYPE_OUTSIDE_RANGE : ファイルサイズが指定範囲外の場合</li>
 * <li>TYPE_INVALID_PREFIX : プレフィックスが条件を満たしていない場合</li>
 * </ul>
 *
 */
public final class DoJaImportException extends Exception {

    /**
     * 未定義の列を表す値
     */
    public static final int COLUMN_UNDEFINED = -1;
    /**
     * ファイルエラーでも条件違反でもない致命的なエラーを表す値
     */
    public static final int TYPE_FATAL_ERROR = -1;
    /**
     * 未定義の違反を表す値
     */
    public static final int TYPE_UNDEFINED = 0;
    /**
     * ファイル形式が不正である違反を表す値
     */
    public static final int TYPE_INVALID_FORMAT = 1;
    /**
     * ファイルのサイズが指定範囲外である違反を表す値
     */
    public static final int TYPE_OUTSIDE_RANGE = 2;
    /**
     * プリフィックスが条件を満たさない違反を表す値
     */
    public static final int TYPE_INVALID_PREFIX = 3;

    /**
     * エラーの発生した列
     */
    private int column;
    /**
     * ファイル形式が不正、指定サイズに収まっていない。など
     */
    private int type;
    
    /**
     * 対応するエラーのコンストラクタ
     * @param column    エラーが発生したカラム
     * @param type      違反の種類
     * @param msg       エラーメッセージ
     */
    public DoJaImportException(int column, int type, String msg){
        // column may be COLUMN_UNDEFINED (-1) and type TYPE_FATAL_ERROR (-1); both share the value
        // -1 but belong to different fields.
        super(msg);
        this.column = column;
        this.type = type;
    }
    
    /**
     * エラーが発生した列番号を取得する
     * @return エラーの発生した列番号
     */
    public int getColumn(){
        return column;
    }
    
    /**
     * エラーのタイプを取得する
     * （ファイル形式の不正、サイズ範囲外など）
     * @return エラーのタイプ
     */
    public int getType(){
        return type;
    }
}

package com.ixvano.eclipse.env;

import org.eclipse.swt.graphics.Color;

/**
 * DoJaChipViewerのブロックを抽象化する
 * DoJaFaverChipViewerBlock
 *
 */
public abstract class DoJaFaverChipViewerBlock {

	/**
	 * ブロック種別情報
	 */
	public static final byte UNUSED = 0;
	/**
	 * These values index color_scheme, so the order of both must match.
	 */
	public static final byte PRODUCTID = 1;
	public static final byte ISSUEID = 2;
	public static final byte SYSTEM = 3;
	public static final byte AREA = 4;
	public static final byte SERVICE = 5;
	public static final byte USERDATA = 6;
	public static final byte CONTAINERID = 7;
	public static final byte CONTAINERINFO = 8;
	public static final byte UNKNOWN = 9;
	public static final byte PIN_SRVS = 10;
	public static final byte PIN_DATA = 11;
	
	/**
	 * Index 0 to 11 matches the block type constants above.
	 */
	public static final Color[] color_scheme = {
			new Color(null, 192, 192, 192), //灰色
			new Color(null,   0,   0, 255), //青 
			new Color(null,   0, 255, 0),   //緑
			new Color(null, 255, 153,   0), //橙
			new Color(null,   0, 160,  26), //緑濃い
			new Color(null, 255,  0,    0), //赤
			new Color(null, 255,  0, 255),  //桃
			new Color(null, 255, 200, 0), //コンテナＩＤ
			new Color(null, 255, 200, 0), //コンテナ情報
			new Color(null, 0, 255, 255), //水色
			new Color(null, 0, 127, 255), //水色
			new Color(null, 127, 0, 255), //紫
	}; 
	/**
	 * 開始位置
	 */
	public final int begin;
	/**
	 * ブロックの長さ
	 */
	public final int length = 16;
	/**
	 * ブロックの種別
	 */
	public byte blocktype;
	/**
	 * ブロックが所属する番号
	 */
	public byte[] belong;

	/**
	 * ノードコード
	 */
	public byte[] node;
	
	/**
	 * 権限設定
	 */
	public byte authority;
	/**
	 * 色情報
	 */
	public Color color;
	/**
	 * 修正フラグ
	 */
	public boolean editflag = false;
	

	/**
	 * コンストラクタ
	 * @param _begin 開始位置
	 * @param dropped 管理情報
	 * @param emulety データ
	 */
	public DoJaFaverChipViewerBlock(int _begin, byte[] dropped, byte[] emulety) {
	    
	    // set() is abstract and called from the constructor, so subclass fields are not yet
	    // initialized when it runs.
	    this.begin = _begin;
	    	set(dropped, emulety);
	}

	/**
	 * 指定種別が該当するかどうかを調べる
	 * @param type 対象とするタイプ
	 * @return true : 該当 false : 非該当
	 */
	private boolean checkBlockType(byte type) {
	    boolean result = false;
	    
	    // Only types 0 to 6 are accepted; higher types such as CONTAINERID return false.
	    if(type >= 0 && type <= 6) {
			result = true;
	    }
	    return result;
	}

	/**
	 * ブロック種別情報を返す
	 * @return blocktype ブロック種別情報
	 * 
	 */
	public byte getBlockType() {
	    return blocktype;
	}

	/**
	 * 管理情報とデータに応じた設定処理を行う
	 * @param dropped 管理情報
	 * @param emulety データ
	 */
	public abstract void set(byte[] dropped, byte[] emulety);
	
	/**
	 * ブロックのタイプを設定する
	 * @param _blocktype ブロック種別情報
	 */
	public abstract void setBlockType(byte _blocktype);

	/**
	 * 所属を設定する
	 * @param _belong 所属
	 */
	public void setBelong(byte[] _belong) {
	    this.belong  = _belong;
	}
	
	/**
	 * 所属を取得する
	 * @return belong 所属
	 */
	public byte[] getBelong() {
		return this.belong;
	}
	
}

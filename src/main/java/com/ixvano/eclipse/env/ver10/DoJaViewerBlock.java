package com.ixvano.eclipse.env.ver10;

import com.ixvano.eclipse.env.DoJaFaverChipViewerBlock;

/**
 * DoJaオリジナルチップビューワの各ブロックデータを保持する。
 * <p>
 * チップデータのブロック種別、所属コード、認証コード、エリア識別子、サービス管理者コード、サービス名を保持する。
 * 
 */
public class DoJaViewerBlock extends DoJaFaverChipViewerBlock {

	/**
	 * コンストラクタ。
	 *
	 * @param id ブロック識別名
	 * @param belong 所属コード
	 * @param node ブロック名
	 */
	public DoJaViewerBlock(int id, byte[] belong, byte[] node) {
		super(id, belong, node);
	}

	/**
	 * 所属コードと、ブロック名をテーブルデータとして設定する。
	 * <p>
	 * 所属コードからブロック種別と認証コードを設定する。
	 * ブロック名は変更後の設定値をそのまま使用するため、変換処理は行わない。
	 * 
	 * @param belong byte[] 所属コード
	 * @param node byte[] ブロック名
	 */
	public void set(byte[] belong, byte[] node) {
		// 所属コード
		this.belong = new byte[2];
		// The incoming belong array needs at least four bytes: byte 0 is the type, bytes 1 and 2
		// the belong code, byte 3 the authority.
		System.arraycopy(belong, 1, this.belong, 0, 2);
		this.authority = belong[3];

		// ブロック名
		this.node = node;
		// ブロック種別を変更(色変更)
	    this.setBlockType(belong[0]);
		
	}	
	
	/**
	 * ブロック種別を設定する。
	 * <p>
	 * 引数からブロック種別を設定し、それに応じたブロック色を設定する。
	 * 
     * @param type byte 選択されたブロック種別。
	 */
	public void setBlockType(byte type) {
		// type indexes color_scheme directly, so it must be a valid index there; slots 10 and 11
		// hold the top group colours.
		blocktype = type;
		// サービスエリアのサービス
		if (blocktype == 5) {
			// トップグループのサービス
			if((node[1] & 0x20) != 0) {
				// Type 5 tests bit 0x20 of node[1], so node must have at least two bytes.
				color = color_scheme[10];
			}
			else {
				color = color_scheme[blocktype];
			}
		}
		// ユーザデータエリアの所属DivisionコードにサービスDivision指定されたエリア
		else if (blocktype == 6) {
			// トップグループのサービス
			if((belong[1] & 0x20) != 0) {
				// Type 6 tests belong[1], so belong must be set first.
				color = color_scheme[11];
			}
			else {
				color = color_scheme[blocktype];
			}
		}
		// その他のエリア(未使用、レザーブエリア等)
		else {
			color = color_scheme[blocktype];
		}
	}
}

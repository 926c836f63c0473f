package com.ixvano.eclipse.env.ver20;

/**
 * DoJaオリジナルチップ(Type-Fav)のエリアブロック情報を保持するクラス
 *
 */
class DoJaFaverChipArea extends DoJaFaverChipBlock {
	
	/** エリアコード */
	long code;
	/** 最終サービスコード */
	long endService;
	/** ブロック数*/
	int blockNum;
	
	/**
	 * コンストラクタ
	 * 
	 * @param position ブロック位置
	 * @param data ブロックデータ情報
	 * @param info　ブロック管理情報
	 */
	DoJaFaverChipArea(int position, byte[] data, byte[] info) {
		// Division 4 is BLOCK_DIV_AREA, the value makeBlocks matches to build this class.
		super(4, data, info);
		this.position = position;
		//　ブロックデータの設定
		code = this.byte2long(0, data);
		// Data layout: code at bytes 0 to 3, endService at 6 to 9, blockNum at 10 to 11; bytes 4
		// and 5 are not read here.
		endService = this.byte2long(6, data);
		blockNum = this.byte2int(10, data);
		//　ブロック管理情報の設定
		parentCode = this.byte2long(1, info);
	}
	
	/**
	 * Fields are written back into the shared data array, so edits to code, endService or blockNum
	 * show up in the chip image.
	 */
	byte[] getDataBytes() {
		//　ブロックデータの設定
		setData(code, 0);
		setData(endService, 6);
		setData(blockNum, 10);
		return data;
	}
	
	byte[] getInfoBytes() {
		// Info byte 0 holds the division and bytes 1 to 4 the parent area code, the same offsets
		// the constructor reads.
		setInfo(division, 0, 1);
		setInfo(parentCode, 1);
		return info;
	}
}

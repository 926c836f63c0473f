package com.ixvano.eclipse.env.ver20;

/**
 * [DoJaオリジナルチップ（Type-Fav)]1ブロック情報を保持するクラス。
 * すべてのブロッククラスの親クラス
 * 
 */
abstract class DoJaFaverChipBlock {

	/** 区分未使用 */
	static final int BLOCK_DIV_UNUSE = 0;
	/** 区分Manufacture */
	static final int BLOCK_DIV_MANUFAC = 1;
	/** 区分Issue */
	static final int BLOCK_DIV_ISSUE = 2;
	/** 区分System */
	static final int BLOCK_DIV_SYSTEM = 3;
	/** 区分エリア */
	static final int BLOCK_DIV_AREA = 4;
	/** 区分サービス */
	static final int BLOCK_DIV_SERVICE = 5;
	/** 区分ユーザ領域 */
	static final int BLOCK_DIV_USER_DATA = 6;
	/** 区分コンテナ領域ID */
	static final int BLOCK_DIV_CONTAINER_ID = 7;
	/** 区分コンテナ領域Issue */
	static final int BLOCK_DIV_CONTAINER_ISSUE = 8;
	
	//ブロック情報
	/** ブロックデータ区分 */
	int division;
	/** ブロックデータの所属エリアコード */
	long parentCode;
	/** ブロックデータ位置 */
	int position;
	/** ブロックデータ */
	byte[] data;
	/** ブロック情報 */
	byte[] info;
	
	/**
	 * data and info are kept as given, not copied, so setData and setInfo write into the caller's
	 * arrays.
	 */
	DoJaFaverChipBlock(int division, byte[] data, byte[] info) {
		this.division = division;
		this.data = data;
		this.info = info;
	}
	
	/**
	 * byte型変数を2byte分、int型へキャストする
	 * 
	 * @param pos　変換する位置
	 * @param code 変換するbyte型配列
	 * @return int型へキャストした変数
	 */
	int byte2int(int pos, byte[] code) {
		return byte2int(pos, code, 2);
	}

	/**
	 * byte型変数を4byte分、long型へキャストする
	 * 
	 * @param pos　変換する位置
	 * @param code 変換するbyte型配列
	 * @return long型へキャストした変数
	 */
	long byte2long(int pos, byte[] code) {
		return byte2long(pos, code, 4);
	}

	/**
	 * byte型変数を任意バイト数、int型へキャストする
	 * 
	 * @param pos 変換する位置
	 * @param code 変換するbyte型配列
	 * @param byteNum 変換するバイト数
	 * @return 変換後のint型変数
	 */
	int byte2int(int pos, byte[] code, int byteNum) {
		// A negative count, more than 4 bytes, or a range past the array end returns -1, which
		// looks the same as a decoded value.
		if(byteNum < 0 || code.length < pos + byteNum || 4 < byteNum){
			return -1;
		}
		int intData = 0;
		int tmp = 0;
		for(int i = 0 ; i < byteNum ; i ++) {
			tmp = 0xff & code[pos + i];
			// Big-endian: for bytes 0x12 0x34 with byteNum 2 this gives 0x1234. Four bytes with
			// the top bit set give a negative int.
			tmp <<= 8 * (byteNum - 1 - i);
			intData |= tmp; 
		}
		return intData;		
	}

	/**
	 * byte型変数を任意バイト数、long型へキャストする
	 * 
	 * @param pos　　変換する位置
	 * @param code 変換するbyte型配列
	 * @param byteNum 変換するバイト数
	 * @return 変換後のlong型変数
	 */
	long byte2long(int pos, byte[] code, int byteNum) {
		// Capped at 4 bytes, so the result lies in 0 to 0xFFFFFFFF unless -1 flags bad input.
		if(byteNum < 0 || code.length < pos + byteNum || 4 < byteNum){
			return -1;
		}
		long longData = 0;
		long tmp = 0;
		for(int i = 0 ; i < byteNum ; i ++) {
			// Masking with 0xff stops sign extension, so byte 0x80 adds 128 and not -128.
			tmp = 0xff & code[pos + i];
			tmp <<= 8 * (byteNum - 1 - i);
			longData |= tmp; 
		}
		return longData;
	}
	
	/**
	 *  2バイト分intデータ(つまりshort型)をブロックデータ配列にセットする。
	 *  
	 * @param intData
	 * @param pos
	 */
	void setData(int intData, int pos) {
		setBytes(intData, pos, data);
	}
	
	/**
	 *  4バイト分longデータ(つまりint型)をブロックデータ配列にセットする。
	 * @param intData
	 * @param pos
	 */
	void setData(long intData, int pos) {
		setBytes(intData, pos, data);
	}	
	
	/**
	 *  2バイト分intデータ(つまりshort型)をブロック情報配列にセットする。
	 *  
	 * @param intData
	 * @param pos
	 */
	void setInfo(int intData, int pos) {
		setBytes(intData, pos, info);
	}
	
	/**
	 *  4バイト分longデータをブロック情報配列にセットする。
	 *  
	 * @param intData
	 * @param pos
	 */
	void setInfo(long intData, int pos) {
		setBytes(intData, pos, info);
	}	

	/**
	 *  任意バイト分intデータをブロック情報配列にセットする。
	 * 
	 * @param intData
	 * @param pos
	 * @param byteNum
	 */
	void setInfo(int intData, int pos, int byteNum) {
		setBytes(intData, pos, info, byteNum);
	}
	
	/**
	 *  任意バイト分longデータをブロック情報配列にセットする。
	 * 
	 * @param intData
	 * @param pos
	 * @param byteNum
	 */
	void setInfo(long intData, int pos, int byteNum) {
		setBytes(intData, pos, info, byteNum);
	}	

	/**
	 * 2バイト分intデータ(つまりshort型)をbyte型配列にセットする。
	 * 
	 * @param intData
	 * @param pos
	 * @param toStore
	 */
	private void setBytes(int intData, int pos, byte[] toStore) {
		setBytes(intData, pos, toStore, 2);
	}

	/**
	 * 4バイト分longデータをbyte型配列にセットする。
	 * @param intData
	 * @param pos
	 * @param toStore
	 */
	private void setBytes(long intData, int pos, byte[] toStore) {
		setBytes(intData, pos, toStore, 4);
	}
	
	/**
	 * 任意バイト分intデータをbyte型配列にセットする。
	 * @param intData
	 * @param pos
	 * @param toStore
	 * @param byteNum
	 */
	private void setBytes(int intData, int pos, byte[] toStore, int byteNum) {
		// バイト数が負あるいは4を超える、または配列に収まらないときは何もしない
		if(byteNum < 0 || toStore.length < pos + byteNum || 4 < byteNum){
			// Bad input is ignored silently and the array is left as it was.
			return;
		}
		byte[] value = new byte[byteNum];
		int tmp = 0;
		for (int i = 0; i < byteNum; i++) {
			// mask作成
					// 最初は0xff000000
			tmp = (0xff << (8 * (byteNum - 1 -i)));
					//　最後は0xff
			tmp = tmp & intData;
			// Writes big-endian and keeps only the low byteNum bytes: 0x1234 in 2 bytes gives 0x12
			// 0x34.
			value[i] = (byte)(tmp >> (8 * (byteNum - 1 - i)));
		}
		System.arraycopy(value, 0, toStore, pos, value.length);
	}

	/**
	 * 任意バイト分longデータをbyte型配列にセットする。
	 * @param intData
	 * @param pos
	 * @param toStore
	 * @param byteNum
	 */
	private void setBytes(long intData, int pos, byte[] toStore, int byteNum) {
		// バイト数が負あるいは4を超える、または配列に収まらないときは何もしない
		if(byteNum < 0 || toStore.length < pos + byteNum || 4 < byteNum){
			return;
		}
		byte[] value = new byte[byteNum];
		long tmp = 0;
		for (int i = 0; i < byteNum; i++) {
			// mask作成
					// 最初は0xff000000
			tmp = (0xffL << (8 * (byteNum - 1 -i)));
					//　最後は0xff
			tmp = tmp & intData;
			value[i] = (byte)(tmp >> (8 * (byteNum - 1 - i)));
		}
		System.arraycopy(value, 0, toStore, pos, value.length);
	}

	/**
	 * ブロックデータを返す抽象メソッド。
	 * 
	 * @return ブロックデータ
	 */
	abstract byte[] getDataBytes();
	/**
	 * ブロック情報を返す抽象メソッド。
	 * @return ブロック情報
	 */
	abstract byte[] getInfoBytes();
}

package com.ixvano.eclipse.env.ver10;

/**
 * Base for one 16-byte chip block plus its 4-byte header; data and info are shared with the
 * manager's arrays, not copied.
 */
public abstract class DoJaFaverChipBlock 
{
	// ブロック区分：未使用
	public static final int BLOCK_DIV_UNUSE	= 0;
	// ブロック区分：製造者情報
	public static final int BLOCK_DIV_MANUFAC   = 1;
	// ブロック区分：発行者情報
	public static final int BLOCK_DIV_ISSUE	   = 2;
	// ブロック区分：システム情報
	public static final int BLOCK_DIV_SYSTEM	   = 3;
	// ブロック区分：エリアコード情報
	public static final int BLOCK_DIV_AREA	   = 4;
	// ブロック区分：サービスコード情報
	public static final int BLOCK_DIV_SERVICE	   = 5;
	// ブロック区分：ユーザーデータ情報
	public static final int BLOCK_DIV_USER_DATA   = 6;
	
	// ポジション
	public int position;
	// ブロック区分
	public int division;
	// データ
	public byte[] data;
	// ヘッダ情報
	public byte[] info;
	// 親エリアコード
	public int parentCode;
	
	/**
	 * コンストラクタ
	 * @param div	     ブロック区分
	 * @param data           データ
	 * @param info           インフォメーション
	 */
	public DoJaFaverChipBlock(int div,byte[] data,byte[] info)
	{
		this.division = div;
		this.data = data;
		this.info = info;
	}	
	/**
	 * byte[]→intコード変換メソッド数 2
	 * @param pos	     ポジション
	 * @param code           変換前のコード
	 * @return               変換後のコード
	 */
	public int byte2int(int pos,byte[] code)
	{
		return byte2int(pos,code,2);
	}
	
	/**
	 * byte[]→intコード変換メソッド数 n
	 * @param pos	     ポジション
	 * @param code           変換前のコード
	 * @param byteNum        変換元のバイト数
	 * @return               変換後のコード
	 */
	public int byte2int(int pos,byte[] code,int byteNum)
	{
		// Returns -1 when fewer than 4 bytes are requested but the array is too short; a 4-byte
		// read can also yield -1 legitimately, so callers cannot tell the two apart.
		if(byteNum < 0 || code.length < pos+byteNum || 4 < byteNum)return -1; 
		int intData = 0;
		for(int i=0;i<byteNum;i++)
		{
			int work = code[pos+i]&0xff;
			// Big-endian: for byteNum 2 and bytes 0x12,0x34 the result is 0x1234.
			work = work<<(8*(byteNum -1 -i));
			intData = intData|work;
		}
		return intData;
	}	
	
	/**
	 * dataにstoreする。数は２
	 * @param intData        変換後のコード
	 * @param pos	     ポジション
	 */	
	public void setData(int intData,int pos)
	{
		setBytes(intData,pos,data);
	}
	/**
	 * infoにstoreする。数は２
	 * @param intData        変換後のコード
	 * @param pos	     ポジション
	 */	
	public void setInfo(int intData,int pos)
	{
		setBytes(intData,pos,info);
	}
	/**
	 * infoにストアする。数はｎ
	 * @param intData        変換後のコード
	 * @param pos	     ポジション
	 * @param byteNum	     データ長
	 */	
	public void setInfo(int intData,int pos,int byteNum)
	{
		setBytes(intData,pos,info, byteNum);
	}	
	/**
	 * byte配列toStoreにストアする。数は２ 
	 * @param intData        変換後のコード
	 * @param pos	     ポジション
	 * @param toStore	     データ保存配列
	 */	
	private void setBytes(int intData,int pos,byte[] toStore)
	{
		setBytes(intData,pos,toStore,2);
	}
	/**
	 * byte配列toStoreにストアする。数はｎ
	 * @param intData        変換後のコード
	 * @param pos	     ポジション
	 * @param toStore	     データ保存配列
	 * @param byteNum	     データ長
	 */	
	private void setBytes(int intData,int pos,byte[] toStore,int byteNum)
	{
		// Out-of-range writes are silently skipped, leaving the array unchanged.
		if(byteNum < 0 || toStore.length < pos+byteNum || 4 < byteNum)return;
		byte[] value = new byte[byteNum];
		for(int i=0;i<byteNum;i++)
		{
			int mask = 0xff<<(8*(byteNum -1 -i));
			// Only the low byteNum bytes of intData are stored; for byteNum 2, 0x12345 writes
			// 0x23,0x45.
			value[i] = (byte)((mask&intData)>>(8*(byteNum -1 -i)));
		}
		System.arraycopy(value, 0, toStore, pos, value.length);
	}
	
	/**
	 * データバイト配列を返す。抽象メソッド
	 */
	public abstract byte[] getDataBytes();
	/**
	 * ヘッダ情報バイト配列を返す。抽象メソッド
	 */	
	public abstract byte[] getInfoBytes();
}

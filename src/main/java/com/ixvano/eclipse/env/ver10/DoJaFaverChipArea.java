/*
 * Area block: decodes big-endian two-byte fields (area code at data offset 0, end service code at
 * 2, block count at 6, and parent code at header offset 1) and writes them back into the same
 * arrays on request.
 */
package com.ixvano.eclipse.env.ver10;

public class DoJaFaverChipArea extends DoJaFaverChipBlock
{
	// エリアコード
	public int code;
	// サービスコード終止範囲
	public int endService;
	// ブロック数
	public int blockNum;
	/**
	 * コンストラクタ
	 * @param pos	     ポジション
	 * @param data           データ
	 * @param info           インフォメーション
	 */
	public DoJaFaverChipArea(int pos,byte[] data,byte[] info)
	{
		super(BLOCK_DIV_AREA,data,info);
		this.position 	= pos;
		this.code 	= byte2int(0,data);
		this.endService = byte2int(2,data);
		this.blockNum = byte2int(6,data);
		
		this.parentCode = byte2int(1,info);
	}
	/**
	 * データバイト配列を返す。
	 */
	public byte[] getDataBytes()
	{
		setData(code,0);
		setData(endService,2);
		setData(blockNum,6);
		return data;
	}
	/**
	 * ヘッダ情報バイト配列を返す。
	 */	
	public byte[] getInfoBytes()
	{
		setInfo(division,0,1);
		setInfo(parentCode,1);
		return info;
	}
}

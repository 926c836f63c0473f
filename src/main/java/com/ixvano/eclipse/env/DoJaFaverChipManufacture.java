package com.ixvano.eclipse.env;

/**
<pre>
 * <p>Title: DoJaFaverChipManufacture</p>
 * <p>Description: 製造領域</p>
</pre>
*/
public class DoJaFaverChipManufacture extends DoJaFaverChipBlock {

	/**
	 * コンストラクタ
	 * @param pos	位置
	 * @param newData  データ
	 * @param newInfo  管理情報
	 */
	public DoJaFaverChipManufacture(int pos, byte[] newData, byte[] newInfo) {
		// 生成
		super(1, newData, newInfo);
		// The division value 1 is given to the base class; getInfoBytes writes it into byte 0 of
		// the info.
		position = pos;
	}

	/**
	 * 
	 * @see com.ixvano.eclipse.env.DoJaFaverChipBlock#getDataBytes()
	 */
	public byte[] getDataBytes() {
		// 変換後の値を返す
		return data;
	}

	/**
	 * 
	 * @see com.ixvano.eclipse.env.DoJaFaverChipBlock#getInfoBytes()
	 */
	public byte[] getInfoBytes() {
		// 区分設定
		setInfo(division, 0, 1);
		// 変換後の値を返す
		return info;
	}

}

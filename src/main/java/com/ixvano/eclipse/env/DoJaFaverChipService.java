package com.ixvano.eclipse.env;

/**
<pre>
 * <p>Title: DoJaFaverChipService</p>
 * <p>Description: サービス領域</p>
</pre>
*/
public class DoJaFaverChipService extends DoJaFaverChipBlock {

	// コード
	public int code;

	/**
	 * コンストラクタ
	 * @param pos	位置
	 * @param newData  データ
	 * @param newInfo  管理情報
	 */
	public DoJaFaverChipService(int pos, byte[] newData, byte[] newInfo) {
		// 生成
		super(5, newData, newInfo);
		// The division is 5. The code is read from the start of the data and the parent code from
		// info offset 1; getDataBytes and getInfoBytes write both back.
		position	= pos;
		code		= byte2int(0, newData);
		parentCode	= byte2int(1, newInfo);
	}

	/**
	 * 
	 * @see com.ixvano.eclipse.env.DoJaFaverChipBlock#getDataBytes()
	 */
	public byte[] getDataBytes() {
		// データの値を設定
		setData(code, 0);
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
		// 親コード設定
		setInfo(parentCode, 1);
		// 変換後の値を返す
		return info;
	}

}

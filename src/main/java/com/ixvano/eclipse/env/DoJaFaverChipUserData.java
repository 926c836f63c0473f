package com.ixvano.eclipse.env;

/**
<pre>
 * <p>Title: DoJaFaverChipUserData</p>
 * <p>Description: CPIDユーザーデータブロック</p>
</pre>
*/
public class DoJaFaverChipUserData extends DoJaFaverChipBlock {

	// アクセスメソッド
	public int accessMethod;

	/**
	 * コンストラクタ
	 * @param pos	位置
	 * @param newData  データ
	 * @param newInfo  管理情報
	 */
	public DoJaFaverChipUserData(int pos, byte[] newData, byte[] newInfo) {
		// 生成
		super(6, newData, newInfo);
		// The division is 6. The access method is one byte at info offset 3 and the parent code is
		// read from info offset 1; getInfoBytes writes both back to the same places.
		position      = pos;
		accessMethod  = byte2int(3, newInfo, 1);
		parentCode    = byte2int(1, newInfo);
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
		// アクセスメソッド設定
		setInfo(accessMethod, 3, 1);
		// 親コード設定
		setInfo(parentCode, 1);
		// 変換後の値を返す
		return info;
	}

}

package com.ixvano.dojaemu.ktoolbar;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * 電話帳グループのエントリを表します。
 */
class PhoneGroupEntry {

	/** グループID */
	String groupID = "";

	/** グループ名 */
	String groupName = "";

	/** 登録番号 */
	private int no = 0;

	/** コンストラクタ */
	public PhoneGroupEntry(){
	}

	/**
	 * 電話帳グループIDをセットします。
	 * @param toSet 設定する電話帳グループID
	 */
	public void setGroupID(String toSet){
		// null becomes "", so the getters never return null; readLine gives null at end of file,
		// so a short file leaves empty fields.
		if (toSet == null)
			groupID = "";
		else
			groupID = toSet;
	}

	/**
	 * 電話帳グループIDを返します。
	 * @return 電話帳グループID
	 */
	public String getGroupID(){
		return groupID;
	}

	/**
	 * 電話帳グループ名をセットします。
	 * @param toSet 設定する電話帳グループ名
	 */
	public void setGroupName(String toSet){
		if (toSet == null)
					groupName = "";
				else
					groupName = toSet;
	}

	/**
	 * 電話帳グループ名を返します。
	 * @return 電話帳グループ名
	 */
	public String getGroupName(){
		return groupName;
	}

	/**
	 * 登録番号をセットします。
	 * @param toSet 登録番号
	 */
	public void setNo(int toSet){
		no = toSet;
	}

	/**
	 * 登録番号を返します。
	 * @return 登録番号
	 */
	public int getNo(){
		return no;
	}

	/**
	 * 電話帳グループの内容を読み込みます。
	 * @param fname 読み込み元の電話帳グループファイル
	 * @throws FileNotFoundException 電話帳グループファイルが見つからない場合
	 * @throws IOException ファイルの読み込みに失敗した場合
	 */
	public void load(String fname) throws FileNotFoundException, IOException {
		BufferedReader br = null;

		try {
			// The reader uses the platform default charset; files must be written with the same
			// charset so that group names read back unchanged.
			br = new BufferedReader(new InputStreamReader(new FileInputStream(fname)));

			setGroupID(br.readLine());
			setGroupName(br.readLine());

			br.close();
		}
		catch (FileNotFoundException fne){
			throw fne;
		}
		catch (IOException ioe){
			throw ioe;
		}
	}

	/**
	 * 電話帳グループの内容を保存します。
	 * @param fname 保存先のファイル
	 * @throws IOException ファイルの書き込みに失敗した場合
	 */
	public void save(String fname) throws IOException {

		BufferedWriter bw = null;

		// save always writes the registration number as the group ID, replacing any loaded ID.
		groupID = new Integer(no).toString();

		try{
			// The writer is not closed if a write throws, so the file may be left partly written.
			bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fname)));

			bw.write(groupID + "\n");
			bw.write(groupName + "\n");

			bw.close();
		}
		catch (IOException ioe){
			throw ioe;
		}

	}
}

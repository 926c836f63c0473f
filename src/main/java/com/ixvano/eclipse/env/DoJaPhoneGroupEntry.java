package com.ixvano.eclipse.env;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * One phone-book group, kept in a two-line text file in the platform default charset: the ID on
 * the first line, the name on the second.
 */
public class DoJaPhoneGroupEntry {

	/**
	 * グループIDです.
	 */
	String groupID;

	/**
	 * グループ名です.
	 */
	String groupName;

	/**
	 * No.です.
	 */
	private int no;

	/**
	 * コンストラクタです.<br/>
	 */
	public DoJaPhoneGroupEntry() {
		groupID = "";
		groupName = "";
		no = 0;
	}

	/**
	 * グループID情報を設定します.<br/>
	 *
	 * @param setData
	 *            String ： グループID
	 * @return なし.
	 */
	public void setGroupID(String setData) {
		// Null becomes an empty string, so a file that ends early loads an empty ID instead of
		// null.
		if (setData == null) {
			groupID = "";
		} else {
			groupID = setData;
		}
	}

	/**
	 * グループID情報を返します.<br/>
	 *
	 * @return String ： グループID
	 */
	public String getGroupID() {
		return groupID;
	}

	/**
	 * グループ名情報を設定します.<br/>
	 *
	 * @param setData
	 *            String ： グループ名
	 * @return なし.
	 */
	public void setGroupName(String setData) {
		if (setData == null) {
			groupName = "";
		} else {
			groupName = setData;
		}
	}

	/**
	 * グループ名情報を返します.<br/>
	 *
	 * @return String ： グループ名
	 */
	public String getGroupName() {
		return groupName;
	}

	/**
	 * no情報を設定します.<br/>
	 *
	 * @param no
	 *            int ： no
	 * @return なし.
	 */
	public void setNo(int no) {
		this.no = no;
	}

	/**
	 * no情報を返します.<br/>
	 *
	 * @return int ： no
	 */
	public int getNo() {
		return no;
	}

	/**
	 * 電話帳のグループエントリを読み込みます.<br/>
	 *
	 * @param groupFileName
	 *            String ： グループファイル名
	 */
	public void load(String groupFileName) throws FileNotFoundException,
			IOException {
		BufferedReader fileReader = null;

		try {
			// readLine returns null past the end of the file, and the setters turn that into "".
			fileReader = new BufferedReader(new InputStreamReader(
					new FileInputStream(groupFileName)));

			// 読み込み
			// グループID
			setGroupID(fileReader.readLine());

			// グループ名
			setGroupName(fileReader.readLine());

			// クローズ
			fileReader.close();
		} catch (FileNotFoundException fnfe) {
			// ファイルが見つかりません
			throw fnfe;

		} catch (IOException ioe) {
			throw ioe;
		}
	}

	/**
	 * 電話帳のグループエントリのIDをファイルに保存します.<br/>
	 *
	 * @param groupFileName
	 *            String ： グループファイル名
	 */
	public void save(String groupFileName) throws IOException {
		// save first overwrites groupID from no, so for no 3 the first line is "3" whatever
		// setGroupID or load stored. groupID keeps that value afterwards.
		BufferedWriter fileWriter = null;

		// グループ情報IDに設定
		groupID = new Integer(no).toString();

		try {
			// ファイル保存先
			fileWriter = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(groupFileName)));

			// グループID
			fileWriter.write(groupID + "\n");

			// グループ名
			fileWriter.write(groupName + "\n");

			// クローズ
			fileWriter.close();
		} catch (IOException ioe) {
			throw ioe;
		}
	}

}

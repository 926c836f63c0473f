package com.ixvano.eclipse.env;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;

/**
 * スクラッチパッド管理userdataを保持するクラスです。
 * userdataのデータに対する操作機能を提供します。
 */
public class DoJaSPData {
	
	/**
	 * originData holds the raw bytes and editData holds two uppercase hex chars per byte.
	 * saveData, written by save(), is set only by update().
	 */
	private File targetFile;
	
	private byte[] originData;
	
	protected StringBuffer editData;
	
	// originDataをMutableに対応させるためのバッファ
	protected byte[] saveData;
	
	public boolean editflag;
	
	private DoJaSPEditManager manager;
	
	/**
	 * ファイルからデータを読み込み、セットします。
	 * 所定のファイルの読み込みが出来なかった場合は、IOExceptionを送出します。
	 * 
	 * @param spFile スクラッチパッド管理userdataファイル
	 * @exception java.io.IOException
	 */
	public DoJaSPData(File spFile) throws IOException{
		
		//情報を読み込む
		if(!spFile.canRead()){
			throw new IOException("Illegal Data");
		}
		
		int length = (int)spFile.length();
		originData = new byte[length];
		
		FileInputStream fis = new FileInputStream(spFile);
		fis.read(originData ,0 ,length);
		fis.close();
		
		targetFile = spFile;
		
		//データ更新中フラグ
		editflag = false;
	
		init();
	
	}
	
	/**
	 * 引数で受け取ったSPManagerからデータを読み込み、セットします。
	 * @param manager DoJaSPEditManager
	 */
	public DoJaSPData(DoJaSPEditManager manager) {
		this.manager = manager;
		
		int length = manager.getCurrentLength();
		originData = new byte[length];
		// originData becomes the manager's array for its current channel, not a copy, so changes
		// through either one are visible in the other.
		originData = manager.getDataByteArray();
		
		//データ更新中フラグ
		editflag = false;
	
		init();
	}

	public void init() {
		// byte配列をHex編集用のStringBufferにセットする
		int length = originData.length;
		String bytestr = "";
		int byteint = 0;
		
		editData = new StringBuffer(length);
		for(int i=0; i<length; i++) {
			// Adding 256 maps a signed byte to 0..255. For example, -1 becomes 255 and is written
			// "FF", while 10 becomes "a" and is padded to "0A".
			if(originData[i] < 0) {
				byteint = originData[i] + 256;
			} else {
				byteint = originData[i];
			}
			bytestr = Integer.toHexString(byteint);
			if(bytestr.length() == 1) {
				editData.append("0");
			}
			editData.append(bytestr.toUpperCase());
		}
	}
	
	/**
	 * 16進数の１文字分の文字列をbyte型に変換します。
	 * @param str 16進数の1文字分の文字あるいは文字列
	 * @return str をbyte型に変換した値
	 */
	private static byte hexStrToByte(String str) {
		if(str == null) {
			return 0;
		}
		
		//文字分解して変換
		char[] chars = str.toCharArray();
		int len = str.length();
		int weight = 1;
		int result = 0;
		
		// Chars are read right to left, with the weight growing by 16 each step. An unknown char
		// adds 0 but still shifts the weight, so "G5" gives 5 and "1F" gives 31. The cast keeps
		// the low 8 bits, so "FF" gives -1.
		for(int i=len-1; i>=0; i--) {
			switch(chars[i]) {
			case '0':
				result = result + (weight * 0x0);
				break;
			case '1':
				result = result + (weight * 0x1);
				break;
			case '2':
				result = result + (weight * 0x2);
				break;
			case '3':
				result = result + (weight * 0x3);
				break;
			case '4':
				result = result + (weight * 0x4);
				break;
			case '5':
				result = result + (weight * 0x5);
				break;
			case '6':
				result = result + (weight * 0x6);
				break;
			case '7':
				result = result + (weight * 0x7);
				break;
			case '8':
				result = result + (weight * 0x8);
				break;
			case '9':
				result = result + (weight * 0x9);
				break;
			case 'a':
			case 'A':
				result = result + (weight * 0xA);
				break;
			case 'b':
			case 'B':
				result = result + (weight * 0xB);
				break;
			case 'c':
			case 'C':
				result = result + (weight * 0xC);
				break;
			case 'd':
			case 'D':
				result = result + (weight * 0xD);
				break;
			case 'e':
			case 'E':
				result = result + (weight * 0xE);
				break;
			case 'f':
			case 'F':
				result = result + (weight * 0xF);
				break;
			default:
				break;
			}
			weight *= 0x10;
		}
		return (byte)result;
	}
	
	/**
	 * 16進数の２文字ごとの文字列の配列をbyte配列に変換します。
	 * <br>変換できない文字は0として扱われます。
	 * @param str 16進数の２文字ごとの文字列の配列文字列
	 * @return str をbyte配列に変換した値
	 */
	public static byte[] hexStrToByteArray(String str) {
		if(str == null) {
			return new byte[0];
		}
		int len = str.length();
		
		// 空の文字列の場合は空の配列を返す
		if((len == 0)){
			return new byte[0];
		}
		
		// Two chars make one byte, so "ABC" gives a single byte, 0xAB.
		int bytelen = len / 2;
		byte[] ret = new byte[bytelen];
		
		for(int i=0; i<bytelen; i++) {
			//2文字ずつbyteに変換して配列に格納する（奇数の場合は末尾が格納されない）
			ret[i] = hexStrToByte(str.substring(2 * i, 2 * i + 2));
		}
		return ret;
	}

	
	/**
	 * 指定バイト位置からのデータを16進文字列に変換して取得
	 * offset が負の数、あるいは取得しようとした領域が内包されていない場合は、空文字を返します。
	 * @param offset この位置から2文字に変換されて取得されます。
	 * @param len 取得される長さ。返される文字列長は「len*2」文字です。
	 */
	public String getHexString(int offset, int len){
		// offset and len count bytes, while editData is indexed by chars, twice as many. For
		// example, offset 3 and len 2 return chars 6 to 9.
		if(len <=0 || offset < 0 || (originData.length < offset+len))
			return "";
		return editData.substring(offset*2, offset*2+len*2);
	}

	/**
	 * 取得したデータを更新します。更新はファイルに作用しません。
	 * @param str 受け取る文字列はHex表記である必要はなくそのままデータに反映されます。
	 */
	public void update(String str){
		int length = str.length();
		// Only the first str.length() chars are replaced, starting at 0. The whole buffer is then
		// converted back and handed to the manager's current channel, if there is a manager, with
		// non-hex chars becoming zero nibbles.
		editData.replace(0, length, str.toUpperCase());
	
		saveData = hexStrToByteArray(editData.toString());
		if(manager != null)
			manager.setDataByteArray(saveData);
	}
	
	/**
	 * 指定位置に文字を上書きします。
	 * <br>上書きデータが null の場合は、無視されます。
	 * @param start 上書き開始位置（Hex文字列上の位置）
	 * @param str 上書きデータをHex表記で表した文字列(「0xD8」は「D8」)。
	 */
	public void dataReplace(int start, String str){
		//引数チェック
		if(str == null)
			return ;
		
		// start is a char index in editData. This does not touch saveData, so the change reaches
		// the file only after update().
		editData.replace(start, start+str.length() , str.toUpperCase());
	}	
	

	
	/**
	 * ファイルへの保存を行います。
	 * <br>update()で保存バッファに保持したデータを出力します。
	 * @exception java.io.FileNotFoundException
	 * @exception java.io.IOException
	 */
	public void save() throws FileNotFoundException, IOException{
		// Hands saveData, which only update() sets, to storeToFile for the current channel; data
		// read from a file goes back to that file.
		if(manager == null)
			Files.write(targetFile.toPath(), saveData);
		else
			manager.storeToFile(saveData);
	}
	
	public byte[] getOriginData(){
		return originData;
	}
	
}

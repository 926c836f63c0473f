/*
 * Holds one chip file's bytes in three forms: originData as read, editData as an uppercase hex
 * string with two characters per byte built by init, and saveData for writing. init reads
 * originData and originManagementInfo, so both must be set before it runs. update replaces the hex
 * text and management info, then calls the subclass's createSaveData to rebuild saveData. save
 * writes saveData to fcFile. hexStrToByteArray turns hex text back into bytes.
 */
package com.ixvano.eclipse.env;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * お気に入りチップを抽象化したクラス
 * DoJaFaverChipData
 *
 */
public abstract class DoJaFaverChipData implements DoJaFaverChipViewerParam {
    /**
     * 実データサイズ
     */     
    public int realDataSize;
    /**
     * 管理情報のサイズ
     */     
    public int managementSize;
    /**
     * データ編集エリア開始位置
     */     
    public int beginEditArea;
    /**
     * データ編集エリア終了位置
     */     
    public int endEditArea;
    /**
     * ファイルデータ
     */     
    protected File fcFile;
    /**
     * 元のデータ
     */     
    protected byte[] originData;
    /**
     * 編集中のデータ
     */     
    protected StringBuffer editData;
    /**
     * 元の管理情報
     */     
    protected byte[] originManagementInfo;
    /**
     * 編集後の管理情報
     */
    protected byte[] editManagementInfo;
    /**
     * 保存対象データ配列
     */     
    protected byte[] saveData = null;
    /**
     * 編集済フラグ
     */     
    public boolean editflag;
    /**
     * エラーメッセージ
     */
    protected String errMessage = null;
    
    
    /**
     * 各自の状態を初期化する
     */
    public void init() {
		int length = originData.length;
		
		String bytestr = "";
		editData = new StringBuffer(length);
		
		try {
		    // Copies the management info into a fresh array, so later changes to
		    // editManagementInfo leave originManagementInfo untouched; any exception here is
		    // swallowed.
		    ByteArrayInputStream bais = new ByteArrayInputStream(originManagementInfo);
		    editManagementInfo = new byte[originManagementInfo.length];
		    bais.read(editManagementInfo, 0, editManagementInfo.length);
		    bais.close();
		} catch(Exception e) {}
		
		for(int i = 0; i < length; i++) {
		    int byteint;
		    // Java bytes are signed; adding 256 maps -1 to 255, so toHexString gives "ff" rather
		    // than "ffffffff".
		    if(originData[i] < 0) {
		        byteint = 256 + originData[i];
		    } else {
		        byteint = originData[i];
		    }
		    bytestr = Integer.toHexString(byteint);
		    // Values below 16 get a leading zero, so 10 gives "a" and then "0A"; every byte then
		    // takes exactly two characters, and getHexString relies on this when it indexes by
		    // offset * 2.
		    if(bytestr.length() == 1) {
				editData.append("0");
		    }
		    editData.append(bytestr.toUpperCase());
		}
	 }

	/**
	 * 存在エリアの有無判定を行う
	 * @param offset 開始位置
	 * @param len 長さ
	 * @return 存在時の16進文字列、存在しなければ""
	 */
	public String getHexString(int offset, int len) {
		// 存在判定
	    if(len <= 0 || offset < 0 || 
	    		originData.length < offset + len) {
	        // Offset and length are in bytes; a range that is empty, starts below zero or runs
	        // past originData returns "" instead of throwing.
	        return "";
	    }
	    // Each byte is two characters, so offset 3 and length 2 select characters 6 up to 10.
	    return editData.substring(offset * 2, offset * 2 + len * 2);
	}
	
	/**
	 * 16進文字列をバイト化する
	 * @param s 16進文字列
	 * @return バイト化されたもの
	 */
	private static byte hexStrToByte(String s) {
	    if (s == null) {
	        return 0;
	    }
	
	    final char[] lc = s.toCharArray();
	
	    int n = 0;
	    int p = 1;
	
	    // Digits are read right to left and the place value p grows by 16 each step; characters
	    // that are not hex digits add nothing but still take a place, so "1F" gives 15 + 16 = 31.
	    for (int i = s.length() - 1; i >= 0; i--) {
	        switch (lc[i]) {
	        case '0':
	            n += p * 0;
	            break;
	        case '1':
	            n += p * 1;
	            break;
	        case '2':
	            n += p * 2;
	            break;
	        case '3':
	            n += p * 3;
	            break;
	        case '4':
	            n += p * 4;
	            break;
	        case '5':
	            n += p * 5;
	            break;
	        case '6':
	            n += p * 6;
	            break;
	        case '7':
	            n += p * 7;
	            break;
	        case '8':
	            n += p * 8;
	            break;
	        case '9':
	            n += p * 9;
	            break;
	        case 'a':
	        case 'A':
	            n += p * 10;
	            break;
	        case 'b':
	        case 'B':
	            n += p * 11;
	            break;
	        case 'c':
	        case 'C':
	            n += p * 12;
	            break;
	        case 'd':
	        case 'D':
	            n += p * 13;
	            break;
	        case 'e':
	        case 'E':
	            n += p * 14;
	            break;
	        case 'f':
	        case 'F':
	            n += p * 15;
	            break;
	        default:
	            break;
	        }
	        p *= 16;
	    }
	    // The cast keeps the low 8 bits, so "FF" (255) becomes -1.
	    return (byte) n;
	}

	/**
	 * 2桁ずつの16進表記が連続した文字列を，byte型の配列に変換する．
	 * @param s 2桁ずつの16進表記が連続した文字列
	 * @return byte型の配列
	 */
	public static byte[] hexStrToByteArray(String s) {
	    if (s == null) {
	        return null;
	    }
	
	    int orgLen = s.length();
	    // An empty string returns null, the same as a null input.
	    if (orgLen == 0) {
	        return null;
	    }
	    // With an odd length the last character is dropped, so "ABC" yields one byte, 0xAB (-85).
	    int len = orgLen / 2;
	    byte[] ret = new byte[len];
	
	    for (int i = 0; i < len; i++) {
			ret[i] =  hexStrToByte(s.substring(2 * i, 2 * i + 2));
	    }
	    return ret;
	}	

	/**
	 * 編集中のデータと管理情報とを更新する
	 * @param newData 編集後のデータ 16進表記
	 * @param managementInfo 編集後の管理情報
	 */
	public void update(String newData,byte[] managementInfo) {
	    int length = newData.length();
	    // Only the first newData.length() characters are replaced and later text stays;
	    // uppercasing keeps the format that init produces.
	    editData.replace(0, length, newData.toUpperCase());
	    editManagementInfo = managementInfo;
		// Runs after both assignments because saveData is rebuilt from the new text and management
		// info.
		this.createSaveData();
	}

	/**
	 * 編集済みデータを保存する
	 * @throws FileNotFoundException
	 * @throws IOException 
	 */
	public void save() throws FileNotFoundException, IOException {
	    // Overwrites the file with the whole of saveData, so update or setSaveData must have set
	    // it first.
	    FileOutputStream fos = new FileOutputStream(fcFile);
   			fos.write(this.saveData, 0, this.saveData.length);
	    fos.close();
	}
	
	/**
	 * 保存対象となるデータを返す
	 * @return 保存対象となるデータ
	 */
	public byte[] getSaveData() {
		return this.saveData;
	}

	/**
	 * オリジナルのデータを返す
	 * @return オリジナルのデータ
	 */
	public byte[] getOriginData() {
	    // Returns the internal array, not a copy, so changes made by the caller show up in this
	    // object.
	    return originData;
	}
	
	/**
	 * 管理情報を返す
	 * @return 管理情報
	 */
	public byte[] getManagementInfo() {
	    // Returns the original management info, not editManagementInfo, so changes made through
	    // update are not reflected here.
	    return originManagementInfo;
	}
	
	/**
	 * ブロック情報をバイト配列化して返す 
	 * @param infoblocks ブロック情報格納配列
	 * @return ブロック情報のバイト表現
	 */
	public byte[] getBlockToByte(DoJaFaverChipViewerBlock[] infoblocks) {
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    byte[] result = (byte[])null;
	    try {
	        for(int i = 0; i < infoblocks.length; i++) {
	            // Each block appends its type byte, all of its belong bytes and its authority
	            // byte, in array order.
	            baos.write(infoblocks[i].blocktype);
	            baos.write(infoblocks[i].belong, 0, infoblocks[i].belong.length);
	            baos.write(infoblocks[i].authority);
	            // The snapshot is retaken after each block, so it ends up holding every block's
	            // bytes; closing a ByteArrayOutputStream has no effect, so later writes still
	            // append. An empty array returns null.
	            result = baos.toByteArray();
	            baos.close();
	        }
	    } catch(Exception e) {
			
		}
	    return result;
	}
	
	/**
	 * 修正フラグをリセットする
	 * @param infoblocks ブロック情報格納配列
	 */
	public void resetEditFlag(DoJaFaverChipViewerBlock[] infoblocks) {
	    for(int i = 0; i < infoblocks.length; i++) {
	        // Clears the edit flag on every block passed in.
	        infoblocks[i].editflag = false;
	    }
	}
	
	/**
	 * 保存対象のデータを設定する
	 * @param data 保存対象のデータ
	 */
	public void setSaveData(byte[] data) {
		this.saveData = data;
	}

	/**
	 * エラーメッセージを返す
	 * @return errMessage
	 */
	public String getErrorMessage() {
		return this.errMessage;
	}

	/**
	 * 保存データを実体化する
	 *
	 */
	protected abstract void createSaveData();
	
	/**
	 * ファイルを読み込んで情報を生成する
	 * @param f ファイルオブジェクト
	 * @throws IOException Throwable.
	 */
    public abstract void create(File f) throws IOException;
    
    /**
     * ファイルの妥当性をチェックする
     * @return true : 適正 false : 不適正
     */
    public abstract boolean verification();
    
	/**
	 * セーブデータを設定する
	 *
	 */
    public abstract void setSaveData();

    /**
     * ブロック情報を設定する
     * @return 設定後のブロック情報
     */
	public abstract DoJaFaverChipViewerBlock[] getBlockInfo();

	/**
	 * ブロック情報を再設定する
	 * @param blocktypearray
	 */
	public abstract void resetBlockInfo(DoJaFaverChipViewerBlock[] blocktypearray);
}

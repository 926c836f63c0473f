/*
 * Moves external-device parameters from a token-separated string to a key/value array to a
 * Hashtable, then renders the table as quoted "-p key value" options ending in a zero byte.
 * tokenToArgs splits the string, parse pairs each even-index key with the value after it,
 * doValidate checks the array, and getParams serializes the table.
 */
package com.ixvano.eclipse.env;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 外部デバイス用パラメータを扱う
 * DoJaExternalDeviceParam
 *
 */
public class DoJaExternalDeviceParam {

    /**
     * パラメータの文字列
     */
    private String params;
    
    /**
     * パラメータの検証を行う
     * @param paramStr String[]配列
     * @return 検証結果
     */
    public boolean doValidate(String[] paramStr) {
    	int paramCount = 0;
		for(int i = 0; i < paramStr.length; i++) {
			// Even indexes hold keys, and each must be non-empty; values at odd indexes may be
			// empty.
			if(i % 2 == 0) {
				if(paramStr[i].equals("")) {
					return false;
				}
			}
			paramCount++;
		}
    	// The count covers every array element, keys and values together, so at most 32 elements
    	// pass.
    	if(paramCount > 32)
    		return false;
    	return true;
    }
	
	/**
	 * トークン文字列の配列化を行う
	 * @param sVal 対象文字列
	 * @param sToken トークン文字列
	 * @return 配列化済みのString[]
	 */
	public static String[] tokenToArgs(String sVal, String sToken) {
		Vector list = new Vector();
		int nCnt = 0;
		int nToLen = sToken.length();
		int nBgn = 0;
		int nEnd;
		// Splits at each occurrence of the token and keeps empty pieces, so "a,,b" with "," gives
		// ["a", "", "b"]; text without the token gives a one-element array.
		for(nEnd = sVal.indexOf(sToken); nEnd >= 0; nBgn = nEnd + nToLen, nEnd = sVal.indexOf(sToken, nBgn), ++nCnt) 
			list.addElement(sVal.substring(nBgn, nEnd));

		list.addElement(sVal.substring(nBgn));
		String ret[] = new String[list.size()];
		list.copyInto(ret);
		return ret;
	}
	
	/**
	 * 引数のString配列を内容にしたHashtableを返す
	 * @param array パラメータ配列
	 * @return HashTableのパラメータ
	 */
	public static Hashtable parse(String[] array) {
		Hashtable ht = new Hashtable();
		for(int i = 0; i < array.length; i += 2) {
			String key = array[i];
			String value = "";
			// With an odd-length array the last key has no value and maps to ""; a repeated key
			// keeps its last value.
			try {
				value = array[i + 1];
			} catch(ArrayIndexOutOfBoundsException obe) { }
			ht.put(key, value);
		}
		return ht;
	}
	
	/**
	 * パラメータリスト中のパラメータをそのままバイト配列化する
	 * @param paramObject パラメータリスト
	 * @return パラメータのバイト配列
	 */
	public byte[] getParams(Hashtable paramObject) {
		// An empty table still yields one zero byte, matching the terminator appended in the other
		// branch.
		if(paramObject.size() != 0) {
			Enumeration e = paramObject.keys();
			String resultString = "";
			boolean first = true;
			// Option order follows Hashtable key enumeration, which is unspecified.
			while (e.hasMoreElements()) {
				String key = (String)e.nextElement();
				String value = (String)paramObject.get(key);
				key = "\"" + key + "\"";
				value = "\"" + value + "\"";
				if(first) {
					resultString = "-p " + key + " " + value;
					first = false;
				} else {
					resultString = resultString + " " + "-p " + key + " " + value;
				}
			}
			// 終端文字
			resultString += '\0';
			// 文字列をバイト配列に変換して返す
			return resultString.getBytes();
		} else {
			// パラメータがない場合は長さ1の配列を返す
			return new byte[1];
		}		
	}
}

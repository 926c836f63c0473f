/*
 * Static checks on decimal text: whether it parses as a BigDecimal, whether it contains a period,
 * and whether its integer and fraction parts fit within three and six characters.
 */
package com.ixvano.eclipse;

import java.math.BigDecimal;

public final class CompassDataUtil {
	
	/** 
	 * 整数部分の最大桁数を決めてある変数 
	 */  
	private static final int maxIntergerLength = 3;
	
	/** 
	 * 少数部分の最大桁数を決めてある変数 
	 */  
	private static final int maxDecimalLength = 6;

	private CompassDataUtil() {

	}

	/**
	 * 引数で渡されたStringをBigDecimalに変換する
	 * nullや空文字、書式に反する文字列の場合は例外が発生する
	 * @param value 変換される文字列
	 * @return 変換したBigDecimal
	 * @throws Exception 変換できない場合
	 */
	public static BigDecimal toBigDecimal(String value) throws Exception {
		BigDecimal bd = null;
		// new BigDecimal throws NullPointerException for null and NumberFormatException for empty
		// or malformed text; both leave through the throws clause.
		bd = new BigDecimal(value);
		return bd;

	}

	/**
	 * toBigDecimalの返り値をbooleanでみる
	 */

	public static boolean isBigDecimal(String value){
		try{
		toBigDecimal(value);
		return true;
		}
		catch(Exception e){
			return false;
		}

	}

	/**
	 * "."が含まれている形式かどうかを判定する
	 * @param value 判定する文字列
	 * @return "."が含まれていればtrue、含まれていなければfalseを返す
	 */
	public static boolean checkPeriod(String value){
		String period = ".";
		int index = value.indexOf(period);
		if(index == -1) return false;
		return true;
	}


	/**
	 * 文字列の数値の表現が、maxIntegerLengthを整数部の桁数が超えていないか、
	 * maxDecimalLengthを小数点数の桁数が超えていないかを判定する
	 * @param value 判定する文字列
	 */
	public static boolean checkLength(String value){
		// Example: "123.456789" passes and "1234.5" fails. A leading minus counts toward the
		// integer part, so "-123.4" fails. The value needs a period followed by at least one
		// character, or parts[1] throws ArrayIndexOutOfBoundsException.
		String[] parts = value.split("\\.");
		if(parts[0].length() > maxIntergerLength) return false;
		if(parts[1].length() > maxDecimalLength) return false;
		return true;
	}

}

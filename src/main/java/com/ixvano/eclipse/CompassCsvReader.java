/*
 * Reads a CSV text line by line and turns each line into a CompassCsvRecord with two decimals: Y
 * from the first field and X from the second. Each line is wrapped in a StringReader and split by
 * CsvUtil.readToken. Every failure is raised as an IOException whose message cites the line count
 * kept in fLineCounter.
 */
package com.ixvano.eclipse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.math.BigDecimal;

/**
 * Compass用CSVファイルの入力処理Stream.
 */
public class CompassCsvReader {
	
	/** 入力されたResource */
	private BufferedReader fReader;
	
	/** 現在の行番号を保持 */
	private long fLineCounter = 0;
	
	/**
	 * コンストラクタ.
	 * @param arg	読み込まれるBufferedReader.	
	 */
	public CompassCsvReader(BufferedReader arg) {
		fReader = arg;
	}
	
	/**
	 * 次のデータを取得する.
	 * @return 読み取ったレコード。終端に達した場合はnull
	 */
	public CompassCsvRecord readRecord() throws IOException {
		String line = fReader.readLine();

		// CSVより行1行読み取ります。
		if (line == null) {
			// EOFでのnull終端
			// 終端検知
			return null;
		}
		// The line is counted before parsing, so error messages and getLineCounter refer to the
		// line just read, starting at 1.
		fLineCounter++;

		CompassCsvRecord record = new CompassCsvRecord();
		
		StringReader reader = new StringReader(line);
		
		//項目1
		String tokenString = null;
		tokenString = CsvUtil.readToken( reader, ',' , false );
		// A null token means the line ended before this field, and an empty token means the field
		// is present but blank; both are rejected.
		if( tokenString == null ){
			throw new IOException( "入力"+fLineCounter+"行目 1項目目。項目番号[1] 項目名[YAxis/Y軸]の処理中において不正な終端を検知しました。" );
		}
		if( tokenString.length() == 0 ){
			throw new IOException( "入力"+fLineCounter+"行目 1項目目。項目番号[1] 項目名[YAxis/Y軸]の処理中において必須項目に値が入っていないことを検知しました。" );
		}
		try {
			// BigDecimal keeps the exact text value including its scale, so "1.50" keeps two
			// fraction digits.
			record.setYAxis( new BigDecimal(tokenString) );
		} catch (NumberFormatException e) {
			throw new IOException( "入力"+fLineCounter+"行目 1項目目。項目番号[1] 項目名[YAxis/Y軸]の処理中において数値(decimal)としては解析できない文字["+tokenString+"]を検知しました。" );
		}

		//項目2
		tokenString = CsvUtil.readToken( reader, ',' , true );
		if( tokenString == null ){
			throw new IOException( "入力"+fLineCounter+"行目 2項目目。項目番号[2] 項目名[XAxis/X軸]の処理中において不正な終端を検知しました。" );
		}
		if( tokenString.length() == 0 ){
			throw new IOException( "入力"+fLineCounter+"行目 2項目目。項目番号[2] 項目名[XAxis/X軸]の処理中において必須項目に値が入っていないことを検知しました。" );
		}

		try {
			record.setXAxis( new BigDecimal(tokenString) );
		} catch (NumberFormatException e) {
			throw new IOException( "入力"+fLineCounter+"行目 2項目目。項目番号[2] 項目名[XAxis/X軸]の処理中において数値(decimal)としては解析できない文字["+tokenString+"]を検知しました。" );
		}

		return record;
	}
	
	public long getLineCounter(){
		return fLineCounter;
	}
	
	/**
	 * BufferedReaderの閉じる記述.
	 * @exception IOException	クローズに失敗.
	 */
	public void close() throws IOException {
		fReader.close();
	}

}

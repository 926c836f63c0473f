/*
 * Writes CompassCsvRecord objects as "Y,X" lines through a BufferedWriter. It counts completed
 * lines so that error messages can name the line being written. Flushing and closing go through
 * its own flush and close.
 */
package com.ixvano.eclipse;

import java.io.BufferedWriter;
import java.io.IOException;

/**
 * Compass用CSVファイルの出力処理Stream.
 */
public class CompassCsvWriter {
	
	/** 出力先のStream */
	private BufferedWriter fWriter;
	
	/** 行のカウンタ */
	private long fLineCounter = 0;

	/**
	 * コンストラクタ.
	 * @param arg	出力される対象となるBufferedWriter.
	 */
	public CompassCsvWriter(BufferedWriter arg) {
		fWriter = arg;
	}

	/**
	 * 1レコードを出力する.
	 * @param record	出力するデータ
	 * @exception IOException	ファイルへの出力に失敗.
	 */
	public void writeRecord(CompassCsvRecord record) throws IOException {
		
		String writeToken = null;//一時保存Value
		
		//項目1	
		if ( record.getYAxis() == null  ) {
			// fLineCounter counts only finished lines, hence the +1 to name the line in progress.
			throw new IOException( "出力"+(fLineCounter+1)+"行目 1項目目。項目番号[1] 項目名[YAxis/Y軸]の処理中において必須項目にnullが与えられていることを検知しました。" );
		}
		writeToken = record.getYAxis().toString();
		if (writeToken == null) {
			throw new IOException( "出力"+(fLineCounter+1)+"行目 1項目目。項目番号[1] 項目名[YAxis/Y軸]の処理中において必須項目にnullが与えられていることを検知しました。" );
		}
		// BigDecimal.toString can use exponent notation, for example 1E+3 for a value parsed from
		// "1E+3".
		fWriter.write(writeToken);

		// If X then fails its null check, Y and this comma are already in the writer, leaving a
		// partial line.
		fWriter.write(',');
		
		//項目2	
		// 必須項目に設定が無い場合のチェックを行う
		if ( record.getXAxis() == null ) {
			throw new IOException( "出力"+(fLineCounter+1)+"行目 2項目目。項目番号[2] 項目名[XAxis/X軸]の処理中において必須項目にnullが与えられていることを検知しました。" );
		}
		writeToken = record.getXAxis().toString();
		if(writeToken == null) {
			throw new IOException( "出力"+(fLineCounter+1)+"行目 2項目目。項目番号[2] 項目名[XAxis/X軸]の処理中において必須項目にnullが与えられていることを検知しました。" );
		}
		fWriter.write(writeToken);
		
		//改行
		fWriter.newLine();
		
		//Line越える
		fLineCounter++;
	}
	
	public long getLineCounter(){
		return fLineCounter;
	}
	
	/**
	 * BufferedWriterのflush記述.
	 * @exception IOException	ファイルへの出力に失敗.
	 */
	public void flush() throws IOException {
		fWriter.flush();
	}
	
	/**
	 * BufferedWriterの閉じる記述.
	 * @exception IOException	ファイルへの出力に失敗.
	 */
	public void close() throws IOException {
		fWriter.close();
	}
}

/*
 * Turns detail records into CSV text on a caller-supplied BufferedWriter, one line per record.
 * writeRecord reads six values from the record in a fixed order and converts each to a string. It
 * checks that each string's byte length lies between 1 and 5, then writes it with comma
 * separators. The line counter advances only once the full line and its line break are written.
 * Callers write records, then flush, then close, which also closes the given writer.
 */
package com.ixvano.eclipse;

import java.io.BufferedWriter;
import java.io.IOException;

/**
 * The only state kept between calls is the writer and the count of completed lines.
 */
public class PedometerDetailCsvWriter {

	/**
	 * Writer
	 */
	private BufferedWriter fWriter;

	/**
	 * 行カウンタ
	 */
	private long fLineCounter = 0L;

	/**
	 * Constructor
	 * @param writer
	 */
	public PedometerDetailCsvWriter(BufferedWriter writer){
		// The writer is kept, not copied, so output from this class and from other holders of the
		// same writer lands in one stream.
		fWriter = writer;
	}

	/**
	 * write record.
	 */
	public void writeRecord(PedometerDetailCsvRecord record)
	throws IOException{
	
		// Each field reuses this token: convert, check, then write.
		String writeToken = null;
		
		//データの出力。
	
		//項目[1] : periodicNumberOfSteps
		writeToken = String.valueOf(record.getPeriodicNumberOfSteps());
		if (writeToken == null){
			throw new java.io.IOException("出力" + (fLineCounter + 1) + "行目 1項目目。項目番号[1] 項目名[periodicNumberOfSteps/周期ごとの歩数]の処理中において必須項目にnullが与えられていることを検知しました。");
		}
		// Length is counted in bytes of the platform default charset, not in characters.
		if (writeToken.getBytes().length < 1){
			throw new java.io.IOException("出力" + (fLineCounter + 1) + "行目 1項目目。項目番号[1] 項目名[periodicNumberOfSteps/周期ごとの歩数]の処理中においてMIN長さ(1)よりも短い値[" + writeToken + "]を検知しました。");
		}
		// Five bytes is the upper bound: a token "12345" passes, while "100000" has six bytes and
		// raises an IOException naming the 1-based output line fLineCounter + 1.
		if (writeToken.getBytes().length > 5){
			throw new java.io.IOException("出力" + (fLineCounter + 1) + "行目 1項目目。項目番号[1] 項目名[periodicNumberOfSteps/周期ごとの歩数]の処理中においてMAX長さ(5)よりも長い値[" + writeToken + "]を検知しました。");
		}
		fWriter.write(writeToken);
	
		// The comma is written raw with no quoting, so the order of these blocks fixes the column
		// order of the output.
		fWriter.write(',');
	
		//項目[2] : periodicDistance
		writeToken = String.valueOf(record.getPeriodicDistance());
		if (writeToken == null){
			throw new java.io.IOException("出力" + (fLineCounter + 1) + "行目 2項目目。項目番号[2] 項目名[periodicDistance/周期ごとの歩行距離]の処理中において必須項目にnullが与えられていることを検知しました。");
		}
		if (writeToken.getBytes().length < 1){
			throw new java.io.IOException("出力" + (fLineCounter + 1) + "行目 2項目目。項目番号[2] 項目名[periodicDistance/周期ごとの歩行距離]の処理中においてMIN長さ(1)よりも短い値[" + writeToken + "]を検知しました。");
		}
		if (writeToken.getBytes().length > 5){
			throw new java.io.IOException("出力" + (fLineCounter + 1) + "行目 2項目目。項目番号[2] 項目名[periodicDistance/周期ごとの歩行距離]の処理中においてMAX長さ(5)よりも長い値[" + writeToken + "]を検知しました。");
		}
		fWriter.write(writeToken);
	
		fWriter.write(',');
	
		//項目[3] : periodicNumberOfAerobicsSteps
		writeToken = String.valueOf(record.getPeriodicNumberOfAerobicsSteps());
		if (writeToken == null){
			throw new java.io.IOException("出力" + (fLineCounter + 1) + "行目 3項目目。項目番号[3] 項目名[periodicNumberOfAerobicsSteps/周期ごとの有酸素運動の歩数]の処理中において必須項目にnullが与えられていることを検知しました。");
		}
		if (writeToken.getBytes().length < 1){
			throw new java.io.IOException("出力" + (fLineCounter + 1) + "行目 3項目目。項目番号[3] 項目名[periodicNumberOfAerobicsSteps/周期ごとの有酸素運動の歩数]の処理中においてMIN長さ(1)よりも短い値[" + writeToken + "]を検知しました。");
		}
		if (writeToken.getBytes().length > 5){
			throw new java.io.IOException("出力" + (fLineCounter + 1) + "行目 3項目目。項目番号[3] 項目名[periodicNumberOfAerobicsSteps/周期ごとの有酸素運動の歩数]の処理中においてMAX長さ(5)よりも長い値[" + writeToken + "]を検知しました。");
		}
		fWriter.write(writeToken);
	
		fWriter.write(',');
	
		//項目[4] : periodicAerobicsTime
		writeToken = String.valueOf(record.getPeriodicAerobicsTime());
		if (writeToken == null){
			throw new java.io.IOException("出力" + (fLineCounter + 1) + "行目 4項目目。項目番号[4] 項目名[periodicAerobicsTime/周期ごとの有酸素運動の時間]の処理中において必須項目にnullが与えられていることを検知しました。");
		}
		if (writeToken.getBytes().length < 1){
			throw new java.io.IOException("出力" + (fLineCounter + 1) + "行目 4項目目。項目番号[4] 項目名[periodicAerobicsTime/周期ごとの有酸素運動の時間]の処理中においてMIN長さ(1)よりも短い値[" + writeToken + "]を検知しました。");
		}
		if (writeToken.getBytes().length > 5){
			throw new java.io.IOException("出力" + (fLineCounter + 1) + "行目 4項目目。項目番号[4] 項目名[periodicAerobicsTime/周期ごとの有酸素運動の時間]の処理中においてMAX長さ(5)よりも長い値[" + writeToken + "]を検知しました。");
		}
		fWriter.write(writeToken);
	
		fWriter.write(',');
	
		//項目[5] : periodicAmountOfCombustionFat
		writeToken = String.valueOf(record.getPeriodicAmountOfCombustionFat());
		if (writeToken == null){
			throw new java.io.IOException("出力" + (fLineCounter + 1) + "行目 5項目目。項目番号[5] 項目名[periodicAmountOfCombustionFat/周期ごとの燃焼脂肪量]の処理中において必須項目にnullが与えられていることを検知しました。");
		}
		if (writeToken.getBytes().length < 1){
			throw new java.io.IOException("出力" + (fLineCounter + 1) + "行目 5項目目。項目番号[5] 項目名[periodicAmountOfCombustionFat/周期ごとの燃焼脂肪量]の処理中においてMIN長さ(1)よりも短い値[" + writeToken + "]を検知しました。");
		}
		if (writeToken.getBytes().length > 5){
			throw new java.io.IOException("出力" + (fLineCounter + 1) + "行目 5項目目。項目番号[5] 項目名[periodicAmountOfCombustionFat/周期ごとの燃焼脂肪量]の処理中においてMAX長さ(5)よりも長い値[" + writeToken + "]を検知しました。");
		}
		fWriter.write(writeToken);
	
		fWriter.write(',');
	
		//項目[6] : periodicConsumptionCalorie
		writeToken = String.valueOf(record.getPeriodicConsumptionCalorie());
		if (writeToken == null){
			throw new java.io.IOException("出力" + (fLineCounter + 1) + "行目 6項目目。項目番号[6] 項目名[periodicConsumptionCalorie/周期ごとの消費カロリー]の処理中において必須項目にnullが与えられていることを検知しました。");
		}
		if (writeToken.getBytes().length < 1){
			throw new java.io.IOException("出力" + (fLineCounter + 1) + "行目 6項目目。項目番号[6] 項目名[periodicConsumptionCalorie/周期ごとの消費カロリー]の処理中においてMIN長さ(1)よりも短い値[" + writeToken + "]を検知しました。");
		}
		if (writeToken.getBytes().length > 5){
			throw new java.io.IOException("出力" + (fLineCounter + 1) + "行目 6項目目。項目番号[6] 項目名[periodicConsumptionCalorie/周期ごとの消費カロリー]の処理中においてMAX長さ(5)よりも長い値[" + writeToken + "]を検知しました。");
		}
		fWriter.write(writeToken);
	
		// newLine writes the platform line separator.
		fWriter.newLine();
		// Counting happens only here, so when a check throws, the counter stays unchanged and the
		// fields already written for that record remain in the writer.
		fLineCounter++;
	}

	/**
	 * ライン位置の取得
	 */
	public long getLineCounter(){
		// Returns the number of records fully written so far, which is zero before the first
		// successful writeRecord.
		return fLineCounter;
	}

	/**
	 * flush.
	 */
	public void flush() throws IOException{
		// Pushes buffered text to the underlying stream without closing it.
		fWriter.flush();
	}

	/**
	 * close.
	 */
	public void close() throws IOException{
		// Closing the BufferedWriter also closes whatever it wraps, so the writer must not be used
		// afterwards.
		fWriter.close();
	}
}

/*
 * Parses a line-oriented CSV stream into AccelerationCsvRecord objects, one record per line, each
 * with six required fields in a fixed order: three acceleration axes, roll, pitch and screen
 * orientation. The caller builds it around a BufferedReader, calls readRecord until it returns
 * null at end of input, and then calls close. Each field is cut from a StringReader over the
 * current line by CsvUtil.readToken, and its text is stored as is, without numeric checking. A
 * running line count is shared by readRecord and getLineCounter and is put into every error
 * message.
 */
package com.ixvano.eclipse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

public class AccelerationCsvReader {

	private BufferedReader br;
	private long lineCounter = 0;

	public AccelerationCsvReader(BufferedReader argBr) {
		br = argBr;
	}
	/**
	 * Returns null only at end of input; otherwise it returns a record with all six fields set or
	 * throws IOException, so a caller never gets a half-filled record.
	 */
	public AccelerationCsvRecord readRecord() throws IOException {
		String line = br.readLine();
		if(line == null) {
			return null;
		}
		lineCounter++;
		AccelerationCsvRecord record = new AccelerationCsvRecord();
		StringReader r = new StringReader(line);
		String token = null;
		token = CsvUtil.readToken(r, ',', false);
		// Each field is checked twice: a null token and an empty token raise different
		// IOExceptions naming the line and field number, so a blank required field is rejected
		// instead of keeping the record's default.
		if(token == null) {
			throw new IOException("入力" + lineCounter + "行目 1項目目。項目番号[1] 項目名[accelerationX/X軸]の処理中において不正な終端を検知しました。");
		}
		if(token.length() == 0) { // no value
			throw new IOException("入力" + lineCounter + "行目 1項目目。項目番号[1] 項目名[accelerationX/X軸]の処理中において必須項目に値が入っていないことを検知しました。");
		} else { // Value exists
			record.setAccelerationX(token);
		}
		token = CsvUtil.readToken(r, ',', false);
		if(token == null) {
			throw new IOException("入力" + lineCounter + "行目 2項目目。項目番号[2] 項目名[accelerationY/Y軸]の処理中において不正な終端を検知しました。");
		}
		if(token.length() == 0) { // no value
			throw new IOException("入力" + lineCounter + "行目 2項目目。項目番号[2] 項目名[accelerationY/Y軸]の処理中において必須項目に値が入っていないことを検知しました。");
		} else { // Value exists
			record.setAccelerationY(token);
		}
		token = CsvUtil.readToken(r, ',', false);
		if(token == null) {
			throw new IOException("入力" + lineCounter + "行目 3項目目。項目番号[3] 項目名[accelerationZ/Z軸]の処理中において不正な終端を検知しました。");
		}
		if(token.length() == 0) { // no value
			throw new IOException("入力" + lineCounter + "行目 3項目目。項目番号[3] 項目名[accelerationZ/Z軸]の処理中において必須項目に値が入っていないことを検知しました。");
		} else { // Value exists
			record.setAccelerationZ(token);
		}
		token = CsvUtil.readToken(r, ',', false);
		if(token == null) {
			throw new IOException("入力" + lineCounter + "行目 4項目目。項目番号[4] 項目名[roll/ロール角]の処理中において不正な終端を検知しました。");
		}
		if(token.length() == 0) { // no value
			throw new IOException("入力" + lineCounter + "行目 4項目目。項目番号[4] 項目名[roll/ロール角]の処理中において必須項目に値が入っていないことを検知しました。");
		} else { // Value exists
			record.setRoll(token);
		}
		token = CsvUtil.readToken(r, ',', false);
		if(token == null) {
			throw new IOException("入力" + lineCounter + "行目 5項目目。項目番号[5] 項目名[pitch/ピッチ角]の処理中において不正な終端を検知しました。");
		}
		if(token.length() == 0) { // no value
			throw new IOException("入力" + lineCounter + "行目 5項目目。項目番号[5] 項目名[pitch/ピッチ角]の処理中において必須項目に値が入っていないことを検知しました。");
		} else { // Value exists
			record.setPitch(token);
		}
		// The sixth field's readToken call is the only one that passes true.
		token = CsvUtil.readToken(r, ',', true);
		if(token == null) {
			throw new IOException("入力" + lineCounter + "行目 6項目目。項目番号[6] 項目名[screenOrientation/向き]の処理中において不正な終端を検知しました。");
		}
		if(token.length() == 0) { // no value
			throw new IOException("入力" + lineCounter + "行目 6項目目。項目番号[6] 項目名[screenOrientation/向き]の処理中において必須項目に値が入っていないことを検知しました。");
		} else { // Value exists
			record.setScreenOrientation(token);
		}
		return record;
	}
	public long getLineCounter() {
		return lineCounter;
	}
	/**
	 * Closes the BufferedReader given to the constructor.
	 */
	public void close() throws IOException {
		br.close();
	}
}

/*
 * Writes acceleration and orientation readings as comma-separated lines to a caller-supplied
 * BufferedWriter, one line per writeRecord call. The six fields are checked in fixed order for
 * null, empty and comma-containing values, and each failure throws an IOException naming the
 * output line and field. A count of completed lines persists across calls, and flush and close
 * pass straight to the wrapped writer.
 */
package com.ixvano.eclipse;

import java.io.BufferedWriter;
import java.io.IOException;

public class AccelerationCsvWriter {

	/**
	 * Wrapped writer, supplied by the caller; every write, flush and close goes through it.
	 */
	private BufferedWriter writer;

	/**
	 * Number of records fully written; it rises only after a record's line end is written, so
	 * records aborted by a validation error are not counted.
	 */
	private long lineCounter = 0L;

	/**
	 * 指定の {@link BufferedWriter} を元に <code>AccelerationCsvWriter</code> オブジェクトを生成します。
	 *
	 * @param writer ファイル出力バッファ
	 */
	public AccelerationCsvWriter(BufferedWriter writer) {
		this.writer = writer;
	}

	/**
	 * ファイル書き出しバッファに対してレコード追記を行う。
	 *
	 * @param record 加速度CSV形式定義
	 * @throws IOException 入出力エラー
	 */
	public void writeRecord(AccelerationCsvRecord record) throws IOException {
		// Used only to detect commas inside field values; the separators actually written are the
		// char literal ',' below, so both must change together.
		final String item_separator = ",";
		String errorword;
									/* 項目０の文字列処理 */
		if (record.getAccelerationX() == null) {
			throw new IOException("出力" + (AccelerationCsvWriter.this.lineCounter + 1L) + "行目 1項目目。項目番号[1] 項目名[accelerationX/X軸]の処理中において必須項目にnullが与えられていることを検知しました。");
		}
		if (record.getAccelerationX().length() == 0) {
			throw new IOException("出力" + (AccelerationCsvWriter.this.lineCounter + 1L) + "行目 1項目目。項目番号[1] 項目名[accelerationX/X軸]の処理中において必須項目に長さ0の文字列が与えられていることを検知しました。");
		}
		errorword = record.getAccelerationX();
		// A value containing the delimiter would split into extra columns when read back, so it is
		// rejected rather than quoted or escaped.
		if (errorword.indexOf(item_separator) >= 0) {
			throw new IOException("出力" + (AccelerationCsvWriter.this.lineCounter + 1L) + "行目 1項目目。項目番号[1] 項目名[accelerationX/X軸]の処理中においてデータ中[" + errorword + "]に項目のデリミタ[" + item_separator + "]が含まれることを検知しました。");
		}
		// Each field is written as soon as it passes its checks, so a failure on a later field
		// leaves earlier fields and their commas in the buffer without a line end, and the counter
		// unchanged.
		writer.write(errorword);
		writer.write(',');
									/* 項目１の文字列処理 */
		if (record.getAccelerationY() == null) {
			throw new IOException("出力" + (AccelerationCsvWriter.this.lineCounter + 1L) + "行目 2項目目。項目番号[2] 項目名[accelerationY/Y軸]の処理中において必須項目にnullが与えられていることを検知しました。");
		}
		if (record.getAccelerationY().length() == 0) {
			throw new IOException("出力" + (AccelerationCsvWriter.this.lineCounter + 1L) + "行目 2項目目。項目番号[2] 項目名[accelerationY/Y軸]の処理中において必須項目に長さ0の文字列が与えられていることを検知しました。");
		}
		errorword = record.getAccelerationY();
		if (errorword.indexOf(item_separator) >= 0) {
			throw new IOException("出力" + (AccelerationCsvWriter.this.lineCounter + 1L) + "行目 2項目目。項目番号[2] 項目名[accelerationY/Y軸]の処理中においてデータ中[" + errorword + "]に項目のデリミタ[" + item_separator + "]が含まれることを検知しました。");
		}
		writer.write(errorword);
		writer.write(',');
									/* 項目２の文字列処理 */
		if (record.getAccelerationZ() == null) {
			throw new IOException("出力" + (AccelerationCsvWriter.this.lineCounter + 1L) + "行目 3項目目。項目番号[3] 項目名[accelerationZ/Z軸]の処理中において必須項目にnullが与えられていることを検知しました。");
		}
		if (record.getAccelerationZ().length() == 0) {
			throw new IOException("出力" + (AccelerationCsvWriter.this.lineCounter + 1L) + "行目 3項目目。項目番号[3] 項目名[accelerationZ/Z軸]の処理中において必須項目に長さ0の文字列が与えられていることを検知しました。");
		}
		errorword = record.getAccelerationZ();
		if (errorword.indexOf(item_separator) >= 0) {
			throw new IOException("出力" + (AccelerationCsvWriter.this.lineCounter + 1L) + "行目 3項目目。項目番号[3] 項目名[accelerationZ/Z軸]の処理中においてデータ中[" + errorword + "]に項目のデリミタ[" + item_separator + "]が含まれることを検知しました。");
		}
		writer.write(errorword);
		writer.write(',');
									/* 項目３の文字列処理 */
		if (record.getRoll() == null) {
			throw new IOException("出力" + (AccelerationCsvWriter.this.lineCounter + 1L) + "行目 4項目目。項目番号[4] 項目名[roll/ロール角]の処理中において必須項目にnullが与えられていることを検知しました。");
		}
		if (record.getRoll().length() == 0) {
			throw new IOException("出力" + (AccelerationCsvWriter.this.lineCounter + 1L) + "行目 4項目目。項目番号[4] 項目名[roll/ロール角]の処理中において必須項目に長さ0の文字列が与えられていることを検知しました。");
		}
		errorword = record.getRoll();
		if (errorword.indexOf(item_separator) >= 0) {
			throw new IOException("出力" + (AccelerationCsvWriter.this.lineCounter + 1L) + "行目 4項目目。項目番号[4] 項目名[roll/ロール角]の処理中においてデータ中[" + errorword + "]に項目のデリミタ[" + item_separator + "]が含まれることを検知しました。");
		}
		writer.write(errorword);
		writer.write(',');
									/* 項目４の文字列処理 */
		if (record.getPitch() == null) {
			throw new IOException("出力" + (AccelerationCsvWriter.this.lineCounter + 1L) + "行目 5項目目。項目番号[5] 項目名[pitch/ピッチ角]の処理中において必須項目にnullが与えられていることを検知しました。");
		}
		if (record.getPitch().length() == 0) {
			throw new IOException("出力" + (AccelerationCsvWriter.this.lineCounter + 1L) + "行目 5項目目。項目番号[5] 項目名[pitch/ピッチ角]の処理中において必須項目に長さ0の文字列が与えられていることを検知しました。");
		}
		errorword = record.getPitch();
		if (errorword.indexOf(item_separator) >= 0) {
			throw new IOException("出力" + (AccelerationCsvWriter.this.lineCounter + 1L) + "行目 5項目目。項目番号[5] 項目名[pitch/ピッチ角]の処理中においてデータ中[" + errorword + "]に項目のデリミタ[" + item_separator + "]が含まれることを検知しました。");
		}
		writer.write(errorword);
		writer.write(',');
									/* 項目５の文字列処理 */
		if (record.getScreenOrientation() == null) {
			throw new IOException("出力" + (AccelerationCsvWriter.this.lineCounter + 1L) + "行目 6項目目。項目番号[6] 項目名[screenOrientation/向き]の処理中において必須項目にnullが与えられていることを検知しました。");
		}
		if (record.getScreenOrientation().length() == 0) {
			throw new IOException("出力" + (AccelerationCsvWriter.this.lineCounter + 1L) + "行目 6項目目。項目番号[6] 項目名[screenOrientation/向き]の処理中において必須項目に長さ0の文字列が与えられていることを検知しました。");
		}
		errorword = record.getScreenOrientation();
		if (errorword.indexOf(item_separator) >= 0) {
			throw new IOException("出力" + (AccelerationCsvWriter.this.lineCounter + 1L) + "行目 6項目目。項目番号[6] 項目名[screenOrientation/向き]の処理中においてデータ中[" + errorword + "]に項目のデリミタ[" + item_separator + "]が含まれることを検知しました。");
		}
		// The sixth field takes no trailing comma; the line end written by newLine is the platform
		// line separator.
		writer.write(errorword);
		writer.newLine();
		lineCounter++;
	}

	/**
	 * 書き出し済みの行数を返します。
	 *
	 * @return 現在の行カウンタ
	 */
	public long getLineCounter() {
		return lineCounter;
	}

	/**
	 * フラッシュ
	 *
	 * @throws IOException 入出力エラー
	 */
	public void flush() throws IOException {
		// Pushes buffered text to the underlying stream without closing it, so records written so
		// far become visible to readers.
		writer.flush();
	}

	/**
	 * クローズ
	 *
	 * @throws IOException 入出力エラー
	 */
	public void close() throws IOException {
		// Closes the wrapped writer, which flushes it first; no further records can be written
		// afterwards.
		writer.close();
	}
}

/*
 * Writes daily pedometer summaries as CSV, one line per record with eight comma-separated fields:
 * the date as yyyy/MM/dd, then seven values taken from the record. writeRecord turns each field
 * into text, checks it, and writes it followed by a comma, with no comma after the last field. It
 * then ends the line with newLine and only after that advances the line counter. That counter
 * gives the 1-based line number used in error messages and is read back through getLineCounter.
 * The caller supplies the BufferedWriter, and flush and close act on it directly, so records are
 * written first and close comes last.
 */
package com.ixvano.eclipse;

import java.io.BufferedWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;

/**
 * 1日の歩数等サマリ情報.CSVファイルを出力する.<BR>
 * <BR>
 * <BR>
 * <CSVフォーマット><BR>
 * <!--データ一覧 start-->
 * <table border='1'>
 * <caption align='left'>データ一覧</caption>
 * <tr><th>項目番号</th><th>項目名</th><th>設定範囲</th><th>可変長</th><th>必須</th><th>説明</th></tr>
 * <tr><td>1</td><td>日付</td><td>半角数字</td><td>不可</td><td>○</td><td>西暦年(4byte)/月(2byte)/日(2byte)</td></tr>
 * <tr><td>2</td><td>周期</td><td>半角数字</td><td>可</td><td>○</td><td>歩数取得の周期</td></tr>
 * <tr><td>3</td><td>1日分の歩数</td><td>半角数字</td><td>可</td><td>○</td><td>1日当たりの歩数</td></tr>
 * <tr><td>4</td><td>1日分の歩行距離</td><td>半角数字</td><td>可</td><td>○</td><td>1日当たりの歩行距離</td></tr>
 * <tr><td>5</td><td>1日分の有酸素運動の歩数</td><td>半角数字</td><td>可</td><td>○</td><td>1日当たりの有酸素運動の歩数</td></tr>
 * <tr><td>6</td><td>1日分の有酸素運動の時間</td><td>半角数字</td><td>可</td><td>○</td><td>1日当たりの有酸素運動の時間</td></tr>
 * <tr><td>7</td><td>1日分の燃焼脂肪量</td><td>半角数字</td><td>可</td><td>○</td><td>1日当たりの燃焼脂肪量</td></tr>
 * <tr><td>8</td><td>1日分の消費カロリー</td><td>半角数字</td><td>可</td><td>○</td><td>1日当たりの消費カロリー</td></tr>
 * </table>
 * <!--データ一覧 end-->
 * <!--サンプルデータ start-->
 * <table border='1'>
 * <caption align='left'>サンプルデータ</caption>
 * <tr><td>
 * 2011/05/01,15,8000,5000,3000,20,1000,5000<br>
 * 2011/05/02,15,10000,6000,3400,30,1200,6000<br>
 * 2011/05/03,15,7000,4000,2000,15,300,4000<br>
 * 2011/05/01,10,8400,5100,4000,23,1100,5000<br>
 * 2011/05/01,10,8200,5000,3800,22,1000,5200
 * </td></tr>
 * </table>
 * <!--サンプルデータ end-->
 */
public class PedometerSummaryCsvWriter {


	/** 出力ライタ */
	private BufferedWriter fWriter;

	/** 最終行数. 出力を何行書いたか表す */
	private long fLineCounter = 0L;

	/** 年月日 のSimpleDateFormat. フォーマット文字列は「yyyy/MM/dd」 */
	private SimpleDateFormat fSimpleDateFormatDate;


	/**
	 * コンストラクタ.
	 * @param pWriter 出力バッファ
	 */
	public PedometerSummaryCsvWriter(BufferedWriter pWriter) {
		// The writer is kept for the life of this object; every writeRecord call appends to it,
		// and close() closes this same writer.
		fWriter = pWriter;
		// One formatter is built here and reused for every record, so 1 May 2011 becomes
		// 2011/05/01 in the default time zone.
		fSimpleDateFormatDate = new SimpleDateFormat("yyyy/MM/dd");
	}

	/**
	 * 1日の歩数等サマリ情報.CSVを出力する.<BR>
	 *
	 * @param pRecord 1日の歩数等サマリ情報オブジェクト
	 * @throws IOException IO例外
	 */
	public void writeRecord(PedometerSummaryCsvRecord pRecord) throws IOException {

		// =============
		// 出力データを半角文字列に変換して必須チェックをする
		// =============
		// 作業用文字列
		String _workString = null;
		// -----------
		// 日付
		// -----------
		// 必須チェック
		if (pRecord.getDate() == null) {
			throw new IOException("出力" + (fLineCounter + 1) + "行目 1項目目。項目番号[1] 項目名[date/日付]の処理中において必須項目にnullが与えられていることを検知しました。");
		}
		// Date -> String 変換
		_workString = fSimpleDateFormatDate.format(pRecord.getDate());
		// 1バイト以上 チェックは不要(必須チェック以外)
		if (_workString == null) {
			throw new IOException("出力" + (fLineCounter + 1) + "行目 1項目目。項目番号[1] 項目名[date/日付]の処理中において必須項目にnullが与えられていることを検知しました。");
		}
		// 出力
		fWriter.write(_workString);
		// 区切り文字出力
		fWriter.write(',');

		// -----------
		// 周期
		// -----------
		// インスタンス文字列変換
		_workString = String.valueOf(pRecord.getInterval());
		// 必須チェック
		if (_workString == null) {
			throw new IOException("出力" + (fLineCounter + 1) + "行目 2項目目。項目番号[2] 項目名[interval/周期]の処理中において必須項目にnullが与えられていることを検知しました。");
		}
		// データ長チェック
		if (_workString.getBytes().length < 1) {
			// Earlier fields are already written by this point, so a failed check here leaves a
			// partial line in the writer and the line counter unchanged.
			throw new IOException("出力" + (fLineCounter + 1) + "行目 2項目目。項目番号[2] 項目名[interval/周期]の処理中においてMIN長さ(" + 1 + ")よりも短い値[" + _workString + "]を検知しました。");
		}
		// Length is counted in bytes of the platform default encoding, which equals the character
		// count for digit text: an interval of 15 is 2 bytes and passes, while 1234567890 is 10
		// bytes and is rejected.
		if (_workString.getBytes().length > 9) {
			throw new IOException("出力" + (fLineCounter + 1) + "行目 2項目目。項目番号[2] 項目名[interval/周期]の処理中においてMAX長さ(" + 9 + ")よりも長い値[" + _workString + "]を検知しました。");
		}
		// 出力
		fWriter.write(_workString);
		// 区切り文字出力
		fWriter.write(',');

		// -----------
		// 1日分の歩数
		// -----------
		// インスタンス文字列変換
		_workString = String.valueOf(pRecord.getNumberOfSteps());
		// 必須チェック
		if (_workString == null) {
			throw new IOException("出力" + (fLineCounter + 1) + "行目 3項目目。項目番号[3] 項目名[numberOfSteps/1日分の歩数]の処理中において必須項目にnullが与えられていることを検知しました。");
		}
		// データ長チェック
		if (_workString.getBytes().length < 1) {
			throw new IOException("出力" + (fLineCounter + 1) + "行目 3項目目。項目番号[3] 項目名[numberOfSteps/1日分の歩数]の処理中においてMIN長さ(" + 1 + ")よりも短い値[" + _workString + "]を検知しました。");
		}
		// Steps use the same 1 to 9 byte bound, so the sample value 8000 passes and a nine-digit
		// count such as 999999999 still fits.
		if (_workString.getBytes().length > 9) {
			throw new IOException("出力" + (fLineCounter + 1) + "行目 3項目目。項目番号[3] 項目名[numberOfSteps/1日分の歩数]の処理中においてMAX長さ(" + 9 + ")よりも長い値[" + _workString + "]を検知しました。");
		}
		// 出力
		fWriter.write(_workString);
		// 区切り文字出力
		fWriter.write(',');

		// -----------
		// 1日分の歩行距離
		// -----------
		// インスタンス文字列変換
		_workString = String.valueOf(pRecord.getDistance());
		// 必須チェック
		if (_workString == null) {
			throw new IOException("出力" + (fLineCounter + 1) + "行目 4項目目。項目番号[4] 項目名[distance/1日分の歩行距離]の処理中において必須項目にnullが与えられていることを検知しました。");
		}
		// データ長チェック
		if (_workString.getBytes().length < 1) {
			throw new IOException("出力" + (fLineCounter + 1) + "行目 4項目目。項目番号[4] 項目名[distance/1日分の歩行距離]の処理中においてMIN長さ(" + 1 + ")よりも短い値[" + _workString + "]を検知しました。");
		}
		// Distance is bounded the same way as the other numeric fields; the sample distance 5000
		// is 4 bytes.
		if (_workString.getBytes().length > 9) {
			throw new IOException("出力" + (fLineCounter + 1) + "行目 4項目目。項目番号[4] 項目名[distance/1日分の歩行距離]の処理中においてMAX長さ(" + 9 + ")よりも長い値[" + _workString + "]を検知しました。");
		}
		// 出力
		fWriter.write(_workString);
		// 区切り文字出力
		fWriter.write(',');

		// -----------
		// 1日分の有酸素運動の歩数
		// -----------
		// インスタンス文字列変換
		_workString = String.valueOf(pRecord.getNumberOfAerobicsSteps());
		// 必須チェック
		if (_workString == null) {
			throw new IOException("出力" + (fLineCounter + 1) + "行目 5項目目。項目番号[5] 項目名[numberOfAerobicsSteps/1日分の有酸素運動の歩数]の処理中において必須項目にnullが与えられていることを検知しました。");
		}
		// データ長チェック
		if (_workString.getBytes().length < 1) {
			throw new IOException("出力" + (fLineCounter + 1) + "行目 5項目目。項目番号[5] 項目名[numberOfAerobicsSteps/1日分の有酸素運動の歩数]の処理中においてMIN長さ(" + 1 + ")よりも短い値[" + _workString + "]を検知しました。");
		}
		if (_workString.getBytes().length > 9) {
			throw new IOException("出力" + (fLineCounter + 1) + "行目 5項目目。項目番号[5] 項目名[numberOfAerobicsSteps/1日分の有酸素運動の歩数]の処理中においてMAX長さ(" + 9 + ")よりも長い値[" + _workString + "]を検知しました。");
		}
		// 出力
		fWriter.write(_workString);
		// 区切り文字出力
		fWriter.write(',');

		// -----------
		// 1日分の有酸素運動の時間
		// -----------
		// インスタンス文字列変換
		_workString = String.valueOf(pRecord.getAerobicsTime());
		// 必須チェック
		if (_workString == null) {
			throw new IOException("出力" + (fLineCounter + 1) + "行目 6項目目。項目番号[6] 項目名[aerobicsTime/1日分の有酸素運動の時間]の処理中において必須項目にnullが与えられていることを検知しました。");
		}
		// データ長チェック
		if (_workString.getBytes().length < 1) {
			throw new IOException("出力" + (fLineCounter + 1) + "行目 6項目目。項目番号[6] 項目名[aerobicsTime/1日分の有酸素運動の時間]の処理中においてMIN長さ(" + 1 + ")よりも短い値[" + _workString + "]を検知しました。");
		}
		// Aerobic time follows the same 1 to 9 byte bound; the sample value 20 is 2 bytes.
		if (_workString.getBytes().length > 9) {
			throw new IOException("出力" + (fLineCounter + 1) + "行目 6項目目。項目番号[6] 項目名[aerobicsTime/1日分の有酸素運動の時間]の処理中においてMAX長さ(" + 9 + ")よりも長い値[" + _workString + "]を検知しました。");
		}
		// 出力
		fWriter.write(_workString);
		// 区切り文字出力
		fWriter.write(',');

		// -----------
		// 1日分の燃焼脂肪量
		// -----------
		// インスタンス文字列変換
		_workString = String.valueOf(pRecord.getAmountOfCombustionFat());
		// 必須チェック
		if (_workString == null) {
			throw new IOException("出力" + (fLineCounter + 1) + "行目 7項目目。項目番号[7] 項目名[amountOfCombustionFat/1日分の燃焼脂肪量]の処理中において必須項目にnullが与えられていることを検知しました。");
		}
		// データ長チェック
		if (_workString.getBytes().length < 1) {
			throw new IOException("出力" + (fLineCounter + 1) + "行目 7項目目。項目番号[7] 項目名[amountOfCombustionFat/1日分の燃焼脂肪量]の処理中においてMIN長さ(" + 1 + ")よりも短い値[" + _workString + "]を検知しました。");
		}
		if (_workString.getBytes().length > 9) {
			throw new IOException("出力" + (fLineCounter + 1) + "行目 7項目目。項目番号[7] 項目名[amountOfCombustionFat/1日分の燃焼脂肪量]の処理中においてMAX長さ(" + 9 + ")よりも長い値[" + _workString + "]を検知しました。");
		}
		// 出力
		fWriter.write(_workString);
		// 区切り文字出力
		fWriter.write(',');

		// -----------
		// 1日分の消費カロリー
		// -----------
		// インスタンス文字列変換
		_workString = String.valueOf(pRecord.getConsumptionCalorie());
		// 必須チェック
		if (_workString == null) {
			throw new IOException("出力" + (fLineCounter + 1) + "行目 8項目目。項目番号[8] 項目名[consumptionCalorie/1日分の消費カロリー]の処理中において必須項目にnullが与えられていることを検知しました。");
		}
		// データ長チェック
		if (_workString.getBytes().length < 1) {
			throw new IOException("出力" + (fLineCounter + 1) + "行目 8項目目。項目番号[8] 項目名[consumptionCalorie/1日分の消費カロリー]の処理中においてMIN長さ(" + 1 + ")よりも短い値[" + _workString + "]を検知しました。");
		}
		// The last field is bounded like the others but is not followed by a comma, so the writer
		// itself adds seven commas per line.
		if (_workString.getBytes().length > 9) {
			throw new IOException("出力" + (fLineCounter + 1) + "行目 8項目目。項目番号[8] 項目名[consumptionCalorie/1日分の消費カロリー]の処理中においてMAX長さ(" + 9 + ")よりも長い値[" + _workString + "]を検知しました。");
		}
		// 出力
		fWriter.write(_workString);

		// 改行出力(最終行も改行を入れる)
		fWriter.newLine();

		// =====================
		// 行カウンター設定
		// =====================
		// 行カウンタ更新
		fLineCounter++;
	}

	/**
	 * 行番号を返す.
	 *
	 * @return 行番号
	 */
	public long getLineCounter() {
		// Returns how many records were written completely; a record that failed a check partway
		// is not counted.
		return fLineCounter;
	}

	/**
	 * ライターをフラッシュする.
	 *
	 * @throws IOException IO例外
	 */
	public void flush() throws IOException {
		// Pushes buffered text to the underlying stream; records written so far may not reach it
		// until this or close is called.
		fWriter.flush();
	}

	/**
	 * ライターをクローズする.
	 *
	 * @throws IOException IO例外
	 */
	public void close() throws IOException {
		// Closes the writer passed to the constructor; writeRecord calls after this fail with an
		// IOException from the closed writer.
		fWriter.close();
	}

}

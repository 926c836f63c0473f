/*
 * Turns a line-oriented CSV stream of daily pedometer summaries into PedometerSummaryCsvRecord
 * objects, one per call to readRecord. Each call pulls one line from the wrapped BufferedReader
 * and splits it with CsvUtil.readToken into eight fields in a fixed order. It checks each field
 * and stores it through the record's setters. A date formatter and a running line count are shared
 * across calls, and the count goes into every error message so a failure points at its input line.
 * Callers loop on readRecord until it returns null, then call close, which closes the wrapped
 * reader.
 */
package com.ixvano.eclipse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class PedometerSummaryCsvReader {

    /**
     * Source of input lines, read one line per record; close() closes this reader, so it should
     * not be closed or read elsewhere while this object is in use.
     */
    private BufferedReader  fReader;

    /**
     * Number of lines taken from fReader so far, which is 1 while the first line is being parsed.
     * It advances before validation, so a line that fails still counts.
     */
    private long    fLineCounter    = 0;
    /**
     * Created once per reader and reused for every record. SimpleDateFormat keeps mutable parse
     * state, so one instance of this class should be used from one thread at a time.
     */
    private SimpleDateFormat    fSimpleDateFormatDate;

    public PedometerSummaryCsvReader(BufferedReader reader) {
        fReader             = reader;
        fSimpleDateFormatDate       = new SimpleDateFormat("yyyy/MM/dd");
        // Non-lenient parsing rejects out-of-range parts such as month 13 or day 32 instead of
        // rolling them over into a later month or year. Such input raises the ParseException
        // handled in readRecord.
        fSimpleDateFormatDate.setLenient(false);
    }

    /**
     * Returns the next record, or null once the stream is exhausted. A malformed line ends the
     * call with an IOException whose message gives the line number, field number and field name,
     * and no partial record is returned. Fields are read strictly in the order date, interval,
     * steps, distance, aerobic steps, aerobic time, fat, calories.
     */
    public PedometerSummaryCsvRecord readRecord() throws IOException {

        // １行読み込み＆カウンタを進める。
        String  line    = fReader.readLine();

        // nullが取得できた場合は終了
        if (null==line) {
            // End of input: the counter is not advanced, so getLineCounter still reports the last
            // line actually read.
            return null;
        }
        fLineCounter++;

        // CSVを変換する
        PedometerSummaryCsvRecord   record  = new PedometerSummaryCsvRecord();
        // Tokens are read from this single line only, so each record must fit on one line.
        StringReader    reader  = new StringReader(line);

        // トークンの取得用
        String  token   = null;

        //==================================================
        // 1項目目：日付
        //==================================================
        token   = CsvUtil.readToken(reader, ',', false);
        // A null token means the line ran out before this field. An empty string means the field
        // was present but blank, which is reported separately below.
        if (null==token) {
            throw new IOException(
                "入力" + fLineCounter + "行目 1項目目。" +
                "項目番号[1] 項目名[date/日付]の処理中において不正な終端を検知しました。"
            );
        }
        // 空チェック
        if (0==token.length()) {
            throw new IOException(
                "入力" + fLineCounter + "行目 1項目目。" +
                "項目番号[1] 項目名[date/日付]の処理中において必須項目に値が入っていないことを検知しました。"
            );
        }
        // 日付型に変換
        try {
            // The result is a Date at midnight in the JVM default time zone, because the pattern
            // carries no time or zone.
            record.setDate(fSimpleDateFormatDate.parse(token));
        } catch (ParseException e) {
            // The ParseException is not chained as a cause. The message carries the expected
            // pattern and the offending text instead.
            throw new IOException(
                "入力" + fLineCounter + "行目 1項目目。" +
                "項目番号[1] 項目名[date/日付]の処理中において与えられた形式[" +
                fSimpleDateFormatDate.toPattern() +
                "]では解析できない文字列[" +
                token +
                "]を検知しました。"
            );
        }

        //==================================================
        // 2項目目：周期
        //==================================================
        token   = CsvUtil.readToken(reader, ',', false);
        // Same end-of-line rule as the date field: running out of tokens here means the line had
        // only one field.
        if (null==token) {
            throw new IOException(
                "入力" + fLineCounter + "行目 2項目目。" +
                "項目番号[2] 項目名[interval/周期]の処理中において不正な終端を検知しました。"
            );
        }
        // 空チェック
        if (null==token || "".equals(token)) {
            throw new IOException(
                "入力" + fLineCounter + "行目 2項目目。" +
                "項目番号[2] 項目名[interval/周期]の処理中において必須項目に値が入っていないことを検知しました。"
            );
        }
        // 文字数チェック
        if (token.getBytes().length<1) {
            throw new IOException(
                "入力" + fLineCounter + "行目 2項目目。" +
                "項目番号[2] 項目名[interval/周期]の処理中においてMIN長さ(1)" +
                "よりも短い値[" + token + "]を検知しました。"
            );
        }
        // The nine-byte cap keeps any digit string within int range: the largest accepted value,
        // 999999999, is below Integer.MAX_VALUE 2147483647, so parseInt can only fail on
        // non-numeric text. A sign counts toward the cap, so -12345678 passes but -123456789 does
        // not.
        if (token.getBytes().length>9) {
            throw new IOException(
                "入力" + fLineCounter + "行目 2項目目。" +
                "項目番号[2] 項目名[interval/周期]の処理中においてMAX長さ(9)" +
                "よりも長い値[" + token + "]を検知しました。"
            );
        }
        // 数値変換
        try {
            // parseInt accepts an optional leading minus or plus sign and rejects decimals such as
            // 12.5 or letters. Negative values are stored as they are.
            record.setInterval(Integer.parseInt(token));
        } catch (NumberFormatException e) {
            throw new IOException(
                "入力" + fLineCounter + "行目 2項目目。" +
            "項目番号[2] 項目名[interval/周期]の処理中において" +
            "数値(int)としては解析できない文字[" +
            token + "]を検知しました。"
        );
        }

        //==================================================
        // 3項目目：1日分の歩数
        //==================================================
        token   = CsvUtil.readToken(reader, ',', false);
        // Each numeric field from here on repeats the interval checks in the same order: end of
        // line, blank value, byte length 1 to 9, then int parsing.
        if (null==token) {
            throw new IOException(
                "入力" + fLineCounter + "行目 3項目目。" +
                "項目番号[3] 項目名[numberOfSteps/1日分の歩数]の処理中において不正な終端を検知しました。"
            );
        }
        // 空チェック
        if (0==token.length()) {
            throw new IOException(
                "入力" + fLineCounter + "行目 3項目目。" +
                "項目番号[3] 項目名[numberOfSteps/1日分の歩数]の処理中において必須項目に値が入っていないことを検知しました。"
            );
        }
        // 文字数チェック
        if (token.getBytes().length<1) {
            throw new IOException(
                "入力" + fLineCounter + "行目 3項目目。" +
                "項目番号[3] 項目名[numberOfSteps/1日分の歩数]の処理中においてMIN長さ(1)よりも短い値[" + token + "]を検知しました。"
            );
        }
        if (token.getBytes().length>9) {
            throw new IOException(
                "入力" + fLineCounter + "行目 3項目目。" +
                "項目番号[3] 項目名[numberOfSteps/1日分の歩数]の処理中においてMAX長さ(9)よりも長い値[" + token + "]を検知しました。"
            );
        }
        // 数値変換
        try {
            // Step count follows the same nine-byte and int rules, so 123456789 is accepted and
            // 1234567890 is rejected by the length check before parsing.
            record.setNumberOfSteps(Integer.parseInt(token));
        } catch (NumberFormatException e) {
            throw new IOException(
                "入力" + fLineCounter + "行目 3項目目。" +
                "項目番号[3] 項目名[numberOfSteps/1日分の歩数]の処理中において" +
                "数値(int)としては解析できない文字[" +
                token + "]を検知しました。"
            );
        }

        //==================================================
        // 4項目目：1日分の歩行距離
        //==================================================
        token   = CsvUtil.readToken(reader, ',', false);
        // A missing fourth field means the line had exactly three comma-separated values.
        if (null==token) {
            throw new IOException(
                "入力" + fLineCounter + "行目 4項目目。" +
                "項目番号[4] 項目名[distance/1日分の歩行距離]の処理中において不正な終端を検知しました。"
            );
        }
        // 空チェック
        if (0==token.length()) {
            throw new IOException(
                "入力" + fLineCounter + "行目 4項目目。" +
                "項目番号[4] 項目名[distance/1日分の歩行距離]の処理中において必須項目に値が入っていないことを検知しました。"
            );
        }
        // 文字数チェック
        if (token.getBytes().length<1) {
            throw new IOException(
                "入力" + fLineCounter + "行目 4項目目。" +
                "項目番号[4] 項目名[distance/1日分の歩行距離]の処理中においてMIN長さ(1)よりも短い値[" + token + "]を検知しました。"
            );
        }
        if (token.getBytes().length>9) {
            throw new IOException(
                "入力" + fLineCounter + "行目 4項目目。" +
                "項目番号[4] 項目名[distance/1日分の歩行距離]の処理中においてMAX長さ(9)よりも長い値[" + token + "]を検知しました。"
            );
        }
        // 数値変換
        try {
            // Distance is stored as a raw int, with no unit conversion applied here.
            record.setDistance(Integer.parseInt(token));
        } catch (NumberFormatException e) {
            throw new IOException(
                "入力" + fLineCounter + "行目 4項目目。" +
                "項目番号[4] 項目名[distance/1日分の歩行距離]の処理中において" +
                "数値(int)としては解析できない文字[" +
                token + "]を検知しました。"
            );
        }

        //==================================================
        // 5項目目：1日分の有酸素運動の歩数
        //==================================================
        token   = CsvUtil.readToken(reader, ',', false);
        // The fifth to seventh fields repeat the same validation with only the field number, name
        // and setter changed.
        if (null==token) {
            throw new IOException(
                "入力" + fLineCounter + "行目 5項目目。" +
                "項目番号[5] 項目名[numberOfAerobicsSteps/1日分の有酸素運動の歩数]の処理中において不正な終端を検知しました。"
            );
        }
        // 空チェック
        if (0==token.length()) {
            throw new IOException(
                "入力" + fLineCounter + "行目 5項目目。" +
                "項目番号[5] 項目名[numberOfAerobicsSteps/1日分の有酸素運動の歩数]の処理中において必須項目に値が入っていないことを検知しました。"
            );
        }
        // 文字数チェック
        if (token.getBytes().length<1) {
            throw new IOException(
                "入力" + fLineCounter + "行目 5項目目。" +
                "項目番号[5] 項目名[numberOfAerobicsSteps/1日分の有酸素運動の歩数]の処理中においてMIN長さ(1)よりも短い値[" + token + "]を検知しました。"
            );
        }
        if (token.getBytes().length>9) {
            throw new IOException(
                "入力" + fLineCounter + "行目 5項目目。" +
                "項目番号[5] 項目名[numberOfAerobicsSteps/1日分の有酸素運動の歩数]の処理中においてMAX長さ(9)よりも長い値[" + token + "]を検知しました。"
            );
        }
        // 数値変換
        try {
            // Aerobic step count is stored as a raw int under the same parsing rules.
            record.setNumberOfAerobicsSteps(Integer.parseInt(token));
        } catch (NumberFormatException e) {
            throw new IOException(
                "入力" + fLineCounter + "行目 5項目目。" +
                "項目番号[5] 項目名[numberOfAerobicsSteps/1日分の有酸素運動の歩数]の処理中において" +
                "数値(int)としては解析できない文字[" +
                token + "]を検知しました。"
            );
        }

        //==================================================
        // 6項目目：1日分の有酸素運動の時間
        //==================================================
        token   = CsvUtil.readToken(reader, ',', false);
        if (null==token) {
            throw new IOException(
                "入力" + fLineCounter + "行目 6項目目。" +
                "項目番号[6] 項目名[aerobicsTime/1日分の有酸素運動の時間]の処理中において不正な終端を検知しました。"
            );
        }
        // 空チェック
        if (0==token.length()) {
            throw new IOException(
                "入力" + fLineCounter + "行目 6項目目。" +
                "項目番号[6] 項目名[aerobicsTime/1日分の有酸素運動の時間]の処理中において必須項目に値が入っていないことを検知しました。"
            );
        }
        // 文字数チェック
        if (token.getBytes().length<1) {
            throw new IOException(
                "入力" + fLineCounter + "行目 6項目目。" +
                "項目番号[6] 項目名[aerobicsTime/1日分の有酸素運動の時間]の処理中においてMIN長さ(1)よりも短い値[" + token + "]を検知しました。"
            );
        }
        if (token.getBytes().length>9) {
            throw new IOException(
                "入力" + fLineCounter + "行目 6項目目。" +
                "項目番号[6] 項目名[aerobicsTime/1日分の有酸素運動の時間]の処理中においてMAX長さ(9)よりも長い値[" + token + "]を検知しました。"
            );
        }
        // 数値変換
        try {
            // Aerobic time is stored as a raw int, with no unit conversion applied here.
            record.setAerobicsTime(Integer.parseInt(token));
        } catch (NumberFormatException e) {
            throw new IOException(
                "入力" + fLineCounter + "行目 6項目目。" +
                "項目番号[6] 項目名[aerobicsTime/1日分の有酸素運動の時間]の処理中において" +
                "数値(int)としては解析できない文字[" +
                token + "]を検知しました。"
            );
        }

        //==================================================
        // 7項目目：1日分の燃焼脂肪量
        //==================================================
        token   = CsvUtil.readToken(reader, ',', false);
        if (null==token) {
            throw new IOException(
                "入力" + fLineCounter + "行目 7項目目。" +
                "項目番号[7] 項目名[amountOfCombustionFat/1日分の燃焼脂肪量]の処理中において不正な終端を検知しました。"
            );
        }
        // 空チェック
        if (0==token.length()) {
            throw new IOException(
                "入力" + fLineCounter + "行目 7項目目。" +
                "項目番号[7] 項目名[amountOfCombustionFat/1日分の燃焼脂肪量]の処理中において必須項目に値が入っていないことを検知しました。"
            );
        }
        // 文字数チェック
        if (token.getBytes().length<1) {
            throw new IOException(
                "入力" + fLineCounter + "行目 7項目目。" +
                "項目番号[7] 項目名[amountOfCombustionFat/1日分の燃焼脂肪量]の処理中においてMIN長さ(1)よりも短い値[" + token + "]を検知しました。"
            );
        }
        if (token.getBytes().length>9) {
            throw new IOException(
                "入力" + fLineCounter + "行目 7項目目。" +
                "項目番号[7] 項目名[amountOfCombustionFat/1日分の燃焼脂肪量]の処理中においてMAX長さ(9)よりも長い値[" + token + "]を検知しました。"
            );
        }
        // 数値変換
        try {
            // Fat amount is stored as a raw int under the same parsing rules.
            record.setAmountOfCombustionFat(Integer.parseInt(token));
        } catch (NumberFormatException e) {
            throw new IOException(
                "入力" + fLineCounter + "行目 7項目目。" +
                "項目番号[7] 項目名[amountOfCombustionFat/1日分の燃焼脂肪量]の処理中において" +
                "数値(int)としては解析できない文字[" +
                token + "]を検知しました。"
            );
        }

        //==================================================
        // 8項目目：1日分の消費カロリー
        //==================================================
        token   = CsvUtil.readToken(reader, ',', true);
        // The eighth field is the only one read with the final argument true; the seven earlier
        // fields pass false.
        if (null==token) {
            throw new IOException(
                "入力" + fLineCounter + "行目 8項目目。" +
                "項目番号[8] 項目名[consumptionCalorie/1日分の消費カロリー]の処理中において不正な終端を検知しました。"
            );
        }
        // 空チェック
        if (0==token.length()) {
            throw new IOException(
                "入力" + fLineCounter + "行目 8項目目。" +
                "項目番号[8] 項目名[consumptionCalorie/1日分の消費カロリー]の処理中において必須項目に値が入っていないことを検知しました。"
            );
        }
        // 文字数チェック
        if (token.getBytes().length<1) {
            throw new IOException(
                "入力" + fLineCounter + "行目 8項目目。" +
                "項目番号[8] 項目名[consumptionCalorie/1日分の消費カロリー]の処理中においてMIN長さ(1)よりも短い値[" + token + "]を検知しました。"
            );
        }
        if (token.getBytes().length>9) {
            throw new IOException(
                "入力" + fLineCounter + "行目 8項目目。" +
                "項目番号[8] 項目名[consumptionCalorie/1日分の消費カロリー]の処理中においてMAX長さ(9)よりも長い値[" + token + "]を検知しました。"
            );
        }
        // 数値変換
        try {
            // Calorie value is stored as a raw int under the same parsing rules.
            record.setConsumptionCalorie(Integer.parseInt(token));
        } catch (NumberFormatException e) {
            throw new IOException(
                "入力" + fLineCounter + "行目 8項目目。" +
                "項目番号[8] 項目名[consumptionCalorie/1日分の消費カロリー]の処理中において" +
                "数値(int)としては解析できない文字[" +
                token + "]を検知しました。"
            );
        }

        // Reached only when all eight fields have passed, so every setter has been called once on
        // this record.
        return record;
    }

    /**
     * Count of lines consumed so far, including a line whose parse just threw. A caller can
     * therefore read it after an IOException to find the failing line.
     */
    public long getLineCounter() {
        return fLineCounter;
    }

    /**
     * Closes the wrapped BufferedReader. Later readRecord calls then fail inside readLine with an
     * IOException.
     */
    public void close() throws IOException {
        fReader.close();
    }

}

/*
 * Reads a pedometer detail CSV one line per readRecord call and turns each line into a
 * PedometerDetailCsvRecord holding six int fields. Each line is split with CsvUtil.readToken, and
 * the fields are taken strictly in a fixed order. Each field must be present and non-empty, must
 * be 1 to 5 bytes long, and must parse as an int, or an IOException is thrown. That message names
 * the line number, the field position and the field name. The line counter is kept across calls,
 * and getLineCounter exposes it. Callers loop until readRecord returns null, then call close,
 * which closes the BufferedReader they passed in.
 */
package com.ixvano.eclipse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

/**
 * CSVファイルのレコードの読み込みを行う
 */
public class PedometerDetailCsvReader {
    /**
     * The reader handed in by the caller, used for every readRecord call and closed by close, so
     * the caller should not close it separately.
     */
    private BufferedReader fReader;
    private long fLineCounter = 0;

    /**
     * The reader is stored without a check; a null reader only fails later, with a
     * NullPointerException on the first readRecord or close.
     */
    public PedometerDetailCsvReader(BufferedReader reader) {
        this.fReader = reader;
    }

    /**
     * 歩数計詳細ファイルの1レコード分だけ読み込む
     * 
     * @return 正常に読み込んだ場合:PedometerDetailCsvRecord, 終端データの場合:null
     */
    public PedometerDetailCsvRecord readRecord() throws IOException {
        // readLine returns the line without its terminator, or null once the stream is exhausted.
        String readLineStr = fReader.readLine();
        // At end of input the counter is left unchanged, so after the loop getLineCounter equals
        // the number of lines actually read.
        if (readLineStr == null) {
            // 終端データ
            return null;
        }
        // エラーレポートに表示する用の行数加算
        fLineCounter++;

        // 正常に取得できた場合
        PedometerDetailCsvRecord record = new PedometerDetailCsvRecord();
        // Wrapping only this line lets the successive readToken calls consume it left to right,
        // one field per call, without reaching into the next line.
        StringReader lineReader = new StringReader(readLineStr);

        String tokenString = null;
        // Field 1 is periodicNumberOfSteps; false is passed as the third argument for fields 1 to
        // 5, and true only for field 6, the last token expected on the line.
        tokenString = CsvUtil.readToken(lineReader, ',', false);
        // A null token means the line ran out before this field; for example, a line holding only
        // two fields passes fields 1 and 2 and then fails here at field 3.
        if (tokenString == null) {
            // 行途中で終端の場合にnullが返る
            throw new IOException("入力"
                    + fLineCounter + "行目 1項目目。項目番号[1] "
                    + "項目名[periodicNumberOfSteps/周期ごとの歩数]の処理中において不正な終端を検知しました。");
        }
        // 空項目
        if (tokenString.length() == 0) {
            // A zero-length token is treated as a missing required value rather than as zero.
            throw new IOException("入力"
                    + fLineCounter + "行目 1項目目。項目番号[1] "
                    + "項目名[periodicNumberOfSteps/周期ごとの歩数]の処理中において必須項目に値が入っていないことを検知しました。");
        }
        // 文字数チェック(min)
        if (tokenString.getBytes().length < 1) {
            throw new IOException("入力"
                    + fLineCounter + "行目 1項目目。項目番号[1] "
                    + "項目名[periodicNumberOfSteps/周期ごとの歩数]の処理中においてMIN長さ(1)より短い値["
                    + tokenString + "]を検知しました。");
        }
        // 文字数チェック(max)
        if (tokenString.getBytes().length > 5) {
            // Length is counted in bytes of the platform default charset, not in characters;
            // "99999" (5 bytes) passes while "100000" (6 bytes) is rejected, so the largest
            // accepted value is 99999.
            throw new IOException("入力"
                    + fLineCounter + "行目 1項目目。項目番号[1] "
                    + "項目名[periodicNumberOfSteps/周期ごとの歩数]の処理中においてMAX長さ(5)より長い値["
                    + tokenString + "]を検知しました。");
        }
        //型チェック(int)
        try {
            // parseInt accepts a leading sign, so "-9999" (5 bytes) passes the length checks and
            // is stored as -9999; negative values within five bytes are therefore accepted.
            record.setPeriodicNumberOfSteps(Integer.parseInt(tokenString));
        } catch (NumberFormatException e) {
            // Text that fits the length rule but is not an int, such as "12a", is reported as an
            // IOException with the offending text in brackets, so callers see a single exception
            // type for every bad field.
            throw new IOException("入力"
                    + fLineCounter + "行目 1項目目。項目番号[1] "
                    + "項目名[periodicNumberOfSteps/周期ごとの歩数]の処理中において数値(int)としては解析できない文字["
                    + tokenString + "]を検知しました。");
        }
        // Field 2 is periodicDistance, and it gets the same presence, emptiness, 1 to 5 byte and
        // int checks as field 1.
        tokenString = CsvUtil.readToken(lineReader, ',', false);
        if (tokenString == null) {
            // 行途中で終端の場合にnullが返る
            throw new IOException("入力"
                    + fLineCounter + "行目 2項目目。項目番号[2] "
                    + "項目名[periodicDistance/周期ごとの歩行距離]の処理中において不正な終端を検知しました。");
        }
        // 空項目
        if (tokenString.length() == 0) {
            throw new IOException("入力"
                    + fLineCounter + "行目 2項目目。項目番号[2] "
                    + "項目名[periodicDistance/周期ごとの歩行距離]の処理中において必須項目に値が入っていないことを検知しました。");
        }
        // 文字数チェック(min)
        if (tokenString.getBytes().length < 1) {
            throw new IOException("入力"
                    + fLineCounter + "行目 2項目目。項目番号[2] "
                    + "項目名[periodicDistance/周期ごとの歩行距離]の処理中においてMIN長さ(1)より短い値["
                    + tokenString + "]を検知しました。");
        }
        // 文字数チェック(max)
        if (tokenString.getBytes().length > 5) {
            throw new IOException("入力"
                    + fLineCounter + "行目 2項目目。項目番号[2] "
                    + "項目名[periodicDistance/周期ごとの歩行距離]の処理中においてMAX長さ(5)より長い値["
                    + tokenString + "]を検知しました。");
        }
        //型チェック(int)
        try {
            record.setPeriodicDistance(Integer.parseInt(tokenString));
        } catch (NumberFormatException e) {
            throw new IOException("入力"
                    + fLineCounter + "行目 2項目目。項目番号[2] "
                    + "項目名[periodicDistance/周期ごとの歩行距離]の処理中において数値(int)としては解析できない文字["
                    + tokenString + "]を検知しました。");
        }
        // Field 3 is periodicNumberOfAerobicsSteps, and it is checked exactly like the previous
        // fields.
        tokenString = CsvUtil.readToken(lineReader, ',', false);
        if (tokenString == null) {
            // 行途中で終端の場合にnullが返る
            throw new IOException("入力"
                    + fLineCounter + "行目 3項目目。項目番号[3] "
                    + "項目名[periodicNumberOfAerobicsSteps/周期ごとの有酸素運動の歩数]の処理中において不正な終端を検知しました。");
        }
        // 空項目
        if (tokenString.length() == 0) {
            throw new IOException("入力"
                    + fLineCounter + "行目 3項目目。項目番号[3] "
                    + "項目名[periodicNumberOfAerobicsSteps/周期ごとの有酸素運動の歩数]の処理中において必須項目に値が入っていないことを検知しました。");
        }
        // 文字数チェック(min)
        if (tokenString.getBytes().length < 1) {
            throw new IOException("入力"
                    + fLineCounter + "行目 3項目目。項目番号[3] "
                    + "項目名[periodicNumberOfAerobicsSteps/周期ごとの有酸素運動の歩数]の処理中においてMIN長さ(1)より短い値["
                    + tokenString + "]を検知しました。");
        }
        // 文字数チェック(max)
        if (tokenString.getBytes().length > 5) {
            throw new IOException("入力"
                    + fLineCounter + "行目 3項目目。項目番号[3] "
                    + "項目名[periodicNumberOfAerobicsSteps/周期ごとの有酸素運動の歩数]の処理中においてMAX長さ(5)より長い値["
                    + tokenString + "]を検知しました。");
        }
        //型チェック(int)
        try {
            record.setPeriodicNumberOfAerobicsSteps(Integer.parseInt(tokenString));
        } catch (NumberFormatException e) {
            throw new IOException("入力"
                    + fLineCounter + "行目 3項目目。項目番号[3] "
                    + "項目名[periodicNumberOfAerobicsSteps/周期ごとの有酸素運動の歩数]の処理中において数値(int)としては解析できない文字["
                    + tokenString + "]を検知しました。");
        }
        // Field 4 is periodicAerobicsTime, and it is checked the same way.
        tokenString = CsvUtil.readToken(lineReader, ',', false);
        if (tokenString == null) {
            // 行途中で終端の場合にnullが返る
            throw new IOException("入力"
                    + fLineCounter + "行目 4項目目。項目番号[4] "
                    + "項目名[periodicAerobicsTime/周期ごとの有酸素運動の時間]の処理中において不正な終端を検知しました。");
        }
        // 空項目
        if (tokenString.length() == 0) {
            throw new IOException("入力"
                    + fLineCounter + "行目 4項目目。項目番号[4] "
                    + "項目名[periodicAerobicsTime/周期ごとの有酸素運動の時間]の処理中において必須項目に値が入っていないことを検知しました。");
        }
        // 文字数チェック(min)
        if (tokenString.getBytes().length < 1) {
            throw new IOException("入力"
                    + fLineCounter + "行目 4項目目。項目番号[4] "
                    + "項目名[periodicAerobicsTime/周期ごとの有酸素運動の時間]の処理中においてMIN長さ(1)より短い値["
                    + tokenString + "]を検知しました。");
        }
        // 文字数チェック(max)
        if (tokenString.getBytes().length > 5) {
            throw new IOException("入力"
                    + fLineCounter + "行目 4項目目。項目番号[4] "
                    + "項目名[periodicAerobicsTime/周期ごとの有酸素運動の時間]の処理中においてMAX長さ(5)より長い値["
                    + tokenString + "]を検知しました。");
        }
        //型チェック(int)
        try {
            record.setPeriodicAerobicsTime(Integer.parseInt(tokenString));
        } catch (NumberFormatException e) {
            throw new IOException("入力"
                    + fLineCounter + "行目 4項目目。項目番号[4] "
                    + "項目名[periodicAerobicsTime/周期ごとの有酸素運動の時間]の処理中において数値(int)としては解析できない文字["
                    + tokenString + "]を検知しました。");
        }

        // Field 5 is periodicAmountOfCombustionFat, and it is checked the same way.
        tokenString = CsvUtil.readToken(lineReader, ',', false);
        if (tokenString == null) {
            // 行途中で終端の場合にnullが返る
            throw new IOException("入力"
                    + fLineCounter + "行目 5項目目。項目番号[5] "
                    + "項目名[periodicAmountOfCombustionFat/周期ごとの燃焼脂肪量]の処理中において不正な終端を検知しました。");
        }
        // 空項目
        if (tokenString.length() == 0) {
            throw new IOException("入力"
                    + fLineCounter + "行目 5項目目。項目番号[5] "
                    + "項目名[periodicAmountOfCombustionFat/周期ごとの燃焼脂肪量]の処理中において必須項目に値が入っていないことを検知しました。");
        }
        // 文字数チェック(min)
        if (tokenString.getBytes().length < 1) {
            throw new IOException("入力"
                    + fLineCounter + "行目 5項目目。項目番号[5] "
                    + "項目名[periodicAmountOfCombustionFat/周期ごとの燃焼脂肪量]の処理中においてMIN長さ(1)より短い値["
                    + tokenString + "]を検知しました。");
        }
        // 文字数チェック(max)
        if (tokenString.getBytes().length > 5) {
            throw new IOException("入力"
                    + fLineCounter + "行目 5項目目。項目番号[5] "
                    + "項目名[periodicAmountOfCombustionFat/周期ごとの燃焼脂肪量]の処理中においてMAX長さ(5)より長い値["
                    + tokenString + "]を検知しました。");
        }
        //型チェック(int)
        try {
            record.setPeriodicAmountOfCombustionFat(Integer.parseInt(tokenString));
        } catch (NumberFormatException e) {
            throw new IOException("入力"
                    + fLineCounter + "行目 5項目目。項目番号[5] "
                    + "項目名[periodicAmountOfCombustionFat/周期ごとの燃焼脂肪量]の処理中において数値(int)としては解析できない文字["
                    + tokenString + "]を検知しました。");
        }
        
        // Field 6 is periodicConsumptionCalorie; this is the only readToken call that passes true,
        // since this field is the last one on the line.
        tokenString = CsvUtil.readToken(lineReader, ',', true);
        if (tokenString == null) {
            // 行途中で終端の場合にnullが返る
            throw new IOException("入力"
                    + fLineCounter + "行目 6項目目。項目番号[6] "
                    + "項目名[periodicConsumptionCalorie/周期ごとの消費カロリー]の処理中において不正な終端を検知しました。");
        }
        // 空項目
        if (tokenString.length() == 0) {
            throw new IOException("入力"
                    + fLineCounter + "行目 6項目目。項目番号[6] "
                    + "項目名[periodicConsumptionCalorie/周期ごとの消費カロリー]の処理中において必須項目に値が入っていないことを検知しました。");
        }
        // 文字数チェック(min)
        if (tokenString.getBytes().length < 1) {
            throw new IOException("入力"
                    + fLineCounter + "行目 6項目目。項目番号[6] "
                    + "項目名[periodicConsumptionCalorie/周期ごとの消費カロリー]の処理中においてMIN長さ(1)より短い値["
                    + tokenString + "]を検知しました。");
        }
        // 文字数チェック(max)
        if (tokenString.getBytes().length > 5) {
            throw new IOException("入力"
                    + fLineCounter + "行目 6項目目。項目番号[6] "
                    + "項目名[periodicConsumptionCalorie/周期ごとの消費カロリー]の処理中においてMAX長さ(5)より長い値["
                    + tokenString + "]を検知しました。");
        }
        //型チェック(int)
        try {
            record.setPeriodicConsumptionCalorie(Integer.parseInt(tokenString));
        } catch (NumberFormatException e) {
            throw new IOException("入力"
                    + fLineCounter + "行目 6項目目。項目番号[6] "
                    + "項目名[periodicConsumptionCalorie/周期ごとの消費カロリー]の処理中において数値(int)としては解析できない文字["
                    + tokenString + "]を検知しました。");
        }
        // The record is returned only after all six fields have passed validation; any failure
        // throws before this point, so a partly filled record never escapes.
        return record;
    }
    
    /**
     * 読み込んだ行数を返します。
     * 
     * @return 現時点で何行読み込んでいるかを返す。
     */
    public long getLineCounter() {
        // Because the increment happens before validation, after an IOException this value still
        // includes the rejected line, and it matches the line number in the message.
        return fLineCounter;
    }

    /**
     * 歩数計詳細ファイルを閉じる
     * 
     * @throws IOException 入出力エラーを通知する
     */
    public void close() throws IOException {
        // This closes the caller's BufferedReader; calling readRecord afterwards makes readLine
        // throw an IOException.
        fReader.close();
    }

}

/*
 * Reads playlist lines from a caller-supplied BufferedReader and turns each one into a
 * PlaylistFileRecord holding the first token that CsvUtil parses with ',' as delimiter. readRecord
 * returns null at end of input, so callers loop until null. lineCounter counts consumed lines and
 * numbers the error messages. close closes the wrapped reader.
 */
package com.ixvano.eclipse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

/**
 * プレイリストファイル読み込み機能です。<br>
 * 
 */
public class PlaylistFileReader {

    /**
     * BufferedReader
     */
    private BufferedReader br;
    /**
     * 読み取り件数
     */
    private long lineCounter = 0;

    /**
     * コンストラクタ。<br>
     * 
     */
    public PlaylistFileReader(BufferedReader arg) {
        br = arg;
    }

    /**
     * レコード入力を行う。<br>
     * 
     */
    public PlaylistFileRecord readRecord() throws IOException {
        String line = br.readLine();
        if (line == null) {
            // End of input: the counter is not advanced, so getLineCounter equals the number of
            // lines read.
            return null;
        }
        // Incremented before parsing so errors name the current 1-based line, e.g. a bad third
        // line reports 3.
        lineCounter++;

        PlaylistFileRecord record = new PlaylistFileRecord();
        StringReader reader = new StringReader(line);

        String tokenString = null;

        { // Token 1
            tokenString = CsvUtil.readToken(reader, ',', true);
            if (tokenString == null) {
                throw new IOException("入力" + lineCounter + "行目 1項目目。項目番号[1] 項目名[fileName/ファイル名]の処理中において不正な終端を検知しました。");
            }
            if (tokenString.length() == 0) {
                throw new IOException("入力" + lineCounter + "行目 1項目目。項目番号[1] 項目名[fileName/ファイル名]の処理中において必須項目に値が入っていないことを検知しました。");
            }
            record.setFileName(tokenString);
        }

        return record;
    }

    /**
     * 読み取り件数を取得。<br>
     * 
     */
    public long getLineCounter() {
        return lineCounter;
    }

    /**
     * リソースをクローズする。<br>
     * 
     */
    public void close() throws IOException {
        br.close();
    }
}

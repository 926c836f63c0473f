/*
 * Writes each record's file name as one line to a caller-supplied BufferedWriter, after checking
 * that it is non-null, non-empty and comma-free. lineCounter counts completed lines, and error
 * messages use lineCounter + 1, the line being attempted. Callers flush or close through this
 * wrapper.
 */
package com.ixvano.eclipse;

import java.io.BufferedWriter;
import java.io.IOException;

/**
 * プレイリストファイル書き込み機能です。<br>
 * 
 */
public class PlaylistFileWriter {

    /**
     * BufferedWriter
     */
    private BufferedWriter bw;
    /**
     * 書き込み件数
     */
    private long lineCounter = 0;

    /**
     * コンストラクタ。<br>
     * 
     */
    public PlaylistFileWriter(BufferedWriter arg) {
        bw = arg;
    }

    /**
     * レコード出力を行う。<br>
     * 
     */
    public void writeRecord(PlaylistFileRecord record) throws IOException {
        String writeToken = null;

        { // Column 1
            if (record.getFileName() == null) {
                throw new IOException("出力" + (lineCounter + 1) + "行目 1項目目。項目番号[1] 項目名[fileName/ファイル名]の処理中において必須項目にnullが与えられていることを検知しました。");
            }
            if (record.getFileName().length() == 0) {
                throw new IOException("出力" + (lineCounter + 1) + "行目 1項目目。項目番号[1] 項目名[fileName/ファイル名]の処理中において必須項目に長さ0の文字列が与えられていることを検知しました。");
            }
            writeToken = record.getFileName();
            if (writeToken == null) {
                throw new IOException("出力" + (lineCounter + 1) + "行目 1項目目。項目番号[1] 項目名[fileName/ファイル名]の処理中において必須項目にnullが与えられていることを検知しました。");
            }
            // ',' is the delimiter PlaylistFileReader passes to CsvUtil, so such names are refused
            // before anything is written.
            if (writeToken.indexOf(",") >= 0) {
                throw new IOException("出力" + (lineCounter + 1) + "行目 1項目目。項目番号[1] 項目名[fileName/ファイル名]の処理中においてデータ中[" + writeToken + "]に項目のデリミタ[,]が含まれることを検知しました。");
            }
        }
        

        // 項目を書き込み、改行する。
        bw.write(writeToken);
        // BufferedWriter.newLine writes the platform line separator, so files use the separator of
        // the machine that wrote them.
        bw.newLine();
        
        // Reached only after write and newLine return without error, so failed records are not
        // counted.
        lineCounter++;                
    }

    /**
     * 書き込み件数を取得。<br>
     * 
     */
    public long getLineCounter() {
        return lineCounter;
    }

    /**
     * バッファをフラッシュする。<br>
     * 
     */
    public void flush() throws IOException {
        bw.flush();
    }
    
    /**
     * リソースをクローズする。<br>
     * 
     */
    public void close() throws IOException {
        bw.close();
    }
}

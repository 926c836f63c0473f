/*
 * Reads a CSV file line by line on a worker thread, passes each line's fields to a
 * DoJaImportListener to be checked and added, and advances a progress bar in a DoJaProgressDialog.
 * Updates to the bar, the error dialog and the final close are posted to the progress dialog's
 * display through checkAsyncExec. When the listener rejects a line, regist opens a
 * DoJaImportErrorDialog on the UI thread and polls it until the user chooses. run uses that choice
 * to continue, to stop, or to stop and delete the first entry added. The finally block always asks
 * for the progress dialog to be closed, even after an exception.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaImportException;
import com.ixvano.eclipse.env.DoJaImportListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;

/**
 * DoJaImportNativeData.java
 * 
 * インポート処理クラス
 */
public class DoJaImportNativeData implements Runnable {

    /** インポートタイプ=エントリID作成 */
    public static final int TYPE_ENTRY_ID  = 0;
    /** インポートタイプ=追加 */
    public static final int TYPE_ADDITION  = 1;
    
    /*---------------------------------*
     * 定数
     *---------------------------------*/
    /** 区切り文字 */
    private final String DELIM = ",";

    /*---------------------------------*
     * フィールド変数
     *---------------------------------*/
    /** プログレスダイアログ */
    private DoJaProgressDialog  dlgProgress;
    /** インポートリスナー */
    private DoJaImportListener listener;
    /** csvファイルパス */
    private String csvFilePath;
    /** インポートタイプ */
    private int type;

    /**
     * First entry ID returned by listener.add, or -1 until an add succeeds; it is the only entry
     * run deletes on OK or Cancel.
     */
    private int                 bEntryID;
    /**
     * Progress bar taken from the progress dialog at the start of run and changed only inside
     * posted runnables.
     */
    private ProgressBar         bar;
    /**
     * Dialog for the current error; the UI runnable in regist sets it, and it is reset to null
     * before each new error so an earlier choice is never read.
     */
    private DoJaImportErrorDialog errDialog;
    /** Set when the error dialog could not be created or opened on the UI thread. */
    private volatile boolean errDialogFailed;

    /** インポート例外エラー */
    private DoJaImportException djie;
    /** 対象の行 */
    private int lineno;
    /** 対象文字列 */
    private String col;

    /**
     * コンストラクタ
     * @param dlgProgress パーグレスバーダイアログ
     * @param listener リスナー
     * @param csvFilePath csvファイルパス
     * @param type インポートタイプ
     */
    public DoJaImportNativeData(DoJaProgressDialog dlgProgress, DoJaImportListener listener, String csvFilePath, int type)
    {
        // フィールド変数を設定する
        this.dlgProgress   = dlgProgress;
        this.listener      = listener;
        this.csvFilePath   = csvFilePath;
        this.type          = type;
        // -1 marks that no entry has been added yet.
        this.bEntryID      = -1;
    }

    /**
     * 実行処理
     */
    public void run() {
        BufferedReader br = null;
        String         line = null;
        this.bar = this.dlgProgress.getBar();

        File file = new File(this.csvFilePath);
        // The file size in bytes is the base for the percentage. Each line is counted in the
        // default charset plus one newline byte, so CRLF files total less than size, and the bar
        // is filled to 100 at the end instead.
        long size = file.length();
        int  total  = 0;

        int lineNo = 0;
        // 処理結果保持変数
        int result = 0;

        try {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(this.csvFilePath)));
            
            // データを読み込む
            while((line = br.readLine()) != null) {
                // キャンセル or ダイアログが閉じられた場合は処理終了
                if (this.dlgProgress.isCanceled() || this.dlgProgress.cshell.isDisposed() == true) {
                    break;
                }
                
                // バーを増やす
                // 読み込んだバイト数を加算する
                total = total + line.getBytes().length + "\n".getBytes().length;
                // Process
                lineNo++;
                // regist returns 0 on success, or otherwise the error dialog's button code.
                result = regist(line, lineNo);
                if (result == DoJaImportErrorDialog.BUTTON_OK || result == DoJaImportErrorDialog.BUTTON_CANCEL) {

                    // エラーまたはキャンセルの場合はエントリIDの削除を行う
                    if (this.bEntryID != -1) {
                        listener.delete(this.bEntryID);
                    }
                    // 処理終了
                    break;
                } else if (result == DoJaImportErrorDialog.BUTTON_INTERRUPT) {
                    // 処理終了
                    break;
                }
                // プログレスバーを塗る
                int val = (int)(((double)total / (double)size) * 100);
                // Example: for a 1000-byte file, lines totalling 250 counted bytes give 25.
                paintBar(val);
                Thread.sleep(10);
            }
            // The last result decides the final bar. Success or Continue on the last line fills it
            // to 100 unless the user cancelled; Interrupt, OK and Cancel leave it where it was.
            if (result == 0 || result == DoJaImportErrorDialog.BUTTON_KEEP_ON) {
                if (this.dlgProgress.isCanceled() == false) {
                    // 正常終了時にバーを最後まで塗る
                    paintBar(100);
                }
            }
            // Keeps the final bar on screen for half a second before the close is posted.
            Thread.sleep(500);
            
        } catch (Exception e) {
            // Errors from reading are only printed; the finally block still closes the reader and
            // the progress dialog.
            System.out.println(e.toString());
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (Exception e) {
            }

            // プログレスダイアログを閉じる
            checkAsyncExec(new Runnable() {
                public void run()
                {
                    dlgProgress.close();
                }
            });
        }
    }

    /**
     * プログレスバーを変更する
     * @param val パーセント
     */
    private void paintBar(final int val) {

        checkAsyncExec(new Runnable() {
            public void run()
            {
                if (!dlgProgress.cshell.isDisposed()) {
                    // The shell is checked again here because it may be disposed between posting
                    // and running.
                    bar.setSelection(val);
                }
            }
        });
    }
    
    /**
     * 登録処理
     * @param line 行データ
     * @param lineNo 行番号
     * @return ステータス
     */
    private int regist(String line, int lineNo) {

        // 処理結果保持用
        int result = 0;
        
        // 区切り文字で分離(フィールドの数分配列を作成)
        // Empty fields are kept, so "a,,b" gives 3 columns. Column indexes
        // from the listener refer to this array.
        String[] column = line.split(this.DELIM, -1);
        
        // The split above uses limit -1, so trailing empty fields are kept too and "a,b," gives 3
        // columns. check runs before add, so a line that fails the check is never added.
        try {
            // チェック処理
            this.listener.check(column, this.type);
            // 追加処理：戻り値はエントリID
            int id = this.listener.add(column, this.type);
            // Only the first successful add is remembered; later IDs are not kept.
            if (this.bEntryID == -1) {
                this.bEntryID = id;
            }
        } catch (DoJaImportException ie) {
            
            // エラーダイアログを作成する
            this.djie     = ie;
            this.lineno   = lineNo;
            // The column index from the exception selects the field shown in the dialog.
            int index     = ie.getColumn();
            // An index outside the column array is shown as "-".
            this.col      = (index >= 0 && index < column.length ? column[index] : "-");
            // 前回のダイアログの選択結果を参照しないようにする
            this.errDialog = null;
            // Cleared together with errDialog so the polling loop reacts only to this error's
            // dialog.
            this.errDialogFailed = false;
            
            checkAsyncExec(new Runnable() {
                public void run()
                {
                    try {
                        // djie, lineno and col are fields so that this runnable, which runs later
                        // on the UI thread, can read them.
                        errDialog = new DoJaImportErrorDialog(dlgProgress.cshell, djie, lineno, col);
                        errDialog.open();
                    } catch (Exception e) {
                        System.out.println(e.toString());
                        errDialogFailed = true;
                    }
                }
            });
            
            // 選択を待つ
            while (result == 0) {
                try {
                    // Polls every 500 ms; the loop ends only when a nonzero status is read or one
                    // of the returns below is taken.
                    Thread.sleep(500);
                    if (errDialogFailed) {
                        return DoJaImportErrorDialog.BUTTON_INTERRUPT;
                    }
                    // Null means the UI runnable has not created the dialog yet; if the progress
                    // shell has been disposed meanwhile, the wait ends as an interrupt.
                    if (errDialog == null) {
                        if (dlgProgress.cshell.isDisposed() == true) {
                            return DoJaImportErrorDialog.BUTTON_INTERRUPT;
                        }
                        continue;
                    }
                    result = errDialog.getStatus();

                    if (result == 0) {
                        // A window closed without pressing a button leaves status 0 but disposes
                        // the shell, which is taken as Interrupt.
                        if (errDialog.cshell.isDisposed() == true) {
                            result = DoJaImportErrorDialog.BUTTON_INTERRUPT; // 取消し
                            return result;
                        }
                    }
                } catch (Exception e) {
                    System.out.println(e.toString());
                }
            }
        } catch (Exception e) {
            // Any other exception from check or add is printed and result stays 0, so run carries
            // on as if the line had succeeded.
            System.out.println(e.toString());
        }
        return result;
    }

    
    /**
     * 安全確認付き非同期処理を実行する。
     * 
     * @param r 実行する処理
     * @return 実行できた場合はtrue、できなかった場合はfalse
     */
    private boolean checkAsyncExec(final Runnable r) {
        // Posts r only while the progress shell and its display are alive; the callers here ignore
        // the returned flag, so a post that is skipped simply drops that update or close.
        if (dlgProgress.cshell.isDisposed() == false) {
            Display display = dlgProgress.cshell.getDisplay();
            if(!display.isDisposed()) {
                display.asyncExec(r);
                return true;
            }
            return false;
        }
        return false;
    }
}

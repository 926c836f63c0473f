/*
 * Writes the lines returned by a DoJaExportListener to a CSV file on a worker thread while
 * advancing the progress dialog's bar. run opens the file in overwrite or append mode, writes each
 * line followed by a newline, and posts a progress percentage after every line. All UI work is
 * posted through checkAsyncExec, which posts only while the dialog shell and its display are not
 * disposed. The loop stops early when the dialog reports cancellation, and the finally block posts
 * the dialog's close on success, cancellation or error.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaExportListener;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * CSVファイルへの出力のための別スレッドで実行されるプログレスバー処理
 */
public class DoJaExportNativeData implements Runnable {
	/**
	 * 上書きモード
	 */
	final static int TYPE_OVERWRITE = 0;

	/**
	 * 追記モード
	 */
	final static int TYPE_APPEND = 1;

	/**
	 * プログレスダイアログ
	 */
	private DoJaProgressDialog dlgProgress;

	/**
	 * CSVファイルに出力するためのデータを取得するためのリスナ
	 */
	private DoJaExportListener listener;

	/**
	 * CSVファイルのファイルパス
	 */
	private String csvFilePath;

	/**
	 * 追記モードか上書きモードかを保持する
	 */
	private int type;

	/**
	 * 表示用のプログレスバー
	 */
	private ProgressBar bar;

	/**
	 * Any type value other than TYPE_OVERWRITE makes run open the file in append mode.
	 */
	DoJaExportNativeData(DoJaProgressDialog dlgProgress,
			DoJaExportListener listener, String csvFilePath, int type) {
		this.dlgProgress = dlgProgress;
		this.listener = listener;
		this.csvFilePath = csvFilePath;
		this.type = type;
	}

	/* (非 Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		boolean append = (type != TYPE_OVERWRITE);
		BufferedWriter bw = null;
		ArrayList<String> list = listener.get();
		Iterator<String> iterator = list.iterator();
		int size = list.size();
		int counter = 0;

		bar = dlgProgress.getBar();

		try {
			bw = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(csvFilePath, append)));

			paintBar(0);

			while (iterator.hasNext() && !dlgProgress.isCanceled()) {
				String line = iterator.next();
				bw.write(line);
				bw.newLine();

				counter++;
				// Truncated percentage of lines written: with 3 lines, the first pass gives 1 / 3
				// * 100 = 33. size is at least 1 here, because a line has just been read.
				int val = (int) (((double) counter / size) * 100);
				paintBar(val);

				// A 10 ms pause per line means 1000 lines take at least 10 seconds.
				Thread.sleep(10);
			}

			// After cancellation the bar keeps its last value instead of jumping to 100.
			if (!dlgProgress.isCanceled()) {
				paintBar(100);
			}
			// Keeps the dialog open a further 500 ms before the finally block posts its close.
			Thread.sleep(500);

		} catch (Exception e) {
			// Any write or open failure ends the run and is shown to the user; the finally block
			// still closes the writer and the dialog.
			final String message = e.toString();
			checkAsyncExec(new Runnable() {
				public void run() {
					Shell shell = new Shell(Display.getCurrent());
					MessageBox box = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
					box.setMessage(message);
					box.open();
					shell.dispose();
				}
			});
			return;
		} finally {
			try {
				if (bw != null){
					// Errors while closing are ignored, so the close of the dialog is still
					// posted.
					bw.close();
				}
			} catch (Exception e) {
			}

			final Runnable r = new Runnable() {
				public void run() {
					dlgProgress.close();
				}
			};

			checkAsyncExec(r);

		}
	}

	/**
	 * プログレスバーの値を表示する
	 * 
	 * @param val 表示する進捗率(0～100)
	 */
	private void paintBar(final int val) {
		final Runnable r = new Runnable() {
			public void run() {
				// The shell can close between posting and running, so the check is repeated on the
				// UI thread.
				if (!dlgProgress.cshell.isDisposed()){
					bar.setSelection(val);
				}
			}
		};
		checkAsyncExec(r);
	}

	/**
	 * Returns false when nothing was posted; the callers in run and paintBar ignore the result.
	 */
	private boolean checkAsyncExec(final Runnable r) {
		if (!dlgProgress.cshell.isDisposed()) {
			Display display = dlgProgress.cshell.getDisplay();
			if (!display.isDisposed()) {
				display.asyncExec(r);
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
}

/*
 * Keeps one copy-string parameter text in copystring.dat under the emulator's lib directory. save
 * replaces the file's content with the text followed by a line separator. load reads the file back
 * into param, joining its lines with the platform separator; the separator that save appends
 * produces no extra line, so param gets no trailing separator.
 */
package com.ixvano.eclipse.env;

import com.ixvano.eclipse.IAppliDevKitPlugin;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 文字列コピーエントリクラス
<pre>
文字列コピーのパラメータを保持します。
	文字列コピーのパラメータは lib 配下に copystring.dat
</pre>
 */
public class DoJaCopyStringEntry {

	/**  文字列コピーパラメータファイルパス */
	private static final String PARAM_FILE_PATH;
	static {
		PARAM_FILE_PATH = IAppliDevKitPlugin.getEmuPath().toString() + File.separator + "lib" + File.separator + "copystring.dat";
	}

	// パラメータ情報
	private String param = "";

	/**
	 * コンストラクタ
	 */
	public DoJaCopyStringEntry() {
	}


	/**
	 * パラメータ情報を取得する。
	 * @return String パラメータ情報
	 */
	public String getParam() {
		return param;
	}

	/**
	 * パラメータ情報を保存する。
	 * @param params パラメータ情報
	 * @throws IOException 
	 */
	public void save(String params) throws IOException {
		BufferedWriter	writer = null;
		File paramFile = new File(PARAM_FILE_PATH);

		try {
			if (!paramFile.exists()) {
				paramFile.createNewFile();
			}

			// バッファの作成
			writer = new BufferedWriter(new FileWriter(paramFile, false));
			writer.write(params);
			writer.write(System.getProperty("line.separator"));
			writer.flush();

		} catch (IOException e) {
			throw e;
		} finally {
			try {
				// Bufferをクローズ
				if (writer != null) {
					writer.close();
				}
			} catch (Exception e) {
				throw new IOException();
			}
		}
	}


	/**
	 * 文字列コピーパラメータファイルを読み込み、パラメータを読み込む。
	 */
	public void load() {
		BufferedReader	br = null;
		String tmpStr = "";
		String lineBuf = null;
		File paramFile = new File(PARAM_FILE_PATH);

		if(paramFile.exists() && paramFile.isFile()) {
			try {
				// パラメータファイルを開きパラメータを読み込む
				br = new BufferedReader(new FileReader(paramFile));
				int i = 0;
				while((lineBuf = br.readLine()) != null) {
					// The separator goes only between lines, so lines a and b give a, separator,
					// b.
					if(i != 0) {
						tmpStr += System.getProperty("line.separator");
					}
					tmpStr += lineBuf;
					i++;
				}
				br.close();
			} catch(Exception e) {
				try {
					if(br != null) {
						br.close();
					}
				}catch(Exception ff) {}
			}
		}
		// This runs on every path. A missing file, or a directory at that path, leaves param
		// empty, and a read error keeps the lines read before it.
		param = tmpStr;
	}

}

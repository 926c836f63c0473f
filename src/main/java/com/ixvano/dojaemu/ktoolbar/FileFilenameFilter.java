package com.ixvano.dojaemu.ktoolbar;

import java.io.File;
import java.io.FilenameFilter;

/**
 * ファイル名のフィルタクラス
 */
class FileFilenameFilter implements FilenameFilter
{
	/**
	 * フィルタ処理
	 * @param dir カレントパス
	 * @param name 対象ファイル名
	 * @return true: 一致 / false: 不一致
	 */
	public boolean accept(File dir, String name)
	{
		//ファイルか判定
		return new File(dir, name).isFile();
	}
}

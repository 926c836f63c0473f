package com.ixvano.dojaemu.ktoolbar;

import java.io.File;
import java.io.FilenameFilter;

/**
 * 指定された文字で終わるファイルだけを access する FilenameFilter.
 */
class SuffixFilenameFilter implements FilenameFilter {
	private String[] suffixes_;


	/**
	 * Constructor.
	 * @param	suffix	suffix string
	 */
	public SuffixFilenameFilter( String suffix ) {
		suffixes_ = new String[1];
		suffixes_[0] = suffix;
	}


	/**
	 * Constructor.
	 * @param	suffixes	suffix strings
	 */
	public SuffixFilenameFilter( String[] suffixes ) {
		suffixes_ = new String[ suffixes.length ];
		// Copied so later changes to the caller's array do not affect the filter.
		System.arraycopy( suffixes, 0, suffixes_, 0, suffixes.length );
	}


	/**
	 * ファイル名チェック.<br />
	 * 指定したサフィックスに終わるファイル名でない場合は拒否する.
	 * @param	dir		ターゲットディレクトリ
	 * @param	name	ファイル名
	 * @return	true: ok  false: reject
	 */
	public boolean accept( File dir, String name ) {
		for( int i = 0; i < suffixes_.length; i++ ) {
			// Matching is case-sensitive and any one suffix suffices. An empty suffix array
			// rejects every name.
			if( name.endsWith( suffixes_[i] ) ) return true;
		}
		return false;
	}
}

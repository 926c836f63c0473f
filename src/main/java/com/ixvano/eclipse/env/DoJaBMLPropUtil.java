package com.ixvano.eclipse.env;

import com.ixvano.eclipse.IAppliDevKitPlugin;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Hashtable;

/**
 * ＤｏＪａ　ＢＭＬ　properites に対する入出力を行う。
 */
public class DoJaBMLPropUtil extends DoJaPropUtil {

	/** 提供者ID */
	public static final String PROP_KEY_AFFILIATION_ID = "AFFILIATION_ID";
	/** ＢＭＬ　コンテンツ　名称 */
	public static final String PROP_KEY_JAM_NAME = "JAM_NAME";
	/** ＢＭＬ　コンテンツ　パラメータ */
	public static final String PROP_KEY_PARAMETER = "PARAMETER";

	/** プロパティ ファイル名 */
	public static final String BML_PROPERTY = "BML.properties";

	/** プロパティ　ファイル内　パラメータ　エントリー */
	public static final String BML_PARAM_KEY = "bml_param";

	/** プロパティ ファイル パス */
	private String propFilePath = "";

	/**
	 * コンストラクタ
	 */
	public DoJaBMLPropUtil() {
		String dojaPath = IAppliDevKitPlugin.getEmuPath().toString();
		propFilePath = dojaPath + File.separator + "lib" + File.separator + BML_PROPERTY;
	}

	/**
	 * ＢＭＬプロパティファイルからタグを読み込む。
	 */
	public Hashtable load() {
		Hashtable <String, String> hashTag = new Hashtable <String, String>();

		// A nonzero result means failure. The partially filled table is cleared, so callers get an
		// empty table rather than partial data.
		int ret = super.load(hashTag, propFilePath);
		
		if (ret != 0) {
			hashTag.clear();
		}

		return hashTag;
	}

	/**
	 * パラメータエントリーを区切り文字で切り分ける
	 * 区切り文字：半角空白
	 *
	 * @param line   パラメータエントリー
	 * @return 解析後パラメータ（配列）
	 */
	public String[] parseParameter(String line) {
		// empty を準備する。
		String[] empty = new String[0];

		if (line == null) {
			return empty;
		}

		// Leading and trailing blanks are trimmed, so " bml_param x " parses like "bml_param x".
		line = line.trim();

		String[] retArray = { "", "" };

		// 文字列を切り分け
		String[] array = this.tokenToArgs(line, " ");

		// The result is either an empty array or exactly {BML_PARAM_KEY, value}.
		if (array.length < 2) {
			// トークンに区切った後の要素数が 2 未満のため無視
			return empty;
		}

		if (!array[0].equals(BML_PARAM_KEY)) {
			// パラメーターが決められたものと異なるため無視
			return empty;
		}

		retArray[0] = BML_PARAM_KEY;
		int i = 1;

		// Empty tokens from consecutive spaces are skipped. For "bml_param  x y" the value is "x".
		for (; i < array.length; i++) {
			if (array[i].trim().length() != 0) {
				// 最初の空でない値のみを採用し、以降はすべて無視
				retArray[1] = array[i];

				break;
			}
		}
		if (retArray[1].trim().length() == 0) {
			// bml_param 以外の部分がない場合は無視
			return empty;
		}

		return retArray;
	}
	
	/**
	 * 　パラメーターエントリーをＢＭＬ　ｐｒｏｐｅｒｔｉｅｓ　ファイルに保存する。
	 * @param key
	 * @param value パラメータ
	 */
	public void saveParameter(String key, String value) {
		
		// Any other key is ignored and nothing is written.
		if (!key.equals(BML_PARAM_KEY)) {
			return;
		}
		
		try {
			// A FileNotFoundException here is swallowed, so the parameter is dropped silently.
			Hashtable<String, String> hash = load(propFilePath);
			// The PARAMETER entry is replaced while all other keys in the file are kept.
			hash.remove(DoJaBMLPropUtil.PROP_KEY_PARAMETER);
			hash.put(DoJaBMLPropUtil.PROP_KEY_PARAMETER, value);

			save(hash, propFilePath);
		} catch (FileNotFoundException e) {
		}
	}

}

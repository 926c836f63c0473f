/*
 * Builds the emulator's file-system path constants and some byte-length limits. PATH_EMU_HOME is
 * the canonical form of the emulator path reported by IAppliDevKitPlugin. Each library directory
 * constant appends one subdirectory name and File.separator to a constant declared above it, so
 * every directory constant ends with a separator and can take a file name directly. Static fields
 * initialize in textual order, so each constant must stay below the one it extends.
 */
package com.ixvano.eclipse;

import java.io.File;
import java.io.IOException;

public final class Const {
	/** エミュレータホームパス . */
	public static final String PATH_EMU_HOME = getCanonicalPathWithoutException(
			IAppliDevKitPlugin.getEmuPath().toOSString());
	/**
	 * getCanonicalPath resolves "." and ".." segments and links into an absolute path. On
	 * IOException the raw path is returned instead, so loading this class cannot fail on an I/O
	 * error.
	 */
	private static String getCanonicalPathWithoutException(String path) {
		try {
			return new File(path).getCanonicalPath();
		} catch (IOException e) {
			// Fallback: the path comes back exactly as given, which may be relative or not
			// normalized.
			return path;
		}
	}

	/** ライブラリディレクトリ . */
	public static final String PATH_LIB = PATH_EMU_HOME + File.separator
			+ "lib" + File.separator;

	/** avplayerライブラリディレクトリ . */
	public static final String PATH_LIB_AVPLAYER = PATH_LIB + "avplayer"
			+ File.separator;

	/** avplayerライブラリディレクトリ(contents) . */
	public static final String PATH_LIB_AVPLAYER_CONTENTS = PATH_LIB_AVPLAYER
			+ "contents" + File.separator;

	/** avplayerライブラリディレクトリ(image) . */
	public static final String PATH_LIB_AVPLAYER_IMAGE = PATH_LIB_AVPLAYER
			+ "image" + File.separator;

	/** avplayerライブラリディレクトリ(playlist) . */
	public static final String PATH_LIB_AVPLAYER_PLAYLIST = PATH_LIB_AVPLAYER
			+ "playlist" + File.separator;

	/** bluetoothライブラリディレクトリ . */
	public static final String PATH_LIB_BLUETOOTH = PATH_LIB + "bluetooth"
			+ File.separator;

	/** bluetoothライブラリディレクトリ(hdp) . */
	public static final String PATH_LIB_BLUETOOTH_HDP = PATH_LIB_BLUETOOTH
			+ "hdp" + File.separator;

	/** locationライブラリディレクトリ . */
	public static final String PATH_LIB_LOCATION =	PATH_LIB +"location" +File.separator;
	
	/** pedomライブラリディレクトリ . */
	public static final String PATH_LIB_PEDOM =	PATH_LIB +"pedom" +File.separator;
	
	/** スキンライブラリディレクトリ . */
	public static final String PATH_LIB_SKIN =	PATH_LIB +"skin" +File.separator;
	
	/** オプショナル機能ライブラリディレクトリ . */
	public static final String PATH_LIB_OPTIONAL_FUNCTION = PATH_LIB_SKIN + "option" + File.separator;

	/** デバイス名の情報に使用できるUTF８エンコード時の最大バイト数 . */
	public static final int MAXBYTES_INFO = 254;

	/** ファイル名に使用できるUTF８エンコード時の最大バイト数 . */
	public static final int MAXBYTES_FILENAME = 215;

	/** 半角英数記号のみ使用可能な値に使用できる最大バイト数 . */
	public static final int MAXBYTES_HOST = 255;
	/** コンストラクタ . */
	private Const() {
		//処理なし
	}
}

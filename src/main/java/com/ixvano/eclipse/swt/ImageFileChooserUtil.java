/*
 * Checks an image file path by confirming the file exists, that its canonical directory contains
 * the root path, and that it has a gif, jpg or jpeg extension. It throws Exception at the first
 * failed step.
 */
package com.ixvano.eclipse.swt;

import com.ixvano.eclipse.DataBoxImageEntryUtil;

import java.io.File;
import java.io.IOException;

/**
 * イメージファイルのユーティリティ　<BR>
 *
 */
public final class ImageFileChooserUtil {

	/**
	 * コンストラクタ　<BR>
	 * プライベートコンストラクタ
	 */
	private ImageFileChooserUtil() {
		super();
	}

	/**
	 * チェック<BR>
	 * @param params
	 * @param rootPath
	 * @throws Exception
	 */
	public static void check(String params, String rootPath) throws Exception {
		
		 File file = null;
		try{
			file = new File(params);
			if (!file.exists()) {
				throw new Exception("存在チェックエラー");
			}
		} catch (Exception e) {
			throw e;
		}
		 
		String filePath;
		try {
			filePath = file.getCanonicalPath();
			// This keeps the directory part up to and including the last separator.
			filePath = filePath.substring(0, filePath.lastIndexOf(File.separator) + 1);
			filePath = filePath.toLowerCase();

		} catch (IOException ioe) {
			throw new Exception("存在場所チェックエラー " + ioe.getMessage());
		}

		// The comparison ignores case and uses indexOf, so the root only has to appear somewhere
		// in the directory. For example, the directory "c:\work\img\" passes for the root
		// "C:\Work".
		if (filePath.indexOf(rootPath.toLowerCase()) == -1) {
			throw new Exception("存在場所チェックエラー");
		}

		String fileExtension = DataBoxImageEntryUtil.getSuffix(file);

		// A null suffix from DataBoxImageEntryUtil is reported separately from a suffix that is
		// present but not allowed.
		if (fileExtension == null) {
			throw new Exception("拡張子取得エラー");
		} else if (!(fileExtension.equalsIgnoreCase("gif")
				  || fileExtension.equalsIgnoreCase("jpg")
				  || fileExtension.equalsIgnoreCase("jpeg"))) {
			throw new Exception("拡張子チェックエラー");
		}
	}
}

/*
 * Copies a build's jar, .jam and Download.html to configured destinations, then rewrites the
 * copied .jam so its PackageURL and LastModified match the deployed jar. setDeployFiles must be
 * called first. It loads every path and flag from the Hashtable into fields, then uses the
 * auto-deploy flag and the call type to decide whether runDeployFiles runs. runDeployFiles copies
 * the files in a fixed order through deployFiles and edits the copied .jam through
 * updatePackageUrl, which reads and saves it with DoJaADF.
 */
package com.ixvano.eclipse.env;

import com.ixvano.eclipse.IAppliDevKitPlugin;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

/**
 * 配置処理ユーティリティクラス
 */
public class DoJaDeploy
{
	/**
	 * プロジェクト名
	 */
	private String projectName = null;

	/**
	 * jar 配置パス。<code>Hashtable</code> キー<code>"IAPP_DEPLOY"</code>
	 */
	private String iappDeploy = null;

	/**
	 * <code>.jam</code> ファイル配置パス。<code>Hashtable</code> キー<code>"ADF_DEPLOY"</code>
	 */
	private String adfDeploy = null;

	/**
	 * <code>Download.html</code> 配置パス。<code>Hashtable</code> キー<code>"HTML_DEPLOY"</code>
	 */
	private String htmlDeploy = null;

	/**
	 * "true"の場合自動配布されます。
	 * <code>Hashtable</code> キー<code>"BUILD_AUTO_DEPLOY"</code>
	 */
	private String buildAutoDeploy = null;

	// File型変数
	private File jarFile = null;

	/**
	 * Source .jam (key JAMFILE); its path is also the default location that updatePackageUrl
	 * compares the .jam destination against.
	 */
	private File jamFile = null;

	private File downloadFile = null;

	// LastModified の日付書式
	private static final String LMD_DATE_PATTERN = "EEE, dd MMM yyyy HH:mm:ss";

	/**
	 * 配置指定をする関数
	 *
	 * @param deployPropertys
	 *            deployPropertys Hashtable
	 * @param type
	 *            type
	 * @return boolean
	 */
	public boolean setDeployFiles(Hashtable deployPropertys, int type)
	{

		// Every field is overwritten on each call, so nothing carries over from an earlier call; a
		// missing key leaves its field null.
		projectName = (String) deployPropertys.get("PROJECTNAME");
		iappDeploy = (String) deployPropertys.get("IAPP_DEPLOY");
		adfDeploy = (String) deployPropertys.get("ADF_DEPLOY");
		htmlDeploy = (String) deployPropertys.get("HTML_DEPLOY");
		buildAutoDeploy = (String) deployPropertys.get("BUILD_AUTO_DEPLOY");
		jarFile = (File) deployPropertys.get("JARFILE");
		jamFile = (File) deployPropertys.get("JAMFILE");
		downloadFile = (File) deployPropertys.get("DOWNLOADFILE");

		// 自動配信するオプションがtrueでビルドをする場合に実行
		if (buildAutoDeploy.equals("true") && type == 0)
		{
			// The branch comments treat type 0 as build and type 1 as run. With the flag "true",
			// both types deploy. With "false", only type 1 deploys. Any other flag or type does
			// nothing.
			runDeployFiles();
		} // end of if

		// 自動配信するオプションがtrueで実行する場合に実行
		else if (buildAutoDeploy.equals("true")
				&& type == 1)
		{
			runDeployFiles();
		} // end of else-if

		// 自動配信するオプションがfalseでビルドをする場合の処理
		else if (buildAutoDeploy.equals("false")
				&& type == 0)
		{
			// 何もしない
		}

		// 自動配信するオプションがfalseで実行する場合の処理
		else if (buildAutoDeploy.equals("false")
				&& type == 1)
		{
			runDeployFiles();
		} // end of else-if

		// Always true, whichever branch ran and whether or not a copy failed.
		return Boolean.TRUE;
	}

	/**
	 * 配置をする関数
	 */
	private void runDeployFiles()
	{

		// jarのコピーを
		boolean ret = false;
		// The jar is copied first, then the .jam; a failed copy returns early so later steps never
		// act on a partial deployment.
		ret = deployFiles(jarFile.toString(), iappDeploy.toString(), "PLACE_OF_JAR");
		if (!ret)
			return;

		// jamのコピーを
		ret = deployFiles(jamFile.toString(), adfDeploy.toString(), "PLACE_OF_JAM");
		if (!ret)
			return;

		// PackageURLの更新をする
		String defaultNameOfJar = projectName + ".jar";
		// Must follow the .jam copy because it edits the copy at adfDeploy. Its result is ignored,
		// so a failed update does not stop the HTML copy.
		updatePackageUrl(adfDeploy.toString(), iappDeploy.toString(), jamFile.toString(), defaultNameOfJar);

		// Download.htmlのコピー
		ret = deployFiles(downloadFile.toString(), htmlDeploy.toString(), "PLACE_OF_HTML");
		if (!ret)
			return;
	}

	/**
	 * ファイルの移動（コピー）を実際に行う関数。 戻り値の成否はGUIに対し表現しない。
	 *
	 * @param src_path
	 *            コピー元のパス
	 * @param des_path
	 *            コピー先のパス
	 * @param item
	 *            (jar/jam/html)
	 * @return boolean 成否を表す
	 */
	private boolean deployFiles(String src_path, String des_path, String item)
	{

		// Returns true without copying when the destination is empty or equals the source path.
		// Returns false when the source is missing or a stream throws, and true after a completed
		// copy.
		FileInputStream fis = null;
		FileOutputStream fos = null;
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		// 配信指定しない場合コピー処理はしない
		if (src_path.equals(des_path) || 1 > des_path.length())
			return true;

		// ファイルがない場合は失敗。true出しても仕方ない
		File file = new File(src_path);
		if (!file.exists())
			return false;

		try
		{
			// InputStreamの作成
			fis = new FileInputStream(src_path);
			bis = new BufferedInputStream(fis);
			fos = new FileOutputStream(des_path);
			bos = new BufferedOutputStream(fos);

			// ファイルコピー
			int size = bis.available();
			byte buf[] = new byte[size];
			bis.read(buf, 0, size);
			bos.write(buf, 0, size);
			bos.flush();

			return true;

		} catch (FileNotFoundException fnfe)
		{
		} catch (IOException ioe)
		{
		} finally
		{
			// Each stream is closed in its own try so one failing close does not skip the others;
			// after a caught exception, control falls through to return false.
			try
			{
				if (bis != null) bis.close();
			} catch (IOException e)
			{
			}
			try
			{
				if (fis != null) fis.close();
			} catch (IOException e)
			{
			}
			try
			{
				if (bos != null) bos.close();
			} catch (IOException e)
			{
			}
			try
			{
				if (fos != null) fos.close();
			} catch (IOException e)
			{
			}
		}
		return false;
	}

	/**
	 * Jam中のPackageURLを置き換える関数。
	 *
	 * @param _placeOfJam
	 * @param _placeOfJar
	 * @param _defaultPlaceOfJam
	 * @param _defaultNameOfJar
	 * @return boolean 成否を表す
	 */
	private boolean updatePackageUrl(String _placeOfJam, String _placeOfJar, String _defaultPlaceOfJam,
			String _defaultNameOfJar)
	{

		try
		{
			// jamの配置先が元の場所か未指定の場合は置き換えをせずに終わる。
			if (_placeOfJam.equals(_defaultPlaceOfJam) || 1 > _placeOfJam.length()) { return true; }

			// Takes the last path segment of the jar destination: with / as File.separator,
			// /out/game.jar gives game.jar, and a path without a separator makes index 0 and keeps
			// the whole string.
			int index = _placeOfJar.lastIndexOf(File.separator) + 1;
			String jarName = _placeOfJar.substring(index);

			// No rewrite when the jar destination is empty or equals the default jar name.
			if (_placeOfJar.equals(_defaultNameOfJar) || 1 > _placeOfJar.length()) { return true; }

			DoJaADF newADF = new DoJaADF(new File(_placeOfJam));

			// 既にある.jamファイルをオーバーライド
			String packageUrl = newADF.getProperty("PackageURL");
			/*
			 * ファイル名置き換えが必要であれば、ファイル名を入れ替える。
			 */
			int start = packageUrl.indexOf(_defaultNameOfJar);
			// Only the first occurrence of the default jar name is replaced. With project Foo and
			// jar destination /out/game.jar, a PackageURL of Foo.jar becomes game.jar. A URL
			// without the name is left as is.
			if (start >= 0)
			{
				StringBuffer newPackageUrl = new StringBuffer(packageUrl);
				newPackageUrl.replace(start, start + _defaultNameOfJar.length(), jarName);

				newADF.setProperty("PackageURL", newPackageUrl.toString());
			}

			// 最終更新時刻の更新
			new File(_placeOfJam).lastModified();

			// LastModified is refreshed and the .jam saved even when PackageURL was not changed.
			newADF.setProperty("LastModified", IAppliDevKitPlugin.getDate(LMD_DATE_PATTERN));
			newADF.save(new FileOutputStream(new File(_placeOfJam)));
			return true;

		} catch (FileNotFoundException fnfe)
		{
			// I/O failures are printed and reported as false.
			fnfe.printStackTrace();
		} catch (IOException ioe)
		{
			ioe.printStackTrace();
		}
		return false;
	}
}

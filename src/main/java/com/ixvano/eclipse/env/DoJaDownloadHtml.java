/*
 * Generates Download.html beside a .jam from the emulator's lib/template/Download.txt, replacing
 * {PROJECTNAME}, {PACKAGEURL} and {ATTRIBUTE} placeholders line by line. makeDownloadHtml opens
 * the template, decides whether an existing Download.html may be overwritten, then writes each
 * template line after replaceKeyword. The overwrite check is checkDownloadHtml, which walks the
 * existing file and the template together and uses compare to treat placeholders as wildcards.
 * replaceKeyword reads PackageURL from the .jam stored by makeDownloadHtml, so it depends on that
 * field being set.
 */
package com.ixvano.eclipse.env;

import com.ixvano.eclipse.DoJaBuildException;
import com.ixvano.eclipse.IAppliDevKitPlugin;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * DoJaDownloadHTML生成ユーティリティ。<br>
 */
public class DoJaDownloadHtml
{

	/**
	 * Reloaded from the .jam each time a {PACKAGEURL} placeholder is replaced.
	 */
	private DoJaADF adf;

	/**
	 * Selects the {ATTRIBUTE} text: 5 gives "ista", any other value "ijam".
	 */
	private int launchType;

	/**
	 * Download.html ファイル名
	 */
	public final static String DOWNLOADHTML = "Download.html";

	/**
	 * Download.txt ファイル名（テンプレート）
	 */

	public final static String DOWNLOADHTML_TEMP = "Download.txt";

	/**
	 * Set by makeDownloadHtml to the Download.html in the .jam's folder.
	 */
	private File downloadFile = null;

	private static final String PROJECTNAME = "PROJECTNAME";

	private static final String ATTRIBUTE = "ATTRIBUTE";

	private static final String PACKAGEURL = "PACKAGEURL";

	/**
	 * プロジェクト名
	 */
	private String projectName = null;

	private File jamFile = null;

	/**
	 * コンストラクタ
	 *
	 */
	public DoJaDownloadHtml(String projectName)
	{
		this.projectName = projectName;
	}

	/**
	 * DonwloadHtml生成メインルーチン
	 *
	 * @param jamFile
	 *            生成元JAMファイル
	 * @param jartime
	 *            生成元JAR最終更新日付
	 */
	public void makeDownloadHtml(File jamFile, long jartime) throws DoJaBuildException
	{

		String tempFile = null;
		this.jamFile = jamFile;

		BufferedReader fr = null;
		BufferedWriter fw = null;

		/*
		 * emu_home/lib/template/Download.txtが必須。ない場合はExceptionで返す。
		 */
		try
		{
			String emu_home = IAppliDevKitPlugin.getEmuPath().toOSString();
			tempFile = emu_home + File.separator + "lib" + File.separator + "template" + File.separator
					+ DOWNLOADHTML_TEMP;
			fr = new BufferedReader(new FileReader(tempFile));
		} catch (Exception e)
		{
			if (fr != null)
			{
				try
				{
					fr.close();
				} catch (IOException e1)
				{
				}
			}
			// A missing or unreadable template aborts with DoJaBuildException before any output
			// file is opened.
			throw new DoJaBuildException("(DoJa InstallPath)/lib/template/Download.txt is Read Error");
		}

		try
		{

			/*
			 * ProjectFileがあるフォルダの下にDonwload.htmlがあるか否か
			 * Jarの最終更新時間との差が5秒を超えるか、テンプレートと一致しない場合、処理を行わない。
			 */

			String downloadPath = null;
			downloadPath = jamFile.getParentFile().getPath() + File.separator + DOWNLOADHTML;
			downloadFile = new File(downloadPath);

			String lines = null;
			// 	ビルド中のJarの最終更新時刻とDownload.htmlの最終更新時刻の差が５秒以内の場合、チェックを行う。
			if (downloadFile.exists() && jartime > 0)
			{
				// Times are compared in whole seconds: jar 1000500 ms and file 1006900 ms give
				// 1000 and 1006, a distance of 6, so the file is left alone. An existing file is
				// rewritten only when it is within 5 seconds of the jar and still matches the
				// template; a missing file or a jartime of 0 or less always writes.
				jartime = jartime / 1000;
				long dwntime = downloadFile.lastModified() / 1000;

				long distance = Math.abs(jartime - dwntime);

				if (distance > 5 || !checkDownloadHtml(downloadFile.toString(), tempFile)) { return; }
			}

			// Download.htmlファイル作成
			fw = new BufferedWriter(new FileWriter(downloadFile.toString()));
			// Each template line is written with a CRLF ending; any exception while writing is
			// swallowed, and both streams are closed in finally.
			while (true)
			{
				lines = null;
				lines = fr.readLine();

				if (lines == null)
				{
					/*
					 * ここまで来たらDownload.htmlをコピーできた。
					 */
					System.out.println(IAppliDevKitPlugin.getResourceString("DoJaDownloadHtml.makeFile")
							+ downloadFile.getPath());
					break;
				}

				/*
				 * 一行読み込み後差し替えを行う。１，{PROJECTNAME}→プロジェクト名
				 */

				lines = replaceKeyword(lines);

				fw.write(lines + "\r\n");
			}

		} catch (Exception e)
		{
		} finally
		{

			if (fw != null)
			{
				try
				{
					fw.close();
				} catch (IOException e)
				{
				}
			}

			if (fr != null)
			{
				try
				{
					fr.close();
				} catch (IOException e)
				{
				}
			}
		}

	}

	/**
	 * True only when both files have the same number of lines and each file line matches its
	 * template line under compare; any read error gives false.
	 */
	boolean checkDownloadHtml(String file, String tempFile)
	{

		boolean result = true;
		BufferedReader fr = null;
		BufferedReader tr = null;

		try
		{
			fr = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
			tr = new BufferedReader(new InputStreamReader(new FileInputStream(tempFile)));
			String tlines = null;
			String lines = null;

			while (result && (lines = fr.readLine()) != null) // Downloadファイルとテンプレートを一行ずつ比較
			{
				if ((tlines = tr.readLine()) != null)
				{
					result = result && compare(tlines, lines);
				} else
				{
					result = false;
				}
			}
			if (result && (tlines = tr.readLine()) != null) // テンプレートに行が残っていれば不一致
			{
				result = false;
			}

		} catch (Exception e)
		{
			result = false;
		} // <finally>
		finally
		{
			if (fr != null)
			{
				try
				{
					fr.close();
				} catch (Exception exc)
				{
					result = false;
				}
			}

			if (tr != null)
			{
				try
				{
					tr.close();
				} catch (Exception exc)
				{
					result = false;
				}
			}
			fr = null;
			tr = null;
		} // </finally>
		return result;
	}

	/**
	 * Download.html内の差し替えほしい内容を差し替える。
	 *
	 * <ul>
	 * <li>{PROJECTNAME}→プロジェクトNAMEへ</li>
	 * </ul>
	 *
	 * @param line
	 *            置き換えほしい行
	 */
	String replaceKeyword(String line)
	{
		int pos1 = 0;
		int pos2 = 0;
		int fromi = 0;
		// 置き換えキーワードは{と}で囲まれる。{と}の間がキーワードになる。
		while ((pos1 = line.indexOf("{", fromi)) != -1 && (pos2 = line.indexOf("}", fromi)) != -1)
		{
			// With projectName Foo, "<a href={PROJECTNAME}.jar>" becomes "<a href=Foo.jar>", and
			// the search resumes after the inserted name.
			String key = line.substring(pos1 + 1, pos2);

			if (key.equals(PROJECTNAME)) // project名に差し替え
			{
				line = line.substring(0, pos1) + projectName + line.substring(pos2 + 1);
				fromi = pos1 + projectName.length();
			}

			else if (key.equals(PACKAGEURL)) // PACKAGEURL差し替え
			{

				try
				{
					adf = new DoJaADF(jamFile);
				} catch (FileNotFoundException fnfe)
				{
				} catch (IOException e)
				{
				}

				String adfjam = null;
				adfjam = adf.getProperty("PackageURL");

				// PackageURL's extension is replaced by .jam, or .jam is appended when there is no
				// dot: app.jar and app both give app.jam.
				if (adfjam.indexOf(".") == -1) // 拡張子がなければ.jamを付ける
				{
					line = line.substring(0, pos1) + adfjam + ".jam" + line.substring(pos2 + 1);
					fromi = pos1 + adfjam.length();
				} else
				// 拡張子を.jamに置き換える。
				{
					line = line.substring(0, pos1) + adfjam.substring(0, adfjam.lastIndexOf(".")) + ".jam"
							+ line.substring(pos2 + 1);
					fromi = pos1 + adfjam.substring(0, adfjam.lastIndexOf(".")).length() + 4;// ".jam".length();
				}

			}

			else if (key.equals(ATTRIBUTE)) // 属性で置き換え。
			{
				String attr = "ijam";
				if (launchType == 5)
				{
					attr = "ista";
				}
				line = line.substring(0, pos1) + attr + line.substring(pos2 + 1);
				fromi = pos1 + attr.length();
			} else
			{
				// {〜}でキーワードではない表現はそのまま。
				fromi = pos2 + 1;
			}
		}
		return line;
	}

	/**
	 * Matches a file line against a template line, treating each known {KEY} as a wildcard and
	 * other brace text as literal. For "Name: {PROJECTNAME}!" and "Name: Foo!", the 6 characters
	 * before { match and the next literal "!" is found at index 9. The final region "!" then
	 * matches, with 1 character left on each side, giving true. Any exception gives false.
	 */
	boolean compare(String tline, String line)
	{
		int pos1 = 0;
		int pos2 = 0;
		int fromi = 0;
		int index = 0;
		int checkSize = 0;

		String next = null;

		try
		{
			while (true)
			{
				// {と}を探す
				pos1 = tline.indexOf("{", fromi);
				pos2 = tline.indexOf("}", fromi);

				if (pos1 == -1 || pos2 == -1)
				{
					// With no braces left, the rest of the template must match the rest of the
					// line exactly and end at the same point.
					if ((tline.regionMatches(fromi, line, index, tline.length() - fromi)))
					{
						if ((tline.length() - fromi) == (line.length() - index))
						{
							return true;
						}
					}

					return false;
				}
				String key = tline.substring(pos1 + 1, pos2);

				if (key.equals(PROJECTNAME) || key.equals(PACKAGEURL) || key.equals(ATTRIBUTE))
				{
					checkSize = pos1 - fromi;
				} else
				{
					// For an unknown key, the text up to but not including the closing brace is
					// compared literally.
					checkSize = pos2 - fromi;
				}

				if (!(tline.regionMatches(fromi, line, index, checkSize)))
				{
					return false;
				}
				fromi = pos2 + 1;

				pos1 = tline.indexOf("{", fromi);
				if (pos1 == -1)
				{
					next = tline.substring(fromi);
				} else
				{
					next = tline.substring(fromi, pos1);
				}

				// Finds the next literal segment after the part already matched; the wildcard
				// spans whatever lies between.
				index = line.indexOf(next, index + checkSize);

				if (index == -1) { return false; }
			}
		} catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * Null until makeDownloadHtml has opened the template and set it.
	 */
	public File getDownloadFile()
	{
		return downloadFile;
	}

}

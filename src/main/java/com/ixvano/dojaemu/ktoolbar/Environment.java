/*
 * Builds the class path string used when compiling a project, and supplies fixed choices for the
 * compiler class name and the locale. getClasspath joins, in this order, the two bootstrap zip
 * files of the build target profile, the jars enabled in the project's component.list, and every
 * plain file in the emulator's lib/plugin folder. All paths under the emulator install are rooted
 * at the emu.home system property.
 */
package com.ixvano.dojaemu.ktoolbar;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

/**
 * プロジェクトのカレントパスの環境変数の操作
 */
public class Environment
{
	/** コンストラクタ*/
	private Environment() {}
	/** 新しいJavaコンパイラのクラス名 */
	private static final String JAVAC_NEW = "com.sun.tools.javac.Main";
	/** 旧Javaコンパイラのクラス名 */
	private static final String JAVAC_OLD = "sun.tools.javac.Main";
	/** 新しいJavaコンパイラの場合 */
	public static final int NEW_JAVAC = 0;
	/** 旧Javaコンパイラの場合 */
	public static final int OLD_JAVAC = 1;
	/** ロケール:US */
	private static final Locale LOCALE = Locale.US;

	/**
	 * カレントパスのクラスパスの取得
	 * @param dir カレントディレクトリ
	 * @return クラスパス
	 */
	public static String getClasspath(String dir)
	{
		// Each plugin entry is appended with a leading path separator, so the whole plugin string
		// can follow the other entries directly.
		String cp = "";

		// Subdirectories of the plugin folder are skipped, and a missing folder adds no entries.
		File pluginDir = new File(System.getProperty("emu.home") + File.separator + "lib" + File.separator + "plugin");
		File[] plugins = pluginDir.listFiles();
		if(plugins != null)
		{
			for (int i = 0; i < plugins.length; i++)
			{
				if (plugins[i].isDirectory())
					continue;
				cp = cp + File.pathSeparator + plugins[i].getPath();
			}
		}

		//コンポーネントのjarを通す
		cp = getBootStrapClassPath() + getComponentPath(dir) + cp;
		return cp;
	}
	/**
	 * 使用しているJavaコンパイラクラス名の取得
	 * @param type NEW_JAVAC: 0 / OLD_JAVAC: 1
	 * @return Javaコンパイラクラス名
	 */
	public static String getJavaCompilerClassName(int type)
	{

		// Only NEW_JAVAC selects the newer compiler class; any other value, not just OLD_JAVAC,
		// returns the older one.
		if(type == NEW_JAVAC)
		{
			return JAVAC_NEW;
		}
		return JAVAC_OLD;
	}
	/**
	 * ロケールの取得
	 * @return ロケールの取得
	 */
	public static Locale getLocale()
	{
		return LOCALE;
	}
	/**
	 * bootstrapclassPathの取得
	 * @return bootstrapclasspath
	 */
	private static String getBootStrapClassPath()
	{
		// The two zip files sit in a folder named after the current build target profile under
		// lib/profile.
		String profile = new String(JAMManager.getBuildTargetProfile());
		return System.getProperty("emu.home") + File.separator + "lib" + File.separator + "profile" + File.separator + profile + File.separator + "classes.zip" + File.pathSeparator  +
				System.getProperty("emu.home") + File.separator + "lib" + File.separator + "profile" + File.separator + profile + File.separator + "doja_classes.zip";
	}
	/**
	 * コンポーネントのJarを読み込むためにComponentPathから該当するJarを選択する。
	 * @param curDir 現在のパス
	 * @return コンポーネントパス
	 */
	private static String getComponentPath(String curDir)
	{
		BufferedReader br = null;
		String componentPath = "";
		try
		{
			// component.list is read from the given project directory. If it is absent, the empty
			// string is returned and no component jars are added.
			String filename = curDir + File.separator +	"component.list";
			File file = new File(filename);
			if (!file.exists())
				return componentPath;
			br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
			String line;
			int i = 0;
			while((line = br.readLine()) != null)
			{
				line = line.trim();
				// Each line is split at its last space: the part before must end in .jar in any
				// case, and the part after must be exactly one character. For example, 'lib/a.jar
				// 1' appends a separator plus lib/a.jar, 'lib/a.jar 0' is skipped, and a line with
				// no space is skipped.
				int index = line.lastIndexOf(' ');
				if (index < 0)
				{
					i++;
					continue;
				}
				String componentName = line.substring(0, index).trim();
				if (!componentName.toLowerCase().endsWith(".jar"))
				{
					i++;
					continue;
				}
				String status = line.substring(index+1);
				if (status.length() != 1)
				{
					i++;
					continue;
				}
				if(status.equals("1"))
					componentPath = componentPath + File.pathSeparator + componentName;
				i++;
			}
		}
		catch (FileNotFoundException e)
		{
			// Any failure while reading returns null instead of a partial path.
			return null;
		}
		catch (IOException e)
		{
			return null;
		}
		catch (Exception e)
		{
			return null;
		}
		finally {
			// br is still null when component.list is missing; the catch around close keeps that
			// case from raising.
			try { br.close(); } catch (Exception e) {}
		}
		return componentPath;
	}
}

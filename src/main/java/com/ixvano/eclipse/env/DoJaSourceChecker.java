/*
 * Finds the Java sources under a directory tree and scans them for the first class declared to
 * extend IApplication, MApplication or StarApplication, keeping its package name, class name and
 * application type for the getters. getSourceList walks the tree one level at a time through
 * getFileList, which fills the shared files and dirs lists, and its result is the input for
 * checkMainClass. checkMainClass strips comments from each line and tracks package and class
 * declarations until the first match, so the getters report the outcome of the latest check.
 */
package com.ixvano.eclipse.env;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;

/**
 * マスターソースチェッククラス<br>
 *
 */
public class DoJaSourceChecker {

    /**
     * IApplication<br>
     *
     */
	public static final int TYPE_IAPPLICATION = 0;
    /**
     * MApplication<br>
     *
     */
	public static final int TYPE_MAPPLICATION = 1;
    /**
     *StarApplication<br>
     *
     */
	public static final int TYPE_STARAPPLICATION = 2;

    /**
     * クラス<br>
     *
     */
	private static final String KEYWORD_CLASS			= "class";
    /**
     *  extends<br>
     *
     */
	private static final String KEYWORD_EXTENDS			= "extends";
    /**
     * IApplication<br>
     *
     */
	private static final String KEYWORD_IAPPLI			= "IApplication";
    /**
     *  MApplication<br>
     *
     */
	private static final String KEYWORD_MAPPLI			= "MApplication";
    /**
     *  StarApplication<br>
     *
     */
	private static final String KEYWORD_STARAPPLI		= "StarApplication";
    /**
     *  package<br>
     *
     */
	private static final String KEYWORD_PACKAGE			= "package";
    /**
     *  .java<br>
     *
     */
	private static final String KEYWORD_DOTJAVA			= ".java";
    /**
     * 中カッコ{<br>
     *
     */
	private static final String KEYWORD_KAKKO			= "{";
    /**
     * //<br>
     *
     */
	private static final String KEYWORD_COMMENT			= "//";
    /**
     * /*<br>
     *
     */
	private static final String KEYWORD_COMMENT_S		= "/*";
    /**
     * コメント終了記号<br>
     *
     */
	private static final String KEYWORD_COMMENT_E		= "*/";

    /**
     *
     * Javaソース用リスト<br>
     *
     */
	private ArrayList files = new ArrayList();
    /**
     * ディレクトリ用リスト<br>
     *
     */
	private ArrayList dirs = new ArrayList();
    /**
     * パッケージ名<br>
     *
     */
	private String packageName = null;
    /**
     * クラス名<br>
     *
     */
	private String className = null;
    /**
     * アプリケーションタイプ<br>
     *
     */
	private int appliType = TYPE_STARAPPLICATION;

	/**
	 * Each pass lists every directory of the current level while getFileList gathers the next
	 * level into dirs, and the loop ends after a pass that finds no subdirectories. The returned
	 * list is the files field itself, so paths from earlier calls stay in it.
	 */
	public ArrayList getSourceList(String srcdir) {
		ArrayList localdirs = new ArrayList();
		boolean flags = true;

		localdirs.add(srcdir);

		while (flags != false) {
			for (int i = 0; i < localdirs.size(); i++) {
				getFileList((String)localdirs.get(i));
			}

			if (dirs.size() == 0) {
				flags = false;
			} else {
				// Swapping in a fresh dirs list keeps the level being walked apart from the one
				// being collected.
				localdirs = dirs;
				dirs = new ArrayList();
			}
		}

		return files;
	}

	public boolean checkMainClass(ArrayList srclist) {
		String lines = new String();
		String wline = new String();
		boolean classpos = false;
		boolean extpos = false;
		boolean comment = false, comment_chk = false;
		int i, pos, spos, epos;

		// Reset here, so the type read back after a false return is the default.
		appliType = TYPE_STARAPPLICATION;

		try {
			for (i = 0; i < srclist.size(); i++) {
				BufferedReader chkfile = new BufferedReader(new InputStreamReader(new FileInputStream((String)srclist.get(i))));
				try {

				packageName = null;
				className = null;
				classpos = false;
				extpos = false;

				while ((lines = chkfile.readLine()) != null) {
					comment_chk = true;
					comment = false;
					spos = 0;
					pos = 0;
					wline = "";

					/* コメント削除 */
					while (comment_chk) {
						if (!comment) {
							if ((pos = lines.indexOf(KEYWORD_COMMENT_S, pos)) != -1) {
								comment = true;
								epos = pos;
								if (spos == epos) {
								} else {
									wline += lines.substring(spos, epos);
								}
								pos++;
							} else if ((pos = lines.indexOf(KEYWORD_COMMENT, pos)) != -1) {
								epos = pos;
								comment_chk = false;
								if (spos < epos) {
									wline += lines.substring(spos, epos);
								}
							} else {
								epos = lines.length();
								comment_chk = false;
								if (spos < epos) {
									wline += lines.substring(spos, epos);
								}
							}
						} else {
							if ((pos = lines.indexOf(KEYWORD_COMMENT_E, pos)) != -1) {
								comment = false;
								pos += 2;
								spos = pos;
								pos++;
							} else {
								if ((lines = chkfile.readLine()) != null) {
								} else {
									break;
								}
							}
						}
					}

					lines = wline;
					lines = lines.trim();

					// After trimming, lines shorter than two characters are skipped, so a lone {
					// line does not end a pending class declaration.
					if (lines.length() >= 2) {
						if (lines.indexOf(KEYWORD_PACKAGE) == 0) {
							try {
								// Seven is the length of package, so package com.a; gives com.a. A
								// bare package line makes charAt(-1) throw, which leaves the name
								// null.
								packageName = lines.substring(7).trim();
								if (packageName.charAt(packageName.length()-1) == ';') {
									packageName = packageName.substring(0, packageName.length()-1);
								}
							} catch (Exception ex) {
								packageName = null;
							}
						}

						// The name runs from the first non-space after class to the next space or
						// the end of the line: public class Foo extends IApplication { gives Foo.
						// A line with nothing after class throws and clears the name.
						if ((pos = lines.indexOf(KEYWORD_CLASS)) != -1) {
							classpos = true;
							pos += KEYWORD_CLASS.length();
							try {
								while (lines.charAt(pos) == ' ') {
									pos++;
								}
								spos = pos;
								while (pos < lines.length() && lines.charAt(pos) != ' ' && lines.charAt(pos) != '\n' && lines.charAt(pos) != '\0') {
									pos++;
								}
								className = lines.substring(spos, pos);
							} catch (Exception ex) {
								className = null;
							}
						}

						// classpos and extpos carry over between lines, so class, extends and the
						// superclass may sit on separate lines until a line holding { is reached.
						if (classpos != false) {
							if (lines.indexOf(KEYWORD_EXTENDS) != -1) {
								extpos = true;
							}

							if (extpos != false) {
								boolean net = false;

								if (lines.indexOf(KEYWORD_IAPPLI) != -1) {
									net = true;
									appliType = TYPE_IAPPLICATION;
								} else if (lines.indexOf(KEYWORD_MAPPLI) != -1) {
									net = true;
									appliType = TYPE_MAPPLICATION;
								} else if (lines.indexOf(KEYWORD_STARAPPLI) != -1) {
									net = true;
									appliType = TYPE_STARAPPLICATION;
								}

								// A match returns at once, with packageName set to empty rather
								// than null for the default package, and the finally block still
								// closes the file.
								if (net != false && className != null) {
									if (packageName == null) {
										packageName = "";
									}
									return true;
								}
							}

							if (lines.indexOf(KEYWORD_KAKKO) != -1) {
								classpos = false;
								extpos = false;
							}
						}
					}
				}
				} finally {
					chkfile.close();
				}
			}
		} catch (Exception ex) {
		}

		// Reached when no file matches or when any read throws, because the catch above swallows
		// the exception.
		packageName = null;
		className = null;
		return false;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getClassName() {
		return className;
	}

	public int getAppliType() {
		return appliType;
	}

	private void getFileList(String dirname) {
		File[]		filelist;
		int i;
		ArrayList sortfiles = new ArrayList();
		ArrayList sortdirs = new ArrayList();

		filelist = new File(dirname).listFiles();

		for (i = 0; i < filelist.length; i++) {
			if (filelist[i].isFile()) {
				String filename = filelist[i].getName();
				// The suffix test ignores case, and only file names are stored here, while
				// directories are stored as full paths.
				if (filename.toLowerCase().endsWith(KEYWORD_DOTJAVA)) {
					sortfiles.add(filelist[i].getName());
				}
			} else if (filelist[i].isDirectory()) {
				sortdirs.add(filelist[i].getPath());
			}
		}

		// Sorted subdirectories form the next level that getSourceList walks.
		Collections.sort(sortdirs);
		dirs.addAll(sortdirs);

		Collections.sort(sortfiles);
		for (i = 0; i < sortfiles.size(); i++) {
			// Names are sorted before being joined to dirname, so the files of each directory are
			// listed alphabetically.
			files.add(dirname + File.separator + (String)sortfiles.get(i));
		}
	}

}

/*
 * Finds the main class of a source tree: a breadth-first scan gathers every .java file, then each
 * file is read with comments stripped until a class header extends IApplication or MApplication.
 * getSourceList fills files_ level by level, using dirs_ as the queue of the next directory level,
 * and returns that list for checkMainClass. After checkMainClass the accessors report the package,
 * class name and application type found; when nothing matches, package and class are null. Paths
 * accumulate in files_ across calls, since it is only appended to.
 */
package com.ixvano.dojaemu.ktoolbar;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;

/**
 * ソース解析クラス
 */
class SourceChecker {

	static final public int TYPE_IAPPLICATION = 0;
	static final public int TYPE_MAPPLICATION = 1;
	private static final String KEYWORD_CLASS			= "class";
	private static final String KEYWORD_EXTENDS			= "extends";
	private static final String KEYWORD_IAPPLI			= "IApplication";
	private static final String KEYWORD_MAPPLI			= "MApplication";
	private static final String KEYWORD_PACKAGE			= "package";
	private static final String KEYWORD_DOTJAVA			= ".java";
	private static final String KEYWORD_KAKKO				= "{";
	private static final String KEYWORD_COMMENT			= "//";
	private static final String KEYWORD_COMMENT_S		= "/*";
	private static final String KEYWORD_COMMENT_E		= "*/";

	/**
	 * Full paths of the .java files found, in visit order; getSourceList returns this list itself.
	 */
	private ArrayList	files_			= new ArrayList();
	/**
	 * Subdirectories found while listing the current level; they become the next level to visit.
	 */
	private ArrayList	dirs_			= new ArrayList();
	private String		packageName_	= null;
	private String		className_		= null;
	private int			appliType_		= TYPE_IAPPLICATION;


	void SourceChecker() {
	}


	/**
	 * ソースファイル一覧の取得
	 * @param	dirName		対象ディレクトリ
	 * @return	ソースファイルパスの ArrayList
	 */
	public ArrayList getSourceList( String dirName ) {
		// Each pass lists every directory of the current level, and the loop ends when a level has
		// no subdirectories: the root's files come first, then those of its children in sorted
		// order, and so on.
		boolean continueFlag = true;
		ArrayList targetDirList = new ArrayList();
		targetDirList.add( dirName );
		while (continueFlag) {
			for (int i = 0; i < targetDirList.size(); i++) {
				getFileList ((String) targetDirList.get (i));
			}
			if (dirs_.size() == 0) {
				continueFlag = false;
			} else {
				targetDirList = dirs_;
				dirs_ = new ArrayList();
			}
		}
		return files_;
	}


	/**
	 * ディレクトリ内のファイルを files_, dirs_ に格納する.
	 *
	 * @param	directory	対象ディレクトリ
	 * @exception	なし
	 */
	private void getFileList( String	directory ) {
		File targetFile = new File( directory );
		// On a path that is not a readable directory, listFiles gives null and files.length throws
		// a NullPointerException.
		File[] files = targetFile.listFiles();
		File	file;
		ArrayList fileList = new ArrayList();
		ArrayList dirList  = new ArrayList();

		//---- ファイル一覧とディレクトリ一覧を作成 ----
		for (int i = 0; i < files.length; i++) {
			file = files[i];
			if (file.isFile()) {
				// The suffix test ignores case, so Foo.JAVA counts too; only the bare name is kept
				// so sorting is by name.
				if (file.getName().toLowerCase().endsWith( KEYWORD_DOTJAVA )) {
					fileList.add( file.getName() );
				}
			} else {
				if (file.isDirectory()) {
					dirList.add (file.getPath());
				}
			}
		}

		//---- ソート ----
		Collections.sort( dirList );
		// Sorting within each directory keeps the output order the same from run to run.
		dirs_.addAll (dirList);
		Collections.sort( fileList );
		for (int i = 0; i < fileList.size(); i++) {
			files_.add( directory + File.separator + (String) fileList.get( i ));
		}
	}


	/**
	 * メインのクラスかどうかを判断する.
	 * MApplication, IApplication を継承しているかどうかで判断.
	 * @param	files	ソースファイルの ArrayList
	 * @return	真偽値
	 */
	public boolean checkMainClass( ArrayList	files ) {
		BufferedReader br;

		String	fileName		= new String();
		String	line			= new String();
		int		filePos			=  0;
		int		lineStart		=  0;
		int		commentPos		=  0;
		int		bodyPos			=  0;
		int		n				=  0;
		int 	pos;

		boolean	classFlag		= false;
		boolean	extFlag			= false;

		// Reset once per call; a matching line sets it to the type it names.
		appliType_ = TYPE_IAPPLICATION;

		try {
			for (filePos = 0; filePos < files.size(); filePos++) {
				fileName	= (String) files.get( filePos );
				br			= new BufferedReader( new InputStreamReader( new FileInputStream( fileName )));
				try {
				// Per-file state is cleared so a package or half-read class header never carries
				// over from the previous file.
				packageName_ = null;
				className_	= null;
				classFlag	= false;
				extFlag		= false;

				while ((line = br.readLine()) != null) {
					boolean loop = true;
					boolean commentFlag = false;
					lineStart = 0;
					commentPos = 0;
					bodyPos = 0;
					String temp = new String( "" );
					while (loop) {
						if (commentFlag == false) {
							commentPos = line.indexOf( KEYWORD_COMMENT_S, commentPos );
							if (commentPos != -1) {
								commentFlag = true;
								if (lineStart != commentPos) {
									temp = temp + line.substring( lineStart, commentPos );
								}
								commentPos++;
							} else {
								commentPos = line.indexOf( KEYWORD_COMMENT, commentPos );
								bodyPos = (commentPos != -1) ? commentPos : line.length();
								loop = false;
								if (lineStart < bodyPos) {
									temp = temp + line.substring( lineStart, bodyPos );
								}
								break;
							}
						} else {
							commentPos = line.indexOf( KEYWORD_COMMENT_E, commentPos );
							if (commentPos != -1) {
								commentFlag = false;
								commentPos += KEYWORD_COMMENT_E.length();
								lineStart  = commentPos;
								commentPos++;
							} else {
								if ((line = br.readLine()) == null) {
									break;
								}
							}
						}
					}

					if (temp == null) {
						break;
					}
					temp = temp.trim();
					// Shorter remains, such as a lone brace, are skipped without touching the
					// flags.
					if (temp.length() < 2) {
						continue;
					}

					// Only a line starting with "package" counts; "package a.b;" gives "a.b",
					// while a bare "package" makes charAt(-1) throw and leaves null.
					if (temp.indexOf( KEYWORD_PACKAGE ) == 0) {
						try {
							packageName_ = temp.substring( KEYWORD_PACKAGE.length() ).trim();
							if (packageName_.charAt( packageName_.length() - 1 ) == ';') {
								packageName_ = packageName_.substring( 0, packageName_.length() - 1 );
							}
						} catch (Exception e) {
							packageName_ = null;
						}
					}

					// "public class Foo extends IApplication {" gives "Foo": spaces after "class"
					// are skipped and the name runs to the next space.
					if ((pos = temp.indexOf( KEYWORD_CLASS )) != -1) {
						classFlag = true;
						try {
							n = pos + KEYWORD_CLASS.length();
							while (temp.charAt( n ) == ' ') ++n;
							pos = n;
							while (pos < temp.length() && temp.charAt( pos ) != ' ' && temp.charAt( pos ) != '\n' && temp.charAt( pos ) != 0) ++pos;
							className_ = temp.substring( n, pos );
						}
						catch (Exception e) {
							className_ = null;
						}
					}

					// Once a header has begun, extends may come on a later line; IApplication is
					// tested before MApplication, and a missing package becomes "".
					if (classFlag) {
						if (temp.indexOf( KEYWORD_EXTENDS ) != -1) {
							extFlag = true;
						}
						if (extFlag) {
							boolean chkFlg = false;
							if (temp.indexOf( KEYWORD_IAPPLI ) != -1) {
								chkFlg		= true;
								appliType_	= TYPE_IAPPLICATION;
							} else {
								if (temp.indexOf( KEYWORD_MAPPLI ) != -1) {
									chkFlg		= true;
									appliType_	= TYPE_MAPPLICATION;
								}
							}
							if (chkFlg && className_ != null) {
								if (packageName_ == null) {
									packageName_ = "";
								}
								return true;
							}
						}
						// A brace ends the header, so an extends seen after it is not tied to this
						// class.
						if (temp.indexOf( KEYWORD_KAKKO ) != -1) {
							classFlag = extFlag = false;
						}
					}
				}
				} finally {
					br.close();
				}
			}
		} catch (Exception e) {
			/* pass */
		}
		// Reached when no file matched, or when an exception stopped the scan and skipped the
		// remaining files.
		packageName_ = null;
		className_ = null;
		return false;
	}


	//---- アクセッサ ----
	public String	getPackageName ()	{ return( packageName_ );	}
	public String	getClassName ()		{ return( className_ );		}
	public int		getAppliType ()		{ return( appliType_ );		}
}

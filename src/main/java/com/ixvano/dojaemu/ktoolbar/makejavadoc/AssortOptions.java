/*
 * Loads a line-based option file for javadoc, edits it in memory, writes it back and turns it into
 * command arguments. initProps, run from the constructor, splits each line at its first '=' into
 * the Properties map. It keeps repeated tag and group lines in their own lists and stores bare
 * lines as keys with empty values. getOptionValue and setOptionValue work on that map, save
 * rewrites the file from it, and getCommandOptions, getPackages and getFileList build the javadoc
 * arguments. The level option is held as one of four bare keys, not as a value.
 */
package com.ixvano.dojaemu.ktoolbar.makejavadoc;

import com.ixvano.dojaemu.ktoolbar.Resource;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JTextArea;

/**
 * 環境設定情報内のデータをCommand文のデータに変換する
 */
class AssortOptions
{

	//------------------------------------------------------------
	//定義
	//------------------------------------------------------------
	/** 読み込み中のPropertiesファイル */
	private Properties prop;

	/** 読み込みPropertiesファイル(フルパス) */
	private String propFile;

	/** オプション「-tag」 */
	private Vector vTag;

	/** オプション「-group」 */
	private Vector vGroup;

	/**
	 * Supplies the level-key table DEF_NES_OPTIONS, the two option-name sets and the isFormCorrect
	 * check.
	 */
	private MakeDocOptions options;

	//------------------------------------------------------------
	//メソッド
	//------------------------------------------------------------
	/**
	 * コンストラクタ
	 *
	 * @param  filename 読み込むPropertiesファイル(フルパス)
	 */
	AssortOptions( String filename )
	{
		propFile  = filename;
		options   = new MakeDocOptions();
		// The boolean from initProps is dropped, so a missing file just leaves empty maps and
		// lists.
		initProps();
	}
	
	/**
	 * Propertyファイル読み込み
	 *
	 * @return process result
	 *             success    true
	 *             fail       false
	 */
	private boolean initProps()
	{
		boolean result = false;
		BufferedReader br = null;
		prop   = new Properties();
		vTag   = new Vector();
		vGroup = new Vector();
				
		try {
			String str;
			br = new BufferedReader( new InputStreamReader(new FileInputStream(propFile)) );

			while( (str = br.readLine()) != null ) {
				int offset = str.indexOf( "=" );
				// offset > 0 sends a line that starts with '=' to the bare-option branch, where
				// its whole trimmed text becomes a key. For example, "=x" becomes key "=x" with
				// value "".
				if( offset > 0 ) 
				{
					// For example, "  sourcepath = src " gives key "sourcepath" and value "src". A
					// repeated key keeps its last value, while repeated tag and group lines all
					// stay.
					String key = str.substring( 0, offset ).trim();
					String val = str.substring( offset+1 ).trim();

					if( key.length() > 0 ) 
					{
						if( key.equals("tag") )
						{
							vTag.addElement( val );
						}
						else if( key.equals("group") )
						{
							vGroup.addElement( val );
						}
						else
						{
							prop.setProperty( key , val );
						}
					}
				}
				else
				{
					String option = str.trim();
					if( option.length() > 0 )
					{
						prop.setProperty( option, "" );
					}
				}
			}
			// Set only after the whole file is read; on an exception, entries read so far are kept
			// and false is returned.
			result = true;
	
		} catch( FileNotFoundException ex ) {
		} catch( IOException exception ) {
		} catch( Exception e ) {
		} finally {
			try {
				if (br != null){
					br.close();
				}
			} catch( Exception e ) {
			}
		}
		return result;
	}


	/**
	 * オプションの共通名毎に、ListからPropertyの値を取得
	 *
	 * @param  key
	 */
	String getOptionValue( String key )
	{
		if( key!=null && key.equals("level") == true )
		{
			String nesLevel = null;

			// Returns the first of the four level keys present, in table order, and falls back to
			// row 1 when none is present.
			for( int i=0; i<4; i++ )
			{
				if( prop.getProperty(options.DEF_NES_OPTIONS[i][0]) != null )
				{
					nesLevel = options.DEF_NES_OPTIONS[i][0];
					break;
				}
			}
	
			if( nesLevel == null )
		 	{
				nesLevel = options.DEF_NES_OPTIONS[1][0];
			}

			return nesLevel;
		}
		else
		{
			// A bare option yields "", and an absent key yields null.
			return prop.getProperty(key, null);
		}
	}

	/**
	 * オプションの共通名毎に、Listに値を書き込む
	 *
	 * @param  key
	 * @param  value
	 */
	Object setOptionValue( String key, String value )
	{
		if( key!=null )
		{
			Object obj = null;

			if( key.equals("level") == true )
			{
				for( int i=0; i<4; i++ )
				{
					// All four level keys are cleared first so exactly one is left, stored as a
					// bare key named by value.
					prop.remove( options.DEF_NES_OPTIONS[i][0] );
				}

				obj = prop.setProperty( value, "" );
			}
			else
			{
				// Returns the key's previous value, or null if it was new; a null value makes
				// setProperty throw.
				obj = prop.setProperty( key, value );
			}
			return obj;
		}
		else
		{
			return null;
		}
	}


	/**
	 * 編集した値をPropertiesに保存
	 *
	 * @return    boolean
	 *               success=true fail=false
	 */
	public boolean save()
	{
		boolean result = true;
		PrintStream ps = null;
		try {
			// Overwrites the file. Lines come out in the map's enumeration order, not the original
			// order, followed by all tag lines and then all group lines; empty tag and group
			// entries are dropped.
			ps = new PrintStream( new FileOutputStream(propFile) );
			Enumeration en = prop.propertyNames();
			while( en.hasMoreElements() == true )
			{
				String key = (String)en.nextElement();
				String val = prop.getProperty(key);
				if( val != null && (val.equals("") == false) )
				{
					ps.println( key + " = " + val );
				}
				else
				{
					ps.println( key );
				}
			}
			for( int i=0; i<vTag.size(); i++ )
			{
				String str = (String)vTag.elementAt(i);
				if( str != null && (str.equals("") == false))
				{
				 	ps.println( "tag = " + str );
				}
			}
			for( int i=0; i<vGroup.size(); i++ )
			{
				String str = (String)vGroup.elementAt(i);
				if( str != null && (str.equals("") == false))
				{
				 	ps.println( "group = " + str );
				}
			}
		} catch( Exception exception ) {
			result = false;
		} finally {
		 	try {
				if( ps != null ) {
					ps.close();
				}
			} catch( Exception e ) {
				result = false;
			}
		}
		return result;
	}


	/**
	 * Javadocコマンド用の引数を生成する
	 *
	 * @param  area
	 *            JTextArea
	 *            メッセージを表示するためのコンポーネント
	 * @return  Vector
	 */
	Vector getCommandOptions( JTextArea area )
	{
		Vector vResult  = new Vector();
		Set set1 = options.getNesOptionList();
		Set set2 = options.getUnnOptionList();
		Object option = null;
		Object value  = null;

		Enumeration en = prop.propertyNames();
		while( en.hasMoreElements() == true )
		{
			String key = (String)en.nextElement();
			// Level keys are skipped. Keys in the second set become "-key" plus the value when it
			// is non-empty, for example "-overview", "o.html", or just "-private". Keys starting
			// with '#' are ignored, and any other key is reported as invalid.
			if( set1.contains(key) )
			{
				// unneccesary.
			}
			else if( set2.contains(key) )     // -overview,-private  value=""
			{
				String val = prop.getProperty(key);
				if( options.isFormCorrect(key, val) )
				{
					vResult.addElement( "-" + key );
					if( (val!=null) && (val.equals("") ==false) )
					{
						vResult.addElement( val );
					}
				}
				else
				{
					area.append( Resource.format("JDOC_MSG_INVALID_FORM", key) );
				}
			}
			else if( key != null && key.startsWith("#") )
			{
				// unneccesary(Comment Out)
			}
			else
			{
				area.append( Resource.format("JDOC_MSG_INVALID_OPTION", key) );
			}
		}

		// tag
		for( int i=0; i<vTag.size(); i++ )
		{
		 	String str = (String)vTag.elementAt(i);
			if( str != null && (str.equals("") ==false) )
			{
			 	vResult.addElement( "-tag" );
				// Quotes are turned into spaces, not removed; for example, "x:a:To Do" in quotes
				// becomes " x:a:To Do " with padding.
				vResult.addElement( str.replace('"',' ') );
			}
			else
			{
				area.append( Resource.format("JDOC_MSG_INVALID_FORM", "tag") );
			}
		}

		// group
		for( int i=0; i<vGroup.size(); i++ )
		{
			Object title   = null;
			Object pkgname = null;

			String str = ((String)vGroup.elementAt(i)).trim();
			// An entry that trims to empty is skipped without a message.
			if( str != null && (str.equals("") ==false) )
			{
				char[] c = str.toCharArray();
				int end   = 0;
				int start = 0;

				// タイトル(文字列の先頭)
				if( c[start++] == '"' )
				{
					// エスケープされていない閉じ引用符の直後で区切る
					for( ; start < c.length; start++ )
					{
						// The loop stops just after the first quote not preceded by a backslash.
						// For example, "Core" com.a gives end 6, so the title keeps its quotes and
						// the package text is " com.a". A quote in the last character is never
						// checked, so a quoted title with nothing after it is rejected.
						if( (c[start-1]=='"') && (start>1) && (c[start-2]!='\\') )
						{
							end = start;
							break;
						}
					}
					if( end != 0 )
					{
						title = new String( c, 0, end );
					}
					else
					{
						area.append( Resource.format("JDOC_MSG_INVALID_FORM", "group") );
						continue;
					}
				}
				else
				{
					// An unquoted title runs up to the first space; an entry with no space is
					// rejected.
					for( end=start; end<c.length; end++ )
					{
						if( c[end] == ' ' )
						{
							break;
						}
					}
					if( end != c.length )
					{
						title = new String( c, 0, end );
						start = end;
					}
					else
					{
						area.append( Resource.format("JDOC_MSG_INVALID_FORM", "group") );
						continue;
					}
				}


				// パッケージ名(文字列の後半) 残っていればパッケージ名。
				pkgname = new String( c, end, c.length-end );
				if( ((String)pkgname).length() > 0 )
				{
					// The package text is left with quotes turned into spaces and trimmed; if
					// nothing remains, the entry is rejected.
					pkgname = ((String)pkgname).replace('"',' ').trim();
					if( ((String)pkgname).length() > 0 )
					{
					}
					else
					{
						area.append( Resource.format("JDOC_MSG_INVALID_FORM", "group") );
						continue;
					}
				}
				vResult.addElement( "-group" );
				vResult.addElement( (String)title   );
				vResult.addElement( (String)pkgname );
			}
		}
		return vResult;
	}


	/**
	 * Javadocコマンド用のパッケージ引数を取得する
	 *
	 * @return  String[]
	 */
	String[] getPackages()
	{
		String[] pkgname = null;
		String str = this.getOptionValue("packagenames");
		if( str != null && (str.equals("") == false) )
		{
			// For example, "a.b c.d" gives {"a.b","c.d"}. It returns null when the value is
			// missing or empty, and a value of only spaces gives an empty array.
			StringTokenizer st = new StringTokenizer( str, " " );
			pkgname = new String[st.countTokens()];
			int idx = 0;
			while( st.hasMoreElements() )
			{
				pkgname[idx++] = st.nextToken();
			}
		}
		return pkgname;
	}


	/**
	 * Javadocコマンド用のファイル引数を取得する
	 *
	 * @param   dirname
	 * @return  Vector
	 */
	Vector getFileList( String dirname )
	{
		Vector result = new Vector();
		// listFiles gives null for a missing path or a non-directory, which yields an empty
		// Vector. Subdirectories are searched recursively, and only names ending in the lowercase
		// ".java" are kept, in listing order.
		File[] files  = (new File(dirname)).listFiles();

		if( files != null )
		{
			if( files.length != 0 )
			{
				for( int i=0; i< files.length; i++ )
				{
					if( files[i].isDirectory() == true )
					{
						// 再帰的にファイルを探す
						Vector vTmp = getFileList( files[i].toString() );
						if( vTmp.size() > 0 )
						{
							for( int x=0; x<vTmp.size(); x++ )
							{
								result.addElement( (String)vTmp.elementAt(x) );
							}
						}
					}
					else
					{
						String filename = files[i].toString();
						filename = filename.trim();
						if( filename.endsWith(".java") == true )
						{
							result.addElement( filename );
						}
					}
				}
				result.trimToSize();
			}
		}
		return result;
	}
}

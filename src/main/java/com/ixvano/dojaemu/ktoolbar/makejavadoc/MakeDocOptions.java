/*
 * Holds the known javadoc option names, each paired with a form keyword, and checks an option's
 * argument by reflectively calling the validator method whose name equals that keyword. The
 * constructor copies the two tables, DEF_NES_OPTIONS and DEF_UNN_OPTIONS, into hashtables, but
 * isFormCorrect looks only in the second. Each validator takes one String and returns a Boolean,
 * and isFormCorrect turns any lookup or invocation failure into false. The LEVEL_ constants give
 * the index of each access level in the window's level combo box.
 */
package com.ixvano.dojaemu.ktoolbar.makejavadoc;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Set;
import java.util.StringTokenizer;

class MakeDocOptions {
	private final String PKGLIST = "pkglist";
	private final String PATHLIST = "pathlist";
	private final String TEXT = "text";
	private final String DIRECTORY = "directory";
	private final String FILE = "file";
	private final String LOCALE = "locale";
	private final String HTMLCODE = "htmlcode";
	private final String GROUP = "group";
	private final String TAG = "tag";
	private final String CHARSET = "charset";
	private final String SUBPKGLIST = "subpkglist";
	private final String NONE = "none";

	/**
	 * Each row pairs an option name with a form keyword that names one of the validator methods
	 * below.
	 */
	final String DEF_NES_OPTIONS[][] = {
		{"public", NONE},
		{"protected", NONE},
		{"package", NONE},
		{"private", NONE},
		{"bootclasspath", PATHLIST},
		{"classpath", PATHLIST},
		{"windowtitle", TEXT},
		{"d", DIRECTORY},
		{"srcdir", DIRECTORY},
		{"locale", LOCALE},
		{"packagenames", PKGLIST}
	};

	/**
	 * Rows here drive isFormCorrect, so a new option needs a keyword that matches an existing
	 * validator; without one, every argument for it is rejected.
	 */
	final String DEF_UNN_OPTIONS[][] = {
		{"header", HTMLCODE},
		{"footer", HTMLCODE},
		{"bottom", HTMLCODE},
		{"doctitle", HTMLCODE},
		{"encoding", CHARSET},
		{"docencoding", CHARSET},
		{"charset", CHARSET},
		{"overview", FILE},
		{"tag", TAG},
		{"sourcepath", PATHLIST},
		{"use", NONE},
		{"version", NONE},
		{"author", NONE},
		{"splitindex", NONE},
		{"nocomment", NONE},
		{"nodeprecated", NONE},
		{"nosince", NONE},
		{"nodeprecatedlist", NONE},
		{"notree", NONE},
		{"noindex", NONE},
		{"nohelp", NONE},
		{"nonavbar", NONE},
		{"linksource", NONE},
		{"group", GROUP},
		{"noqualifier", PKGLIST},
		{"subpackages", SUBPKGLIST},
		{"exclude", SUBPKGLIST},
		{"helpfile", FILE}
	};

	private Hashtable defNesOptions = new Hashtable();
	private Hashtable defUnnOptions = new Hashtable();
	/**
	 * Lazily filled cache of the String class, used as the parameter type when validators are
	 * looked up.
	 */
	static Class class$java$lang$String;
	static final String OPTION_LEVEL = "level";
	/**
	 * These values are indexes into the window's OUTPUT_LEVEL array and combo box: public 0,
	 * protected 1, package 2, private 3.
	 */
	static final int LEVEL_PUBLIC = 0;
	static final int LEVEL_PROTECTED = 1;
	static final int LEVEL_PACKAGE = 2;
	static final int LEVEL_PRIVATE = 3;

	MakeDocOptions() {
		for (int i = 0; i < DEF_NES_OPTIONS.length; i++) {
			defNesOptions.put(DEF_NES_OPTIONS[i][0], DEF_NES_OPTIONS[i][1]);
		}//for(int i=0; i<DEF_NES_OPTIONS.length; i++)

		for (int i = 0; i < DEF_UNN_OPTIONS.length; i++) {
			defUnnOptions.put(DEF_UNN_OPTIONS[i][0], DEF_UNN_OPTIONS[i][1]);
		}//for(int i=0; i<DEF_UNN_OPTIONS.length; i++)
	}//MakeDocOptions()

	/**
	 * The key set of a Hashtable is a live view, so removing a key through it also removes that
	 * option from the table.
	 */
	Set getNesOptionList() {
		return defNesOptions.keySet();
	}//getNesOptionList()

	Set getUnnOptionList() {
		return defUnnOptions.keySet();
	}//getUnnOptionList()

	/**
	 * An option absent from DEF_UNN_OPTIONS gives a null method name, getDeclaredMethod then
	 * throws, and the catch turns this into false; an exception thrown inside a validator also
	 * ends as false. Example: option encoding maps to charset, so charset(arg) decides the result.
	 */
	boolean isFormCorrect(String option, String arg) {
		boolean ret = false;
		String meth = (String)defUnnOptions.get(option);
		Class clazz = (MakeDocOptions.class$java$lang$String == null
			? (MakeDocOptions.class$java$lang$String = loadClass("java.lang.String"))
			: MakeDocOptions.class$java$lang$String);
		Class params[] = {clazz};
		Object values[] = {arg};
		try {
			Method method = getClass().getDeclaredMethod(meth, params);
			ret = ((Boolean)method.invoke(this, values)).booleanValue();
		}//try
		catch (NoSuchMethodException e) {
		}//catch(NoSuchMethodException e)
		catch (IllegalAccessException e) {
		}//catch(IllegalAccessException e)
		catch (InvocationTargetException e) {
		}//catch(InvocationTargetException e)
		catch (Exception e) {
		}//catch(Exception e)
		return ret;

	}//isFormCorrect(String option, String arg)

	/**
	 * Accepts text with no double quotes, or text wrapped in quotes whose inner quotes are each
	 * escaped by a backslash; null or empty fails. Traced on the trimmed input: abc passes; "abc"
	 * passes; "a\"b" passes because its inner quote follows a backslash; a"b fails at the
	 * unescaped inner quote; a lone " fails because its length is 1.
	 */
	Boolean htmlcode(String arg) {
		if (arg == null || arg.equals("")) return new Boolean(false);
		char a_char[] = arg.trim().toCharArray();
		for (int i = 0; i < a_char.length; i++) {
			if (a_char[i] == '\"') {
				if (i == 0) {
					if (a_char.length <= 1) return new Boolean(false);
					else if (a_char.length == 2) {
						if (a_char[a_char.length - 1] != '\"') return new Boolean(false);
					}//else if(a_char.length==2)
					else {
						if (a_char[a_char.length - 1] != '\"') return new Boolean(false);
						else if (a_char[a_char.length - 2] == '\\') return new Boolean(false);
					}//else
				}//if(i==0)
				else {
					// A quote in the last place passes if it is escaped or if the text also opens
					// with a quote.
					if (i == a_char.length - 1) {
						if (a_char[i - 1] != '\\'
							&& a_char[0] != '\"') return new Boolean(false);
					}
					else if (a_char[i - 1] != '\\') return new Boolean(false);
				}//else
			}//if(a_char[i]=='\"')
		}//for(int i=0; i<a_char.length; i++)
		return new Boolean(true);
	}//htmlcode(String arg)

	/**
	 * Flag options take no argument, so only null or empty passes.
	 */
	Boolean none(String arg) {
		if (arg == null || arg.equals("")) return new Boolean(true);
		return new Boolean(false);
	}//none(String arg)

	/**
	 * パッケージ名が指定されているかを確認する
	 */
	Boolean pkglist(String arg) {
		if (arg == null || arg.equals("")) return new Boolean(false);
		return new Boolean(true);
	}//pkglist(String arg)

	/**
	 * 指定されたパスが存在するかを確認する
	 */
	Boolean pathlist(String arg) {
		if (arg == null || arg.equals("")) return new Boolean(false);
		String path = arg.trim();
		// Elements are split on semicolons and each one must exist: lib;classes passes only if
		// both lib and classes exist. The tokenizer skips blank elements.
		StringTokenizer token = new StringTokenizer(path, ";");
		if (token.countTokens() > 0) {
			while (token.hasMoreElements()) {
				String cp = token.nextToken();
				if (!(new File(cp)).exists()) return new Boolean(false);
			}//while(token.hasMoreElements())
		}//if(token.countTokens()>0)

		else {
			// Reached when the trimmed text holds only semicolons, in which case the untrimmed
			// argument itself is tested as a path.
			if (!(new File(arg)).exists()) return new Boolean(false);
		}//else
		return new Boolean(true);
	}//pathlist(String arg)

	/**
	 * Follows the same quoting rules as htmlcode.
	 */
	Boolean text(String arg) {
		return htmlcode(arg);
	}//text(String arg)

	/**
	 * Accepts any argument, null included.
	 */
	Boolean directory(String arg) {
		return new Boolean(true);
	}//directory(String arg)

	Boolean file(String arg) {
		// File.exists is also true for a directory, so an existing directory passes here too.
		if (arg == null || arg.equals("") || !(new File(arg)).exists()) return new Boolean(false);
		return new Boolean(true);
	}//file(String arg)

	Boolean locale(String arg) {
		// The value is compared exactly with the toString form of each installed locale, such as
		// ja_JP; null fails.
		if (arg == null) return new Boolean(false);
		String value = arg.trim();
		if (value.startsWith("\"") && value.endsWith("\"")) value = value.replace('\"', ' ');
		Locale loc[] = Locale.getAvailableLocales();
		for (int i = 0; i < loc.length; i++) {
			if (value.equals(loc[i].toString())) return new Boolean(true);
		}//for(int i=0; i<loc.length; i++)
		return new Boolean(false);
	}//locale(String arg)

	Boolean charset(String arg) {
		String value = arg.trim();
		// Passes only when the trimmed argument starts and ends with a double quote: "UTF-8" in
		// quotes passes, while bare UTF-8 fails.
		if (value.startsWith("\"") && value.endsWith("\"")) return new Boolean(true);
		return new Boolean(false);
	}//charset(String arg)

	Boolean group(String arg) {
		// Accepts any argument.
		return new Boolean(true);
	}//group(String arg)

	Boolean tag(String arg) {
		// Only a non-empty argument passes.
		if (arg == null || arg.equals("")) return new Boolean(false);
		return new Boolean(true);
	}//tag(String arg)

	Boolean subpkglist(String arg) {
		if (arg == null || arg.equals("")) return new Boolean(false);
		return new Boolean(true);
	}//subpkglist(String arg)

	/**
	 * Wraps ClassNotFoundException in NoClassDefFoundError so callers need no checked-exception
	 * handling.
	 */
	static Class loadClass(String string) {
		try {
			return Class.forName(string);
		}
		catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}

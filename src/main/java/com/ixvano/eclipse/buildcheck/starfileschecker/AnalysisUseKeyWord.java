/*
 * Scans parsed class files for references that match a list of keywords (class-name prefixes,
 * exact class names, or class/method pairs) and collects one record per hit. analysis() first
 * builds a map from each target class to its topmost known superclass and its leaf interfaces. It
 * then walks each class's constant pool and method bytecode, adding hits to workList, and
 * eliminateOverlap collapses duplicates into resultList. Keywords, and the optional library table,
 * must be set before analysis(); getResultList() returns null until analysis() has run.
 */
package com.ixvano.eclipse.buildcheck.starfileschecker;

import com.ixvano.eclipse.env.classFileStructure.Code;
import com.ixvano.eclipse.env.classFileStructure.ConstantPool;
import com.ixvano.eclipse.env.classFileStructure.JavaClass;
import com.ixvano.eclipse.env.classFileStructure.Method;
import com.ixvano.eclipse.env.classFileStructure.ParentInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

class AnalysisUseKeyWord {
	/**
	 * Constant-pool tag values from the JVM class-file format; analysisConstantPool acts only on
	 * UTF8, NameAndType, FieldRef and Class.
	 */
	final int CP_TAG_UTF8 = 1;
	final int CP_TAG_INTEGER = 3;
	final int CP_TAG_FLOAT = 4;
	final int CP_TAG_LONG = 5;
	final int CP_TAG_DOUBLE = 6;
	final int CP_TAG_CLASS = 7;
	final int CP_TAG_STRING = 8;
	final int CP_TAG_FIELD_REF = 9;
	final int CP_TAG_METHOD_REF = 10;
	final int CP_TAG_INTERFACE_REF = 11;
	final int CP_TAG_NAME_AND_TYPE = 12;
	
	/**
	 * Positions within each decoded bytecode line Vector; for getstatic and putstatic the METHOD
	 * slot holds the field name and the TYPE slot its descriptor, as isHit(int, Vector) reads
	 * them.
	 */
	final int INVOKE_INDEX_NUMBER = 0;
	final int INVOKE_INDEX_MNEMONIC = 1;
	final int INVOKE_INDEX_CLASS = 2;
	final int INVOKE_INDEX_METHOD = 3;
	final int INVOKE_INDEX_TYPE = 4;
	
	/**
	 * Modes passed to the isHit overloads; ANALYSIS_METHOD_STATIC has the same value as keyword
	 * type 3, and analysisMethod relies on that when it compares the returned type.
	 */
	final int ANALYSIS_CP = 1;
	final int ANALYSIS_METHOD = 2;
	final int ANALYSIS_METHOD_STATIC = 3;

	/**
	 * ClassFileAttribute objects to scan, in order; the order decides which of several duplicate
	 * records survives deduplication.
	 */
	private ArrayList targetList;
	/**
	 * Raw hits, possibly repeated; recreated on each analysis() call.
	 */
	private ArrayList workList;
	/**
	 * Deduplicated hits built by eliminateOverlap.
	 */
	private ArrayList resultList;
	/**
	 * KeyWord objects, each with a type (1 prefix, 2 exact, 3 class/method) and a slash-separated
	 * key.
	 */
	private ArrayList keyWordList;
	/**
	 * Optional map from a target class name plus ".class" to a library name; when it is set,
	 * eliminateOverlap keeps only hits from classes listed in it.
	 */
	private Hashtable entryList;

	final String DELIMITER_SLASH = "/";
	
	private final int INDEX_METHOD_NAME = 0;
	private final int INDEX_METHOD_PARAMETER = 1;
	/**
	 * Methods whose keyword hit also needs an exact descriptor match in isHitMethod; other method
	 * keywords match on the name alone.
	 */
	private final String [][] CHECK_PARAMETER_METHOD = {
		{"use",			"([Lcom/docomostar/media/MediaSound;Z)V"},
	};
	private final int INDEX_CLASS_CHILD = 0;
	private final int INDEX_CLASS_ABSTRACT = 1;
	/**
	 * Superclass pairs: preAnalysis records the second name in place of the first before it builds
	 * the hierarchy, so invokes on such subclasses resolve through the second name.
	 */
	private final String [][] CHECK_ABSTRACT_METHOD = {
		{"com/docomostar/ui/Canvas",	"com/docomostar/ui/Frame"},
	};
	
	
	/**
	 * コンストラクタ
	 * @param list 解析クラスリスト
	 */
	AnalysisUseKeyWord(ArrayList list) {
		// The reference is kept, so later changes to the caller's list show up in analysis().
		targetList = list;
		keyWordList = new ArrayList();
		workList = null;
		resultList = null;
		entryList = null;
	}

	/**
	 * 除外検索キーワードをバッファに追加する
	 * @param keyWord キーワードクラスのオブジェクト
	 */
	void addKeyWord(KeyWord keyWord) {
		keyWordList.add(keyWord);
	}
	
	/**
	 * 除外検索を実行してキーワードを検出する
	 */
	void analysis() {
		int listSize;
		ClassFileAttribute cfa = null;
		Hashtable hash= null;

		// workList is reset here so each run starts empty; analysis(cfa, hash) depends on this
		// list being created first.
		workList = new ArrayList();
		listSize = targetList.size();
		
		//解析を行う前の下準備
		hash = preAnalysis();

		for (int i=0; i<listSize; i++) {
			cfa = (ClassFileAttribute)targetList.get(i);
			analysis(cfa, hash);
		}
		// Deduplication runs once after all classes are scanned, so repeats across different
		// classes are merged too.
		eliminateOverlap();
	}

	/**
	 * 除外検索を実行してキーワードを検出する
	 * @param cfa 解析クラスの属性が入ったオブジェクト
	 * @param hash 階層図生成済みのハッシュテーブルオブジェクト
	 */
	void analysis(ClassFileAttribute cfa, Hashtable hash) {
		// Constant-pool hits for a class go into workList before its method-code hits, and that
		// order decides which duplicate is kept.
		analysisConstantPool(cfa, hash);
		analysisMethod(cfa, hash);
	}

	/**
	 * ConstantPool内の除外検索を実行してキーワードを検出する
	 * @param cfa 解析クラスの属性が入ったオブジェクト
	 * @param hash 階層図生成済みのハッシュテーブルオブジェクト
	 */
	private void analysisConstantPool(ClassFileAttribute cfa, Hashtable hash) {
		JavaClass jClass = null;
		int cpCount;
		String className = null;
		ConstantPool cp = null;
		ParentInfo parentInfo = null;

		String [] parentInterfaceArray = null;
		String [] finfo = null;
		
		DetectVariousKeyWordInfo info = null;

		jClass = cfa.getClassObject();
		// A class with no JavaClass object is skipped.
		if (jClass == null) return;
		className = jClass.getClassName();

		cpCount = jClass.getConstantPoolCount();

		int cpTag;
		// Null slots are skipped.
		for (int i = 0; i < cpCount; i++) {
			cp = jClass.getConstantPool(i);
			if (cp == null) {
				continue;
			}
			cpTag = cp.getTag();
			switch (cpTag) {
				case CP_TAG_UTF8:
				case CP_TAG_NAME_AND_TYPE:
				case CP_TAG_FIELD_REF:
					// A descriptor string can name several classes; parseClassName returns one
					// name per 'L'-prefixed match, and each name becomes its own record.
					finfo = parseClassName(cp.getDetailString());
					for (int j=0; j<finfo.length; j++) {
						if (finfo[j] != null) {
							info = new DetectVariousKeyWordInfo(101);
							info.setTargetLibName(cfa.getLibrary());
							info.setTargetClassName(className);
							info.setTargetClassFile(cfa.getName());
							info.setClassName(finfo[j]);
							workList.add(info);
						}
					}
					break;

				case CP_TAG_CLASS:
					// A Class entry is checked against the keywords directly, and then through its
					// leaf interfaces if it is one of the target classes.
					if (isHit(ANALYSIS_CP, cp.getDetailString())) {
						info = new DetectVariousKeyWordInfo(101);
						info.setTargetLibName(cfa.getLibrary());
						info.setTargetClassName(className);
						info.setTargetClassFile(cfa.getName());
						info.setClassName(cp.getDetailString());
						workList.add(info);
					}
					//対象クラスがhashtableに登録されていたら、そのクラスの親Interfaceも解析対象にする
					if (hash.containsKey(cp.getDetailString())) {
						// The hierarchy map holds only target classes, so the interfaces read here
						// are the leaves found by findParentInterface.
						parentInfo = (ParentInfo)hash.get(cp.getDetailString());
						parentInterfaceArray = parentInfo.getParentInterfaceNameArray();
						for (int j=0; j<parentInterfaceArray.length; j++) {
							if (isHit(ANALYSIS_CP, parentInterfaceArray[j])) {
								info = new DetectVariousKeyWordInfo(1);
								info.setTargetLibName(cfa.getLibrary());
								info.setTargetClassName(className);
								info.setTargetClassFile(cfa.getName());
								info.setClassName(parentInterfaceArray[j]);
								workList.add(info);
							}
						}
					} else {
						continue;
					}
					break;

			}
		}
	}

	/**
	 * Method内の除外検索を実行してキーワードを検出する
	 * @param cfa 解析クラスの属性が入ったオブジェクト
	 * @param hash 階層図生成済みのハッシュテーブルオブジェクト
	 */
	private void analysisMethod(ClassFileAttribute cfa, Hashtable hash) {
		Method [] methods = null;
		Code bufCode = null;
		JavaClass jClass = null;
		String className = null;
		String method = null;
		String parentClass = null;
		int result = -1;
		DetectVariousKeyWordInfo info = null;
		
		ParentInfo parentInfo = null;

		jClass = cfa.getClassObject();
		if (jClass == null) return;
		className = jClass.getClassName();
		
		methods = jClass.getMethods();
		
		// Methods whose getCodes() is null have no bytecode to scan.
		for (int i=0; i<methods.length; i++) {
			bufCode = methods[i].getCodes();
			method = methods[i].getMethodSignature();

			if (bufCode != null ) {
				Vector codeArray = bufCode.getDetailArray();
				for (Iterator enumValue = codeArray.iterator(); enumValue.hasNext();) {
					Vector line = (Vector) enumValue.next();

					String mnemonic = line.get(INVOKE_INDEX_MNEMONIC).toString();
					// An invoke owner that is a target class is replaced by its topmost known
					// superclass, so a call through a subclass matches a keyword on that ancestor;
					// other owners are checked as written.
					if (mnemonic.startsWith("invoke")) {
						if (hash.containsKey(line.get(INVOKE_INDEX_CLASS).toString())) {
							parentInfo = (ParentInfo)hash.get(line.get(INVOKE_INDEX_CLASS).toString());
							parentClass = parentInfo.getParentClassName();
						} else {
							parentClass = line.get(INVOKE_INDEX_CLASS).toString();
						}
						//ここで、Classだけの判断ではなくメソッドのチェックも行う
						result = isHit(ANALYSIS_METHOD,
							 parentClass, 
							 line.get(INVOKE_INDEX_METHOD).toString(), 
							 line.get(INVOKE_INDEX_TYPE).toString()
						);
						// isHit returns the type of the matching keyword, or -1 if none matches.
						if (result != -1) {
							info = new DetectVariousKeyWordInfo(1);
							info.setTargetLibName(cfa.getLibrary());
							info.setTargetClassName(className);
							info.setTargetClassFile(cfa.getName());
							info.setTargetMethodName(method);
							info.setClassName(parentClass);
							// Only a type-3 (class/method) hit equals ANALYSIS_METHOD_STATIC, so
							// only such hits record the method name, which then becomes part of
							// the deduplication key.
							if (result == ANALYSIS_METHOD_STATIC) {
								info.setMethodName(line.get(INVOKE_INDEX_METHOD).toString());
							}
							info.setMethodType(line.get(INVOKE_INDEX_TYPE).toString());
							workList.add(info);
						}
					} else if (mnemonic.startsWith("instanceof")) {
						// For instanceof and checkcast only the class operand is compared, using
						// the prefix and exact rules.
						if (isHit(ANALYSIS_METHOD, line.get(INVOKE_INDEX_CLASS).toString() )){
							info = new DetectVariousKeyWordInfo(2);
							info.setTargetLibName(cfa.getLibrary());
							info.setTargetClassName(className);
							info.setTargetClassFile(cfa.getName());
							info.setTargetMethodName(method);
							info.setClassName(line.get(INVOKE_INDEX_CLASS).toString());
							workList.add(info);
						}
					} else if (mnemonic.startsWith("checkcast")) {
						if (isHit(ANALYSIS_METHOD, line.get(INVOKE_INDEX_CLASS).toString() )){
							info = new DetectVariousKeyWordInfo(3);
							info.setTargetLibName(cfa.getLibrary());
							info.setTargetClassName(className);
							info.setTargetClassFile(cfa.getName());
							info.setTargetMethodName(method);
							info.setClassName(line.get(INVOKE_INDEX_CLASS).toString());
							workList.add(info);
						}
					} else if (mnemonic.equals("putstatic") || mnemonic.equals("getstatic")) {
						// Catches class literals held in static fields of type java.lang.Class
						// whose names are "class$" plus the class name with '$' in place of '/'.
						if (isHit(ANALYSIS_METHOD_STATIC, line )) {
							info = new DetectVariousKeyWordInfo(4);
							info.setTargetLibName(cfa.getLibrary());
							info.setTargetClassName(className);
							info.setTargetClassFile(cfa.getName());
							info.setTargetMethodName(method);

							// Example: field "class$a$b$C" gives "a$b$C" once the prefix is cut,
							// and "a/b/C" after the replace.
							String cClass = (String)line.get(INVOKE_INDEX_METHOD).toString();
							cClass = cClass.substring("class$".length());
							cClass = cClass.replace('$', '/');
							info.setClassName(cClass);
							workList.add(info);
						}
					}
				}
			}
		}
	}

	/**
	 * 解析対象の文字列からキーワードに該当するクラス名を抽出する
	 * @param target 解析対象の文字列
	 */
	private String [] parseClassName(String target) {
		// For each keyword, splits the target on ';' and looks in each token for 'L' followed by
		// the key; a prefix keyword takes the rest of the token, an exact keyword only if that
		// rest equals the key. Example: target "(La/b/C;I)V" with prefix key "a/b/" gives tokens
		// "(La/b/C" and "I)V"; the match in the first is at index 1, so "a/b/C" is returned.
		int size = keyWordList.size();
		ArrayList list = new ArrayList();

		KeyWord keyWord = null;
		String key = null;
		String work = null;
		int pos;
		int type;
		StringTokenizer st;
		// Null or empty input yields no names.
		if ((target == null) || (target.length() < 1)){
			return new String[0];
		}
		for (int i=0; i<size; i++) {
			keyWord = (KeyWord)keyWordList.get(i);
			type = keyWord.getType();
			key = keyWord.getKey();
			// The tokenizer is rebuilt for each keyword because it is consumed; a name that
			// matches two keywords is returned twice, and eliminateOverlap later merges the
			// resulting records.
			st = new StringTokenizer(target, ";");
			while (st.hasMoreTokens()) {
				work = st.nextToken();
				pos = work.indexOf('L' + key);	//クラスファイル構造で定義されている型符号が"L"
				if (pos != -1) {
					//type 1:前方一致 2:完全一致
					if (type == 1) {
						list.add(work.substring(pos + 1));
					} else if (type == 2) {
						if (key.equals(work.substring(pos + 1))) {
							list.add(work.substring(pos + 1));
						}
					}
				}
			}
		}
		return (String [])list.toArray(new String[0]);
	}

	/**
	 * 解析クラスの属性情報を元にキーワードヒットしたかどうかを判断する
	 * @param status 検索対象の状態
	 * @param target ベクター型のデータ
	 * @return キーワードそヒットしたかどうか
	 */
	private boolean isHit(int status, Vector target){
		// Only ANALYSIS_METHOD_STATIC is handled; any other status returns false.
		boolean result = false;
		int size;
		KeyWord keyWord = null;
		String key = null;
		String sField;
		int type;

		if (status == ANALYSIS_METHOD_STATIC) {
			size = keyWordList.size();
			//typeの確認
			if (!target.get(INVOKE_INDEX_TYPE).toString().equals("Ljava/lang/Class;")) {
				return false;
			}
			sField = target.get(INVOKE_INDEX_METHOD).toString();

			for (int i=0; i<size; i++) {
				keyWord = (KeyWord)keyWordList.get(i);
				type = keyWord.getType();
				key = keyWord.getKey();
				// Example: key "a/b/" becomes "class$a$b$", which as a prefix keyword matches the
				// field "class$a$b$C"; type-3 keys match neither branch below.
				key = "class$" + key.replace('/', '$');
				if (type == 1) {
					if (sField.startsWith(key)) {
						return true;
					}
				} else if (type == 2) {
					if (sField.equals(key)) {
						return true;
					}
				}
			}
			return result;
		} else {
			return result;
		}
	}


	/**
	 * 解析クラスの属性情報を元にキーワードヒットしたかどうかを判断する
	 * @param status 検索対象の状態
	 * @param target 対象文字列
	 * @return キーワードそヒットしたかどうか
	 */
	private boolean isHit(int status, String target){
		boolean result = false;
		int size;
		KeyWord keyWord = null;
		String key = null;
		int type;

		// Both modes apply the same rules: type 1 is startsWith, type 2 is equals, type-3 keys
		// never match here, and the first matching keyword ends the search.
		if (status == ANALYSIS_CP) {
			size = keyWordList.size();
			for (int i=0; i<size; i++) {
				keyWord = (KeyWord)keyWordList.get(i);
				type = keyWord.getType();
				key = keyWord.getKey();
				if (type == 1) {
					if (target.startsWith(key)) {
						return true;
					}
				} else if (type == 2) {
					if (target.equals(key)) {
						return true;
					}
				}
			}
			return result;
		} else if (status == ANALYSIS_METHOD) {
			size = keyWordList.size();
			for (int i=0; i<size; i++) {
				keyWord = (KeyWord)keyWordList.get(i);
				type = keyWord.getType();
				key = keyWord.getKey();
				if (type == 1) {
					if (target.startsWith(key)) {
						return true;
					}
				} else if (type == 2) {
					if (target.equals(key)) {
						return true;
					}
				}
			}
			return result;
		} else {
			return result;
		}
	}

	/**
	 * 解析クラスの属性情報を元にキーワードヒットしたかどうかを判断する
	 * @param status 検索対象の状態
	 * @param targetClasse クラス名
	 * @param targetMethod メソッド名
	 * @param targetMethodParameter パラメータ情報
	 * @return キーワードそヒットした時の情報の種類
	 */
	private int isHit(int status, String targetClasse, String targetMethod, String targetMethodParameter) {
		// Returns the type of the first keyword that matches, or -1; both modes behave alike, and
		// type-3 keys are checked as class plus '/' plus method through isHitMethod.
		int result = -1;

		if (status == ANALYSIS_CP) {
			int size = keyWordList.size();

			KeyWord keyWord = null;
			String key = null;
			int type;
			for (int i=0; i<size; i++) {
				keyWord = (KeyWord)keyWordList.get(i);
				type = keyWord.getType();
				key = keyWord.getKey();
				//type 1:前方一致 2:完全一致 3:メソッド
				if (type == 1) {
					if (targetClasse.startsWith(key)) {
						return type;
					}
				} else if (type == 2) {
					if (targetClasse.equals(key)) {
						return type;
					}
				} else if (type == 3) {
					if (isHitMethod(key, targetClasse, targetMethod, targetMethodParameter)) {
						return type;
					}
				}
			}
			return result;
		} else if (status == ANALYSIS_METHOD) {
			int size = keyWordList.size();

			KeyWord keyWord = null;
			String key = null;
			int type;
			for (int i=0; i<size; i++) {
				keyWord = (KeyWord)keyWordList.get(i);
				type = keyWord.getType();
				key = keyWord.getKey();
				if (type == 1) {
					if (targetClasse.startsWith(key)) {
						return type;
					}
				} else if (type == 2) {
					if (targetClasse.equals(key)) {
						return type;
					}
				} else if (type == 3) {
					if (isHitMethod(key, targetClasse, targetMethod, targetMethodParameter)) {
						return type;
					}
				}
			}
			return result;
		} else {
			return result;
		}
	}

	/**
	 * 解析クラスの属性情報を元にキーワードヒットしたかどうかを判断する(メソッド)
	 * @param checkKey チェック対象文字列
	 * @param targetClasse クラス名
	 * @param targetMethod メソッド名
	 * @param targetMethodParameter パラメータ情報
	 * @return キーワードそヒットしたかどうか
	 */
	private boolean isHitMethod(String checkKey, String targetClasse, String targetMethod, String targetMethodParameter) {
		boolean result = false;
		// Example: class "a/b/C" and method "run" give "a/b/C/run", which must equal the key
		// exactly.
		String work = targetClasse + DELIMITER_SLASH + targetMethod;
		if (work.equals(checkKey)) {
			// With the single table entry, a match on "use" also needs the descriptor to match;
			// any other method name is accepted at once.
			for (int i=0; i<CHECK_PARAMETER_METHOD.length; i++) {
				if (targetMethod.equals(CHECK_PARAMETER_METHOD[i][INDEX_METHOD_NAME])) {
					if (targetMethodParameter.equals(CHECK_PARAMETER_METHOD[i][INDEX_METHOD_PARAMETER])) {
						return true;
					}
				} else {
					return true;
				}
			}
		}
		return result;
	}

	/**
	 * ライブラリ・クラス間のハッシュテーブルをセット
	 * @param hash ライブラリ・クラス間のハッシュテーブル
	 */
	void setLibHashtable(Hashtable hash) {
		// Takes effect only when set before analysis(), because eliminateOverlap reads it during
		// that call.
		entryList = hash;
	}

	/**
	 * 重複削除
	 */
	private void eliminateOverlap() {
		String key1 = null;
		String key2 = null;
		String key3 = null;
		String libName = null;
		DetectVariousKeyWordInfo info = null;
		// Hashtable.put returns null only for a new key, so the first record for each target class
		// and referenced class (plus the method name when set) is kept and later ones are dropped.
		Hashtable h = new Hashtable();

		resultList = new ArrayList();
		// With a library table, records whose target class is not listed are dropped, and the
		// table's library name replaces the one taken from the class attribute.
		if (entryList != null) {
			for (int i=0; i<workList.size(); i++) {
				info = (DetectVariousKeyWordInfo)workList.get(i);
				key1 = info.getTargetClassName();
				key2 = info.getClassName();
				key3 = info.getMethodName();

				// Records without a target class name or referenced class name are dropped.
				if ((key1 != null) && (key2 != null)) {
					if (entryList.containsKey(key1 + ".class")) {
						libName = (String)entryList.get(key1 + ".class");

						if (key3 != null) {
							if (h.put(key1 + key2 + key3, "ok") == null) {
								info.setTargetLibName(libName);
								resultList.add(info);
							}
						} else {
							if (h.put(key1 + key2, "ok") == null) {
								info.setTargetLibName(libName);
								resultList.add(info);
							}
						}
					}
				}
			}
		} else {
			for (int i=0; i<workList.size(); i++) {
				info = (DetectVariousKeyWordInfo)workList.get(i);
				key1 = info.getTargetClassName();
				key2 = info.getClassName();
				key3 = info.getMethodName();

				if ((key1 != null) && (key2 != null)) {
					if (key3 != null) {
						if (h.put(key1 + key2 + key3, "ok") == null) {
							resultList.add(info);
						}
					} else {
						if (h.put(key1 + key2, "ok") == null) {
							resultList.add(info);
						}
					}
				}
			}
		}
	}

	/**
	 * 解析結果を返す
	 * @return 解析結果
	 */
	ArrayList getResultList() {
		// Returns the list itself, or null if analysis() has not run.
		return resultList;
	}

	/**
	 * Builds a ParentInfo for each target class, holding the topmost superclass and the leaf
	 * interfaces reachable through the target set, keyed by class name.
	 */
	private Hashtable preAnalysis() {
		ClassFileAttribute cfa = null;
		Hashtable hashParent = new Hashtable();

		Hashtable hashClass = new Hashtable();
		Hashtable hashInterface = new Hashtable();

		String className;
		String superClassName;
		String [] superInterfaceName;

		for (int i=0; i<targetList.size(); i++) {
			cfa = (ClassFileAttribute)targetList.get(i);
			JavaClass jClass = cfa.getClassObject();
			if (jClass == null) continue;
			className = jClass.getClassName();
			superClassName = jClass.getSuperClassName();
			superInterfaceName = jClass.getSuperInterfaceName();
			
			// A class that extends the first name of a pair is recorded as extending the second,
			// so its ancestor chain continues from there.
			for (int j=0; j<CHECK_ABSTRACT_METHOD.length; j++) {
				//親がインターフェース抽象クラスである場合の追加処理
				if (superClassName.equals(CHECK_ABSTRACT_METHOD[j][INDEX_CLASS_CHILD])) {
					superClassName = CHECK_ABSTRACT_METHOD[j][INDEX_CLASS_ABSTRACT];
				}
			}

			hashClass.put(className, superClassName);
			// Classes with a null interface array are left out, so findParentInterface returns the
			// class's own name for them.
			if (superInterfaceName != null) {
				hashInterface.put(className, superInterfaceName);
			}
		}
		
		//Class間の階層図を作る
		String parentClass;
		String [] parentInterface;
		ParentInfo parentInfo = null;
		for (Enumeration e = hashClass.keys(); e.hasMoreElements();) {
			className = (String)e.nextElement();
			parentClass = findParentClass(hashClass, className);
			parentInterface = findParentInterface(hashInterface, className);
			parentInfo = new ParentInfo(parentClass, parentInterface);
			hashParent.put(className, parentInfo);
		}

		return (hashParent);
	}

	/**
	 * Follows the superclass map until it reaches a name that is not a key, and returns that name.
	 * Example: A maps to B and B maps to C, with C not a target, so A gives C; a class outside the
	 * map is returned as it is.
	 */
	private String findParentClass(Hashtable hash, String className) {
		if (hash.containsKey(className)) {
			String parent = (String)hash.get(className);
			className = findParentClass(hash, parent);
		}
		return className;
	}

	private String [] findParentInterface(Hashtable hash, String className) {
		String [] childInterfaceNameArray = null;
		String [] superInterfaceNameArray = null;
		Vector superInterfaceName = new Vector();
		int interfaceCounter = 0;

		String [] parentArray = null;
		if (hash.containsKey(className)) {
			parentArray = (String [])hash.get(className);
			for (int i=0; i<parentArray.length; i++) {
				childInterfaceNameArray = findParentInterface(hash, parentArray[i]);
				for (int j=0; j<childInterfaceNameArray.length; j++) {
					superInterfaceName.addElement(childInterfaceNameArray[j]);
				}
			}
			superInterfaceNameArray = new String[superInterfaceName.size()];
			for (Enumeration e = superInterfaceName.elements(); e.hasMoreElements(); interfaceCounter++) {
				superInterfaceNameArray[interfaceCounter] = (String)e.nextElement();
			}
			return superInterfaceNameArray;
		} else {
			superInterfaceNameArray = new String[1];
			superInterfaceNameArray[0] = className;
			return superInterfaceNameArray;
		}
	}

}

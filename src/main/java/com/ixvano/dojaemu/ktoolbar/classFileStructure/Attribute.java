/*
 * Decodes one attribute entry of a class file from the JavaClass reader, choosing a layout by the
 * attribute's name looked up in the constant pool. The constructor reads the name index and
 * length, then the fields of the recognized kind, delegating Code, InnerClasses, LineNumberTable,
 * LocalVariableTable and StackMap entries to their own classes, which read from the same JavaClass
 * in turn. Any other name is kept as raw bytes of the given length. type records which kind was
 * found, and the is-methods and getters expose it.
 */
package com.ixvano.dojaemu.ktoolbar.classFileStructure;

/**
 * 属性
 * @see JavaClass
 */
public class Attribute {

    /** 属性タイプ　未サポート（未知）属性 */
    private static final int ATTR_UNKNOWN 				= 0;
    /** 属性タイプ　コード属性 */
    private static final int ATTR_CODE 					= 1;
    /** 属性タイプ　定数値属性 */
    private static final int ATTR_CONSTANT_VALUE 		= 2;
    /** 属性タイプ　例外属性 */
    private static final int ATTR_EXCEPTIONS 			= 3;
    /** 属性タイプ　内部クラス属性 */
    private static final int ATTR_INNERCLASSES 			= 4;
    /** 属性タイプ　合成属性 */
    private static final int ATTR_SYNTHETIC 			= 5;
    /** 属性タイプ　ソースファイル属性 */
    private static final int ATTR_SOURCE_FILE 	 		= 6;
    /** 属性タイプ　行番号テーブル属性 */
    private static final int ATTR_LINENUMBER_TABLE  	= 7;
    /** 属性タイプ　局所変数テーブル属性 */
    private static final int ATTR_LOCAL_VARIABLE_TABLE  = 8;
    /** 属性タイプ　廃止属性 */
    private static final int ATTR_DEPRECATED			= 9;
    /** 属性タイプ　スタックマップ */
    private static final int ATTR_STACK_MAP 			= 10;

    /** 属性タイプ名称 */
    private static final String[] ATTR_NAMES	= { "Unknown",
	"Code",
	"ConstantValue",
	"Exceptions",
	"InnerClasses",
	"Synthetic",
	"SourceFile",
	"LineNumberTable",
	"LocalVariableTable",
	"Deprecated",
	"StackMap"
    };

    // ///////////////////////////////////////////////////////////
    // メンバ変数
    // ///////////////////////////////////////////////////////////
    /** 属性名インデックス */
    private int nameIndex        	= 0;
    /** 属性の長さ */
    private int length           	= 0;
    /** 属性タイプ */
    private int type 			 	= 0;
    /** 不明の属性情報 */
    private byte[] info          	= null;
    /** コード部分 */
    private Code codeAttribute		= null;
    /** 定数値への構成インデクス */
    private int constantvalueIndex  = 0;
    /** 例外の数 */
    private int numberOfExceptions	= 0;
    /** 例外コンスタントプールのインデクス */
    private int[]  exceptionIndexTable	= null;
    /** クラスの数 */
    private int numberOfClasses     = 0;
    /** 内部クラス */
    private InnerClass[] innerClasses = null;
    /** ソースファイル */
    private int sourcefileIndex     = 0;
    /** 行番号の数 */
    private int lineNumberTableLength = 0;
    /** 行番号属性 */
    private LineNumberTable[] lineNumberTable = null;
    /** 局所変数の数 */
    private int localVariableTableLength = 0;
    /** 局所変数属性 */
    private LocalVariableTable[] localVariableTable = null;
    /** スタックマップエントリの数 */
    private int numberOfEntries     = 0;
    /** スタックマップ */
    private StackMapEntry[] stackMapEntrys = null;

    /** Classファイル */
    private JavaClass jc = null;
    // ///////////////////////////////////////////////////////////
    // メソッド
    // ///////////////////////////////////////////////////////////

    /**
     * コンストラクタ
     */
    private Attribute() {
    }

    /**
     * コンストラクタ
     * @param jc Classファイル
     */
    Attribute(JavaClass jc)
    {
	this.jc = jc;
	// Each read passes only a byte width, so the order must follow the class-file layout: a 2-byte
	// name index, then a 4-byte length.
	nameIndex = jc.getInt(2);
	length = jc.getInt(4);
	// Names are resolved through jc's constant pool, so the pool has to be read into jc before any
	// attribute.
	String name = jc.getConstantPoolInfo(nameIndex);
	if (ATTR_NAMES[1].equals(name)) {
	    type = ATTR_CODE;
	    // Code parses its whole body, including any nested attributes, from the same jc before
	    // this constructor returns.
	    codeAttribute = new Code(jc);
	} else if (ATTR_NAMES[2].equals(name)) {
	    type = ATTR_CONSTANT_VALUE;
	    // A ConstantValue body is just one 2-byte pool index, so length is not consulted.
	    constantvalueIndex = jc.getInt(2);
	} else if (ATTR_NAMES[3].equals(name)) {
	    type = ATTR_EXCEPTIONS;
	    numberOfExceptions = jc.getInt(2);
	    // A count of zero gives an empty array and no further reads.
	    exceptionIndexTable = new int[numberOfExceptions];
	    for(int i = 0; i < numberOfExceptions; i++) {
		exceptionIndexTable[i] = jc.getInt(2);
	    }
	} else if (ATTR_NAMES[4].equals(name)) {
	    type = ATTR_INNERCLASSES;
	    numberOfClasses = jc.getInt(2);
	    innerClasses = new InnerClass[numberOfClasses];
	    for (int i = 0; i < numberOfClasses; i++) {
		innerClasses[i] = new InnerClass(jc);
	    }
	} else if (ATTR_NAMES[5].equals(name)) {
	    // Synthetic and Deprecated have no body in the class-file format, so nothing more is read.
	    type = ATTR_SYNTHETIC;
	} else if (ATTR_NAMES[6].equals(name)) {
	    type = ATTR_SOURCE_FILE;
	    sourcefileIndex = jc.getInt(2);
	} else if (ATTR_NAMES[7].equals(name)) {
	    type = ATTR_LINENUMBER_TABLE;
	    // Each LineNumberTable element reads its own entry from jc, so the array fills in file
	    // order.
	    lineNumberTableLength = jc.getInt(2);
	    lineNumberTable = new LineNumberTable[lineNumberTableLength];
	    for (int i = 0; i < lineNumberTableLength; i++) {
		lineNumberTable[i] = new LineNumberTable(jc);
	    }
	} else if (ATTR_NAMES[8].equals(name)) {
	    type = ATTR_LOCAL_VARIABLE_TABLE;
	    localVariableTableLength = jc.getInt(2);
	    localVariableTable = new LocalVariableTable[localVariableTableLength];
	    for (int i = 0; i < localVariableTableLength; i++) {
		localVariableTable[i] = new LocalVariableTable(jc);
	    }
	} else if (ATTR_NAMES[9].equals(name)) {
	    type = ATTR_DEPRECATED;
	} else if (ATTR_NAMES[10].equals(name)) {
	    type = ATTR_STACK_MAP;
	    numberOfEntries = jc.getInt(2);
	    stackMapEntrys = new StackMapEntry[numberOfEntries];
	    for (int i = 0; i < numberOfEntries; i++) {
		stackMapEntrys[i] = new StackMapEntry(jc);
	    }
	} else {
	    // Unrecognized attributes are skipped by their declared length, which keeps the following
	    // reads aligned; type stays 0, the unknown kind.
	    info = jc.getBytes(length);
	}
    }

    /**
     * 属性タイプを返す
     * @return 属性タイプ
     */
    public int getType()
    {
        return type;
    }
    
    /**
     * Code属性を返す
     * @return Code属性
     */
    public Code getCodeAttribute()
    {
        return codeAttribute;
    }
    
    /**
     * LocalVariableTable属性を返す
     * @return LocalVariableTable属性
     */
    public LocalVariableTable[] getLocalVariableTable()
    {
        // localVariableTable is set only for a LocalVariableTable attribute, so callers check
        // isLocalVariableTable first; the clone keeps callers from replacing entries in the stored
        // array.
        return (LocalVariableTable[])localVariableTable.clone();
    }
    
    /**
     * LocalVariableTable属性の数を返す
     * @return LocalVariableTable属性の数
     */
    public int getLocalVariableTableLength()
    {
        // Holds the count read from the file, which is zero for every other attribute kind.
        return localVariableTableLength;
    }
    
    /**
     * Code属性か
     * @return Code属性か
     */
    public boolean isCodeAttribute()
    {
        return checkType(ATTR_CODE);
    }
    
    /**
     * 合成属性か
     * @return 合成属性か
     */
    public boolean isSynthetic()
    {
        return checkType(ATTR_SYNTHETIC);
    } 
    
    /**
     * LocalVariableTable属性か
     * @return LocalVariableTable属性か
     */
    public boolean isLocalVariableTable()
    {
        return checkType(ATTR_LOCAL_VARIABLE_TABLE);
    }
    
    /**
     * 属性タイプ判定
     * @param attributeType 属性タイプ
     * @return 判定
     */
    private boolean checkType(int attributeType)
    {
        // Shared by the is-methods so each is a single comparison against the type chosen in the
        // constructor.
        return (type == attributeType);
    }
}

/*
 * Holds one constant-pool entry of a class file: the constructor reads a one-byte tag from
 * JavaClass, then reads the payload that tag's layout requires into the info Vector, either a
 * literal value, a UTF-8 string, or one or two indexes of other pool entries. getDetailString and
 * getDetailArray turn an entry into text by following those indexes back through jc, so they work
 * only once the entries they point at are available from jc. Tag 2 and unknown tags read no
 * payload and yield null or an empty Vector.
 */
package com.ixvano.dojaemu.ktoolbar.classFileStructure;

import java.util.Vector;

/**
 * 定数データプール
 * @see JavaClass
 */
public class ConstantPool {

    /** プールタイプ　UTF-8文字列 */
    private static final int CP_UTF8  				= 1;
    /** プールタイプ　整数 */
    private static final int CP_INTEGER 			= 3;
    /** プールタイプ　IEEE754　single precision浮動小数点数 */
    private static final int CP_FLOAT  				= 4;
    /** プールタイプ　符号付64bit整数 */
    private static final int CP_LONG  				= 5;
    /** プールタイプ　IEEE754　double precision浮動小数点数 */
    private static final int CP_DOUBLE  			= 6;
    /** プールタイプ　クラス */
    private static final int CP_CLASS  				= 7;
    /** プールタイプ　文字列 */
    private static final int CP_STRING  			= 8;
    /** プールタイプ　フィールド参照 */
    private static final int CP_FIELD_REF  			= 9;
    /** プールタイプ　メソッド参照 */
    private static final int CP_METHOD_REF  		= 10;
    /** プールタイプ　インターフェースメソッド参照 */
    private static final int CP_INTERFACE_METHOD_REF= 11;
    /** プールタイプ　名前と型 */
    private static final int CP_NAME_AND_TYPE  		= 12;

    /** 定数データプールタイプ */
    private static final String[] CP_NAMES	= { "VM RESERVED",
	"CONSTANT_Utf8",
	"undefine",
	"CONSTANT_Integer",
	"CONSTANT_Float",
	"CONSTANT_Long",
	"CONSTANT_Double",
	"CONSTANT_Class",
	"CONSTANT_String",
	"CONSTANT_FieldRef",
	"CONSTANT_MethodRef",
	"CONSTANT_InterfaceMethodRef",
	"CONSTANT_NameAndType"};

    // /////////////////////////////////////////////////////////
    // メンバ変数
    // /////////////////////////////////////////////////////////
    /** タグ */
    private int    tag    = 0;
    /** データ詳細 */
    private Vector info   = null;

    /** Classファイル */
    private JavaClass jc = null;
    // /////////////////////////////////////////////////////////
    // メソッド
    // /////////////////////////////////////////////////////////
    /**
     * コンストラクタ
     */
    private ConstantPool() {}

    /**
     * コンストラクタ
     * @param jc Classファイル
     */
    ConstantPool(JavaClass jc)
    {
	this.jc = jc;
	info = new Vector();
	byte[] tagArray = jc.getBytes(1);
	// Java bytes are signed, so a tag byte above 127 becomes negative and falls to the default
	// case.
	tag = tagArray[0];
	// 9, 10, 11, 12の場合、後ろに2つのインデックスあり。
	switch (tag) {
	case	3:// CP_INTEGER 	
	    // Integer and Float take 4 bytes, Long and Double 8 bytes below.
	    info.add(new Integer(jc.getInt(4)));
	    break;
	case	4:// CP_FLOAT  		
	    info.add(new Float(jc.getFloat(4)));
	    break;
	case	5:// CP_LONG  			
	    info.add(new Long(jc.getLong(8)));
	    break;
	case	6:// CP_DOUBLE  		
	    info.add(new Double(jc.getDouble(8)));
	    break;
	case	7:// CP_CLASS  			
	    // Class and String entries hold a single 2-byte index of another pool entry.
	    info.add(new Integer(jc.getInt(2)));
	    break;
	case	8:// CP_STRING  		
	    info.add(new Integer(jc.getInt(2)));
	    break;
	case	9:// CP_FIELD_REF  	
	case	10:// CP_METHOD_REF  		
	case	11:// CP_INTERFACE_METHOD_REF
	case	12:// CP_NAME_AND_TYPE 
	    // Two indexes in file order: class then name-and-type for the three reference tags, name
	    // then descriptor for NameAndType.
	    info.add(new Integer(jc.getInt(2)));
	    info.add(new Integer(jc.getInt(2)));
	    break;
	case	1:// CP_UTF8  	
	    // UTF-8 entries are length-prefixed: a 2-byte byte count followed by that many bytes.
	    int len = jc.getInt(2);
	    String strInfo = jc.getString(len);
	    info.add(strInfo);
	    break;
	// No payload is read, leaving info empty; getDetailString then returns null and getDetailArray
	// an empty Vector.
	case	2:// 未定義
	default:
	}
    }
    /**
     * タグを返す
     * @return タグ
     */
    public int getTag()
    {
        return tag;
    }
    /**
     * 定数データ詳細文字列を返す（サーチ用）
     * @return 定数データ詳細文字列
     */
    public String getDetailString() {
	String str = "";
	int indexOfString_class_name = 0;
	StringBuffer strBuf = new StringBuffer();
	switch (tag) {
	case 7:// CONSTANT_Class
	    indexOfString_class_name = ((Integer)info.get(0)).intValue();
	    // A Class entry resolves to the name text its index points at.
	    return jc.getConstantPoolInfo(indexOfString_class_name);
	case 8:// CONSTANT_String
	    indexOfString_class_name = ((Integer)info.get(0)).intValue();
	    // String constants are wrapped in double quotes so they stand apart from names when
	    // searched.
	    return "\"" + jc.getConstantPoolInfo(indexOfString_class_name) + "\"";
	case 9:// CONSTANT_Fieldref
	case 10:// CONSTANT_Methodref
	case 11:// CONSTANT_InterfaceMethodref
	    {
	    // The stored Integer is unboxed; the result joins the class text and the name-and-type
	    // text with a dot.
	    int indexOfClass = ((Integer)info.get(0));
	    strBuf.append(jc.getConstantPoolInfo(indexOfClass) + ".");
	    int indexOfNameAndType = ((Integer)info.get(1));
	    strBuf.append(jc.getConstantPoolInfo(indexOfNameAndType));
	    return strBuf.toString();
	    }
	case 12:// CONSTANT_NameAndType
	    // NameAndType text is the name and the descriptor separated by one space.
	    int indexOfName = ((Integer)info.get(0));
	    strBuf.append(jc.getConstantPoolInfo(indexOfName) + " ");
	    int indexOfType = ((Integer)info.get(1));
	    strBuf.append(jc.getConstantPoolInfo(indexOfType));
	    return strBuf.toString();
	case 6:// CONSTANT_Double
	case 5:// CONSTANT_Long
	    // Numeric and UTF-8 entries return the stored value's toString.
	    return info.get(0).toString();
	case 4:// CONSTANT_Float
	case 3:// CONSTANT_Integer
	    str = info.get(0).toString();
	    return str;
	case 1:// CONSTANT_Utf8
	    return info.get(0).toString();
	case 2:
	default:
	    return null;
	}// end switch
    }

    /**
     * 定数データ詳細配列を返す（表示用）
     * @return 定数データ詳細配列
     */
    public Vector getDetailArray() {
	// Builds a flat list by recursing into referenced entries until UTF-8 or numeric leaves are
	// reached.
	Vector arrVec = new Vector();
	int indexOfString_class_name = 0;
	int indexOfClass = 0;

	switch (tag) {
	case 7:// CONSTANT_Class
	    indexOfString_class_name = ((Integer)info.get(0)).intValue();
	    // For a Methodref whose class is "java/lang/Object" and whose name-and-type is "<init>"
	    // and "()V", the list becomes those three strings in that order.
	    arrVec.addAll(jc.getConstantPool(indexOfString_class_name).getDetailArray());
	    return arrVec;
	case 8:// CONSTANT_String
	    indexOfString_class_name = ((Integer)info.get(0)).intValue();
	    arrVec.addAll(jc.getConstantPool(indexOfString_class_name).getDetailArray());
	    return arrVec;
	case	9://CP_FIELD_REF  
	case	10:// CP_METHOD_REF  		
	case	11:// CP_INTERFACE_METHOD_REF
	    indexOfClass = ((Integer)info.get(0));
	    arrVec.addAll(jc.getConstantPool(indexOfClass).getDetailArray());
	    int indexOfNameAndType = ((Integer)info.get(1));
	    // The same recursion handles both index slots; NameAndType below walks name and descriptor
	    // the same way.
	    arrVec.addAll(jc.getConstantPool(indexOfNameAndType).getDetailArray());
	    return arrVec;
	case	12:// CP_NAME_AND_TYPE 
	    indexOfClass = ((Integer)info.get(0));
	    arrVec.addAll(jc.getConstantPool(indexOfClass).getDetailArray());
	    indexOfNameAndType = ((Integer)info.get(1));
	    arrVec.addAll(jc.getConstantPool(indexOfNameAndType).getDetailArray());
	    return arrVec;
	case	3:// CP_INTEGER 	
	case	4:// CP_FLOAT  		
	case	5:// CP_LONG  			
	case	6:// CP_DOUBLE  		
	case	1:// CP_UTF8	  
	    arrVec.add(info.get(0).toString());
	    return arrVec;
	case	2:// 未定義
	default:
	}
	// Reached only for tag 2 and unknown tags, returning the empty list.
	return arrVec;
    }
}

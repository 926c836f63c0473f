/*
 * Reads one field entry of a class file from JavaClass: access flags, name index, descriptor index
 * and attribute count, each as a 2-byte value, followed by that many Attribute entries, which read
 * from the same jc in turn. Each read passes only a width, so the call order follows the
 * class-file layout and cannot be rearranged.
 */
package com.ixvano.dojaemu.ktoolbar.classFileStructure;

/**
 * Fieldエントリ
 */
public class Field {

    /** アクセスフラグ　Public */
    private static final int ACC_PUBLIC 	= 1;
    /** アクセスフラグ　Private */
    private static final int ACC_PRIVATE 	= 2;
    /** アクセスフラグ　Protected */
    private static final int ACC_PROTECTED 	= 4;
    /** アクセスフラグ　Static */     
    private static final int ACC_STATIC 	= 8;
    /** アクセスフラグ　Final */
    private static final int ACC_FINAL 		= 16;
    /** アクセスフラグ　Volatile */
    private static final int ACC_VOLATILE 	= 64;
    /** アクセスフラグ　Transient */
    private static final int ACC_TRANSIENT 	= 128;

    // //////////////////////////////////////////////////////////
    // メンバ変数
    // //////////////////////////////////////////////////////////
    /** アクセス権限 */
    private int accessFlag     = 0;
    /** 名前インデックス */
    private int nameIndex      = 0;
    /** 記述子インデックス */
    private int descriptorIndex = 0;
    /** 属性の数 */
    private int attributeCount = 0;
    /** 属性 */
    private Attribute[] attributes = null;

    /** Classファイル */
    private JavaClass jc = null;

    // //////////////////////////////////////////////////////////
    // メソッド
    // //////////////////////////////////////////////////////////

    /**
     * コンストラクタ
     */
    private Field()
    {
    }

    /**
     * コンストラクタ 
     * @param jc Classファイル
     */
    Field(JavaClass jc)
    {
	// jc is kept as the shared reader and pool lookup for this entry.
	this.jc = jc;
	
        // アクセスフラグ
        accessFlag = jc.getInt(2);
        // 名前インデックス
        nameIndex = jc.getInt(2);
        // 記述子インデックス
        descriptorIndex = jc.getInt(2);
        // 属性の数
        attributeCount = jc.getInt(2);
        // 属性
        attributes = new Attribute[attributeCount];
        // A zero attribute count gives an empty array and no attribute reads, leaving jc
        // positioned at the next entry.
        for (int i = 0; i < attributes.length; i++) {
            attributes[i] = new Attribute(jc);
        }
    }

}

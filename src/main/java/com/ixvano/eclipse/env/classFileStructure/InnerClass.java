package com.ixvano.eclipse.env.classFileStructure;

/**
 * One entry of the InnerClasses attribute.
 */
public class InnerClass {
	private int innerClassInfoIndex = 0;
	private int outerClassInfoIndex = 0;
	private int innerNameIndex = 0;
	private int innerClassAccessFlags = 0;

	private JavaClass jc = null;

	private InnerClass(){}

	/**
	 * Each entry is four 2-byte values, read from the shared class cursor.
	 */
	InnerClass(JavaClass _jc){
		jc = _jc;

		// The order is inner_class_info, outer_class_info, inner_name, access flags, as in the
		// class file. The outer and name indices may be 0.
		innerClassInfoIndex = jc.getInt(2);
		outerClassInfoIndex = jc.getInt(2);
		innerNameIndex = jc.getInt(2);
		innerClassAccessFlags = jc.getInt(2);
	}
}

/*
 * Reads one field entry from the class file through JavaClass, consuming in file order the access
 * flags, name index, descriptor index and attribute count, then that many Attribute objects that
 * each read their own bytes.
 */
package com.ixvano.eclipse.env.classFileStructure;

/**
 * the base class which manages field information. <br>
 */
public class Field {
	/**
	 * Bit masks for accessFlag; flags combine, so 0x0009 means public and static.
	 */
	private static final int ACC_PUBLIC			= 0x0001;
	private static final int ACC_PRIVATE		= 0x0002;
	private static final int ACC_PROTECTED		= 0x0004;
	private static final int ACC_STATIC			= 0x0008;
	private static final int ACC_FINAL			= 0x0010;
	private static final int ACC_VOLATILE		= 0x0040;
	private static final int ACC_TRANSIENT		= 0x0080;
	
	private int accessFlag = 0;
	private int nameIndex = 0;
	private int descriptorIndex = 0;
	private int attributeCount = 0;
	private Attribute[] attributes = null;
	
	private JavaClass jc = null;
	/**
	 * Default structure
	 * Prohibited
	 */
	private Field(){};
	
	/**
	 * Constructor.<br>
	 * 
	 *@param _jc The class file being read.
	 */
	Field(JavaClass _jc) {
		jc = _jc;
		accessFlag = jc.getInt(2);
		nameIndex = jc.getInt(2);
		descriptorIndex = jc.getInt(2);
		attributeCount = jc.getInt(2);
		// A count of zero yields an empty array and no attribute reads.
		attributes = new Attribute[ attributeCount ];
		for( int i = 0 ; i < attributes.length ; ++i ) {
			attributes[i] = new Attribute(jc);
		}
	}
}

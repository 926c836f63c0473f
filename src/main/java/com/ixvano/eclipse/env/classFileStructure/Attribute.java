package com.ixvano.eclipse.env.classFileStructure;

/**
 *  the base class which manages attribute information. <br>
 */
public class Attribute {
	private static final int ATTR_UNKNOWN = 0;
	private static final int ATTR_CODE = 1;
	private static final int ATTR_CONSTANT_VALUE = 2;
	private static final int ATTR_EXCEPTIONS = 3;
	private static final int ATTR_INNERCLASSES = 4;
	private static final int ATTR_SYNTHETIC = 5;
	private static final int ATTR_SOURCE_FILE = 6;
	private static final int ATTR_LINENUMBER_TABLE = 7;
	private static final int ATTR_LOCAL_VARIABLE_TABLE = 8;
	private static final int ATTR_DEPRECATED = 9;
	private static final int ATTR_STACK_MAP = 10;
	/**
	 * Indexed by the ATTR_ constants, so the order of names must match their values.
	 */
	private static final String[] ATTR_NAMES = {
											"Unknown"
											,"Code"
											,"ConstantValue"
											,"Exceptions"
											,"InnerClasses"
											,"Synthetic"
											,"SourceFile"
											,"LineNumberTable"
											,"LocalVariableTable"
											,"Deprecated"
											,"StackMap"
										};
	private int nameIndex = 0;
	private int length = 0;
	private int type = ATTR_UNKNOWN;
	private byte[] info = null;
	private Code codeAttribute = null;
	/**
	 * Only the fields for the parsed type are filled; the others keep these defaults.
	 */
	private int constantvalueIndex = 0;
	private int numberOfExceptions = 0;
	private int[] exceptionIndexTable = null;
	private int numberOfClasses = 0;
	private InnerClass[] innerClasses = null;
	private int sourcefileIndex = 0;
	private int lineNumberTableLength = 0;
	private LineNumberTable[] lineNumberTable = null;
	private int localVariableTableLength = 0;
	private LocalVariableTable[] localVariableTable = null;
	private int numberOfEntries = 0;
	private StackMapEntry[] stackMapEntrys = null;
	
	private JavaClass jc = null;
	/**
	 * Default structure
	 * Prohibited
	 */
	private Attribute(){};
	/**
	 * Constructor.<br>
	 * 
	 *@param _jc The class file being read.
	 */
	Attribute(JavaClass _jc) {
		jc = _jc;
		// [name_index] 2 byte
		nameIndex = jc.getInt(2);
		// [length] 4 byte
		length = jc.getInt(4);
		// The attribute type is chosen by comparing the Utf8 name from the constant pool with
		// ATTR_NAMES.
		String name = jc.getConstantPoolInfo(nameIndex);
		if( ATTR_NAMES[ATTR_CODE].equals(name) ) {
			type = ATTR_CODE;
			// Code reads its own body from jc.
			codeAttribute = new Code( jc );
		} else if( ATTR_NAMES[ATTR_CONSTANT_VALUE].equals(name) ) {
			type = ATTR_CONSTANT_VALUE;
			// [constantvalue_index] 2 byte
			constantvalueIndex = jc.getInt(2);
		} else {
			// Exceptions_attribute
			if ( ATTR_NAMES[ATTR_EXCEPTIONS].equals(name) ) {
				type = ATTR_EXCEPTIONS;
				// A count of zero gives an empty table and reads no more bytes.
				numberOfExceptions = jc.getInt(2);
				exceptionIndexTable = new int[ numberOfExceptions ];
				for (int i = 0 ; i < numberOfExceptions ; ++i)
				{
					exceptionIndexTable[i] = jc.getInt(2);
				}
			// InnerClasses_attribute
			} else if ( ATTR_NAMES[ATTR_INNERCLASSES].equals(name) ) {
				type = ATTR_INNERCLASSES;
				numberOfClasses = jc.getInt(2);
				innerClasses = new InnerClass[ numberOfClasses ];
				for ( int i = 0 ; i < numberOfClasses ; ++i) {
					innerClasses[i] = new InnerClass( jc );
				}
			} else if ( ATTR_NAMES[ATTR_SYNTHETIC].equals(name) ) {
				// Synthetic and Deprecated have no body in the class file format, so nothing more
				// is read.
				type = ATTR_SYNTHETIC;
			} else if ( ATTR_NAMES[ATTR_SOURCE_FILE].equals(name) ) {
				type = ATTR_SOURCE_FILE;
				sourcefileIndex = jc.getInt(2);
			// LineNumberTable_attribute
			} else if ( ATTR_NAMES[ATTR_LINENUMBER_TABLE].equals(name) ) {
				type = ATTR_LINENUMBER_TABLE;
				lineNumberTableLength = jc.getInt(2);
				lineNumberTable = new LineNumberTable[ lineNumberTableLength ];
				for ( int i = 0 ; i < lineNumberTableLength ; ++i) {
					lineNumberTable[i] = new LineNumberTable( jc );
				}
			} else if ( ATTR_NAMES[ATTR_LOCAL_VARIABLE_TABLE].equals(name) ) {
				type = ATTR_LOCAL_VARIABLE_TABLE;
				localVariableTableLength = jc.getInt(2);
				localVariableTable = new LocalVariableTable[ localVariableTableLength ];
				for ( int i = 0 ; i < localVariableTableLength ; ++i) {
					localVariableTable[i] = new LocalVariableTable( jc );
				}
			} else if ( ATTR_NAMES[ATTR_DEPRECATED].equals(name) ) {
				type = ATTR_DEPRECATED;
			} else if ( ATTR_NAMES[ATTR_STACK_MAP].equals(name) ) {
				type = ATTR_STACK_MAP;
				numberOfEntries = jc.getInt(2);
				stackMapEntrys = new StackMapEntry[numberOfEntries];
				for (int i = 0; i < numberOfEntries;i++){
					stackMapEntrys[i] = new StackMapEntry(jc);
				}
			} else {
				// Unrecognised attributes keep their raw length bytes, which also moves the reader
				// past them.
				info = jc.getBytes( length );
			}
		}
	}
	/**
	 * Get attribute information type.<br>
	 * 
	 *@return Attribute information type.
	 */
	public int getType() {
		return type;
	}
	/**
	 * Get Code attribute information.<br>
	 * 
	 *@return Code attribute information.
	 */
	public Code getCodeAttribute() {
		return codeAttribute;
	}
	/**
	 * Get array of local variable table.<br>
	 * 
	 *@return array of local variable table.
	 */
	public LocalVariableTable[] getLocalVariableTable() {
		// Only valid on a LocalVariableTable attribute; on any other type the array is null and
		// clone throws NullPointerException. The copy is shallow.
		return localVariableTable.clone();
	}
	
	/**
	 * Get length of local variable table.<br>
	 * 
	 *@return Length of local variable table.
	 */
	public int getLocalVariableTableLength() {
		return localVariableTableLength;
	}
	
	/**
	 * It is Code attribute or not.<br>
	 * 
	 *@return True if it is Code attribute.
	 */
	public boolean isCodeAttribute() {
		return checkType( ATTR_CODE );
	}
	/**
	 * It is Synthetic attribute or not.<br>
	 * 
	 *@return True if it is Synthetic attribute.
	 */
	public boolean isSynthetic() {
		return checkType( ATTR_SYNTHETIC );
	}
	/**
	 * It is LocalVariableTable attribute or not.<br>
	 * 
	 *@return True if it is LocalVariableTable attribute.
	 */
	public boolean isLocalVariableTable() {
		return checkType( ATTR_LOCAL_VARIABLE_TABLE );
	}
	/**
	 * Check the type of attribute.<br>
	 * 
	 *@return True if it match the type.
	 */
	private boolean checkType( int _type ) {
		if(type == _type ) {
			return true;
		}
		return false;
	}
}

package com.ixvano.eclipse.env.classFileStructure;

/** 
 * Manage information included in the byte code of Java files
 */
public class JavaClass {
	/** Access authority */
	private static final int ACC_PUBLIC = 0x0001;
	private static final int ACC_FINAL = 0x0010;
	private static final int ACC_SUPER = 0x0020;
	private static final int ACC_INTERFACE = 0x0200; 
	private static final int ACC_ABSTRACT = 0x0400;
	
	/** Actual data */
	private byte[] data = null;
	/** Position of cursor referring data */
	private int dataPosition = 0;

	/** 
	 * Magic number for identification 
	 */
	private byte[] magicNumber = new byte[4];
	
	/** 
	 * Sub-version number
	 */
	private int minorVersion = 0;
	
	/**
	 * Major version number
	 */
	private int majorVersion = 0;
	
	/**
	 * Number of entries the constant pool
	 */
	private int constantPoolCount = 0;
	
	/**
	 * Constant pool
	 */
	private ConstantPool[] constantPools = null;
	
	/**
	 * Access permission
	 */
	private int accessFlag = 0;
	
	/**
	 * Constant pool index of this class
	 */
	private int thisClass = 0;
	
	/**
	 * Constant pool index of the super class of this class
	 */
	private int superClass = 0;
	
	/**
	 * Number of interfaces
	 */
	private int interfaceCount = 0;
	
	/** 
	 * Interface information
	 */
	private int[] interfaces = null;
	
	/**
	 * Number of fields
	 */
	private int fieldCount = 0;
	
	/**
	 * Field information
	 */
	private Field[] fields = null;
	
	/**
	 * Number of methods
	 */
	private int methodCount = 0;
	
	/**
	 * Method information
	 */
	private Method[] methods = null;
	
	/**
	 * Number of attributes
	 */
	private int attributeCount = 0;
	
	/**
	 * Attributes
	 */
	private Attribute[] attributes = null;
	
	/** Default constructor */
	private JavaClass() {
	}
	
	/**
	 * Accepts Java bytecode byte array with constructor arguments and has each field.
	 * @param _data Java byte code byte array
	 */
	public JavaClass(byte[] _data) {
		// The input array is cloned, so later changes by the caller do not affect parsing; a null
		// argument throws here.
		data = _data.clone();
		dataPosition = 0;

		int storeIndex = 0;
		// The first four bytes are copied as the magic number without checking their value.
		while(dataPosition < magicNumber.length){
			magicNumber[storeIndex++] = _data[dataPosition];
			dataPosition++;
		}

		// Every read advances dataPosition, so these calls must stay in class-file order:
		// versions, constant pool, flags, this and super, interfaces, fields, methods, attributes.
		minorVersion = getInt(2);
		majorVersion = getInt(2);
		
		constantPoolCount = getInt(2);
		// Slot 0 is never filled, so constant pool indexes can be used directly as array
		// positions.
		constantPools = new ConstantPool[constantPoolCount];

		for(int i=1; i<constantPoolCount; i++){
			constantPools[i] = new ConstantPool(this);
			// Tags 5 and 6 (long and double) take two pool slots, so the next slot is skipped and
			// stays null.
			if( (5 == constantPools[i].getTag()) || (6 == constantPools[i].getTag()) ) {
				i++;
			}
		}

		accessFlag = getInt(2);
		thisClass = getInt(2);
		superClass = getInt(2);
		
		interfaceCount = getInt(2);
		interfaces = new int[interfaceCount];
		for(int i=0; i<interfaceCount; i++){
			interfaces[i] = getInt(2);
		}
		
		fieldCount = getInt(2);
		fields = new Field[fieldCount];
		// Field, Method and Attribute constructors read from this object's cursor, so each must
		// consume exactly its own bytes.
		for(int i=0; i<fieldCount; i++){
			fields[i] = new Field(this);
		}
		
		methodCount = getInt(2);
		methods = new Method[methodCount];
		for(int i=0; i<methodCount; i++){
			methods[i] = new Method(this);
		}
		
		attributeCount = getInt(2);
		attributes = new Attribute[attributeCount];
		for(int i=0; i<attributeCount; i++){
			attributes[i] = new Attribute(this);
		}
	}
	
	/**
	 * Read 16-bit (2 bytes) of data from byte array
	 * @return Short read
	 */
	short getShort(int length){
		// The short is built as a signed value, so a 2-byte value of 0x8000 or more comes back
		// negative; for example, bytes FF FE give -2.
		short ret = (short)(data[dataPosition++] & 0xff);
		for(int i=length; 1<i; i--){
			ret <<= 8;
			ret |= (data[dataPosition++] & 0xff);
		}
		return ret;
	}

	/**
	 * Read 32-bit (4 bytes) of data from the byte array
	 * @return Read int
	 */
	int getInt(int length){
		// Lengths of 1 or 2 go through getShort and are sign-extended. A count or index of 0x8000
		// or more therefore becomes negative.
		if( 2 >= length ) {
			return getShort(length);
		}
		// With length 4 the bytes are packed big-endian; for example, 00 00 01 00 gives 256.
		int ret = (data[dataPosition++] & 0xff);
		for(int i=length; 1<i; i--){
			ret <<= 8;
			ret |= (data[dataPosition++] & 0xff);
		}
		return ret;
	}
	
	/**
	 * Read 32-bit (4 byte) data from byte array
	 * @return Read float
	 */
	float getFloat(int length){
		return Float.intBitsToFloat(getInt(length));
	}
	
	/**
	 * Read 64-bit (8 byte) data from byte array
	 * @return Read long
	 */
	long getLong(int length){
		long ret = 0;
		// A length of 0 reads nothing and returns 0.
		for(int i=length; i>0; i--){
			ret <<= 8;
			ret |= (data[dataPosition++] & 0xffL);
		}
		return ret;
	}

	/**
	 * Read 64-bit (8 byte) data from byte array
	 * @return Double read
	 */
	double getDouble(int length){
		return Double.longBitsToDouble(getLong(length));
	}
	
	/**
	 * Read String from byte array
	 * @param length Length to read
	 * @return Read out String
	 */
	String getString(int length){
		byte[] buff = new byte[length];
		int storeIndex = 0;
		for(int i=length; i>0; i--){
			buff[storeIndex++] = data[dataPosition++]; 
		}
		
		try {
			// The bytes are decoded as standard UTF-8. If the charset is rejected, null is
			// returned after the stack trace is printed.
			return new String(buff,"UTF8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Read raw byte array from byte array
	 * @param length Length to read
	 * @return Read byte array
	 */
	byte[] getBytes(int length){
		byte[] buff = new byte[length];

		for(int i=0; i<length; i++){
			buff[i] = data[dataPosition++]; 
		}
		
		return buff;
	}

	/**
	 * Return current position of the read position
	 * @return Position (An offset from the beginning of the stream)
	 */
	int getDataPosition(){
		return dataPosition;
	} 
	
	String getConstantPoolInfo(int index){
		// Throws NullPointerException for index 0 and for the second slot of a long or double
		// entry.
		return constantPools[index].getDetailString();
	}
	
	public boolean isInterface(){
		if((accessFlag & ACC_INTERFACE) == ACC_INTERFACE)
			return true;
		else
			return false;
	}

	public Method[] getMethods() {
		// A shallow copy: the array is new, but the Method objects are shared.
		return methods.clone();
	}

	public int[] getInterfaceIndex() {
		return interfaces.clone();
	}
	
	public int getInterfaceCount(){
		return interfaceCount;
	}

	public ConstantPool getConstantPool(int index){
		return constantPools[index];
	}
	
	public int getConstantPoolCount(){
		return constantPoolCount;
	}
	
	public String getClassName(){
		return getConstantPoolInfo(thisClass);
	}
	
	public String getSuperClassName(){
		return getConstantPoolInfo(superClass);
	} 

	String getDescriptorSourceCode(String descriptor){
		//////////////////////////////////////////////////////////////////////
		// プリミティブ型のJavaコード変換用配列
		//////////////////////////////////////////////////////////////////////
		char[] types = new char[]{'Z','C','B','S','I','J','F','D','V'}; 
		String[] type = new String[]{"boolean","char","byte","short","int","long","float","double", "void"};
		
		char[] source = descriptor.toCharArray();
		//////////////////////////////////////////////////////////////////////
		// 配列かどうかのフラグ
		//////////////////////////////////////////////////////////////////////
		boolean isArray = false; 
		//////////////////////////////////////////////////////////////////////
		// 配列のカウンタ
		//////////////////////////////////////////////////////////////////////
		int arrayCount = 0;
		
		//////////////////////////////////////////////////////////////////////
		// 変換処理実行
		//////////////////////////////////////////////////////////////////////
		StringBuffer buff = new StringBuffer();
		
		// This turns a descriptor into source form; for example, "(I[Ljava/lang/String;)V" becomes
		// "(int, java/lang/String[])void". Class names keep their slashes.
		for( int i=0; i<source.length; i++ ) {
			if( source[i] == '(' || source[i] == ')' ) {
				buff.append(source[i]);
				continue;
			}
			
			if(source[i] == '[' ) {
				isArray = true;
				arrayCount++;
				continue;
			} 

			if( source[i] == 'L' ) {
				// A ", " separator is added only when something other than "(" or ")" was written
				// last, so the first parameter and the return type get none.
				if (1 < buff.length()){
					String tmp = buff.toString();
					if(tmp.lastIndexOf(")") != buff.length()-1){
						buff.append(", ");
					}
				}
				i++;
				// The loop stops before the last character, so a class name at the very end of the
				// string ends without reading its ';'.
				while( i < (source.length - 1)) {
					if( source[i] == ';' ) {
						break;
					}
					buff.append(source[i]);
					i++;
				}
				// Pending '[' marks are written after the element type, one "[]" for each
				// dimension.
				if(isArray){
					while (0 < arrayCount) {
						buff.append("[]");
						arrayCount--;
					}
					arrayCount = 0;
				}
				isArray = false;
				continue;
			}
			for( int j=0; j<types.length; j++ ) {
				if( source[i] == types[j] ) {
					if (1 < buff.length()){
						String tmp = buff.toString();
						if(tmp.lastIndexOf(")") != buff.length()-1){
							buff.append(", ");
						}
					}
					buff.append(type[j]);
					if(isArray) {
						while (0 < arrayCount) {
							buff.append("[]");
							arrayCount--;
						}
						arrayCount = 0;
					}
					isArray = false;
					break;
				}
			}
		}
		return buff.toString();
	}
	
	public boolean isSynthetic() {
		for (int i = 0; i < attributeCount; i++) {
			if (attributes[i].isSynthetic()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Get the super interface information
	 * @return super interface information (return null if there is no interface information)
	 */
	public String[] getSuperInterfaceName() {
		int[] interfaceInfo = getInterfaceIndex();
		// Returns null rather than an empty array when there are no interfaces.
		if (interfaceInfo.length == 0) {
			return null;
		}
		String[] interfaceArray = new String[interfaceInfo.length];  
		for (int i = 0; i < interfaceInfo.length; i++) {
			interfaceArray[i] = getConstantPoolInfo(interfaceInfo[i]);
		}
		return interfaceArray;
	}
 }

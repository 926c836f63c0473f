/*
 * Parses a class file held in a byte array into its constant pool, access flags, class indexes,
 * interfaces, fields, methods and attributes, and renders names and descriptors as readable text.
 * The constructor walks the bytes once, front to back, through a single cursor. The ConstantPool,
 * Field, Method and Attribute constructors it calls receive this object and pull their own bytes
 * through the package-private get methods, so each must be created at its place in the sequence.
 * Later lookups, such as getClassName and the Method name and signature methods, resolve constant
 * pool indexes through getConstantPoolInfo.
 */
package com.ixvano.dojaemu.ktoolbar.classFileStructure;

public class JavaClass {
	private	static	final int ACC_PUBLIC = 0x0001;
	private	static	final int ACC_FINAL = 0x0010;
	private	static	final int ACC_SUPER = 0x0020;
	private	static	final int ACC_INTERFACE = 0x0200;
	private	static	final int ACC_ABSTRACT = 0x0400;

	private byte[] data = null;
	/**
	 * Read cursor into data; every get method reads from here and advances it by the bytes it
	 * consumes, so it is state shared with every nested parser.
	 */
	private int dataPosition = 0;
	private byte[] magicNumber = new byte[4];
	private int minorVersion = 0;
	private int majorVersion = 0;
	private int constantPoolCount = 0;
	/**
	 * Slot 0 is never filled, and the slot after each long or double entry stays null.
	 */
	private ConstantPool[] constantPools = null;
	private int accessFlag = 0;
	private int thisClass = 0;
	private int superClass = 0;
	private int interfaceCount = 0;
	private int[] interfaces = null;
	private int fieldCount = 0;
	private Field[] fields = null;
	private int methodCount = 0;
	private Method[] methods = null;
	private int attributeCount = 0;
	private Attribute[] attributes = null;

	private	JavaClass() {
	}

	public JavaClass(byte[] data)
	{
		// The array is cloned, so changes the caller makes to its array after construction do not
		// move bytes under the cursor; a null argument throws here.
		this.data = (byte[])data.clone();
		dataPosition = 0;
		// Copies the first four bytes as the magic number without checking them, leaving the
		// cursor at 4, where the version fields start.
		for (int i = 0, j = 0; j < this.magicNumber.length; j++, i++) {
			this.magicNumber[i] = data[j];
			dataPosition++;
		}
		minorVersion = getInt(2);
		majorVersion = getInt(2);
		constantPoolCount = getInt(2);
		constantPools = new ConstantPool[constantPoolCount];
		/*
		 * The constant_pool table is indexed from 1 to
		 * constant_pool_count-1
		 */
		for (int i = 1; i < constantPoolCount; i++) {
			constantPools[i] = new ConstantPool(this);
			/*
			 * All eight byte constants take up two spots in the constant pool. If
			 * this is the n'th item in the constant pool, then the next item will
			 * be numbered n+2.
			 */
			switch (constantPools[i].getTag()) {
			case 5: // CONSTANT_Long
				/*- FALLTHROUGH */
			case 6: // CONSTANT_Double
				// The extra increment leaves slot i+1 null, so getConstantPool returns null for
				// that index.
				i++;
				break;
			default:
				/* nothing to do */
			}
		}
		accessFlag = getInt(2);

		thisClass = getInt(2);

		superClass = getInt(2);

		interfaceCount = getInt(2);
		// Each entry is a raw two-byte constant pool index and is not resolved here.
		interfaces = new int[interfaceCount];
		for (int i = 0; i < interfaceCount; i++) {
			interfaces[i] = getInt(2);
		}
		fieldCount = getInt(2);
		fields = new Field[fieldCount];
		for (int i = 0; i < fieldCount; i++) {
			fields[i] = new Field(this);
		}
		methodCount = getInt(2);
		methods = new Method[this.methodCount];
		for (int i = 0; i < methodCount; i++) {
			methods[i] = new Method(this);
		}
		attributeCount = getInt(2);
		attributes = new Attribute[attributeCount];
		for (int i = 0; i < attributeCount; i++) {
			attributes[i] = new Attribute(this);
		}
	}

	short getShort(int length) {
		// Assembles length bytes big-endian, masking each with 0xFF so a byte's sign does not
		// spread; e.g. bytes 0x01 0x02 with length 2 give 258. With a length of 1, one byte is
		// read and the loop does not run.
		short res = (short) (data[dataPosition++] & 0xFF);
		for (int i = length; 1 < i; --i) {
			res = (short) ((res << 8) | (data[dataPosition++] & 0xFF));
		}
		return res;
	}

	int getInt(int length) {
		// Lengths of 2 or less go through getShort and come back widened from a short; longer
		// lengths are assembled in an int here, e.g. 0x00 0x00 0x01 0x00 with length 4 gives 256.
		if (2 >= length)
			return getShort(length);

		int res = (data[dataPosition++] & 0xFF);
		for (int i = length; 1 < i; --i) {
			res = (res << 8) | (data[dataPosition++] & 0xFF);
		}
		return (int) res;
	}

	float getFloat(int length) {
		return Float.intBitsToFloat(getInt(length));
	}

	long getLong(int length) {
		// Starts from zero and shifts in length bytes big-endian, so a length under 8 gives a
		// zero-extended value.
		long res = 0;
		for (int i = length; 0 < i; --i) {
			res = (res << 8) | (data[dataPosition++] & 0xFF);
		}
		return res;
	}

	double getDouble(int length) {
		return Double.longBitsToDouble(getLong(length));
	}

	/**
	 * Reads exactly length bytes and decodes them as UTF-8; if decoding throws, the stack trace is
	 * printed and null is returned, but the cursor has still moved past those bytes.
	 */
	String getString(int length) {
		String ret = null;
		byte[] s = new byte[length];
		for (int i = 0, j = length; 0 < j; i++, j--)
			s[i] = data[dataPosition++];
		try {
			ret = new String(s, "UTF8");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return ret;
	}

	byte[] getBytes(int length) {
		byte[] bytes = new byte[length];
		for (int i = 0; i < length; i++) {
			bytes[i] = data[dataPosition++];
		}
		return bytes;
	}

	int getDataPosition() {
		return dataPosition;
	}

	String getConstantPoolInfo(int index) {
		// Index 0, an index out of range or a skipped long/double slot has no entry, so this
		// throws instead of returning text.
		return constantPools[index].getDetailString();
	}

	public boolean isInterface() {
		if ((this.accessFlag & ACC_INTERFACE) == ACC_INTERFACE) {
			return true;
		}
		return false;
	}

	public Method[] getMethods() {
		// Returns a shallow copy: the caller may rearrange the array, but the Method objects are
		// the same instances.
		return (Method[])this.methods.clone();
	}

	public ConstantPool getConstantPool(int index) {
		return this.constantPools[index];
	}

	public String getClassName() {
		return getConstantPoolInfo(thisClass);
	}

	String getDescriptorSourceCode(String descriptor) {
		/*
		 * FieldType {
		 * 	BaseType : 1byte
		 * 	ObjectType : 'L' FullyQualifiedName ';'
		 * 	ArrayType : '[' ComponentType
		 * },
		 * ComponentType : FieldType,
		 * BaseType : 'B'(byte)/'C'(char)/'D'(double)/'F'(float)/'I'(int)/'J'(long)/'S'(short)/'Z'(boolean)
		 */
		final char[] types = { 'Z', 'C', 'B', 'S', 'I', 'J', 'F', 'D', 'V' };
		final String[] typeNames = { "boolean", "char", "byte", "short", "int", "long", "float", "double", "void" };
		char[] descriptorCharArray = descriptor.toCharArray();
		boolean arrayFlag = false;
		int arrayCount = 0;
		StringBuffer stringBuffer = new StringBuffer();
		// A character that matches no case and no base type adds nothing to the result.
		outer: for (int i = 0; i < descriptorCharArray.length; i++) {
			switch (descriptorCharArray[i]) {
			case '(':
			case ')':
				stringBuffer.append(descriptorCharArray[i]);
				break;
			case '[':
				arrayFlag = true;
				arrayCount++;
				break;
			case 'L':
				// A comma goes in only when the buffer holds more than the opening '(' and does
				// not end with ')', so the first parameter and the return type get none.
				if (1 < stringBuffer.length()) {
					if (stringBuffer.toString().lastIndexOf(")") != stringBuffer.length() - 1) {
						stringBuffer.append(", ");
					}
				}
				// Copies the class name up to ';' and leaves i on the ';', so the outer increment
				// moves past it.
				for (i++; i < descriptorCharArray.length - 1; i++) {
					if (';' != descriptorCharArray[i]) {
						stringBuffer.append(descriptorCharArray[i]);
					} else {
						break;
					}
				}
				if (arrayFlag) {
					// Appends one [] for each '[' seen before this type, then resets the count for
					// the next type.
					while (0 < arrayCount) {
						stringBuffer.append("[]");
						arrayCount--;
					}
					arrayFlag = false;
					arrayCount = 0;
				}
				arrayFlag = false;
				break;
			default:
				for (int j = 0; j < types.length; j++) {
					if (descriptorCharArray[i] == types[j]) {
						if (1 < stringBuffer.length()) {
							if (stringBuffer.toString().lastIndexOf(")") != stringBuffer.length() - 1) {
								stringBuffer.append(", ");
							}
						}
						stringBuffer.append(typeNames[j]);
						if (arrayFlag) {
							while (0 < arrayCount) {
								stringBuffer.append("[]");
								arrayCount--;
							}
							arrayFlag = false;
							arrayCount = 0;
						}
						arrayFlag = false;
						// Skips the remaining base-type checks once a match has been appended.
						continue outer;
					}
				}
			}
		}
		return stringBuffer.toString();
	}

	public boolean isSynthetic() {
		// True if any class-level attribute reports itself synthetic; false when there are none.
		for (int i = 0; i < attributeCount; i++) {
			if (this.attributes[i].isSynthetic()) {
				return true;
			}
		}
		return false;
	}
}

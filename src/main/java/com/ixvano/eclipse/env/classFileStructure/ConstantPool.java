/*
 * Decodes one constant-pool entry from the class file read through JavaClass and renders it for
 * display. The constructor reads a one-byte tag and then exactly that entry's payload, so the
 * shared read position in jc lands on the next entry. getDetailString and getDetailArray resolve
 * the stored indices back through jc: the first builds one readable string, the second flattens
 * the chain of referenced entries into a list of leaf values.
 */
package com.ixvano.eclipse.env.classFileStructure;

import java.util.Vector;

/**
 *  the base class which manages constant pool information.
 */
public class ConstantPool {
	private static final int CP_UTF8 = 1;
	private static final int CP_INTEGER = 3;
	private static final int CP_FLOAT = 4;
	private static final int CP_LONG = 5;
	private static final int CP_DOUBLE = 6;
	private static final int CP_CLASS = 7;
	private static final int CP_STRING = 8;
	private static final int CP_FIELD_REF = 9;
	private static final int CP_METHOD_REF = 10;
	private static final int CP_INTERFACE_METHOD_REF = 11;
	private static final int CP_NAME_AND_TYPE = 12;
	private static final int CP_METHOD_HANDLE = 15;
	private static final int CP_METHOD_TYPE = 16;
	private static final int CP_DYNAMIC = 17;
	private static final int CP_INVOKE_DYNAMIC = 18;
	
	/**
	 * Indexed by tag value from 0 to 12, e.g. tag 7 gives "CONSTANT_Class"; tags 15 to 18 have no
	 * name here.
	 */
	private static final String[] CP_NAMES = {
											"VM RESERVED"
											,"CONSTANT_Utf8"
											,"undefine"
											,"CONSTANT_Integer"
											,"CONSTANT_Float"
											,"CONSTANT_Long"
											,"CONSTANT_Double"
											,"CONSTANT_Class"
											,"CONSTANT_String"
											,"CONSTANT_FieldRef"
											,"CONSTANT_MethodRef"
											,"CONSTANT_InterfaceMethodRef"
											,"CONSTANT_NameAndType"
											};
	
	private int tag = 0;
	/**
	 * Holds the decoded payload: one element for Utf8, numeric, Class and String entries, two
	 * index Integers for reference and NameAndType entries.
	 */
	private Vector info = null;
	
	private JavaClass jc = null;
	/**
	 * Default structure
	 * Prohibited 
	 */
	private ConstantPool(){};
	
	/**
	 * Constructor.<br>
	 * 
	 *@param _jc The class file being read.
	 */
	ConstantPool(JavaClass _jc) {
		jc = _jc;
		info = new Vector();
		// Each case below consumes a different number of bytes for this tag; reading too few or
		// too many would shift every later entry.
		tag = jc.getBytes( 1 )[0];
		// Any tag whose value is not stored below leaves info empty, so getDetailString returns
		// null for it.
		switch( tag ) {
		case CP_UTF8 :
			// A two-byte length comes first and is handed to jc.getString to read the text.
			info.add(jc.getString(jc.getInt(2)));
			break;
		case CP_INTEGER :
			info.add(new Integer(jc.getInt(4)));
			break;
		case CP_FLOAT :
			info.add(new Float(jc.getFloat(4)));
			break;
		case CP_LONG :
			info.add(new Long(jc.getLong(8)));
			break;
		case CP_DOUBLE :
			info.add(new Double(jc.getDouble(8)));
			break;
		case CP_CLASS :
			info.add(new Integer(jc.getInt(2)));
			break;
		case CP_STRING :
			info.add(new Integer(jc.getInt(2)));
			break;
		case CP_FIELD_REF :
		case CP_METHOD_REF :
		case CP_INTERFACE_METHOD_REF :
			// First the class index, then the NameAndType index, following the class file layout.
			info.add(new Integer(jc.getInt(2)));
			info.add(new Integer(jc.getInt(2)));
			break;
		case CP_NAME_AND_TYPE :
			info.add(new Integer(jc.getInt(2)));
			info.add(new Integer(jc.getInt(2)));
			break;
		case CP_METHOD_HANDLE :
			// Method handle, method type and dynamic entries are only skipped: their bytes are
			// consumed to keep the stream aligned, but nothing is stored.
			jc.getBytes( 3 );
			break;
		case CP_METHOD_TYPE :
			jc.getBytes( 2 );
			break;
		case CP_DYNAMIC :
		case CP_INVOKE_DYNAMIC :
			jc.getBytes( 4 );
			break;
		}
	}
	
	/**
	 * Get constant pool tag.<br>
	 * 
	 *@return Constant pool tag.
	 */
	public int getTag() {
		return tag;
	}
	/**
	 * Get detail constant pool information.<br>
	 * 
	 *@return Detail constant pool information.
	 */
	public String getDetailString() {
		int index = 0;
		StringBuffer buff = new StringBuffer();
		switch( tag ) {
		case CP_UTF8 :
		case CP_INTEGER :
		case CP_FLOAT :
		case CP_LONG :
		case CP_DOUBLE :
			// Returns the stored value's toString, so an Integer entry holding 42 gives "42".
			return info.get(0).toString();
		case CP_CLASS :
			index = ((Integer)info.get(0)).intValue();
			return jc.getConstantPoolInfo(index);
		case CP_STRING :
			index = ((Integer)info.get(0)).intValue();
			return "\""+jc.getConstantPoolInfo(index)+"\"";
		case CP_FIELD_REF :
		case CP_METHOD_REF :
		case CP_INTERFACE_METHOD_REF :
			{index = ((Integer)info.get(0)).intValue();
			// Joins the class part and the NameAndType part with a dot, and NameAndType below
			// joins name and descriptor with a space.
			buff.append(jc.getConstantPoolInfo(index)+".");
			index = ((Integer)info.get(1)).intValue();
			buff.append(jc.getConstantPoolInfo(index));
			return buff.toString();}
		case CP_NAME_AND_TYPE :
			index = ((Integer)info.get(0)).intValue();
			buff.append(jc.getConstantPoolInfo(index)+" ");
			index = ((Integer)info.get(1)).intValue();
			buff.append(jc.getConstantPoolInfo(index));
			return buff.toString();
		}
		return null;
	}
	/**
	 * Get detail constant pool information array.<br>
	 * 
	 *@return Detail constant pool information array.
	 */
	public Vector getDetailArray() {
		int index = 0;
		Vector ret = new Vector();
		switch( tag ) {
		case CP_UTF8 :
		case CP_INTEGER :
		case CP_FLOAT :
		case CP_LONG :
		case CP_DOUBLE :
			ret.add( info.get(0).toString() );
			break;
		case CP_CLASS :
			index = ((Integer)info.get(0)).intValue();
			// Resolves recursively until reaching Utf8 or numeric entries, so a method reference
			// flattens to class name, member name and descriptor.
			ret.addAll(jc.getConstantPool(index).getDetailArray());
			break;
		case CP_STRING :
			index = ((Integer)info.get(0)).intValue();
			ret.addAll(jc.getConstantPool(index).getDetailArray());
			break;
		case CP_FIELD_REF :
		case CP_METHOD_REF :
		case CP_INTERFACE_METHOD_REF :
			{index = ((Integer)info.get(0)).intValue();
			ret.addAll(jc.getConstantPool(index).getDetailArray());
			index = ((Integer)info.get(1)).intValue();
			ret.addAll(jc.getConstantPool(index).getDetailArray());}
			break;
		case CP_NAME_AND_TYPE :
			index = ((Integer)info.get(0)).intValue();
			ret.addAll(jc.getConstantPool(index).getDetailArray());
			index = ((Integer)info.get(1)).intValue();
			ret.addAll(jc.getConstantPool(index).getDetailArray());
			break;
		}
		// Empty for tags not handled above, including the skipped handle and dynamic kinds.
		return ret;
	}
}

/*
 * Parses one method entry from the JavaClass cursor and renders it as Java-like source text. The
 * constructor reads access flags, name index, descriptor index and the attribute list in that
 * order, and each Attribute consumes its own bytes. getMethodSignature joins getAccessLevel,
 * getReturnType, getMethodName and getParameter, and all names and types are resolved through the
 * shared constant pool and JavaClass.getDescriptorSourceCode. Parameter names come from a
 * LocalVariableTable inside the Code attribute; without one, only the descriptor's parameter types
 * are shown.
 */
package com.ixvano.eclipse.env.classFileStructure;

import java.util.Vector;

/**
 * Method information
 */
public class Method {
	/** Access authority */
	private static final int ACC_PUBLIC = 0x0001;
	  private static final int ACC_PRIVATE = 0x0002;
	  private static final int ACC_PROTECTED = 0x0004;
	  private static final int ACC_STATIC = 0x0008;
	  private static final int ACC_FINAL = 0x0010;
	  private static final int ACC_SYNCHRONIZED = 0x0020;
	  private static final int ACC_NATIVE = 0x0100;
	  private static final int ACC_ABSTRACT = 0x0400;
	  private static final int ACC_STRICT = 0x0800;
	
	/** Access permission */
	private int accessFlag = 0;
	
	/** Constant pool index for the method name */
	private int nameIndex = 0;
	
	/** Constant pool index for the method descriptor */
	private int descriptorIndex = 0;
	
	/** Number of attributes */
	private int attributeCount = 0;
	
	/** Attribute information */
	private Attribute[] attributes = null;
	
	/** JavaClass class */
	private JavaClass jc = null;
	
	/** Prohibition of default constructor */
	private Method(){}
	
	/** 
	 * Constructor
	 * @param _jc JavaClass class
	 */
	Method(JavaClass _jc){
		jc = _jc;
		
		// These reads share one cursor with every other reader, so their order must match the
		// class file layout or all later reads are misaligned.
		accessFlag = jc.getInt(2);
		nameIndex = jc.getInt(2);
		descriptorIndex = jc.getInt(2);
		attributeCount = jc.getInt(2);
		
		// A count of zero gives an empty array and reads nothing more.
		attributes = new Attribute[attributeCount];
		for(int i=0; i<attributes.length; i++){
			attributes[i] = new Attribute(jc);
		}
	}
	
	/** Return Code information */
	public Code getCodes(){
		
		// Returns the first Code attribute found, or null when there are no attributes or none of
		// them is a Code attribute.
		if(attributeCount <= 0)
			return null;
		
		for(int i=0; i<attributeCount; i++){
			if ( attributes[i].isCodeAttribute() )
				return attributes[i].getCodeAttribute();
		}

		return null;
	}
	
	/**
	 * Method name (description)
	 */
	public String getMethodName(boolean typeByteCode ){
		// With typeByteCode true the raw pool name is returned, such as "<init>".
		String methodName = jc.getConstantPoolInfo(nameIndex);
		if(typeByteCode)
			return methodName;
		//////////////////////////////////////////////////////////////////////
		// If <init> and <clinit>, change to the source code
		//////////////////////////////////////////////////////////////////////
		if(0 <= methodName.indexOf("<init>")){
			// The constructor name becomes the simple class name: for "a/b/Foo" lastIndexOf("/")
			// is 3, so "<init>" becomes "Foo", and with no slash the whole class name is used.
			String className = jc.getClassName();
			StringBuffer buff = new StringBuffer(methodName);
			buff.replace(methodName.indexOf("<init>"), methodName.indexOf("<init>")+6, className.substring(className.lastIndexOf("/")+1));
			methodName = buff.toString();
		}else if (0 <= methodName.indexOf("<clinit>")){
			// "<clinit>" is deleted, which leaves an empty name that getMethodSignature uses to
			// omit the parentheses.
			StringBuffer buff = new StringBuffer(methodName);
			buff.delete(methodName.indexOf("<clinit>"), methodName.indexOf("<clinit>") + "<clinit>".length() );
			methodName = buff.toString();
		}
		return methodName;
	}
	
	/**
	 * Method description
	 * @return Method descriptor
	 */
	public String getDescriptor(boolean typeByteCode){
		String descriptor = jc.getConstantPoolInfo(descriptorIndex);
		if(typeByteCode)
			return descriptor;
		
		// For "(I[Ljava/lang/String;)V" the result is "(int, java/lang/String[])void", with the
		// return type placed after the closing parenthesis.
		return jc.getDescriptorSourceCode(descriptor);
	}
	
	public String getMethodSignature(){
		///////////////////////////////////////////////////////////////////////
		// Method name declared in byte code <init>
		///////////////////////////////////////////////////////////////////////
		String byteCode = getMethodName(true);		
		String sourceCode = getMethodName(false);

		StringBuffer buff = new StringBuffer();
		buff.append(getAccessLevel());
		// Names differ only for constructors and static initializers, which get no return type.
		// For example, flags 0x0009, name m, descriptor "(I)I" and a parameter x give "public
		// static int m(int x)".
		if(byteCode.equals(sourceCode)){
			if(0 < buff.length()) buff.append(" ");
			buff.append(getReturnType());
			if(0 < buff.length()) buff.append(" ");
			buff.append(sourceCode);
			buff.append("(" + getParameter() + ")");
		}else{
			if(0 < buff.length()) buff.append(" ");
			buff.append(sourceCode);
			if(0 < sourceCode.length())
				buff.append("(" + getParameter() + ")");
		}
		
		return buff.toString();
	}
	/** Return access permissions */
	private String getAccessLevel(){
		
		// Keywords follow the fixed order below, each separated by one space. Flags 0x0009 give
		// "public static", and no flags give an empty string.
		StringBuffer buff = new StringBuffer("");
		
		if(checkPermissions(ACC_PUBLIC))
			buff.append("public");
		
		if(checkPermissions(ACC_PRIVATE)){
			if(0 <buff.length())
				buff.append(" ");
			buff.append("private");
		}
		if(checkPermissions(ACC_PROTECTED)){
			if(0 <buff.length())
				buff.append(" ");
			buff.append("protected");
		}
		
		if(checkPermissions(ACC_STATIC)){
			if(0 <buff.length())
				buff.append(" ");
			buff.append("static");
		}
		
		if(checkPermissions(ACC_FINAL)){
			if(0 <buff.length())
				buff.append(" ");
			buff.append("final");
		}
		
		if(checkPermissions(ACC_SYNCHRONIZED)){
			if(0 <buff.length())
				buff.append(" ");
			buff.append("synchronized");
		}
		
		if(checkPermissions(ACC_NATIVE)){
			if(0 <buff.length())
				buff.append(" ");
			buff.append("native");
		}
		
		if(checkPermissions(ACC_ABSTRACT)){
			if(0 <buff.length())
				buff.append(" ");
			buff.append("abstract");
		}
		
		if(checkPermissions(ACC_STRICT)){
			if(0 <buff.length())
				buff.append(" ");
			buff.append("strictfp");
		}
		
		return buff.toString();
	}
	
	/**
	 * Return whether or not access permission is granted
	 */
	private boolean checkPermissions(int permission){
		// All bits of permission must be set; every constant passed here has a single bit.
		if( (accessFlag & permission) == permission )
			return true;
		
		return false;
	}
	
	public boolean isAbstract() {
		return checkPermissions(ACC_ABSTRACT);
	}
	
	public boolean isNative(){
		return checkPermissions(ACC_NATIVE);
	}
	
	private String getReturnType(){
		String descriptor = getDescriptor(true);
		// For "(I)Ljava/lang/String;" the text after the last ')' is "Ljava/lang/String;", which
		// converts to "java/lang/String".
		int index = descriptor.lastIndexOf(")");
		descriptor = descriptor.substring(index + 1);
	
		return jc.getDescriptorSourceCode(descriptor);
	}
	
	private String getParameter(){
		
		String[] param = getParameterList();
		// With no names, the parameter types between the parentheses are used: "(int, long)void"
		// gives "int, long".
		if(param.length == 0){
			String descriptor = getDescriptor(false);
			int end = descriptor.lastIndexOf(')');
			return descriptor.substring(1,end);
		}else{
			StringBuffer buff = new StringBuffer();
			// param holds type and name pairs, so each pass consumes two entries.
			for(int i=0; i<param.length;){
				if(buff.length() != 0)
					buff.append(", ");
				buff.append(param[i++]); // 型
				buff.append(" ");
				buff.append(param[i++]); // 変数名
			}
			return buff.toString();
			
		}
		
	}
	
	/**
	 * Method parameter information
	 * @return Method parameter information array
	 */
	private String[] getParameterList(){
		// Collects alternating converted type and name strings, in the order the local variable
		// tables list them.
		Vector ret = new Vector();

		Attribute attr = null;
		LocalVariableTable[] localVariable = null;
		Code codeAttr = null;
		String buff = null;
		for(int i=0; i<attributeCount; i++){
			
			attr = attributes[i];
			if( attr.isCodeAttribute() ){
				
				codeAttr = attr.getCodeAttribute();
				
				for( int k=0; k<codeAttr.getAttributeCount(); k++){
					attr = codeAttr.getAttributes()[k];
					
					if(attr.isLocalVariableTable() ){
						localVariable = attr.getLocalVariableTable();
						// Bounded by the attribute's reported table length, not by the array
						// length.
						for(int j=0; j<attr.getLocalVariableTableLength(); j++){
							// Variables live from pc 0 are parameters; slot 0 of an instance method is "this"
							if(localVariable[j].getStartPc() == 0 && (localVariable[j].getIndex() != 0 || checkPermissions(ACC_STATIC))){
								// The descriptor index is converted to source form, so "I" becomes
								// "int", and the name index is added as is.
								buff = jc.getConstantPoolInfo(localVariable[j].getDescriptorIndex());
								ret.add(jc.getDescriptorSourceCode(buff));
								buff = jc.getConstantPoolInfo(localVariable[j].getNameIndex());
								ret.add(buff);
							}
						}
					}
				}
			}
		}
		
		return (String[])ret.toArray(new String[ret.size()]);
	}
	
	/**
	 * True as soon as any of the method's own attributes reports itself synthetic.
	 */
	public boolean isSynthetic() {
		for (int i = 0; i < attributeCount; i++) {
			if (attributes[i].isSynthetic()) {
				return true;
			}
		}
		return false;
	}
}

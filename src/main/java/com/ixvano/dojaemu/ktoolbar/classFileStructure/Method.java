/*
 * Parses one method entry from the class's shared cursor and renders it as a source-like
 * signature. The constructor reads the access flags and the name and descriptor indexes, then its
 * attributes, which consume bytes themselves, so it must be called at the method's place in the
 * class file. getMethodSignature combines access keywords, return type, display name and
 * parameters. Parameters come from local variable tables in the Code attribute when present, and
 * otherwise from the parameter types in the descriptor.
 */
package com.ixvano.dojaemu.ktoolbar.classFileStructure;

import java.util.Vector;

public class Method {
	private	static	final int ACC_PUBLIC = 0x0001;
	private static final int ACC_PRIVATE = 0x0002;
	private	static	final int ACC_PROTECTED = 0x0004;
	private	static	final int ACC_STATIC = 0x0008;
	private	static	final int ACC_FINAL = 0x0010;
	private	static	final int ACC_SYNCHRONIZED = 0x0020;
	private	static	final int ACC_NATIVE = 0x0100;
	private	static	final int ACC_ABSTRACT = 0x0400;
	private	static	final int ACC_STRICT = 0x0800;

	private int accessFlag = 0;
	private int nameIndex = 0;
	private int descriptorIndex = 0;
	private int attributeCount = 0;
	/**
	 * Attribute objects in file order; a Code attribute among them supplies the local variable
	 * tables.
	 */
	private Attribute attributes [] = null;
	private JavaClass jc = null;

	private Method() {
	}

	Method(JavaClass jc) {
		this.jc = jc;
		this.accessFlag = jc.getInt(2);
		this.nameIndex = jc.getInt(2);
		this.descriptorIndex = jc.getInt(2);
		this.attributeCount = jc.getInt(2);
		this.attributes = new Attribute[this.attributeCount];
		for (int i = 0; i < attributes.length; i++) {
			this.attributes[i] = new Attribute(this.jc);
		}
	}

	/**
	 * Returns the first Code attribute found, or null if the method has none.
	 */
	public Code getCodes() {
		if (0 >= this.attributeCount) {
			return null;
		}
		for (int i = 0; i < this.attributeCount; i++) {
			if (this.attributes[i].isCodeAttribute()) {
				return this.attributes[i].getCodeAttribute();
			}
		}
		return null;
	}

	/**
	 * With raw false, a constructor name <init> becomes the class's simple name, e.g. com/x/Foo
	 * gives Foo, and <clinit> is removed, leaving an empty string; other names pass through
	 * unchanged.
	 */
	public String getMethodName(boolean raw) {
		String str = this.jc.getConstantPoolInfo(this.nameIndex);
		if (raw) {
			return str;
		}
		if (0 <= str.indexOf("<init>")) {
			String className = this.jc.getClassName();
			StringBuffer buf = new StringBuffer(str);
			buf.replace(str.indexOf("<init>"), str.indexOf("<init>") + 6,
					className.substring(className.lastIndexOf("/") + 1));
			str = buf.toString();
		} else if (0 <= str.indexOf("<clinit>")) {
			StringBuffer buf = new StringBuffer(str);
			buf.delete(str.indexOf("<clinit>"), str.indexOf("<clinit>") + 8);
			str = buf.toString();
		}
		return str;
	}

	public String getDescriptor(boolean raw) {
		String str = this.jc.getConstantPoolInfo(this.descriptorIndex);
		if (raw) {
			return str;
		}
		return this.jc.getDescriptorSourceCode(str);
	}

	/**
	 * The raw and display names differ only for <init> and <clinit>. Those get no return type, and
	 * a static initializer's empty name also drops the parameter list, so it renders only its
	 * access keywords.
	 */
	public String getMethodSignature() {
		String rawStr = getMethodName(true);
		String str = getMethodName(false);
		StringBuffer buf = new StringBuffer();

		buf.append(getAccessLevel());
		if (rawStr.equals(str)) {
			if (0 < buf.length())
				buf.append(" ");
			buf.append(getReturnType());
			if (0 < buf.length())
				buf.append(" ");
			buf.append(str);
			buf.append("(" + getParameter() + ")");
		} else {
			if (0 < buf.length())
				buf.append(" ");
			buf.append(str);
			if (0 < str.length())
				buf.append("(" + getParameter() + ")");
		}
		return buf.toString();
	}

	/**
	 * Keywords appear in a fixed order, public through strictfp, separated by single spaces; with
	 * no flags set the result is an empty string.
	 */
	private String getAccessLevel() {
		StringBuffer buf = new StringBuffer("");

		if (this.checkPermissions(ACC_PUBLIC)) {
			buf.append("public");
		}
		if (this.checkPermissions(ACC_PRIVATE)) {
			if (0 < buf.length())
				buf.append(" ");
			buf.append("private");
		}
		if (this.checkPermissions(ACC_PROTECTED)) {
			if (0 < buf.length())
				buf.append(" ");
			buf.append("protected");
		}
		if (this.checkPermissions(ACC_STATIC)) {
			if (0 < buf.length())
				buf.append(" ");
			buf.append("static");
		}
		if (this.checkPermissions(ACC_FINAL)) {
			if (0 < buf.length())
				buf.append(" ");
			buf.append("final");
		}
		if (this.checkPermissions(ACC_SYNCHRONIZED)) {
			if (0 < buf.length())
				buf.append(" ");
			buf.append("synchronized");
		}
		if (this.checkPermissions(ACC_NATIVE)) {
			if (0 < buf.length())
				buf.append(" ");
			buf.append("native");
		}
		if (this.checkPermissions(ACC_ABSTRACT)) {
			if (0 < buf.length())
				buf.append(" ");
			buf.append("abstract");
		}
		if (this.checkPermissions(ACC_STRICT)) {
			if (0 < buf.length())
				buf.append(" ");
			buf.append("strictfp");
		}
		return buf.toString();
	}

	private boolean checkPermissions(int bit) {
		return (accessFlag & bit) == bit;
	}

	public boolean isAbstract() {
		return checkPermissions(ACC_ABSTRACT);
	}

	public boolean isNative() {
		return checkPermissions(ACC_NATIVE);
	}

	/**
	 * Decodes only the part after the last ')', e.g. (I)Ljava/lang/String; gives java/lang/String.
	 */
	private String getReturnType() {
		String str = getDescriptor(true);
		int index = str.lastIndexOf(")");
		String desc = str.substring(index + 1);
		return this.jc.getDescriptorSourceCode(desc);
	}

	private String getParameter() {
		String strings[] = getParameterList();
		if (0 == strings.length) {
			/*
			 * No local variable names available: take the parameter
			 * types between the parentheses of the descriptor.
			 */
			String str = getDescriptor(false);
			// e.g. a decoded (int, long)void yields int, long.
			return str.substring(1, str.lastIndexOf(')'));
		}
		StringBuffer buf = new StringBuffer();
		// The list alternates type and name, so each pass consumes two entries and prints them as
		// type name.
		for (int i = 0; i < strings.length;) {
			if (0 != buf.length()) {
				buf.append(", ");
			}
			buf.append(strings[i++]);
			buf.append(" ");
			buf.append(strings[i++]);
		}
		return buf.toString();
	}

	/**
	 * Collects type and name pairs from every local variable table under every Code attribute; an
	 * empty array means no entry qualified or there are no tables.
	 */
	private String[] getParameterList() {
		Vector vector = new Vector();
		Attribute att = null;
		Code code = null;
		Attribute tmpAtt = null;
		LocalVariableTable[] table = null;
		for (int i = 0; i < this.attributeCount; i++) {
			att = this.attributes[i];
			if (att.isCodeAttribute()) {
				code = att.getCodeAttribute();
				for (int j = 0; j < code.getAttributeCount(); j++) {
					tmpAtt = code.getAttributes()[j];
					if (tmpAtt.isLocalVariableTable()) {
						table = tmpAtt.getLocalVariableTable();
						for (int k = 0; k < tmpAtt.getLocalVariableTableLength(); k++) {
							// Parameters are taken to be variables live from pc 0. Slot 0 is
							// skipped as `this` in instance methods. With several code
							// attributes or tables, entries accumulate.
							if ((0 == table[k].getStartPc())
									&& (checkPermissions(ACC_STATIC) || (0 != table[k].getIndex()))) {
								// Stores the decoded type first and the name second, which is the
								// order getParameter relies on.
								String str = this.jc.getConstantPoolInfo(table[k].getDescriptorIndex());
								vector.add(this.jc.getDescriptorSourceCode(str));
								vector.add(this.jc.getConstantPoolInfo(table[k].getNameIndex()));
							}
						}
					}
				}
			}
		}
		return (String[])vector.toArray(new String[vector.size()]);
	}

	/**
	 * True if any of this method's attributes reports itself synthetic.
	 */
	public boolean isSynthetic() {
		for (int i = 0; i < attributeCount; i++) {
			if (this.attributes[i].isSynthetic()) {
				return true;
			}
		}
		return false;
	}
}

/*
 * Holds one local variable table entry read from the class's shared cursor: where the variable is
 * live, the constant pool indexes of its name and descriptor, and its slot index.
 */
package com.ixvano.dojaemu.ktoolbar.classFileStructure;

public class LocalVariableTable {
	private int startPc = 0;
	private int length = 0;
	private int nameIndex = 0;
	private int descriptorIndex = 0;
	private int index = 0;
	private JavaClass jc = null;

	private	LocalVariableTable() {
	}

	/**
	 * Reads five two-byte values in file order; changing the order of these reads would misalign
	 * every later parse.
	 */
	LocalVariableTable(JavaClass jc) {
		this.jc = jc;
		this.startPc = this.jc.getInt(2);
		this.length = this.jc.getInt(2);
		this.nameIndex = this.jc.getInt(2);
		this.descriptorIndex = this.jc.getInt(2);
		this.index = this.jc.getInt(2);
	}

	public int getDescriptorIndex() {
		return descriptorIndex;
	}

	public int getIndex() {
		return index;
	}

	public int getNameIndex() {
		return nameIndex;
	}

	public int getStartPc() {
		return startPc;
	}
}

/*
 * Reads one local variable table entry as five two-byte values from the cursor shared with
 * JavaClass, in the fixed order start pc, length, name index, descriptor index and slot index, so
 * calls must begin exactly at an entry.
 */
package com.ixvano.eclipse.env.classFileStructure;

/**
 * Local variable table
 */
public class LocalVariableTable {
	private int startPc = 0;
	private int length = 0;
	private int nameIndex = 0;
	private int descriptorIndex = 0;
	private int index = 0;
	
	private JavaClass jc = null;
	
	private LocalVariableTable(){}

	LocalVariableTable(JavaClass _jc){
		jc = _jc;
		
		startPc = jc.getInt(2);
		length = jc.getInt(2);
		nameIndex = jc.getInt(2);
		descriptorIndex = jc.getInt(2);
		index = jc.getInt(2);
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

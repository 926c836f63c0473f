package com.ixvano.eclipse.env.classFileStructure;

/**
 * Read line number information of class file
 */
public class LineNumberTable {
	private int startPc = 0;
	private int lineNumber = 0;
	
	private JavaClass jc = null;
	
	private LineNumberTable(){}
	
	LineNumberTable(JavaClass _jc){
		jc = _jc;
		
		// Each entry is two 2-byte values, read from the shared class cursor.
		startPc = jc.getInt(2);
		lineNumber = jc.getInt(2);
	}
}

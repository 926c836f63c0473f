/*
 * Reads one line number table entry, a start pc and a line number, as two-byte values from the
 * class's shared cursor.
 */
package com.ixvano.dojaemu.ktoolbar.classFileStructure;

public class LineNumberTable {
	private int startPc = 0;
	private int lineNumber = 0;
	private JavaClass jc = null;

	private	LineNumberTable() {
	}

	LineNumberTable(JavaClass jc) {
		this.jc = jc;
		this.startPc = this.jc.getInt(2);
		this.lineNumber = this.jc.getInt(2);
	}
}

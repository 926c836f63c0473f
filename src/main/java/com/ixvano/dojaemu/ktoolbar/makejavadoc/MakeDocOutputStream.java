package com.ixvano.dojaemu.ktoolbar.makejavadoc;

import java.io.PrintStream;

import javax.swing.JTextArea;

/**
 * Redirects printed text into a Swing text area, keeping the caret at the end so the view follows
 * new output.
 */
class MakeDocOutputStream extends PrintStream {
	public MakeDocOutputStream(PrintStream ps, JTextArea txt) {
		super(ps);
		console = txt;
	}//MakeDocOutputStream(PrintStream ps, JTextArea txt)

	public void print(String string) {
		console.append(string);
		int position = console.getText().length();
		console.setCaretPosition(position);
	}//print(String string)

	public void print(Object object) {
		print(String.valueOf(object));
	}//print(Object object)

	public void print(char character) {
		print(String.valueOf(character));
	}//print(char character)

	public void println() {
		print("\n");
	}//println()

	public void println(Object string) {
		// Locking keeps the text and its newline together when several threads print.
		synchronized (this) {
			print(string);
			println();
		}
	}//println(Object string)

	public void println(String string) {
		synchronized (this) {
			print(string);
			println();
		}
	}//println(String string)

	/**
	 * Decodes bytes with the platform default charset.
	 */
	public void write(byte[] buf, int off, int b) {
		print(new String(buf, off, b));
	}//write(byte[] buf, int off, int b)

	private JTextArea console;

}

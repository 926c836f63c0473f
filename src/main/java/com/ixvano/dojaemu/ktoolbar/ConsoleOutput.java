/*
 * Copies text from an input stream to a PrintStream line by line until end of stream, and is meant
 * to run on its own thread. readLine strips line endings and println adds the platform separator.
 * Any exception is printed to System.err and ends the copying.
 */
package com.ixvano.dojaemu.ktoolbar;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;

/**
 * \[֎ۑ邽߂̃bZ[W΍Colo[
 *
 */
class ConsoleOutput implements Runnable {
	private BufferedReader input;
	private PrintStream output;

    /**
     * RXgN^
     * 
     * @param in _Xg璼ڎ^bg͉
     * @param out JAMManageȑ͉
     */
	ConsoleOutput(InputStream in, PrintStream out) {
		input = new BufferedReader(new InputStreamReader(in));
		output = out;
	}

    /**
     * as
     */
	public void run() {
		try {
			String line;
			while ((line = input.readLine()) != null)  {
				output.println(line);
			}
			output.flush();
		} catch (Exception e) {
			System.err.println(e);
		}
	}
}

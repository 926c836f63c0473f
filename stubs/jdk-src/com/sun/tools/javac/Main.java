/*
 * Stand-in for the compiler class of the old JDK's lib/tools.jar (com.sun.tools.javac.Main), as the
 * toolbar's build runs it: "java -Xbootclasspath/a:dojaconv.jar -classpath tools.jar
 * com.sun.tools.javac.Main -encoding SJIS_i -bootclasspath <profile zips> -d .. -classpath .. -g:none
 * files". It hands the command line on to this machine's compiler. The old options keep their
 * meaning: -encoding is read through the charset providers (dojaconv.jar gives SJIS_i), -g:none is
 * passed as it is, and -bootclasspath, which today's compiler accepts only for an older source
 * level, compiles against the profile libraries alone at source/target 8.
 * The stand-in JDK's launcher (stubs/jdk/bin/java.exe) lays this class over the compiler module's
 * own class of the same name, so it keeps that class's compile(String[], PrintWriter), through which
 * the module's javax.tools entry runs.
 */
package com.sun.tools.javac;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class Main {
	public static void main(String[] args) {
		System.exit(compile(args));
	}

	public static int compile(String[] args) {
		return compile(args, new PrintWriter(System.err, true));
	}

	/** Compiles with the given options and files, writing the messages to out; returns the exit code. */
	public static int compile(String[] args, PrintWriter out) {
		List<String> opts = new ArrayList<String>();
		boolean boot = false, level = false;
		for (String a : args) {
			boot |= a.equals("-bootclasspath") || a.equals("--boot-class-path");
			level |= a.equals("-source") || a.equals("-target") || a.startsWith("--release");
		}
		// Unlike the JDK's class, adds -source/-target 8 and mutes javac's obsolete-option warning
		// for -bootclasspath without a level.
		if (boot && !level) {
			opts.add("-source");
			opts.add("8");
			opts.add("-target");
			opts.add("8");
			opts.add("-Xlint:-options");
		}
		for (String a : args) {
			opts.add(a);
		}
		return new com.sun.tools.javac.main.Main("javac", out).compile(opts.toArray(new String[0])).exitCode;
	}
}

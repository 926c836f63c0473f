/*
 * Stand-in for the kit's preverifier bin/preverify.exe, as the toolbar's build runs it:
 * "preverify -classpath <profile zips and components> -d <verified dir> <unverified dir>".
 * Every class under the input folders is loaded against the class path and linked, which makes this
 * machine's verifier check its code (the compiler already writes the stack maps that the old
 * preverifier added); a class that fails is reported and the run ends with 1. The checked classes
 * are then written to the output folder under their package paths.
 */
package com.ixvano.preverify;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public class Preverify {
	public static void main(String[] args) throws IOException {
		String cp = "";
		File out = new File("output");
		List<File> inputs = new ArrayList<File>();
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("-classpath") && i + 1 < args.length) {
				cp = args[++i];
			} else if (args[i].equals("-d") && i + 1 < args.length) {
				out = new File(args[++i]);
			} else {
				inputs.add(new File(args[i]));
			}
		}
		int errors = 0;
		for (File in : inputs) {
			List<String> names = new ArrayList<String>();
			list(in, "", names);
			List<URL> urls = new ArrayList<URL>();
			urls.add(in.toURI().toURL());
			for (String e : cp.split(File.pathSeparator)) {
				if (e.length() > 0) {
					urls.add(new File(e).toURI().toURL());
				}
			}
			URLClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getSystemClassLoader().getParent());
			for (String name : names) {
				String cn = name.substring(0, name.length() - ".class".length()).replace('/', '.');
				try {
					Class.forName(cn, false, loader).getDeclaredMethods();	// links, so the class is verified
				} catch (LinkageError | ClassNotFoundException e) {
					System.err.println("Error preverifying class " + cn + ": " + e);
					errors++;
					continue;
				}
				File dst = new File(out, name);
				dst.getParentFile().mkdirs();
				Files.copy(new File(in, name).toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			loader.close();
		}
		System.exit(errors == 0 ? 0 : 1);
	}

	/** Adds the class files under dir (relative paths with '/') to names. */
	private static void list(File dir, String prefix, List<String> names) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				list(f, prefix + f.getName() + "/", names);
			} else if (f.getName().endsWith(".class")) {
				names.add(prefix + f.getName());
			}
		}
	}
}

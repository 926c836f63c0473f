package com.ixvano.eclipse.env;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Reads and writes the emulator's "key = value" property files (lib/BML.properties,
 * lib/DTV.properties, lib/HyperMulti.properties ...).
 */
public class DoJaPropUtil {

	/**
	 * Loads the file into the given table.
	 * @param hash table receiving the entries
	 * @param path file path
	 * @return 0: done, -1: the file cannot be opened, -2: read error
	 */
	public int load(Hashtable hash, String path) {
		try {
			// The entries read are added to the table: existing keys are replaced, and keys absent
			// from the file are kept.
			hash.putAll(load(path));
		} catch (FileNotFoundException e) {
			return -1;
		} catch (RuntimeException e) {
			// An IOException while reading reaches this point as the IllegalStateException thrown
			// by load(String).
			return -2;
		}
		return 0;
	}

	/**
	 * Loads the file. Blank lines and lines starting with '#' are skipped; key and value are the
	 * trimmed text before and after the first '='.
	 * @param path file path
	 * @return the entries read
	 * @throws FileNotFoundException the file cannot be opened
	 */
	public Hashtable load(String path) throws FileNotFoundException {
		Hashtable hash = new Hashtable();
		BufferedReader reader = new BufferedReader(new FileReader(path));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				int pos = line.indexOf('=');
				// A line without '=' is skipped, and this includes blank lines. For example, "a =
				// b = c" gives key "a" and value "b = c".
				if (line.trim().startsWith("#") || pos < 0) {
					continue;
				}
				// If a key appears twice, the later line wins.
				hash.put(line.substring(0, pos).trim(), line.substring(pos + 1).trim());
			}
		} catch (IOException e) {
			// Wrapping the IOException lets this method declare only FileNotFoundException.
			throw new IllegalStateException(e);
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
			}
		}
		return hash;
	}

	/**
	 * Writes every entry as a "key = value" line, replacing the file.
	 * @param hash entries
	 * @param path file path
	 * @throws FileNotFoundException the file cannot be opened for writing
	 */
	public void save(Hashtable hash, String path) throws FileNotFoundException {
		PrintStream out = new PrintStream(new FileOutputStream(path));
		// Hashtable order is not the file's order, and comments are not written back.
		for (Enumeration keys = hash.keys(); keys.hasMoreElements();) {
			Object key = keys.nextElement();
			// Loading the file again gives the same key and value, unless the value had leading or
			// trailing spaces.
			out.println(key + " = " + hash.get(key));
		}
		out.close();
	}

	/**
	 * Splits the text at each occurrence of the token.
	 * @see DoJaExternalDeviceParam#tokenToArgs(String, String)
	 */
	public String[] tokenToArgs(String sVal, String sToken) {
		return DoJaExternalDeviceParam.tokenToArgs(sVal, sToken);
	}
}

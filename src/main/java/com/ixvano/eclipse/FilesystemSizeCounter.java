package com.ixvano.eclipse;

import java.io.File;
import java.io.FileFilter;

/**
 * Adds up the size of the files below a folder: accept(folder), then getTotal().
 */
public class FilesystemSizeCounter implements FileFilter {
	/** Total size in bytes of the files seen so far */
	private long total = 0L;

	/**
	 * Counts a file, or every file below a folder.
	 * @param file file or folder; a missing one adds nothing
	 * @return always false, nothing is collected
	 */
	public boolean accept(File file) {
		if (file.isDirectory()) {
			// listFiles calls accept for each child, which recurses into subfolders; the array it
			// returns stays empty and is not used.
			file.listFiles(this);
		} else if (file.isFile()) {
			// Anything that is neither a folder nor a file adds nothing.
			total += file.length();
		}
		return false;
	}

	/**
	 * @return total size in bytes
	 */
	public long getTotal() {
		return total;
	}
}

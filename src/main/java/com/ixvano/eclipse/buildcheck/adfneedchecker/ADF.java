/*
 * Loads an ADF text file of key-value lines into a Properties map and writes it back out. The file
 * constructor splits each line at its first delimiter, trims both sides, and rewrites any key that
 * matches a known ADFProperty name, ignoring case, to that name's exact spelling. Because of that,
 * getProperty with ADFProperty constants finds an entry whatever case the file used, while unknown
 * keys are stored as written. Callers then read or change entries, and save prints them as key =
 * value lines.
 */
package com.ixvano.eclipse.buildcheck.adfneedchecker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Properties;

public class ADF {
	/**
	 * Properties
	 */
	private Properties prop = new Properties();

	/**
	 * constructor
	 */
	public ADF() {
	}

	/**
	 * ADF constructor
	 *
	 * @param adfPath ADF file path
	 * @exception FileNotFoundException File is not found.
	 * @exception IOException I/O error occurs.
	 */
	public ADF(File adfPath) throws FileNotFoundException, IOException {
		// Reads with the platform default charset; the reader is closed in the finally block even
		// when a read fails.
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				new FileInputStream(adfPath)));
		try {

			final String[] keyReferences = { ADFProperty.APP_TYPE,
					ADFProperty.APPLICATION_NAME,
					ADFProperty.APPLICATION_VERSION, ADFProperty.PACKAGE_URL,
					ADFProperty.APPLICATION_SIZE,
					ADFProperty.CONFIGURATION_VERSION,
					ADFProperty.PROFILE_VERSION, ADFProperty.SCRATCHPAD_SIZE,
					ADFProperty.APPLICATION_CLASS,
					ADFProperty.APPLICATION_PARAMETER,
					ADFProperty.LAST_MODIFIED, ADFProperty.USE_NETWORK,
					ADFProperty.TARGET_DEVICE, ADFProperty.LAUNCH_AT,
					ADFProperty.USE_TELEPHONE, ADFProperty.USE_BROWSER,
					ADFProperty.USE_DTV, ADFProperty.LAUNCH_BY_MAIL,
					ADFProperty.LAUNCH_BY_BROWSER, ADFProperty.LAUNCH_BY_TORUCA,
					ADFProperty.LAUNCH_BY_BML, ADFProperty.ALLOW_PUSH_BY,
					ADFProperty.APPLICATION_TRACE, ADFProperty.DRAW_AREA,
					ADFProperty.GET_SYS_INFO, ADFProperty.TRUSTED_APID,
					ADFProperty.LAUNCH_BY_APP, ADFProperty.MESSAGE_CODE,
					ADFProperty.ACCESS_USER_INFO, ADFProperty.GET_UTN,
					ADFProperty.LAUNCH_APP, ADFProperty.FELICA_CPID,
					ADFProperty.FELICA_PIN, ADFProperty.FELICA_APP_ICON,
					ADFProperty.TRUSTED_LMD, ADFProperty.USE_STORAGE,
					ADFProperty.CP_BINDING_AUTH, ADFProperty.PACKAGE_HASH_CODE,
					ADFProperty.CP_NAME, ADFProperty.APP_DOWNLOAD_URL,
					ADFProperty.GET_LOCATION_PARAM, ADFProperty.APP_MAIN_TITLE,
					ADFProperty.DENIED_MULTI_APP,
					ADFProperty.INNER_PACKAGE_NAME,
					ADFProperty.INNER_APP_SIZE, ADFProperty.PALLET,
					ADFProperty.USE_MSO, ADFProperty.MENU_TITLE_IMAGE,
					ADFProperty.APP_LABEL, ADFProperty.BOOKMARK_URL,
					ADFProperty.BOOKMARK_APP_URL,
					ADFProperty.BOOKMARK_PREIN_TYPE, ADFProperty.BOOKMARK_SIZE,
					ADFProperty.LAUNCH_BY_SCHEDULE,
					ADFProperty.LAUNCH_BY_DATA_BOX,
					ADFProperty.RESTRICTED_AUDIO_OUTPUT,
					ADFProperty.VM_OPTION,
					ADFProperty.LAUNCH_BY_FACE_APP,
					ADFProperty.STARTING_APP_IMAGE
			};
			String line;
			while ((line = reader.readLine()) != null) {
				int index = line.indexOf(ADFProperty.DELIMITER);
				// Index -1 (no delimiter) and 0 (empty key) both skip the line; e.g. "appname =
				// Foo=1" splits at 8 into key "appname" and value "Foo=1", and the key then
				// becomes "AppName".
				if (index > 0) {
					String key = line.substring(0, index).trim();
					String value = line.substring(index + 1).trim();
					if (key.length() > 0) {
						// normalize the key to its canonical case
						for (int i = 0; i < keyReferences.length; i++) {
							if (keyReferences[i].toLowerCase().equals(
									key.toLowerCase())) {
								key = keyReferences[i];
								break;
							}
						}
						// A later line with the same key, in any case, overwrites the earlier
						// value.
						prop.put(key, value);
					}
				}
			}
		} finally {
			reader.close();
		}
	}

	/**
	 * Set property
	 *
	 * @param key Property key string
	 * @param value Property value string
	 */
	public void setProperty(String key, String value) {
		// Keys set here are not normalized, so "appname" and "AppName" become separate entries.
		prop.put(key, value);
	}

	/**
	 * Get property
	 *
	 * @param key Property key string
	 * @return Property string
	 */
	public String getProperty(String key) {
		// Returns null when the key is absent.
		return (String) prop.get(key);
	}

	/**
	 * Save the property data to the output stream
	 *
	 * @param outStream OutputStream
	 * @exception IOException I/O error occurs.
	 */
	public void save(OutputStream outStream) throws IOException {
		PrintStream printStream = new PrintStream(outStream);
		// Entries come out in the map's hash order, not the file's line order, and the stream is
		// left open for the caller.
		Enumeration e = prop.propertyNames();
		while (e.hasMoreElements()) {
			// key part
			String key = (String) e.nextElement();
			// value part
			String value = prop.getProperty(key);
			printStream.println(key + " = " + value);
		}
	}

	public void removeBookmarkSize(){
		// Drops the BookmarkSize entry; does nothing if it is absent.
		prop.remove(ADFProperty.BOOKMARK_SIZE);
	}
}

/*
 * Keeps the key/value pairs of an ADF descriptor in a Properties table. The file constructor
 * parses name = value lines into the table, the accessors read and change pairs, and save prints
 * every pair back as one line. A key read from a file that matches a known ADF key, ignoring case,
 * is stored under that key's canonical spelling, so a lookup with that spelling finds it whatever
 * case the file used.
 */
package com.ixvano.eclipse.env;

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

public class DoJaADF {

	private Properties properties;

	public DoJaADF() {
		this.properties = new Properties();
	}

	public DoJaADF(File file) throws FileNotFoundException, IOException {
		this.properties = new Properties();
		FileInputStream fis = new FileInputStream(file);
		InputStreamReader inputReader = new InputStreamReader(fis);
		BufferedReader br = new BufferedReader(inputReader);
		String propLine;
		// Canonical key spellings: a name that matches one of these ignoring case, such as appname
		// or SPSIZE, is stored as AppName or SPsize.
		String[] adfKeys = {"AppType", "AppName", "AppVer", "PackageURL", "AppSize", "ConfigurationVer", "ProfileVer", "SPsize", "AppClass", "AppParam", "LastModified", "UseNetwork", "TargetDevice", "LaunchAt", "UseTelephone", "UseBrowser", "UseDTV", "LaunchByMail", "LaunchByBrowser", "LaunchByToruCa", "LaunchByBML", "AllowPushBy", "AppTrace", "DrawArea", "GetSysInfo", "TrustedAPID", "TrustedLmd", "LaunchByApp", "MessageCode", "AccessUserInfo", "GetUtn", "LaunchApp", "FeliCaCPID", "FeliCaPIN", "AppIcon", "UseStorage", "CPBindingAuth", "PackageHashCode", "CPName", "AppDownLoadURL", "GetLocationParam", "AppMainTitle", "DeniedMultiApp", "InnerAppSize", "InnerPackageName", "Pallet", "UseMSO", "MenuTitleImage", "AppLabel", "BookmarkURL", "BookmarkAppURL", "BookmarkPreinType", "BookmarkSize", "LaunchBySchedule", "LaunchByDataBox", "RestrictedAudioOutput", "VmOption", "LaunchByFaceApp", "StartingAppImage"};
		while ((propLine = br.readLine()) != null) {
			int index = propLine.indexOf(DoJaADFProperty.DELIMITER);
			// The line is split at the first '=' only, so a value may itself contain '='. An index
			// of 0 means an empty name and -1 means no '=', and either way the line is skipped.
			if(index > 0) {
				String name = propLine.substring(0, index).trim();
				String value = propLine.substring(index + 1).trim();
				if (name.length() > 0) {
					// adf である(大文字小文字混在あり)ことを考慮し、大文字小文字混在のkeyにしてkey/valueペアにする

					for(int i=0; i<adfKeys.length; i++) {
						if(adfKeys[i].toLowerCase().equals(name.toLowerCase())) {
							name = adfKeys[i];
							break;
						}
					}
					// A later line with the same key overwrites an earlier one, and names not
					// found in adfKeys are kept as written.
					properties.put(name, value);
				}
			}
		}
		br.close();
		inputReader.close();
		fis.close();
	}

	public void setProperty(String key, String value) {
		properties.put(key, value);
	}

	public String getProperty(String key) {
		return (String) properties.get(key);
	}

	public void save(OutputStream os) throws IOException {
		PrintStream ps = new PrintStream(os);
		// Keys come out in hash-table order, not in the order they appeared in the file.
		Enumeration keys = properties.propertyNames();
		while(keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			String value = properties.getProperty(key);
			ps.println(key + " " + DoJaADFProperty.DELIMITER + " " + value);
		}
	}

	public void removeBookmarkSize() {
		properties.remove(DoJaADFProperty.BOOKMARK_SIZE);
	}
}

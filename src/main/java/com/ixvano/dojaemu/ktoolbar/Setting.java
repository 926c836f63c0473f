/*
 * Holds string key/value pairs in a Properties table, read from a text file of key=value lines and
 * written back as "key = value" lines.
 */
package com.ixvano.dojaemu.ktoolbar;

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

public class Setting {
    private Properties properties;

    public Setting() {
        properties = new Properties();
    }
    
    public Setting(File file) throws FileNotFoundException, IOException {
        properties = new Properties();
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
        String line;
        while ((line = reader.readLine()) != null) {
            int idx;
            // Splits at the first '=', which must not be the first character; lines without one
            // are skipped. Keys and values are trimmed, so "a = b=c" gives key a and value b=c.
            if ((idx = line.indexOf("=")) > 0) {
                String key = line.substring(0, idx).trim();
                String value = line.substring(idx + 1).trim();
                if (key.length() > 0) {
                    properties.put(key, value);
                }
            }
        }
        reader.close();
    }

    public void setProperty(String key, String value) {
        properties.put(key, value);
    }

    public String getProperty(String key) {
        return (String)properties.get(key);
    }
    
    public void save(OutputStream out) throws IOException {
        PrintStream ps = new PrintStream(out);
        // Keys come out in the Properties enumeration order, which is not the order of the input
        // file.
        Enumeration names = properties.propertyNames();
        while (names.hasMoreElements()) {
            String key = (String)names.nextElement();
            String value = properties.getProperty(key);
            ps.println(key + " = " +value);
        }
    }
}

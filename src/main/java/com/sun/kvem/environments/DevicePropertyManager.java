/*
 * Finds device definitions under a directory and loads each device's settings as Properties.
 * Devices are discovered once, lazily: each subdirectory contributes either the entries of its
 * index.txt or, failing that, its own skin.conf under the directory name. The resulting
 * name-to-file map feeds the sorted device list, the existence checks and property loading. Loaded
 * properties are cached per device name and handed out as clones, carrying the device name and the
 * URL they came from. Settings files may pull in other files through include lines, which are
 * expanded in memory before parsing.
 */
package com.sun.kvem.environments;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TreeSet;

public class DevicePropertyManager {
    
    /**
     * The key containing the path to the file used to load the properties
     */
    public static final String DEVICE_PATH = "kvem.device.path";
    
    /**
     * The key containing the name of the device
     */
    public static final String DEVICE_NAME = "kvem.device.name";
    
    /**
     * The File object referring to the device directory
     */
    private final File deviceDir;
    
    /**
     * Maps each device name to its settings File; built on first use by findDevices and then
     * reused, so later changes on disk are not seen.
     */
    private Map deviceLocationMap;
    
    /**
     * Cache of loaded Properties per device name; callers only ever receive clones of these.
     */
    private final Map devicePropertyMap = new HashMap();
    
    /**
     * Sorted device names, cached after the first getDeviceList call.
     */
    private String[] deviceList;
    
    /**
     * A null directory is accepted and yields no discovered devices.
     */
    public DevicePropertyManager(File deviceDir) {
        this.deviceDir = deviceDir;
    }
    
    public boolean deviceExists(String name) {
        File f = getDeviceFile(name);
        return ((f != null) && f.exists());
    }
    
    public String[] getDeviceList() {
        if (deviceList == null) {
            Map map = getDeviceMap();
            // The TreeSet sorts the names alphabetically and drops none, since map keys are
            // already unique.
            deviceList = (String[])(new TreeSet(map.keySet())).toArray(new String[map.size()]);            
        }

        // Returning a copy keeps callers from altering the cached array.
        String[] l = new String[deviceList.length];
        System.arraycopy(deviceList, 0, l, 0, deviceList.length);
        return l;
    }
    
    private Map getDeviceMap() {
        if (deviceLocationMap == null) {
            deviceLocationMap = findDevices();
        }
        return deviceLocationMap;
    }
    
    private Map findDevices() {
        Map m = new HashMap();        
        if (deviceDir == null) {
            return m;
        }
        String[] list = deviceDir.list();
        if (list != null) {
            for (int i = 0; i < list.length; i++) {
                String name = list[i];
                File f = new File(deviceDir, name);
                if (f.isDirectory()) {
                    File indexFile = new File(f, "index.txt");

                    // An index file takes precedence, so the directory's own skin.conf is then not
                    // registered under the directory name.
                    if (indexFile.exists()) {
                        readDeviceList(indexFile, m);
                    } else {
                        File scf = new File(f, "skin.conf");                   

                        if (scf.exists()) {
                            m.put(name, scf);
                        } 
                    }
                }
            }
        }
        return m;
    }
    
    /**
     * Each property key is a settings file path, resolved against the index file's directory when
     * relative, and its value is the device name. A later entry with a repeated name replaces the
     * earlier one, and a read error adds nothing from this index.
     */
    private void readDeviceList(File indexFile, Map deviceList) {
        try {
            Properties props = new Properties();
            InputStream is = new FileInputStream(indexFile);
            props.load(is);
            is.close();
            
            String parent = indexFile.getParent();
            
            for (Enumeration e = props.keys(); e.hasMoreElements(); ) {
                String key = e.nextElement().toString();
                String name = props.getProperty(key, parent+"/"+key);
                File f = new File(key);

                if (!f.isAbsolute()) {
                    f = new File(parent, key);
                }
                deviceList.put(name, f);
            }
        } catch (IOException ex) {}
    }
     
    /**
     * Unknown names fall back to deviceDir/name/skin.conf, so a File is returned even for a device
     * that does not exist; deviceExists checks the disk.
     */
    private File getDeviceFile(String name) {
        File df = (File)getDeviceMap().get(name);
        if (df == null) {
            df = new File(deviceDir, name + 
                          File.separator + "skin.conf");
        }
        return df;
    }
    
    /**
     * The first request parses the file and caches it; a failed load throws and caches nothing, so
     * the next call tries again.
     */
    public Properties getDeviceProperties(String name) throws IOException {
        if (!devicePropertyMap.containsKey(name)) {
            File deviceFile = getDeviceFile(name);
            String fileUrl = deviceFile.toURL().toExternalForm();
            
            Properties props = getPropertiesResource(null, fileUrl);
            
            props.setProperty(DEVICE_NAME, name);
            devicePropertyMap.put(name, props);
        }
        Properties props = (Properties)devicePropertyMap.get(name);
        // Cloning lets callers modify their copy without changing the cache.
        return (Properties)props.clone();
    }
    
    /**
     * Resolves name as an absolute URL first, then relative to the DEVICE_PATH of props, then as a
     * local file, and returns null only if even the file form fails. Example: with DEVICE_PATH
     * file:/devs/a/skin.conf, the name img/b.png becomes file:/devs/a/img/b.png.
     */
    public static URL getResource(Properties props, String name) {
        try {
            return new URL(name);
        } catch (MalformedURLException ex) {
            try {
                if (props != null) {
                    String baseName = props.getProperty(DEVICE_PATH);
                    File f = new File(name);
                    if ((baseName != null) && !f.isAbsolute()) {
                        URL base = new URL(baseName);
                        return new URL(base, name);
                    } else {
                        // Absolute paths, or props lacking DEVICE_PATH, are treated as local
                        // files.
                        return f.toURL();
                    }                    
                }
            } catch (MalformedURLException ex1) {}
            
            // Reached when props is null or the base URL is malformed.
            try {
                return new File(name).toURL();
            } catch (MalformedURLException ex1) {
                return null;
            }
        }
    }
        
    public static Properties getPropertiesResource(Properties baseProps, 
                                            String name) throws IOException {
        URL url = getResource(baseProps, name);
        InputStream is = new InclusionInputStream(url);
        Properties props = new Properties();
        props.load(is);
        // Recording the source URL lets later getResource calls resolve names relative to this
        // file.
        props.setProperty(DEVICE_PATH, url.toExternalForm());
        return props;
    }
    
    /**
     * Reads a whole resource into memory, replacing each include line with the bytes of the named
     * files, expanded recursively.
     */
    private static class InclusionInputStream extends InputStream {
        InputStream in;
        
        InclusionInputStream(URL url) throws IOException {
            try {
                InputStream currentStream = url.openStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                PrintStream ps = new PrintStream(baos);
                BufferedReader reader = new BufferedReader(
                                new InputStreamReader(currentStream));

                String line = null;
                boolean eof = false;

                while (!eof) {
                    line = reader.readLine();
                    if (line == null) {
                        eof = true;
                        continue;
                    } 
                    boolean found = false;

                    if (line.startsWith("include")) {
                        String tmp = line.substring("include".length());
                        // Whitespace must follow the keyword, so a key such as includeDir is
                        // copied as an ordinary line.
                        if (tmp.length() > 0 && 
                            Character.isWhitespace(tmp.charAt(0))) {
                            tmp = tmp.trim();
                            StringTokenizer st = new StringTokenizer(
                                    tmp, " \t");
                            while (st.hasMoreTokens()) {
                                String name = st.nextToken();
                                // Each name is resolved against the including file's URL; for
                                // example, include a.conf b.conf in file:/d/skin.conf inserts
                                // file:/d/a.conf and then file:/d/b.conf.
                                URL newUrl = new URL(url, name);
                                InputStream is = 
                                    new InclusionInputStream(newUrl);
                                byte[] buf = new byte[4096];
                                int count;
                                while ((count = is.read(buf)) != -1) {
                                    ps.write(buf, 0, count);
                                }
                                try {
                                    is.close();
                                } catch (IOException ex) {
                                    // ignore this
                                }
                            }
                        }
                    }
                    // found is never set, so the include line itself is also copied after the
                    // inserted text.
                    if (!found) {
                        ps.println(line);
                    }
                    ps.flush();
                }
                try { 
                    reader.close(); 
                } catch (IOException ex) {
                    // ignore this;
                }
                
                in = new ByteArrayInputStream(baos.toByteArray());
                baos.close();
            } catch (IOException ex) {
                // The wrapped message names the URL, and with nested includes each level adds its
                // own URL to the message.
                throw new IOException("Error reading " + url + " :\n  " + 
                                      ex.getMessage());
            }
        }
        
        /**
         * Both read methods serve from the in-memory buffer, so no I/O happens after construction.
         */
        public int read() throws IOException {
            return in.read();
        }
        
        public int read(byte[] buf, int off, int len) throws IOException {
            return in.read(buf, off, len);
        }
        
    }
}

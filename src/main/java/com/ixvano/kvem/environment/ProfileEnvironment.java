/*
 * Launches an external emulator on a local .jam file and copies its console output to this JVM.
 * start turns the file URL into a path, writes a settings file beside it through saveSdf using the
 * static flags, then builds an argument list and runs the emulator on a background thread. The
 * static setters must be called before start, because start reads the flags both when the settings
 * file is written and when the command is built; every instance shares them. Each launched process
 * is kept in processGroup so destory can end them all. Class-path and executable values come from
 * per-device properties, and relative entries are resolved against the doja.home system property.
 */
package com.ixvano.kvem.environment;

import com.ixvano.eclipse.buildcheck.adfneedchecker.ADF;
import com.ixvano.eclipse.buildcheck.adfneedchecker.SDF;
import com.sun.kvem.environments.DevicePropertyManager;
import com.sun.kvem.environments.EmulatorConfiguration;
import com.sun.kvem.environments.EmulatorEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * An EmulatorEnvironment to run KJava CLDC/DoCoMo code.
 */
public class ProfileEnvironment implements EmulatorEnvironment, Serializable {
    /**
     * Keys for device property lookups; within this class only KVM_EXECUTABLE_PATH and
     * API_CLASS_PATH are read.
     */
    public static final String KVEM_CLASS_PATH = "kvem.class.path";
    public static final String KVEM_MAIN = "kvem.main";
    public static final String KVM_EXECUTABLE_PATH = "kvm.executable.path";
    public static final String API_CLASS_PATH = "api.class.path";
    public static final String DOJA_PREVERIFIER = "doja.preverifier";
    public static final String DOJA_EMULATOR_CLASS = "doja.emulator.class";
    public static final String DOJA_HOME = "doja.home";
    
    /**
     * These defaults read doja.home once, when the class loads, so that property must already be
     * set by then.
     */
    private static final String DEFAULT_KVEM_CLASS_PATH =
        System.getProperty("doja.home")+File.separator+"lib"+File.separator+
        "classes.zip"+File.pathSeparator
        + System.getProperty("doja.home")+File.separator+"lib"+File.separator+
        "doja_classes.zip"
        + File.pathSeparator + System.getProperty("doja.home")+
        File.separator+"lib"+File.separator+"dojaemu.zip";
    private static final String DEFAULT_KVM_EXECUTABLE_PATH =
        System.getProperty(ProfileEnvironment.DOJA_HOME) + File.separator + "bin" 
	+ File.separator + "doja.exe";
    private static final String DEFAULT_API_CLASS_PATH =
        System.getProperty(ProfileEnvironment.DOJA_HOME) + File.separator + "lib"
	+ File.separator + "doja_classes.zip"
    + File.pathSeparator + System.getProperty(ProfileEnvironment.DOJA_HOME) + File.separator + "lib"
	+ File.separator + "classes.zip";
    static final String DEFAULT_EMULATOR =
        System.getProperty("doja.home")+ File.separator+"bin"+File.separator+
        "doja_g.exe";
    /**
     * Reads per-device property sets from lib/skin under doja.home; used by getAPIClassPath,
     * getConfigurationProperties and getDeviceList.
     */
    private static final DevicePropertyManager devices =
	new DevicePropertyManager(
            new File(System.getProperty("doja.home")+ File.separator +"lib"+ File.separator + "skin"));
    /**
     * Every process started by start is appended here so destory can end it.
     */
    static Vector processGroup = new Vector();
    /**
     * Both ports are passed only when debugging is on.
     */
    private static final String PORT = "2800";
    private static final String DEBUG_PORT = "8000";
    /**
     * Flags shared by all instances, replaced through the setters below and read during the next
     * start call.
     */
    private static boolean debugging = false;
    private static boolean privateInfo = false;
    private static boolean useMailer = false;
    private static boolean messageApp = false;
    private static boolean phoneTheme = false;
    private static boolean launchTime = false;
    private static String allowedHost = "";
    private static boolean felicaOnline = false;
    private static boolean felicaOffline = false;
    private static int feliCaEmuDiv = 0;
    
    /** Class of EmulatorConfiguration for this environment. */
    static Class profileConfigurationClass;

    
    /**
     * Loads the configuration class by name on first call and caches it in the static field.
     */
    public Class getConfigurationClass() {
	return
	    profileConfigurationClass == null
		? (profileConfigurationClass = loadClass("com.ixvano.kvem.environment.ProfileConfiguration"))
		: profileConfigurationClass;
    }

    public EmulatorConfiguration createConfiguration() {
        return new ProfileConfiguration(this);
    }

    /**
     * Delegates to the three-argument start with a null ott.
     */
    public void start(EmulatorConfiguration conf, URL url)
	 throws IOException {
	start(conf, url, null);
    }
	/**
	 * Calls destroy on each recorded process; the return value is -1 in every case.
	 */
	public static int destory() {
	int i = -1;
	Process p;
	processGroup.elements();
	Enumeration elements = processGroup.elements();
            while (elements.hasMoreElements()) {
		p = (Process)(elements.nextElement());
		p.destroy();
	    }
	return i;
    }
	public static void setDebugging(boolean debug) {
		 debugging = debug;
	}
	public static void setPrivateInfo(boolean priv) {
		privateInfo = priv;
	}
	public static void setUseMailer(boolean mail) {
		useMailer = mail;
	}
	public static void setMessageApp(boolean msg) {
		messageApp = msg;
	}
	public static void setPhoneTheme(boolean phone) {
		phoneTheme = phone;
	}
	public static void setLaunchTime(boolean launch){
		launchTime = launch;
	}
	public static void setAllowedHost(String host) {
		allowedHost = host;
	}
	public static void setFelicaOnline(boolean felica) {
		 felicaOnline = felica;
	}
	public static void setFelicaOffline(boolean felica) {
		 felicaOffline = felica;
	}
	/**
	 * When this equals FeliCaInterface.FELICA_EMU_DIV_GEN, saveSdf writes both FeliCa items as
	 * false whatever the online and offline flags say.
	 */
	public static void setFeliCaEmuDiv(int div) {
		feliCaEmuDiv = div;
	}

    /**
     * Throws MalformedURLException for a non-local URL. If the name lacks ".jam" or saveSdf fails,
     * the exception is printed and nothing is launched.
     */
    public void start(final EmulatorConfiguration conf, final URL url,
                      final String ott
		) throws IOException {
	final ProfileConfiguration pconf = (ProfileConfiguration) conf;
	String str = url.toExternalForm();
        
	// Only local files are accepted. Dropping the "file:/" prefix turns "file:/C:/app/Ex3.jam"
	// into "C:/app/Ex3.jam", with jamName "C:/app/Ex3"; where paths start with "/", only "file:"
	// is dropped, so "file:/home/u/Ex3.jam" stays the absolute "/home/u/Ex3.jam".
	if (!str.startsWith("file:/"))
	    throw new MalformedURLException("You must use a URL on the local disk");
	str = str.substring((File.separatorChar == '/' ? "file:" : "file:/").length());
	String jamName;
	try {
	    // Cuts at the first ".jam" in any letter case, so "C:/app/Ex3.JAM" also gives
	    // "C:/app/Ex3". With no ".jam", indexOf returns -1, substring throws, and the catch below
	    // returns early.
	    jamName = str.substring(0, str.toLowerCase().indexOf(".jam"));
	    // Removes any file already at the bare base path, which is the output name handed to
	    // saveSdf.
	    new File(jamName).delete();
	    saveSdf(str,jamName);

	} catch (Exception e) {
	    e.printStackTrace();
	    return;
	}
//	 $ doja -debugger -suspend -port 2800 -i Ex3.jam -f ex3
	final String[] doja = {debugging ? "-debugger" : "", debugging ? "-suspend" : "", debugging ? "-port" : "",debugging ? PORT : "", debugging ? "-debugport" : "",debugging ? DEBUG_PORT : "", pconf.getConfigurationString(),"-i",str, "-f", jamName  ,};
	// Runs on its own thread so start returns without waiting; failures in here are printed and
	// never reach the caller.
	new Thread() {
		public void run() {
		    // Used only for the echo printed when the boolean system property checked below is
		    // true.
		    StringBuffer sb = new StringBuffer();
		    for(int i=0; i< doja.length; i++)
			sb.append(" ").append(doja[i]);
		    try {
			Process proc;
			    if (Boolean.getBoolean("netbeans.debug.exceptions")) {

				    System.err.println("[DEBUG] CMD --> " + DEFAULT_EMULATOR + " " + sb.toString());
				}
			    // Empty slots are dropped and option slots split on whitespace; the .jam path
			    // (slot 8) and output name (slot 10) are each passed as a single argument.
			    Vector cmd = new Vector();
			    cmd.add(DEFAULT_EMULATOR);
			    for (int j = 0; j < doja.length; j++) {
				if (j == 8 || j == 10) { cmd.add(doja[j]); continue; }
				StringTokenizer tok = new StringTokenizer(doja[j]);
				while (tok.hasMoreTokens()) cmd.add(tok.nextToken());
			    }
			    // The array form of exec does no shell splitting, so a .jam path containing spaces
			    // stays one argument.
			    proc = Runtime.getRuntime().exec((String[]) cmd.toArray(new String[cmd.size()]));
			
			// Vector methods are synchronized, so threads from several start calls can each add
			// here.
			processGroup.add( proc );
			// Each stream is drained on its own thread, so the child does not stall on a full pipe
			// buffer.
			ConsoleOutput stdout = new ConsoleOutput(proc.getInputStream(), System.out);
			ConsoleOutput stderr = new ConsoleOutput(proc.getErrorStream(), System.err);
			Thread stdoutThread = new Thread(stdout);
			Thread stderrThread = new Thread(stderr);
			stdoutThread.start();
			stderrThread.start();
		    } catch (Throwable x) {
                        x.printStackTrace();
                    }
		};
	    }.start();
    }
	/**
	 * Copies each line from the stream to the print stream until end of stream; any exception ends
	 * the copy with no output.
	 */
	class ConsoleOutput implements Runnable{
		private BufferedReader br;
		private PrintStream out;
		ConsoleOutput(InputStream is,PrintStream out) {
			this.br = new BufferedReader(new InputStreamReader(is));
			this.out = out;
		}
		public void run() {
			try{
				while(true){
					String str = br.readLine();
					if(str != null)this.out.println(str); else break;
				}
				this.out.flush();
			}catch(Exception e){}
		}
	}
	/**
	 * Parses the .jam file at jar into an ADF, sets display items 0 to 6 from the static flags,
	 * sets the allowed host and the timestamp, then builds the settings and saves them under
	 * outJar. The setters are called on the SDF class itself, before parseSDF and save run.
	 */
	private void saveSdf(String jar, String outJar) throws IOException {
        File file = new File(jar);
        try {
            ADF adf = new ADF(file);
            SDF sdf = new SDF();
            SDF.setDispItem(0, privateInfo);
            SDF.setDispItem(1, useMailer);
            SDF.setDispItem(2, messageApp);
            SDF.setDispItem(3, phoneTheme);
            SDF.setDispItem(4, launchTime);
            if(feliCaEmuDiv == FeliCaInterface.FELICA_EMU_DIV_GEN){
                SDF.setDispItem(5, false);
                SDF.setDispItem(6, false);
            } else {
                SDF.setDispItem(5, felicaOnline);
                SDF.setDispItem(6, felicaOffline);
            }
            // Surrounding whitespace is trimmed, and getBytes uses the platform default charset.
            SDF.setURL(allowedHost.trim().getBytes());
            SDF.setLmd(getDate().getBytes());
            sdf.parseSDF(adf);
            sdf.save(outJar);
        } catch(IOException e) {
            throw e;
        }
    }

    /**
     * Gives the current time as 14 digits, year through seconds on a 24-hour clock, in the default
     * time zone; Locale.US keeps the digits ASCII.
     */
    private String getDate() {
        java.util.Locale locale = java.util.Locale.US;
        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyyMMddHHmmss", locale);
        return sdf.format(new java.util.Date());
    }

    /**
     * Looks up api.class.path for the configured device, falling back to the default, and makes
     * each entry absolute; if the device lookup throws, the default is returned.
     */
    public String getAPIClassPath(EmulatorConfiguration conf){
	ProfileConfiguration pconf = (ProfileConfiguration)conf;
	
        String devName = pconf.getDeviceName();

        try {	    
            return makeAbsolute(devices.getDeviceProperties(devName).getProperty(API_CLASS_PATH, DEFAULT_API_CLASS_PATH));
	} catch (IOException _ex) {
	    return DEFAULT_API_CLASS_PATH;
        }
    }
    public String getAPIClassPath(){   
    return DEFAULT_API_CLASS_PATH;
    }
    /**
     * With ";" as separator and doja.home "D:\doja", "lib\a.zip;C:\x.zip" becomes
     * "D:\doja\lib\a.zip;C:\x.zip". Empty entries are skipped, and empty input gives "".
     */
    static String makeAbsolute(String val) {
	StringTokenizer st = new StringTokenizer(val, File.pathSeparator);
	String s = "";
	String sep = "";
	while(st.hasMoreTokens()) {
	    String t = st.nextToken();
	    if (!new File(t).isAbsolute())
		t = System.getProperty("doja.home") + File.separator + t;
	    s += sep+t;
	    sep = File.pathSeparator;
	}
	return s;
    }

    
    
    /**
     * Falls back to System.getProperties() on lookup failure; that is the live system property
     * set, so the writes below go into it.
     */
    Properties getConfigurationProperties(ProfileConfiguration conf) {
	Properties props;
	try {
	    props = devices.getDeviceProperties(conf.getDeviceName());
	} catch (IOException e) {
	    e.printStackTrace();
	    props = System.getProperties();
	}
	checkExecutableProp(props);
        
	BeanGlue.setPropertiesFromConfiguration(props, conf);
	return props;
    }

    /**
     * Makes sure kvm.executable.path is present and absolute: a relative "bin/x.exe" becomes
     * doja.home, then the separator, then "bin/x.exe".
     */
    static void checkExecutableProp(Properties props) {
	String exe = props.getProperty(KVM_EXECUTABLE_PATH, DEFAULT_KVM_EXECUTABLE_PATH);
	if (!new File(exe).isAbsolute()) {
	    exe = System.getProperty("doja.home") + File.separator + exe;
	}
	props.put(KVM_EXECUTABLE_PATH, exe);
    }

    private void printURLContent(URL _url) throws IOException {
	BufferedReader in = null;
	try {
	    in = new BufferedReader(new
		InputStreamReader(_url.openStream()));

	    String inputLine;
	    while ((inputLine = in.readLine()) != null)
		System.out.println(inputLine);
	} finally {
	    if (in != null) in.close();
	}
        
    }

    /** Returns the list of known devices.
     */
    static String[] getDeviceList() {
        return devices.getDeviceList();
    }

    /** Returns the java source encoding for use with the <tt>-encoding</tt>
     * option to the Java compiler.
     */
    public String getJavaSourceEncoding() {
        return "SJIS_i";
    }

    /**
     * Rethrows ClassNotFoundException as the unchecked NoClassDefFoundError, so callers such as
     * getConfigurationClass need no throws clause.
     */
    static Class loadClass(String s) {
        try{
            return Class.forName(s);
        }catch(ClassNotFoundException e){
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

  
}

package com.ixvano.kvem.environment;

import com.sun.kvem.environments.EmulatorConfigurationSupport;

import java.io.IOException;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Data bean that encapsulates configuration information for emulator binaries.  It provides all of the settings that affect the behavior of the binaries.
 */
public class ProfileConfiguration extends EmulatorConfigurationSupport {
    /**
     * Loaded once per class load by the static block below; getName reads it, so a missing bundle
     * must stop the process before any instance exists.
     */
    private static ResourceBundle bundle;
    
    static {
        Locale locale = Locale.getDefault();
        try {
            // The "local.language" property overrides the default locale only for the values
            // japanese or english, case-insensitively; any other value keeps Locale.getDefault().
            String env = System.getProperty("local.language");
	    if("japanese".equalsIgnoreCase(env)) {
		locale = Locale.JAPAN;
	    }else if("english".equalsIgnoreCase(env)){
		locale = Locale.US;
            }
            bundle = ResourceBundle.getBundle("com.ixvano.kvem.environment.BeanConfig", locale);
        } catch(MissingResourceException ex) {
            System.err.println("Bean Configuration file not found for locale: "+locale);
            // Exiting here means no configuration can be built without the BeanConfig bundle;
            // bundle is never left null for later use.
            System.exit(1);
        }
    }	    
    
    static final long serialVersionUID =-4505388419434301432L;

    private String [] deviceList = null;
    private String deviceName    = null;
    private String httpProxy;
    private String httpsProxy;
    private String obexProxy;
    private String networkAccess;
    private String sourceUrl;
    private boolean traceGc;
    private boolean traceExceptions;
    private boolean traceCalls;
    private boolean traceClass;
        
    private ProfileEnvironment env;

    public ProfileConfiguration() {
	this(new ProfileEnvironment());
    }

    /**
     * Creates a new ProfileConfiguration, selecting the first available device and disabling network access.
     */
    ProfileConfiguration(ProfileEnvironment env) {
        // Assigned before getDeviceList runs, although getDeviceList goes to the static
        // ProfileEnvironment.getDeviceList and does not read env.
        this.env = env;

	String [] deviceList = getDeviceList();
	// With no templates deviceName stays null, and getConfigurationString would then produce "-s
	// null".
	if (deviceList != null && deviceList.length > 0)
	    deviceName  = deviceList[0];
	else
	    System.err.println("No device templates available");

	// Network access starts as "disable", one of the two tags offered by NetAccessPropertyEditor.
	networkAccess = "disable";
    }

    /**
     * Returns string version of the configuration. This string can be passed as a command line argument to the emulator runtime. 
     * @return string version of the configuration
     */
    public String getConfigurationString() {
        // Each enabled trace option appends " -flag" with a leading space, so with traceGc and
        // traceCalls on and device D the result is "-s D -tracegc -tracemethods".
        String flags = "";

        if (isTraceGc()) {
            flags += " -tracegc";
        }

        if (isTraceExceptions()) {
            flags += " -traceexceptions";
        }

        if (isTraceClass()) {
            flags += " -traceclassloading";
        }

        if (isTraceCalls()) {
            flags += " -tracemethods";
        }

        return "-s " + getDeviceName() + flags;
    }

    /**
     * Gets the name of the configuration
     * @return name of the configuration
     */
    public String getName() {
        return bundle.getString("EMULATOR_NAME");
    }

    /**
     * Return the name of the active device. If no device is active, this value is null.
     * @return Name of the active device or null if no device is active
     */
    public String getDeviceName() {
        return deviceName;
    }

    /**
     * Sets the name of the new active device.
     * @param newDeviceName Name of the new active device
     */
    public void setDeviceName(String newDeviceName) throws java.beans.PropertyVetoException {
        String oldDeviceName = deviceName;
        deviceName = newDeviceName;
        firePropertyChange("deviceName", oldDeviceName, newDeviceName);
    }

    /**
     * Return whether the tracegc pre-run option is on
     * @return <code>true</code> iff tracegc is enabled
     */
    public boolean isTraceGc() {
        return traceGc;
    }

    /**
     * Sets the state of the tracegc option
     * @param newTraceGc New state of the tracegc option
     */
    public void setTraceGc(boolean newTraceGc) {
        boolean oldTraceGc = traceGc;
        traceGc = newTraceGc;
        firePropertyChange("traceGc", new Boolean(oldTraceGc), new Boolean(newTraceGc));
    }

    /**
     * Return whether the traceexceptions pre-run option is on
     * @return <code>true</code> iff traceexceptions is enabled
     */
    public boolean isTraceExceptions() {
        return traceExceptions;
    }

    /**
     * Sets the state of the traceexceptions option
     * @param newTraceExceptions New state of the traceexceptions option
     */
    public void setTraceExceptions(boolean newTraceExceptions) {
        boolean oldTraceExceptions = traceExceptions;
        traceExceptions = newTraceExceptions;
        firePropertyChange("traceExceptions", new Boolean(oldTraceExceptions), new Boolean(newTraceExceptions));
    }

    /**
     * Return whether the traceclass pre-run option is on
     * @return <code>true</code> iff traceclass is enabled
     */
    public boolean isTraceClass() {
        return traceClass;
    }

    /**
     * Sets whether the traceclass option
     * @param newTraceClass New state of the traceclass option
     */
    public void setTraceClass(boolean newTraceClass) {
        boolean oldTraceClass = traceClass;
        traceClass = newTraceClass;
        firePropertyChange("traceClass", new Boolean(oldTraceClass), new Boolean(newTraceClass));
    }

    /**
     * Return the whether the tracemethods pre-run option is on
     * @return <code>true</code> iff tracemethods is enabled
     */
    public boolean isTraceCalls() {
        return traceCalls;
    }

    /**
     * Sets the state of the tracemethods option
     * @param newTraceCalls New state of the tracemethods option
     */
    public void setTraceCalls(boolean newTraceCalls) {
        boolean oldTraceCalls = traceCalls;
        traceCalls = newTraceCalls;
        firePropertyChange("traceCalls", new Boolean(oldTraceCalls), new Boolean(newTraceCalls));
    }

    /**
     * Return the URL of the HTTP proxy server to be used by the emulator
     * @return URL of the HTTP proxy server to be used by the emulator
     */
    public String getHttpProxy() {
        // The live value comes from the native store, not the field: host plus ":port" when a port
        // is stored, else the host alone, e.g. "proxy" and 8080 give "proxy:8080".
        String addr="";
        
        String  host = ProfileEditor.getHost(ProfileEditor.HTTP_PROXY);
        int port = ProfileEditor.getPort(ProfileEditor.HTTP_PROXY);
	if(port != -1){
		addr = host + ":" + port;
        }else{
		addr = host;
	}

        try{
            // httpProxy is null until first set; the first call then takes the stored value.
            if (addr.equals(httpProxy)) {
                return httpProxy;
            } else {
                // Syncing the field through the setter also writes the value back to the store and
                // fires a property change, so a getter call can notify listeners.
                setHttpProxy(addr);
                return httpProxy;
            }
        } catch(Exception ne) {
            setHttpProxy("");
            return "";
        }
    }

    /**
     * Sets the URL of the HTTP proxy server to be used by the emulator.
     * @param newHttpProxy URL of the HTTP proxy server to be used by the emulator
     */
    public void setHttpProxy(String newHttpProxy) {
         // getHost and getPort throw NullPointerException on a null argument, so newHttpProxy must
         // not be null.
         String host = null;
	 int port =-1;  
        
         host = getHost(newHttpProxy);
         port = getPort(newHttpProxy);

        String oldHttpProxy = httpProxy;
        httpProxy = newHttpProxy;
    
        try{
            ProfileEditor.setHost(ProfileEditor.HTTP_PROXY, host);
            ProfileEditor.setPort(ProfileEditor.HTTP_PROXY, port);
        } catch(IOException ioe){
            System.err.println("Can not write system registory: HKEY_LOCAL_MACHINE\\SOFTWARE\\ExampleCorp\\inet\\proxy\\http.");
            // If the store write fails, the field has already changed but no property change is
            // fired, so listeners miss the new value.
            return;
        }
        
        firePropertyChange("httpProxy", oldHttpProxy, newHttpProxy);
    }                 

    /**
     * Return the URL of the HTTPS proxy server to be used by the emulator
     * @return URL of the HTTPS proxy server to be used by the emulator
     */
    public String getHttpsProxy() {
        // Same sync rule as getHttpProxy, using the HTTPS entry of the store.
        String addr="";
        
        String host =  ProfileEditor.getHost(ProfileEditor.HTTPS_PROXY);
        int port = ProfileEditor.getPort(ProfileEditor.HTTPS_PROXY);
	if(port != -1){
		addr = host + ":" + port;
        }else{
		addr = host;
	}

        try{
            if(addr.equals(httpsProxy)){
                return httpsProxy;
            }else{
                setHttpsProxy(addr);
	        return httpsProxy;
            }
        } catch(Exception ne) {
            setHttpsProxy("");
            return "";
        }
	
    }

    /**
     * Sets the URL of the HTTPS proxy server to be used by the emulator.
     * @param newHttpsProxy URL of the HTTPS proxy server to be used by the emulator
     */
    public void setHttpsProxy(String newHttpsProxy) {
        // newHttpsProxy must not be null, for the same reason as in setHttpProxy.
        String host = null;
	int port =-1;  
        
        host = getHost(newHttpsProxy);
        port = getPort(newHttpsProxy);

        String oldHttpsProxy = httpsProxy;
        httpsProxy = newHttpsProxy;
        
        try{
            ProfileEditor.setHost(ProfileEditor.HTTPS_PROXY, host);
            ProfileEditor.setPort(ProfileEditor.HTTPS_PROXY, port);
        } catch(IOException ioe){
            System.err.println("Can not write system registory: HKEY_LOCAL_MACHINE\\SOFTWARE\\ExampleCorp\\inet\\proxy\\https.");
            return;
        }
        firePropertyChange("httpsProxy", oldHttpsProxy, newHttpsProxy);
    }

    /**
     * Return the URL of the OBEX proxy server to be used by the emulator
     * @return URL of the OBEX proxy server to be used by the emulator
     */
    public String getObexProxy() {
        
	// OBEX keeps only a host in the store, so no port is read or compared here.
	String addr = ProfileEditor.getHost(ProfileEditor.OBEX);
        try{
            if(addr.equals(obexProxy)){
		return obexProxy;
	    }else{ 
                setObexProxy(addr); 
		return obexProxy;
	    }
        }
	catch(Exception ne) {
            // Reached when the setter throws; the stored host is overwritten with "".
            setObexProxy("");
            return "";
        }
	
    }

    /**
     * Sets the URL of the OBEX proxy server to be used by the emulator.
     * @param newObexProxy URL of the OBEX proxy server to be used by the emulator
     */
    public void setObexProxy(String newObexProxy) {
        String  host = null;      
        // Only the host part is stored; any ":port" or "/path" suffix in newObexProxy is dropped
        // from the store but kept in the field.
        host = getHost(newObexProxy);
      
        String oldObexProxy = obexProxy;
        obexProxy = newObexProxy;
        try{
            ProfileEditor.setHost(ProfileEditor.OBEX, host);
        } catch(IOException ioe){
            System.err.println("Can not write system registory: HKEY_LOCAL_MACHINE\\SOFTWARE\\ExampleCorp\\obex.");
            return;
        }
        firePropertyChange("obexProxy", oldObexProxy, newObexProxy);
    }

    /**
     * Return the Source URL of the .jar file
     * @return Source URL of the .jar file
     */
    public String getSourceUrl() {
        return sourceUrl;
    }

    /**
     * Return the Network Access state
     * @return  Network Access state
     */
    public String getNetworkAccess() {
        return networkAccess;
    }

    /**
     * Sets the Source URL of the.jar file
     * @param newSourceUrl Source URL of the.jar file
     */
    public void setSourceUrl(String newSourceUrl) {
        String oldSourceUrl = sourceUrl;
        sourceUrl = newSourceUrl;
        firePropertyChange("sourceUrl", oldSourceUrl, newSourceUrl);
    }

    /**
     * Sets the Network Access state
     * @param newNetworkAccess Network Access state
     */
    public void setNetworkAccess(String newNetworkAccess) throws java.beans.PropertyVetoException {
        String oldNetworkAccess = networkAccess;
        networkAccess = newNetworkAccess;
        firePropertyChange("networkAccess", oldNetworkAccess, newNetworkAccess);
    }

    public String toString() {
        String traceString = "";
        
        if (isTraceGc()) {
            traceString += " traceGc";
        }
        
        if (isTraceExceptions()) {
            traceString += " traceExceptions";
        }
        
        if (isTraceClass()) {
            traceString += " traceClass";
        }
        
        if (isTraceCalls()) {
            traceString += " traceCalls";
        }
        
        if ("".equals(traceString)) {
            traceString = "NONE";
        }

        // Calling the proxy getters here reads the native store and may write to it and fire
        // property changes, so toString has side effects.
        return "ProfileConfiguration[device=" + getDeviceName() + 
	    ", httpProxy = " + getHttpProxy() +
	    ", httpsProxy = " + getHttpsProxy() +	
	    ", sourceUrl = " + getSourceUrl() +
	    ", trace = " + traceString + "]";
    }

    /** 
     * Returns a list of device names that can be activated at run time.
     * @return String array containing all activate-able device names
     */
    public String [] getDeviceList() {
        return ProfileEnvironment.getDeviceList();
    }

    /**
     * separate host name from proxy server setting
     */
    private String getHost(String proxy){
        // The host ends at the first ':' or, when there is none, at the first '/'; e.g. "h:80/x"
        // gives "h" and "h/x" gives "h". Input with neither is returned unchanged.
        String host = proxy;

	int index = host.indexOf(":");
        if (index != -1) {
	    host = host.substring(0, index);
            // String.trim returns a new string, so the discarded result leaves host untrimmed.
            host.trim();
	    return host;
        }else{
		int i = host.indexOf('/');
		if (i != -1) {
		    host = host.substring(0, i);
		    host.trim();
		    return host;
		}
        }
	return proxy;

    }

    /**
     * separate port number from proxy server setting
     */
    private int getPort(String proxy){
	// Returns -1 when there is no ':' or the text after it is not a number up to the first '/';
	// e.g. "h:80/x" gives 80, "h:ab" gives -1.
	int port = -1;
	
	int index = proxy.indexOf(":");
        if (index != -1) {
	    String p = proxy.substring(index+1);
	    int i= p.indexOf('/');
	    if( i != -1){
       		p = p.substring(0,i);
		try{
			port = Integer.parseInt(p);		
			return port;
		}catch(NumberFormatException e){
			return -1;  
		}
	     }
             try{
		        port = Integer.parseInt(p);
			return port;		
	     }catch(NumberFormatException e){
			 return -1;  
	     }
	}
	 return -1;
    }	
}

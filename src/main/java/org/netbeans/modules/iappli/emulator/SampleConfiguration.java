package org.netbeans.modules.iappli.emulator;

import com.sun.kvem.environments.EmulatorConfiguration;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * Emulator configuration with three bean properties (device name, verbose flag and proxy) that
 * builds the emulator argument string from them and notifies registered PropertyChangeListeners
 * whenever a setter changes a value.
 */
public class SampleConfiguration implements EmulatorConfiguration {
    
    final static String DEVICES[] = { "device1", "device2", "ultraDevice" };
    
    static final long serialVersionUID = -4505388419434301432L;

    /**
     * Transient, so listeners are never serialized; readObject recreates the support because a
     * transient field's initializer does not run on deserialization.
     */
    private transient PropertyChangeSupport propertyChangeSupport = 
        new PropertyChangeSupport(this);
    
    private String deviceName;
    private boolean verbose;
    private String proxy;

    /** Creates a new instance of SampleConfiguration */
    public SampleConfiguration() {
        // New instances start on the first entry of DEVICES with verbose off and no proxy.
        deviceName = DEVICES[0];
    }

    public String getConfigurationString() {
        String verboseStr = (isVerbose() == true ? "-verbose" : "");
        // With device1, verbose on and no proxy this gives "-device device1 -verbose " with a
        // trailing space; with verbose off and proxy "host:8080" it gives "-device device1  -proxy
        // host:8080" with a double space.
        String proxyString = (getProxy() != null ? "-proxy " 
                                                     + getProxy() : "");
        return "-device " + getDeviceName() + " " + verboseStr + " " 
                                                  +  proxyString;
    }
    
    public String getName() {
        return "Sample Emulator";
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }
    
    public String getDeviceName() {
        return deviceName;
    }
    
    /**
     * No vetoable listeners are consulted, and nothing in this body throws the declared exception.
     */
    public void setDeviceName(String str) throws 
            PropertyVetoException {
        String old = deviceName;
        deviceName = str;
        // PropertyChangeSupport sends no event when old and new are equal and non-null.
        propertyChangeSupport.firePropertyChange("deviceName", old, str);
    }

    public boolean isVerbose() {
        return verbose;
    }
    
    public void setVerbose(boolean flag) {
        boolean old = verbose;
        verbose = flag;
        // The booleans are boxed for the event, so setting the same value again fires nothing.
        propertyChangeSupport.firePropertyChange(
                "verbose", new Boolean(old), new Boolean(flag));
    }
    
    public String getProxy() {
        return proxy;
    }
    
    public void setProxy(String str) {
        String old = proxy;
        proxy = str;
        propertyChangeSupport.firePropertyChange("proxy", old, str);
    }
    
    public String toString() {
        StringBuffer buff = new StringBuffer("SampleConfiguration[");
        
        buff.append("device=");
        buff.append(getDeviceName());
        buff.append(", verbose=");
        buff.append(isVerbose());
        buff.append(", proxy = ");
        buff.append(getProxy());
        buff.append("]");
        return buff.toString();
    }

    private void readObject(ObjectInputStream ois) 
    throws IOException, ClassNotFoundException {
        ois.defaultReadObject();
        // After deserialization the field is null, so the support is rebuilt before any listener
        // can be added.
        if (propertyChangeSupport == null) {
            propertyChangeSupport = new PropertyChangeSupport(this);
        }
    }
    
}

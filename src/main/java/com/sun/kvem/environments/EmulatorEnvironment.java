package com.sun.kvem.environments;

import java.io.IOException;
import java.net.URL;

/**
 * The keys below name system properties; Preverifier reads PROP_PREVERIFIER for its command.
 */
public interface EmulatorEnvironment {
    public static final String PROP_TOOLS = "kee.tools";
    
    public static final String PROP_EMULATOR_CLASS = "kee.emulator.class";
    
    public static final String PROP_HOME = "kee.home";
    
    public static final String PROP_PREVERIFIER = "kee.preverifier";
    
    Class getConfigurationClass();
    EmulatorConfiguration createConfiguration();
    void start(EmulatorConfiguration config, URL cmdDir) throws IOException;
    
    /**
     * Starts the emulator with the given class.
     * @param config the emulator configuration to be used
     * @param workDir the location to start the emulator with
     * @param selectedClass the class to be launched when the emulator
     *                    starts
     */
    void start(EmulatorConfiguration config, URL workDir, 
                      String selectedClass) throws IOException;
    /**
     * The class path containing the APIs of the emulator.
     * @param c the configuration for the emulator
     * @return the default classpath for the emulator
     */
    String getAPIClassPath(EmulatorConfiguration c);
    /**
     * Variant that takes no configuration argument.
     */
    String getAPIClassPath();
    
    String getJavaSourceEncoding();
}

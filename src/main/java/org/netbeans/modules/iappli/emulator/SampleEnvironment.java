/*
 * Implements EmulatorEnvironment as a sample that launches nothing. Both start overloads print the
 * configuration and URL to standard output, then echo the resource behind the URL line by line
 * through printURLContent. Configurations are SampleConfiguration instances, and the API class
 * path is built from the kee.home system property.
 */
package org.netbeans.modules.iappli.emulator;

import com.sun.kvem.environments.EmulatorConfiguration;
import com.sun.kvem.environments.EmulatorEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

public class SampleEnvironment implements EmulatorEnvironment {

  public Class getConfigurationClass() {
     // Resolved once through classForName and then served from the cached
     // sampleConfigurationClass.
     return sampleConfigurationClass == null ? (sampleConfigurationClass = classForName ( "org.netbeans.modules.iappli.emulator.SampleConfiguration" )) : sampleConfigurationClass;
  }

  public EmulatorConfiguration createConfiguration() {
     return new SampleConfiguration();
  }

  public void start ( EmulatorConfiguration configuration, URL url ) throws IOException {
     System.out.println ( "Started with " + configuration + "." );
     System.out.println ( "URL = " + url );

     printURLContent ( url );
  }

  public void start ( EmulatorConfiguration configuration, URL url, String appName ) throws IOException {
     System.out.println ( "Started with " + configuration + "." );
     System.out.println ( "URL = " + url );

     printURLContent ( url );

     // Printed after the content, so the app name appears only if reading the URL succeeded.
     System.out.println ( "AppName = " + appName );
  }

  public String getAPIClassPath(EmulatorConfiguration config) {
    return getAPIClassPath();
  }

  public String getAPIClassPath() {
    // For example, kee.home=/opt/kee on Unix gives /opt/kee/bin/api/classes.
    return System.getProperty("kee.home") + File.separator + "bin" + File.separator + "api" + File.separator + "classes";
  }

  private void printURLContent ( URL url ) throws IOException {
     InputStream is = null;
     BufferedReader reader = null;

     // Decodes with the platform default charset. An IOException from opening or reading
     // propagates to start.
     try {
        is = url.openStream();

        reader = new BufferedReader(new InputStreamReader ( is ));

        String line;

        while ((line = reader.readLine()) != null) {
           System.out.println ( line );
        }

     } finally {
        // Closing the BufferedReader also closes the InputStreamReader and the URL stream beneath
        // it.
        if (reader != null) reader.close();
     }
  }

  public String getJavaSourceEncoding() {
     return null;
  }
static Class sampleConfigurationClass;

  static Class classForName(String x0) {
     try {
       return Class.forName(x0);
     } catch (ClassNotFoundException x1) {
       throw new NoClassDefFoundError(x1.getMessage());
     }
  }
}

package com.ixvano.kvem.example;

import com.ixvano.kvem.environment.JamValidator;
import com.ixvano.kvem.environment.ProfileEnvironment;
import com.sun.kvem.environments.EmulatorConfiguration;
import com.sun.kvem.environments.EmulatorEnvironment;
import com.sun.kvem.environments.Validator;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

/**
 * Does the host toolkit's part for the toolkit environment plug-in: picks the environment named by
 * doja.emulator.class, edits its configuration through the bean's property descriptors, validates
 * JAM entries, asks for the API class path, starts a .jam on the emulator of doja.home and ends it.
 * Run it on a copy of stubs/home (it writes the proxy settings there).
 */
public class KvemHostExample {
    public static void main(String[] args) throws Exception {
        // The host loads the plug-in's native library (the proxy store and the SDF writer).
        System.loadLibrary("kjava");

        // The class named by doja.emulator.class needs a no-argument constructor; with the
        // property unset, Class.forName fails.
        EmulatorEnvironment env = (EmulatorEnvironment) Class.forName(
                System.getProperty("doja.emulator.class")).getDeclaredConstructor().newInstance();
        EmulatorConfiguration conf = env.createConfiguration();
        System.out.println("environment: " + conf.getName() + " (" + env.getClass().getName() + ")");

        set(conf, "deviceName", "device2");
        set(conf, "traceGc", Boolean.TRUE);
        set(conf, "traceExceptions", Boolean.TRUE);
        set(conf, "httpProxy", "proxy.example:8080");
        set(conf, "httpsProxy", "secure.example:8443");
        set(conf, "obexProxy", "obex.example");
        System.out.println("configuration: " + conf.getConfigurationString());
        System.out.println("configuration bean: " + conf);

        Validator validator = new JamValidator();
        check(validator, "DrawArea", "240x240");
        // The same area with another separator, to show which form the validator accepts.
        check(validator, "DrawArea", "240*240");
        check(validator, "TrustedAPID", "1234567890");

        System.out.println("API class path: " + env.getAPIClassPath(conf));

        File dir = Files.createTempDirectory("kvem-example").toFile();
        File jam = new File(dir, "Hello.jam");
        FileWriter w = new FileWriter(jam);
        w.write("AppName = Hello\nAppClass = Hello\nPackageURL = Hello.jar\nAppSize = 1024\n");
        w.close();
        // The SDF is then read from dir/Hello; if start wrote none there, readAllBytes throws.
        env.start(conf, jam.toURI().toURL());
        System.out.println("SDF written: " + new File(dir, "Hello") + "\n"
                + new String(Files.readAllBytes(new File(dir, "Hello").toPath())).trim());

        // The host ends the emulators when it closes; wait a moment so the stand-in can report.
        Thread.sleep(1500);
        // Ends the emulator processes that start launched.
        ProfileEnvironment.destory();
        System.out.println("emulator processes ended");
    }

    /** Sets a property the way the host's property sheet does, through the bean's descriptors. */
    static void set(Object bean, String name, Object value) throws Exception {
        for (PropertyDescriptor pd : Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors()) {
            if (name.equals(pd.getName())) {
                // A read-only property has no write method and fails here. The value must fit the
                // setter's type; Boolean fits a boolean setter by unboxing.
                pd.getWriteMethod().invoke(bean, value);
                System.out.println("set " + pd.getDisplayName() + " = " + value);
                return;
            }
        }
        // An unknown name fails rather than being skipped.
        throw new IllegalArgumentException("no property " + name);
    }

    static void check(Validator v, String key, String value) {
        System.out.println("JAM " + key + "=" + value + ": "
                + (v.isValidEntry(key, value) ? "valid" : "invalid, expected " + v.getDescription(key)));
    }
}

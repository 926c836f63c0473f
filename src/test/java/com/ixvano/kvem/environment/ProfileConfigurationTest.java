/*
 * Checks that ProfileConfiguration keeps its proxies in a store shared by every instance, not in
 * its own fields, and checks the order of the switches in its configuration string. Both tests
 * rely on the temp home set up before all of them.
 */
package com.ixvano.kvem.environment;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ProfileConfigurationTest {
    @BeforeAll
    static void home() throws Exception {
        KvemTestHome.home();
    }

    @Test
    void proxiesRoundTripThroughTheStore() {
        ProfileConfiguration conf = new ProfileConfiguration();
        conf.setHttpProxy("proxy.example:8080/path");
        conf.setHttpsProxy("secure.example");
        conf.setObexProxy("obex.example:650");

        // A new configuration has nothing of its own: it reads what the first one stored.
        ProfileConfiguration other = new ProfileConfiguration();
        // The HTTP proxy keeps host and port but loses the path; the OBEX proxy keeps only the
        // host.
        assertEquals("proxy.example:8080", other.getHttpProxy());
        assertEquals("secure.example", other.getHttpsProxy());
        assertEquals("obex.example", other.getObexProxy());

        // Clearing the value through one instance shows in the other.
        other.setHttpProxy("");
        assertEquals("", conf.getHttpProxy());
    }

    @Test
    void configurationStringNamesDeviceThenTraces() throws Exception {
        ProfileConfiguration conf = new ProfileConfiguration();
        conf.setDeviceName("device1");
        conf.setTraceCalls(true);
        conf.setTraceClass(true);
        conf.setTraceExceptions(true);
        conf.setTraceGc(true);
        assertEquals("-s device1 -tracegc -traceexceptions -traceclassloading -tracemethods",
                conf.getConfigurationString());
    }
}

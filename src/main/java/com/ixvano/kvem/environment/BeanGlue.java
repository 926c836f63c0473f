/*
 * Copies settings in both directions between a ProfileConfiguration and a java.util.Properties
 * set, under the fixed key names declared here. setPropertiesFromConfiguration calls one helper
 * per setting; each helper writes an empty string when the value is missing, so its keys are
 * always present. setConfigurationFromProperties reverses this: an empty string means unset. It
 * collects proxy host and port over the whole key enumeration and joins them into "host:port" only
 * at the end.
 */
package com.ixvano.kvem.environment;

import java.beans.PropertyVetoException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

/**
   Supporting methods for mapping kvem configuration to
   Java System properties
*/
public class BeanGlue {

    /**
     * glue properties
     */
    public final static String KVEM_DEVICE = "kvem.device";
    public final static String HTTP_PROXY_HOST = "http.proxyHost";
    public final static String HTTP_PROXY_PORT = "http.proxyPort";
    public final static String HTTPS_PROXY_HOST = "https.proxyHost";
    public final static String HTTPS_PROXY_PORT = "https.proxyPort";
    public final static String SECURE_PRNG = "prng.secure";
    public final static String SOURCE_URL = "doja.sourceURL";
    public final static String TRACE_GC = "doja.trace.gc";
    public final static String TRACE_CALLS = "doja.trace.calls";
    public final static String TRACE_CLASS = "doja.trace.class";
    public final static String TRACE_EXCEPTIONS = "doja.trace.exceptions";
    public final static String NETWORK_ACCESS = "doja.networkAccess";

    /**
     * Constructor
     *
     */
    protected BeanGlue() {
    }

    /**
     * Writes the device name, then the HTTP and HTTPS proxies, source URL, network access and the
     * four trace flags. The device name goes in unchecked, so a null name makes setProperty throw
     * NullPointerException, because Properties rejects null values.
     */
    public static void setPropertiesFromConfiguration(Properties props,
                                               ProfileConfiguration config) {
        props.setProperty(KVEM_DEVICE, config.getDeviceName());
        getHttpProxy(config, props);
        getHttpsProxy(config, props);
        getSourceUrl(config, props);
        getNetworkAccess(config, props);
        getTrace(config, props);
    }

    /**
     * Splits the HTTPS proxy at ':' into host and port: "gate:8443" gives host "gate" and port
     * "8443", and "gate" alone gives port "80". Tokens after the second are dropped. Empty tokens
     * are skipped, so ":8443" yields host "8443" with port "80", and a value made only of colons
     * throws NoSuchElementException.
     */
    public static void getHttpsProxy(ProfileConfiguration config,
                                     Properties props) {
        String proxy = config.getHttpsProxy();
        if (proxy != null && !"".equals(proxy)) {
            StringTokenizer strTok = new StringTokenizer(proxy, ":");
            String port = "80";
            String host = strTok.nextToken();
            if (strTok.hasMoreTokens()) {
                port = strTok.nextToken();
            }
            props.setProperty(HTTPS_PROXY_HOST, host);
            props.setProperty(HTTPS_PROXY_PORT, port);
        } else {
            // Blank values are written rather than the keys being removed, so any stale proxy
            // entry already in props is overwritten.
            props.setProperty(HTTPS_PROXY_HOST, "");
            props.setProperty(HTTPS_PROXY_PORT, "");
        }
    }

    /**
     * Uses the same host/port split and port "80" default as getHttpsProxy, but writes to the
     * http.* keys.
     */
    public static void getHttpProxy(ProfileConfiguration config, Properties props) {
        String proxy = config.getHttpProxy();
        if (proxy != null && !"".equals(proxy)) {
            StringTokenizer strTok = new StringTokenizer(proxy, ":");
            String port = "80";
            String host = strTok.nextToken();
            if (strTok.hasMoreTokens()) {
                port = strTok.nextToken();
            }
            props.setProperty(HTTP_PROXY_HOST, host);
            props.setProperty(HTTP_PROXY_PORT, port);
        } else {
            props.setProperty(HTTP_PROXY_HOST, "");
            props.setProperty(HTTP_PROXY_PORT, "");
        }
    }

    /**
     * A null and an empty source URL both become "", which setConfigurationFromProperties treats
     * as no URL.
     */
    public static void getSourceUrl(ProfileConfiguration config, Properties props) {
        String url = config.getSourceUrl();
        if (url != null && !"".equals(url)) {
            props.setProperty(SOURCE_URL, url);
        } else {
            props.setProperty(SOURCE_URL, "");
        }
    }

    /**
     * As with the source URL, a missing network-access value is stored as "".
     */
    public static void getNetworkAccess(ProfileConfiguration config, Properties props) {
        String access = config.getNetworkAccess();
        if (access != null && !"".equals(access)) {
            props.setProperty(NETWORK_ACCESS, access);
        } else {
            props.setProperty(NETWORK_ACCESS, "");
        }
    }

    /**
     * Flags are written as the exact strings "true" and "false", because the reverse mapping sets
     * a flag only on an exact "true".
     */
    public static void getTrace(ProfileConfiguration config, Properties props) {
        props.setProperty(TRACE_GC, config.isTraceGc()?"true":"false");
        props.setProperty(TRACE_CLASS, config.isTraceClass()?"true":"false");
        props.setProperty(TRACE_CALLS, config.isTraceCalls()?"true":"false");
        props.setProperty(TRACE_EXCEPTIONS, config.isTraceExceptions()?"true":"false");
    }

    /**
     * Resets the proxies and source URL first, so a key absent from props clears the value. The
     * device name, network access and trace flags keep their previous values when their keys are
     * absent. keys() lists only the table's own entries, not defaults, and unrecognised keys are
     * ignored.
     */
    public static void setConfigurationFromProperties(ProfileConfiguration config, Properties props) {
        String httpProxyHost = null;
        // Both ports default to "80", so a host key with no port key gives "host:80".
        String httpProxyPort = "80";
        String httpsProxyHost = null;
        String httpsProxyPort = "80";
        String secureRandom = "false";

        config.setHttpProxy("");
        config.setHttpsProxy("");
        config.setSourceUrl("");
                
        // Hashtable key order is unspecified, so a port may come before its host; hence the
        // locals, which are combined after the loop.
        Enumeration en = props.keys();
        while (en.hasMoreElements()) {
            String key = (String) en.nextElement();
            if (KVEM_DEVICE.equals(key)) {
                try {
                    // A vetoed device name is silently dropped and the configuration keeps its old
                    // name.
                    config.setDeviceName(props.getProperty(key));
                } catch (PropertyVetoException ignore) {
                }
            } else if (HTTP_PROXY_HOST.equals(key)) {
                httpProxyHost = props.getProperty(key);
                // An empty host counts as no proxy, leaving the "" set at the start.
                if ("".equals(httpProxyHost)) httpProxyHost = null;
            } else if (HTTP_PROXY_PORT.equals(key)) {
                httpProxyPort = props.getProperty(key);
                // An empty port reverts to the "80" default, not to an empty port.
                if ("".equals(httpProxyPort)) httpProxyPort = "80";
            } else if (HTTPS_PROXY_HOST.equals(key)) {
                httpsProxyHost = props.getProperty(key);
                if ("".equals(httpsProxyHost)) httpsProxyHost = null;
            } else if (HTTPS_PROXY_PORT.equals(key)) {
                httpsProxyPort = props.getProperty(key);
                if ("".equals(httpsProxyPort)) httpsProxyPort = "80";

            } else if (SOURCE_URL.equals(key)) {
                String urls = props.getProperty(key);
                // An empty URL leaves the source URL at the "" set before the loop.
                if (!"".equals(urls)) {
                    config.setSourceUrl(urls);
                }                                  
            } else if (NETWORK_ACCESS.equals(key)) {
                String access = props.getProperty(key);
                // An empty value is skipped and a vetoed one ignored; in both cases the previous
                // network access stays.
                if (!"".equals(access)) {
                    try {
                        config.setNetworkAccess(access);
                    } catch (PropertyVetoException ignore) {
                    }
                }
            } else if (TRACE_GC.equals(key)) {
                String trace = props.getProperty(key);
                // Only the exact string "true" sets the flag; "TRUE", "yes" or anything else
                // clears it.
                if ("true".equals(trace)) {
                    config.setTraceGc(true);
                } else {
                    config.setTraceGc(false);
                }
            } else if (TRACE_EXCEPTIONS.equals(key)) {
                String trace = props.getProperty(key);
                if ("true".equals(trace)) {
                    config.setTraceExceptions(true);
                } else {
                    config.setTraceExceptions(false);
                }                
            } else if (TRACE_CALLS.equals(key)) {
                String trace = props.getProperty(key);
                if ("true".equals(trace)) {
                    config.setTraceCalls(true);
                } else {
                    config.setTraceCalls(false);
                }
            } else if (TRACE_CLASS.equals(key)) {
                String trace = props.getProperty(key);
                if ("true".equals(trace)) {
                    config.setTraceClass(true);
                } else {
                    config.setTraceClass(false);
                }
            }
        }

        // For example, host "gate" and port "3128" become "gate:3128". A port with no host is
        // discarded.
        if (httpProxyHost != null) {
            config.setHttpProxy(httpProxyHost + ":" + httpProxyPort);
        }
        if (httpsProxyHost != null) {
            config.setHttpsProxy(httpsProxyHost + ":" + httpsProxyPort);
        }
    }
}

// Replacement for the designer platform's proxy settings (not available): the HTTP proxy of this
// JVM's connections, kept in the http(s).proxyHost and http(s).proxyPort system properties.
package com.tplus.transform.util.net;

import com.tplus.transform.util.Configuration;
import com.tplus.transform.util.StringUtils;

public class ProxySettings implements Configuration {
    public static final String NAME = "Proxy Settings";

    public String getName() {
        return NAME;
    }

    public String getHost() {
        return System.getProperty("http.proxyHost", "");
    }

    public String getPort() {
        return System.getProperty("http.proxyPort", "");
    }

    /** Sets the proxy of later HTTP connections; an empty host turns the proxy off. */
    public void setProxy(String host, String port) {
        for (String scheme : new String[]{"http", "https"}) {
            if (StringUtils.isEmpty(host)) {
                System.clearProperty(scheme + ".proxyHost");
                System.clearProperty(scheme + ".proxyPort");
            } else {
                System.setProperty(scheme + ".proxyHost", host);
                System.setProperty(scheme + ".proxyPort", StringUtils.isEmpty(port) ? "80" : port);
            }
        }
    }
}

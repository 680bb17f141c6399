package com.branenor.meeting;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * Routes every https:// URL opened through java.net.URL to the http server named by the system
 * property testnet.https.target (default: a closed local port, so nothing leaves the machine).
 * URL.setURLStreamHandlerFactory may be called once per JVM; Robolectric loads this class once per
 * sandbox class loader, so the "installed" flag lives in a system property.
 */
public final class TestNet {
    private TestNet() {}

    public static synchronized void install() {
        if (System.getProperty("testnet.installed") != null) return;
        try {
            URL.setURLStreamHandlerFactory(p -> "https".equals(p) ? new Redirect() : null);
        } catch (Error alreadySet) {
            // set by an earlier sandbox's copy of this class: that one reads the same property
        }
        System.setProperty("testnet.installed", "true");
    }

    public static void target(String httpBase) { System.setProperty("testnet.https.target", httpBase); }

    static final class Redirect extends URLStreamHandler {
        @Override protected URLConnection openConnection(URL u) throws IOException { return openConnection(u, Proxy.NO_PROXY); }
        @Override protected URLConnection openConnection(URL u, Proxy p) throws IOException {
            String base = System.getProperty("testnet.https.target", "http://127.0.0.1:1");
            URL to = new URL(base + u.getFile());   // http: JDK's own handler
            System.out.println("TestNet: " + u + " -> " + to);
            return to.openConnection(Proxy.NO_PROXY);
        }
    }
}

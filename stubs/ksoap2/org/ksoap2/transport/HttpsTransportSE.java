// Stand-in for the ksoap2 library (not served by Maven Central): only the members this app calls.
package org.ksoap2.transport;

/** HttpTransportSE to https://host:port/path with the given connect/read timeout in milliseconds. */
public class HttpsTransportSE extends HttpTransportSE {

    public HttpsTransportSE(String host, int port, String path, int timeout) {
        super("https://" + host + ":" + port + path, timeout);
    }
}

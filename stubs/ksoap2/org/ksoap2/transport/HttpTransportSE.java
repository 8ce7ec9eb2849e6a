// Stand-in for the ksoap2 library (not served by Maven Central): only the members this app calls.
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParserException;

/** POSTs a SOAP envelope over HTTP(S) and hands the reply (also an HTTP 500 fault body) back to the envelope. */
public class HttpTransportSE {

    /** When true, call() keeps the reply text in responseDump. */
    public boolean debug;
    public String responseDump;

    private final String url;
    private final int timeout;
    private String xmlVersionTag;

    public HttpTransportSE(String url) {
        this(url, 20000);
    }

    HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    /** Text written before the envelope, e.g. an XML declaration. */
    public void setXmlVersionTag(String tag) {
        xmlVersionTag = tag;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        byte[] request = envelope.createRequest(xmlVersionTag);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        connection.setRequestProperty("SOAPAction", soapAction);
        connection.setFixedLengthStreamingMode(request.length);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(request);
        }
        int status = connection.getResponseCode();
        InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
        if (in == null) {
            throw new IOException("HTTP " + status + " without a body from " + url);
        }
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        try (InputStream body = in) {
            byte[] buffer = new byte[8192];
            for (int n; (n = body.read(buffer)) != -1; ) {
                reply.write(buffer, 0, n);
            }
        }
        if (debug) {
            responseDump = new String(reply.toByteArray(), StandardCharsets.UTF_8);
        }
        try {
            envelope.parseResponse(reply.toByteArray());
        } catch (XmlPullParserException e) {
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status + " from " + url + ": " + e.getMessage());
            }
            throw e;
        }
    }
}

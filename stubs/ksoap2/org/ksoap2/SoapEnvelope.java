// Stand-in for the ksoap2 library (not served by Maven Central): only the members this app calls.
package org.ksoap2;

import org.xmlpull.v1.XmlPullParserException;

/** A SOAP 1.1 envelope as the transports see it: request bytes out, reply bytes in. */
public abstract class SoapEnvelope {

    /** SOAP 1.1, the only version written. */
    public static final int VER11 = 110;

    protected SoapEnvelope(int version) {
    }

    /** The whole request document, UTF-8; the tag (e.g. an XML declaration) goes first if not null. */
    public abstract byte[] createRequest(String xmlVersionTag);

    /** Reads a reply document into this envelope. */
    public abstract void parseResponse(byte[] reply) throws XmlPullParserException;
}

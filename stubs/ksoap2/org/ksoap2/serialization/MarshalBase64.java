// Stand-in for the ksoap2 library (not served by Maven Central): only the members this app calls.
package org.ksoap2.serialization;

/** Callers register it before sending byte[]; the envelope here always writes byte[] as base64Binary. */
public class MarshalBase64 {

    public void register(SoapSerializationEnvelope envelope) {
    }
}

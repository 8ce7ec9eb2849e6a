// Stand-in for the ksoap2 library (not served by Maven Central): only the members this app calls.
package org.ksoap2.serialization;

/** A text-only reply element; toString() gives its text. */
public class SoapPrimitive {

    private final String value;

    SoapPrimitive(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}

/*
 * Stand-in for the part of ksoap2-android (org.ksoap2) that the app calls; no registry serves
 * ksoap2.
 */
package org.ksoap2.serialization;

/** The text of a reply's result element. */
public class SoapPrimitive {

    private final String value;

    public SoapPrimitive(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}

/*
 * Stand-in for the part of ksoap2-android (org.ksoap2) that the app calls; no registry serves
 * ksoap2.
 */
package org.ksoap2;

import java.io.IOException;

/** A soap:Fault reply, or a reply that is not a SOAP envelope. */
public class SoapFault extends IOException {

    public SoapFault(String message) {
        super(message);
    }
}

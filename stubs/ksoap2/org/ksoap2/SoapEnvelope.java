/*
 * Stand-in for the part of ksoap2-android (org.ksoap2) that the app calls; no registry serves
 * ksoap2. A small SOAP 1.1 client: see HttpTransportSE.
 */
package org.ksoap2;

import org.kxml2.kdom.Element;

/**
 * A SOAP envelope: the header elements to send, the body to send and the body that came back.
 */
public class SoapEnvelope {

    /** SOAP 1.1, the only version this stand-in speaks. */
    public static final int VER11 = 110;

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public final int version;
    public Element[] headerOut;
    public Object bodyOut;
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}

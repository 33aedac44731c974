/*
 * Stand-in for the part of ksoap2-android (org.ksoap2) that the app calls; no registry serves
 * ksoap2.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;

/** An envelope whose body is a SoapObject and whose reply is one primitive result. */
public class SoapSerializationEnvelope extends SoapEnvelope {

    /** .NET style: the parameters are written in the method's namespace. */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The reply's result, set by HttpTransportSE.call. */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        return bodyIn;
    }
}

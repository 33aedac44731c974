/*
 * Stand-in for the part of ksoap2-android (org.ksoap2) that the app calls; no registry serves
 * ksoap2. A small SOAP 1.1 client over HttpURLConnection, writing and reading XML with kxml2.
 */
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Posts an envelope to one URL and puts the reply's result into the envelope's bodyIn. */
public class HttpTransportSE {

    private final String url;
    private final int timeout;

    public HttpTransportSE(String url) {
        this(url, 20000);
    }

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        byte[] request = write(envelope);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        connection.setFixedLengthStreamingMode(request.length);
        try {
            OutputStream out = connection.getOutputStream();
            out.write(request);
            out.close();
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in == null) {
                throw new IOException("HTTP " + status);
            }
            try {
                envelope.bodyIn = read(in);
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] write(SoapEnvelope envelope) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        KXmlSerializer xml = new KXmlSerializer();
        xml.setOutput(buffer, "UTF-8");
        xml.startDocument("UTF-8", null);
        xml.setPrefix("soap", SoapEnvelope.ENV);
        xml.startTag(SoapEnvelope.ENV, "Envelope");
        if (envelope.headerOut != null) {
            xml.startTag(SoapEnvelope.ENV, "Header");
            for (Element header : envelope.headerOut) {
                if (header != null) {
                    header.write(xml);
                }
            }
            xml.endTag(SoapEnvelope.ENV, "Header");
        }
        xml.startTag(SoapEnvelope.ENV, "Body");
        SoapObject body = (SoapObject) envelope.bodyOut;
        // Each parameter is written in the method's namespace whether or not the envelope's dotNet
        // flag is set. ksoap2 puts parameters in that namespace only for dotNet envelopes.
        String ns = body.getNamespace();
        xml.setPrefix("", ns);
        xml.startTag(ns, body.getName());
        for (int i = 0; i < body.getPropertyCount(); i++) {
            xml.startTag(ns, body.getPropertyName(i));
            xml.text(body.getPropertyValue(i));
            xml.endTag(ns, body.getPropertyName(i));
        }
        xml.endTag(ns, body.getName());
        xml.endTag(SoapEnvelope.ENV, "Body");
        xml.endTag(SoapEnvelope.ENV, "Envelope");
        xml.endDocument();
        return buffer.toByteArray();
    }

    /** Reads Envelope/Body/MethodResponse/MethodResult; a Fault becomes a SoapFault. */
    private static Object read(InputStream in) throws IOException, XmlPullParserException {
        KXmlParser xml = new KXmlParser();
        xml.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        xml.setInput(in, null);
        while (xml.next() != XmlPullParser.END_DOCUMENT) {
            if (xml.getEventType() == XmlPullParser.START_TAG && "Body".equals(xml.getName())
                    && SoapEnvelope.ENV.equals(xml.getNamespace())) {
                xml.nextTag();
                if ("Fault".equals(xml.getName())) {
                    return new SoapFault(readFault(xml));
                }
                if (xml.nextTag() == XmlPullParser.END_TAG) {
                    return null;
                }
                // Only a text result is read: a result element with child elements makes nextText
                // throw an XmlPullParserException, where ksoap2 would give back a SoapObject.
                return new SoapPrimitive(xml.nextText());
            }
        }
        return new SoapFault("no SOAP body in the reply");
    }

    private static String readFault(KXmlParser xml) throws IOException, XmlPullParserException {
        String message = "soap:Fault";
        while (!(xml.next() == XmlPullParser.END_TAG && "Fault".equals(xml.getName()))) {
            if (xml.getEventType() == XmlPullParser.START_TAG && "faultstring".equals(xml.getName())) {
                message = xml.nextText();
            }
        }
        return message;
    }
}

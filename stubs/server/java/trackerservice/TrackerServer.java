/*
 * Stands in for the task tracker's web service (TTWebServiceHeader.asmx), which can't be had here:
 * a small SOAP 1.1 server on loopback, built on the JDK's com.sun.net.httpserver, answering the
 * calls the app makes from its own data (TrackerData), and serving the documents
 * and images that its replies name by GET.
 */
package trackerservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TrackerServer {

    public static final String SERVICE_PATH = "/TTRailcoal/TTWebServiceHeader.asmx";
    public static final String FILES_PATH = "/TTRailcoal/files/";
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String TEMPURI = "http://tempuri.org/";

    private final HttpServer server;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private volatile TrackerData data;

    /** Starts on 127.0.0.1 at the port given (0: any free one) with fresh data. */
    public TrackerServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(executor);
        server.createContext(SERVICE_PATH, this::handleSoap);
        server.createContext(FILES_PATH, this::handleFile);
        reset();
        server.start();
    }

    /** The data as read from the data file, as at a start. */
    public void reset() {
        data = new TrackerData(baseAddress() + FILES_PATH);
    }

    public TrackerData data() {
        return data;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseAddress() {
        return "http://127.0.0.1:" + port();
    }

    public String serviceUrl() {
        return baseAddress() + SERVICE_PATH;
    }

    public void stop() {
        server.stop(0);
        executor.shutdown();
    }

    /** Runs the replacement alone: the port comes from -Dttrailcoal.port (8080 by default). */
    public static void main(String[] args) throws IOException {
        TrackerServer server = new TrackerServer(Integer.getInteger("ttrailcoal.port", 8080));
        System.out.println("Task tracker web service replacement at " + server.serviceUrl());
    }

    private void handleSoap(HttpExchange exchange) throws IOException {
        try {
            // A GET gets a 405 in this stub, unlike an ASP.NET .asmx service, which by default
            // answers a GET on the .asmx with its HTML help page.
            if (!"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "text/plain", "POST a SOAP 1.1 envelope".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> header = new LinkedHashMap<>();
            Map<String, String> params = new LinkedHashMap<>();
            String method = parse(read(exchange.getRequestBody()), header, params);
            String result = data.call(method, header, params);
            send(exchange, 200, "text/xml; charset=utf-8", envelope(method, result).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            // Every failure, including an exception raised inside data.call, becomes a soap:Client
            // fault here, whereas ASP.NET reports an exception thrown by a web method as a
            // soap:Server fault.
            String fault = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body><soap:Fault>"
                    + "<faultcode>soap:Client</faultcode><faultstring>" + escape(String.valueOf(e.getMessage()))
                    + "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
            send(exchange, 500, "text/xml; charset=utf-8", fault.getBytes(StandardCharsets.UTF_8));
        }
    }

    private void handleFile(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(FILES_PATH.length());
        InputStream in = name.contains("/") ? null : TrackerServer.class.getResourceAsStream("/files/" + name);
        if (in == null) {
            send(exchange, 404, "text/plain", ("no file " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "application/octet-stream", read(in));
    }

    /** Reads the header's ValidationSoapHeader fields and the body's method and parameters. */
    private static String parse(byte[] body, Map<String, String> header, Map<String, String> params) throws Exception {
        KXmlParser xml = new KXmlParser();
        xml.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        xml.setInput(new ByteArrayInputStream(body), null);
        String method = null;
        String section = null;
        int depth = 0;
        while (xml.next() != XmlPullParser.END_DOCUMENT) {
            if (xml.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            if (ENV.equals(xml.getNamespace()) && ("Header".equals(xml.getName()) || "Body".equals(xml.getName()))) {
                section = xml.getName();
                depth = xml.getDepth();
            } else if ("Header".equals(section) && xml.getDepth() == depth + 2) {
                header.put(xml.getName(), xml.nextText().trim());
            } else if ("Body".equals(section) && xml.getDepth() == depth + 1) {
                method = xml.getName();
            } else if ("Body".equals(section) && xml.getDepth() == depth + 2) {
                params.put(xml.getName(), xml.nextText().trim());
            }
        }
        if (method == null) {
            throw new IOException("no method in the SOAP body");
        }
        return method;
    }

    private static String envelope(String method, String result) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body><"
                + method + "Response xmlns=\"" + TEMPURI + "\"><" + method + "Result>" + escape(result) + "</" + method
                + "Result></" + method + "Response></soap:Body></soap:Envelope>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static byte[] read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

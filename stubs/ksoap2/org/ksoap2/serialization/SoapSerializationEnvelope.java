/*
 * Stand-in for ksoap2's SoapSerializationEnvelope, which no registry here serves. It writes the
 * request as a SOAP 1.1 envelope and reads the answer: the result element's text, or a fault.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {

    /** .NET services take the properties in the method's own namespace. */
    public boolean dotNet;

    private static final String ENV_NS = "http://schemas.xmlsoap.org/soap/envelope/";

    SoapObject bodyOut;
    SoapPrimitive response;

    /** Only SOAP 1.1 (VER11) is written, whatever the version. */
    public SoapSerializationEnvelope(int version) {
    }

    public void setOutputSoapObject(SoapObject soapObject) {
        bodyOut = soapObject;
    }

    public Object getResponse() {
        return response;
    }

    /** The request envelope, as the transport posts it. */
    public byte[] write() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"" + ENV_NS + "\"><soap:Body>");
        String tag = dotNet ? bodyOut.name : "n0:" + bodyOut.name;
        xml.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
                .append(escape(bodyOut.namespace)).append("\">");
        for (Map.Entry<String, Object> p : bodyOut.properties.entrySet()) {
            xml.append('<').append(p.getKey()).append('>').append(escape(String.valueOf(p.getValue())))
                    .append("</").append(p.getKey()).append('>');
        }
        xml.append("</").append(tag).append("></soap:Body></soap:Envelope>");
        return xml.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** Reads the answer envelope; a fault is thrown with its faultstring. */
    public void read(InputStream in) throws IOException {
        response = null;
        Element body;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element envelope = factory.newDocumentBuilder().parse(in).getDocumentElement();
            body = (Element) envelope.getElementsByTagNameNS(ENV_NS, "Body").item(0);
        } catch (Exception ex) {
            throw new IOException("Not a SOAP answer: " + ex.getMessage(), ex);
        }
        Element answer = firstChild(body);
        if (answer == null) {
            throw new IOException("Empty SOAP body");
        }
        // ksoap2 keeps a fault and throws it as a SoapFault from getResponse; this stub throws a
        // plain IOException while reading, carrying only the faultstring.
        if ("Fault".equals(answer.getLocalName())) {
            Element text = firstChild(answer);
            while (text != null && !"faultstring".equals(text.getLocalName())) {
                text = next(text);
            }
            throw new IOException(text == null ? "SOAP fault" : text.getTextContent());
        }
        Element result = firstChild(answer);
        if (result != null) {
            // The result's whole text content becomes a SoapPrimitive even when it holds nested
            // elements, whereas ksoap2 would build a SoapObject for structured content.
            response = new SoapPrimitive(result.getTextContent());
        }
    }

    private static Element firstChild(Node parent) {
        Node n = parent == null ? null : parent.getFirstChild();
        return n == null || n instanceof Element ? (Element) n : next(n);
    }

    private static Element next(Node n) {
        do {
            n = n.getNextSibling();
        } while (n != null && !(n instanceof Element));
        return (Element) n;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

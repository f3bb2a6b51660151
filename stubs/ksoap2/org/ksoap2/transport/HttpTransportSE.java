/*
 * Stand-in for ksoap2's HttpTransportSE, which no registry here serves: posts the envelope to the
 * service's URL with the SOAPAction header and reads the answer into the envelope.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class HttpTransportSE {

    final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        try {
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            con.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            try (OutputStream out = con.getOutputStream()) {
                out.write(envelope.write());
            }
            int code = con.getResponseCode();
            InputStream in = code >= 400 ? con.getErrorStream() : con.getInputStream();
            if (in == null) {
                throw new IOException("HTTP " + code);
            }
            try (InputStream answer = in) {
                envelope.read(answer);
            }
            // Unlike ksoap2, which reads a 500 reply as a SOAP fault, this stub throws IOException
            // for any status from 400 up.
            if (code >= 400) {
                throw new IOException("HTTP " + code);
            }
        } finally {
            con.disconnect();
        }
    }
}

package com.elvalio.itelmobiledialer.signalling;

import java.nio.charset.StandardCharsets;

/** The short HTTP request head that opens a framed TCP signalling packet when provisioning asks for a header. */
public class HttpHeaders {
    public static byte[] getShortHeadersForSignalling() {
        return "POST / HTTP/1.1\r\n".getBytes(StandardCharsets.US_ASCII);
    }
}

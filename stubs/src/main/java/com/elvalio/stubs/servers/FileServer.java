package com.elvalio.stubs.servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the operator's file server that long IMs (zipped text) travel through, on 127.0.0.1
 * (free port), found by the app as provisioning's billingUrl. POST /api/fileUpload.jsp takes a
 * multipart/form-data body, stores its "file" part under a new name and answers {"fileName": name};
 * GET /api/fileDownload.jsp?fileName=name answers the stored bytes, or 404.
 */
public class FileServer implements AutoCloseable {

    private final HttpServer http;
    private final boolean own;
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicInteger counter = new AtomicInteger();

    public FileServer() throws IOException {
        this(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0), true);
        http.start();
    }

    /** The file routes served by the API server too (one billing URL for both). */
    public FileServer(ApiServer api) {
        this(api.http, false);
    }

    private FileServer(HttpServer http, boolean own) {
        this.http = http;
        this.own = own;
        http.createContext("/api/fileUpload.jsp", this::upload);
        http.createContext("/api/fileDownload.jsp", this::download);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    private void upload(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(ex.getRequestBody());
        int b = type == null ? -1 : type.indexOf("boundary=");
        byte[] file = b < 0 ? null : filePart(body, ("--" + type.substring(b + 9)).getBytes(StandardCharsets.ISO_8859_1));
        if (file == null) {
            answer(ex, 400, "no file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = "longim" + counter.incrementAndGet() + ".zip";
        files.put(name, file);
        answer(ex, 200, ("{\"fileName\":\"" + name + "\"}").getBytes(StandardCharsets.UTF_8));
    }

    /** The bytes of the part named "file", between its blank line and the next boundary. */
    private static byte[] filePart(byte[] body, byte[] boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int name = text.indexOf("name=\"file\"");
        if (name < 0) return null;
        int start = text.indexOf("\r\n\r\n", name) + 4;
        int end = text.indexOf("\r\n" + new String(boundary, StandardCharsets.ISO_8859_1), start);
        if (start < 4 || end < 0) return null;
        byte[] out = new byte[end - start];
        System.arraycopy(body, start, out, 0, out.length);
        return out;
    }

    private void download(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        String name = query == null || !query.startsWith("fileName=") ? "" : URLDecoder.decode(query.substring(9), "UTF-8");
        byte[] file = files.get(name);
        if (file == null) answer(ex, 404, new byte[0]);
        else answer(ex, 200, file);
    }

    private static void answer(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    @Override
    public void close() {
        if (own) http.stop(0);
    }
}

/*
 * Performs one blocking GET or POST per call with HttpURLConnection. It applies the timeout,
 * headers and optional body, reads the status and the whole reply body as UTF-8 text, and returns
 * them in a Response. Any exception is logged and becomes null, and the stream and connection are
 * released in every case.
 */
package com.netease.nrtc.base.http;

import com.netease.nrtc.base.IoUtils;
import com.netease.nrtc.base.Trace;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * Blocking HTTP calls; each returns null when no reply came. A body sent with the header
 * "Content-Encoding: gzip" is compressed on the way.
 */
public class HttpUtil2 {

    /**
     * Ten seconds, used by get.
     */
    private static final int DEFAULT_TIMEOUT = 10000;

    /**
     * An HTTP reply: status code and body.
     */
    public static class Response {
        public int code;
        public String content;

        @Override
        public String toString() {
            return "Response{code=" + code + ", content=" + content + "}";
        }
    }

    public static Response get(String url) {
        return request(url, DEFAULT_TIMEOUT);
    }

    /**
     * GET with the given timeout.
     */
    public static Response request(String url, int timeoutMs) {
        return execute("GET", url, null, null, timeoutMs);
    }

    public static Response post(String url, Map<String, String> headers, byte[] body, int timeoutMs) {
        return execute("POST", url, headers, body, timeoutMs);
    }

    /**
     * The timeout applies separately to connecting and to reading.
     */
    private static Response execute(String method, String url, Map<String, String> headers, byte[] body, int timeoutMs) {
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (body != null) {
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                // Only the exact value "gzip" triggers compression; the header itself is sent as
                // given either way.
                if (headers != null && "gzip".equals(headers.get("Content-Encoding"))) {
                    out = new GZIPOutputStream(out);
                }
                out.write(body);
                // Closing finishes the gzip trailer and ends the body before the status is read.
                out.close();
            }
            Response response = new Response();
            response.code = conn.getResponseCode();
            in = response.code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[4096];
                int n;
                // Copies the body in 4096-byte chunks until read signals the end of the stream.
                while ((n = in.read(buf)) > 0) {
                    bytes.write(buf, 0, n);
                }
            }
            // Decodes as UTF-8 whatever charset the server names.
            response.content = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            return response;
        } catch (Exception e) {
            Trace.warn("HttpUtil2", method + " " + url + " failed: " + e);
            // Failures before a status is read, such as a malformed URL or a timeout, end here as
            // null, which callers treat as no reply.
            return null;
        } finally {
            IoUtils.closeQuietly(in);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}

/*
 * Implements HttpClient over HttpURLConnection, with one connection per open call. The setters
 * only store values; open builds the connection from them and sends any POST body, so readResponse
 * must follow open. readResponse drains the body, flattens the headers, and reports the time
 * elapsed since open began.
 */
package com.tencent.xadlibrary;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;

/**
 * HttpURLConnection based http client
 */
public final class HttpConnection implements HttpClient {
    private String method = "GET";
    private String body;
    /**
     * Used for both the connect and read timeouts; left at 0, HttpURLConnection waits without
     * limit.
     */
    private int timeout;
    /**
     * Must be set before open, which iterates it.
     */
    private Map<String, String> headers;
    private HttpURLConnection connection = null;
    /**
     * Set at the start of open, so the elapsed time covers connecting, sending and reading.
     */
    private long startTime;

    private static Map<String, String> flattenHeaders(Map<String, List<String>> headers) {
        // ConcurrentHashMap rejects null keys, so the null key HttpURLConnection uses for the
        // status line is skipped.
        Map<String, String> flatHeaders = new ConcurrentHashMap<>(headers.size());
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            //multiple headers with the same name simply replace with the last
            if (entry.getKey() != null) {
                // Example: Set-Cookie values a then b leave only b.
                for (String value : entry.getValue()) {
                    flatHeaders.put(entry.getKey(), value);
                }
            }
        }
        return flatHeaders;
    }

    @Override
    public final HttpResponse readResponse() throws IOException {
        // Read first so the catch below can decide by status.
        int responseCode = connection.getResponseCode();
        byte[] bytes = null;
        // A read failure for status 400 and above, including getInputStream throwing, leaves
        // bytes null instead of throwing; below 400 the failure is thrown.
        try {
            InputStream is;
            is = connection.getInputStream();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            byte[] byteChunk = new byte[1024];
            int n;
            while ((n = is.read(byteChunk)) != -1) {
                baos.write(byteChunk, 0, n);
            }
            bytes = baos.toByteArray();
        } catch (Exception e) {
            if (responseCode < 400) {
                throw e;
            }
        }
        return new HttpResponse(
                responseCode,
                bytes,
                flattenHeaders(connection.getHeaderFields()),
                System.currentTimeMillis() - startTime);
    }

    @Override
    public final void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public final void open(String url) throws IOException {
        startTime = System.currentTimeMillis();
        URL urlC = new URL(url);
        // Both branches call the same openConnection; the https check only changes the cast.
        boolean isSecure = urlC.getProtocol().equals("https");
        if (isSecure) {
            connection = (HttpsURLConnection) urlC.openConnection();
        } else {
            connection = (HttpURLConnection) urlC.openConnection();
        }
        // The method and timeouts must be set before connecting, because HttpURLConnection rejects
        // changes after that.
        connection.setRequestMethod(method);
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        //set the headers
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            connection.setRequestProperty(entry.getKey(), entry.getValue());
        }
        // The comparison ignores case, so "post" also sends the body. getOutputStream already
        // connects, so the later connect call has no further effect for POST.
        if ("POST".equals(method.toUpperCase())) {
            connection.setDoOutput(true);
            DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
            wr.writeBytes(body);
            wr.flush();
            wr.close();
        }
        connection.connect();
    }

    @Override
    public final void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    @Override
    public final void close() {
        // Does nothing if open never created a connection.
        if (connection != null) {
            //disconnect client
            connection.disconnect();
        }
    }

    @Override
    public final void setMethod(String method) {
        this.method = method;
    }

    @Override
    public final void setBody(String body) {
        this.body = body;
    }
}

/*
 * Contract for a single HTTP exchange: configure timeout, method, headers and body, then open,
 * read the response and close. HttpConnection implements it with HttpURLConnection and reads the
 * settings inside open, so they must be set first.
 */
package com.tencent.xadlibrary;

import java.io.IOException;
import java.util.Map;

/**
 * HttpClient interface
 *
 */
interface HttpClient {

    void setTimeout(int timeout);

    void open(String url) throws IOException;

    void setHeaders(Map<String, String> headers);

    void close();

    void setMethod(String method);

    void setBody(String body);

    HttpResponse readResponse() throws IOException;

}

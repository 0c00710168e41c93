package com.tencent.xadlibrary;

import java.util.Map;

/**
 * one http response: status code, body (null when it could not be read), headers and the time it took
 */
final class HttpResponse {
    final int statusCode;
    final byte[] body;
    final Map<String, String> headers;
    final long costMs;

    HttpResponse(int statusCode, byte[] body, Map<String, String> headers, long costMs) {
        this.statusCode = statusCode;
        this.body = body;
        this.headers = headers;
        this.costMs = costMs;
    }
}

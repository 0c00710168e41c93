/*
 * Turns a response body into a String with the platform default charset, returning null for a null
 * body.
 */
package com.tencent.xadlibrary;

final class StringParser extends HttpRequest {
    StringParser(String url) {
        super(url);
    }

    @Override
    Object parseResponse(byte[] bytes) {
        return (bytes==null)?null:(new String(bytes));
    }
}

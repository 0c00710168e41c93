/*
 * Holds the values of one report request and returns them unchanged.
 */
package com.pridatra.videoliveplatform.stats.report.request;

import java.util.Map;

/**
 * 埋点请求
 *
 */

public class ReportRequestImpl implements ReportRequest {

    protected String method = "GET";
    protected Map<String, String> queryEncoded;
    protected Map<String, String> queryUnencoded;

    /**
     * Keeps the given maps by reference and overwrites the "GET" default with whatever method is
     * passed, null included; ReportFetcher then treats null as GET.
     */
    public ReportRequestImpl(String method, Map<String, String> queryEncoded, Map<String, String> queryUnencoded) {
        this.method = method;
        this.queryEncoded = queryEncoded;
        this.queryUnencoded = queryUnencoded;
    }

    @Override
    public String getMethod() {
        return method;
    }

    @Override
    public Map<String, String> getQueryEncoded() {
        return queryEncoded;
    }

    @Override
    public Map<String, String> getQueryUnencoded() {
        return queryUnencoded;
    }
}

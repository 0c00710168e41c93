/*
 * Collects a method and parameters and builds a ReportRequestImpl; the method defaults to GET.
 */
package com.pridatra.videoliveplatform.stats.report.request;

import java.util.HashMap;
import java.util.Map;

/**
 * 埋点请求Builder
 *
 */

public class ReportRequestBuilder {

    private String method = "GET";
    private Map<String, String> queryEncoded = new HashMap<>();
    private Map<String, String> queryUnencoded = new HashMap<>();

    public static ReportRequestBuilder newBuilder() {
        return new ReportRequestBuilder();
    }

    /**
     * The maps are handed over as they are, so parameters added after build also show up in the
     * built request.
     */
    public ReportRequest build(){
        return new ReportRequestImpl(method, queryEncoded, queryUnencoded);
    }

    public ReportRequestBuilder setMethod(String method){
        this.method = method;
        return this;
    }

    public ReportRequestBuilder setId(String id) {
        return addParam("id", id);
    }

    /**
     * Goes into the encoded map, and repeating a key overwrites its value. No method here fills
     * the unencoded map, so it stays empty.
     */
    public ReportRequestBuilder addParam(String k, String v){
        queryEncoded.put(k, v);
        return this;
    }
}

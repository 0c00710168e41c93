/*
 * Collects a URL, request headers, URL key-value pairs and a free-form string through chained
 * setters, then serializes them as one JSON object. Each setter returns this, and toString builds
 * the JSON afresh from the current state on every call.
 */
package com.ksyun.pp.url;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SecurityUrl {
    private String url = "";
    private HashMap<String,String> headers = new HashMap<>();
    /**
     * Both maps replace the value on a repeated key, so the last addHeader or addUrlKV call for a
     * key wins.
     */
    private HashMap<String,String> UrlKVs = new HashMap<>();
    private String others = "";

    public SecurityUrl(){}

    public SecurityUrl(String url){
        this.url = url;
    }

    public SecurityUrl setUrl(String url) {
        this.url = url;
        return this;
    }

    public SecurityUrl addHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public SecurityUrl addUrlKV(String key, String value) {
        UrlKVs.put(key, value);
        return this;
    }

    public SecurityUrl addOthers(String others) {
        this.others = others;
        return this;
    }

    @Override
    public String toString() {
        // Stays null if building the JSON throws; the exception is printed and null is returned.
        String result = null;
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("url", url);
            jsonObj.put("others", others);
            JSONObject headersObj = new JSONObject();
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                headersObj.put(entry.getKey(), entry.getValue());
            }
            // The nested maps appear under headers and urlKV as JSON objects of string values, and
            // both keys are present even when the maps are empty.
            jsonObj.put("headers", headersObj);
            JSONObject urlKVObj = new JSONObject();
            for (Map.Entry<String, String> entry : UrlKVs.entrySet()) {
                urlKVObj.put(entry.getKey(), entry.getValue());
            }
            jsonObj.put("urlKV", urlKVObj);
            result = jsonObj.toString();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}

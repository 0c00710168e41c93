/*
 * Serialises the native ad request of an Impression, writing all five keys without conditions.
 */
package com.tencent.xadlibrary.openrtb;

import com.tencent.xadlibrary.AdJsonParser;
import com.tencent.xadlibrary.JsonProvider;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class Native implements JsonProvider {

  private String request;

  private String ver;

  private List<Integer> api;

  private List<Integer> battr;

  // Json key 是 ext
  private NativeExt ext;

  @Override
  public JSONObject toJson() throws JSONException {
    final JSONObject jsonObject = new JSONObject();
    jsonObject.put("request", request);
    jsonObject.put("ver", ver);
    jsonObject.put("api", AdJsonParser.toJsonArray(api));
    jsonObject.put("battr", AdJsonParser.toJsonArray(battr));
    // ext must be non-null or toJson throws NullPointerException; a null request or ver drops its
    // key through org.json's put.
    jsonObject.put("ext", ext.toJson());
    return jsonObject;
  }

  @Override
  public String toString() {
    return "Native{" + "request='" + request + '\'' + ", ver='" + ver + '\'' + ", api=" + api +
           ", battr=" + battr + ", ext=" + ext + '}';
  }
}

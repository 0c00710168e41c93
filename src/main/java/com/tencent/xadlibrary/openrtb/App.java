/*
 * Builds the JSON object describing the app inside a bid request, using OpenRTB field names. An
 * optional field is written only when it holds a value: strings must be non-empty, lists must pass
 * DeviceUtil2.isNotEmpty, and the two int fields treat Integer.MAX_VALUE as unset. The nested
 * Content is serialised through its own toJson, so App's output embeds Content's object under the
 * content key.
 */
package com.tencent.xadlibrary.openrtb;

import android.text.TextUtils;

import com.tencent.xadlibrary.DeviceUtil2;
import com.tencent.xadlibrary.JsonProvider;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class App implements JsonProvider {

  public String id;

  public Content content;

  private String name;

  private String bundle;

  private String domain;

  private String storeUrl;

  private List<String> cat;

  private List<String> sectionCat;

  private List<String> pageCat;

  private String ver;

  private String keyword;

  /**
   * Integer.MAX_VALUE marks the value as unset, so it is left out of the JSON; for example 1 emits
   * "privacypolicy":1, and a real value equal to MAX_VALUE cannot be sent.
   */
  private int privacyPolicy = Integer.MAX_VALUE;

  private int paid = Integer.MAX_VALUE;

  @Override
  public JSONObject toJson() throws JSONException {
    final JSONObject jsonObject = new JSONObject();
    // id is written without a check; org.json's put removes a key whose value is null, so a null
    // id leaves the object without an id entry.
    jsonObject.put("id", id);
    if (!TextUtils.isEmpty(name)) {
      jsonObject.put("name", name);
    }
    if (!TextUtils.isEmpty(bundle)) {
      jsonObject.put("bundle", bundle);
    }
    if (!TextUtils.isEmpty(domain)) {
      jsonObject.put("domain", domain);
    }
    if (!TextUtils.isEmpty(storeUrl)) {
      jsonObject.put("storeurl", storeUrl);
    }
    if (DeviceUtil2.isNotEmpty(cat)) {
      jsonObject.put("cat", cat);
    }
    if (DeviceUtil2.isNotEmpty(sectionCat)) {
      jsonObject.put("sectioncat", sectionCat);
    }
    if (DeviceUtil2.isNotEmpty(pageCat)) {
      jsonObject.put("pagecat", pageCat);
    }
    if (!TextUtils.isEmpty(ver)) {
      jsonObject.put("ver", ver);
    }
    if (privacyPolicy != Integer.MAX_VALUE) {
      jsonObject.put("privacypolicy", privacyPolicy);
    }
    if (paid != Integer.MAX_VALUE) {
      jsonObject.put("paid", paid);
    }
    if (content != null) {
      jsonObject.put("content", content.toJson());
    }
    if (!TextUtils.isEmpty(keyword)) {
      jsonObject.put("keyword", keyword);
    }
    return jsonObject;
  }

  @Override
  public String toString() {
    return "App{" + "id='" + id + '\'' + ", name='" + name + '\'' + ", bundle='" + bundle + '\'' +
           ", domain='" + domain + '\'' + ", storeurl='" + storeUrl + '\'' + ", cat=" + cat +
           ", sectioncat=" + sectionCat + ", pagecat=" + pageCat + ", ver='" + ver + '\'' +
           ", privacypolicy=" + privacyPolicy + ", paid=" + paid + ", content=" + content +
           ", keyword='" + keyword + '\'' + '}';
  }
}

/*
 * Serialises the content object nested in App: context is always written, the other fields only
 * when set.
 */
package com.tencent.xadlibrary.openrtb;

import android.text.TextUtils;

import com.tencent.xadlibrary.JsonProvider;

import org.json.JSONException;
import org.json.JSONObject;

public final class Content implements JsonProvider {

  public int context;

  public String id;

  private String url;

  private String keywords;

  public int liveStream = -1;

  private int len;

  public JSONObject ext;

  @Override
  public JSONObject toJson() throws JSONException {
    final JSONObject jsonObject = new JSONObject();
    jsonObject.put("context", context);
    if (!TextUtils.isEmpty(id)) {
      jsonObject.put("id", id);
    }
    if (!TextUtils.isEmpty(url)) {
      jsonObject.put("url", url);
    }
    if (!TextUtils.isEmpty(keywords)) {
      jsonObject.put("keywords", keywords);
    }
    // liveStream uses -1 as its unset marker and len uses 0, so a livestream of 0 is emitted but a
    // len of 0 cannot be sent.
    if (liveStream != -1) {
      jsonObject.put("livestream", liveStream);
    }
    if (len != 0) {
      jsonObject.put("len", len);
    }
    // ext is a ready-made JSONObject and is embedded as it is.
    if (ext != null) {
      jsonObject.put("ext", ext);
    }
    return jsonObject;
  }
}

/*
 * Holds the extension attached to each Impression: a required location plus a need_match_hw flag
 * that is always written, false unless changed.
 */
package com.tencent.xadlibrary.openrtb;

import com.tencent.xadlibrary.JsonProvider;

import org.json.JSONException;
import org.json.JSONObject;

public final class ImpExt implements JsonProvider {
  public Location location;
  private boolean needMatchHw = false;

  @Override
  public JSONObject toJson() throws JSONException {
    final JSONObject jsonObject = new JSONObject();
    // location has no null check, so it must be set before toJson.
    jsonObject.put("location", location.toJson());
    jsonObject.put("need_match_hw", needMatchHw);
    return jsonObject;
  }

  @Override
  public String toString() {
    return "ImpExt{" + "location=" + location + ", need_match_hw=" + needMatchHw + '}';
  }
}

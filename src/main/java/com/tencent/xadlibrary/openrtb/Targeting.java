/*
 * Collects key/value targeting pairs in insertion order and serialises them as a targets array;
 * BidRequest embeds it under ext.
 */
package com.tencent.xadlibrary.openrtb;

import com.tencent.xadlibrary.AdJsonParser;
import com.tencent.xadlibrary.JsonProvider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class Targeting implements JsonProvider {

  private List<Object> targets = new ArrayList<>();

  @Override
  public JSONObject toJson() throws JSONException {
    return new JSONObject().put("targets", AdJsonParser.toJsonArray(targets));
  }

  /**
   * Duplicate keys are kept as separate entries: adding k=a and then k=b yields two objects in the
   * array.
   */
  public void addTarget(String key, String value) {
    KeyValue keyValue = new KeyValue(key, value);

    targets.add(keyValue);
  }
}

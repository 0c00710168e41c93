/*
 * Pairs a key with a value and serialises them as an object with key and value entries. The
 * constructor is package-private, so instances come from package code such as Targeting.addTarget.
 */
package com.tencent.xadlibrary.openrtb;

import com.tencent.xadlibrary.JsonProvider;

import org.json.JSONException;
import org.json.JSONObject;

public final class KeyValue implements JsonProvider {
  private String key;
  private String value;

  KeyValue(String key, String value) {
    this.key = key;
    this.value = value;
  }

  @Override
  public JSONObject toJson() throws JSONException {
    return new JSONObject().put("key", key).put("value", value);
  }
}

/*
 * Serialises the placement location inside ImpExt: loc is always put, and channel_id and seq only
 * when they are not Integer.MAX_VALUE.
 */
package com.tencent.xadlibrary.openrtb;

import com.tencent.xadlibrary.JsonProvider;

import org.json.JSONException;
import org.json.JSONObject;

public final class Location implements JsonProvider {

  public String loc;
  private String loid;
  private int channelId = Integer.MAX_VALUE;
  private int seq = Integer.MAX_VALUE;

  @Override
  public JSONObject toJson() throws JSONException {
    final JSONObject jsonObject = new JSONObject();
    // A null loc is dropped by org.json's put, so the object is empty when none of these fields
    // are set.
    jsonObject.put("loc", loc);
    if (channelId != Integer.MAX_VALUE) {
      jsonObject.put("channel_id", channelId);
    }
    if (seq != Integer.MAX_VALUE) {
      jsonObject.put("seq", seq);
    }
    return jsonObject;
  }

  @Override
  public String toString() {
    return "Location{" + "loc='" + loc + '\'' + ", loid='" + loid + '\'' + ", channel_id=" +
           channelId + ", seq=" + seq + '}';
  }
}

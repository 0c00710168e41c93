/*
 * Serialises video slot constraints; all four ints are written without conditions, so unset
 * durations and sizes go out as 0.
 */
package com.tencent.xadlibrary.openrtb;

import com.tencent.xadlibrary.JsonProvider;

import org.json.JSONException;
import org.json.JSONObject;

public final class Video implements JsonProvider {

  private int minDuration;

  private int maxDuration;

  private int w;

  private int h;

  @Override
  public JSONObject toJson() throws JSONException {
    final JSONObject jsonObject = new JSONObject();
    jsonObject.put("minduration", minDuration);
    jsonObject.put("maxduration", maxDuration);
    jsonObject.put("w", w);
    jsonObject.put("h", h);
    return jsonObject;
  }

  @Override
  public String toString() {
    return "Video{" + "minduration=" + minDuration + ", maxduration=" + maxDuration + ", w=" + w +
           ", h=" + h + '}';
  }
}

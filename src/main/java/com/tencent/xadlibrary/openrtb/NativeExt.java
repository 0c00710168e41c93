/*
 * Holds the native slot size as w and h; both are always written, so a size that was never set
 * goes out as 0 by 0.
 */
package com.tencent.xadlibrary.openrtb;

import com.tencent.xadlibrary.JsonProvider;

import org.json.JSONException;
import org.json.JSONObject;

public final class NativeExt implements JsonProvider {
  private int w;
  private int h;

  @Override
  public JSONObject toJson() throws JSONException {
    final JSONObject jsonObject = new JSONObject();
    jsonObject.put("w", w);
    jsonObject.put("h", h);
    return jsonObject;
  }

  @Override
  public String toString() {
    return "NativeExt{" + "w=" + w + ", h=" + h + '}';
  }
}

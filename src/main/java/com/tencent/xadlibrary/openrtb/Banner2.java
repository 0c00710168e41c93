/*
 * Serialises a banner placement into OpenRTB-style JSON with short keys such as w, h, btype and
 * battr. Width and height are always written, while the size bounds, pos and topFrame are written
 * only when they differ from Integer.MAX_VALUE, and strings and lists only when non-empty. The
 * blocked type and attribute lists go through AdJsonParser.toJsonArray, while mimes, expdir and
 * api are put as the List objects themselves.
 */
package com.tencent.xadlibrary.openrtb;

import android.text.TextUtils;

import com.tencent.xadlibrary.AdJsonParser;
import com.tencent.xadlibrary.DeviceUtil2;
import com.tencent.xadlibrary.JsonProvider;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class Banner2 implements JsonProvider {

  private int width;

  private int height;

  private int widthMax;

  private int heightMax;

  private int widthMin;

  private int heightMin;

  private String id;

  private List<Integer> blockedTypes;

  private List<Integer> blockedAttrs;

  private int pos;

  private List<String> mimes;

  private int topFrame;

  private List<Integer> expDirs;

  private List<Integer> api;

  @Override
  public JSONObject toJson() throws JSONException {
    final JSONObject jsonObject = new JSONObject();
    // w and h are emitted for every banner, as 0 when they were never assigned.
    jsonObject.put("w", width);
    jsonObject.put("h", height);
    // For example, a widthMax of 320 emits "wmax":320; only the exact value Integer.MAX_VALUE
    // suppresses the key.
    if (widthMax != Integer.MAX_VALUE) {
      jsonObject.put("wmax", widthMax);
    }
    if (heightMax != Integer.MAX_VALUE) {
      jsonObject.put("hmax", heightMax);
    }
    if (widthMin != Integer.MAX_VALUE) {
      jsonObject.put("wmin", widthMin);
    }
    if (heightMin != Integer.MAX_VALUE) {
      jsonObject.put("hmin", heightMin);
    }
    if (!TextUtils.isEmpty(id)) {
      jsonObject.put("id", id);
    }
    if (DeviceUtil2.isNotEmpty(blockedTypes)) {
      jsonObject.put("btype", AdJsonParser.toJsonArray(blockedTypes));
    }
    if (DeviceUtil2.isNotEmpty(blockedAttrs)) {
      jsonObject.put("battr", AdJsonParser.toJsonArray(blockedAttrs));
    }
    if (pos != Integer.MAX_VALUE) {
      jsonObject.put("pos", pos);
    }
    if (DeviceUtil2.isNotEmpty(mimes)) {
      jsonObject.put("mimes", mimes);
    }
    if (topFrame != Integer.MAX_VALUE) {
      jsonObject.put("topframe", topFrame);
    }
    if (DeviceUtil2.isNotEmpty(expDirs)) {
      jsonObject.put("expdir", expDirs);
    }
    if (DeviceUtil2.isNotEmpty(api)) {
      jsonObject.put("api", api);
    }
    return jsonObject;
  }

  @Override
  public String toString() {
    return "Banner{" + "w=" + width + ", h=" + height + ", wmax=" + widthMax + ", hmax=" + heightMax +
           ", wmin=" + widthMin + ", hmin=" + heightMin + ", id='" + id + '\'' + ", btype=" +
           blockedTypes + ", battr=" + blockedAttrs + ", pos=" + pos + ", mimes=" + mimes +
           ", topframe=" + topFrame + ", expdir=" + expDirs + ", api=" + api + '}';
  }
}

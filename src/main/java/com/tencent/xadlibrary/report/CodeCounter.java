/*
 * Keeps a count for each string key. increment and clear are synchronized, so one read-then-write
 * update cannot interleave with another. toJson converts the map through DeviceUtil2.mapToJson.
 */
package com.tencent.xadlibrary.report;

import com.tencent.xadlibrary.DeviceUtil2;
import com.tencent.xadlibrary.JsonProvider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class CodeCounter implements JsonProvider {
  public Map<String, Integer> codes = new ConcurrentHashMap<>();

  @Override
  public JSONObject toJson() throws JSONException {
    return DeviceUtil2.mapToJson(codes);
  }

  /**
   * 通过 String 值来增加计数器的值
   *
   * @param countKey 计数的 key，不能是 null
   */
  public final synchronized void increment(final String countKey) {
    // The first increment of "x" stores 1 and the next stores 2.
    if (codes.containsKey(countKey)) {
      codes.put(countKey, codes.get(countKey) + 1);
    } else {
      codes.put(countKey, 1);
    }
  }

  public final synchronized void clear() {
    codes.clear();
  }
}

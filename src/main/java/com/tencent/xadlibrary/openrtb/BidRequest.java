/*
 * Top-level request that gathers the impressions, device, targeting extension and optional app
 * into one JSON object. toJson calls the toJson of each nested object, so the whole request tree
 * is serialised in one pass starting here. The same sentinel and emptiness checks as in the nested
 * classes decide which optional keys appear.
 */
package com.tencent.xadlibrary.openrtb;

import com.tencent.xadlibrary.AdJsonParser;
import com.tencent.xadlibrary.DeviceUtil2;
import com.tencent.xadlibrary.JsonProvider;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 参考 openrtb-spec 标准来自定义
 */
public final class BidRequest implements JsonProvider {

  public String id;

  // json 中是一个由多个 Impression 组成的数组
  public List<Impression> imps;

  public App app;

  public Device device;

  public Targeting ext;

  private List<String> wseat;

  // 指定交易的货币的 ISO-4217 代码
  private List<String> cur;

  // 被阻止的广告内容类别
  private List<String> bcat;

  // 阻止的广告域列表
  private List<String> badv;

  private int test = Integer.MAX_VALUE;

  private int at = Integer.MAX_VALUE;

  /**
   * Unlike the other int fields, tmax is public; it stays out of the JSON while it equals
   * Integer.MAX_VALUE.
   */
  public int tmax = Integer.MAX_VALUE;

  private int allImps = Integer.MAX_VALUE;

  @Override
  public JSONObject toJson() throws JSONException {
    final JSONObject jsonObject = new JSONObject();
    jsonObject.put("id", id);
    jsonObject.put("imp", AdJsonParser.toJsonArray(imps));
    // device and ext are used without a null check, so both must be assigned before toJson or a
    // NullPointerException is thrown; app may stay null and is then omitted.
    jsonObject.put("device", device.toJson());
    jsonObject.put("ext", ext.toJson());
    if (app != null) {
      jsonObject.put("app", app.toJson());
    }
    if (test != Integer.MAX_VALUE) {
      jsonObject.put("test", test);
    }
    if (at != Integer.MAX_VALUE) {
      jsonObject.put("at", at);
    }
    if (tmax != Integer.MAX_VALUE) {
      jsonObject.put("tmax", tmax);
    }
    if (DeviceUtil2.isNotEmpty(wseat)) {
      jsonObject.put("wseat", wseat);
    }
    if (allImps != Integer.MAX_VALUE) {
      jsonObject.put("allimps", allImps);
    }
    if (DeviceUtil2.isNotEmpty(cur)) {
      jsonObject.put("cur", cur);
    }
    if (DeviceUtil2.isNotEmpty(bcat)) {
      jsonObject.put("bcat", bcat);
    }
    if (DeviceUtil2.isNotEmpty(badv)) {
      jsonObject.put("badv", badv);
    }
    return jsonObject;
  }

  @Override
  public String toString() {
    return "BidRequest{" + "id='" + id + '\'' + ", imp=" + imps + ", app=" + app + ", device=" +
           device + ", test=" + test + ", at=" + at + ", tmax=" + tmax + ", wseat=" + wseat +
           ", allimps=" + allImps + ", cur=" + cur + ", bcat=" + bcat + ", badv=" + badv + '}';
  }
}

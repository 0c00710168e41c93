/*
 * Assembles one report payload: fixed header fields, a ReportInfo holding code counts, the Device
 * block, and a map of PosidStats keyed by string. toJson puts the fixed fields in one chained
 * call, then adds exception and downloadStatus only when they are set.
 */
package com.tencent.xadlibrary.report;

import com.tencent.xadlibrary.DeviceUtil2;
import com.tencent.xadlibrary.JsonProvider;
import com.tencent.xadlibrary.openrtb.Device;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class ReportEvent implements JsonProvider {
  public int service;

  public int platform;

  public String version;

  public int appId;

  public String bizId;

  public ReportInfo info;

  public int dataType;

  public int command;

  /**
   * -1 means no exception was captured; any other value, including 0, is reported.
   */
  public int exception = -1;

  public String streamId;

  public long dataTime;

  /**
   * A ConcurrentHashMap, so entries may be added from several threads; it rejects null keys and
   * values.
   */
  public Map<String, PosidStats> xadAds;

  public Device device;

  public String strUserId;

  public String strPlayId;

  public JSONObject downloadStatus = null;

  public long portraitTime = 0L;

  public long landscapeTime = 0L;

  public int reserved;

  public int useSei;

  /**
   * The version argument reaches only ReportInfo's info_version; the version field stays null
   * unless assigned, and a null value leaves its key out of the JSON.
   */
  public ReportEvent(final String version) {
    info = new ReportInfo(version);
    xadAds = new ConcurrentHashMap<>();

    portraitTime = 0L;
    landscapeTime = 0L;
    useSei = 0;
  }

  /**
   * device must be set before calling, since device.toJson() is invoked without a null check;
   * strings left null, such as bizId, are omitted by org.json's put.
   */
  @Override
  public JSONObject toJson() throws JSONException {
    // 先把要用的确定的字段给加上
    final JSONObject eventJson =
        new JSONObject().put("service", service).put("platform", platform).put("version", version)
            .put("appid", appId).put("bizid", bizId).put("info", info.toJson()).put("data_type", dataType)
            .put("command", command).put("stream_id", streamId).put("data_time", dataTime)
            .put("device", device.toJson()).put("xad_ads", DeviceUtil2.mapToJson(xadAds))
            .put("str_user_id", strUserId).put("str_play_id", strPlayId)
            .put("portrait_time", portraitTime).put("landscape_time", landscapeTime)
            .put("use_sei", useSei);
    // 捕获到的异常
    if (exception != -1) {
      eventJson.put("exception", exception);
    }
    // 下载状态
    if (downloadStatus != null) {
      eventJson.put("downloadStatus", downloadStatus);
    }
    return eventJson;
  }
}

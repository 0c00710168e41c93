/*
 * Wraps a version string and a CodeCounter into the info object of a ReportEvent, serialised as
 * info_version plus the counter's codes map.
 */
package com.tencent.xadlibrary.report;

import com.tencent.xadlibrary.DeviceUtil2;
import com.tencent.xadlibrary.JsonProvider;

import org.json.JSONException;
import org.json.JSONObject;

public final class ReportInfo implements JsonProvider {
  public CodeCounter counter;

  private String infoVersion;

  public ReportInfo(final String version) {
    this.infoVersion = version;
    counter = new CodeCounter();
  }

  @Override
  public JSONObject toJson() throws JSONException {
    return new JSONObject().put("info_version", infoVersion)
        .put("codes", DeviceUtil2.mapToJson(counter.codes));
  }
}

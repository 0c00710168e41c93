/*
 * Aggregates report statistics for one path and posid pair: atomic exposure and click counters
 * plus four CodeCounter tallies. The constructor creates every counter, so each stays non-null
 * unless it is reassigned. toJson reads each counter once and converts the four code maps with
 * DeviceUtil2.mapToJson. Because the counters are updated independently, the result is not a
 * single atomic snapshot across fields.
 */
package com.tencent.xadlibrary.report;

import com.tencent.xadlibrary.DeviceUtil2;
import com.tencent.xadlibrary.JsonProvider;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public final class PosidStats implements JsonProvider {

  private String path;
  private String posid;
  /**
   * Being atomic, these counters can be incremented from several threads without a lock.
   */
  public AtomicInteger exposureCount;
  public AtomicInteger clickCount;
  public CodeCounter sspReqCodes;
  public CodeCounter sspExposureCodes;
  public CodeCounter sspClickReqCodes;
  public CodeCounter sspThirdPartyExposureCodes;

  public PosidStats(final String path, final String posid) {
    this.path = path;
    this.posid = posid;
    exposureCount = new AtomicInteger(0);
    clickCount = new AtomicInteger(0);
    sspReqCodes = new CodeCounter();
    sspExposureCodes = new CodeCounter();
    sspClickReqCodes = new CodeCounter();
    sspThirdPartyExposureCodes = new CodeCounter();
  }

  @Override
  public JSONObject toJson() throws JSONException {
    return new JSONObject().put("path", path).put("posid", posid)
        .put("local_exposure_count", exposureCount.get()).put("local_click_count", clickCount.get())
        .put("xad_ssp_req_codes", DeviceUtil2.mapToJson(sspReqCodes.codes))
        .put("xad_ssp_exposure_codes", DeviceUtil2.mapToJson(sspExposureCodes.codes))
        .put("xad_ssp_click_req_codes", DeviceUtil2.mapToJson(sspClickReqCodes.codes)).put(
            "xad_ssp_third_party_exposure_codes",
            DeviceUtil2.mapToJson(sspThirdPartyExposureCodes.codes));
  }
}

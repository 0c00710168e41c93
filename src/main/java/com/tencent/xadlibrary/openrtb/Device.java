/*
 * Builds the device block used both by BidRequest and by ReportEvent. ua, ip and didMd5 are always
 * put, and every other field is optional under one of three unset rules: an empty string,
 * Integer.MAX_VALUE for ints, or Double.MAX_VALUE for pxRatio. Geo is nested through its own
 * toJson when present. ua, os, connectionType and didMd5 are the public fields.
 */
package com.tencent.xadlibrary.openrtb;

import android.text.TextUtils;

import com.tencent.xadlibrary.JsonProvider;

import org.json.JSONException;
import org.json.JSONObject;

public final class Device implements JsonProvider {

  public String ua;

  private Geo geo;

  private int dnt = Integer.MAX_VALUE;

  private int lmt = Integer.MAX_VALUE;

  private String ip;

  private String ipv6;

  private int deviceType = Integer.MAX_VALUE;

  private String make;

  private String model;

  public String os;

  private String osv;

  private String hwv;

  private int screenHeight = Integer.MAX_VALUE;

  private int screenWidth = Integer.MAX_VALUE;

  private int ppi = Integer.MAX_VALUE;

  /**
   * Double.MAX_VALUE marks pxRatio as unset; a set value must be finite, because org.json rejects
   * NaN and infinities with a JSONException.
   */
  private double pxRatio = Double.MAX_VALUE;

  private int js = Integer.MAX_VALUE;

  private String flashVer;

  private String language;

  private String carrier;

  public int connectionType = Integer.MAX_VALUE;

  private String ifa;

  private String didSha1;

  public String didMd5;

  private String dpidSha1;

  private String dpidMd5;

  private String macSha1;

  private String macMd5;

  @Override
  public JSONObject toJson() throws JSONException {
    final JSONObject jsonObject = new JSONObject();
    // These three keys are written without checks; since org.json's put removes a key whose value
    // is null, a null ua, ip or didMd5 leaves that key out.
    jsonObject.put("ua", ua);
    jsonObject.put("ip", ip);
    jsonObject.put("didmd5", didMd5);
    if (geo != null) {
      jsonObject.put("goe", geo.toJson());
    }
    if (dnt != Integer.MAX_VALUE) {
      jsonObject.put("dnt", dnt);
    }
    if (lmt != Integer.MAX_VALUE) {
      jsonObject.put("lmt", lmt);
    }
    if (!TextUtils.isEmpty(ipv6)) {
      jsonObject.put("ipv6", ipv6);
    }
    if (deviceType != Integer.MAX_VALUE) {
      jsonObject.put("devicetype", deviceType);
    }
    if (!TextUtils.isEmpty(make)) {
      jsonObject.put("make", make);
    }
    if (!TextUtils.isEmpty(model)) {
      jsonObject.put("model", model);
    }
    if (!TextUtils.isEmpty(os)) {
      jsonObject.put("os", os);
    }
    if (!TextUtils.isEmpty(osv)) {
      jsonObject.put("osv", osv);
    }
    if (!TextUtils.isEmpty(hwv)) {
      jsonObject.put("hwv", hwv);
    }
    // The screen size goes out under the keys h and w, the same names Banner2 uses for the slot
    // size, so the two differ only by the object they sit in.
    if (screenHeight != Integer.MAX_VALUE) {
      jsonObject.put("h", screenHeight);
    }
    if (screenWidth != Integer.MAX_VALUE) {
      jsonObject.put("w", screenWidth);
    }
    if (ppi != Integer.MAX_VALUE) {
      jsonObject.put("ppi", ppi);
    }
    if (pxRatio != Double.MAX_VALUE) {
      jsonObject.put("pxratio", pxRatio);
    }
    if (js != Integer.MAX_VALUE) {
      jsonObject.put("js", js);
    }
    if (!TextUtils.isEmpty(flashVer)) {
      jsonObject.put("flashver", flashVer);
    }
    if (!TextUtils.isEmpty(language)) {
      jsonObject.put("language", language);
    }
    if (!TextUtils.isEmpty(carrier)) {
      jsonObject.put("carrier", carrier);
    }
    // connectionType defaults to MAX_VALUE; setting it to 2 emits "connectiontype":2, while
    // leaving it untouched omits the key.
    if (connectionType != Integer.MAX_VALUE) {
      jsonObject.put("connectiontype", connectionType);
    }
    if (!TextUtils.isEmpty(ifa)) {
      jsonObject.put("ifa", ifa);
    }
    if (!TextUtils.isEmpty(didSha1)) {
      jsonObject.put("didsha1", didSha1);
    }
    if (!TextUtils.isEmpty(dpidSha1)) {
      jsonObject.put("dpidsha1", dpidSha1);
    }
    if (!TextUtils.isEmpty(dpidMd5)) {
      jsonObject.put("dpidmd5", dpidMd5);
    }
    if (!TextUtils.isEmpty(macSha1)) {
      jsonObject.put("macsha1", macSha1);
    }
    if (!TextUtils.isEmpty(macMd5)) {
      jsonObject.put("macmd5", macMd5);
    }
    return jsonObject;
  }

  @Override
  public String toString() {
    return "Device{" + "ua='" + ua + '\'' + ", goe=" + geo + ", dnt=" + dnt + ", lmt=" + lmt +
           ", ip='" + ip + '\'' + ", ipv6='" + ipv6 + '\'' + ", devicetype=" + deviceType +
           ", make='" + make + '\'' + ", model='" + model + '\'' + ", os='" + os + '\'' +
           ", osv='" + osv + '\'' + ", hwv='" + hwv + '\'' + ", h=" + screenHeight + ", w=" +
           screenWidth + ", ppi=" + ppi + ", pxratio=" + pxRatio + ", js=" + js + ", flashver='" +
           flashVer + '\'' + ", language='" + language + '\'' + ", carrier='" + carrier + '\'' +
           ", connectiontype=" + connectionType + ", ifa='" + ifa + '\'' + ", didsha1='" + didSha1 +
           '\'' + ", didmd5='" + didMd5 + '\'' + ", dpidsha1='" + dpidSha1 + '\'' + ", dpidmd5='" +
           dpidMd5 + '\'' + ", macsha1='" + macSha1 + '\'' + ", macmd5='" + macMd5 + '\'' + '}';
  }
}

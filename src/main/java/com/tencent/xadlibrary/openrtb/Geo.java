/*
 * Serialises an optional location block that Device nests. Coordinates use Float.MAX_VALUE and
 * type uses Integer.MAX_VALUE as unset markers, and string fields are written only when non-empty.
 * A Geo with none of its fields changed therefore produces an empty JSON object.
 */
package com.tencent.xadlibrary.openrtb;

import android.text.TextUtils;

import com.tencent.xadlibrary.JsonProvider;

import org.json.JSONException;
import org.json.JSONObject;

public final class Geo implements JsonProvider {

  private float lat = Float.MAX_VALUE;

  private float lon = Float.MAX_VALUE;

  private int type = Integer.MAX_VALUE;

  private String country;

  private String region;

  private String regionFips104;

  private String metro;

  private String city;

  private String zip;

  private String utcOffset;

  @Override
  public JSONObject toJson() throws JSONException {
    final JSONObject jsonObject = new JSONObject();
    // lat and lon are floats widened to double by put, so the JSON carries float precision: 22.5f
    // stays 22.5, but 22.3f comes out as about 22.299999237.
    if (lat != Float.MAX_VALUE) {
      jsonObject.put("lat", lat);
    }
    if (lon != Float.MAX_VALUE) {
      jsonObject.put("lon", lon);
    }
    if (type != Integer.MAX_VALUE) {
      jsonObject.put("type", type);
    }
    if (!TextUtils.isEmpty(country)) {
      jsonObject.put("cuntry", country);
    }
    if (!TextUtils.isEmpty(region)) {
      jsonObject.put("region", region);
    }
    if (!TextUtils.isEmpty(regionFips104)) {
      jsonObject.put("regionfips104", regionFips104);
    }
    if (!TextUtils.isEmpty(metro)) {
      jsonObject.put("metro", metro);
    }
    if (!TextUtils.isEmpty(city)) {
      jsonObject.put("city", city);
    }
    if (!TextUtils.isEmpty(zip)) {
      jsonObject.put("zip", zip);
    }
    if (!TextUtils.isEmpty(utcOffset)) {
      jsonObject.put("utcoffset", utcOffset);
    }
    return jsonObject;
  }

  @Override
  public String toString() {
    return "Geo{" + "lat=" + lat + ", lon=" + lon + ", type=" + type + ", cuntry='" + country +
           '\'' + ", region='" + region + '\'' + ", regionfips104='" + regionFips104 + '\'' +
           ", metro='" + metro + '\'' + ", city='" + city + '\'' + ", zip='" + zip + '\'' +
           ", utcoffset='" + utcOffset + '\'' + '}';
  }
}

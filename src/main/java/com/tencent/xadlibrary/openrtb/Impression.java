/*
 * Describes one ad slot in BidRequest's imp array. id and ext are written first; then the banner,
 * video and native objects, each serialised through its own toJson when non-null; then scalar
 * options filtered by emptiness or by the MAX_VALUE unset markers.
 */
package com.tencent.xadlibrary.openrtb;

import android.text.TextUtils;

import com.tencent.xadlibrary.JsonProvider;

import org.json.JSONException;
import org.json.JSONObject;

public final class Impression implements JsonProvider {
  public String id;
  public ImpExt ext;
  private Video video;
  private Native nativeAd;
  private String displayManager;
  private String displayManagerVer;
  private Banner2 banner;
  private int instl = Integer.MAX_VALUE;
  private String tagId;
  private double bidFloor = Double.MAX_VALUE;
  private String bidFloorCur;
  /**
   * secure defaults to MAX_VALUE and is then omitted; setting 1 emits "secure":1.
   */
  public int secure = Integer.MAX_VALUE;
  private String iframeBuster;

  @Override
  public JSONObject toJson() throws JSONException {
    final JSONObject jsonObject = new JSONObject();
    jsonObject.put("id", id);
    // ext must be non-null or toJson throws NullPointerException, and that ImpExt in turn needs
    // its location set.
    jsonObject.put("ext", ext.toJson());
    if (banner != null) {
      jsonObject.put("banner", banner.toJson());
    }
    if (video != null) {
      jsonObject.put("video", video.toJson());
    }
    if (nativeAd != null) {
      jsonObject.put("native", nativeAd.toJson());
    }
    if (!TextUtils.isEmpty(displayManager)) {
      jsonObject.put("displaymanager", displayManager);
    }
    if (!TextUtils.isEmpty(displayManagerVer)) {
      jsonObject.put("displaymanagerver", displayManagerVer);
    }
    if (instl != Integer.MAX_VALUE) {
      jsonObject.put("instl", instl);
    }
    if (!TextUtils.isEmpty(tagId)) {
      jsonObject.put("tagid", tagId);
    }
    // bidFloor is unset at Double.MAX_VALUE; a real floor such as 0.5 emits "bidfloor":0.5, and
    // 0.0 is still sent.
    if (bidFloor != Double.MAX_VALUE) {
      jsonObject.put("bidfloor", bidFloor);
    }
    if (!TextUtils.isEmpty(bidFloorCur)) {
      jsonObject.put("bidfloorcur", bidFloorCur);
    }
    if (secure != Integer.MAX_VALUE) {
      jsonObject.put("secure", secure);
    }
    if (!TextUtils.isEmpty(iframeBuster)) {
      jsonObject.put("iframebuster", iframeBuster);
    }
    return jsonObject;
  }

  @Override
  public String toString() {
    return "Imp{" + "id='" + id + '\'' + ", banner=" + banner + ", video=" + video + ", _native=" +
           nativeAd + ", displaymanager='" + displayManager + '\'' + ", displaymanagerver='" +
           displayManagerVer + '\'' + ", instl=" + instl + ", tagid='" + tagId + '\'' +
           ", bidfloor=" + bidFloor + ", bidfloorcur='" + bidFloorCur + '\'' + ", secure=" +
           secure + ", iframebuster='" + iframeBuster + '\'' + ", ext=" + ext + '}';
  }
}

/*
 * Holds the values one mini video window needs: an id, photo, avatar and stream URLs, a list flag
 * and two type strings. The constructor sets them all into public fields. Being Serializable, it
 * can be put into a Bundle.
 */
package com.pridatra.videoliveplatform.service.xyminivideo;

import java.io.Serializable;

public class XingYanMiniVideoInfo implements Serializable {

  public String xid;
  public String photo;
  public String avatar;
  public String streamurl;
  public boolean toXingYanList;
  public String styleType;
  public String displayType;

  public XingYanMiniVideoInfo(String xid,String photoUrl, String avatarUrl, String streamUrl,boolean ToXingYanList,String displayType,String styleType) {
    this.xid = xid;
    photo = photoUrl;
    avatar = avatarUrl;
    streamurl = streamUrl;
    toXingYanList = ToXingYanList;
    this.displayType=displayType;
    this.styleType=styleType;
  }
}

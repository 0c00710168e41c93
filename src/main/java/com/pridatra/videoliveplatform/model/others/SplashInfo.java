/*
 * Serializable holder for splash screen settings, filled by field name, with nested objects for a
 * web landing page, an image with text and two ad SDK ids. Times and delays are kept as strings,
 * so any numeric use must parse them.
 */
package com.pridatra.videoliveplatform.model.others;

import java.io.Serializable;

public class SplashInfo implements Serializable {
	/**
	 *  开启时间戳
	 */
	public String starttime;
	/**
	 * 关闭时间戳
	 */
	public String endtime;
	public String imgurl;
	/**
	 * 视频MD5
	 */
	public String videomd5;
	/**
	 * 播放视频地址
	 */
	public String videourl;
	/**
	 * 跳转url
	 */
	public String linkurl;
	public String delaytime;

	/**
	 * 是否显示下方logo
	 */
	public String bottomlogo = "1";

	public String click_id;//点击事件上报的场次id

	public String adtips; // 广告标识

	public String actiontype;

	/**
	 * 落地页标题与统计用的h5gid
	 */
	public String title;
	public String h5gid;

  // h5落地页信息
  public WebInfo web;

  /**
   * Landing page data with its own link, title, time range and count, all as strings.
   */
  public static class WebInfo implements Serializable {
    public String linkurl;
    public String title;
    public String starttime;
    public String endtime;
    public String count;
  }

	/**
	 * Image plus a TextInfo with title, from and role fields.
	 */
	public GifSplashInfo rmddata;

  public static class TextInfo implements Serializable {
    public String title;
    public String from;
    public String role;
  }
  public static class GifSplashInfo implements Serializable {
    public String img;
    public TextInfo text;
  }

	/**
	 * 穿山甲广告单独配置的参数
	 */
	public ChuanShanJiaInfo csjsdk;

	/**
	 * Each SDK block carries only an id string.
	 */
	public static class ChuanShanJiaInfo implements Serializable {
		public String id;
	}
	/**
	 * 腾讯广告单独配置的参数
	 */
	public TencentInfo txsdk;

	public static class TencentInfo implements Serializable {
		public String id;
	}
}

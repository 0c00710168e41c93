/*
 * Getters for a video ad's resolution, duration, format, video address and cover image address.
 */
package com.melronia.cnad.sdk;

public interface VideoInfo {

	/*
	 * 取得视频的分辨率宽度。
	 */
	int getWidth();
	
	/*
	 * 取得视频的分辨率高度。
	 */
	int getHeight();

	/*
	 * 取封面图片的下载地址。
	 */
	String getCoverImageUrl();
	
	/*
	 * 取得视频地址。
	 */
	String getVideoUrl();
	
	/*
	 * 取得视频广告的时长
	 */
	int getDuration();

	/*
	 * 取得视频的格式。
	 */
	String getFormat();
}

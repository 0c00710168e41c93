package com.melronia.cnad.sdk;

public interface ImageInfo {

	/*
	 * 取得图片的下载地址。
	 */
	String getUrl();

	/*
	 * 取得图片的宽度。
	 */
	int getWidth();

	/*
	 * 取得图片的高度。
	 */
	int getHeight();
}

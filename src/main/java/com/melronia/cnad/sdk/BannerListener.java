package com.melronia.cnad.sdk;

public interface BannerListener {

	/*
	 * 广告加载完成
	 */
	void onAdReady(String adId);

	/*
	 * 广告加载失败
	 */
	void onAdFailed(String adId, String errorMessage);

	/*
	 * 广告轮换
	 */
	void onAdSwitch(String adId);

	/*
	 * 广告展示
	 */
	void onAdShow(String adId);

	/*
	 * 广告点击
	 */
	void onAdClick(String adId);

	/*
	 * 广告关闭
	 */
	void onAdClose(String adId);
}

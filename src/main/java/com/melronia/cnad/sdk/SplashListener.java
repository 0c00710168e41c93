/*
 * Callbacks for splash ad events. Splash itself calls only onAdFailed, when SDK initialization
 * misses the deadline.
 */
package com.melronia.cnad.sdk;

public interface SplashListener {

	/*
	 * 广告开始出现
	 */
	void onAdPresent(String adInfo);

	/*
	 * 广告加载失败
	 */
	void onAdFailed(String placementId, String error);

	/*
	 * 广告点击
	 */
	void onAdClick(String adInfo);

	/*
	 * 广告跳过
	 */
	void onAdJump(String adInfo);

	/*
	 * 广告正常完成
	 */
	void onAdDismissed(String adInfo);

	/*
	 * 广告加载超时
	 */
	void onAdTimeOut(String adInfo);
}

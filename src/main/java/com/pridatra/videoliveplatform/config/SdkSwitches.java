/*
 * Downloads feature switches from the server, stores each one as a string in SdkConfPrefs, and
 * answers the isXxxEnabled queries from that store. fetchDelayed runs fetchSwitches on a
 * background thread, one at a time. The blocking OkHttp result goes to handleResponse, which
 * checks errno and writes the switches and the review flag. A persisted error counter guards the
 * switch getters except isAppReview: requestConfig raises it, a 2xx response resets it, and a
 * non-2xx response or a failure while offline lowers it. Once it exceeds 3, every guarded switch
 * reads as disabled.
 */
package com.pridatra.videoliveplatform.config;

import android.content.Context;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import com.pridatra.videoliveplatform.api2.PageUrls;

import tv.panda.network.http.HttpResponseListener;
import tv.panda.utils.NetworkUtil;
import tv.panda.videoliveplatform.AppServices;

public class SdkSwitches {

	private static Context appContext;

    /**
     * Set while a fetch thread is alive, so overlapping fetchDelayed calls are dropped rather than
     * queued.
     */
    private static AtomicBoolean fetching = new AtomicBoolean(false);
    /**
     * Once requestConfig sets it, nothing in this class clears it. It enables the counter
     * adjustments in handleResponse and onNetworkFailure.
     */
    private static AtomicBoolean requested = new AtomicBoolean(false);

	/**
	 * handleResponse acts only on this context, so every caller must pass it.
	 */
	private static String configTag = "request_sdk_conf";

	public static void init(Context context) {
		appContext = context;
        SdkConfPrefs.init(context);
	}

    /**
     * The attempt is counted up front. Only a later response or an offline failure brings the
     * count down, so a failure while the device reports network stays counted. For example, four
     * such calls leave 4, and every guarded switch returns false until a 2xx resets the count.
     */
    public static void requestConfig() {
        requested.set(true);
        incrementErrorCount();
    }

    /**
     * compareAndSet lets one thread in at a time. A delay of 0 or less skips the sleep.
     */
    public static void fetchDelayed(long delayTimeMilliSec) {
        if (fetching.compareAndSet(false, true)) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        if (delayTimeMilliSec > 0) {
                            sleep(delayTimeMilliSec);
                        }
                        fetchSwitches();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // Cleared after the fetch or after an interrupt, so a later call can start a
                    // new fetch.
                    fetching.set(false);
                }
            }.start();
        }
    }

	/**
	 * Performs a blocking OkHttp call on the calling thread; fetchDelayed runs it on its own
	 * thread.
	 */
	public static void fetchSwitches() {
		String strUrl = PageUrls.getSdkListUrl((AppServices)appContext);

		boolean bReturn = false;
		StringBuffer buffer = new StringBuffer();
        int code = 0;

		if (buffer != null) {
			try {
                AppServices app = (AppServices)appContext;
				Request request = new Request.Builder().url(strUrl).build();
                Response response = app.getNetService().getHttpClient(appContext).newCall(request).execute();
                // The status is kept even for failures, so handleResponse can choose between
                // resetting and lowering the counter.
                code = response.code();
                if (response.isSuccessful() && buffer != null) {
                    buffer.append(response.body().string());
                } else {
                    // A non-2xx body is closed to release the connection, and the buffer stays
                    // empty.
                    response.body().close();
                }
				// True means the call completed with any status. Only the caught exceptions leave
				// it false and lead to onNetworkFailure. For example, a 500 gives true, an empty
				// body and code 500. Parsing then fails silently, and the counter drops if
				// requested is set.
				bReturn = true;
			}
			catch (IOException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}

		handleResponse(bReturn, buffer.toString(), code, configTag);
	}

    /**
     * The listener supplies no status, so 200 is assumed, and a successful callback resets the
     * counter when requested is set.
     */
    private static HttpResponseListener responseListener = new HttpResponseListener() {
		@Override
		public boolean onResponse(boolean bResult, String strResponse, String strContext) {
			return handleResponse(bResult, strResponse, 200, strContext);
		}
	};

	/**
	 * Other contexts are ignored, and the result is always true. Parse errors are swallowed, so
	 * the counter is still adjusted when the body is not valid JSON.
	 */
	private static boolean handleResponse(boolean bResult, String strResponse, int code, String strContext) {
		if (strContext.equalsIgnoreCase(configTag)) {

			if (bResult) {
				try {
					JSONObject jsonResponse = new JSONObject(strResponse);
					if (jsonResponse != null) {
						String strErrno = jsonResponse.optString("errno", "");
						if (strErrno.equals("0")) {
							JSONObject jsonData = jsonResponse.getJSONObject("data");
							if (jsonData != null) {
								applySwitches(jsonData);
							}
						}
					}
				}
				catch (Exception e) {
				}

                if (requested.get()) {
                    if (code >= 200 && code < 300) {
                        resetErrorCount();
                    } else {
                        decrementErrorCount();
                    }
                }
			} else {
                onNetworkFailure();
            }
		}
		return true;
	}

	/**
	 * A key missing from "switch" is stored as "0", so a switch absent from a response is turned
	 * off rather than kept. The review flag is saved even without a "switch" object, and a missing
	 * "flag" becomes "", which isAppReview reads as false.
	 */
	private static void applySwitches(JSONObject jsonData) {
		JSONObject jsonSwitch = jsonData.optJSONObject("switch");
        if (jsonSwitch != null) {
			//开关控制
            String dataplan = jsonSwitch.optString("dataplan", "0");
			SdkConfPrefs.saveString("sdk_switch_data_plan_", dataplan);
            String lebo = jsonSwitch.optString("lebo", "0");
			SdkConfPrefs.saveString("sdk_switch_lebotouping_", lebo);
            String touping = jsonSwitch.optString("pandaTouping", "0");
			SdkConfPrefs.saveString("sdk_switch_pandatouping_", touping);
            String xyInit = jsonSwitch.optString("xingyanInit", "0");
			SdkConfPrefs.saveString("sdk_switch_xyinit_", xyInit);
            String videojj = jsonSwitch.optString("videojj", "0");
			SdkConfPrefs.saveString("sdk_switch_videojj_", videojj);
			String tencent = jsonSwitch.optString("tencent", "0");
			SdkConfPrefs.saveString("sdk_switch_tencent_", tencent);
			//移动一键登陆
			String cmccLogin = jsonSwitch.optString("cmcclogin", "0");
			SdkConfPrefs.saveString("key_sdk_switch_cmcc_login_", cmccLogin);
			String ctccLogin = jsonSwitch.optString("ctcclogin", "0");
			SdkConfPrefs.saveString("key_sdk_switch_ctcc_login_", ctccLogin);
			String cuccLogin = jsonSwitch.optString("unicom", "0");
			SdkConfPrefs.saveString("key_sdk_switch_cucc_login_", cuccLogin);
			//极光推送
			String jiguangswitch = jsonSwitch.optString("jiguangswitch", "0");
			SdkConfPrefs.saveString("sdk_switch_push_jiguang_", jiguangswitch);
			//网宿P2P
			String wangsuP2p = jsonSwitch.optString("wangsup2p", "0");
			SdkConfPrefs.saveString("sdk_switch_wangsu_p2p_", wangsuP2p);
			//星域P2P
			String xingyuP2p = jsonSwitch.optString("xingyu", "0");
			SdkConfPrefs.saveString("sdk_switch_xingyu_p2p_", xingyuP2p);
			String dawangkaSdk = jsonSwitch.optString("dawangkasdk", "0");
			SdkConfPrefs.saveString("sdk_switch_dawangkasdk_", dawangkaSdk);

			//金山P2P
			String jinshanP2p = jsonSwitch.optString("kcg", "0");
			SdkConfPrefs.saveString("sdk_switch_jinshan_p2p_", jinshanP2p);
			//高德地图
			String amap = jsonSwitch.optString("amap", "0");
			SdkConfPrefs.saveString("sdk_switch_amap_", amap);
            //melronia
            String melronia = jsonSwitch.optString("melronia", "0");
            SdkConfPrefs.saveString("sdk_switch_melronia_", melronia);
			String txy_ad = jsonSwitch.optString("txy_ad", "0");
			SdkConfPrefs.saveString("sdk_switch_txy_ad_", txy_ad);
			//穿山甲广告
			String chuanshanjia = jsonSwitch.optString("chuanshanjia", "0");
			SdkConfPrefs.saveString("sdk_switch_chuanshanjia_", chuanshanjia);
            String venice = jsonSwitch.optString("venice", "0");
            // The key's casing must match the key read in isVeniceEnabled exactly.
            SdkConfPrefs.saveString("sdk_switch_VENICE_", venice);
        }

        String flag = jsonData.optString("flag");
        SdkConfPrefs.saveAppReviewFlag(flag);
	}

    /**
     * The counter drops only when the device reports no network, so a failure while offline is not
     * held against the switches.
     */
    private static void onNetworkFailure() {
        if (!NetworkUtil.isNetworkAvailable(appContext)) {
            if (requested.get()) {
                decrementErrorCount();
            }
        }
    }

    private static void incrementErrorCount() {
        int errorCount = SdkConfPrefs.getInt("sdk_conf_fetch_error_count_", 0);
        errorCount += 1;
        SdkConfPrefs.saveInt("sdk_conf_fetch_error_count_", errorCount);
    }

    /**
     * The count never goes below 0. At 0 the stored value is left as it is.
     */
    private static void decrementErrorCount() {
        int errorCount = SdkConfPrefs.getInt("sdk_conf_fetch_error_count_", 0);
        errorCount -= 1;
       if (errorCount >= 0) {
            SdkConfPrefs.saveInt("sdk_conf_fetch_error_count_", errorCount);
       }
    }

    private static void resetErrorCount() {
        SdkConfPrefs.saveInt("sdk_conf_fetch_error_count_", 0);
    }

	/**
	 * Every guarded getter follows the same pattern: a counter above 3 forces false, and otherwise
	 * only an exact "1" is true. A switch never fetched defaults to "0". For example, a count of 3
	 * still reads the stored switch, but 4 returns false.
	 */
	public static boolean isDataPlanEnabled() {
        if (SdkConfPrefs.getInt("sdk_conf_fetch_error_count_", 0) > 3) return false;
		String dataplan = SdkConfPrefs.getString("sdk_switch_data_plan_", "0");
		return "1".equals(dataplan);
	}

	public static boolean isLeboEnabled() {
        if (SdkConfPrefs.getInt("sdk_conf_fetch_error_count_", 0) > 3) return false;
		String lebo = SdkConfPrefs.getString("sdk_switch_lebotouping_", "0");
		return "1".equals(lebo);
	}

	public static boolean isPandaToupingEnabled() {
        if (SdkConfPrefs.getInt("sdk_conf_fetch_error_count_", 0) > 3) return false;
		String touping = SdkConfPrefs.getString("sdk_switch_pandatouping_", "0");
		return "1".equals(touping);
	}

	public static boolean isXingyanInitEnabled() {
        if (SdkConfPrefs.getInt("sdk_conf_fetch_error_count_", 0) > 3) return false;
		String lebo = SdkConfPrefs.getString("sdk_switch_xyinit_", "0");
		return "1".equals(lebo);
	}

	public static boolean isVideoJjEnabled() {
        if (SdkConfPrefs.getInt("sdk_conf_fetch_error_count_", 0) > 3) return false;
		String videojj = SdkConfPrefs.getString("sdk_switch_videojj_", "0");
		return "1".equals(videojj);
	}

	public static boolean isTencentEnabled() {
        if (SdkConfPrefs.getInt("sdk_conf_fetch_error_count_", 0) > 3) return false;
		String videojj = SdkConfPrefs.getString("sdk_switch_tencent_", "0");
		return "1".equals(videojj);
	}

	// cmcc mobile
	public static boolean isCmccLoginEnabled() {
        if (SdkConfPrefs.getInt("sdk_conf_fetch_error_count_", 0) > 3) return false;
		String cmccLogin = SdkConfPrefs.getString("key_sdk_switch_cmcc_login_", "0");
		return "1".equals(cmccLogin);
	}
	//cucc unicom
	public static boolean isCuccLoginEnabled() {
        if (SdkConfPrefs.getInt("sdk_conf_fetch_error_count_", 0) > 3) return false;
		String cmccLogin = SdkConfPrefs.getString("key_sdk_switch_cucc_login_", "0");
		return "1".equals(cmccLogin);
	}
	//ctcc telecom
	public static boolean isCtccLoginEnabled() {
        if (SdkConfPrefs.getInt("sdk_conf_fetch_error_count_", 0) > 3) return false;
		String ctccLogin = SdkConfPrefs.getString("key_sdk_switch_ctcc_login_", "0");
		return "1".equals(ctccLogin);
	}

	public static boolean isWangsuP2pEnabled() {
        if (SdkConfPrefs.getInt("sdk_conf_fetch_error_count_", 0) > 3) return false;
		String wangsuP2P = SdkConfPrefs.getString("sdk_switch_wangsu_p2p_", "0");
		return "1".equals(wangsuP2P);
	}

	public static boolean isXingyuP2pEnabled() {
        if (SdkConfPrefs.getInt("sdk_conf_fetch_error_count_", 0) > 3) return false;
        String xingyuP2p = SdkConfPrefs.getString("sdk_switch_xingyu_p2p_", "0");
		return "1".equals(xingyuP2p);
	}

	public static boolean isDawangkaSdkEnabled() {
        if (SdkConfPrefs.getInt("sdk_conf_fetch_error_count_", 0) > 3) return false;
		String dawangkaSdk = SdkConfPrefs.getString("sdk_switch_dawangkasdk_", "0");
		return "1".equals(dawangkaSdk);
	}

	public static boolean isJinshanP2pEnabled() {
        if (SdkConfPrefs.getInt("sdk_conf_fetch_error_count_", 0) > 3) return false;
		String jinshanP2P = SdkConfPrefs.getString("sdk_switch_jinshan_p2p_", "0");
		return "1".equals(jinshanP2P);
	}

	public static boolean isAmapEnabled() {
        if (SdkConfPrefs.getInt("sdk_conf_fetch_error_count_", 0) > 3) return false;
		String amap = SdkConfPrefs.getString("sdk_switch_amap_", "0");
		return "1".equals(amap);
	}

    public static boolean isMelroniaEnabled() {
        if (SdkConfPrefs.getInt("sdk_conf_fetch_error_count_", 0) > 3) return false;
        String amap = SdkConfPrefs.getString("sdk_switch_melronia_", "0");
        return "1".equals(amap);
    }

	public static boolean isTxyAdEnabled() {
        if (SdkConfPrefs.getInt("sdk_conf_fetch_error_count_", 0) > 3) return false;
		String txy_ad = SdkConfPrefs.getString("sdk_switch_txy_ad_", "0");
		return "1".equals(txy_ad);
	}

	public static boolean isChuanshanjiaEnabled() {
        if (SdkConfPrefs.getInt("sdk_conf_fetch_error_count_", 0) > 3) return false;
		String chuanshanjia = SdkConfPrefs.getString("sdk_switch_chuanshanjia_", "0");
		return "1".equals(chuanshanjia);
	}

    /**
     * This getter does not check the error counter, unlike the switch getters.
     */
    public static boolean isAppReview() {
        return SdkConfPrefs.isAppReview();
    }

    public static boolean isVeniceEnabled() {
        if (SdkConfPrefs.getInt("sdk_conf_fetch_error_count_", 0) > 3) return false;
        String venice = SdkConfPrefs.getString("sdk_switch_VENICE_", "0");
        return "1".equals(venice);
    }
}

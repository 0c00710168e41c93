/*
 * Keeps one shared set of recommended categories and submits the user's chosen ones to the server.
 * load fills the shared RecommendInfo from JSON cached in preferences, or from a network request
 * when nothing is cached; a successful response is parsed into the same object and cached.
 * submitFollow sends the enames of the default-marked items and arms a two-second main-thread
 * timeout. The response or the timeout reports to the single registered listener, and a successful
 * submit clears the cache. Responses are told apart by the context key passed with each request.
 */
package com.pridatra.videoliveplatform.onboard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pridatra.videoliveplatform.api2.PageUrls;
import com.pridatra.videoliveplatform.util.AppPreferences;

import tv.panda.network.http.BaseHttpRequest;
import tv.panda.network.http.HttpResponseListener;
import tv.panda.network.http.ResultParser;
import tv.panda.network.model.ResultMsgInfo;
import tv.panda.videoliveplatform.AppServices;

public class OnboardManager implements HttpResponseListener {

    /**
     * Filled in place by parseRecommendInfo; getRecommendInfo hands out this same instance.
     */
    private RecommendInfo info = new RecommendInfo();
    private RecommendRequest requestHelper;
    private AppServices pandaApp;
    private static OnboardManager instance;
    private OnboardListener listener;
    /**
     * Bound to the main looper, so the timeout callback runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable timeoutRunnable;

    public interface OnboardListener {
        void onFollowSuccess();
        void onFollowFailure();
    }

    private OnboardManager() {
    }

    public static OnboardManager getInstance() {
        if (instance == null) {
            synchronized (OnboardManager.class) {
                if (instance == null) {
                    instance = new OnboardManager();
                }
            }
        }
        return instance;
    }


    /**
     * Does nothing once models is non-empty. With an empty cache, the network is queried only when
     * nolyLocale is false, and the result arrives later in onResponse.
     */
    public void load(AppServices pandaApp, boolean nolyLocale) {
        this.pandaApp = pandaApp;
        if (!hasData()) {
            String json = AppPreferences.getOnboardRecommendInfo(pandaApp.getApplication());
            if (TextUtils.isEmpty(json)) {
                if(!nolyLocale) {
                    getRequest(pandaApp).requestInfo(pandaApp, "key_get_onboard_recommend_info");
                }
            } else {
                parseRecommendInfo(json, info);
            }
        }
    }

    public void submitFollow(AppServices pandaApp, RecommendInfo info, OnboardListener followListener) {
        this.listener = followListener;
        this.pandaApp = pandaApp;
        // Armed before the request is sent. If requestFollow returns early for missing models, no
        // response comes and the timeout reports failure after 2000 ms.
        startTimeout();
        getRequest(pandaApp).requestFollow(pandaApp, "key_follow_onboard_recommend", info);
    }

    public void detachListener() {
        listener = null;
        // Clearing the listener means a timeout already pending, or a late response, reaches no
        // one.
        cancelTimeout();
    }

    private void startTimeout() {
        // Removes any earlier pending timeout so only one is queued at a time.
        cancelTimeout();
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFollowFailure();
                }
            }
        };
        handler.postDelayed(timeoutRunnable,2000);
    }

    private void cancelTimeout() {
        if (timeoutRunnable != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
    }

    public RecommendInfo getRecommendInfo() {
        return info;
    }

    public boolean hasData() {
        return info != null && info.models != null && !info.models.isEmpty();
    }

    /**
     * Returns true when preferences say the onboarding recommendation has not been shown; no
     * network state is checked.
     */
    public static boolean isNetworkUnavailable(Context context) {
        return !AppPreferences.hasShownOnboardRecommend(context);
    }

    /**
     * Created lazily with the first AppServices passed and reused afterwards.
     */
    private RecommendRequest getRequest(AppServices pandaApp) {
        if (requestHelper == null) {
            requestHelper = new RecommendRequest(pandaApp, this);
        }
        return requestHelper;
    }

    @Override
    public boolean onResponse(boolean bResult, String strResponse, String strContext) {
        if ("key_get_onboard_recommend_info".equalsIgnoreCase(strContext)) {
            // Only a response that parses is cached, so after a failed parse the next load with
            // empty models requests again.
            if (bResult && parseRecommendInfo(strResponse, info)) {
                AppPreferences.saveOnboardRecommendInfo(pandaApp.getApplication(), strResponse);
            }
        } else if ("key_follow_onboard_recommend".equalsIgnoreCase(strContext)) {
            if (bResult) {
                // Clearing the cached JSON means a later load with empty models fetches fresh
                // recommendations.
                AppPreferences.saveOnboardRecommendInfo(pandaApp.getApplication(), "");
                onFollowSuccess();
            } else {
                onFollowFailure();
            }
        }
        return false;
    }

    private void onFollowSuccess() {
        cancelTimeout();
        if (listener != null) {
            listener.onFollowSuccess();
        }
    }

    private void onFollowFailure() {
        cancelTimeout();
        if (listener != null) {
            listener.onFollowFailure();
        }
    }

    /**
     * Uses the account service of the last AppServices given, so load or submitFollow must have
     * run first.
     */
    private boolean parseRecommendInfo(String strResponse, RecommendInfo recommendInfo) {
        ResultMsgInfo resultMsgInfo = new ResultMsgInfo(pandaApp.getAccountService());
        return ResultParser.parse(strResponse, resultMsgInfo, recommendInfo);
    }

    public class RecommendRequest extends BaseHttpRequest {

        public RecommendRequest(AppServices app, HttpResponseListener event) {
            super(app, event);
        }

        public void requestInfo(AppServices app, String strContext) {

            String strUrl = PageUrls.getCategoryOnboardUrl(app);
            httpRequester.request(strUrl, true, strContext);
        }

        public void requestFollow(AppServices app, String strContext, RecommendInfo info) {
            // No request is sent here, so only the timeout ends the submit.
            if ((info == null) || (info.models == null)) {
                return;
            }

            String strUrl = PageUrls.getSetCateSortUrl(app, info.getSelectedIds());
            httpRequester.request(strUrl, true, strContext);
        }
    }
}

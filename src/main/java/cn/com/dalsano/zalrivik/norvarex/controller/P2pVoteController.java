/*
 * Loads vote data over HTTP through BaseLoadController. loadData asks the vote_cdn endpoint for
 * the platform and user. If ParseCdnUtil says the reply is a CDN list, it fetches each URL and
 * passes every successful body to mLoadSuccessListener; otherwise it passes the reply itself.
 * getVoteResult is a separate path that fetches one tag's result and posts it to the
 * LiveOsHandler. Set the platform id and user id before calling loadData.
 */
package cn.com.dalsano.zalrivik.norvarex.controller;

import cn.com.norvarex.common.http.RequestFactory;
import android.os.Message;

import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsHandler;
import cn.com.dalsano.zalrivik.norvarex.util.parse.ParseCdnUtil;
import cn.com.norvarex.common.http.base.HttpRequest;
import cn.com.norvarex.common.http.base.HttpResponse;
import cn.com.norvarex.common.http.base.RequestCallback;
import cn.com.norvarex.common.utils.NorvarexLog;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;

import java.util.HashMap;
import java.util.List;

public class P2pVoteController extends BaseLoadController<String> {

    private static String reportTag = P2pVoteController.class.getSimpleName();
    private LiveOsHandler mLiveOsHandler;

    public P2pVoteController() {
    }

    public P2pVoteController(LiveOsHandler mLiveOsHandler) {
        this.mLiveOsHandler = mLiveOsHandler;
    }

    /**
     * 平台ID
     */
    private String mPlatformId;
    /**
     * 用户ID
     */
    private String mPlatformUserId;

    public void setPlatformId(String platformId) {
        this.mPlatformId = platformId;
    }

    public void setPlatformUserId(String platformUserId) {
        this.mPlatformUserId = platformUserId;
    }

    @Override
    public void loadData() {
        HashMap<String, String> params = new HashMap<>();
        // Unlike UserLoginController, there is no check that the ids were set, so unset ids go in
        // as null values.
        params.put("platformId", mPlatformId);
        params.put("platformUserId", mPlatformUserId);
        params.put("q", "android");
        HttpRequest request2 = RequestFactory.get("http://api.example/api/v1/plat_tags/vote_cdn", params);
        // Only this first request sets up to three retries; the CDN and result requests set none.
        request2.setRetryCount(3);
        loadData(request2, new RequestCallback.RequestCallbackAdapter() {
            @Override
            public void requestFinish(HttpRequest request, HttpResponse response) {
                // A failed reply is dropped without calling any listener.
                if (!response.isSuccessful()) {
                    return;
                }
                String reponseMessage = response.getMessage();
                parseDataFromCdn(reponseMessage);
            }
        });
    }

    private void parseDataFromCdn(String message) {
        if (ParseCdnUtil.isCdn(message)) {
            // The reply is turned into a list of URLs, and each one is then fetched.
            loadDataFromCdn(ParseCdnUtil.jsonCdn(message));
        } else {
            if (mLoadSuccessListener != null) {
                mLoadSuccessListener.loadSuccess(message);
            }
        }
    }

    private void loadDataFromCdn(List<String> jsonCdn) {
        // Each URL is fetched on its own, so the listener can be called several times, once for
        // each URL that succeeds. An empty list produces no call.
        for (final String cdnUrl : jsonCdn) {
            HttpRequest httpRequest = RequestFactory.get(cdnUrl);
            // Only the CDN requests carry the platform; the first request does not.
            httpRequest.withPlatform(LiveOsManager.sLivePlatform);
            loadData(httpRequest, new RequestCallback.RequestCallbackAdapter() {
                @Override
                public void requestFinish(HttpRequest request, HttpResponse response) {
                    if (response.isSuccessful()) {
                        String responseMessage = response.getMessage();
                        NorvarexLog.info(" request vote response : " + responseMessage);
                        if (mLoadSuccessListener != null) {
                            mLoadSuccessListener.loadSuccess(responseMessage);
                        }
                    }
                }
            });
        }

    }


    /**
     * A successful reply goes to the handler as message what 202 with the body in obj; with the no-arg
     * constructor there is no handler and the reply is dropped.
     */
    public void getVoteResult(String mTagId) {
        String VOTE_CDN = "http://api.example/api/v1/plat_tags/vote/";
        // The tag id is appended directly: tag "abc" gives ".../plat_tags/vote/abc".
        String url = VOTE_CDN + mTagId;
        HttpRequest request = RequestFactory.get(url);
        loadData(request, new RequestCallback.RequestCallbackAdapter() {
            @Override
            public void requestFinish(HttpRequest request, HttpResponse response) {
                if (mLiveOsHandler != null && response.isSuccessful()) {
                    // The body is passed on raw, without being parsed.
                    String cdnUrl = response.getMessage();
                    Message message = Message.obtain();
                    message.obj = cdnUrl;
                    message.what = 202;
                    mLiveOsHandler.sendMessage(message);
                }

            }
        });


    }
}

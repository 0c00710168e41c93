/*
 * Process-wide singleton that loads follow recommendations and sends follow requests.
 * loadRecommendInfo parses JSON cached in AppPreferences, or else fetches it over HTTP. Replies
 * arrive in onResponse, told apart by their context key; a successful fetch is parsed into
 * recommendInfo and then cached. The app field is set by loadRecommendInfo and followRooms and is
 * needed by parseRecommendInfo. Items exist only after a load has succeeded, which the activity
 * checks with hasRecommendInfo. fillSubList supplies the wrapping six-item pages used by the list
 * layout.
 */
package com.pridatra.videoliveplatform.follow;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pridatra.videoliveplatform.api2.ApiUrls2;
import com.pridatra.videoliveplatform.api2.PageUrls;
import com.pridatra.videoliveplatform.config2.FeatureControl;
import com.pridatra.videoliveplatform.util.AppPreferences;

import java.util.List;

import tv.panda.network.http.BaseHttpRequest;
import tv.panda.network.http.HttpClient;
import tv.panda.network.http.HttpResponseListener;
import tv.panda.network.http.ResultParser;
import tv.panda.network.model.ResultMsgInfo;
import tv.panda.videoliveplatform.AppServices;

public class FollowRecommendManager implements HttpResponseListener {

    private static FollowRecommendManager instance;

    private FollowRecommendInfo recommendInfo = new FollowRecommendInfo();
    private RecommendRequest infoRequest;
    private RecommendRequest followRequest;
    private AppServices app;
    private Handler handler;

    private FollowRecommendManager() {
    }

    /**
     * Creates the instance on first use; the second check inside the lock stops two first callers
     * from each building one.
     */
    public static FollowRecommendManager getInstance() {
        if (instance == null) {
            synchronized (FollowRecommendManager.class) {
                if (instance == null) {
                    instance = new FollowRecommendManager();
                }
            }
        }
        return instance;
    }

    public void loadRecommendInfo(AppServices pandaApp) {
        // Stored for parseRecommendInfo and onResponse, which both read app.
        app = pandaApp;
        String followRcmdInfoJson = AppPreferences.getFollowRecommendList(pandaApp.getApplication());
        // An empty cache goes to the network; onResponse fills the cache only after a successful
        // parse.
        if (TextUtils.isEmpty(followRcmdInfoJson)) {
            if (infoRequest == null) {
                infoRequest = new RecommendRequest(pandaApp, this);
            }
            // The context key is echoed back to onResponse to route the reply.
            infoRequest.requestRecommend(pandaApp, "key_get_follow_rcmd_info");
        } else {
            // Guards against parsing the cache again into the same object, because
            // FollowRecommendInfo.read appends and would duplicate every item.
            if (!hasRecommendInfo()) {
                parseRecommendInfo(followRcmdInfoJson, recommendInfo);
            }
        }
    }

    public void followRooms(final AppServices pandaApp, final FollowRecommendInfo info) {
        app = pandaApp;
        if (followRequest == null) {
            followRequest = new RecommendRequest(pandaApp, this);
        }
        followRequest.requestFollow(pandaApp, info, "key_follow_room");
    }

    public void followRoomsDelayed(final AppServices pandaApp, final FollowRecommendInfo info) {
        // Posted on the main looper after 3000 ms; pandaApp and info are captured, so the follow
        // does not depend on the caller still being alive.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                followRooms(pandaApp, info);
            }
        }, 3000);
    }

    /**
     * True only when at least one item has been parsed.
     */
    public boolean hasRecommendInfo() {
        if (recommendInfo != null && recommendInfo.items != null) {
            return !recommendInfo.items.isEmpty();
        }
        return false;
    }

    public static boolean shouldShowRecommend(Context context) {
        boolean isFirstInstall = AppPreferences.shouldShowSignRedPoint(context);
        // All three must hold: the feature is enabled, the screen has not been marked shown, and
        // the sign red-point preference is still set, which is read here as first install.
        return FeatureControl.isFollowRecommendEnabled() && !AppPreferences.hasShowedFollowRecommend(context) && isFirstInstall;
    }

    @Override
    public boolean onResponse(boolean bResult, String strResponse, String strContext) {
        if ("key_get_follow_rcmd_info".equalsIgnoreCase(strContext)) {
            // Caching only a response that parsed means the next launch can take the cached branch
            // of loadRecommendInfo and skip the network.
            if (bResult && parseRecommendInfo(strResponse, recommendInfo)) {
                AppPreferences.setFollowRecommendList(app.getApplication(), strResponse);
            }
        } else if ("key_follow_room".equalsIgnoreCase(strContext)) {
            if (bResult) {
            }
        }

        // Returns false for every context key.
        return false;
    }

    private boolean parseRecommendInfo(String strResponse, FollowRecommendInfo recommendInfo) {
        // Uses app, so a load or follow call must already have set it.
        ResultMsgInfo resultMsgInfo = new ResultMsgInfo(app.getAccountService());
        return ResultParser.parse(strResponse, resultMsgInfo, recommendInfo);
    }

    public FollowRecommendInfo getRecommendInfo() {
        return recommendInfo;
    }

    /**
     * Appends up to dstNum items of allList to subList, starting at curIndex and wrapping to the
     * start, and returns the index where the next page begins. subList must be empty on entry,
     * because the wrap arithmetic uses its size.
     */
    public static int fillSubList(int curIndex, int dstNum, List<FollowRecommendInfo.RecommendItem> allList,
                                  List<FollowRecommendInfo.RecommendItem> subList) {
        int dstSubSize = curIndex + dstNum;

        // For example, with 4 items and dstNum 6, all 4 are added and curIndex comes back
        // unchanged.
        if (dstNum >= allList.size()) {
            subList.addAll(allList);
        } else if (dstSubSize <= allList.size()) {
            subList.addAll(allList.subList(curIndex, dstSubSize));
            curIndex = dstSubSize;
        } else {
            // wrap around to the start of the list
            subList.addAll(allList.subList(curIndex, allList.size()));
            // Items still needed from the front. With 10 items, curIndex 8 and dstNum 6, indexes 8
            // and 9 were added, so curIndex becomes 4 and indexes 0 to 3 follow.
            curIndex = dstNum - subList.size();
            List<FollowRecommendInfo.RecommendItem> collection = allList.subList(0, curIndex);
            subList.addAll(collection);
        }

        return curIndex;
    }

    private Handler getHandler() {
        if (handler == null) {
            // Bound to the main looper, so delayed follows run on the UI thread whatever thread
            // scheduled them.
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    /**
     * httpRequester comes from BaseHttpRequest; replies reach the listener passed to the
     * constructor.
     */
    public class RecommendRequest extends BaseHttpRequest {

        public RecommendRequest(AppServices app, HttpResponseListener event) {
            super(app, event);
        }

        public void requestRecommend(AppServices app, String strContext) {
            String strUrl = PageUrls.getFollowListUrl(app);
            httpRequester.sendRequest(strUrl, true, strContext);
        }

        /**
         * Appends the ids of selected items, comma-separated, to the follow URL; with ids a, b, c
         * and b unselected, the suffix is "a,c".
         */
        public void requestFollow(AppServices app, FollowRecommendInfo info, String strContext) {
            String strUrl = ApiUrls2.getFollowUrl();
            int num = 0;
            for (int i = 0; i < info.items.size(); i++) {
                FollowRecommendInfo.RecommendItem model = info.items.get(i);
                if (model.selected) {
                    if (num > 0) {
                        strUrl += ",";
                    }
                    strUrl += model.itemId;
                    num++;
                }
            }
            // When nothing is selected, no request is sent, so onResponse is not called for this
            // follow.
            if (num > 0) {
                strUrl = HttpClient.buildUrl(app, strUrl, false);
                httpRequester.sendRequest(strUrl, true, strContext);
            }
        }
    }
}

/*
 * Singleton that gathers what starting a stream needs and reports the outcome through one
 * StreamListener. requestStream stores the given stream, token and host, then runs only the
 * missing steps in order: requestPtToken, requestAnchorInfo, fetchHostConf and checkAnchorLabel.
 * Each chain ends in a single listener.onResult call with a state code. init must run first, since
 * every remote call uses the static appContext and the branches depend on fromType. A host config
 * is loaded separately by HostConfLoader, announced with a HostConfEvent and copied in by
 * refreshHostConf, and most getters read fields of that copy.
 */
package tv.panda.stream;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

import org.greenrobot.eventbus.EventBus;

import tv.panda.live.biz.PandaBiz;
import tv.panda.live.biz.account.LoginBiz;
import tv.panda.live.biz.bean.EnterRoomInfo2;
import tv.panda.live.biz.bean.TimeToken;
import tv.panda.live.biz.bean.UserDetail;
import tv.panda.live.biz.bean.error.ErrorInfo;
import tv.panda.live.biz.bean.error.UserInfo2;
import tv.panda.live.biz.bean.search.SearchConfig;
import tv.panda.live.biz.config.PandaConfigBiz;
import tv.panda.live.biz.xingyan.XYBiz;
import tv.panda.live.log.Logger;
import tv.panda.live.net.impl2.NetClient;
import tv.panda.live.util.DeviceInfoUtil;

public class LiveStreamManager {

    /**
     * Static, so it is shared by every caller; it stays null until init is called.
     */
    private static Context appContext;

    /**
     * Chooses branches in requestAnchorInfo, fetchHostConf, getSdkName and isFlagEnabled; only 1
     * and 2 are handled, so for any other value the anchor info result reports nothing.
     */
    private static int fromType;

    public static void init(Context context, int type) {
        appContext = context;
        fromType = type;
    }


    /**
     * streamState is 0 on completion, 1 when the token fetch fails, 3 when host info has no room
     * id, and 5 when the anchor info fetch fails.
     */
    public interface StreamListener {
        void onResult(int streamState, String streamUrl, String tip);
    }


    private final String TAG = LiveStreamManager.class.getSimpleName();

    private static LiveStreamManager instance;

    /**
     * Lazily creates the instance; the check inside the lock keeps two threads racing on the first
     * call from each creating one.
     */
    public static LiveStreamManager getInstance() {
        if (instance == null) {
            synchronized (LiveStreamManager.class) {
                if (instance == null) {
                    instance = new LiveStreamManager();
                }
            }
        }
        return instance;
    }

    private LiveStreamManager() {
    }

    private UserDetail roomBean;
    private EnterRoomInfo2.RoomInfo roomInfo;

    /**
     * Starts as an empty object, so hasAnchorId and hasRoomId return false before any host info
     * arrives.
     */
    private ErrorInfo hostInfo = new ErrorInfo();

    private int streamState;

    private String streamUrl;

    private UserInfo2 streamInfo = new UserInfo2();

    private TimeToken tokenInfo = new TimeToken();

    /**
     * Replaced by refreshHostConf with the loader's config once that config has loaded; until then
     * the getters read the default values of a fresh SearchConfig.
     */
    private SearchConfig hostConf = new SearchConfig();

    private boolean connected;

    private String valueOne = "";
    private String valueTwo = "";
    private String valueThree = "";
    private String valueFour = "";
    private boolean checked = false;
    private int retryCount = 1;
    private String result = "";
    private boolean loginStatus = false;

    private int fansCount = 0;




    /**
     * Holds only the listener from the most recent requestStream call, so a new request replaces
     * the one an earlier chain reports to.
     */
    private StreamListener listener;

    /**
     * Short form with no host info, so the chain always fetches anchor info unless the token is
     * missing, in which case it starts with the token.
     */
    public boolean requestStream(UserInfo2 stream, TimeToken token, StreamListener listener) {
        return requestStream(stream, token, null, listener, false);
    }


    public boolean requestStream(UserInfo2 stream, TimeToken token, ErrorInfo host, StreamListener listener, boolean isNeedLiveRoom) {
        // Returns false and does nothing when the listener or stream is null; otherwise it returns
        // true before any remote result arrives.
        if (listener != null && stream != null) {
            // Null arguments leave the previously stored values in place rather than clearing
            // them.
            if (host != null) {
                this.hostInfo = host;
            }

            if (stream != null) {
                this.streamInfo = stream;
            }

            if (token != null) {
                this.tokenInfo = token;
            }

            this.listener = listener;

            // Tests the token argument, not the stored one: with a null token a new one is fetched
            // even if tokenInfo holds an earlier token.
            if (token == null || TextUtils.isEmpty(token.ptTime) || TextUtils.isEmpty(token.ptToken)) {

                requestPtToken();

            } else {
                // The stored token is registered for signing requests before the host info fetch
                // or the completion callback.
                LoginBiz.getInstance().applySignParams(appContext, tokenInfo.ptTime, tokenInfo.ptToken);

                if (host == null) {
                    requestAnchorInfo();
                } else {
                    // With host info supplied but no room id, no result is sent to the listener.
                    if (hasRoomId()) {
                        completWithoutTip();
                    }
                }
            }

            return true;
        }

        return false;
    }

    public int getFrom() {
        return fromType;
    }

    public void requestPtToken() {
        // On success the token is stored and the chain continues with anchor info; on failure the
        // listener gets state 1 with the event id and message.
        LoginBiz.getInstance().fetchToken(appContext, "getPtTokenRequest", new PandaBiz.TokenCallback() {
            @Override
            public void onSuccess(TimeToken token) {
                tokenInfo = token;
                requestAnchorInfo();
            }

            @Override
            public void onFailure(String eventId, String msg) {
                if (listener != null) {
                    listener.onResult(1, eventId, msg);
                }
            }
        });
    }

    public void requestAnchorInfo() {
        LoginBiz.HostInfoCallback callback = new LoginBiz.HostInfoCallback() {
            @Override
            public void onHostInfo(ErrorInfo host) {
                // Replaces the stored host info with the fetched one, so hasRoomId and hasAnchorId
                // now reflect this response.
                LiveStreamManager.this.hostInfo = host;
                hostInfo.dismissed = true;

                // Both handled values end with state 3 when no room id is present and continue to
                // fetchHostConf otherwise; for any other fromType nothing is reported.
                if (fromType == 2) {
                    if (!getInstance().hasRoomId()) {
                        if (listener != null) {
                            listener.onResult(3, "0", "");
                        }
                    } else {

                        fetchHostConf();

                    }
                } else if (fromType == 1) {
                    if (!getInstance().hasRoomId()) {
                        if (listener != null) {
                            listener.onResult(3, "0", "");
                        }
                    } else {

                        fetchHostConf();

                    }
                }
            }

            @Override
            public void onFailure(String type, String info) {
                if (listener != null) {
                    listener.onResult(5, type, info);
                }
            }
        };
        // A failed fetch reports state 5 with the failure type and info.
        LoginBiz.getInstance().fetchToken(appContext, "getAnchorInfo", callback);

    }

    /**
     * For fromType 2 with an anchor id, the label check runs before completion; fromType 2 without
     * one, and fromType 1, complete at once.
     */
    private void fetchHostConf() {
        Logger.info(TAG, "getHostConf");
        if (fromType == 2) {
            if (hasAnchorId()) {
                checkAnchorLabel();
            } else {
                completWithoutTip();
            }
        } else if (fromType == 1) {

            completWithoutTip();
        }

    }

    /**
     * Both success and failure end in completWithoutTip, so a failing label check never blocks the
     * stream start.
     */
    private void checkAnchorLabel() {
        Logger.info(TAG, "realStartStreamActivity2");
        XYBiz.getInstance().getLabelTip(appContext, "CheckAnchorLabel", new XYBiz.LabelTipCallback() {
            @Override
            public void onLabelTip(int calculateTag, String tip) {
                Logger.info(TAG, "CheckAnchorLabel onSuccess");

                // Only tag 1 with a non-empty tip is kept: setStreamState stores the tag as
                // streamState and the tip in streamUrl.
                if (calculateTag == 1) {
                    if (!TextUtils.isEmpty(tip)) {
                        getInstance().setStreamState(calculateTag, tip);
                    }
                }
                completWithoutTip();
            }

            @Override
            public void onFailure(String type, String error) {
                Logger.info(TAG, "CheckAnchorLabel onFailure");
                completWithoutTip();
            }
        });
    }


    /**
     * Reports state 0, the single success path that every completed branch ends in.
     */
    private void completWithoutTip() {
        Logger.info(TAG, "complete");

        if (listener != null) {
            listener.onResult(0, "0", "");
        }
    }


    /**
     * Keeps its own SearchConfig apart from the manager's, so a load in progress never changes the
     * config the getters read until refreshHostConf copies it.
     */
    private static class HostConfLoader {

        /**
         * hasMore on this object marks a successful load; it starts false, so getHostConf returns
         * null until onConfig has run.
         */
        private SearchConfig hostConf = new SearchConfig();

        //只返回已成功加载的配置
        public SearchConfig getHostConf() {
            if (hostConf.hasMore) {
                return hostConf;
            }
            return null;
        }

        /**
         * The stream address is read at call time, so it should be set through requestStream
         * before loading; both outcomes post a HostConfEvent.
         */
        private void loadHostConf(final String roomId) {

            PandaConfigBiz.getInstance().requestHostConf(appContext,
                    "hostconf",
                    DeviceInfoUtil.getPlatformName(),
                    DeviceInfoUtil.getVersion(appContext),
                    LiveStreamManager.getInstance().getStreamInfo().address,
                    roomId,
                    new PandaConfigBiz.HostConfCallback() {

                        @Override
                        public void onConfig(SearchConfig config) {
                            hostConf = config;
                            // Marks the config as loaded, which is what lets getHostConf return
                            // it.
                            hostConf.hasMore = true;
                            EventBus.getDefault().post(new HostConfEvent(true));
                        }

                        @Override
                        public void onFailure(String type, String info) {

                            EventBus.getDefault().post(new HostConfEvent(false));
                        }
                    });

        }

    }

    private boolean flag = false;
    private HostConfLoader hostConfLoader = new HostConfLoader();


    /**
     * Uses the room id from the stored host info, so it is only meaningful after anchor info has
     * been fetched.
     */
    public void loadHostConf() {
        hostConfLoader.loadHostConf(getRoomId());
    }

    /**
     * Copies the loaded config into the manager only if a load has succeeded; otherwise the
     * current config stays. After the copy both fields refer to one object, so clearState also
     * makes getHostConf return null until the next successful load.
     */
    public void refreshHostConf() {
        SearchConfig config = hostConfLoader.getHostConf();
        if (config != null) {
            hostConf = config;
        }
    }


    public boolean hasStreamAddress() {
        return !TextUtils.isEmpty(getStreamInfo().address);
    }

    public ErrorInfo getHostInfo() {
        return this.hostInfo;
    }

    public UserInfo2 getStreamInfo() {
        return this.streamInfo;
    }

    public TimeToken getTokenInfo() {
        return this.tokenInfo;
    }

    /**
     * Example: tip "123" gives true, while null, "" and "0" all give false.
     */
    public boolean hasAnchorId() {
        return hostInfo.tip != null &&
                !"".equals(hostInfo.tip) &&
                !"0".equals(hostInfo.tip);
    }

    /**
     * Reads the detail field and applies the same rule as hasAnchorId: null, "" and "0" mean no
     * room id.
     */
    public boolean hasRoomId() {
        return hostInfo.detail != null &&
                !"".equals(hostInfo.detail) &&
                !"0".equals(hostInfo.detail);
    }


    /**
     * True only when there is an anchor id but no room id.
     */
    public boolean isLinkRequired() {
        return hasAnchorId() && !hasRoomId();
    }

    public String getRoomId() {
        return hostInfo.detail;
    }

    /**
     * These getters pass values straight through from the current host config, so they return the
     * defaults of an empty SearchConfig until refreshHostConf has copied a loaded one.
     */
    public int getSdkType() {
        return hostConf.pageSize;
    }

    public String getSdkName() {

        String name;

        // Example: type 1 gives "qiniu", type 2 gives "ks" whatever getFrom returns, and 0 or any
        // other value falls back to "qiniu".
        if (getSdkType() == 1) {
            name = "qiniu";
        } else if (getSdkType() == 2) {
            if (getFrom() == 1) {
                name = "ks";
            } else {
                name = "ks";
            }
        } else {
            name = "qiniu";
        }

        return name;

    }

    /**
     * Needs both the "qiniu" name and a limit of exactly 1; with the default config (type 0, limit
     * 0) this is false.
     */
    public boolean isQiniuEnabled() {
        return "qiniu".equals(getSdkName()) && getInstance().getLimit() == 1;
    }

    /**
     * Also used by checkAnchorLabel to keep a label tip, which then sits in streamUrl.
     */
    public void setStreamState(int state, String url) {
        this.streamState = state;
        this.streamUrl = url;
    }

    public int getPageIndex() {
        return hostConf.pageIndex;
    }

    public int getTotalCount() {
        return hostConf.totalCount;
    }

    public int getLimit() {
        return hostConf.limit;
    }

    public int getCounter() {
        return hostConf.counter.count;
    }

    public HashMap<String, List<SearchConfig.Base>> getItemsByKey() {
        return hostConf.itemsByKey;
    }

    public void setItemsByKey(HashMap<String, List<SearchConfig.Base>> itemsByKey) {
        this.hostConf.itemsByKey = itemsByKey;
    }

    public ArrayList<SearchConfig.Option> getOptions() {
        return hostConf.options;
    }

    public int getStatus() {
        return hostConf.status;
    }

    public int getSortType() {
        return hostConf.sortType;
    }

    public int getMode() {
        return hostConf.mode;
    }

    public int getSortOrder() {
        return hostConf.sortOrder;
    }

    public void setRoomBean(UserDetail roomBean) {
        this.roomBean = roomBean;
    }

    public UserDetail getRoomBean() {
        return roomBean;
    }

    /** The room (id, name, category) as entering it last answered. */
    public void setRoomInfo(EnterRoomInfo2.RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    public void setTipsByKey(HashMap<String, SearchConfig.Tip> tips) {
        this.hostConf.tipsByKey = tips;
    }

    public Map<String, SearchConfig.Tip> getTipsByKey() {
        return hostConf.tipsByKey;
    }

    public Map<String, SearchConfig.Group> getGroupsByKey() {
        return hostConf.groupsByKey;
    }

    public SearchConfig.Detail getDetail() {
        return hostConf.detail;
    }

    public SearchConfig.Extra getHeader() {
        return hostConf.header;
    }

    public List<SearchConfig.Tag> getTags() {
        return hostConf.tags;
    }

    public SearchConfig.RangeConfig getPriceRange() {
        return hostConf.priceRange;
    }

    /**
     * Parses a "name=value; name=value" string into cookies for a fixed domain and path "/", then
     * hands them to NetClient. Example: "a=1; b = 2" yields a/1 and b/2 after trimming.
     */
    public void saveStringCookies(Context act, String stringCookies) {
        Logger.info(TAG, "saveStringCookies");
        if (!TextUtils.isEmpty(stringCookies)) {
            // An empty or null string saves nothing; otherwise the list passed to saveCookies may
            // be empty if no pair is valid.
            String[] cookieList = stringCookies.split(";");
            if (cookieList.length > 0) {
                List<Cookie> savedCookies = new ArrayList<>();
                for (String s : cookieList) {
                    String[] cookieKeyValue = s.split("=");
                    // Only entries with exactly one "=" and text after it are kept. Java's split
                    // drops trailing empty strings, so "a=" yields one part and is skipped, and
                    // "a=b=c" yields three parts and is skipped too.
                    if (cookieKeyValue.length == 2) {
                        String key = cookieKeyValue[0];
                        String value = cookieKeyValue[1];
                        Cookie cookie;
                        if (key != null && value != null) {
                            key = key.trim();
                            value = value.trim();

                            // A cookie the builder rejects is logged and skipped, so one bad pair
                            // does not stop the rest.
                            try {
                                cookie = new Cookie.Builder().domain("live.example").path("/").name(key).value(value).build();
                            } catch (Exception e) {
                                Logger.error(TAG, e);
                                continue;
                            }

                            savedCookies.add(cookie);
                        }
                    }
                }

                NetClient.getInstance().saveCookies(act, savedCookies);
            }
        }
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getResult() {
        return this.result;
    }

    public void setLoginStatus(boolean status) {
        this.loginStatus = status;
    }

    public boolean isLoginStatus() {
        return this.loginStatus;
    }

    public SearchConfig.Flag getFlag() {

        return hostConf.flag;
    }

    public int getSelectedIndex() {
        return hostConf.selectedIndex;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    /**
     * Marks the current host config as not loaded and clears the stream address, so
     * hasStreamAddress returns false afterwards.
     */
    public void clearState() {
        hostConf.hasMore = false;
        streamInfo.address = "";
    }

    /**
     * fromType 1 is always enabled; for other sources the result depends on setFlag.
     */
    public boolean isFlagEnabled() {
        return fromType == 1 || flag;
    }

    public void setFlag(boolean b){
        flag = b;
    }

}

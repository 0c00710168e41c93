/*
 * Fetches client configuration from remote endpoints, parses the JSON replies, and hands the
 * results to caller-supplied callbacks. Each asynchronous method builds a URL, queues it with the
 * inherited enqueueRequest, and in onResponse goes on only when the first element of parseVerify's
 * Triple is true, reading the payload from its third element. Most results reach callbacks through
 * runOnMainThread, but requestTvConf calls its callback directly from the response handler.
 * downloadLevelAvatar decodes a downloaded image and writes it as a PNG into a per-sign folder,
 * which getSignDir and getSubDir locate or create. fetchToken gets its response before returning
 * and gives back a parsed HostListInfo, or null.
 */
package tv.panda.live.biz.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.panda.live.biz.PandaBiz;
import tv.panda.live.biz.bean.ApiResult;
import tv.panda.live.biz.bean.search.SearchConfig;
import tv.panda.live.biz.bean.stream.HostListInfo;
import tv.panda.live.biz.xingyan.XYBiz;
import tv.panda.live.log.Logger;
import tv.panda.live.util.Triple;

public class PandaConfigBiz extends PandaBiz {
    /**
     * Receives the host configuration that requestHostConf assembles, always on the main thread.
     */
    public interface HostConfCallback extends FailureCallback {
        void onConfig(SearchConfig confInfo);
    }

    /**
     * Fires once setPasterSwitch's request passes parseVerify; the reply carries no other data.
     */
    public interface SwitchCallback extends FailureCallback {
        void onSwitch();
    }

    /**
     * bOpen is true only when the server's "data" value is 1 or is absent.
     */
    public interface PasterSwitchCallback extends FailureCallback {
        void onResult(boolean bOpen);
    }

    /**
     * No failure method: downloadLevelAvatar reports only success, passing the request key as
     * level and the absolute-or-relative path of the written file.
     */
    public interface AvatarCallback {
        void onDownloaded(String level, String file);
    }

    /**
     * Receives the "conf" and "sign" strings from the tvconf reply; either is "" when its key is
     * missing.
     */
    public interface TvConfCallback extends FailureCallback {
        void onConf(String conf, String sign);
    }

    /**
     * Tag used for every Logger call in this class.
     */
    private String logTag = PandaConfigBiz.class.getSimpleName();
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed object.
     */
    private static volatile PandaConfigBiz instance = null;

    /**
     * Private so getInstance is the only way to obtain an instance.
     */
    private PandaConfigBiz() {
    }

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two threads
     * that both passed the first check from each creating one.
     */
    public static PandaConfigBiz getInstance() {
        if (instance == null) {
            synchronized(PandaConfigBiz.class) {
                if (instance == null) {
                    instance = new PandaConfigBiz();
                }
            }
        }
        return instance;
    }

    /**
     * Uses getString, which throws when the key is missing or JSON null, and turns that into the
     * default after logging. Example: on {"conf":"a"}, key "sign" with default "" yields "".
     */
    private String getStringOrDefault(final JSONObject jsonObject, final String key, final String defVal) {
        String r = defVal;
        try {
            r = jsonObject.getString(key);
        } catch (Exception e) {
            Logger.error(logTag, e);
        }
        return r;
    }

    public void requestTvConf(final Context context, final String tag, final String sign, final TvConfCallback callback) {
        // Only %s conversions are used, so the locale has no effect on the text; sign is inserted
        // as given.
        String url = String.format(Locale.CHINESE, "%s/index.php?method=clientconf.tvconf&sign=%s", "https://static.api.example", sign);
        enqueueRequest(context, tag, url, new Callback<ResponseBody>() {
            @Override
            public void onResponse(final Call<ResponseBody> call, final Response<ResponseBody> response) {
                Triple<Boolean, ApiResult, JSONObject> result = parseVerify(response, callback);
                // When verification fails or the reply has no "data" object, onConf is never
                // called.
                if (result.first) {
                    JSONObject jsonData = result.third.optJSONObject("data");
                    if (jsonData != null) {
                        String new_conf = getStringOrDefault(jsonData, "conf", "");
                        String new_sign = getStringOrDefault(jsonData, "sign", "");
                        // Called from the network response handler, not posted through
                        // runOnMainThread as the other methods do.
                        callback.onConf(new_conf, new_sign);
                    }
                }
            }
            @Override
            public void onFailure(final Call<ResponseBody> call, final Throwable t) {}
        });
    }

    /**
     * Resolves filesDir/sign. Returns "" when the folder is absent and bCreate is false, or when
     * mkdirs fails; callers test for "" rather than null.
     */
    private static String getSignDir(final Context context, final String sign, final boolean bCreate) {
        String ret = "";

        File filesDir = context.getFilesDir();
        String dir = filesDir.getPath() + File.separator + sign;
        File signDir = new File(dir);
        if (signDir.exists()) {
            ret = signDir.getPath();
        } else if (bCreate) {
            if (signDir.mkdirs()) {
                ret = signDir.getPath();
            }
        }

        return ret;
    }

    /**
     * Resolves filesDir/sign/subDir, creating both levels when bCreate is true. If the sign folder
     * cannot be had, the sub folder is not tried and "" is returned.
     */
    private static String getSubDir(final Context context, final String sign, final String subDir, final boolean bCreate) {
        String retDir = "";
        String signDir = getSignDir(context, sign, bCreate);
        if (!TextUtils.isEmpty(signDir)) {
            String dir = signDir + File.separator + subDir;
            File fileDir = new File(dir);
            if (fileDir.exists()) {
                retDir = fileDir.getPath();
            } else if (bCreate) {
                if (fileDir.mkdirs()) {
                    retDir = fileDir.getPath();
                }
            }
        }
        return retDir;
    }

    /**
     * Downloads url, decodes it as a bitmap, and stores it as a PNG named key under the
     * "level_avatar" folder of sign. Nothing is reported on any failure path; each is only logged.
     */
    public void downloadLevelAvatar(final Context context, final String tag, final String url,
                                    final String key,
                                    final String sign,
                                    final AvatarCallback callback) {
        enqueueRequest(context, tag, url, new Callback<ResponseBody>() {
            @Override
            public void onResponse(final Call<ResponseBody> call, final Response<ResponseBody> response) {
                ResponseBody body = response.body();
                // A missing body is logged and dropped without telling the callback.
                if (body == null) {
                    Logger.warn(logTag, "file:" + key + ", url:" + url);
                    return;
                }
                InputStream inputStream = body.byteStream();
                Bitmap bitmap;
                // The body is closed in finally so the stream is released whether or not decoding
                // throws.
                try {
                    bitmap = BitmapFactory.decodeStream(inputStream);
                } finally {
                    body.close();
                }
                // decodeStream returns null for data it cannot decode, such as an error page
                // served with a success code.
                if (bitmap == null) {
                    Logger.warn(logTag, "file:" + key + ", url:" + url);
                } else {
                    // The folder is created on demand, so the first download for a new sign also
                    // builds filesDir/sign/level_avatar.
                    String dir = getSubDir(context, sign, "level_avatar", true);
                    File file = new File(dir, key);
                    // An existing file is kept and later overwritten by FileOutputStream;
                    // createNewFile only runs for a new name.
                    if (!file.exists()) {
                        try {
                            boolean newFile = file.createNewFile();
                            // createNewFile returns false if the file appeared between the exists
                            // check and this call; the method then stops without writing.
                            if (!newFile) {
                                return;
                            }
                        } catch (IOException e) {
                            Logger.warn(logTag, "createNewFile failed, file:" + key + " url:" + url);
                            return;
                        }
                    }
                    FileOutputStream out = null;
                    try {
                        out = new FileOutputStream(file);
                    } catch (FileNotFoundException e) {
                        Logger.warn(logTag, "FileNotFoundException, file:" + key + " url:" + url);
                    }
                    if (out != null) {
                        // PNG is lossless, so the quality argument 100 does not change the output.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        try {
                            out.flush();
                            // The callback runs after flush but before close, on the response
                            // thread.
                            if (callback != null) {
                                callback.onDownloaded(key, file.getPath());
                            }
                        } catch (IOException e) {
                            Logger.warn(logTag, "IOException flush, file:" + key + " url:" + url);
                            return;
                        } finally {
                            try {
                                out.close();
                            } catch (IOException e) {
                                Logger.warn(logTag, "IOException close, file:" + key + " url:" + url);
                            }
                        }
                    }
                }
            }
            @Override
            public void onFailure(final Call<ResponseBody> call, final Throwable t) {}
        });
    }

    /**
     * Builds a SearchConfig from the "data.conf" object of the hostconf reply. Missing "data" or
     * "conf" reports Error.UNKNOWN, a transport failure reports Error.NETWORK, and every other
     * field falls back to a default so parsing does not stop on absent keys.
     */
    public void requestHostConf(final Context context, final String tag,
                                final String plat, final String ver,
                                final String hostid, final String roomid,
                                final HostConfCallback callback) {
        // Only hostid and roomid go into the query; both are appended as given.
        String url = "https://static.api.example/index.php?method=clientconf.hostconf&hostid=" + hostid + "&roomid=" + roomid;
        enqueueRequest(context, tag, url, new Callback<ResponseBody>() {
            @Override
            public void onResponse(final Call<ResponseBody> call, final Response<ResponseBody> response) {
                Triple<Boolean, ApiResult, JSONObject> result = parseVerify(response, callback);
                if (result.first) {
                    JSONObject jsonObject = result.third.optJSONObject("data");
                    if (jsonObject == null) {
                        // A verified reply without a "data" object counts as an unknown error.
                        notifyFailure(Error.UNKNOWN.code(), Error.UNKNOWN.msg(), callback);
                        return;
                    }

                    JSONObject confObj = jsonObject.optJSONObject("conf");
                    if (confObj == null) {
                        notifyFailure(Error.UNKNOWN.code(), Error.UNKNOWN.msg(), callback);
                        return;
                    }

                    // Defaults when a key is absent: pushsdk 1, lianmaiSwitch 0, lianmaiLv 3,
                    // encode 1.
                    final int sdkType = confObj.optInt("pushsdk", 1);//获取推流SDK类型
                    final int rtcSwitch = confObj.optInt("lianmaiSwitch", 0);//获取连麦开关
                    final int rtcLv = confObj.optInt("lianmaiLv", 3);//获取连麦等级
                    final int encode = confObj.optInt("encode", 1);//获取编码类型

                    //获取PK开关
                    final int pkswitch = confObj.optInt("pkSwitch", 0);

                    // quizSwitch defaults to 1 (on), unlike the other switches, which default to
                    // 0.
                    final int quizSwitch = confObj.optInt("quizSwitch", 1);
                    // 获取封面图设置
                    final int coverSwitch = confObj.optInt("cover_switch", 0);
                    // 徽章最高等级
                    final int fansBageMaxGrade = confObj.optInt("fansBadgeMaxGrade", 0);

                    JSONObject featureControlObject = confObj.optJSONObject("featureControl");
                    // featureControl is always set, holding 0 when "featureControl" or its
                    // "kefuSwitch" key is absent.
                    SearchConfig.Count featureControl = new SearchConfig.Count();
                    if (featureControlObject != null) {
                        featureControl.count = featureControlObject.optInt("kefuSwitch", 0);
                    }

                    // optLong without a default yields 0 for a missing key.
                    long pkDuration = confObj.optLong("pk_duration");
                    long pkPunishmentDuration = confObj.optLong("pk_punish_duration");

                    JSONObject pkObj = confObj.optJSONObject("pk");
                    // pk.value keeps the Flag default if "pk" is missing; otherwise a missing
                    // "pktimeinterval" gives 0.
                    SearchConfig.Flag pk = new SearchConfig.Flag();
                    if (pkObj != null) {
                        pk.value = pkObj.optInt("pktimeinterval");
                    }

                    // 红包功能开关(switch 为1时打开，否则关闭)
                    final JSONObject redbagObj = confObj.optJSONObject("redbag");
                    // Only a value of exactly 1 later enables the red bag feature; 2 or a missing
                    // object both count as off.
                    final int redbagValue;
                    if (redbagObj != null) {
                        redbagValue = redbagObj.optInt("switch", 0);
                    } else {
                        redbagValue = 0;
                    }

                    // 小游戏打开Pk
                    final int gamePkSwitch;
                    // Reads "featureControl" a second time, now for "gamePkSwitch"; it is 0 when
                    // either the object or the key is missing.
                    JSONObject featureObj = confObj.optJSONObject("featureControl");
                    if (featureObj != null) {
                        gamePkSwitch = featureObj.optInt("gamePkSwitch", 0);
                    } else {
                        gamePkSwitch = 0;
                    }

                    // 获取主播新手功能引导内容
                    JSONObject courseObj = confObj.optJSONObject("novice_course");
                    // Each non-empty key of "novice_course" maps to one Group built from that
                    // key's object; keys whose value is not an object are skipped.
                    final Map<String, SearchConfig.Group> anchorGuides = new HashMap<>();
                    if (courseObj != null) {
                        Iterator<String> keys = courseObj.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            if (!TextUtils.isEmpty(key)) {
                                final JSONObject object = courseObj.optJSONObject(key);
                                if (object != null) {
                                    SearchConfig.Group guide = new SearchConfig.Group();
                                    // The JSON fields go to Group fields as written here: "icon"
                                    // to name, "url" to icon, "button" to code.
                                    guide.name = object.optString("icon", "");
                                    guide.icon = object.optString("url", "");
                                    guide.code = object.optString("button", "");
                                    anchorGuides.put(key, guide);
                                }
                            }
                        }
                    }

                    // 活动弹窗配置信息
                    JSONObject popupObj = confObj.optJSONObject("popup");
                    // Always non-null; its fields keep their initial values when "popup" is
                    // absent.
                    final SearchConfig.Detail activityPopup = new SearchConfig.Detail();
                    if (popupObj != null) {
                        activityPopup.title = popupObj.optString("key");
                        activityPopup.subtitle = popupObj.optString("button_color");
                        activityPopup.image = popupObj.optString("popimg");
                        activityPopup.link = popupObj.optString("url");
                        activityPopup.desc = popupObj.optString("icon");
                    }

                    // 游戏作品的包名信息
                    JSONObject thirdObj = confObj.optJSONObject("game_path");
                    // Flattens "game_path" into one list. Example:
                    // {"a":[{"gname":"g1","package":"p1"},{"gname":"g2","package":"p2"}]} gives
                    // two Options, both with label "a".
                    final ArrayList<SearchConfig.Option> thirdAppInfoList = new ArrayList<>();
                    if (thirdObj != null) {
                        final Iterator<?> keys = thirdObj.keys();
                        if (keys != null) {
                            while (keys.hasNext()) {
                                final String key = (String)keys.next();
                                if (!TextUtils.isEmpty(key)) {
                                    final JSONArray valueArray = thirdObj.optJSONArray(key);
                                    // Empty arrays and non-array values add nothing for that key.
                                    if (valueArray != null && valueArray.length() > 0) {
                                        for (int i1 = 0; i1 < valueArray.length(); i1++) {
                                            final JSONObject appObj = valueArray.optJSONObject(i1);
                                            if (appObj != null) {
                                                final SearchConfig.Option thirdAppInfo = new SearchConfig.Option();
                                                thirdAppInfo.label = key;
                                                thirdAppInfo.value = appObj.optString("gname");
                                                thirdAppInfo.hint = appObj.optString("package");
                                                thirdAppInfoList.add(thirdAppInfo);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // 礼物相关信息
                    JSONObject stickerObj = confObj.optJSONObject("paster");
                    // Maps each "paster" key to the entries of its "random" array; keys with no
                    // usable entries are left out of the map.
                    final HashMap<String, List<SearchConfig.Base>> stickerGiftInfoHashMap = new HashMap<>();
                    if (stickerObj != null) {
                        final Iterator<?> keys = stickerObj.keys();
                        if (keys != null) {
                            while (keys.hasNext()) {
                                final String key = (String) keys.next();
                                if (key != null) {
                                    final JSONObject valueObj = stickerObj.optJSONObject(key);
                                    if (valueObj != null) {
                                        final JSONArray randomObj = valueObj.optJSONArray("random");
                                        if (randomObj != null) {
                                            List<SearchConfig.Base> list = new ArrayList<>();
                                            for (int i1 = 0; i1 < randomObj.length(); i1++) {
                                                final JSONObject obj = randomObj.optJSONObject(i1);
                                                final SearchConfig.Base info = new SearchConfig.Base();
                                                info.key = obj.optString("url");
                                                info.text = obj.optString("md5");
                                                // Each entry shows for 5000 ms unless "showtime"
                                                // gives another value.
                                                info.timeoutMillis = obj.optLong("showtime", 5000);
                                                if (info.key != null && info.text != null) {
                                                    list.add(info);
                                                }
                                            }
                                            // Only non-empty lists are stored, so readers can
                                            // treat a present key as having at least one entry.
                                            if (!list.isEmpty()) {
                                                stickerGiftInfoHashMap.put(key, list);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // pk相关礼物
                    JSONObject pkStickerObj = confObj.optJSONObject("pk_paster");
                    // Maps each "pk_paster" key to one Tip; "type" becomes label and "showtime"
                    // defaults to 5000 ms.
                    final HashMap<String, SearchConfig.Tip> pkStickerMap = new HashMap<>();
                    if (pkStickerObj != null) {
                        final Iterator<?> keys = pkStickerObj.keys();
                        if (keys != null) {
                            while (keys.hasNext()) {
                                final String key = (String) keys.next();
                                if (key != null) {
                                    final JSONObject valueObj = pkStickerObj.optJSONObject(key);
                                    if (valueObj != null) {
                                        final SearchConfig.Tip info = new SearchConfig.Tip();
                                        info.key = valueObj.optString("url");
                                        info.text = valueObj.optString("md5");
                                        info.timeoutMillis = valueObj.optLong("showtime", 5000L);
                                        info.label = valueObj.optString("type");
                                        if (info.key != null && info.text != null) {
                                            pkStickerMap.put(key, info);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // 手势相关礼物
                    JSONObject gestureSticker = confObj.optJSONObject("gesture");
                    // Maps each "gesture" key to one Target. Unlike the other sticker maps,
                    // entries need both a non-empty "url" and "md5" to be kept.
                    final HashMap<String, SearchConfig.Target> gestureStickerMap = new HashMap<>();
                    if (gestureSticker != null) {
                        final Iterator<String> keys = gestureSticker.keys();
                        if (keys != null) {
                            while (keys.hasNext()) {
                                final String key = keys.next();
                                if (key != null) {
                                    final JSONObject valueObj = gestureSticker.optJSONObject(key);
                                    if (valueObj != null) {
                                        final SearchConfig.Target info = new SearchConfig.Target();
                                        info.key = valueObj.optString("url", "");
                                        info.text = valueObj.optString("md5", "");
                                        info.timeoutMillis = valueObj.optLong("showtime", 5000);
                                        info.name = valueObj.optString("type", "");
                                        info.url = valueObj.optString("img", "");
                                        // A missing "sort" gives Integer.MAX_VALUE, so such an
                                        // entry has the largest priority value of any.
                                        info.priority = valueObj.optInt("sort", Integer.MAX_VALUE);
                                        if (!TextUtils.isEmpty(info.key) && !TextUtils.isEmpty(info.text)) {
                                            gestureStickerMap.put(key, info);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // VIP图标信息
                    final JSONObject heroIcons = confObj.optJSONObject("vip_icon");// 服务端原始数据字段
                    // One Tag per element of "vip_icon.list", in array order; a missing "level"
                    // becomes "0".
                    final List<SearchConfig.Tag> heroIconInfos = new ArrayList<>();
                    if (heroIcons != null) {
                        final JSONArray list = heroIcons.optJSONArray("list");
                        if (list != null) {
                            for (int i = 0; i < list.length(); i++) {
                                final JSONObject object = list.optJSONObject(i);
                                SearchConfig.Tag iconInfo = new SearchConfig.Tag();
                                iconInfo.name = object.optString("level", "0");
                                iconInfo.code = object.optString("cate", "");
                                iconInfo.label = object.optString("icon", "");
                                heroIconInfos.add(iconInfo);
                            }
                        }
                    }

                    // "redbag": { "switch": 0 }
                    final boolean z = redbagValue == 1;

                    JSONObject subguide = confObj.optJSONObject("subguide");
                    // The 0/99 and 100/500 defaults apply only when the sub-object exists but
                    // lacks the key; without "subguide" the RangeConfig keeps its own initial
                    // values.
                    final SearchConfig.RangeConfig subscribeGuide = new SearchConfig.RangeConfig();
                    if (subguide != null) {
                        JSONObject l_person_num = subguide.optJSONObject("l_person_num");
                        if (l_person_num != null) {
                            subscribeGuide.lowRange.min = l_person_num.optString("min", "0");
                            subscribeGuide.lowRange.max = l_person_num.optString("max", "99");
                        }
                        JSONObject h_person_num = subguide.optJSONObject("h_person_num");
                        if (h_person_num != null) {
                            subscribeGuide.highRange.min = h_person_num.optString("min", "100");
                            subscribeGuide.highRange.max = h_person_num.optString("max", "500");
                        }
                        // "month" and "hour" are stored as plain strings in title and subtitle.
                        subscribeGuide.title = subguide.optString("month", "");
                        subscribeGuide.subtitle = subguide.optString("hour", "");
                    }

                    JSONObject recruit = confObj.optJSONObject("recruit");
                    // Always non-null; "url" goes to key and "img" to value.
                    final SearchConfig.Extra recruitInfo = new SearchConfig.Extra();
                    if (recruit != null) {
                        recruitInfo.key = recruit.optString("url");
                        recruitInfo.value = recruit.optString("img");
                    }

                    // Parsing runs on the response thread; only the SearchConfig build and the
                    // callback are posted to the main thread.
                    if (callback != null) {
                        final boolean redbag = z;
                        // Every value the Runnable reads was fixed above and is final or never
                        // reassigned, which Java requires for an anonymous class to capture it.
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                SearchConfig info = new SearchConfig();
                                // The parsed values go to SearchConfig fields as written below,
                                // for example encode to limit, sdkType to pageSize and the red bag
                                // flag to enabled.
                                info.limit = encode;
                                info.totalCount = rtcLv;
                                info.pageIndex = rtcSwitch;
                                info.pageSize = sdkType;
                                info.enabled = redbag;
                                info.startTime = pkDuration;
                                info.endTime = pkPunishmentDuration;
                                info.itemsByKey = stickerGiftInfoHashMap;
                                info.targetsByKey = gestureStickerMap;
                                info.options = thirdAppInfoList;
                                info.status = pkswitch;
                                info.counter = featureControl;
                                info.sortType = gamePkSwitch;
                                info.mode = coverSwitch;
                                info.tipsByKey = pkStickerMap;
                                info.sortOrder = quizSwitch;
                                info.groupsByKey = anchorGuides;
                                info.detail = activityPopup;
                                info.tags = heroIconInfos;
                                info.flag = pk;
                                info.selectedIndex = fansBageMaxGrade;
                                info.priceRange = subscribeGuide;
                                info.header = recruitInfo;
                                callback.onConfig(info);
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(final Call<ResponseBody> call, final Throwable t) {
                // Transport failures become Error.NETWORK; server-side errors are left to
                // parseVerify.
                notifyFailure(Error.NETWORK.code(), Error.NETWORK.msg(), callback);
            }
        });
    }

    /**
     * Reads the sticker switch. A "data" value of 1, or no "data", gives true; any other value,
     * such as 0, gives false.
     */
    public void getPasterSwitch(final Context context, final String tag, final PasterSwitchCallback callback) {
        String url = "https://api.example/index.php?method=anchor.getpasterswitch";
        enqueueRequest(context, tag, url, new Callback<ResponseBody>() {
            @Override
            public void onResponse(final Call<ResponseBody> call, final Response<ResponseBody> response) {
                Triple<Boolean, ApiResult, JSONObject> result = parseVerify(response, callback);
                if (result.first && callback != null) {
                    // optInt also turns a numeric string such as "0" into its number, and a value
                    // it cannot read into the default 1.
                    final int value = result.third.optInt("data", 1);
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(value == 1);
                        }
                    });
                }
            }
            @Override
            public void onFailure(final Call<ResponseBody> call, final Throwable t) {
                notifyFailure(Error.NETWORK.code(), Error.NETWORK.msg(), callback);
            }
        });
    }

    /**
     * switchvalue is appended to the query unchanged; the callback only learns that the server
     * accepted the request.
     */
    public void setPasterSwitch(final Context context, final String tag, final int switchvalue, final SwitchCallback callback) {
        String url = "https://api.example/index.php?method=anchor.pasterswitch&switch=" + switchvalue;
        enqueueRequest(context, tag, url, new Callback<ResponseBody>() {
            @Override
            public void onResponse(final Call<ResponseBody> call, final Response<ResponseBody> response) {
                Triple<Boolean, ApiResult, JSONObject> result = parseVerify(response, callback);
                // Nothing is delivered when callback is null, even on success.
                if (result.first && callback != null) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSwitch();
                        }
                    });
                }
            }

            @Override
            public void onFailure(final Call<ResponseBody> call, final Throwable t) {
                notifyFailure(Error.NETWORK.code(), Error.NETWORK.msg(), callback);
            }
        });
    }

    /**
     * Sends postdata as "content" with the room id, which appears both in the URL and in the
     * parameters. No callback is passed, so the outcome is not reported.
     */
    public void reportDiagnose(Context context, String tag, String roomId, String postdata) {
        String url = "https://static.api.example/index.php?method=diagnose.report&roomid=" + roomId;
        Map<String, String> queryParams = new HashMap<>();
        queryParams.put("content", postdata);
        queryParams.put("roomid", roomId);
        // The application context is passed rather than context, so the request does not keep a
        // reference to a shorter-lived one such as an Activity.
        executeRequestWithBody(context.getApplicationContext(), tag, url,
                queryParams, true, null, null, true);
    }

    /**
     * Waits for the diagnose.config response and parses it into a HostListInfo. Returns null when
     * the request fails, the status is not successful, reading the body fails, "errno" is missing
     * or non-zero, or any JSON step throws.
     */
    public HostListInfo fetchToken(final Context context, final String tag, final XYBiz.EmptyCallback callback) {
        String url = "https://static.api.example/index.php?method=diagnose.config";
        Response<ResponseBody> response = executeRequestWithHeaders(context, tag,
                url, null,
                null, true).first;
        String result = null;
        if (response != null && response.isSuccessful()) {
            try {
                // string() reads the whole body and closes it.
                result = response.body().string();
            } catch (IOException e) {
                Logger.error(logTag, e);
            }
        }

        HostListInfo hostlistInfo = null;

        if (result != null) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // getInt throws when "errno" is missing, which the catch below turns into a null
                // result.
                final int errno = jsonObject.getInt("errno");
                if (errno == 0) {
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    if (dataObject != null) {
                        JSONArray hosts = dataObject.optJSONArray("hosts");
                        JSONArray requests = dataObject.optJSONArray("request");
                        // Created as soon as "data" is present, so a reply with neither "hosts"
                        // nor "request" still gives a non-null result whose lists this method
                        // never sets.
                        hostlistInfo = new HostListInfo();
                        if (hosts != null) {
                            int length = hosts.length();
                            hostlistInfo.hosts = new ArrayList<>();
                            for (int i = 0; i < length; i++) {
                                JSONObject host = hosts.getJSONObject(i);
                                if (host != null) {
                                    HostListInfo.HostInfo2 hostInfo = new HostListInfo.HostInfo2();
                                    hostInfo.host = host.optString("url");
                                    // Hosts with an empty "url" are dropped, so the list may be
                                    // shorter than the array.
                                    if (!TextUtils.isEmpty(hostInfo.host)) {
                                        JSONObject pingObj = host.optJSONObject("ping");
                                        if (pingObj != null) {
                                            // "ping.times" is stored in port and "tcp.port" in
                                            // sslPort; each stays unset when its object is absent.
                                            hostInfo.port = pingObj.optInt("times");
                                        }

                                        JSONObject tcpObj = host.optJSONObject("tcp");
                                        if (tcpObj != null) {
                                            hostInfo.sslPort = tcpObj.optInt("port");
                                        }

                                        JSONObject traceroute = host.optJSONObject("traceroute");
                                        // ssl records only whether a "traceroute" object is
                                        // present, not anything inside it.
                                        hostInfo.ssl = traceroute != null;

                                        hostlistInfo.hosts.add(hostInfo);
                                    }
                                }
                            }
                        }
                        if (requests != null) {
                            int length = requests.length();
                            hostlistInfo.requests = new ArrayList<>();
                            for (int i = 0; i < length; i++) {
                                JSONObject request = requests.getJSONObject(i);
                                if (request != null) {
                                    String requesturl = request.optString("url");
                                    // Only non-empty request URLs are kept, in array order.
                                    if (!TextUtils.isEmpty(requesturl)) {
                                        hostlistInfo.requests.add(requesturl);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                Logger.error(logTag, e);
                // A failure partway through discards any partly filled object, so callers get
                // either a full parse or null.
                hostlistInfo = null;
            }
        }

        return hostlistInfo;
    }
}

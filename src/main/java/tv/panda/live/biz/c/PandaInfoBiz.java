/*
 * Requests room, category, share and gift-image data over HTTP and hands the parsed results to
 * typed callbacks. Each public method builds a URL and passes it, with a Retrofit callback, to
 * enqueueRequest. The reply then goes through parseVerify, and the JSON in its third element is
 * read further only when its first element is true. Parsing helpers turn the data field into
 * EnterRoomInfo2 or a list of LiveTypeInformation; a parse failure is reported as UNKNOWN and a
 * transport failure from onFailure as NETWORK. The gift-image fetch keeps state in PrefsHelper:
 * the stored sign goes into the next request, and a new conf replaces the stored conf and sign
 * together.
 */
package tv.panda.live.biz.c;

import android.content.Context;
import android.text.TextUtils;
import android.util.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.panda.live.biz.PandaBiz;
import tv.panda.live.biz.bean.EnterRoomInfo2;
import tv.panda.live.biz.bean.ApiResult;
import tv.panda.live.biz.bean.type.LiveType;
import tv.panda.live.biz.bean.type.LiveTypeInformation;
import tv.panda.live.log.Logger;
import tv.panda.live.util.PrefsHelper;
import tv.panda.live.util.Triple;

/**
 * 描述:信息相关请求
 */

public class PandaInfoBiz extends PandaBiz {

    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static PandaInfoBiz instance;

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private PandaInfoBiz() {
    }

    /**
     * The null check is repeated inside the class lock, so two threads that both pass the outer
     * check still create only one object; later calls return without taking the lock.
     */
    public static PandaInfoBiz getInstance() {
        if (instance == null) {
            synchronized (PandaInfoBiz.class) {
                if (instance == null) {
                    instance = new PandaInfoBiz();
                }
            }
        }
        return instance;
    }

    /**
     * Tag passed to Logger.error when parseRoomInfo or parseCategoryList catches an exception.
     */
    private final String logTag = PandaInfoBiz.class.getSimpleName();

    /**
     * Streams data with JsonReader as one JSON object. The value of an info key, matched
     * case-insensitively, goes to infoExtend.parse, which must consume exactly that value for the
     * loop to continue; every other key is skipped. Returns true only when the whole object was
     * read. Any exception, such as data that is not an object, is logged and gives false, and
     * infoExtend may then be partly filled.
     */
    private boolean parseRoomInfo(String data, EnterRoomInfo2 infoExtend) {
        boolean res;
        try {
            // The string is encoded to UTF-8 bytes and decoded with the same charset, so its
            // characters survive the round trip.
            ByteArrayInputStream is = new ByteArrayInputStream(data.getBytes("UTF-8"));
            JsonReader reader = new JsonReader(new InputStreamReader(is, "UTF-8"));
            reader.beginObject();
            while (reader.hasNext()) {
                String strName = reader.nextName();
                if ("info".equalsIgnoreCase(strName)) {
                    infoExtend.parse(reader);
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
            reader.close();
            res = true;
        } catch (Exception e) {
            Logger.error(logTag, e);
            res = false;
        }
        return res;
    }

    /**
     * Asks for the gift image config, sending the sign stored under pd_gift_img_config_sign_key,
     * or an empty sign when none is stored yet. The stored conf and sign are replaced only when
     * the response carries a non-empty conf. If conf is empty, both stored values stay as they
     * were and the old sign is sent again next time.
     */
    public void fetchGiftImgConfig(Context context, String tag, GiftConfigCallback callback) {
        final String url = String.format("%s/get_imgresource?sign=%s", "https://static.api.m.streaming.example", PrefsHelper.getString(context, "pd_gift_img_config_sign_key", ""));
        enqueueRequest(context, tag, url, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // When parseVerify reports false, nothing more happens here; the third element is
                // only read after this check.
                Triple<Boolean, ApiResult, JSONObject> res = parseVerify(response, callback);
                if (res.first) {
                    String data = res.third.optString("data");
                    // Empty data or "[]" means the stored config is current: it is kept and success
                    // is reported, as for an empty conf. Data that is not a JSON object is
                    // reported as UNKNOWN.
                    if (TextUtils.isEmpty(data) || "[]".equals(data)) {
                        data = "{}";
                    }
                    if(!TextUtils.isEmpty(data)){
                        JSONObject obj = null;
                        try {
                            obj = new JSONObject(data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if(null != obj){
                            // Example: data {"conf":"x","sign":"y"} saves x and y, while data {}
                            // gives an empty conf, so nothing is saved but onSuccess still runs.
                            String conf = obj.optString("conf");
                            String sign = obj.optString("sign");
                            if(!TextUtils.isEmpty(conf)){
                                PrefsHelper.saveString(context, "pd_gift_img_config_key", conf);
                                PrefsHelper.saveString(context, "pd_gift_img_config_sign_key", sign);
                            }
                            if(null != callback){
                                runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess();
                                    }
                                });
                            }
                        } else {
                            notifyFailure(Error.UNKNOWN.code(), Error.UNKNOWN.msg(), callback);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport-level failures, as opposed to responses rejected by parseVerify, are
                // reported as NETWORK.
                notifyFailure(Error.NETWORK.code(), Error.NETWORK.msg(), callback);
            }
        });
    }

    /**
     * Fetches the base info of one room, with roomId formatted into the query as given. An empty
     * data string fails as UNKNOWN; otherwise parseRoomInfo fills a fresh EnterRoomInfo2, and a
     * parse failure also gives UNKNOWN.
     */
    public void getRoomBaseInfo(Context context, String tag, String roomId, RoomInfoCallback callback){
        final String url = String.format("%s/ajax_get_liveroom_baseinfo?roomid=%s&type=json", "https://api.m.streaming.example", roomId);
        enqueueRequest(context, tag, url, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Triple<Boolean, ApiResult, JSONObject> res = parseVerify(response, callback);
                if (res.first) {
                    final String data = res.third.optString("data");
                    if(TextUtils.isEmpty(data)){
                    	notifyFailure(Error.UNKNOWN.code(), Error.UNKNOWN.msg(), callback);
                    } else {
                        // A new object for each response, so a failed parse never reaches the
                        // callback and a successful one is not shared with other requests.
                        final EnterRoomInfo2 enterRoomInfo = new EnterRoomInfo2();
                        if(!parseRoomInfo(data, enterRoomInfo)){
                            notifyFailure(Error.UNKNOWN.code(), Error.UNKNOWN.msg(), callback);
                        } else {
                            if (null != callback) {
                                runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(enterRoomInfo);
                                    }
                                });
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                notifyFailure(Error.NETWORK.code(), Error.NETWORK.msg(), callback);
            }
        });
    }

    /**
     * Sends the chosen category id for the host. Nothing in the response body is used, so success
     * depends only on parseVerify.
     */
    public void modifyHostInfo(Context context, String tag, String cateId, ModifyHostCallback callback){
        final String url = "https://api.m.streaming.example/ajax_modify_hostinfo?cate=" + cateId;
        enqueueRequest(context, tag, url, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Triple<Boolean, ApiResult, JSONObject> res = parseVerify(response, callback);
                if (res.first) {
                    if(null != callback){
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess();
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                notifyFailure(Error.NETWORK.code(), Error.NETWORK.msg(), callback);
            }
        });
    }

    /**
     * Reads a share configuration whose data must be a JSON object, or the request fails as
     * UNKNOWN. Its content field is passed on, and optString makes it an empty string when the
     * field is absent.
     */
    public void getShareConf(Context context, String tag, ShareConfCallback callback){
        final String url = "https://m.streaming.example/activity/shareconf.json";
        enqueueRequest(context, tag, url, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Triple<Boolean, ApiResult, JSONObject> res = parseVerify(response, callback);
                if (res.first) {
                    JSONObject data = res.third.optJSONObject("data");
                    if(null == data){
                        notifyFailure(Error.UNKNOWN.code(), Error.UNKNOWN.msg(), callback);
                    } else {
                        final String content = data.optString("content");
                        if(null != callback){
                            callback.onSuccess(content);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                notifyFailure(Error.NETWORK.code(), Error.NETWORK.msg(), callback);
            }
        });
    }

    /**
     * Loads the category tree, whose data string must hold a JSON array; parseCategoryList turns
     * each object element into one LiveTypeInformation. An empty data string or a parse failure is
     * reported as UNKNOWN.
     */
    public void getCategoryList(Context context, String tag, CategoryCallback callback){
        final String url = "https://api.m.streaming.example/index.php?method=category.cateshow&type=1";
        enqueueRequest(context, tag, url, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Triple<Boolean, ApiResult, JSONObject> res = parseVerify(response, callback);
                if (res.first) {
                    String data = res.third.optString("data");
                    if(TextUtils.isEmpty(data)){
                        notifyFailure(Error.UNKNOWN.code(), Error.UNKNOWN.msg(), callback);
                    } else {
                        // Filled by parseCategoryList and handed to the callback only when parsing
                        // returned true.
                        final List<LiveTypeInformation> beanList = new ArrayList<>();
                        if(parseCategoryList(data, beanList)){
                            if(null != callback){
                                runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(beanList);
                                    }
                                });
                            }
                        } else {
                            notifyFailure(Error.UNKNOWN.code(), Error.UNKNOWN.msg(), callback);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                notifyFailure(Error.NETWORK.code(), Error.NETWORK.msg(), callback);
            }
        });
    }

    /**
     * Appends to beanList rather than replacing its contents, and skips elements that are not
     * objects. A parent keeps an empty list when its list field is missing, empty or not an array.
     * Example: [{"cname":"a","list":[{"cname":"b"},7]},3] yields one entry whose liveType is a and
     * whose list holds only b. Any exception, such as data that is not an array, is logged and
     * returns false.
     */
    private boolean parseCategoryList(String data, List<LiveTypeInformation> beanList) {
        boolean flag;
        try {
            JSONArray arr = new JSONArray(data);
            int size = arr.length();
            for (int i = 0; i < size; i++) {
                JSONObject obj = arr.optJSONObject(i);
                if (obj != null) {
                    LiveTypeInformation LiveTypeBean = new LiveTypeInformation();
                    LiveTypeBean.liveType = parseLiveType(obj);
                    JSONArray eArr = obj.optJSONArray("list");
                    if (eArr != null && eArr.length() > 0) {
                        ArrayList<LiveType> eleList = parseLiveTypes(eArr);
                        if (eleList != null && eleList.size() > 0) {
                            LiveTypeBean.list.addAll(eleList);
                        }
                    }
                    beanList.add(LiveTypeBean);
                }
            }
            flag = true;
        } catch (Exception e) {
            Logger.error(logTag, e);
            flag = false;
        }
        return flag;
    }

    /**
     * Never returns null: a null or empty array gives an empty list. Entries that are not objects
     * come back null from parseLiveType and are dropped.
     */
    private ArrayList<LiveType> parseLiveTypes(JSONArray eArr) {
        ArrayList<LiveType> elist = new ArrayList<>();
        if (eArr != null && eArr.length() > 0) {
            int sizeIndex = eArr.length();
            for (int i = 0; i < sizeIndex; i++) {
                LiveType elem = parseLiveType(eArr.optJSONObject(i));
                if (elem != null) {
                    elist.add(elem);
                }
            }
        }
        return elist;
    }

    /**
     * Returns null for a null object so that callers can skip it. Missing cname or ename become
     * empty strings through optString, and expand falls back to Integer.MAX_VALUE when absent or
     * not a number. So {"cname":"a"} gives cname a, an empty ename and expand 2147483647.
     */
    private LiveType parseLiveType(JSONObject obj) {
        LiveType elem;
        if (obj == null) {
            elem = null;
        } else {
            elem = new LiveType();
            elem.cname = obj.optString("cname");
            elem.ename = obj.optString("ename");
            elem.expand = obj.optInt("expand", Integer.MAX_VALUE);
        }
        return elem;
    }

    /**
     * Success callbacks; each extends FailureCallback, which receives the NETWORK and UNKNOWN
     * errors raised in this class.
     */
    public interface RoomInfoCallback extends PandaBiz.FailureCallback {
        void onSuccess(EnterRoomInfo2 info);
    }

    public interface GiftConfigCallback extends FailureCallback {
        void onSuccess();
    }

    public interface ShareConfCallback extends FailureCallback {
        void onSuccess(String content);
    }

    public interface ModifyHostCallback extends FailureCallback {
        void onSuccess();
    }

    public interface CategoryCallback extends FailureCallback {
        void onSuccess(List<LiveTypeInformation> list);
    }
}

/*
 * Wraps the room-related HTTP endpoints (moderator roles, chat bans and their lists, user and host
 * info, rankings, live statistics, message reporting and sending, anchor search and server time)
 * behind one lazily created RoomBiz instance. Each public method builds a URL and hands it, with
 * an anonymous Retrofit Callback, to enqueueRequest or enqueueRequestWithBody from PandaBiz. Some
 * do this through the private fetchRoleList or fetchRank helpers. In onResponse the response goes
 * through parseVerify, whose Triple flags success in first and carries the parsed JSON in third;
 * on success the "data" object is mapped into beans and the result is posted to the caller's
 * callback through runOnMainThread. Transport failures go to notifyFailure, and every callback
 * interface here extends FailureCallback so it can receive them. The instance carries no
 * per-request state, so calls may be issued in any order.
 */
package tv.panda.live.biz.room;

import android.content.Context;

import com.google.gson.JsonIOException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import tv.panda.live.biz.PandaBiz;
import tv.panda.live.biz.bean.ApiResult;
import tv.panda.live.biz.bean.UserDetail;
import tv.panda.live.biz.bean.info.ItemInfo;
import tv.panda.live.biz.bean.info.RankUser;
import tv.panda.live.biz.bean.info.ResultInfo;
import tv.panda.live.biz.bean.rtc.RtcUser;
import tv.panda.live.util.Triple;

public class RoomBiz extends PandaBiz {
    /**
     * Null until the first getInstance call, then set once and returned by every later call.
     */
    private static RoomBiz instance;
    /**
     * Holds the simple class name, "RoomBiz".
     */
    private final String logTag = RoomBiz.class.getSimpleName();

    /**
     * Private so the only way to obtain an instance is getInstance.
     */
    private RoomBiz() {
    }

    /**
     * Double-checked locking: the outer null check skips the lock once the instance exists, and
     * the inner check stops two threads that both saw null from each creating an instance.
     */
    public static RoomBiz getInstance() {
        if (instance == null) {
            synchronized (RoomBiz.class) {
                if (instance == null) {
                    instance = new RoomBiz();
                }
            }
        }
        return instance;
    }

    /**
     * 更新权限为房管
     */
    public void addRole(Context context, String tag, String senderId, String receiverId, final AddRoleCallback callback) {
        // The identity query value is fixed to "60" here, while removeRole takes it from the
        // caller. senderId fills roomid and receiverId fills to, and both are inserted by %s
        // without URL encoding.
        String notSignedPart = String.format("/index.php?method=permission.addrole&identity=%s&roomid=%s&to=%s", "60", senderId, receiverId);
        // The path is appended to the fixed API host, giving an absolute https URL for
        // enqueueRequest.
        String url = "https://api.stream.example" + notSignedPart;
        // tag is passed through to enqueueRequest unchanged; this class never reads it.
        enqueueRequest(context, tag, url, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // When triple.first is false this handler does nothing further, so parseVerify,
                // which is handed the callback, is the only call here that can report that case.
                Triple<Boolean, ApiResult, JSONObject> triple = parseVerify(response, callback);
                // A success with a null callback is silently dropped; the request still ran on the
                // server.
                if (triple.first) {
                    if (callback != null) {
                        // The success callback is posted through runOnMainThread instead of being
                        // called directly from the Retrofit response handler.
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onAddRole();
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Any Throwable from Retrofit, whatever its cause, is reported as Error.NETWORK; t
                // itself is not passed on.
                notifyFailure(Error.NETWORK.code(), Error.NETWORK.msg(), callback);
            }
        });
    }

    /**
     * 取消权限为房管
     */
    public void removeRole(Context context, String tag, int identity, String senderId, String receiverId, final RemoveRoleCallback callback) {
        // identity is an int formatted by %s, so 60 becomes "60" in the query. roomid comes from
        // senderId and to from receiverId.
        String notSignedPart = String.format("/index.php?method=permission.removerole&identity=%s&roomid=%s&to=%s", identity, senderId, receiverId);
        String url = "https://api.stream.example" + notSignedPart;
        enqueueRequest(context, tag, url, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Same flow as addRole: parse, then on success post onRemoveRole on the main
                // thread.
                Triple<Boolean, ApiResult, JSONObject> triple = parseVerify(response, callback);
                if (triple.first) {
                    if (callback != null) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onRemoveRole();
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
     * 移除禁用聊天室的用户
     */
    public void removeForbid(Context context, String tag, String senderId, String receiverId, final RemoveForbidCallback callback) {
        // No identity parameter for this endpoint; the room comes from senderId and the target
        // user from receiverId.
        String notSignedPart = String.format("/index.php?method=permission.removeforbid&roomid=%s&to=%s", senderId, receiverId);
        String url = "https://api.stream.example" + notSignedPart;
        enqueueRequest(context, tag, url, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // On success the callback gets no payload, only the onRemoveForbid signal.
                Triple<Boolean, ApiResult, JSONObject> triple = parseVerify(response, callback);
                if (triple.first) {
                    if (callback != null) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onRemoveForbid();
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
     * 禁止用户聊天
     */
    public void forbidSpeak(Context context, String tag, String senderId, String receiverId, final ForbidSpeakCallback callback) {
        // Same query shape as removeForbid but a different method name, so the two differ only in
        // the server action.
        String notSignedPart = String.format("/index.php?method=permission.forbidspeak&roomid=%s&to=%s", senderId, receiverId);
        String url = "https://api.stream.example" + notSignedPart;
        enqueueRequest(context, tag, url, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Triple<Boolean, ApiResult, JSONObject> triple = parseVerify(response, callback);
                if (triple.first) {
                    if (callback != null) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onForbidSpeak();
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
     * Shared parser for getRoleList and getForbidList: both endpoints return data.total and
     * data.items, and each item becomes a RoleUser.
     */
    private void fetchRoleList(Context context, String tag, String url, final RoleListCallback callback) {
        enqueueRequest(context, tag, url, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Triple<Boolean, ApiResult, JSONObject> triple = parseVerify(response, callback);
                if (triple.first) {
                    // A success reply without a "data" object is reported as Error.UNKNOWN, and
                    // onRoleList is not called.
                    JSONObject data = triple.third.optJSONObject("data");
                    if (data == null) {
                        notifyFailure(Error.UNKNOWN.code(), Error.UNKNOWN.msg(), callback);
                        return;
                    }
                    final List<RoleUser> dataList = new ArrayList<>();
                    // total is the server's count, 0 when missing, and is not the list size. For
                    // example total 25 with 10 items, 2 of them without a valid rid, gives
                    // onRoleList(8 users, 25).
                    final int total = data.optInt("total");
                    JSONArray items = data.optJSONArray("items");
                    // A missing items array still reports success, with an empty list and whatever
                    // total was read.
                    if (items != null) {
                        JSONObject item;
                        // l caches the array length; optJSONObject returns null for any element
                        // that is not an object, and those are skipped.
                        for (int i = 0, l = items.length(); i < l; i++) {
                            item = items.optJSONObject(i);
                            if (item != null) {
                                String rid = item.optString("rid");
                                // Entries whose rid fails PandaBiz.isValidId are dropped without
                                // any error.
                                if (PandaBiz.isValidId(rid)) {
                                    RoleUser bean = new RoleUser();
                                    bean.rid = rid;// 房间id
                                    bean.nickName = item.optString("nickName");// 用户名
                                    dataList.add(bean);
                                }
                            }
                        }
                    }
                    if (callback != null) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // dataList is complete before this runnable is posted and is not
                                // touched afterwards.
                                callback.onRoleList(dataList, total);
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
     * 获取房管列表
     */
    public void getRoleList(Context context, String tag, int pageno, int pagenum, final RoleListCallback callback) {
        // pageno and pagenum are formatted as-is and not range-checked; their meaning is whatever
        // the server applies.
        String notSignedPart = String.format("/index.php?method=permission.rolelist&pageno=%s&pagenum=%s", pageno, pagenum);
        String url = "https://api.stream.example" + notSignedPart;
        fetchRoleList(context, tag, url, callback);
    }

    /**
     * 获取房间禁言列表
     */
    public void getForbidList(Context context, String tag, int pageno, int pagenum, final RoleListCallback callback) {
        // Reuses fetchRoleList, so banned users arrive as RoleUser with only rid and nickName.
        String notSignedPart = String.format("/index.php?method=permission.forbidlist&pageno=%s&pagenum=%s", pageno, pagenum);
        String url = "https://api.stream.example" + notSignedPart;
        fetchRoleList(context, tag, url, callback);
    }

    /**
     * 获取用户信息
     */
    public void getUserInfo(Context context, String tag, String rid, String roomid, long time, String sign, final UserInfoCallback callback) {
        // time and sign are supplied by the caller and are not computed or checked here; all four
        // values go into the query unencoded.
        String notSignedPart = String.format("/ajax_get_user_info?rid=%s&roomid=%s&time=%s&sign=%s", rid, roomid, time, sign);
        String url = "https://api.stream.example" + notSignedPart;
        enqueueRequest(context, tag, url, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Triple<Boolean, ApiResult, JSONObject> triple = parseVerify(response, callback);
                if (triple.first) {
                    // Missing data gives Error.UNKNOWN; so does a reply whose data.rid fails
                    // isValidId.
                    JSONObject data = triple.third.optJSONObject("data");
                    if (data == null) {
                        notifyFailure(Error.UNKNOWN.code(), Error.UNKNOWN.msg(), callback);
                        return;
                    }
                    final String mRid = data.optString("rid");
                    if (!PandaBiz.isValidId(mRid)) {
                        notifyFailure(Error.UNKNOWN.code(), Error.UNKNOWN.msg(), callback);
                        return;
                    }
                    final UserInfo2 userInfo = new UserInfo2();
                    userInfo.rid = mRid;// 房间号
                    // optString yields "" and optInt yields 0 for missing keys, so absent fields
                    // arrive as empty strings or zero rather than causing a failure.
                    userInfo.nickName = data.optString("nickName");// 用户名
                    userInfo.avatar = data.optString("avatar");// 头像
                    userInfo.level = data.optString("level");// 等级
                    userInfo.isForbid = data.optInt("is_forbid");// 是否禁言
                    userInfo.identity = data.optInt("identity");// 身份
                    userInfo.spIdentity = data.optInt("sp_identity");// VIP身份
                    // The explicit defaults "" and 0 match what optString and optInt return anyway
                    // for missing keys.
                    userInfo.vipCate = data.optString("vip_cate", "");// VIP类别
                    userInfo.vipLevel = data.optInt("vip_level", 0); // VIP等级

                    if (callback != null) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onUserInfo(userInfo);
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
     * Used by getRoomRank. It merges two arrays from data into one list: first every usable entry
     * of top10, then every usable entry of user_rank.
     */
    private void fetchRank(Context context, String tag, String url, final RankCallback callback) {
        enqueueRequest(context, tag, url, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Triple<Boolean, ApiResult, JSONObject> triple = parseVerify(response, callback);
                if (triple.first) {
                    JSONObject data = triple.third.optJSONObject("data");
                    if (data == null) {
                        notifyFailure(Error.UNKNOWN.code(), Error.UNKNOWN.msg(), callback);
                        return;
                    }

                    JSONArray top10JsonArray;
                    JSONObject top10JsonObject;
                    RankUser bean;
                    // Order is kept from the reply. For example, 10 top10 entries and 1 user_rank
                    // entry give 11 beans, with the user_rank one last.
                    final List<RankUser> dataList = new ArrayList<>();
                    top10JsonArray = data.optJSONArray("top10");
                    if (top10JsonArray != null && top10JsonArray.length() != 0) {
                        for (int i = 0; i < top10JsonArray.length(); i++) {
                            top10JsonObject = top10JsonArray.optJSONObject(i);
                            // Elements that are not objects, or that are empty objects, are
                            // skipped, so the list can be shorter than the arrays.
                            if (top10JsonObject == null || top10JsonObject.length() == 0) {
                                continue;
                            }
                            bean = new RankUser();
                            bean.uid = top10JsonObject.optString("uid");
                            // The key read here is "nickname", lower-case, unlike the "nickName"
                            // key read in the other parsers of this class.
                            bean.nickName = top10JsonObject.optString("nickname");
                            bean.avatar = top10JsonObject.optString("avatar");
                            bean.level = top10JsonObject.optInt("level");
                            bean.score = top10JsonObject.optString("score");
                            bean.pos = top10JsonObject.optInt("pos");
                            dataList.add(bean);
                        }
                    }

                    // The top10JsonArray and top10JsonObject variables are reused for the
                    // user_rank array, which is mapped field for field like top10.
                    top10JsonArray = data.optJSONArray("user_rank");
                    if (top10JsonArray != null && top10JsonArray.length() != 0) {
                        for (int i = 0; i < top10JsonArray.length(); i++) {
                            top10JsonObject = top10JsonArray.optJSONObject(i);
                            if (top10JsonObject == null || top10JsonObject.length() == 0) {
                                continue;
                            }
                            bean = new RankUser();
                            bean.uid = top10JsonObject.optString("uid");
                            bean.nickName = top10JsonObject.optString("nickname");
                            bean.avatar = top10JsonObject.optString("avatar");
                            bean.level = top10JsonObject.optInt("level");
                            bean.score = top10JsonObject.optString("score");
                            bean.pos = top10JsonObject.optInt("pos");
                            dataList.add(bean);
                        }
                    }
                    // An empty list is still delivered through onRankList when neither array has
                    // usable entries.
                    if (callback != null) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onRankList(dataList);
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
     * 获取直播数据
     */
    public void getLiveData(Context context, String tag, String startTime, String endTime, final LiveDataCallback callback) {
        // The template is a full URL including host, and startTime and endTime are inserted
        // unencoded in the order start, end.
        String notSignedPart = " https://api.stream.example/index.php?method=host.livedata&start=%s&end=%s";
        notSignedPart = String.format(notSignedPart, startTime, endTime);
        String url = notSignedPart;
        enqueueRequest(context, tag, url, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Triple<Boolean, ApiResult, JSONObject> triple = parseVerify(response, callback);
                if (triple.first) {
                    JSONObject data = triple.third.optJSONObject("data");
                    if (data == null) {
                        notifyFailure(Error.UNKNOWN.code(), Error.UNKNOWN.msg(), callback);
                        return;
                    }
                    final ResultInfo bean = new ResultInfo();
                    // The four totals are stored in ResultInfo's string fields as returned by
                    // optString, "" when a key is absent.
                    bean.name = data.optString("amountSum");//金额总计
                    bean.cover = data.optString("bambooSum");//竹子总计
                    bean.tag = data.optString("popularMax");//人气最高值
                    bean.summary = data.optString("subscribeCount");//关注数量

                    try {
                        // An absent userList leaves bean.items as an empty list rather than null;
                        // the same holds for giftList and bean.records below.
                        JSONArray userlistArray = data.optJSONArray("userList");//用户列表信息
                        if (userlistArray != null) {
                            List<RankUser> userList = new ArrayList<>();
                            for (int i = 0, len = userlistArray.length(); i < len; i++) {
                                JSONObject userObj = userlistArray.optJSONObject(i);
                                if (userObj == null || userObj.length() == 0) {
                                    continue;
                                }
                                RankUser rankBean = new RankUser();
                                rankBean.uid = userObj.optString("uid");//用户id
                                rankBean.avatar = userObj.optString("avatar");//用户头像
                                rankBean.nickName = userObj.optString("nickName");//用户昵称
                                rankBean.level = userObj.optInt("level");//用户等级
                                // score takes amountSum100, not the amountSum key read for the
                                // room total.
                                rankBean.score = userObj.optString("amountSum100");//送礼总金额
                                userList.add(rankBean);

                            }
                            bean.items = userList;
                        } else {
                            bean.items = new ArrayList<>();
                        }
                        JSONArray giftListArray = data.optJSONArray("giftList");//礼物列表信息
                        if (giftListArray != null) {
                            List<ItemInfo> giftList = new ArrayList<>();
                            for (int i = 0, len = giftListArray.length(); i < len; i++) {
                                JSONObject giftObj = giftListArray.optJSONObject(i);
                                if (giftObj == null || giftObj.length() == 0) {
                                    continue;
                                }
                                ItemInfo giftBean = new ItemInfo();

                                // Gift data is carried in ItemInfo: price goes into rank and
                                // giftcount into count as ints, the other three as strings.
                                giftBean.rank = giftObj.optInt("price");//礼物价格
                                giftBean.title = giftObj.optString("giftId");//礼物id
                                giftBean.count = giftObj.optInt("giftcount");//礼物个数
                                giftBean.url = giftObj.optString("giftName");//礼物名称
                                giftBean.icon = giftObj.optString("giftPic");//礼物图片
                                giftList.add(giftBean);
                            }
                            bean.records = giftList;
                        } else {
                            bean.records = new ArrayList<>();
                        }

                    } catch (JsonIOException e) {
                        notifyFailure(Error.NETWORK.code(), Error.NETWORK.msg(), callback);
                    }
                    // onSuccess runs after both lists are filled.
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(bean);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                notifyFailure(Error.NETWORK.code(), Error.NETWORK.msg(), callback);
            }
        });
    }

    /**
     * 获取房间排行
     */
    public void getRoomRank(Context context, String tag, String rid, final RankCallback callback) {
        // Goes to a separate rank host with rid appended unencoded; the reply is parsed by
        // fetchRank.
        String notSignedPart = "https://rank.stream.example/room_total_rank?anchor_id=" + rid;
        String url = notSignedPart;
        fetchRank(context, tag, url, callback);
    }

    /**
         * 举报消息
         */
    public void reportMessage(Context context, String tag, String reportRid, String roomId, String msgTime, String msgContent, final ReportCallback callback) {
        // The four report fields travel in the params map given to enqueueRequestWithBody, not in
        // the URL; the other arguments are passed exactly as written.
        String url = "https://report.stream.example/report/ajax_report_msg";
        Map<String, String> params = new HashMap<>();
        params.put("reportRid", reportRid);//被举报人id
        params.put("roomId", roomId);//房间id
        params.put("msgTime", msgTime);//消息时间
        params.put("msgContent", msgContent);//聊天内容
        enqueueRequestWithBody(context, tag, url, null, params, true, null, null, true, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // On success only the onReported signal is posted; the reply body is not read
                // further.
                Triple<Boolean, ApiResult, JSONObject> triple = parseVerify(response, callback);
                if (triple.first) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onReported();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                notifyFailure(Error.NETWORK.code(), Error.NETWORK.msg(), callback);
            }
        });
    }

    /**
         * 发送公聊消息
         */
    public void sendGroupMessage(Context context, String tag, String roomid, String hostId, String content, final SendMsgCallback callback) {
        // If urlEncode throws, the exception is dropped and the message goes out with empty
        // content.
        String enContent = "";
        try {
            enContent = urlEncode(content);
        } catch (Exception e) {
        }
        // Only content is URL-encoded; roomid and hostId are inserted as given.
        String notSignedPart = "https://api.stream.example/ajax_send_group_msg?type=1&roomid=%s&hostid=%s&content=%s";
        notSignedPart = String.format(notSignedPart, roomid, hostId, enContent);
        String url = notSignedPart;
        enqueueRequest(context, tag, url, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Triple<Boolean, ApiResult, JSONObject> triple = parseVerify(response, callback);
                if (triple.first) {
                    if (callback != null) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSent();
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
     * 获取主播信息
     */
    public void getHostInfo(Context context, String tag, final HostInfoCallback callback) {
        // Resolves to the API host plus "/ajax_get_host_info" with no query parameters.
        final String url = String.format("%s/ajax_get_host_info", "https://api.stream.example");
        enqueueRequest(context, tag, url, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // With a null callback the response is not even passed to parseVerify.
                if (callback != null) {
                    Triple<Boolean, ApiResult, JSONObject> triple = parseVerify(response, callback);
                    if (triple.first) {
                        // A null from UserDetail.parse is reported as Error.UNKNOWN instead of
                        // calling onHostInfo.
                        final UserDetail bean = UserDetail.parse(triple.third.optJSONObject("data"));
                        if (bean != null) {
                            runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onHostInfo(bean);
                                }
                            });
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
         * 根据主播id('rid')获取主播信息
         */
    public void getOtherHostInfo(Context context, String tag, String anchorId, final HostInfoCallback callback) {
        // Same parsing and callback type as getHostInfo, but for a given anchor: anchorId is
        // appended to the URL unencoded.
        String notSignedPart = "https://api.stream.example/ajax_host_other?rid=" + anchorId;
        String url = notSignedPart;
        enqueueRequest(context, tag, url, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (callback != null) {
                    Triple<Boolean, ApiResult, JSONObject> triple = parseVerify(response, callback);
                    if (triple.first) {
                        final UserDetail bean = UserDetail.parse(triple.third.optJSONObject("data"));
                        if (bean != null) {
                            runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onHostInfo(bean);
                                }
                            });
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
     * 获取周排名
     *
     * @param receiverId 主播id
     */
    public void getWeeklyRank(Context context, String tag, String receiverId, final WeekRankCallback callback) {
        // receiverId is the anchor id sent as anchorid to the gate host.
        String notSignedPart = String.format("/weekly_rank/anchor_station_rank?anchorid=%s", receiverId);
        String url = "https://gate.stream.example" + notSignedPart;
        enqueueRequest(context, tag, url, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Triple<Boolean, ApiResult, JSONObject> triple = parseVerify(response, callback);
                if (triple.first) {
                    JSONObject data = triple.third.optJSONObject("data");
                    if (data == null) {
                        notifyFailure(Error.UNKNOWN.code(), Error.UNKNOWN.msg(), callback);
                        return;
                    }
                    // A missing week_rank becomes -1 and a missing week_score 0. For example
                    // {"week_rank":12,"week_score":3400} gives ("12", "3400"), and an empty data
                    // object gives ("-1", "0").
                    final long week_rank = data.optLong("week_rank", -1);
                    // week_score is read with optInt and then widened to long, so the value is
                    // limited to the int range before widening.
                    final long week_score = data.optInt("week_score");
                    if (callback != null) {
                        dispatchWeeklyRank(week_rank, week_score);
                    }
                }
            }

            // Helper inside the anonymous Callback: it turns both numbers into decimal strings on
            // the main thread and hands them to the enclosing method's callback.
            private void dispatchWeeklyRank(final long week_rank, final long week_score) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onWeeklyRank(String.valueOf(week_rank), String.valueOf(week_score));
                    }
                });
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                notifyFailure(Error.NETWORK.code(), Error.NETWORK.msg(), callback);
            }
        });
    }

    /**
         * 按给定的搜索地址搜索主播
         *
         * @param url 搜索地址
         */
    public void searchUser(Context context, String tag, String url, final SearchCallback searchCallback) {
        // The whole search URL comes from the caller, and nothing is added to it here.
        enqueueRequest(context, tag, url, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Triple<Boolean, ApiResult, JSONObject> triple = parseVerify(response, searchCallback);
                if (triple.first) {
                    if (searchCallback != null) {
                        JSONObject data = triple.third.optJSONObject("data");
                        if (data == null) {
                            notifyFailure(Error.UNKNOWN.code(), Error.UNKNOWN.msg(), searchCallback);
                            return;
                        }
                        JSONArray itemsArray = data.optJSONArray("items");
                        // A missing or empty items array delivers null, not an empty list. A
                        // non-empty array whose elements all fail to parse delivers an empty list
                        // instead.
                        if (itemsArray == null || itemsArray.length() == 0) {
                            runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    searchCallback.onSearchResult(null);
                                }
                            });
                            return;
                        }
                        JSONObject itemObj;
                        RtcUser userBean;
                        final List<RtcUser> userBeanList = new ArrayList<>();
                        for (int i = 0; i < itemsArray.length(); i++) {
                            try {
                                // getJSONObject throws JSONException for an element that is not an
                                // object; the catch below prints it and moves on to the next
                                // element.
                                itemObj = itemsArray.getJSONObject(i);
                                if (itemObj == null) {
                                    continue;
                                }
                                userBean = new RtcUser();
                                userBean.classify = itemObj.optString("classification");//主播分类
                                userBean.personNumber = itemObj.optString("person_num");//主播人数
                                userBean.level = itemObj.optString("host_level");//主播等级
                                userBean.rtcState = itemObj.optString("lianmai");//主播连麦状态
                                userBean.pkState = itemObj.optString("pk_stat");//主播PK状态
                                userBean.liveState = itemObj.optString("status");//主播直播状态
                                // Without a nested userinfo object, nickName, avatar and searchRid
                                // keep whatever values a new RtcUser starts with.
                                JSONObject userInfo = itemObj.optJSONObject("userinfo");//用户信息
                                if (userInfo != null) {
                                    userBean.nickName = userInfo.optString("nickName");//用户昵称
                                    userBean.avatar = userInfo.optString("avatar");//头像图片地址
                                    userBean.searchRid = userInfo.optString("rid");
                                }
                                // Marks the bean as produced by this search, as opposed to RtcUser
                                // values filled elsewhere.
                                userBean.isSearch = true;
                                userBeanList.add(userBean);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                searchCallback.onSearchResult(userBeanList);
                            }
                        });
                    }

                }
            }

            // Network failures are passed to searchCallback with the NETWORK code, as in the
            // other methods of this class.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                notifyFailure(Error.NETWORK.code(), Error.NETWORK.msg(), searchCallback);
            }
        });
    }

    /**
     * 获取服务器的当前时间
     */
    public void getServerTime(Context context, final TimeCallback callback) {
        // A fresh randomNonce value is sent as t on each call, so successive request URLs differ;
        // the tag is fixed rather than supplied by the caller.
        String url = String.format("https://roll.stream.example/get_comm?t=%s", randomNonce());
        enqueueRequest(context, "getCurrentServiceTime", url, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Triple<Boolean, ApiResult, JSONObject> triple = parseVerify(response, callback);
                if (triple.first) {
                    if (callback != null) {
                        // Missing data is reported as Error.UNKNOWN before anything is posted.
                        final JSONObject dataObj = triple.third.optJSONObject("data");
                        if (dataObj == null) {
                            notifyFailure(Error.UNKNOWN.code(), Error.UNKNOWN.msg(), callback);
                            return;
                        }
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // ts is read inside the runnable with optLong, so a missing ts
                                // delivers onTime(0).
                                callback.onTime(dataObj.optLong("ts"));
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport failures here are reported with Error.UNKNOWN, unlike the other
                // methods of this class, which use Error.NETWORK.
                notifyFailure(Error.UNKNOWN.code(), Error.UNKNOWN.msg(), callback);
            }
        });
    }

    /**
     * A new Random is made per call. Math.abs is applied to the int before widening, so a draw of
     * Integer.MIN_VALUE stays -2147483648, while every other draw lands in 0 to 2147483647.
     */
    private long randomNonce() {
        Random random = new Random();
        return Math.abs(random.nextInt());
    }

    /**
     * onSearchResult receives null when the reply has no items, otherwise the list of parsed
     * RtcUser beans, which may be empty.
     */
    public interface SearchCallback extends FailureCallback {
        void onSearchResult(List<RtcUser> result);
    }

    /**
     * Inner, non-static class, so every instance is tied to a RoomBiz; filled only by getUserInfo
     * from the fields of the data object.
     */
    public class UserInfo2 {
        public String rid;
        public String nickName;
        public String avatar;
        public String level;
        public int isForbid;
        public int identity;
        public int spIdentity;
        /**
         * Starts as "", and getUserInfo also writes "" when vip_cate is absent, so it is not null
         * after parsing.
         */
        public String vipCate = "";
        public int vipLevel;
    }

    /**
     * time is data.ts as sent by the server, or 0 when that key is missing.
     */
    public interface TimeCallback extends FailureCallback {
        void onTime(long time);
    }

    /**
     * Both values are decimal strings of longs; rank is "-1" when the server gave no week_rank.
     */
    public interface WeekRankCallback extends FailureCallback {
        void onWeeklyRank(String rank, String score);
    }

    /**
     * Shared by getHostInfo and getOtherHostInfo; hostInfo is the non-null result of
     * UserDetail.parse.
     */
    public interface HostInfoCallback extends FailureCallback {
        void onHostInfo(UserDetail hostInfo);
    }

    public interface SendMsgCallback extends FailureCallback {
        void onSent();
    }

    public interface ReportCallback extends FailureCallback {
        void onReported();
    }

    /**
     * bean has non-null items and records lists when the reply contained data.
     */
    public interface LiveDataCallback extends FailureCallback {
        void onSuccess(ResultInfo bean);
    }

    /**
     * Built by fetchRoleList for both the moderator list and the ban list; only entries that
     * passed isValidId reach the callback.
     */
    public class RoleUser {
        public String rid;
        public String nickName;
    }

    public interface UserInfoCallback extends FailureCallback {
        void onUserInfo(UserInfo2 userInfo);
    }

    /**
     * total is the server's count and can differ from dataList.size(), since invalid entries are
     * dropped and the list holds only the requested page.
     */
    public interface RoleListCallback extends FailureCallback {
        void onRoleList(List<RoleUser> dataList, int total);
    }

    public interface ForbidSpeakCallback extends FailureCallback {
        void onForbidSpeak();
    }

    public interface RemoveForbidCallback extends FailureCallback {
        void onRemoveForbid();
    }

    public interface RemoveRoleCallback extends FailureCallback {
        void onRemoveRole();
    }

    public interface AddRoleCallback extends FailureCallback {
        void onAddRole();
    }

    /**
     * dataList holds the top10 entries followed by the user_rank entries, in reply order.
     */
    public interface RankCallback extends FailureCallback {
        void onRankList(List<RankUser> dataList);
    }
}

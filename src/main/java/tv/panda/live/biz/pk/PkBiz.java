/*
 * Lazily created singleton that fetches PK data over HTTP and turns the JSON replies into objects
 * for callers. Each fetch builds a URL, hands it to enqueueRequest with a Retrofit callback, and
 * runs the reply through parseVerify. The record and ranking calls then read the data object field
 * by field into PkRecordInfo or PkTopInfo and post the result to the main thread with
 * runOnMainThread. Stage info is returned as the raw data JSONObject, and two wrappers fix its
 * type parameter. Transport failures map to Error.NETWORK, and missing data or summary objects map
 * to Error.UNKNOWN, both through notifyFailure.
 */
package tv.panda.live.biz.pk;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

import tv.panda.live.biz.PandaBiz;
import tv.panda.live.biz.bean.ApiResult;
import tv.panda.live.util.Triple;

/**
 * PK业务
 */
public class PkBiz extends PandaBiz {

    private final String TAG = "PkBiz";

    private PkBiz() {
    }

    private static PkBiz instance;

    /**
     * Double-checked lazy creation: the outer null test avoids taking the lock once the instance
     * exists, and the inner test under the class lock keeps two threads that both saw null from
     * building two instances.
     */
    public static PkBiz getInstance() {
        if (instance == null) {
            synchronized (PkBiz.class) {
                if (instance == null) {
                    instance = new PkBiz();
                }
            }
        }
        return instance;
    }

    /**
     * Success side of getPkRecord; failures reach the same object through notifyFailure, since it
     * is also a FailureCallback.
     */
    public interface RecordCallback extends FailureCallback {

        void onRecordLoaded(PkRecordInfo info);
    }

    /**
     * Result of getPkRecord: totals from the pkInfo object plus one Item per entry of the list
     * array beside it. Counts default to 0 when the server omits them.
     */
    public static class PkRecordInfo {

        public int playTotal;//pk总场次
        public int winTotal;//胜利总场次
        /**
         * Kept as the server's string, not computed from winTotal and playTotal.
         */
        public String winRate;

        public List<Item> list = new ArrayList<>();

        /**
         * One row of the record list. Parcelable, so a row can be passed between Android
         * components in an Intent or Bundle.
         */
        public static class Item implements Parcelable {

            public String rid;
            public String stat;
            public String nickName;
            public String avatar;
            public String hostId;
            public String roomId;
            public String cname;
            public int level;
            public String personNum;
            public int pkStat;
            public int pkStatus;
            public int status;
            public int lianmai;

            public static final Creator<Item> CREATOR = new Creator<Item>() {
                @Override
                public Item createFromParcel(Parcel in) {
                    return new Item(in);
                }

                @Override
                public Item[] newArray(int size) {
                    return new Item[size];
                }
            };

            public Item() {
            }

            /**
             * Reads fields in exactly the order writeToParcel writes them. Adding or reordering a
             * field must change both methods together, or every later value lands in the wrong
             * field.
             */
            public Item(Parcel in) {
                rid = in.readString();
                stat = in.readString();
                nickName = in.readString();
                avatar = in.readString();
                hostId = in.readString();
                roomId = in.readString();
                cname = in.readString();
                level = in.readInt();
                personNum = in.readString();
                pkStat = in.readInt();
                pkStatus = in.readInt();
                status = in.readInt();
                lianmai = in.readInt();
            }

            @Override
            public int describeContents() {
                // No field holds a file descriptor, so no special content flags are reported.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(rid);
                dest.writeString(stat);
                dest.writeString(nickName);
                dest.writeString(avatar);
                dest.writeString(hostId);
                dest.writeString(roomId);
                dest.writeString(cname);
                dest.writeInt(level);
                dest.writeString(personNum);
                dest.writeInt(pkStat);
                dest.writeInt(pkStatus);
                dest.writeInt(status);
                dest.writeInt(lianmai);
            }
        }
    }

    /**
     * Loads the caller's PK record. Success needs a data object that contains pkInfo, while a
     * missing list only leaves info.list empty. Example: data {pkInfo:{playTotal:10,winTotal:6}}
     * with no list yields playTotal 10, winTotal 6, an empty winRate and zero items. Data holding
     * only a list fails with Error.UNKNOWN.
     */
    public void getPkRecord(Context context, String tag, final RecordCallback callback) {
        String directory = "/ajax_cmic_pkrecord";
        String url = "https://api.m.stream.example" + directory;
        enqueueRequest(context, tag, url, new retrofit2.Callback<ResponseBody>() {

            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {

                // parseVerify decides whether the reply is usable. This handler goes on only when
                // first is true and leaves every other outcome to parseVerify.
                Triple<Boolean, ApiResult, org.json.JSONObject> result = parseVerify(response, callback);
                if (result.first) {
                    // With no callback there is nobody to report to, so parsing is skipped
                    // entirely.
                    if (callback == null) return;
                    boolean ok = false;
                    final PkRecordInfo info;
                    JSONObject json = result.third.optJSONObject("data");
                    // A reply with no data object is reported as an unknown error rather than as
                    // an empty record.
                    if (json == null) {
                        notifyFailure(Error.UNKNOWN.code(), Error.UNKNOWN.msg(), callback);
                        return;
                    }
                    JSONObject object = json.optJSONObject("pkInfo");
                    info = new PkRecordInfo();
                    // ok becomes true only here, so the pkInfo object alone decides success. List
                    // parsing sits inside this branch and is skipped when pkInfo is absent.
                    if (object != null) {
                        ok = true;
                        info.playTotal = object.optInt("playTotal");
                        info.winTotal = object.optInt("winTotal");
                        info.winRate = object.optString("winRate");

                        // The list is read from data itself, next to pkInfo, not from inside
                        // pkInfo.
                        JSONArray array = json.optJSONArray("list");
                        if (array != null) {
                            int size = array.length();
                            for (int i = 0; i < size; i++) {
                                JSONObject obj = array.optJSONObject(i);
                                PkRecordInfo.Item item = new PkRecordInfo.Item();
                                item.rid = obj.optString("rid");
                                item.stat = obj.optString("stat");
                                item.nickName = obj.optString("nickName");
                                item.avatar = obj.optString("avatar");
                                // Server keys are lowercase or snake case (hostid, roomid,
                                // person_num, pk_stat) while the fields are camel case. The opt
                                // getters give an empty string or 0 when a key is absent.
                                item.hostId = obj.optString("hostid");
                                item.roomId = obj.optString("roomid");
                                item.cname = obj.optString("cname");
                                item.level = obj.optInt("level");
                                item.personNum = obj.optString("person_num");
                                item.pkStat = obj.optInt("pk_stat");
                                // pkStatus is always a copy of pk_stat, because the reply has no
                                // separate key for it.
                                item.pkStatus = item.pkStat;
                                item.status = obj.optInt("status");
                                item.lianmai = obj.optInt("lianmai");
                                info.list.add(item);
                            }
                        }
                    }
                    if (!ok) {
                        notifyFailure(Error.UNKNOWN.code(), Error.UNKNOWN.msg(), callback);
                        return;
                    }
                    // info is final and fully built before it is posted, so the main-thread
                    // callback sees a complete record.
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onRecordLoaded(info);
                        }
                    });
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                // Failures before any reply arrives are reported as Error.NETWORK.
                notifyFailure(Error.NETWORK.code(), Error.NETWORK.msg(), callback);
            }
        });
    }

    /**
     * Result of getPkTop: the caller's own win count, rank, level and profile from pk_info, plus
     * ranked entries from the list beside it.
     */
    public static class PkTopInfo {

        public int win;
        public String nickName;
        public String avatar;
        public int top;
        public int level;
        public List<TopItem> items = new ArrayList<>();

        /**
         * One ranking row. Unlike the record Item it is not Parcelable and has no pkStatus copy.
         */
        public static class TopItem {

            public String rid;
            public int win;
            public int top;
            public String roomId;
            public String cname;
            public int level;
            public String avatar;
            public String personNum;
            public String nickName;
            public int pkStat;
            public int lianmai;
            public int status;
        }
    }

    public interface TopCallback extends FailureCallback {

        void onTopLoaded(PkTopInfo info);
    }

    /**
     * Same flow as getPkRecord, but the summary key is pk_info in snake case and rows become
     * TopItem. An absent pk_info fails with Error.UNKNOWN even when list is present, and an absent
     * list gives an empty items list.
     */
    public void getPkTop(Context context, String tag, final TopCallback callback) {
        String directory = "/ajax_cmic_pktop";
        String url = "https://api.m.stream.example" + directory;
        enqueueRequest(context, tag, url, new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
                Triple<Boolean, ApiResult, org.json.JSONObject> result = parseVerify(response, callback);
                if (result.first) {
                    if (callback == null) return;
                    boolean ok = false;
                    final PkTopInfo info;
                    JSONObject json = result.third.optJSONObject("data");
                    if (json == null) {
                        notifyFailure(Error.UNKNOWN.code(), Error.UNKNOWN.msg(), callback);
                        return;
                    }
                    JSONObject object = json.optJSONObject("pk_info");
                    info = new PkTopInfo();
                    if (object != null) {
                        ok = true;
                        info.win = object.optInt("win");
                        info.nickName = object.optString("nickName");
                        info.avatar = object.optString("avatar");
                        info.top = object.optInt("top");
                        info.level = object.optInt("level");
                        // As in the record call, rows are parsed only once the summary object
                        // exists.
                        JSONArray array = json.optJSONArray("list");
                        if (array != null) {
                            int size = array.length();
                            for (int i = 0; i < size; i++) {
                                JSONObject obj = array.optJSONObject(i);
                                PkTopInfo.TopItem item = new PkTopInfo.TopItem();
                                item.rid = obj.optString("rid");
                                item.win = obj.optInt("win");
                                item.top = obj.optInt("top");
                                item.roomId = obj.optString("roomid");
                                item.cname = obj.optString("cname");
                                item.level = obj.optInt("level");
                                item.avatar = obj.optString("avatar");
                                item.personNum = obj.optString("person_num");
                                item.nickName = obj.optString("nickName");
                                item.pkStat = obj.optInt("pk_stat");
                                item.lianmai = obj.optInt("lianmai");
                                item.status = obj.optInt("status");
                                info.items.add(item);
                            }
                        }
                    }
                    if (!ok) {
                        notifyFailure(Error.UNKNOWN.code(), Error.UNKNOWN.msg(), callback);
                        return;
                    }
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onTopLoaded(info);
                        }
                    });
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                notifyFailure(Error.NETWORK.code(), Error.NETWORK.msg(), callback);
            }
        });
    }

    public interface StageInfoCallback extends FailureCallback {

        void onStageInfoLoaded(JSONObject info);
    }

    /**
     * Formats toHostId, stageType and stageTypeName into the query. For example, toHostId 42,
     * stageType 3 and name gift give hostid=42&stage_type=3&type=gift. stageType is turned into a
     * string first because every placeholder is %s.
     */
    public void getPkStageInfo(Context context, String toHostId, int stageType, String stageTypeName, String tag, final StageInfoCallback callback) {
        String url = String.format("https://api.m.stream.example/ajax_pk_stage_info?hostid=%s&stage_type=%s&type=%s", toHostId, "" + stageType, stageTypeName);
        enqueueRequest(context, tag, url, new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
                Triple<Boolean, ApiResult, org.json.JSONObject> result = parseVerify(response, callback);
                if (result.first) {
                    if (callback == null) return;
                    JSONObject data = result.third.optJSONObject("data");
                    // Only the presence of data is checked. Its content is passed through
                    // unparsed, so callers read the keys themselves.
                    if (data == null) {
                        notifyFailure(Error.UNKNOWN.code(), Error.UNKNOWN.msg(), callback);
                        return;
                    }
                    // Unlike the record and ranking calls, the data object goes to the callback
                    // directly on the thread running this Retrofit callback, not through
                    // runOnMainThread.
                    callback.onStageInfoLoaded(data);
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                notifyFailure(Error.NETWORK.code(), Error.NETWORK.msg(), callback);
            }
        });
    }

    /**
     * Passes an empty type name, so the query ends with a type key that has no value.
     */
    public void getDefaultPkStageInfo(Context context, String toHostId, int stageType, String tag, StageInfoCallback callback) {
        getPkStageInfo(context, toHostId, stageType, "", tag, callback);
    }

    /**
     * Fixes the type parameter to gift and is otherwise identical to getPkStageInfo.
     */
    public void getPkGiftStageInfo(Context context, String toHostId, int stageType, String tag, StageInfoCallback callback) {
        getPkStageInfo(context, toHostId, stageType, "gift", tag, callback);
    }
}

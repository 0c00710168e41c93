/*
 * Wraps the HTTP calls for a room's welfare and lottery features. Each call is sent through the
 * inherited enqueueRequest or enqueueRequestWithBody and answered through one of the callback
 * interfaces declared here. Every response handler first runs parseVerify. Only when its first
 * element is true does the handler read the JSON in the third element, copy fields into plain
 * beans and pass them to the callback through runOnMainThread. A transport failure, or a missing
 * "data" or "list" section, is reported through notifyFailure with Error.UNKNOWN. No request state
 * is kept between calls, so the methods can be called in any order.
 */
package tv.panda.live.biz.welfare;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.panda.live.biz.PandaBiz;
import tv.panda.live.biz.bean.ApiResult;
import tv.panda.live.util.Triple;

/**
 * Singleton reached through getInstance; the private constructor keeps other code from creating
 * further instances.
 */
public class WelfareBiz extends PandaBiz {

    private static WelfareBiz instance;

    private WelfareBiz() {

    }

    /**
     * Creates the instance on first use. The second null check inside the lock stops two threads
     * that both saw null from each building their own instance.
     */
    public static WelfareBiz getInstance() {
        if (instance == null) {
            synchronized (WelfareBiz.class) {
                if (instance == null) {
                    instance = new WelfareBiz();
                }
            }
        }
        return instance;
    }

    /**
     * 获取房间的公用福利列表
     */
    public void getNeedGifts(Context context, String roomId, final WelfarePublicListCallback callback) {
        // Issues a GET with the room id and a random "_" value in the query. Entries of "data"
        // that are not JSON objects are skipped. Each kept entry fills only name and prizeId, so
        // selected stays false and stock, welfareTime and fanLevel stay 0. An empty array still
        // ends in onLoaded with an empty list; only an absent or non-array "data" becomes a
        // failure.
        final String url = String.format("%s/need_gifts?roomid=%s&_=%s", "https://meepo.gate.streaming.example", roomId, nextRandomLong());
        enqueueRequest(context, "conditionList", url, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // When parseVerify reports a failure, this handler makes no callback of its own;
                // the callback is handed to parseVerify instead.
                Triple<Boolean, ApiResult, JSONObject> result = parseVerify(response, callback);
                if (result.first ) {
                    JSONArray jsonArray = result.third.optJSONArray("data");
                    if (jsonArray == null) {
                        notifyFailure(Error.UNKNOWN.code(), Error.UNKNOWN.msg(), callback);
                    } else {
                        final List<WelfarePublicBean> welfarePublicBeanList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++){
                            JSONObject obj = jsonArray.optJSONObject(i);
                            if (obj == null) {
                                continue;
                            }
                            WelfarePublicBean temp = new WelfarePublicBean();
                            temp.name = obj.optString("name");
                            temp.prizeId = obj.optString("id");
                            welfarePublicBeanList.add(temp);
                        }
                        // The list is built on the network callback's thread and only its delivery
                        // is posted, so onLoaded receives a finished list that nothing here
                        // modifies again.
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onLoaded(welfarePublicBeanList);
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Every transport error, whatever its Throwable, is reported with the same UNKNOWN
                // code and message.
                notifyFailure(Error.UNKNOWN.code(), Error.UNKNOWN.msg(), callback);
            }
        });
    }


    /**
     * 取消福利
     */
    public void undoWelfare(Context context, String id, final StatusCallback callback) {
        // Posts the welfare id as the single parameter "id". Success carries no data, so the
        // callback only gets onDone once parseVerify accepts the response. The other arguments to
        // enqueueRequestWithBody match those in endLottery and setCustomSwitch.
        final String url = String.format("%s/undo", "https://meepo.gate.streaming.example");
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        enqueueRequestWithBody(context, "revocation", url, null, params, true, null, null, true ,new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Triple<Boolean, ApiResult, JSONObject> result = parseVerify(response, callback);
                if (result.first) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDone();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                notifyFailure(Error.UNKNOWN.code(), Error.UNKNOWN.msg(), callback);
            }
        });
    }

    /**
     * 结束福利
     */
    public void endLottery(Context context, String id, final EndCallback callback) {
        // Same request shape as undoWelfare, sent to the end path, with success reported through
        // onEnded instead of onDone.
        final String url = String.format("%s/end", "https://meepo.gate.streaming.example");
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        enqueueRequestWithBody(context, "endLottery", url, null, params, true, null, null,true , new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Triple<Boolean, ApiResult, JSONObject> result = parseVerify(response, callback);
                if (result.first) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onEnded();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                notifyFailure(Error.UNKNOWN.code(), Error.UNKNOWN.msg(), callback);
            }
        });
    }

    /**
     * Sends the given status string unchanged as the "status" parameter, without checking its
     * value. Success is reported through the same StatusCallback that undoWelfare uses.
     */
    public void setCustomSwitch(Context context, String status, final StatusCallback callback) {
        final String url = String.format("%s/set_custom_switch", "https://meepo.gate.streaming.example");
        Map<String, String> params = new HashMap<>();
        params.put("status", status);
        enqueueRequestWithBody(context, "customSwitch", url, null, params, true, null,null,true , new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Triple<Boolean, ApiResult, JSONObject> result = parseVerify(response, callback);
                if (result.first) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDone();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                notifyFailure(Error.UNKNOWN.code(), Error.UNKNOWN.msg(), callback);
            }
        });
    }

    /**
     * Fetches the host's current welfare state. Numeric and boolean fields missing from "data"
     * read as 0 or false through optInt and optBoolean, rather than causing a failure.
     */
    public void getWelfareState(Context context, final WelfareInfoCallback callback) {
        final String url = String.format("%s/host/going?_=%s", "https://meepo.gate.streaming.example", nextRandomLong());
        enqueueRequest(context, "getWelfareState", url, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Triple<Boolean, ApiResult, JSONObject> result = parseVerify(response, callback);
                if (result.first) {
                    JSONObject data = result.third.optJSONObject("data");
                    if (data == null) {
                        notifyFailure(Error.UNKNOWN.code(), Error.UNKNOWN.msg(), callback);
                    } else {
                        final WelfareInfoBean welfareInfoBean = new WelfareInfoBean();
                        welfareInfoBean.customHlev = data.optInt("custom_hlev");
                        welfareInfoBean.remainTimes = data.optInt("remain_times");
                        welfareInfoBean.allSwitch = data.optBoolean("all_switch");
                        welfareInfoBean.customPandaSwitch = data.optBoolean("custom_panda_switch");
                        welfareInfoBean.customSelfSwitch = data.optBoolean("custom_self_switch");
                        welfareInfoBean.customHlevSwitch = data.optBoolean("custom_hlev_switch");
                        // fromJson returns null when "wabao" is absent, and wabaoGift is then null
                        // too.
                        welfareInfoBean.wabaoGift = WelfareInfoBean.WelfareGiftInfo.fromJson(data.optJSONObject("wabao"));
                        // gifts holds the wabao gift first, when present, followed by each
                        // parseable entry of "list". With a wabao object and a list of two
                        // objects, gifts has three items, and gifts.get(0) is the same object as
                        // wabaoGift.
                        welfareInfoBean.gifts = new ArrayList<>();
                        if (welfareInfoBean.wabaoGift != null) {
                            welfareInfoBean.gifts.add(welfareInfoBean.wabaoGift);
                        }
                        JSONArray array = data.optJSONArray("list");
                        // An absent or empty "list" is not a failure; gifts then holds at most the
                        // wabao gift.
                        if (array != null && array.length() != 0) {
                            for (int i = 0; i<array.length(); ++i) {
                                // A non-object entry gives null from optJSONObject, which fromJson
                                // turns into a null gift, so the entry is dropped.
                                WelfareInfoBean.WelfareGiftInfo gift = WelfareInfoBean.WelfareGiftInfo.fromJson(array.optJSONObject(i));
                                if (gift != null) {
                                    welfareInfoBean.gifts.add(gift);
                                }
                            }
                        }
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onLoaded(welfareInfoBean);
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                notifyFailure(Error.UNKNOWN.code(), Error.UNKNOWN.msg(), callback);
            }
        });
    }

    /**
     * Pages through past welfare records; pn and ps go into the query as given, with no range
     * check. Unlike getWelfareState, both "data" and its "list" array are required. total is read
     * from "data" on its own, not counted from the parsed records.
     */
    public void getWelfareRecords(Context context, int pn, int ps, final WelfareRecordCallback callback) {
        final String url = String.format("%s/host/records?pn=%s&ps=%s&_=%s", "https://meepo.gate.streaming.example", pn, ps, nextRandomLong());
        enqueueRequest(context, "getWelfareRecord", url, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Triple<Boolean, ApiResult, JSONObject> result = parseVerify(response, callback);
                if (result.first) {
                    JSONObject data = result.third.optJSONObject("data");
                    if (data == null) {
                        notifyFailure(Error.UNKNOWN.code(), Error.UNKNOWN.msg(), callback);
                    } else {
                        JSONArray array = data.optJSONArray("list");
                        if (array == null) {
                            notifyFailure(Error.UNKNOWN.code(), Error.UNKNOWN.msg(), callback);
                        } else {
                            final WelfareRecordBean welfareRecordBean = new WelfareRecordBean();
                            welfareRecordBean.total = data.optInt("total");
                            welfareRecordBean.records = new ArrayList<>();
                            for (int i = 0; i<array.length(); ++i) {
                                JSONObject recordObj = array.optJSONObject(i);
                                if (recordObj == null) {
                                    continue;
                                }
                                WelfareRecordBean.WelfareRecordInfo record = new WelfareRecordBean.WelfareRecordInfo();
                                JSONObject winnerObj = recordObj.optJSONObject("winner");
                                // The placeholder "- -" stands in for the winner both when the
                                // record has no "winner" object and when its nickName is empty.
                                if (winnerObj == null) {
                                    record.winnerName = "- -";
                                } else {
                                    String nickName = winnerObj.optString("nickName");
                                    if (nickName == null || "".equals(nickName)) {
                                        record.winnerName = "- -";
                                    } else {
                                        record.winnerName = winnerObj.optString("nickName");
                                    }
                                }
                                // targetCount and giftCount keep cnum and gnum as strings. A
                                // numeric value is stored as its text form, and a missing key as
                                // an empty string.
                                record.needGiftName = recordObj.optString("need_giftname");
                                record.targetCount = recordObj.optString("cnum");
                                record.createTime = recordObj.optString("createtime");
                                record.giftCount = recordObj.optString("gnum");
                                record.giftName = recordObj.optString("giftname");
                                // status is read with optInt, so a missing or non-numeric value
                                // gives 0.
                                record.status = recordObj.optInt("status");
                                welfareRecordBean.records.add(record);
                            }
                            runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onLoaded(welfareRecordBean);
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                notifyFailure(Error.UNKNOWN.code(), Error.UNKNOWN.msg(), callback);
            }
        });
    }

    /**
     * Loads prize stock from the shop service with a fixed URL. Unlike the other GET calls here,
     * no random "_" parameter is appended.
     */
    public void getMallPrizes(Context context, final MallPrizeCallback callback) {
        final String url = "https://shop.gate.streaming.example/orderMeepo/stock?";
        enqueueRequest(context, "mallPrize", url, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Triple<Boolean, ApiResult, JSONObject> result = parseVerify(response, callback);
                if (result.first) {
                    JSONArray array = result.third.optJSONArray("data");
                    if (array == null) {
                        notifyFailure(Error.UNKNOWN.code(), Error.UNKNOWN.msg(), callback);
                    } else {
                        final List<MallPrizeBean> virtualPrizes = new ArrayList<>();
                        final List<MallPrizeBean> mallPrizes = new ArrayList<>();
                        for (int i = 0; i<array.length(); ++i) {
                            JSONObject obj = array.optJSONObject(i);
                            if (obj == null) {
                                continue;
                            }
                            MallPrizeBean prize = new MallPrizeBean();
                            prize.goodsId = obj.optString("goods_id");
                            prize.goodsName = obj.optString("goods_name");
                            prize.app = obj.optInt("app");
                            prize.stock = obj.optInt("stock");
                            prize.status = obj.optInt("status");
                            // Entries whose app equals 1 go to the first list passed to onLoaded.
                            // Every other value, including the 0 that a missing key gives, goes to
                            // the second list. For app values 1, 2 and 0, that yields one virtual
                            // prize and two mall prizes.
                            if (prize.app == 1) {
                                virtualPrizes.add(prize);
                            } else {
                                mallPrizes.add(prize);
                            }
                        }
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onLoaded(virtualPrizes, mallPrizes);
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                notifyFailure(Error.UNKNOWN.code(), Error.UNKNOWN.msg(), callback);
            }
        });
    }

    /**
     * Builds a new Random on each call and returns the absolute value of its next int, widened to
     * long. It serves as the "_" query value, so repeated GETs usually differ in URL.
     */
    private long nextRandomLong() {
        Random random = new Random();
        return Math.abs(random.nextInt());
    }

    /**
     * Item of the public welfare list; from getNeedGifts, only name and prizeId are filled. Its
     * mutable fields take part in equals and hashCode, so an instance must not change while it
     * sits in a hash-based collection.
     */
    public static class WelfarePublicBean implements Cloneable {

        public String name;

        public boolean selected = false;

        public long welfareTime;

        public int fanLevel;

        public String prizeId;

        public int stock = 0;

        /**
         * clone delegates to copy, a shallow field copy. Every field is a primitive or an
         * immutable String, so the copy shares no mutable state with the original.
         */
        @Override
        public Object clone() throws CloneNotSupportedException {
            return copy();
        }

        public WelfarePublicBean() {

        }

        /**
         * dataStr becomes name.
         */
        public WelfarePublicBean(String dataStr, boolean selected, long welfareTime, int fanLevel, String prizeId, int stock) {
            this.name = dataStr;
            this.selected = selected;
            this.welfareTime = welfareTime;
            this.fanLevel = fanLevel;
            this.prizeId = prizeId;
            this.stock = stock;
        }

        /**
         * Two beans are equal only when they have the exact same class and all six fields match. A
         * null name or prizeId equals only null.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            WelfarePublicBean that = (WelfarePublicBean) o;

            if (selected != that.selected) return false;
            if (welfareTime != that.welfareTime) return false;
            if (fanLevel != that.fanLevel) return false;
            if (stock != that.stock) return false;
            if (name != null ? !name.equals(that.name) : that.name != null) return false;
            return prizeId != null ? prizeId.equals(that.prizeId) : that.prizeId == null;
        }

        /**
         * Combines name, selected, welfareTime, prizeId and stock with the usual factor 31.
         * fanLevel is left out, yet equal beans still hash alike, because equals also compares the
         * five fields used here.
         */
        @Override
        public int hashCode() {
            int result = name != null ? name.hashCode() : 0;
            result = 31 * result + (selected ? 1 : 0);
            // Folding the high 32 bits onto the low ones lets both halves of the long affect the
            // int hash, as Long.hashCode does.
            result = 31 * result + (int) (welfareTime ^ (welfareTime >>> 32));
            result = 31 * result + (prizeId != null ? prizeId.hashCode() : 0);
            result = 31 * result + stock;
            return result;
        }

        /**
         * Returns null only if super.clone throws, which the Cloneable declaration prevents.
         */
        public WelfarePublicBean copy() {
            WelfarePublicBean d = null;
            try {
                d = (WelfarePublicBean) super.clone();
            } catch(CloneNotSupportedException e) {
                // 已实现 Cloneable，不会发生
            }
            return d;
        }
    }

    /**
     * The success method of each callback here is invoked through runOnMainThread by the request
     * methods above. Failures arrive through the inherited FailureCallback.
     */
    public static interface WelfarePublicListCallback extends PandaBiz.FailureCallback {
        void onLoaded(List<WelfareBiz.WelfarePublicBean> dataList);
    }

    public static interface StatusCallback extends PandaBiz.FailureCallback {
        void onDone();
    }

    public static interface EndCallback extends PandaBiz.FailureCallback {
        void onEnded();
    }

    public static interface WelfareInfoCallback extends PandaBiz.FailureCallback {
        void onLoaded(final WelfareInfoBean welfareInfoBean);
    }

    public static interface WelfareRecordCallback extends PandaBiz.FailureCallback {
        void onLoaded(final WelfareRecordBean welfareRecordBean);
    }

    public static interface MallPrizeCallback extends PandaBiz.FailureCallback {
        void onLoaded(final List<MallPrizeBean> virtualPrizes, final List<MallPrizeBean> mallPrizes);
    }

    /**
     * Filled by getWelfareState. gifts is set only there, so it stays null on a bean created
     * anywhere else until it is assigned.
     */
    public static class WelfareInfoBean {
        public int customHlev;
        public int remainTimes;
        public boolean allSwitch;
        public boolean customSelfSwitch;
        public boolean customPandaSwitch;
        public boolean customHlevSwitch;
        public WelfareGiftInfo wabaoGift;
        public List<WelfareGiftInfo> gifts;

        public static class WelfareGiftInfo {
            public String id;
            public String roomId;
            public String createTime;
            public long endTime;
            public String giftId;
            public String giftImg;
            public String giftName;
            public String giftNum;
            public String giftType;
            public String needGiftId;
            public String needGiftImg;
            public String needGiftName;
            public String status;
            public String app;
            public String targetCount;
            public String giftCount;
            public String fansLevel;
            public String extra;
            public boolean canUndo;
            public boolean canEnd;
            /**
             * These defaults match the fallbacks given to optString in fromJson, so a missing key
             * yields the same value as a bean that was never parsed.
             */
            public String auditTime = "0000-00-00 00:00:00";
            public String giftPersonNum = "0";
            public String personNum = "0";
            public String winner = "";

            /**
             * Maps one gift JSON object to a bean and returns null for null input. Some keys are
             * renamed, for example rid to roomId, gnum to giftCount and cnum to targetCount. Most
             * values are read as strings; endTime uses optLong, and canUndo and canEnd use
             * optBoolean, defaulting to false.
             */
            static WelfareGiftInfo fromJson(JSONObject data) {
                if (data == null) {
                    return null;
                }

                WelfareGiftInfo giftInfo = new WelfareGiftInfo();
                giftInfo.id = data.optString("id");
                giftInfo.roomId = data.optString("rid");
                giftInfo.createTime = data.optString("createtime");
                giftInfo.endTime = data.optLong("endtime");
                giftInfo.giftId = data.optString("giftid");
                giftInfo.giftImg = data.optString("giftimg");
                giftInfo.giftName = data.optString("giftname");
                giftInfo.giftNum = data.optString("giftnum");
                giftInfo.giftType = data.optString("gifttype");
                giftInfo.needGiftId = data.optString("need_giftid");
                giftInfo.needGiftImg = data.optString("need_giftimg");
                giftInfo.needGiftName = data.optString("need_giftname");
                giftInfo.status = data.optString("status");
                giftInfo.app = data.optString("app");
                giftInfo.extra = data.optString("extra");
                giftInfo.giftCount = data.optString("gnum");
                giftInfo.targetCount = data.optString("cnum");
                giftInfo.fansLevel = data.optString("fans_level");
                giftInfo.canUndo = data.optBoolean("can_undo");
                giftInfo.canEnd = data.optBoolean("can_end");
                giftInfo.auditTime = data.optString("audittime", "0000-00-00 00:00:00");
                giftInfo.giftPersonNum = data.optString("giftpnum", "0");
                giftInfo.personNum = data.optString("pnum", "0");
                giftInfo.winner = data.optString("winner");
                return giftInfo;
            }
        }
    }

    /**
     * Page of records built by getWelfareRecords. total comes straight from the response and is
     * not derived from records.size().
     */
    public static class WelfareRecordBean {
        public int total;

        public static class WelfareRecordInfo {
            public String winnerName;
            public String needGiftName;
            public String createTime;
            public String giftCount;
            public String targetCount;
            public String giftName;
            public int status;
        }

        public ArrayList<WelfareRecordInfo> records;
    }

    /**
     * A non-static inner class, so every instance needs an enclosing WelfareBiz. getMallPrizes
     * creates them inside an instance method, where the singleton supplies it. app decides which
     * of the two callback lists a prize goes into.
     */
    public class MallPrizeBean {
        public String goodsId;
        public String goodsName;
        public int app;
        public int stock;
        public int status;
    }
}

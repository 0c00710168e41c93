/*
 * Wraps each game PK server call in a request object. Every public method picks a GamePkService
 * endpoint and fixes its arguments. It then hands a CallbackRequest, bound to the caller's
 * LifecycleOwner and RequestListener, to execute(). Each anonymous request returns a fixed id
 * string from getRequestId and builds its Retrofit Call in createCall from the Retrofit instance
 * it is given, so no method here holds network state. Query values are computed before the request
 * object is made and are captured by it, which is why the methods that need maps build them up
 * front. The single GamePkApi comes from getInstance, and the class keeps no other state.
 */
package tv.panda.live.biz2.gamepk;

import android.arch.lifecycle.LifecycleOwner;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Retrofit;

import tv.panda.live.biz2.model.gamepk.GamePKCommandModel;
import tv.panda.live.biz2.model.gamepk.GamePKInfoModel;
import tv.panda.live.biz2.model.gamepk.GamePKRankModel;
import tv.panda.live.biz2.model.gamepk.GamePKRecordModel;
import tv.panda.live.biz2.model.gamepk.GamePKSearchUserInfoModel;
import tv.panda.live.biz2.model.gamepk.GamePKSettingModel;
import tv.panda.live.biz2.model.gamepk.GamePkModel;
import tv.panda.live.net2.CallbackRequest;
import tv.panda.live.net2.RequestListener;

public class GamePkApi {
    /**
     * Lazily created shared instance and the class's only field; once set it is never reset.
     */
    private static GamePkApi instance;

    /**
     * Private so that getInstance is the only way to obtain an object.
     */
    private GamePkApi() {

    }

    /**
     * Creates the instance on the first call and returns the same object afterwards. The second
     * null test inside the class lock stops two threads that both passed the first test from each
     * constructing one.
     */
    public static GamePkApi getInstance() {
        if (instance == null) {
            synchronized (GamePkApi.class) {
                if (instance == null) {
                    instance = new GamePkApi();
                }
            }
        }
        return instance;
    }


    /**
     * 获取PK 主播状态
     */
    public void getPkInfo(LifecycleOwner owner, final String hostId, RequestListener<GamePKInfoModel> listener) {
        // Requests a host's PK status; hostId becomes the hostid query value sent to
        // /ajax_gamepk_hostinfo.
        new CallbackRequest<GamePKInfoModel>(owner, listener) {

            @Override
            protected String getRequestId() {
                return "0220";
            }

            @Override
            public Call<GamePKInfoModel> createCall(Retrofit retrofit) {
                return retrofit.create(GamePkService.class).getPkHostInfo(hostId);
            }
        }.execute();
    }

    /**
     * 获取PK 排行榜
     */
    public void getPkRankList(LifecycleOwner owner, RequestListener<GamePKRankModel> listener) {
        new CallbackRequest<GamePKRankModel>(owner, listener) {

            @Override
            protected String getRequestId() {
                return "0221";
            }

            @Override
            public Call<GamePKRankModel> createCall(Retrofit retrofit) {
                // Takes no arguments, so the rank list request carries no query parameters.
                return retrofit.create(GamePkService.class).getPkRankList();
            }
        }.execute();
    }

    /**
     * 获取PK 赛果记录
     */
    public void getPkRecord(LifecycleOwner owner, final String hostId, RequestListener<GamePKRecordModel> listener) {
        new CallbackRequest<GamePKRecordModel>(owner, listener) {

            @Override
            protected String getRequestId() {
                return "0222";
            }

            @Override
            public Call<GamePKRecordModel> createCall(Retrofit retrofit) {
                return retrofit.create(GamePkService.class).getPkRecord(hostId);
            }
        }.execute();
    }

    /**
     * 申请PK
     */
    public void applyPk(LifecycleOwner owner, int torid, RequestListener<GamePKCommandModel> listener) {
        new CallbackRequest<GamePKCommandModel>(owner, listener) {

            @Override
            protected String getRequestId() {
                return "0226";
            }

            @Override
            public Call<GamePKCommandModel> createCall(Retrofit retrofit) {
                // torid is sent as an int query parameter, whereas cancelPk takes the room id as a
                // string and sends it through a map.
                return retrofit.create(GamePkService.class).applyPk(torid);
            }
        }.execute();
    }

    /**
     * 随机PK
     */
    public void randomPk(LifecycleOwner owner, int isAuto, RequestListener<GamePKCommandModel> listener) {
        new CallbackRequest<GamePKCommandModel>(owner, listener) {

            @Override
            protected String getRequestId() {
                return "0223";
            }

            @Override
            public Call<GamePKCommandModel> createCall(Retrofit retrofit) {
                // isAuto is passed through unchanged as the is_auto query value.
                return retrofit.create(GamePkService.class).getPkRand(isAuto);
            }
        }.execute();
    }

    /**
     * 取消PK
     */
    public void cancelPk(LifecycleOwner owner, String toRid, RequestListener<GamePKCommandModel> listener) {
        // Built before the request so the anonymous class can capture it. An empty or null toRid
        // leaves the map empty, and the cancel call is then sent without a torid parameter.
        final Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(toRid)) {
            map.put("torid", toRid);
        }
        new CallbackRequest<GamePKCommandModel>(owner, listener) {

            @Override
            protected String getRequestId() {
                return "0224";
            }

            @Override
            public Call<GamePKCommandModel> createCall(Retrofit retrofit) {
                return retrofit.create(GamePkService.class).cancelPk(map);
            }
        }.execute();
    }

    /**
     * 响应PK
     */
    public void respondPk(LifecycleOwner owner, final String fromRid, final String isAgree, RequestListener<GamePKCommandModel> listener) {
        final Map<String, String> map = new HashMap<>();
        // Both values must be present to be sent. If either fromRid or isAgree is empty, neither
        // is added and the response call goes out with no query parameters.
        if (!TextUtils.isEmpty(fromRid) && !TextUtils.isEmpty(isAgree)) {
            map.put("fromrid", fromRid);
            map.put("isagree", isAgree);
        }
        new CallbackRequest<GamePKCommandModel>(owner, listener) {

            @Override
            protected String getRequestId() {
                return "0224";
            }

            @Override
            public Call<GamePKCommandModel> createCall(Retrofit retrofit) {
                return retrofit.create(GamePkService.class).respondPk(map);
            }
        }.execute();
    }

    /**
     * 搜索PK用户
     */
    public void searchPkUser(LifecycleOwner owner, String roomId, String keyword, RequestListener<GamePKSearchUserInfoModel> listener) {
        // Fixed paging asks for the first page with up to 100 results, and every search also
        // carries is_gamepk=1 and status=2.
        final Map<String, String> param = new HashMap<>();
        param.put("pageno", "1");
        param.put("pagenum", "100");
        param.put("is_gamepk", "1");
        param.put("status", "2");
        // roomId wins over keyword. With roomId "123" and keyword "abc", only roomid=123 is sent.
        // keyword is used only when roomId is empty, and with both empty only the four fixed
        // parameters go out.
        if (!TextUtils.isEmpty(roomId)) {
            param.put("roomid", roomId);
        } else if (!TextUtils.isEmpty(keyword)) {
            param.put("keyword", keyword);
        }
        new CallbackRequest<GamePKSearchUserInfoModel>(owner, listener) {
            @Override
            protected String getRequestId() {
                return "0225";
            }

            @Override
            public Call<GamePKSearchUserInfoModel> createCall(Retrofit retrofit) {
                return retrofit.create(GamePkService.class).searchPkUser(param);
            }
        }.execute();
    }

    /**
     * 获取当前PK详细信息
     */
    public void getPkDetail(LifecycleOwner owner, final String hostId, RequestListener<GamePkModel> listener) {
        // Fetches the current PK's details through the service method named getPkInfo, which
        // targets /ajax_gamepk_info. That is a different endpoint from the one this class's own
        // getPkInfo calls.
        new CallbackRequest<GamePkModel>(owner, listener) {

            @Override
            protected String getRequestId() {
                return "0227";
            }

            @Override
            public Call<GamePkModel> createCall(Retrofit retrofit) {
                return retrofit.create(GamePkService.class).getPkInfo(hostId);
            }
        }.execute();
    }

    /**
     * 主播设置Pk条件
     */
    public void setPkLevel(LifecycleOwner owner, String level, RequestListener<GamePKSettingModel> listener) {
        // type=lv marks this call to the shared /ajax_game_pk_setting endpoint as a level setting;
        // level is added whatever its value.
        final Map<String, String> param = new HashMap<>();
        param.put("type", "lv");
        param.put("level", level);
        new CallbackRequest<GamePKSettingModel>(owner, listener) {
            @Override
            protected String getRequestId() {
                return "0228";
            }

            @Override
            public Call<GamePKSettingModel> createCall(Retrofit retrofit) {
                return retrofit.create(GamePkService.class).setPkSetting(param);
            }
        }.execute();
    }


    /**
     * 主播设置PK自动模式
     */
    public void setPkAutoMode(LifecycleOwner owner, int isAuto, RequestListener<GamePKSettingModel> listener) {

        // Shares the setting endpoint and request id with setPkLevel, but uses the typed
        // getPkSetting method, sending type=auto and is_auto as separate query values.
        new CallbackRequest<GamePKSettingModel>(owner, listener) {
            @Override
            protected String getRequestId() {
                return "0228";
            }

            @Override
            public Call<GamePKSettingModel> createCall(Retrofit retrofit) {
                return retrofit.create(GamePkService.class).getPkSetting("auto", isAuto);
            }
        }.execute();
    }


}

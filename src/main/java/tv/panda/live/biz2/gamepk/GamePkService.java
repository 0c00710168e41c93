/*
 * Declares the Retrofit endpoints that GamePkApi calls. Each method maps to one GET request whose
 * query string comes from its @Query arguments or, for @QueryMap methods, from whatever entries
 * the caller put in the map. Because every path starts with a slash, Retrofit resolves it against
 * the host of the base URL rather than appending it to the base URL's path.
 */
package tv.panda.live.biz2.gamepk;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import tv.panda.live.biz2.model.gamepk.GamePKCommandModel;
import tv.panda.live.biz2.model.gamepk.GamePKInfoModel;
import tv.panda.live.biz2.model.gamepk.GamePKRankModel;
import tv.panda.live.biz2.model.gamepk.GamePKRecordModel;
import tv.panda.live.biz2.model.gamepk.GamePKSearchUserInfoModel;
import tv.panda.live.biz2.model.gamepk.GamePKSettingModel;
import tv.panda.live.biz2.model.gamepk.GamePkModel;

public interface GamePkService {
    /**
     * 获取PK状态
     */
    @GET("/ajax_gamepk_hostinfo")
    Call<GamePKInfoModel> getPkHostInfo(@Query("hostid") String hostid);


    /**
     * 获取排行榜列表
     */
    @GET("/ajax_gamepk_rank_list")
    Call<GamePKRankModel> getPkRankList();

    /**
     * 获取PK赛果记录
     */
    @GET("/ajax_gamepk_record")
    Call<GamePKRecordModel> getPkRecord(@Query("hostid") String hostid);

    /**
     * 随机PK
     */
    @GET("/ajax_game_pk_rand")
    Call<GamePKCommandModel> getPkRand(@Query("is_auto") int isAuto);

    /**
     * 取消PK
     */
    @GET("/ajax_game_pk_cancel")
    Call<GamePKCommandModel> cancelPk(@QueryMap Map<String, String> toRid);

    /**
     * 申请PK
     */
    @GET("/ajax_game_pk_apply")
    Call<GamePKCommandModel> applyPk(@Query("torid") int  toRid);

    /**
     * 响应PK
     * @param fromRid 查询参数 fromrid 与 isagree
     */
    @GET("/ajax_game_pk_response")
    Call<GamePKCommandModel> respondPk(@QueryMap Map<String, String> fromRid);

    /**
     * Both setting methods hit the same path. This one sends a fixed pair of type and is_auto,
     * while setPkSetting sends any map, such as type=lv with a level.
     */
    @GET("/ajax_game_pk_setting")
    Call<GamePKSettingModel> getPkSetting(@Query("type") String type, @Query("is_auto") int autoMode);

    @GET("/ajax_game_pk_setting")
    Call<GamePKSettingModel> setPkSetting(@QueryMap Map<String, String> param);

    /**
     * Generic search endpoint; the game PK filters are only the map entries that
     * GamePkApi.searchPkUser adds.
     */
    @GET("/ajax_search")
    Call<GamePKSearchUserInfoModel> searchPkUser(@QueryMap Map<String, String> param);

    /**
     * Distinct from getPkHostInfo above: this path returns the current PK's details as a
     * GamePkModel.
     */
    @GET("/ajax_gamepk_info")
    Call<GamePkModel> getPkInfo(@Query("hostid") String hostId);
}

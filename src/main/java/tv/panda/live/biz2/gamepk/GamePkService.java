package tv.panda.live.biz2.gamepk;

import java.util.Map;

import retrofit2.Call;
import retrofit2.b.f;
import retrofit2.b.t;
import retrofit2.b.u;

import tv.panda.live.biz2.model.gamepk.GamePKCommandModel;
import tv.panda.live.biz2.model.gamepk.GamePKInfoModel;
import tv.panda.live.biz2.model.gamepk.GamePKRankModel;
import tv.panda.live.biz2.model.gamepk.GamePKRecordModel;
import tv.panda.live.biz2.model.gamepk.GamePKSearchUserInfoModel;
import tv.panda.live.biz2.model.gamepk.GamePKSettingModel;
import tv.panda.live.biz2.model.gamepk.GamePkModel;

/**
 * Endpoint definitions for game PK. GamePkApi creates this interface from the Retrofit instance it
 * is handed.
 */
public interface GamePkService {
    /**
     * 获取PK状态
     */
    @f(a = "/ajax_gamepk_hostinfo")
    Call<GamePKInfoModel> getPkHostInfo(@t(a = "hostid") String hostid);


    /**
     * 获取排行榜列表
     */
    @f(a = "/ajax_gamepk_rank_list")
    Call<GamePKRankModel> getPkRankList();

    /**
     * 获取PK赛果记录
     */
    @f(a = "/ajax_gamepk_record")
    Call<GamePKRecordModel> getPkRecord(@t(a = "hostid") String hostid);

    /**
     * 随机PK
     */
    @f(a = "/ajax_game_pk_rand")
    Call<GamePKCommandModel> getPkRand(@t(a = "is_auto") int isAuto);

    /**
     * 取消PK
     */
    @f(a = "/ajax_game_pk_cancel")
    Call<GamePKCommandModel> cancelPk(@u Map<String, String> toRid);

    /**
     * 申请PK
     */
    @f(a = "/ajax_game_pk_apply")
    Call<GamePKCommandModel> applyPk(@t(a = "torid") int  toRid);

    /**
     * 响应PK
     * @param fromRid 查询参数 fromrid 与 isagree
     */
    @f(a = "/ajax_game_pk_response")
    Call<GamePKCommandModel> respondPk(@u Map<String, String> fromRid);

    /**
     * This shares its path with setPkSetting below. It takes a type string plus an int mode, while
     * setPkSetting accepts any map of entries.
     */
    @f(a = "/ajax_game_pk_setting")
    Call<GamePKSettingModel> getPkSetting(@t(a = "type") String type, @t(a = "is_auto") int autoMode);

    @f(a = "/ajax_game_pk_setting")
    Call<GamePKSettingModel> setPkSetting(@u Map<String, String> param);

    /**
     * Generic search path. GamePkApi narrows it with is_gamepk and status entries in the map.
     */
    @f(a = "/ajax_search")
    Call<GamePKSearchUserInfoModel> searchPkUser(@u Map<String, String> param);

    /**
     * This has a different path and model from getPkHostInfo despite the similar name.
     * GamePkApi.getPkDetail is the method that calls this one.
     */
    @f(a = "/ajax_gamepk_info")
    Call<GamePkModel> getPkInfo(@t(a = "hostid") String hostId);
}

package com.pridatra.videoliveplatform.room.data.http.api2;

import com.pridatra.videoliveplatform.model.room.UseSkillInfoData;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import tv.panda.core.data.fetcher.FetcherResponse;

/**
 * 使用粉丝技能
 */
public interface UseSkillApi {

    //参数skill:      //技能id
    //roomid:            //房间
    //extend:          //扩展字段
    @FormUrlEncoded
    @POST("/member/useSkill")
    rx.Observable<FetcherResponse<UseSkillInfoData>> useSkill(@Field("hostid") String hostId, @Field("roomid") String roomId, @Field("skill") String skill, @Field("extend") String time);
}

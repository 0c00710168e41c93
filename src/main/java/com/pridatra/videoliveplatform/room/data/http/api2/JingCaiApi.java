package com.pridatra.videoliveplatform.room.data.http.api2;

import com.google.gson.JsonElement;
import com.pridatra.videoliveplatform.model.room.JingCaiList;

import retrofit2.http.GET;
import retrofit2.http.Query;
import tv.panda.core.data.fetcher.FetcherResponse;

/**
 * 竞猜API
 */

public interface JingCaiApi {
    /*
        参数说明
        app        string    应用标识
        hostid    int    用户rid
        time    int    秒    比这个时间大[不含]的竞猜
        limit     int    一页多少场次
        hide_end    int    是否隐藏结束的竞猜, 1=隐藏 0=不隐藏
    */
    @GET("list_quiz_host")
    rx.Observable<FetcherResponse<JingCaiList>> getQuizHostList(@Query("app") String app, @Query("hostid") String hostid,@Query("limit") int limit
            ,@Query("hide_end") int hide_end
    );

    /**
     * Same endpoint as getQuizHostList, plus a time cursor. Per the parameter notes, only quizzes
     * later than time (exclusive) come back, so passing the last seen time pages forward. limit
     * caps the count per page.
     */
    @GET("list_quiz_host")
    rx.Observable<FetcherResponse<JingCaiList>> getQuizHostListByTime(@Query("app") String app, @Query("hostid") String hostid,@Query("time") String time
            ,@Query("limit") int limit
            ,@Query("hide_end") int hide_end
    );

    /*
        参数说明
        app    string    应用标识
        choose    string    下注的编号id和标题, id_title
        id        string    竞猜的id
        coin      int    竞猜的价格
        hostid        string    主播的rid
        roomid        int    房间号
    */
    @GET("quiz")
    rx.Observable<FetcherResponse<JsonElement>> chooseQuiz(@Query("app") String app, @Query("choose") String choose, @Query("id") String id, @Query("coin") String coin
            ,@Query("hostid") String hostid
            ,@Query("roomid") String roomid
    );
}

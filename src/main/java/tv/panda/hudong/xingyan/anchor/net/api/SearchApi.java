/*
 * Declares two Retrofit searches that return a LianmaiSearchList page: one by nickname and xid,
 * and one by numeric rid. The page size is sent as pagesize in the first and as pagenum in the
 * second. The int page arguments are always sent.
 */
package tv.panda.hudong.xingyan.anchor.net.api;

import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.panda.hudong.library.bean.LianmaiSearchList;
import tv.panda.hudong.library.net.rxjava.observable.XYObservable;

/**
 * 搜索
 */
public interface SearchApi {

    /**
     * The search/... paths resolve under this base, so it must keep its trailing slash.
     */
    String BASE_URL = "https://search.xingyan.panda.tv/";

    /**
     * 搜索
     */
    @GET("search/micprofiles")
    XYObservable<LianmaiSearchList> searchLianmai(@Query("caller") String caller, @Query("token") String token, @Query("xid")
            String xid, @Query("nickName") String nickName, @Query("page") int page, @Query("pagesize") int pageSize);

    /**
     * 按rid搜索主播
     */
    @GET("search/micprofilesRid")
    XYObservable<LianmaiSearchList> searchAnchor(@Query("caller") String caller, @Query("token") String token, @Query("rid")
            int rid, @Query("page") int page, @Query("pagenum") int pagenum);

}

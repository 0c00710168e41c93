/*
 * Declares three search GET endpoints for anchor profiles and co-host candidates. Each sends a
 * caller value, plus a session id under the query key token. Paging uses page with pagenum on two
 * endpoints but pagesize on searchLianmai, so the size key depends on the endpoint. searchAnchor
 * filters by an int rid instead of by name.
 */
package tv.panda.hudong.library.net.api;

import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.panda.hudong.library.bean.LianmaiSearchList;
import tv.panda.hudong.library.bean.SearchData;
import tv.panda.hudong.library.net.rxjava.observable.XYObservable;

/**
 * 连麦主页
 */
public interface SearchApi {
    String BASE_URL = "http://search.live.example/";

    //搜索列表
    @GET("search/profiles")
    XYObservable<SearchData> searchListAnchor(@Query("caller") String caller, @Query("token") String sessionId, @Query("xid") String xid, @Query("name") String name, @Query("nickName") String nickname, @Query("page") int page, @Query("pagenum") int pagenum);

    //下滑加载更多
    @GET("search/micprofiles")
    XYObservable<LianmaiSearchList> searchLianmai(@Query("caller") String caller, @Query("token") String sessionId, @Query("xid") String xid, @Query("nickName") String nickname, @Query("page") int page, @Query("pagesize") int pagesize);

    //连麦搜索列表
    @GET("search/micprofilesRid")
    XYObservable<LianmaiSearchList> searchAnchor(@Query("caller") String caller, @Query("token") String sessionId, @Query("rid") int rid, @Query("page") int page, @Query("pagenum") int pagenum);

}

/*
 * Retrofit service for the anchor screens: each method issues a GET returning an XYObservable, for
 * host info by xid, an activity by xid and host id, and the list of startup system messages.
 * Retrofit adds each query value after the fixed ones already in the path.
 */
package tv.panda.hudong.xingxiu.anchor.api;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.panda.hudong.library.bean.CommonActivityInfo;
import tv.panda.hudong.library.bean.UserInfo;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.net.rxjava.observable.XYObservable;

public interface AnchorApi {
    String BASE_URL = "http://m.api.example/";

    @GET("room/hostinfo?vs=2")
    XYObservable<UserInfo> requestUserInfo(@Query("xid") String xid);

    @GET("common/activity?xtype=1")
    XYObservable<CommonActivityInfo> getActivity(@Query("xid") String xid, @Query("hostid") String hostId);


    @GET("static/appstartmsg.json?xtype=1")
    XYObservable<List<XYMsg.SystemMsg>> getStartBarrageMsg();
}

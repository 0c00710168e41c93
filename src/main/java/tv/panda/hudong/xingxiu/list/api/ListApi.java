package tv.panda.hudong.xingxiu.list.api;

import retrofit2.b.f;
import retrofit2.b.o;
import retrofit2.b.t;

import tv.panda.hudong.library.bean.LiveCheck;
import tv.panda.hudong.library.net.rxjava.observable.XYObservable;
import tv.panda.hudong.xingxiu.list.model.ListModel;

public interface ListApi {

    String BASE_URL = "http://m.api.example/";

    /**
     * xtype is fixed in the path and the parameters are appended to it. ListPresenter starts
     * pageno at 1 and asks for 200 items per page.
     */
    @f(a = "room/list?xtype=1")
    XYObservable<ListModel> getList(@t(a = "guid") String guid,
                                    @t(a = "banner") int banner,
                                    @t(a = "pageno") int pageno,
                                    @t(a = "pagenum") int pagenum);

    /**
     * Time and token travel as query parameters, not in a body.
     */
    @o(a = "history/deleteall")
    XYObservable<String> clearHistory(
            @t(a = "xy_time") String xy_time,
            @t(a = "xy_token") String xy_token);

    /**
     * all=1 is fixed in the path, and paging comes from the arguments.
     */
    @f(a = "history/list?all=1")
    XYObservable<ListModel> getHistory(@t(a = "pageno") int pageno,
                                              @t(a = "pagenum") int pagenum);

    /**
     * Page and size are fixed in the path, so this always asks for page 1 with a single item.
     */
    @f(a = "follow/list?pageno=1&pagenum=1&all=1&status=1")
    XYObservable<ListModel> getFollowStatus();

    @f(a = "follow/alllist")
    XYObservable<ListModel> getFollowAllList(@t(a = "pageno") int pageno,
                                                       @t(a = "pagenum") int pagenum);

    @f(a = "common/livecheck")
    XYObservable<LiveCheck> getLiveStatus();

}

package tv.panda.hudong.library.net.api;

import retrofit2.c.f_2;
import retrofit2.c.t;

import tv.panda.hudong.library.model.ChildrenActiveModel;
import tv.panda.hudong.library.net.rxjava.observable.XYObservable;

public interface ChildrenActiveApi {

    /**
     * Ends in a slash so relative paths such as liuyi/acstatus join directly onto it.
     */
    String BASE_URL = "https://activity.api.streaming.example/";


    @f_2(a = "liuyi/acstatus")
    XYObservable<ChildrenActiveModel> requestAcStatus(@t(a = "hostid") String hostId);
}

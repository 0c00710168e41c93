package tv.panda.xingyan.xingyan_glue.net.api;

import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.panda.xingyan.lib.net.rxjava.observable.XYObservable;
import tv.panda.xingyan.xingyan_glue.model.SuperQuestion;
import tv.panda.xingyan.xingyan_glue.model.XYMsg;

/**
 * Declares two Retrofit GET endpoints. One fetches the current state as XYMsg.SuperScholarMsg, and
 * the other fetches a SuperQuestion by its qid query parameter. Unlike most interfaces here,
 * neither sends the xy_time/xy_token pair.
 */
public interface ActivityApi {

    String BASE_URL = "http://activity.api.live.example/";

    @GET("super/current")
    XYObservable<XYMsg.SuperScholarMsg> currentActivity();


    @GET("super/question")
    XYObservable<SuperQuestion> requestSuperQuestion(@Query("qid") String qid);


}

/*
 * Declares two form-encoded Retrofit POST calls that send a room id as "rid". The init call
 * returns parsed AssemblyInitAngelInfo, and the get call returns an untyped observable.
 */
package tv.panda.hudong.xingyan.liveroom.net.api;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import tv.panda.hudong.library.net.rxjava.observable.XYObservable;
import tv.panda.hudong.xingyan.liveroom.model.AssemblyInitAngelInfo;

public interface AssemblyApi {

    String BASE_URL = "https://assembly.live.example/";

    @FormUrlEncoded
    @POST("init_angel")
    XYObservable<AssemblyInitAngelInfo> requestInitAngel(@Field("rid") String hostId);

    /**
     * Declared raw, so callers get no typed body; status travels as a form integer beside the
     * token.
     */
    @FormUrlEncoded
    @POST("get_angel")
    XYObservable requestGetAngel(@Field("rid") String hostId, @Field("token") String token, @Field("status") int status);
}

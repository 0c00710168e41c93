/*
 * Declares the Retrofit endpoints used by network diagnosis. getHostList fetches the targets to
 * probe as a HostList, and uploadResult posts the collected result text back. Both calls pass rid,
 * _plat, pt_time, ver and sign as URL query parameters. For uploadResult only data goes into the
 * form-encoded body; everything else stays in the query string.
 */
package tv.panda.xingyan.lib.net.diagnose.api;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import tv.panda.xingyan.lib.net.diagnose.model.HostList;
import tv.panda.hudong.library.net.rxjava.observable.XYObservable;

/**
 * The methods return XYObservable, so the requests are only described here; building and running
 * them happens in the Retrofit setup elsewhere.
 */
public interface StreamApi {

    /**
     * Root address; the relative paths in the annotations resolve against it when it is used as
     * the base URL.
     */
    String BASE_URL = "http://api.example/";

    /**
     * 获取用于网络诊断的指定接口
     */
    @GET("assist/hostList")
    XYObservable<HostList> getHostList(@Query("rid") String rid,
                                       @Query("_plat") String plat,
                                       @Query("pt_time") String ptTime,
                                       @Query("ver") String ver,
                                       @Query("sign") String sign,
                                       @Query("guid") String guid);

    /**
     * 上传用于测试的diagnose数据
     */
    @FormUrlEncoded
    @POST("assist/upHostListRes")
    XYObservable<String> uploadResult(@Query("rid") String rid,
                                      @Query("xid") String xid,
                                      @Query("_plat") String plat,
                                      @Query("pt_time") String pt_time,
                                      @Query("ver") String ver,
                                      @Query("sign") String sign,
                                      @Field("data") String data);
}

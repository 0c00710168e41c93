/*
 * Retrofit service with a single GET, taking no parameters, that loads image resource
 * configuration into a ConfigBean.
 */
package tv.panda.hudong.library.net.api;

import retrofit2.http.GET;

import tv.panda.hudong.library.biz.hero.ConfigBean;
import tv.panda.hudong.library.net.rxjava.observable.XYObservable;

public interface ConfigApi {
    @GET("get_imgresource")
    XYObservable<ConfigBean> getImgResource();

    String BASE_URL = "https://static.api.m.videohost.example";
}

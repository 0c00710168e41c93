/*
 * Creates Retrofit implementations of this package's service interfaces from the shared XYRetrofit
 * instance.
 */
package tv.panda.hudong.library.net.api;

import tv.panda.hudong.library.net.retrofit.XYRetrofit;

public abstract class Api {

    public static <T> T getService(Class<T> apiClass) {
        return XYRetrofit.getInstance().create(apiClass);
    }
}

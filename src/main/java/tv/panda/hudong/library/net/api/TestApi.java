/*
 * Shows how these API interfaces are declared and consumed, in two forms: plain XYObservable
 * calls, and XYErrorObservable calls whose second type argument types the error payload. The
 * nested Sample class gets an implementation from Api.getService and calls an endpoint to build
 * the observable. It then subscribes with startSub, passing an observer whose onSuccess receives
 * the result and whose optional onApiError override receives the business error.
 */
package tv.panda.hudong.library.net.api;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import tv.panda.hudong.library.net.rxjava.observable.XYErrorObservable;
import tv.panda.hudong.library.net.rxjava.observable.XYObservable;
import tv.panda.hudong.library.net.rxjava.observer.XYErrorObserver;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;

/**
 * Api接口范本
 */

public interface TestApi {
    String BASE_URL = "http://www.test.example/";

    /**
     * Api接口范本：post请求，添加请求参数
     *
     * @param parma
     * @return 被观察者（Observable）
     */
    @POST("haha")
    XYObservable<String> testPost(@Body String parma);

    /**
     * Api接口范本：get请求，添加请求参数
     *
     * @param parma
     * @return 被观察者（Observable）
     */
    @GET("haha")
    XYObservable<String> testGet(@Query("json") String parma);

    /**
     * Api接口范本：post请求，添加请求参数
     *
     * @param parma
     * @return 被观察者（Observable）
     */
    @POST("haha")
    XYErrorObservable<String, Object> testPostError(@Body String parma);

    /**
     * Api接口范本：get请求，添加请求参数
     *
     * @param parma
     * @return 被观察者（Observable）
     */
    @GET("haha")
    XYErrorObservable<String, Object> testGetError(@Query("json") String parma);


    /**
     * 使用示例
     */
    class Sample {

        private void testPost() {
            TestApi api = Api.getService(TestApi.class);
            XYObservable<String> observable = api.testPost("json");
            observable.startSub(new XYObserver<String>() {
                @Override
                public void onSuccess(String result) {
                    //具体的业务回调接口
                    //http状态正常回调，不带错误处理的回调，若调用了错误处理的回调，则不会被调用
                }

                // With XYObserver<String>, the error payload obj arrives typed as String, the same
                // type as the result.
                @Override
                public void onApiError(int code, String msg, String obj) {
                    // Calling super first keeps the inherited error handling, and any custom
                    // handling added below runs after it.
                    super.onApiError(code, msg, obj);
                    //业务方法执行异常的回调
                }
            });
        }

        private void testPostError() {
            TestApi api = Api.getService(TestApi.class);
            // The second type argument, Object, becomes the type of obj in onApiError below.
            XYErrorObservable<String, Object> observable = api.testPostError("json");
            observable.startSub(new XYErrorObserver<String, Object>() {
                @Override
                public void onSuccess(String result) {
                    //具体的业务回调接口
                    //http状态正常回调，不带错误处理的回调，若调用了错误处理的回调，则不会被调用
                }

                @Override
                public void onApiError(int code, String msg, Object obj) {
                    super.onApiError(code, msg, obj);
                    //业务方法执行异常的回调
                }
            });
        }

        /**
         * Only onSuccess is overridden, so API errors go to whatever XYObserver does when
         * onApiError is not overridden.
         */
        private void testGet() {
            TestApi api = Api.getService(TestApi.class);
            XYObservable<String> observable = api.testGet("json");
            observable.startSub(new XYObserver<String>() {
                @Override
                public void onSuccess(String result) {
                    //具体的业务回调接口
                    //http状态正常回调，不带错误处理的回调，若调用了错误处理的回调，则不会被调用
                }
            });
        }

        /**
         * Mirrors testPostError for the GET endpoint; "json" is sent as the json query parameter.
         */
        private void testGetError() {
            TestApi api = Api.getService(TestApi.class);
            XYErrorObservable<String, Object> observable = api.testGetError("json");
            observable.startSub(new XYErrorObserver<String, Object>() {
                @Override
                public void onSuccess(String result) {
                    //具体的业务回调接口
                    //http状态正常回调，不带错误处理的回调，若调用了错误处理的回调，则不会被调用
                }

                @Override
                public void onApiError(int code, String msg, Object obj) {
                    super.onApiError(code, msg, obj);
                    //业务方法执行异常的回调
                }
            });
        }

    }
}

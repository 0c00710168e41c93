/*
 * Retrofit interface pairing GET and POST calls to the same relative path. Each comes in a plain
 * XYObservable form and an XYErrorObservable form whose second type parameter types the error
 * payload. The nested Sample class shows the call flow: Api.getService builds the service, a
 * method builds the request, and startSub subscribes an observer. XYObservable calls take an
 * XYObserver, whose onApiError receives a String backMsg. XYErrorObservable calls take an
 * XYErrorObserver, whose backMsg has the second type.
 */
package tv.panda.xingyan.xingyan_glue.net.api;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import tv.panda.xingyan.xingyan_glue.net.rxjava.observable.XYErrorObservable;
import tv.panda.xingyan.xingyan_glue.net.rxjava.observable.XYObservable;
import tv.panda.xingyan.xingyan_glue.net.rxjava.observer.XYErrorObserver;
import tv.panda.xingyan.xingyan_glue.net.rxjava.observer.XYObserver;

public interface TestApi {
    String BASE_URL = "http://www.test-api.example/";

    @GET("haha")
    XYObservable<String> testGet(@Query("json")String json);

    /**
     * With Object as the second type, onApiError receives the error payload as an untyped Object.
     */
    @GET("haha")
    XYErrorObservable<String, Object> testGetError(@Query("json")String json);

    /**
     * The json string is sent as the request body rather than as a query parameter.
     */
    @POST("haha")
    XYObservable<String> testPost(@Body String json);

    @POST("haha")
    XYErrorObservable<String, Object> testPostError(@Body String json);


    /**
     * Usage examples for each of the four declared calls.
     */
    class Sample {

        private void testPost() {
            Api.getService(TestApi.class)
                    .testPost("json")
                    .startSub(new XYObserver<String>() {
                        @Override
                        public void onSuccess(String info) {

                        }

                        @Override
                        public void onApiError(int code, String msg, String backMsg) {
                            // Calling super keeps the base observer's error handling while
                            // allowing extra handling here.
                            super.onApiError(code, msg, backMsg);
                        }
                    });
        }

        private void testPostError() {
            Api.getService(TestApi.class)
                    .testPostError("json")
                    .startSub(new XYErrorObserver<String, Object>() {
                        @Override
                        public void onSuccess(String info) {

                        }

                        @Override
                        public void onApiError(int code, String msg, Object backMsg) {
                            super.onApiError(code, msg, backMsg);
                        }
                    });
        }

        private void testGet() {
            // Only onSuccess is overridden, so API errors fall to XYObserver's default onApiError.
            Api.getService(TestApi.class)
                    .testGet("json")
                    .startSub(new XYObserver<String>() {
                        @Override
                        public void onSuccess(String info) {

                        }
                    });
        }

        private void testGetError() {
            Api.getService(TestApi.class)
                    .testGetError("json")
                    .startSub(new XYErrorObserver<String, Object>() {
                        @Override
                        public void onSuccess(String info) {

                        }

                        @Override
                        public void onApiError(int code, String msg, Object backMsg) {
                            super.onApiError(code, msg, backMsg);
                        }
                    });
        }


    }
}

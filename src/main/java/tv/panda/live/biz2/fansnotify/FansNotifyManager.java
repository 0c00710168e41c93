/*
 * Singleton that sends the host call-in message through FansNotifyService. Each call builds an
 * anonymous CallbackRequest that makes the Retrofit call and reports a fixed request id, then
 * executes it.
 */
package tv.panda.live.biz2.fansnotify;

import retrofit2.Call;
import retrofit2.Retrofit;

import tv.panda.live.biz2.model.fansnotify.FansNotifyModel;
import tv.panda.live.net2.CallbackRequest;
import tv.panda.live.net2.NormalModel;
import tv.panda.live.net2.RequestListener;

public class FansNotifyManager {
    private static FansNotifyManager instance;

    public static FansNotifyManager getInstance() {
        if (instance == null) {
            synchronized (FansNotifyManager.class) {
                if (instance == null) {
                    instance = new FansNotifyManager();
                }
            }
        }
        return instance;
    }

    /**
     * content is captured as final for the anonymous class and passed unchanged as the content
     * query parameter of a GET. No length or null check happens here.
     */
    public void sendNotify(android.arch.lifecycle.LifecycleOwner l, final String content, RequestListener<NormalModel<FansNotifyModel>> requestListener){
        new CallbackRequest<NormalModel<FansNotifyModel>>(l,requestListener){
            @Override
            public Call<NormalModel<FansNotifyModel>> createCall(Retrofit retrofit) {
                return retrofit.create(FansNotifyService.class).hostCallIn(content);
            }

            @Override
            protected String getRequestId() {
                return "0210";
            }
        }.execute();
    }
}

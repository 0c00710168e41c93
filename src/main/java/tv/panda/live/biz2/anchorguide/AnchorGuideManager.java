/*
 * Singleton that runs the anchor guide GET through an anonymous CallbackRequest, which supplies
 * its own base URL, the Retrofit call and a fixed request id.
 */
package tv.panda.live.biz2.anchorguide;

import retrofit2.Call;
import retrofit2.Retrofit;

import tv.panda.live.biz2.model.anchorguide.AnchorGuideModel;
import tv.panda.live.net2.CallbackRequest;
import tv.panda.live.net2.RequestListener;

public class AnchorGuideManager {
    private static AnchorGuideManager instance;

    public static AnchorGuideManager getInstance() {
        if (instance == null) {
            synchronized (AnchorGuideManager.class) {
                if (instance == null) {
                    instance = new AnchorGuideManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builds a new one-off request on each call. The owner and listener go to the CallbackRequest
     * constructor, and the manager stores nothing.
     */
    public void fetchGuide(android.arch.lifecycle.LifecycleOwner l, RequestListener<AnchorGuideModel> requestListener){
        new CallbackRequest<AnchorGuideModel>(l, requestListener) {
            @Override
            public String getBaseUrl() {
                // Unlike the requests in the other managers, this one overrides the base URL, so
                // the guide path resolves against this host.
                return "https://static.api.live.example";
            }

            @Override
            public Call<AnchorGuideModel> createCall(Retrofit retrofit) {
                return retrofit.create(AnchorGuideService.class).getGuide();
            }

            @Override
            protected String getRequestId() {
                return "0240";
            }
        }.execute();
    }
}

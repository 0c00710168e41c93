/*
 * Loads subscription data. getInstance lazily creates the single SubscribeManager, the only way to
 * get one since the constructor is private. Each load method wraps a SubscribeService call in an
 * anonymous CallbackRequest tied to the caller's LifecycleOwner and listener, with its own request
 * id, and executes it immediately. Neither overrides getBaseUrl, so both go to CallbackRequest's
 * default host.
 */
package tv.panda.live.biz2.subscribe;

import android.arch.lifecycle.LifecycleOwner;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Retrofit;

import tv.panda.live.biz2.model.subscribe.NeedAnchorGuideModel;
import tv.panda.live.net2.CallbackRequest;
import tv.panda.live.net2.NormalModel;
import tv.panda.live.net2.RequestListener;

public class SubscribeManager {

    private static SubscribeManager instance;

    private SubscribeManager(){

    }

    public static SubscribeManager getInstance(){
        if (instance == null) {
            synchronized (SubscribeManager.class) {
                if (instance == null) {
                    instance = new SubscribeManager();
                }
            }
        }
        return instance;
    }


    /**
     * The request takes no parameters; results come back as a NormalModel wrapping
     * NeedAnchorGuideModel.
     */
    public void loadAnchorGuide(LifecycleOwner owner, RequestListener<NormalModel<NeedAnchorGuideModel>> listener){
        new CallbackRequest<NormalModel<NeedAnchorGuideModel>>(owner,listener) {
            @Override
            public Call<NormalModel<NeedAnchorGuideModel>> createCall(Retrofit retrofit) {
                return retrofit.create(SubscribeService.class).fetchAnchorGuide();
            }

            @Override
            protected String getRequestId() {
                return "0260";
            }

        }.execute();
    }


    /**
     * rids is sent as one query string, exactly as given, and the reply parses to a map from
     * string keys to integers.
     */
    public void loadBatchSubscribe(LifecycleOwner owner,final String rids,RequestListener<NormalModel<HashMap<String,Integer>>> listener){
        new CallbackRequest<NormalModel<HashMap<String,Integer>>>(owner,listener) {
            @Override
            public Call<NormalModel<HashMap<String, Integer>>> createCall(Retrofit retrofit) {
                return retrofit.create(SubscribeService.class).fetchBatchSubscribe(rids);
            }

            @Override
            protected String getRequestId() {
                return "0261";
            }

        }.execute();
    }
}

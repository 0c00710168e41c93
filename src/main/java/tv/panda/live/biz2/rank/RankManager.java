/*
 * Loads ranking data through Retrofit. getInstance lazily creates one shared RankManager. Each
 * load method builds a one-off anonymous CallbackRequest bound to the caller's LifecycleOwner and
 * listener, supplies a request id and the RankService call to make, and executes it at once. The
 * host live data call uses CallbackRequest's default base URL, while the weekly and total ranks
 * override it with a separate rank host.
 */
package tv.panda.live.biz2.rank;

import android.arch.lifecycle.LifecycleOwner;

import retrofit2.Call;
import retrofit2.Retrofit;

import tv.panda.live.biz2.model.rank.RankModel;
import tv.panda.live.biz2.model.rank.RankWeekModel;
import tv.panda.live.net2.CallbackRequest;
import tv.panda.live.net2.RequestListener;

public class RankManager {

    private static RankManager instance;

    /**
     * Double-checked creation: the outer null test skips locking once the instance exists, and the
     * inner test stops two threads that both saw null from each making one.
     */
    public static RankManager getInstance(){
        if (instance == null) {
            synchronized (RankManager.class) {
                if (instance == null) {
                    instance = new RankManager();
                }
            }
        }
        return instance;
    }

    /**
     * start and end pass unchanged into the start and end query parameters; each call here gets
     * its own request id, 0120 for this one.
     */
    public void loadHostLiveData(LifecycleOwner owner,final String start,final String end,RequestListener<RankModel> listener){
        new CallbackRequest<RankModel>(owner,listener) {
            @Override
            protected String getRequestId() {
                return "0120";
            }

            @Override
            public Call<RankModel> createCall(Retrofit retrofit) {
                return retrofit.create(RankService.class).fetchHostLiveData(start,end);
            }
        }.execute();
    }


    public void loadWeeklyRank(LifecycleOwner owner,final String rid,RequestListener<RankWeekModel> listener){
        new CallbackRequest<RankWeekModel>(owner,listener) {

            @Override
            public Call<RankWeekModel> createCall(Retrofit retrofit) {
                return retrofit.create(RankService.class).fetchWeeklyRank(rid);
            }

            @Override
            protected String getRequestId() {
                return "0121";
            }

            @Override
            public String getBaseUrl() {
                return "https://rank.example";
            }
        }.execute();
    }


    public void loadTotalRank(LifecycleOwner owner, final String rid, RequestListener<RankWeekModel> listener){
        new CallbackRequest<RankWeekModel>(owner,listener) {

            @Override
            public Call<RankWeekModel> createCall(Retrofit retrofit) {
                return retrofit.create(RankService.class).fetchTotalRank(rid);
            }

            @Override
            protected String getRequestId() {
                return "0122";
            }

            @Override
            public String getBaseUrl() {
                return "https://rank.example";
            }

        }.execute();
    }
}

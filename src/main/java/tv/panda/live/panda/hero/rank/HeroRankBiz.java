/*
 * Singleton that fetches a room's hero ranking. loadRoomRank builds an anonymous CallbackRequest
 * that supplies the base URL, a request id and the HeroRankApi call, then executes it at once;
 * results go to the caller's RequestListener.
 */
package tv.panda.live.panda.hero.rank;

import android.arch.lifecycle.LifecycleOwner;

import retrofit2.Call;
import retrofit2.Retrofit;

import tv.panda.live.biz.PandaBiz;
import tv.panda.live.net2.CallbackRequest;
import tv.panda.live.net2.NormalModel;
import tv.panda.live.net2.RequestListener;
import tv.panda.live.panda.hero.bean.HeroListResponse;

public class HeroRankBiz extends PandaBiz {

    private static HeroRankBiz instance;

    private HeroRankBiz() {
    }

    public static HeroRankBiz getInstance() {
        // Double-checked: the inner null test stops two threads that both passed the outer test
        // from each creating an instance.
        if (instance == null) {
            synchronized (HeroRankBiz.class) {
                if (instance == null) {
                    instance = new HeroRankBiz();
                }
            }
        }
        return instance;
    }

    public void loadRoomRank(final LifecycleOwner lifecycleOwner, final String roomId, RequestListener<NormalModel<HeroListResponse>> requestListener) {
        new CallbackRequest<NormalModel<HeroListResponse>>(lifecycleOwner, requestListener) {
            @Override
            public Call<NormalModel<HeroListResponse>> createCall(Retrofit client) {
                // Retrofit generates the HeroRankApi implementation from the client; the captured
                // roomId becomes the roomid query value.
                return client.create(HeroRankApi.class).fetchRoomRank(roomId);
            }

            @Override
            public String getBaseUrl() {
                return "https://service.example";
            }

            @Override
            protected String getRequestId() {
                return "0170";
            }
        }.execute();
    }
}

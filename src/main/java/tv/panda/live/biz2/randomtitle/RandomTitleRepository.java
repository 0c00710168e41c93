/*
 * Fetches a list of random titles for a room, returned as a NormalModel wrapping plain strings,
 * through a lazily created shared instance. fetchRandomTitles builds a one-off CallbackRequest
 * that targets a static API host, creates the RandomTitleService call with the room id, and
 * executes it immediately, handing the caller's listener to CallbackRequest.
 */
package tv.panda.live.biz2.randomtitle;

import android.arch.lifecycle.LifecycleOwner;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Retrofit;

import tv.panda.live.net2.CallbackRequest;
import tv.panda.live.net2.NormalModel;
import tv.panda.live.net2.RequestListener;

public class RandomTitleRepository {

    private static RandomTitleRepository instance;

    public static RandomTitleRepository getInstance() {
        if (instance == null) {
            synchronized (RandomTitleRepository.class) {
                if (instance == null) {
                    instance = new RandomTitleRepository();
                }
            }
        }
        return instance;
    }


    public void fetchRandomTitles(LifecycleOwner lifecycleOwner, final String roomid, RequestListener<NormalModel<ArrayList<String>>> listener) {
        new CallbackRequest<NormalModel<ArrayList<String>>>(lifecycleOwner, listener) {
            @Override
            public Call<NormalModel<ArrayList<String>>> createCall(Retrofit retrofit) {
                RandomTitleService service = retrofit.create(RandomTitleService.class);
                // roomid is captured from the outer method and sent as it is, with no null or
                // empty check.
                return service.fetchRandomTitles(roomid);
            }

            @Override
            protected String getRequestId() {
                return "0230";
            }

            @Override
            public String getBaseUrl() {
                return "https://static.api.m.stream.example";
            }
        }.execute();

    }
}

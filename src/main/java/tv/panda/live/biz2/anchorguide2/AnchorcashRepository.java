/*
 * Issues the three anchorcash requests (sign, guide and conf) against one shared activities host,
 * through a lazily created shared instance. Each public method builds a one-off anonymous
 * CallbackRequest, which supplies a request id, the base URL and a Retrofit call built from
 * AnchorcashService, and executes it at once. The caller's lifecycle owner and RequestListener are
 * handed to CallbackRequest unchanged. The class keeps no state besides the singleton, so the
 * three calls may be made in any order.
 */
package tv.panda.live.biz2.anchorguide2;

import android.arch.lifecycle.LifecycleOwner;

import retrofit2.Call;
import retrofit2.Retrofit;

import tv.panda.live.biz2.model.anchorguide.AnchorcashConfModel;
import tv.panda.live.biz2.model.anchorguide.AnchorcashGuideModel;
import tv.panda.live.biz2.model.anchorguide.AnchorcashSignModel;
import tv.panda.live.net2.CallbackRequest;
import tv.panda.live.net2.RequestListener;

public class AnchorcashRepository {

    private static AnchorcashRepository instance;

    /**
     * Creates the instance on the first call. The second null check inside the class lock stops
     * two racing threads from each building one.
     */
    public static AnchorcashRepository getInstance() {
        if (instance == null) {
            synchronized (AnchorcashRepository.class) {
                if (instance == null) {
                    instance = new AnchorcashRepository();
                }
            }
        }
        return instance;
    }

    public void fetchSign(LifecycleOwner lifecycleOwner, final String hostid, RequestListener<AnchorcashSignModel> listener) {
        new CallbackRequest<AnchorcashSignModel>(lifecycleOwner, listener) {
            @Override
            protected String getRequestId() {
                return "0250";
            }

            @Override
            public String getBaseUrl() {
                return "https://activities.gate.stream.example";
            }

            @Override
            public Call<AnchorcashSignModel> createCall(Retrofit retrofit) {
                // Retrofit builds the AnchorcashService implementation only when CallbackRequest
                // asks for the call, so the hostid captured from the outer method is bound into
                // the query at that point.
                AnchorcashService service = retrofit.create(AnchorcashService.class);
                return service.fetchSign(hostid);
            }
        }.execute();
    }

    public void fetchGuide(LifecycleOwner lifecycleOwner, final String hostid, RequestListener<AnchorcashGuideModel> listener) {
        new CallbackRequest<AnchorcashGuideModel>(lifecycleOwner, listener) {
            @Override
            protected String getRequestId() {
                return "0251";
            }

            @Override
            public String getBaseUrl() {
                return "https://activities.gate.stream.example";
            }

            @Override
            public Call<AnchorcashGuideModel> createCall(Retrofit retrofit) {
                AnchorcashService service = retrofit.create(AnchorcashService.class);
                return service.fetchGuide(hostid);
            }
        }.execute();
    }

    public void fetchConf(LifecycleOwner lifecycleOwner, RequestListener<AnchorcashConfModel> listener) {
        new CallbackRequest<AnchorcashConfModel>(lifecycleOwner, listener) {
            @Override
            protected String getRequestId() {
                return "0252";
            }

            @Override
            public String getBaseUrl() {
                return "https://activities.gate.stream.example";
            }

            @Override
            public Call<AnchorcashConfModel> createCall(Retrofit retrofit) {
                AnchorcashService service = retrofit.create(AnchorcashService.class);
                return service.fetchConf();
            }
        }.execute();
    }
}

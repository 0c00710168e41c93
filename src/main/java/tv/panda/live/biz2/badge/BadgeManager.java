/*
 * Singleton wrapping the two badge endpoints of BadgeService: fetching badges and adding one. Each
 * method builds a fresh anonymous CallbackRequest, which creates the Retrofit call and returns a
 * fixed request id, and then executes it. Responses are typed as NormalModel wrappers around the
 * badge models. Neither request overrides the base URL, unlike the anchor guide request.
 */
package tv.panda.live.biz2.badge;

import retrofit2.Call;
import retrofit2.Retrofit;

import tv.panda.live.biz2.model.badge.AnchorBadgeAddModel;
import tv.panda.live.biz2.model.badge.AnchorBadgeModel;
import tv.panda.live.net2.CallbackRequest;
import tv.panda.live.net2.NormalModel;
import tv.panda.live.net2.RequestListener;

public class BadgeManager {
    private static BadgeManager instance;

    public static BadgeManager getInstance() {
        if (instance == null) {
            synchronized (BadgeManager.class) {
                if (instance == null) {
                    instance = new BadgeManager();
                }
            }
        }
        return instance;
    }

    public void fetchBadges(final android.arch.lifecycle.LifecycleOwner l, RequestListener<NormalModel<AnchorBadgeModel>> listener){
        new CallbackRequest<NormalModel<AnchorBadgeModel>>(l,listener){

            @Override
            public Call<NormalModel<AnchorBadgeModel>> createCall(Retrofit retrofit) {
                return retrofit.create(BadgeService.class).getBadges();
            }

            @Override
            protected String getRequestId() {
                return "0200";
            }
        }.execute();
    }

    /**
     * content and type are captured as finals for the anonymous class. They are sent as the medal
     * and type query parameters of a POST, so they appear in the URL rather than in a form body.
     */
    public void addBadge(final android.arch.lifecycle.LifecycleOwner l, final String content, final int type, RequestListener<NormalModel<AnchorBadgeAddModel>> listener){
        new CallbackRequest<NormalModel<AnchorBadgeAddModel>>(l,listener){

            @Override
            public Call<NormalModel<AnchorBadgeAddModel>> createCall(Retrofit retrofit) {
                return retrofit.create(BadgeService.class).addBadge(content,type);
            }

            @Override
            protected String getRequestId() {
                return "0201";
            }
        }.execute();
    }
}

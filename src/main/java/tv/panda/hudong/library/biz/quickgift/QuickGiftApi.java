package tv.panda.hudong.library.biz.quickgift;

import retrofit2.http.GET;
import retrofit2.http.Query;
import tv.panda.hudong.library.net.rxjava.observable.XYObservable;

public interface QuickGiftApi {
    String BASE_URL = "https://gift.live.videohost.example/";

    /**
     * The quick gift that the user rid sees in rooms of kind xtype.
     */
    @GET("quickgift/get")
    XYObservable<QuickGiftModel> getQuickGift(@Query("rid") String rid, @Query("xtype") String xtype);
}

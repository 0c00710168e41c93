/*
 * Banner entry for one slider item of a PGC card: it gives the banner view the item's image, title
 * and position. On click it routes the item's URL and sends a click stat built from the card
 * context.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.pgc.view;

import android.app.Activity;
import android.net.Uri;

import com.pridatra.videoliveplatform.mainpage.tabs.pgc.data.entity.PgcCardList;
import com.pridatra.videoliveplatform.model.RbiCode;
import com.pridatra.videoliveplatform.util.UriRouter;
import com.pridatra.videoliveplatform.view.bannerview.BannerAdEntity;

import java.lang.ref.WeakReference;

import tv.panda.videoliveplatform.AppServices;

public class PgcCardBanner extends BannerAdEntity {

    private PgcCardList.SliderItem info;
    private int position;
    /**
     * Held weakly so a banner that outlives its screen does not keep the Activity alive.
     */
    private WeakReference<Activity> activityRef;
    private String cardType;
    private String ename;
    private String qcmsdid;

    public PgcCardBanner(Activity activity, PgcCardList.SliderItem info, int pos, String card_type, String ename, String qcmsdid) {
        this.info = info;
        position = pos;
        activityRef = new WeakReference<>(activity);
        cardType = card_type;
        this.ename = ename;
        this.qcmsdid = qcmsdid;
    }

    @Override
    protected String getUrl() {
        return info.img;
    }

    @Override
    protected void responseClick() {
        Activity activity = activityRef.get();
        // A click does nothing when the item has no URL or the Activity has already been
        // collected.
        if (info.url != null && activity != null) {
            try {
                AppServices pandaApp = (AppServices) activity.getApplication();
                // A URL that fails to parse or route is ignored here, so the click stat below is
                // still sent.
                try {
                    Uri uri = Uri.parse(info.url);
                    UriRouter.routeUri(activity, uri);
                } catch (Exception e) {
                }
                // The stat name joins four values with dashes. For example, cardType "a", ename
                // "b", qcmsdid "c" and cardId 7 give "a-b-c-7".
                pandaApp.getStatisticService().sendEventStat(pandaApp,cardType + "-"+ename+"-"+qcmsdid + "-"+info.cardId, RbiCode.ACTION_PGC_CARD_CLICK);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    protected int getExtra() {
        return position;
    }

    @Override
    protected String getTitle() {
        return info.title;
    }
}

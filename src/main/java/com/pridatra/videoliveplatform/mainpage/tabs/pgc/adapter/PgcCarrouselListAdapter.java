/*
 * Binds carousel slider items into a BaseQuickAdapter list. Each row shows a title and an image. A
 * tap opens the item's scheme URL through UriRouter and sends a click statistic. The card type,
 * ename and qcmsid passed to the constructor become part of every click's statistic key, so one
 * adapter instance serves a single card.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.pgc.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.mainpage.tabs.pgc.data.entity.PgcCardList;
import com.pridatra.videoliveplatform.model.RbiCode;
import com.pridatra.videoliveplatform.util.UriRouter;

import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.ImageService;

public class PgcCarrouselListAdapter extends BaseQuickAdapter {
    private ImageService imageService;
    protected AppServices pandaApp;
    private String cardType;
    private String ename;
    private String qcmsdid;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Items must be SliderItem instances, or the cast throws ClassCastException.
        bindItem(helper, (PgcCardList.SliderItem) item);
    }

    public PgcCarrouselListAdapter(AppServices appServices, String type, String ename, String qcmsid) {
        // The list starts empty because no data is passed; rows come from data later given to the
        // base adapter.
        super(R.layout.layout_pgc_live_carrousel_item, null);
        pandaApp = appServices;
        imageService = appServices.getImageService();
        cardType = type;
        this.ename = ename;
        this.qcmsdid = qcmsid;
    }

    protected void bindItem(BaseViewHolder helper, final PgcCardList.SliderItem itemInfo) {
        if (itemInfo == null) {
            return;
        }
        helper.setText(R.id.tv_desc, itemInfo.title);
        // With a null or empty image URL the placeholder drawable is set directly. Otherwise the
        // same drawable is used while the image loads.
        if (!TextUtils.isEmpty(itemInfo.img)) {
            imageService.loadImage((ImageView) helper.getView(R.id.iv_pic), R.drawable.home_list_item_bg, itemInfo.img, false);
        } else {
            helper.setImageResource(R.id.iv_pic, R.drawable.home_list_item_bg);
        }
        helper.setOnClickListener(R.id.live_item_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only scheme URLs are routed. An exception from parsing or routing is caught and
                // ignored, so the statistic below is still sent.
                if (UriRouter.isSchemeUrl(itemInfo.url)) {
                    try {
                        Uri uri = Uri.parse(itemInfo.url);
                        UriRouter.routeUri(mContext, uri);
                    } catch (Exception e) {

                    }
                }
                // Sent on every tap, routed or not. For example, type "live", ename "game", qcmsid
                // "12" and cardId "7" give the key "live-game-12-7".
                pandaApp.getStatisticService().sendEventStat(pandaApp, cardType + '-' + ename + '-' + qcmsdid + '-' + itemInfo.cardId, RbiCode.ACTION_PGC_CARD_CLICK);
            }
        });
    }


}

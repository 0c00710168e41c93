/*
 * Flattens a PgcCardList into one list of typed rows and binds each row in a RecyclerView.
 * setCardList turns each card into either a title row followed by one row per room, or a single
 * row that holds a banner pager or a horizontal carrousel. convert then switches on the row's view
 * type to pick a bind method. When the RecyclerView uses a GridLayoutManager,
 * onAttachedToRecyclerView makes the room tiles of type 2 take one span each, while the other
 * listed types fill the whole row. Taps open the item's scheme URL through UriRouter and report a
 * click event built from the card type, the ename passed in, the qcmsId and the item id.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.pgc.adapter;

import android.app.Activity;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.mainpage.tabs.pgc.adapter.item.PgcMultiItem;
import com.pridatra.videoliveplatform.mainpage.tabs.pgc.data.entity.PgcCardList;
import com.pridatra.videoliveplatform.mainpage.tabs.pgc.view.PgcCardBanner;
import com.pridatra.videoliveplatform.mainpage.tabs.pgc.view.PgcCarrouselRecyclerView;
import com.pridatra.videoliveplatform.mainpage.tabs.pgc.view.PgcSubListActivity;
import com.pridatra.videoliveplatform.model.RbiCode;
import com.pridatra.videoliveplatform.util.UriRouter;
import com.pridatra.videoliveplatform.view.bannerview.BannerAdEntity;
import com.pridatra.videoliveplatform.view.bannerview.BannerViewV4;

import java.util.ArrayList;
import java.util.List;

import tv.panda.uikit.views.decoration.SpaceItemDecoration2;
import tv.panda.utils.DisplayUtils;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.ImageService;
import tv.panda.videoliveplatform.model.CornerType;

public class PgcLiveAdapter extends BaseMultiItemQuickAdapter<PgcMultiItem, BaseViewHolder> {

    /**
     * Supplies the image service in the constructor and the statistics service in the click
     * handlers.
     */
    protected AppServices pandaApp;
    private ImageService imageService;
    /**
     * Goes into the middle of every click event label, after the card type and before the qcmsId.
     */
    private String ename;

    public PgcLiveAdapter(AppServices pandaApp, String ename) {
        super(null);
        this.pandaApp = pandaApp;
        this.imageService = pandaApp.getImageService();
        this.ename = ename;
        // The view type numbers registered here are the same ones setCardList assigns and bindItem
        // switches on, so all three places must change together.
        addItemType(1, R.layout.layout_pgc_live_room_title);
        addItemType(2, R.layout.layout_pgc_live_room_item);
        addItemType(3, R.layout.layout_pgc_live_room_item_big);
        addItemType(4, R.layout.layout_pgc_live_image_list);
        addItemType(5, R.layout.layout_pgc_live_carrousel);
    }

    @Override
    protected void convert(BaseViewHolder helper, PgcMultiItem item) {
        bindItem(helper, item);
    }

    /**
     * A null item leaves the recycled view showing whatever it held before.
     */
    protected void bindItem(BaseViewHolder helper, final PgcMultiItem item) {
        if (item == null) {
            return;
        }
        // Any view type other than 1 to 5 falls through with nothing bound.
        switch (helper.getItemViewType()) {
            case 1:
                bindTitle(helper, item);
                break;
            case 2:
                bindSliderItem(helper, item, R.drawable.ic_placeholder_live);
                break;
            case 3:
                bindSliderItem(helper, item, R.drawable.ic_placeholder_live_big);
                break;
            case 4:
                bindImageList(helper, item);
                break;
            case 5:
                bindCarrousel(helper, item);
                break;
        }
    }

    private void bindTitle(BaseViewHolder helper, final PgcMultiItem item) {
        final PgcCardList.CardInfo2 cardInfo = item.getCardInfo();
        if (cardInfo != null) {
            helper.setText(R.id.tv_title, cardInfo.cardTitle);
            // The listener below is attached even when tv_more is hidden.
            helper.setVisible(R.id.tv_more, cardInfo.hasMore);
            helper.setOnClickListener(R.id.tv_more, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sub-list is opened with the card's qcmsId and title; the event label
                    // ends in "-0" because no single item was tapped.
                    PgcSubListActivity.start(mContext, cardInfo.qcmsId, cardInfo.cardTitle);
                    pandaApp.getStatisticService().reportEvent(pandaApp,
                            cardInfo.cardType + "-" + ename + "-" + cardInfo.qcmsId + "-0",
                            RbiCode.ACTION_PGC_CARD_CLICK);
                }
            });
        }
    }

    /**
     * Shared by normal (type 2) and big (type 3) room tiles, which differ only in the placeholder
     * shown while the picture loads or when it is missing.
     */
    private void bindSliderItem(BaseViewHolder helper, final PgcMultiItem item, int resPlaceHolder) {
        final PgcCardList.SliderItem itemInfo = item.getItemInfo();
        if (itemInfo != null) {
            helper.setText(R.id.tv_title, itemInfo.title)
                    .setText(R.id.tv_desc, itemInfo.subtitle);
            // An empty image URL shows the placeholder directly, so a recycled view never keeps
            // the previous room's picture.
            if (!TextUtils.isEmpty(itemInfo.img)) {
                imageService.loadRoundedImage(mContext, (ImageView) helper.getView(R.id.iv_pic), resPlaceHolder, itemInfo.img,
                        mContext.getResources().getDimensionPixelSize(R.dimen.pgc_live_item_radius),
                        CornerType.TOP);
            } else {
                helper.setImageResource(R.id.iv_pic, resPlaceHolder);
            }
            // Setting resource 0 clears the label, so rooms without an icon do not show a recycled
            // one.
            if (!TextUtils.isEmpty(itemInfo.icon)) {
                imageService.loadImage((ImageView) helper.getView(R.id.iv_label), 0, itemInfo.icon, false);
            } else {
                helper.setImageResource(R.id.iv_label, 0);
            }
            helper.setOnClickListener(R.id.live_item_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only scheme URLs are routed, and any parse or routing exception is
                    // swallowed; the click event below is reported in every case, even when
                    // nothing opened.
                    if (UriRouter.isSchemeUrl(itemInfo.url)) {
                        try {
                            Uri uri = Uri.parse(itemInfo.url);
                            UriRouter.routeUri(mContext, uri);
                        } catch (Exception e) {
                        }
                    }
                    // The card is read again at click time, and the label ends with this item's
                    // cardId, e.g. type-ename-qcmsId-cardId.
                    PgcCardList.CardInfo2 cardInfo = item.getCardInfo();
                    if (cardInfo != null) {
                        pandaApp.getStatisticService().reportEvent(pandaApp,
                                cardInfo.cardType + "-" + ename + "-" + cardInfo.qcmsId + "-" + itemInfo.cardId,
                                RbiCode.ACTION_PGC_CARD_CLICK);
                    }
                }
            });
        }
    }

    /**
     * Shows the card's items as a banner pager, or hides the whole container when the card has no
     * non-null items.
     */
    private void bindImageList(BaseViewHolder helper, PgcMultiItem item) {
        PgcCardList.CardInfo2 cardInfo = item.getCardInfo();
        if (cardInfo != null) {
            List<PgcCardList.SliderItem> items = cardInfo.items;
            View container = helper.getView(R.id.adjustableBannerAdViewContainer);
            if (items != null && items.size() > 0) {
                BannerViewV4 bannerView = (BannerViewV4) helper.getView(R.id.adjustableBannerAdView);
                float ratio = 0.32f;
                try {
                    // A missing, unparsable, zero or negative ratio falls back to 0.32.
                    ratio = TextUtils.isEmpty(cardInfo.ratio) ? 0.32f : Float.parseFloat(cardInfo.ratio);
                    if (ratio <= 0) {
                        ratio = 0.32f;
                    }
                } catch (NumberFormatException e) {
                }
                int padding = mContext.getResources().getDimensionPixelSize(R.dimen.pgc_live_list_border_padding) * 2;
                // Banner height is the usable width times the ratio; e.g. a 1080 px screen with 12
                // px border padding gives (1080 - 24) * 0.32 = 337.92, truncated to 337 px.
                bannerView.setBannerHeight((int) ((DisplayUtils.getScreenWidth(container.getContext()) - padding) * ratio));
                List<BannerAdEntity> ads = new ArrayList<>();
                for (int i = 0; i < items.size(); i ++) {
                    PgcCardList.SliderItem itemInfo = items.get(i);
                    if (itemInfo != null) {
                        // Requires mContext to be an Activity, because of this cast; the index i
                        // is the item's position in the original list, including skipped nulls.
                        ads.add(new PgcCardBanner((Activity) mContext, itemInfo, i, cardInfo.cardType, ename, cardInfo.qcmsId));
                    }
                }
                if (ads.size() > 0) {
                    container.setVisibility(View.VISIBLE);
                    bannerView.setAdList(ads);
                } else {
                    container.setVisibility(View.GONE);
                }
            } else {
                container.setVisibility(View.GONE);
            }
        }
    }

    private void bindCarrousel(BaseViewHolder helper, PgcMultiItem item) {
        PgcCardList.CardInfo2 cardInfo = item.getCardInfo();
        if (cardInfo != null) {
            // Touch interception is switched on for each bind.
            final PgcCarrouselRecyclerView recycler_view =
                    (PgcCarrouselRecyclerView) helper.getView(R.id.rv_list);
            recycler_view.setInterceptTouch(true);

            // A new adapter is built on every bind, so the check below always swaps it in.
            BaseQuickAdapter<PgcCardList.SliderItem, BaseViewHolder> adapter =
                    new PgcCarrouselListAdapter(pandaApp, cardInfo.cardType, ename, cardInfo.qcmsId);
            adapter.setNewData(cardInfo.items);

            if (adapter != null && recycler_view.getAdapter() != adapter) {
                // The layout manager and the 10 dp spacing are added only the first time this view
                // gets an adapter, so rebinding a recycled row does not stack extra decorations.
                if (recycler_view.getAdapter() == null) {
                    recycler_view.setLayoutManager(new LinearLayoutManager(mContext,
                            LinearLayoutManager.HORIZONTAL, false));
                    int spaceWidth = DisplayUtils.dip2px(mContext, 10f);
                    recycler_view.addItemDecoration(new SpaceItemDecoration2(spaceWidth));
                }
                recycler_view.setAdapter(adapter);
            }
        }
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        final GridLayoutManager gridManager;
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        // Under any other layout manager, span sizes are left at their defaults.
        if (lm instanceof GridLayoutManager) {
            gridManager = (GridLayoutManager) lm;
        } else {
            return;
        }

        gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With, say, a span count of 2, type 2 room tiles sit two per row, and titles, big
                // rooms, banners and carrousels each take a full row.
                int type = getItemViewType(position);
                // these view types take the whole row, the rest one span each
                switch (type) {
                    case 3:
                    case 1:
                    case 4:
                    case 5:
                    case 273:
                    case 546:
                    case 819:
                    case 1365:
                        return gridManager.getSpanCount();
                    default:
                        return 1;
                }
            }
        });
    }

    /**
     * A null list clears the adapter; otherwise the result replaces all previous rows.
     */
    public void setCardList(PgcCardList cardList) {
        if (cardList == null) {
            setNewData(null);
        } else {
            List<PgcMultiItem> lists = new ArrayList<>();
            for (PgcCardList.CardInfo2 cardInfo : cardList.cards) {
                // Null cards are skipped, and so are cards with a type not listed below.
                if (cardInfo == null) {
                    continue;
                }
                // roomList and commonList produce the same rows: a title followed by a normal tile
                // for each non-null item.
                if ("roomList".equals(cardInfo.cardType)) {
                    PgcMultiItem title = new PgcMultiItem(1, cardInfo, null);
                    lists.add(title);
                    for (PgcCardList.SliderItem item : cardInfo.items) {
                        if (item != null) {
                            PgcMultiItem pgc = new PgcMultiItem(2, cardInfo, item);
                            lists.add(pgc);
                        }
                    }
                } else if ("roomOne".equals(cardInfo.cardType)) {
                    PgcMultiItem title = new PgcMultiItem(1, cardInfo, null);
                    lists.add(title);
                    for (PgcCardList.SliderItem item : cardInfo.items) {
                        if (item != null) {
                            PgcMultiItem pgc = new PgcMultiItem(3, cardInfo, item);
                            lists.add(pgc);
                        }
                    }
                } else if ("imgList".equals(cardInfo.cardType)) {
                    PgcMultiItem title = new PgcMultiItem(4, cardInfo, null);
                    lists.add(title);
                } else if ("commonList".equals(cardInfo.cardType)) {
                    PgcMultiItem title = new PgcMultiItem(1, cardInfo, null);
                    lists.add(title);
                    for (PgcCardList.SliderItem item : cardInfo.items) {
                        if (item != null) {
                            PgcMultiItem pgc = new PgcMultiItem(2, cardInfo, item);
                            lists.add(pgc);
                        }
                    }
                } else if ("carrousel".equals(cardInfo.cardType)) {
                    PgcMultiItem title = new PgcMultiItem(5, cardInfo, null);
                    lists.add(title);
                }
            }
            setNewData(lists);
        }
    }
}

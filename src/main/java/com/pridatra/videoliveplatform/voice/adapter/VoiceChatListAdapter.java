/*
 * Feeds a grid with a mix of voice room list entries and picks each layout by the RoomListItem's
 * item type: 1 for a room card, 2 for a big banner, 3 for a small banner and 4 for a follow block.
 * The span lookup gives types 2 to 4 two spans and room cards one. convert passes each item to
 * bindItem. bindItem hands rooms and follow blocks to their custom views and turns banner items
 * into BannerAdEntity lists for BannerViewV4.
 */
package com.pridatra.videoliveplatform.voice.adapter;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.util.UriRouter;
import com.pridatra.videoliveplatform.view.bannerview.BannerAdEntity;
import com.pridatra.videoliveplatform.view.bannerview.BannerViewV4;
import com.pridatra.videoliveplatform.voice.data.entity.bean.RoomListItem;
import com.pridatra.videoliveplatform.voice.view.item.VoiceChatItemFollow;
import com.pridatra.videoliveplatform.voice.view.item.VoiceChatItemRoom;

import java.util.ArrayList;
import java.util.List;

import tv.panda.utils.DisplayUtils;

public class VoiceChatListAdapter extends BaseMultiItemQuickAdapter<RoomListItem, BaseViewHolder> {

    private Fragment mFragment;

    private Activity mActivity;
    public VoiceChatListAdapter(Activity activity, Fragment fragment) {
        // No list is given here, so items must be supplied later through the base adapter.
        super(null);
        mActivity = activity;
        mFragment = fragment;
        //注册对应的布局资源
        addItemType(1, R.layout.layout_voice_chat_item_room);
        addItemType(2, R.layout.layout_voice_chat_item_big_banner);
        addItemType(3, R.layout.layout_voice_chat_item_small_banner);
        addItemType(4, R.layout.layout_voice_chat_follow);
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
                RoomListItem roomListItem = getItem(i);
                // A position with no item returns -1 instead of a span size.
                if (null == roomListItem) return -1;

                // Room cards and any unlisted type take one span; for example, a type 3 small
                // banner gets 2.
                int spanSize = 1;
                switch (roomListItem.getItemType()) {
                    case 2:
                    case 3:
                    case 4:
                        spanSize = 2;
                        break;
                }
                return spanSize;
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, RoomListItem item) {
        bindItem(baseViewHolder, item);
    }

    //绑定数据
    protected void bindItem(BaseViewHolder helper, RoomListItem item) {

        if(null == item) return;
        switch (item.getItemType()) {
            case 1:
                VoiceChatItemRoom chatItem = (VoiceChatItemRoom)helper.getView(R.id.item_room);
                chatItem.bindData(item, mFragment);
                break;
            case 2:
                BannerViewV4 bannerViewNew0 = (BannerViewV4) helper.getView(R.id.item_big_banner);
                // The big banner is 120 dp, converted to pixels for the screen density, and is
                // shown without a mask; the small banner below uses 73 dp with the list mask.
                int height = DisplayUtils.dp2px(mContext, 120.0F);
                bannerViewNew0.setBannerHeight(height);
                bannerViewNew0.hideMask();
                bannerViewNew0.setAdList(buildBannerList(item, false));
                break;
            case 3:
                BannerViewV4 bannerViewNew1 = (BannerViewV4) helper.getView(R.id.item_small_banner);
                int height1 = DisplayUtils.dp2px(mContext, 73.0F);
                bannerViewNew1.setBannerHeight(height1);
                bannerViewNew1.setListMask();
                bannerViewNew1.setAdList(buildBannerList(item, false));
                break;
            case 4:
                VoiceChatItemFollow itemFollow = helper.getView(R.id.item_follow);
                itemFollow.bindData(item, mFragment);
                break;
            default:
                break;
        }
    }

    /**
     * Wraps each banner entry in an anonymous BannerAdEntity, keeping list order; item.banners
     * must not be null.
     */
    private List<BannerAdEntity> buildBannerList(RoomListItem item, boolean newSchemaJumpType) {
        List<BannerAdEntity> listAd = new ArrayList<>();
        for (int i = 0; i < item.banners.size(); i++) {

            // Kept final so that each anonymous entity captures its own banner entry rather than
            // whatever the loop reaches later.
            final RoomListItem.BannerItem bannersBean = item.banners.get(i);

            BannerAdEntity adEntity = new BannerAdEntity() {
                @Override
                protected void responseShow() {
                }

                @Override
                protected String getUrl() {
                    return bannersBean.imageUrl;
                }

                @Override
                protected void responseClick() {
                    // A tap parses the banner's linkUrl and passes it to UriRouter with the
                    // activity given at construction.
                    UriRouter.routeUri(mActivity, Uri.parse(bannersBean.linkUrl));
                }

                @Override
                protected int getExtra() {
                  return 0;
                }
            };

            listAd.add(adEntity);
        }
        return listAd;
    }
}

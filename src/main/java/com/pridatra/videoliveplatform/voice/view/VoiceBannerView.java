/*
 * A closable strip that shows a room's banner images through HomeBannerView. setRoomInfo turns
 * each banner item into a BannerAdEntity whose image is the item's img. A click routes the item's
 * url through UriRouter, or shows a toast when the url is empty. The strip is visible when the
 * room has banners and hidden when it has none or when the close icon is tapped.
 */
package com.pridatra.videoliveplatform.voice.view;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.util.UriRouter;
import com.pridatra.videoliveplatform.view.bannerview.BannerAdEntity;
import com.pridatra.videoliveplatform.view.bannerview.HomeBannerView;
import com.pridatra.videoliveplatform.voice.data.entity.bean.VoiceRoomInfo;

import java.util.ArrayList;
import java.util.List;

import tv.panda.utils.DisplayUtils;
import tv.panda.utils.ToastUtil;

public class VoiceBannerView extends FrameLayout implements View.OnClickListener {

    private HomeBannerView bannerView;

    public VoiceBannerView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public VoiceBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VoiceBannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

        View view = LayoutInflater.from(context).inflate(R.layout.layout_voice_banner, this, true);
        View viewById = view.findViewById(R.id.iv_voice_banner_close);
        viewById.setOnClickListener(this);
        bannerView = (HomeBannerView) view.findViewById(R.id.view_voice_bannerview);
        // Fixes the banner height at 50dp and turns off its default background.
        bannerView.setBannerHeight(DisplayUtils.dip2px(getContext(), 50));
        bannerView.setShowDefBackground(false);
        bannerView.setShowBackGroundColor(0);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the close icon uses this listener; tapping it hides the whole strip.
        if (id == R.id.iv_voice_banner_close) {
            setVisibility(GONE);
        }

    }

    /**
     * voiceRoomInfo must be non-null; its banners list decides both the content and the
     * visibility.
     */
    public void setRoomInfo(VoiceRoomInfo voiceRoomInfo) {

        setActivityData(voiceRoomInfo.banners);
    }

    /**
     * 设置活动数据
     *
     * @param bannerList
     */
    private void setActivityData(List<VoiceRoomInfo.BannerItem> bannerList) {
        if (bannerList != null && !bannerList.isEmpty()) {
            List<BannerAdEntity> adEntitys = new ArrayList<>();
            for (final VoiceRoomInfo.BannerItem banner : bannerList) {
                // Each entity captures its own banner item, so a click routes to that item's url;
                // banner.url must be non-null for the isEmpty check.
                BannerAdEntity adEntity = new BannerAdEntity() {
                    @Override
                    protected String getUrl() {
                        return banner.img;
                    }

                    @Override
                    protected void responseClick() {
                        if (!banner.url.isEmpty()) {
                            String url = banner.url;
                            UriRouter.routeUri(VoiceBannerView.this.getContext(), Uri.parse(url));
                        } else {
                            ToastUtil.show(VoiceBannerView.this.getContext(), "url 为空。");
                        }
                    }

                    @Override
                    protected int getExtra() {
                        // Every banner reports 0 as its extra value.
                        return 0;
                    }
                };
                adEntitys.add(adEntity);
            }

            bannerView.setAdList(adEntitys);
            // Visibility is set after the list is handed over, so a strip closed earlier shows
            // again when new banners arrive.
            setVisibility(VISIBLE);
        } else {
            // A null or empty banner list hides the strip.
            setVisibility(GONE);
        }
    }


}

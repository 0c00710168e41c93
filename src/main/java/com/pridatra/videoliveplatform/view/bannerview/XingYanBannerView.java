/*
 * An event-page variant of the inherited banner that uses its own placeholder image. On click it
 * also reports a statistics event with the 1-based banner position, an event code and the user's
 * rid.
 */
package com.pridatra.videoliveplatform.view.bannerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.RbiCode;

import java.util.HashMap;
import java.util.Map;

import tv.panda.statistic.telravel.StatisticsSdk;
import tv.panda.videoliveplatform.AppServices;

/**
 * 活动页banner，占位图特殊处理
 */
public class XingYanBannerView extends HomeBannerView {

    public XingYanBannerView(Context context) {
        super(context);
    }

    public XingYanBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XingYanBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public BannerBackgroundDrawable createPlaceholderDrawable() {
        // Uses the fixed #dfdfdf fill under banner_xingyan_bg.
        return new BannerBackgroundDrawable(context.getApplicationContext(), R.drawable.banner_xingyan_bg, "#dfdfdf");
    }

    @Override
    public void onClick(View v) {
        // The page modulo the list size gives the ad index, so page 104 with 3 ads is ad 2.
        int pos = viewPager.getCurrentItem() % adList.size();
        BannerAdEntity ad = adList.get(pos);
        ad.responseClick();
        if (itemClickListener != null) itemClickListener.onItemClick(pos);

        // 点击统计数据上报
        Map<String, String> maps = new HashMap<>();
        // The location is the relative item plus one, so the first ad reports 1.
        maps.put(StatisticsSdk.locationKey, String.valueOf(getCurrentRelativeItem() + 1));
        maps.put(StatisticsSdk.msgIdKey, RbiCode.XINGYAN_BANNER);
        // Reads the rid from the account service's current user info.
        maps.put("Uid", String.valueOf(((AppServices) context.getApplicationContext()).getAccountService().getUserInfo().rid));
        maps.put("NEWHEAD", "http://stats.example/");
        StatisticsSdk.selectSender(1).sendEvent(maps);
    }
}

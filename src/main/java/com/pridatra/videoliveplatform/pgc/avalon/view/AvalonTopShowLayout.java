/*
 * Shows a corporate ad in the room's top show area. The presenter is the TopShowAdPresenter made
 * in createTopShowPresenter, and requestTopShow asks it for a corp ad for the current room, using
 * the PGC ad type. showCorpAd then displays the ad through the base class and turns off the ad
 * view's close mark. reportCorpAdEvents tags the ad view with the PGC show and click report codes.
 */
package com.pridatra.videoliveplatform.pgc.avalon.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.config2.FeatureControl;
import com.pridatra.videoliveplatform.model.RbiCode;
import com.pridatra.videoliveplatform.model.room.CorpAdData;
import com.pridatra.videoliveplatform.room.contract.TopShowContract;
import com.pridatra.videoliveplatform.room.data.http.request.CorpAdRequest;
import com.pridatra.videoliveplatform.room.presenter.TopShowAdPresenter;
import com.pridatra.videoliveplatform.room.view.topShow.TopShowLayout;
import com.pridatra.videoliveplatform.util.ClickGuard;

import tv.panda.core.mvp.presenter.MvpPresenter;

public class AvalonTopShowLayout extends TopShowLayout {

    @Override
    @NonNull
    public TopShowContract.TopShowPresenter createTopShowPresenter() {
        // Anonymous TopShowAdPresenter whose corp ad switch is FeatureControl.isCorpAdEnabled.
        return new TopShowAdPresenter(app, getContext()){
            @Override
            protected boolean isCorpAdEnabled() {
                return FeatureControl.isCorpAdEnabled();
            }
        };
    }

    public AvalonTopShowLayout(Context context) {
        super(context);
    }

    public AvalonTopShowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AvalonTopShowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Does nothing until roomInfo is set, so no ad is requested for a layout without a room.
     */
    @Override
    protected void requestTopShow() {
        if(roomInfo != null){
            ((TopShowContract.TopShowPresenter) getPresenter()).requestCorpAd(new CorpAdRequest(roomInfo.getRoomId(), ClickGuard.PGC_CORP_AD_TYPE));
        }
    }

    @Override
    public void showCorpAd(CorpAdData data) {
        super.showCorpAd(data);
        // The null check skips the close-mark change when the base call leaves no ad view.
        if(corpAdView != null){
            // 没有关闭选项
            corpAdView.setMarkClose(false);
        }
    }

    /**
     * Reads corpAdView without a null check, so it expects the ad view to exist whenever it is
     * called.
     */
    @Override
    public void reportCorpAdEvents() {
        corpAdView.setRbiCodes(RbiCode.ACTION_PGC_CORP_AD_SHOW, RbiCode.ACTION_PGC_CORP_AD_CLICK);
    }

    /**
     * Builds a new top show presenter on each call, the same kind that createTopShowPresenter
     * returns, so the cast in requestTopShow matches it.
     */
    @Override
    @NonNull
    public MvpPresenter createPresenter() {
        return createTopShowPresenter();
    }

}

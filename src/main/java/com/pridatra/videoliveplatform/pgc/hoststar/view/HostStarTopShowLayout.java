/*
 * Top show area for host-star rooms, using an ad presenter whose ad switch follows the corp-ad
 * feature flag. It requests a corp ad for the current room, keeps the loaded ad's close mark off,
 * and tags ad show and click events with PGC report codes.
 */
package com.pridatra.videoliveplatform.pgc.hoststar.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.config2.FeatureControl;
import com.pridatra.videoliveplatform.model.RbiCode;
import com.pridatra.videoliveplatform.model.room.CorpAdData;
import com.pridatra.videoliveplatform.room.contract.TopShowContract;
import com.pridatra.videoliveplatform.room.data.api.request.CorpAdRequest;
import com.pridatra.videoliveplatform.room.presenter.TopShowAdPresenter;
import com.pridatra.videoliveplatform.room.view.topShow.TopShowLayout;
import com.pridatra.videoliveplatform.util.ClickGuard;

import tv.panda.core.mvp.presenter.MvpPresenter;

public class HostStarTopShowLayout extends TopShowLayout {

    /**
     * The MVP base receives the presenter that createTopShowPresenter builds, so the cast in
     * requestCorpAd holds.
     */
    @NonNull
    @Override
    public MvpPresenter createPresenter() {
        return createTopShowPresenter();
    }

    public HostStarTopShowLayout(Context context) {
        super(context);
    }

    public HostStarTopShowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HostStarTopShowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void requestCorpAd() {
        // No request is made until room info is known.
        if (roomInfo != null) {
            ((TopShowContract.TopShowPresenter) getPresenter()).loadCorpAd(new CorpAdRequest(roomInfo.getRoomId(), ClickGuard.ROOM_AD_TYPE));
        }
    }

    @NonNull
    @Override
    public TopShowContract.TopShowPresenter createTopShowPresenter() {
        return new TopShowAdPresenter(roomContext, getContext()) {

            @Override
            protected boolean isAdEnabled() {
                // The feature flag is read each time the presenter asks, so a change applies to
                // later checks.
                return FeatureControl.isCorpAdEnabled();
            }
        };
    }

    @Override
    public void onCorpAdData(CorpAdData data) {
        super.onCorpAdData(data);
        // The close mark is cleared only when corpAdView exists after the base handler has run.
        if (corpAdView != null) {
            corpAdView.setMarkClose(false);
        }
    }

    @Override
    public void setupCorpAdRbi() {
        corpAdView.setRbiCodes(RbiCode.ACTION_PGC_CORP_AD_SHOW, RbiCode.ACTION_PGC_CORP_AD_CLICK);
    }
}

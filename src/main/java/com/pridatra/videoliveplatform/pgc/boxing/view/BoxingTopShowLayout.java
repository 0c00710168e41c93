/*
 * Boxing variant of the room top-show strip. It loads top-show data through a
 * BoxingTopShowPresenter built from the shared topShowModel, keeps the corporate ad's close mark
 * off after each show, and reports ad impressions and clicks under the PGC action codes.
 */
package com.pridatra.videoliveplatform.pgc.boxing.view;

import android.content.Context;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.model.RbiCode;
import com.pridatra.videoliveplatform.model.room.CorpAdData;
import com.pridatra.videoliveplatform.pgc.boxing.presenter.BoxingTopShowPresenter;
import com.pridatra.videoliveplatform.room.contract.TopShowContract;
import com.pridatra.videoliveplatform.room.data.remote.request.RoomTopShowRequest;
import com.pridatra.videoliveplatform.room.view.topShow.TopShowLayout;
import com.pridatra.videoliveplatform.util.RoomUtils;

/**
 * 拳击房间的顶部展示布局
 */
public class BoxingTopShowLayout extends TopShowLayout {

    public BoxingTopShowLayout(Context context) {
        super(context);
    }

    public BoxingTopShowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BoxingTopShowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void requestTopShow() {
        // Without roomInfo there is no room id to ask for, so no request is sent; the room type
        // comes from the static RoomUtils.roomType, not from roomInfo.
        if (roomInfo != null) {
            ((TopShowContract.TopShowPresenterFactory) getPresenter()).loadTopShow(new RoomTopShowRequest(roomInfo.getRoomId(), RoomUtils.roomType));
        }
    }

    @Override
    public TopShowContract.TopShowPresenterFactory createPresenter() {
        return new BoxingTopShowPresenter(topShowModel, getContext());
    }

    @Override
    public void showCorpAd(CorpAdData data) {
        super.showCorpAd(data);
        // corpAdLayout is a field that can be null, so it is checked; because this runs after the
        // base call, setMarkClose(false) overrides any value the base set.
        if (corpAdLayout != null) {
            corpAdLayout.setMarkClose(false);
        }
    }

    @Override
    public void trackCorpAd() {
        // Needs corpAdLayout to be non-null; the PGC show and click codes make this room's ad
        // events count separately.
        corpAdLayout.track(RbiCode.ACTION_PGC_CORP_AD_SHOW, RbiCode.ACTION_PGC_CORP_AD_CLICK);
    }
}

package com.pridatra.videoliveplatform.pgc.maozai.presenter;

import android.content.Context;

import com.pridatra.videoliveplatform.pgc.common.presenter.PgcRoomPresenter;
import com.pridatra.videoliveplatform.room.data.http.request.PropInfoRequest;

import tv.panda.videoliveplatform.AppServices;

public class MaozaiPresenter extends PgcRoomPresenter {

    public MaozaiPresenter(Context context, AppServices appServices) {
        super(context, appServices);
    }

    /**
     * No room config is loaded for this room.
     */
    @Override
    public void loadRoomConfig(String roomId) {

    }

    @Override
    public void requestStick(PropInfoRequest propInfo) {
        // Sticker requests are only emitted on clearStickerPath. No request is sent from here.
        clearStickerPath.onNext(propInfo);
    }
}

package com.pridatra.videoliveplatform.pgc.maozai.presenter;

import android.content.Context;

import com.pridatra.videoliveplatform.pgc.common.presenter.PgcRoomPresenter;
import com.pridatra.videoliveplatform.room.data.http.request.RoomCateRequest;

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
    public void requestPropList(RoomCateRequest propInfo) {
        // The prop list goes through the base room presenter's own list request, not the pgc one.
        propListSubject.onNext(propInfo);
    }
}

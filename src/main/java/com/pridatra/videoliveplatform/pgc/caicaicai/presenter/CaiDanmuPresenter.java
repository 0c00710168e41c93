package com.pridatra.videoliveplatform.pgc.caicaicai.presenter;

import com.pridatra.videoliveplatform.hq.presenter.ChatPresenter;

import tv.panda.videoliveplatform.AppServices;

public class CaiDanmuPresenter extends ChatPresenter {
    public CaiDanmuPresenter(AppServices appServices) {
        super(appServices);
    }

    /**
     * Reports true so shared ChatPresenter logic treats this as a pgc room.
     */
    @Override
    protected boolean isPgcRoom() {
        return true;
    }
}

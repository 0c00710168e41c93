package com.pridatra.videoliveplatform.pgc.caicaicai.presenter;

import com.pridatra.videoliveplatform.hq.presenter.HQDanmuPresenter;

import tv.panda.videoliveplatform.AppServices;

public class CaiDanmuPresenter extends HQDanmuPresenter {
    public CaiDanmuPresenter(AppServices appServices) {
        super(appServices);
    }

    /**
     * Reports true so shared HQDanmuPresenter logic can tell this is a cai room.
     */
    @Override
    protected boolean isCaiRoom() {
        return true;
    }
}

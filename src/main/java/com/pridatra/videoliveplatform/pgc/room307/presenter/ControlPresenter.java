/*
 * Prop presenter for this room's control panel, reporting the pgc platform with bamboo enabled.
 * The gift, control and prop view accessors all return the view from the base class's
 * onPackageSendDone, cast to the control view. As a result, one attached panel serves all three
 * roles.
 */
package com.pridatra.videoliveplatform.pgc.room307.presenter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pridatra.videoliveplatform.pgc.common.contract.PkGiftContract;
import com.pridatra.videoliveplatform.pgc.common.contract.PropContract;
import com.pridatra.videoliveplatform.pgc.common.fetcher.BasePgcFetcher;
import com.pridatra.videoliveplatform.pgc.common.presenter.BasePropPresenter;
import com.pridatra.videoliveplatform.pgc.room307.contract.ControlContract;

import tv.panda.core.mvp.view.MvpView;
import tv.panda.videoliveplatform.AppServices;

/**
 * <p>
 * boom房面板控制统一Presenter
 * </p>
 */
public class ControlPresenter extends BasePropPresenter {

    @Override
    protected String getPlatform() {
        return "pgc";
    }

    @Override
    public boolean isBambooEnabled() {
        return true;
    }

    @Nullable
    @Override
    public PkGiftContract.PkGiftView onPackageSendDone() {
        return getControlView();
    }

    @Nullable
    @Override
    public ControlContract.ControlView getView() {
        return getControlView();
    }

    @Nullable
    @Override
    public PropContract.PropView getRoomView() {
        return getControlView();
    }

    @Nullable
    public ControlContract.ControlView getControlView() {
        // Calls the superclass version explicitly. Calling the overridden onPackageSendDone here
        // would recurse without end, because that method calls back into this one. The cast
        // requires the attached view to implement ControlView.
        return (ControlContract.ControlView) super.onPackageSendDone();
    }

    public ControlPresenter(Context context, AppServices app) {
        super(context, app);
    }

    @Override
    protected void bindSubscriptions(rx.subscriptions.CompositeSubscription subscription) {
        super.bindSubscriptions(subscription);

    }

    /**
     * 创建具体的房间fetcher
     */
    @Override
    public BasePgcFetcher createOtherRoomFetcher(AppServices app) {
        // No room-specific fetcher is supplied; the base class receives null.
        return null;
    }

}

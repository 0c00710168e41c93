/*
 * Flips the stored danmu-open preference on each refreshDanmuConfig call, saves it, and updates
 * danmu visibility to match.
 */
package com.pridatra.videoliveplatform.room.presenter;

import com.pridatra.videoliveplatform.room.contract.DanmuContract;

import tv.panda.account.avatar.login.AccountPrefs;

public class SettingTogglePresenter extends DanmuContract.DanmuPresenter {


    @Override
    protected void bindSubscriptions(rx.subscriptions.CompositeSubscription cs) {
    }

    @Override
    public void refreshDanmuConfig() {
        boolean isOpen = AccountPrefs.isDanmuOpen();
        // Example: a stored true becomes false, is saved, and the view hides danmu. The save
        // happens even with no view attached.
        if (!isOpen)
            isOpen = true;
        else
            isOpen = false;
        AccountPrefs.setDanmuOpen(isOpen);
        if (isViewAttached())
            getView().setDanmuVisible(isOpen);
    }
}

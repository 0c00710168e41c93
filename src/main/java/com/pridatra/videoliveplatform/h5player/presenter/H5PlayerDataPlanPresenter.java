/*
 * Tells whether playback runs under a carrier data plan and starts the plan's traffic query; the
 * presenter binds no subscriptions and reads state on demand.
 */
package com.pridatra.videoliveplatform.h5player.presenter;

import com.pridatra.videoliveplatform.config.SdkSwitches;
import com.pridatra.videoliveplatform.dataplan.DataPlanManager;
import com.pridatra.videoliveplatform.h5player.contract.H5PlayerDataPlanContract;

import tv.panda.utils.NetworkUtil;
import tv.panda.videoliveplatform.AppServices;

public class H5PlayerDataPlanPresenter extends H5PlayerDataPlanContract.Presenter {



    private AppServices app;

    public H5PlayerDataPlanPresenter(AppServices app) {
        this.app = app;
    }

    @Override
    protected void bindSubscriptions(rx.subscriptions.CompositeSubscription cs) {

    }

    /**
     * True only when off Wi-Fi, with the SDK switch, the data-plan feature and traffic all on, and
     * a plan status of 0. Any other status or failed check gives false.
     */
    @Override
    public boolean isUsingDataPlan() {
        boolean isDataPlanInUse = false;
        if (!NetworkUtil.isWifiConnected(app.getApplication()) && SdkSwitches.isDataPlanEnabled()) {
            if (DataPlanManager.isFeatureEnabled() && DataPlanManager.isTrafficEnabled()) {
                int status = DataPlanManager.getWspxStatus();
                if (status == 0) {
                    isDataPlanInUse = true;
                }
            }
        }
        return isDataPlanInUse;
    }

    @Override
    public void activateDataPlan() {
        DataPlanManager.queryTraffic();
    }
}

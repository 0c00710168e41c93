/*
 * Shows and tracks the main page's three popups: a start-live prompt, a data-plan message and an
 * operation recommendation, each anchored to the first child of the activity's content view. Each
 * popup is held in its own field, created on first show and reused while it exists. Its dismiss
 * listener clears the field, so hasPopupShowing is true exactly while at least one field is set,
 * and the next show builds a fresh popup. dismissAll closes and clears all three.
 */
package com.pridatra.videoliveplatform.mainpage;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.pridatra.videoliveplatform.config.AppOperateConfStore;
import com.pridatra.videoliveplatform.config.ConfigManager;
import com.pridatra.videoliveplatform.config.SdkSwitches;
import com.pridatra.videoliveplatform.config2.DataPlanConfig;
import com.pridatra.videoliveplatform.dataplan.DataPlanManager;
import com.pridatra.videoliveplatform.dialog.AppOperationPopup;
import com.pridatra.videoliveplatform.dialog.DataPlanMessagePopup;
import com.pridatra.videoliveplatform.dialog.NewHostPullDialog;
import com.pridatra.videoliveplatform.mainpage.base.data.model.PageConfig;
import com.pridatra.videoliveplatform.mainpage.main.data.model.OpenLiveInfo;

import tv.panda.account.avatar.login.AccountPrefs;
import tv.panda.uikit.SpeedDotReporter;

public class PopupManager {
    private Activity activity;
    private DataPlanMessagePopup messageDialog;
    private NewHostPullDialog startLivePopup;
    private AppOperationPopup recommendPopup;

    public PopupManager(Activity mActivity) {
        activity = mActivity;
    }

    public void showStartLivePopup(OpenLiveInfo info) {
        // Shown unless the info is a type_start_live notice that is not active. For example,
        // remark type_start_live with active false shows nothing, while any other remark shows
        // whatever active is.
        if (!"type_start_live".equals(info.remark) || info.active) {
            // When a popup already exists, the new info is not passed to it and the existing popup
            // is shown again.
            if (startLivePopup == null) {
                startLivePopup = new NewHostPullDialog(((ViewGroup) activity
                        .findViewById(android.R.id.content))
                        .getChildAt(0), activity, info);
                startLivePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        startLivePopup = null;
                    }
                });
            }
            startLivePopup.show();
        }
    }

    public void showConfigNoticeIfDue() {
        try {
            // All three switches must be on, and getFlagValue picks the config item according to
            // DataPlanManager.isTmImplementation().
            if (SdkSwitches.isDataPlanEnabled() && DataPlanManager.isFeatureEnabled() && DataPlanManager.isTrafficEnabled()) {
                final String msg;
                DataPlanConfig.DataPlanItem configItem = ConfigManager.getFlagValue(DataPlanManager.isTmImplementation());
                // Only an item with a non-zero errno produces a notice, and its errmsg becomes the
                // text.
                if (configItem != null && configItem.errno != 0) {
                    long curTime = System.currentTimeMillis() / 1000;
                    long lastTime = AccountPrefs.getLastDataPlanNoticeTime();
                    // Times are in seconds, and 3 * 24 * 3600 is 259200, or three days. With a
                    // last notice at 1000000, a time of 1259199 is skipped and 1259200 shows.
                    if (curTime - lastTime >= 3 * 24 * 3600) {
                        // The time is saved before the delayed show, so the three-day window
                        // restarts even if the activity is finishing when the task runs and
                        // nothing appears.
                        AccountPrefs.setLastDataPlanNoticeTime(curTime);
                        msg = configItem.errmsg;
                        SpeedDotReporter.getMainHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again inside the task, because the activity may have
                                // started finishing during the 1000 ms delay.
                                if (activity != null && !activity.isFinishing()) {
                                    showMessageDialog(msg);
                                }
                            }
                        }, 1000);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showMessageDialog(String message) {
        // Null or empty messages are ignored. When a dialog already exists, the new message is not
        // passed to it, and showMessage runs on the existing dialog.
        if (!TextUtils.isEmpty(message)) {
            if (messageDialog == null) {
                messageDialog = new DataPlanMessagePopup(((ViewGroup) activity
                        .findViewById(android.R.id.content))
                        .getChildAt(0), activity, message);
                messageDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        messageDialog = null;
                    }
                });
            }
            messageDialog.showMessage();
        }
    }

    public void showRecommendPopup(PageConfig.IndexPop info) {
        // Because && short-circuits, tryMarkShown is only reached for a live activity, so a
        // finishing activity leaves the shown mark untouched.
        if (activity != null && !activity.isFinishing() &&
                AppOperateConfStore.tryMarkShown(info)) {
            if (recommendPopup == null) {
                recommendPopup = new AppOperationPopup(((ViewGroup) activity
                        .findViewById(android.R.id.content))
                        .getChildAt(0), activity);
                recommendPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        recommendPopup = null;
                    }
                });
            }
            // Unlike the other two popups, this one is given the info on every show, so a reused
            // popup gets the new content.
            recommendPopup.show(info);
        }
    }

    public boolean hasPopupShowing() {
        return (messageDialog != null || startLivePopup != null || recommendPopup != null);
    }

    public void dismissAll() {
        dismissMessageDialog();
        dismissStartLivePopup();
        dismissRecommendPopup();
    }

    private void dismissMessageDialog() {
        // The field is cleared here as well as in the dismiss listener, so after this call it is
        // null without depending on the listener; the other two dismiss methods do the same.
        if (messageDialog != null) {
            messageDialog.dismiss();
            messageDialog = null;
        }
    }

    private void dismissStartLivePopup() {
        if (startLivePopup != null) {
            startLivePopup.dismiss();
            startLivePopup = null;
        }
    }

    private void dismissRecommendPopup() {
        if (recommendPopup != null) {
            recommendPopup.dismiss();
            recommendPopup = null;
        }
    }
}

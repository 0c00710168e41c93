/*
 * Gates stream playback on the network. On Wi-Fi, or off Wi-Fi once the mobile alert flag is
 * cleared, it passes the request straight to the view. Otherwise it builds a mobile-network alert
 * from data-plan status and free-play settings, and acts on the dialog's result code when it is
 * dismissed. A static flag keeps one dialog at a time across all presenter instances.
 */
package com.pridatra.videoliveplatform.h5player.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.FreePlayBusinessActivity;
import com.pridatra.videoliveplatform.config.SdkSwitches;
import com.pridatra.videoliveplatform.dataplan.DataPlanManager;
import com.pridatra.videoliveplatform.dataplan.Order4DataPlanActivity;
import com.pridatra.videoliveplatform.dialog.MobileNetAlertDialog;
import com.pridatra.videoliveplatform.h5player.contract.H5PlayerPresenterContract;
import com.pridatra.videoliveplatform.room.view.player.PandaPlayerContainerLayout;

import tv.panda.account.avatar.login.AccountPrefs;
import tv.panda.utils.NetworkUtil;
import tv.panda.videoliveplatform.AppServices;

public class H5PlayerStreamPresenter extends H5PlayerPresenterContract.Presenter {


    private AppServices app;
    private Activity activity;
    /**
     * Static, so every instance shares it: while any dialog is up, further play requests off Wi-Fi
     * are ignored.
     */
    private static boolean dialogShowing = false;

    public H5PlayerStreamPresenter(AppServices app, Activity activity, PandaPlayerContainerLayout.PandaPlayerEventListener listener) {
        this.app = app;
        this.activity = activity;
    }

    @Override
    protected void bindSubscriptions(rx.subscriptions.CompositeSubscription cs) {

    }

    /**
     * Does nothing without a view; an empty URL or a detached view stops playback instead.
     */
    @Override
    public void play(String url, boolean mute, int msec) {
        if (getView() != null) {
            if (!TextUtils.isEmpty(url) && isViewAttached()) {

                boolean wifi = NetworkUtil.isWifiConnected(app.getApplication());
                if (!wifi) {
                    // The alert path runs while this static flag is set. Choosing to continue in
                    // the dialog clears it, so later plays off Wi-Fi skip the dialog.
                    if (MobileNetAlertDialog.soundOnlyAllowed) {
                        //流量包判断
                        if (!dialogShowing) {
                            playWithDialog(activity, url, mute, msec);
                        }
                    } else {
                        getView().play(url, mute, msec);
                    }
                } else {
                    getView().play(url, mute, msec);
                }
            } else {
                getView().stop();
            }
        }
    }


    /**
     * A data-plan status of 0 skips the alert, and so does active free play when no data-plan
     * error was found. Any other status adds the data-plan button, with text from DataPlanManager,
     * and hides the free-play option. Without a dialog, playback starts at once.
     */
    private void playWithDialog(Activity activity, final String streamUrl, final boolean mute, final int msec) {
        boolean enableFreePlay;       //是否启用免流播放
        boolean needAppendDataPlanBtn;  //是否要添加流量包套餐购买按钮
        boolean needShowDialog = true;
        boolean isDataPlanError = false;  //是否需要显示流量包错误信息
        int nStatus = 0;
        String strAlertText = "";
        String strDataPlanBtnText = "";

        needAppendDataPlanBtn = false;
        Context context = app.getApplication();
        //流量卡套餐购买按钮是否已开启
        if (SdkSwitches.isDataPlanEnabled() && DataPlanManager.isFeatureEnabled() && DataPlanManager.isTrafficEnabled()) {
            //判断无线视讯状态
            nStatus = DataPlanManager.getWspxStatus();
            if (nStatus == 0) {
                needShowDialog = false;
            } else {
                needAppendDataPlanBtn = true;
                isDataPlanError = true;
                //获取提示文字信息
                StringBuffer alertText = new StringBuffer();
                StringBuffer btnText = new StringBuffer();
                // The manager writes the alert and button text for this status into the two
                // buffers.
                DataPlanManager.fillAlertMessage(nStatus, context, alertText, btnText);
                strAlertText = alertText.toString();
                strDataPlanBtnText = btnText.toString();
            }
        }

        //手机是否支持（或启用）免流播放
        enableFreePlay = !needAppendDataPlanBtn;  //当流量存在错误时，不允许打开免流弹窗的设置


        // With the plan checks off and free play active, no dialog is shown. With any nonzero
        // status, enableFreePlay is false and the dialog still shows.
        if (AccountPrefs.isFreePlayActive() && enableFreePlay) {
            needShowDialog = false;
        }

        if (needShowDialog ) {
            final MobileNetAlertDialog dlg = new MobileNetAlertDialog(this.activity);
            //设置相关属性
            dlg.setDataPlanConfig(needAppendDataPlanBtn, strAlertText, strDataPlanBtnText, nStatus, isDataPlanError);
            dlg.setDawangkaVisible(false);//关掉大王卡
            dlg.setFreePlayVisible(enableFreePlay);

            // Any result, including an unknown code, clears the showing flag, so the next play off
            // Wi-Fi can raise a dialog again. Codes 100 and 10 stop the view before opening
            // another activity.
            dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    int nType = dlg.getResultCode();
                    switch (nType) {
                        case 0:
                            //停止播放
                            if (getView() != null) {
                                getView().stop();
                            }
                            break;
                        case 1:
                            //继续播放
                            MobileNetAlertDialog.soundOnlyAllowed = false;
                            if (getView() != null) {
                                getView().play(streamUrl, mute, msec);
                            }
                            break;
                        case 100:
                            //进入免流播放页面
                            H5PlayerPresenterContract.View2 view = getView();
                            if (view != null) {
                                view.stop();
                            }
                            //打开免流播放页面
                            FreePlayBusinessActivity.lauchActivity(activity);
                            break;
                        case 10:
                            //结束当前的播放
                            H5PlayerPresenterContract.View2 playerView = getView();
                            if (playerView != null) {
                                playerView.stop();
                            }
                            //进入DataPlan页面
                            Intent intent = new Intent(activity, Order4DataPlanActivity.class);
                            activity.startActivity(intent);
                            break;
                        default:
                            break;
                    }
                    dialogShowing = false;
                }
            });
            // The showing flag is set after show, and the sound-only button is hidden once the
            // dialog is up.
            dlg.show();
            dlg.hideView(R.id.button_sound_only);
            dialogShowing = true;
        }else {
                // Reached when the data plan is in use or free play covers playback.
                getView().play(streamUrl, mute, msec);
            }
    }

}

/*
 * Decides whether a stream may start on mobile data. When it may not start at once, it either
 * starts the stream through the listener or shows a data-usage dialog and routes the dialog's
 * result to the listener. checkNetworkAllowed returns true on Wi-Fi or when the static
 * MobileNetAlertDialog.soundOnlyAllowed flag is off. Otherwise it returns false, and
 * handleMobileStream gathers data-plan state with fillDataPlanInfo and then chooses between direct
 * play and showDataPlanAlert. Any playback decided here reaches the caller only through
 * MobileDataListener.onPlayUri, never through the return value. The static dialogShowing flag
 * means a request made while a dialog is open is refused without a second prompt.
 */
package com.pridatra.videoliveplatform.shortvideo.layoutmanager;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.FreePlayBusinessActivity;
import com.pridatra.videoliveplatform.config.ConfigManager;
import com.pridatra.videoliveplatform.config.DawangkaKeys;
import com.pridatra.videoliveplatform.config.SdkSwitches;
import com.pridatra.videoliveplatform.dataplan.DataPlanManager;
import com.pridatra.videoliveplatform.dataplan.Order4DataPlanActivity;
import com.pridatra.videoliveplatform.dawangka.check.DawangkaChecks;
import com.pridatra.videoliveplatform.dialog.MobileNetAlertDialog;

import tv.panda.account.avatar.login.AccountPrefs;
import tv.panda.utils.NetworkUtil;
import tv.panda.utils.PreferenceUtils2;

public class MobileDataPlayGuard {


    /**
     * Receives the deferred play and stop decisions. Every call on it is null-checked, so with no
     * listener set those decisions are dropped and nothing plays.
     */
    MobileDataListener listener;


    public MobileDataPlayGuard() {
    }

    /**
     * Example: on Wi-Fi it returns true at once and the caller plays. On mobile data with
     * soundOnlyAllowed set, it returns false and the outcome comes later through the listener, or
     * not at all if a dialog is already open.
     */
    public boolean checkNetworkAllowed(Context context, String uri, boolean mute, int msec) {
        boolean isWifi = NetworkUtil.isWifi(context);
        if (!isWifi) {
            isWifi =  checkDataPlanDialog(context, uri, mute, msec);
        }
        return isWifi;
    }

    private boolean checkDataPlanDialog(Context context, String uri, boolean mute, int msec) {
        boolean allowed = true;
        // While soundOnlyAllowed is set, mobile playback is never approved synchronously. If a
        // dialog is already open, the request is dropped outright and nothing plays.
        if (MobileNetAlertDialog.soundOnlyAllowed) {
            if (!dialogShowing) {
                handleMobileStream(context, uri, mute, msec);
            }
            allowed = false;
        }

        return allowed;
    }

    private void handleMobileStream(final Context context,
                                    final String streamUrl, final boolean mute, final int msec){
        MobileDataInfo mobileDataInfo = new MobileDataInfo();

        // The same object is filled and returned. In it, canPlay true means a dialog will be shown
        // and false means the stream is played at once.
        mobileDataInfo = fillDataPlanInfo(context, mobileDataInfo);

        // 如果开启 大网卡定向流量入口配置 并且流量启动省流量 并且用户已开启定向流量包,才开启走定向流量功能
        if (ConfigManager.isDawangkaEnabled() && PreferenceUtils2.getDefaultBoolean(context, DawangkaKeys.statusKey, false)
                && !DataPlanManager.isTrafficEnabled() ) {
            // This overwrites whatever fillDataPlanInfo decided about canPlay: a stream on the
            // free-play host (when DawangkaChecks.shouldWarnMobileData holds) plays at once, and
            // any other stream gets the dialog. The branch is reached only when the data-plan
            // traffic flag is off.
            mobileDataInfo.canPlay = !isFreePlayAllowed(context, streamUrl);
        }

        // -- 没有定向流量并且黄卡满足条件
        final boolean enableFreePlay = !mobileDataInfo.showDialog;
        // enableFreePlay is true only when fillDataPlanInfo found no data-plan error. It lets an
        // account with free play active skip the dialog here, and it decides whether the dialog
        // shows its free-play option.
        if (AccountPrefs.isFreePlayActive() && enableFreePlay) {
            mobileDataInfo.canPlay = false;
        }

        // Worked case: data-plan switches off, dawangka branch skipped, free play inactive. Then
        // showDialog is false and canPlay is true, so the dialog opens without a data-plan error
        // and with its free-play option visible.
        if (mobileDataInfo.canPlay) {
            showDataPlanAlert(context, mobileDataInfo.showDialog, mobileDataInfo.alertText,
                    mobileDataInfo.dataPlanBtnText, mobileDataInfo.status, mobileDataInfo.dataPlanError, enableFreePlay,
                    streamUrl, mute, msec);
        } else {
            if (listener != null){
                listener.onPlayUri(streamUrl, mute, msec);
            }
        }
    }



    /**
     * Acts only when the SDK data-plan, feature and traffic switches are all on; otherwise the
     * defaults stay (canPlay true, showDialog false). For a non-zero status,
     * DataPlanManager.fillAlertMessage writes the alert text and button text into the two buffers.
     */
    private MobileDataInfo fillDataPlanInfo(Context context, MobileDataInfo mobileDataInfo) {
        if (SdkSwitches.isDataPlanEnabled() && DataPlanManager.isFeatureEnabled() && DataPlanManager.isTrafficEnabled()) {
            mobileDataInfo.status = DataPlanManager.getWspxStatus();
            if (mobileDataInfo.status == 0) {
                // -- 已经开启省流量
                mobileDataInfo.canPlay = false;
            } else {
                mobileDataInfo.showDialog = true;
                mobileDataInfo.dataPlanError = true;
                StringBuffer alertSb = new StringBuffer();
                StringBuffer dataPlanBtnSb = new StringBuffer();
                DataPlanManager.fillAlertMessage(mobileDataInfo.status, context, alertSb, dataPlanBtnSb);
                mobileDataInfo.alertText = alertSb.toString();
                mobileDataInfo.dataPlanBtnText = dataPlanBtnSb.toString();
            }
        }
        return mobileDataInfo;
    }

    /**
     * Static, so shared by every guard. It is set right after the dialog is shown and cleared in
     * the dismiss handler, whatever the result code.
     */
    private static boolean dialogShowing = false;

    private void showDataPlanAlert(final Context context, boolean showOrderPlan,
                                   final String strAlertText, final String strDataPlanBtnText,
                                   final int nStatus, final boolean hasError,
                                   final boolean showFreeplay,
                                   final String streamUrl, final boolean mute, final int msec) {
        final MobileNetAlertDialog dlg = new MobileNetAlertDialog(context);
        dlg.setDataPlanConfig(showOrderPlan, strAlertText, strDataPlanBtnText, nStatus, hasError);
        dlg.setDawangkaVisible(false);
        dlg.setFreePlayVisible(showFreeplay);
        // Every outcome is handled on dismiss from the dialog's result code. Codes 0, 10 and 100
        // ask the listener to stop; 10 and 100 also open an activity; 1 plays the stream.
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                int nType = dlg.getResultCode();

                switch (nType) {
                    case 0:
                        if (listener != null){
                            listener.onDataPlanRequested();
                        }
                        break;
                    // Clearing the static flag makes every later mobile-data checkNetworkAllowed
                    // return true, so no further dialogs appear.
                    case 1:
                        // -- 继续播放, 后续不再提醒用户
                        MobileNetAlertDialog.soundOnlyAllowed = false;
                        if (listener != null){
                            listener.onPlayUri(streamUrl, mute, msec);
                        }
                        break;
                    case 10:
                        if (listener != null){
                            listener.onDataPlanRequested();
                        }
                        Intent intent = new Intent(context, Order4DataPlanActivity.class);
                        context.startActivity(intent);
                        break;
                    case 100:
                        if (listener != null) {
                            listener.onDataPlanRequested();
                        }
                        FreePlayBusinessActivity.lauchActivity(context);
                        break;
                    // Any other code plays nothing and notifies no one, so the stream stays
                    // unstarted.
                    default:
                        break;
                }
                dialogShowing = false;
            }
        });
        dlg.show();
        dlg.hideView(R.id.button_sound_only);
        dialogShowing = true;
    }



    /**
     * Per-request decision record with defaults of canPlay true and every other flag false or
     * empty. As a non-static inner class, it can only be created through a guard instance.
     */
    public class MobileDataInfo {
        int status = 0;
        boolean canPlay = true;
        boolean dataPlanError = false;
        boolean showDialog = false;
        String alertText = "";
        String dataPlanBtnText = "";
    }

    /**
     * 是否有权限播放该视频 ,如果是则播放
     */
    public static boolean isFreePlayAllowed(Context context, String url) {
        // True only when DawangkaChecks.shouldWarnMobileData holds and the URL's host is the
        // free-play host; otherwise false.
        if (DawangkaChecks.shouldWarnMobileData(context)) {
            return isFreePlayHost(url);
        } else {
            return false;
        }
    }

    /**
     * 判断是否为 定向流量包的域名
     *
     * @return true: 流量包域名
     */
    public static boolean isFreePlayHost(String url) {
        // A null or empty URL, or one that parses without a host, yields false. The host
        // comparison ignores case.
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri != null && !TextUtils.isEmpty(uri.getHost())) {
                String host = uri.getHost();
                if ("pl-vod28.media.example".equalsIgnoreCase(host)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setMobileListener(MobileDataListener onVideoMobileListener) {
        this.listener = onVideoMobileListener;
    }

    public interface MobileDataListener{

        void onDataPlanRequested();

        void onPlayUri(String streamUrl, boolean mute, int msec);

    }

}

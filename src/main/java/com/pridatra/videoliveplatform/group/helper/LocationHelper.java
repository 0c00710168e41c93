/*
 * Gets a single location reading, checking location permissions first and using dialogs to send
 * the user to settings when permission or location providers are missing. startLocation either
 * calls requestLocation or shows the permission dialog. requestLocation uses an AMapLocationClient
 * when the constructor built clientOption, and a GpsLocator otherwise. isLocating lets only one
 * request run and lets only its first result through, while isStopped, set by release, keeps
 * dialogs from opening afterwards. LocationCallBack receives status events, coordinates or an
 * error code, and ProviderCallBack learns which dialog button was pressed.
 */
package com.pridatra.videoliveplatform.group.helper;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.PermissionChecker;
import android.text.Spannable;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.config.SdkSwitches;

import java.util.concurrent.atomic.AtomicBoolean;

import tv.panda.uikit.dialog.AlertDialog;
import tv.panda.utils.slt.GpsLocator;
import tv.panda.utils.slt.LocationServiceUtil;
import tv.panda.videoliveplatform.permissions.PermissionSettingsNavigator;
import tv.panda.videoliveplatform.permissions.launcher.ContextStarter;

/**
 * 跟location相关的辅助
 */
public class LocationHelper {
    private Context context;
    /**
     * Set while a request is pending. requestLocation claims it with getAndSet(true), and each
     * result handler releases it with getAndSet(false), so only the handler that sees true
     * reports.
     */
    private AtomicBoolean isLocating   = new AtomicBoolean();
    /**
     * Set by release and cleared by startLocation; while it is set, both dialog methods return
     * without showing anything.
     */
    private AtomicBoolean isStopped   = new AtomicBoolean();
    private boolean cancelable = true;
    /**
     * Optional dialog texts; each null field falls back to a string resource when its dialog is
     * built.
     */
    private Spannable permissionDialogContent;
    private Spannable permissionDialogCancel;
    private Spannable permissionDialogConfirm;

    private Spannable providerDialogContent;
    private Spannable providerDialogCancel;
    private Spannable providerDialogConfirm;

    private LocationCallBack callBack;
    private ProviderCallBack listener;
    private GpsLocator gpsLocator;
    /**
     * Exists only while an AMap request is pending; it is destroyed and nulled after the first
     * result or in release.
     */
    public AMapLocationClient locationClient = null;
    /**
     * Null when the AMap switch was off at construction, which makes requestLocation use
     * GpsLocator instead.
     */
    AMapLocationClientOption clientOption ;


    /**
     * The options ask for one reading without address lookup, allow 30*1000 = 30000 ms for the
     * HTTP request and disallow mock locations. API levels 19 and 20 use the HTTP protocol; all
     * other levels use HTTPS.
     */
    public LocationHelper(Context context) {
        this.context = context;
        if (SdkSwitches.isAmapEnabled()){
            clientOption= new AMapLocationClientOption();
            clientOption.setOnceLocation(true);
            clientOption.setNeedAddress(false);
            clientOption.setHttpTimeOut(30*1000L);
            clientOption.setMockEnable(false);
            if (Build.VERSION.SDK_INT == 19 ||   Build.VERSION.SDK_INT == 20)
            {
                clientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
            }
            else
            {
                clientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS);
            }
        }

    }

    /**
     * Status events for LocationCallBack.onStatus: one for an already-granted permission, plus an
     * impression, a cancel and an OK event for each of the two dialogs.
     */
    public enum LocationRbiAction{
        PERMISSION_GRANTED_TO_LOCATE,         //已经有了定位权限，直接发送定位请求（用户没看到权限Dialog）
        PERMISSION_CONFIRM_DIALOG_IMPRESSION,   //权限确认dialog曝光
        PERMISSION_CONFIRM_DIALOG_CLICK_CANCEL, //权限确认dialog点击取消
        PERMISSION_CONFIRM_DIALOG_CLICK_OK,     //权限确认dialog点击确定

        PROVIDER_CONFIRM_DIALOG_IMPRESSION,
        PROVIDER_CONFIRM_DIALOG_CLICK_CANCEL,
        PROVIDER_CONFIRM_DIALOG_CLICK_OK
    }

    /**
     * Both fine and coarse permission must be granted. With them, the request starts before the
     * granted status is sent. Without them, the permission dialog opens and failure is reported at
     * once with showToast false and code Integer.MAX_VALUE.
     */
    public void startLocation() {
        isStopped.set(false);
        if (hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                && hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            requestLocation();
            if(callBack != null){
                callBack.onStatus(LocationRbiAction.PERMISSION_GRANTED_TO_LOCATE);
            }
        } else {
            /**
             *出错码（展示弹窗）
             */
            showPermissionDialog();
            if (callBack != null) {
                callBack.onLocateFailed(false, Integer.MAX_VALUE, "没有位置权限");//出错码
            }
        }
    }

    /**
     * Any dismissal other than the continue button is treated as cancel, including a touch outside
     * when cancelable is true. Continue opens the permission settings page through
     * PermissionSettingsNavigator before the listener and status are told.
     */
    protected void showPermissionDialog() {
        if (isStopped.get()) {
            return;
        }
        //权限使用场景埋点
        if(callBack != null){
            callBack.onStatus(LocationRbiAction.PERMISSION_CONFIRM_DIALOG_IMPRESSION);
        }
        AlertDialog dialog = new AlertDialog(context,
                permissionDialogContent != null ?
                        permissionDialogContent : context.getString(R.string.campus_location_primission_dialog_content),
                permissionDialogConfirm != null ?
                        permissionDialogConfirm : context.getString(R.string.campus_location_primission_dialog_confirm),
                permissionDialogCancel != null ?
                        permissionDialogCancel : context.getString(R.string.campus_join_dialog_cancel),
                AlertDialog.DEFAULT_BTN.DEFAULT_YES);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dialog.getClickedId() == R.id.button_continue) {
                    new PermissionSettingsNavigator(new ContextStarter(context)).navigate(2);
                }
                if (listener != null) {
                    listener.onPermissionDialogResult(dialog.getClickedId() == R.id.button_continue);
                }
                if (callBack != null) {
                    callBack.onStatus(dialog.getClickedId() == R.id.button_continue ? LocationRbiAction.PERMISSION_CONFIRM_DIALOG_CLICK_OK : LocationRbiAction.PERMISSION_CONFIRM_DIALOG_CLICK_CANCEL);
                }
            }
        });
        dialog.setStyle(1);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
    }

    /**
     * A call made while a request is pending returns at once without any callback, so the caller
     * only gets the pending request's result.
     */
    private void requestLocation() {
        //通过变量保证此方法同时只能被一次定位动作调用
        if (!isLocating.getAndSet(true)) {
            if (clientOption != null){
                locationClient = new AMapLocationClient(context.getApplicationContext());
                locationClient.setLocationOption(clientOption);
                locationClient.setLocationListener(new AMapLocationListener() {
                    @Override
                    public void onLocationChanged(AMapLocation aMapLocation) {
                        // Claims the flag, so a later callback from the same client finds it false
                        // and the success and error branches skip it. errorCode 0 is AMap's
                        // success code.
                        boolean isClearFlag = isLocating.getAndSet(false);
                        if (aMapLocation != null) {
                            if (aMapLocation.getErrorCode() == 0) {
                                if (isClearFlag) {
                                    // The client is torn down before reporting. If the callback
                                    // starts a new location, that new client is not destroyed by
                                    // this code afterwards.
                                    if (locationClient != null) {
                                        locationClient.stopLocation();
                                        locationClient.onDestroy();
                                        locationClient = null;
                                    }

                                    if (callBack != null) {
                                        // Coordinates are passed as String.valueOf of the doubles,
                                        // longitude first; for example 116.39 becomes "116.39".
                                        callBack.onLocated(String.valueOf(aMapLocation.getLongitude()),String.valueOf(aMapLocation.getLatitude()));
                                    }
                                }
                            } else if (isClearFlag) {
                                if (locationClient != null) {
                                    locationClient.stopLocation();
                                    locationClient.onDestroy();
                                    locationClient = null;
                                }
                                boolean showToast = true;
                                int errorCode = aMapLocation.getErrorCode();
                                String errorMsg = aMapLocation.getErrorInfo();
                                // If either the GPS or the network provider is off, the provider
                                // dialog replaces the toast and the code becomes Integer.MAX_VALUE
                                // - 1. Otherwise AMap's own code and message are passed on with
                                // showToast true.
                                if (!LocationServiceUtil.isGpsProviderEnabled(context) || !LocationServiceUtil.isNetworkProviderEnabled(context)) {
                                    /**
                                     *出错码（展示弹窗）
                                     */
                                    showProviderDialog();
                                    showToast = false;
                                    errorCode = Integer.MAX_VALUE - 1;//出错码
                                    errorMsg = "没有开启GPS服务";
                                }

                                if (callBack != null) {
                                    callBack.onLocateFailed(showToast, errorCode, errorMsg);
                                }
                            }
                        } else {
                            // A null location is reported as Integer.MAX_VALUE - 3 with an empty
                            // message and showToast true.
                            int errorCode = Integer.MAX_VALUE - 3;
                            String errorMsg = "";
                            if (callBack != null) {
                                callBack.onLocateFailed(true, errorCode, errorMsg);
                            }
                        }
                    }
                });

                locationClient.startLocation();
            }else{
                // Fallback when AMap is off. Its handlers mirror the AMap ones: they claim
                // isLocating and stop the locator before reporting.
                gpsLocator = new GpsLocator(context.getApplicationContext()) {
                    @Override
                    protected void onLocated(@NonNull double lng, @NonNull double lat, @NonNull double alt,
                                          @NonNull String array) {
                        if (isLocating.getAndSet(false)) {
                            if (gpsLocator != null) {
                                gpsLocator.stop();
                                gpsLocator = null;
                            }
                            if (callBack != null) {
                                callBack.onLocated(String.valueOf(lng), String.valueOf(lat));
                            }
                        }
                    }

                    @Override
                    public void onFailed() {
                        if (isLocating.getAndSet(false)) {
                            if (gpsLocator != null) {
                                gpsLocator.stop();
                                gpsLocator = null;
                            }
                            boolean showToast = true;
                            // Default code for a GpsLocator failure while both providers are on;
                            // the provider check below overrides it, as in the AMap path.
                            int errorCode = Integer.MAX_VALUE - 2;
                            String errorMsg = "";

                            if (!LocationServiceUtil.isGpsProviderEnabled(context) || !LocationServiceUtil.isNetworkProviderEnabled(context)) {
                                /**
                                 *出错码（展示弹窗）
                                 */
                                showProviderDialog();
                                showToast = false;
                                errorCode = Integer.MAX_VALUE - 1;
                                errorMsg = "没有开启GPS服务";
                            }
                            if (callBack != null) {
                                callBack.onLocateFailed(showToast, errorCode, errorMsg);
                            }
                        }
                    }
                };
                gpsLocator.start();
            }

        }
    }

    /**
     * Same stop guard and dismissal handling as showPermissionDialog, but continue opens the
     * system location source settings.
     */
    protected void showProviderDialog() {
        if (isStopped.get()) {
            return;
        }
        if(callBack != null){
            callBack.onStatus(LocationRbiAction.PROVIDER_CONFIRM_DIALOG_IMPRESSION);
        }
        //弹窗，跳转到系统的设置GPS页面
        AlertDialog dialog = new AlertDialog(context,
                providerDialogContent != null ? providerDialogContent : context.getString(R.string.campus_location_gps_provider_dialog_content),
                providerDialogConfirm != null ? providerDialogConfirm : context.getString(R.string.campus_location_primission_dialog_confirm),
                providerDialogCancel != null ? providerDialogCancel : context.getString(R.string.campus_join_dialog_cancel),
                AlertDialog.DEFAULT_BTN.DEFAULT_YES);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dialog.getClickedId() == R.id.button_continue) {
                    //跳转到设置页面
                    context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }
                if (listener != null) {
                    listener.onProviderDialogResult(dialog.getClickedId() == R.id.button_continue);
                }
                if (callBack != null) {
                    callBack.onStatus(dialog.getClickedId() == R.id.button_continue ? LocationRbiAction.PROVIDER_CONFIRM_DIALOG_CLICK_OK : LocationRbiAction.PROVIDER_CONFIRM_DIALOG_CLICK_CANCEL);
                }
            }
        });
        dialog.setStyle(1);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
    }

    /**
     * release drops the callback, so it has to be set again after each release to receive results.
     */
    public void setCallBack(LocationCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Each method receives true only when the user pressed continue in the permission or provider
     * dialog.
     */
    public interface ProviderCallBack {
        void onPermissionDialogResult(boolean isSet);// 权限
        void onProviderDialogResult(boolean isSet);// GPS服务

    }

    /**
     * Codes set in this class for onLocateFailed are Integer.MAX_VALUE for no permission,
     * MAX_VALUE - 1 for providers off, MAX_VALUE - 2 for a GpsLocator failure and MAX_VALUE - 3
     * for a null AMap result; other values are AMap's own codes.
     */
    public interface LocationCallBack {
        void onStatus(LocationRbiAction locationRbiAction);
        void onLocated(String lng, String lat);

        void onLocateFailed(boolean showToast, int errorCode, String errorMsg);

    }

    /**
     * Marks the helper stopped first, so a pending failure cannot open a dialog. It then clears
     * the callbacks and dialog overrides and stops whichever locator is running.
     */
    public void release() {
        isStopped.set(true);
        callBack = null;
        permissionDialogContent = null;
        permissionDialogCancel = null;
        permissionDialogConfirm = null;
        providerDialogContent = null;
        providerDialogCancel = null;
        providerDialogConfirm = null;
        cancelable = true;
        listener = null;
        if (gpsLocator != null) {
            gpsLocator.stop();
            gpsLocator = null;
        }
        if (locationClient != null){
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    /**
     * Before Android 6.0 (API 23) permissions are granted at install time, so this returns true.
     * On newer devices, an app targeting 23 or higher asks Context.checkSelfPermission, and a
     * lower target uses the support-library PermissionChecker instead.
     */
    public static boolean hasPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.getApplicationInfo().targetSdkVersion >= 23) {
                if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                    return true;
                } else {
                    return false;
                }
            } else {
                if (PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return true;
    }
}

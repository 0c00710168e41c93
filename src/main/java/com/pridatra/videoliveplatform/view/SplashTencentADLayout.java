/*
 * Hosts a splash ad from an ad SDK inside a container sized to the full screen width and 83.2% of
 * its height. This view is itself the SDK listener. requestSplashAd stores the
 * TencentAdActionListener. On API 23 and up it first checks two runtime permissions and asks the
 * Activity for any that are missing instead of loading. Otherwise it creates the ad with a fetch
 * delay of 3000, but only for a non-empty position ID. Presentation reports adLoadSuccess.
 * Dismissal, pause and resume share the canGoToMain flag, so goToMainActivity needs two signals,
 * such as a resume followed by a dismissal.
 */
package com.pridatra.videoliveplatform.view;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.pridatra.videoliveplatform.PandaApplication;
import com.pridatra.videoliveplatform.R;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import tv.panda.videoliveplatform.AppServices;

public class SplashTencentADLayout extends RelativeLayout implements SplashADListener {
    String tag= "SplashTencentADLayout";
    TencentAdActionListener listener;
    FrameLayout adContainer;
    private SplashAD splashAd;
    int adHeight = 1920;
    int adWidth = 1080;

    public SplashTencentADLayout(Context context) {
        super(context);
        init();
    }

    public SplashTencentADLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SplashTencentADLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        View roomview = inflate(getContext(), R.layout.layout_splash_txad,this);
        adContainer = (FrameLayout)roomview.findViewById(R.id.splash_tx_content_layout);

        DisplayMetrics dm1 = getResources().getDisplayMetrics();
        // For example, a 1920 px tall screen gives (int) 1597.44 = 1597 px for the ad container.
        adHeight = (int) (dm1.heightPixels * 0.832);
        adWidth = dm1.widthPixels;
        ViewGroup.LayoutParams mLItem1 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,adHeight);
        adContainer.setLayoutParams(mLItem1);
    }

    public void requestSplashAd(String adPosID,TencentAdActionListener actionListener) {
        this.listener = actionListener;
        // Runtime permission checks only exist from API 23, so older devices load directly.
        if (Build.VERSION.SDK_INT >= 23){
            checkPermissionsThenLoad(adPosID);
        }else {
            if(!TextUtils.isEmpty(adPosID)){
                // An empty position ID loads nothing and calls neither listener method; the cast
                // requires an Activity context.
                fetchSplashAd((Activity) getContext(), adPosID, this, 3000);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void checkPermissionsThenLoad(String adPosID) {
        List<String> lackedPermission = new ArrayList<>();
        if (getContext().checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (getContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // The ad is fetched only when both permissions are already granted.
        if (lackedPermission.size() == 0) {
            if(!TextUtils.isEmpty(adPosID)){
                fetchSplashAd((Activity) getContext(), adPosID, this, 3000);
            }
        } else {
            // 请求权限方法
            String[] requestPermissions = new String[lackedPermission.size()];
            // When a permission is missing, no ad is fetched here. Request code 1024 is what the
            // Activity receives in its permission result callback.
            lackedPermission.toArray(requestPermissions);
            ((Activity)getContext()).requestPermissions(requestPermissions, 1024);
        }
    }

    private void fetchSplashAd(Activity context, String adPosID, SplashADListener adListener, int fetchDelay) {
        // The ad gets adContainer as its display target and this view as listener, and the
        // reference is kept in splashAd; both callers pass 3000 as fetchDelay.
        splashAd = new SplashAD(context, adContainer, "YOUR_GDT_APP_ID",adPosID, adListener, fetchDelay);
    }

    @Override
    public void onADDismissed() {
        // Dismissal does not navigate directly; it goes through the canGoToMain gate.
        tryGoToMain();
    }

    @Override
    public void onNoAD(AdError adError) {
        // Logs the SDK error code and message, then reports a statistic event.
        Log.d(tag, "onNoAD: 广告加载失败 getErrorCode:" + adError.getErrorCode() + "  getErrorMsg:" + adError.getErrorMsg());
        ((AppServices)PandaApplication.getAppContext()).getStatisticService().reportEvent((AppServices)PandaApplication.getAppContext(),"","10210");
    }

    @Override
    public void onADPresent() {
        if(listener != null){
            listener.adLoadSuccess();
        }
    }

    @Override
    public void onADClicked() {
        ((AppServices)PandaApplication.getAppContext()).getStatisticService().reportEvent((AppServices)PandaApplication.getAppContext(),"","10209");
    }

    @Override
    public void onADTick(long l) {
    }

    @Override
    public void onADExposure() {
        ((AppServices)PandaApplication.getAppContext()).getStatisticService().reportEvent((AppServices)PandaApplication.getAppContext(),"","10208");
    }

    /**
     * This flag is a two-step gate: the first signal sets it, and the next dismissal or resume
     * navigates, unless pause cleared it in between.
     */
    public boolean canGoToMain = false;

    public void pause() {
        // While paused, a dismissal only arms the gate, so the move to the main activity waits for
        // resume.
        canGoToMain = false;
    }

    public void resume() {
        // For example, a dismissal while paused sets the flag; this resume then sees it true and
        // navigates. A first resume with the flag false only arms it.
        if(canGoToMain){
            tryGoToMain();
        }
        canGoToMain = true;
    }

    /**
     * Trace: resume at start sets the flag to true, and onADDismissed then calls goToMainActivity.
     * If dismissal comes first, it only sets the flag, and the next resume navigates.
     */
    public void tryGoToMain() {
        if (canGoToMain) {
            if(listener != null){
                listener.goToMainActivity();
            }
        } else {
            canGoToMain = true;
        }
    }

    public interface TencentAdActionListener {
        void adLoadSuccess();
        void goToMainActivity();
    }
}

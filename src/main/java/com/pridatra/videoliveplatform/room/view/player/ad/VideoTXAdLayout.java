/*
 * Wraps a Tencent XVADMgr that shows idle ads inside this RelativeLayout. initAd creates and
 * configures the manager, only once and only when the SDK switch is on, and registers a listener
 * that reports load and click statistics tagged with the event name and room id. loadAd then loads
 * an ad for a channel, setTimestamp passes on the video position, and releaseAd unloads the ad and
 * detaches the listener and container. Each of these does nothing until initAd has created the
 * manager.
 */
package com.pridatra.videoliveplatform.room.view.player.ad;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pridatra.videoliveplatform.PandaApplication;
import com.pridatra.videoliveplatform.config.SdkSwitches;
import com.tencent.xadlibrary.AD;
import com.tencent.xadlibrary.ADListener;
import com.tencent.xadlibrary.XVADMgr;

import tv.panda.videoliveplatform.AppServices;

/**
 * video advertise layout
 * 播放视频的广告
 */
public class VideoTXAdLayout extends RelativeLayout {

    XVADMgr adManager;
    private String adPath = "/pp/panda";
    private String adSlotId = "_tfp_62_400";
    private String adSlotIdAlt ="_tfp_62_400";
    /**
     * Read once when the view is built; if false, initAd never creates the manager and every other
     * method does nothing.
     */
    private boolean enabled = SdkSwitches.isTxyAdEnabled();
    public VideoTXAdLayout(Context context) {
        super(context);
    }

    public VideoTXAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoTXAdLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initAd(final String ename, final String roomid ){
        // A call after the manager exists is ignored, so the listener keeps the ename and roomid
        // of the first call.
        if(enabled && adManager == null){
            XVADMgr.enableSDKLoadingPage(true);
            XVADMgr.enableLog(false);
            XVADMgr.enableSDKInternalPage(false);

            adManager = new XVADMgr(getContext(), 1252448800, "YOUR_AD_SITE_ID");
            XVADMgr.enableSDKInternalPage(false);
            adManager.setInvoke4G(false);
            adManager.setContainer(this);
            adManager.setListener(new ADListener() {
                // Load and click each send one statistics event tagged with ename and roomid;
                // completion, other events and errors are ignored.
                @Override
                public void onAdLoaded(AD ad) {
                    ((AppServices)PandaApplication.getAppContext()).getStatisticService().reportEvent((AppServices)PandaApplication.getAppContext(),"-1&ename="+ename+"&roomid="+roomid, "10197");
                }

                @Override
                public void onAdCompleted(AD ad, int type) {
                }


                @Override
                public void onAdClicked(AD ad) {
                   ((AppServices)PandaApplication.getAppContext()).getStatisticService().reportEvent((AppServices)PandaApplication.getAppContext(),"-1&ename="+ename+"&roomid="+roomid, "10198");
                }

                @Override
                public void onAdEvent(AD ad, int type) {
                }

                @Override
                public void onError(AD ad, int adError) {
                }

            });
        }
    }

    public void loadAd(String channel){
        if(adManager != null && !TextUtils.isEmpty(channel)){
            try{
                // Unloads the current ad before loading for the new channel; an empty channel is
                // ignored, and any exception is shown as a toast instead of being thrown.
                adManager.unload().setChannel(channel).loadIdleAD(adPath, adSlotIdAlt, true);
            }catch (Exception e){
                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置当前播放视频时间 毫秒
     * @param newTimeStampInMs 当前时间戳，单位毫秒
     */
    public void setTimestamp(long newTimeStampInMs) {
        if(adManager != null){
            adManager.onTimestamp(newTimeStampInMs);
        }
    }

    /**
     * adManager stays non-null after release, so a later initAd will not create a new manager.
     */
    public void releaseAd(){
        if(adManager != null){
            adManager.unload();
            adManager.setListener(null);
            adManager.setContainer(null);
        }
    }

    public void onResume() {
    }


}

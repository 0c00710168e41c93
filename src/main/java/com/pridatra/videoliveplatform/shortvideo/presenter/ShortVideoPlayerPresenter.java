/*
 * Drives short-video playback for the view. It checks each play request for a non-empty URL and an
 * attached view, lets MobileDataPlayGuard approve or defer it on mobile data, and then tells the
 * view to play or stop. It also receives room info, stores the sound-only stream address and sets
 * the view's decode mode. As the guard's listener, it finishes deferred requests: onPlayUri plays
 * the stream and onDataPlanRequested stops the view.
 */
package com.pridatra.videoliveplatform.shortvideo.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.model.room.VideoInfo;
import com.pridatra.videoliveplatform.room.view.player.PandaPlayerContainerLayout;
import com.pridatra.videoliveplatform.shortvideo.contract.ShortVideoPlayerContract;
import com.pridatra.videoliveplatform.shortvideo.layoutmanager.MobileDataPlayGuard;
import com.pridatra.videoliveplatform.shortvideo.model.VideoItem;

import tv.panda.videoliveplatform.AppServices;

/**
 * 短视频
 * 视频播放处理的逻辑
 */

public class ShortVideoPlayerPresenter extends ShortVideoPlayerContract.Presenter implements MobileDataPlayGuard.MobileDataListener{

    private AppServices app;
    private Activity activity;
    private PandaPlayerContainerLayout.PandaPlayerEventListener playerListener;

    public ShortVideoPlayerPresenter(AppServices app, Activity activity, PandaPlayerContainerLayout.PandaPlayerEventListener listener) {
        super();
        this.app = app;
        this.activity = activity;
        this.playerListener = listener;

        // Field initializers run before this body even though they are declared below it, so this
        // assignment overrides the HD default of streamType.
        if (activity.getIntent().getBooleanExtra("soundOnlyStream", false)) {
            streamType = VideoInfo.STREAM_TYPE_SOUND_ONLY;
        }
        // The guard reports back only through this presenter's onPlayUri and onDataPlanRequested.
        mobileDataGuard = new MobileDataPlayGuard();
        mobileDataGuard.setMobileListener(this);
    }

    /**
     * No reactive streams are bound; all work runs through direct calls.
     */
    @Override
    protected void bindSubscriptions(rx.subscriptions.CompositeSubscription cs) {

    }


    private int streamTypeIndex = 0;
    private String streamType = VideoInfo.STREAM_TYPE_HD;
    private EnterRoomState roomInfo;
    private MobileDataPlayGuard mobileDataGuard; //省流量控制！



    @Override
    public void onRoomInfo(EnterRoomState room, boolean firstLoad, boolean stateOnly) {
        roomInfo = room;
        // 取纯音频流地址
        StringBuffer audioAddress = new StringBuffer();
        // room and its mInfoExtend.videoInfo are dereferenced without checks, so they must be
        // non-null. mRoomAudioStreamAddr is replaced only when the sound-only lookup at index 0
        // succeeds; otherwise it keeps its earlier value.
        boolean success = roomInfo.mInfoExtend.videoInfo.getStreamAddress(VideoInfo.STREAM_TYPE_SOUND_ONLY, 0, audioAddress);
        if (success) {
            roomInfo.mRoomAudioStreamAddr = audioAddress.toString();
        }
        if (isViewAttached()) {
            getView().showRoomState(roomInfo, firstLoad, stateOnly);
            // When neither hard nor soft decoding is reported, the view's decode setting is left
            // unchanged.
            if (roomInfo.mInfoExtend.videoInfo.isHardDecode()) {
                getView().setVideoHardEncode(true);
            } else if (roomInfo.mInfoExtend.videoInfo.isSoftDecode()) {
                getView().setVideoHardEncode(false);
            }
        }
    }

    @Override
    public void playVideo(VideoItem videoItem, boolean mute, int msec) {
        //处理播放！
        if (getView() != null){
            // A null item, a null or empty URL, or a detached view stops the player. When
            // getView() is null, nothing happens at all.
            if (videoItem == null ||  videoItem.v_url == null || videoItem.v_url.equals("") || !isViewAttached()){
                //失败回调
                getView().stop();
                return;
            }

            //成功回调
            if (mobileDataGuard != null && !mobileDataGuard.checkNetworkAllowed(activity, videoItem.v_url, mute, msec)){
                return;
            }
            getView().playStream(videoItem.v_url,mute,msec);
        }
    }

    @Override
    public void playStream(String uri, boolean mute, int msec) {
        if (getView() == null){
            return;
        }

        // TextUtils.isEmpty treats both null and empty URIs as missing.
        if (TextUtils.isEmpty(uri) || !isViewAttached()){
            //失败回调
            getView().stop();
            return;
        }

        //成功回调
        if (mobileDataGuard != null && !mobileDataGuard.checkNetworkAllowed(activity, uri, mute, msec)){
            return;
        }
        getView().playStream(uri, mute, msec);
    }

    @Override
    public void onPlayUri(String uri, boolean mute, int msec) {
        if (getView() != null){
            getView().playStream(uri, mute, msec);
        }
    }

    @Override
    public void onDataPlanRequested() {
        if (getView() != null){
            getView().stop();
        }
    }
}

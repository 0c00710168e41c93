/*
 * Drives live-room playback. Room data arrives through onEnterState as a preload or through
 * onRoomInfo in full, and it sets which P2P services are enabled and may switch the stream list to
 * a Dawangka line on mobile data. onVideoInfo then resolves a stream address and chooses the
 * decoder. On Wi-Fi it tries to route the address through a P2P service, whose events in
 * P2pCallback either hand the view a converted URL or fall back to the original one; off Wi-Fi it
 * goes through startPlayback, which may show a mobile-data dialog or a Dawangka notice, or play
 * directly. Shared state such as the current line and type, firstPlay, lastWifi, pendingSwitch,
 * waitingRoomInfo and dialogShowing links these paths across calls.
 */
package com.pridatra.videoliveplatform.room.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.Toast;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.FreePlayBusinessActivity;
import com.pridatra.videoliveplatform.activity.LiveRoomActivity;
import com.pridatra.videoliveplatform.config.ConfigManager;
import com.pridatra.videoliveplatform.config.DawangkaKeys;
import com.pridatra.videoliveplatform.config.SdkSwitches;
import com.pridatra.videoliveplatform.dataplan.DataPlanManager;
import com.pridatra.videoliveplatform.dataplan.Order4DataPlanActivity;
import com.pridatra.videoliveplatform.dawangka.check.DawangkaChecks;
import com.pridatra.videoliveplatform.dawangka.dialog.SwitchDawangkaDialog;
import com.pridatra.videoliveplatform.dialog.MobileNetAlertDialog;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.model.room.VideoInfo;
import com.pridatra.videoliveplatform.room.contract.PlayerControlContract;
import com.pridatra.videoliveplatform.room.view.player.PandaPlayerContainerLayout;
import com.pridatra.videoliveplatform.room.view.player.internal.NonWifiPromptLayout;

import java.util.HashMap;
import java.util.Map;

import rx.subscriptions.CompositeSubscription;
import tv.panda.account.avatar.login.AccountPrefs;
import tv.panda.core.util.Logger;
import tv.panda.utils.NetworkUtil;
import tv.panda.utils.PreferenceUtils2;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.thirdsdk.p2p.IP2PSdkWrapper;

public class VideoPlayerPresenter extends PlayerControlContract.PlayerControlPresenter {

    /**
     * Reused for each P2P attachment made by onVideoInfo; it is created lazily there and rebound
     * to the new wrapper and URL each time.
     */
    private P2pCallback p2pCallback;

    /**
     * Receives events from the P2P service attached to the current play URL. It keeps the original
     * URL, line and flags so every failure path can hand that original URL to the view directly.
     */
    private class P2pCallback implements IP2PSdkWrapper.P2pEventListener
    {
        private IP2PSdkWrapper p2pWrapper;
        private boolean soundOnly;
        private boolean preloadApplied;
        private String originalUrl = "";
        private int lineIndex = 0;

        /**
         * Must run before registerListener, since the event handlers read these fields. The same
         * instance is rebound on each new attachment, so only the latest URL and line are kept.
         */
        public void bindWrapper(IP2PSdkWrapper validP2PConverter, String original, int lineIndex, boolean soundOnly, boolean isPreloadApplied)
        {
            this.p2pWrapper = validP2PConverter;
            originalUrl = original;
            this.soundOnly = soundOnly;
            this.preloadApplied = isPreloadApplied;
            this.lineIndex = lineIndex;
        }

        /**
         * A converted URL from the P2P service replaces the original: the view gets P2P status 1
         * and the service type name, then plays the newer address with the stored sound-only and
         * preload flags.
         */
        @Override
        public void onEvent(String original, String newer) {
            PlayerControlContract.PlayerControlView view = getView();
            if(view!=null) {
                view.setP2PStatus(1);
                view.setP2PServiceType(this.p2pWrapper.getP2PType().getName());
                view.showPlayUrl(newer, this.soundOnly, preloadApplied);
            }
        }

        /**
         * Any error marks P2P as failed and falls back to the original URL; the code and throwable
         * are logged only when debugLog is on.
         */
        @Override
        public void onError(String original, int code, Throwable throwable) {
            if(debugLog)
            {
                Logger.debug(TAG, String.format("P2P onFailure(code=%d, throwable=%s", code, throwable));
            }

            setP2pStatus(P2P_FAILED);

            PlayerControlContract.PlayerControlView view = getView();
            if(view!=null) {
                view.showPlayUrl(originalUrl, soundOnly, preloadApplied);
            }
        }

        /**
         * suggestOp picks the reaction. 0 ignores the status; 1 marks failure and asks videoInfo
         * for a fresh service on the same URL and line, then rebinds this callback to it; 2 and
         * any other value mark failure and play the original URL.
         */
        @Override
        public void onStatus(int msg, int suggestOp) {
            if(debugLog)
            {
                Logger.debug(TAG, String.format("P2P onErrMessage(msg=%d, suggestOp=%d", msg, suggestOp));
            }

            PlayerControlContract.PlayerControlView view = getView();
            switch(suggestOp)
            {
                case 2:
                    setP2pStatus(P2P_FAILED);

                    if(view!=null) {
                        view.showPlayUrl(originalUrl, soundOnly, preloadApplied);
                    }
                    break;
                case 1: //try to restart upstream service.
                    setP2pStatus(P2P_FAILED);
                    if(view!=null) {
                        // Also replaces the presenter's own p2pWrapper, so getPlayParams and later
                        // setP2pStatus calls use the new service; the lookup happens only while a
                        // view is attached.
                        IP2PSdkWrapper validP2PConverter = VideoPlayerPresenter.this.p2pWrapper = roomInfo.mInfoExtend.videoInfo.getValidP2PService(activity, originalUrl, lineIndex);
                        if (validP2PConverter != null) {
                            // The service is released before this callback is bound and registered
                            // again, the same order onVideoInfo uses.
                            validP2PConverter.release();
                            bindWrapper(validP2PConverter, originalUrl, lineIndex, soundOnly, preloadApplied);
                            validP2PConverter.registerListener(originalUrl, this);
                        } else {
                            // With no usable service for this URL and line, playback continues on
                            // the original address.
                            view.showPlayUrl(originalUrl, soundOnly, preloadApplied);
                        }
                    }
                    break;
                case 0: //do nothing
                    break;
                default: //error
                    setP2pStatus(P2P_FAILED);
                    if(view!=null) {
                        view.showPlayUrl(originalUrl, soundOnly, preloadApplied);
                    }
                    break;
            }
        }
    }

    /**
     * Values passed to the view's setP2PStatus. In setP2pStatus, PLAYING and PAUSED clear the
     * service type label, while FAILED shows it.
     */
    protected static final int P2P_PLAYING = 0;
    protected static final int P2P_FAILED = 2;
    protected static final int P2P_PAUSED = 3;

    /**
     * Returns lastWifi, the Wi-Fi state recorded by the last onVideoInfo call that resolved an
     * address.
     */
    @Override
    public boolean isLivePlaying() {
        return lastWifi;
    }

    /**
     * Gates the P2P and room-info debug logging; while it is false, none of those Logger calls
     * run.
     */
    private boolean debugLog = false;
    protected final static String TAG = "VideoPlayerPresenter";

    /**
     * True while the mobile-data dialog or the non-Wi-Fi prompt is up, and their dismiss or action
     * handlers reset it. While it is set, play paths resume the player or avoid opening a second
     * dialog.
     */
    protected boolean dialogShowing = false;

    protected AppServices app;
    protected Activity activity;
    protected EnterRoomState roomInfo;
    protected PandaPlayerContainerLayout.PandaPlayerEventListener listener;
    /**
     * Last line index and stream type given to onVideoInfo; replays after room info, player start
     * or player stop reuse them.
     */
    private int streamLine = 0;
    private String streamType = VideoInfo.STREAM_TYPE_HD;
    private String currentStreamNum;//数字流号
    /**
     * Set in applyRoomInfo from hasStreamNum14 when Dawangka is enabled, its status preference is
     * on and data-plan traffic is off; otherwise it keeps its last value.
     */
    private boolean useDawangkaLine = false;
    /**
     * Holds the result of the last changeStreamList call; the dialog, prompt and fallback paths
     * call it again only while this is false.
     */
    private boolean streamListChanged = false;
    /**
     * Cleared at the end of the first onVideoInfo call that resolves an address with a view
     * attached. Until then lastWifi is only recorded, and the Dawangka notice and dialog option
     * depend on it.
     */
    private boolean firstPlay = true;
    private boolean lastWifi = false;
    /**
     * Set when the network went from Wi-Fi to non-Wi-Fi between two plays; playWithFallback
     * consumes it once.
     */
    private boolean pendingSwitch = false;

    /**
     * The launching intent's soundOnlyStream extra sets the initial stream type: true gives
     * sound-only, while false or missing extras give HD.
     */
    public VideoPlayerPresenter(AppServices app, Activity act, PandaPlayerContainerLayout.PandaPlayerEventListener listener) {
        this.app = app;
        this.activity = act;
        this.listener = listener;
        Intent t_intent = act.getIntent();
        Bundle t_bundle = t_intent.getExtras();

        boolean isWatchVideo = true;

        if (t_bundle != null) {
            isWatchVideo = !t_bundle.getBoolean("soundOnlyStream", false);
        }

        streamType = isWatchVideo ? VideoInfo.STREAM_TYPE_HD:VideoInfo.STREAM_TYPE_SOUND_ONLY;
    }

    /**
     * roomLoaded turns true with the first full room info, and later preloads are then ignored.
     * waitingRoomInfo marks playback started from preloaded data that full room info has not yet
     * followed.
     */
    protected boolean roomLoaded = false;
    protected boolean waitingRoomInfo = false;
    /**
     * Checked before any P2P service is attached; onMuteChanged overwrites it with its argument.
     */
    private boolean p2pEnabled = true;

    @Override
    public void onRoomInfo(EnterRoomState roomInfo, boolean firstLoad, boolean stateOnly) {
        applyRoomInfo(roomInfo, firstLoad, stateOnly, false);
    }

    @Override
    protected void bindSubscriptions(CompositeSubscription subscription) {
        return;
    }

    /**
     * Shared by onRoomInfo (preload false) and onEnterState (preload true). It stores the room,
     * updates the P2P switches, handles the Dawangka stream list, then shows the state and starts
     * or stops playback.
     */
    private void applyRoomInfo(EnterRoomState roomInfo, boolean firstLoad, boolean stateOnly, boolean preload)
    {
        if (debugLog) {
            Logger.debug(TAG, String.format("_setRoomInfo(EnterRoomState roomInfo, firstLoad=%s, stateOnly=%s, preload=%s), secondOpen=%s, timeConsumed = %dms",
                        firstLoad, stateOnly, preload, roomInfo.mInfoExtend.transPolicy.isOpenInSecEnable(), SystemClock.uptimeMillis() - LiveRoomActivity.enterTimeMillis));
        }

        // Preloaded data is ignored once full room info has arrived, so a late preload cannot
        // overwrite it.
        if (preload) {
            if (roomLoaded) {
                return;
            }
            this.roomInfo = roomInfo;
        }
        else {
            this.roomInfo = roomInfo;
            roomLoaded = true;
            // When preload playback is already waiting, the first full load of an unblocked room
            // stops here and keeps the running stream. A blocked room continues so the player can
            // be stopped.
            if (firstLoad && waitingRoomInfo && !this.roomInfo.mInfoExtend.roomInfo.isBlocked()) {
                return;
            }
            waitingRoomInfo = false;
        }

        // The P2P manager is reset, then each service type is enabled only when its stat flag
        // equals 1. For example, xy_stat 1 and tx_stat 0 turn XINGYU on and TENGXUN off.
        app.getSdkService().getP2PManager(activity.getApplicationContext()).reset();
        if (roomInfo!=null && roomInfo.mInfoExtend!=null && roomInfo.mInfoExtend.videoInfo!=null) {
            app.getSdkService().getP2PManager(activity.getApplicationContext()).setEnabled(IP2PSdkWrapper.P2PType.XINGYU, roomInfo.mInfoExtend.videoInfo.xy_stat==1);
            app.getSdkService().getP2PManager(activity.getApplicationContext()).setEnabled(IP2PSdkWrapper.P2PType.TENGXUN, roomInfo.mInfoExtend.videoInfo.tx_stat==1);
            app.getSdkService().getP2PManager(activity.getApplicationContext()).setEnabled(IP2PSdkWrapper.P2PType.WANGSU, roomInfo.mInfoExtend.videoInfo.ws_stat==1);
            app.getSdkService().getP2PManager(activity.getApplicationContext()).setEnabled(IP2PSdkWrapper.P2PType.JINSHAN, roomInfo.mInfoExtend.videoInfo.kcg_stat==1);
            app.getSdkService().getP2PManager(activity.getApplicationContext()).setEnabled(IP2PSdkWrapper.P2PType.VENICE, roomInfo.mInfoExtend.videoInfo.venice_stat==1);
        }

        // Clears the flag that option 2 of the dialog or prompt sets, so each room info starts
        // with it off.
        MobileNetAlertDialog.debugMode = false;

        if (ConfigManager.isDawangkaEnabled() && PreferenceUtils2.getDefaultBoolean(activity, DawangkaKeys.statusKey, false) && !DataPlanManager.isTrafficEnabled()) {
            boolean dawangkaStreamLine = DawangkaChecks.hasStreamNum14(this.roomInfo.mInfoExtend.videoInfo);
            boolean wifi = NetworkUtil.isWifiConnected(activity);

            // Off Wi-Fi, a preload returns before any view update or line choice, so mobile
            // playback waits for the full room info. A full load switches the stream list when the
            // Dawangka line exists.
            if (! wifi) {
                if (preload) {
                    return;
                }
                else {
                    if (dawangkaStreamLine) {
                        streamListChanged = this.roomInfo.mInfoExtend.videoInfo.changeStreamList();
                    }
                }
            }

            useDawangkaLine = dawangkaStreamLine;
        }

        StringBuffer t_st_addr = new StringBuffer();
        boolean ret = (this.roomInfo.mInfoExtend.videoInfo).getStreamAddress(VideoInfo.STREAM_TYPE_SOUND_ONLY, 0, t_st_addr);
        if (ret) {
            this.roomInfo.mRoomAudioStreamAddr = t_st_addr.toString();
        }

        // Room state is stored even without a view, but nothing is shown or played until one is
        // attached.
        if (!isViewAttached()) return;
        getView().showRoomState(roomInfo, firstLoad, stateOnly);

        if (this.roomInfo.mInfoExtend.roomInfo.isBlocked()) {
            getView().stopPlayer();
        } else {
            // With stateOnly false, player state 5 is set only when IsIniting holds off Wi-Fi;
            // otherwise playback starts. With stateOnly true, IsIniting alone selects state 5.
            boolean hostOff = this.roomInfo.mInfoExtend.videoInfo.IsIniting();
            if (!stateOnly) {
                if (hostOff && !NetworkUtil.isWifiConnected(app.getApplication())) {
                    getView().setPlayerState(5);
                } else {
                    // The listener hears the line and type before onVideoInfo resolves the
                    // address.
                    if (listener != null) {
                        listener.onVideoLineChanged(streamLine, streamType);
                    }
                    onVideoInfo(roomInfo.mInfoExtend.videoInfo, streamLine, streamType);
                }
            } else {
                if (hostOff) {
                    getView().setPlayerState(5);
                } else {
                    if (listener != null) {
                        listener.onVideoLineChanged(streamLine, streamType);
                    }
                    onVideoInfo(roomInfo.mInfoExtend.videoInfo, streamLine, streamType);
                }
            }
        }
    }

    @Override
    public void onEnterState(EnterRoomState roomInfo) {
        applyRoomInfo(roomInfo, false, false, true);
    }

    /**
     * The first player state after preload playback calls resumePlay if waitingRoomInfo was set,
     * then clears the flag in every case.
     */
    @Override
    public void onPlayerState(int state) {
        if (waitingRoomInfo) {
            resumePlay();
        }

        waitingRoomInfo = false;
    }

    /**
     * Through setP2pStatus this clears the type label and calls start on any current wrapper.
     */
    @Override
    public void onPlayerPause() {
        setP2pStatus(P2P_PAUSED);
    }

    public void resumePlay() {
        if (!isViewAttached()) return;
        getView().pausePlayer();
    }

    @Override
    public void onPlayerStop() {
        // After a stop, playback is resolved again on the same line and type, unless a dialog or
        // prompt is marked as showing while off Wi-Fi.
        if (roomInfo!=null && isViewAttached() && (!dialogShowing || NetworkUtil.isWifiConnected(this.app.getApplication()))) {
            getView().pausePlayer();
            onVideoInfo(roomInfo.mInfoExtend.videoInfo,  streamLine, streamType);
        }
    }

    /**
     * The service last returned by getValidP2PService, possibly null. onVideoInfo and P2pCallback
     * both assign it, and getPlayParams reads its statistics.
     */
    private IP2PSdkWrapper p2pWrapper;

    /**
     * Other statuses show the current wrapper's type name, or an empty name without a wrapper.
     * start runs on the wrapper before the view check, so it runs even with no view attached.
     */
    private void setP2pStatus(int status)
    {
        String sdkType = "";
        if(p2pWrapper!=null) {
            sdkType = p2pWrapper.getP2PType().getName();
            p2pWrapper.start();
        }
        PlayerControlContract.PlayerControlView view = getView();
        if (view == null) return;

        view.setP2PStatus(status);
        if(status==P2P_PLAYING || status==P2P_PAUSED)
        {
            view.setP2PServiceType("");
        }
        else {
            view.setP2PServiceType(sdkType);
        }
    }

    /**
     * Main play step: records line and type, resolves the address, chooses the decoder and routes
     * playback by network. When the address cannot be resolved or no view is attached, only the
     * line state is saved and firstPlay stays set.
     */
    @Override
    public void onVideoInfo(VideoInfo info, int streamLine, String streamType) {
        this.streamLine = streamLine;
        this.streamType = streamType;

        // getAdjustLocalVideoSource may change the requested type, so sound-only is detected from
        // its result rather than from streamType.
        String suffix = info.getAdjustLocalVideoSource(streamType);
        boolean soundonly = VideoInfo.STREAM_TYPE_SOUND_ONLY.equalsIgnoreCase(suffix);

        saveStreamLineState(streamLine, soundonly);

        boolean h265Playable = isH265Playable(info, suffix, soundonly);
        // For example, an H.265 video stream on API 24 is looked up as the adjusted suffix
        // followed by STREAM_TYPE_265; otherwise the suffix alone is used.
        String h265Suffix = (h265Playable) ? VideoInfo.STREAM_TYPE_265 : "";

        StringBuffer t_st_addr = new StringBuffer();

        boolean ret = (info).getStreamAddress(suffix + h265Suffix, streamLine, t_st_addr);

        if (ret && (isViewAttached())) {
            // currentStreamNum keeps the line's stream number only when ConfigManager.isNumeric
            // accepts it, otherwise null; getPlayUrl returns it.
            if (ConfigManager.isNumeric(info.getstrNum(streamLine))) {
                currentStreamNum = info.getstrNum(streamLine);
            }
            else {
                currentStreamNum = null;
            }

            String playUrl = t_st_addr.toString();

            roomInfo.mCurrentStreamAddr = playUrl;

            // Playing before any full room info counts as preload playback; preloadApplied carries
            // that to the view and the P2P callback.
            waitingRoomInfo = !roomLoaded;
            boolean preloadApplied = waitingRoomInfo;

            onPlayerPause();

            boolean wifi = NetworkUtil.isWifiConnected(this.app.getApplication());
            // On the first play lastWifi is only recorded. Later, a change such as lastWifi true
            // and wifi false sets pendingSwitch, while a change from mobile to Wi-Fi leaves it
            // untouched.
            if (firstPlay) {
                lastWifi = wifi;
            }
            else {
                if (lastWifi && !wifi) {
                    pendingSwitch = true;
                }
            }

            lastWifi = wifi;

            // H.265 always uses software decoding. Otherwise the room's hard or soft decode
            // setting wins, and the account preference applies when the room sets neither.
            if (h265Playable) {
                getView().setVideoHardEncode(false);
            }
            else {
                if (roomInfo.mInfoExtend.videoInfo.isHardDecode()) {
                    getView().setVideoHardEncode(true);
                }
                else if (roomInfo.mInfoExtend.videoInfo.isSoftDecode()) {
                    getView().setVideoHardEncode(false);
                }
                else {
                    getView().setVideoHardEncode(AccountPrefs.isHardDecodeEnabled());
                }
            }
            getView().setSecondOpen(roomInfo.mInfoExtend.transPolicy.isOpenInSecEnable());

            getView().setEnableResolutionChange(true);

            // Mobile data goes through the warning flow in startPlayback and never attaches P2P,
            // while Wi-Fi tries P2P first.
            if (!wifi) {
                startPlayback(playUrl, soundonly, streamLine, info, suffix, t_st_addr);
            } else {
                try {
                    getView().setP2PStatus(P2P_PLAYING); //set p2p status... playing...
                    if (h265Playable) {
                        // H.265 streams bypass P2P and play directly.
                        getView().showPlayUrl(playUrl, soundonly, preloadApplied);
                    } else {
                        // Also stored in p2pWrapper. The service is released, the callback rebound
                        // and the listener registered; from then on the view gets a URL only
                        // through the callback. If P2P is disabled or no service is found, the
                        // direct URL plays.
                        IP2PSdkWrapper validP2PConverter = p2pWrapper = info.getValidP2PService(activity, playUrl, streamLine);
                        if (p2pEnabled && validP2PConverter != null) {
                            if (debugLog)
                            {
                                Logger.debug(TAG, p2pWrapper.toString());
                            }
                            validP2PConverter.release();
                            if (p2pCallback == null) p2pCallback = new P2pCallback();
                            p2pCallback.bindWrapper(validP2PConverter, playUrl, streamLine, soundonly, preloadApplied);
                            validP2PConverter.registerListener(playUrl, p2pCallback);
                        } else {
                            getView().showPlayUrl(playUrl, soundonly, preloadApplied);
                        }
                    }
                }
                catch (Exception e){
                    getView().showPlayUrl(playUrl, soundonly, preloadApplied);
                }

                // While a dialog or prompt is still marked as showing, the player is also resumed.
                if (dialogShowing) {
                    getView().resumePlayer();
                }
            }

            firstPlay = false;
        }
    }

    /**
     * H.265 needs a video stream whose adjusted suffix reports an H.265 decoder, on API level 24
     * or 25 only; on API 26, for example, this returns false.
     */
    private boolean isH265Playable(VideoInfo info, String suffix, boolean soundonly) {
        return (!soundonly &&
                info.isH265Decoder(suffix) &&
                android.os.Build.VERSION.SDK_INT >= 24 && android.os.Build.VERSION.SDK_INT <= 25);
    }

     public void saveStreamLineState(int streamLine, boolean soundonly) {
        if ((streamLine != 0) && !soundonly) {
            PreferenceUtils2.putDefaultBoolean(activity, DawangkaKeys.lineKey, false);
        }
        else if (useDawangkaLine && streamListChanged) {
            PreferenceUtils2.putDefaultBoolean(activity, DawangkaKeys.lineKey, true);
        }
        else {
            PreferenceUtils2.putDefaultBoolean(activity, DawangkaKeys.lineKey, false);
        }
    }

    @Override
    public void onPlayerStart() {
        // Replays the stored line and type through onVideoInfo when room info is present and a
        // view is attached.
        if (roomInfo!=null && isViewAttached()) {
            onVideoInfo(roomInfo.mInfoExtend.videoInfo, streamLine, streamType);
        }
    }

    /**
     * Keeps the URL, sound-only flag and preload state for the non-Wi-Fi prompt. With the mobile
     * data warning active, a Dawangka line goes to playWithFallback, while without one a toast
     * precedes the usual rules. Under those rules, a set soundOnlyAllowed shows a dialog unless
     * one is up, and then only sound-only streams play; if it is cleared, the URL plays directly.
     */
    protected void startPlayback(String playUrl, boolean soundonly, int streamLine, VideoInfo info, String suffix, StringBuffer t_st_addr) {
        lastStreamUrl = playUrl;
        lastSoundOnly = soundonly;
        lastPreload = waitingRoomInfo;

        if (DawangkaChecks.shouldWarnMobileData(activity)) {
            if (useDawangkaLine) {
                playWithFallback(playUrl, soundonly, waitingRoomInfo, streamLine, info, suffix, t_st_addr);
            }
            else {
                Toast.makeText(activity, R.string.free_play_no_dawangka_play_line, Toast.LENGTH_SHORT).show();
                if (MobileNetAlertDialog.soundOnlyAllowed) {
                    if (!dialogShowing) {
                        showDataPlanDialog(activity, playUrl, soundonly, waitingRoomInfo);
                    } else if (soundonly) {
                        getView().showPlayUrl(playUrl, soundonly, waitingRoomInfo);
                    }
                } else {
                    getView().showPlayUrl(playUrl, soundonly, waitingRoomInfo);
                }
            }
        } else {
            if (MobileNetAlertDialog.soundOnlyAllowed) {
                if (!dialogShowing) {
                    showDataPlanDialog(activity, playUrl, soundonly, waitingRoomInfo);
                } else if (soundonly) {
                    if(dialogShowing) {
                        getView().resumePlayer();
                    }
                    getView().showPlayUrl(playUrl, soundonly, waitingRoomInfo);
                }
            } else {
                getView().showPlayUrl(playUrl, soundonly, waitingRoomInfo);
            }
        }
    }

    /**
     * Snapshot from the last startPlayback, played by option 1 of the non-Wi-Fi prompt.
     */
    private String lastStreamUrl;
    private boolean lastSoundOnly;
    private boolean lastPreload;

    /**
     * When the data plan feature and traffic are on, wspx_status 0 means no dialog, and any other
     * status marks an error and fills the alert and button text. Free play is offered only with no
     * data plan button and no mobile data warning, and an active free-play account then suppresses
     * the dialog. Without an error, the view is paused and the URL plays directly.
     */
    protected void showDataPlanDialog(final Activity act, final String streamUrl, final boolean soundonly, final boolean preload) {
        int wspx_status = 0;
        final boolean bFreePlay, bDawangka;
        boolean bShowDialog = true;
        boolean bDwangkaErr = false, bDataPlanBtn = false , bDataPlanErr = false;
        String alertMsg = "", btnMsg = "";

        Context appContext = app.getApplication();

        if (SdkSwitches.isDataPlanEnabled() && DataPlanManager.isFeatureEnabled() && DataPlanManager.isTrafficEnabled()) {
            wspx_status = DataPlanManager.getWspxStatus();
            if (wspx_status == 0) {
                bShowDialog = false;
                bDwangkaErr = false;
            }
            else {
                bDwangkaErr = true;
                bDataPlanBtn = true;
                bDataPlanErr = true;
                StringBuffer sb1 = new StringBuffer();
                StringBuffer sb2 = new StringBuffer();
                DataPlanManager.fillAlertMessage(wspx_status, appContext, sb1, sb2);

                alertMsg = sb1.toString();
                btnMsg = sb2.toString();
            }
        }

        // The Dawangka option is offered only after the first play, with the warning active and
        // the Dawangka line in use.
        if (!firstPlay && DawangkaChecks.shouldWarnMobileData(activity) && useDawangkaLine) {
            bDawangka = true;
        }
        else {
            bDawangka = false;
        }

        if (! (bDataPlanBtn || DawangkaChecks.shouldWarnMobileData(activity)) ) {
            bFreePlay = true;
        }
        else {
            bFreePlay = false;
        }

        if(AccountPrefs.isFreePlayActive() && bFreePlay)
        {
            bShowDialog = false;
        }

        if (bDwangkaErr) {
            if (bShowDialog) {
                MobileNetAlertDialog.DataPlanConfig config = new MobileNetAlertDialog.DataPlanConfig(bDataPlanBtn, alertMsg, btnMsg, wspx_status, bDataPlanErr);
                final MobileNetAlertDialog mobileNetDialog = createDialog(config, bDawangka, bFreePlay);

                mobileNetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        int nType = mobileNetDialog.getResultCode();
                        switch (nType) {
                            case 0:
                                if(getView()!=null) getView().showRetry();
                                break;
                            case 1:
                                MobileNetAlertDialog.soundOnlyAllowed = false;
                                getView().showPlayUrl(streamUrl, soundonly, preload);
                                break;
                            case 2:
                                MobileNetAlertDialog.debugMode = true;
                                getView().setMute(true);
                                break;
                            case 10:
                            {
                                getView().showRetry();
                                Intent intent = new Intent(activity, Order4DataPlanActivity.class);
                                act.startActivity(intent);
                                break;
                            }
                            case 20:
                                MobileNetAlertDialog.wifiTipEnabled = false;
                                if(!streamListChanged && DawangkaChecks.shouldWarnMobileData(activity)) {
                                    streamListChanged = roomInfo.mInfoExtend.videoInfo.changeStreamList();

                                    getView().showRoomState(roomInfo, false, false);
                                }
                                if(listener!=null)
                                {
                                    streamLine = 0;
                                    listener.onVideoLineChanged(streamLine, streamType);
                                }
                                onVideoInfo(roomInfo.mInfoExtend.videoInfo, 0, streamType);
                                break;
                            case 100:
                            {
                                PlayerControlContract.PlayerControlView view = getView();
                                if (view!=null) {
                                    view.showRetry();
                                }
                                FreePlayBusinessActivity.lauchActivity(activity);
                                break;
                            }
                            default:
                                break;
                        }
                        dialogShowing = false;
                    }
                });
                mobileNetDialog.show();
                // Set after show, since the dismiss listener clears it only once the user has
                // chosen.
                dialogShowing = true;
            }
            else {
                getView().showPlayUrl(streamUrl, soundonly, preload);
            }
        }
        else {
            if (getView() != null) {
                getView().setLandscape(bShowDialog);
                getView().pausePlayer();
                getView().showPlayUrl(streamUrl, soundonly, preload);
            }
        }
    }

    /**
     * Shows the non-Wi-Fi prompt on a full-screen change and marks a dialog as showing. Its
     * actions mirror the mobile data dialog: 1 plays the last startPlayback snapshot, and 10 opens
     * free play instead of the order screen.
     */
    @Override
    public void onFullScreenChanged(boolean fullscreen) {
        final boolean bDawangka;
        PlayerControlContract.PlayerControlView view = getView();

        if (view==null) return;
        if (!firstPlay && DawangkaChecks.shouldWarnMobileData(activity) && useDawangkaLine) {
            bDawangka = true;
        }
        else {
            bDawangka = false;
        }

        view.showNonWifiPrompt(bDawangka, new NonWifiPromptLayout.PromptListener() {
            @Override
            public void onPromptAction(int clickType) {
                switch (clickType) {
                    case 1:
                        getView().showPlayUrl(lastStreamUrl, lastSoundOnly, lastPreload);
                        MobileNetAlertDialog.soundOnlyAllowed = false;
                        break;
                    case 20:
                        MobileNetAlertDialog.wifiTipEnabled = false;
                        if(!streamListChanged && DawangkaChecks.shouldWarnMobileData(activity)) {
                            streamListChanged = roomInfo.mInfoExtend.videoInfo.changeStreamList();

                            getView().showRoomState(roomInfo, false, false);
                        }
                        if(listener!=null)
                        {
                            streamLine = 0;
                            listener.onVideoLineChanged(streamLine, streamType);
                        }
                        onVideoInfo(roomInfo.mInfoExtend.videoInfo, 0, streamType);
                        break;
                    case 2:
                        MobileNetAlertDialog.debugMode = true;
                        getView().setMute(true);
                        break;
                    case 10:
                        getView().showRetry();
                        FreePlayBusinessActivity.lauchActivity(activity);
                        break;
                    default:
                        break;
                }
                dialogShowing = false;
            }
        }, fullscreen);
        dialogShowing = true;
    }

    /**
     * Builds the mobile data dialog from the config and sets whether the Dawangka and free play
     * options are visible; the caller shows it.
     */
    protected MobileNetAlertDialog createDialog(MobileNetAlertDialog.DataPlanConfig config, boolean bDawangka, boolean bFreePlay) {
        MobileNetAlertDialog mobileNetDialog = new MobileNetAlertDialog(activity);
        mobileNetDialog.applyConfig(config);
        mobileNetDialog.setDawangkaVisible(bDawangka);
        mobileNetDialog.setFreePlayVisible(bFreePlay);
        return mobileNetDialog;
    }

    /**
     * The argument is stored as p2pEnabled, which decides whether onVideoInfo attaches a P2P
     * service.
     */
    @Override
    public void onMuteChanged(boolean p2pEnabled) {
        this.p2pEnabled = p2pEnabled;
    }

    /**
     * Returns the numeric stream number of the current line, or null when it is not numeric or
     * nothing has played.
     */
    @Override
    public String getPlayUrl() {
        return currentStreamNum;
    }

    /**
     * Statistics of the current P2P service, or an empty map when none was found.
     */
    @Override
    public Map<String, String> getPlayParams() {
        Map<String, String> params = new HashMap<>();

        IP2PSdkWrapper p2p = p2pWrapper;
        return p2p!=null ? p2p.getStatistics() : params;
    }

    /**
     * Maps the current stream type to a code: SD gives 3, HD gives 2 and OD gives 1, while any
     * other type, such as sound-only, gives -1.
     */
    @Override
    public String getPlayerToken() {
        String codeStream = "-1";
        if (VideoInfo.STREAM_TYPE_SD.equals(streamType)) {
            codeStream = "3";
        } else if (VideoInfo.STREAM_TYPE_HD.equals(streamType)) {
            codeStream = "2";
        } else if (VideoInfo.STREAM_TYPE_OD.equals(streamType)) {
            codeStream = "1";
        }
        return codeStream;
    }

    private void playWithFallback(final String playUrl, final boolean soundonly, final boolean preload, final int streamLine,
                                  final VideoInfo info, final String suffix, final StringBuffer t_st_addr) {
        // The data card notice is shown once per process, because SwitchDawangkaDialog.shown is static.
        // It only appears on the first play after the stream list was switched.
        if(firstPlay && streamListChanged && !SwitchDawangkaDialog.shown){
            SwitchDawangkaDialog config = new SwitchDawangkaDialog(activity);
            config.show();
            SwitchDawangkaDialog.shown = true;
            // Playback starts right away, without waiting for the notice to close.
            getView().showPlayUrl(playUrl, soundonly, preload);
        }
        else if (pendingSwitch) {
            // Consumed here so the next play does not repeat this path.
            pendingSwitch = false;

            if(MobileNetAlertDialog.wifiTipEnabled) {
                if (!dialogShowing) {
                    showDataPlanDialog(activity, playUrl, soundonly, preload);
                } else if (soundonly) {
                    getView().showPlayUrl(playUrl, soundonly, preload);
                }
            }
            else if (streamLine == 0 && soundonly) {
                getView().showPlayUrl(playUrl, soundonly, preload);
            }
            else {
                if (!streamListChanged) {
                    streamListChanged = roomInfo.mInfoExtend.videoInfo.changeStreamList();
                }

                StringBuffer t_st_addr1 = new StringBuffer();
                boolean ret = (info).getStreamAddress(suffix, 0, t_st_addr1);
                if (ret && isViewAttached()) {
                    String playUrl1 = t_st_addr1.toString();
                    roomInfo.mCurrentStreamAddr = playUrl1;
                    this.streamLine = 0;

                    boolean soundonly1 = VideoInfo.STREAM_TYPE_SOUND_ONLY.equalsIgnoreCase(suffix);
                    saveStreamLineState(0, soundonly1);

                    if (listener != null) {
                        listener.onVideoLineChanged(this.streamLine, this.streamType);
                    }
                    getView().showPlayUrl(playUrl1, soundonly, preload);
                }
            }
        }
        else {
            // Usual case: resume if a dialog is marked as showing, then play the URL.
            if(dialogShowing) {
                getView().resumePlayer();
            }
            getView().showPlayUrl(playUrl, soundonly, preload);
        }
    }
}

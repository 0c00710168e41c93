/*
 * Runs the camera push-streaming screen for one room. onCreate reads roomId, roomToken and
 * roomUserId from the intent, builds a front-camera setting and a streaming profile, and hands
 * both, with listeners and preview views, to streamingManager before registering with EventBus.
 * onResume and onPause call the manager and take or release a screen wake lock, and onDestroy
 * unregisters and tears the manager down. The room closes when the close request comes back with
 * errno 0 or when an RtcCloseEvent arrives. Both paths end in finish, which first posts an
 * RtcMessageEvent.
 */
package com.pridatra.videoliveplatform.rtc.activity;

import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.pridatra.videolivecore.net.http.ResponseCallback;
import com.pridatra.videolivecore.net.info.BaseResponse;
import com.pridatra.videolivecore.util.ToastUtil;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.BaseActivity;
import com.pridatra.videoliveplatform.rtc.RtcRequestHelper;
import com.pridatra.videoliveplatform.rtc.event.RtcCloseEvent;
import com.pridatra.videoliveplatform.rtc.event.RtcMessageEvent;
import com.pridatra.videoliveplatform.rtc.widget.CameraPreviewFrameView;
import com.qiniu.pili.droid.b.k;
import com.qiniu.pili.droid.b.n;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout;

import de.greenrobot.event.EventBus;

public class CapStreamingActivity extends BaseActivity implements View.OnClickListener, ResponseCallback {

    private ViewSwitcher viewSwitcher;
    private TextView backButton;
    private TextView closeButton;

    TextView titleText;

    /**
     * Read from the launching intent in onCreate. roomId is also required by startPublishing and
     * is sent with the close request.
     */
    String roomToken;
    String roomId;
    String roomUserId;
    // 直播管理器
    private com.qiniu.pili.droid.b.f streamingManager;
    // 相机参数
    private CameraStreamingSetting cameraSetting;
    // 相机id
    private int cameraFacingId;

    /**
     * Identity sent with the close request and matched in onResponse to recognise its reply.
     */
    private final String closeTag = "RtcClose";

    private PowerManager.WakeLock wakeLock = null;

    /**
     * Set false by onResume and true by onPause.
     */
    boolean paused = true;

    /**
     * Guards stopStreamingIfActive, so streamingManager.f() runs only while this is true.
     */
    boolean isStreaming = false;

    /**
     * Built with this activity and used to send the close request.
     */
    RtcRequestHelper rtcPresenter = new RtcRequestHelper(this);

    /**
     * Set true just before finish on either close path; requestClose resets it to false when it
     * sends.
     */
    boolean closeRequested = false;
    //  推流 变更监听器
    private k streamingStateListener = new StreamingStateListener(this);
    // 其他监听器
    private com.qiniu.pili.droid.b.e streamingEventListener =  new StreamingEventListener(this);

    /**
     * Toasts must be shown on the main thread, so calls from other threads are posted through
     * runOnUiThread with a ToastRunnable.
     */
    private void showToast(String toast, int length) {
        if(Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(getApplicationContext(), toast, length).show();
        }else {
            runOnUiThread(new ToastRunnable(this, toast, length));
        }
    }
    /**
     * Follows the same thread rule as showToast. On the main thread it clears closeRequested and
     * sends the request at once; otherwise it posts a CloseRoomRunnable to the UI thread.
     */
    private void requestClose(String identity, String rid) {
        if(Looper.myLooper() == Looper.getMainLooper()) {
            closeRequested = false;
            rtcPresenter.sendCloseRequest(identity, rid);
        }else {
            runOnUiThread(new CloseRoomRunnable(this, identity, rid));
        }
    }

    /**
     * @brief 启动推流
     */
    final boolean startPublishing(String rtmpPushUrl, String testPublishUrl, String json){
        // A missing push URL, JSON or roomId fails with a toast before anything reaches the
        // manager. testPublishUrl is not checked and may be empty.
        if (TextUtils.isEmpty(rtmpPushUrl) || TextUtils.isEmpty(json) || TextUtils.isEmpty(roomId)) {
            showToast(getString(R.string.error_push_url), Toast.LENGTH_SHORT);
            return false;
        }

        streamingManager.a(rtmpPushUrl, testPublishUrl, json, new PublishCallback(this));
        // True means only that the checks passed and the call was made.
        return true;
    }

    private void initViews() {
        titleText = (TextView)findViewById(R.id.head_title);
        viewSwitcher = (ViewSwitcher) findViewById(R.id.switch_control);
        closeButton = (TextView) findViewById(R.id.closeButton);
        backButton = (TextView) findViewById(R.id.backButton);
        closeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * @brief 停止直播
     */
    final boolean stopStreamingIfActive()
    {
        // Clears the flag after the call, so a second call does nothing. The result is true either
        // way.
        if (isStreaming) {
            streamingManager.f();

            isStreaming = false;
        }
        return true;
    }

    /**
     * @brief 获取前置摄像头ID
     */
    private CameraStreamingSetting.CAMERA_FACING_ID getFrontCameraId() {
        return CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT;
    }

    protected void acquireWakeLock() {
        // The null check keeps repeated calls from acquiring a second lock. The lock keeps the
        // screen on and bright between onResume and onPause.
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "RTCMediaStreaming");
            wakeLock.acquire();
        }
    }

    protected void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
            // Nulling the field lets the next acquireWakeLock create a fresh lock.
            wakeLock = null;
        }
    }

    @Override
    public void finish() {
        // Every exit through finish, including both close paths, posts this event before the
        // activity finishes.
        EventBus.getDefault().post(new RtcMessageEvent(3334, ""));
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back does not leave the screen; it moves the switcher to its next child.
        viewSwitcher.showNext();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backButton:
                // Returns the switcher to its first child; onClickExit shows the second.
                viewSwitcher.setDisplayedChild(0);
                break;
            case R.id.closeButton:
                // The activity stays open until onResponse or an RtcCloseEvent finishes it.
                requestClose(closeTag, roomId);
                break;
            default:
                break;
        }
    }

    public void onClickExit(View view) {
        viewSwitcher.setDisplayedChild(1);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_cap_streaming);

        Intent intent = getIntent();
        // Missing extras leave these fields null, and a null roomId makes startPublishing fail.
        roomId = intent.getStringExtra("roomId");
        roomToken = intent.getStringExtra("roomToken");
        roomUserId = intent.getStringExtra("roomUserId");

        // This static call with the application context runs before the manager is constructed
        // below. onDestroy makes the matching no-argument static call after streamingManager.d().
        com.qiniu.pili.droid.b.f.a(getApplicationContext());

        initViews();

        // 相机预览界面
        AspectFrameLayout afl = (AspectFrameLayout) findViewById(R.id.cameraPreview_afl);
        afl.setShowMode(AspectFrameLayout.SHOW_MODE.FULL);
        CameraPreviewFrameView cameraPreviewFrameView = (CameraPreviewFrameView) findViewById(R.id.cameraPreview_surfaceView);

        // 前置摄像头
        cameraFacingId = getFrontCameraId().ordinal();

        cameraSetting = new CameraStreamingSetting();
        cameraSetting.setCameraFacingId(getFrontCameraId())
                .setContinuousFocusModeEnabled(true)
                .setRecordingHint(false)
                .setBuiltInFaceBeautyEnabled(true) 
                .setResetTouchFocusDelayInMs(3000)
                .setFocusMode("continuous-picture")
                .setCameraPrvSizeLevel(CameraStreamingSetting.PREVIEW_SIZE_LEVEL.MEDIUM)
                .setCameraPrvSizeRatio(CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_16_9)
                .setFaceBeautySetting(new CameraStreamingSetting.FaceBeautySetting(1.0f, 1.0f, 0.8f))
                .setVideoFilter(CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_BEAUTY);

        // 创建直播管理器
        streamingManager = new com.qiniu.pili.droid.b.f(getApplicationContext(), afl, cameraPreviewFrameView);
        // 设置推流监听
        streamingManager.a(streamingStateListener);
        // 设置其他监听
        streamingManager.a(streamingEventListener);

        streamingManager.a(false);


        // 创建流编码设置
        com.qiniu.pili.droid.b.b_2 streamingProfile = new com.qiniu.pili.droid.b.b_2();
        streamingProfile.a(com.qiniu.pili.droid.b.c_2.RATIO_4_3);
        streamingProfile.a(0);

        // 设置视频质量
        // 最低码率
        int mMinVideoBitrate = 300*1000;
        // 最高码率
        int mMaxVideoBitrate = 800*1000;
        // The two bounds are passed together as 300000 and 800000.
        streamingProfile.a(mMinVideoBitrate, mMaxVideoBitrate);

        streamingProfile.b(3);

        streamingManager.a(streamingProfile);

        n previewWrapper = new n(
            findViewById(R.id.textureview),
            (GLSurfaceView) findViewById(R.id.glsurfaceview)
        );
        streamingManager.a(previewWrapper);

        
        // 准备相机参数
        streamingManager.a(cameraSetting, null);

        // Registered after the manager is set up. onDestroy unregisters before
        // streamingManager.d(), so no event is handled during teardown.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        streamingManager.d();

        com.qiniu.pili.droid.b.f.a();
        super.onDestroy();
    }

    /**
     * EventBus delivers onEventMainThread methods on the main thread, so the toast and finish run
     * there. The close counts as done without sending any request.
     */
    public void onEventMainThread(RtcCloseEvent event) {
        ToastUtil.show(R.string.rtc_close);
        closeRequested = true;
        finish();
    }

    @Override
    protected void onPause() {
        // Order on pause: stop any active stream, then call streamingManager.c(), then drop the
        // wake lock. onResume pairs with this through b() and acquireWakeLock.
        super.onPause();
        paused = true;
        stopStreamingIfActive();
        streamingManager.c();
        releaseWakeLock();
    }

    @Override
    public boolean onResponse(boolean bSucceed, String result, String identity) {
        boolean bHandled = true;

        // Only replies carrying closeTag are handled here; any other identity returns false.
        if(identity == this.closeTag){
            if(bSucceed) {
                BaseResponse response = new BaseResponse();
                response.parse(result);
                // errno 0 finishes the screen. A nonzero errno shows errmsg when there is one and
                // otherwise stays silent.
                if(response.errno == 0) {
                    closeRequested = true;
                    finish();
                }else if(!TextUtils.isEmpty(response.errmsg)) {
                    ToastUtil.show(response.errmsg);
                }
            }else {
                // A failed request shows a generic failure toast and leaves the room open.
                ToastUtil.show(R.string.rtc_request_fail);
            }
        }else {
            bHandled = false;
        }
        return bHandled;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // Runs each time the screen comes to the front, together with taking the wake lock.
        streamingManager.b();
        acquireWakeLock();
    }

}

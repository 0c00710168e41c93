/*
 * Runs a camera session with one remote window for a room whose id, token and user id come from
 * the launching intent. onCreate configures a front camera with beauty filtering and attaches a
 * state listener and an error listener. When the error listener reports READY, the session starts.
 * onResume and onPause drive the manager and hold the screen wake lock between them. The exit
 * dialog and most errors send a close request through RtcConnection, and the activity finishes
 * when onResponse sees a successful reply; a lost network, a kick by the host, an
 * RtcDisconnectEvent or an unexpected drop finish directly.
 */
package tv.panda.rtc.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.qiniu.pili.droid.a.d_2;
import com.qiniu.pili.droid.a.e_2;
import com.qiniu.pili.droid.a.f_2;
import com.qiniu.pili.droid.a.h;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout;

import de.greenrobot.event.EventBus;

import tv.panda.network.listener.ResponseListener;
import tv.panda.network.model.ResultMsgInfo;
import tv.panda.rtc.R;
import tv.panda.rtc.RtcConnection;
import tv.panda.rtc.event.RtcCommandEvent;
import tv.panda.rtc.event.RtcDisconnectEvent;
import com.pridatra.videoliveplatform.rtc.widget.CameraPreviewFrameView;
import tv.panda.uikit.activity.BaseActivity;
import tv.panda.uikit.dialog.AlertDialog;
import tv.panda.utils.NetworkUtils2;
import tv.panda.utils.ToastUtils;

public class CapStreamingActivity extends BaseActivity implements ResponseListener {
    private CameraStreamingSetting streamer;
    private d_2 streamingManager;
    private String roomId;
    private String roomToken;
    private String roomUserId;
    private RtcConnection rtcConnection;
    private TextView connectingView;
    /**
     * Action sent with every close request; onResponse treats a reply as the close reply only when
     * its action matches this field.
     */
    private final String rtcCloseAction = "RtcClose";
    private PowerManager.WakeLock wakeLock = null;
    private int cameraFacingOrdinal;

    /**
     * Toasts must be shown on the main thread, so calls from other threads are reposted with
     * runOnUiThread; every caller passes 0, which is Toast.LENGTH_SHORT.
     */
    private void showToast(String msg, int len) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(getApplicationContext(), msg, len).show();
        } else {
            final String text = msg;
            final int length = len;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), text, length).show();
                }
            });
        }
    }

    /**
     * Clears disconnected before each request, so a drop reported later by the state listener is
     * again toasted and ends the activity; the request itself always runs on the main thread.
     */
    private void sendRtcCommand(String action, String rtcId) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            disconnected = false;
            rtcConnection.sendRequest(action, rtcId);
        } else {

            final String a = action;
            final String t = rtcId;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    disconnected = false;
                    rtcConnection.sendRequest(a, t);
                }
            });
        }
    }

    /**
     * True except between onResume and onPause; the start callback reads it to stop a session that
     * came up while paused.
     */
    private boolean paused = true;
    /**
     * Set by the start success callback and cleared by stopStreaming, so repeated stops call f()
     * at most once.
     */
    private boolean streamingStarted = false;

    /**
     * Returns true once the request is handed to the manager, not when it succeeds; the outcome
     * arrives later through the f_2 callback. Example: an empty token shows room_info_err and
     * returns false without any manager call.
     */
    private boolean startStreaming(String userId, String roomName, String token) {
        boolean isStarted = false;
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(token) || TextUtils.isEmpty(roomId)) {
            showToast(getString(R.string.room_info_err), 0);
        } else {
            streamingManager.a(userId, roomName, token, new f_2() {
                @Override
                public void a() {
                    streamingStarted = true;
                    // onPause can run while the start is pending, so a start that completes after
                    // pausing is stopped at once.
                    if (paused) {
                        stopStreaming();
                    }
                }

                @Override
                public void a(int error) {
                    showToast(getString(R.string.failed_to_start_conference, error), 0);
                    // A failed start sends the close request, so the activity finishes only once
                    // onResponse sees a successful reply.
                    sendRtcCommand(rtcCloseAction, roomId);
                }
            });
            isStarted = true;
        }
        return isStarted;
    }

    private void bindViews() {
        connectingView = (TextView) findViewById(R.id.tv_connecting);
    }

    /**
     * Set once the session is known to be closed, by a successful close reply or an
     * RtcDisconnectEvent; while set, the state listener's b callback shows no toast and does not
     * call finish.
     */
    private boolean disconnected = false;
    private boolean stopStreaming() {
        if (streamingStarted) {
            streamingManager.f();
            streamingStarted = false;
        }
        return true;
    }

    private CameraStreamingSetting.CAMERA_FACING_ID getCameraFacing() {
        return CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT;
    }

    /**
     * The null check keeps a single lock across repeated onResume calls; releaseWakeLock nulls the
     * field so the next resume acquires a new one.
     */
    protected void acquireWakeLock() {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "RTCMediaStreaming");
            wakeLock.acquire();
        }
    }

    protected void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    @Override
    public void finish() {
        // Every finish path, including the direct error exits, posts this event before the
        // activity closes.
        EventBus.getDefault().post(new RtcCommandEvent(3334, ""));
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back does not leave at once; it shows the same confirmation dialog as the exit button.
        onClickExit(null);
    }

    public void onClickExit(View v) {
        final AlertDialog dialog = new AlertDialog(this, getResources().getString(R.string.rtc_dialog_title),
                getResources().getString(R.string.rtc_dialog_ok),
                getResources().getString(R.string.rtc_dialog_cancel), AlertDialog.DEFAULT_BTN.DEFAULT_NONE);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Only the continue button sends the close request, and the activity stays open
                // until a successful reply; any other way of closing the dialog leaves the session
                // running.
                if (R.id.button_continue == dialog.getClickedButtonId()) {
                    sendRtcCommand(rtcCloseAction, roomId);
                }
            }
        });
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        roomId = intent.getStringExtra("roomId");
        roomToken = intent.getStringExtra("roomToken");
        roomUserId = intent.getStringExtra("roomUserId");

        // Orientation 0 locks portrait with the portrait layout; any other value, including the
        // default 1 when the extra is missing, uses the _h layout without locking orientation.
        int orientation = intent.getIntExtra("rtcOrientation", 1);
        if (orientation == 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.activity_rtc_camera_streaming);
        } else {
            setContentView(R.layout.activity_rtc_camera_streaming_h);
        }

        // This static d_2.a(Context) call comes before any d_2 instance is built, and onDestroy
        // pairs it with the static d_2.a().
        d_2.a(getApplicationContext());
        rtcConnection = new RtcConnection(pandaApp, this);
        bindViews();
        AspectFrameLayout afl = (AspectFrameLayout) findViewById(R.id.cameraPreview_afl);
        afl.setShowMode(AspectFrameLayout.SHOW_MODE.FULL);

        CameraPreviewFrameView cameraPreviewFrameView =
                (CameraPreviewFrameView) findViewById(R.id.cameraPreview_surfaceView);

        CameraStreamingSetting.CAMERA_FACING_ID facingId = getCameraFacing();
        cameraFacingOrdinal = facingId.ordinal();


        streamer = new CameraStreamingSetting();
        streamer.setCameraFacingId(facingId)
                .setContinuousFocusModeEnabled(true)
                .setRecordingHint(false)
                .setBuiltInFaceBeautyEnabled(true)
                .setResetTouchFocusDelayInMs(3000)
                .setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)
                .setCameraPrvSizeLevel(CameraStreamingSetting.PREVIEW_SIZE_LEVEL.MEDIUM)
                .setCameraPrvSizeRatio(CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_16_9)
                .setFaceBeautySetting(new CameraStreamingSetting.FaceBeautySetting(1.0f, 1.0f, 0.8f))
                .setVideoFilter(CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_BEAUTY);

        streamingManager = new d_2(getApplicationContext(), afl, cameraPreviewFrameView);
        streamingManager.a(stateListener);
        streamingManager.a(errorListener);

        streamingManager.a(false);
        com.qiniu.pili.droid.a.a_2 conference_profile = new com.qiniu.pili.droid.a.a_2();
        conference_profile.a(com.qiniu.pili.droid.a.a_2.a_3.RATIO_4_3);
        conference_profile.a(0);
        conference_profile.a(300000, 800000);
        conference_profile.b(3);
        streamingManager.a(conference_profile);

        h remoteWindow = new h(findViewById(R.id.RemoteWindowA), (GLSurfaceView) findViewById(R.id.RemoteGLSurfaceViewA));
        streamingManager.a(remoteWindow);
        streamingManager.a(streamer, null);
        EventBus.getDefault().register(this);
    }

    /**
     * Both callbacks touch views, so they post to the UI thread: a hides the connecting label and
     * b shows it again.
     */
    private e_2 stateListener = new e_2() {
        @Override
        public void a(h sender, String userId) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    connectingView.setVisibility(View.INVISIBLE);
                }
            });
        }

        @Override
        public void b(h sender, String userId) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    connectingView.setVisibility(View.VISIBLE);
                    // When neither a close reply nor a disconnect event has set disconnected, the
                    // drop is unexpected: the user is told and the activity finishes without
                    // sending a close request.
                    if (!disconnected) {
                        ToastUtils.show(CapStreamingActivity.this, R.string.rtc_disconnected);
                        finish();
                    }
                }
            });
        }
    };

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Teardown runs in reverse of onCreate: unregister from EventBus first, then the instance
        // call, then the static d_2.a() that pairs with the one made at start.
        streamingManager.d();
        d_2.a();
        super.onDestroy();
    }

    private com.qiniu.pili.droid.a.c_2 errorListener = new com.qiniu.pili.droid.a.c_2() {
        @Override
        public void a(com.qiniu.pili.droid.a.b_2 errorCode, int suggestion) {
            switch (errorCode) {
                case CONNECT_FAIL: {
                    showToast(getString(R.string.rtc_connect_failed), 0);

                    // With a network the close request is sent; without one the activity finishes
                    // directly and sends nothing.
                    if (NetworkUtils2.isNetworkAvailable(getApplicationContext())) {
                        sendRtcCommand(rtcCloseAction, roomId);
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });

                    }
                    break;
                }
                case OPEN_CAMERA_FAIL: {
                    showToast(getString(R.string.rtc_camera_failed), 0);
                    sendRtcCommand(rtcCloseAction, roomId);
                    break;
                }
                case AUDIO_RECORDING_FAIL: {
                    showToast(getString(R.string.rtc_audio_failed), 0);
                    sendRtcCommand(rtcCloseAction, roomId);
                    break;
                }
                case AUDIO_PUBLISH_FAILED:
                case VIDEO_PUBLISH_FAILED: {
                    showToast(getString(R.string.rtc_connect_failed), 0);
                    sendRtcCommand(rtcCloseAction, roomId);
                    break;
                }
                case USER_JOINED_AGAIN: {
                    showToast(getString(R.string.rtc_connect_failed), 0);
                    sendRtcCommand(rtcCloseAction, roomId);
                    break;
                }
                // A kick by the host finishes at once, with neither a toast nor a close request.
                case USER_KICKOUT_BY_HOST: {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });

                    break;
                }
                // READY triggers the join, using the user id, room id and token read from the
                // intent in onCreate; any code not listed below is ignored.
                case READY: {
                    startStreaming(roomUserId, roomId, roomToken);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * EventBus calls this on the main thread by its method name; setting disconnected first stops
     * the state listener from toasting again when the session then drops.
     */
    public void onEventMainThread(RtcDisconnectEvent event) {
        ToastUtils.show(this, R.string.rtc_disconnected);
        disconnected = true;
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        streamingManager.c();
        stopStreaming();
        releaseWakeLock();

    }

    @Override
    public boolean onResponse(boolean isServerChanged, String response, String action) {
        boolean handled = true;
        if (rtcCloseAction == action) {
            if (isServerChanged) {
                ResultMsgInfo rsp = new ResultMsgInfo(this.accountService);
                rsp.read(response);
                if (rsp.error == 0) {
                    disconnected = true;
                    finish();
                } else {
                    if (!TextUtils.isEmpty(rsp.errmsg)) {
                        ToastUtils.show(this, rsp.errmsg);
                    }
                }
            } else {
                ToastUtils.show(this, R.string.fail_for_network_error);
            }
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // paused is cleared before the manager call, so a start that completes from here on keeps
        // running.
        paused = false;
        streamingManager.b();
        acquireWakeLock();
    }
}

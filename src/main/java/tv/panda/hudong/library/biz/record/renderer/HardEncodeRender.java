/*
 * Runs a camera live-push pipeline on a GLSurfaceView renderer and drives a LiveRecorder stream
 * alongside it. On the GL thread, each camera frame arrives in an external OES texture and passes
 * through STGLRender pre-processing and beauty processing, then an optional landscape rotation and
 * filter groups, before it reaches the hardware encoder and finally the screen. On the main
 * thread, startPush waits for the audio permission and then builds a recorder and one of two audio
 * paths. The recorder callbacks start encoding on the GL thread, adapt the bitrate, restart the
 * push or retry once after an error. The fields isPaused, isAgoraPush, type, push_url and
 * reconnectCount are shared by the lifecycle methods, the recorder callbacks and the delayed
 * runnables, so these decide what each restart does.
 */
package tv.panda.hudong.library.biz.record.renderer;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.agora.RtcEngineController;
import tv.panda.hudong.library.biz.record.OnXYRecorderUpdateStatus;
import tv.panda.hudong.library.biz.record.PermissionDialog;
import tv.panda.hudong.library.biz.record.VideoConfigManager;
import tv.panda.hudong.library.biz.record.VideoLevelConfig;
import tv.panda.hudong.library.biz.record.audio.AudioEncoderManager;
import tv.panda.hudong.library.biz.record.audio.AudioRecordWrapper;
import tv.panda.hudong.library.biz.record.camera.CameraCompat;
import tv.panda.hudong.library.biz.record.camera.ICamera;
import tv.panda.hudong.library.biz.record.encode.AVCHardEncoder;
import tv.panda.hudong.library.biz.record.opengl.filter.GroupFilter;
import tv.panda.hudong.library.biz.record.opengl.filter.NoFilter;
import tv.panda.hudong.library.biz.record.opengl.filter.RotationFilter;
import tv.panda.hudong.library.biz.record.opengl.filter.WaterMarkFilter;
import tv.panda.hudong.library.biz.record.opengl.sensetime.STGLRender;
import tv.panda.hudong.library.biz.record.opengl.sensetime.beauty.BeautyConfig;
import tv.panda.hudong.library.biz.record.opengl.sensetime.beauty.BeautyKey;
import tv.panda.hudong.library.biz.record.opengl.sensetime.beauty.BeautyProxy;
import tv.panda.hudong.library.biz.record.opengl.sensetime.beauty.OnBeautyChangeListener;
import tv.panda.hudong.library.biz.record.opengl.sensetime.utils.OpenGLUtils;
import tv.panda.hudong.library.utils.StatusBarUtil;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.livesdk.recorder.AudioLevelConfig;
import tv.panda.livesdk.recorder.IMediaRecorder;
import tv.panda.livesdk.recorder.LiveRecorder;
import tv.panda.livesdk.recorder.VideoLevel;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.permissions.PermissionRequester;
import tv.panda.videoliveplatform.permissions.PermissionResult;
import tv.panda.videoliveplatform.permissions.PermissionSettingsNavigator;
import tv.panda.videoliveplatform.permissions.launcher.ContextStarter;
import tv.panda.xingyan.lib.rtc.audio.AudioManager;

/**
 * Acts as the GL renderer and as the listener for audio-record creation, camera configuration and
 * beauty changes. The constructor that takes only a liveType creates no surface, camera, encoder
 * or filters, so in that mode only the audio push path and the members that are null-checked do
 * any work.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class HardEncodeRender implements GLSurfaceView.Renderer, AudioRecordWrapper.OnAudioRecordCreateListener, ICamera.OnCameraCaptureListener, OnBeautyChangeListener {

    private static final String TAG = "HardEncodeRender";
    /**
     * Used for resources, for permission requests and dialogs, and for finishing the activity when
     * permission is refused.
     */
    private FragmentActivity mContext;
    private ICamera mCameraCompat;
    private LiveRecorder mLiveRecorder;
    private AVCHardEncoder mAVCHardEncoder;
    /**
     * mGroupFilter0 holds a NoFilter pass and runs before the encoder. mGroupFilter gets the
     * WaterMarkFilter in onSurfaceChanged and runs after the encoder. landscapeFilter rotates by
     * 270 for landscape output.
     */
    private GroupFilter mGroupFilter, mGroupFilter0, landscapeFilter;
    private BeautyProxy mBeautyProxy;
    /**
     * Created in onSurfaceCreated on the GL thread. It is also the target that the camera opens
     * into, so openCamera and switchCamera depend on it existing first.
     */
    private SurfaceTexture mSurfaceTexture;
    private int mTextureId;
    private GLSurfaceView mGLSurfaceView;
    private AudioRecordWrapper audioRecordWrapper;
    private AudioEncoderManager audioEncoderManager;
    private String push_url;
    private PermissionDialog mPermissionDialog;
    /**
     * Set to true by any permission result, granted or not and including the audio-only request.
     * It then decides whether onPause closes the camera and onResume reopens it.
     */
    private boolean isCameraOpend;
    /**
     * Toggled by onPause and onResume. It stops onRecorderReady from starting, stops the
     * permission dialog from showing, and is re-checked by the delayed resume push.
     */
    private boolean isPaused;
    private OnXYRecorderUpdateStatus onRecorderUpdateStatusProxy;
    /**
     * Last surface size from onSurfaceChanged. It restores the viewport for the on-screen draw and
     * is passed to the encoder when encoding starts.
     */
    private int viewWidth, viewHeight;
    /**
     * Kept apart from the audio objects so that each audio path rebuilt in startLivePush starts
     * with the current mute state.
     */
    private boolean isMute;

    /**
     * Posted with a delay on the main handler. The weak reference means a pending post does not
     * keep the renderer alive; if the renderer has already been collected, run does nothing.
     */
    private static class ReconnectCountResetRunnable implements Runnable {
        private WeakReference<HardEncodeRender> renderWeakReference;

        public ReconnectCountResetRunnable(HardEncodeRender render) {
            renderWeakReference = new WeakReference<HardEncodeRender>(render);
        }

        @Override
        public void run() {
            HardEncodeRender render = renderWeakReference.get();
            if (render != null) {
                render.resetReconnectCount();
            }
        }
    }

    /**
     * While the Agora flag is true, recorder callbacks are ignored, onPause leaves the stream
     * running, onResume starts Agora encoding instead of re-pushing, and setMute also mutes the
     * RTC engine.
     */
    public void setAgoraPush(boolean agoraPush) {
        isAgoraPush = agoraPush;
        if (mAVCHardEncoder != null) {
            mAVCHardEncoder.setAgoraPush(isAgoraPush);
        }
    }

    private boolean isAgoraPush;
    /**
     * Chooses the AudioRecordWrapper constructor that takes the extra argument 1 when the type 0
     * or 2 audio path is built.
     */
    private boolean isAgoraPk;

    /**
     * Defaults the recording orientation to portrait.
     */
    public HardEncodeRender(FragmentActivity activity, GLSurfaceView GLSurfaceView) {
        this(activity, GLSurfaceView, Configuration.ORIENTATION_PORTRAIT);
    }

    /**
     * Audio-only mode: recordOrientation keeps its portrait default. RECORD_AUDIO is requested
     * with no action, so only a denial has an effect, and that effect is the permission dialog.
     */
    public HardEncodeRender(FragmentActivity mContext, int liveType) {
        this.mContext = mContext;
        this.liveType = liveType;
        reconnectHandler = new Handler(Looper.getMainLooper());
        reconnectCountResetRunnable = new ReconnectCountResetRunnable(this);
        rxRequestPermissions(null, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Sets up the camera at 15 fps with this object as its capture listener, then the encoder and
     * beauty proxy for the chosen orientation, and registers for changes on the shared
     * BeautyConfig. The three filter groups are only constructed here; their create calls wait for
     * onSurfaceCreated, where a GL context exists.
     */
    public HardEncodeRender(FragmentActivity context, GLSurfaceView GLSurfaceView, int orientation) {
        mContext = context;
        mGLSurfaceView = GLSurfaceView;
        recordOrientation = orientation;
        mCameraCompat = CameraCompat.getCompatCamera(context);
        mCameraCompat.setFPS(15);
        mCameraCompat.setOnCameraCaptureListener(this);

        mAVCHardEncoder = new AVCHardEncoder(context, recordOrientation);

        mBeautyProxy = new BeautyProxy(context, GLSurfaceView, recordOrientation);
        BeautyConfig.getInstance().setmOnBeautyChangeListener(this);

        mGroupFilter0 = new GroupFilter(context.getResources());
        mGroupFilter = new GroupFilter(context.getResources());
        landscapeFilter = new GroupFilter(context.getResources());

        // This main-looper handler only carries the delayed reset of reconnectCount.
        reconnectHandler = new Handler(Looper.getMainLooper());
        reconnectCountResetRunnable = new ReconnectCountResetRunnable(this);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Log.e(TAG, "onSurfaceCreated");
        GLES20.glEnable(GL10.GL_DITHER);
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glEnable(GL10.GL_DEPTH_TEST);

        // Camera frames are written into this external OES texture through the SurfaceTexture that
        // wraps it.
        mTextureId = OpenGLUtils.getExternalOESTextureID();
        mSurfaceTexture = new SurfaceTexture(mTextureId);
        // Each new camera frame schedules a draw on the view, so onDrawFrame follows the camera's
        // frame rate.
        mSurfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                mGLSurfaceView.requestRender();
            }
        });

        // The pass-through group that runs ahead of the encoder when the watermark is enabled.
        mGroupFilter0.create();
        NoFilter filter = new NoFilter(mContext.getResources());
        mGroupFilter0.addFilter(filter);

        landscapeFilter.create();
        RotationFilter rotationFilter = new RotationFilter(mContext.getResources());
        rotationFilter.rotation(270);
        landscapeFilter.addFilter(rotationFilter);

        // Left empty at this point; onSurfaceChanged adds the watermark filter once the surface
        // size is known.
        mGroupFilter.create();

        // The camera opens only after the permission request posted to the main thread is granted,
        // so opening happens later and on another thread.
        openCamera(mBeautyProxy.getPreviewCallback());
        ICamera.Size size = mCameraCompat.getPreviewSize();
        int height = size.height;
        int width = size.width;

        // Landscape passes the preview width and height as they are, while portrait passes them
        // swapped, matching the width/height order used for calculateVertexBuffer in
        // adjustViewPort.
        if (recordOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            mBeautyProxy.initBeauty(mContext, width, height);
        } else {
            mBeautyProxy.initBeauty(mContext, height, width);
        }
    }

    /**
     * Created lazily on the first onSurfaceChanged. Until then onDrawFrame throws inside its try
     * block and skips the frame.
     */
    private STGLRender mGLRender;
    /**
     * Counts retries since the last reset. Error codes -11, -10, -9 and -2 get one retry; a second
     * failure before the reset is reported instead.
     */
    private int reconnectCount;
    private Handler reconnectHandler;
    private ReconnectCountResetRunnable reconnectCountResetRunnable;

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
        // Built only once. Later size changes only recompute the vertex buffer in adjustViewPort.
        // The initial texture orientation passes true, and onCameraConfigured re-applies it with
        // the real front/back value.
        if (mGLRender == null) {
            int orientation = mCameraCompat.getOrientation();
            mGLRender = new STGLRender();
            mGLRender.init(viewWidth, viewHeight);
            mGLRender.adjustTextureBuffer(orientation, true);
        }
        ICamera.Size size = mCameraCompat.getPreviewSize();
        // Must run after mGLRender exists, because adjustViewPort calls into it.
        adjustViewPort(width, height);

        // The watermark is built only on the first surface change, so its position stays based on
        // that first size even if the surface is resized later.
        if (filter == null) {
            int offsetW = 0;
            int offsetH = 0;
            if (size != null) {
                // The preview is treated as rotated to portrait, so bWidth takes the preview
                // height. For a 1080x1800 surface and a 1280x720 preview: wScale is 1.5 and hScale
                // is 1.40625, so the else branch gives hRatio 1920 and offsetH (1920-1800)/2 = 60.
                int bWidth = size.height;
                int bHeight = size.width;
                float wScale = width * 1.0f / bWidth;
                float hScale = height * 1.0f / bHeight;
                // When the width scale is smaller, the scaled preview is wider than the surface.
                // For a 1080x2160 surface and a 1280x720 preview: hScale is 1.6875, wRatio is 1215
                // and offsetW is 67.
                if (wScale < hScale) {
                    float wRatio = bWidth * hScale;
                    offsetW = (int) (Math.abs(wRatio - width) * 0.5f);
                } else {
                    float hRatio = bHeight * wScale;
                    offsetH = (int) (Math.abs(hRatio - height) * 0.5f);
                }
            }
            Log.e(TAG, "onSurfaceChanged offsetW:" + offsetW);
            Log.e(TAG, "onSurfaceChanged offsetH:" + offsetH);

            filter = new WaterMarkFilter(mContext.getResources());
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.hd_anchor_watermark);
            // dx places the bitmap against the right edge. dy places it below the vertical crop
            // offset plus the status bar height.
            int dx = width - bitmap.getWidth();
            int dy = offsetH + StatusBarUtil.getStatusHeight(mContext);
            filter.setWaterMark(bitmap);

            if (recordOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Landscape uses fixed offsets from Utils.d2p with 10 and 15 instead of the
                // computed crop.
                filter.setPosition(Utils.d2p(mContext, 10), Utils.d2p(mContext, 15), bitmap.getWidth(), bitmap.getHeight());
            } else {
                if (size != null) {
                    // If the surface is relatively wider than the portrait preview, the right edge
                    // is visible and dx is used as it is. Otherwise, the preview scaled to the
                    // surface height overflows sideways and the mark moves left by half the
                    // overflow. For 1080x2160 with a 720x1280 portrait preview: 0.5 < 0.5625, so v
                    // = (1215-1080)/2 = 67.5 and x = dx - 67. With a null size in portrait, no
                    // position is set at all.
                    float fullScreenRatio = width * 1.0f / height;
                    float sizeRatio = size.height * 1.0f / size.width;
                    if (fullScreenRatio >= sizeRatio) {
                        filter.setPosition(dx, dy, bitmap.getWidth(), bitmap.getHeight());
                    } else {
                        float v = (sizeRatio * height - width) / 2f;
                        filter.setPosition((int) (dx - v), dy, bitmap.getWidth(), bitmap.getHeight());
                    }
                }
            }
            mGroupFilter.addFilter(filter);
        }
        // All three groups follow every size change, even though the watermark position is set
        // only once.
        mGroupFilter.setSize(width, height);
        mGroupFilter0.setSize(width, height);
        landscapeFilter.setSize(width, height);
    }

    /**
     * Sets a full-surface viewport and lets STGLRender fit the preview into the view. Portrait
     * passes the preview dimensions swapped, the same way onSurfaceCreated does for the beauty
     * setup.
     */
    private void adjustViewPort(int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        ICamera.Size size = mCameraCompat.getPreviewSize();
        if (size != null) {
            if (recordOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                mGLRender.calculateVertexBuffer(width, height, size.width, size.height);
            } else {
                mGLRender.calculateVertexBuffer(width, height, size.height, size.width);
            }
        }
    }

    /**
     * A non-null value marks the watermark as already built and added to mGroupFilter.
     */
    private WaterMarkFilter filter;
    /**
     * Reset to false on every camera switch and toggled only for the front camera. It is
     * re-applied to the encoder when encoding starts and when the camera is configured; the screen
     * draw never uses it.
     */
    private boolean isMirror;
    /**
     * When false, both filter groups are skipped and the beauty output goes straight to the
     * encoder and the screen.
     */
    private boolean isWarterMark;

    /**
     * The order of the steps sets what each consumer sees. The encoder takes the texture after the
     * NoFilter group and before the watermark group, so only the on-screen draw goes through
     * mGroupFilter, which holds the watermark.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        //执行一系列opengl命令，清屏！！
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        int preProcess;
        try {
            // Latches the newest camera frame into the OES texture. Any exception here, including
            // one from mGLRender still being null, skips the frame without drawing.
            mSurfaceTexture.updateTexImage();

            preProcess = mGLRender.preProcess(mTextureId, null);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        ICamera.Size size = mCameraCompat.getPreviewSize();
        int height = size.height;
        int width = size.width;

        int output;
        // Both orientations call processTexture with the same arguments. Landscape then also
        // rotates the result by 270 through landscapeFilter and uses that group's output texture.
        if (recordOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            output = mBeautyProxy.processTexture(preProcess, height, width, mCameraCompat.getCameraID(), mCameraCompat.getOrientation());
            landscapeFilter.setTextureId(output);
            landscapeFilter.draw();
            output = landscapeFilter.getOutputTexture();
        } else {
            output = mBeautyProxy.processTexture(preProcess, height, width, mCameraCompat.getCameraID(), mCameraCompat.getOrientation());
        }

        //添加水印
        if (isWarterMark) {
            mGroupFilter0.setTextureId(output);
            mGroupFilter0.draw();
            output = mGroupFilter0.getOutputTexture();
        }

        if (mAVCHardEncoder != null) {
            // Uses the SurfaceTexture timestamp of the latched frame, so encoded frames keep the
            // camera's timing.
            mAVCHardEncoder.onDrawFrame(output, mSurfaceTexture.getTimestamp());
        }

        if (isWarterMark) {
            mGroupFilter.setTextureId(output);
            mGroupFilter.draw();
            output = mGroupFilter.getOutputTexture();
        }
        // Restores the full view viewport before the final on-screen draw, whatever viewport the
        // earlier filter and encoder passes left in this GL state.
        GLES20.glViewport(0, 0, viewWidth, viewHeight);
        mGLRender.onDrawFrame(output);
    }

    /**
     * Posts to the main looper so the request, the dialog and the action all run there, whichever
     * thread calls this; onSurfaceCreated calls it from the GL thread. The action runs for a
     * granted result. A denied result shows the dialog for the first permission that is still not
     * granted.
     */
    private void rxRequestPermissions(final Runnable action, final String... permissionNames) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                final PermissionRequester permissions = new PermissionRequester(mContext);
                permissions.request(permissionNames).subscribe(new Observer<PermissionResult>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        Log.e(TAG, "permissions.request onSubscribe");
                    }

                    @Override
                    public void onNext(PermissionResult permissionResult) {
                        Log.e(TAG, "permissions.request onNext: " + permissionResult.name);
                        // Set on every result, so even a denied or audio-only request later makes
                        // onPause and onResume manage the camera.
                        isCameraOpend = true;
                        if (!permissionResult.granted) {//授权被拒绝
                            String strPerssions = permissionResult.name;
                            // The result name can hold several permissions separated by commas.
                            // Each one is re-checked, and only the first one still missing gets
                            // the dialog.
                            String[] strings = strPerssions.split(",");
                            for (String permission : strings) {
                                permission = permission.trim();
                                boolean has = permissions.isGranted(permission);
                                if (!has) {
                                    showPermissionDialog(permission);
                                    return;
                                }
                            }
                        } else if (action != null) {//授权成功回调
                            action.run();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Log.e(TAG, "permissions.request onError");
                    }

                    @Override
                    public void onComplete() {
                        Log.e(TAG, "permissions.request onComplete");
                    }
                });
            }
        });
    }

    /**
     * Does nothing while paused. Otherwise it stops the push and shows one reusable dialog,
     * updating its permission text if the dialog already exists. Choosing settings dismisses it
     * and opens the settings screen; cancelling finishes the activity.
     */
    private void showPermissionDialog(String permission) {
        if (!isPaused) {
            stopPush();
            if (mPermissionDialog == null) {
                mPermissionDialog = new PermissionDialog(mContext, permission, new PermissionDialog.OnPermissionSettingListener() {

                    @Override
                    public void onSettingClick() {
                        if (mPermissionDialog != null) {
                            mPermissionDialog.dismiss();
                        }
                        PermissionSettingsNavigator navigator = new PermissionSettingsNavigator(new ContextStarter(mContext));
                        navigator.startSettings(0);
                    }

                    @Override
                    public void onCancelClick() {
                        mContext.finish();
                    }
                });
            } else {
                mPermissionDialog.upatePermission(permission);
            }

            // Keeps a repeated denial from showing the same dialog a second time.
            if (!mPermissionDialog.isShowing()) {
                mPermissionDialog.show();
            }
        }
    }

    /**
     * Opens the camera only after both CAMERA and RECORD_AUDIO are granted. The view's
     * height/width ratio, for example 1920/1080 ≈ 1.78, is passed with the surface texture and the
     * beauty preview callback.
     */
    private void openCamera(final Camera.PreviewCallback previewCallback) {
        rxRequestPermissions(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "openCamera");
                float viewRatio = mGLSurfaceView.getHeight() / (float) mGLSurfaceView.getWidth();
                Log.e(TAG, "HardEncodeRender viewRatio:" + viewRatio);
                mCameraCompat.openCamera(mSurfaceTexture, previewCallback, viewRatio);
            }
        }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Chooses the audio path in startLivePush: 0 or 2 uses AudioRecordWrapper and 1 uses
     * AudioEncoderManager. Types 1 and 2 also force a fixed bitrate. It is set by startPush(url,
     * type) and switchType.
     */
    private int type;

    /**
     * Returns null unless type is 1 and an AudioEncoderManager exists, which holds only after a
     * type 1 push has started.
     */
    public AudioManager getAudioManager() {
        if (type == 1 && audioEncoderManager != null) {
            return audioEncoderManager.getAudioManager(mContext.getApplicationContext());
        }
        return null;
    }

    /**
     * Value 1 selects the xx video level table and a fixed bitrate whatever the orientation, and
     * makes onResume re-push at once without a delay.
     */
    private int liveType;

    /**
     * Stores the URL first, so restarts and onResume reuse it. startLivePush runs on the main
     * thread only after RECORD_AUDIO is granted; a denial goes to the dialog, which calls
     * stopPush.
     */
    public void startPush(final String url) {
        push_url = url;

        rxRequestPermissions(new Runnable() {
            @Override
            public void run() {
                startLivePush();
            }
        }, Manifest.permission.RECORD_AUDIO);

    }

    public void startPush(String url, int type) {
        this.type = type;
        startPush(url);
    }

    /**
     * Replaces any recorder that is running, picks video levels and a bitrate mode, builds exactly
     * one audio path, attaches the status callbacks and then starts recording. Both a false result
     * from startRecord and any exception are reported as error -1.
     */
    private void startLivePush() {
        try {
            // The old recorder is stopped with setStoppedNotify(false), as in every other stop
            // except reStartRecorder, which passes true and relies on onRecorderStopped to push
            // again.
            if (mLiveRecorder != null) {
                mLiveRecorder.setStoppedNotify(false);
                mLiveRecorder.stopRecord();
                mLiveRecorder = null;
            }

            Log.e(TAG, "startPush");
            if (liveType == 1) {
                // Each recorder gets a video level table with its last index, plus the audio level
                // table with its length.
                mLiveRecorder = new LiveRecorder(VideoLevelConfig.videoLevels_xx,
                        VideoLevelConfig.videoLevels_xx.length - 1,
                        AudioLevelConfig.audioLevels, AudioLevelConfig.audioLevels.length);
            } else {
                if (recordOrientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
                    mLiveRecorder = new LiveRecorder(VideoLevelConfig.videoLevels_xx,
                            VideoLevelConfig.videoLevels_xx.length - 1,
                            AudioLevelConfig.audioLevels, AudioLevelConfig.audioLevels.length);
                } else {
                    mLiveRecorder = new LiveRecorder(VideoLevelConfig.videoLevels_xy,
                            VideoLevelConfig.videoLevels_xy.length - 1,
                            AudioLevelConfig.audioLevels, AudioLevelConfig.audioLevels.length);
                }
            }
            Log.e(TAG, "startPush1");
            // Fixed bitrate applies to liveType 1, to assist mode and to types 1 and 2. Only the
            // remaining case takes the adaptive gear from VideoConfigManager.
            if (liveType == 1) {
                mLiveRecorder.setFixedBitRate();
            } else if (VideoConfigManager.getInstance(recordOrientation).isAssist()
                    || this.type == 1 || this.type == 2) {
                mLiveRecorder.setFixedBitRate();
            } else {
                mLiveRecorder.setVideoLevel(VideoConfigManager.getInstance(recordOrientation).getCurrentGear());
            }

            Log.e(TAG, "startPush2");

            if (mAVCHardEncoder != null) {
                mAVCHardEncoder.setLiveRecorder(mLiveRecorder);

                Log.e(TAG, "startPush3");
            }

            // Whichever audio path is built, the other one is closed and set to null, so at most
            // one feeds the recorder. A type other than 0, 1 or 2 rebuilds neither path and keeps
            // the existing objects.
            if (type == 0 || type == 2) {
                //音频
                if (audioRecordWrapper != null) {//判断之前是不是已经开启音频流了
                    audioRecordWrapper.close();
                }
                if (isAgoraPk) {
                    audioRecordWrapper = new AudioRecordWrapper(mLiveRecorder, 1);
                } else {
                    audioRecordWrapper = new AudioRecordWrapper(mLiveRecorder);
                }
                audioRecordWrapper.setOnAudioRecordCreateListener(this);
                audioRecordWrapper.setMute(isMute);

                if (audioEncoderManager != null) {
                    audioEncoderManager.close();
                    audioEncoderManager = null;
                }
            } else if (type == 1) {
                if (audioEncoderManager != null) {
                    audioEncoderManager.close();
                }
                audioEncoderManager = new AudioEncoderManager(mContext.getApplicationContext(), mLiveRecorder);
                audioEncoderManager.setMute(isMute);

                if (audioRecordWrapper != null) {//判断之前是不是已经开启音频流了
                    audioRecordWrapper.close();
                    audioRecordWrapper = null;
                }
            }

            mLiveRecorder.setOnRecorderUpdateStatus(new IMediaRecorder.OnRecorderUpdateStatus() {
                @Override
                public void onRecorderReady() {
                    if (!isAgoraPush) {
                        Log.e(TAG, "onRecorderReady start");
                        if (isPaused) {
                            if (mLiveRecorder != null) {
                                mLiveRecorder.setStoppedNotify(false);
                                mLiveRecorder.stopRecord();
                                mLiveRecorder = null;
                            }
                        } else {
                            if (mGLSurfaceView != null) {
                                // Encoding starts on the GL thread because
                                // EGL14.eglGetCurrentContext returns the context current on the
                                // calling thread, and the encoder shares the renderer's context
                                // from there.
                                mGLSurfaceView.queueEvent(new Runnable() {
                                    @Override
                                    public void run() {
                                        //为硬编码打开读入线程
                                        if (mAVCHardEncoder != null) {
                                            VideoLevel videoLevel = VideoConfigManager.getInstance(recordOrientation).getCurrentConfig();
                                            ICamera.Size previewSize = mCameraCompat.getPreviewSize();
                                            mAVCHardEncoder.startEncode(EGL14.eglGetCurrentContext(), isAgoraPush, previewSize, viewWidth, viewHeight, videoLevel);
                                            mAVCHardEncoder.mirror(isMirror);
                                        }

                                    }
                                });
                            }

                            if (audioRecordWrapper != null) {
                                audioRecordWrapper.start();
                            }

                            if (audioEncoderManager != null) {
                                audioEncoderManager.start();
                            }

                            if (onRecorderUpdateStatusProxy != null) {
                                onRecorderUpdateStatusProxy.onRecorderReady();
                            }

                            // After 20 s of streaming, reconnectCount goes back to 0. A failure
                            // inside that window counts as the second attempt and is reported; a
                            // later failure gets one retry again.
                            resetReconnectCountDelay();

                            Log.e(TAG, "onRecorderReady end");
                        }
                    }
                }

                @Override
                public void onRecorderStopped() {

                    if (!isAgoraPush) {
                        Log.e(TAG, "onRecorderStopped");
                        startPush(push_url);

                        if (onRecorderUpdateStatusProxy != null) {
                            onRecorderUpdateStatusProxy.onRecorderStopped();
                        }
                    }

                }

                @Override
                public void onRecorderConfigDown(int status) {

                    if (!isAgoraPush) {
                        Log.e(TAG, "onConfigDown");
                        // The result feeds configChange: 0 updates the encoder bitrate and frame
                        // rate in place, 1 restarts the recorder and is also forwarded as a shift,
                        // and -1 changes nothing.
                        int result = VideoConfigManager.getInstance(recordOrientation).configDown(status);
                        /**
                         * {@link tv.panda.hudong.library.biz.record.VideoConfigManager}
                         */
                        configChange(result);

                        if (onRecorderUpdateStatusProxy != null) {
                            onRecorderUpdateStatusProxy.onRecorderConfigDown(status);
                            if (result == 1) {
                                onRecorderUpdateStatusProxy.onRecorderShift();
                            }
                        }
                    }

                }

                @Override
                public void onRecorderConfigUp(int status) {

                    if (!isAgoraPush) {
                        Log.e(TAG, "onConfigUp");
                        // Mirrors onRecorderConfigDown, but for a step up in quality.
                        int result = VideoConfigManager.getInstance(recordOrientation).configUp(status);
                        /**
                         * {@link tv.panda.hudong.library.biz.record.VideoConfigManager}
                         */
                        configChange(result);

                        if (onRecorderUpdateStatusProxy != null) {
                            onRecorderUpdateStatusProxy.onRecorderConfigUp(status);
                            if (result == 1) {
                                onRecorderUpdateStatusProxy.onRecorderShift();
                            }
                        }
                    }
                }

                @Override
                public void onRecorderError(int error) {

                    if (!isAgoraPush) {
                        Log.e(TAG, "onRecorderError error: " + error);
                        if (audioRecordWrapper != null) {
                            audioRecordWrapper.close();
                        }

                        if (audioEncoderManager != null) {
                            audioEncoderManager.close();
                        }

                        if (mAVCHardEncoder != null) {
                            //硬编码stop操作
                            mAVCHardEncoder.stopEncode();
                        }

                        if (mLiveRecorder != null) {
                            mLiveRecorder.setStoppedNotify(false);
                            //推流相关的stop操作
                            mLiveRecorder.stopRecord();
                            mLiveRecorder = null;
                        }

                        switch (error) {
                            case -11:
                            case -10:
                            case -9:
                            case -2:
                                // 重连一次，仍失败则上报错误
                                if (reconnectCount >= 1) {
                                    resetReconnectCount();
                                    if (onRecorderUpdateStatusProxy != null) {
                                        onRecorderUpdateStatusProxy.onRecorderError(error);
                                    }
                                } else {
                                    // The counter is incremented before rePush, so if the retry
                                    // fails too, the next error sees 1 and reports.
                                    reconnectCount++;
                                    rePush(push_url);
                                }
                                break;
                            default:
                                if (onRecorderUpdateStatusProxy != null) {
                                    onRecorderUpdateStatusProxy.onRecorderError(error);
                                }
                        }
                    }

                }
            });

            Log.e(TAG, "startRecord url: " + push_url);
            // A false result here goes to the proxy as error -1, the same code the catch block
            // uses.
            boolean success = mLiveRecorder.startRecord(push_url);
            Log.e(TAG, "startRecord success: " + success);
            if (!success) {
                if (onRecorderUpdateStatusProxy != null) {
                    onRecorderUpdateStatusProxy.onRecorderError(-1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (onRecorderUpdateStatusProxy != null) {
                onRecorderUpdateStatusProxy.onRecorderError(-1);
            }
        }
    }

    /**
     * Restarts the push only if a pause interrupted a push with a URL. The camera reopens only if
     * a permission result has arrived before.
     */
    public void onResume() {
        if (isPaused && !TextUtils.isEmpty(push_url)) {
            if (liveType == 1) {
                rePush(push_url);
            } else {
                // 延迟1s
                mGLSurfaceView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isPaused && !TextUtils.isEmpty(push_url)) {
                            if (isAgoraPush) {
                                startAgoraPush();
                            } else {
                                rePush(push_url);
                            }
                        }
                    }
                }, 1000);
            }

        }
        // Cleared after the delayed runnable is scheduled. That runnable reads the flag later and
        // sees false unless onPause has run in the meantime.
        isPaused = false;
        if (isCameraOpend) {
            if (mBeautyProxy != null) {
                openCamera(mBeautyProxy.getPreviewCallback());
            }
        }
    }

    /**
     * In Agora mode the stream and encoder keep running, and only the camera and dialog are
     * handled. Otherwise everything is stopped without notification, and the audio objects stay
     * referenced until the next startLivePush replaces them.
     */
    public void onPause() {
        if (!isAgoraPush) {
            if (audioRecordWrapper != null) {
                audioRecordWrapper.close();
            }

            if (audioEncoderManager != null) {
                audioEncoderManager.close();
            }

            if (mAVCHardEncoder != null) {
                //硬编码stop操作
                mAVCHardEncoder.stopEncode();
            }
            if (mLiveRecorder != null) {
                mLiveRecorder.setStoppedNotify(false);
                //推流相关的stop操作
                mLiveRecorder.stopRecord();
                mLiveRecorder = null;
            }
        }

        isPaused = true;
        if (isCameraOpend) {
            if (mCameraCompat != null) {
                mCameraCompat.closeCamera();
            }
        }
        if (mPermissionDialog != null) {
            mPermissionDialog.dismiss();
        }
    }

    /**
     * Stops the encoder before the recorder and releases it only after the recorder has stopped.
     * It destroys STGLRender last.
     */
    public void release() {
        if (mBeautyProxy != null) {
            mBeautyProxy.onDestroy();
        }

        if (mCameraCompat != null) {
            mCameraCompat.closeCamera();
            mCameraCompat.releaseCameraConfig();
        }

        if (audioEncoderManager != null) {
            audioEncoderManager.close();
        }

        if (audioRecordWrapper != null) {
            audioRecordWrapper.close();
        }

        if (mAVCHardEncoder != null) {
            //硬编码stop操作
            mAVCHardEncoder.stopEncode();
        }
        if (mLiveRecorder != null) {
            mLiveRecorder.setStoppedNotify(false);
            //推流相关的stop操作
            mLiveRecorder.stopRecord();
            mLiveRecorder = null;
        }
        if (mAVCHardEncoder != null) {
            mAVCHardEncoder.release();
        }

        if (mGLRender != null) {
            mGLRender.destroy();
        }
    }

    /**
     * Pushes to the given URL and stores it as push_url, exactly as startPush does.
     */
    public void rePush(String push_url) {
        startPush(push_url);
    }

    /**
     * Read by the constructors, the filters, the recorder setup and each VideoConfigManager
     * lookup. Only the three-argument constructor changes it from portrait.
     */
    private int recordOrientation = Configuration.ORIENTATION_PORTRAIT;

    /**
     * Queued onto the GL thread, so the encoder update or restart runs in the renderer's thread
     * order.
     */
    private void configChange(final int status) {
        Log.e(TAG, "configChange");
        if (mGLSurfaceView != null) {
            mGLSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    Log.e(TAG, "configChange status: " + status);
                    switch (status) {
                        case -1:
                            break;
                        case 0:
                            updateVideoEncoder();
                            break;
                        case 1:
                            reStartRecorder();
                            break;
                    }
                }
            });
        }
    }

    /**
     * Keeps the recorder's gear and the encoder's bitrate and frame rate in step with the current
     * VideoConfigManager config, without stopping the stream.
     */
    private void updateVideoEncoder() {
        Log.e(TAG, "updateVideoEncoder");
        if (mAVCHardEncoder != null && mLiveRecorder != null) {
            mLiveRecorder.setVideoLevel(VideoConfigManager.getInstance(recordOrientation).getCurrentGear());
            VideoLevel videoLevel = VideoConfigManager.getInstance(recordOrientation).getCurrentConfig();
            int bitrate = videoLevel.bitRate;
            int frameRate = videoLevel.fps;
            mAVCHardEncoder.updateEncoderParams(bitrate, frameRate);
        }
    }

    /**
     * Stops audio and the encoder and stops the recorder with notification on, keeping the
     * recorder reference. The resulting onRecorderStopped then starts a fresh push to push_url.
     */
    private void reStartRecorder() {
        Log.e(TAG, "reStartRecorder");

        if (audioRecordWrapper != null) {
            audioRecordWrapper.close();
        }

        if (audioEncoderManager != null) {
            audioEncoderManager.close();
        }

        if (mAVCHardEncoder != null) {
            //硬编码stop操作
            mAVCHardEncoder.stopEncode();
        }

        if (mLiveRecorder != null) {
            //推流相关的stop操作
            mLiveRecorder.setStoppedNotify(true);
            mLiveRecorder.stopRecord();
        }
    }

    /**
     * Changes the URL and then restarts through the stop notification, so the new push goes to the
     * new URL.
     */
    public void assist(String push_url) {
        Log.e(TAG, "assist");
        this.push_url = push_url;
        reStartRecorder();
    }

    public void setIsAgoraPk(boolean isPk) {
        isAgoraPk = isPk;
    }

    /**
     * Stores type before restarting, so startLivePush builds the matching audio path. Switching to
     * Agora clears push_url so onResume does not start a recorder push, stops the recorder and
     * starts encoding for Agora.
     */
    public void switchType(int type, boolean isAgoraPush, String push_url) {
        this.type = type;
        this.isAgoraPush = isAgoraPush;

        if (!isAgoraPush) {
            if (mLiveRecorder != null) {
                assist(push_url);
            } else {
                startPush(push_url);
            }
        } else {
            Log.e(TAG, "===isAgoraPush==" + isAgoraPush);
            this.push_url = null;
            stopPush();
            startAgoraPush();
        }

    }

    /**
     * 开启Agora推流
     */
    private void startAgoraPush() {
        //为硬编码打开读入线程
        mGLSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                // Does the same encoder start as onRecorderReady but without a recorder, using the
                // current video config and preview size on the GL thread.
                if (mAVCHardEncoder != null) {
                    VideoLevel videoLevel = VideoConfigManager.getInstance(recordOrientation).getCurrentConfig();
                    ICamera.Size previewSize = mCameraCompat.getPreviewSize();
                    mAVCHardEncoder.startEncode(EGL14.eglGetCurrentContext(), isAgoraPush, previewSize, viewWidth, viewHeight, videoLevel);
                    mAVCHardEncoder.mirror(isMirror);
                }
            }
        });

    }

    /**
     * Only stores the URL; it is used on the next startPush, restart or retry.
     */
    public void updatePushUrl(String url) {
        push_url = url;
    }

    /**
     * Unlike onPause, this sets the audio objects to null as well. The recorder is stopped without
     * notification, so no automatic restart follows.
     */
    public void stopPush() {
        Log.e(TAG, "stopPush");
        if (audioRecordWrapper != null) {
            audioRecordWrapper.close();
            audioRecordWrapper = null;
        }

        if (audioEncoderManager != null) {
            audioEncoderManager.close();
            audioEncoderManager = null;
        }

        if (mAVCHardEncoder != null) {
            //硬编码stop操作
            mAVCHardEncoder.stopEncode();
        }
        if (mLiveRecorder != null) {
            mLiveRecorder.setStoppedNotify(false);
            //推流相关的stop操作
            mLiveRecorder.stopRecord();
            mLiveRecorder = null;
        }
    }

    public void setOnRecorderUpdateStatus(OnXYRecorderUpdateStatus onRecorderUpdateStatusProxy) {
        this.onRecorderUpdateStatusProxy = onRecorderUpdateStatusProxy;
    }

    /**
     * Reopens the camera into the same surface texture with the beauty callback and resets
     * mirroring. onCameraConfigured then re-applies the texture orientation and the encoder
     * mirror.
     */
    public void switchCamera() {
        Log.e(TAG, "switchCamera");
        if (mGLSurfaceView != null && mCameraCompat != null) {
            float viewRatio = mGLSurfaceView.getHeight() / (float) mGLSurfaceView.getWidth();
            mCameraCompat.switchCamera(mSurfaceTexture, mBeautyProxy.getPreviewCallback(), viewRatio);
            isMirror = false;
        }
    }

    /**
     * Works only with the front camera. It flips the flag, shows a toast for the new state and
     * mirrors only the encoded output.
     */
    public void mirror() {
        Log.e(TAG, "mirror");
        if (mCameraCompat != null && mCameraCompat.isFrontCamera()) {
            isMirror = !isMirror;
            if (isMirror) {
                ToastUtil.show(mContext, "观众与你看到的是相反的");
            } else {
                ToastUtil.show(mContext, "观众与你看到的是一样的");
            }
            if (mAVCHardEncoder != null) {
                mAVCHardEncoder.mirror(isMirror);
            }
        }
    }

    public boolean isMute() {
        return isMute;
    }

    /**
     * The stored flag goes to the audio path that exists now and to any path built later; in Agora
     * mode the RTC engine is muted too.
     */
    public void setMute(boolean mute) {
        isMute = mute;
        if (audioEncoderManager != null) {
            audioEncoderManager.setMute(isMute);
        }
        if (audioRecordWrapper != null) {
            audioRecordWrapper.setMute(isMute);
        }

        if (isAgoraPush) {
            RtcEngineController.getInstance().setMute(isMute);
        }
    }

    public boolean isMirror() {
        return isMirror;
    }

    public void showSticker(String itemId) {
        if (mBeautyProxy != null) {
            mBeautyProxy.showSticker(itemId);
        }

    }

    public void goneSticker() {
        if (mBeautyProxy != null) {
            mBeautyProxy.goneSticker();
        }
    }

    /**
     * Queued so that setParam runs on the GL thread, where processTexture runs in onDrawFrame.
     */
    @Override
    public void onBeautyChange(final BeautyKey key, final int value) {
        if (mGLSurfaceView != null && mBeautyProxy != null) {
            mGLSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    mBeautyProxy.setParam(key, value);
                }
            });
        }
    }

    @Override
    public void onCameraConfigured(boolean success) {
        Log.e(TAG, "onCameraConfigured");
        if (success) {
            if (mGLRender != null && mCameraCompat != null) {
                if (mCameraCompat.isFrontCamera()) {
                    mGLRender.adjustTextureBuffer(mCameraCompat.getOrientation(), true);
                } else {
                    mGLRender.adjustTextureBuffer(mCameraCompat.getOrientation(), false);
                }
            }
            if (mAVCHardEncoder != null) {
                mAVCHardEncoder.mirror(isMirror);
            }
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showPermissionDialog(Manifest.permission.CAMERA);
                }
            });
        }
    }

    @Override
    public void onAudioRecordCreated(boolean success) {
        if (!success) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showPermissionDialog(Manifest.permission.RECORD_AUDIO);
                }
            });
        }
    }

    public void setWarterMark(boolean isShow) {
        this.isWarterMark = isShow;
    }

    /**
     * Returns true when no camera exists, as in the audio-only constructor.
     */
    public boolean isFrontCamera() {
        if (mCameraCompat != null) {
            return mCameraCompat.isFrontCamera();
        }
        return true;
    }

    /**
     * Also cancels any pending delayed reset, so a reset already scheduled cannot fire later.
     */
    private void resetReconnectCount() {
        reconnectCount = 0;
        reconnectHandler.removeCallbacks(reconnectCountResetRunnable);
    }

    private void resetReconnectCountDelay() {
        // Posts the reset 20000 ms later. Several posts can be pending, and resetReconnectCount
        // removes all of them.
        reconnectHandler.postDelayed(reconnectCountResetRunnable, 20000);
    }
}

/*
 * Runs each camera frame through face detection, beautify, a sticker overlay and a style filter on
 * the GL thread, and keeps a queue of timed stickers. init builds the native engines and
 * texture-coordinate buffers. onSurfaceCreated sets the coordinates and creates the engine
 * instances, and onSurfaceChanged applies beauty settings and framebuffers; after that, drawFrame
 * or drawFrameAndReadPixels call renderFrame once per frame. Sticker requests go through
 * changeSticker into a queue guarded by the instance lock. A single-thread executor swaps the
 * native sticker, and a delayed main-thread task moves on to the next queued one.
 */
package tv.panda.live.sticker;

import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.sensetime.stmobile.STBeautifyNative;
import com.sensetime.stmobile.STMobileHumanActionNative;
import com.sensetime.stmobile.STMobileStickerNative;
import com.sensetime.stmobile.STMobileStreamFilterNative;
import com.sensetime.stmobile.model.STHumanAction;
import com.sensetime.stmobile.model.STMobileHandInfo;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import tv.panda.StreamContracts.Sticker2;
import tv.panda.callback.ChatRoom.ChatRoomListener;
import tv.panda.callback.ChatRoom.UserInfo2;
import tv.panda.callback.event.TimeSync.TimeSyncCallback;
import tv.panda.hudong.library.biz.record.opengl.sensetime.utils.STLicenseUtils;
import tv.panda.live.log.Logger;
import tv.panda.live.sticker.gles.Accelerometer;
import tv.panda.live.sticker.gles.FrameBufferFilter;
import tv.panda.live.sticker.gles.GlTextureUtil;
import tv.panda.live.sticker.gles.TextureCoords;
import tv.panda.live.util.ModelFileCopier;
import tv.panda.live.util.SettingPrefs;

public class StickerManager implements Sticker2 {
    private static final String TAG = "StickerManager";
    private static final String MODEL_NAME_FACE_ACTION = "M_SenseME_Action_5.2.0.model";
    private static final String MODEL_NAME_FACE_ATTRIBUTE = "face_attribute_1.0.1.model";
    /**
     * Every native processing call below is compared against this value; any other result makes
     * that stage fall back to the texture it was given.
     */
    private static final int RENDERER_RET_SUCCESS = 0x00000000;

    /**
     * Static, so it is shared by every instance: the constructor and changeStickerModel clear all
     * pending callbacks on it, including NextStickerTasks posted by other instances.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private Context appContext;
    private int cameraId;

    /**
     * Front-camera rotation and flip; onSurfaceCreated switches to the alternate pair for the back
     * camera.
     */
    private int defaultOrientation = 270;
    private int alternateOrientation = 90;
    private boolean defaultFlip = true;
    private boolean alternateFlip = false;

    private boolean mirrorHorizontal;
    private int previewWidth;
    private int previewHeight;
    private int surfaceWidth;
    private int surfaceHeight;

    /**
     * Primary coordinates map the OES camera texture in the first pass; secondary coordinates undo
     * that rotation in the final 2D pass.
     */
    private FloatBuffer primaryTexCoords;
    private FloatBuffer secondaryTexCoords;
    /**
     * Filled only by drawFrameAndReadPixels and handed out by getRgbaBuffer; it stays null until
     * the first frame is rendered.
     */
    private ByteBuffer rgbaBuffer;

    private FrameBufferFilter glRenderer;
    private STBeautifyNative beautifyNative;
    private STMobileStickerNative stickerNative;
    private STMobileHumanActionNative humanActionNative;
    private STMobileStreamFilterNative streamFilter;
    private STHumanAction beautifiedHumanAction;
    private Accelerometer accelerometer;

    /**
     * Per-stage output textures, created lazily in renderFrame on the GL thread and deleted in
     * releaseTextures so the next frame rebuilds them.
     */
    private int[] beautifyTexture;
    private int[] stickerTexture;
    private int[] outputTexture;
    private int[] filterTexture;

    /**
     * Set by switchCamera and cleared by onCameraSwitched; while it is set, renderFrame returns
     * the input texture untouched.
     */
    private boolean renderPaused = false;
    /**
     * A single thread, so native sticker swaps run one at a time in request order.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Is true only while the current sticker has a non-empty path; renderFrame skips the sticker
     * stage otherwise.
     */
    private boolean stickerActive = true;
    /**
     * One-shot flag set by the executor after a non-empty swap and cleared by the render thread on
     * the first successful sticker draw, so it is atomic.
     */
    private AtomicBoolean stickerChanged = new AtomicBoolean(false);
    /**
     * Set false when a sticker is requested and true once the native swap finishes, so frames in
     * between skip the sticker stage.
     */
    private boolean stickerUpdatePending = true;
    private UserInfo2 currentSticker;
    /**
     * Stickers waiting behind the current one; read and changed only while holding the instance
     * lock.
     */
    private final List<UserInfo2> queuedStickers = new ArrayList<>(5);

    // 是否应用滤镜风格
    private boolean styleEnabled = false;
    private String styleName;
    private String pendingStyleName;
    private float currentFilterStrength = 0.65f;
    /**
     * Requested strength; renderFrame copies it into currentFilterStrength and the native filter
     * only when the two differ.
     */
    private float targetFilterStrength = 0.65f;

    private ChatRoomListener stickerListener;

    private TimeSyncCallback handActionListener;

    /**
     * Stays true after a failed license check; while it is set, renderFrame, beautify setters,
     * onSurfaceChanged, switchCamera and changeSticker return early.
     */
    private boolean initInProgress = false;
    private boolean beautifyEnabled = true;


    /**
     * Passed to the native sticker process call as its face count argument.
     */
    private int faceCount = 3;

    /**
     * Extra detection trigger bits, OR-ed with the sticker engine's own mask on every frame;
     * starts with only bit 0 set.
     */
    private long triggerConfig = 1L;

    private boolean useHardEncode;
    private boolean isMainStream;
    private String sdkName;

    public StickerManager(Context context, int cameraId, boolean useHardEncode, boolean isPandaStream, String sdkName) {
        // Drops delayed sticker tasks left on the shared main handler by an earlier instance.
        mainHandler.removeCallbacksAndMessages(null);
        appContext = context.getApplicationContext();

        this.useHardEncode = useHardEncode;
        this.isMainStream = isPandaStream;

        streamFilter = new STMobileStreamFilterNative();
        beautifiedHumanAction = new STHumanAction();
        this.sdkName = sdkName;
        this.cameraId = cameraId;
        // Needs only the shared preference; nothing native exists yet, since init creates the
        // engines.
        setMirrorHorizontal(SettingPrefs.getFrontCameraMirror());
    }

    @Override
    public synchronized List<UserInfo2> changeSticker(final UserInfo2 stickerModel, boolean clearCurrent, boolean clearQueue) {
        if (initInProgress) {
            // Requests made while the engine is not ready are dropped, not queued.
            return Collections.emptyList();
        }
        List<UserInfo2> stickerList = new ArrayList<>(5);
        final UserInfo2 currentTheme = getCurrentSticker();

        if (clearCurrent) {
            if (currentTheme != null) {
                stickerList.add(currentTheme);
            }
            applySticker(stickerModel);
            if (clearQueue) {
                stickerList.addAll(queuedStickers);
                queuedStickers.clear();
            }

        } else {
            if (clearQueue) {
                stickerList.addAll(queuedStickers);
                queuedStickers.clear();
            }
            if (currentTheme != null) {
                queuedStickers.add(stickerModel);
            } else {
                applySticker(stickerModel);
            }
        }
        return stickerList;
    }

    private synchronized void applySticker(UserInfo2 stickerModel) {
        // Leave and join callbacks fire only for stickers with a non-empty path, so clearing to
        // null sends only a leave.
        ChatRoomListener listener = stickerListener;
        if (listener != null) {
            UserInfo2 currentTheme = currentSticker;
            if (currentTheme != null && !TextUtils.isEmpty(currentTheme.avatarUrl)) {
                listener.onUserLeft(this, currentTheme);
            }
            if (stickerModel != null && !TextUtils.isEmpty(stickerModel.avatarUrl)) {
                listener.onUserJoined(this, stickerModel);
            }
        }

        currentSticker = stickerModel;
        // Holds the sticker stage off until StickerApplyTask has swapped the native sticker.
        stickerUpdatePending = false;
        stickerActive = stickerModel != null && !TextUtils.isEmpty(stickerModel.avatarUrl);
        try {
            // Can throw once shutdown has stopped the executor; the error is logged, and
            // currentSticker keeps the new value even though the native swap never runs.
            executor.execute(new StickerApplyTask(stickerModel));
        } catch (Exception ex) {
            Logger.exception(TAG, ex);
        }
    }

    /**
     * Runs on the executor thread; changeStickerModel takes the instance lock there.
     */
    public class StickerApplyTask implements Runnable {
        UserInfo2 stickerModel;

        StickerApplyTask(UserInfo2 stickerModel) {
            this.stickerModel = stickerModel;
        }

        @Override
        public void run() {
            changeStickerModel(stickerModel);
        }
    }

    /**
     * A null model or an empty path becomes the empty string, which is passed to the native engine
     * as the sticker to load. If the sticker has a positive timestamp, NextStickerTask is
     * scheduled that many milliseconds later to move on. Clearing the handler first means only the
     * latest sticker's timer can fire.
     */
    private synchronized int changeStickerModel(final UserInfo2 stickerModel) {
        String stickerPath = stickerModel == null ? "" : TextUtils.isEmpty(stickerModel.avatarUrl) ? "" : stickerModel.avatarUrl;
        int result = stickerNative.changeSticker(stickerPath);
        if (!TextUtils.isEmpty(stickerPath)) {
            // Only non-empty stickers arm the one-shot onUserUpdated callback.
            stickerChanged.set(true);
        }
        stickerUpdatePending = true;
        mainHandler.removeCallbacksAndMessages(null);
        if (stickerModel != null && !TextUtils.isEmpty(stickerModel.avatarUrl) && stickerModel.timestamp > 0) {
            mainHandler.postDelayed(new NextStickerTask(this), stickerModel.timestamp);
        }
        return result;
    }

    /**
     * Holds the manager through a WeakReference, so a pending delayed post does not keep it
     * reachable; if it has been collected, the task does nothing.
     */
    private static class NextStickerTask implements Runnable {
        WeakReference<StickerManager> managerRef;

        NextStickerTask(StickerManager stickerManager) {
            managerRef = new WeakReference<>(stickerManager);
        }

        @Override
        public void run() {
            StickerManager stickerManager = managerRef.get();
            if (stickerManager != null) {
                synchronized (stickerManager) {
                    try {
                        UserInfo2 stickerModel;
                        // Takes the head of the queue. A null or empty head also discards the rest
                        // of the queue and clears the current sticker, and an empty queue clears
                        // it too.
                        if (stickerManager.queuedStickers.size() > 0) {
                            stickerModel = stickerManager.queuedStickers.remove(0);
                            if (stickerModel == null || TextUtils.isEmpty(stickerModel.avatarUrl)) {
                                stickerManager.queuedStickers.clear();
                            }
                            stickerManager.applySticker(stickerModel);
                        } else {
                            stickerManager.applySticker((UserInfo2) null);
                        }
                    } catch (Throwable ignored) {
                        // Any failure while advancing clears the current sticker instead of
                        // leaving a stale one.
                        stickerManager.applySticker((UserInfo2) null);
                    }
                }
            }
        }
    }

    @Override
    public void setPreviewSize(int width, int height) {
        // Width and height are stored swapped, so 1280 by 720 gives previewWidth 720 and
        // previewHeight 1280, as used for detection and the output framebuffer size.
        previewWidth = height;
        previewHeight = width;
    }

    @Override
    public void init() {
        // The model files are copied to the external files directory so that getModelPath can
        // point the detector at them.
        ModelFileCopier.copyModelFile(appContext, MODEL_NAME_FACE_ACTION, getModelPath(MODEL_NAME_FACE_ACTION), false);
        ModelFileCopier.copyModelFile(appContext, MODEL_NAME_FACE_ATTRIBUTE, getModelPath(MODEL_NAME_FACE_ATTRIBUTE), false);

        beautifyNative = new STBeautifyNative();
        stickerNative = new STMobileStickerNative();
        humanActionNative = new STMobileHumanActionNative();
        STMobileStickerNative.setCallback(null);

        glRenderer = new FrameBufferFilter();

        accelerometer = new Accelerometer(appContext.getApplicationContext());

        // Direct buffers in native byte order, sized as the default coordinate count times 4
        // bytes, so GL can read them.
        primaryTexCoords = ByteBuffer.allocateDirect(TextureCoords.DEFAULT_COORDS.length * Float.SIZE / Byte.SIZE).order(ByteOrder.nativeOrder()).asFloatBuffer();
        primaryTexCoords.put(TextureCoords.DEFAULT_COORDS).position(0);

        secondaryTexCoords = ByteBuffer.allocateDirect(TextureCoords.DEFAULT_COORDS.length * Float.SIZE / Byte.SIZE).order(ByteOrder.nativeOrder()).asFloatBuffer();
        secondaryTexCoords.put(TextureCoords.DEFAULT_COORDS).position(0);
    }

    @Override
    public void onResume() {
        accelerometer.start();
    }

    @Override
    public void onPause() {
        accelerometer.stop();
    }

    @Override
    public void shutdown() {
        executor.shutdown();
    }

    @Override
    public void onSurfaceCreated() {
        Logger.debug(TAG, "onSurfaceCreated");
        if (renderPaused) {
            releaseTextures();
        }

        int rotation = defaultOrientation;
        boolean flipHorizontal = defaultFlip, flipVertical = defaultFlip;
        boolean mirrorHorizontal = false;

        if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
            rotation = alternateOrientation;
            flipHorizontal = !alternateFlip;
            flipVertical = alternateFlip;
            mirrorHorizontal = true;
        }
        setMainTexCoords(rotation, flipHorizontal, flipVertical);
        setAltTexCoords(360 - rotation, mirrorHorizontal);

        // The sticker and GL renderer are set up only when the license check passed; the current
        // sticker is re-applied so the new engine instance loads it again.
        if (!initStickerEngine()) {
            changeSticker(currentSticker, true, true);
            glRenderer.init();
        }

        // Runs even when the license check failed.
        initFilter();
    }

    private void setMainTexCoords(final int rotation, final boolean flipHorizontal, final boolean flipVertical) {
        float[] texturePos = TextureCoords.rotate(rotation, flipHorizontal, flipVertical);
        Log.e(TAG, "==========rotation: " + rotation + " flipHorizontal: " + flipHorizontal + " flipVertical: " + flipVertical + " texturePos: " + Arrays.toString(texturePos));
        // clear resets position and limit before the new coordinates overwrite the old ones;
        // position(0) readies the buffer for GL.
        primaryTexCoords.clear();
        primaryTexCoords.put(texturePos).position(0);
    }

    private void setAltTexCoords(final int rotation, final boolean flipHorizontal) {
        float[] texturePos = TextureCoords.rotate(rotation, flipHorizontal, false);
        secondaryTexCoords.clear();
        secondaryTexCoords.put(texturePos).position(0);
        Log.e(TAG, "==========rotation: " + Arrays.toString(texturePos));
    }


    /**
     * Returns true on failure, leaving initInProgress set so the rest of the pipeline stays idle.
     * On success it clears the flag first and then creates the native instances.
     */
    private boolean initStickerEngine() {
        Logger.debug(TAG, "initSticker");
        initInProgress = true;

        if (!STLicenseUtils.checkLicense(appContext)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext.getApplicationContext(), "You should be authorized first!", Toast.LENGTH_SHORT).show();
                }
            });

            return initInProgress;
        }
        initInProgress = false;
        stickerNative.createInstance(appContext, null);
        humanActionNative.createInstance(getModelPath(MODEL_NAME_FACE_ACTION), 131568);
        beautifyNative.createInstance();
        return initInProgress;
    }

    private void initFilter() {
        // Recreates the filter for the new context and reapplies the stored style and strength.
        streamFilter.destroyInstance();
        int result = streamFilter.createInstance();
        Logger.info(TAG, "filter create instance result %d", result);
        streamFilter.setStyle(styleName);
        currentFilterStrength = targetFilterStrength;
        streamFilter.setParam(0, currentFilterStrength);
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        Logger.debug(TAG, "onSurfaceChanged, width:" + width + ", height:" + height);
        if (initInProgress) {
            return;
        }

        // 美颜
        int result = beautifyNative.createInstance();
        Log.i(TAG, "the result is for initBeautify " + result);
        if (isMainStream) {
            if (SettingPrefs.getRecordFlag()) {
                setRedden((float) SettingPrefs.getPandaRed() / 100);
                setWhiten((float) SettingPrefs.getPandaWhite() / 100);
                setSmooth((float) SettingPrefs.getPandaBuffing() / 100);
                if (sdkName.equals("ks")) {
                    setEnlargeEye(0);
                    setShrinkFace(0);
                    setShrinkJaw(0);
                } else if (useHardEncode) {
                    setEnlargeEye((float) SettingPrefs.getPandaEye() / 100);
                    setShrinkFace((float) SettingPrefs.getPandaFace() / 100);
                    setShrinkJaw((float) SettingPrefs.getPandaJaw() / 100);
                } else {
                    setEnlargeEye(0);
                    setShrinkFace(0);
                    setShrinkJaw(0);
                }
            } else {
                setEnlargeEye(0);
                setShrinkFace(0);
                setShrinkJaw(0);
                setEnlargeEye(0);
                setShrinkFace(0);
                setShrinkJaw(0);
            }
        } else {
            setRedden((float) SettingPrefs.getXingyanRed() / 100);
            setWhiten((float) SettingPrefs.getXingyanWhite() / 100);
            setSmooth((float) SettingPrefs.getXingyanBuffing() / 100);
            setEnlargeEye((float) SettingPrefs.getXingyanEye() / 100);
            setShrinkFace((float) SettingPrefs.getXingyanFace() / 100);
            setShrinkJaw((float) SettingPrefs.getXingyanJaw() / 100);
        }

        glRenderer.setInputSize(width, height);
        glRenderer.setOutputSize(previewWidth, previewHeight);
        surfaceWidth = width;
        surfaceHeight = height;

        synchronized (this) {
            // Framebuffer setup happens under the instance lock, which the sticker swap paths also
            // hold.
            glRenderer.setupFramebuffers(previewWidth, previewHeight);
        }
    }

    @Override
    public void release() {
        // Native instances are destroyed before the textures; the GL deletes need this thread's
        // context to be current.
        stickerNative.destroyInstance();
        beautifyNative.destroyBeautify();
        humanActionNative.destroyInstance();
        streamFilter.destroyInstance();

        releaseTextures();
    }

    private void releaseTextures() {
        // Dropping pixelBuffer makes renderFrame allocate a new one at the next frame's display
        // size.
        pixelBuffer = null;
        glRenderer.releaseFramebuffers();
        if (beautifyTexture != null) {
            GLES20.glDeleteTextures(1, beautifyTexture, 0);
            beautifyTexture = null;
        }
        if (stickerTexture != null) {
            GLES20.glDeleteTextures(1, stickerTexture, 0);
            stickerTexture = null;
        }
        if (filterTexture != null) {
            GLES20.glDeleteTextures(1, filterTexture, 0);
            filterTexture = null;
        }
        if (outputTexture != null) {
            GLES20.glDeleteTextures(1, outputTexture, 0);
            outputTexture = null;
        }
    }

    private int getDeviceOrientation() {
        // Shifts the accelerometer direction down by one and wraps a result below zero through XOR
        // with 3: direction 0 gives 3, and direction 2 gives 1.
        int direction = Accelerometer.getDirection();
        int orientation = direction - 1;
        if (orientation < 0) {
            orientation = direction ^ 3;
        }

        return orientation;
    }

    @Override
    public int drawFrame(int textureIn, int displayWidth, int displayHeight, float[] surfaceMatrix, int flip) {
        try {
            textureIn = renderFrame(textureIn, displayWidth, displayHeight, surfaceMatrix, flip, false);
        } catch (Throwable tr) {
            Logger.error(this.getClass().getSimpleName(), tr.getMessage());
        }
        return textureIn;
    }

    @Override
    public int drawFrameAndReadPixels(int textureIn, int displayWidth, int displayHeight, float[] surfaceMatrix, int flip) {
        try {
            textureIn = renderFrame(textureIn, displayWidth, displayHeight, surfaceMatrix, flip, true);
        } catch (Throwable tr) {
            Logger.error(this.getClass().getSimpleName(), tr.getMessage());
        }
        return textureIn;
    }

    private ByteBuffer pixelBuffer;

    /**
     * Pipeline: an OES pass with the primary coordinates draws the camera texture and reads it
     * into pixelBuffer; detection runs on those pixels; then come beautify, sticker and filter,
     * each passing its output on only if it succeeds. A final 2D pass with the secondary
     * coordinates writes outputTexture, the value returned.
     */
    private int renderFrame(int textureIn, int displayWidth, int displayHeight, float[] surfaceMatrix, int flip, boolean shouldExport) {
        if (initInProgress || renderPaused) {
            return textureIn;
        }

        if (pixelBuffer == null) {
            // Sized once from the first frame's display size, at 4 bytes per pixel; only
            // releaseTextures resets it.
            pixelBuffer = ByteBuffer.allocate(displayWidth * displayHeight * 4);
        }

        if (stickerTexture == null) {
            stickerTexture = new int[1];
            // The intermediate textures use height by width, while outputTexture below uses width
            // by height.
            GlTextureUtil.createTexture(displayHeight, displayWidth, stickerTexture, GLES20.GL_TEXTURE_2D);
        }

        if (beautifyTexture == null) {
            beautifyTexture = new int[1];
            GlTextureUtil.createTexture(displayHeight, displayWidth, beautifyTexture, GLES20.GL_TEXTURE_2D);
        }
        if (filterTexture == null) {
            filterTexture = new int[1];
            GlTextureUtil.createTexture(displayHeight, displayWidth, filterTexture, GLES20.GL_TEXTURE_2D);
        }

        if (outputTexture == null) {
            outputTexture = new int[1];
            GlTextureUtil.createTexture(displayWidth, displayHeight, outputTexture, GLES20.GL_TEXTURE_2D);
        }

        if (pixelBuffer != null) {
            pixelBuffer.rewind();
        }

        if (rgbaBuffer == null) {
            rgbaBuffer = ByteBuffer.allocate(displayHeight * displayWidth * 4);
        }

        float[] identityMatrix = new float[16];
        Matrix.setIdentityM(identityMatrix, 0);
        glRenderer.setTextureTransform(identityMatrix);
        int effectedTextureId = glRenderer.renderWithOesProgram(textureIn, null, primaryTexCoords, pixelBuffer);
        // face detection
        int deviceOrientation = getDeviceOrientation();

        // The detection mask combines the sticker engine's required triggers with triggerConfig,
        // so setTriggerAction can add detections on its own.
        STHumanAction humanAction = humanActionNative.humanActionDetect(pixelBuffer.array(), 6, stickerNative.getTriggerAction() | triggerConfig, deviceOrientation, previewWidth, previewHeight);
        STMobileHandInfo[] handInfos = humanAction == null ? null : humanAction.getHandInfos();
        if (handInfos != null) {
            // pick the hand with the highest action score
            STMobileHandInfo maxHand = null;
            // Picks the hand with the highest action score, keeping the first one on a tie; only
            // its action goes to the listener, and only when the gesture helper accepts it.
            for (STMobileHandInfo handInfo : handInfos) {
                if (maxHand == null || handInfo.handActionScore > maxHand.handActionScore) {
                    maxHand = handInfo;
                }
            }
            if (maxHand != null) {
                if (HandGestureUtil.isValidGesture(maxHand)) {
                    if (handActionListener != null) {
                        handActionListener.onTimeUpdate(maxHand.handAction);
                    }
                }
            }
        }

        if (beautifyEnabled) {
            int beautifyResult = beautifyNative.processTexture(effectedTextureId, displayHeight, displayWidth, humanAction, beautifyTexture[0], beautifiedHumanAction);
            if (beautifyResult == RENDERER_RET_SUCCESS) {
                effectedTextureId = beautifyTexture[0];
                // On success, later stages use the beautified texture and the face data adjusted
                // to it.
                humanAction = beautifiedHumanAction;
            }
        }

        if (stickerActive && stickerUpdatePending) {
            // Mirroring is requested only for a camera other than the back camera and only when
            // the mirror preference is on.
            int result = stickerNative.processTexture(effectedTextureId, humanAction, deviceOrientation, displayHeight, displayWidth, faceCount, cameraId != Camera.CameraInfo.CAMERA_FACING_BACK && mirrorHorizontal, stickerTexture[0]);
            if (result == RENDERER_RET_SUCCESS) {
                // compareAndSet makes onUserUpdated fire once per sticker change, on its first
                // successful render.
                if (stickerChanged.compareAndSet(true, false)) {
                    UserInfo2 currentSticker = getCurrentSticker();
                    ChatRoomListener stickerListener = this.stickerListener;
                    if (currentSticker != null && stickerListener != null) {
                        stickerListener.onUserUpdated(this, currentSticker);
                    }
                }

                effectedTextureId = stickerTexture[0];
            }
        }

        if (styleEnabled) {
            // Style and strength changes are applied here on the GL thread, so setFilterStyle can
            // be called from any thread.
            if (styleName != pendingStyleName) {
                styleName = pendingStyleName;
                streamFilter.setStyle(styleName);
            }

            if (currentFilterStrength != targetFilterStrength) {
                currentFilterStrength = targetFilterStrength;
                streamFilter.setParam(0, currentFilterStrength);
            }

            int result = streamFilter.processTexture(effectedTextureId, displayHeight, displayWidth, filterTexture[0]);
            if (result == RENDERER_RET_SUCCESS) {
                effectedTextureId = filterTexture[0];
            }
        }

        glRenderer.renderWith2DProgram(outputTexture[0], effectedTextureId, null, secondaryTexCoords, shouldExport ? rgbaBuffer : null);
        // The viewport is set back to the surface size, so whatever draws next uses the full
        // surface.
        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
        return outputTexture[0];
    }

    @Override
    public void switchCamera() {
        if (initInProgress) {
            return;
        }
        // Frames pass through unchanged until onCameraSwitched runs; the mirror flag is read again
        // for the new camera.
        renderPaused = true;

        cameraId = cameraId == Camera.CameraInfo.CAMERA_FACING_BACK ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        setMirrorHorizontal(SettingPrefs.getFrontCameraMirror());
    }

    private void setBeautifyParam(int type, float value) {
        if (initInProgress) {
            return;
        }
        // Ignored while the engine is not ready; onSurfaceChanged applies the stored preferences
        // again once it is.
        beautifyNative.setParam(type, value);
    }

    @Override
    public void setWhiten(float value) {
        setBeautifyParam(4, value);
    }

    @Override
    public void setRedden(float value) {
        // Scaled by 0.6, so an input of 0.5 sends 0.3.
        setBeautifyParam(1, value * 0.6f);
    }

    @Override
    public void setSmooth(float value) {
        setBeautifyParam(3, value);
    }

    @Override
    public void setEnlargeEye(float value) {
        // Divided by 3, so 0.6 sends 0.2; face and jaw shrink are scaled the same way.
        setBeautifyParam(5, value / 3f);
    }

    @Override
    public void setShrinkFace(float value) {
        setBeautifyParam(6, value / 3f);
    }

    @Override
    public void setShrinkJaw(float value) {
        setBeautifyParam(7, value / 3f);
    }

    @Override
    public void onCameraSwitched(final boolean pause) {
        renderPaused = false;
    }

    @Override
    public void setMirrorHorizontal(boolean mirror) {
        mirrorHorizontal = mirror;
    }

    @Override
    public void setFilterStyle(String themeName) {
        pendingStyleName = themeName;
        // An empty or null name turns the filter stage off; a non-empty one is applied on the next
        // frame.
        styleEnabled = !TextUtils.isEmpty(themeName);
    }

    @Override
    public UserInfo2 getCurrentSticker() {
        return currentSticker;
    }

    @Override
    public void setStickerListener(ChatRoomListener listener) {
        stickerListener = listener;
    }

    @Override
    public long setTriggerAction(long action, boolean config) {
        if (config) {
            triggerConfig = triggerConfig | action;
        } else {
            triggerConfig = triggerConfig & ~action;
        }
        return stickerNative == null ? triggerConfig : stickerNative.getTriggerAction() | triggerConfig;
    }

    @Override
    public void setHandActionListener(TimeSyncCallback listener) {
        handActionListener = listener;
    }

    @Override
    public ByteBuffer getRgbaBuffer() {
        return rgbaBuffer;
    }

    private String getModelPath(String modelName) {
        String modelPath = null;
        // Returns null when the external files directory is unavailable.
        File dir = appContext.getApplicationContext().getExternalFilesDir(null);
        if (dir != null) {
            modelPath = dir.getAbsolutePath() + File.separator + modelName;
        }
        return modelPath;
    }
}
